/*
 * Shows a loading dialog whose text and progress drawable come from messageRes, message and
 * iconRes when they are set.
 */
package com.rallarix.uikit.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallarix.common.utils.StringUtils;
import com.rallarix.uikit.ResourceIds;

public class LoadingDialog extends DialogOverlay {


    public LoadingDialog(Context context) {
        super(context);
    }

    private int iconRes;
    private int messageRes;
    private String message;

    @Override
    public View createContentView(ViewGroup parent) {
        // With attachToRoot set to true, inflate returns the parent container, so bindContentView
        // searches the whole container.
        return LayoutInflater.from(getContext()).inflate(ResourceIds.layout.dialog_loading, parent, true);
    }

    /**
     * messageRes takes precedence over message. When neither is set, the text view keeps the
     * visibility it has in the layout. A zero iconRes keeps the layout's own progress drawable.
     */
    @Override
    public void bindContentView(View contentView) {
        TextView tv = contentView.findViewById(ResourceIds.id.loading_message);
        ProgressBar pb = contentView.findViewById(ResourceIds.id.loading_progress);
        if (tv != null) {
            if (messageRes != 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(messageRes);
            } else if (!StringUtils.isEmptyOrNull(message)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(message);
            }
        }
        if (pb != null && iconRes != 0) {
            pb.setIndeterminateDrawable(getContext().getResources().getDrawable(iconRes));
        }
    }
}
