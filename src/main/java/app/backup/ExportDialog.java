/*
 * A confirmation dialog shows how many word ids were passed. On confirm, export loads each word
 * and turns its HTML title and description into plain text. It writes the whole text as UTF-8 to
 * exportFile, then offers the same text to other apps through a share chooser. The ids travel in
 * the fragment arguments, so they survive recreation.
 */
package app.backup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

import com.bravolor.mainmodel.helper.AdsController;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.dictionary.ui.IntentKeys;
import app.resources.R;

/** Writes the given words with their descriptions to a text file and shares the text. */
public class ExportDialog extends DialogFragment {
    /**
     * ids must not be null, since onCreateDialog reads its length.
     */
    public static DialogFragment newInstance(int[] ids) {
        Bundle args = new Bundle();
        args.putIntArray("ids", ids);
        ExportDialog dialog = new ExportDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /** The file the last export wrote. */
    public static File exportFile(android.content.Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal files
        // are the fallback; both use the same name, so each export replaces the last.
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), "words.txt");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] ids = requireArguments().getIntArray("ids");
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.export)
                .setMessage(getString(R.string.export_words, ids.length))
                .setPositiveButton(R.string.export, (dialog, which) -> export(ids))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void export(int[] ids) {
        AdsController repository = AdsController.getInstance(requireContext(), null);
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            IntentKeys word = repository.getItem(id, true, false);
            // Ids without a word are skipped, so the file can hold fewer words than the dialog
            // counted.
            if (word == null) continue;
            // Each word becomes a title line, its trimmed description, and a blank line.
            text.append(Html.fromHtml(word.title, Html.FROM_HTML_MODE_LEGACY)).append('\n')
                    .append(Html.fromHtml(word.description, Html.FROM_HTML_MODE_LEGACY).toString().trim()).append("\n\n");
        }
        // A write failure is only recorded; the text is still shared below.
        try (FileOutputStream out = new FileOutputStream(exportFile(requireContext()))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(send, getString(R.string.export)));
    }
}
