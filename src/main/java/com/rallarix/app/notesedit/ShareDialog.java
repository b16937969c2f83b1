/*
 * Bottom dialog that offers WeChat chat, WeChat Moments, Sina Weibo, Qzone and QQ share targets
 * plus a copy-link button. share() must run before any button is tapped: it gets the social
 * service, registers the platform handlers, builds the target link from a type and id, copies that
 * link to the clipboard and gives every platform the same title, text, link and image. A button
 * tap then calls doShare for its platform, logs the channel and closes the dialog. A successful
 * post reports the share to the server with the stored id and type.
 */
package com.rallarix.app.notesedit;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.rallarix.app.R;
import com.rallarix.app.TravelStudyConfig;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.request.ShareApi;
import com.rallarix.uikit.toast.DialogOverlay;
import com.rallarix.uikit.toast.ToastHelper;

public class ShareDialog extends DialogOverlay implements View.OnClickListener {

    private TextView titleView;
    private View wxButton;
    private View wxFriendButton;
    private View sinaButton;
    private View qqZoneButton;
    private View qqButton;
    private View linkButton;
    /**
     * Optional header text, shown only when it is non-empty.
     */
    private String title;

    /**
     * Created in share() and null until then; doShare and the Weibo branch of onClick both use it.
     */
    public UMSocialService shareService;
    private ClipboardManager clipboard;
    /**
     * Type and id saved by share() for reportShare to send after a successful post.
     */
    private int shareType;
    private int shareId;

    public ShareDialog(Context context) {
        // Dialog without a title, so the header stays hidden.
        this(context, "");
    }

    public ShareDialog(Context context, String title) {
        super(context, R.style.UIKit_Dialog_Fixed);
        this.title = title;
    }

    @Override
    public View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, container, true);
    }

    @Override
    public void bindContentView(View view) {
        titleView = view.findViewById(R.id.app_share_title);
        wxButton = view.findViewById(R.id.app_share_wx);
        wxFriendButton = view.findViewById(R.id.app_share_wx_friend);
        sinaButton = view.findViewById(R.id.app_share_sina);
        qqZoneButton = view.findViewById(R.id.app_share_qq_zone);
        qqButton = view.findViewById(R.id.app_share_qq);
        linkButton = view.findViewById(R.id.app_share_link);

        if (!StringUtils.isEmptyOrNull(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        wxButton.setOnClickListener(this);
        wxFriendButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
    }

    /**
     * Registers the chat and Moments handlers with the same app id and secret; setToCircle makes
     * the second handler post to Moments.
     */
    private void addWxHandlers() {
        String wxAppId = "YOUR_WX_APP_ID";
        String wxAppSecret = "YOUR_WX_APP_SECRET";

        UMWXHandler wxHandler = new UMWXHandler(getContext(), wxAppId, wxAppSecret);
        wxHandler.addToSocialSDK();

        UMWXHandler wxCircleHandler = new UMWXHandler(getContext(), wxAppId, wxAppSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    private void addQqHandlers() {
        String qqAppId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";

        // The QQ handlers take an Activity, so the dialog's context must be one or this cast
        // fails.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) getContext(), qqAppId, qqAppKey);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) getContext(), qqAppId, qqAppKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Types 1, 2 and 3 select the activity, subject and trip-note link prefixes with the id
     * appended; for example, type 1 with id 42 gives SHARE_LINK_ACTIVE followed by 42. Any other
     * type leaves the link null, so the app's own link, title and text from resources are used
     * instead. The handlers are registered again on every call.
     */
    public void share(int type, int id, String shareTitle, String shareContent, Bitmap shareImg) {
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        addWxHandlers();
        addQqHandlers();

        String targetUrl = null;
        shareType = type;
        shareId = id;

        switch (shareType) {
            case 1:
                targetUrl = TravelStudyConfig.SHARE_LINK_ACTIVE + id;
                break;
            case 2:
                targetUrl = TravelStudyConfig.SHARE_LINK_SUBJECT + id;
                break;
            case 3:
                targetUrl = TravelStudyConfig.SHARE_LINK_TRIP_NOTE + id;
                break;
        }
        if (StringUtils.isEmptyOrNull(targetUrl)) {
            targetUrl = getContext().getString(R.string.app_share_app_url);
            shareTitle = getContext().getString(R.string.app_share_app_title);
            shareContent = getContext().getString(R.string.app_share_app_content);
        }

        // The link is copied here, so the copy-link button only needs to show its toast.
        clipboard.setText(targetUrl);
        UMImage shareImage;
        // 先获取图片
        if (shareImg != null) {
            shareImage = new UMImage(getContext(), shareImg);
        } else {
            shareImage = new UMImage(getContext(), R.drawable.ic_launcher);
        }

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTitle(shareTitle);
        weiXinShareContent.setTargetUrl(targetUrl);
        weiXinShareContent.setShareContent(shareContent);
        weiXinShareContent.setShareImage(shareImage);
        shareService.setShareMedia(weiXinShareContent);

        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setTitle(shareTitle);
        circleShareContent.setTargetUrl(targetUrl);
        circleShareContent.setShareContent(shareContent);
        circleShareContent.setShareImage(shareImage);
        shareService.setShareMedia(circleShareContent);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(shareTitle);
        qqShareContent.setTargetUrl(targetUrl);
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setShareImage(shareImage);
        shareService.setShareMedia(qqShareContent);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setTitle(shareTitle);
        qZoneShareContent.setTargetUrl(targetUrl);
        qZoneShareContent.setShareContent(shareContent);
        qZoneShareContent.setShareImage(shareImage);
        shareService.setShareMedia(qZoneShareContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(shareTitle);
        // Weibo is given no separate target link, so the link is appended to the text.
        sinaShareContent.setShareContent(shareContent + targetUrl);
        sinaShareContent.setShareImage(shareImage);
        shareService.setShareMedia(sinaShareContent);

        // The Weibo SSO handler is set here, and onClick sets a new one again before each Weibo
        // share.
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        // Turns off the library's own toasts; doShare shows its own start and result messages.
        shareService.getConfig().closeToast();
    }

    /**
     * Posts straight to the chosen platform. Code 200 means the post went through, which shows a
     * success toast and reports the share; -101 means the app is not authorized; any other code
     * shows nothing.
     */
    private void doShare(SHARE_MEDIA mediaType) {
        shareService.directShare(getContext(), mediaType, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                ToastHelper.showToast("正在分享...");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    ToastHelper.showToast("分享成功！");
                    reportShare();
                } else if (eCode == -101) {
                    ToastHelper.showToast("没有授权");
                }
            }
        });
    }

    /**
     * The server's answer is not used; the count is sent and the result is dropped.
     */
    private void reportShare() {
        ShareApi.postShareCount(shareId, shareType, new ApiCallback<State>() {
            @Override
            public void onResult(State state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_share_wx_friend:
                doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                EventTracker.trackShareChannel("微信");
                break;
            case R.id.app_share_wx:
                doShare(SHARE_MEDIA.WEIXIN);
                EventTracker.trackShareChannel("微信");
                break;
            case R.id.app_share_sina:
                shareService.getConfig().setSsoHandler(new SinaSsoHandler());
                doShare(SHARE_MEDIA.SINA);
                EventTracker.trackShareChannel("微博");
                break;
            case R.id.app_share_qq_zone:
                doShare(SHARE_MEDIA.QZONE);
                EventTracker.trackShareChannel("QQ");
                break;
            case R.id.app_share_qq:
                doShare(SHARE_MEDIA.QQ);
                EventTracker.trackShareChannel("QQ");
                break;
            case R.id.app_share_link:
                ToastHelper.showToast("已复制链接");
                break;
        }
        dismiss();
    }
}
