/*
 * Shows the signed-in user's profile header (avatar, background, following, fan and friend counts,
 * new-message flag) above a four-tab pager whose pages scroll together with a collapsing header.
 * onViewCreated binds the views, registers a local login broadcast receiver and starts
 * loadUserInfo, whose API callback stores the user in the session and fills the header. Tab pages
 * report their scroll through syncHeaderScroll, and only the current page's scrollable moves the
 * header. applyHeaderScroll places the header views and tabs, and propagateScroll copies the
 * capped offset to the other live pages and to the adapter for pages made later. Showing the
 * fragment again, or restarting it after a successful load, rebuilds the adapter and resets the
 * header to offset 0.
 */
package com.rallarix.app.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.rallarix.app.R;
import com.rallarix.app.features.message.MessageActivity;
import com.rallarix.app.features.setting.SettingActivity;
import com.rallarix.app.features.user.FriendsActivity;
import com.rallarix.app.main.home.myactive.MyActiveFragment;
import com.rallarix.app.main.home.mycollect.MyCollectFragment;
import com.rallarix.app.main.home.mynotes.MyNotesFragment;
import com.rallarix.app.main.home.myopinion.OpinionFragment;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.utils.BitmapUtils;
import com.rallarix.common.utils.FileUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.CacheFragmentStatePagerAdapter;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.ObservableScrollView;
import com.rallarix.uikit.widget.observablescrollview.Scrollable;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;
import com.rallarix.uikit.widget.observablescrollview.SlidingTabLayout;
import com.rallarix.uikit.widget.shape.CircleImageView;

import java.io.FileOutputStream;

/**
 * Acts as the click listener for the header buttons; onClick picks the action by view id.
 */
public class HomeFragment extends BaseTitleFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private HomeTabsPagerAdapter pagerAdapter;

    /**
     * Pixel sizes read once from dimension resources in onViewCreated; flexibleSpaceHeight minus
     * tabHeight is the largest scroll offset the header reacts to.
     */
    private int flexibleSpaceHeight;
    private int tabHeight;
    private int actionBarHeight;
    private int pagerLineOffset;

    private SlidingTabLayout slidingTabs;
    /**
     * Vertical offset of the tab strip, recomputed on every applyHeaderScroll and kept between
     * actionBarHeight and flexibleSpaceHeight - tabHeight.
     */
    public float tabTranslationY;

    private View rootView;
    private View backButton;
    private View settingButton;

    private ImageView backgroundImageView;
    private View newMessageFlag;

    private CircleImageView avatarView;
    private View messageButton;
    private View attentionContainer;
    private TextView attentionText;
    private TextView fansText;
    private TextView friendsText;
    private ImageView headerBackground;

    /**
     * Stays true until a load returns an available user; while true, loadUserInfo shows the
     * loading indicator and onStart skips reloading.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.app_home_pager);
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        pagerAdapter = new HomeTabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        flexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.uikit_action_bar_default_height);
        pagerLineOffset = getResources().getDimensionPixelSize(R.dimen.app_home_viewpager_line_offset);
        slidingTabs = view.findViewById(R.id.app_home_sliding_tabs);
        slidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabs.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.uikit_green)});
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(viewPager);
        // With flexibleSpaceHeight 240, tabHeight 48 and actionBarHeight 56 this gives clamp(192,
        // 56, 192) = 192, so the tabs start just under the flexible space.
        tabTranslationY = ScrollUtils.clamp(flexibleSpaceHeight - tabHeight, actionBarHeight, flexibleSpaceHeight - tabHeight);

        rootView = view;
        // applyHeaderScroll reads overlayView.getHeight(), which is 0 before layout, so the first
        // placement waits for a global layout pass.
        ScrollUtils.addOnGlobalLayoutListener(slidingTabs, new Runnable() {
            @Override
            public void run() {
                applyHeaderScroll(0, false);
            }
        });
        //bind widget
        backButton = view.findViewById(R.id.app_home_back);
        settingButton = view.findViewById(R.id.app_home_setting);

        attentionContainer = view.findViewById(R.id.view_home_header_attention);
        messageButton = view.findViewById(R.id.view_home_header_message);
        newMessageFlag = view.findViewById(R.id.view_home_header_new_msg_flag);
        headerBackground = view.findViewById(R.id.headerBg);

        avatarView = view.findViewById(R.id.view_home_header_avatar);
        avatarView.setBorderEnabled(true);

        attentionText = view.findViewById(R.id.view_home_header_attentioned);
        fansText = view.findViewById(R.id.view_home_header_fans);
        friendsText = view.findViewById(R.id.view_home_header_friend);
        backgroundImageView = view.findViewById(R.id.app_home_background);

        //Visibility
        view.findViewById(R.id.view_home_header_message_text).setVisibility(View.GONE);
        view.findViewById(R.id.view_home_header_attention_status).setVisibility(View.GONE);
        // INVISIBLE keeps the attention block's space in the layout, while the views set to GONE
        // give up theirs.
        attentionContainer.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);

        //set listeners
        attentionText.setOnClickListener(this);
        messageButton.setOnClickListener(this);

        avatarView.setOnClickListener(this);

        fansText.setOnClickListener(this);
        friendsText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rallarix.app.intent_login");
        // Registered against the host activity; onDestroy unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(loginReceiver, filter);
        // First load of the user; firstLoad is still true here, so it shows the loading indicator.
        loadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown or hidden within its transaction; only showing it
        // triggers a rebuild.
        if (!hidden) {
            reloadPager();
        }
    }

    private void reloadPager() {
        // A new adapter recreates every tab page. Its scroll offset starts at 0, so new pages open
        // unscrolled, and the header and tabs go back to their unscrolled place with them.
        pagerAdapter = new HomeTabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        applyHeaderScroll(0, false);
        // Also refreshes the header data, without a loading indicator once a load has succeeded.
        loadUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs on the first start, which onViewCreated already loads, so the reload
        // waits until a load has succeeded.
        if (!firstLoad) {
            reloadPager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(loginReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The "type" extra selects the list to open: 0 from the following count, 1 from the
            // fans count, 2 from the friends count.
            case R.id.view_home_header_attentioned:
                EventTracker.trackMyFollowing();
                Intent intent = new Intent(getHostActivity(), FriendsActivity.class);
                intent.putExtra("type", 0);
                launchActivity(intent);
                break;
            case R.id.view_home_header_fans:
                EventTracker.trackMyFans();
                intent = new Intent(getHostActivity(), FriendsActivity.class);
                intent.putExtra("type", 1);
                launchActivity(intent);
                break;
            case R.id.view_home_header_friend:
                intent = new Intent(getHostActivity(), FriendsActivity.class);
                intent.putExtra("type", 2);
                launchActivity(intent);
                break;
            case R.id.view_home_header_message:
                EventTracker.trackMyMessages();
                launchActivity(MessageActivity.class);
                break;
            case R.id.app_home_setting:
                Intent settingIntent = new Intent(getHostActivity(), SettingActivity.class);
                // The image is written before SettingActivity starts, and the extra records
                // whether a background drawable was shown when the click happened.
                saveBackgroundImage();
                boolean isDrawableNull = backgroundImageView.getDrawable() == null;
                settingIntent.putExtra("isBgPicNull", isDrawableNull);
                launchActivity(settingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * With no drawable nothing is written; otherwise the drawable becomes a bitmap saved as a JPEG
     * at quality 100 to a new file from FileUtils.createImageFile.
     */
    private void saveBackgroundImage() {
        if (backgroundImageView.getDrawable() != null) {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(backgroundImageView.getDrawable());
            // try-with-resources closes the stream; any failure is only printed, so the settings
            // screen still opens.
            try (FileOutputStream fos = new FileOutputStream(FileUtils.createImageFile(getHostActivity()))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * update ui view when user info set
     */
    private void bindUserInfo(UserInfo userInfo) {

        //头像更新
        ImageLoader.getInstance().displayImage(userInfo.getHeadPic(), avatarView, R.drawable.uikit_ic_default_avatar);
        //更新背景
        ImageLoader.getInstance().displayImage(userInfo.getBackgroundPic(), backgroundImageView);

        //消息更新
        newMessageFlag.setVisibility(userInfo.isHasNewMessage() ? View.VISIBLE : View.GONE);

        //关注用户数量更新
        attentionText.setText("关注" + userInfo.getAttUserNumber());
        //粉丝用户数量更新
        fansText.setText("粉丝" + userInfo.getFansNumber());
        //互粉用户数量更新

        friendsText.setText("好友" + userInfo.getFriendNumber());
    }

    /**
     * Requests the user's index data; the callback either binds the header or shows an error
     * toast.
     */
    private void loadUserInfo() {
        if (firstLoad) {
            showLoading();
        }

        UserApi.getMyUserIndex(0, 0, new ApiCallback<User>() {

            @Override
            public void onResult(User user) {
                // Called on every result, whether or not showLoading ran for this request.
                hideLoading();
                // A null user shows the network error; an unavailable user shows its error
                // message, or nothing when that message is empty.
                if (user != null) {
                    if (user.available()) {
                        //save user info to Session
                        UserSession.saveUserInfo(user);
                        bindUserInfo(user.getUserInfo());
                        // Cleared only on success, so a failed first load keeps later loads
                        // showing the loading indicator.
                        firstLoad = false;
                    } else if (!StringUtils.isEmptyOrNull(user.getErrorMsg())) {
                        ToastHelper.showToast(user.getErrorMsg());
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }

            }
        });

    }

    /**
     * Entry point for tab pages reporting scrollY from targetScrollable; it returns early when the
     * current page is not created, has no view, has no R.id.scroll view, or is not the sender.
     */
    public void syncHeaderScroll(int scrollY, Scrollable targetScrollable) {
        final FlexibleSpaceWithImageBaseFragment fragment =
                (FlexibleSpaceWithImageBaseFragment) pagerAdapter.getItemAt(viewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        // Only the scrollable of the current page moves the header
        final Scrollable scrollable = view.findViewById(R.id.scroll);
        if (scrollable == null) {
            return;
        }

        if (scrollable != targetScrollable) {
            return;
        }

        // Only an upper cap: with 240 and 48 the cap is 192, so scrollY 300 becomes 192, while a
        // negative overscroll passes through to the clamps in applyHeaderScroll.
        int adjustedScrollY = Math.min(scrollY, flexibleSpaceHeight - tabHeight);
        applyHeaderScroll(adjustedScrollY, false);
        propagateScroll(adjustedScrollY);
    }

    /**
     * Moves the header views and the tabs for the given scroll position.
     *
     * @param adjustedScrollY
     * @param animated
     */
    private void applyHeaderScroll(int adjustedScrollY, boolean animated) {
        // Re-reads the same dimensions already held in flexibleSpaceHeight and tabHeight.
        int newHeaderTopMargin = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        int tabBarHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);

        final View backgroundView = rootView.findViewById(R.id.app_home_background);
        final View viewPagerHeader = rootView.findViewById(R.id.app_home_pager_header);
        final View overlayView = rootView.findViewById(R.id.app_home_overlay);
        final View overlayDarkView = rootView.findViewById(R.id.app_home_overlay_dark);

        // Scroll distance over which the overlay fades in: 240 - 56 - 48 = 136, so scroll 68 gives
        // alpha 0.5 and 136 or more gives 1.
        float flexibleRange = newHeaderTopMargin - actionBarHeight - tabHeight;
        // Negative when the overlay is taller than the tab bar; e.g. overlay 240 and tabs 48 give
        // -192, so with a 56 action bar the header can rise at most 136 px, and scroll 100 moves
        // it by -100 while 200 stops at -136.
        int headerOffset = tabBarHeight - overlayView.getHeight();
        ViewHelper.setTranslationY(overlayDarkView, ScrollUtils.clamp(-adjustedScrollY,
                actionBarHeight + headerOffset, 0));
        ViewHelper.setTranslationY(overlayView, ScrollUtils.clamp(-adjustedScrollY,
                actionBarHeight + headerOffset, 0));
        // Dividing by 1.0f takes the float clamp; the background still moves one pixel per
        // scrolled pixel, like the overlays.
        ViewHelper.setTranslationY(backgroundView, ScrollUtils.clamp(-adjustedScrollY / 1.0f,
                actionBarHeight + headerOffset, 0));
        ViewHelper.setTranslationY(viewPagerHeader, ScrollUtils.clamp(-adjustedScrollY / 1.0f,
                headerOffset + actionBarHeight, 0));
        ViewHelper.setAlpha(overlayView, ScrollUtils.clamp(adjustedScrollY / flexibleRange, 0f, 1f));

        // Any running tab animation is stopped first so it cannot carry the tabs past the position
        // set below.
        ViewPropertyAnimator.animate(slidingTabs).cancel();

        // With 240, 48 and 56: scroll 0 gives 192, scroll 100 gives 92, and scroll 192 gives 0,
        // which is clamped to 56 so the tabs stop under the action bar.
        tabTranslationY = ScrollUtils.clamp(-adjustedScrollY + newHeaderTopMargin - tabHeight, actionBarHeight, newHeaderTopMargin - tabHeight);

        // All callers in this class pass false, so the 200 ms animation path is not taken here.
        if (animated) {
            ViewPropertyAnimator.animate(slidingTabs).translationY(tabTranslationY).setDuration(200L).start();
        } else {
            ViewHelper.setTranslationY(slidingTabs, tabTranslationY);
        }
    }

    /**
     * Keeps every page aligned to the header offset that the current page produced.
     */
    private void propagateScroll(int adjustedScrollY) {
        // Set scrollY for the fragments that are not created yet
        pagerAdapter.setScrollOffset(adjustedScrollY);

        // Set scrollY for the active fragments
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // The current page is the scroll source and already sits at this offset.
            if (i == viewPager.getCurrentItem()) {
                // Skip current item
                continue;
            }

            // Skip destroyed or not created item
            final FlexibleSpaceWithImageBaseFragment f =
                    (FlexibleSpaceWithImageBaseFragment) pagerAdapter.getItemAt(i);
            if (f == null) {
                continue;
            }
            View view = f.getView();
            if (view == null) {
                continue;
            }

            // Live pages that are not in view get the same offset and flexible-space update, so
            // switching tabs shows them lined up with the header.
            f.setScrollY(adjustedScrollY, flexibleSpaceHeight);
            f.updateFlexibleSpace(adjustedScrollY);
        }
    }

    /**
     * Pager adapter for the home tabs
     */
    private static class HomeTabsPagerAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * Last offset given by propagateScroll; a new adapter starts at 0, and createFragment
         * hands it to each page as the initial scroll.
         */
        private int scrollOffset;

        /**
         * The title array sets the page count; getPageTitle indexes it directly, so positions must
         * stay within 0 to 3.
         */
        private static final String[] titles = new String[]{"我的日记", "我的活动", "收藏", "点评"};

        public HomeTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollOffset(int scrollOffset) {
            this.scrollOffset = scrollOffset;
        }

        @Override
        protected Fragment createFragment(int position) {
            // New fragments start at the current scroll offset
            FlexibleSpaceWithImageBaseFragment<ObservableScrollView> fragment = null;
            // With getCount at 4, positions run 0 to 3 and the modulo leaves them unchanged;
            // position 3 takes the default branch.
            switch (position % 4) {
                case 0:
                    fragment = new MyNotesFragment();
                    break;
                case 1:
                    fragment = new MyActiveFragment();
                    break;
                case 2:
                    fragment = new MyCollectFragment();
                    break;
                default:
                    fragment = new OpinionFragment();
                    break;
            }
            // Pages built after the header has moved open at the same offset instead of at the
            // top.
            fragment.setInitialScrollY(scrollOffset);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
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

    /**
     * Reloads the user info after a login
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // Created with the fragment, so the instance exists before onViewCreated registers it and
        // is the same one onDestroy unregisters.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only admits this action; a match
            // reloads the header for the newly signed-in user.
            if ("com.rallarix.app.intent_login".equals(intent.getAction())) {
                loadUserInfo();
            }
        }
    };
}
