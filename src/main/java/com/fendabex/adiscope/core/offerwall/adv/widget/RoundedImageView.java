/*
 * ImageView whose background is the nps_bg_rounding drawable and whose content is clipped to the
 * view outline, so the image takes the background's rounded shape.
 */
package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendabex.adiscope.util.ResId;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRoundedCorner(context);
    }

    private void setRoundedCorner(Context context) {
        // The cast requires that drawable to be a GradientDrawable; any other type throws during
        // construction.
        GradientDrawable mask = (GradientDrawable) context.getDrawable(ResId.getDrawableId(context, "nps_bg_rounding"));
        setBackground(mask);
        setClipToOutline(true);
    }
}
