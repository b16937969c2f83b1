/*
 * Runs the profile screen of a master user: a header with avatar, counters and follow button sits
 * over a four-page ViewPager with sliding tabs. onCreate wires the views and calls loadUserInfo,
 * whose result bindUserInfo writes into the header. Each page reports its scrolling through
 * onChildScrolled, and only the current page's report moves the header through setHeaderOffset.
 * dispatchState then pushes the same offset to the other pages and to the adapter, so pages
 * created later start in step. userId is public and is read by MasterSummaryFragment.
 */
package com.rallarix.app.features.master;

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
import com.rallarix.app.features.user.FriendsActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.CacheFragmentStatePagerAdapter;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.Scrollable;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;
import com.rallarix.uikit.widget.observablescrollview.SlidingTabLayout;
import com.rallarix.uikit.widget.shape.CircleImageView;

/**
 * 用户界面
 */
public class MasterUserActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Taken from the "userId" extra in onCreate, and -1 when the extra is absent. It is passed to
     * the profile and follow requests and to each screen opened from the header.
     */
    public int userId;
    /**
     * Last tab bar offset computed by setHeaderOffset.
     */
    public float tabTranslationY;
    /**
     * Summary text from the most recently bound profile.
     */
    public String summary;

    private View backView;
    private View settingView;
    private ImageView headerBackground;
    private TextView friendCountView;
    private TextView attentionedCountView;
    private TextView fansCountView;
    private TextView attentionStatusView;
    private CircleImageView avatarView;
    private TextView signView;
    private ImageView backgroundView;
    private View attentionView;
    private View messageView;
    private View masterFlagView;

    private MasterPagerAdapter pagerAdapter;
    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    /**
     * imageHeight - tabHeight is the largest header offset, and onChildScrolled caps every scroll
     * at it.
     */
    private int imageHeight;
    private int tabHeight;
    private int actionBarHeight;
    private int pagerLineOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);

        pagerAdapter = new MasterPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.app_home_pager);
        pager.setAdapter(pagerAdapter);
        imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.uikit_action_bar_default_height);
        pagerLineOffset = getResources().getDimensionPixelSize(R.dimen.app_home_viewpager_line_offset);

        tabLayout = findViewById(R.id.app_home_sliding_tabs);
        tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.uikit_green)});
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(pager);

        // overlayView.getHeight() is 0 before layout, so the initial header placement waits until
        // the tabs have been laid out.
        ScrollUtils.addOnGlobalLayoutListener(tabLayout, new Runnable() {
            @Override
            public void run() {
                setHeaderOffset(0, false);
            }
        });

        // A missing extra leaves -1, which is still sent to getUserIndex.
        userId = getIntent().getIntExtra("userId", -1);
        backView = findViewById(R.id.app_home_back);
        settingView = findViewById(R.id.app_home_setting);
        attentionView = findViewById(R.id.view_home_header_attention);
        messageView = findViewById(R.id.view_home_header_message);
        masterFlagView = findViewById(R.id.view_home_header_master_flag);

        headerBackground = findViewById(R.id.headerBg);
        avatarView = findViewById(R.id.view_home_header_avatar);
        avatarView.setBorderEnabled(true);
        attentionedCountView = findViewById(R.id.view_home_header_attentioned);
        fansCountView = findViewById(R.id.view_home_header_fans);
        friendCountView = findViewById(R.id.view_home_header_friend);
        signView = findViewById(R.id.view_home_header_sign);
        attentionStatusView = findViewById(R.id.view_home_header_attention_status);
        backgroundView = findViewById(R.id.app_home_background);

        masterFlagView.setVisibility(View.VISIBLE);
        settingView.setVisibility(View.GONE);
        attentionView.setOnClickListener(this);
        attentionedCountView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        fansCountView.setOnClickListener(this);
        friendCountView.setOnClickListener(this);
        backView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        // Called last because its callback writes into the views looked up above.
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        switch (id) {
            case R.id.app_home_back:
                finish();
                break;
            case R.id.app_home_setting:
                startPage(SettingActivity.class);
                break;
            case R.id.view_home_header_message:
                EventTracker.trackSendPrivateMessage();
                intent = new Intent(getContext(), SendMessageActivity.class);
                intent.putExtra("userId", userId);
                startIntent(intent);
                break;
            // The selection and label flip before the request returns, and the callbacks restore
            // both on failure. Both branches send the same toggle request, so only the
            // rollback direction and failure text differ.
            case R.id.view_home_header_attention:
                EventTracker.trackFollowExpert();
                // The selection is the only record of the follow state here; bindUserInfo sets it
                // from the server and this branch reads it back.
                if (attentionView.isSelected()) {
                    attentionView.setSelected(false);
                    attentionStatusView.setText("未关注");
                    unfollowUser(attentionView, userId);
                } else {
                    attentionView.setSelected(true);
                    attentionStatusView.setText("已关注");
                    followUser(attentionView, userId);
                }
                break;
            // FriendsActivity gets type 0 from the attention count view, 1 from fans and 2 from
            // friends, each together with userId.
            case R.id.view_home_header_attentioned:
                EventTracker.trackExpertFollowing();
                intent = new Intent(getContext(), FriendsActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("userId", userId);
                startIntent(intent);
                break;
            case R.id.view_home_header_fans:
                EventTracker.trackExpertFans();
                intent = new Intent(getContext(), FriendsActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("userId", userId);
                startIntent(intent);
                break;
            case R.id.view_home_header_friend:
                intent = new Intent(getContext(), FriendsActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("userId", userId);
                startIntent(intent);
                break;
        }
    }

    /**
     * Fills the header from the profile. The follow state drives both the button's selection and
     * its label, which onClick and the follow callbacks then keep in step. Each count follows a
     * fixed prefix; for example, an attention number of 12 shows as 关注12.
     */
    private void bindUserInfo(UserInfo userInfo) {
        ImageLoader.getInstance().displayImage(userInfo.getHeadPic(), avatarView, R.drawable.uikit_ic_default_avatar);
        ImageLoader.getInstance().displayImage(userInfo.getBackgroundPic(), backgroundView);

        if (userInfo.isAtt()) {
            attentionView.setSelected(true);
            attentionStatusView.setText("已关注");
        } else {
            attentionView.setSelected(false);
            attentionStatusView.setText("未关注");
        }
        signView.setText(userInfo.getSignature());
        summary = userInfo.getSummary();
        attentionedCountView.setText("关注" + userInfo.getAttUserNumber());
        fansCountView.setText("粉丝" + userInfo.getFansNumber());
        friendCountView.setText("好友" + userInfo.getFriendNumber());
    }

    /**
     * lock() comes before the request and unlock() is the first step of the callback, so the lock
     * is released on every outcome, a null user included.
     */
    private void loadUserInfo() {
        lock();
        UserApi.getUserIndex(userId, 0, new ApiCallback<User>() {
            @Override
            public void onResult(User user) {
                unlock();
                if (user != null) {
                    if (user.available()) {
                        bindUserInfo(user.getUserInfo());
                    } else {
                        if (!StringUtils.isEmptyOrNull(user.getErrorMsg())) {
                            ToastHelper.showToast(user.getErrorMsg());
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    /**
     * Runs after the button was already marked selected; any failure, null result included, clears
     * it and its label again. The server's message wins over the generic text.
     */
    private void followUser(final View view, int userId) {
        UserApi.followUser(userId, new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                if (result != null) {
                    if (!result.available()) {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast("关注失败");
                        }
                        view.setSelected(false);
                        attentionStatusView.setText("未关注");
                    }
                } else {
                    ToastHelper.showToast("关注失败");
                    view.setSelected(false);
                    attentionStatusView.setText("未关注");
                }
            }
        });
    }

    /**
     * Mirror of followUser: any failure re-selects the button and its label.
     */
    private void unfollowUser(final View view, int userId) {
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
                        attentionStatusView.setText("已关注");
                    }
                } else {
                    ToastHelper.showToast("取消关注失败");
                    view.setSelected(true);
                    attentionStatusView.setText("已关注");
                }
            }
        });
    }

    /**
     * Moves the header for a scroll reported by a page. The offset is capped at imageHeight -
     * tabHeight. For example, with 240 and 48 a scrollY of 300 becomes 192, and the header stays
     * there however far the page keeps scrolling. The method returns quietly when the current page
     * has no fragment or view yet.
     */
    public void onChildScrolled(int scrollY, Scrollable sender) {
        final FlexibleSpaceWithImageBaseFragment f = (FlexibleSpaceWithImageBaseFragment) pagerAdapter.getItemAt(pager.getCurrentItem());
        if (f == null) {
            return;
        }
        View view = f.getView();
        if (view == null) {
            return;
        }

        // This method is called not only the current Fragment but also other Fragments
        // So we need to check whether the caller is current or not
        final Scrollable scrollable = view.findViewById(R.id.scroll);
        if (scrollable == null || scrollable != sender) {
            return;
        }

        final int translationY = Math.min(scrollY, imageHeight - tabHeight);
        // The header is placed first; the capped offset is then copied to the other pages.
        setHeaderOffset(translationY, false);
        dispatchState(translationY);
    }

    /**
     * Places the overlay, header background and pager header for an offset and recomputes
     * tabTranslationY. The animated flag only decides whether the tab bar eases to its place over
     * 200 ms. The local tabHeight reads the same dimension as the field, so both hold the same
     * value.
     */
    private void setHeaderOffset(int translationY, boolean animated) {
        int flexibleRange = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        View headerBackground = findViewById(R.id.app_home_background);
        View header = findViewById(R.id.app_home_pager_header);
        View overlayView = findViewById(R.id.app_home_overlay);

        // The distance over which the overlay fades in. For example, 240 - 56 - 48 = 136, so an
        // offset of 68 gives alpha 0.5 and 136 or more gives 1.
        float flexibleRangeHeight = flexibleRange - actionBarHeight - this.tabHeight;
        // actionBarHeight + overlayViewHide is the lower bound for the three translations below.
        // The upper bound of 0 keeps them from moving down when the offset is 0.
        int overlayViewHide = tabHeight - overlayView.getHeight();

        // 离最顶层移动距离
        ViewHelper.setTranslationY(overlayView, ScrollUtils.clamp(
                -translationY, (actionBarHeight + overlayViewHide), 0));
        // The background and header move at 1/1.7 of the offset, so 170 px of offset lifts them
        // 100 px while the overlay moves the full 170.
        ViewHelper.setTranslationY(headerBackground, ScrollUtils.clamp(
                -translationY / 1.7f, (actionBarHeight + overlayViewHide), 0));
        ViewHelper.setTranslationY(header, ScrollUtils.clamp(
                -translationY / 1.7f, (overlayViewHide + actionBarHeight), 0));

        ViewHelper.setAlpha(overlayView, ScrollUtils.clamp(
                translationY / flexibleRangeHeight, 0, 1));

        // Any running tab animation is cancelled first so it can't overwrite the new position.
        ViewPropertyAnimator.animate(tabLayout).cancel();
        // At offset 0 the tab bar sits at imageHeight - tabHeight and rises with the offset, but
        // never above actionBarHeight. For example, with 240, 48 and 56, offset 100 gives 92, and
        // offset 192 gives 0, which is clamped to 56.
        tabTranslationY = ScrollUtils.clamp(
                -translationY + imageHeight - this.tabHeight,
                actionBarHeight,
                imageHeight - this.tabHeight);
        if (animated) {
            ViewPropertyAnimator.animate(tabLayout)
                    .translationY(tabTranslationY)
                    .setDuration(200)
                    .start();
        } else {
            ViewHelper.setTranslationY(tabLayout, tabTranslationY);
        }
    }

    /**
     * Stores the offset in the adapter for pages created later. It then calls setScrollY and
     * updateFlexibleSpace on each other page that has a fragment and a view. The current page is
     * skipped because its own scroll produced the offset.
     */
    private void dispatchState(int translationY) {
        pagerAdapter.setScrollY(translationY);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                continue;
            }

            FlexibleSpaceWithImageBaseFragment fragment = (FlexibleSpaceWithImageBaseFragment) pagerAdapter.getItemAt(i);
            if (fragment == null) {
                continue;
            }

            View view = fragment.getView();
            if (view == null) {
                continue;
            }

            fragment.setScrollY(translationY, imageHeight);
            fragment.updateFlexibleSpace(translationY);
        }
    }

    /**
     * The page count is fixed by TITLES at four. createFragment chooses by position % 4:
     * MasterSummaryFragment, MasterSubjectFragment, MasterActiveFragment, and MasterFansFragment
     * for 3 or any other value.
     */
    private static class MasterPagerAdapter extends CacheFragmentStatePagerAdapter {
        private static final String TITLES[] = new String[]{"简介", "他的专题", "相关活动", "粉丝"};
        private int scrollY;

        public MasterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int scrollY) {
            this.scrollY = scrollY;
        }

        @Override
        protected Fragment createFragment(int position) {
            FlexibleSpaceWithImageBaseFragment fragment;
            switch (position % 4) {
                case 0:
                    fragment = new MasterSummaryFragment();
                    break;
                case 1:
                    fragment = new MasterSubjectFragment();
                    break;
                case 2:
                    fragment = new MasterActiveFragment();
                    break;
                case 3:
                default:
                    fragment = new MasterFansFragment();
                    break;
            }
            // The value stored through setScrollY (see dispatchState) sets where the new page
            // starts scrolled.
            fragment.setInitialScrollY(scrollY);
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes TITLES directly, so it must be below getCount().
            return TITLES[position];
        }
    }
}
