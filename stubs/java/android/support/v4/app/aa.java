// Stand-in for the support library's NotificationCompat, which the code knows only by these short names:
// aa.d is the notification builder, aa.b_2 the big-picture style and aa.c_2 the big-text style; all hand their
// work to android.app.Notification.Builder and its styles.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class aa {

    public static class d {
        private final Notification.Builder builder;

        public d(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Content title. */
        public d c(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Content text. */
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Small icon. */
        public d d(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Ticker text. */
        public d d(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        /** Large icon. */
        public d a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Content intent. */
        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Priority (2 = maximum). */
        @SuppressWarnings("deprecation")
        public d b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Auto cancel. */
        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(b_2 style) {
            builder.setStyle(style.style);
            return this;
        }

        public d a(c_2 style) {
            builder.setStyle(style.style);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }
    }

    /** Big-picture style. */
    public static class b_2 {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        /** Summary text. */
        public b_2 a(CharSequence text) {
            style.setSummaryText(text);
            return this;
        }

        /** Big content title. */
        public b_2 b(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        /** Big picture. */
        public b_2 a(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }
    }

    /** Big-text style. */
    public static class c_2 {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        /** Big text. */
        public c_2 a(CharSequence text) {
            style.bigText(text);
            return this;
        }

        /** Big content title. */
        public c_2 b(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }
    }
}
