/*
 * Fills grid cells for search theme categories, each showing a logo, a name and an optional
 * description. createItemView inflates the same cell layout for every position and sizes its
 * picture to half the screen width less 8, at a ratio of 0.7, so both columns match. onBindItem
 * then loads the logo and the texts into that cell. For example, a width of 1088 gives cells (1088
 * - 8) / 2 = 540 wide.
 */
package com.rallarix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.modules.helper.AppInfo;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.Search;
import com.rallarix.uikit.adapter.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchClassifyAdapter extends SimpleListAdapter<Search.Thematic> {

    private List<Search.Thematic> thematics;

    public SearchClassifyAdapter(Context context, ArrayList<Search.Thematic> bean) {
        super(context, bean);
        this.thematics = bean;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        int cellWidth = (int) ((StringUtils.parseIntOrZero(AppInfo.getScreenWidth()) - 8.0f) / 2.0f);
        // viewType and position are not used, because every cell has the same layout.
        View view = View.inflate(getContext(), R.layout.gridview_item_search_classify, null);
        ViewUtils.setViewSizeByRatio(view.findViewById(R.id.app_search_classify_subject_pic), cellWidth, 0.7f);
        return view;
    }

    @Override
    public void onBindItem(int position, int type, Search.Thematic thematic, Bundle data) {
        super.onBindItem(position, type, thematic, data);
        TextView title = getItemView(R.id.app_search_classify_subject_title);
        TextView subTitle = getItemView(R.id.app_search_classify_subject_sub_title);
        ImageView picUrl = getItemView(R.id.app_search_classify_subject_pic);
        // The rectangular loading drawable shows in the picture until the logo has loaded.
        ImageLoader.getInstance().displayImage(thematic.getThematicTypeLogo(), picUrl, R.drawable.uikit_ic_default_loading_rect);
        title.setText(thematic.getThematicTypeName());

        // The description shows only when it is neither null nor empty; a reused cell hides the
        // one it showed before.
        if (!StringUtils.isEmptyOrNull(thematic.getThematicTypeDesc())) {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(thematic.getThematicTypeDesc());
        } else {
            subTitle.setVisibility(View.GONE);
        }

    }

}
