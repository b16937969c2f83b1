/*
 * Recommendation page: a grid of cards under two header views, a banner carousel and a row of find
 * entries, filled page by page from HomeApi.getHomeRecommend. A pull from the top, or the empty
 * view's retry, loads page 0 and replaces everything. A pull from the bottom loads the next page
 * and appends it. needsReload decides whether the adapter and banner header are rebuilt or only
 * notified, and whether the loading and empty views appear. The search field opens a keyword
 * search with the typed text.
 */
package com.rallarix.app.main.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.RecommendAdapter;
import com.rallarix.app.features.master.FindMasterActivity;
import com.rallarix.app.main.recommend.search.KeywordSearchActivity;
import com.rallarix.app.main.recommend.search.SearchActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.Banner;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.request.HomeApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.EmptyView;
import com.rallarix.uikit.widget.GridViewWithHeaderAndFooter;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 推荐页面
 */
public class RecommendFragment extends BaseTitleFragment implements View.OnClickListener {

    private GridViewWithHeaderAndFooter gridView;

    private BannerView bannerView;

    private EditText searchInput;

    private RecommendAdapter cardAdapter;

    private EmptyView emptyView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request on a bottom pull. A successful top load resets it to 0 and then
     * increments it, so after page 0 the next bottom pulls ask for page 1, then 2.
     */
    private int page = 1;

    private ArrayList<Banner> banners = new ArrayList<>();

    private ArrayList<Recommend.CardInfo> cards = new ArrayList<>();

    /**
     * True until the first data is shown, and true again after each successful top load. While
     * true, results rebuild the adapter and failures show the empty view.
     */
    private boolean needsReload = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, null);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        gridView = contentView.findViewById(R.id.app_recommend_content);
        bannerView = new BannerView(this);
        View find = View.inflate(getHostActivity(), R.layout.view_recommend_find, null);

        refreshLayout = contentView.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                if(direction == SwipeRefreshLayoutDirection.TOP){
                    loadPage(direction,0);
                }else {
                    loadPage(direction, page);
                }
            }
        });
        searchInput = contentView.findViewById(R.id.uikit_title_bar_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search, done and send actions, or an Enter key-down from a hardware
                // keyboard. The typed text goes to the keyword search under the extra "key".
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && KeyEvent.ACTION_DOWN == event.getAction())) {

                    EventTracker.trackSearchKeyword();

                    Intent intent = new Intent(getHostActivity(), KeywordSearchActivity.class);
                    intent.putExtra("key", searchInput.getText().toString());
                    launchActivity(intent);
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        find.findViewById(R.id.view_recommend_find_master).setOnClickListener(this);
        find.findViewById(R.id.view_recommend_find_active).setOnClickListener(this);

        emptyView = getEmptyView();

        // The banner is added first and then the find row, so the carousel sits above the entries.
        gridView.addHeaderView(bannerView);
        gridView.addHeaderView(find);
        emptyView.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(SwipeRefreshLayoutDirection.TOP, 0);
            }
        });
        loadPage(SwipeRefreshLayoutDirection.TOP, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_recommend_find_master:
                EventTracker.trackFindTeacher();
                launchActivity(FindMasterActivity.class);
                break;
            case R.id.view_recommend_find_active:
                EventTracker.trackFindSubject();
                launchActivity(SearchActivity.class);
                break;
            default:
                break;
        }
    }

    private void refreshAdapter() {
        if (needsReload) {
            // With no banners, the carousel header is removed instead of showing an empty pager.
            if (banners.size() > 0) {
                bannerView.inflateLayout(R.layout.view_banner, banners);
            } else {
                gridView.removeHeaderView(bannerView);
            }
            // Builds a fresh adapter over the same cards list. Later pages only notify it, so the
            // banner header keeps the set it was built with.
            cardAdapter = new RecommendAdapter(getHostActivity(), cards);
            gridView.setAdapter(cardAdapter);
            needsReload = false;
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }

    private void loadPage(final SwipeRefreshLayoutDirection direction,int pageIndex) {
        if (needsReload) {
            // The loading view appears only when nothing is shown yet. A pull on existing content
            // relies on the refresh indicator instead.
            showLoading();
        }
        HomeApi.getHomeRecommend(pageIndex, new ApiCallback<Recommend>() {
            @Override
            public void onResult(Recommend recommend) {
                hideLoading();
                if (recommend != null) {
                    if (recommend.available()) {
                        // A top load clears both lists and sets page to 0 before the increment
                        // below, so the first page always ends with page at 1.
                        if (direction == SwipeRefreshLayoutDirection.TOP) {
                            needsReload = true;
                            banners.clear();
                            cards.clear();
                            page = 0;
                        }
                        page++;
                        banners.addAll(recommend.getBannerApiModelList().getList());
                        cards.addAll(recommend.getCardInfoApiModelList().getList());
                        refreshAdapter();
                    } else {
                        // When content is already on screen, a failed load keeps it and only shows
                        // the server message, if there is one.
                        if (needsReload) {
                            showEmpty();
                        }
                        if (!StringUtils.isEmptyOrNull(recommend.getErrorMsg()))
                            ToastHelper.showToast(recommend.getErrorMsg());
                    }
                } else {
                    if (needsReload) {
                        showEmpty();
                    }
                }

                // The refresh indicator stops one second after any response, whether it succeeded
                // or failed.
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
