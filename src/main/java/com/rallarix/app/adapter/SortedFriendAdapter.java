/*
 * Shows contacts in a ListView with a letter header above the first contact of each group. getView
 * finds a row's group with getSectionForPosition, then asks getPositionForSection for the first
 * row of that group, and shows the header only when the two positions match. Both methods compare
 * the uppercased first character of getSortLetters. If a group is split across the list, only its
 * first row anywhere in the list gets a header.
 */
package com.rallarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.api.model.FriendList;

import java.util.List;

/**
 * Contact list grouped by sort letter, with the letter header shown only on the first item of each
 * group. Items with the same letter must be contiguous.
 */
public class SortedFriendAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;// 运行上下文
    private List<FriendList.Friend> friends = null;// 联系人

    public SortedFriendAdapter(Context context, List<FriendList.Friend> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor as is; a null list would throw here.
        return this.friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FriendList.Friend friend = this.friends.get(position);
        ViewHolder vHolder;
        // Recycled rows reuse the holder stored in the tag, which avoids repeated findViewById.
        if (convertView == null) {
            // 加载列表项视图
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_sort_group_member, null);
            vHolder = new ViewHolder();
            vHolder.title = convertView.findViewById(R.id.app_friend_item_title);
            vHolder.catalog = convertView.findViewById(R.id.app_friend_item_catalog);
            vHolder.sign = convertView.findViewById(R.id.app_friend_item_sign);
            vHolder.avatar = convertView.findViewById(R.id.app_friend_item_avatar);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // The section is the char code of the first sort letter, for example 'B' gives 66. The
        // lookup returns the first index whose uppercased letter equals it.
        int section = getSectionForPosition(position);
        // 获取该分类中第一个项目的位置
        int pos = getPositionForSection(section);
        // 当前项是该分类的第一项时显示分类首字母
        if (position == pos) {
            // Both branches set visibility because a recycled row may still show a header.
            vHolder.catalog.setVisibility(View.VISIBLE);
            // Shows the row's own sort string, which may be longer than one letter or lowercase,
            // rather than the uppercased section.
            vHolder.catalog.setText(friend.getSortLetters());
        } else {
            // Example: sort letters A, b, B give sections 65, 66, 66. Row 2 finds row 1 as the
            // start of its group, so row 2's header is hidden.
            vHolder.catalog.setVisibility(View.GONE);
        }

        // The same element as friend above.
        FriendList.Friend item = friends.get(position);
        vHolder.title.setText(item.getNickName());
        vHolder.sign.setText(item.getSignature());
        ImageLoader.getInstance().displayImage(item.getHeadPic(), vHolder.avatar, R.drawable.uikit_ic_default_avatar);
        return convertView;
    }



    /**
     * 根据ListView的当前位置获取分类的首字母的Char ASCII值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Uppercased, as getPositionForSection compares, so a lowercase 'b' falls under 'B'. An
        // empty sort string throws.
        return this.friends.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan on every call, so each getView costs O(n) in the list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = this.friends.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            // The int section is compared with the char, which widens to its character code.
            if (firstChar == section) {
                // The first match wins. Within getView the scan reaches the current row at the
                // latest, so it never returns -1 there.
                return i;
            }
        }

        // No item starts with this section's letter.
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Holds a row's views and is kept in the row's tag.
     */
    static final class ViewHolder {
        TextView title;// 标题
        TextView catalog;// 分类首字母
        TextView sign;// 签名
        ImageView avatar;
    }
}
