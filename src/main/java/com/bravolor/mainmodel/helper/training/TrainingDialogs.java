/*
 * Shows a dialog where the user picks the word count, the order and the options for a Set, then
 * swaps a flashcard or quiz fragment into the host activity. create stores the mode and the Set in
 * the fragment arguments. onCreateDialog shows only the controls that suit the mode. When Start is
 * pressed, start copies the controls into the Set and replaces the host's fragment container with
 * the session. The host activity must implement ActionModeController.
 */
package com.bravolor.mainmodel.helper.training;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dictionary.ui.ActionModeController;
import app.resources.R;

/**
 * The set manager: how many words of the set, in which order and with which options, then starts
 * the flashcards (mode 1) or the quiz (mode 2) over the host's pages.
 */
public class TrainingDialogs extends DialogFragment {
    public static TrainingDialogs create(int type, int mode, Set set) {
        // The type is set before the Set is parcelled into the arguments, so it travels with it.
        set.type = type;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putParcelable("set", set);
        TrainingDialogs dialog = new TrainingDialogs();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Mode 2 means quiz. Any other value gives the flashcard layout and title.
        boolean quiz = requireArguments().getInt("mode") == 2;
        View view = getLayoutInflater().inflate(R.layout.set_manager, null);
        // A quiz shows only auto_next, while flashcards show back_first and auto_play instead.
        // Hidden boxes are still read by start.
        view.findViewById(R.id.auto_next).setVisibility(quiz ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.back_first).setVisibility(quiz ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.auto_play).setVisibility(quiz ? View.GONE : View.VISIBLE);
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(quiz ? R.string.quiz : R.string.training)
                .setView(view)
                .setPositiveButton(R.string.start, (dialog, which) -> start(view, quiz))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void start(View view, boolean quiz) {
        Set set = requireArguments().getParcelable("set");
        String count = ((EditText) view.findViewById(R.id.word_count)).getText().toString();
        // An empty field keeps the Set's current count, which is 10 unless set elsewhere.
        set.itemCount = count.isEmpty() ? set.itemCount : Integer.parseInt(count);
        int order = ((RadioGroup) view.findViewById(R.id.order_group)).getCheckedRadioButtonId();
        // When no button is checked the id is -1, which gives 0, random order. For example,
        // order_newest gives sortMode 2.
        set.sortMode = order == R.id.order_alphabetical ? 1 : order == R.id.order_newest ? 2 : 0;
        // Stored for both modes. For flashcards the box is hidden and keeps its layout state.
        set.getOptions().putBoolean("auto_next_question", ((CheckBox) view.findViewById(R.id.auto_next)).isChecked());
        // Checked means the description side comes first (2). Otherwise the word comes first (1).
        set.mode = ((CheckBox) view.findViewById(R.id.back_first)).isChecked() ? 2 : 1;
        set.autoPlay = ((CheckBox) view.findViewById(R.id.auto_play)).isChecked();
        // HistorySet is tested before FavoriteSet. Every other kind falls through to the last
        // string.
        set.title = getString(set instanceof Set.HistorySet ? R.string.history
                : set instanceof Set.FavoriteSet ? R.string.title_favorites : R.string.Description);
        // A host that does not implement ActionModeController throws a ClassCastException here.
        ActionModeController host = (ActionModeController) requireActivity();
        Fragment session = quiz ? QuizFragment.newInstance(set) : FlashcardFragment.newInstance(set);
        // The session takes the host's tag, so the host can find the fragment again under that
        // tag.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(host.getFragmentContainer().getId(), session, host.getFragmentTag()).commit();
    }
}
