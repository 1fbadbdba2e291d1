/*
 * Shares a web page to WeChat chats or to Moments through the WeChat open SDK; the two public
 * methods differ only in the scene they pass to share. share builds the page message, then checks
 * that WeChat is installed, registers the app and sends. If any step fails, it shows a failure
 * toast and returns false.
 */
package com.vallenix.android.gaokao.util;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.AppConfig;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.UniApplication;

/**
 * 通过微信开放 SDK 分享网页给好友（会话）或朋友圈，应用 id 取自 UniConfig.weChatAppId
 */
public class WeChatUtils {

    public static boolean shareWithWeChatSession(String url, String title, String description, Bitmap thumb) {
        return share(url, title, description, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean shareWithWeChatTimeline(String url, String title, String description, Bitmap thumb) {
        return share(url, title, description, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 标题为 null 时用描述作标题。微信未安装或不接受请求时提示分享失败并返回 false
     */
    private static boolean share(String url, String title, String description, Bitmap thumb, int scene) {
        String appId = AppConfig.getInstance().getConfig().getWeChatAppId();
        // A new API object is created on each call, using the application context and the
        // configured app id.
        IWXAPI api = WXAPIFactory.createWXAPI(UniApplication.getInstance(), appId, true);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title != null ? title : description;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is "webpage" plus the current time in milliseconds, so requests
        // made in different milliseconds can be told apart.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The && chain keeps the order: registration runs only when WeChat is installed, and
        // sending runs only after registration succeeds.
        boolean sent = api.isWXAppInstalled() && api.registerApp(appId) && api.sendReq(req);
        if (!sent) {
            UIUtils.toast(UniApplication.getInstance(), R.string.share_wechat_failed);
        }
        return sent;
    }
}
