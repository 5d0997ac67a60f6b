/*
 * Builds and posts the app's notifications through one process-wide helper. Each public show
 * method forwards to a private post method, which picks the tap target, decodes the launcher icon
 * and stores the NotificationManager in a shared field. It also creates the "peraSwipe2" channel
 * on Android O and later, then calls notify with an id read from CommonConfig.productIds. Each
 * notification type reads its own productIds index, and a new post replaces a shown notification
 * that has the same id. The stored manager is what CancelButtonRunnable and PointsButtonRunnable
 * use to cancel a notification later.
 */
package kr.norsavex.peraswipe.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.home.CPSHome_Activity;
import kr.norsavex.peraswipe.home.CPSHome_Event;
import kr.norsavex.peraswipe.home.CPSLoading;

public class NotificationHelper {
    /**
     * The last NotificationManager fetched by a post method; getNotificationManager returns it,
     * and it stays null until the first post in this process.
     */
    private NotificationManager notificationManager;
    private final String tag = "CPSFCM_Notification";
    /**
     * Created when the class loads; getInstance hands out this one object, so a manager stored by
     * any post is seen by every caller that goes through getInstance.
     */
    private static NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    /**
     * The field starts null; each post method stores the system service in it.
     */
    public NotificationHelper() {
        this.notificationManager = null;
    }

    /**
     * Returns ic_stat_ps_bi on API 21 and later and the launcher mipmap below that.
     */
    private int getSmallIconRes() {//버전별 notification이미지 지정코드
        return Build.VERSION.SDK_INT >= 21 ? R.drawable.ic_stat_ps_bi : R.mipmap.ic_launcher;
    }

    /**
     * Plain title-and-body notification that opens CPSLoading. It has no style and no priority
     * set, and it posts under productIds[2].
     */
    private void postShortTextNotification(Context context, String title, String body)    //짧은 문자 푸시 display 관리
    {
        Intent notificationIntent = new Intent(context, CPSLoading.class);    //push 클릭시 CPSLoading으로 연결해주는 코드
        // Every PendingIntent here except the lockscreen one uses request code 0 with FLAG_UPDATE_CURRENT. Extras do not
        // count when intents are matched, so a later notification aimed at the same component
        // overwrites the extras of an earlier one still shown.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Decoded from resources on every post; no bitmap is kept between calls.
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);  //noti icon안에 그려질 bitmap

        // The chained assignment keeps the manager in the field for later cancels, as well as in
        // the local used below.
        NotificationManager manager = notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before Android O there are no channels and NotificationCompat ignores the channel id.
        // From O on, the channel must exist before notify, and creating an id that already exists
        // updates that channel instead of adding another.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("peraSwipe2", "PeraSwipe Notification", NotificationManager.IMPORTANCE_HIGH);//channel생성
            manager.createNotificationChannel(notificationChannel);
        }
        // The builder's channel id must match the channel created above, or the notification will
        // not appear on O and later.
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, "peraSwipe2");
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(getSmallIconRes());
        builder.setLargeIcon(largeIconBitmap);
        builder.setTicker(body);   //notification에 보여질 첫번째 낱줄 텍스트
        builder.setContentIntent(contentIntent);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        // Calling notify with an id that is already shown updates that notification in place
        // instead of adding a second one.
        manager.notify(CommonConfig.productIds[2], builder.build());
    }

    /**
     * Opens CPSLoading like the short text does, but the collapsed view shows fixed text. The
     * message's title, body and picture appear only in the expanded BigPicture view. Posts under
     * productIds[4].
     */
    private void postImageNotification(Context context, String title, Bitmap imagebitmap, String body)    //이미지 푸시 display 관리
    {
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);  //noti icon안에 그려질 bitmap
        Intent notificationIntent = new Intent(context, CPSLoading.class);    //push 클릭시 CPSLoading으로 연결해주는 코드
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("peraSwipe2", "PeraSwipe Notification", NotificationManager.IMPORTANCE_HIGH);//channel생성
            manager.createNotificationChannel(notificationChannel);
        }
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, "peraSwipe2");
        // These two strings are the same for every image notification; the message's own title
        // appears only as the ticker and the expanded title.
        builder.setContentTitle("PERA SWIPE");
        builder.setContentText("↓↓ Use two fingers to drag down.");
        builder.setSmallIcon(getSmallIconRes());  //notification icon 지정
        builder.setLargeIcon(largeIconBitmap);
        builder.setTicker(title);   //notification에 보여질 첫번째 낱줄 텍스트(title와 동일)
        builder.setContentIntent(contentIntent);
        // Priority affects ordering and heads-up display only below Android O; from O on, the
        // channel's IMPORTANCE_HIGH applies instead.
        builder.setPriority(2);
        builder.setAutoCancel(true);
        android.support.v4.app.NotificationCompat.BigPictureStyle style = new android.support.v4.app.NotificationCompat.BigPictureStyle();
        style.setSummaryText(body);
        style.setBigContentTitle(title);    //이미지 보여질시 추가로 하나낱줄이 더나오는데 해당 낱줄 텍스트(진하게 보여짐)
        // A null bitmap still posts the notification, just without a picture.
        if (imagebitmap != null) {
            style.bigPicture(imagebitmap);
        }
        builder.setStyle(style);
        manager.notify(CommonConfig.productIds[4], builder.build());
    }

    /**
     * The expanded BigTextStyle shows the full body, which the collapsed single line may cut
     * short; posts under productIds[3].
     */
    private void postLongTextNotification(Context context, String title, String body) //긴 텍스트 푸시 display 관리
    {
        Intent notificationIntent = new Intent(context, CPSLoading.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);    //noti icon안에 그려질 bitmap

        NotificationManager manager = notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("peraSwipe2", "PeraSwipe Notification", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, "peraSwipe2");
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(getSmallIconRes());
        builder.setLargeIcon(largeIconBitmap);
        builder.setTicker(body);
        builder.setContentIntent(contentIntent);
        builder.setPriority(2);
        builder.setAutoCancel(true);
        android.support.v4.app.NotificationCompat.BigTextStyle style = new android.support.v4.app.NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(body);
        builder.setStyle(style);
        manager.notify(CommonConfig.productIds[3], builder.build());
    }

    /**
     * The only notification whose PendingIntent uses request code 1. With code 0 and
     * FLAG_UPDATE_CURRENT, a later CPSLoading notification would replace this intent's extras and
     * drop the "fcm_locksrceen" flag. Posts under productIds[6].
     */
    private void postLockscreenNotification(Context context, String title, String body) {
        Intent notificationIntent = new Intent(context, CPSLoading.class);
        notificationIntent.putExtra("fcm_locksrceen", true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);    //noti icon안에 그려질 bitmap

        NotificationManager manager = notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("peraSwipe2", "PeraSwipe Notification", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, "peraSwipe2");
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(getSmallIconRes());
        builder.setLargeIcon(largeIconBitmap);
        builder.setTicker(body);
        builder.setContentIntent(contentIntent);
        builder.setPriority(2);
        builder.setAutoCancel(true);
        android.support.v4.app.NotificationCompat.BigTextStyle style = new android.support.v4.app.NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(body);
        builder.setStyle(style);
        manager.notify(CommonConfig.productIds[6], builder.build());
    }

    /**
     * Picks the tap target from the page code. "EVT" opens CPSHome_Event, and "SET", "STN" and
     * "STR" open CPSHome_Activity with page extra 3, 2 and 1. "WEB" opens url in whatever app
     * handles ACTION_VIEW, and any other code opens CPSLoading. For example, page "STN" yields a
     * CPSHome_Activity intent carrying page=2, posted under productIds[7].
     */
    private void postPageNotification(Context context, String title, String body, String page, String url) {
        Intent notificationIntent = null;
        switch (page) {
            case "EVT":
                notificationIntent = new Intent(context, CPSHome_Event.class);
                break;
            case "SET":
                notificationIntent = new Intent(context, CPSHome_Activity.class);
                notificationIntent.putExtra("page", 3);
                break;
            case "STN":
                notificationIntent = new Intent(context, CPSHome_Activity.class);
                notificationIntent.putExtra("page", 2);
                break;
            case "STR":
                notificationIntent = new Intent(context, CPSHome_Activity.class);
                notificationIntent.putExtra("page", 1);
                break;
            case "WEB":
                // url must be non-null here: Uri.parse throws on null, and the messaging service
                // always reads url for "WEB", failing before this point when the key is absent.
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                break;
            default:
                notificationIntent = new Intent(context, CPSLoading.class);
        }
        // The three CPSHome_Activity cases share one PendingIntent. If an "STR" notification (page
        // 1) is still shown when a "SET" one (page 3) arrives, tapping the older one opens page 3.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);    //noti icon안에 그려질 bitmap

        NotificationManager manager = notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("peraSwipe2", "PeraSwipe Notification", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }
        // No style is set, so only the title and body lines are shown.
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, "peraSwipe2");
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(getSmallIconRes());
        builder.setLargeIcon(largeIconBitmap);
        builder.setTicker(body);
        builder.setContentIntent(contentIntent);
        builder.setPriority(2);
        builder.setAutoCancel(true);
        manager.notify(CommonConfig.productIds[7], builder.build());
    }

    /**
     * Laid out like the image notification, but a tap opens a fixed web address with ACTION_VIEW
     * instead of CPSLoading. LoadImageTask reaches this method for type 1, which is used by update
     * messages, and it posts under productIds[9].
     */
    private void postPopupNotification(Context context, String title, Bitmap imageBitmap, String body) {//링크 이미지 푸쉬 display 관리
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);  //noti icon안에 그려질 bitmap
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);    //push 클릭시 링크로 연결해주는 코드
        notificationIntent.setData(Uri.parse("https://link.example/update"));
        // The intent has an action and data but no component, so it matches none of the CPSLoading
        // intents and gets its own PendingIntent despite sharing request code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("peraSwipe2", "PeraSwipe Notification", NotificationManager.IMPORTANCE_HIGH);//channel생성
            manager.createNotificationChannel(notificationChannel);
        }
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, "peraSwipe2");
        builder.setContentTitle("PERA SWIPE");
        builder.setContentText("↓↓ Use two fingers to drag down.");
        builder.setSmallIcon(getSmallIconRes());  //notification icon 지정
        builder.setLargeIcon(largeIconBitmap);
        builder.setTicker(title);   //notification에 보여질 첫번째 낱줄 텍스트(title와 동일)
        builder.setContentIntent(contentIntent);
        builder.setPriority(2);
        builder.setAutoCancel(true);
        android.support.v4.app.NotificationCompat.BigPictureStyle style = new android.support.v4.app.NotificationCompat.BigPictureStyle();
        style.setSummaryText(body);
        style.setBigContentTitle(title);    //이미지 보여질시 추가로 하나낱줄이 더나오는데 해당 낱줄 텍스트(진하게 보여짐)
        if (imageBitmap != null) {
            style.bigPicture(imageBitmap);
        }
        builder.setStyle(style);
        manager.notify(CommonConfig.productIds[9], builder.build());
    }

    /**
     * Null until one of the post methods has run in this process; callers must check it before
     * cancelling.
     */
    public NotificationManager getNotificationManager() {
        return this.notificationManager;
    }

    /**
     * The public show methods below pass their arguments straight to the matching private post
     * method.
     */
    public void showImageNotification(Context context, String title, Bitmap Bitmap, String body) {
        postImageNotification(context, title, Bitmap, body);
    }

    public void showLongTextNotification(Context context, String title, String body) {
        postLongTextNotification(context, title, body);
    }

    public void showPopupNotification(Context context, String title, Bitmap Bitmap, String body) {
        postPopupNotification(context, title, Bitmap, body);
    }

    public void showShortTextNotification(Context context, String title, String body) {
        postShortTextNotification(context, title, body);
    }

    public void showLockscreenNotification(Context context, String title, String body) {
        postLockscreenNotification(context, title, body);
    }

    public void showPageNotification(Context context, String title, String body, String page, String url) {
        postPageNotification(context, title, body, page, url);
    }

    public void showBigTextNotification(Context context, String title, String body, String imageUrl, String url) {
        postBigTextNotification(context, title, body, imageUrl, url);
    }

    /**
     * Styled like the long-text notification and opening CPSLoading; the title and body fill both
     * the collapsed and the expanded views, and it posts under productIds[5].
     */
    private void postBigTextNotification(Context context, String title, String body, String imageUrl, String url) {
        Intent notificationIntent = new Intent(context, CPSLoading.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);    //noti icon안에 그려질 bitmap

        NotificationManager manager = notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("peraSwipe2", "PeraSwipe Notification", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, "peraSwipe2");
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(getSmallIconRes());
        builder.setLargeIcon(largeIconBitmap);
        builder.setTicker(body);
        builder.setContentIntent(contentIntent);
        builder.setPriority(2);
        builder.setAutoCancel(true);
        android.support.v4.app.NotificationCompat.BigTextStyle style = new android.support.v4.app.NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(body);
        builder.setStyle(style);
        manager.notify(CommonConfig.productIds[5], builder.build());
    }
}
