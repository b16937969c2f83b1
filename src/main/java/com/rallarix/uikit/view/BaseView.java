/*
 * An abstract FrameLayout that holds a list of items. inflateAndLoad replaces its children with a
 * layout and stores the items, then defers onFinishInflate and item delivery to a posted runnable.
 * loadItems hands the items to onItemsLoaded only after that runnable has run.
 */
package com.rallarix.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.rallarix.common.modules.asynchandler.UIHandler;

import java.util.ArrayList;

public abstract class BaseView<T> extends FrameLayout {
	public ArrayList<T> items;
	private boolean inflated;

	public BaseView(Context context) {
		super(context);
	}
	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Subclasses override this to bind the items. The default does nothing.
	 */
	public void onItemsLoaded(ArrayList<T> items) {
		
	}
	
	public void inflateLayout(int layoutResId, ArrayList<T> items) {
		inflateAndLoad(layoutResId, items, true);
	}

	public void inflateAndLoad(final int layoutResId, final ArrayList<T> items, final boolean load) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
		// The flag is reset so that a loadItems call before the posted runnable runs does nothing.
		inflated = false;
		this.items = items;
		// Finish inflation later on the UI thread, then optionally deliver the items.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				// Subclass setup in onFinishInflate runs here explicitly, after the new children
				// are attached.
				onFinishInflate();
				inflated = true;
				if (load) {
					loadItems();
				}
			}
		});
	}

	public void loadItems() {
		// Passing null items, as inflateLayout(id, null) does, means onItemsLoaded is never
		// called.
		if (items != null && inflated) {
			onItemsLoaded(items);
		}
	}
}
