package ui;

import android.content.Context;
import android.text.TextUtils;

import com.fendabex.adiscope.util.ResId;

import java.util.Locale;

/**
 * The offerwall's theme colours and menu icons, looked up by name: the unit's theme type picks the
 * prefix "nps_" + type in lower case. A name the prefix has no resource for, and a null type, use
 * the shipped theme "basic" (prefix "nps_basic").
 */
public class OfferwallTheme {
    private static final String DEFAULT_PREFIX = "nps_basic";
    private static String prefix = DEFAULT_PREFIX;

    public static void setThemeType(String themeType) {
        prefix = TextUtils.isEmpty(themeType) ? DEFAULT_PREFIX : "nps_" + themeType.toLowerCase(Locale.ROOT);
    }

    public static int getMainColor(Context context) {
        return getColor(context, "_main_color");
    }

    public static int getColor(Context context, String suffix) {
        final int id = ResId.getColorId(context, prefix + suffix);
        return context.getColor(id != 0 ? id : ResId.getColorId(context, DEFAULT_PREFIX + suffix));
    }

    public static int getDrawableId(Context context, String suffix) {
        final int id = ResId.getDrawableId(context, prefix + suffix);
        return id != 0 ? id : ResId.getDrawableId(context, DEFAULT_PREFIX + suffix);
    }
}
