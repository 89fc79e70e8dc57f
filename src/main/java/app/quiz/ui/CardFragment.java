/*
 * Builds one card face for a word id. The front shows the title and the back the description, both
 * rendered from HTML. The speak button reads the title aloud through the parent FlashcardFragment.
 * The fragment must sit inside a FlashcardFragment, because getParentFragment is cast to it.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.training.FlashcardFragment;

import app.dictionary.ui.IntentKeys;
import app.resources.R;

/** One side of a flashcard: the word on the front, its description on the back. */
public class CardFragment extends Fragment {
    public static CardFragment newInstance(int wordId, boolean frontSide, boolean autoPlay) {
        Bundle args = new Bundle();
        args.putInt("id", wordId);
        args.putBoolean("front", frontSide);
        args.putBoolean("auto_play", autoPlay);
        CardFragment fragment = new CardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card, container, false);
        IntentKeys word = AdsController.getInstance(requireContext(), null).getItem(requireArguments().getInt("id"), true, false);
        // When the word is not found, the bare layout is returned and the speak button gets no
        // listener.
        if (word == null) return view;
        boolean front = requireArguments().getBoolean("front");
        ((TextView) view.findViewById(R.id.card_text)).setText(Html.fromHtml(front ? word.title : word.description,
                Html.FROM_HTML_MODE_LEGACY));
        FlashcardFragment session = (FlashcardFragment) getParentFragment();
        // Tags are stripped so the markup is not spoken, and the word's language is passed with
        // the text.
        String spoken = Html.fromHtml(word.title, Html.FROM_HTML_MODE_LEGACY).toString();
        view.findViewById(R.id.card_speak).setOnClickListener(v -> session.speak(spoken, word.language));
        // Auto-play speaks only on the front and only on first creation, so a rotation does not
        // speak the word again.
        if (front && requireArguments().getBoolean("auto_play") && savedInstanceState == null) session.speak(spoken, word.language);
        return view;
    }
}
