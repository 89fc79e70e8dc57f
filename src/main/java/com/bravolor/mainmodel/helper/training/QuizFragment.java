/*
 * Runs one quiz session as a fragment. It builds the QuestionItem list from the quiz Set's query,
 * or takes a list passed in the arguments, then shows one QuestionFragment card at a time in a
 * child container, and a ResultFragment once the index passes the end. Answers arrive through
 * onAnswered, which records them and, with auto-next, advances after a second; nextQuestion also
 * advances. Each advance goes through showQuestion, updateProgress and updateFinishState in that
 * order. currentIndex, finished, resultPending and the question list are saved and restored across
 * recreation, and retry or wrong-answer review replace this fragment with a new instance built
 * from the same Set.
 */
package com.bravolor.mainmodel.helper.training;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dictionary.ui.ActionModeController;
import app.dictionary.ui.BaseFragment;
import app.quiz.ui.QuestionFragment;
import app.quiz.ui.ResultFragment;
import app.resources.AnimIds;
import resources.AnimatorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.analytics.Analytics;

import tts.TtsManager;
import tts.SpeechListener;
import tts.SpeechSettings;

import java.util.ArrayList;
import java.util.List;

public class QuizFragment extends BaseFragment implements View.OnClickListener, SpeechListener {
    /**
     * The LinearLayout weight of progressBar is what updateProgress animates, and resultView is
     * the panel that updateFinishState reveals.
     */
    View resultView, tryAgainButton, tryOthersButton, progressBar;
    TextView titleText, progressText, correctCountText, wrongCountText;
    Set quizSet;
    FrameLayout cardContainer;
    ArrayList<QuestionItem> questions;
    Boolean autoNext;
    AdsController repository;
    TtsManager speechPlayer;
    /**
     * Position in questions of the card shown. After the last question it equals questions.size(),
     * which showQuestion treats as the result.
     */
    private int currentIndex = 0;
    /**
     * Set once the result card is placed or the quiz is ended early; from then on showQuestion
     * places the result card whatever the index.
     */
    private boolean finished = false;
    /**
     * True from placing the result card until its button lock ends; it is saved, so a recreation
     * during the lock restarts the lock.
     */
    private boolean resultPending = false;

    /**
     * Selects the transition that showQuestion sets on the child transaction; NO_ANIMATION sets
     * none, so the card is placed without motion.
     */
    private enum AnimationType {
        FLIP_ANIMATION,
        SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT,
        SLIDE_ANIMATION_FROM_RIGHT_TO_UP,
        SLIDE_ANIMATION_FROM_RIGHT_TO_DOWN,
        NO_ANIMATION
    }

    /**
     * Counts only answered questions. Example: with 10 questions, currentIndex 3, 2 correct and 1
     * wrong, the label reads "4/10" and the weight animates over 300 ms from its current value to
     * 2/3. After the last question currentIndex is 10, and the min keeps the label at "10/10".
     */
    private void updateProgress() {
        int pos = Math.min(currentIndex + 1, questions.size());
        progressText.setText(pos + "/" + questions.size());
        float oldWeight = ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight;
        int correctCount = 0;
        int wrongCount = 0;
        for (QuestionItem q : questions) {
            if (!q.isAnswered()) {
                continue;
            }
            if (q.isCorrect()) {
                correctCount++;
            } else {
                wrongCount++;
            }
        }
        correctCountText.setText(correctCount + "");
        wrongCountText.setText(wrongCount + "");
        int answered = correctCount + wrongCount;
        // Share of correct answers; half and half while nothing has been answered
        float newWeight = answered == 0 ? 0.5f : correctCount / (float) answered;
        ValueAnimator animator = ValueAnimator.ofFloat(oldWeight, newWeight);
        animator.setDuration(300);
        animator.addUpdateListener(va -> applyProgressWeight(va));
        animator.start();
    }

    /**
     * Called on each animation frame. Setting the weight alone does not resize the bar, so
     * requestLayout is needed for the new weight to be measured.
     */
    private void applyProgressWeight(ValueAnimator va) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        lp.weight = (Float) va.getAnimatedValue();
        progressBar.requestLayout();
    }

    /**
     * Removes this fragment through the parent's manager and swallows any failure. The commit is
     * not run at once, so callers still use getActivity right after this call.
     */
    private void dismiss() {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when questions already came from the arguments, which is how retry and review
     * pass their lists. Otherwise it adds one QuestionItem per returned id, in the order given.
     */
    private void loadQuestions() {
        if (questions != null) {
            return;
        }
        List<Integer> questionIds = null;
        // Only type 1 loads anything; for other types, or a null result, questions stays null.
        // Sources -1, -3 and -2 pick the query; any other source is treated as a RandomSet, so the
        // set's class must match its source or the cast throws.
        if (quizSet.getType() == 1) {
            if (quizSet.getSource() == -1) {
                questionIds = repository.getWordIds(quizSet.itemCount, quizSet.sortMode);
            } else if (quizSet.getSource() == -3) {
                questionIds = repository.getHistoryWordIds(((Set.HistorySet) quizSet).itemCount, ((Set.HistorySet) quizSet).period, ((Set.HistorySet) quizSet).sortMode);
            } else if (quizSet.getSource() == -2) {
                questionIds = repository.getBookmarkWordIds(((Set.BookmarkSet) quizSet).categoryId, ((Set.BookmarkSet) quizSet).itemCount, ((Set.BookmarkSet) quizSet).sortMode);
            } else {
                questionIds = repository.getRandomWordIds(((Set.RandomSet) quizSet).itemCount, ((Set.RandomSet) quizSet).rangeStart, ((Set.RandomSet) quizSet).rangeEnd);
            }
        }
        if (questionIds != null) {
            questions = new ArrayList<>();
            for (int id : questionIds) {
                questions.add(new QuestionItem(id));
            }
        }
    }

    /**
     * Reads the list under the key that onSaveInstanceState writes. It replaces any list read from
     * the arguments and is null if nothing was saved under that key.
     */
    private void restoreQuestions(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        questions = savedInstanceState.getParcelableArrayList("flashcard_items");
    }

    /**
     * Starts a quiz whose questions loadQuestions builds from the set.
     */
    public static QuizFragment newInstance(Set quizSet) {
        Bundle args = new Bundle();
        args.putParcelable("set", quizSet);
        QuizFragment fragment = new QuizFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts a quiz on a ready list; with a non-null list, loadQuestions is skipped.
     */
    public static QuizFragment newInstance(Set quizSet, ArrayList<QuestionItem> questions) {
        Bundle args = new Bundle();
        args.putParcelable("set", quizSet);
        args.putParcelableArrayList("question_items", questions);
        QuizFragment fragment = new QuizFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateFinishState() {
        if (finished) {
            resultView.setVisibility(View.VISIBLE);
            // The first time the result appears, both buttons are locked for 2 seconds.
            // resultPending stays set until the lock ends, so a recreation within it locks again.
            if (resultPending) {
                tryAgainButton.setEnabled(false);
                tryOthersButton.setEnabled(false);
                // A tick with 1999 ms left shows (2) and one with 999 ms left shows (1), because
                // of the division plus one.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The try blocks and null checks cover the timer firing after the fragment
                        // has lost its view or its host, where getString throws.
                        try {
                            if (tryAgainButton != null) {
                                ((Button) tryAgainButton).setText(getString(StringIds.tryAgain) + " (" + ((millisUntilFinished / 1000) + 1) + ")");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            if (tryAgainButton != null) {
                                ((Button) tryAgainButton).setText(StringIds.tryAgain);
                            }
                            if (tryAgainButton != null) {
                                tryAgainButton.setEnabled(true);
                            }
                            if (tryOthersButton != null) {
                                tryOthersButton.setEnabled(true);
                            }
                        } catch (Exception e) {
                        }
                        resultPending = false;
                    }
                }.start();
            }
        } else {
            getCurrentQuestion();
        }
    }

    /**
     * Called each time showQuestion places the result card, and only reaches hosts that implement
     * ActionModeController.
     */
    private void notifyHost() {
        if (getActivity() == null || !(getActivity() instanceof ActionModeController)) {
            return;
        }
        ((ActionModeController) getActivity()).onTrainingFinished();
    }

    /**
     * Resets every question and hands the same list to a new instance, which replaces this one in
     * the host's container under the host's tag. dismiss runs first, but its removal is committed
     * later, so getActivity is still valid here.
     */
    private void retryQuiz() {
        dismiss();
        ActionModeController activity = (ActionModeController) getActivity();
        if (questions != null) {
            for (QuestionItem question : questions) {
                question.reset();
            }
        }
        QuizFragment fragment = QuizFragment.newInstance(quizSet, questions);
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutLeft);
            ft.replace(activity.getFragmentContainer().getId(), fragment, activity.getFragmentTag()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.logEvent(Analytics.AnalyticsEvent.QUIZ, Analytics.AnalyticsAction.TRY_AGAIN, getContext());
    }

    /**
     * Only removes this fragment and logs the choice; nothing is put in its place here.
     */
    private void chooseOtherQuiz() {
        dismiss();
        Analytics.logEvent(Analytics.AnalyticsEvent.QUIZ, Analytics.AnalyticsAction.TRY_OTHERS, getContext());
    }

    /**
     * Builds a new quiz from the wrongly answered questions, each reset first; unanswered ones are
     * left out. Example: of 5 questions, 3 right, 1 wrong and 1 skipped give a list of one. With
     * no wrong answers the list is empty, and the new instance shows its result card at once,
     * since index 0 is not below size 0.
     */
    private void startWrongReview() {
        dismiss();
        ActionModeController activity = (ActionModeController) getActivity();
        ArrayList<QuestionItem> wrongItems = new ArrayList<>();
        if (questions != null) {
            for (QuestionItem question : questions) {
                if (!question.isAnswered()) {
                    continue;
                }
                if (!question.isCorrect()) {
                    question.reset();
                    wrongItems.add(question);
                }
            }
        }
        QuizFragment fragment = QuizFragment.newInstance(quizSet, wrongItems);
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutLeft);
            ft.replace(activity.getFragmentContainer().getId(), fragment, activity.getFragmentTag()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false. Under Espresso tests, or once finished, it removes the fragment at
     * once. Otherwise a cancelable dialog asks, and yes ends the quiz to show its result rather
     * than closing it.
     */
    private boolean confirmClose() {
        if (AppSettings.isEspressoTest()) {
            dismiss();
            return false;
        }
        if (finished) {
            dismiss();
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
            builder.setMessage(StringIds.quitQuizConfirmation);
            builder.setCancelable(true);
            builder.setPositiveButton(
                    android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finishQuiz();
                            dialog.dismiss();
                        }
                    }
            );
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
        }
        return false;
    }

    /**
     * Setting finished before showQuestion makes it place the result card whatever the index;
     * updateFinishState then shows the panel with locked buttons. The finish event is logged only
     * when there is a question list.
     */
    private void finishQuiz() {
        if (speechPlayer != null && speechPlayer.isSpeaking()) {
            speechPlayer.stop();
        }
        finished = true;
        showQuestion(currentIndex, AnimationType.SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT);
        updateFinishState();
        if (questions != null) {
            Analytics.logEvent(Analytics.AnalyticsEvent.QUIZ, Analytics.AnalyticsAction.FINISH, getContext());
        }
    }

    /**
     * Returns true only when a question card was placed without error. An index at or past the
     * end, or finished already set, gives a ResultFragment built from the list and the index, sets
     * finished and resultPending, and notifies the host. Placing a question card clears
     * resultPending.
     */
    private boolean showQuestion(int questionIndex, AnimationType animationType) {
        boolean enableCheck = true;
        Fragment fragment = null;
        if (questionIndex < questions.size() && !finished) {
            QuestionItem questionItem = questions.get(questionIndex);
            fragment = QuestionFragment.newInstance(questionItem.getWordId());
            resultPending = false;
        } else {
            fragment = ResultFragment.newInstance(questions, currentIndex);
            finished = true;
            resultPending = true;
            notifyHost();
            enableCheck = false;
        }
        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (animationType == AnimationType.FLIP_ANIMATION) {
                ft.setCustomAnimations(AnimatorIds.flipRightIn, AnimatorIds.flipRightOut, AnimatorIds.flipLeftIn, AnimatorIds.flipLeftOut);
            } else if (animationType == AnimationType.SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT) {
                ft.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutLeft);
            } else if (animationType == AnimationType.SLIDE_ANIMATION_FROM_RIGHT_TO_DOWN) {
                ft.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutDown);
            } else if (animationType == AnimationType.SLIDE_ANIMATION_FROM_RIGHT_TO_UP) {
                ft.setCustomAnimations(AnimIds.slideInRight, AnimIds.slideOutUp);
            }
            // The fixed tag lets onCreateView find the restored card after recreation.
            ft.replace(cardContainer.getId(), fragment, "questioncard_fragment").commit();
        } catch (Exception e) {
            e.printStackTrace();
            enableCheck = false;
        }
        return enableCheck;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tryAgainButton.getId()) {
            retryQuiz();
        } else if (v.getId() == tryOthersButton.getId()) {
            chooseOtherQuiz();
        } else if (v.getId() == ViewIds.reviewWrong) {
            startWrongReview();
        } else if (v.getId() == ViewIds.close) {
            confirmClose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            quizSet = getArguments().getParcelable("set");
            questions = getArguments().getParcelableArrayList("question_items");
            autoNext = quizSet.getOptions().getBoolean("auto_next_question", false);
        }
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("current_index", 0);
            finished = savedInstanceState.getBoolean("finished", false);
            resultPending = savedInstanceState.getBoolean("result_pending", false);
        }
        repository = AdsController.getInstance(getContext(), null);
        if (savedInstanceState == null) {
            loadQuestions();
        } else {
            restoreQuestions(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        // The player is created only when settings report text to speech support; otherwise
        // speechPlayer stays null and speak and stopSpeech do nothing.
        if (AppSettings.isTtsSupported(getActivity())) {
            speechPlayer = TtsManager.create(AppSettings.getTtsFirstLang(getActivity()), AppSettings.getTtsSecondLanguage(getActivity()), this);
            SpeechSettings.state = SpeechSettings.SpeechMode.STOP;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An orientation value of 1 selects the portrait layout; any other value selects the
        // landscape one.
        boolean isPortrait = AppSettings.getScreenOrientation(getContext()) == 1;
        View view = isPortrait ? inflater.inflate(LayoutIds.quizPortrait, null) : inflater.inflate(LayoutIds.quizLandscape, null);
        titleText = view.findViewById(ViewIds.title);
        resultView = view.findViewById(ViewIds.resultView);
        tryAgainButton = view.findViewById(ViewIds.tryAgain);
        tryOthersButton = view.findViewById(ViewIds.tryOthers);
        progressText = view.findViewById(ViewIds.progressText);
        progressBar = view.findViewById(ViewIds.progressBar);
        correctCountText = view.findViewById(ViewIds.correctCount);
        wrongCountText = view.findViewById(ViewIds.wrongCount);
        tryAgainButton.setOnClickListener(this);
        tryOthersButton.setOnClickListener(this);
        view.findViewById(ViewIds.reviewWrong).setOnClickListener(this);
        view.findViewById(ViewIds.close).setOnClickListener(this);
        cardContainer = view.findViewById(ViewIds.cardContainer);
        titleText.setText(quizSet.getTitle());
        // After recreation the child fragment manager restores the card shown, so it is placed on
        // a fresh start, or when an auto-next timer of the old fragment had not yet replaced it.
        Fragment card = getChildFragmentManager().findFragmentByTag("questioncard_fragment");
        // Example: with auto-next, answering the question at index 2 moves currentIndex to 3 at
        // once. If the fragment is recreated before the one-second timer fires, the restored
        // card's id no longer matches, so index 3 is placed. A restored ResultFragment fails the
        // instanceof test and stays.
        QuestionItem current = getCurrentQuestion();
        if (savedInstanceState == null || card instanceof QuestionFragment
                && (current == null || card.getArguments().getInt("id") != current.getWordId())) {
            showQuestion(currentIndex, AnimationType.NO_ANIMATION);
        }
        // These run on every view creation, so the result panel, its button lock and the counts
        // are rebuilt from the restored fields.
        updateFinishState();
        updateProgress();
        if (speechPlayer != null) {
            speechPlayer.setListener(this);
        }
        return view;
    }

    /**
     * Stops any speech so it does not go on after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (speechPlayer != null) {
            speechPlayer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_index", currentIndex);
        outState.putBoolean("finished", finished);
        outState.putBoolean("result_pending", resultPending);
        if (questions != null) {
            outState.putParcelableArrayList("flashcard_items", questions);
        }
    }

    @Override
    public boolean onBackPressed() {
        return confirmClose();
    }

    @Override
    public int getPageType() {
        return 0;
    }

    /**
     * Records the answer on the current question, and does nothing when the index is past the end.
     * Without auto-next the index stays put until nextQuestion is called. With it, the index moves
     * at once but the card only after one second, which is the gap onCreateView checks for.
     */
    public void onAnswered(boolean correct) {
        QuestionItem current = getCurrentQuestion();
        if (current == null) {
            return;
        }
        current.setAnswered(true);
        current.setCorrect(correct);
        if (isAutoNext()) {
            currentIndex++;
            // Move on to the next question after a short pause
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    try {
                        showQuestion(currentIndex, AnimationType.SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT);
                        updateProgress();
                        updateFinishState();
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }

    /**
     * Returns null instead of throwing when the list is null or the index is out of range, for
     * example index 10 in a list of 10 after the last question.
     */
    public QuestionItem getCurrentQuestion() {
        QuestionItem currentQuestion = null;
        try {
            currentQuestion = questions.get(currentIndex);
        } catch (Exception e) {
        }
        return currentQuestion;
    }

    /**
     * Advances one step; past the last question, showQuestion places the result card and
     * updateFinishState shows the panel.
     */
    public void nextQuestion() {
        currentIndex++;
        showQuestion(currentIndex, AnimationType.SLIDE_ANIMATION_FROM_RIGHT_TO_LEFT);
        updateProgress();
        updateFinishState();
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    /**
     * A value of 0 means the first language and any other value the second. The language must be
     * enabled in settings and available to the player. Speech is stopped before the blank check,
     * so blank text only silences the player, while a rejected language returns without stopping
     * anything.
     */
    public void speak(String text, int speechLanguage) {
        TtsManager.SpeechLanguage language;
        if (speechLanguage == 0) {
            language = TtsManager.SpeechLanguage.FIRST_LANG;
        } else {
            language = TtsManager.SpeechLanguage.SECOND_LANG;
        }
        // Without text to speech on the device there is no player.
        if (speechPlayer == null) {
            return;
        }
        if (language == TtsManager.SpeechLanguage.FIRST_LANG) {
            if (!AppSettings.isTtsFirstLangSupported(getActivity())) {
                return;
            }
            if (!speechPlayer.isFirstLanguageAvailable(getContext())) {
                return;
            }
        }
        if (language == TtsManager.SpeechLanguage.SECOND_LANG) {
            if (!AppSettings.isTtsSecondLangSupported(getActivity())) {
                return;
            }
            if (!speechPlayer.isSecondLanguageAvailable(getContext())) {
                return;
            }
        }
        if (speechPlayer.isSpeaking()) {
            speechPlayer.stop();
        }
        if (text.trim().isEmpty()) {
            return;
        }
        speechPlayer.speak(language, text, getActivity());
    }

    /**
     * The speech callbacks have empty bodies, so speech events change no state here, and onError's
     * call to onSpeechStart does nothing either.
     */
    @Override
    public void onSpeechReady(boolean b, String language) {
    }

    @Override
    public void onSpeechStart(String language) {
    }

    @Override
    public void onSpeechProgress(String language) {
    }

    @Override
    public void onSpeechDone(String language) {
    }

    @Override
    public void onError(String language) {
        onSpeechStart(language);
    }

    @Override
    public void onSpeechChunk(String language, int len) {
    }

    /**
     * Only failedLanguage -2 shows a toast. The language code is compared with the part of the
     * second language setting before its first hyphen, for example "en" from "en-US"; a match
     * names the second language and anything else the first.
     */
    @Override
    public void showErrorToast(int failedLanguage, String language) {
        String lang = "";
        if (failedLanguage == -2) {
            if (language.equals(AppSettings.getTtsSecondLanguage(getActivity()).split("-")[0])) {
                lang = AppSettings.getSecondLanguageTitle(getContext());
            } else {
                lang = AppSettings.getFirstLanguageTitle(getContext());
            }
            String message = getActivity().getResources().getString(StringIds.ttsLanguageNotSupported, lang);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing without a player, or when the player is not speaking.
     */
    public void stopSpeech() {
        if (speechPlayer == null) {
            return;
        }
        if (speechPlayer.isSpeaking()) {
            speechPlayer.stop();
        }
    }
}
