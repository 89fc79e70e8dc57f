package app.dictionary.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A page of the main screen. The host calls the hooks below to keep the page in step with changes
 * made elsewhere; a page overrides those it shows.
 */
public abstract class BaseFragment extends Fragment {
    protected ActionModeController actionModeController;
    private boolean created;
    private boolean restored;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionModeController) actionModeController = (ActionModeController) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restored = created;
        created = true;
    }

    /** True when this instance was set up before, so its fields still hold that state. */
    public boolean isRestored() {
        return restored;
    }

    /** Keeps the instance, and so its state, when the activity is recreated. */
    public void setRetainState(boolean retain) {
        setRetainInstance(retain);
    }

    public abstract int getPageType();

    /** The title the host shows for the page; null for the app's name. */
    public String getTitle() {
        return null;
    }

    /** Returns false when the page used the back key itself. */
    public boolean onBackPressed() {
        return true;
    }

    /** Passes a change posted to the host on to the hooks that take it. */
    public void receive(ItemSource event) {
    }
}
