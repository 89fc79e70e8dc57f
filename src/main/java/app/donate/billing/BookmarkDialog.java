/*
 * Shows the saved bookmark lists as radio buttons beside a field for a new list name. On save it
 * adds each word id from the arguments to the chosen list, or to a newly created one. Each word
 * the repository reports as added is posted to the hosting activity as an event; then the dialog
 * closes and the listener is told. Create it with newInstance, because onCreateDialog and save
 * read ids and action from the arguments.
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dictionary.ui.ActionModeController;
import app.dictionary.ui.BookmarkItem;
import app.dictionary.ui.ItemSource;
import app.dictionary.ui.SizeValue;
import app.resources.R;

/** Puts the given words into a bookmark list, an existing one or a new one. */
public class BookmarkDialog extends DialogFragment {
    /**
     * Only the title depends on it: ADD_ITEM gives the singular text, and any other value gives
     * the plural text with the number of ids.
     */
    public enum BookmarkAction { ADD_ITEM, ADD_ITEMS }

    /** Told when the words were saved into the list. */
    public interface BookmarkDialogListener {
        void onBookmarksUpdated();
    }

    private BookmarkDialogListener listener;
    private RadioGroup lists;
    private EditText newListName;

    public static BookmarkDialog newInstance(int[] ids, BookmarkAction action) {
        Bundle args = new Bundle();
        args.putIntArray("ids", ids);
        args.putSerializable("action", action);
        BookmarkDialog dialog = new BookmarkDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(BookmarkDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.bookmark_dialog, null);
        lists = view.findViewById(R.id.bookmark_lists);
        newListName = view.findViewById(R.id.new_list_name);
        for (SizeValue bookmark : AdsController.getInstance(requireContext(), null).loadBookmarks()) {
            RadioButton button = new RadioButton(requireContext());
            // A generated id lets getCheckedRadioButtonId find the button. The tag holds the
            // list's value, which save() reads back as an Integer.
            button.setId(View.generateViewId());
            button.setTag(bookmark.value);
            button.setText(bookmark.label + " (" + bookmark.count + ")");
            lists.addView(button);
        }
        int count = requireArguments().getIntArray("ids").length;
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(requireArguments().getSerializable("action") == BookmarkAction.ADD_ITEM
                        ? getString(R.string.bookmark_word) : getString(R.string.bookmark_words, count))
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Setting the click listener after show replaces the default listener, which would close
        // the dialog, so save() can keep it open when neither a list nor a name is given.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> save()));
        return dialog;
    }

    private void save() {
        AdsController repository = AdsController.getInstance(requireContext(), null);
        // With no button checked the id is -1, and the lookup gives null.
        View checked = lists.findViewById(lists.getCheckedRadioButtonId());
        String name = newListName.getText().toString().trim();
        int bookmarkId;
        // A checked list wins: if a list is checked and a name is typed too, the name is ignored
        // and no list is created.
        if (checked != null) {
            bookmarkId = (Integer) checked.getTag();
        } else if (!name.isEmpty()) {
            bookmarkId = repository.addBookmark(name);
        } else {
            newListName.setError(getString(R.string.error_list_required));
            return;
        }
        // The hosting activity must implement ActionModeController, or this cast throws.
        ActionModeController host = (ActionModeController) requireActivity();
        for (int id : requireArguments().getIntArray("ids")) {
            // Only words for which addToBookmark returns true produce an event.
            if (repository.addToBookmark(bookmarkId, id)) {
                host.postEvent(new ItemSource.BookmarkItemRef(5,
                        new BookmarkItem(repository.getItem(id, false, false), repository.getBookmark(bookmarkId))));
            }
        }
        dismiss();
        // Runs after dismiss, whether or not any word was added.
        if (listener != null) listener.onBookmarksUpdated();
    }
}
