/*
 * A title bar that is inflated from XML and then looks up its child views by id in
 * onFinishInflate. Every setter checks its view for null, so a layout may leave out any child and
 * the matching calls simply do nothing. The back button finishes the hosting Activity, and
 * setBackClickListener gives the separate back icon its own listener. Callers can place extra
 * items in the content container by implementing TitleItem; the image and text classes nested here
 * both do so.
 */
package com.rallarix.uikit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallarix.common.utils.StringUtils;
import com.rallarix.uikit.ResourceIds;
import com.rallarix.uikit.widget.indicator.TitlePageIndicator;

public class TitleBar extends FrameLayout {

    private Context context;                //系统提供的上下文
    private CoveredImageView backIcon;     //返回图标
    private TextView titleText;
    private TextView backButton;
    private TextView titleLabel;
    private View divider;
    private ViewGroup contentContainer;      //自定义View的容器
    private ViewGroup leftContainer;
    private ViewGroup rightContainer;
    private ImageView actionIcon;
    private EditText searchInput;
    private ProgressBar progressBar;
    private TitlePageIndicator pageIndicator;

    public TitleBar(Context context) {
        super(context);
        this.context = context;
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // The child views are bound only here. A setter called before inflation finishes sees null
        // fields and returns without effect.
        super.onFinishInflate();
        backIcon = findViewById(ResourceIds.id.backIcon);
        titleText = findViewById(ResourceIds.id.titleText);
        backButton = findViewById(ResourceIds.id.backButton);
        titleLabel = findViewById(ResourceIds.id.titleLabel);
        divider = findViewById(ResourceIds.id.divider);
        progressBar = findViewById(ResourceIds.id.progressBar);
        contentContainer = findViewById(ResourceIds.id.contentContainer);
        leftContainer = findViewById(ResourceIds.id.leftContainer);
        rightContainer = findViewById(ResourceIds.id.rightContainer);
        actionIcon = findViewById(ResourceIds.id.actionIcon);
        searchInput = findViewById(ResourceIds.id.searchInput);
        pageIndicator = findViewById(ResourceIds.id.pageIndicator);

        // The cast assumes the bar sits in an Activity context; a click from any other context
        // type throws ClassCastException. A layout without a back button gets no listener.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            });
        }
    }

    public TextView getTitleText(){
        return titleText;
    }

    /**
     * The listener goes on backIcon, not on backButton, so the finish-on-click listener set during
     * inflation stays in place.
     */
    public void setBackClickListener(OnClickListener listener) {
        if (backIcon != null)
            backIcon.setOnClickListener(listener);
    }

    /**
     * 设置标题栏的标题Label
     */
    public void setTitle(String title) {
        if (titleLabel != null)
            titleLabel.setText(title);
    }

    /**
     * 设置标题栏的分隔线颜色
     */
    public void setDividerColor(int color) {
        if (divider != null)
            divider.setBackgroundColor(color);
    }

    /**
     * 向标题栏添加自定义的View
     */
    public void addCustomView(TitleItem item) {
        // The parent check keeps a view that already has a parent out of addView, which would
        // otherwise throw. Adding the same item a second time is skipped, because its parent is
        // now contentContainer.
        if (contentContainer != null && item != null && item.getParent() == null) {
            View view = item.getView();
            // The params are LinearLayout.LayoutParams, so the CENTER gravity is honoured when
            // contentContainer is a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
            // getView is called a second time here. Both nested TitleItem classes return this and
            // only re-apply their image or text, so both calls yield the same view.
            contentContainer.addView(item.getView());
        }
    }

    /**
     * 设置返回图标
     */
    public void setBackIcon(int resId) {
        if (backIcon != null) {
            // The drawable is loaded only to check its type. Bitmap icons get the default cover
            // color and any other drawable gets a transparent cover, before the image itself is
            // set.
            Drawable drawable = getResources().getDrawable(resId);
            if (drawable instanceof BitmapDrawable) {
                backIcon.setCoverColor(CoveredImageView.defaultCoverColor);
            } else {
                backIcon.setCoverColor(Color.TRANSPARENT);
            }
            backIcon.setImageResource(resId);
        }
    }

    public void setProgress(int progress) {
        // Only values from 1 to 100 are applied. For example, 0, -5 or 150 leave the bar at its
        // previous value, so this method cannot reset the bar to 0.
        if (progressBar != null && progress <= 100 && progress > 0) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 标题栏自定义view需要实现该接口
     */
    public static interface TitleItem {
        /**
         * getView and getParent match the View methods, so a View subclass like the two below
         * meets the interface by overriding getView alone.
         */
        public View getView();
        public ViewParent getParent();
    }

    public static class TitleImageView extends ImageView implements TitleItem {

        private int imageResId;

        public TitleImageView(Context context, int imageResId) {
            super(context);
            this.imageResId = imageResId;
        }

        @Override
        public View getView() {
            // An id of 0 sets no image, and the view keeps whatever it showed before.
            if (imageResId != 0) {
                this.setImageResource(imageResId);
            }
            return this;
        }
    }

    public static class TitleTextView extends CoveredTextView implements TitleItem {

        private String text;

        public TitleTextView(Context context, String text) {
            // The last argument is passed as the default style resource, which gives every text
            // item the same title-bar styling.
            super(context, null, 0, ResourceIds.style.titleBarTextItem);
            this.text = text;
        }

        @Override
        public View getView() {
            // Null or empty text leaves the current text unchanged, but the centering below is
            // applied in either case.
            if (!StringUtils.isEmptyOrNull(text)) {
                this.setText(text);
            }
            this.setGravity(Gravity.CENTER);
            return this;
        }
    }
}
