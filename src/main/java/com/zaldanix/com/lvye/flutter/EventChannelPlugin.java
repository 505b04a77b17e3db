/*
 * Streams values from native code to Dart over the event channel named "EventChannelPlugin".
 * registerWith attaches a new handler to the engine's messenger. onListen and onCancel keep or
 * drop the Dart listener's sink, and send delivers values only while a sink is held.
 */
package com.zaldanix.com.lvye.flutter;

import android.content.Context;

import com.orhanobut.logger.Logger;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

public class EventChannelPlugin  implements  EventChannel.StreamHandler{


    private EventChannel.EventSink eventSink;


    /**
     * Call send on the returned instance, because that instance is the registered handler, not the
     * one this method is invoked on.
     */
    public EventChannelPlugin registerWith(Context context, FlutterEngine flutterEngine) {
        EventChannelPlugin instance = new EventChannelPlugin();
        EventChannel eventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "EventChannelPlugin");
        eventChannel.setStreamHandler(instance);
        return instance;
    }

    public void send(Object obj) {
        if (eventSink != null) {
            eventSink.success(obj);
        }
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        Logger.e("EventChannel "+eventSink.toString());
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        this.eventSink = null;
        Logger.e("EventChannel onCancel");
    }
}
