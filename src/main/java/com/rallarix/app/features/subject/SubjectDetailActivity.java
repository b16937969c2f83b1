/*
 * Shows one subject: its cover, type, author, HTML summary, tags, content sections, member
 * avatars, and a bottom bar for comments, favorites and sharing. The subject id comes from an
 * intent extra or, when the screen is opened from a URI, from its "Id" query parameter. loadDetail
 * fetches the detail and stores its parts in fields. showDetail then fills every view from those
 * fields, so it must run only after a successful load. Each content section's WebView is collected
 * in webViews so that closing or going back can pause them. The favorite button flips its
 * selection before the request and flips it back if the request fails.
 */
package com.rallarix.app.features.subject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.sso.UMSsoHandler;
import com.rallarix.app.R;
import com.rallarix.app.features.master.MasterUserActivity;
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
import com.rallarix.sdk.api.model.Member;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.SubjectDetail;
import com.rallarix.sdk.api.model.SubjectInfo;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.FavoriteApi;
import com.rallarix.sdk.api.request.SubjectApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.flowlayout.FlowLayout;
import com.rallarix.uikit.widget.shape.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SubjectDetailActivity extends BaseTitleActivity {
    private int subjectId;
    /**
     * Starts as an empty object, so the comment button reads its default id until loadDetail
     * replaces it.
     */
    private SubjectInfo subjectInfo = new SubjectInfo();
    private List<Member> members;

    /**
     * Starts true to match the first showMemberAvatars call, which shows every member; the first
     * toggle tap collapses the list to 7.
     */
    private boolean photoExpanded = true;

    private ImageView coverImage;
    private TextView typeText;
    private TextView titleText;
    private ImageView typeLogo;
    private TextView likeNumText;
    private TextView shareNumText;
    private TextView authorText;
    private TextView authorTitleText;
    private TextView timeText;
    private TextView likeLabelText;
    private WebView summaryWebView;
    private FlowLayout photoFlow;
    private LinearLayout contentContainer;
    private ImageView avatarView;
    private View likeContainer;
    private ImageView seeMorePhoto;
    /**
     * Replaced by the author from the loaded detail; the avatar click and the author texts read
     * it.
     */
    private UserInfo userInfo = new UserInfo();

    // 底部工具栏
    private TextView favNumText;
    private TextView commentNumText;
    /**
     * Set on every share tap; onActivityResult reads its shareService.
     */
    private ShareDialog shareHelper;
    private View favView;
    private TextView shareView;

    private SubjectDetail subjectDetail;
    private ArrayList<SubjectDetail.ThematicContent> thematicContents;

    /**
     * Every content WebView created by addContents, kept so pauseWebViews can pause each one.
     */
    private ArrayList<View> webViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subject_detail);
        subjectId = getIntent().getIntExtra("subjectId", 0);

        // When opened from a URI, its "Id" query parameter replaces the "subjectId" extra; a
        // missing or non-numeric one gives 0, which the server answers as not found.
        Uri data = getIntent().getData();
        //处理scheme跳转页面
        if (data != null) {
            subjectId = StringUtils.parseIntOrZero(data.getQueryParameter("Id"));
        }

        // Analytics event for opening a subject detail, sent before any data is loaded.
        EventTracker.trackSubjectDetail();

        initViews();
        loadDetail();
    }

    private void initViews() {
        coverImage = findViewById(R.id.app_subject_detail_cover);
        seeMorePhoto = findViewById(R.id.app_subject_detail_see_more_photo);
        avatarView = findViewById(R.id.app_subject_detail_avatar);
        typeLogo = findViewById(R.id.app_subject_detail_type_logo);

        photoFlow = findViewById(R.id.app_subject_detail_photo_flow);

        typeText = findViewById(R.id.app_subject_detail_type);
        titleText = findViewById(R.id.app_subject_detail_title);
        likeNumText = findViewById(R.id.app_subject_detail_like_num);
        likeLabelText = findViewById(R.id.app_subject_detail_like_num2);
        shareNumText = findViewById(R.id.app_subject_detail_share_num);
        authorText = findViewById(R.id.app_subject_detail_author);
        authorTitleText = findViewById(R.id.app_subject_detail_author_title);
        timeText = findViewById(R.id.app_subject_detail_time);
        summaryWebView = findViewById(R.id.app_subject_detail_summary);
        contentContainer = findViewById(R.id.app_subject_detail_content);
        likeContainer = findViewById(R.id.app_subject_detail_like_container);

        // Sizes the cover from the configured width with a 1:2 ratio, so a 1080 px width would
        // give a 540 px tall image.
        ViewUtils.setViewSizeByRatio(coverImage, ViewUtils.getConfiguredWidth(), 1f / 2f);

        findViewById(R.id.view_bottom_bar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViews are paused right after finish() is requested, the same as on back
                // press.
                finish();

                pauseWebViews();
            }
        });

        commentNumText = findViewById(R.id.view_bottom_bar_comment);
        commentNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("infoId", subjectInfo.getId());
                // Passes the loaded subject's id with type 2, the same type value used by the
                // favorite and share calls.
                intent.putExtra("infoType", 2);
                startIntent(intent);
            }
        });

        favView = findViewById(R.id.view_bottom_bar_fav);

        favNumText = findViewById(R.id.view_bottom_bar_fav_num);
        favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    // The selection is flipped before the request. toggleFavorite uses the new
                    // state to decide whether to raise or lower the count, and flips it back on
                    // failure. Logged-out users go to the login screen instead.
                    favView.setSelected(!favView.isSelected());
                    toggleFavorite();
                } else {
                    startPage(LoginActivity.class);
                }
            }
        });

        shareView = findViewById(R.id.view_bottom_bar_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and kept in shareHelper, which
                // onActivityResult needs for the share platform's authorization callback.
                shareHelper = new ShareDialog(getContext());

                shareHelper.show();

                share();
            }
        });
    }

    private void showDetail() {
        ImageLoader.getInstance().displayImage(subjectInfo.getCoverImage(), coverImage);
        ImageLoader.getInstance().displayImage(userInfo.getHeadPic(), avatarView, R.drawable.uikit_ic_default_avatar);

        // Type ids 1 to 10 each pick a logo drawable; any other id leaves the logo the layout
        // sets.
        switch (subjectInfo.getThematicTypeId()) {
            case 1:
                typeLogo.setImageResource(R.drawable.app_ic_subject_imagination);
                break;
            case 2:
                typeLogo.setImageResource(R.drawable.app_ic_subject_beauty);
                break;
            case 3:
                typeLogo.setImageResource(R.drawable.app_ic_subject_methodology);
                break;
            case 4:
                typeLogo.setImageResource(R.drawable.app_ic_subject_practice);
                break;
            case 5:
                typeLogo.setImageResource(R.drawable.app_ic_subject_grow);
                break;
            case 6:
                typeLogo.setImageResource(R.drawable.app_ic_subject_tour);
                break;
            case 7:
                typeLogo.setImageResource(R.drawable.app_ic_subject_science);
                break;
            case 8:
                typeLogo.setImageResource(R.drawable.app_ic_subject_nature);
                break;
            case 9:
                typeLogo.setImageResource(R.drawable.app_ic_subject_interest);
                break;
            case 10:
                typeLogo.setImageResource(R.drawable.app_ic_subject_accompany);
                break;
        }

        typeText.setText(subjectInfo.getThematicTypeName());
        titleText.setText(subjectInfo.getThematicTitle());
        // The same favorite count fills the header number, the labelled count and the bottom bar,
        // where toggleFavorite later parses it back as an integer.
        likeNumText.setText(String.valueOf(subjectDetail.getFavoriteNumber()));
        likeLabelText.setText("喜欢（" + subjectDetail.getFavoriteNumber() + "）");
        shareNumText.setText(String.valueOf(subjectDetail.getShareNumber()));
        authorText.setText(userInfo.getNickName());
        authorTitleText.setText(userInfo.getSignature());
        timeText.setText(subjectInfo.getCreateTime());
        WebViewActivity.loadContent(getContext(), summaryWebView, subjectInfo.getThematicContent());

        commentNumText.setText(String.valueOf(subjectDetail.getCommentNumber()));
        favNumText.setText(String.valueOf(subjectDetail.getFavoriteNumber()));
        if (subjectDetail.isFavorite()) {
            favView.setSelected(true);
        } else {
            favView.setSelected(false);
        }

        // The toggle appears only above 7 members, which keeps showMemberAvatars(7) within the list
        // size.
        if (members.size() > 7) {
            seeMorePhoto.setVisibility(View.VISIBLE);
        }

        seeMorePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between all members and the first 7, redrawing the avatar row each
                // time.
                photoExpanded = !photoExpanded;

                if (photoExpanded) {
                    showMemberAvatars(members.size());
                } else {
                    showMemberAvatars(7);
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ordinary user opens the ordinary profile and a master the master profile;
                // any other type does nothing.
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

        // With no members the whole like area is hidden, and the showMemberAvatars call below adds
        // nothing.
        if (members.size() == 0) {
            likeContainer.setVisibility(View.GONE);
        }

        addTags(subjectInfo.getTags());

        addContents();

        showMemberAvatars(members.size());
    }

    /**
     * The cover's current drawable becomes the share thumbnail, scaled to a 50 dp square (150 px
     * at density 3). It is passed with type 2, the subject id, title and share summary.
     */
    private void share() {
        int logoSize = ViewUtils.dpToPx(getContext(), 50);

        Bitmap logo = BitmapUtils.scaleBitmap(BitmapUtils.drawableToBitmap(coverImage.getDrawable()), logoSize, logoSize, true);

        shareHelper.share(2, subjectId, subjectInfo.getThematicTitle(), subjectInfo.getShareSummary(), logo);
    }

    /**
     * Rebuilds the tag row from a comma-separated string. Both the full-width and the ASCII comma
     * split tags, so "a，b,c" gives three tags. Null leaves the row empty.
     */
    private void addTags(String tags) {
        FlowLayout tagFlow = findViewById(R.id.app_subject_detail_tag_flow);

        tagFlow.removeAllViews();

        if (tags != null) {
            // 按中文逗号或英文逗号分隔
            String[] ss = tags.split("，|,");
            int padding = ViewUtils.dpToPx(getContext(), 5);

            for (int i = 0; i < ss.length; i++) {
                TextView tagView = new TextView(getContext());
                tagView.setText(ss[i]);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagView.setTextColor(getResources().getColor(R.color.uikit_white));
                tagView.setBackgroundColor(getResources().getColor(R.color.uikit_dark_transparent_30));
                tagView.setPadding(padding, padding, padding, padding);

                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                layoutParams.setMargins(padding, padding, padding, padding);
                tagView.setLayoutParams(layoutParams);
                tagFlow.addView(tagView);
            }
        }
    }

    /**
     * Inflates one section view per thematic content, in list order, with 10 dp top and 5 dp
     * bottom margins. The go arrow is hidden when the section has no link URL, and the subtitle
     * when it has no link title.
     */
    private void addContents() {
        int margin = ViewUtils.dpToPx(getContext(), 10);
        int internalMargin = ViewUtils.dpToPx(getContext(), 5);

        contentContainer.removeAllViews();

        for (int i = 0; i < thematicContents.size(); i++) {
            View contentView = View.inflate(getContext(), R.layout.view_subject_detail_content, null);

            TextView titleView = contentView.findViewById(R.id.view_subject_detail_title);
            TextView subTitleView = contentView.findViewById(R.id.view_subject_detail_sub_title);
            WebView contentWebView = contentView.findViewById(R.id.view_subject_detail_content);
            ImageView goView = contentView.findViewById(R.id.view_subject_detail_go);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, margin, 0, internalMargin);
            contentView.setLayoutParams(layoutParams);

            SubjectDetail.ThematicContent thematicContent = thematicContents.get(i);

            titleView.setText(thematicContent.getContentTitle());
            subTitleView.setText(thematicContent.getContentLinkTitle());

            // Registered before loading so that pauseWebViews also reaches WebViews that are still
            // loading.
            webViews.add(contentWebView);
            WebViewActivity.loadContent(getContext(), contentWebView, thematicContent.getContent());

            final String linkUrl = thematicContent.getContentLinkUrl();

            if (StringUtils.isEmptyOrNull(linkUrl)) {
                goView.setVisibility(View.GONE);
            }

            if (StringUtils.isEmptyOrNull(thematicContent.getContentLinkTitle())) {
                subTitleView.setVisibility(View.GONE);
            }

            goView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmptyOrNull(linkUrl)) {
                        String urlString = null;
                        // Absolute http or https links are wrapped as a webview route, with the
                        // raw URL appended as the url parameter.
                        if (URLUtil.isHttpUrl(linkUrl) || URLUtil.isHttpsUrl(linkUrl)) {
                            urlString = "pineconeUri://webview?url=" + linkUrl;
                        } else {
                            // 站内链接形如 "/页面/Id"
                            String[] ss = linkUrl.split("/");
                            // A link like "/page/12" splits into "", "page" and "12", giving the
                            // route host "page" with Id=12. Links with fewer than two slashes give
                            // no URI, and the tap does nothing.
                            if (ss.length >= 3) {
                                urlString = "pineconeUri://" + ss[1] + "?Id=" + ss[2];
                            }
                        }

                        if (!StringUtils.isEmptyOrNull(urlString)) {
                            Uri uri = Uri.parse(urlString);
                            // Only URIs whose scheme and host StringUtils.isSupportedScheme
                            // accepts are opened with an ACTION_VIEW intent.
                            if (StringUtils.isSupportedScheme(uri.getScheme(), uri.getHost())) {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                                startIntent(intent);
                            }
                        }
                    }
                }
            });

            contentContainer.addView(contentView);
        }
    }

    /**
     * Clears the avatar row and adds the first count members as 40 dp circles with 5 dp margins;
     * count must not exceed members.size().
     */
    private void showMemberAvatars(int count) {
        photoFlow.removeAllViews();
        int margin = ViewUtils.dpToPx(getContext(), 5);
        int width = ViewUtils.dpToPx(getContext(), 40);
        int height = ViewUtils.dpToPx(getContext(), 40);

        for (int i = 0; i < count; i++) {
            CircleImageView circleImageView = new CircleImageView(getContext());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(margin, margin, margin, margin);
            circleImageView.setLayoutParams(layoutParams);

            ImageLoader.getInstance().displayImage(members.get(i).getHeadPic(), circleImageView, R.drawable.uikit_ic_default_avatar);

            photoFlow.addView(circleImageView);
        }
    }

    /**
     * Makes the same addFavorite call in both directions and reads the result against the
     * selection the click has already flipped. For example, a count of "12" becomes "13" when the
     * button is now selected, or "11" when it is not. A null or failed result flips the selection
     * back and leaves the count unchanged.
     */
    private void toggleFavorite() {
        lock();

        FavoriteApi.addFavorite(subjectId, 2, new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                unlock();

                if (result == null) {
                    favView.setSelected(!favView.isSelected());
                    ToastHelper.showToast(R.string.app_error_network);
                } else if (result.available()) {
                    // Relies on favNumText still holding the integer that showDetail wrote or that
                    // an earlier toggle updated.
                    int num = Integer.parseInt(favNumText.getText().toString());

                    if (favView.isSelected()) {
                        favNumText.setText(String.valueOf(++num));
                    } else {
                        favNumText.setText(String.valueOf(--num));
                    }
                } else {
                    favView.setSelected(!favView.isSelected());

                    if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                        ToastHelper.showToast(result.getErrorMsg());
                    } else {
                        ToastHelper.showToast(R.string.app_error_network);
                    }
                }
            }
        });
    }

    /**
     * Locks the screen while the detail is fetched and unlocks it before the result is handled.
     * Only a successful result fills the fields and calls showDetail; otherwise a toast is shown
     * and the views keep their layout defaults.
     */
    private void loadDetail() {
        lock();

        SubjectApi.getSubjectDetail(subjectId, new ApiCallback<SubjectDetail>() {
            @Override
            public void onResult(SubjectDetail result) {
                unlock();

                if (result == null) {
                    ToastHelper.showToast(R.string.app_error_network);
                } else if (result.available()) {
                    // Every field showDetail reads is set before it is called, and subjectDetail
                    // is kept for the counts and the favorite flag.
                    thematicContents = result.getThematicContentApiModelList().getList();
                    subjectInfo = result.getThematicInfo();
                    userInfo = result.getUserInfo();
                    members = result.getMemberApiModelList().getList();

                    subjectDetail = result;

                    showDetail();
                } else {
                    if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                        ToastHelper.showToast(result.getErrorMsg());
                    } else {
                        ToastHelper.showToast(R.string.app_error_network);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the share platform's SSO handler for this request code, so a
        // login started from the share dialog can finish its authorization.
        UMSsoHandler ssoHandler = shareHelper.shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Pauses every WebView that addContents created, including the ones no longer in the layout.
     */
    private void pauseWebViews() {
        for (int i = 0; i < webViews.size(); i++) {
            ((WebView) webViews.get(i)).onPause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Pauses WebViews after the default back handling, as the bottom bar's close button does.
        pauseWebViews();
    }
}
