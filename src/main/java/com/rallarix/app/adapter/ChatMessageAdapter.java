/*
 * Binds chat messages into list rows for SimpleListAdapter. Every row is inflated from one layout
 * that holds a left and a right bubble. onBindItem then picks a side from getIsMeSend, hides the
 * other side, and fills in that side's text and avatar. Own messages go on the right and other
 * users' messages on the left.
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

/**
 * Chat list: one layout holds both bubbles, and each row shows exactly one side depending on who
 * sent the message.
 */
public class ChatMessageAdapter extends SimpleListAdapter<MessageList.MessageInfo> {

    private List<MessageList.MessageInfo> messages;

    /**
     * The same list object goes to the base adapter and to the messages field.
     */
    public ChatMessageAdapter(Context context, List<MessageList.MessageInfo> messages) {
        super(context, messages);
        this.messages = messages;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        // Same layout for every row; the side is chosen at bind time.
        return View.inflate(getContext(), R.layout.listview_item_send_message, null);
    }

    @Override
    public void onBindItem(int position, int type, MessageList.MessageInfo messageInfo, Bundle data) {
        super.onBindItem(position, type, messageInfo, data);

        View left = getItemView(R.id.app_message_item_left);
        View right = getItemView(R.id.app_message_item_right);

        // Both visibilities are set on every bind because rows are recycled. A row reused from the
        // other side would otherwise show both bubbles.
        if (messageInfo.getIsMeSend()) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            TextView content = getItemView(R.id.app_message_item_right_content);
            // Own messages fill only the right-side views; writing to the left ids here would put
            // the text into the hidden bubble.
            ImageView userPic = getItemView(R.id.app_message_item_right_avatar);
            content.setText(messageInfo.getContent());
            // The message's user info must not be null on either side.
            ImageLoader.getInstance().displayImage(messageInfo.getUserInfo().getHeadPic(), userPic, R.drawable.uikit_ic_default_avatar);
        } else {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            TextView content = getItemView(R.id.app_message_item_left_content);
            ImageView userPic = getItemView(R.id.app_message_item_left_avatar);
            // The content is set as given; a null content leaves the bubble empty.
            content.setText(messageInfo.getContent());
            ImageLoader.getInstance().displayImage(messageInfo.getUserInfo().getHeadPic(), userPic, R.drawable.uikit_ic_default_avatar);
        }


    }
}
