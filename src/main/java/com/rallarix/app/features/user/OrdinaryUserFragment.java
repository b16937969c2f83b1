/*
 * Shows one traveller's trip notes in a list that sits below a collapsible header image, loading
 * them page by page from the user API. onCreateView adds a blank header row as tall as the image
 * so the first note starts under it, restores any saved scroll offset and registers for scroll
 * callbacks; onViewCreated then issues the first load. Each successful load appends to the shared
 * tripNotes list, advances pageNumber and either creates the adapter or notifies it. Scroll
 * positions flow through setScrollY and updateFlexibleSpace, which move the background and report
 * the offset to the owning OrdinaryUserActivity, whose userId selects whose notes are fetched.
 */
package com.rallarix.app.features.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nineoldandroids.view.ViewHelper;
import com.rallarix.app.R;
import com.rallarix.app.adapter.TripNotesAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.ObservableListView;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

public class OrdinaryUserFragment extends FlexibleSpaceWithImageBaseFragment<ObservableListView> {

    private ObservableListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OrdinaryUserActivity activity;
    /**
     * True until the adapter exists; decides whether a finished load builds the adapter or only
     * notifies it.
     */
    private boolean firstLoad = true;
    /**
     * Grows across pages and is never cleared here; the adapter is built over this same list, so
     * later appends appear once notifyDataSetChanged runs.
     */
    private ArrayList<TripNoteInfo> tripNotes = new ArrayList<TripNoteInfo>();
    private TripNotesAdapter adapter;
    /**
     * Page index sent with each request: it starts at 0 and rises by one only after a load with
     * available data, so a failed page is asked for again on the next pull.
     */
    private int pageNumber;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ordinary_user, container, false);

        listView = view.findViewById(R.id.scroll);
        // Set padding view for ListView. This is the flexible space.
        View paddingView = new View(getActivity());
        // The header row takes this height so that list content begins exactly below the flexible
        // image area.
        final int imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        paddingView.setLayoutParams(lp);
        paddingView.setClickable(true);
        listView.addHeaderView(paddingView);

        listView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

        Bundle args = getArguments();
        // Only a saved scroll position restores the list offset; otherwise the list starts at the
        // top.
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            // Deferred until layout, when the list has measured rows and setSelectionFromTop can
            // take effect.
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    // Only the part within one image height is kept: with an image height of 200
                    // and scrollY 450, offset is 50, so row 0 is placed 50 pixels above the top.
                    int offset = scrollY % imageHeight;
                    listView.setSelectionFromTop(0, -offset);
                }
            });
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        listView.setScrollViewCallbacks(this);
        // Init the position of the listview
        updateFlexibleSpace(0, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be an OrdinaryUserActivity; loadTripNotes reads its userId, so this is
        // assigned before the first load below.
        activity = (OrdinaryUserActivity) getActivity();
        swipeRefreshLayout = view.findViewById(R.id.refresh_view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Only a pull from the bottom edge fetches the next page.
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    loadTripNotes();
                }
            }
        });

        loadTripNotes();
    }

    private void refreshAdapter() {
        if (firstLoad) {
            adapter = new TripNotesAdapter(getHostActivity(), tripNotes, false);
            listView.setAdapter(adapter);
            firstLoad = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载该旅行者信息
     */
    public void loadTripNotes() {
        // The callback decides from the result whether to append data or show an error toast.
        UserApi.getUserTripNoteIndex(activity.userId, pageNumber, new ApiCallback<TripNoteList>() {
            @Override
            public void onResult(TripNoteList tripNoteList) {
                // A null result, or an unavailable one with no error message, both fall back to
                // the generic network error toast.
                if (tripNoteList != null) {
                    if (tripNoteList.available()) {
                        tripNotes.addAll(tripNoteList.getTripNoteInfoApiModelList().getList());
                        pageNumber++;
                        // On the first successful page this creates and attaches the adapter;
                        // later pages only notify it.
                        if (firstLoad) {
                            refreshAdapter();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!StringUtils.isEmptyOrNull(tripNoteList.getErrorMsg())) {
                            ToastHelper.showToast(tripNoteList.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }

                // Runs after every result, success or failure, hiding the pull spinner one second
                // later.
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }


    @Override
    public void setScrollY(int scrollY, int prevScrollY) {
        View view = getView();
        if (view == null) {
            return;
        }
        ObservableListView listView = view.findViewById(R.id.scroll);
        if (listView == null) {
            return;
        }
        // Nothing is repositioned when the list has no rows yet.
        View firstVisibleView = listView.getChildAt(0);
        if (firstVisibleView != null) {
            int firstVisiblePosition = 0;
            int offset = scrollY;
            // When scrolling down, the first child's height splits scrollY into a row and an
            // offset: with rows 100 high and scrollY 250, row 2 is placed 50 pixels above the top;
            // otherwise row 0 takes the whole scrollY as offset.
            if (prevScrollY < scrollY) {
                int firstVisibleItemHeight = firstVisibleView.getHeight();
                firstVisiblePosition = scrollY / firstVisibleItemHeight;
                offset = scrollY % firstVisibleItemHeight;
            }
            listView.setSelectionFromTop(firstVisiblePosition, -offset);
        }
    }

    @Override
    public void updateFlexibleSpace(int scrollY, View view) {
        final int imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);

        // The background follows the header's bottom edge: with an image height of 200, scrollY 50
        // gives 150, and any scrollY of 200 or more pins it at 0.
        ViewHelper.setTranslationY(view.findViewById(R.id.list_background), Math.max(0, imageHeight - scrollY));
        OrdinaryUserActivity ownerActivity = (OrdinaryUserActivity) getActivity();
        if (ownerActivity != null) {
            // The activity receives each offset together with this fragment's list, so it can
            // update its own header to match.
            ownerActivity.onScrollChanged(scrollY, (ObservableListView) view.findViewById(R.id.scroll));
        }
    }
}
