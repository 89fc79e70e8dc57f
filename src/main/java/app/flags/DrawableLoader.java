/*
 * Finds a flag drawable by name at run time, so a country code needs only a flag_ resource and no
 * table entry.
 */
package app.flags;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/** The flag of a country code (drawable flag_<code>), or null when the app has none. */
public class DrawableLoader {
    public static Drawable load(Context context, String countryCode) {
        if (context == null || countryCode == null) return null;
        // Locale.ENGLISH keeps lowercasing the same on every device: "IT" gives flag_it even where
        // Turkish rules would change the I.
        int id = context.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.ENGLISH),
                "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
