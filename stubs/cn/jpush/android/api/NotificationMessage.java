// Stand-in for the JPush SDK's NotificationMessage: the notification a JPushMessageReceiver is
// told about, with its extras as a JSON string.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
