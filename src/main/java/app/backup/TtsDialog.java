/*
 * onCreate builds two parallel lists: each found word's plain title, and a locale picked by its
 * language field. TextToSpeech starts asynchronously; onInit records whether the engine is ready
 * and plays once. The Play button then replays the whole list and Stop halts speech, while the
 * dialog stays open. The dialog text is the titles joined by commas, and the engine is shut down
 * when the fragment is destroyed.
 */
package app.backup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dictionary.ui.IntentKeys;
import app.resources.R;

/** Reads the given words aloud one after the other, each in its own language, with play and stop. */
public class TtsDialog extends DialogFragment implements TextToSpeech.OnInitListener {
    /**
     * Same length and order as locales: index i of both lists is one word.
     */
    private final List<String> texts = new ArrayList<>();
    private final List<Locale> locales = new ArrayList<>();
    private TextToSpeech tts;
    /**
     * False until onInit reports SUCCESS; play does nothing before then.
     */
    private boolean ready;

    public static DialogFragment newInstance(int[] ids) {
        Bundle args = new Bundle();
        args.putIntArray("ids", ids);
        TtsDialog dialog = new TtsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsController repository = AdsController.getInstance(requireContext(), null);
        for (int id : requireArguments().getIntArray("ids")) {
            IntentKeys word = repository.getItem(id, false, false);
            if (word == null) continue;
            texts.add(Html.fromHtml(word.title, Html.FROM_HTML_MODE_LEGACY).toString());
            // Language 1 takes the second TTS setting; any other value takes the first.
            String tag = word.language == 1 ? AppSettings.getTtsSecondLanguage(getContext()) : AppSettings.getTtsFirstLang(getContext());
            // A stored tag such as en_US becomes en-US, the form forLanguageTag parses.
            locales.add(Locale.forLanguageTag(tag.replace('_', '-')));
        }
        tts = new TextToSpeech(requireContext(), this);
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        play();
    }

    private void play() {
        if (!ready) return;
        // Stops what is still speaking, so a replay starts from the first word instead of queueing
        // after it.
        tts.stop();
        for (int i = 0; i < texts.size(); i++) {
            tts.setLanguage(locales.get(i));
            // Utterance ids run word0, word1 and so on, one per list index.
            tts.speak(texts.get(i), TextToSpeech.QUEUE_ADD, null, "word" + i);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.speak)
                .setMessage(android.text.TextUtils.join(", ", texts))
                .setPositiveButton(R.string.play, null)
                .setNegativeButton(R.string.stop, null)
                .setNeutralButton(R.string.close, null)
                .create();
        // Wired after show, because the builder's button handlers would dismiss the dialog; these
        // leave it open, and only Close dismisses it.
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> play());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> tts.stop());
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }
}
