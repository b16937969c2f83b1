/*
 * A ViewAnimator that, on a window-state-change accessibility event, replaces the event text with
 * the stored date formatted with year, date and weekday. Other events take the normal path.
 */
package com.rallarix.uikit.widget.datetimepicker.date;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

public class AccessibleDateAnimator extends ViewAnimator {
    private long timeMillis;

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // The existing text is cleared so that only the date is spoken. Returning true ends
        // dispatch, so the children add nothing. If setDateMillis was never called, timeMillis is
        // 0.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            event.getText().clear();
            String dateString = DateUtils.formatDateTime(getContext(), timeMillis, DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            event.getText().add(dateString);
            return true;
        } else {
            return super.dispatchPopulateAccessibilityEvent(event);
        }
    }
}
