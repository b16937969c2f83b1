/*
 * Fragment of FindActiveActivity that lists activities page by page. On creation it copies the
 * host's keyword and city id. With city 0 it reuses the host's already-fetched activityInfos as
 * the first page; otherwise it fetches that page itself. A bottom pull loads the next page and
 * appends it, while a top pull only clears the spinner after a second. pageIndex counts the pages
 * already held, and firstLoad decides whether the adapter is created or only notified.
 */
package com.rallarix.app.features.active;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.ActiveListAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.ActiveList;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

public class ActiveListFragment extends BaseTitleFragment {

    private ListView listView;
    /**
     * Backing list shared with the adapter, so appended pages appear after notifyDataSetChanged.
     */
    private ArrayList<ActiveList.ActivityInfo> activities = new ArrayList<ActiveList.ActivityInfo>();
    private ActiveListAdapter adapter;
    private FindActiveActivity activity;
    /**
     * Next page to request: it starts at 0 and goes up after each page is added, including the
     * page the host supplies.
     */
    private int pageIndex;
    private boolean firstLoad = true;
    private String queryKey;
    private int cityId;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_list, null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be FindActiveActivity, otherwise this cast fails.
        activity = (FindActiveActivity) getActivity();

        queryKey = activity.keyword;
        cityId = activity.selectedCityId;

        listView = view.findViewById(R.id.app_find_active_list);
        // With city 0 the host's first page is reused, so pageIndex becomes 1 and the next bottom
        // pull asks for page 1.
        if (activity.selectedCityId == 0) {
            activities.addAll(activity.activityInfos);
            pageIndex++;
            updateList();
        } else {
            loadActivities();
        }

        refreshLayout = view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    loadActivities();
                } else {
                    // A top pull does not reload; the spinner is simply cleared after 1000 ms.
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1000L);
                }
            }
        });
    }

    /**
     * The first call builds the adapter over activities and attaches it; later calls only notify,
     * because the adapter already wraps the same list.
     */
    private void updateList() {
        if (firstLoad) {
            adapter = new ActiveListAdapter(getContext(), activities);
            listView.setAdapter(adapter);
            firstLoad = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests page pageIndex for the saved city and keyword, and on success appends the page and
     * advances. The loading view appears only before the first page. A failed request leaves
     * pageIndex unchanged, so the next pull retries the same page.
     */
    private void loadActivities() {
        if (firstLoad) {
            showLoading();
        }

        ActivityApi.getActivityList(cityId, queryKey, pageIndex, new ApiCallback<ActiveList>() {
            @Override
            public void onResult(ActiveList activeList) {
                hideLoading();
                if (activeList != null) {
                    if (activeList.available()) {
                        activities.addAll(activeList.getActivityInfoApiModelList().getList());
                        pageIndex++;
                        updateList();
                    } else {
                        if (!StringUtils.isEmptyOrNull(activeList.getErrorMsg())) {
                            ToastHelper.showToast(activeList.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                // The refresh indicator is cleared 1 s after any result, whether it succeeded or
                // failed.
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
    }
}
