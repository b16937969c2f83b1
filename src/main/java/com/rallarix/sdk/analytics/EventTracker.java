/*
 * Maps UI actions to fixed text labels and passes each label, together with the context from
 * BaseApplication.getContext(), to ZhugeSDK.b().a. Most methods take no argument and always send
 * one constant label. The bracketed prefix of each label groups it by screen: [首页], [新建游记], [我],
 * [达人], [设置], [分享] and [登录]. The three methods that take a String choose a label by comparing that
 * argument against fixed values, and they send nothing when no value matches.
 */
package com.rallarix.sdk.analytics;

import android.webkit.URLUtil;

import com.rallarix.common.app.BaseApplication;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件跟踪
 */
public class EventTracker {

    private static Map<String, Object> eventCache = new HashMap<>();

    /**
     * 点击了“首页-找老师 ” 按钮
     */
    public static void trackFindTeacher() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]找老师");
    }

    /**
     * 点击了“首页-找专题”按钮
     */
    public static void trackFindSubject() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]找专题");
    }

    /**
     * 点击了“首页-活动详情”按钮
     */
    public static void trackActivityDetail() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]活动详情");
    }

    /**
     * 点击了“首页-专题详情”按钮
     */
    public static void trackSubjectDetail() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]专题详情");
    }

    /**
     * 点击了“首页-游记详情”按钮
     */
    public static void trackTripNoteDetail() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]游记详情");
    }

    /**
     * 点击了“首页-搜索”按钮
     */
    public static void trackSearch() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]搜索");
    }

    /**
     * 点击了“搜索-专题分类”按钮
     */
    public static void trackSearchSubjectCategory() {
        // The label starts with the [首页] prefix followed by 搜索-, so the three search-category
        // events are grouped with the home-page labels, not under a prefix of their own.
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]搜索-专题分类");
    }

    /**
     * 点击了“搜索-年龄分类”按钮
     */
    public static void trackSearchAgeCategory() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]搜索-年龄分类");
    }

    /**
     * 点击了“搜索-关键词”按钮
     */
    public static void trackSearchKeyword() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]搜索-关键词");
    }

    /**
     * 点击发布入口
     */
    public static void trackNewTripNote() {
        // The bare [新建游记] label, with no suffix, is sent from the publish entry point. The three
        // labels below add a suffix to the same prefix for each step of that flow.
        ZhugeSDK.b().a(BaseApplication.getContext(), "[新建游记]");
    }

    /**
     * 点了“添加封面”按钮
     */
    public static void trackAddCover() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[新建游记]添加封面");
    }

    /**
     * 点了“添加正文”按钮
     */
    public static void trackAddBody() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[新建游记]添加正文");
    }

    /**
     * 点了“发表游记”按钮
     */
    public static void trackPublishTripNote() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[新建游记]发表");
    }

    /**
     * 点击“我的消息”入口
     */
    public static void trackMyMessages() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[我]我的消息");
    }

    /**
     * 点击“我的关注”入口
     */
    public static void trackMyFollowing() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[我]我的关注");
    }

    /**
     * 点击“我的粉丝”入口
     */
    public static void trackMyFans() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[我]我的粉丝");
    }

    /**
     * 点击“发私信”按钮
     */
    public static void trackSendPrivateMessage() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[达人]发私信");
    }

    /**
     * 点击“关注达人”按钮
     */
    public static void trackFollowExpert() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[达人]关注达人");
    }

    /**
     * 点击“达人的关注”入口
     */
    public static void trackExpertFollowing() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[达人]达人的关注");
    }

    /**
     * 点击“达人的粉丝”入口
     */
    public static void trackExpertFans() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[达人]达人的粉丝");
    }

    /**
     * 点击“關闭推送”按钮
     */
    public static void trackDisablePush() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[设置]关闭推送");
    }

    /**
     * 点击“打开推送”按钮
     */
    public static void trackEnablePush() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[设置]打开推送");
    }

    /**
     * 点击“反馈”按钮
     */
    public static void trackFeedback() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[设置]反馈");
    }

    /**
     * 点击“分享”按钮
     */
    public static void trackShare() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[设置]分享");
    }

    /**
     * 点击“市场评论”按钮
     */
    public static void trackMarketComment() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[设置]市场评论");
    }

    /**
     * 点击“检查更新”按钮
     */
    public static void trackCheckUpdate() {
        ZhugeSDK.b().a(BaseApplication.getContext(), "[设置]检查更新");
    }

    /**
     * 点击广告时
     * 
     * @param type
     *            广告类型
     */
    public static void trackBannerClick(String type) {
        if (URLUtil.isHttpUrl(type) || URLUtil.isHttpsUrl(type)) {
            ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]广告-推广");
        } else {
            // A type that is not a URL is matched exactly, and case-sensitively, against thematic,
            // tripnote and activity. Any other string sends nothing. A null type passes both URL
            // checks and then throws NullPointerException at this equals call.
            if (type.equals("thematic")) {
                ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]广告-专题");
            } else if (type.equals("tripnote")) {
                ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]广告-游记");
            } else if (type.equals("activity")) {
                ZhugeSDK.b().a(BaseApplication.getContext(), "[首页]广告-活动");
            }
        }
    }

    /**
     * 点击分享并携带渠道信息
     * 
     * @param shareChannel
     *            分享渠道
     */
    public static void trackShareChannel(String shareChannel) {
        // The channel is matched exactly against 微信, QQ and 微博, and the same text follows the [分享]
        // prefix in the label. An unmatched channel sends nothing, and a null channel throws
        // NullPointerException here.
        if (shareChannel.equals("微信")) {
            ZhugeSDK.b().a(BaseApplication.getContext(), "[分享]微信");
        } else if (shareChannel.equals("QQ")) {
            ZhugeSDK.b().a(BaseApplication.getContext(), "[分享]QQ");
        } else if (shareChannel.equals("微博")) {
            ZhugeSDK.b().a(BaseApplication.getContext(), "[分享]微博");
        }
    }

    /**
     * 点击登录并携带渠道信息
     * 
     * @param loginTag
     *            登录渠道
     * 
     */
    public static void trackLoginChannel(String loginTag) {
        // This works the same way as trackShareChannel, with 手机号 as a fourth accepted value and
        // [登录] as the prefix. For example, QQ sends [登录]QQ, while an unmatched tag sends nothing.
        if (loginTag.equals("微信")) {
            ZhugeSDK.b().a(BaseApplication.getContext(), "[登录]微信");
        } else if (loginTag.equals("QQ")) {
            ZhugeSDK.b().a(BaseApplication.getContext(), "[登录]QQ");
        } else if (loginTag.equals("微博")) {
            ZhugeSDK.b().a(BaseApplication.getContext(), "[登录]微博");
        } else if (loginTag.equals("手机号")) {
            ZhugeSDK.b().a(BaseApplication.getContext(), "[登录]手机号");
        }
    }
}
