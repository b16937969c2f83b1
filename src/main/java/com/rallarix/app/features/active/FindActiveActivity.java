/*
 * Loads activities and their cities for a keyword, lists the cities, and shows one
 * ActiveListFragment per city in a content container. onCreate reads the keyword and search flag
 * from the intent and calls loadCities. Its callback stores both lists and calls showCities, which
 * builds the fragments, binds the adapter and shows the first fragment. Each city tap records the
 * city id, swaps the visible fragment through switchFragment and moves the row highlight.
 */
package com.rallarix.app.features.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.ActiveList;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.TitleBar;

import java.util.ArrayList;

/**
 * 寻找活动
 */
public class FindActiveActivity extends BaseTitleActivity {
    /**
     * Cleared before each request, then replaced by the list from the latest usable result rather
     * than appended to.
     */
    public ArrayList<ActiveList.ActivityInfo> activityInfos = new ArrayList<>();

    private ListView cityListView;
    private CityListAdapter cityAdapter;
    public String keyword; //关键词
    private ArrayList<ActiveList.City> cities;
    /**
     * Stays at its default 0 until a city is tapped.
     */
    public int selectedCityId; //选择的城市
    private boolean firstAdd=true;
    /**
     * This first instance is never added; switchFragment skips hiding it on the first call because
     * firstAdd is still true.
     */
    private Fragment currentFragment = new ActiveListFragment();
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_active);
        TitleBar titleBar = getTitleBar();
        titleBar.setTitle("全部活动");
        Intent intent = getIntent();
        keyword = intent.getStringExtra("key");
        isSearch = intent.getBooleanExtra("isSearch", false);
        if (isSearch) {
            titleBar.setTitle(keyword);
        }
        cityListView = findViewById(R.id.app_find_active_city_list);
        loadCities();
    }

    private void showCities() {
        final ArrayList<Fragment> fragments = new ArrayList<>();
        //搜索时在城市列表首位加入“全部”
        if (isSearch) {
            ActiveList.City city = new ActiveList.City();
            city.setCityName("全部");
            cities.add(0, city);
        }
        // One fragment per city, indexed like the city list, so a tapped row position picks both
        // the city and its fragment.
        for (int i = 0; i < cities.size(); i++) {
            fragments.add(new ActiveListFragment());
        }
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCityId = cities.get(position).getId();
                switchFragment(currentFragment, fragments.get(position));
                currentFragment = fragments.get(position);
                // Clears the highlight on every other row on screen so only the tapped city name
                // stays selected. Child i shows the row at the first visible position plus i.
                for (int i = 0; i < cityListView.getChildCount(); i++) {
                    View cityName = cityListView.getChildAt(i).findViewById(R.id.app_find_active_city_list_name);
                    if (cityListView.getFirstVisiblePosition() + i == position) {
                        cityName.setSelected(true);
                        continue;
                    }
                    cityName.setSelected(false);
                }
            }
        });
        cityAdapter = new CityListAdapter(getContext(), cities);
        cityListView.setAdapter(cityAdapter);
        // Shows the first city's fragment at start, which matches the adapter's highlight on row
        // 0.
        switchFragment(currentFragment, fragments.get(0));
        currentFragment = fragments.get(0);
    }

    /**
     * The first time a fragment is shown it is added to the content container, and fromFragment is
     * hidden except on the very first add. After that the method only hides and shows, so each
     * city's fragment keeps its view across switches.
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!toFragment.isAdded()) {
            if (firstAdd) {
                firstAdd = false;
                transaction.add(R.id.app_find_active_content, toFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(fromFragment).add(R.id.app_find_active_content, toFragment).commitAllowingStateLoss();
            }
        } else {
            transaction.hide(fromFragment).show(toFragment).commitAllowingStateLoss();
        }
        // Runs the commit at once, so isAdded already reflects this switch when the next tap calls
        // here again.
        fm.executePendingTransactions();
    }

    /**
     * Calls lock before the request, and each path of the callback calls unlock. A usable result
     * stores both lists and builds the city UI. Otherwise the user gets a toast with the server's
     * message, or a network error when that message is empty or the result is null.
     */
    private void loadCities() {
        lock();
        activityInfos.clear();
        ActivityApi.getActivityList(0, keyword, 0, new ApiCallback<ActiveList>() {
            @Override
            public void onResult(ActiveList result) {
                if (result != null) {
                    if (result.available()) {
                        cities = result.getCityApiModelList().getList();
                        activityInfos = result.getActivityInfoApiModelList().getList();
                        showCities();
                    } else {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                    unlock();
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                    unlock();
                }
            }
        });
    }
}
