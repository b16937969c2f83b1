package com.rallarix.uikit;

import com.rallarix.app.R;

/**
 * The ui kit's resources, in the app's resource package.
 */
public final class ResourceIds {

    public static final class anim {
        public static final int activity_exit = R.anim.activity_exit;
    }

    public static final class color {
        public static final int empty_background = R.color.empty_background;
        public static final int circleIndicator = R.color.circleIndicator;
    }

    public static final class dimen {
        public static final int circleIndicatorRadius = R.dimen.circleIndicatorRadius;
    }

    public static final class id {
        public static final int title_bar = R.id.title_bar;
        public static final int empty_view = R.id.empty_view;
        public static final int item_holder_tag = R.id.item_holder_tag;
        public static final int swipe_view_pager = R.id.swipe_view_pager;
        public static final int loading_message = R.id.loading_message;
        public static final int loading_progress = R.id.loading_progress;
        public static final int toast_text = R.id.toast_text;
        public static final int empty_message = R.id.empty_message;
        public static final int empty_icon = R.id.empty_icon;
        public static final int empty_action = R.id.empty_action;
        public static final int backIcon = R.id.backIcon;
        public static final int titleText = R.id.titleText;
        public static final int backButton = R.id.backButton;
        public static final int titleLabel = R.id.titleLabel;
        public static final int divider = R.id.divider;
        public static final int progressBar = R.id.progressBar;
        public static final int contentContainer = R.id.contentContainer;
        public static final int leftContainer = R.id.leftContainer;
        public static final int rightContainer = R.id.rightContainer;
        public static final int actionIcon = R.id.actionIcon;
        public static final int searchInput = R.id.searchInput;
        public static final int pageIndicator = R.id.pageIndicator;
    }

    public static final class layout {
        public static final int fragment_base_title = R.layout.fragment_base_title;
        public static final int activity_base_swipe = R.layout.activity_base_swipe;
        public static final int empty_view = R.layout.empty_view;
        public static final int dialog_loading = R.layout.dialog_loading;
        public static final int toast_layout = R.layout.toast_layout;
    }

    public static final class string {
        public static final int selectedItemDescription = R.string.selectedItemDescription;
    }

    public static final class style {
        public static final int OverlayDialog = R.style.OverlayDialog;
        public static final int titleBarTextItem = R.style.titleBarTextItem;
    }
}
