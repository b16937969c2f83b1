/*
 * Shows the items returned by ActivityApi.getMyActivityComments as cards in a grid inside
 * OpinionFragment, one page per request. onViewCreated finds the grid, reattaches an existing
 * adapter, takes the parent and calls loadActivities. Each available response replaces activities
 * with that page and advances page. bindCards then wraps every item in an info type 1 card
 * appended to cards. The first non-empty page creates the adapter over cards, later pages only
 * notify it, and the grid is resized against the parent's notesContainer.
 */
package com.rallarix.app.main.home.myopinion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarix.app.R;
import com.rallarix.app.adapter.RecommendAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.sdk.api.model.MyActiveList;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.ObservableGridView;

import java.util.ArrayList;

public class MyOpinionActiveFragment extends BaseTitleFragment {

    private OpinionFragment parent;
    public ObservableGridView gridView;
    private RecommendAdapter adapter;
    /**
     * Holds only the latest page, because each available response replaces it; cards is what grows
     * across pages.
     */
    private ArrayList<ActiveInfo> activities = new ArrayList<ActiveInfo>();
    /**
     * Adapter data. It gains one card per activity on every non-empty page and is not cleared in
     * this class.
     */
    private ArrayList<Recommend.CardInfo> cards = new ArrayList<Recommend.CardInfo>();
    /**
     * Next page to request, starting at 0; it advances only after an available response.
     */
    private int page;
    /**
     * True until the first non-empty page is bound; it decides between creating the adapter and
     * notifying it.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_my_opinion_active, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = view.findViewById(R.id.scroll);
        // A recreated view gets the adapter that already holds the loaded rows.
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
        // Must be set before loadActivities, since the callback and bindCards read the parent's
        // refreshLayout and notesContainer.
        parent = (OpinionFragment) getParentFragment();
        loadActivities();
    }

    public void loadActivities() {
        ActivityApi.getMyActivityComments(page, new ApiCallback<MyActiveList>() {
            @Override
            public void onResult(MyActiveList result) {
                // A page destroyed while its request ran has no screen left to show the result in.
                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    if (result.available()) {
                        // If page 0 brings 6 activities and page 1 brings 4, activities holds 6
                        // and then 4, while cards holds 6 and then 10.
                        activities = result.getActiveInfoApiModelList().getList();
                        page++;
                        bindCards();
                    } else {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                // stop the refresh indicator after a short delay
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second after every response that reaches the isAdded check,
                        // errors included.
                        parent.refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
    }

    private void bindCards() {
        if (activities.size() > 0) {
            for (int i = 0; i < activities.size(); i++) {
                ActiveInfo activityInfo = activities.get(i);
                Recommend.CardInfo card = new Recommend.CardInfo();
                // Type 1 goes with setActivityInfo here; the subject grid uses type 2 with
                // setThematicInfo.
                card.setInfoType(1);
                card.setActivityInfo(activityInfo);
                cards.add(card);
            }
            if (firstLoad) {
                adapter = new RecommendAdapter(getHostActivity(), cards);
                gridView.setAdapter(adapter);
                firstLoad = false;
            } else {
                adapter.notifyDataSetChanged();
            }
            // Sizes the grid from its items against the parent's notesContainer after each
            // non-empty page.
            ViewUtils.setAbsListViewHeight(getHostActivity(), parent.notesContainer, gridView);
        } else if (firstLoad) {
            gridView.setVisibility(View.GONE);
        }
    }
}
