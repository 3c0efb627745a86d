/*
 * Turns JPush broadcasts into MessageEvents on the default EventBus, so subscribers get push text
 * without a receiver of their own.
 */
package com.renrirel.dorrerio.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrirel.dorrerio.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送消息接收: a custom message goes on as "self_push_message", a notification as
 * "notify_push_message", each with its text; DorreRioApplication.onMoonEvent handles both.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with any other action posts nothing.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // A custom message's text is read from EXTRA_MESSAGE, while the notification branch
            // below reads its shown text from EXTRA_ALERT.
            EventBus.getDefault().post(new MessageEvent("self_push_message",
                    intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            EventBus.getDefault().post(new MessageEvent("notify_push_message",
                    intent.getStringExtra(JPushInterface.EXTRA_ALERT)));
        }
    }
}
