/*
 * Holds one tab for the tab order dialog. Identity and display data are fixed, while visibility
 * and position can change. load reads the stored position and whether the page is enabled.
 * setPosition updates the field and stores it immediately. Visibility is changed only in memory,
 * by TabAdapter. TabDragView builds the floating copy of a row while it is dragged.
 */
package tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravolor.mainmodel.helper.AppSettings;
import com.woxthebox.draglistview.DragItem;

import app.resources.R;

/** One tab in the tab order dialog: its page, how it shows, whether it is shown and where. */
public class TabItem {
    public final int pageId;
    public final String title;
    public final int iconRes;
    private final boolean available;
    private boolean visible;
    /**
     * Stays true until load reads the real value.
     */
    private boolean enabled = true;
    /**
     * Holds whatever was last loaded or set. It is 0 before either happens.
     */
    public int position;

    public TabItem(int pageId, String title, int iconRes, boolean available, boolean visible) {
        this.pageId = pageId;
        this.title = title;
        this.iconRes = iconRes;
        this.available = available;
        this.visible = visible;
    }

    public boolean isUnavailable() {
        return !available;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Package-private so only TabAdapter can toggle it. Nothing here saves the change.
     */
    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Reads the stored position and whether the page is on in this build. */
    public void load(Context context) {
        position = AppSettings.getPageOrderId(context, pageId);
        enabled = AppSettings.isPageEnabled(context, pageId);
    }

    public void setPosition(Context context, int position) {
        this.position = position;
        // Written through immediately, so each moved tab is stored as soon as this is called.
        AppSettings.setPageOrderId(context, pageId, position);
    }

    /** The row that follows the finger while a tab is dragged. */
    public static class TabDragView extends DragItem {
        public TabDragView(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            ((TextView) dragView.findViewById(R.id.item_title)).setText(((TextView) clickedView.findViewById(R.id.item_title)).getText());
            ((ImageView) dragView.findViewById(R.id.item_icon)).setImageDrawable(((ImageView) clickedView.findViewById(R.id.item_icon)).getDrawable());
            // INVISIBLE rather than GONE keeps the box's space, so the dragged copy keeps the
            // row's layout.
            dragView.findViewById(R.id.checkBox).setVisibility(View.INVISIBLE);
            dragView.setBackgroundColor(Color.LTGRAY);
        }
    }
}
