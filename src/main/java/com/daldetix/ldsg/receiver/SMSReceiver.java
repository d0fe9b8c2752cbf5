/*
 * Turns each broadcast it receives, whatever the intent holds, into an empty SMSEvent on the
 * default EventBus, which LightingService handles.
 */
package com.daldetix.ldsg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldetix.ldsg.event.SMSEvent;

import org.greenrobot.eventbus.EventBus;

public class SMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new SMSEvent());
    }
}
