/*
 * Shows cities in an alphabetic list in which the first city of each sort letter carries a visible
 * letter header. A row's section is the character code of its uppercased first sort letter.
 * getView compares the row's position with the first position of that section to decide whether to
 * show the header. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.rallarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.sdk.api.model.CityList.City;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {

    private List<City> cities = null;
    private Context context;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final City city = cities.get(position);
        ViewHolder viewHolder = null;
        // A new row is inflated and its two text views are cached in a holder stored as the tag; a
        // recycled row reuses the cached holder and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_city, null);
            viewHolder.name = convertView.findViewById(R.id.app_city_item_name);
            viewHolder.catalog = convertView.findViewById(R.id.app_city_item_catalog);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: a city sorted under "b" gives section 66 ('B'), and only the first index whose
        // letter is 'B' shows the header. Later 'B' rows hide it, so each letter gets one header,
        // and its group stays together only if the list is ordered by sort letters.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(city.getSortLetters());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.name.setText(this.cities.get(position).getCityName());
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // charAt(0) needs non-empty sort letters for every city, and uppercasing lets "b" and "B"
        // fall in the same section.
        return cities.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // The scan starts at the top, so the earliest match wins, and it returns -1 when no city
        // starts with that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Caches a row's header view and name view so that getView can rebind a recycled row without
     * calling findViewById again.
     */
    final static class ViewHolder {

        TextView catalog;
        TextView name;
    }

}
