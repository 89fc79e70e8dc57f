/*
 * Gives integer resource ids, such as the default start page and the app type, as plain constants.
 */
package resources;

import app.resources.R;

public final class IntegerIds {
    public static final int default_start_page = R.integer.default_start_page;
    public static final int description_toolbar_copying_type = R.integer.description_toolbar_copying_type;
    public static final int app_open_ad_show_interval = R.integer.app_open_ad_show_interval;
    public static final int app_type = R.integer.app_type;
}
