/*
 * Shows a paged grid of either subject cards or trip-note cards, chosen by the type extra and
 * driven by a keyword or id from the intent. The same choice of loader runs in onCreate, on a pull
 * at the bottom and on the empty-view retry. Each loader appends its page to subjects or tripNotes
 * and rebuilds cards from everything loaded so far. It then creates the adapter on the first
 * success or notifies it later. page advances only after a non-empty successful load, and
 * firstLoad decides between the empty view and a toast on failure.
 */
package com.rallarix.app.features.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallarix.app.R;
import com.rallarix.app.adapter.RecommendAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.model.SubjectInfo;
import com.rallarix.sdk.api.model.SubjectList;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.request.SubjectApi;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.GridViewWithHeaderAndFooter;
import com.rallarix.uikit.widget.TitleBar;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 标签格子
 */
public class CategoryGridActivity extends BaseTitleActivity {

    private GridViewWithHeaderAndFooter gridView;
    private RecommendAdapter adapter;
    private ArrayList<SubjectInfo> subjects = new ArrayList<>();
    private ArrayList<TripNoteInfo> tripNotes = new ArrayList<>();
    private ArrayList<Recommend.CardInfo> cards = new ArrayList<>();
    /**
     * Next page to request, starting at 0. It is shared by both loaders and increased only after a
     * load that shows data.
     */
    private int page;
    private String keyword;
    private int type;
    /**
     * True until the first successful display creates the adapter. Until then, failures show the
     * empty view and loadSubjects locks the screen.
     */
    private boolean firstLoad = true;
    private SwipeRefreshLayout refreshLayout;
    private int ageId;
    private int subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_grid);
        TitleBar titleBar = getTitleBar();
        Intent intent = getIntent();
        keyword = intent.getStringExtra("key");
        type = intent.getIntExtra("type", 0);
        titleBar.setTitle(keyword);
        // type 为 2 时按年龄、专题或关键词加载专题，否则按关键词加载游记
        if (type == 2) {
            ageId = intent.getIntExtra("ageId", 0);
            subjectId = intent.getIntExtra("subjectId", 0);
            // Priority is a non-zero ageId, then a non-zero subjectId, then the keyword. For
            // example, ageId 3 with subjectId 7 loads by age only.
            if (ageId != 0) {
                loadSubjects(0, ageId, "");
            } else if (subjectId != 0) {
                loadSubjects(subjectId, 0, "");
            } else {
                loadSubjects(0, 0, keyword);
            }
        } else {
            loadTripNotes();
        }
        gridView = findViewById(R.id.app_category_grid);
        refreshLayout = findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Only a pull at the bottom loads the next page; other directions do nothing here.
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    if (type == 2) {
                        if (ageId != 0) {
                            loadSubjects(0, ageId, "");
                        } else if (subjectId != 0) {
                            loadSubjects(subjectId, 0, "");
                        } else {
                            loadSubjects(0, 0, keyword);
                        }
                    } else {
                        loadTripNotes();
                    }
                }
            }
        });

        // Retry repeats the same loader choice with the current page, so after a failure the same
        // page is requested again.
        getEmptyView().setMessage("抱歉没有搜索到相关内容，点击页面重试！");
        getEmptyView().setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    if (ageId != 0) {
                        loadSubjects(0, ageId, "");
                    } else if (subjectId != 0) {
                        loadSubjects(subjectId, 0, "");
                    } else {
                        loadSubjects(0, 0, keyword);
                    }
                } else {
                    loadTripNotes();
                }
            }
        });
    }

    /**
     * Rebuilds cards from every subject loaded so far, one card of info type 2 each, so the grid
     * shows all pages. For example, two pages of 10 give 20 cards.
     */
    private void showSubjects() {
        if (subjects.size() > 0) {
            cards.clear();
            for (int i = 0; i < subjects.size(); i++) {
                SubjectInfo info = subjects.get(i);
                Recommend.CardInfo cardInfo = new Recommend.CardInfo();
                cardInfo.setInfoType(2);
                cardInfo.setThematicInfo(info);
                cards.add(cardInfo);
            }
            // The first non-empty result creates the adapter over cards and ends firstLoad; later
            // results refill cards in place and notify the adapter.
            if (firstLoad) {
                adapter = new RecommendAdapter(this, cards);
                gridView.setAdapter(adapter);
                firstLoad = false;
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests one page of subjects by subject id, age id or keyword, with the other two zero or
     * empty. A usable non-empty total shows the cards and advances page. Otherwise it shows the
     * empty view before the first success, or a toast after it.
     */
    private void loadSubjects(int subjectId, int ageId, String key) {
        // Only the first load locks; later loads come from a bottom pull that already shows the
        // refresh spinner.
        if (firstLoad) {
            lock();
        }
        SubjectApi.getSubjects(subjectId, ageId, key, page, new ApiCallback<SubjectList>() {
            @Override
            public void onResult(SubjectList result) {
                unlock();
                if (result != null) {
                    // Appended before available is checked, so the size test counts all pages so
                    // far. A later empty page still passes when earlier pages loaded, and it
                    // re-shows them while advancing page.
                    subjects.addAll(result.getSubjectApiModelList().getList());
                    if (result.available() && subjects.size() > 0) {
                        showSubjects();
                        page++;
                    } else {
                        if (firstLoad) {
                            showEmptyView();
                        } else {
                            if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                                ToastHelper.showToast(result.getErrorMsg());
                            } else {
                                ToastHelper.showToast(R.string.app_error_network);
                            }
                        }
                    }
                } else {
                    if (firstLoad) {
                        showEmptyView();
                    } else {
                        ToastHelper.showToast(R.string.app_error_network);
                    }
                }
                // Stops the refresh spinner one second later, whatever the outcome.
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
    }

    private void loadTripNotes() {
        // Unlike loadSubjects, this locks on every call, including bottom pulls.
        lock();
        // Same flow as loadSubjects, but for trip notes matching the keyword; it shares page and
        // firstLoad.
        TripNoteApi.searchTripNotes(keyword, page, new ApiCallback<TripNoteList>() {
            @Override
            public void onResult(TripNoteList result) {
                unlock();
                if (result != null) {
                    // Same append-then-check order as for subjects: the non-empty test covers all
                    // trip notes loaded so far.
                    tripNotes.addAll(result.getTripNoteInfoApiModelList().getList());
                    if (result.available() && tripNotes.size() > 0) {
                        showTripNotes();
                        page++;
                    } else {
                        if (firstLoad) {
                            showEmptyView();
                        } else {
                            if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                                ToastHelper.showToast(result.getErrorMsg());
                            } else {
                                ToastHelper.showToast(R.string.app_error_network);
                            }
                        }
                    }
                } else {
                    if (firstLoad) {
                        showEmptyView();
                    } else {
                        ToastHelper.showToast(R.string.app_error_network);
                    }
                }
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
    }

    /**
     * Rebuilds cards from all trip notes loaded so far with info type 3, the counterpart of the
     * type 2 subject cards.
     */
    private void showTripNotes() {
        if (tripNotes.size() > 0) {
            cards.clear();
            for (int i = 0; i < tripNotes.size(); i++) {
                TripNoteInfo info = tripNotes.get(i);
                Recommend.CardInfo cardInfo = new Recommend.CardInfo();
                cardInfo.setInfoType(3);
                cardInfo.setTripNoteInfo(info);
                cards.add(cardInfo);
            }
            if (firstLoad) {
                adapter = new RecommendAdapter(this, cards);
                gridView.setAdapter(adapter);
                firstLoad = false;
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
