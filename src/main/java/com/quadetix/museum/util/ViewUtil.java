package com.quadetix.museum.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewUtil {
    private static final String TAG = ViewUtil.class.getSimpleName();

    // Slides the view down by its own height (all values relative to self).
    public static TranslateAnimation moveToViewBottom() {
        // Ends one full view height below the start, so the view ends up out of its slot.
        TranslateAnimation hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        // 500 ms, the same as the reverse slide, so hiding and showing match.
        hideAction.setDuration(500L);
        return hideAction;
    }

    // Slides the view up from one own height below into its position.
    public static TranslateAnimation moveToViewLocation() {
        TranslateAnimation showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAction.setDuration(500L);
        return showAction;
    }
}
