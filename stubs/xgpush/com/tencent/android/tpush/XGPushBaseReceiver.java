// Stand-in for Tencent XG push (receiver that turns push broadcasts into the typed callbacks; no XG service sends any here): no registry serves it.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Written in Java so subclasses may declare each parameter nullable or not.
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    private static final String PREFIX = "com.tencent.android.tpush.action.";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String custom = intent.getStringExtra("custom_content");
        long msgId = intent.getLongExtra("msg_id", 0L);
        int errorCode = intent.getIntExtra("error_code", 0);
        String tag = intent.getStringExtra("tag");
        switch (intent.getAction()) {
            case PREFIX + "TEXT_MESSAGE":
                onTextMessage(context, new XGPushTextMessage(title, content, custom));
                break;
            case PREFIX + "CLICKED":
                onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content, custom));
                break;
            case PREFIX + "SHOWED":
                onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content, custom));
                break;
            case PREFIX + "REGISTER":
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case PREFIX + "UNREGISTER":
                onUnregisterResult(context, errorCode);
                break;
            case PREFIX + "SET_TAG":
                onSetTagResult(context, errorCode, tag);
                break;
            case PREFIX + "DELETE_TAG":
                onDeleteTagResult(context, errorCode, tag);
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
