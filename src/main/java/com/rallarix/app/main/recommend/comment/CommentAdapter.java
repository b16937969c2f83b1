/*
 * Turns each comment into a list row inflated from listview_item_comment, filling in the avatar,
 * nickname, text and creation time. The list it gets is the activity's own, so rows show changes
 * made there once the adapter is notified.
 */
package com.rallarix.app.main.recommend.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.api.model.CommentList;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.List;

public class CommentAdapter extends SimpleListAdapter<CommentList.Comment> {

    private List<CommentList.Comment> comments;

    public CommentAdapter(Context context, List<CommentList.Comment> comments) {
        super(context, comments);
        this.comments = comments;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        // View.inflate with a null root returns the inflated view without attaching it to a
        // parent.
        return View.inflate(getContext(), R.layout.listview_item_comment, null);
    }


    @Override
    public void onBindItem(int position, int type, CommentList.Comment data, Bundle state) {
        super.onBindItem(position, type, data, state);
        ImageView avatar = getItemView(R.id.app_comment_avatar);
        TextView name = getItemView(R.id.app_comment_name);
        TextView time = getItemView(R.id.app_comment_time);
        TextView content = getItemView(R.id.app_comment_content);

        // R.drawable.uikit_ic_default_avatar is handed to the loader along with the picture
        // address.
        ImageLoader.getInstance().displayImage(data.getHeadPic(), avatar, R.drawable.uikit_ic_default_avatar);
        name.setText(data.getNickName());
        content.setText(data.getContent());
        // The creation time is shown as the string the model returns, with no formatting here.
        time.setText(data.getCreateTime());
    }
}
