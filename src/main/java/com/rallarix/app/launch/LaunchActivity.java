/*
 * Entry screen that shows a four-page guide on the first launch and, on later launches, a
 * time-limited splash image before moving on to MainActivity. onCreate picks the path from the
 * cached first_launch flag, which goToMain clears. Meanwhile it requests the global config;
 * configChangeReceiver passes the result to updateSplashScreen, which caches its JSON under
 * launch_image and downloads its image. splashRunnable reads that cache back through
 * shouldShowSplash, so a config that arrives after the splash check only takes effect on a later
 * launch. The splashScreen field is replaced by both splashRunnable and updateSplashScreen and is
 * read by the splash click listener.
 */
package com.rallarix.app.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallarix.app.R;
import com.rallarix.app.TravelStudyConfig;
import com.rallarix.app.main.MainActivity;
import com.rallarix.common.core.debug.logger.Logger;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.modules.helper.SharedPrefsHelper;
import com.rallarix.common.utils.FileUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.SplashScreen;
import com.rallarix.sdk.api.request.ConfigApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.view.DeferredView;
import com.rallarix.uikit.widget.indicator.CirclePageIndicator;

import java.io.File;

import org.json.JSONException;

public class LaunchActivity extends BaseTitleActivity {
    private ViewPager guidePager;
    private CirclePageIndicator guideIndicator;
    private View guideGroup;
    private ImageView splashImage;
    private ImageView skipButton;
    private ImageView channelImage;
    /**
     * Holds the splash config, filled either from the cache or from the server's copy.
     */
    private SplashScreen splashScreen;
    private String adUrl = "";

    /**
     * 进入首页动作
     */
    private Runnable toMainRunnable = new Runnable() {
        @Override
        public void run() {
            // The same instance is posted by the splash timer and by the last guide page's button,
            // so both end in goToMain.
            goToMain();
        }
    };

    /**
     * 显示封面
     */
    private Runnable splashRunnable = new Runnable() {
        // Posted by showSplash, so it runs after onCreate returns; it either shows the cached
        // image with a timer or leaves at once.
        @Override
        public void run() {
            // A fresh object each run, so shouldShowSplash parses the cached JSON into new fields
            // rather than into ones left from an earlier run.
            splashScreen = new SplashScreen();
            if (shouldShowSplash()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The file at getFilePath is the one downloadSplashImage moves the fetched image
                // to; BitmapFactory.decodeFile returns null when it is missing or unreadable,
                // which leaves the view with no bitmap.
                splashImage.setImageBitmap(BitmapFactory.decodeFile(splashScreen.getFilePath(), options));
                splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                skipButton.setVisibility(View.VISIBLE);

                // Leaves for MainActivity after 2000 ms unless the skip button gets there first;
                // the isFinishing check in goToMain stops a second start.
                UIHandler.postDelayed(toMainRunnable, 2000);
            }
            else {
                // With no splash to show, the launch goes straight on with no delay.
                goToMain();
            }

        }
    };

    /**
     * 记录已非首次启动并进入首页
     */
    private void goToMain() {
        if (!isFinishing()) {
            // Clearing first_launch is what makes onCreate choose the splash path next time; the
            // splash ad click starts MainActivity without coming here, but that click can only
            // happen on non-first launches, where the splash image is visible.
            SharedPrefsHelper.putValue("first_launch", false);
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 读取缓存的启动图配置，判断当前是否应显示启动图
     */
    private boolean shouldShowSplash() {
        boolean show = false;

        // Without a TravelStudyConfig as the current config, or with a null splashScreen, the
        // result stays false.
        if (ApiRequest.getConfiger() != null
                && ApiRequest.getConfiger() instanceof TravelStudyConfig
                && splashScreen != null) {

            String json = (String) SharedPrefsHelper.getValue("launch_image", "");

            // A JSONException is only printed; evaluation goes on with whatever fields
            // splashScreen holds, and the window check below decides.
            try {
                splashScreen.parseJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Seconds since the epoch, so timeStart and timeEnd are treated as second counts with
            // both ends inclusive: start 1000, end 2000 and now 1500 shows an enabled splash,
            // while now 2001 does not.
            long currentTime = System.currentTimeMillis() / 1000;
            // If the end parses to 0, any current time is above it and the splash stays hidden.
            long endTime = StringUtils.parseLongOrZero(splashScreen.timeEnd);
            long startTime = StringUtils.parseLongOrZero(splashScreen.timeStart);

            if (currentTime >= startTime && currentTime <= endTime && splashScreen.isEnable()) {
                show = true;
            }
        }
        return show;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        guidePager = findViewById(R.id.app_launch_guide);
        splashImage = findViewById(R.id.app_launch_image);
        channelImage = findViewById(R.id.app_launch_channel_image);
        skipButton = findViewById(R.id.app_launch_ad_bt_skip);
        guideGroup = findViewById(R.id.app_launch_guide_group);
        guideIndicator = findViewById(R.id.app_launch_guide_indicator);
        // Registering before getGlobalConfig is sent means a config-changed broadcast that follows
        // the request reaches this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(configChangeReceiver,
                new IntentFilter(TravelStudyConfig.ACTION_CONFIG_CHANGED));
        // The server's global config reaches configChangeReceiver and is cached for the next launch.
        ConfigApi.getGlobalConfig();

        // The skip button works in both modes; showGuide and splashRunnable make it visible.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain();
            }
        });

        // 点击带广告链接的启动图时进入首页
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an ad URL a tap on the splash image does nothing, and the timer or skip
                // button still decides.
                if (splashScreen != null &&
                        !StringUtils.isEmptyOrNull(splashScreen.getAdUrl())) {

                    adUrl = splashScreen.getAdUrl();

                    Bundle bundle=new Bundle();
                    // MainActivity receives the link as the adUrl extra; this route bypasses
                    // goToMain, so the posted 2000 ms timer can still fire and meets goToMain's
                    // isFinishing check.
                    bundle.putString("adUrl", adUrl);

                    Intent intent = new Intent(LaunchActivity.this,MainActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // first_launch defaults to true, so a fresh install shows the guide until goToMain writes
        // false.
        if ((Boolean) SharedPrefsHelper.getValue("first_launch", true)) {
            splashImage.setVisibility(View.GONE);
            showGuide();
        } else {
            guideGroup.setVisibility(View.GONE);
            showSplash();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so later config broadcasts no longer reach
        // this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(configChangeReceiver);
    }

    /**
     * 显示引导页
     */
    private void showGuide() {
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
        // A limit of 4 covers all four pages, so every page stays attached once created, and the
        // empty destroyItem never has a view to release. The guide opens on its first page.
        guidePager.setOffscreenPageLimit(4);
        guidePager.setAdapter(pagerAdapter);
        guideIndicator.setViewPager(guidePager);
        guideIndicator.setCurrentItem(0);
        skipButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示封面广告
     */
    private void showSplash() {
        UIHandler.post(splashRunnable);
    }

    /**
     * Holds four prebuilt guide pages and returns each page view itself as the page key, which is
     * why isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private DeferredView[] guideViews = new DeferredView[4];

        private GuidePagerAdapter() {
            // The array order is the page order, and each page gets its own Options instance.
            guideViews[0] = new GuidePageView(getContext(), R.layout.view_guide_one, new DeferredView.Options());
            guideViews[1] = new GuidePageView(getContext(), R.layout.view_guide_two, new DeferredView.Options());
            guideViews[2] = new GuidePageView(getContext(), R.layout.view_guide_three, new DeferredView.Options());
            guideViews[3] = new GuidePageView(getContext(), R.layout.view_guide_four, new DeferredView.Options());
        }

        @Override
        public int getCount() {
            return guideViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            guideViews[position].inflateOnPreDraw();
            container.addView(guideViews[position]);
            // Only the last page carries the button that ends the guide; it posts toMainRunnable,
            // so finishing the guide also clears first_launch.
            if (position == 3) {
                guideViews[3].findViewById(R.id.app_guide_go)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHandler.post(toMainRunnable);
                            }
                        });
            }
            return guideViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    private BroadcastReceiver configChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the config-changed action is handled, and the update is posted to UIHandler so
            // updateSplashScreen runs on that handler's thread.
            if (TravelStudyConfig.ACTION_CONFIG_CHANGED.equals(action)) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSplashScreen();
                    }
                });
            }
        }
    };

    /**
     * 更新服务器下发的启动图
     */
    private void updateSplashScreen() {
        TravelStudyConfig config = (TravelStudyConfig) ApiRequest.getConfiger();
        // The server's copy replaces the shared field; a null result leaves the cached JSON and
        // image file as they were.
        splashScreen = config.getSplashScreen();
        Logger.log("updateRemoteImage", "updateRemoteImage : " + splashScreen);
        if (splashScreen != null) {
            Logger.log("mRemoteImage json : " + splashScreen.toJson());
            // This cached JSON is what shouldShowSplash parses on a later launch.
            SharedPrefsHelper.putValue("launch_image", splashScreen.toJson());

            // The image is fetched for every config, whether its time window is open yet or not.
            downloadSplashImage(splashScreen.getUrl(), ViewUtils.getConfiguredWidth(),
                            ViewUtils.getConfiguredHeight());
        }
    }

    /**
     * 下载服务器配置闪屏图片
     */
    private void downloadSplashImage(String url, int width, int height) {
        // An empty or null URL skips both the delete and the download, so any earlier image file
        // stays in place.
        if (!StringUtils.isEmptyOrNull(url)) {
            File file = splashScreen.getImageFile();
            // The file from getImageFile is removed before the request, so until onLoaded runs
            // there may be no image to decode.
            if (file.exists()) {
                file.delete();
            }
            ImageLoader.getInstance().load(url, width, height, new ImageLoader.ImageLoadCallback<File>() {
                @Override
                public void onLoaded(File portrait) {
                    // splashScreen is read when the callback runs, so the target path comes from
                    // whatever object the field holds at that moment.
                    FileUtils.moveOrCopyFile(portrait, new File(splashScreen.getFilePath()));
                }
            });
        }
    }
}
