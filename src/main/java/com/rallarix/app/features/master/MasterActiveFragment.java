/*
 * Lists one teacher's activity posts inside a scroll-linked page whose host must be
 * MasterUserActivity. onCreateView builds the list with a blank header the height of the flexible
 * image space, restores a passed scroll position and registers the fragment for scroll callbacks.
 * onViewCreated wires bottom pulls and takes the host before loadActives fetches the first page.
 * Each successful page is appended to activeList and shown through setupAdapter, and page advances
 * only then. updateFlexibleSpace moves the list background and forwards each scroll to the host,
 * and setScrollY places the list at a given scroll value.
 */
package com.rallarix.app.features.master;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nineoldandroids.view.ViewHelper;
import com.rallarix.app.R;
import com.rallarix.app.adapter.HomeActiveAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.sdk.api.model.MyActiveList;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.ObservableListView;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 教师的动态
 */
public class MasterActiveFragment extends FlexibleSpaceWithImageBaseFragment<ObservableListView> {


    private ObservableListView listView;

    private HomeActiveAdapter adapter;

    private MasterUserActivity userActivity;


    //第一次加载
    private boolean firstLoad = true;
    //用户的动态
    private ArrayList<ActiveInfo> activeList = new ArrayList<>();
    //分页数
    private int page;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_active, container, false);
        listView = view.findViewById(R.id.scroll);

        // Scroll中的HeaderBaseOffsets
        final View headerView = new View(getActivity());
        // The blank header uses the same dimension as the image space, so the first real row
        // starts just below the image. The restore below treats this height as the header's size.
        final int headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        headerView.setClickable(true);
        listView.addHeaderView(headerView);

        listView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

        // Scroll滑动定位
        final Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // This runs after layout so the header has its real height. With headerHeight
                    // 600 and scrollY 250, offset is 250 and position 0 (the header) sits 250 px
                    // above the top; scrollY 700 gives offset 100.
                    int offset = scrollY % headerHeight;
                    listView.setSelectionFromTop(0, -offset);
                }
            });
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }

        listView.setScrollViewCallbacks(this);
        // 用于Scroll定位
        updateFlexibleSpace(0, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    loadActives();
                }
            }
        });
        // The cast requires the host to be MasterUserActivity. userActivity must be set before
        // loadActives, because the request reads its userId.
        userActivity = (MasterUserActivity) getActivity();
        loadActives();
    }


    /**
     * 初始化列表ListView的Adapter
     */
    private void setupAdapter() {
        if (firstLoad) {
            adapter = new HomeActiveAdapter(getHostActivity(), activeList);
            listView.setAdapter(adapter);
            firstLoad = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadActives() {

        ActivityApi.getMyActivities(userActivity.userId, page, new ApiCallback<MyActiveList>() {
            @Override
            public void onResult(MyActiveList result) {
                // A null result, and an unavailable result without an error message, both fall
                // back to the generic network-error toast. page is left unchanged, so the same
                // page is requested on the next pull.
                if (result != null) {
                    if (result.available()) {
                        activeList.addAll(result.getActiveInfoApiModelList().getList());
                        page += 1;
                        setupAdapter();
                    } else if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                        ToastHelper.showToast(result.getErrorMsg());
                    } else {
                        ToastHelper.showToast(R.string.app_error_network);
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }


    @Override
    public void setScrollY(int scrollY, int prevScrollY) {
        View listViewView = getView();
        // Each guard returns silently: when the fragment has no view yet, when no list has this
        // id, or when the list has no laid-out child.
        if (listViewView == null) {
            return;
        }
        final ObservableListView listView = listViewView.findViewById(R.id.scroll);
        if (listView == null) {
            return;
        }
        View firstVisibleView = listView.getChildAt(0);
        if (firstVisibleView == null) {
            return;
        }
        int firstVisiblePosition = 0;
        int offset = scrollY;
        // Only when the scroll grows is the target split into a position and an offset, using the
        // first visible child's height as the row height. With height 200 and scrollY 450 this
        // gives position 2 and offset 50. Otherwise position 0 is placed at -scrollY.
        if (prevScrollY < scrollY) {
            int baseHeight = firstVisibleView.getHeight();
            firstVisiblePosition = scrollY / baseHeight;
            offset = scrollY % baseHeight;
        }
        listView.setSelectionFromTop(firstVisiblePosition, -offset);
    }

    @Override
    public void updateFlexibleSpace(int scrollY, View listViewView) {
        //列表的背景图层移动
        final int baseHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        // The background follows the bottom edge of the image space as the list scrolls. Base 600
        // with scrollY 250 gives 350 px, and any scrollY of 600 or more clamps to 0.
        int clippedHeight = Math.max(0, baseHeight - scrollY);
        final View baseView = listViewView.findViewById(R.id.list_background);
        ViewHelper.setTranslationY(baseView, clippedHeight);

        final MasterUserActivity activity = (MasterUserActivity) getActivity();
        // getActivity() returns null once the fragment is detached; in that case the host is not
        // told about the scroll.
        if (activity != null) {
            activity.onChildScrolled(scrollY, (ObservableListView) listViewView.findViewById(R.id.scroll));
        }
    }
}
