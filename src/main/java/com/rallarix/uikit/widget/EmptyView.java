/*
 * A FrameLayout placeholder that, on finishing inflation, inflates empty_view into itself, looks
 * up its message, icon and action children, and sets a background. applyAction shows the action
 * view. When enabled, a click hides the action view and the whole placeholder, then forwards to
 * the listener.
 */
package com.rallarix.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.uikit.ResourceIds;

public class EmptyView extends FrameLayout {
	private TextView messageView;
	private ImageView iconView;
	private View actionView;
	private boolean actionEnabled = true;
	private boolean enabled = true;
	private OnClickListener clickListener;

	public EmptyView(Context context) {
		super(context);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views are found only here, so setMessage and applyAction need this step to
		// have run first.
		LayoutInflater.from(getContext()).inflate(ResourceIds.layout.empty_view, this, true);
		messageView = findViewById(ResourceIds.id.empty_message);
		iconView = findViewById(ResourceIds.id.empty_icon);
		actionView = findViewById(ResourceIds.id.empty_action);
		setBackgroundColor(getResources().getColor(ResourceIds.color.empty_background));
	}
	
	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setActionClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public void setActionEnabled(boolean enabled) {
		actionEnabled = enabled;
	}

	public void applyAction() {
		actionView.setVisibility(View.VISIBLE);
		// actionEnabled is read when applyAction runs, so setActionEnabled must come before it.
		if (actionEnabled) {
			actionView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					actionView.setVisibility(View.GONE);
					setVisibility(View.GONE);
					// clickListener is read at click time, so it can be set after applyAction.
					if (clickListener != null) {
						clickListener.onClick(v);
					}
				}
			});
		} else {
			actionView.setOnClickListener(null);
		}
	}
}
