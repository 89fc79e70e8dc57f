/*
 * Shows one multiple-choice quiz question. onCreate loads the word for the id argument and four
 * distractors. onCreateView hides the answer word inside the word's description, inserts the
 * correct answer among the distractors at a random row, and binds the rows to a RecyclerView
 * through AnswerAdapter. The adapter reaches the fragment only through AnswerListener, which reads
 * the shared answered flag and sends taps to onAnswer and speak requests to speakWord. The first
 * tap marks the card answered and reports the result to the parent QuizFragment; a later tap asks
 * the parent for the next question when auto-advance is off.
 */
package app.quiz.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.training.QuizFragment;

import app.dictionary.ui.IntentKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class QuestionFragment extends Fragment implements View.OnClickListener {

    private int questionId;
    /**
     * Stays null when the repository returns no item for questionId; onCreateView then hides the
     * question text and sets no adapter.
     */
    private IntentKeys question;
    private List<IntentKeys> choices;

    TextView questionText;
    RecyclerView choiceList;

    private AdsController repository;
    private List<AnswerItem> answerItems;
    /**
     * Read live by AnswerListener.isAnswered, set by onAnswer, and carried across recreation
     * through onSaveInstanceState.
     */
    private boolean answered = false;


    /**
     * Only "id" goes into the arguments; "answered" comes back from the saved state.
     */
    public static QuestionFragment newInstance(int id) {

        QuestionFragment myFragment = new QuestionFragment();

        Bundle args = new Bundle();
        args.putInt("id", id);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Rows come out of onCreateViewHolder INVISIBLE. They become visible when their slide-in
     * starts or, on an answered card, straight away.
     */
    static class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        List<AnswerItem> items;
        AnswerListener listener;
        Context context;
        String[] labels;

        public AnswerAdapter(List<AnswerItem> items, Context context, AnswerListener listener) {
            this.items = items;
            this.context = context;
            // Indexed by row position in onBindViewHolder, so it needs at least as many labels as
            // there are rows (five with four distractors).
            this.labels = AppSettings.getAlphaList(context);
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            final AnswerItem item = items.get(i);
            final AnswerViewHolder holder = (AnswerViewHolder) viewHolder;
            holder.setHtml(Html.fromHtml(item.text));

            holder.numberLabel.setText(labels[i]);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captured before onChoose because onChoose runs onAnswer, which sets answered
                    // to true. Only the first tap therefore triggers the full refresh below, which
                    // rebinds every row in answered mode with result colours and no slide-in.
                    final boolean wasAnswered = listener.isAnswered();
                    if (listener != null) listener.onChoose(holder.getAdapterPosition());
                    // On rebind this flag paints the tapped row red unless it is the highlighted
                    // correct row, which goes green instead.
                    item.selected = true;
                    if (!wasAnswered)
                        AnswerAdapter.this.notifyDataSetChanged();
                }
            });

            // The speak mark shows only when the parent-side check for text-to-speech in the
            // question's language passes.
            holder.mark.setVisibility(
                    listener != null && listener.canShowHints() ? View.VISIBLE : View.GONE);

            holder.mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onInfo(holder.getAdapterPosition());
                }
            });


            if (!listener.isAnswered()) {

                // Each row slides in from 500 px to the right. The delay i * 100 + 100 staggers
                // the rows: row 0 starts at 100 ms and row 4 at 500 ms, each moving for 200 ms.
                ObjectAnimator anim = ObjectAnimator.ofFloat(holder.itemView, "translationX", 500, 0);
                anim.setStartDelay(i * 100 + 100);
                anim.setDuration(200);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.itemView.setVisibility(View.VISIBLE);
                    }
                });
                anim.start();
            } else {
                // a card restored after an answer has no slide-in to show its rows
                holder.itemView.setVisibility(View.VISIBLE);

                if (item.highlighted) {

                    holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_light));

                    // Alpha runs 0.5 to 1.0 after a 50 ms offset and repeats twice in reverse,
                    // giving three passes (up, down, up) that end fully opaque.
                    Animation anim = new AlphaAnimation(0.5f, 1.0f);
                    anim.setDuration(50); //You can manage the blinking time with this parameter
                    anim.setStartOffset(50);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(2);

                    holder.itemView.startAnimation(anim);
                } else {
                    // Only a tapped wrong row is coloured; untapped distractors keep their
                    // background.
                    if (item.selected) {


                        holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_light));
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(LayoutIds.quizAnswerItem, parent, false);
            v.setVisibility(View.INVISIBLE);
            return new AnswerViewHolder(v);
        }

    }

    /**
     * text is HTML, shown through Html.fromHtml and passed unchanged to speak. highlighted is true
     * only for the correct answer that onCreateView inserts. selected is set when a row is tapped.
     */
    static class AnswerItem {

        public AnswerItem(int id, String text) {
            this.id = id;
            this.text = text;
            this.highlighted = false;
            this.selected = false;
        }

        public AnswerItem(int id, String text, boolean highlighted) {
            this.id = id;
            this.text = text;
            this.highlighted = highlighted;
            this.selected = false;
        }

        int id;
        String text;
        boolean highlighted;
        boolean selected;
    }

    private static class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView numberLabel;
        private TextView textLabel;
        public View mark;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            this.numberLabel = itemView.findViewById(ViewIds.answerNumber);
            this.textLabel = itemView.findViewById(ViewIds.answerText);
            // The speak control; its taps go to AnswerListener.onInfo.
            this.mark = itemView.findViewById(ViewIds.answerSpeak);
        }

        public void setHtml(Spanned fromHtml) {
            this.textLabel.setText(fromHtml);
        }
    }

    /**
     * Bridge from the static adapter back to the fragment's state and actions.
     */
    interface AnswerListener {
        void onChoose(int pos);

        boolean isAnswered();

        boolean canShowHints();

        void onInfo(int pos);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // newInstance never puts "answered", so here it reads as false. A saved state below
        // overrides it.
        if (getArguments() != null) {
            questionId = getArguments().getInt("id");
            answered = getArguments().getBoolean("answered");
        }
        if (savedInstanceState != null) {
            answered = savedInstanceState.getBoolean("answered");
        }

        repository = AdsController.getInstance(getContext(), null);

        question = repository.getItem(questionId, false, false);

        // With one language, or no word for the id, -1 is passed. Otherwise the distractors are
        // asked for in the question's language.
        int secondLanguageIndex = -1;
        if (AppSettings.isTwoLanguageSupported(getContext()) && question != null) {
            secondLanguageIndex = question.language;
        }

        // Four distractors, never the answer, so there are five rows once the correct answer is
        // inserted.
        choices = repository.getRandomItems(4, secondLanguageIndex, question);
        // The description must be loaded here because onCreateView builds the question text from
        // it.
        if (question != null)
            question.description = question.loadDescription(getContext());

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        // Both layouts must contain the questionText and answerList views looked up below.
        if (AppSettings.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT)
            v = inflater.inflate(LayoutIds.quizQuestionPortrait, null);
        else
            v = inflater.inflate(LayoutIds.quizQuestionLandscape, null);

        questionText = v.findViewById(ViewIds.questionText);
        choiceList = v.findViewById(ViewIds.answerList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        choiceList.setLayoutManager(layoutManager);
        if (question != null) {
            String qText = "";
            // In category mode the text starts with the italic category title and two line breaks,
            // e.g. "<i>Animals</i><br><br>" followed by the description.
            if (AppSettings.isCategoryModeEnabled(getContext())) {
                if (question.category != null)
                    qText += ("<i>" + question.category.title) + "</i><br><br>";
            }
            final String questionsInHtml = qText + question.description;
            String finalQuestion = questionsInHtml;


            // Hide every occurrence of the answer word in the question text
            try {

                // Any exception in this masking block is swallowed, and finalQuestion keeps
                // whatever replacements it already received.
                int signIndex = questionsInHtml.indexOf("\u0301");

                    // Tabs, newlines, <br>, U+2003 and double spaces all become single spaces
                    // before splitting on spaces. "a href" and "font color" are joined with
                    // underscores first so a tag and its attribute stay in one token; the loop
                    // undoes this before parsing each token.
                    String[] html = questionsInHtml.replace("\t", " ").replace("\n\r", " ").replace("\n", " ").replace("<br>", " ").replace("\u2003", " ").replace("a href", "a_href").replace("font color", "font_color").replace("  ", " ").split(" ");

                    List<String> lista = new ArrayList<>();


                    for (String text : html) {

                        text = text.replace("a_href", "a href").replace("font_color", "font color");

                        // Each token is HTML-stripped and cleared of U+0301, then compared with
                        // the title case-insensitively under Locale.ENGLISH. For example, title
                        // "cat" and token "<b>Cat</b>" give "Cat", which matches, so the raw token
                        // is kept.
                        String txt = Html.fromHtml(text).toString().replace("\u0301", "");

                        if (txt.toLowerCase(Locale.ENGLISH).equals(question.title.toLowerCase(Locale.ENGLISH)))
                            lista.add(text);
                    }

                    // Each matched raw token is replaced at every occurrence in finalQuestion,
                    // which still holds the original markup.
                    for (String cuvantGresit : lista) {
                        finalQuestion = finalQuestion.replace(cuvantGresit, "<font color='red'>●●●</font>");
                    }

                    // Deletes each bracketed segment non-greedily, so "a [x] b [y]" becomes "a  b
                    // " and the text between the brackets survives.
                    finalQuestion = finalQuestion.replaceAll("\\[.*?\\]", "");

            } catch (Exception ex) {

            }

            // A plain, case-sensitive substring pass for titles of five or more characters. It
            // catches the title when it is glued to punctuation, e.g. the token "house," that the
            // token pass misses; a title like "cat" is masked only by the token pass.
            if (question.title.length() > 4)
                finalQuestion = finalQuestion.replace(question.title, "<font color='red'>●●●</font>");


            questionText.setText(Html.fromHtml(finalQuestion));

            answerItems = new ArrayList<>();
            if (choices != null && choices.size() > 0) {
                for (IntentKeys q : choices) {
                    answerItems.add(new AnswerItem(q.id, q.title));
                }
            }

            // Insert the correct answer at a random position
            int min = 0;
            // With four distractors, max is 4 and nextInt(5) yields 0 to 4, so the correct answer
            // can land at any of the five rows, including the last. With no distractors it yields
            // 0 and becomes the only row.
            int max = answerItems.size();
            Random r = new Random();
            int rndAnswerPos = r.nextInt(max - min + 1) + min;

            // Espresso runs pin the correct answer to index 3.
            if (AppSettings.isEspressoTest())
                rndAnswerPos = 3;

            answerItems.add(rndAnswerPos, new AnswerItem(question.id, question.title, true));

            final AnswerAdapter answerAdapter = new AnswerAdapter(answerItems, getContext(), new AnswerListener() {
                @Override
                public void onChoose(int pos) {
                    onAnswer(pos);
                }

                @Override
                public boolean isAnswered() {
                    return answered;
                }

                @Override
                public boolean canShowHints() {
                    // Requires text-to-speech overall and the question's language to be 0 with
                    // first-language support or 1 with second-language support. Any other language
                    // value hides the mark.
                    return getActivity() != null && AppSettings.isTtsSupported(getActivity()) &&
                            (question.language == 0 && AppSettings.isTtsFirstLangSupported(getActivity()) ||
                                    question.language == 1 && AppSettings.isTtsSecondLangSupported(getActivity()));
                }

                @Override
                public void onInfo(int pos) {
                    speakWord(pos);
                }

            });

            choiceList.setAdapter(answerAdapter);
        } else {
            questionText.setVisibility(View.GONE);
        }

        return v;
    }

    private void speakWord(int pos) {
        // Out-of-range positions and a missing parent fragment do nothing. The row text is spoken
        // in question.language, even for a distractor.
        if (answerItems != null && answerItems.size() > 0 && pos > -1 && pos < answerItems.size()) {
            if(getParentFragment()==null)
                return;
            QuizFragment listener = (QuizFragment) getParentFragment();
            listener.speak(answerItems.get(pos).text, question.language);
        }
    }

    private void onAnswer(int index) {
        final QuizFragment listener = getParentFragment() != null ? (QuizFragment) getParentFragment() : null;
        // A repeat tap only advances, and only when the parent does not advance on its own.
        if (answered) {

            if (listener != null && !listener.isAutoNext())
                listener.nextQuestion();

            return;
        }
        answered = true;
        // Reports the tapped row's highlighted flag, which is true only for the correct answer.
        if (answerItems != null && answerItems.size() > 0 && index > -1 && index < answerItems.size()) {
            if(getParentFragment()!=null)
                listener.onAnswered(answerItems.get(index).highlighted);
        }


        if (listener != null) {
            // The continue hint is shown at most once, since markQuizHintShown records it in
            // settings.
            if (!listener.isAutoNext() && !AppSettings.isQuizHintShown(getContext())) {
                Toast.makeText(getContext(), getString(StringIds.quizContinueHint), Toast.LENGTH_LONG).show();
                AppSettings.markQuizHintShown(getContext());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only answered carries over. onCreate fetches the distractors and the answer position
        // again, and the AnswerItem flags start fresh.
        outState.putBoolean("answered", answered);
    }

    @Override
    public void onClick(View v) {
    }
}
