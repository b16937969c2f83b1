/*
 * Shows recommended teachers in a ListView, one page per request. onCreate sets the title, wires a
 * bottom pull to loadTeachers and requests the first page. Each successful response is appended to
 * the shared teachers list, and showTeachers either creates the adapter over that list or notifies
 * it. page and firstLoad are the only state carried between requests. page advances only after a
 * successful page, so a failed request is retried with the same page number on the next pull.
 */
package com.rallarix.app.features.master;

import android.os.Bundle;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.TeacherList;
import com.rallarix.sdk.api.request.TeacherRecommendApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 找教师
 */
public class FindMasterActivity extends BaseTitleActivity {

    private ListView listView;
    //分页数
    private int page;
    //第一次加载
    private boolean firstLoad = true;
    /**
     * The adapter is built over this same list instance, so appending here and then calling
     * notifyDataSetChanged is enough to show the new rows.
     */
    private ArrayList<TeacherList.Teacher> teachers = new ArrayList<>();

    private TeacherAdapter adapter;
    private SwipeRefreshLayout refreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_teacher);
        getTitleBar().setTitle("添加关注");
        refreshLayout = findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Only a pull from the bottom requests another page; a pull in any other direction
                // starts no request.
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    loadTeachers();
                }
            }
        });
        listView = findViewById(R.id.app_recommend_find_teacher_content);
        loadTeachers();
    }

    private void showTeachers() {
        if (firstLoad) {
            adapter = new TeacherAdapter(getContext(), teachers);
            listView.setAdapter(adapter);
            firstLoad = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载推荐教师的下一页
     */
    private void loadTeachers() {
        // The screen is locked only while no page has been shown yet. firstLoad stays true until
        // showTeachers runs, so a failed first load locks again on the next attempt.
        if (firstLoad) {
            lock();
        }
        TeacherRecommendApi.getRecommendUsers(page, new ApiCallback<TeacherList>() {
            @Override
            public void onResult(TeacherList result) {
                unlock();
                if (result != null) {
                    if (result.available()) {
                        teachers.addAll(result.getTeacherApiModelList().getList());
                        showTeachers();
                        page++;
                    } else if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                        ToastHelper.showToast(result.getErrorMsg());
                    } else {
                        ToastHelper.showToast(R.string.app_error_network);
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                // After every outcome, success or error, the refresh indicator is stopped 1000 ms
                // later on the UI handler.
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }
}
