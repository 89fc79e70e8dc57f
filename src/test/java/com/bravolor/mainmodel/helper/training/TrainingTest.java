/*
 * Drives the flashcard and quiz sessions end to end through MainActivity. session(menuItem,
 * option) marks five words as favourites and starts the activity. It then opens the favourites
 * page and picks the menu item, optionally ticks a dialog option such as auto-next or auto-play,
 * and confirms. It returns the fragment tagged training. The quiz helpers find the question card
 * child fragment and its answer list and tap a right or wrong row. The tests cover scoring,
 * progress text, the result screen and its retries, speech through Robolectric's TextToSpeech
 * shadow, and keeping state when the activity is recreated.
 */
package com.bravolor.mainmodel.helper.training;

import static com.bravolor.mainmodel.TestApp.click;
import static com.bravolor.mainmodel.TestApp.dialog;
import static com.bravolor.mainmodel.TestApp.idle;
import static com.bravolor.mainmodel.TestApp.later;
import static com.bravolor.mainmodel.TestApp.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AdsController;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.Locale;

import app.backup.FavoritesFragment;
import app.resources.R;

/** Flashcards and the quiz over five favourite words, started from the Favorites menu. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Used as the word store: it creates the favourites, looks up word titles by id and deletes
     * rows.
     */
    private final AdsController repository = AdsController.getInstance(context, null);
    /**
     * Set by session(menuItem, option); the no-argument session() and the recreate tests rely on
     * it.
     */
    private ActivityController<MainActivity> controller;

    private Fragment session(int menuItem, int option) {
        for (String title : new String[]{"apple", "lemon", "grape", "peach", "mango"}) {
            // Each title becomes a favourite, so every session starts with five cards or
            // questions, which the 1/5 progress texts assume.
            repository.getFavoriteState(word(title, 0), true);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        FavoritesFragment page = TestApp.page(controller.get(), 3);
        TestApp.menu(controller.get(), menuItem);
        // An option of 0 leaves the dialog's settings as they are; any other value is the id of
        // the view clicked before confirming.
        if (option != 0) dialog().findViewById(option).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        return session();
    }

    private Fragment session() {
        // The fragment is looked up anew each time because a retry or a recreation replaces it.
        // The lookup returns null once the session has closed.
        return controller.get().getSupportFragmentManager().findFragmentByTag("training");
    }

    private String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private RecyclerView answers(QuizFragment quiz) {
        Fragment card = quiz.getChildFragmentManager().findFragmentByTag("questioncard_fragment");
        RecyclerView list = card.getView().findViewById(R.id.answerList);
        // This is called before the list is returned, and callers then read view holders by
        // adapter position. RecyclerView returns null for positions that have not been laid out.
        TestApp.row(card, 0);
        return list;
    }

    /** Taps the right answer, or a wrong one. */
    private void answer(QuizFragment quiz, boolean right) {
        // The right answer is the title of the word the current question is about, fetched by its
        // id.
        String word = repository.getItem(quiz.getCurrentQuestion().getWordId(), false, false).title;
        RecyclerView list = answers(quiz);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Comparing equals(word) with right taps the first row with the title when right is
            // true, and otherwise the first row without it. If no row matches, nothing is tapped.
            if (((TextView) row.findViewById(R.id.answerText)).getText().toString().equals(word) == right) {
                row.performClick();
                idle();
                return;
            }
        }
    }

    @Test
    public void aQuestionHasFiveDifferentChoicesAndHidesItsAnswer() {
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, 0);
        // Before any answer the progress reads 1/5, for the five favourites.
        assertEquals("1/5", text(quiz, R.id.progressText));
        String word = repository.getItem(quiz.getCurrentQuestion().getWordId(), false, false).title;
        Fragment card = quiz.getChildFragmentManager().findFragmentByTag("questioncard_fragment");
        // The question shows the word's description with the word itself masked. For a word whose
        // description is "about <word>", the text reads about ●●●.
        assertEquals("about ●●●", text(card, R.id.questionText));
        RecyclerView list = answers(quiz);
        HashSet<String> choices = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            choices.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.answerText)).getText().toString());
        }
        // There are only five words, so five distinct choices means every favourite is offered
        // once, the right one among them.
        assertEquals(5, choices.size());
        assertTrue(choices.contains(word));
    }

    @Test
    public void withAutoNextAnswersAreCountedAndTheNextQuestionComes() {
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, R.id.auto_next);
        answer(quiz, true);
        // With auto-next ticked, by the time later(1000) returns the right answer has been counted
        // and question 2 is shown without a further tap.
        later(1000);
        assertEquals("1", text(quiz, R.id.correctCount));
        assertEquals("2/5", text(quiz, R.id.progressText));
        // A wrong tap raises only wrongCount, and auto-next still moves on to 3/5.
        answer(quiz, false);
        later(1000);
        assertEquals("1", text(quiz, R.id.wrongCount));
        assertEquals("3/5", text(quiz, R.id.progressText));
    }

    @Test
    public void aQuestionWhoseWordIsGoneStillComes() {
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, R.id.auto_next);
        // Deletes the word behind the second question, read directly from quiz.questions, before
        // that question is reached. The quiz must still advance to it instead of stopping.
        repository.getWritableDatabase().delete("words", "_id = ?", new String[]{String.valueOf(quiz.questions.get(1).getWordId())});
        answer(quiz, true);
        later(1000);
        assertEquals("2/5", text(quiz, R.id.progressText));
    }

    @Test
    public void withoutAutoNextATapAfterTheAnswerMovesOn() {
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, 0);
        answer(quiz, true);
        later(1000);
        // Without auto-next, waiting leaves the progress at 1/5, because the answered question
        // stays on screen.
        assertEquals("1/5", text(quiz, R.id.progressText));
        // After answering, any row tap moves on; here it is the first row, whatever its text.
        answers(quiz).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("2/5", text(quiz, R.id.progressText));
    }

    @Test
    public void aChoiceIsSpokenInItsLanguage() {
        // The shadow reports only the languages added this way as available, so UK English is
        // added before the quiz creates its speaker.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, 0);
        View row = answers(quiz).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.answerSpeak).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not run the init listener itself, so the test reports SUCCESS by hand
        // before reading what was spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(((TextView) row.findViewById(R.id.answerText)).getText().toString(), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void anEarlyEndShowsTheResultRatedByTheAnsweredQuestions() {
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, R.id.auto_next);
        // Three right answers and one wrong leave the fifth question unanswered.
        for (boolean right : new boolean[]{true, true, true, false}) {
            answer(quiz, right);
            later(1000);
        }
        quiz.getView().findViewById(R.id.close).performClick();
        // Closing asks for confirmation. The positive button ends the quiz early, and the result
        // takes the question card's tag.
        click(DialogInterface.BUTTON_POSITIVE);
        Fragment result = quiz.getChildFragmentManager().findFragmentByTag("questioncard_fragment");
        assertTrue(text(result, R.id.resultText).endsWith("Average"));   // 3 of 4 right
        // 3 right out of 4 answered gives 75%. The unanswered fifth question is left out; counting
        // it would give 60%.
        assertEquals("75%", ((PieChart) result.getView().findViewById(R.id.pieChart)).getCenterText().toString());
        assertEquals(View.VISIBLE, quiz.getView().findViewById(R.id.resultView).getVisibility());
        // With the wrong-only switch on, the list keeps just the one wrongly answered question.
        result.getView().findViewById(R.id.wrongOnlySwitch).performClick();
        RecyclerView list = result.getView().findViewById(R.id.questionList);
        assertEquals(1, list.getAdapter().getItemCount());
        TestApp.row(result, 0).performClick();
        idle();
        // Tapping that question opens its word in a fragment tagged word on the activity's
        // fragment manager.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("word"));
    }

    @Test
    public void allRightIsExcellentAndRetriesKeepTheirQuestions() {
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, R.id.auto_next);
        for (int i = 0; i < 5; i++) {
            // i != 2 answers the third question wrong and the other four right.
            answer(quiz, i != 2);
            later(1000);
        }
        Fragment result = quiz.getChildFragmentManager().findFragmentByTag("questioncard_fragment");
        assertTrue(text(result, R.id.resultText).endsWith("Good"));   // 4 of 5
        later(2000);
        // reviewWrong starts a new quiz holding only the one wrongly answered question, hence 1/1.
        // It is fetched through session() because the fragment differs.
        quiz.getView().findViewById(R.id.reviewWrong).performClick();
        idle();
        QuizFragment review = (QuizFragment) session();
        assertEquals("1/1", text(review, R.id.progressText));
        answer(review, true);
        later(1000);
        result = review.getChildFragmentManager().findFragmentByTag("questioncard_fragment");
        // One right out of one rates Excellent, against Good for 4 out of 5 above.
        assertTrue(text(result, R.id.resultText).endsWith("Excellent"));
        later(2000);
        review.getView().findViewById(R.id.tryAgain).performClick();
        idle();
        // tryAgain repeats the same review with its counters reset, so correctCount reads 0 again.
        assertEquals("0", text(session(), R.id.correctCount));
        session().getView().findViewById(R.id.close).performClick();
        // Ending the retried quiz early leads to its result screen, whose tryOthers button closes
        // the session altogether, so no fragment is tagged training afterwards.
        click(DialogInterface.BUTTON_POSITIVE);
        later(2000);
        session().getView().findViewById(R.id.tryOthers).performClick();
        idle();
        assertNull(session());
    }

    @Test
    public void aQuizIsKeptWhenTheActivityIsRecreated() {
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, 0);
        answer(quiz, true);
        // The answer is given without auto-next, so the quiz is still waiting on the answered
        // question when the activity is recreated.
        controller.recreate();
        idle();
        // Looked up again instead of reusing the reference from before recreation.
        quiz = (QuizFragment) session();
        assertEquals("1", text(quiz, R.id.correctCount));
        View row = answers(quiz).findViewHolderForAdapterPosition(0).itemView;
        // Both the count and the answered question survive; the row is still shown, so the tap
        // that moves on still works.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        idle();
        assertEquals("2/5", text(quiz, R.id.progressText));
    }

    @Test
    public void withAutoNextARecreateBeforeTheNextQuestionStillShowsIt() {
        QuizFragment quiz = (QuizFragment) session(R.id.quiz, R.id.auto_next);
        answer(quiz, true);
        // Recreation happens right after a right answer, before the auto-next delay has run; the
        // next question must still appear after later(1000).
        controller.recreate();
        later(1000);
        quiz = (QuizFragment) session();
        assertEquals("2/5", text(quiz, R.id.progressText));
        answer(quiz, true);
        later(1000);
        // A count of 2 shows that the answer given before recreation was kept and added to.
        assertEquals("2", text(quiz, R.id.correctCount));
    }

    @Test
    public void flashcardsTurnOverAndCountKnownAndUnknownCards() {
        FlashcardFragment cards = (FlashcardFragment) session(R.id.training, 0);
        assertEquals("1/5", text(cards, R.id.progressText));
        Fragment card = cards.getChildFragmentManager().findFragmentByTag("flashcard_fragment");
        String word = text(card, R.id.card_text);
        cards.getView().findViewById(R.id.flipButton).performClick();
        idle();
        assertEquals(View.VISIBLE, cards.getView().findViewById(R.id.backLayout).getVisibility());
        // Flipping shows backLayout, and the card fragment, under the same tag, now shows the
        // description, "about " followed by the word.
        assertEquals("about " + word, text(cards.getChildFragmentManager().findFragmentByTag("flashcard_fragment"), R.id.card_text));
        cards.getView().findViewById(R.id.knownButton).performClick();
        idle();
        assertEquals("1", text(cards, R.id.correctCountText));
        cards.getView().findViewById(R.id.skipButton).performClick();
        idle();
        assertEquals("1", text(cards, R.id.wrongCountText));
        cards.getView().findViewById(R.id.nextButton).performClick();
        idle();
        // Known, skip and next each move one card on: 1/5 plus three moves is 4/5.
        assertEquals("4/5", text(cards, R.id.progressText));
        cards.getView().findViewById(R.id.detailButton).performClick();
        idle();
        // The detail button opens the current card's word in the fragment tagged word.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("word"));
    }

    @Test
    public void theSummaryRetriesOnlyTheUnknownCards() {
        FlashcardFragment cards = (FlashcardFragment) session(R.id.training, 0);
        cards.getView().findViewById(R.id.skipButton).performClick();
        idle();
        cards.getView().findViewById(R.id.knownButton).performClick();
        idle();
        cards.getView().findViewById(R.id.closeButton).performClick();
        // One card is skipped and one known, then the session is closed early and confirmed.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, cards.getView().findViewById(R.id.finishedLayout).getVisibility());
        Fragment summary = cards.getChildFragmentManager().findFragmentByTag("flashcard_fragment");
        // Known and Not known count only the two cards rated, while Cards still reports all 5.
        assertEquals("Known: 1\nNot known: 1\nCards: 5", text(summary, R.id.summary_text));
        later(2000);
        cards.getView().findViewById(R.id.retryWrongButton).performClick();
        idle();
        assertEquals("1/1", text(session(), R.id.progressText));
        // Retrying takes only the one unknown card, hence 1/1, in a new fragment instance rather
        // than resetting the old one.
        assertFalse(session() == cards);
    }

    @Test
    public void aCardSpeaksItsWord() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // With auto_play ticked, the first card is spoken without a tap once speech has started.
        FlashcardFragment cards = (FlashcardFragment) session(R.id.training, R.id.auto_play);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Fragment card = cards.getChildFragmentManager().findFragmentByTag("flashcard_fragment");
        assertEquals(text(card, R.id.card_text), shadowOf(tts).getLastSpokenText());
    }
}
