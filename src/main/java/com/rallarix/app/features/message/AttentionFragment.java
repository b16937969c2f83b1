/*
 * Shows a paged feed of dynamics fetched with MessageApi.getDynamics, appending each page to one
 * list that backs a DynamicAdapter. onViewCreated wires a pull-from-bottom gesture to loadData and
 * then starts the first load. Each successful response is appended to dynamics, advances page and
 * goes through updateAdapter. firstLoad is shared by loadData and updateAdapter: it decides
 * whether the loading indicator is shown and whether the adapter must still be created, and it
 * turns false only after the first successful page.
 */
package com.rallarix.app.features.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.DynamicAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.DynamicList;
import com.rallarix.sdk.api.request.MessageApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

public class AttentionFragment extends BaseTitleFragment {
    private ListView listView;
    /**
     * Page index sent to getDynamics; it starts at 0 and grows only after a successful response,
     * so a failed request asks for the same page again.
     */
    private int page;
    private DynamicAdapter adapter;
    /**
     * The adapter is built over this very list, so appended pages become visible with
     * notifyDataSetChanged alone.
     */
    private ArrayList<DynamicList.InfoDynamic> dynamics = new ArrayList<>();
    private boolean firstLoad = true;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_attention, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.app_message_attention_content);
        refreshLayout = view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Only a pull from the bottom asks for the next page; other directions start no
                // request here.
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    loadData();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // The loading indicator is shown only until the first page has arrived; later page loads
        // rely on the refresh layout's own indicator.
        if(firstLoad){
            showLoading();
        }
        MessageApi.getDynamics(page, new ApiCallback<DynamicList>() {
            @Override
            public void onResult(DynamicList result) {
                // Hidden on every response, whether it succeeded or failed.
                hideLoading();
                if (result != null) {
                    if (result.available()) {
                        dynamics.addAll(result.getInfoDynamicApiModelList().getList());
                        page ++;
                        updateAdapter();
                    } else {
                        // A server-supplied error message is preferred; an empty or missing one
                        // falls back to the generic network error text.
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                // The refresh indicator is cleared one second after any response, including
                // failures.
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void updateAdapter() {
        // The first successful page creates the adapter over dynamics; every later page only
        // notifies it of the appended rows.
        if (firstLoad) {
            adapter = new DynamicAdapter(getHostActivity(), dynamics);
            listView.setAdapter(adapter);
            firstLoad = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
