/*
 * A base page that links a Scrollable found in its own view to a flexible header. Each scroll
 * reaches onScrollChanged, which passes the offset to the subclass's updateFlexibleSpace with the
 * page's view. The host pushes a shared offset to other pages through setScrollY and
 * updateFlexibleSpace(int), and to pages not yet created through setInitialScrollY, whose value
 * waits in the arguments under ARG_SCROLL_Y.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.rallarix.uikit.fragment.BaseFragment;

/**
 * A page under a flexible header: its scrollable's scroll drives updateFlexibleSpace(scrollY,
 * view), where the page moves its own parts and tells its host; the host moves the other pages
 * with setScrollY and updateFlexibleSpace(scrollY), and new ones with setInitialScrollY.
 */
public abstract class FlexibleSpaceWithImageBaseFragment<S extends Scrollable> extends BaseFragment
        implements ObservableScrollViewCallbacks {
    /**
     * The arguments key a subclass reads when it builds its view to restore the starting offset.
     */
    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";

    /**
     * The scroll a page created later starts at; a negative one is ignored.
     */
    public void setInitialScrollY(int scrollY) {
        if (scrollY >= 0) {
            // Reuses the existing arguments so other entries survive; only a page with no
            // arguments gets a fresh Bundle.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            args.putInt(ARG_SCROLL_Y, scrollY);
            setArguments(args);
        }
    }

    public void setScrollY(int scrollY, int threshold) {
        S scrollable = getScrollable();
        if (scrollable != null) {
            // Does nothing until the view exists and holds a Scrollable.
            scrollable.scrollVerticallyTo(scrollY);
        }
    }

    public void updateFlexibleSpace(int scrollY) {
        // Passes getView() as it stands, so a subclass must cope with null when this runs before
        // the view is built or after it is torn down.
        updateFlexibleSpace(scrollY, getView());
    }

    protected abstract void updateFlexibleSpace(int scrollY, View view);

    /**
     * The first Scrollable in the page's view, outermost first.
     */
    @SuppressWarnings("unchecked")
    public S getScrollable() {
        return (S) findScrollable(getView());
    }

    /**
     * Depth-first in child order: a view that is itself Scrollable wins over anything inside it,
     * and null input or no match gives null.
     */
    private static Scrollable findScrollable(View view) {
        if (view instanceof Scrollable) {
            return (Scrollable) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Scrollable found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Scroll events can reach a page whose view is already gone, so the update is skipped
        // rather than given a null view.
        if (getView() != null) {
            updateFlexibleSpace(scrollY, getView());
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
