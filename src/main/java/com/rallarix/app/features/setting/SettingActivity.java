/*
 * Builds the settings screen. Each row opens the account, feedback, about or rating page, or
 * shares the app, checks for updates, clears caches or logs out. A push switch is kept in step
 * with the stored push preference. onResume refreshes the avatar and name from UserSession and
 * recreates the share dialog, so shareHelper exists before the share row or onActivityResult use
 * it. The background-picture flag received in the launch intent is passed on to the account page.
 */
package com.rallarix.app.features.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.rallarix.app.R;
import com.rallarix.app.TravelStudyConfig;
import com.rallarix.app.main.MainActivity;
import com.rallarix.app.notesedit.ShareDialog;
import com.rallarix.common.modules.helper.AppInfo;
import com.rallarix.common.modules.asynchandler.AsyncHandler;
import com.rallarix.common.modules.cache.CacheCleaner;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.material.widget.Switch;

/**
 * 设置页
 */
public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {

    private View pushMessageItem;
    private View aboutUsItem;
    private View updateItem;
    private View logoutItem;

    private ImageView avatarView;
    private TextView accountNameView;

    private ShareDialog shareHelper;
    private Switch pushSwitch;
    /**
     * Defaults to true when the launching intent has no isBgPicNull extra. It is only read here
     * and forwarded to AccountActivity.
     */
    private boolean bgPicNull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getTitleBar().setTitle("设置");
        initViews();
    }

    private void initViews() {
        pushMessageItem = findViewById(R.id.app_setting_push_message);
        aboutUsItem = findViewById(R.id.app_setting_about_us);
        updateItem = findViewById(R.id.app_setting_update);
        logoutItem = findViewById(R.id.app_setting_logout);

        avatarView = findViewById(R.id.app_setting_account_avatar);
        accountNameView = findViewById(R.id.app_setting_account_name);
        pushSwitch = findViewById(R.id.app_setting_push_message_switch);
        bgPicNull = getIntent().getBooleanExtra("isBgPicNull", true);
        // The switch is set from the saved preference before the listener is attached, so this
        // initial setChecked cannot trigger the push calls below.
        if (TravelStudyConfig.isOpenMiPush()) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }
        // Each toggle calls the push client with the current context, updates the stored
        // preference and records an analytics event. The next visit to this screen then starts the
        // switch in the same position.
        pushSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch material, boolean isOpen) {
                if (isOpen) {
                    MiPushClient.b(SettingActivity.this.getContext(),null);
                    TravelStudyConfig.openMiPush();
                    EventTracker.trackEnablePush();
                } else {
                    MiPushClient.a(SettingActivity.this.getContext(), null);
                    TravelStudyConfig.closeMiPush();
                    EventTracker.trackDisablePush();
                }
            }
        });

        findViewById(R.id.app_setting_feedback).setOnClickListener(this);
        findViewById(R.id.app_setting_share).setOnClickListener(this);
        findViewById(R.id.app_setting_commend).setOnClickListener(this);
        findViewById(R.id.app_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.app_setting_account).setOnClickListener(this);
        pushMessageItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
    }

    /**
     * Runs on every resume, so changes made on the account page appear when the user returns. It
     * also builds a new ShareDialog each time, and the share row shows whichever dialog was built
     * last.
     */
    private void showAccount() {
        ImageLoader.getInstance().displayImage(UserSession.getUserAvatar(), avatarView, R.drawable.uikit_ic_default_avatar);
        accountNameView.setText(UserSession.getUserName());

        shareHelper = new ShareDialog(getContext());
        shareHelper.share(-1, 0, "", "", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_setting_account:
                Intent intent = new Intent(getContext(), AccountActivity.class);
                // Forwards the flag read in initViews unchanged.
                intent.putExtra("isBgPicNull", bgPicNull);
                startIntent(intent);
                break;

            case R.id.app_setting_commend:    // 去市场评分
                EventTracker.trackMarketComment();
                openMarket();
                break;

            case R.id.app_setting_share:    // 分享
                EventTracker.trackShare();
                shareHelper.show();
                break;

            case R.id.app_setting_feedback:    // 意见反馈
                EventTracker.trackFeedback();
                Intent feedbackIntent = new Intent(getContext(),
                        FeedbackActivity.class);
                // The feedback page is opened with the id of the feedback agent's default
                // conversation.
                FeedbackAgent agent = new FeedbackAgent(getContext());
                feedbackIntent.putExtra("conversation_id",
                        agent.getDefaultConversation().getId());
                startActivity(feedbackIntent);
                break;

            case R.id.app_setting_update:    // 检查更新
				EventTracker.trackCheckUpdate();
				// The listener is registered before forceUpdate, so it receives the result of this
				// explicit check. Status codes not handled in the switch produce no message.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(getContext(), updateResponse);
								break;
							case 1: // has no update
								ToastHelper.showToast("恭喜您，当前已经是最新版本！");
								break;
							case 3: // time out
								ToastHelper.showToast("网络错误！");
								break;
						}
					}
				});
				UmengUpdateAgent.forceUpdate(getContext());
                break;

            case R.id.app_setting_clear_cache:    // 清除缓存
                clearCache();
                break;

            case R.id.app_setting_about_us:    // 关于我们
                startPage(AboutActivity.class);
                break;

            case R.id.app_setting_logout:    // 退出登录
                // Stored user data is cleared first, so the main screen, opened with index 0,
                // starts without the previous session's data.
                UserSession.clearUserData();
                Intent indexAtIntent = new Intent(getContext(),MainActivity.class);
                indexAtIntent.putExtra("index",0);
                startIntent(indexAtIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据requestCode获取对应的SsoHandler
        UMSsoHandler ssoHandler = shareHelper.shareService.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 去市场为应用评分
     */
    private void openMarket() {
        // Any failure to start the market intent, such as no installed app handling market: links,
        // is caught and shown as a toast instead of crashing the screen.
        try {
            Uri uri = Uri.parse("market://details?id=" + AppInfo.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Throwable e) {
            ToastHelper.showToast("没有找到符合的应用市场，快去下载一个吧...");
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        ToastHelper.showToast(R.string.app_tip_clear_cache_ing);
        // The start toast is shown first so the user gets feedback while clearing runs. run clears
        // both the general cache and the image loader's cache, and onPostExecute shows the finish
        // toast after it.
        AsyncHandler.execute(new AsyncHandler.AsyncHandlerTask() {
            @Override
            public void onPostExecute() {
                ToastHelper.showToast(R.string.app_tip_clear_cache_finish);
            }

            @Override
            public void run() {
                CacheCleaner.clear();
                ImageLoader.getInstance().clearCache();
            }
        });
    }

}
