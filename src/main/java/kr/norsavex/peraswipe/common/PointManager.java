/*
 * A shared singleton that computes displayed point values and sends point and popup reports to the
 * server. The display helpers add a stored base (unless isMp) and an in-memory adjustment, and
 * turn a zero total into an empty string. Each request method builds a Volley POST and routes the
 * reply or any error to the caller's ResultCallback through a success/error listener pair.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;
import android.net.Uri;

public class PointManager
{
	private static PointManager instance = new PointManager();

	CommonUtils  prefs = new CommonUtils();
	private int  adjustment = 0;
	private int  unlockCount = 0;

	public static PointManager getInstance() { return instance; }

	/**
	 * A true argument increments the adjustment and false resets it to zero, so it counts
	 * increments since the last reset.
	 */
	public void updateAdjustment(boolean up) {
		if(up) {
			adjustment++;
		}
		else {
			adjustment = 0;
		}
	}

	/**
	 * Example: point 10, stored defaultPoint 5 and adjustment 2 give "17"; with isMp the result is
	 * "12"; a total of 0 returns "".
	 */
	public String formatPoint(Context ctx, int point, boolean isEvent, boolean isMp)
	{
		int base = new CommonUtils().getIntPreference(ctx, "defaultPoint");

		int tPoint = point;

		if (! isMp) {
			tPoint += base;
		}

		tPoint += adjustment;

		return (tPoint == 0 ? "" : Integer.toString(tPoint));
	}

	public int getAdjustment() {
		return adjustment;
	}

	public void saveUnlockCount(Context ctx, int cnt) {
		unlockCount = cnt;
		prefs.putInt(ctx, "unlockCnt", cnt);
	}

	/**
	 * Unlike formatPoint, this leaves out the adjustment and returns the number itself, so a zero
	 * total comes back as 0 rather than an empty string.
	 */
	public int calcPoint(Context ctx, int point, boolean isEvent, boolean isMp) {
		int tPoint = point;

		int base = new CommonUtils().getIntPreference(ctx, "defaultPoint");

		if (! isMp) {
			tPoint += base;
		}

		return tPoint;
	}

	/**
	 * Same as formatPoint, except the base comes from the caller instead of the preferences.
	 */
	public String formatPointWithBase(Context ctx, int point, boolean isEvent, boolean isMp, int base)
	{
		int tPoint = point;

		if (! isMp) tPoint += base;

		tPoint += adjustment;

		return (tPoint == 0 ? "" : Integer.toString(tPoint));
	}

	public void requestPopup(Context context, ResultCallback callback,
								String url,
								String pointId,
								String deviceId,
								String adId,
								String adType,
								String point,
								String advertiser,
								String url2,
								boolean notify)
	{
		com.android.volley.RequestQueue requestQueue =
				RequestManager.getInstance(context, Uri.parse(url).getHost()).getQueue();

		// Volley method code 1 is POST, so the map from getParams is sent as the form body.
		PointRequest request = new PointRequest(
				PointManager.this,
				1,                              // Method
				url,                            // URL request
				new PointSuccessListener(PointManager.this, callback),     // Callback
				new PointErrorListener(PointManager.this, callback),
				pointId,
				deviceId,
				adId,
				adType,
				point,
				advertiser,
				url2,
				context,
				notify);

		// 10초 타임아웃, 재시도 없음
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1f));

		requestQueue.add(request);
	}

	public void requestPopupWithExtras(Context context, ResultCallback callback,
								String url,
								String pointId,
								String deviceId,
								String adId,
								String adType,
								String point,
								String bonus,
								String bonusIds,
								String regDate,
								String landingInfo,
								String advertiser,
								String url2,
								boolean notify)
	{
		com.android.volley.RequestQueue requestQueue =
				RequestManager.getInstance(context, Uri.parse(url).getHost()).getQueue();

		PopupRequest request = new PopupRequest(
				PointManager.this,
				1,                              // Method
				url,                            // URL request
				new PopupSuccessListener(PointManager.this, callback),     // Callback
				new PopupErrorListener(PointManager.this, callback),
				pointId,
				deviceId,
				adId,
				adType,
				point,
				bonus,
				bonusIds,
				regDate,
				advertiser,
				landingInfo,
				url2,
				context,
				notify);

		// 10초 타임아웃, 재시도 없음
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1f));

		requestQueue.add(request);
	}
}
