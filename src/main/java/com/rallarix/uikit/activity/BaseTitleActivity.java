/*
 * Adds a title bar, an empty-state view and a loading dialog to the base activity. lock shows the
 * dialog and unlock hides it after 700 ms, while unlockImmediately hides it on the next UI turn;
 * the title bar and empty view are looked up from the layout only when their getters are called.
 */
package com.rallarix.uikit.activity;

import android.os.Bundle;
import android.view.View;

import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.uikit.ResourceIds;
import com.rallarix.uikit.toast.LoadingDialog;
import com.rallarix.uikit.widget.EmptyView;
import com.rallarix.uikit.widget.TitleBar;

public class BaseTitleActivity extends BaseFragmentActivity {
    
    /**
     * setTitleText stores the text here and passes it to the bar only once getTitleBar has found
     * one.
     */
    private String title;
    
    private LoadingDialog loadingDialog;
    private TitleBar titleBar;
    private EmptyView emptyView;
    private boolean titleBarHidden;

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }
    
    public void setTitleText(String title) {
        this.title = title;
        if (titleBar != null) {
            titleBar.setTitle(this.title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog exists only from onCreate on; lock and unlock before that only change the
        // flag.
        loadingDialog = new LoadingDialog(getContext());
    }
    
    private void initTitleBar() {
        // Looked up again on each getTitleBar call, which also sets the back listener again; a
        // layout without title_bar leaves it null.
        titleBar = findViewById(ResourceIds.id.title_bar);
        if (titleBar != null) {
            if (titleBarHidden) {
                titleBar.setVisibility(View.GONE);
            }
            
            titleBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseTitleActivity.this.finish();
                }
            });
        }
    }
    
    private void initEmptyView() {
        emptyView = findViewById(ResourceIds.id.empty_view);
    }
    
    private final Runnable dismissLoading = new Runnable() {
        @Override
        public void run() {
            loadingDialog.dismiss();
        }
    };

    @Override
    public void lock(){
        super.lock();
        if (loadingDialog != null) {
            // A hide still pending from an earlier unlock must not close the dialog of this lock.
            UIHandler.remove(dismissLoading);
            loadingDialog.show();
        }
    }
    
    @Override
    public void unlock(){
        super.unlock();
        if (loadingDialog != null) {
            // The dismiss is delayed by 700 ms, and a lock within that time cancels it, so the
            // dialog stays up.
            UIHandler.postDelayed(dismissLoading, 700L);
        }
    }
    
    /**
     * 立即解锁
     */
    public void unlockImmediately() {
        super.unlock();
        if (loadingDialog != null) {
            // Unlike unlock, this uses no delay, and a dismiss already scheduled by unlock is left
            // in place.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }
    
    public TitleBar getTitleBar() {
        initTitleBar();
        return titleBar;
    }
    
    public EmptyView getEmptyView() {
        initEmptyView();
        return emptyView;
    }
    
    public void showEmptyView() {
        // getEmptyView must have been called first, since only it sets emptyView.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.applyAction();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
