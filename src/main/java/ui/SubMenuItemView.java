package ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A sub tab title: bold in the theme's main colour when checked, plain grey when not.
 */
public class SubMenuItemView extends TextView {
    private boolean checked;

    public SubMenuItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(checked ? OfferwallTheme.getMainColor(getContext()) : Color.GRAY);
    }

    public boolean getCheck() {
        return checked;
    }
}
