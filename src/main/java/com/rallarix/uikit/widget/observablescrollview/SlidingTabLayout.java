/*
 * A horizontally scrolling row of tabs built from a ViewPager's adapter, with a line under the
 * selected tab. setViewPager builds the tabs once and hooks a page listener that moves the line
 * and scrolls the row as the pager moves. Options such as the custom tab layout and even
 * distribution are read only while the tabs are built, so they must be set before setViewPager.
 * Each tab's click selects its page on the pager.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one for each page of a ViewPager, titled by the adapter's page titles. Tapping a
 * tab shows its page; a line under the tabs follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The only child of this scroll view; it holds the tab views and draws the line.
     */
    private final TabStrip strip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are narrower, which even
        // distribution needs for its weights to share out space.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used; with none given the default line colour comes back.
        strip.paint.setColor(colors.length > 0 ? colors[0] : 0xFF2BA56B);
        strip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are cleared first so a second call does not duplicate them.
        strip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    // offset is the fraction of the way to the next page, so the line glides
                    // between tabs as the pager is dragged.
                    strip.onScrolled(position, offset);
                    View tab = strip.getChildAt(position);
                    if (tab != null) {
                        // Scrolls by the same fraction of the current tab's width: position 2,
                        // offset 0.5 and a 100 px tab put the row at that tab's left plus 50.
                        scrollToTab(position, (int) (offset * tab.getWidth()));
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Snaps the line and the row to the chosen tab so nothing stays between tabs.
                    strip.onScrolled(position, 0);
                    scrollToTab(position, 0);
                    for (int i = 0; i < strip.getChildCount(); i++) {
                        strip.getChildAt(i).setSelected(i == position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter gets no tabs, but the line position is still set below.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View tabView;
            TextView title;
            if (tabViewLayoutId != 0) {
                // Inflated with the strip as parent so the layout's own parameters apply, without
                // yet being attached.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, strip, false);
                title = tabView.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabView = title;
            }
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                tabView.setLayoutParams(lp);
            }
            // A custom layout without the given text view id yields null here, and that tab shows
            // no title.
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == viewPager.getCurrentItem());
            strip.addView(tabView);
        }
        // Places the line under the current page before any scroll event arrives.
        strip.onScrolled(viewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int position, int offset) {
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // The tab's left edge is brought to the left edge of the row.
            scrollTo(tab.getLeft() + offset, 0);
        }
    }

    /**
     * Lays the tabs out in a row and paints the line under the tab at the stored position and
     * fraction.
     */
    private static class TabStrip extends LinearLayout {
        final Paint paint = new Paint();
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns it back on.
            setWillNotDraw(false);
            paint.setColor(0xFF2BA56B);
        }

        void onScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            if (next != null && offset > 0) {
                // Both edges move toward the next tab: a tab at 0 to 100, a next one at 100 to 250
                // and offset 0.4 give a line from 40 to 160.
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            // The line is 3 dp tall and sits on the strip's bottom edge.
            float thickness = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
