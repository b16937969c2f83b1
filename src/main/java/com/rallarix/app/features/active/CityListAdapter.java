/*
 * Shows each city from a list as one row with the city name as its text, inflating the row layout
 * for every item. The first row's name is marked selected, so the starting city appears
 * highlighted.
 */
package com.rallarix.app.features.active;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.sdk.api.model.ActiveList;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends SimpleListAdapter<ActiveList.City> {

    private List<ActiveList.City> cities;

    public CityListAdapter(Context context, List<ActiveList.City> cities) {
        super(context, cities);
        this.cities = cities;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        return View.inflate(getContext(), R.layout.listview_item_find_active_city_list, null);
    }

    @Override
    public void onBindItem(int position, int viewType, ActiveList.City item, Bundle data) {
        super.onBindItem(position, viewType, item, data);
        TextView cityName = getItemView(R.id.app_find_active_city_list_name);
        cityName.setText(item.getCityName());
        // Position 0 is highlighted because the activity opens the first city's list before any
        // row is tapped.
        if (position == 0) {
            cityName.setSelected(true);
        }
    }
}
