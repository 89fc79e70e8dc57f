/*
 * Loads the word and its description through the shared AdsController instance, using the id
 * newInstance put in the arguments, and shows the title and description as HTML. It offers
 * favourite, bookmark, note and history actions on the word. The other dialogs open on the parent
 * fragment manager, which is the activity's when this dialog was shown from there, so the
 * activity's attach listener reaches them. Favourite changes are written at once and posted to the
 * host activity, which must implement ActionModeController.
 */
package com.bravolor.mainmodel;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravolor.mainmodel.helper.AdsController;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dictionary.ui.ActionModeController;
import app.donate.billing.BookmarkDialog;
import app.donate.billing.HistoryDialogFragment;
import app.donate.billing.NoteEditDialogFragment;
import app.dictionary.ui.IntentKeys;
import app.dictionary.ui.ItemSource;
import app.resources.R;

/** A word and its description, with what can be done to it. */
public class WordDialog extends DialogFragment {
    private IntentKeys word;
    private Button favoriteButton;

    /**
     * The id goes into the arguments, so a dialog rebuilt after a configuration change loads the
     * same word again.
     */
    public static WordDialog newInstance(int itemId) {
        Bundle args = new Bundle();
        args.putInt("id", itemId);
        WordDialog dialog = new WordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AdsController repository = AdsController.getInstance(requireContext(), null);
        // Read without bookmark lists; null when no row has this id, and the dialog then shows
        // empty text.
        word = repository.getItem(requireArguments().getInt("id"), true, false);
        View view = getLayoutInflater().inflate(R.layout.word_view, null);
        if (word != null) {
            ((TextView) view.findViewById(R.id.word_title)).setText(Html.fromHtml(word.title, Html.FROM_HTML_MODE_LEGACY));
            ((TextView) view.findViewById(R.id.word_description)).setText(Html.fromHtml(word.description, Html.FROM_HTML_MODE_LEGACY));
        }
        favoriteButton = view.findViewById(R.id.word_favorite);
        favoriteButton.setOnClickListener(v -> toggleFavorite(repository));
        view.findViewById(R.id.word_bookmark).setOnClickListener(v -> BookmarkDialog.newInstance(new int[]{word.id},
                BookmarkDialog.BookmarkAction.ADD_ITEM).show(getParentFragmentManager(), "bookmark"));
        view.findViewById(R.id.word_note).setOnClickListener(v -> NoteEditDialogFragment.newInstance(word.id)
                .show(getParentFragmentManager(), "note"));
        view.findViewById(R.id.word_history).setOnClickListener(v -> HistoryDialogFragment.newInstance(word.id)
                .show(getParentFragmentManager(), "history"));
        updateFavoriteButton();
        return new MaterialAlertDialogBuilder(requireContext()).setView(view)
                .setPositiveButton(android.R.string.ok, null).create();
    }

    private void updateFavoriteButton() {
        // Disabled when no word was found; the label follows word.favorite, where 1 means it is a
        // favourite.
        favoriteButton.setEnabled(word != null);
        favoriteButton.setText(word != null && word.favorite == 1 ? R.string.favorite_remove : R.string.favorite_add);
    }

    private void toggleFavorite(AdsController repository) {
        ActionModeController host = (ActionModeController) requireActivity();
        // With addOnly false this toggles the favourites row in the database; the returned state
        // tells which way it went, and -1 leaves both the word and the pages unchanged.
        int state = repository.getFavoriteState(word.id, false);
        if (state == AdsController.STATE_ADDABLE) {
            word.favorite = 1;
            // An added favourite is sent whole, while a removed one is sent only by its id.
            host.postEvent(new ItemSource.ItemRef(-1, word));
        } else if (state == AdsController.STATE_REMOVED) {
            word.favorite = 0;
            host.postEvent(new ItemSource.ItemIdRef(-1, word.id));
        }
        updateFavoriteButton();
    }
}
