/*
 * Shows one trip note: onCreate takes the note id from the "notesId" extra or from a data URI,
 * binds the views and their click handlers, then loadDetail fetches the note and showDetail fills
 * the cover, author, counts and the web view that renders the content. The favorite and report
 * buttons flip their selected state before the request is sent, and their callbacks flip it back
 * when the request fails. tripNoteInfo and userInfo hold the last loaded note and author, and the
 * avatar and share handlers read them. The content web view is paused when the page is closed from
 * the bar or by back.
 */
package com.rallarix.app.features.tripnotes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.master.MasterUserActivity;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.app.features.user.OrdinaryUserActivity;
import com.rallarix.app.features.webview.WebViewActivity;
import com.rallarix.app.main.recommend.comment.CommentActivity;
import com.rallarix.app.notesedit.AlertDialog;
import com.rallarix.app.notesedit.NotesSettingDialog;
import com.rallarix.app.notesedit.ShareDialog;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.utils.BitmapUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.model.TripNotesDetail;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.FavoriteApi;
import com.rallarix.sdk.api.request.ReportApi;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.webview.VideoEnabledWebView;

public class TripNotesDetailActivity extends BaseTitleActivity {
    private ImageView avatarView;
    private ImageView settingView;
    private TextView titleView;
    private TextView summaryView;
    private TextView authorView;
    private TextView timeView;
    private VideoEnabledWebView contentView;
    private View favView;
    private View reportView;

    private TextView commentView;
    private TextView shareView;
    private TextView favNumView;

    /**
     * Both start as empty objects, so a share or avatar tap before loadDetail answers reads blank
     * values instead of null; loadDetail replaces them on success.
     */
    private TripNoteInfo tripNoteInfo = new TripNoteInfo();
    private UserInfo userInfo = new UserInfo();
    private ImageView coverView;
    /**
     * Id sent with the detail, comment, favorite, report, share and settings calls; it stays 0
     * when neither the extra nor the URI gives one.
     */
    private int notesId;
    /**
     * Recreated on every share tap; share() reads it, so it must be assigned before share() runs.
     */
    private ShareDialog shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_travel_notes);
        notesId = getIntent().getIntExtra("notesId", 0);

        Uri uri = getIntent().getData();
        // A data URI takes precedence over the extra. An absent or non-decimal "Id" gives 0,
        // which the server answers as not found.
        if (uri != null) {
            String notesIdStr = uri.getQueryParameter("Id");
            this.notesId = StringUtils.parseIntOrZero(notesIdStr);
        }
        EventTracker.trackTripNoteDetail();

        // Views must be bound first, because the loadDetail callback writes into them.
        initViews();
        loadDetail();
    }

    private void initViews() {
        coverView = findViewById(R.id.app_travel_notes_detail_cover);
        int height = ViewUtils.getConfiguredHeight();
        int barHeight = getResources().getDimensionPixelSize(R.dimen.app_bottom_bar_height);
        int statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
        // The cover fills the configured height minus the bottom bar and two status bar heights,
        // e.g. 1920 - 150 - 2 * 60 = 1650 px.
        ViewUtils.setViewHeight(coverView, height - barHeight - 2 * statusBarHeight);

        avatarView = findViewById(R.id.app_travel_notes_detail_avatar);
        settingView = findViewById(R.id.app_travel_notes_detail_setting);
        titleView = findViewById(R.id.app_travel_notes_detail_title);
        summaryView = findViewById(R.id.app_travel_notes_detail_summary);
        authorView = findViewById(R.id.app_travel_notes_detail_author);
        timeView = findViewById(R.id.app_travel_notes_detail_time);
        contentView = findViewById(R.id.app_travel_notes_detail_content);

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives only the note id; the settings icon itself is shown only for
                // the author's own note, in showDetail.
                new NotesSettingDialog(getContext(), notesId).show();
            }
        });

        findViewById(R.id.view_bottom_bar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 暂停webview
                contentView.onPause();
            }
        });

        commentView = findViewById(R.id.view_bottom_bar_comment);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("infoId", notesId);
                // 3 is the same type code that the report, favorite and share calls pass with this
                // note id.
                intent.putExtra("infoType", 3);
                startIntent(intent);
            }
        });

        favNumView = findViewById(R.id.view_bottom_bar_fav_num);
        favView = findViewById(R.id.view_bottom_bar_fav);
        favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap goes to login and leaves the favorite state unchanged.
                if (UserSession.isLoggedIn()) {
                    // The new state is set before the request, and toggleFavorite reads it to
                    // decide whether the count goes up or down.
                    favView.setSelected(!favView.isSelected());
                    toggleFavorite();
                } else {
                    startPage(LoginActivity.class);
                }
            }
        });

        reportView = findViewById(R.id.view_bottom_bar_report);
        reportView.setVisibility(View.VISIBLE);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    // Only reporting an unreported note asks for confirmation; the state changes
                    // only after the user confirms.
                    if (!reportView.isSelected()) {
                        final AlertDialog dialog = new AlertDialog(getContext(), "您确定举报这篇游记吗？");
                        dialog.show();
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postReport();
                                // The callback of postReport() flips this back on failure,
                                // leaving the state from before the tap.
                                reportView.setSelected(!reportView.isSelected());
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // From the reported state the same report call goes out at once, with no
                        // dialog, and the button is deselected.
                        postReport();
                        reportView.setSelected(!reportView.isSelected());
                    }
                } else {
                    startPage(LoginActivity.class);
                }
            }
        });

        shareView = findViewById(R.id.view_bottom_bar_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first, and share() then hands it the note data and
                // thumbnail.
                shareHelper = new ShareDialog(getContext());
                shareHelper.show();

                share();
            }
        });
    }

    /**
     * Sends a report for this note with type code 3. A null or unavailable reply toggles
     * reportView back and shows the server message, or the network error when that message is
     * empty; success changes nothing.
     */
    private void postReport() {
        ReportApi.postReport(notesId, 3, new ApiCallback<State>() {
            @Override
            public void onResult(State state) {
                if (state != null) {
                    if (!state.available()) {
                        reportView.setSelected(!reportView.isSelected());
                        if (!StringUtils.isEmptyOrNull(state.getErrorMsg())) {
                            ToastHelper.showToast(state.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    reportView.setSelected(!reportView.isSelected());
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    /**
     * Locks the page while the request runs and unlocks at the start of the callback. On success
     * the shown count moves by one in the direction of favView's current state; on a null or
     * unavailable reply the state is toggled back and an error toast is shown.
     */
    private void toggleFavorite() {
        lock();
        FavoriteApi.addFavorite(notesId, 3, new ApiCallback<State>() {
            @Override
            public void onResult(State state) {
                unlock();
                if (state != null) {
                    if (state.available()) {
                        // The count text must be a plain integer; e.g. "12" with the button now
                        // selected becomes "13", and deselected becomes "11".
                        int favCount = Integer.parseInt(favNumView.getText().toString());
                        if (favView.isSelected()) {
                            favCount += 1;
                            favNumView.setText(String.valueOf(favCount));
                        } else {
                            favCount -= 1;
                            favNumView.setText(String.valueOf(favCount));
                        }
                    } else {
                        favView.setSelected(!favView.isSelected());
                        if (!StringUtils.isEmptyOrNull(state.getErrorMsg())) {
                            ToastHelper.showToast(state.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    favView.setSelected(!favView.isSelected());
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    /**
     * Builds a square thumbnail 50 dp on a side from the cover's current drawable and passes it
     * with the note title and share summary to the dialog created by the share tap.
     */
    private void share() {
        int thumbSize = ViewUtils.dpToPx(getContext(), 50.0F);

        Bitmap bitmap = BitmapUtils.drawableToBitmap(coverView.getDrawable());
        Bitmap thumbBitmap = BitmapUtils.scaleBitmap(bitmap, thumbSize, thumbSize, true);

        shareHelper.share(3, notesId, tripNoteInfo.getTripNoteTitle(), tripNoteInfo.getShareSummary(), thumbBitmap);
    }

    /**
     * Expects loadDetail to have assigned tripNoteInfo and userInfo already; the detail object
     * supplies only the counts and the favorite and report flags.
     */
    private void showDetail(TripNotesDetail detail) {
        ImageLoader.getInstance().displayImage(tripNoteInfo.getCoverImage(), coverView);
        ImageLoader.getInstance().displayImage(userInfo.getHeadPic(), avatarView, R.drawable.uikit_ic_default_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ordinary user opens the ordinary profile and a master the master profile.
                // Any other type does nothing.
                if (userInfo.getUserType() == UserSession.USER_TYPE_NORMAL) {
                    Intent intent = new Intent(getContext(), OrdinaryUserActivity.class);
                    intent.putExtra("userId", userInfo.getUserId());
                    startIntent(intent);
                } else if (userInfo.getUserType() == UserSession.USER_TYPE_MASTER) {
                    Intent intent = new Intent(getContext(), MasterUserActivity.class);
                    intent.putExtra("userId", userInfo.getUserId());
                    startIntent(intent);
                }
            }
        });
        // The settings icon is only ever made visible here, when the author's id equals the
        // logged-in user's id, so other users keep the layout's visibility.
        if (userInfo.getUserId() == UserSession.getUserId()) {
            settingView.setVisibility(View.VISIBLE);
        }
        titleView.setText(tripNoteInfo.getTripNoteTitle());
        summaryView.setText(tripNoteInfo.getSummary());
        favNumView.setText(detail.getFavoriteNumber());
        commentView.setText(detail.getCommentNumber());
        // Both flags are set in every case, which replaces any state left from an earlier tap.
        if (detail.isFavorite()) {
            favView.setSelected(true);
        } else {
            favView.setSelected(false);
        }
        if (detail.isReport()) {
            reportView.setSelected(true);
        } else {
            reportView.setSelected(false);
        }
        authorView.setText(userInfo.getNickName());
        timeView.setText(tripNoteInfo.getCreateTime());
        WebViewActivity.loadContent(getContext(), contentView, tripNoteInfo.getTripNoteContent());
    }

    /**
     * Locks the page, fetches the note by notesId and unlocks in every branch of the callback. An
     * unavailable reply shows the server message or the network error and leaves the views
     * unfilled.
     */
    private void loadDetail() {
        lock();
        TripNoteApi.getTripNoteDetail(notesId, new ApiCallback<TripNotesDetail>() {
            @Override
            public void onResult(TripNotesDetail tripNotesDetail) {
                if (tripNotesDetail != null) {
                    if (tripNotesDetail.available()) {
                        // The fields are replaced before showDetail, which reads them rather than
                        // its argument for the note and author.
                        tripNoteInfo = tripNotesDetail.getTripNoteInfo();
                        userInfo = tripNotesDetail.getUserInfo();
                        showDetail(tripNotesDetail);
                    } else {
                        if (!StringUtils.isEmptyOrNull(tripNotesDetail.getErrorMsg())) {
                            ToastHelper.showToast(tripNotesDetail.getErrorMsg());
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
        super.onBackPressed();
        // The null check covers a back press that arrives before initViews has bound the web view.
        if (contentView != null) {
            contentView.onPause();
        }
    }
}
