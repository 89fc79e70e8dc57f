/*
 * Runs a flashcard training session over the word ids of a Set, showing one card at a time in a
 * child fragment. The card list comes from the arguments, from saved state, or from queries on
 * database in loadFlashcards. The known, skip and next handlers mark the current item, advance
 * currentIndex and call showCard, which swaps in a CardFragment, or a SummaryFragment once the
 * index passes the end. updateViews and updateProgress then sync layout visibility, counts and the
 * progress bar with the list. currentIndex, finished and the list are saved in onSaveInstanceState
 * and read back in onCreate, and a TtsManager handles speech.
 */
package com.bravolor.mainmodel.helper.training;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dictionary.ui.ActionModeController;
import app.dictionary.ui.BaseFragment;
import app.quiz.ui.CardFragment;
import app.quiz.ui.SummaryFragment;
import app.resources.AnimIds;
import resources.AnimatorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.AdsController;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.analytics.Analytics;

import tts.SpeechListener;
import tts.SpeechSettings;
import tts.TtsManager;

import java.util.ArrayList;
import java.util.List;

public class FlashcardFragment extends BaseFragment implements View.OnClickListener, SpeechListener {

    /**
     * Index into flashcards of the card on screen. It can equal the list size after the last card,
     * which makes currentItem return null and makes showCard pick the summary.
     */
    private int currentIndex = 0;
    /**
     * Set when the summary is shown. Once true, showCard always picks the summary and updateViews
     * shows the finished layout.
     */
    private boolean finished = false;
    /**
     * Set by showCard when it switches to the summary. updateViews consumes it to run the
     * two-second button lockout once.
     */
    private boolean awaitingDelay = false;
    View tryAgainButton, tryOthersButton;
    TextView correctCountText, wrongCountText;
    TextView progressText;
    View progressBar;
    View retryWrongButton;
    TextView titleText;
    FrameLayout cardContainer;
    View flipButton, nextButton, knownButton, skipButton;
    ImageView detailButton;
    View frontView, backView, finishedView;
    /**
     * Stays null when loadFlashcards finds no query for the set type and no list came from
     * arguments or saved state.
     */
    ArrayList<FlashcardItem> flashcards;
    AdsController database;
    Set set;
    TtsManager ttsManager;

    /**
     * Picks the custom animations in showCard. NO_ANIMATION matches no branch there, so the
     * replace runs with default transitions.
     */
    private enum TransitionType {
        FLIP_ANIMATION, SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT, SLIDE_ANIMATION_FROM_RIGHT_TO_UP, SLIDE_ANIMATION_FROM_RIGHT_TO_DOWN, NO_ANIMATION
    }

    /**
     * Shows the finished layout or the card's front or back layout. When finished, it also decides
     * whether the retry-wrong button is offered and locks the two finish buttons for two seconds.
     */
    private void updateViews() {
        if (finished) {
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            finishedView.setVisibility(View.VISIBLE);

            boolean anyWrong = false;

            // Looks for one answered card not marked known. Only then does retrying wrong cards
            // have anything to replay.
            for (FlashcardItem f : flashcards) {
                if (f.isAnswered() && !f.isKnown()) {
                    anyWrong = true;
                    break;
                }
            }

            retryWrongButton.setVisibility(anyWrong ? View.VISIBLE : View.GONE);

            // Disables both buttons until the timer ends, so a tap that arrives as the summary
            // appears cannot restart or leave the session at once.
            if (awaitingDelay) {
                tryAgainButton.setEnabled(false);
                tryOthersButton.setEnabled(false);

                new android.os.CountDownTimer(2000, 1000) {
                    // The label counts whole seconds rounded up. A tick with 1500 ms left shows
                    // 1500/1000 + 1 = 2.
                    public void onTick(long millisUntilFinished) {
                        // Any exception is swallowed, such as getString failing once the fragment
                        // is detached while the timer still runs.
                        try {
                            if (tryAgainButton != null) {
                                ((android.widget.Button) tryAgainButton).setText(getString(StringIds.tryAgain) + " (" + ((millisUntilFinished / 1000) + 1) + ")");
                            }
                        } catch (Exception ignore) {
                        }
                    }

                    public void onFinish() {
                        try {
                            if (tryAgainButton != null) {
                                ((android.widget.Button) tryAgainButton).setText(StringIds.tryAgain);
                            }

                            if (tryAgainButton != null) {
                                tryAgainButton.setEnabled(true);
                            }

                            if (tryOthersButton != null) {
                                tryOthersButton.setEnabled(true);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }.start();
                // Cleared right after starting so later updateViews calls do not start a second
                // timer.
                awaitingDelay = false;
            }

            // Returns early so the card front and back visibility below is not applied over the
            // finished layout.
            return;
        }

        FlashcardItem item = currentItem();
        if (item == null) return;

        finishedView.setVisibility(View.GONE);
        // A revealed item shows the back layout and hides the front. Unrevealed shows only the
        // front.
        frontView.setVisibility(item.isRevealed() ? View.GONE : View.VISIBLE);
        backView.setVisibility(item.isRevealed() ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the position label, the known and wrong counts, and animates the progress bar
     * weight to the known share of answered cards.
     */
    private void updateProgress() {
        // Capped at the list size so the label stays in range after the last card. With 5 cards
        // and currentIndex 5, min(6, 5) gives "5/5".
        int limit = Math.min(currentIndex + 1, flashcards.size());
        progressText.setText(limit + "/" + flashcards.size());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        // The animation starts from the bar's present weight, so repeated calls move on from
        // wherever the bar is.
        float from = params.weight;

        int knownCount = 0;
        int wrongCount = 0;

        for (int index = 0; index < flashcards.size(); index++) {
            FlashcardItem item = flashcards.get(index);

            if (item.isAnswered()) {
                if (item.isKnown()) {
                    knownCount++;
                } else {
                    wrongCount++;
                }
            }
        }

        correctCountText.setText(knownCount + "");
        wrongCountText.setText(wrongCount + "");
        // With 3 known and 1 wrong, 3/4 gives 0.75. With nothing answered, the bar sits at 0.5
        // rather than dividing by zero.
        float to = (wrongCount + knownCount) == 0 ? 0.5f : (float) knownCount / (knownCount + wrongCount);

        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(this::updateProgressWeight);
        animator.start();
    }

    /**
     * Removes this fragment from its parent manager. Any failure, such as having no manager after
     * detach, is swallowed.
     */
    private void dismiss() {
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        } catch (Exception ignore) {
        }
    }

    /**
     * Always returns false. Under an Espresso test, or after the session has finished, it
     * dismisses at once; otherwise it asks first, and a yes calls onExitConfirmed.
     */
    private boolean confirmExit() {
        if (AppSettings.isEspressoTest()) {
            dismiss();
            return false;
        }

        if (finished) {
            dismiss();
        } else {
            new MaterialAlertDialogBuilder(getContext()).setMessage(StringIds.exitTrainingConfirm).setCancelable(true).setPositiveButton(android.R.string.yes, this::onExitConfirmed).setNegativeButton(android.R.string.no, null).show();
        }

        return false;
    }

    /**
     * finished must be set before showCard so it takes the summary branch even when currentIndex
     * is still in range. That branch also sets awaitingDelay and notifies the activity, and the
     * updateViews call after it starts the lockout.
     */
    private void finishSession() {
        if (ttsManager != null && ttsManager.isSpeaking()) {
            ttsManager.stop();
        }
        finished = true;
        showCard(currentIndex, TransitionType.SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT, false);
        updateViews();

        if (flashcards != null) {
            Analytics.logEvent(Analytics.AnalyticsEvent.TRAINING, Analytics.AnalyticsAction.FINISH, getContext());
        }
    }

    /**
     * Ends the session, which shows the summary instead of removing the fragment, then closes the
     * dialog.
     */
    private void onExitConfirmed(DialogInterface confirmDialog, int confirmWhich) {
        finishSession();
        confirmDialog.dismiss();
    }

    /**
     * Runs on each animation frame. requestLayout is needed so the LinearLayout remeasures with
     * the new weight.
     */
    private void updateProgressWeight(ValueAnimator progressAnimator) {
        LinearLayout.LayoutParams progressParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        progressParams.weight = (Float) progressAnimator.getAnimatedValue();
        progressBar.requestLayout();
    }

    /**
     * Does nothing when a list already came from arguments. Only a set whose type is 1 is queried;
     * its source value picks the query, and any source other than -1, -2 or -3 is cast to
     * RandomSet.
     */
    private void loadFlashcards() {
        if (flashcards != null) return;

        List<Integer> phraseIds = null;

        if (set.getType() != 2 && set.getType() == 1) {
            if (set.getSource() == -1) {
                phraseIds = database.getWordIds(set.itemCount, set.sortMode);
            } else if (set.getSource() == -3) {
                // history set
                Set.HistorySet historySet = (Set.HistorySet) set;
                phraseIds = database.getHistoryWordIds(historySet.itemCount, historySet.period, historySet.sortMode);
            } else if (set.getSource() == -2) {
                // bookmark set
                Set.BookmarkSet bookmarkSet = (Set.BookmarkSet) set;
                phraseIds = database.getBookmarkWordIds(bookmarkSet.categoryId, bookmarkSet.itemCount, bookmarkSet.sortMode);
            } else {
                Set.RandomSet randomSet = (Set.RandomSet) set;
                phraseIds = database.getRandomWordIds(randomSet.itemCount, randomSet.rangeStart, randomSet.rangeEnd);
            }
        }

        // For any other set type, phraseIds stays null and so does flashcards.
        if (phraseIds != null) {
            flashcards = new ArrayList<>();
            for (Integer phraseId : phraseIds) {
                flashcards.add(new FlashcardItem(phraseId));
            }
        }
    }

    /**
     * Replaces any list taken from arguments with the saved one. A missing key yields null.
     */
    private void restoreFlashcards(Bundle state) {
        if (state == null) return;
        flashcards = state.getParcelableArrayList("flashcard_items");
    }

    /**
     * Passes only the set, so onCreate builds the card list through loadFlashcards.
     */
    public static FlashcardFragment newInstance(Set set) {
        FlashcardFragment fragment = new FlashcardFragment();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the list into the arguments, so onCreate takes it and loadFlashcards skips the
     * database.
     */
    public static FlashcardFragment newInstanceWithItems(Set set, ArrayList<FlashcardItem> items) {
        FlashcardFragment fragment = new FlashcardFragment();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        args.putParcelableArrayList("flashcard_items", items);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tells the hosting activity the session ended, but only when it implements
     * ActionModeController.
     */
    private void notifyFinished() {
        if (getActivity() == null) return;
        if (!(getActivity() instanceof ActionModeController)) return;
        ((ActionModeController) getActivity()).onTrainingFinished();
    }

    /**
     * Removes this fragment, resets every item in place, and puts a new instance carrying the same
     * list into the activity's container under the activity's tag.
     */
    private void tryAgain() {
        dismiss();

        ActionModeController activity = (ActionModeController) getActivity();
        if (flashcards != null) {
            for (FlashcardItem flashcard : flashcards) {
                flashcard.reset();
            }
        }

        FlashcardFragment flashcardFragment = FlashcardFragment.newInstanceWithItems(set, flashcards);

        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutLeft);
            transaction.replace(activity.getFragmentContainer().getId(), flashcardFragment, activity.getFragmentTag()).commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        Analytics.logEvent(Analytics.AnalyticsEvent.TRAINING, Analytics.AnalyticsAction.TRY_AGAIN, getContext());
    }

    private void tryOthers() {
        dismiss();
        Analytics.logEvent(Analytics.AnalyticsEvent.TRAINING, Analytics.AnalyticsAction.TRY_OTHERS, getContext());
    }

    /**
     * Returns true only when a card was shown. It returns false when the summary was chosen or the
     * transaction failed.
     */
    private boolean showCard(int index, TransitionType transitionType, boolean autoPlayAudio) {
        Fragment fragment;
        boolean running;
        if (index < flashcards.size() && !finished) {
            running = true;
            boolean shouldAutoPlay = set.isAutoPlay() && autoPlayAudio;
            FlashcardItem item = flashcards.get(index);
            item.setSeen(true);
            // any mode other than 1 shows the opposite side
            fragment = CardFragment.newInstance(item.getWordId(), set.mode != 1 ? !item.isFrontSide() : item.isFrontSide(), shouldAutoPlay);
            awaitingDelay = false;
        } else {
            running = false;
            // The summary receives the whole list and the index reached.
            fragment = SummaryFragment.newInstance(flashcards, currentIndex);
            finished = true;
            awaitingDelay = true;
            notifyFinished();
        }

        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            if (transitionType == TransitionType.FLIP_ANIMATION) {
                transaction.setCustomAnimations(AnimatorIds.flipRightIn, AnimatorIds.flipRightOut, AnimatorIds.flipLeftIn, AnimatorIds.flipLeftOut);
            } else if (transitionType == TransitionType.SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT) {
                transaction.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutLeft);
            } else if (transitionType == TransitionType.SLIDE_ANIMATION_FROM_RIGHT_TO_DOWN) {
                transaction.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutDown);
            } else if (transitionType == TransitionType.SLIDE_ANIMATION_FROM_RIGHT_TO_UP) {
                transaction.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutUp);
            }

            // The fixed tag means each call replaces the one card or summary fragment in the
            // container.
            transaction.replace(cardContainer.getId(), fragment, "flashcard_fragment").commit();
            return running;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a new session from only the answered cards not marked known, resetting each. If there
     * are none the list is empty, and the new fragment goes straight to the summary because index
     * 0 is not below size 0.
     */
    private void retryIncorrect() {
        dismiss();

        ActionModeController activity = (ActionModeController) getActivity();
        ArrayList<FlashcardItem> selectedFlashcards = new ArrayList<>();

        if (flashcards != null) {
            for (FlashcardItem flashcard : flashcards) {
                if (flashcard.isAnswered() && !flashcard.isKnown()) {
                    flashcard.reset();
                    selectedFlashcards.add(flashcard);
                }
            }
        }

        FlashcardFragment flashcardFragment = FlashcardFragment.newInstanceWithItems(set, selectedFlashcards);
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutLeft);
            transaction.replace(activity.getFragmentContainer().getId(), flashcardFragment, activity.getFragmentTag()).commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        Analytics.logEvent(Analytics.AnalyticsEvent.TRAINING, Analytics.AnalyticsAction.TRY_AGAIN, getContext());
    }

    @Override
    public void onSpeechStart(String error) {
    }

    @Override
    public void onSpeechReady(boolean isFirstLang, String text) {
    }

    @Override
    public void onSpeechDone(String origin) {
    }

    @Override
    public void showErrorToast(int errorCode, String lang) {
        // Chooses which language title to show. The second language tag is cut at the first "-",
        // so "en-US" gives "en". A lang equal to that uses the second title, and any other uses
        // the first.
        if (errorCode == -2) {
            String langTitle = lang.equals(AppSettings.getTtsSecondLanguage(getActivity()).split("-")[0]) ? AppSettings.getSecondLanguageTitle(getActivity()) : AppSettings.getFirstLanguageTitle(getActivity());
            String message = getActivity().getResources().getString(StringIds.ttsLanguageNotSupported, langTitle);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSpeechChunk(String language, int errorCode) {
    }

    @Override
    public void onError(String error) {
        onSpeechStart(error);
    }

    @Override
    public void onSpeechProgress(String text) {
    }

    @Override
    public int getPageType() {
        // Always reports page type 0.
        return 0;
    }

    public void stopTts() {
        if (ttsManager == null) return;
        if (ttsManager.isSpeaking()) {
            ttsManager.stop();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, since confirmExit does.
        return confirmExit();
    }

    /**
     * Returns null when flashcards is null or currentIndex is past the end, by catching the
     * exception. The card handlers rely on this to bail out.
     */
    public FlashcardItem currentItem() {
        try {
            return flashcards.get(currentIndex);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Language 0 maps to the first language and any other value to the second. Nothing is spoken
     * when settings mark that language unsupported or the engine lacks it.
     */
    public void speak(String text, int lang) {
        TtsManager.SpeechLanguage speechLanguage = lang == 0 ? TtsManager.SpeechLanguage.FIRST_LANG : TtsManager.SpeechLanguage.SECOND_LANG;

        if (speechLanguage == TtsManager.SpeechLanguage.FIRST_LANG && (!AppSettings.isTtsFirstLangSupported(getActivity()) || !ttsManager.isFirstLanguageAvailable(getContext()))) {
            return;
        }

        if (speechLanguage == TtsManager.SpeechLanguage.SECOND_LANG && (!AppSettings.isTtsSecondLangSupported(getActivity()) || !ttsManager.isSecondLanguageAvailable(getContext()))) {
            return;
        }

        if (ttsManager == null) return;
        // Speech already playing is stopped first, even when the new text turns out blank.
        if (ttsManager.isSpeaking()) {
            ttsManager.stop();
        }

        if (text.trim().isEmpty()) return;
        ttsManager.speak(speechLanguage, text, getActivity());
    }

    /**
     * Dispatches by view id. The close button is matched against the resource id, not a stored
     * view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == flipButton.getId()) {
            onFlipClicked();
        } else if (v.getId() == nextButton.getId()) {
            onSwipeLeft();
        } else if (v.getId() == knownButton.getId()) {
            onSwipeUp();
        } else if (v.getId() == skipButton.getId()) {
            onSwipeDown();
        } else if (v.getId() == detailButton.getId()) {
            showDetail();
        } else if (v.getId() == tryAgainButton.getId()) {
            tryAgain();
        } else if (v.getId() == tryOthersButton.getId()) {
            tryOthers();
        } else if (v.getId() == retryWrongButton.getId()) {
            retryIncorrect();
        } else if (v.getId() == ViewIds.closeButton) {
            confirmExit();
        }
    }

    /**
     * Arguments are read first, then saved state overrides the index and finished flag. database
     * is obtained before loadFlashcards because that method queries it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            set = getArguments().getParcelable("set");
            flashcards = getArguments().getParcelableArrayList("flashcard_items");
        }

        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("current_index", 0);
            finished = savedInstanceState.getBoolean("finished", false);
        }

        database = AdsController.getInstance(getContext(), null);

        // On recreation the saved list replaces the argument list rather than reloading from the
        // database.
        if (savedInstanceState == null) {
            loadFlashcards();
        } else {
            restoreFlashcards(savedInstanceState);
        }

        super.onCreate(savedInstanceState);

        // The speech manager exists only when settings allow speech. The shared speech state is
        // reset to STOP here.
        if (AppSettings.isTtsSupported(getActivity())) {
            ttsManager = TtsManager.create(AppSettings.getTtsFirstLang(getActivity()), AppSettings.getTtsSecondLanguage(getActivity()), this);
            SpeechSettings.state = SpeechSettings.SpeechMode.STOP;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view;

        // Orientation setting 1 picks the portrait layout; any other value picks landscape.
        if (AppSettings.getScreenOrientation(getContext()) == 1) {
            view = inflater.inflate(LayoutIds.flashcardPortrait, null);
        } else {
            view = inflater.inflate(LayoutIds.flashcardLandscape, null);
        }

        titleText = view.findViewById(ViewIds.titleText);
        frontView = view.findViewById(ViewIds.frontLayout);
        backView = view.findViewById(ViewIds.backLayout);
        finishedView = view.findViewById(ViewIds.finishedLayout);
        flipButton = view.findViewById(ViewIds.flipButton);
        nextButton = view.findViewById(ViewIds.nextButton);
        knownButton = view.findViewById(ViewIds.knownButton);
        skipButton = view.findViewById(ViewIds.skipButton);
        retryWrongButton = view.findViewById(ViewIds.retryWrongButton);
        detailButton = view.findViewById(ViewIds.detailButton);
        tryAgainButton = view.findViewById(ViewIds.tryAgainButton);
        tryOthersButton = view.findViewById(ViewIds.tryOthersButton);
        correctCountText = view.findViewById(ViewIds.correctCountText);
        wrongCountText = view.findViewById(ViewIds.wrongCountText);
        progressText = view.findViewById(ViewIds.progressText);
        progressBar = view.findViewById(ViewIds.progressBar);
        flipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        knownButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        tryOthersButton.setOnClickListener(this);
        retryWrongButton.setOnClickListener(this);
        view.findViewById(ViewIds.closeButton).setOnClickListener(this);
        cardContainer = view.findViewById(ViewIds.cardContainer);
        titleText.setText(set.getTitle());

        // The first card is shown only on a fresh start. On recreation the child fragment manager
        // restores the card or summary fragment it held.
        if (savedState == null) {
            showCard(currentIndex, TransitionType.NO_ANIMATION, true);
        }

        updateViews();
        updateProgress();

        // Re-attaches this fragment as the speech listener each time the view is built.
        if (ttsManager != null) {
            ttsManager.setListener(this);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops speech before teardown so playback does not outlive the fragment.
        if (ttsManager != null) {
            ttsManager.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_index", currentIndex);
        outState.putBoolean("finished", finished);
        if (flashcards != null) {
            outState.putParcelableArrayList("flashcard_items", flashcards);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Toggles the side, then re-shows the same index with a flip. The item is marked revealed only
     * when showCard shows a card, so a flip after finishing does not mark it.
     */
    public void flipCard() {
        FlashcardItem item = currentItem();
        if (item == null) return;

        item.toggleSide();

        if (showCard(currentIndex, TransitionType.FLIP_ANIMATION, false)) {
            item.setRevealed(true);
        }

        updateViews();
    }

    /**
     * The skip button marks the card unknown and answered. The pre-increment passes the next
     * index, and past the end showCard opens the summary.
     */
    public void onSwipeDown() {
        FlashcardItem item = currentItem();
        if (item == null) return;

        item.markUnknown();
        item.setAnswered(true);
        showCard(++currentIndex, TransitionType.SLIDE_ANIMATION_FROM_RIGHT_TO_DOWN, true);
        updateViews();
        updateProgress();
    }

    /**
     * The next button marks the card known. Unlike the other handlers, it still advances when
     * there is no current item.
     */
    public void onSwipeLeft() {
        FlashcardItem item = currentItem();
        if (item != null) {
            item.markKnown();
            item.setAnswered(true);
        }

        showCard(++currentIndex, TransitionType.SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT, true);
        updateViews();
        updateProgress();
    }

    public void onFlipClicked() {
        flipCard();
    }

    /**
     * The known button marks the card known and answered, then slides out upward.
     */
    public void onSwipeUp() {
        FlashcardItem item = currentItem();
        if (item == null) return;

        item.markKnown();
        item.setAnswered(true);
        showCard(++currentIndex, TransitionType.SLIDE_ANIMATION_FROM_RIGHT_TO_UP, true);
        updateViews();
        updateProgress();
    }

    /**
     * Asks the activity to open the current word, always passing 0 as the second argument.
     */
    public void showDetail() {
        FlashcardItem item = currentItem();
        if (item == null) return;

        ActionModeController actionModeController = (ActionModeController) getActivity();

        if (actionModeController != null) {
            actionModeController.openItem(item.getWordId(), 0);
        }
    }
}
