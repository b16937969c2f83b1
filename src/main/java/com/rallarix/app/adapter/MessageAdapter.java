/*
 * Binds each message into a row that shows the sender's avatar and nickname, the message content
 * and its creation time. SimpleListAdapter supplies rows from createItemView and binds each one
 * through onBindItem, which reads the sender from the message's user info.
 */
package com.rallarix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.api.model.MessageList;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.List;

public class MessageAdapter extends SimpleListAdapter<MessageList.MessageInfo> {
    private List<MessageList.MessageInfo> messages;

    public MessageAdapter(Context context, List<MessageList.MessageInfo> list) {
        super(context, list);
        this.messages = list;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        return View.inflate(getContext(), R.layout.listview_item_message, null);
    }

    @Override
    public void onBindItem(int position, int viewType, MessageList.MessageInfo item, Bundle bundleData) {
        super.onBindItem(position, viewType, item, bundleData);
        ImageView avatar = getItemView(R.id.app_message_list_avatar);
        TextView name = getItemView(R.id.app_message_list_name);
        TextView content = getItemView(R.id.app_message_list_content);
        TextView time = getItemView(R.id.app_message_list_time);
        // getUserInfo() is used without a check for both the avatar and the name, so every message
        // must carry user info.
        ImageLoader.getInstance().displayImage(item.getUserInfo().getHeadPic(), avatar, R.drawable.uikit_ic_default_avatar);
        name.setText(item.getUserInfo().getNickName());
        // The content and the time are shown as the model returns them, with no formatting.
        content.setText(item.getContent());
        time.setText(item.getCreateTime());
    }
}
