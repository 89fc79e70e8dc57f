/*
 * Binds a mixed list of IntentKeys into a RecyclerView, with one of three row layouts chosen by
 * each item's viewType: section headers, detail rows with a date and a delete control, and word
 * rows for every other type. Taps, long presses and check-area taps go to a Listener. Deleting and
 * toggling a favorite first pass through a confirmation dialog handled by DeleteClickListener,
 * DeleteConfirmListener and ToggleClickListener, which reach back into this adapter's
 * package-private fields. Selection is a SparseBooleanArray keyed by item id. While it is
 * non-empty, rows bind in selection mode, and toggling updates the visible row directly without a
 * rebind.
 */
package app.dictionary.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.flags.DrawableLoader;
import app.dictionary.util.HighlightSpan;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.Helper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * listener, context and items are package-private because the dialog listeners in this package
	 * read them directly, and DeleteConfirmListener removes entries from items.
	 */
	final Listener listener;
	final Context context;
	final List<IntentKeys> items;
	/**
	 * Maps each selected item id to true. Entries are deleted rather than set to false, so size()
	 * is the selected count and a non-empty array means selection mode.
	 */
	private SparseBooleanArray selected;
	private String query;
	
	public ItemAdapter(Context context, Listener listener, List<IntentKeys> items) {
		this.context = context;
		this.listener = listener;
		this.items = items;
		this.selected = new SparseBooleanArray();
	}
	
	public int getSelectedCount() {
		return selected.size();
	}
	
	/**
	 * Returns the live array itself. clearSelection swaps in a new one, so a reference kept from
	 * before that call stops tracking the selection.
	 */
	public SparseBooleanArray getSelectedItems() {
		return selected;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final IntentKeys item = items.get(position);
		// queryPlain is the full text a section title shows. footer and badge stay empty unless
		// the section branch fills them.
		String footer = "", queryPlain = "", badge = "";
		
		// The view type picks both the branch and the holder cast, matching the holder that
		// onCreateViewHolder built for the same type.
		if (getItemViewType(position) == IntentKeys.TYPE_SECTION) {
			SectionViewHolder vh = (SectionViewHolder) holder;
			NavigationTarget section = (NavigationTarget) item;
			String header;
			
			footer = "  (" + section.itemCount + ")  ";
			if (section.isNew) {
				badge = " NEW ";
			} else if (section.isUpdated) {
				badge = " UPDATED ";
			}
			
			// the part after the separator is the title, the part before it is the group
			int pos = section.title.indexOf("\u203a");
			
			// Example: the title "Grammar › Verbs" shows "Grammar" on the group line and "Verbs"
			// as the header. With no separator, the whole title is the header and the group line
			// is hidden.
			if (pos > -1) {
				header = section.title.substring(pos + 1).trim();
				
				queryPlain = header + footer + badge;
				
				vh.sectionView.setVisibility(View.VISIBLE);
				vh.sectionView.setText(section.title.substring(0, pos).trim());
			} else {
				header = section.title;
				
				queryPlain = header + footer + badge;
				vh.sectionView.setVisibility(View.GONE);
			}
			
			try {
				SpannableStringBuilder wordToSpan = new SpannableStringBuilder(queryPlain);
				// Example: header "Verbs" with 12 items gives a footer "  (12)  " of 8 chars, so
				// the grey 0.8-size spans cover offsets 5 to 13. A " NEW " badge would then cover
				// 13 to 18.
				wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#949494")), header.length(), header.length() + footer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				wordToSpan.setSpan(new RelativeSizeSpan(.8F), header.length(), header.length() + footer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				Object style = null;
				
				if (!badge.isEmpty()) {
					// The badge colour is red for new and yellow for updated. The HighlightSpan is
					// given the badge's start and end offsets but is set over the whole text
					// below, while the bold, half-size and white spans cover only the badge.
					style = section.isNew ? new HighlightSpan(vh.titleView, queryPlain.length() - badge.length(), queryPlain.length(), 0xffff0000) : new HighlightSpan(vh.titleView, queryPlain.length() - badge.length(), queryPlain.length(), Color.parseColor("#ffd34d"));
					wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), header.length() + footer.length(), queryPlain.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wordToSpan.setSpan(new RelativeSizeSpan(.5F), header.length() + footer.length(), queryPlain.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wordToSpan.setSpan(new ForegroundColorSpan(Color.WHITE), header.length() + footer.length(), queryPlain.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				// style is non-null only when a badge exists.
				if (style != null) {
					wordToSpan.setSpan(style, 0, wordToSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				vh.titleView.setText(wordToSpan);
			} catch (Exception e) {
				e.printStackTrace();
				FirebaseCrashlytics.getInstance().recordException(e);
				try {
					
					SpannableStringBuilder wordToSpan = new SpannableStringBuilder(section.title + footer);
					wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, section.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#949494")), section.title.length(), section.title.length() + footer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wordToSpan.setSpan(new RelativeSizeSpan(.8F), section.title.length(), section.title.length() + footer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					vh.titleView.setText(wordToSpan);
				} catch (Exception ee) {
					FirebaseCrashlytics.getInstance().recordException(ee);
					vh.titleView.setText(section.title + footer);
				}
			}
			
			// A section's own icon takes priority, then the special icon, then the default one.
			if (section.hasIcon) {
				vh.iconView.setImageResource(NavigationTarget.getIconResource(section.id, true, context));
			} else if (section.isSpecial) {
				vh.iconView.setImageResource(DrawableIds.ic_section_special);
			} else {
				vh.iconView.setImageResource(DrawableIds.ic_section);
			}
			
			vh.itemView.setClickable(true);
			// The position is read at click time rather than captured at bind, so it stays right
			// after rows above are removed without a rebind.
			vh.itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onItemOpen(vh.getAdapterPosition());
				}
			});
		} else if (getItemViewType(position) == IntentKeys.TYPE_DETAIL) {
			final DetailItem detail = (DetailItem) item;
			final DetailViewHolder detailHolder = (DetailViewHolder) holder;
			
			// Each visibility is set both ways because holders are recycled and would otherwise
			// keep the previous row's icons.
			if (detail.flagged) {
				detailHolder.flagIcon.setVisibility(View.VISIBLE);
			} else {
				detailHolder.flagIcon.setVisibility(View.GONE);
			}
			
			if (detail.highlighted) {
				detailHolder.lockIcon.setVisibility(View.VISIBLE);
			} else {
				detailHolder.lockIcon.setVisibility(View.GONE);
			}
			
			if (detail.locked) {
				detailHolder.pinIcon.setVisibility(View.VISIBLE);
			} else {
				detailHolder.pinIcon.setVisibility(View.GONE);
			}
			
			// The category row appears only when category mode is on and the item has a category.
			if (AppSettings.isCategoryModeEnabled(context) && detail.category != null) {
				detailHolder.extraRow.setVisibility(View.VISIBLE);
				detailHolder.extraText.setText(detail.category.title);
			} else {
				detailHolder.extraRow.setVisibility(View.GONE);
			}
			
			// Numbers are 1-based adapter positions, which is why a removal has to rebind the rows
			// after it.
			detailHolder.positionView.setText(position + 1 + "");
			detailHolder.titleView.setText(Helper.formatTitle(detail.title));
			detailHolder.countView.setText(detail.count + "");
			
			// timestamp holds seconds, and Date needs milliseconds.
			long times = detail.timestamp * 1000L;
			
			long selectedEndDate = System.currentTimeMillis();
			
			Date date = new Date(times);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			
			Date curDate = new Date(selectedEndDate);
			Calendar curDateCal = Calendar.getInstance();
			curDateCal.setTime(curDate);
			
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			int cyear = curDateCal.get(Calendar.YEAR);
			int cmonth = curDateCal.get(Calendar.MONTH);
			int cday = curDateCal.get(Calendar.DAY_OF_MONTH);
			
			SimpleDateFormat fmt;
			
			// Same calendar day shows the time in the 24- or 12-hour setting. Any other day in the
			// same year shows day and month name. Older dates add the year.
			if (year == cyear) {
				if (cmonth == month) {
					if (cday == day) {
						fmt = new SimpleDateFormat(AppSettings.is24HourFormat(context) ? "HH:mm" : "hh:mm a");
					} else {
						fmt = new SimpleDateFormat("dd MMMM");
					}
				} else {
					fmt = new SimpleDateFormat("dd MMMM");
				}
			} else {
				fmt = new SimpleDateFormat("MMMM dd, yyyy");
			}
			
			// Lowercasing applies to month names and the am/pm marker too.
			detailHolder.dateView.setText(fmt.format(calendar.getTime()).toLowerCase());
			
			// Language 0 takes the first language's flag; any other value takes the second.
			detailHolder.statusIcon.setVisibility(AppSettings.isTwoLanguageSupported(context) ? View.VISIBLE : View.GONE);
			
			if (AppSettings.isTwoLanguageSupported(context)) {
				detailHolder.statusIcon.setImageDrawable(item.language == 0 ? DrawableLoader.load(context, AppSettings.getFirstLanguageCountryCode(context)) : DrawableLoader.load(context, AppSettings.getSecondLanguageCountryCode(context)));
			}
			
			// toggleRow is the delete control. The holder is passed so the position can be read
			// when the dialog is confirmed.
			DeleteClickListener toggleclicklistener = new DeleteClickListener(this, detail, item, detailHolder);
			detailHolder.toggleRow.setOnClickListener(toggleclicklistener);
			
			// In selection mode every detail row shows its check area, ticked if its id is
			// selected. jumpDrawablesToCurrentState shows the checkbox's final state at once
			// instead of animating a recycled view's change.
			if (selected.size() > 0) {
				boolean isSelected = selected.get(detail.id);
				detailHolder.checkArea.setVisibility(View.VISIBLE);
				detailHolder.checkBox.setChecked(isSelected);
				detailHolder.checkBox.jumpDrawablesToCurrentState();
				detailHolder.highlightView.setBackgroundColor(isSelected ? 0x14000000 : 0);
			} else {
				detailHolder.checkBox.setChecked(false);
				detailHolder.checkArea.setVisibility(View.GONE);
				detailHolder.highlightView.setBackgroundColor(0);
			}
			
			// History rows are selected like word rows: a long press, then taps on the check area.
			detailHolder.checkArea.setOnClickListener(v -> listener.onSelect(rowInfo(detail, detailHolder.checkBox, detailHolder.highlightView)));
			// Returning true consumes the long press, so no click follows it.
			detailHolder.itemView.setOnLongClickListener(v -> {
				listener.onItemLongPress(rowInfo(detail, detailHolder.checkBox, detailHolder.highlightView));
				return true;
			});
			detailHolder.itemView.setLongClickable(true);
			detailHolder.itemView.setClickable(true);
			detailHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onItemOpen(holder.getAdapterPosition());
				}
			});
			
		} else {
			// Every type other than section and detail is bound here, disabled rows included.
			final BasicViewHolder basicHolder = (BasicViewHolder) holder;
			
			if (item.flagged) {
				basicHolder.flagIcon.setVisibility(View.VISIBLE);
			} else {
				basicHolder.flagIcon.setVisibility(View.GONE);
			}
			
			if (item.highlighted) {
				basicHolder.pinIcon.setVisibility(View.VISIBLE);
			} else {
				basicHolder.pinIcon.setVisibility(View.GONE);
			}
			
			if (item.locked) {
				basicHolder.lockIcon.setVisibility(View.VISIBLE);
			} else {
				basicHolder.lockIcon.setVisibility(View.GONE);
			}
			
			if (AppSettings.isCategoryModeEnabled(context) && item.category != null) {
				basicHolder.extraRow.setVisibility(View.VISIBLE);
				basicHolder.extraText.setText(item.category.title);
			} else {
				basicHolder.extraRow.setVisibility(View.GONE);
			}
			
			basicHolder.positionView.setText(position + 1 + "");
			// The title is parsed as HTML, so markup in it renders rather than showing as text.
			basicHolder.titleView.setText(Html.fromHtml(item.title));
			
			// With sub-items, the icon is tinted with the last sub-item's flags value, which for a
			// single sub-item is index 0. colorCount records the count, so the empty icon is
			// reloaded only when the holder last showed a nonzero count.
			if (!AppSettings.isPageVisible(context, 5)) {
				basicHolder.colorIcon.setVisibility(View.GONE);
			} else {
				if (item.subItems != null && item.subItems.size() > 0) {
					if (item.subItems.size() == 1) {
						basicHolder.colorIcon.setImageResource(DrawableIds.ic_color);
						basicHolder.colorIcon.setColorFilter(item.subItems.get(0).flags);
					} else if (item.subItems.size() > 1) {
						basicHolder.colorIcon.setImageResource(DrawableIds.ic_color);
						basicHolder.colorIcon.setColorFilter(item.subItems.get(item.subItems.size() - 1).flags);
					}
					
					basicHolder.colorCount = item.subItems.size();
					basicHolder.colorIcon.setAlpha(1F);
				} else {
					if (basicHolder.colorCount != 0) {
						basicHolder.colorIcon.setImageResource(DrawableIds.ic_color_empty);
						basicHolder.colorIcon.clearColorFilter();
						basicHolder.colorCount = 0;
					}
				}
			}
			
			// When page 3 is hidden, the star stays in the layout but is invisible and 1 px wide.
			if (!AppSettings.isPageVisible(context, 3)) {
				basicHolder.markIcon.setVisibility(View.INVISIBLE);
				basicHolder.markIcon.getLayoutParams().width = 1;
			} else {
				basicHolder.markIcon.setImageResource(item.favorite == 1 ? DrawableIds.ic_star : DrawableIds.ic_star_border);
			}
			
			// Only word rows get a checkbox in selection mode; other basic types keep it hidden.
			if (item.viewType == IntentKeys.TYPE_WORD && selected.size() > 0) {
				boolean isSelected = selected.get(item.id);
				basicHolder.checkArea.setVisibility(View.VISIBLE);
				basicHolder.checkBox.setChecked(isSelected);
				basicHolder.checkBox.jumpDrawablesToCurrentState();
				basicHolder.highlightView.setBackgroundColor(isSelected ? 0x14000000 : 0);
			} else {
				basicHolder.checkBox.setChecked(false);
				basicHolder.checkArea.setVisibility(View.GONE);
				basicHolder.highlightView.setBackgroundColor(0);
			}
			
			// The check area hands the row to the listener's onSelect, packed by onCheckClick.
			basicHolder.checkArea.setOnClickListener(v -> onCheckClick(item, basicHolder, v));
			
			View.OnClickListener iconclicklistener = v -> onIconClick(item, basicHolder, v);
			
			View.OnClickListener iconclicklistener2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ObjectAnimator shake = ObjectAnimator.ofFloat(basicHolder.markIcon, "scaleX", 1, 1.3F, 0.8F, 1.1F, 0.9f, 1F);
					shake.setDuration(650);
					shake.setInterpolator(new DecelerateInterpolator(0.5F));
					shake.start();
				}
			};
			
			// Disabled rows shake the star instead of acting: scaleX runs 1, 1.3, 0.8, 1.1, 0.9, 1
			// over 650 ms. Other rows ask to confirm a favorite toggle through onIconClick.
			basicHolder.markIcon.setOnClickListener(item.viewType == IntentKeys.TYPE_DISABLED ? iconclicklistener2 : iconclicklistener);
			
			View.OnClickListener colorclicklistener2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ObjectAnimator shake = ObjectAnimator.ofFloat(basicHolder.colorIcon, "scaleX", 1, 1.3F, 0.8F, 1.1F, 0.9f, 1F);
					shake.setDuration(650);
					shake.setInterpolator(new DecelerateInterpolator(0.5F));
					shake.start();
				}
			};
			
			View.OnClickListener colorclicklistener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets the item itself, not a position.
					if (listener != null && item != null) {
						listener.onActionClick(item);
					}
				}
			};
			
			// As with the star, disabled rows shake the colour icon while others report an action
			// click.
			basicHolder.colorIcon.setOnClickListener(item.viewType == IntentKeys.TYPE_DISABLED ? colorclicklistener2 : colorclicklistener);
			
			// The flag shows only with two languages, a row that is not disabled and primary
			// language setting 2. Language values other than 0 and 1 leave the image unchanged,
			// and load failures are swallowed.
			if (AppSettings.isTwoLanguageSupported(context) && item.viewType != IntentKeys.TYPE_DISABLED) {
				if (AppSettings.getPrimaryLanguage(context) == 2) {
					basicHolder.typeIcon.setVisibility(View.VISIBLE);
					
					try {
						if (item.language == 0) {
							basicHolder.typeIcon.setImageDrawable(DrawableLoader.load(context, AppSettings.getFirstLanguageCountryCode(context)));
						} else if (item.language == 1) {
							basicHolder.typeIcon.setImageDrawable(DrawableLoader.load(context, AppSettings.getSecondLanguageCountryCode(context)));
						}
					} catch (Exception ignored) {
					}
				} else {
					basicHolder.typeIcon.setVisibility(View.GONE);
				}
			} else {
				basicHolder.typeIcon.setVisibility(View.GONE);
			}
			
			// onItemLongClick returns true, consuming the press so no click follows.
			basicHolder.itemView.setOnLongClickListener(v -> onItemLongClick(item, basicHolder, v));
			
			basicHolder.itemView.setLongClickable(true);
			basicHolder.itemView.setClickable(true);
			
			// The holder's current position, as for detail rows, stays right after rows above
			// were removed without a rebind.
			basicHolder.itemView.setOnClickListener(v -> onItemClick(basicHolder.getAdapterPosition(), v));
		}
	}
	
	/**
	 * Forwards the click-time position to onItemOpen.
	 */
	private void onItemClick(final int position, View view) {
		listener.onItemOpen(position);
	}
	
	/**
	 * Packs the item with this row's checkbox and background so toggleSelection can tick and tint
	 * the row in place.
	 */
	private void onCheckClick(IntentKeys item, BasicViewHolder basicHolder, View v) {
		
		RowInfo rowInfo = new RowInfo();
		rowInfo.item = item;
		rowInfo.checkBox = basicHolder.checkBox;
		rowInfo.rowView = basicHolder.highlightView;
		listener.onSelect(rowInfo);
	}
	
	/**
	 * marked is true when the item's favorite value is not 1, and it goes to the dialog. The flip
	 * itself happens in ToggleClickListener once the dialog is answered.
	 */
	private void onIconClick(IntentKeys item, BasicViewHolder holder, View view) {
		boolean marked = item.favorite != 1;
		
		Helper.showConfirmDialog(StringIds.confirm_message, 0, context, false, marked, new ToggleClickListener(this, item, holder));
	}
	
	/**
	 * Builds a RowInfo the same way as onCheckClick, for detail rows whose holder type differs.
	 */
	private RowInfo rowInfo(IntentKeys item, CheckBox checkBox, View rowView) {
		RowInfo info = new RowInfo();
		info.item = item;
		info.checkBox = checkBox;
		info.rowView = rowView;
		return info;
	}
	
	private boolean onItemLongClick(IntentKeys item, BasicViewHolder holder, View view) {
		RowInfo info = new RowInfo();
		info.item = item;
		info.checkBox = holder.checkBox;
		info.rowView = holder.highlightView;
		listener.onItemLongPress(info);
		return true;
	}
	
	/**
	 * Flips by item id. An absent id reads false, so the first call selects the item.
	 */
	public void toggleSelection(RowInfo rowInfo) {
		int id = rowInfo.item.id;
		
		setItemSelected(rowInfo, !selected.get(id));
	}
	
	/**
	 * Swaps in a new empty array and rebinds every row so check areas hide and tints reset.
	 */
	public void clearSelection() {
		selected = new SparseBooleanArray();
		
		notifyDataSetChanged();
	}
	
	/**
	 * Changes the map and the given views directly, with no notify call. Putting only true and
	 * deleting on false keeps size() equal to the selected count.
	 */
	private void setItemSelected(RowInfo item, boolean isSelected) {
		int id = item.item.id;
		
		if (isSelected) {
			this.selected.put(id, isSelected);
			
			item.checkBox.setChecked(true);
			item.rowView.setBackgroundColor(0x14000000);
		} else {
			this.selected.delete(id);
			
			item.checkBox.setChecked(false);
			item.rowView.setBackgroundColor(0);
		}
	}
	
	
	/**
	 * Runs the query through Helper's normalization, then collapses runs of spaces, so "a   b"
	 * becomes "a b".
	 */
	public void setQuery(String query) {
		this.query = Helper.normalizeQuery(query, context).replaceAll(" +", " ");
	}
	
	/**
	 * The item's own viewType drives both layout choice and the bind branch.
	 */
	@Override
	public int getItemViewType(int position) {
		return this.items.get(position).viewType;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every type other than section and detail gets the word layout, matching the final branch
		// of onBindViewHolder.
		if ((viewType == IntentKeys.TYPE_SECTION)) {
			View section = LayoutInflater.from(context).inflate(LayoutIds.item_section, parent, false);
			return new SectionViewHolder(section);
		} else if (viewType == IntentKeys.TYPE_DETAIL) {
			View view = LayoutInflater.from(context).inflate(LayoutIds.item_detail, parent, false);
			return new DetailViewHolder(view);
		} else {
			View view = LayoutInflater.from(context).inflate(LayoutIds.item_word, parent, false);
			return new BasicViewHolder(view);
		}
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * Carries an item with its row's checkbox and background view, so selection changes can reach
	 * the visible row.
	 */
	public class RowInfo {
		public IntentKeys item;
		public CheckBox checkBox;
		public View rowView;
	}
	
	/**
	 * DeleteConfirmListener treats a deleteItem result above zero as success and passes
	 * permanently as true.
	 */
	public interface Listener {
		void onActionClick(IntentKeys item);
		
		void onItemLongPress(RowInfo info);
		
		void onCountChanged(int count);
		
		long deleteItem(int itemid, boolean permanently);
		
		void onFlagChanged(IntentKeys item);
		
		void onItemOpen(int position);
		
		void onSelect(RowInfo item);
	}
	
	/**
	 * Looks up the section row's views once at creation so each bind reuses them.
	 */
	public static class SectionViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView sectionView;
		ImageView iconView;
		
		public SectionViewHolder(View v) {
			super(v);
			this.titleView = v.findViewById(ViewIds.section_title);
			this.sectionView = v.findViewById(ViewIds.section_group);
			this.iconView = v.findViewById(ViewIds.section_icon);
		}
	}
	
	public static class BasicViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The sub-item count the colour icon last showed, starting at 0. It lets a bind skip
		 * resetting an icon that is already empty.
		 */
		int colorCount;
		View highlightView;
		TextView titleView;
		ImageView typeIcon;
		ImageView markIcon;
		ImageView flagIcon;
		ImageView lockIcon;
		ImageView colorIcon;
		ImageView extraIcon;
		ImageView pinIcon;
		CheckBox checkBox;
		TextView positionView;
		TextView extraText;
		View extraRow;
		View checkArea;
		
		public BasicViewHolder(View v) {
			super(v);
			highlightView = v.findViewById(ViewIds.item_background);
			titleView = v.findViewById(ViewIds.item_title);
			typeIcon = v.findViewById(ViewIds.item_language);
			markIcon = v.findViewById(ViewIds.item_mark);
			flagIcon = v.findViewById(ViewIds.item_flag);
			lockIcon = v.findViewById(ViewIds.item_lock);
			colorIcon = v.findViewById(ViewIds.item_color);
			extraIcon = v.findViewById(ViewIds.category_icon);
			pinIcon = v.findViewById(ViewIds.item_pin);
			checkBox = v.findViewById(ViewIds.select_checkbox);
			positionView = v.findViewById(ViewIds.item_position);
			checkArea = v.findViewById(ViewIds.select_area);
			extraText = v.findViewById(ViewIds.category_text);
			extraRow = v.findViewById(ViewIds.category_row);
		}
	}
	
	private static class DetailViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView countView;
		ImageView iconView;
		ImageView thumbnail;
		LinearLayout toggleRow;
		TextView dateView;
		TextView positionView;
		View checkArea;
		CheckBox checkBox;
		
		View highlightView;
		ImageView statusIcon;
		ImageView lockIcon;
		ImageView flagIcon;
		ImageView pinIcon;
		ImageView extraIcon;
		TextView extraText;
		View extraRow;
		int colorCount = -1;
		
		public DetailViewHolder(View v) {
			super(v);
			this.titleView = v.findViewById(ViewIds.item_title);
			this.iconView = v.findViewById(ViewIds.item_icon);
			this.toggleRow = v.findViewById(ViewIds.item_delete);
			this.positionView = v.findViewById(ViewIds.item_position);
			highlightView = v.findViewById(ViewIds.item_background);
			flagIcon = v.findViewById(ViewIds.item_flag);
			lockIcon = v.findViewById(ViewIds.item_pin);
			pinIcon = v.findViewById(ViewIds.item_lock);
			extraIcon = v.findViewById(ViewIds.category_icon);
			extraText = v.findViewById(ViewIds.category_text);
			extraRow = v.findViewById(ViewIds.category_row);
			checkBox = v.findViewById(ViewIds.select_checkbox);
			checkArea = v.findViewById(ViewIds.select_area);
			this.statusIcon = v.findViewById(ViewIds.detail_language);
			this.thumbnail = v.findViewById(ViewIds.item_thumbnail);
			this.countView = v.findViewById(ViewIds.item_count);
			this.dateView = v.findViewById(ViewIds.item_date);
		}
	}
}
