/*
 * Shows an overlay inside an Android Dialog whose content view is supplied by a subclass. show
 * wraps that view in a full-screen FrameLayout whose own clicks cancel the dialog. It then
 * installs the show, dismiss and cancel listeners, which update the inherited visible flag, call
 * the onShown, onDismissed and onCancelled hooks, and forward to the OverlayListener when one is
 * set. isShowing combines the flag with the real dialog's state. A subclass must implement
 * createContentView, which inflates into the given parent, and bindContentView, which fills in
 * that view.
 */
package com.rallarix.uikit.toast;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallarix.common.utils.KeyboardUtils;
import com.rallarix.uikit.ResourceIds;

public abstract class DialogOverlay extends BaseOverlay {

    private Dialog dialog;

    private Context context;

    public DialogOverlay(Context context) {
        this(context, 0);
    }

    /**
     * A theme of 0 selects the library's OverlayDialog style.
     */
    public DialogOverlay(Context context, int theme) {
        this.context = context;
        if (theme != 0) {
            dialog = new Dialog(context, theme);
        } else {
            dialog = new Dialog(context, ResourceIds.style.OverlayDialog);
        }
    }


    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The listeners are installed again on every call. When createContentView returns null, no
     * content is set and dialog.show() is not reached.
     */
    @Override
    public void show() {
        super.show();
        if (dialog != null) {
            FrameLayout container = new FrameLayout(getContext());

            // Only clicks that land on the container itself reach this listener, and they act only
            // while cancelable is true.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        dialog.cancel();
                        KeyboardUtils.showSoftInputImplicit(getContext());
                    }
                }
            });
            View view = createContentView(container);
            if (view != null) {
                bindContentView(view);
                dialog.setContentView(container, new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        visible = true;
                        onShown();
                        if (getListener() != null) {
                            getListener().onShow(DialogOverlay.this);
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        visible = false;
                        onDismissed();
                        if (getListener() != null) {
                            getListener().onDismiss(DialogOverlay.this);
                        }
                    }
                });
                // Android's Dialog.cancel reports the cancel and then dismisses, so a cancel runs
                // onCancelled followed by onDismissed.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        visible = false;
                        onCancelled();
                        if (getListener() != null) {
                            getListener().onCancel(DialogOverlay.this);
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    public abstract View createContentView(ViewGroup parent);

    public abstract void bindContentView(View contentView);

    protected void onShown() {

    }

    protected void onDismissed() {

    }

    protected void onCancelled() {

    }

    /**
     * Both the flag and the real dialog must report showing.
     */
    @Override
    public boolean isShowing() {
        return super.isShowing() && dialog != null && dialog.isShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Package-private and true by default; it only gates the cancel-on-click of the container in
     * show.
     */
    boolean cancelable = true;

}
