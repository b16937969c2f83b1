/*
 * Renders a feed of user activity entries, each showing the author's avatar and nickname, a cover
 * picture and the creation time, and then switches layout by dynamic type. Type 1 shows the first
 * content group with a title and time and opens the activity detail. Other types show the second
 * group with only a title; type 2 opens a subject detail and type 3 opens a trip-notes detail.
 * Navigation goes through the context cast to BaseTitleActivity and its startIntent, so the
 * adapter's context must be that activity.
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
import com.rallarix.app.features.subject.SubjectDetailActivity;
import com.rallarix.app.features.tripnotes.TripNotesDetailActivity;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.api.model.DynamicList;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.ArrayList;

/**
 * 动态适配器
 *
 */
public class DynamicAdapter extends SimpleListAdapter<DynamicList.InfoDynamic> {
    private ArrayList<DynamicList.InfoDynamic> dynamics;

    public DynamicAdapter(Context context, ArrayList<DynamicList.InfoDynamic> dataList) {
        super(context, dataList);
        this.dynamics = dataList;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        return View.inflate(getContext(), R.layout.listview_item_attention_message, null);
    }

    @Override
    public void onBindItem(int position, int viewType, final DynamicList.InfoDynamic dynamicInfo, Bundle bundleData) {
        super.onBindItem(position, viewType, dynamicInfo, bundleData);
        ImageView avatar = getItemView(R.id.app_message_attention_item_avatar);
        ImageView pic = getItemView(R.id.app_message_attention_item_pic);
        TextView name = getItemView(R.id.app_message_attention_item_name);
        TextView followTime = getItemView(R.id.app_message_attention_item_time);
        // getUserInfo() is dereferenced with no check, so every entry needs user info for both the
        // avatar and the nickname.
        ImageLoader.getInstance().displayImage(dynamicInfo.getUserInfo().getHeadPic(), avatar, R.drawable.uikit_ic_default_avatar);
        ImageLoader.getInstance().displayImage(dynamicInfo.getCoverImage(), pic, R.drawable.uikit_ic_default_loading_square);
        name.setText(dynamicInfo.getUserInfo().getNickName());
        followTime.setText(dynamicInfo.getCreateTime());

        // Both groups have their visibility set on every bind, because a recycled row may last
        // have shown an entry of another type.
        int dynamicType = dynamicInfo.getDynamicType();
        View group1 = getItemView(R.id.app_message_attention_item_group1);
        View group2 = getItemView(R.id.app_message_attention_item_group2);

        if (dynamicType == 1) {
            group1.setVisibility(View.VISIBLE);
            group2.setVisibility(View.GONE);
            TextView title = getItemView(R.id.app_message_attention_item_group1_title);
            TextView activeTime = getItemView(R.id.app_message_attention_item_group1_time);
            title.setText(dynamicInfo.getTitle());
            activeTime.setText(dynamicInfo.getCreateTime());
            // The whole row is the click target, and the id goes out under a key that matches the
            // target screen, here "activeId".
            getItemView(R.id.app_message_attention_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ActiveDetailActivity.class);
                    intent.putExtra("activeId", dynamicInfo.getId());
                    ((BaseTitleActivity) getContext()).startIntent(intent);

                }
            });
        } else {
            group1.setVisibility(View.GONE);
            group2.setVisibility(View.VISIBLE);
            TextView title = getItemView(R.id.app_message_attention_item_group2_title);
            title.setText(dynamicInfo.getTitle());
            // Types 2 and 3 share the second group and differ only in the detail screen and the
            // extra key: "subjectId" for type 2 and "notesId" for type 3.
            if (dynamicType == 2) {
                getItemView(R.id.app_message_attention_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), SubjectDetailActivity.class);
                        intent.putExtra("subjectId", dynamicInfo.getId());
                        ((BaseTitleActivity) getContext()).startIntent(intent);
                    }
                });
            }
            if (dynamicType == 3) {
                getItemView(R.id.app_message_attention_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), TripNotesDetailActivity.class);
                        intent.putExtra("notesId", dynamicInfo.getId());
                        ((BaseTitleActivity) getContext()).startIntent(intent);
                    }
                });
            }
        }
    }
}
