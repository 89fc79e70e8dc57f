/*
 * Lets the user add, edit or delete the single note tied to an item id, in a full-screen dialog
 * without a title that has a text field and two type radio buttons. onCreate looks the note up in
 * repository and picks Mode.ADD when none exists, or Mode.UPDATE otherwise, and onCreateDialog
 * builds the views and fills them from the note in update mode. Save and delete go through
 * repository and report the outcome with a Toast. They notify the NoteListener and close the
 * dialog only on success. The soft keyboard is forced open when the dialog is built and hidden
 * again by both dismiss and onCancel.
 */
package app.donate.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.AdsController;

import app.analytics.Analytics;
import app.dictionary.ui.ActionModeController;
import app.dictionary.ui.NoteItem;

import app.resources.ArrayIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class NoteEditDialogFragment extends DialogFragment implements View.OnClickListener{

    // the fragment initialization parameters
    public static String KEY_ITEM_ID = "item_key_id";

    ActionModeController host;
    Button saveButton;
    Button deleteButton;
    /**
     * Stored note for itemId, or null when there is none; besides choosing the mode, it supplies
     * the id and itemId an update keeps and the id a delete removes.
     */
    NoteItem note;
    Mode mode;
    int itemId;

    AdsController repository;
    EditText textInput;
    RadioButton firstTypeButton, secondTypeButton;
    RadioGroup typeGroup;
    public NoteEditDialogFragment() {
        // Required empty public constructor
    }

    public enum Mode {
        ADD,
        UPDATE;
    }

    /**
     * Callbacks run only after the repository call succeeded; failures show a Toast and never
     * reach the listener.
     */
    public interface NoteListener {
        void onNoteAdded(NoteItem note);
        void onNoteUpdated(NoteItem note);
        void onNoteDeleted(NoteItem note);
    }

    /**
     * Must be set with setListener before a save or delete succeeds, because those paths call it
     * without a null check.
     */
    private NoteListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NoteEditDialogFragment.
     */
    public static NoteEditDialogFragment newInstance(int itemId) {
        NoteEditDialogFragment fragment = new NoteEditDialogFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(NoteListener listener) {
        this.listener = listener;
    }

    // 0 when the first type button is checked, 1 otherwise
    private int selectedType() {
        return firstTypeButton.getId() == typeGroup.getCheckedRadioButtonId() ? 0 : 1;
    }

    private void confirmDelete() {

        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Removes the note by its stored id. Delete is reachable only in update mode,
                // because the button is invisible in add mode, so note is non-null here.
                if (repository.removeNoteFromStore(note.getId())) {
                    Toast.makeText(getContext(), StringIds.noteDeleted, Toast.LENGTH_SHORT).show();
                    listener.onNoteDeleted(note);
                    Analytics.logEvent(Analytics.AnalyticsEvent.NOTE_MANAGER, Analytics.AnalyticsAction.REMOVE, getContext());
                    dismiss();
                } else {
                    // On failure the dialog stays open, so the user can retry or cancel.
                    Toast.makeText(getContext(), StringIds.operationFailed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        Helper.showConfirmDialog(StringIds.deleteConfirmation, 0, getContext(), true, false, click);
    }

    private void save() {

        // Blank or whitespace-only text, such as "   ", trims to empty and is rejected with an
        // error on the field, and nothing is stored.
        if (textInput.getText().toString().trim().equals("")) {
            textInput.setError(getString(StringIds.errorIncompleteForm));
            return;
        }


        if (mode == Mode.UPDATE) {

            if (note == null) return;

            NoteItem newNoteItem = new NoteItem();

            boolean hasPendingChanges = true;
            // check for possible update, check if all properties are still the same as before
            if (note.getText().equals(textInput.getText().toString().trim()) && note.getType() == selectedType()) {
                hasPendingChanges = false;
                dismiss();
            }

            if (hasPendingChanges) {
                // Keeps the existing id and itemId so the store updates the same record; only the
                // text, type and timestamp change.
                newNoteItem.setId(note.getId());
                newNoteItem.setItemId(note.getItemId());
                newNoteItem.setText(textInput.getText().toString().trim());
                newNoteItem.setType(selectedType());
                // The timestamp is whole seconds truncated from milliseconds, so 12,345 ms becomes
                // 12.
                newNoteItem.setTimestamp((int) (System.currentTimeMillis() / 1000));
                if (repository.canUpdate(newNoteItem)) {
                    Toast.makeText(getContext(), StringIds.noteSaved, Toast.LENGTH_SHORT).show();
                    listener.onNoteUpdated(newNoteItem);
                    Analytics.logEvent(Analytics.AnalyticsEvent.NOTE_MANAGER, Analytics.AnalyticsAction.UPDATE, getContext());
                    dismiss();
                } else {
                    Toast.makeText(getContext(), StringIds.operationFailed, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Checked separately from the update branch; mode is fixed in onCreate, so at most one of
        // the two branches runs.
        if (mode == Mode.ADD) {
            NoteItem newNoteItem = new NoteItem();
            // No id is set here, unlike the update path; the new note is tied to the item only
            // through itemId.
            newNoteItem.setItemId(itemId);
            newNoteItem.setText(textInput.getText().toString().trim());
            newNoteItem.setType(selectedType());
            newNoteItem.setTimestamp((int) (System.currentTimeMillis() / 1000));

            if (repository.canAdd(newNoteItem)) {
                Toast.makeText(getContext(), StringIds.noteSaved, Toast.LENGTH_SHORT).show();
                listener.onNoteAdded(newNoteItem);
                Analytics.logEvent(Analytics.AnalyticsEvent.NOTE_MANAGER, Analytics.AnalyticsAction.ADD, getContext());
                dismiss();
            } else {
                Toast.makeText(getContext(), StringIds.operationFailed, Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void dismiss() {
        // textInput is assigned in onCreateDialog, so closing relies on that having run; its
        // window token lets the manager hide the keyboard opened for this field.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A touch outside or back cancels without dismiss, so the keyboard is hidden here too.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        super.onCancel(dialog);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View view) {
        // Cancel is matched by its resource id, and save and delete by their view ids; save is the
        // layout's positive button.
        if (view.getId() == ViewIds.cancelButton) {
            Analytics.logEvent(Analytics.AnalyticsEvent.NOTE_MANAGER, Analytics.AnalyticsAction.CANCEL, getContext());
            dismiss();
        } else if (view.getId() == saveButton.getId()) {
            save();
        } else if (view.getId() == deleteButton.getId()) {
            confirmDelete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        repository = AdsController.getInstance(getActivity(), null);

        if (getArguments() != null) {
            itemId = getArguments().getInt(KEY_ITEM_ID);
        }

        // The note is looked up in onCreate, before onCreateDialog reads note and mode.
        note = repository.getNoteItem(itemId);

        mode = note == null ? Mode.ADD : Mode.UPDATE;

        Analytics.logEvent(Analytics.AnalyticsEvent.NOTE_MANAGER, Analytics.AnalyticsAction.LAUNCH, getContext());

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity().getLayoutInflater().inflate(LayoutIds.layoutNoteEdit, null);
        host = (ActionModeController) getActivity();

        textInput = layout.findViewById(ViewIds.noteInput);
        saveButton = layout.findViewById(ViewIds.positiveButton);
        deleteButton = layout.findViewById(ViewIds.deleteButton);

        typeGroup = layout.findViewById(ViewIds.typeGroup);
        firstTypeButton = layout.findViewById(ViewIds.firstTypeButton);
        secondTypeButton = layout.findViewById(ViewIds.secondTypeButton);

        layout.findViewById(ViewIds.cancelButton).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Sync radio button labels with string array

        String[] noteTypes = getResources().getStringArray(ArrayIds.noteTypes);
        // Labels are replaced only when the array has exactly two entries; any other length leaves
        // the layout's own texts.
        if (noteTypes.length == 2) {
            firstTypeButton.setText(noteTypes[0]);
            secondTypeButton.setText(noteTypes[1]);
        }


        if (mode == Mode.ADD) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE, and an invisible view
            // receives no clicks, so delete cannot run without a note.
            deleteButton.setVisibility(View.INVISIBLE);
        } else if (mode == Mode.UPDATE && note != null) {
            // Type 0 checks the first button and type 1 the second; any other stored type checks
            // neither, and selectedType then reports 1.
            firstTypeButton.setChecked(note.getType() == 0);
            secondTypeButton.setChecked(note.getType() == 1);
            textInput.setText(note.getText());
            // Puts the cursor after the loaded text so that typing continues at its end.
            textInput.setSelection(textInput.getText().length());

        }

        textInput.setVisibility(View.VISIBLE);
        textInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which dismiss and
        // onCancel do.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
