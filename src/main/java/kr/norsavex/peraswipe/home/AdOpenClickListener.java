/*
 * Handles a tap on the follow-offer dialog by dismissing it and opening a VIEW intent. The intent
 * targets a server page whose query combines the selected item, the device id and the stored user
 * id.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;

class AdOpenClickListener implements View.OnClickListener {
    final StationFragment host;

    AdOpenClickListener(StationFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        StationFragment.StationItem item = StationFragment.items.get(host.selectedIndex);
        host.followDialog.dismiss();
        if (item != null) {
            String linkId = item.label;
            String imageUrl = item.title;
            String targetUrl = item.targetUrl;
            CommonUtils util = new CommonUtils();
            String devid = util.getDeviceId2(host.activity);
            // Entry 12 of the stored userInfo list is the user id, so the list must hold at least
            // 13 entries or get throws.
            String userid = util.getStringListPreference(host.getContext(), "userInfo").get(12);
            Intent intent = new Intent("android.intent.action.VIEW");
            // Only the item's title and targetUrl go through Uri.encode; the user, link and device
            // ids are appended as they are.
            intent.setData(Uri.parse(CPSCommon_JNI.getInstance().getWebURL(27) + "?id=" + userid + "&ad_id=" + linkId + "&dev_id=" + devid + "&ad_nm=" + Uri.encode(imageUrl) + "&ad_url=" + Uri.encode(targetUrl)));
            host.startActivity(intent);
        }
    }
}
