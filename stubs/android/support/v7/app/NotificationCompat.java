// Stand-in for the support library's v7 NotificationCompat: its Builder is the framework's.
package android.support.v7.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {
    public static class Builder extends Notification.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
