/*
 * Receives Firebase data messages, reads their "type" and "data" entries, and routes the data, a
 * JSON string, to one handler per type. Short-text, long-text, lockscreen, page and popup types go
 * straight to the shared NotificationHelper. Image and update types first fetch their image
 * through LoadImageTask, and the bonus type only updates a preference. Messages without data, or
 * with an unknown type, are ignored. A handler whose JSON lacks a required key logs the error and
 * drops the message.
 */
package kr.norsavex.peraswipe.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CPSFCM_MessagingService extends FirebaseMessagingService {
  private final String logTag = "CPSFCM_MessagingService";
  /**
   * The process-wide NotificationHelper; LoadImageTask reaches it through this field of the
   * service.
   */
  NotificationHelper notifier = NotificationHelper.getInstance();
  CommonUtils prefs = new CommonUtils();
  /**
   * Passed to LoadImageTask, whose switch maps 0 to an image notification and 1 to a popup
   * notification; these values must stay in step with those cases.
   */
  final private int typeImage = 0;
  final private int typeUpdate = 1;

  @Override
  public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
    if (remoteMessage.getData().size() > 0) {
      String notiType = remoteMessage.getData().get("type");
      String notiData = remoteMessage.getData().get("data");
      if (notiType.equals("notify_txt_short")) {
        handleShortTextMessage(notiData);
      }
      else if (notiType.equals("notify_txt_long")) {
        handleLongTextMessage(notiData);
      }
      else if (notiType.equals("notify_img")) {
        handleImageMessage(notiData);
      }
      else if (notiType.equals("notify_popup_url")) {
        handlePopupMessage(notiData);
      }
      else if (notiType.equals("notify_lockscreen")) {
        handleLockscreenMessage(notiData);
      }
      else if (notiType.equals("notify_page")) {
        handlePageMessage(notiData);
      }
      else if (notiType.equals("notify_update")) {
        handleUpdateMessage(notiData);
      }
      else if (notiType.equals("notify_bonus_yn")) {
        handleBonusMessage(notiData);
      }
    }
  }

  /**
   * A bonusYN of "Y" stores true and "N" stores false; any other value leaves the stored flag
   * unchanged.
   */
  private void handleBonusMessage(String notiData) {
    try {
      JSONObject jsonObject = new JSONObject(notiData);
      String bonusStatus = jsonObject.getString("bonusYN");
      if (bonusStatus.equals("Y")) {
        prefs.setBonusPointUsed(getApplicationContext(), true);
      } else if (bonusStatus.equals("N")) {
        prefs.setBonusPointUsed(getApplicationContext(), false);
      }
    } catch (JSONException ex) {
      Logger.logDebug(logTag, "onMessageReceived JSONException!!");
    }
  }

  /**
   * Publishes the image URL and popUrl in the shared CommonConfig.popupUrls array, then posts a
   * big-text notification built from the title and contents.
   */
  private void handlePopupMessage(String notiData) {
    try {
      String imgUrl;
      String url;
      JSONObject jsonObject = new JSONObject(notiData);
      String title = jsonObject.getString("title");
      String contents = jsonObject.getString("contents");
      imgUrl = jsonObject.getString("imgUrl");
      url = jsonObject.getString("popUrl");
      // All four keys are read before the shared array is replaced. A message missing any of them
      // therefore leaves the previous pair in place, and otherwise index 0 holds the image URL and
      // index 1 the popUrl.
      CommonConfig.popupUrls = new String[2];
      CommonConfig.popupUrls[0] = imgUrl;
      CommonConfig.popupUrls[1] = url;

      if (notifier != null) {
        notifier.showBigTextNotification(getApplicationContext(), title, contents, imgUrl, url);
      }
    } catch (JSONException ex) {
      Logger.logDebug(logTag, "onMessageReceived JSONException!!");
    }
  }

  /**
   * Update messages use typeUpdate, so the fetched image ends up in a popup notification; if the
   * image cannot be fetched, nothing is shown.
   */
  private void handleUpdateMessage(String notiData) {
    try {
      JSONObject jsonObject = new JSONObject(notiData);
      String title = jsonObject.getString("title");
      String contents = jsonObject.getString("contents");
      String imgUrl = jsonObject.getString("imgUrl");
      showNotificationWithImage(typeUpdate, imgUrl, title, contents);
    } catch (JSONException ex) {
      Logger.logDebug(logTag, "onMessageReceived JSONException!!");
    }
  }

  /**
   * Image messages use typeImage, and the notification is posted only after LoadImageTask has
   * fetched the bitmap.
   */
  private void handleImageMessage(String notiData) {
    try {
      String imgUrl;
      JSONObject jsonObject = new JSONObject(notiData);
      imgUrl = jsonObject.getString("imgUrl");
      String title = jsonObject.getString("title");
      String body = jsonObject.getString("contents");
      showNotificationWithImage(typeImage, imgUrl, title, body);
    } catch (JSONException ex) {
      Logger.logDebug(logTag, "onMessageReceived JSONException!!");
    }
  }

  /**
   * url is read only for page "WEB", where a missing "url" key drops the message. For other pages
   * it stays null, and postPageNotification reads it only in its WEB case.
   */
  private void handlePageMessage(String notiData) {
    try {
      JSONObject jsonObject = new JSONObject(notiData);
      String title = jsonObject.getString("title");
      String contents = jsonObject.getString("contents");
      String page = jsonObject.getString("page");
      String url = null;
      if (page.equals("WEB")) {
        url = jsonObject.getString("url");
      }
      if (notifier != null) {
        notifier.showPageNotification(getApplicationContext(), title, contents, page, url);
      }
    } catch (JSONException ex) {
      Logger.logDebug(logTag, "onMessageReceived JSONException!!");
    }
  }

  private void handleLockscreenMessage(String notiData) {
    try {
      JSONObject jsonObject = new JSONObject(notiData);
      String title = jsonObject.getString("title");
      String contents = jsonObject.getString("contents");
      if (notifier != null) {
        notifier.showLockscreenNotification(getApplicationContext(), title, contents);
      }
    } catch (JSONException ex) {
      Logger.logDebug(logTag, "onMessageReceived JSONException!!");
    }
  }

  private void handleLongTextMessage(String notiData) {
    try {
      JSONObject jsonObject = new JSONObject(notiData);
      String title = jsonObject.getString("title");
      String contents = jsonObject.getString("contents");
      if (notifier != null) {
        notifier.showLongTextNotification(getApplicationContext(), title, contents);
      }

    } catch (JSONException ex) {
      Logger.logDebug(logTag, "onMessageReceived JSONException!!");
    }
  }

  private void handleShortTextMessage(String notiData) {
    try {
      JSONObject jsonObject = new JSONObject(notiData);
      String title = jsonObject.getString("title");
      String contents = jsonObject.getString("contents");

      // Messages whose contents contain "You just earned" are shown only when the isPointNoti
      // preference is true; every other short text is always shown.
      boolean isPointNoti = prefs.getBoolean2(getApplicationContext(), "isPointNoti");

      if (notifier != null) {
        if (contents.contains("You just earned")) {
          if (isPointNoti) {
            notifier.showShortTextNotification(this.getApplicationContext(), title, contents);
          }
        } else {
          notifier.showShortTextNotification(getApplicationContext(), title, contents);
        }
      }
    } catch (JSONException ex) {
      Logger.logDebug(logTag, "onMessageReceived JSONException!!");
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  /**
   * Starts the image fetch off the main thread; LoadImageTask posts the notification for the given
   * type once the bitmap is available.
   */
  public void showNotificationWithImage(int type, String imgUrl, String title, String body) {
    new LoadImageTask(CPSFCM_MessagingService.this, imgUrl, type, title, body).execute();
  }
}
