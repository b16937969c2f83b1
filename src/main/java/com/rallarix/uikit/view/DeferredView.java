/*
 * Inflates its layout with no items, then calls onReady once, at the first pre-draw after
 * inflateOnPreDraw.
 */
package com.rallarix.uikit.view;

import android.content.Context;
import android.view.ViewTreeObserver;

public class DeferredView extends BaseView {
	public static class Options {		
	}

	private int layoutId;
	private Options options;

	public DeferredView(Context context, int layoutId, Options options) {
		super(context);
		this.layoutId = layoutId;
		this.options = options;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void inflateOnPreDraw() {
		inflateLayout(layoutId, null);
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself so onReady fires once per call. Returning true lets
				// the draw proceed.
				getViewTreeObserver().removeOnPreDrawListener(this);
				onReady();
				return true;
			}
		});
	}

	protected void onReady() {
		
	}
}
