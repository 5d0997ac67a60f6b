/*
 * Drives the bottom swipe control of the lock screen, where a center button is dragged toward a
 * right or left target and the release point decides the action. A drag that ends at the right
 * target unlocks, plays the lock sound and reports the unlock points. A drag that ends at the left
 * target acts on the ad at the queue's selected index: it shows a message dialog, rewards and
 * opens the ad link, or falls back to a plain unlock. The touch listener shares currentIndex, the
 * target rects and both dialogs with the reporting helpers. Those helpers encrypt each field taken
 * from the stored "userInfo" list before handing it to PointManager or AdServerClient.
 * onCreateView must run before any touch, since it creates prefs, codec, the rects and the
 * callbacks.
 */
package kr.norsavex.peraswipe.lock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.FirebaseUserTracker;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PointManager;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.common.SoundPlayer;
import kr.norsavex.peraswipe.home.CPSHome_Event_Webview;

/**
 * The hosting lock activity calls onBannerOpened through AdFragment. The touch listener inner
 * class reads and writes this fragment's fields directly.
 */
public class CPSLock_FragBottom extends Fragment implements AdFragment {
    /**
     * Every request field is encrypted with this codec and then hex-encoded before it is sent. It
     * is created in onCreateView, so requests made before that point cannot use it.
     */
    private AesCrypto codec;
    /**
     * typeUnlock and typeEngage are sent as the progStatus of point requests. typeLock,
     * typeFinish, typeInstall, typeAd and typeExpose also serve as case labels matched against an
     * ad's adType in the left-swipe switch.
     */
    final String typeUnlock = "u";
    final String typeEngage = "c";
    final String typeLock = "l";
    final String typeFinish = "f";
    final String typeInstall = "i";
    final String typeAd = "a";
    final String typeRemove = "r";
    final String typeExpose = "e";
    final String typeSkip = "s";
    final String typeJump = "j";
    final String typeView = "v";

    /**
     * Each ACTION_UP copies lockData.selectedIndex into this field. onBannerOpened,
     * sendUnlockPoint, onOptionSelected and openEventWebview then index the queue with whatever
     * value the last release stored.
     */
    int currentIndex;
    private ViewGroup rootView;

    /**
     * onTouch builds new mechanicsDialog and infoDialog objects on every touch event. The dialog
     * shown at release, and the one that later helpers dismiss, is therefore the one from the last
     * event. infoDialog serves adType "n", and mechanicsDialog serves the other dialog types.
     */
    CpsCommonDialog infoDialog;
    CpsCommonDialog mechanicsDialog;
    CpsCommonDialog spareDialog;
    /**
     * This initializer runs when the fragment object is built, so it captures whatever static
     * currentActivity holds at that moment and casts it.
     */
    CPSLock_Activity activity = (CPSLock_Activity) CPSLock_Activity.currentActivity;
    LockSlotManager lockData = LockSlotManager.getInstance();
    /**
     * Assigned in onCreateView. onActivityCreated reads it, which works because the Fragment
     * lifecycle calls onCreateView first.
     */
    CommonUtils prefs;
    PointManager pointManager = PointManager.getInstance();
    FirebaseUserTracker eventTracker = FirebaseUserTracker.getInstance();
    private ImageView swipeButton;
    /**
     * All three rects are in window coordinates from getGlobalVisibleRect. The drag compares their
     * left edges against the button's X.
     */
    private Rect centerRect,rightRect,leftRect;
    /**
     * Both callbacks are created in initAdCallbacks. adCallback is handed to every point request,
     * with or without OTP.
     */
    private ResultCallback adCallback = null, popupCallback = null;
    SoundPlayer soundPlayer;
    /**
     * soundOn decides both whether SoundInitTask starts and whether SoundReleaser is scheduled.
     * lockEnabled and pointNotiEnabled are read once, in onCreateView.
     */
    Boolean soundOn = true, lockEnabled = true, pointNotiEnabled = true;
    /**
     * Holds the '&'-split segments from the most recent applyDialogText call.
     */
    String [] urlParts;
    AudioManager audioManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preferences are read again on each activity creation, so a sound setting changed
        // elsewhere takes effect the next time the fragment is created.
        soundOn = prefs.getBoolean2(getContext(),"isSoundOn");

        if(soundOn) {
            new SoundInitTask(this).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the activity reports the point limit as reached, the label keeps its layout value.
        if(!activity.isPointLimitReached()) {
            // Only the first queue entry decides whether the point label is refreshed, not the
            // selected index. An entry with id 0 or less leaves the label as it was.
            if (!lockData.queue.isEmpty() && lockData.queue.get(0).id > 0 ) {
                TextView pointView = (TextView) rootView.findViewById(R.id.releasePoint);
                pointView.setText(getString(R.string.com_plus)+String.valueOf(activity.calculatePoints()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The release runs one second later through a Handler created on the current thread. It is
        // scheduled only when sound was enabled at creation.
        if(soundOn)
            new Handler().postDelayed(new SoundReleaser(this), 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three rects measured here are only a starting value. Each ACTION_DOWN measures them
        // again, so the drag limits follow the layout at the time of the touch.
        rootView = (ViewGroup) inflater.inflate(R.layout.cpslock_fragbottom, container, false);
        rightRect = findVisibleRect(rootView,R.id.img_lock_right_off);  //오픈락버튼의 다이얼로그 닫기 응답 위치
        setRightRect(rightRect);
        leftRect = findVisibleRect(rootView,R.id.img_lock_left_off);  //오픈락버튼의 다이얼로그 오픈 응답 위치
        setLeftRect(leftRect);
        centerRect = findVisibleRect(rootView,R.id.img_lock_center_off);  //오픈락버튼의 위치
        prefs = new CommonUtils();
        codec = new AesCrypto();

        lockEnabled = prefs.getBoolean2(getContext(), "isLock");
        pointNotiEnabled = prefs.getBoolean2(getContext(), "isPointNoti");

        // The listener starts with the center rect's top-left as its origin, and the rest position
        // is restored from that origin.
        swipeButton = (ImageView) rootView.findViewById(R.id.img_lock_center_off);
        swipeButton.setTag("드래그 이미지");
        swipeButton.setOnTouchListener(new SwipeTouchListener(centerRect.left,centerRect.top));

        // Initialize callbacks
        initAdCallbacks();

        return rootView;
    }

    /**
     * Initialize ad callbacks for point and popup request
     */
    private void initAdCallbacks() {
        // Each callback receives this fragment so that its results can reach the fragment's state.
        adCallback = new PointResultCallback(this);
        popupCallback = new BonusIdsCallback(this);
    }

    /**
     * Tracks one drag at a time with isDragging. nNowState records where the last move left the
     * button: 0 means between the targets, 1 the right target and 2 the left target. originX
     * restores the button after release or cancel.
     */
    class SwipeTouchListener implements View.OnTouchListener {
        float downX, upX;
        float upY;
        boolean isDragging = false;
        int nNowState = 0;
        float originX, originY;
        public SwipeTouchListener(float x, float y) {
            originX = x;
            originY = y;
        }

        @Override
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            try {
                final int state = motionEvent.getAction();
                // The listeners are passed in constructor order. For infoDialog the cancel
                // listener comes first and the ok listener second, the reverse of mechanicsDialog.
                mechanicsDialog = new CpsCommonDialog(activity, "Mechanics",
                        "Please follow the instructions to earn points:",
                        mainDialogOkListener, mainDialogCancelListener,
                        "Cancel", "OK");
                infoDialog = new CpsCommonDialog(activity, "Mechanics",
                        "", secondDialogCancelListener, secondDialogOkListener,
                        "Cancel", "OK");

                swipeButton.setBackgroundResource(R.drawable.ps_ls_btn_b);

                // Starts a drag by measuring the targets again and storing the button's current
                // left edge as the origin. downX is in view-local coordinates. Returning true
                // consumes ACTION_DOWN, so the view keeps receiving the move and up events.
                if (state == MotionEvent.ACTION_DOWN && !isDragging) {
                    isDragging = true;
                    centerRect = findVisibleRect(rootView, R.id.img_lock_center_off);
                    rightRect = findVisibleRect(rootView, R.id.img_lock_right_off);
                    setRightRect(rightRect);
                    leftRect = findVisibleRect(rootView, R.id.img_lock_left_off);
                    setLeftRect(leftRect);
                    originX = centerRect.left;
                    originY = centerRect.top;
                    downX = motionEvent.getX();
                    swipeButton.setBackgroundResource(R.drawable.ps_ls_btn_b);
                    return true;
                } else if (state == MotionEvent.ACTION_DOWN && !isDragging) {   //터치 시작 시
                    isDragging = true;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;

                    swipeButton.setBackgroundResource(android.R.color.transparent);
                    swipeButton.setImageResource(R.drawable.ps_ls_btn_pg_r);

                    downX = motionEvent.getX();
                    return true;
                } else if (isDragging) {
                    // Moves the button horizontally by the pointer's offset from downX. Example:
                    // with the view at X 200, a pointer at 150 and downX 100, xxS becomes 250.
                    if (state == MotionEvent.ACTION_MOVE) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 4;

                        swipeButton.setBackgroundResource(android.R.color.transparent);
                        swipeButton.setImageResource(R.drawable.ps_ls_btn_pg_r);

                        int xxS = (int) (view.getX() + motionEvent.getX() - downX);
                        float x = xxS;

                        view.setX(x);
                        // The state is reset on every move, so only the position of the last move
                        // counts at release.
                        nNowState = 0;

                        // Picks one of three screen-width bands: 480 or less, 1440 or more, or in
                        // between. Each band uses its own offsets for detecting and snapping to
                        // the targets. Middle band example: with rightRect.left at 900, xxS 800
                        // gives 910 > 900, so the state becomes 1 and X snaps to 860. With
                        // leftRect.left at 100, xxS 130 gives 90 < 100, so the state becomes 2 and
                        // X snaps to 70.
                        if (prefs.getScreenWidth(activity.getWindowManager()) <= 480) {
                            if ((xxS + 90) > getRightRect().left) {
                                nNowState = 1;
                                view.setX((getRightRect().left - 20));
                            }else if ((xxS - 60 + 30) < getLeftRect().left) {
                                nNowState = 2;
                                view.setX((getLeftRect().left - 30));
                            }else {
                                view.setX(x);
                            }
                        } else if(prefs.getScreenWidth(activity.getWindowManager()) >= 1440) {
                            if ((xxS + 190) > getRightRect().left) {
                                nNowState = 1;
                                view.setX((getRightRect().left - 40));
                            }else if ((xxS - 180 + 90) < getLeftRect().left) {
                                nNowState = 2;
                                view.setX((getLeftRect().left - 30));
                            }else {
                                view.setX(x);
                            }
                        } else{
                            if ((xxS + 110) > getRightRect().left) {
                                nNowState = 1;
                                view.setX((getRightRect().left - 40));
                            }else if ((xxS - 80 + 40) < getLeftRect().left) {
                                nNowState = 2;
                                view.setX((getLeftRect().left - 30));
                            }else {
                                view.setX(x);
                            }
                        }
                        // Y is written back unchanged, which keeps the drag horizontal.
                        view.setY(view.getY());

                    } else if (state == MotionEvent.ACTION_UP) {

                        // The button returns to its origin before any action runs. The right and
                        // left branches then snap it back to a target.
                        isDragging = false;
                        upX = motionEvent.getX();
                        upY = motionEvent.getY();
                        view.setX(originX);
                        currentIndex = lockData.selectedIndex;

                        swipeButton.setBackgroundResource(android.R.color.transparent);

                        // The use date is updated on every release, including releases between the
                        // targets.
                        prefs.updateLockScreenUseDate(getActivity().getApplicationContext());

                        // A right-target release always ends with finishAffinity, whatever the
                        // network or point-limit state.
                        if(nNowState == 1){
                            // The right-edge unlock is reported only when getNetworkType is above
                            // 0. Offline, the screen still proceeds to finishAffinity below, and a toast
                            // appears only if calcPoint with a reward of 0 would have given
                            // points.
                            if(prefs.getNetworkType(getContext()) > 0) {
                                Logger.logDebug("CPSLock_FragBottom", "sound.isSoundOnb = " + soundOn);

                                // The sound plays only in normal ringer mode. The "soundTypeLock"
                                // preference chooses the entry in soundIds, and a null soundPool
                                // skips playback without error.
                                if (soundOn) {
                                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                        CommonUtils pref = new CommonUtils();
                                        int soundIndex = pref.getIntPreference(getContext(), "soundTypeLock");
                                        Logger.logDebug("CPSLock_FragBottom", "sound.soundPool != null");
                                        if (soundPlayer.soundPool != null)
                                            soundPlayer.soundPool.play(soundPlayer.soundIds[soundIndex], 1, 1, 0, 0, 1);
                                    }
                                }

                                if (!activity.isPointLimitReached()) {
                                    // An empty queue or an adUrl of "1" skips the report.
                                    // addPoints still runs in that case, as long as the limit is
                                    // not reached.
                                    if (!lockData.queue.isEmpty() && !lockData.queue.get(currentIndex).adUrl.equals("1")) {
                                        // Argument order matters: calculatePoints goes in as
                                        // duration and the adjustment as creditCalcd. A positive
                                        // adjustment makes sendPointRequestWithOtp fetch a bonus
                                        // code.
                                        sendPointRequestWithOtp(lockData.queue.get(currentIndex).id, typeUnlock,
                                                String.valueOf(activity.calculatePoints()), String.valueOf(pointManager.getAdjustment()),
                                                "-", lockData.queue.get(currentIndex).adUrl);
                                        sendAdPoint(lockData.queue.get(currentIndex).id);
                                        eventTracker.logItemEvent("unlock",Integer.toString(lockData.queue.get(currentIndex).id),lockData.queue.get(currentIndex).adUrl);
                                    }
                                    activity.addPoints();
                                } else {
                                    Toast.makeText(activity,
                                            getString(R.string.lock_noti_expired_points),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Offline, no point is reported. calcPoint is called with a reward
                                // of 0 only to decide whether the connection toast is worth
                                // showing.
                                int getPoint = pointManager.calcPoint(activity, 0, activity.isPeriodExpired(), activity.isPointLimitReached());
                                if (getPoint > 0) {
                                    Toast.makeText(getContext(),
                                            getString(R.string.com_unable_conn_svr),
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            // Snaps to the right target with the same per-band offsets used during
                            // the move, so the button rests there while the activity finishes.
                            if (prefs.getScreenWidth(activity.getWindowManager()) <= 480) {
                                view.setX((getRightRect().left - 20));
                            }else if(prefs.getScreenWidth(activity.getWindowManager()) >= 1440) {
                                view.setX((getRightRect().left - 40));
                            }else {
                                view.setX((getRightRect().left - 40));
                            }

                            // finishAffinity finishes this activity together with the activities
                            // below it in the task that share its affinity.
                            ActivityCompat.finishAffinity(activity);

                        }else if(nNowState == 2){
                            // Snaps to the left target before deciding what the selected ad does.
                            view.setX(getLeftRect().left - 30);
                            // With an empty queue or an adUrl of "1", the left swipe behaves like
                            // a plain unlock. This check also keeps the later queue.get calls from
                            // running on an empty queue.
                            if (lockData.queue.isEmpty() || lockData.queue.get(currentIndex).adUrl.equals("1")) {
                                ActivityCompat.finishAffinity(activity);
                                return false;
                            }

                            // Offline, the left swipe shows the connection toast and unlocks
                            // without reporting anything.
                            if (prefs.getNetworkType(getContext()) > 0) {

                                // The adTypes listed here skip the dialog switch and go straight
                                // to the reward-and-open branch below. All other adTypes reach the
                                // switch. A value that matches none of the case labels only resets
                                // the button and returns, without unlocking.
                                if (!lockData.queue.get(currentIndex).adType.equals("m")
                                        && !lockData.queue.get(currentIndex).adType.equals("y")
                                        && !lockData.queue.get(currentIndex).adType.equals("z")
                                        && !lockData.queue.get(currentIndex).adType.equals("w")
                                        && !lockData.queue.get(currentIndex).adType.equals("c")
                                        && !lockData.queue.get(currentIndex).adType.equals("v")
                                        && !lockData.queue.get(currentIndex).adType.equals("t")
                                        && !lockData.queue.get(currentIndex).adType.equals("g")
                                        && !lockData.queue.get(currentIndex).adType.equals("etc")
                                ) {

                                    if (soundOn) {
                                        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                            CommonUtils pref = new CommonUtils();
                                            int soundIndex = pref.getIntPreference(getContext(), "soundTypeLock");
                                            if (soundPlayer.soundPool != null)
                                                soundPlayer.soundPool.play(soundPlayer.soundIds[soundIndex], 1, 1, 0, 0, 1);
                                        }
                                    }

                                    // The cases compare against the constant strings declared at
                                    // the top of the class, so a change to those constants changes
                                    // which ads show a dialog.
                                    switch (lockData.queue.get(currentIndex).adType) {

                                        case typeLock:
                                        case typeFinish:
                                        case typeInstall:
                                        case typeAd:
                                        case "x":
                                            // The dialog is shown first and its lines are added
                                            // afterward. For these types applyDialogText skips the
                                            // first '&' segment of popupMsg.
                                            mechanicsDialog.show();
                                            applyDialogText(lockData.queue.get(currentIndex).popupMsg,lockData.queue.get(currentIndex).adType);

                                            break;
                                        case "b":
                                        case "d":
                                        case typeExpose:
                                        case "n": {
                                            Logger.logDebug("CPSLock_FragBottom", "!@adManager.outScreenItem.get(index).popupMsg.length(): " + lockData.queue.get(currentIndex).popupMsg.length());
                                            // A non-empty popupMsg defers the reward to the
                                            // dialog's buttons. An empty one reports the unlock at
                                            // once and runs the option action, which finishes the
                                            // activity.
                                            if (lockData.queue.get(currentIndex).popupMsg.length() > 0) {
                                                if ("n".equals(lockData.queue.get(currentIndex).adType)) {
                                                    infoDialog.show();
                                                    infoDialog.setHowVisible(false);
                                                } else {
                                                    mechanicsDialog.show();
                                                    mechanicsDialog.setHowVisible(false);
                                                }

                                                applyDialogText(lockData.queue.get(currentIndex).popupMsg,lockData.queue.get(currentIndex).adType);
                                            } else {
                                                sendUnlockPoint();
                                                onOptionSelected(lockData.queue.get(currentIndex).adType);
                                            }
                                        }     // end case
                                    }; // end switch

                                    // The button returns to rest, and the lock screen stays open
                                    // while a dialog waits for a choice.
                                    swipeButton.setImageResource(R.drawable.ps_ls_btn_pg_b);
                                    swipeButton.setBackgroundResource(R.drawable.ps_ls_btn_b);
                                    view.setX(originX);
                                    return false;

                                } else {

                                    // calcPoint gets the ad's ptAddition. A positive result
                                    // decides the report, engage request and sound below, but
                                    // addPoints further down depends only on the limit.
                                    int getPoint = pointManager.calcPoint(activity, lockData.queue.get(currentIndex).ptAddition, activity.isPeriodExpired(), activity.isPointLimitReached());

                                    if (getPoint > 0) {
                                        if (!activity.isPointLimitReached()) {
                                            sendPointRequestWithOtp(lockData.queue.get(currentIndex).id, "u",
                                                    String.valueOf(activity.calculatePoints()), String.valueOf(pointManager.getAdjustment()),"-", lockData.queue.get(currentIndex).adUrl);
                                            sendAdPoint(lockData.queue.get(currentIndex).id);
                                            eventTracker.logItemEvent("unlock",Integer.toString(lockData.queue.get(currentIndex).id),lockData.queue.get(currentIndex).adUrl);

                                        }

                                        // For "c" and "t" an extra engage request is sent. In that
                                        // request ptAddition is the duration, comName the
                                        // popupCode and adUrl the eventCode.
                                        if (lockData.queue.get(currentIndex).adType.equals("c")
                                                || lockData.queue.get(currentIndex).adType.equals("t")) {
                                            String queryResponse = Integer.toString(lockData.queue.get(currentIndex).ptAddition);
                                            sendPointRequest(lockData.queue.get(currentIndex).id, typeEngage, queryResponse, lockData.queue.get(currentIndex).comName, lockData.queue.get(currentIndex).adUrl);
                                            eventTracker.logItemEvent("engage",Integer.toString(lockData.queue.get(currentIndex).id),lockData.queue.get(currentIndex).adUrl);
                                        }

                                        if (soundOn) {
                                            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                                CommonUtils pref = new CommonUtils();
                                                int soundIndex = pref.getIntPreference(getContext(), "soundTypeLock");
                                                if (soundPlayer.soundPool != null)
                                                    soundPlayer.soundPool.play(soundPlayer.soundIds[soundIndex], 1, 1, 0, 0, 1);
                                            }
                                        }
                                    }

                                    if (!activity.isPointLimitReached()) {
                                        activity.addPoints();
                                    }

                                    // The click count is sent for every adType that reaches this
                                    // branch, whether or not points were given.
                                    sendAdClickPoint(lockData.queue.get(currentIndex).id, lockData.queue.get(currentIndex).adType);

                                    // Type "c" campaigns are added to the stored "skippedAD" list.
                                    if (lockData.queue.get(currentIndex).adType.equals("c")) {
                                        Logger.logDebug("CPSLock_FragBottom", "EXPOSE_CPC for set skipAD");
                                        String skipConfig = prefs.getStringPreference(activity, "skippedAD");
                                        prefs.addSkippedAD(activity, lockData.queue.get(currentIndex).id, skipConfig);
                                    }

                                    // Types "y" and "w" never open their adUrl. The others open it
                                    // only when URLUtil accepts it, and ActivityNotFoundException
                                    // is caught so that the unlock still follows.
                                    if (!lockData.queue.get(currentIndex).adType.equals("y")
                                            && !lockData.queue.get(currentIndex).adType.equals("w")) {
                                        try {
                                            if (URLUtil.isValidUrl(lockData.queue.get(currentIndex).adUrl)) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(lockData.queue.get(currentIndex).adUrl));
                                                startActivity(intent);
                                            }
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    ActivityCompat.finishAffinity(activity);
                                }
                            } else {
                                Toast.makeText(getContext(),
                                        getString(R.string.com_unable_conn_svr),
                                        Toast.LENGTH_LONG).show();

                                ActivityCompat.finishAffinity(activity);
                            }
                        }else {
                            // A release between the targets only resets the button images. Nothing
                            // is reported and the screen stays locked.
                            Logger.logDebug("CPSLock_FragBottom", "nState " + nNowState);

                            // Reset button to initial state
                            swipeButton.setImageResource(R.drawable.ps_ls_btn_pg_b);
                            swipeButton.setBackgroundResource(R.drawable.ps_ls_btn_b);
                        }
                    } else if (state == MotionEvent.ACTION_CANCEL) {

                        // A cancelled gesture ends the drag exactly like a neutral release, with
                        // no action taken.
                        view.setX(originX);
                        isDragging = false;

                        swipeButton.setImageResource(R.drawable.ps_ls_btn_pg_b);
                        swipeButton.setBackgroundResource(R.drawable.ps_ls_btn_b);
                    }
                } // end of else if (isDragging)
            } catch (NullPointerException e) {
                // Any NullPointerException raised inside the handler ends up here. It resets the
                // drag and images as a cancel would, and the event is left unconsumed.
                Logger.logDebug("CPSLock_FragBottom", "occured NullPointerException!!");
                isDragging = false;
                view.setX(originX);
                swipeButton.setImageResource(R.drawable.ps_ls_btn_pg_b);
                swipeButton.setBackgroundResource(R.drawable.ps_ls_btn_b);
            }

            // Every path except ACTION_DOWN at rest reports the event as unconsumed.
            return false;
        } // end of onTouch()
    } //end of SwipeTouchListener

    /**
     * Looks up the view by id under viewRoot and throws IllegalArgumentException when the view is
     * absent. The boolean from getGlobalVisibleRect is ignored, so a view that is not visible
     * still yields whatever rect the call left behind.
     */
    public Rect findVisibleRect(ViewGroup viewRoot,int root) {
        View view = viewRoot.findViewById(root);
        if (view == null) {
            throw new IllegalArgumentException("View is null.");
        }
        Rect globalVisisbleRect = new Rect();
        view.getGlobalVisibleRect(globalVisisbleRect);
        return globalVisisbleRect;
    }

    /**
     * These listener fields are initialized during construction, so they exist before onTouch
     * passes them to the dialogs. Each one holds a reference to this fragment.
     */
    private View.OnClickListener secondDialogOkListener = new NoActionClickListener(this);

    private View.OnClickListener secondDialogCancelListener = new DismissClickListener(this);

    private View.OnClickListener mainDialogCancelListener = new AdActionClickListener(this);

    private View.OnClickListener mainDialogOkListener = new CloseClickListener(this);

    /**
     * The spare listeners are built like the others but are not given to any dialog in this class.
     */
    View.OnClickListener spareDialogOkListener = new UsageRequestClickListener(this);

    View.OnClickListener spareDialogCancelListener = new PermissionDeniedClickListener(this);

    /**
     * The move and release code reads the targets through these accessors, and ACTION_DOWN
     * refreshes them through the setters.
     */
    public Rect getRightRect() {
        return rightRect;
    }

    public void setRightRect(Rect rect) {
        this.rightRect = rect;
    }
    public Rect getLeftRect() {
        return leftRect;
    }

    public void setLeftRect(Rect rect) {
        this.leftRect = rect;
    }

    // Unlocks the screen and reports the unlock of the current ad, unless the point limit is reached
    @Override
    public void onBannerOpened() {
        if (!activity.isPointLimitReached()) {
            // Uses the same guard as the right-target release: an empty queue or an adUrl of "1"
            // skips the report. Unlike the swipe, it does not finish the activity.
            if (!lockData.queue.isEmpty() && !lockData.queue.get(currentIndex).adUrl.equals("1")) {
                sendPointRequestWithOtp(lockData.queue.get(currentIndex).id, typeUnlock,
                        String.valueOf(activity.calculatePoints()), String.valueOf(pointManager.getAdjustment()),
                        "-", lockData.queue.get(currentIndex).adUrl);
                sendAdPoint(lockData.queue.get(currentIndex).id);
                eventTracker.logItemEvent("unlock",Integer.toString(lockData.queue.get(currentIndex).id),lockData.queue.get(currentIndex).adUrl);
            }
            activity.addPoints();
        } else {
            Toast.makeText(activity, getString(R.string.lock_noti_expired_points), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike onBannerOpened, this does not check for an empty queue or an adUrl of "1", so it needs
     * a valid currentIndex. It does nothing once the limit is reached.
     */
    final void sendUnlockPoint(){
        if (!activity.isPointLimitReached()) {
            sendPointRequestWithOtp(lockData.queue.get(currentIndex).id, typeUnlock,
                    String.valueOf(activity.calculatePoints()), String.valueOf(pointManager.getAdjustment()),
                    "-", lockData.queue.get(currentIndex).adUrl);
            sendAdPoint(lockData.queue.get(currentIndex).id);
            eventTracker.logItemEvent("unlock",Integer.toString(lockData.queue.get(currentIndex).id),lockData.queue.get(currentIndex).adUrl);
            // addPoints sits inside the limit check, so once the limit is reached nothing is
            // credited or reported.
            activity.addPoints();
        }
    }

    /**
     *
     * 이벤트 웹뷰
     *
     */
    final void openEventWebview() {
        // Event_noti_skipAD
        String skipConfig = prefs.getStringPreference(activity, "skippedAD");
        // Marks the campaign as skipped and opens the event page in CPSHome_Event_Webview. The
        // page URL is getWebURL(29), then adUrl, then "?id=" and the encrypted, hex-encoded
        // userInfo entry 12. After that it closes the dialog and finishes the lock activity.
        // userInfo needs at least 13 entries here.
        prefs.addSkippedAD(activity, lockData.queue.get(currentIndex).id, skipConfig);

        // The user id comes from entry 12 and, like request fields, is encrypted and hex-encoded
        // before it goes into the query string.
        ArrayList<String> usrInfo = prefs.getStringListPreference(getContext(), "userInfo");
        String usrIdString = codec.toHexString(codec.encryptString(usrInfo.get(12)));

        Intent eventIntent = new Intent(getContext(), CPSHome_Event_Webview.class);
        String webURL = CPSCommon_JNI.getInstance().getWebURL(29) + lockData.queue.get(currentIndex).adUrl + "?id="
                + usrIdString;
        eventIntent.putExtra("url", webURL);
        eventIntent.putExtra("evtNum", lockData.queue.get(currentIndex).adUrl);
        startActivity(eventIntent);
        // Only this activity is finished here, not its affinity group as in the swipe paths.
        mechanicsDialog.dismiss();
        activity.finish();
    }

    /**
     * Sends the unlock count for one ad code to the address from getAdURL(5). With 12 or fewer
     * "userInfo" entries nothing is sent and no error is reported.
     */
    private void sendAdPoint(int adCode) {
        AdServerClient server = new AdServerClient();
        ArrayList<String> mNewArray = prefs.getStringListPreference(getContext(), "userInfo");

        if (mNewArray.size() > 12) {
            String userId = mNewArray.get(12);
            server.sendUnlockCount(getContext(), CPSCommon_JNI.getInstance().getAdURL(5), adCode, userId);
        }
    }

    /**
     * Sends the engage count for a campaign and its type to getAdURL(2). It uses "userInfo"
     * entries 12, 6 and 5, and does nothing when the list has 12 entries or fewer.
     */
    private void sendAdClickPoint(int campId, String type) {
        AdServerClient svr = new AdServerClient();
        ArrayList<String> mNewArray = prefs.getStringListPreference(getContext(), "userInfo");

        if (mNewArray.size() > 12) {
            String ueid = mNewArray.get(12);
            String uuid = mNewArray.get(6);
            String ukey = mNewArray.get(5);

            svr.sendEngageCount(getContext(), CPSCommon_JNI.getInstance().getAdURL(2), campId, type, ueid, uuid, ukey);
        }
    }

    /**
     * Needs more than 14 "userInfo" entries because entry 14 is sent, and only logs otherwise.
     * isPointNoti is read fresh from preferences on each call, not taken from the field.
     */
    private void sendPointRequest(int adCode, String progStatus,String duration, String popupCode, String eventCode) {
        ArrayList<String> mNewArray = prefs.getStringListPreference(getContext(), "userInfo");
        boolean isPointNoti = prefs.getBoolean2(getContext(), "isPointNoti");
        if (mNewArray.size() > 14) {
            String campId = String.valueOf(adCode);

            pointManager.requestPopup(getContext(),
                    adCallback,
                    CPSCommon_JNI.getInstance().getWebURL(6),
                    codec.toHexString(codec.encryptString(mNewArray.get(12))),
                    codec.toHexString(codec.encryptString(mNewArray.get(14))),
                    codec.toHexString(codec.encryptString(campId)),
                   codec.toHexString(codec.encryptString(progStatus)),
                    codec.toHexString(codec.encryptString(duration)),
                    codec.toHexString(codec.encryptString(popupCode)),
                    codec.toHexString(codec.encryptString(eventCode)),
                    isPointNoti);
        } else {
            Logger.logDebug("CPSLock_FragBottom", "fail to send point to App svr because user didn't login.");
        }
    }

    /**
     * Like sendPointRequest but with bonus and OTP fields. creditCalcd must parse as an integer.
     * Example: "3" fetches a bonus code and timestamp and sends "3" encrypted, while "0" sends "-"
     * for the credit, the bonus code and the timestamp.
     */
    private void sendPointRequestWithOtp(int adCode, String progStatus, String duration, String creditCalcd,
                                         String popup, String campaignType) {
        // If getContext() gives null, the application context of getActivity() is used to read the
        // preferences. The popup request itself is still passed getContext().
        Context appContext = getContext();
        if (appContext == null && getActivity() != null) {
            appContext = getActivity().getApplicationContext();
        }
        ArrayList<String> mNewArray = prefs.getStringListPreference(appContext, "userInfo");
        boolean isPointNoti = prefs.getBoolean2(appContext, "isPointNoti");
        if (mNewArray.size() > 14) {
            AdServerClient client = new AdServerClient();
            String campId = String.valueOf(adCode);

            // The bonus code and timestamp are sent as plain strings, unlike the encrypted fields
            // around them.
            String popupBonusCode = "-", popupBonusExpireTimeStamp = "-";
            if(Integer.parseInt(creditCalcd) > 0){
                popupBonusCode = client.getBonusQueue(getContext());
                popupBonusExpireTimeStamp = client.currentTimestamp();
            } else {
                creditCalcd = "-";
            }

            // The OTP length is sent as a plain decimal string.
            int otpLen = CPSCommon_JNI.getInstance().getOTPLength();

            pointManager.requestPopupWithExtras(getContext(),
                    adCallback,
                    CPSCommon_JNI.getInstance().getWebURL(6),
                    codec.toHexString(codec.encryptString(mNewArray.get(12))),
                    codec.toHexString(codec.encryptString(mNewArray.get(14))),
                    codec.toHexString(codec.encryptString(campId)),
                    codec.toHexString(codec.encryptString(progStatus)),
                    codec.toHexString(codec.encryptString(duration)),
                    codec.toHexString(codec.encryptString(creditCalcd)),
                    popupBonusCode,
                    popupBonusExpireTimeStamp,
                    String.valueOf(otpLen),
                    codec.toHexString(codec.encryptString(popup)),
                    codec.toHexString(codec.encryptString(campaignType)),
                    isPointNoti);
        } else {
            Logger.logDebug("CPSLock_FragBottom", "fail to send point to App svr because user didn't login.");
        }
    }

    /*
     * assigning the '&'-separated lines of the content to the matching dialog
     */
    public void applyDialogText(String content, String type){

        urlParts = content.split("&");

        if ("n".equals(type)){
            for (int i=0; i<urlParts.length;i++){
                infoDialog.addStyledTextLine(urlParts[i],"");
            }
        }else {
            for (int i=1; i<urlParts.length;i++){
                mechanicsDialog.addStyledTextLine(urlParts[i],"");
            }
        }
    }

    /**
     * The parameter receives the ad type. Every type except "n" sends an engage request, and every
     * type logs an engage event and sends a click count. The method needs a valid currentIndex,
     * and it always ends the lock screen.
     */
    void onOptionSelected(final String index) {
        ArrayList<String> mNewArray = prefs.getStringListPreference(getContext(), "userInfo");
        String queryResponse = Integer.toString(lockData.queue.get(currentIndex).ptAddition);
        if (!index.equals("n"))
            sendPointRequest(lockData.queue.get(currentIndex).id, typeEngage, queryResponse, lockData.queue.get(currentIndex).comName, lockData.queue.get(currentIndex).adUrl);

        eventTracker.logItemEvent("engage",Integer.toString(lockData.queue.get(currentIndex).id),lockData.queue.get(currentIndex).adUrl);

        sendAdClickPoint(lockData.queue.get(currentIndex).id, lockData.queue.get(currentIndex).adType);

        String url = lockData.queue.get(currentIndex).adUrl;
        // "b" and "e" add the campaign to the "skippedAD" preference list, while "d" and any other
        // value add nothing.
        switch (index){
            case "b": {
                String skipConfig = prefs.getStringPreference(activity, "skippedAD");

                prefs.addSkippedAD(activity, lockData.queue.get(currentIndex).id, skipConfig);
                Logger.logDebug("CPSLock_FragBottom", "settings CPB to skiped.");
                break;
            }
            case "d":
                Logger.logDebug("CPSLock_FragBottom", "settings CPD to skiped.");
                break;
            case "e": {
                String skipConfig = prefs.getStringPreference(activity, "skippedAD");

                prefs.addSkippedAD(activity, lockData.queue.get(currentIndex).id, skipConfig);
                Logger.logDebug("CPSLock_FragBottom", "settings CPE to skiped.");
                break;
            }
            default:
                break;
        }

        // Both dialogs are dismissed, because the caller may have shown either one.
        mechanicsDialog.dismiss();

        if(infoDialog != null){
            infoDialog.dismiss();
        }

        // An adUrl that URLUtil rejects is only logged, and the lock screen still closes.
        if (URLUtil.isValidUrl(url)){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The link is opened only when some activity can handle it. Otherwise the lock screen
            // still proceeds to finishAffinity.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(intent);
            }
        }else{
            Logger.logDebug("CPSLock_FragBottom","Url ValidUrl "+URLUtil.isValidUrl(url));
        }

        // Closes the lock screen after the choice, whether or not a link was opened.
        ActivityCompat.finishAffinity(activity);
    }

}
