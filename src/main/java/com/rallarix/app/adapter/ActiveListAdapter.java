/*
 * Binds each activity summary into a row built from the active item layout, showing the cover
 * image, sign-up count, time, address and title. SimpleListAdapter runs the flow: it asks
 * createItemView for a fresh row, then calls onBindItem for each position, and getItemView looks
 * up child views of the row being bound. Tapping the cover opens the activity detail screen, with
 * the activity id sent as the "activeId" extra.
 */
package com.rallarix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.active.ActiveDetailActivity;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.api.model.ActiveList;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.ArrayList;

public class ActiveListAdapter extends SimpleListAdapter<ActiveList.ActivityInfo> {

    /**
     * The list goes straight to SimpleListAdapter, which holds it as the data source for every
     * row.
     */
    public ActiveListAdapter(Context context, ArrayList<ActiveList.ActivityInfo> dataList) {
        super(context, dataList);
    }

    @Override
    protected View createItemView(int viewType, int position) {
        return View.inflate(getContext(), R.layout.listview_item_active, null);
    }

    @Override
    public void onBindItem(int position, int viewType, final ActiveList.ActivityInfo activityInfo, Bundle bundleData) {
        // The superclass call comes first so that it can run its own binding before the child
        // views are looked up and filled.
        super.onBindItem(position, viewType, activityInfo, bundleData);
        ImageView cover = getItemView(R.id.app_find_active_list_cover);
        TextView signUpNum = getItemView(R.id.app_find_active_list_sign_up_num);
        TextView time = getItemView(R.id.app_find_active_list_time);
        TextView location = getItemView(R.id.app_find_active_list_location);
        TextView desc = getItemView(R.id.app_find_active_list_desc);
        // The rectangular loading drawable shows in the cover slot while the image loads.
        ImageLoader.getInstance().displayImage(activityInfo.getCoverImage(), cover, R.drawable.uikit_ic_default_loading_rect);
        signUpNum.setText(activityInfo.getMemberCount());
        time.setText(activityInfo.getActivityTime());
        location.setText(activityInfo.getAddress());
        desc.setText(activityInfo.getActivityTitle());
        // A new listener is attached on every bind, so a recycled row opens the activity it now
        // shows, which the listener reads through the final parameter.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActiveDetailActivity.class);
                intent.putExtra("activeId", activityInfo.getId());
                getContext().startActivity(intent);
            }
        });
    }
}
