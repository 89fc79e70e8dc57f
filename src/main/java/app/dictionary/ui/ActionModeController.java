/*
 * The contract a host activity implements so pages can broadcast changes, open words, drive the
 * action mode, title and search panel, and place training screens. BaseFragment picks it up in
 * onAttach when the context implements it.
 */
package app.dictionary.ui;

/** What the pages ask of the activity that hosts them. */
public interface ActionModeController {
    /** Tells every page of a change, so each keeps its list in step. */
    void postEvent(ItemSource event);

    /** Shows the word and records the visit; source is the page type it was opened from. */
    void openItem(int itemId, int source);

    /** A page's action mode started (true) or ended (false); refreshActionModeState applies it. */
    void setActionModeActive(boolean active);

    void refreshActionModeState();

    void setTitle(CharSequence title);

    void setTitle(int titleId);

    /** The search panel: while it is open the tabs make room for the results. */
    boolean isPanelOpen();

    void setPanelOpen(Object origin, boolean open);

    /** The container the training screens go in, over the pages, and their tag. */
    android.view.View getFragmentContainer();

    String getFragmentTag();

    /** A flashcard or quiz session came to its end. */
    void onTrainingFinished();
}
