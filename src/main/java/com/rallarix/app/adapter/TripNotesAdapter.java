/*
 * Lists trip notes with a cover picture, title, view and favourite counts, and the author's avatar
 * and name. A flag passed to the constructor decides whether the author area is made visible.
 * Tapping a row opens the notes detail with the note id as "notesId", going through the context
 * cast to BaseTitleActivity.
 */
package com.rallarix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.tripnotes.TripNotesDetailActivity;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 我的游记
 *
 */
public class TripNotesAdapter extends SimpleListAdapter<TripNoteInfo> {
    private List<TripNoteInfo> tripNotes;
    /**
     * 是否显示用户信息区域
     */
    private boolean showUserGroup;

    /**
     * @param tripNotes 数据list
     */
    public TripNotesAdapter(Context context, List<TripNoteInfo> tripNotes, boolean showUserGroup) {
        super(context, tripNotes);
        this.tripNotes = tripNotes;
        this.showUserGroup = showUserGroup;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        return View.inflate(getContext(), R.layout.listview_item_my_notes, null);
    }

    @Override
    public void onBindItem(int position, int viewType, final TripNoteInfo tripNote, Bundle bundleData) {
        super.onBindItem(position, viewType, tripNote, bundleData);
        View userGroup = getItemView(R.id.app_home_my_notes_child_user_group);
        // The flag is fixed for the adapter's lifetime, so when it is false the user area keeps
        // the visibility that the item layout declares.
        if (showUserGroup) {
            userGroup.setVisibility(View.VISIBLE);
        }

        ImageView pic = getItemView(R.id.app_home_my_notes_child_pic);
        ImageView avatar = getItemView(R.id.app_home_my_notes_child_avatar);
        TextView title = getItemView(R.id.app_home_my_notes_child_title);
        TextView name = getItemView(R.id.app_home_my_notes_child_name);
        TextView pageViewNum = getItemView(R.id.app_home_my_notes_child_page_view_num);
        TextView collect = getItemView(R.id.app_home_my_notes_child_collect);

        ImageLoader.getInstance().displayImage(tripNote.getCoverImage(), pic, R.drawable.uikit_ic_default_loading_rect);
        // The author's avatar and name are read from getUserInfo() with no check, so every note
        // must carry user info.
        ImageLoader.getInstance().displayImage(tripNote.getUserInfo().getHeadPic(), avatar, R.drawable.uikit_ic_default_avatar);
        title.setText(tripNote.getTripNoteTitle());
        // Each count is joined with suffix text; for example, 12 views gives "12人浏览" and 3
        // favourites gives "3人收藏".
        pageViewNum.setText(tripNote.getClickNumber() + "人浏览");
        collect.setText(tripNote.getFavoriteNumber() + "人收藏");
        name.setText(tripNote.getUserInfo().getNickName());


        // The whole row container is the click target, and its listener is reset on each bind so
        // that it always uses the note currently bound.
        getItemView(R.id.app_home_my_notes_child_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TripNotesDetailActivity.class);
                intent.putExtra("notesId", tripNote.getId());
                ((BaseTitleActivity) getContext()).startIntent(intent);
            }
        });
    }
}
