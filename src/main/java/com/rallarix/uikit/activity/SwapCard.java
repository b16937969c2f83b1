package com.rallarix.uikit.activity;

import android.support.v4.app.Fragment;

/**
 * A card of BaseSwipeActivity: a fragment told when it comes to the front and when it leaves it.
 */
public interface SwapCard {
    Fragment getFragment();

    void onShow();

    void onHide();
}
