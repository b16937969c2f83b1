/*
 * Builds the search landing page: a text field, a row of age buttons, hot keyword labels and a
 * grid of subject categories. Confirming typed text, or tapping a label, opens
 * KeywordSearchActivity with that text as "key". The age buttons are sized and wired right away in
 * onCreate. The labels and subjects arrive later through loadSearchPage, whose callback stores the
 * lists in the fields that the click handlers read. Age buttons and subject items open
 * CategoryGridActivity with type 2, plus an ageId or a subjectId.
 */
package com.rallarix.app.main.recommend.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.SearchClassifyAdapter;
import com.rallarix.app.features.category.CategoryGridActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.ListViewUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.Search;
import com.rallarix.sdk.api.request.SearchApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.flowlayout.FlowLayout;

import java.util.ArrayList;

public class SearchActivity extends BaseTitleActivity {

    private GridView subjectGrid;
    private View ageView;
    private EditText searchInput;
    private ScrollView scrollView;
    /**
     * Both lists are replaced by the response's lists in loadSearchPage. The subject click handler
     * reads thematics by grid position, so it must be the same list the adapter shows.
     */
    private ArrayList<Search.HotLabel> hotLabels = new ArrayList<>();
    private ArrayList<Search.Thematic> thematics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getTitleBar().setTitle("找主题");
        subjectGrid = findViewById(R.id.app_search_classify_subject);
        ageView = findViewById(R.id.search_age);
        searchInput = findViewById(R.id.uikit_title_bar_input);
        findViewById(R.id.uikit_title_bar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search, send or done IME action, or an Enter key-down event, starts a search.
                // Because && binds tighter than ||, the null check on event guards only the Enter
                // test.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Intent intent = new Intent(getContext(), KeywordSearchActivity.class);
                    // Empty text is still sent as the key.
                    intent.putExtra("key", searchInput.getText().toString());
                    startIntent(intent);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // also runs.
                return false;
            }
        });

        scrollView = findViewById(R.id.search_scroll);
        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
        setupAgeButtons();
        loadSearchPage();
    }

    /**
     * Loads the page data. Labels and subjects are drawn only when the
     * response is available. Otherwise an error toast is shown and both stay empty.
     */
    private void loadSearchPage() {
        lock();
        SearchApi.getSearchPageInfo(new ApiCallback<Search>() {
            @Override
            public void onResult(Search search) {
                unlock();
                if (search != null) {
                    if (search.available()) {
                        hotLabels = search.getHotLabelApiModelList().getList();
                        thematics = search.getThematicApiModelList().getList();
                        showHotLabels();
                        showThematics();
                    } else {
                        if (!StringUtils.isEmptyOrNull(search.getErrorMsg())) {
                            ToastHelper.showToast(search.getErrorMsg());
                        } else ToastHelper.showToast(R.string.app_error_network);
                    }
                } else ToastHelper.showToast(R.string.app_error_network);
            }
        });
    }

    /**
     * Adds one coloured label per hot keyword. The label at position i
     * takes colour i, starting over after the tenth.
     */
    private void showHotLabels() {
        View view = findViewById(R.id.search_hot);
        FlowLayout hotLabelView = view.findViewById(R.id.view_search_flowLayout);
        // Ten colours indexed by label position: with 12 labels, labels 10 and 11 reuse colours 0
        // and 1.
        int[] colors = {R.color.app_search_hot_label1, R.color.app_search_hot_label2, R.color.app_search_hot_label3, R.color.app_search_hot_label4, R.color.app_search_hot_label5, R.color.app_search_hot_label6, R.color.app_search_hot_label7, R.color.app_search_hot_label8, R.color.app_search_hot_label9, R.color.app_search_hot_label10};
        // 5dp converted to pixels, used as both the inner padding and the outer margin of each
        // label.
        int padding = ViewUtils.dpToPx(getContext(), 5);
        for (int i = 0; i < hotLabels.size(); i++) {
            Search.HotLabel hotLabel = hotLabels.get(i);
            // Final so the click listener can read this label's text when it is tapped.
            final TextView labelView = new TextView(getContext());
            labelView.setText(hotLabel.getTitle());
            labelView.setTextColor(getResources().getColor(R.color.uikit_white));
            labelView.setBackgroundColor(getResources().getColor(colors[i % colors.length]));
            labelView.setPadding(padding, padding, padding, padding);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(padding, padding, padding, padding);
            labelView.setLayoutParams(lp);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackSearchKeyword();
                    Intent intent = new Intent(getContext(), KeywordSearchActivity.class);
                    // Uses the label's displayed text, so the search key is exactly the title
                    // shown.
                    intent.putExtra("key", labelView.getText().toString());
                    startIntent(intent);
                }
            });
            hotLabelView.addView(labelView);
        }
    }

    private void showThematics() {
        SearchClassifyAdapter adapter = new SearchClassifyAdapter(getContext(), thematics);
        subjectGrid.setAdapter(adapter);
        ListViewUtils.setGridViewHeight(subjectGrid, 8);
        subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EventTracker.trackSearchSubjectCategory();
                Intent intent = new Intent();
                // position indexes thematics directly; this matches the adapter only because both
                // were built from the same list.
                intent.putExtra("key", thematics.get(position).getThematicTypeName());
                intent.putExtra("type", 2);
                intent.putExtra("subjectId", thematics.get(position).getId());
                intent.setClass(getContext(), CategoryGridActivity.class);
                startIntent(intent);
            }
        });
    }

    private void setupAgeButtons() {
        // Paired by index with ageButtons and ageTags below. The loop runs over ageButtons, so the
        // third button gets ageTitles[2] and ageId 3.
        String[] ageTitles = {"0-2专题", "3-4专题", "5-6专题", "7-9专题", "10-13专题"};
        int[] ageButtons = {
                R.id.search_age_kindergarten, R.id.search_age_pupil, R.id.search_age_junior, R.id.search_age_senior, R.id.search_age_undergraduate,
        };
        int[] ageTags = {
                1, 2, 3, 4, 5, 6,
        };
        for (int i = 0; i < ageButtons.length; i++) {
            View button = ageView.findViewById(ageButtons[i]);
            // Final copies give each listener its own button's tag and title rather than the
            // loop's last values.
            final int age = ageTags[i];
            final String title = ageTitles[i];
            float sidePadding = ViewUtils.getDimenOffset(getContext(), R.dimen.uikit_default_padding_small);
            float ageMargin = ViewUtils.getDimenOffset(getContext(), R.dimen.app_search_classify_age_margin);
            // Each button's width is a third of what is left after two side paddings and six age
            // margins. For example, (1080 - 2*24 - 6*12) / 3 = 320.
            int horizontalWidth = (int) (ViewUtils.getConfiguredWidth() - sidePadding * 2 - ageMargin * 6) / 3;
            ViewUtils.setViewSizeByRatio(button, horizontalWidth, 1f);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackSearchAgeCategory();
                    Intent intent = new Intent();
                    intent.putExtra("ageId", age);
                    intent.putExtra("key", title);
                    intent.putExtra("type", 2);
                    intent.setClass(getContext(), CategoryGridActivity.class);
                    startIntent(intent);
                }
            });
        }
    }
}
