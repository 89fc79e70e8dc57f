/*
 * Inflates quiz_result and looks up its pie chart, question list, result text and wrong-only
 * switch once, keeping them as fields for the result screen.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;

import app.resources.R;

/** View binding of layout quiz_result, written in the generated form. */
public final class QuizResultBinding {
    private final LinearLayout rootView;
    public final PieChart pieChart;
    public final RecyclerView questionList;
    public final TextView resultText;
    public final CompoundButton wrongOnlySwitch;

    private QuizResultBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.pieChart = rootView.findViewById(R.id.pieChart);
        this.questionList = rootView.findViewById(R.id.questionList);
        this.resultText = rootView.findViewById(R.id.resultText);
        this.wrongOnlySwitch = rootView.findViewById(R.id.wrongOnlySwitch);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false; the root is added to parent by hand
     * when asked.
     */
    public static QuizResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quiz_result, parent, false);
        if (attachToParent) parent.addView(root);
        // The cast requires the layout's root to be a LinearLayout.
        return new QuizResultBinding((LinearLayout) root);
    }
}
