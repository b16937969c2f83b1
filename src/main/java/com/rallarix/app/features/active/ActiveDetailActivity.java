/*
 * Shows one activity's detail page: the id comes from the "activeId" extra or a deep link,
 * loadDetail fetches the record once, and showDetail fills the cover, sponsor, schedule, address,
 * web content, counters and member avatars from it. loadDetail sets activeInfo, userInfo and
 * members before calling showDetail, so those fields and the listeners that read them hold server
 * data only after a successful load. The bottom bar's close, comment, favorite and share taps all
 * pass through onClick. Favorite flips the icon at once, and reportFavorite then adjusts the count
 * or flips the icon back. Each share tap builds a new ShareDialog and hands it the cover thumbnail
 * and title.
 */
package com.rallarix.app.features.active;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.master.MasterUserActivity;
import com.rallarix.app.features.sign.up.SignUpActivity;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.app.features.user.OrdinaryUserActivity;
import com.rallarix.app.features.webview.WebViewActivity;
import com.rallarix.app.main.recommend.comment.CommentActivity;
import com.rallarix.app.notesedit.ShareDialog;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.utils.BitmapUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.ActiveDetail;
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.sdk.api.model.Member;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.sdk.api.request.FavoriteApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.flowlayout.FlowLayout;
import com.rallarix.uikit.widget.shape.CircleImageView;

import java.util.ArrayList;

public class ActiveDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Activity id sent with every request and passed to the sign-up, comment and share screens; it
     * is 0 when neither the extra nor a deep link supplies one.
     */
    private int activeId;
    private ImageView coverImage;
    private ImageView sponsorPriceView;
    private ImageView sponsorApplyView;
    private ImageView seeMorePhotoView;
    private FlowLayout photoFlowLayout;
    private TextView applyNumView;
    private TextView applyCountView;
    private TextView titleView;
    private TextView sponsorTitleView;
    private TextView sponsorContentView;
    private TextView timeView;
    private TextView addressView;
    private WebView webView;
    private TextView commentView;
    private View favView;
    private TextView favNumView;
    private ImageView sponsorAvatarView;
    private View likeContainer;
    /**
     * Sign-up members from the last successful load; it stays null until loadDetail succeeds, and
     * the counters, avatar grid and see-more toggle all read it.
     */
    private ArrayList<Member> members;
    /**
     * True while the grid shows every member, false while it shows only the first 7. It starts
     * true because showDetail first draws all members, so the first see-more tap collapses the
     * grid.
     */
    private boolean expanded = true;

    private ShareDialog shareDialog;
    /**
     * Empty objects until the detail loads, so share() called before then still has an object to
     * read its title and summary from.
     */
    private ActiveInfo activeInfo = new ActiveInfo();
    private UserInfo userInfo = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_detail);
        activeId = getIntent().getIntExtra("activeId", 0);
        Uri uri = getIntent().getData();
        // A deep link's Id parameter replaces the extra; a missing or non-numeric one gives 0,
        // which the server answers as not found.
        if (uri != null) {
            activeId = StringUtils.parseIntOrZero(uri.getQueryParameter("Id"));
        }

        // Records one detail-page view event per creation, before the load starts.
        EventTracker.trackActivityDetail();

        // Views must be bound before loadDetail, because its callback writes into them.
        initViews();
        loadDetail();
    }

    private void initViews() {
        coverImage = findViewById(R.id.app_active_detail_cover);
        sponsorApplyView = findViewById(R.id.app_active_detail_sponsor_apply);
        sponsorPriceView = findViewById(R.id.app_active_detail_sponsor_price);
        seeMorePhotoView = findViewById(R.id.app_active_detail_see_more_photo);
        photoFlowLayout = findViewById(R.id.app_active_detail_flow_photo);
        applyNumView = findViewById(R.id.app_active_detail_apply_num);
        applyCountView = findViewById(R.id.app_active_detail_apply_num2);
        titleView = findViewById(R.id.app_active_detail_title);
        sponsorTitleView = findViewById(R.id.app_active_detail_sponsor_title);
        sponsorContentView = findViewById(R.id.app_active_detail_sponsor_content);
        sponsorAvatarView = findViewById(R.id.app_active_detail_sponsor_avatar);
        timeView = findViewById(R.id.app_active_detail_time);
        addressView = findViewById(R.id.app_active_detail_address);
        webView = findViewById(R.id.app_active_detail_content);
        commentView = findViewById(R.id.view_bottom_bar_comment);
        favView = findViewById(R.id.view_bottom_bar_fav);
        favNumView = findViewById(R.id.view_bottom_bar_fav_num);
        likeContainer = findViewById(R.id.app_active_detail_like_container);

        findViewById(R.id.view_bottom_bar_close).setOnClickListener(this);
        findViewById(R.id.view_bottom_bar_share).setOnClickListener(this);
        commentView.setOnClickListener(this);
        favView.setOnClickListener(this);
        sponsorApplyView.setOnClickListener(this);
    }

    /**
     * Handles the bottom bar and the apply button registered in initViews; the sponsor avatar and
     * see-more button get their own listeners in showDetail.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_active_detail_sponsor_apply:
                Intent signIntent = new Intent(getContext(), SignUpActivity.class);
                signIntent.putExtra("activeId", activeId);
                startIntent(signIntent);
                break;
            case R.id.view_bottom_bar_close:
                ActiveDetailActivity.this.finish();
                webView.onPause();
                break;
            case R.id.view_bottom_bar_comment:
                Intent commentIntent = new Intent(getContext(), CommentActivity.class);
                commentIntent.putExtra("infoId", activeId);
                // infoType 1 ties the comment thread to an activity, the same type value the
                // favorite request and the share link use here.
                commentIntent.putExtra("infoType", 1);
                startIntent(commentIntent);
                break;
            case R.id.view_bottom_bar_fav:
                // A logged-in user sees the icon flip before the request, and reportFavorite reads
                // that new state to decide whether to add or subtract one. A guest is sent to
                // login and nothing changes.
                if (UserSession.isLoggedIn()) {
                    favView.setSelected(!favView.isSelected());
                    reportFavorite();
                } else {
                    startPage(LoginActivity.class);
                }
                break;
            case R.id.view_bottom_bar_share:
                // A fresh dialog is made on each tap and share() then configures it. The dialog's
                // buttons depend on that setup, because doShare uses the service that share()
                // creates.
                shareDialog = new ShareDialog(getContext());
                shareDialog.show();
                share();
                break;
        }
    }

    /**
     * Sends the favorite request with type 1 and the id, and applies the result against the icon
     * state that onClick already flipped. lock() holds the screen until unlock(), which the
     * callback runs first on every path.
     */
    private void reportFavorite() {
        lock();
        FavoriteApi.addFavorite(activeId, 1, new ApiCallback<State>() {
            @Override
            public void onResult(State state) {
                unlock();
                if (state != null) {
                    if (state.available()) {
                        // Counts from the number on screen: with text 12, a now-selected icon
                        // gives 13 and a deselected one gives 11. The text must be a plain integer
                        // for parseInt.
                        int favCount = Integer.parseInt(favNumView.getText().toString());
                        if (favView.isSelected()) {
                            favNumView.setText(String.valueOf(++favCount));
                        } else {
                            favNumView.setText(String.valueOf(--favCount));
                        }
                    } else {
                        // On rejection the early toggle is undone so the icon matches the server
                        // again; the server's message is shown in preference to the generic
                        // network error.
                        favView.setSelected(!favView.isSelected());
                        if (!StringUtils.isEmptyOrNull(state.getErrorMsg())) {
                            ToastHelper.showToast(state.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    // A null result is treated as a network failure, with the same revert of the
                    // icon.
                    favView.setSelected(!favView.isSelected());
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    /**
     * Scales the cover's current drawable to a 50dp square thumbnail and passes type 1 with the
     * activity id, which ShareDialog turns into the activity share link. Title and summary come
     * from activeInfo, which is the empty object until the load succeeds.
     */
    private void share() {
        int logoSize = ViewUtils.dpToPx(getContext(), 50.0F);
        Bitmap thumbnail = BitmapUtils.scaleBitmap(BitmapUtils.drawableToBitmap(coverImage.getDrawable()), logoSize, logoSize, true);
        shareDialog.share(1, activeId, activeInfo.getActivityTitle(), activeInfo.getShareSummary(), thumbnail);
    }

    /**
     * Runs only after a successful load, once activeInfo, userInfo and members are set. It fills
     * the text views, mirrors the server's favorite state and installs listeners that read those
     * fields when tapped.
     */
    private void showDetail(ActiveDetail activeDetail) {
        ImageLoader.getInstance().displayImage(activeInfo.getCoverImage(), coverImage);
        ImageLoader.getInstance().displayImage(userInfo.getHeadPic(), sponsorAvatarView,R.drawable.uikit_ic_default_avatar);
        // With no sign-ups the counters keep their layout values; with 3 members they read 3 and
        // 已报名（3）.
        if (members.size() > 0) {
            applyNumView.setText(String.valueOf(members.size()));
            applyCountView.setText("已报名（" + members.size() + "）");
        }
        titleView.setText(activeInfo.getActivityTitle());
        sponsorTitleView.setText(userInfo.getNickName());
        sponsorContentView.setText(userInfo.getSummary());
        timeView.setText(activeInfo.getActivityTime());
        addressView.setText(activeInfo.getAddress());
        commentView.setText(activeDetail.getCommentNumber());
        favNumView.setText(activeDetail.getFavoriteNumber());
        // The selected state mirrors the server, and reportFavorite later counts up or down from
        // it.
        if (activeDetail.isFavorite()) {
            favView.setSelected(true);
        } else {
            favView.setSelected(false);
        }
        // More than 7 members reveals the toggle, 7 being the collapsed count used below.
        if (members.size() > 7) {
            seeMorePhotoView.setVisibility(View.VISIBLE);
        }
        seeMorePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode and redraws; showMemberAvatars rebuilds the grid from scratch
                // either way.
                expanded = !expanded;
                if (expanded) {
                    showMemberAvatars(members.size());
                } else {
                    showMemberAvatars(7);
                }
            }
        });
        // The whole member section is hidden when nobody has signed up.
        if (members.size() == 0) {
            likeContainer.setVisibility(View.GONE);
        }
        sponsorAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ordinary user opens the ordinary-user page and a master the leader page. Any
                // other type makes the avatar tap do nothing.
                if (userInfo.getUserType() == UserSession.USER_TYPE_NORMAL) {//普通用户
                    Intent intent = new Intent(getContext(), OrdinaryUserActivity.class);
                    intent.putExtra("userId", userInfo.getUserId());
                    startIntent(intent);
                } else if (userInfo.getUserType() == UserSession.USER_TYPE_MASTER) {//领队
                    Intent intent = new Intent(getContext(), MasterUserActivity.class);
                    intent.putExtra("userId", userInfo.getUserId());
                    startIntent(intent);
                }
            }
        });
        // Renders the activity's content in the embedded WebView through WebViewActivity's helper.
        WebViewActivity.loadContent(getContext(), webView, activeInfo.getActivityContent());
        // The first grid shows every member, matching expanded starting as true.
        showMemberAvatars(members.size());
    }

    /**
     * Clears the flow layout, then adds size circular 40dp avatars with a 5dp margin on each side,
     * taken from the start of members, so size must not exceed members.size(). Because every call
     * removes the old children first, repeated toggling does not pile up views.
     */
    private void showMemberAvatars(int size) {
        photoFlowLayout.removeAllViews();
        int margin = ViewUtils.dpToPx(getContext(), 5.0F);
        int width = ViewUtils.dpToPx(getContext(), 40.0F);
        int height = ViewUtils.dpToPx(getContext(), 40.0F);
        for (int i = 0; i < size; i++) {
            CircleImageView avatar = new CircleImageView(getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    width, height);
            rlp.setMargins(margin, margin, margin, margin);
            avatar.setLayoutParams(rlp);
            ImageLoader.getInstance().displayImage(members.get(i).getHeadPic(), avatar,R.drawable.uikit_ic_default_avatar);
            photoFlowLayout.addView(avatar);
        }
    }

    /**
     * Fetches the detail once per onCreate with the screen locked, and every branch unlocks it.
     * Only an available result updates the fields and views; otherwise the server's message or the
     * generic network error is shown and the page keeps its layout defaults.
     */
    private void loadDetail() {
        lock();
        ActivityApi.getActivityDetail(activeId, new ApiCallback<ActiveDetail>() {
            @Override
            public void onResult(ActiveDetail activeDetail) {
                if (activeDetail != null) {
                    if (activeDetail.available()) {
                        activeInfo = activeDetail.getActivityInfo();
                        userInfo = activeDetail.getUserInfo();
                        // members is taken from the nested member list; showDetail relies on it
                        // being set before it runs.
                        members = activeDetail.getMemberApiModelList().getList();
                        showDetail(activeDetail);
                    } else {
                        if (!StringUtils.isEmptyOrNull(activeDetail.getErrorMsg())) {
                            ToastHelper.showToast(activeDetail.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                    unlock();
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                    unlock();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The WebView is paused after the default back handling so that its processing stops as
        // the page closes.
        super.onBackPressed();
        if (webView != null) {
            webView.onPause();
        }
    }
}
