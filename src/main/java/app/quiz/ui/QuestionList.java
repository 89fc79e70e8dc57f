/*
 * Groups the click interface of the result rows with their view holder; ItemAdapter here holds
 * nothing but the interface.
 */
package app.quiz.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.R;

/** The rows of the quiz result list. */
public class QuestionList {
    public static class ItemAdapter {
        /** Told of the word id of a tapped row. */
        public interface OnItemClickListener {
            void onItemClick(int wordId);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView number;
        public TextView word;
        public TextView category;
        public View categoryLayout;
        public ImageView flag;
        public ImageView status;

        /**
         * The six views are looked up once for each inflated row, so binding can set them directly
         * each time the row is reused.
         */
        public ItemHolder(View view) {
            super(view);
            number = view.findViewById(R.id.result_number);
            word = view.findViewById(R.id.result_word);
            category = view.findViewById(R.id.result_category);
            categoryLayout = view.findViewById(R.id.result_category_row);
            flag = view.findViewById(R.id.result_flag);
            status = view.findViewById(R.id.result_status);
        }
    }
}
