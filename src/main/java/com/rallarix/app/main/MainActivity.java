/*
 * Main screen with three tabs: recommend and home are fragments shown in main_content, while the
 * notes tab opens NewTripNotesActivity. The starting tab comes from the index extra, read in
 * onCreate and again in onNewIntent, and showTab swaps fragments and sets the selected state of
 * the three tab views. onCreate also starts a background authorization query that can exit the
 * app, and an update check. The back key needs two presses within 2000 ms to exit, and onStop
 * resets that state.
 */
package com.rallarix.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.umeng.update.UmengUpdateAgent;
import com.rallarix.app.R;
import com.rallarix.app.TravelStudyApplication;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.app.main.home.HomeFragment;
import com.rallarix.app.main.newnotes.NewTripNotesActivity;
import com.rallarix.app.main.recommend.RecommendFragment;
import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.core.debug.logger.Logger;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;

public class MainActivity extends BaseTitleActivity implements View.OnClickListener {

    private View recommendTab;
    private View homeTab;
    private View notesTab;

    /**
     * Set by the first back press and cleared by resetExitFlag after 2000 ms or by onStop.
     */
    private boolean isExiting;
    private long lastBackTime = 0;
    private ToastHelper exitToast;
    /**
     * True until the first fragment is added; that add has no visible fragment to hide.
     */
    private boolean firstSwitch = true;

    private FragmentTransaction fragmentTransaction;
    private RecommendFragment recommendFragment = new RecommendFragment();
    private HomeFragment homeFragment = new HomeFragment();
    /**
     * Starts as recommendFragment before it is added, which is why switchFragment needs
     * firstSwitch.
     */
    private Fragment currentFragment = recommendFragment;

    /**
     * 0 is recommend, 1 notes and 2 home, matching the cases in showTab and onClick.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fragments restored after a recreation are dropped, so the tabs below add theirs once.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                restored.remove(fragment);
            }
            restored.commitNow();
        }

        recommendTab = findViewById(R.id.main_tab_recommend);
        notesTab = findViewById(R.id.main_tab_notes);
        homeTab = findViewById(R.id.main_tab_home);

        findViewById(R.id.main_tab_recommend_container).setOnClickListener(this);
        findViewById(R.id.main_tab_notes_container).setOnClickListener(this);
        findViewById(R.id.main_tab_home_container).setOnClickListener(this);

        // A missing index extra gives 0, the recommend tab.
        currentIndex = getIntent().getIntExtra("index", 0);
        initTitleBar();
        checkForUpdate();
        showTab(currentIndex);
    }

    /**
     * 查询授权状态，未授权时退出应用
     */
    private void initTitleBar() {
        AVQuery<AVObject> query1 = new AVQuery<AVObject>("Authorization");
        query1.getInBackground("5602230060b2de2d0c5c4e53", new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // The callback runs after the query returns, so the main screen may already be
                // shown when the app exits; a failed query is only logged and the app keeps
                // running.
                if (e == null) {
                    boolean isAuth = avObject.f("isAuthorization");
                    Logger.log("lean ：" + isAuth);
                    if (!isAuth) {
                        TravelStudyApplication.exitApp();
                    }
                } else {
                    Logger.error("lean error" + e.getMessage());
                }
            }
        });
    }

    /**
     * 检查应用更新
     */
    private void checkForUpdate() {
        // Update checks are limited to Wi-Fi before update(this) starts one.
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_recommend_container:
                // Recommend is re-shown only when another index is current, while notes is opened
                // on every tap.
                if (currentIndex != 0) {
                    currentIndex = 0;
                    showTab(currentIndex);
                }
                break;
            case R.id.main_tab_notes_container:
                currentIndex = 1;
                showTab(currentIndex);
                break;
            case R.id.main_tab_home_container:
                // currentIndex becomes 2 before the login check, so it reads 2 while LoginActivity
                // opens with the isFromHome extra and the shown fragment stays unchanged.
                currentIndex = 2;
                if (!UserSession.isLoggedIn()) {
                	Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("isFromHome", true);
                    startIntent(intent);
				} else {
					showTab(currentIndex);
				}
                break;

            default:
                break;
        }
    }

    /**
     * For positions 0 to 2 exactly one tab view ends selected; any other position changes nothing.
     */
    public void showTab(int position) {
        switch (position) {
            case 0: // recommend
                switchFragment(currentFragment, recommendFragment);
                currentFragment = recommendFragment;
                recommendTab.setSelected(true);
                notesTab.setSelected(false);
                homeTab.setSelected(false);
                break;

            case 1://newnotes
                // Notes opens its own activity, so currentFragment and the shown fragment stay as
                // they were while only the tab selection moves.
                startPage(NewTripNotesActivity.class);
                recommendTab.setSelected(false);
                notesTab.setSelected(true);
                homeTab.setSelected(false);
                break;

            case 2://home
                switchFragment(currentFragment, homeFragment);
                currentFragment = homeFragment;
                recommendTab.setSelected(false);
                notesTab.setSelected(false);
                homeTab.setSelected(true);
                break;

            default:
                break;
        }
    }

    private void switchFragment(Fragment from, Fragment to) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Example: a launch with index 2 calls switchFragment(recommend, home); home is not added
        // and firstSwitch is true, so home is only added. A later tap on recommend hides home and
        // adds recommend, and from then on both are added, so switching just hides one and shows
        // the other.
        if (!to.isAdded()) {
            if (firstSwitch) {
                firstSwitch = false;
                fragmentTransaction.add(R.id.main_content, to).commit();
            } else {
                fragmentTransaction.hide(from).add(R.id.main_content, to).commit();
            }
        } else {
            fragmentTransaction.hide(from).show(to).commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 0 ms warns and posts the reset; a second press at 1500 ms
            // dismisses the toast and exits; one at 2500 ms finds the flag cleared and warns
            // again.
            if (!isExiting) {
                isExiting = true;
                exitToast = ToastHelper.makeToast(BaseApplication.getInstance(), R.string.app_exit_toast, 2000);
                exitToast.show();
                UIHandler.postDelayed(resetExitFlag, 2000);
            } else {
                if (exitToast != null) {
                    exitToast.dismiss();
                }
                TravelStudyApplication.exitApp();
            }
            // The back key is consumed here; volume and other keys keep their usual handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重置退出标志
     */
    private Runnable resetExitFlag=new Runnable() {
        public void run() {
            isExiting=false;
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so its index extra is read instead of
        // the one from launch; a missing extra again selects recommend.
        setIntent(intent);
        currentIndex = getIntent().getIntExtra("index", 0);
        showTab(currentIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending UIHandler work when the screen stops. The exit flag's reset is among it,
        // so the flag is cleared here and a later single back press only warns again.
        UIHandler.cancelAll();
        isExiting = false;
    }
}
