/*
 * Abstract PagerAdapter base that adds no members of its own.
 */
package com.rallarix.uikit.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class BaseFragmentStatePagerAdapter extends PagerAdapter {
}
