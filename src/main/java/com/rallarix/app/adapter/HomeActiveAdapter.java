/*
 * Shows activities on the home screen with the organiser's avatar and nickname, the cover picture,
 * title, time, summary and a status label. Tapping the content group starts the activity detail
 * screen through the plain context, passing the id as "activeId". The text and colour of the
 * status label come from the numeric activity status.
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
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.List;

public class HomeActiveAdapter extends SimpleListAdapter<ActiveInfo> {
    private List<ActiveInfo> activeInfos;

    public HomeActiveAdapter(Context context, List<ActiveInfo> dataList) {
        super(context, dataList);
        this.activeInfos = dataList;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        return View.inflate(getContext(), R.layout.listview_item_home_my_active, null);
    }

    @Override
    public void onBindItem(int position, int viewType, final ActiveInfo activityInfo, Bundle bundleData) {
        super.onBindItem(position, viewType, activityInfo, bundleData);
        ImageView avatar = getItemView(R.id.app_home_my_active_avatar);
        ImageView pic = getItemView(R.id.app_home_my_active_pic);
        // This inner group, rather than the whole row, gets the click listener.
        View group = getItemView(R.id.app_home_my_active_group);
        TextView name = getItemView(R.id.app_home_my_active_name);
        TextView state = getItemView(R.id.app_home_my_active_state);
        TextView title = getItemView(R.id.app_home_my_active_title);
        TextView time = getItemView(R.id.app_home_my_active_time);
        TextView summary = getItemView(R.id.app_home_my_active_summary);

        //设置数据
        ImageLoader.getInstance().displayImage(activityInfo.getUserInfo().getHeadPic(), avatar, R.drawable.uikit_ic_default_avatar);
        ImageLoader.getInstance().displayImage(activityInfo.getCoverImage(), pic, R.drawable.uikit_ic_default_loading_square);
        //点击事件：进入活动详情
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActiveDetailActivity.class);
                intent.putExtra("activeId", activityInfo.getId());
                getContext().startActivity(intent);
            }
        });
        name.setText(activityInfo.getUserInfo().getNickName());
        title.setText(activityInfo.getActivityTitle());
        time.setText(activityInfo.getActivityTime());
        summary.setText(activityInfo.getSummary());
        // Status 1 shows "即将开始" in the kit's green, and status 2 shows "已经结束" in the platform's
        // light holo red; the status is read once for each branch test.
        if (activityInfo.getActivityStatus() == 1) {
            state.setText("即将开始");
            state.setTextColor(getContext().getResources().getColor(R.color.uikit_green));
        } else if (activityInfo.getActivityStatus() == 2) {
            state.setText("已经结束");
            state.setTextColor(getContext().getResources().getColor(android.R.color.holo_red_light));
        }
    }
}
