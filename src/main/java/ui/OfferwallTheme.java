package ui;

import android.content.Context;

public class OfferwallTheme {
    public static void setThemeType(String themeType) {
    }

    public static int getMainColor(Context context) {
        return 0;
    }

    public static int getColor(Context context, String suffix) {
        return 0;
    }

    public static int getDrawableId(Context context, String suffix) {
        return 0;
    }
}
