/*
 * Static helpers for the date-time picker: SDK-level checks, month lengths keyed by Calendar month
 * constants, and a scale "pulse" animator built with the nineoldandroids animation classes.
 */
package com.rallarix.uikit.widget.datetimepicker;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.Calendar;

public class PickerUtils {
    @SuppressLint("NewApi")
    public static void announceText(final View view, final CharSequence text) {
        // announceForAccessibility exists from Jelly Bean on. Older devices, a null view or null
        // text produce no announcement.
        if (PickerUtils.isJellyBeanOrLater() && view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }

    /**
     * @return true when {@link Build#VERSION.SDK_INT} &gt;= {@link Build.VERSION_CODES#HONEYCOMB }
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * month is a zero-based Calendar constant. Leap years are decided by year % 4 alone; for
     * example, FEBRUARY in 2024 gives 29 and in 2023 gives 28.
     */
    public static int getDaysInMonth(final int month, final int year) {
        int daysInMonth;
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                daysInMonth = 31;
                break;
            case Calendar.FEBRUARY:
                daysInMonth = year % 4 == 0 ? 29 : 28;
                break;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                daysInMonth = 30;
                break;
            default:
                // Any value outside the twelve Calendar month constants throws, for example 12 or
                // -1.
                throw new IllegalArgumentException("Invalid Month");
        }
        return daysInMonth;
    }

    public static ObjectAnimator createPulseAnimator(final View view, final float minScale, final float dampingRatio) {
        // All four keyframes are scale factors: 1 at the start, minScale at 27.5%, dampingRatio at
        // 69%, and back to 1 at the end.
        final Keyframe startFrame = Keyframe.ofFloat(0F, 1F);
        final Keyframe shrinkFrame = Keyframe.ofFloat(.275F, minScale);
        final Keyframe dampedFrame = Keyframe.ofFloat(.69F, dampingRatio);
        final Keyframe endFrame = Keyframe.ofFloat(1F, 1F);
        // scaleX and scaleY share the same keyframes, so the view scales evenly. Over 544 ms it
        // reaches minScale at about 150 ms and dampingRatio at about 375 ms; with 0.9 and 1.05 it
        // shrinks to 90%, overshoots to 105%, then settles at 100%. The caller must start the
        // animator.
        final ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe("scaleX", startFrame, shrinkFrame, dampedFrame,
                endFrame), PropertyValuesHolder.ofKeyframe("scaleY", startFrame, shrinkFrame, dampedFrame, endFrame));
        scaleAnimator.setDuration(544);

        return scaleAnimator;
    }

}
