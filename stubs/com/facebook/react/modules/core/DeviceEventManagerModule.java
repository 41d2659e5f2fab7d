// Stand-in for React Native's DeviceEventManagerModule. Its RCTDeviceEventEmitter is how Java sends
// events to JavaScript; here each ReactContext keeps an EventLog that records every emitted event,
// so the start example and the tests see what JavaScript would receive.
package com.facebook.react.modules.core;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }

    /** The emitter a ReactContext hands out: records events in order; safe from any thread. */
    public static class EventLog implements RCTDeviceEventEmitter {
        private static final String TAG = "RCTDeviceEventEmitter";

        private final List<Event> events = new ArrayList<Event>();

        @Override
        public void emit(String eventName, @Nullable Object data) {
            Log.i(TAG, eventName + " " + data);
            synchronized (events) {
                events.add(new Event(eventName, data));
            }
        }

        /** A copy of the events emitted so far, oldest first. */
        public List<Event> getEvents() {
            synchronized (events) {
                return new ArrayList<Event>(events);
            }
        }

        public void clear() {
            synchronized (events) {
                events.clear();
            }
        }

        public static class Event {
            public final String name;
            public final Object data;

            public Event(String name, Object data) {
                this.name = name;
                this.data = data;
            }

            @Override
            public String toString() {
                return name + " " + data;
            }
        }
    }
}
