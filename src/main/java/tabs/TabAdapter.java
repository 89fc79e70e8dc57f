/*
 * Binds TabItems to the draggable rows of the tab order dialog, showing each tab's title, icon and
 * visibility box. Ticking a box changes the item in memory and sets visibilityChanged, which the
 * caller can read when the dialog closes. Dragging is configured through the handle id and the
 * long-press flag passed to each ViewHolder.
 */
package tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

import app.resources.R;

/** The tabs of the tab order dialog; a row's check box shows or hides its tab. */
public class TabAdapter extends DragItemAdapter<TabItem, TabAdapter.ViewHolder> {
    /**
     * Set when any row's box is toggled and never cleared here.
     */
    public boolean visibilityChanged;
    public boolean orderChanged;
    private final int layoutId;
    private final int grabHandleId;
    private final boolean dragOnLongPress;
    private final Context context;

    public TabAdapter(List<TabItem> items, int layoutId, int grabHandleId, boolean dragOnLongPress, Context context) {
        // itemList belongs to DragItemAdapter, which reorders it when a row is dragged.
        this.itemList = items;
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TabItem item = itemList.get(position);
        holder.title.setText(item.title);
        holder.icon.setImageResource(item.iconRes);
        // The listener is removed first because holders are recycled. Otherwise setChecked would
        // fire the previous item's listener, changing the wrong tab and setting visibilityChanged.
        holder.visible.setOnCheckedChangeListener(null);
        holder.visible.setChecked(item.isVisible());
        // a tab that can't be had here, or is off in this build, keeps its visibility
        holder.visible.setEnabled(!item.isUnavailable() && item.isEnabled());
        // This captures the item bound now and is replaced on every bind.
        holder.visible.setOnCheckedChangeListener((button, checked) -> {
            item.setVisible(checked);
            visibilityChanged = true;
        });
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        final TextView title;
        final ImageView icon;
        final CheckBox visible;

        ViewHolder(View view) {
            // The handle id and long-press flag decide how the drag library starts a drag from
            // this row.
            super(view, grabHandleId, dragOnLongPress);
            title = view.findViewById(R.id.item_title);
            icon = view.findViewById(R.id.item_icon);
            visible = view.findViewById(R.id.checkBox);
        }
    }
}
