package ui;

import android.content.Context;
import android.widget.TextView;

public class SubMenuItemView extends TextView {
    private boolean checked;

    public SubMenuItemView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    public boolean getCheck() {
        return checked;
    }
}
