// Stand-in for the chart library's Easing (not served by the registry): the easing curves the
// charts' animateY accepts.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /**
         * Speeds up over the first half and slows down over the second.
         */
        EaseInOutQuad {
            @Override
            public float getInterpolation(float input) {
                return input < 0.5f ? 2f * input * input : 1f - 2f * (1f - input) * (1f - input);
            }
        }
    }
}
