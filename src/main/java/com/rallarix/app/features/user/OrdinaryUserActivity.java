/*
 * Shows another user's profile: a parallax header with avatar, background, signature and counts
 * above a one-page tabbed ViewPager, with follow, private-message and friend-list actions.
 * onCreate reads userId from the intent, measures the header sizes, wires the tabs and clicks,
 * then calls loadUserInfo, whose callback replaces userInfo and fills the header via bindUserInfo.
 * onScrollChanged takes a scroll position from the page's list, caps it, moves header, overlay and
 * tabs in updateHeaderPosition, and dispatchState syncs the other cached fragments and the
 * adapter's stored offset. Follow taps change the button first and roll it back if the request
 * fails.
 */
package com.rallarix.app.features.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.rallarix.app.R;
import com.rallarix.app.features.message.SendMessageActivity;
import com.rallarix.app.features.setting.SettingActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.CacheFragmentStatePagerAdapter;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.ObservableListView;
import com.rallarix.uikit.widget.observablescrollview.SlidingTabLayout;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;
import com.rallarix.uikit.widget.observablescrollview.Scrollable;
import com.rallarix.uikit.widget.shape.CircleImageView;

/**
 * 普通用户页
 */
public class OrdinaryUserActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * 用户编号
     */
    public int userId;

    /**
     * Kept so onScrollChanged and dispatchState can look up cached fragments by position.
     */
    private OrdinaryUserPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * 头部图片区域的高度
     */
    private int flexibleSpaceHeight;
    /**
     * Read once in onCreate; updateHeaderPosition also re-reads the same dimension into a local of
     * the same name.
     */
    private int tabHeight;
    private int actionBarHeight;

    /**
     * ViewPager标示线偏移距离
     */
    private int pagerLineOffset;
    /**
     * Last tab-strip offset computed by updateHeaderPosition, kept between actionBarHeight and
     * flexibleSpaceHeight - tabHeight.
     */
    public float tabTranslationY;
    private SlidingTabLayout slidingTabs;

    private View backView;
    private View settingView;

    private ImageView headerBgView;
    private CircleImageView avatarView;
    private TextView attentionedText;
    private TextView fansText;
    private TextView friendText;
    private TextView signText;
    private View attentionView;
    private TextView attentionStatusText;
    private View messageView;
    private ImageView backgroundView;
    /**
     * Starts as an empty UserInfo so it is not null before the profile arrives; loadUserInfo
     * replaces it on success.
     */
    private UserInfo userInfo = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);

        pagerAdapter = new OrdinaryUserPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.app_home_pager);
        pager.setAdapter(pagerAdapter);

        // 头部图片区域的高度
        flexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        // 顶部的导航栏的高度
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        // 返回栏的高度
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.uikit_action_bar_default_height);
        // ViewPager标示线偏移距离
        pagerLineOffset = getResources().getDimensionPixelSize(R.dimen.app_home_viewpager_line_offset);

        slidingTabs = findViewById(R.id.app_home_sliding_tabs);
        slidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabs.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.uikit_green)});
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(pager);

        // The overlay's height is read in updateHeaderPosition and is zero before layout, so the
        // initial position with scroll 0 is applied once layout has run.
        ScrollUtils.addOnGlobalLayoutListener(slidingTabs, new Runnable() {
            @Override
            public void run() {
                updateHeaderPosition(0, false);
            }
        });

        // -1 when the extra is missing; that value is then used for the profile request, the
        // follow calls and the intents to child pages.
        userId = getIntent().getIntExtra("userId", -1);

        backView = findViewById(R.id.app_home_back);
        settingView = findViewById(R.id.app_home_setting);
        attentionView = findViewById(R.id.view_home_header_attention);
        messageView = findViewById(R.id.view_home_header_message);
        headerBgView = findViewById(R.id.headerBg);
        avatarView = findViewById(R.id.view_home_header_avatar);
        avatarView.setBorderEnabled(true);
        attentionedText = findViewById(R.id.view_home_header_attentioned);
        fansText = findViewById(R.id.view_home_header_fans);
        friendText = findViewById(R.id.view_home_header_friend);
        signText = findViewById(R.id.view_home_header_sign);
        attentionStatusText = findViewById(R.id.view_home_header_attention_status);
        backgroundView = findViewById(R.id.app_home_background);

        // 普通用户不设置
        settingView.setVisibility(View.GONE);

        attentionView.setOnClickListener(this);
        attentionedText.setOnClickListener(this);
        messageView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        fansText.setOnClickListener(this);
        friendText.setOnClickListener(this);
        backView.setOnClickListener(this);
        settingView.setOnClickListener(this);

        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_home_back:
                finish();
                break;
            case R.id.app_home_setting:
                startPage(SettingActivity.class);
                break;
            case R.id.view_home_header_message:// 私信
                EventTracker.trackSendPrivateMessage();
                Intent intent = new Intent(getContext(), SendMessageActivity.class);
                intent.putExtra("userId", userId);
                startIntent(intent);
                break;
            case R.id.view_home_header_attention:// 关注
                EventTracker.trackFollowExpert();
                // The button state and label flip before the request is sent. follow and unfollow
                // set both back if the request fails.
                if (attentionView.isSelected()) {
                    attentionView.setSelected(false);
                    attentionStatusText.setText("未关注");
                    // The id from the intent, so a tap before the profile loads targets this user.
                    unfollow(attentionView, userId);
                } else {
                    attentionView.setSelected(true);
                    attentionStatusText.setText("已关注");
                    follow(attentionView, userId);
                }
                break;
            case R.id.view_home_header_attentioned: //关注
                EventTracker.trackExpertFollowing();
                // The type extra picks the list FriendsActivity shows: 0 for following, 1 for
                // fans, 2 for friends.
                Intent followingIntent = new Intent(getContext(), FriendsActivity.class);
                followingIntent.putExtra("type", 0);
                followingIntent.putExtra("userId", userId);
                startIntent(followingIntent);
                break;
            case R.id.view_home_header_fans: //粉丝
                EventTracker.trackExpertFans();
                Intent fansIntent = new Intent(getContext(), FriendsActivity.class);
                fansIntent.putExtra("type", 1);
                fansIntent.putExtra("userId", userId);
                startIntent(fansIntent);
                break;
            case R.id.view_home_header_friend: //好友
                Intent friendsIntent = new Intent(getContext(), FriendsActivity.class);
                friendsIntent.putExtra("type", 2);
                friendsIntent.putExtra("userId", userId);
                startIntent(friendsIntent);
                break;
        }
    }


    /**
     * Overwrites every header field from userInfo, including the follow button, so a toggle made
     * before the profile loads is replaced by the server's value.
     */
    private void bindUserInfo() {
        ImageLoader.getInstance().displayImage(userInfo.getHeadPic(), avatarView, R.drawable.uikit_ic_default_avatar);
        ImageLoader.getInstance().displayImage(userInfo.getBackgroundPic(), backgroundView);

        if (userInfo.isAtt()) {
            attentionView.setSelected(true);
            attentionStatusText.setText("已关注");
        } else {
            attentionView.setSelected(false);
            attentionStatusText.setText("未关注");
        }
        signText.setText(userInfo.getSignature());
        // Counts are appended straight to the label, for example 12 fans show as 粉丝12.
        attentionedText.setText("关注" + userInfo.getAttUserNumber());
        fansText.setText("粉丝" + userInfo.getFansNumber());
        friendText.setText("好友" + userInfo.getFriendNumber());
    }

    /**
     * Requests the profile with second argument 0. A usable result replaces userInfo and rebinds,
     * a refusal shows its message only if non-empty, and null shows the network error.
     */
    private void loadUserInfo() {
        lock();
        UserApi.getUserIndex(userId, 0, new ApiCallback<User>() {
            @Override
            public void onResult(User result) {
                unlock();
                if (result != null) {
                    if (result.available()) {
                        userInfo = result.getUserInfo();
                        bindUserInfo();
                    } else if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                        ToastHelper.showToast(result.getErrorMsg());
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    /**
     * 关注
     *
     * @param view   按钮
     * @param userId 用户编号
     */
    private void follow(final View view, int userId) {
        // A usable result changes nothing, since the button already shows the followed state.
        UserApi.followUser(userId, new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                if (result != null) {
                    // An unavailable result shows the server message, or a generic text when the
                    // message is empty. A null result also shows the generic text. Either way the
                    // button and its label return to unfollowed.
                    if (!result.available()) {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast("关注失败");
                        }
                        view.setSelected(false);
                        attentionStatusText.setText("未关注");
                    }
                } else {
                    ToastHelper.showToast("关注失败");
                    view.setSelected(false);
                    attentionStatusText.setText("未关注");
                }
            }
        });
    }

    /**
     * 取消关注
     *
     * @param view   按钮
     * @param userId 用户编号
     */
    private void unfollow(final View view, int userId) {
        // Same rollback pattern as follow, except that a failure restores the followed state and
        // label.
        UserApi.followUser(userId, new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                if (result != null) {
                    if (!result.available()) {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast("取消关注失败");
                        }
                        view.setSelected(true);
                        attentionStatusText.setText("已关注");
                    }
                } else {
                    ToastHelper.showToast("取消关注失败");
                    view.setSelected(true);
                    attentionStatusText.setText("已关注");
                }
            }
        });
    }

    /**
     * Events are ignored unless fragmentContents is the scroll view of the page now shown, so a
     * page scrolling out of view never moves the header.
     */
    public void onScrollChanged(int scrollY, Scrollable fragmentContents) {
        FlexibleSpaceWithImageBaseFragment f = (FlexibleSpaceWithImageBaseFragment) pagerAdapter.getItemAt(pager
                .getCurrentItem());
        if (f == null) {
            return;
        }

        View fragmentView = f.getView();
        if (fragmentView == null) {
            return;
        }

        Scrollable scrollView = fragmentView.findViewById(R.id.scroll);

        // 只处理当前页面的滚动
        if (scrollView == null || scrollView != fragmentContents) {
            return;
        }

        // Caps the offset: with flexibleSpaceHeight 300 and tabHeight 48, any scrollY above 252 is
        // treated as 252, so the header stops moving once that far.
        int adjustedScrollY = Math.min(scrollY, flexibleSpaceHeight - tabHeight);
        updateHeaderPosition(adjustedScrollY, false);
        dispatchState(adjustedScrollY);
    }

    /**
     * Both dimensions and all three views are looked up again on every call, including the one
     * made from the layout listener.
     */
    private void updateHeaderPosition(int adjustedScrollY, boolean animation) {
        int spaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        View background = findViewById(R.id.app_home_background);
        View pagerHeader = findViewById(R.id.app_home_pager_header);
        View overlay = findViewById(R.id.app_home_overlay);

        // Span over which the overlay fades in: space 300, action bar 56 and tab 48 give 196, so
        // at scroll 98 the overlay alpha is 98 / 196 = 0.5.
        float flexibleRange = spaceHeight - actionBarHeight - this.tabHeight;
        // Difference between the tab height and the overlay's laid-out height; together with
        // actionBarHeight it bounds how far overlay, background and pager header may move.
        int tabOffset = tabHeight - overlay.getHeight();
        // Overlay
        ViewHelper.setTranslationY(overlay, ScrollUtils.clamp(-adjustedScrollY, actionBarHeight + tabOffset, 0.0F));
        // Changing the position of the view in response to the scrolling of the content
        ViewHelper.setTranslationY(background, ScrollUtils.clamp(-adjustedScrollY / 1.7F, actionBarHeight + tabOffset, 0.0F));
        // Background and pager header move at 1/1.7 of the scroll, so 170 px of scrolling shifts
        // them 100 px up, slower than the list for a parallax effect.
        ViewHelper.setTranslationY(pagerHeader, ScrollUtils.clamp(-adjustedScrollY / 1.7F, tabOffset + actionBarHeight, 0.0F));
        ViewHelper.setAlpha(overlay, ScrollUtils.clamp(adjustedScrollY / flexibleRange, 0.0F, 1.0F));

        // clear animation
        ViewPropertyAnimator.animate(slidingTabs).cancel();

        // 标签栏的位移
        tabTranslationY = ScrollUtils.clamp(-adjustedScrollY + flexibleSpaceHeight - this.tabHeight,
                actionBarHeight, flexibleSpaceHeight - this.tabHeight);

        // With no scroll the tab strip sits at flexibleSpaceHeight - tabHeight and rises one pixel
        // per pixel scrolled until held at actionBarHeight: with 300, 48 and 56, scroll 100 gives
        // 152 and scroll 220 gives 56. Any running animation was cancelled above, so the new value
        // is not overridden.
        if (animation) {
            ViewPropertyAnimator.animate(slidingTabs).translationY(tabTranslationY).setDuration(200L).start();
        } else {
            ViewHelper.setTranslationY(slidingTabs, tabTranslationY);
        }
    }

    /**
     * 告诉外部页面滚动了多少
     *
     * @param scrollY Fragment中ListView的移动距离
     */
    private void dispatchState(int scrollY) {
        // Stored so fragments created later start at this offset; fragments that already exist are
        // updated directly in the loop below.
        pagerAdapter.setScrollY(scrollY);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                continue;
            }

            FlexibleSpaceWithImageBaseFragment f = (FlexibleSpaceWithImageBaseFragment) pagerAdapter.getItemAt(i);
            // Positions not yet created, or whose view is gone, are skipped; the current page is
            // skipped because it produced the scroll.
            if (f == null || f.getView() == null) {
                continue;
            }
            f.setScrollY(scrollY, flexibleSpaceHeight);
            f.updateFlexibleSpace(scrollY);
        }
    }

    /**
     * Has one page per title, here a single page, and each fragment it creates starts at the last
     * offset passed to setScrollY.
     */
    private static class OrdinaryUserPagerAdapter extends CacheFragmentStatePagerAdapter {

        private static final String[] titles = new String[]{"他的游记"};

        private int scrollY;

        public void setScrollY(int scrollY) {
            this.scrollY = scrollY;
        }

        public OrdinaryUserPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createFragment(int position) {
            // Each fragment copies the adapter's scrollY once, when it is created. Later setScrollY
            // calls do not reach fragments that already exist.
            FlexibleSpaceWithImageBaseFragment<ObservableListView> fragment = new OrdinaryUserFragment();
            fragment.setInitialScrollY(scrollY);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
