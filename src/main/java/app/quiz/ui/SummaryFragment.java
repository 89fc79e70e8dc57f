/*
 * Counts the answered cards from the arguments as known or unknown, shows both counts with the
 * total, and stops the parent session's speech.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravolor.mainmodel.helper.training.FlashcardFragment;
import com.bravolor.mainmodel.helper.training.FlashcardItem;

import java.util.ArrayList;

import app.resources.R;

/** The end of a flashcard session: how many cards were known and how many not. */
public class SummaryFragment extends Fragment {
    public static SummaryFragment newInstance(ArrayList<FlashcardItem> cards, int currentIndex) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("flashcard_items", cards);
        args.putInt("current_index", currentIndex);
        SummaryFragment fragment = new SummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.summary, container, false);
        ArrayList<FlashcardItem> cards = requireArguments().getParcelableArrayList("flashcard_items");
        int known = 0, unknown = 0;
        for (FlashcardItem card : cards) {
            // Unanswered cards count in neither tally but do count in the total. With 10 cards, 4
            // known and 2 not, the text gets 4, 2 and 10.
            if (!card.isAnswered()) continue;
            if (card.isKnown()) known++;
            else unknown++;
        }
        ((TextView) view.findViewById(R.id.summary_text)).setText(getString(R.string.summary, known, unknown, cards.size()));
        // Stopping speech is skipped when the fragment has no parent. A parent must be a
        // FlashcardFragment, because it is cast.
        if (getParentFragment() != null) ((FlashcardFragment) getParentFragment()).stopTts();
        return view;
    }
}
