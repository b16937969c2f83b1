/*
 * Shows a paged list of message conversations fetched with MessageApi.getMessages, appending each
 * page to one list that backs a MessageAdapter. A pull from the bottom loads the next page, and
 * the first page is requested as soon as the view exists. The shared firstLoad flag makes loadData
 * show a loading indicator and updateAdapter create the adapter until the first page succeeds;
 * later pages only notify the adapter. Tapping a row opens SendMessageActivity for that row's
 * user.
 */
package com.rallarix.app.features.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.MessageAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.MessageList;
import com.rallarix.sdk.api.request.MessageApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

public class MessageFragment extends BaseTitleFragment {
    private ListView listView;
    /**
     * Page index for getMessages, starting at 0 and incremented only on success, so a failed load
     * retries the same page.
     */
    private int page;
    private MessageAdapter adapter;
    /**
     * Backing list shared with the adapter and with the row click handler, which indexes it by
     * position.
     */
    private ArrayList<MessageList.MessageInfo> messages = new ArrayList<>();
    private boolean firstLoad = true;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.app_message_content);
        refreshLayout = view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Only a bottom pull loads more conversations; other directions start no request
                // here.
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    loadData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into messages because the adapter was built over that
                // same list.
                Intent intent = new Intent(getHostActivity(), SendMessageActivity.class);
                // SendMessageActivity reads this "userId" key with getIntExtra, defaulting to -1
                // when it is absent.
                intent.putExtra("userId", messages.get(position).getUserInfo().getUserId());
                launchActivity(intent);
            }
        });
        loadData();
    }

    private void loadData() {
        // The loading indicator is shown only while no page has loaded yet.
        if(firstLoad){
            showLoading();
        }
        MessageApi.getMessages(page, new ApiCallback<MessageList>() {
            @Override
            public void onResult(MessageList result) {
                hideLoading();
                if (result != null) {
                    if (result.available()) {
                        messages.addAll(result.getMessageInfoApiModelList().getList());
                        page ++;
                        updateAdapter();
                    } else {
                        // A non-empty server error message is shown; otherwise the generic network
                        // error text is used.
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                // The refresh indicator is stopped one second after every response, success or
                // not.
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
        // The adapter is created once, on the first successful page; afterwards appended rows are
        // announced with notifyDataSetChanged.
        if (firstLoad) {
            adapter = new MessageAdapter(getHostActivity(), messages);
            listView.setAdapter(adapter);
            firstLoad = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
