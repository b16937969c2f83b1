/*
 * Shows one user's subjects as cards in a grid that shares the flexible image space with its host
 * MasterUserActivity. onCreateView adds a blank header of image height, restores a passed scroll
 * offset and registers scroll callbacks. onViewCreated wires bottom pulls and reads the host's
 * userId before loadSubjects fetches the first page. Each successful page replaces subjects, and
 * buildCards wraps those subjects into cards appended to the list that the RecommendAdapter shows.
 * Every grid repositioning goes through scrollGridToOffset, which picks a call by platform level.
 */
package com.rallarix.app.features.master;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.rallarix.app.R;
import com.rallarix.app.adapter.RecommendAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.model.SubjectInfo;
import com.rallarix.sdk.api.model.SubjectList;
import com.rallarix.sdk.api.request.SubjectApi;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.ObservableGridView;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 教师的观点
 */
public class MasterSubjectFragment extends FlexibleSpaceWithImageBaseFragment<ObservableGridView> {


    private ObservableGridView gridView;

    private RecommendAdapter adapter;

    private MasterUserActivity userActivity;

    //第一次加载
    private boolean firstLoad = true;

    private ArrayList<SubjectInfo> subjects = new ArrayList<>();
    private ArrayList<Recommend.CardInfo> cards = new ArrayList<>();

    //分页数
    private int page;

    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_subject, container, false);
        gridView = view.findViewById(R.id.scroll);

        // Scroll中的HeaderBaseOffsets
        final View headerView = new View(getActivity());
        final int headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        // The header spans the full width and has the image-space height, so the first card row
        // starts below the image.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerView.setLayoutParams(params);
        headerView.setClickable(true);
        gridView.addHeaderView(headerView);
        gridView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.app_home_opinion_fragment_root));

        // Scroll滑动定位
        final Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            ScrollUtils.addOnGlobalLayoutListener(gridView, new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // This runs after layout. With headerHeight 600 and scrollY 900, offset is
                    // 300, and the grid scrolls so position 0 sits 300 px above the top.
                    int offset = scrollY % headerHeight;
                    scrollGridToOffset(gridView, 0, -offset);
                }
            });
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        gridView.setScrollViewCallbacks(this);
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
                    loadSubjects();
                }
            }
        });
        // userActivity must be set before loadSubjects, which reads its userId; the cast requires
        // the host to be MasterUserActivity.
        userActivity = (MasterUserActivity) getActivity();
        loadSubjects();
    }


    private void buildCards() {

        // An empty page adds no cards and neither creates nor notifies the adapter. After an empty
        // first page, the grid has no adapter and firstLoad stays true.
        if (subjects.size() > 0) {
            for (int i = 0; i < subjects.size(); i++) {
                SubjectInfo subject = subjects.get(i);
                Recommend.CardInfo cardInfo = new Recommend.CardInfo();
                // Each subject is wrapped in a card with info type 2 that carries the subject.
                // cards only grows, so earlier pages stay on screen.
                cardInfo.setInfoType(2);
                cardInfo.setThematicInfo(subject);
                cards.add(cardInfo);
            }
            // The adapter is created once over cards and is only notified afterwards, since it
            // keeps that same list.
            if (firstLoad) {
                adapter = new RecommendAdapter(getHostActivity(), cards);
                gridView.setAdapter(adapter);
                firstLoad = false;
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    public void loadSubjects() {
        SubjectApi.getMySubjects(userActivity.userId, page, new ApiCallback<SubjectList>() {
            @Override
            public void onResult(SubjectList result) {
                // A null result, or an unavailable one with no message, shows the generic
                // network-error toast. On any failure page is not advanced and subjects is left as
                // it was.
                if (result != null) {
                    if (result.available()) {
                        // subjects holds only the latest page, while cards keeps every page.
                        subjects = result.getSubjectApiModelList().getList();
                        page += 1;
                        buildCards();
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
        View gridViewView = getView();
        if (gridViewView == null) {
            return;
        }
        final ObservableGridView grid = gridViewView.findViewById(R.id.scroll);
        if (grid == null) {
            return;
        }
        View firstVisibleView = grid.getChildAt(0);
        if (firstVisibleView == null) {
            return;
        }
        int firstVisibleRow = 0;
        int offset = scrollY;
        // When the scroll grows, the first child's height splits scrollY: height 300 and scrollY
        // 700 give 2 and an offset of 100. Otherwise 0 is used with an offset of scrollY.
        if (prevScrollY < scrollY) {
            int baseHeight = firstVisibleView.getHeight();
            firstVisibleRow = scrollY / baseHeight;
            offset = scrollY % baseHeight;
        }
        // The computed index is passed as the position argument of scrollGridToOffset.
        scrollGridToOffset(grid, firstVisibleRow, -offset);
    }

    @Override
    public void updateFlexibleSpace(int scrollY, View gridViewView) {
        //列表的背景图层移动
        final int baseHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        // Base 600 with scrollY 450 leaves the background 150 px down, and scrolls past 600 clamp
        // to 0.
        int clippedHeight = Math.max(0, baseHeight - scrollY);
        final View baseView = gridViewView.findViewById(R.id.app_home_opinion_list_background);
        ViewHelper.setTranslationY(baseView, clippedHeight);

        final MasterUserActivity activity = (MasterUserActivity) getActivity();
        // Nothing is forwarded once the fragment is detached and getActivity() returns null.
        if (activity != null) {
            activity.onChildScrolled(scrollY, (ObservableGridView) gridViewView.findViewById(R.id.scroll));
        }
    }

    /**
     * position is the adapter position and top the pixel distance from the top.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scrollGridToOffset(ObservableGridView grid, int position, int top) {
        // From Lollipop, the AbsListView setSelectionFromTop is available to the grid. From
        // Honeycomb up to Lollipop, a smooth scroll with duration 0 jumps straight to the
        // position. Below Honeycomb the method does nothing.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            grid.setSelectionFromTop(position, top);
        } else if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            grid.smoothScrollToPositionFromTop(position, top, 0);
        }
    }
}
