/*
 * Shows the summary page of the master profile pager: a scroll view that reports its scroll
 * position to the host MasterUserActivity, and a WebView filled with the user's summary text.
 * onCreateView inflates the layout, applies any saved scroll offset from the arguments and
 * registers this fragment for the scroll view's callbacks. onViewCreated then picks up the host
 * activity and the WebView and starts the summary request. Moving the header in response to
 * scrolling is left to the activity through onChildScrolled.
 */
package com.rallarix.app.features.master;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rallarix.app.R;
import com.rallarix.app.features.webview.WebViewActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.ObservableScrollView;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;

public class MasterSummaryFragment extends FlexibleSpaceWithImageBaseFragment<ObservableScrollView> {
    private int headerImageHeight;
    private int tabHeight;
    private int actionBarHeight;
    private float scrollRatio;
    private WebView contentWebView;
    private MasterUserActivity masterActivity;
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_summary, container, false);
        final ObservableScrollView scrollView = view.findViewById(R.id.scroll);
        scrollView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

        headerImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.uikit_action_bar_default_height);
        scrollRatio = ScrollUtils.clamp(headerImageHeight, actionBarHeight, headerImageHeight);

        Bundle args = getArguments();
        // ARG_SCROLL_Y carries the offset the page should open at, and without it the page starts
        // at 0.
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            // The scroll itself waits until after layout, when the scroll view has its content.
            // The header update below runs at once with the inflated view, because getView() is
            // still null until onCreateView returns.
            ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }

        scrollView.setScrollViewCallbacks(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be MasterUserActivity. It must run before loadSummary,
        // which reads masterActivity.userId.
        masterActivity = (MasterUserActivity) getActivity();
        contentWebView = view.findViewById(R.id.app_master_summary_content);
        loadSummary();
    }

    private void showSummary(UserInfo userInfo) {
        // getHostActivity comes from the base fragment, and the summary string is handed to
        // WebViewActivity.loadContent to be shown in this page's WebView.
        WebViewActivity.loadContent(getHostActivity(), contentWebView, userInfo.getSummary());
    }

    private void loadSummary() {
        // Sends its own profile request for the host's user id. A null user means the network
        // failed, and an unavailable user gets the server message only when it is non-empty.
        UserApi.getUserIndex(masterActivity.userId, 0, new ApiCallback<User>() {
            @Override
            public void onResult(User user) {
                if (user != null) {
                    if (user.available()) {
                        showSummary(user.getUserInfo());
                    } else {
                        if (!StringUtils.isEmptyOrNull(user.getErrorMsg())) {
                            ToastHelper.showToast(user.getErrorMsg());
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    @Override
    public void updateFlexibleSpace(int scrollY) {
        // Used by the activity to bring a page that isn't shown into step: the scroll view is
        // moved first, then the update is forwarded with the attached view.
        getScrollable().scrollVerticallyTo(scrollY);
        updateFlexibleSpace(scrollY, getView());
    }

    @Override
    public void updateFlexibleSpace(int scrollY, View view) {
        ObservableScrollView scrollable = view.findViewById(R.id.scroll);
        // getActivity() is null once the fragment is detached, so the report is dropped then. The
        // activity also ignores reports from any page but the current one.
        MasterUserActivity activity = (MasterUserActivity) getActivity();
        if (activity != null) {
            activity.onChildScrolled(scrollY, scrollable);
        }
    }
}
