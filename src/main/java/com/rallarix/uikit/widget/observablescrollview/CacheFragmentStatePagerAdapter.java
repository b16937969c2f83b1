/*
 * A state pager adapter that records each fragment the base class hands out, keyed by position,
 * and forgets it when the page is destroyed. Subclasses supply pages through createFragment;
 * callers then reach a live page with getItemAt. The cache holds only what instantiateItem has
 * returned since the last destroyItem for that position.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that keeps its live pages, so a page can be looked up by position.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Filled by instantiateItem and emptied by destroyItem; a position that is off screen and
     * destroyed reads as null.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        // Called by the base class only when it has no saved or existing fragment for the
        // position, so createFragment must build a new one each time.
        return createFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either a new fragment from getItem or one the base class already holds, so
        // both kinds get cached.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            pages.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super detaches the fragment, so getItemAt never returns a page that is on
        // its way out.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The live page at the position, or null.
     */
    public Fragment getItemAt(int position) {
        return pages.get(position);
    }
}
