/*
 * Inflates page_search and looks each view up by id once, so the page reads its views as fields.
 * The nested search_bar gets its own SearchBarBinding. inflate never lets the inflater attach,
 * which keeps the returned root the layout's own LinearLayout, and adds it to the parent only when
 * asked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.R;

/** View binding of layout page_search, written in the generated form. */
public final class PageSearchBinding {
    private final LinearLayout rootView;
    public final View addNewWordButton;
    public final View addWordPanel;
    public final View clearButton;
    public final View extraAction;
    public final View footer;
    public final View recentSearchHeader;
    public final View recentSearchLabel;
    public final CompoundButton recentSearchToggle;
    public final RecyclerView recyclerView;
    public final SearchBarBinding searchBar;
    public final View statusAction;
    public final View statusPanel;
    public final TextView statusText;
    public final ViewGroup symbolsContainer;

    /**
     * findViewById returns null for an id the layout lacks, so a field stays null if its view is
     * missing.
     */
    private PageSearchBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.addNewWordButton = rootView.findViewById(R.id.add_new_word_button);
        this.addWordPanel = rootView.findViewById(R.id.add_word_panel);
        this.clearButton = rootView.findViewById(R.id.clear_button);
        this.extraAction = rootView.findViewById(R.id.extra_action);
        this.footer = rootView.findViewById(R.id.footer);
        this.recentSearchHeader = rootView.findViewById(R.id.recent_search_header);
        this.recentSearchLabel = rootView.findViewById(R.id.recent_search_label);
        this.recentSearchToggle = rootView.findViewById(R.id.recent_search_toggle);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        // bind casts the found view to LinearLayout, so the search_bar view must exist and have
        // that root type.
        this.searchBar = SearchBarBinding.bind(rootView.findViewById(R.id.search_bar));
        this.statusAction = rootView.findViewById(R.id.status_action);
        this.statusPanel = rootView.findViewById(R.id.status_panel);
        this.statusText = rootView.findViewById(R.id.status_text);
        this.symbolsContainer = rootView.findViewById(R.id.symbols_container);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PageSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which is why the next line attaches it by hand.
        View root = inflater.inflate(R.layout.page_search, parent, false);
        if (attachToParent) parent.addView(root);
        return new PageSearchBinding((LinearLayout) root);
    }
}
