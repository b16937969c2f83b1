/*
 * Fills each row of a friend list with the friend's avatar, nickname and signature, using the fans
 * item layout. SimpleListAdapter creates rows through createItemView and calls onBindItem for each
 * position; these rows have no click handling.
 */
package com.rallarix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.api.model.FriendList;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.List;

public class FriendAdapter extends SimpleListAdapter<FriendList.Friend> {
    private List<FriendList.Friend> friends;
    public FriendAdapter(Context context, List<FriendList.Friend> dataList) {
        super(context, dataList);
        this.friends = dataList;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        return View.inflate(getContext(), R.layout.listview_item_fans, null);
    }

    @Override
    public void onBindItem(int position, int viewType, FriendList.Friend item, Bundle bundleData) {
        super.onBindItem(position, viewType, item, bundleData);
        ImageView avatar = getItemView(R.id.app_fans_item_avatar);
        TextView name = getItemView(R.id.app_fans_item_name);
        TextView sign = getItemView(R.id.app_fans_item_sign);
        // The default avatar drawable shows while the friend's head picture loads.
        ImageLoader.getInstance().displayImage(item.getHeadPic(), avatar, R.drawable.uikit_ic_default_avatar);
        name.setText(item.getNickName());
        sign.setText(item.getSignature());
    }
}
