/*
 * Wraps an already inflated search_bar view and finds its buttons, icon, label and text field by
 * id once. It only binds and never inflates, so the caller owns the view.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.R;

/** View binding of layout search_bar, written in the generated form. */
public final class SearchBarBinding {
    private final LinearLayout rootView;
    public final Button filterButton;
    public final Button pasteButton;
    public final ImageView searchIcon;
    public final TextView searchIconLabel;
    public final EditText searchView;

    private SearchBarBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.filterButton = rootView.findViewById(R.id.filter_button);
        this.pasteButton = rootView.findViewById(R.id.paste_button);
        this.searchIcon = rootView.findViewById(R.id.search_icon);
        this.searchIconLabel = rootView.findViewById(R.id.search_icon_label);
        this.searchView = rootView.findViewById(R.id.search_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The view must be a non-null LinearLayout; any other type fails the cast.
     */
    public static SearchBarBinding bind(View rootView) {
        return new SearchBarBinding((LinearLayout) rootView);
    }
}
