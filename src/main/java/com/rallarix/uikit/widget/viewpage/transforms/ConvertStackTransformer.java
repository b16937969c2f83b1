/*
 * Pages left of centre (position below 0) move as usual. A page to the right is shifted back by
 * its full offset, so it holds still as the page in front slides away.
 */
package com.rallarix.uikit.widget.viewpage.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages stack like cards: the next page lies under the current one and is uncovered as it slides
 * away.
 */
public class ConvertStackTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(position < 0 ? 0 : -page.getWidth() * position);
    }
}
