/*
 * Shows a banner carousel. onItemsLoaded builds one ImageView per banner, connects the pager, its
 * page indicator and a listener that keeps currentPosition, then starts auto-rotation. The
 * rotation is a self-reposting AsyncHandler task that moves to the next page every 2000ms.
 * Touches, attach and detach cancel or restart it, and startAutoScroll cancels the pending task
 * before posting a new one. Tapping a banner opens its siteUrl, first turning a non-web path into
 * an app link.
 */
package com.rallarix.app.main.recommend;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.rallarix.app.R;
import com.rallarix.app.main.MainActivity;
import com.rallarix.common.modules.asynchandler.AsyncHandler;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.Banner;
import com.rallarix.uikit.fragment.BaseFragment;
import com.rallarix.uikit.view.BaseView;
import com.rallarix.uikit.widget.indicator.CirclePageIndicator;
import com.rallarix.uikit.widget.viewpage.ViewPagerScroller;
import com.rallarix.uikit.widget.viewpage.transforms.ConvertStackTransformer;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Banner View.
 */
public class BannerView extends BaseView<Banner> {

    private ViewPager viewPager = null;

    /**
     * One view per banner, indexed by page position. The adapter hands out these same instances
     * instead of creating pages.
     */
    private ImageView[] imageViews;

    private ArrayList<Banner> banners;

    private CirclePageIndicator viewPageIndicator;

    private BannerPagerAdapter pagerAdapter;

    /**
     * Page last selected by the user or advanced by the rotation. It can grow past the list size
     * and is only wrapped where it is used.
     */
    private int currentPosition;

    private BaseFragment fragment;

    private AsyncHandler.AsyncHandlerTask autoScrollTask;

    public BannerView(BaseFragment fragment) {
        super(fragment.getHostActivity());
        this.fragment = fragment;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.app_recommend_banner);
        viewPageIndicator = findViewById(R.id.app_recommend_banner_indicator);
    }

    @Override
    public void onItemsLoaded(ArrayList<Banner> items) {
        super.onItemsLoaded(items);
        this.banners = items;
        imageViews = new ImageView[items.size()];
        for (int i = 0; i < items.size(); i++) {
            imageViews[i] = new ImageView(getContext());
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive on both sides, so the pager never has to destroy and rebuild a
        // page; destroyItem is empty.
        viewPager.setOffscreenPageLimit(items.size());

        viewPageIndicator.setViewPager(viewPager);
        viewPageIndicator.setPageCount(items.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BannerView.this.currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setPageTransformer(true, new ConvertStackTransformer());
        setupScroller();
        startAutoScroll();
    }

    private void startAutoScroll() {
        // Cancelling first means a reload, a touch release or a reattach replaces the pending step
        // instead of adding a second rotation.
        AsyncHandler.cancel(autoScrollTask);
        this.autoScrollTask = new AsyncHandler.AsyncHandlerTask() {
            @Override
            public void run() {

            }

            @Override
            public void onPostExecute() {
                // Nothing to rotate before the banners load or after a refresh leaves none.
                if (banners == null || banners.isEmpty()) {
                    return;
                }
                // The modulo keeps the index inside the banner list. Example: with 3 banners, the
                // last page is followed by page 0. The task reposts itself every 2000ms.
                viewPager.setCurrentItem(++currentPosition % banners.size());
                AsyncHandler.postDelayed(autoScrollTask,2000);
            }
        };
        AsyncHandler.postDelayed(autoScrollTask,2000);
    }


    private class BannerPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // The page count follows the array built in onItemsLoaded, not the banners list
            // directly.
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews[position]);
            final Banner banner = banners.get(position);
            ImageLoader.getInstance().displayImage(banner.getImgUrl(), imageViews[position], R.drawable.uikit_ic_default_loading_rect);
            imageViews[position].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String siteUrl = banner.getSiteUrl();
                    if (!StringUtils.isEmptyOrNull(siteUrl)) {
                        //跳转 app
                        String appLink = null;
                        // Non-web targets are treated as slash-separated paths. Example:
                        // "/subject/42" splits into "", "subject" and "42", giving an app link
                        // with host "subject" and Id 42, and the click is tracked as "subject".
                        // With fewer than three parts no app link is built, and siteUrl itself is
                        // parsed.
                        if (!URLUtil.isHttpUrl(siteUrl) && !URLUtil.isHttpsUrl(siteUrl)) {
                            String[] split = siteUrl.split("/");
                            if (split.length >= 3) {
                                appLink = "pineconeUri://" + split[1] + "?Id=" + split[2];
                            }
                            EventTracker.trackBannerClick(split.length > 1 ? split[1] : siteUrl);
                        } else {
                            EventTracker.trackBannerClick(siteUrl);
                        }
                        Uri linkUri;
                        if (!StringUtils.isEmptyOrNull(appLink)) {
                            linkUri = Uri.parse(appLink);
                        } else {
                            linkUri = Uri.parse(siteUrl);
                        }

                        // Only schemes and hosts accepted by StringUtils.isSupportedScheme are
                        // opened. Anything thrown by the cast to MainActivity or by the launch is
                        // printed, and the click ends there.
                        if (StringUtils.isSupportedScheme(linkUri.getScheme(), linkUri.getHost())) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                                ((MainActivity) getContext()).startIntent(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            return imageViews[position];
        }
        @Override
        public int getItemPosition(Object o) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // Any touch pauses the rotation. Lifting the finger, or the parent taking the gesture
            // over, starts a fresh 2-second countdown.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                AsyncHandler.cancel(autoScrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
            default:
                break;
        }
        // Pausing does not consume the event; the pager still receives every touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first load there is nothing to rotate, so the task starts only once banners
        // exist.
        if (banners != null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The rotation runs only while the banner is on a window, so a closed screen stops it.
        AsyncHandler.cancel(autoScrollTask);
        super.onDetachedFromWindow();
    }

    // Swaps the pager's private scroller to change the page scroll speed
    private void setupScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // If reflection fails, the exception is dropped and the pager keeps its default
            // scroller.
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            scrollerField.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {

        }
    }
}
