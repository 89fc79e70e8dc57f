/*
 * Fills its inputs from the arguments, or in UPDATE mode from the stored word, and checks and
 * saves them when the positive button is pressed. In ADD mode save() first looks for the same word
 * in the chosen language and reports either the existing word or the new one through Callback.
 * UPDATE overwrites the word with the argument id and tells Listener instead. Mode and id are read
 * from the arguments each time they are needed.
 */
package app.donate.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dictionary.ui.IntentKeys;
import app.resources.R;

/** Adds a word with its description to the dictionary, or changes one. */
public class WordEditDialog extends DialogFragment {
    public enum Mode { ADD, UPDATE }

    /** The result of ADD: the new word, or the word of that spelling that was there already. */
    public interface Callback {
        void onItemSaved(IntentKeys item);

        void onDuplicateFound(IntentKeys item);
    }

    /** Told after UPDATE, so the list shows the changed word. */
    public interface Listener {
        void refreshSearchText();
    }

    /**
     * Either hook may be null; its result is then dropped.
     */
    private Callback callback;
    private Listener listener;
    private EditText wordInput;
    private EditText descriptionInput;
    private RadioGroup languageGroup;

    /** itemId is the word to change in UPDATE mode; language 0 or 1 preselects one, -1 none. */
    public static WordEditDialog newInstance(int itemId, String word, int language, Mode mode) {
        Bundle args = new Bundle();
        args.putInt("id", itemId);
        args.putString("word", word);
        args.putInt("language", language);
        args.putSerializable("mode", mode);
        WordEditDialog dialog = new WordEditDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Mode mode() {
        return (Mode) requireArguments().getSerializable("mode");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.word_edit, null);
        wordInput = view.findViewById(R.id.word_input);
        descriptionInput = view.findViewById(R.id.description_input);
        languageGroup = view.findViewById(R.id.language_group);
        ((RadioButton) view.findViewById(R.id.first_language_button)).setText(AppSettings.getFirstLanguageTitle(getContext()));
        ((RadioButton) view.findViewById(R.id.second_language_button)).setText(AppSettings.getSecondLanguageTitle(getContext()));
        languageGroup.setVisibility(AppSettings.isTwoLanguageSupported(getContext()) ? View.VISIBLE : View.GONE);
        // Only 1 preselects the second language. Both 0 and -1 leave the group unchecked, which
        // save() reads as the first language.
        if (requireArguments().getInt("language") == 1) languageGroup.check(R.id.second_language_button);
        // The fields are filled only on first creation, so a recreated dialog does not overwrite
        // what the user typed.
        if (savedInstanceState == null) {
            wordInput.setText(requireArguments().getString("word"));
            if (mode() == Mode.UPDATE) {
                // The stored title, description and language replace the word argument. If the id
                // matches no word, only the word argument is shown.
                IntentKeys item = AdsController.getInstance(requireContext(), null).getItem(requireArguments().getInt("id"), true, false);
                if (item != null) {
                    wordInput.setText(item.title);
                    descriptionInput.setText(item.description);
                    languageGroup.check(item.language == 1 ? R.id.second_language_button : R.id.first_language_button);
                }
            }
        }
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(mode() == Mode.ADD ? R.string.add_word : R.string.edit_word)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // the dialog stays open while the word is missing
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> save()));
        return dialog;
    }

    private void save() {
        String word = wordInput.getText().toString().trim();
        // Trimming first makes input of only spaces count as missing.
        if (word.isEmpty()) {
            wordInput.setError(getString(R.string.error_word_required));
            return;
        }
        String description = descriptionInput.getText().toString().trim();
        // An unchecked group counts as the first language, 0.
        int language = languageGroup.getCheckedRadioButtonId() == R.id.second_language_button ? 1 : 0;
        AdsController repository = AdsController.getInstance(requireContext(), null);
        // The dialog closes before the repository calls, so both hooks run with it already
        // dismissed.
        dismiss();
        if (mode() == Mode.UPDATE) {
            // UPDATE skips the duplicate lookup, so changing a word to a spelling that already
            // exists is not reported.
            repository.updateWord(requireArguments().getInt("id"), word, description, language);
            if (listener != null) listener.refreshSearchText();
            return;
        }
        // Example: saving "cat" in language 0 when findWord returns a word for it reports that
        // word and adds nothing. Whether words that differ in case or in other ways still match is
        // up to findWord.
        IntentKeys existing = repository.findWord(word, language);
        if (existing != null) {
            if (callback != null) callback.onDuplicateFound(existing);
        } else {
            IntentKeys item = repository.addWord(word, description, language);
            if (callback != null) callback.onItemSaved(item);
        }
    }
}
