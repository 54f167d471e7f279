/*
 * Passes JPush custom messages on to MainActivity. Each message's extras string is re-sent as a
 * KEY_MESSAGE broadcast that only receivers holding the JPUSH_MESSAGE permission get. Other push
 * actions are ignored.
 */
package com.braravio.trainingday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光自定义消息：把消息的附加信息以 KEY_MESSAGE 广播给 MainActivity
 */
public class TDJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent message = new Intent(MainActivity.KEY_MESSAGE);
            message.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            context.sendBroadcast(message, Manifest.permission.JPUSH_MESSAGE);
        }
    }
}
