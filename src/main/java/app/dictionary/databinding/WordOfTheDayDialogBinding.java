/*
 * Inflates word_of_the_day_dialog with no parent and binds its word, date, category, description,
 * image, loading view and action buttons once. The dialog that uses it reads fields instead of
 * searching the view tree.
 */
package app.dictionary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.R;

/** View binding of layout word_of_the_day_dialog, written in the generated form. */
public final class WordOfTheDayDialogBinding {
    private final LinearLayout rootView;
    public final View bookmarkButton;
    public final View categoryContainer;
    public final TextView categoryView;
    public final View closeButton;
    public final TextView dateView;
    public final TextView descriptionView;
    public final ImageView favoriteButton;
    public final ImageView imageView;
    public final View loadingView;
    public final View shareButton;
    public final View statusButton;
    public final TextView statusLabel;
    public final TextView wordView;

    /**
     * Each view is looked up once here; a field is null where the layout lacks that id.
     */
    private WordOfTheDayDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        bookmarkButton = rootView.findViewById(R.id.bookmarkButton);
        categoryContainer = rootView.findViewById(R.id.categoryContainer);
        categoryView = rootView.findViewById(R.id.categoryView);
        closeButton = rootView.findViewById(R.id.closeButton);
        dateView = rootView.findViewById(R.id.dateView);
        descriptionView = rootView.findViewById(R.id.descriptionView);
        favoriteButton = rootView.findViewById(R.id.favoriteButton);
        imageView = rootView.findViewById(R.id.imageView);
        loadingView = rootView.findViewById(R.id.loadingView);
        shareButton = rootView.findViewById(R.id.shareButton);
        statusButton = rootView.findViewById(R.id.statusButton);
        statusLabel = rootView.findViewById(R.id.statusLabel);
        wordView = rootView.findViewById(R.id.wordView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WordOfTheDayDialogBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ parameters are not applied until it is added to a
        // container, and the cast needs a LinearLayout root.
        return new WordOfTheDayDialogBinding((LinearLayout) inflater.inflate(R.layout.word_of_the_day_dialog, null, false));
    }
}
