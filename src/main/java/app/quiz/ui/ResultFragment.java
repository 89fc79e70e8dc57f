/*
 * Summarises a finished quiz from the QuestionItem list passed in the arguments. drawPieChart
 * counts answered and correct items to pick a rating message and draw a correct-versus-wrong pie
 * with the score percentage. setupList lists every item through ResultAdapter with a status icon.
 * The wrongOnlySwitch rebuilds that list through applyFilter, and a row tap forwards the word id
 * to the activity via openQuestion. onCreate must read the arguments before onCreateView draws,
 * and onCreateView also stops the parent QuizFragment's speech.
 */
package app.quiz.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.training.QuestionItem;
import com.bravolor.mainmodel.helper.training.QuizFragment;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import app.dictionary.ui.ActionModeController;
import app.dictionary.ui.IntentKeys;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;


import app.resources.AttrIds;
import app.resources.DrawableIds;

import app.databinding.QuizResultBinding;

import app.flags.DrawableLoader;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

public class ResultFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled only from the "question_items" argument; drawPieChart returns early when it is null.
     */
    ArrayList<QuestionItem> questions;
    int currentIndex;
    AdsController repository;
    QuizResultBinding binding;
    ResultAdapter adapter;


    public static ResultFragment newInstance(ArrayList<QuestionItem> questions, int pozIndex) {

        ResultFragment myFragment = new ResultFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("question_items", questions);
        args.putInt("current_index", pozIndex);
        myFragment.setArguments(args);

        return myFragment;
    }

    private void drawPieChart() {
        if (questions == null)
            return;

        ArrayList<PieEntry> entries = new ArrayList<>();


        int correctAnswers = 0;
        int answered = 0;

        // The two counters are independent: answered counts isAnswered items and correctAnswers
        // counts isCorrect items.
        for (QuestionItem item : questions) {
            if (item.isAnswered())
                answered++;
            if (item.isCorrect() == true)
                correctAnswers++;
        }

        // E.g. 8 answered with 7 correct gives 0.875. With nothing answered, 0 / 0f is NaN, every
        // comparison below fails, and the poor message is shown before the chart is hidden.
        float percent = correctAnswers / (float) answered;
        String msg;
        // Bands: from 0.96 excellent, from 0.86 very good, from 0.76 good, from 0.46 average,
        // otherwise poor. So 0.875 reads very good.
        if (percent >= 0.96f)
            msg = getString(StringIds.resultTitle) + "<br>" + getString(StringIds.resultExcellent);
        else if (percent >= 0.86f)
            msg = getString(StringIds.resultTitle) + "<br>" + getString(StringIds.resultVeryGood);
        else if (percent >= 0.76f)
            msg = getString(StringIds.resultTitle) + "<br>" + getString(StringIds.resultGood);
        else if (percent >= 0.46)
            msg = getString(StringIds.resultTitle) + "<br>" + getString(StringIds.resultAverage);
        else
            msg = getString(StringIds.resultTitle) + "<br>" + getString(StringIds.resultPoor);

        binding.resultText.setText(Html.fromHtml(msg));

        if (answered == 0) {
            binding.pieChart.setVisibility(View.GONE);
            return;
        }

        // Up to two decimals: 0.875 shows "87.5%", and 2 of 3 shows "66.67%".
        DecimalFormat df = new DecimalFormat("#.##");
        String decimalPercent = df.format(percent * 100);
        binding.pieChart.setCenterText(Html.fromHtml(decimalPercent + "%"));

        // Entry order sets colour order: correct first, then wrong (answered minus correct).
        entries.add(new PieEntry(correctAnswers, getString(StringIds.correctLabel), 0));
        entries.add(new PieEntry((answered - correctAnswers), getString(StringIds.wrongLabel), 1));


        PieDataSet set = new PieDataSet(entries, "");
        set.setDrawIcons(false);
        set.setSliceSpace(3f);
        set.setIconsOffset(new MPPointF(0f, 40f));
        set.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getContext(), ColorIds.correctAnswer));
        colors.add(ContextCompat.getColor(getContext(), ColorIds.wrongAnswer));
        colors.add(Helper.getAttrColor(getContext(), AttrIds.chartColor));

        set.setColors(colors);

        PieData data = new PieData(set);
        // Slice values are drawn as whole counts.
        data.setValueFormatter(new DefaultValueFormatter(0));
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.WHITE);

        binding.pieChart.setDrawEntryLabels(false);
        binding.pieChart.setCenterTextSize(16f);
        binding.pieChart.setData(data);
        binding.pieChart.getDescription().setEnabled(false);
        binding.pieChart.invalidate();

        binding.pieChart.animateXY(2000, 2000);
    }

    private void setupList() {
        adapter = new ResultAdapter(getContext(), questions);

        // The callback receives the word id that onRowClick passes, not the row position.
        adapter.setOnItemClick(position -> openQuestion(position));

        binding.questionList.setAdapter(adapter);
    }

    private void onFilterChanged(CompoundButton buttonView, boolean isChecked) {


        applyFilter(isChecked);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            questions = getArguments().getParcelableArrayList("question_items");
            currentIndex = getArguments().getInt("current_index");
        }

        repository = AdsController.getInstance(getContext(), null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = QuizResultBinding.inflate(inflater, container, false);
        inflater.inflate(LayoutIds.quizResult, null);

        binding.questionList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        binding.questionList.setLayoutManager(llm);
        // Toggling rebuilds the adapter's list, so it relies on setupList having run.
        binding.wrongOnlySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFilterChanged(buttonView, isChecked));


        // The parent, when present, must be a QuizFragment for this cast.
        if(getParentFragment()!=null)
            ((QuizFragment)getParentFragment()).stopSpeech();

        // drawPieChart needs binding inflated first, and setupList creates the adapter that
        // applyFilter later replaces items in.
        drawPieChart();
        setupList();

        return binding.getRoot();
    }


    /**
     * Despite its name, the argument is the word id from onRowClick. The activity must implement
     * ActionModeController.
     */
    private void openQuestion(int postion) {
        if (getActivity() != null) {
            ((ActionModeController) getActivity()).openItem(postion, 0);
        }
    }

    /**
     * Wrong-only keeps answered, incorrect items and drops unanswered ones; switching off restores
     * all items. Row numbers restart from 1 because they come from the adapter position.
     */
    private void applyFilter(boolean showWrongOnly) {

        List<QuestionItem> filteredList = new ArrayList<>();

        for (QuestionItem item : new ArrayList<>(questions)) {
            if (showWrongOnly) {
                if (item.isAnswered()) {
                    if (!item.isCorrect())
                        filteredList.add(item);
                }
            } else
                filteredList.add(item);
        }

        adapter.setItems(filteredList);
    }

    public void onClick(View v) {

    }

    /**
     * Keeps its own copy of the items. Settings and colours are read once in the constructor, and
     * each bind looks up the word by id.
     */
    static class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<QuestionItem> items = new ArrayList<>();
        private final boolean showAnswerText;
        private final boolean showImage;
        private final AdsController repository;
        private final Context context;
        private final int correctColor;
        private final int wrongColor;
        QuestionList.ItemAdapter.OnItemClickListener listener;

        /**
         * Forwards the word's id, not the row index.
         */
        private void onRowClick(IntentKeys k, View v) {
            if (listener != null)
                listener.onItemClick(k.id);
        }


        public void setOnItemClick(QuestionList.ItemAdapter.OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ResultAdapter(Context context, List<QuestionItem> items) {
            this.context = context;
            this.items.addAll(items);

            repository = AdsController.getInstance(context, null);
            // Category mode shows each word's category; two-language support shows a flag for each
            // word's language.
            showAnswerText = AppSettings.isCategoryModeEnabled(context);
            showImage = AppSettings.isTwoLanguageSupported(context);
            correctColor = ContextCompat.getColor(context, ColorIds.correctAnswer);
            wrongColor = ContextCompat.getColor(context, ColorIds.wrongAnswer);

        }

        public void setItems(List<QuestionItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            QuestionList.ItemHolder item = (QuestionList.ItemHolder) viewHolder;
            QuestionItem qa = items.get(i);
            // The word is fetched on every bind; its title and category fill the row.
            IntentKeys k = repository.getItem(qa.getWordId(), false, false);

            item.number.setText("" + (i + 1));
            item.word.setText(k.title);
            if (showAnswerText && k.category != null) {
                item.category.setText(k.category.title);

                item.categoryLayout.setVisibility(View.VISIBLE);
            } else {
                item.categoryLayout.setVisibility(View.GONE);
            }

            if (showImage) {
                Drawable d;
                if (k.language == 0)
                    d = DrawableLoader.load(context, AppSettings.getFirstLanguageCountryCode(context));
                else
                    d = DrawableLoader.load(context, AppSettings.getSecondLanguageCountryCode(context));

                item.flag.setImageDrawable(d);
                item.flag.setVisibility(View.VISIBLE);
            } else {
                item.flag.setVisibility(View.GONE);
            }

            // Answered items show a correct or wrong icon tinted with the matching colour.
            // Unanswered items show a grey unanswered icon.
            if (qa.isAnswered()) {
                item.status.setImageResource(qa.isCorrect() ? DrawableIds.iconCorrect : DrawableIds.iconWrong);
                item.status.setImageTintList(ColorStateList.valueOf(qa.isCorrect() ? correctColor : wrongColor));
            } else {
                item.status.setImageResource(DrawableIds.iconUnanswered);
                item.status.setImageTintList(ColorStateList.valueOf(Color.GRAY));
            }


            // The lambda captures this bind's word, so a recycled row reports the word it
            // currently shows.
            item.itemView.setOnClickListener(view -> onRowClick(k, view));

        }


        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.quizResultItem, parent, false);
            // Rows reuse QuestionList.ItemHolder, so quizResultItem must provide the views that
            // holder looks up.
            return new QuestionList.ItemHolder(v);
        }
    }

}
