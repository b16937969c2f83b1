/*
 * Fragment base that adds a title bar, an empty view and a loading dialog. onCreateView inflates
 * the base title layout and lets a subclass return a different root through createContentView. The
 * title bar and empty view are looked up in whichever root results. onViewCreated takes the title
 * and a hide flag from the arguments, falls back to a title given through setTitle, and links the
 * back button to onBackPressed. showLoading and hideLoading share one runnable on UIHandler: a
 * hide is delayed one second, and a show made before then cancels it.
 */
package com.rallarix.uikit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.uikit.ResourceIds;
import com.rallarix.uikit.toast.LoadingDialog;
import com.rallarix.uikit.widget.EmptyView;
import com.rallarix.uikit.widget.TitleBar;

public class BaseTitleFragment extends BaseFragment {
    private String title;
    private TitleBar titleBar;
    private EmptyView emptyView;
    private LoadingDialog loadingDialog;

    private boolean hideTitleBar;

    /**
     * Before onViewCreated the title is only stored; it is applied once the title bar is found.
     */
    public void setTitle(String title) {
        this.title = title;
        if (this.titleBar != null) {
            this.titleBar.setTitle(this.title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;
        View view = inflater.inflate(ResourceIds.layout.fragment_base_title, null);

        // The base layout is offered as parent only when it is a ViewGroup, so the subclass can
        // inflate into it.
        contentView = createContentView(inflater, view instanceof ViewGroup ? (ViewGroup) view : null, savedInstanceState);
        if (contentView == null) {
            contentView = view;
        }

        return contentView;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A non-empty argument title takes precedence over one set through setTitle.
            title = bundle.getString("data_title");
            // getBoolean defaults to false when the key is absent.
            hideTitleBar = bundle.getBoolean("extra_hide_title_bar");
        }

        // Until this runs, showLoading and hideLoading only call their super versions.
        loadingDialog = new LoadingDialog(getHostActivity());

        if (StringUtils.isEmptyOrNull(title)) {
            title = this.title;
        }

        // Either lookup can yield null when the root comes from createContentView without these
        // ids.
        this.titleBar = view.findViewById(ResourceIds.id.title_bar);
        this.emptyView = view.findViewById(ResourceIds.id.empty_view);

        if (this.titleBar != null) {
            if (hideTitleBar) {
                this.titleBar.setVisibility(View.GONE);
            }

            this.titleBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            if (!StringUtils.isEmptyOrNull(title)) {
                setTitle(title);
            }
        }
    }

    /**
     * Kept in a field because UIHandler.remove matches the same Runnable instance that was posted.
     */
    private final Runnable dismissLoading = new Runnable() {
        @Override
        public void run() {
            loadingDialog.dismiss();
        }
    };

    @Override
    public void showLoading() {
        super.showLoading();
        if (loadingDialog != null) {
            // A hide still pending from an earlier hideLoading must not close this one.
            UIHandler.remove(dismissLoading);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (loadingDialog != null) {
            // Example: hideLoading at 0 ms and showLoading at 500 ms removes the pending dismiss,
            // so the dialog stays open.
            UIHandler.postDelayed(dismissLoading, 1000L);
        }
    }

    public TitleBar getTitleBar() {
        return this.titleBar;
    }

    public EmptyView getEmptyView() {
        return this.emptyView;
    }

    public void showEmpty() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.applyAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing is closed when the fragment is destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
