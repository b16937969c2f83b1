/*
 * A plain View with only the two standard constructors; it keeps no state and draws nothing of its
 * own, so it measures and draws as any View does.
 */
package com.rallarix.uikit.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The title bar's place for a page indicator; nothing binds a pager to it.
 */
public class TitlePageIndicator extends View {
    public TitlePageIndicator(Context context) {
        super(context);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
