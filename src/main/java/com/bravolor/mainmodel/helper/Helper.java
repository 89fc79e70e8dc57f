/*
 * Stateless static helpers used by pages and dialogs. They cover confirmation dialogs, snackbars,
 * sharing text, search text cleanup, and formatting of sizes, times and HTML. They also resolve
 * resources and theme attributes and check installed packages. Search input is cleaned first and
 * then normalized, and normalization reads the character map from AppSettings.
 */
package com.bravolor.mainmodel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Small static helpers shared by the pages and dialogs. */
public class Helper {

    /**
     * Asks before running onConfirm. A warning shows the alert icon (for actions on every entry);
     * skip runs onConfirm at once, without asking.
     */
    public static void showConfirmDialog(int titleRes, int messageRes, Context context, boolean warning, boolean skip,
                                         DialogInterface.OnClickListener onConfirm) {
        // With skip, no dialog is built and the listener gets a null dialog, so any onConfirm
        // passed here must not use its dialog argument.
        if (skip) {
            onConfirm.onClick(null, DialogInterface.BUTTON_POSITIVE);
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle(titleRes)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null);
        // A messageRes of 0 means no message line, only the title and buttons.
        if (messageRes != 0) builder.setMessage(messageRes);
        if (warning) builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    public static void showSnackbar(View view, int textRes, Snackbar.Callback callback) {
        if (view == null) return;
        showSnackbarText(view, view.getContext().getString(textRes), callback);
    }

    public static void showSnackbarText(View view, String text, Snackbar.Callback callback) {
        if (view == null) return;
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        if (callback != null) snackbar.addCallback(callback);
        snackbar.show();
    }

    /** Shares the text, or its part from start to end when both are given (not -1). */
    public static void showText(String text, int start, int end, Activity activity) {
        if (activity == null || text == null) return;
        // The range applies only when start is at least 0 and end is past start, and end is cut to
        // the text length; for "hello" with 1 and 10 this shares "ello", while -1 and -1 share the
        // whole text.
        if (start > -1 && end > start) text = text.substring(start, Math.min(end, text.length()));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with the system's default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600dp or more counts as a tablet, whatever the current orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Keeps letters, digits, spaces, apostrophes and hyphens; anything else becomes a space. */
    public static String cleanSearchText(String text, Context context) {
        // Letters, combining marks and digits of any script are kept, so accented words survive;
        // "it's a-b!" becomes "it's a-b " with the same length.
        return text.replaceAll("[^\\p{L}\\p{M}\\p{N}'\\- ]", " ");
    }

    /** Lower case, with the configured character replacements applied (for example ä to a). */
    public static String normalizeQuery(String query, Context context) {
        // Locale.ROOT keeps lowercasing the same on every device, regardless of the user's
        // language.
        StringBuilder out = new StringBuilder(query.toLowerCase(Locale.ROOT));
        Map<Character, Character> replacements = AppSettings.getCharacterMap(context);
        for (int i = 0; i < out.length(); i++) {
            // The replacement is one character for one, so the length never changes; characters
            // without an entry stay as they are, so with ä mapped to a, "Bär" becomes "bar".
            Character replacement = replacements.get(out.charAt(i));
            if (replacement != null) out.setCharAt(i, replacement);
        }
        return out.toString();
    }

    public static CharSequence formatTitle(String title) {
        return toDisplayText(title);
    }

    public static CharSequence toDisplayText(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static String formatBytes(long bytes) {
        // Units step by 1024 and keep one decimal: 1023 gives "1023 B", 1536 gives "1.5 KB", and
        // 3145728 gives "3.0 MB".
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.ROOT, "%.1f KB", bytes / 1024f);
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024f * 1024f));
    }

    /** The date and time of a moment in milliseconds, in the device's formats. */
    public static String formatTime(long millis, Context context) {
        Date date = new Date(millis);
        // Both parts use the device's date and time formats, joined by one space.
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags of 0 ask for no extra details; only whether the lookup succeeds matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getColorById(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The app's string resource of that name, or "" when there is none. */
    public static String getStringByKey(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        // getIdentifier returns 0 for an unknown name, which becomes the empty string.
        return id == 0 ? "" : activity.getString(id);
    }

    /** The resource a theme attribute points at. */
    public static int resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // When the attribute points at a color resource, that resource is loaded; otherwise the
        // attribute holds a literal color in data, which is returned as is.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /** Makes the popup show its items' icons, which PopupMenu hides by default. */
    public static void forcePopupIcons(PopupMenu popup) {
        try {
            // Reaches PopupMenu's private mPopup field and calls its setForceShowIcon by
            // reflection; if the field or method cannot be found or called, the catch leaves the
            // popup unchanged without any signal.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object helper = field.get(popup);
            Method method = helper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            method.setAccessible(true);
            method.invoke(helper, true);
        } catch (Exception ignored) {
        }
    }
}
