/*
 * Shares a web page link through the shared GlobalApplication.api, creating and registering that
 * API first if it is still null. The request carries the url, title, description and thumbnail,
 * and scene picks the target. When the app is not installed, it shows a toast and sends nothing.
 */
package com.bratato.hengyang.activity.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.bratato.hengyang.activity.GlobalApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShareUtils {
    static GlobalApplication application;
    static boolean bitmapFlag = true;
    public static void share(Context mContext, final String url, final String title,
                             final String description, Bitmap bitmap, final int scene) {

        bitmapFlag = true;
        // The application context is kept in a static field and used for API creation and the
        // toast.
        application = (GlobalApplication) mContext.getApplicationContext();

        if(GlobalApplication.api==null) {
            GlobalApplication.api = WXAPIFactory.createWXAPI(application, "YOUR_WX_APP_ID", true);
            GlobalApplication.api.registerApp("YOUR_WX_APP_ID");
        }

        if (!GlobalApplication.api.isWXAppInstalled()) {
            Toast.makeText(application, "您手机尚未安装微信，请安装后再登录", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as a per-request identifier for this send.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A scene of 0 targets a chat session, and any other value, such as 1 or -1, targets the
        // timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Uses the openid stored by a wx_login reply that returned a non-empty one; it is null if
        // none has arrived.
        req.userOpenId = GlobalApplication.openid;
        GlobalApplication.api.sendReq(req);
    }
}
