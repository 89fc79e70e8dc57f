/*
 * Shows a fixed layout and menu with its own title and page type, has no data or state of its own,
 * and leaves all menu handling to BaseFragment.
 */
package app.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.dictionary.ui.BaseFragment;

import app.resources.LayoutIds;
import app.resources.MenuResources;
import app.resources.StringIds;

public class PlaceholderFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when isRestored is true, so the retain and options-menu setup are not
        // repeated.
        if(isRestored())return;
        setRetainState(true);
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuResources.menu_placeholder, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_placeholder, container, false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes straight to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        return getString(StringIds.title_placeholder);
    }

    public static void noOp() {}

    @Override
    public int getPageType() {
        // The page type value that identifies this page to shared code.
        return 9;
    }
}
