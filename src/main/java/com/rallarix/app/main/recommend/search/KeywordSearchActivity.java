/*
 * Runs a keyword search and shows the matches in up to three grid sections: subjects, trip notes
 * and activities. onCreate reads the "key" extra, uses it as the page title and calls initViews,
 * which binds the views and then calls loadSearchResult. That callback replaces the three lists
 * with the response's lists. It then calls showResults, or shows emptyView when the response is
 * unavailable or all three lists are empty. The header buttons and each section's "more" link open
 * a full results page with the keyword. Subjects and trip notes go to CategoryGridActivity with
 * type 2 or 3, and activities go to FindActiveActivity with the isSearch flag.
 */
package com.rallarix.app.main.recommend.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.RecommendAdapter;
import com.rallarix.app.features.active.FindActiveActivity;
import com.rallarix.app.features.category.CategoryGridActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.ListViewUtils;
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.sdk.api.model.KeySearch;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.model.SubjectInfo;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.request.SearchApi;
import com.rallarix.uikit.activity.BaseTitleActivity;

import java.util.ArrayList;

public class KeywordSearchActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * These three lists start empty and are replaced, not filled, by the search callback.
     */
    private ArrayList<ActiveInfo> activeList = new ArrayList<>();
    private ArrayList<SubjectInfo> subjectList = new ArrayList<>();
    private ArrayList<TripNoteInfo> tripNoteList = new ArrayList<>();
    private String keyword;
    private LinearLayout container;
    private TextView activeView, notesView, subjectView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_search);
        // Null when the extra is missing; it is passed unchanged to the title, the search call and
        // every page this screen opens.
        keyword = getIntent().getStringExtra("key");
        getTitleBar().setTitle(keyword);
        initViews();
    }

    /**
     * Binds the views and then starts the search. The views must be bound
     * first because the search callback uses container and emptyView.
     */
    private void initViews() {
        container = findViewById(R.id.app_key_search_container);
        activeView = findViewById(R.id.app_key_search_active);
        notesView = findViewById(R.id.app_key_search_notes);
        subjectView = findViewById(R.id.app_key_search_subject);
        emptyView = findViewById(R.id.app_key_search_404);
        activeView.setOnClickListener(this);
        notesView.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        loadSearchResult();
    }

    @Override
    public void onClick(View view) {
        // Built for CategoryGridActivity. The activity case retargets the same intent with
        // setClass, and clicks on any other view build it but start nothing.
        Intent intent = new Intent(getContext(), CategoryGridActivity.class);
        switch (view.getId()) {
            case R.id.app_key_search_subject:
                // Type 2 matches the info type given to subject cards in showResults, and 3 below
                // matches trip notes.
                intent.putExtra("type", 2);
                intent.putExtra("key", keyword);
                startIntent(intent);
                break;
            case R.id.app_key_search_notes:
                intent.putExtra("type", 3);
                intent.putExtra("key", keyword);
                startIntent(intent);
                break;
            case R.id.app_key_search_active:
                intent.setClass(getContext(), FindActiveActivity.class);
                intent.putExtra("isSearch", true);
                intent.putExtra("key", keyword);
                startIntent(intent);
                break;
        }
    }

    /**
     * Builds the result sections. Sections are appended to container in a
     * fixed order (subject, trip note, active), whatever the response order. A list with no items
     * adds no section.
     */
    private void showResults() {
        // Reused by each section; every block inflates its own new copy of the same layout.
        View view;
        if (subjectList.size() > 0) {
            view = View.inflate(getContext(), R.layout.view_key_search_content, null);
            TextView title = view.findViewById(R.id.view_key_search_title);
            TextView more = view.findViewById(R.id.view_key_search_more);
            GridView gridView = view.findViewById(R.id.view_key_search_gridview);
            ArrayList<Recommend.CardInfo> cardInfos = new ArrayList<>();
            for (int i = 0; i < subjectList.size(); i++) {
                SubjectInfo info = subjectList.get(i);
                Recommend.CardInfo cardInfo = new Recommend.CardInfo();
                // Info type 2 marks a subject card for RecommendAdapter; trip note cards use 3 and
                // activity cards use 1.
                cardInfo.setInfoType(2);
                cardInfo.setThematicInfo(info);
                cardInfos.add(cardInfo);
            }
            title.setText("专题");
            more.setText("显示更多专题");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CategoryGridActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("key", keyword);
                    startIntent(intent);
                }
            });

            gridView.setAdapter(new RecommendAdapter(getContext(), cardInfos));
            // Only the subject grid gets its height computed here; the trip note and activity
            // grids keep the height from their layout.
            ListViewUtils.setGridViewHeight(gridView, 2);
            container.addView(view);
        }

        if (tripNoteList.size() > 0) {
            view = View.inflate(getContext(), R.layout.view_key_search_content, null);
            TextView title = view.findViewById(R.id.view_key_search_title);
            TextView more = view.findViewById(R.id.view_key_search_more);
            GridView gridView = view.findViewById(R.id.view_key_search_gridview);
            ArrayList<Recommend.CardInfo> cardInfos = new ArrayList<>();
            for (int i = 0; i < tripNoteList.size(); i++) {
                TripNoteInfo info = tripNoteList.get(i);
                Recommend.CardInfo cardInfo = new Recommend.CardInfo();
                cardInfo.setInfoType(3);
                cardInfo.setTripNoteInfo(info);
                cardInfos.add(cardInfo);
            }
            title.setText("游记");
            more.setText("显示更多游记");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CategoryGridActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("key", keyword);
                    startIntent(intent);
                }
            });

            RecommendAdapter adapter = new RecommendAdapter(getContext(), cardInfos);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            container.addView(view);
        }

        if (activeList.size() > 0) {
            view = View.inflate(getContext(), R.layout.view_key_search_content, null);
            TextView title = view.findViewById(R.id.view_key_search_title);
            TextView more = view.findViewById(R.id.view_key_search_more);
            GridView gridView = view.findViewById(R.id.view_key_search_gridview);
            ArrayList<Recommend.CardInfo> cardInfos = new ArrayList<>();
            for (int i = 0; i < activeList.size(); i++) {
                ActiveInfo info = activeList.get(i);
                Recommend.CardInfo cardInfo = new Recommend.CardInfo();
                cardInfo.setInfoType(1);
                cardInfo.setActivityInfo(info);
                cardInfos.add(cardInfo);
            }
            title.setText("活动");
            more.setText("显示更多活动");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), FindActiveActivity.class);
                    intent.putExtra("isSearch", true);
                    intent.putExtra("key", keyword);
                    startIntent(intent);
                }
            });

            RecommendAdapter adapter = new RecommendAdapter(getContext(), cardInfos);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            container.addView(view);
        }
    }

    private void loadSearchResult() {
        // The screen stays locked until the callback runs unlock, which it does first on every
        // path.
        lock();
        SearchApi.searchKeywords(keyword, new ApiCallback<KeySearch>() {
            @Override
            public void onResult(KeySearch response) {
                unlock();
                if (response != null) {
                    // The lists are assigned before available() is checked, so they hold the
                    // response's lists even when it is not available.
                    activeList = response.getActiveApiModelList().getList();
                    subjectList = response.getThematicApiModelList().getList();
                    tripNoteList = response.getTripNoteApiModelList().getList();
                    // Results are drawn only when the response is available and at least one list
                    // has items. For example, 0 activities, 0 subjects and 2 trip notes draw only
                    // the trip note section.
                    if (response.available() && (activeList.size() > 0 || subjectList.size() > 0 || tripNoteList.size() > 0)) {
                        showResults();
                    } else emptyView.setVisibility(View.VISIBLE);
                } else emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

}
