/*
 * Reacts to the action button on the current lock-screen ad by reading the record at
 * fragment.currentIndex in fragment.lockData.queue and choosing a path from its adType. Types "i"
 * and "a" hand the package name, ad id, adUrl and comName to the application object (cast to
 * CPSLock_InstallPkg) and finish the activity. "l" opens CPSLock_Facebook, and "f" builds a web
 * URL and opens it with ACTION_VIEW. "x", "b", "d", "e" and "n" are delegated to the fragment, and
 * any other type opens adUrl if it has one. The install, link and fallback paths dismiss
 * mechanicsDialog here; the delegated types do not touch it.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Handles the action button for the current ad and branches on its adType. Every path first sends
 * the unlock point. adType must be non-null, and currentIndex must lie within queue.
 */
class AdActionClickListener implements View.OnClickListener {
    final CPSLock_FragBottom fragment;

    AdActionClickListener(CPSLock_FragBottom paramFragmentBottom) {
        this.fragment = paramFragmentBottom;
    }

    public void onClick(View paramView) {
        // Called before any branch, so the point is sent even when a branch later returns early,
        // shows the "already installed" toast or waits on the permission dialog.
        fragment.sendUnlockPoint();

        String strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;

        if (strAdType.equals("i")) {
            // The cast requires the application class to be CPSLock_InstallPkg. A null context
            // only dismisses the dialog and registers nothing.
            CPSLock_InstallPkg installPkg = (CPSLock_InstallPkg) fragment.activity.getApplicationContext();
            if (installPkg == null) {
                fragment.mechanicsDialog.dismiss();
                return;
            }

            String strPkg = fragment.lockData.queue.get(fragment.currentIndex).packName;
            String strAdId = String.valueOf(fragment.lockData.queue.get(fragment.currentIndex).id);
            String strDownLink = fragment.lockData.queue.get(fragment.currentIndex).adUrl;
            String strAdCategory = fragment.lockData.queue.get(fragment.currentIndex).comName;

            // ptAddition is kept on the shared application object as text (50 becomes "50") before
            // registration, so it is set whichever branch follows.
            installPkg.points = String.valueOf(fragment.lockData.queue.get(fragment.currentIndex).ptAddition);

            fragment.mechanicsDialog.dismiss();

            // Registration happens only for a package that is not yet installed. Otherwise a toast
            // is shown and the activity stays open.
            if (!installPkg.isPackageInstalled(strPkg)) {
                // The "i" type registers with isJobService true and skips the usage-access check
                // that "a" goes through.
                boolean isJobService = true;
                installPkg.registerAdPackage(strPkg, strAdId, isJobService, strDownLink, strAdCategory);
                fragment.activity.finish();
            } else {
                Toast.makeText(fragment.activity, "This application is already installed!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Each else branch reads adType again from the queue, which gives the same value as
            // long as queue and currentIndex are unchanged during this click.
            strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;
            if (strAdType.equals("a")) {
                CPSLock_InstallPkg installPkg = (CPSLock_InstallPkg) fragment.activity.getApplicationContext();
                if (installPkg == null) {
                    fragment.mechanicsDialog.dismiss();
                    return;
                }

                String strPkg = fragment.lockData.queue.get(fragment.currentIndex).packName;
                String strAdId = String.valueOf(fragment.lockData.queue.get(fragment.currentIndex).id);
                String strDownLink = fragment.lockData.queue.get(fragment.currentIndex).adUrl;
                String strAdCategory = fragment.lockData.queue.get(fragment.currentIndex).comName;

                installPkg.points = String.valueOf(fragment.lockData.queue.get(fragment.currentIndex).ptAddition);

                fragment.mechanicsDialog.dismiss();

                if (!installPkg.isPackageInstalled(strPkg)) {
                    // From Lollipop (API 21) on, the "a" path checks usage access. The four ad
                    // values are stored first under the field names shown: title holds the package
                    // name, imageUrl the ad id, description the download link and category the
                    // comName.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        installPkg.title = strPkg;
                        installPkg.imageUrl = strAdId;
                        installPkg.description = strDownLink;
                        installPkg.category = strAdCategory;

                        // A stored value of 0 shows the Deny/Allow dialog and leaves the activity
                        // open for the user's answer. Any other value registers and finishes at
                        // once.
                        int intUsage = new CommonUtils().getIntPreference(fragment.activity, "usage_pref_access");
                        if (intUsage == 0) {
                            fragment.spareDialog = new CpsCommonDialog(fragment.activity, "PERMISSION", "Please allow usage access permission for PERA SWIPE!", fragment.spareDialogCancelListener, fragment.spareDialogOkListener, "Deny", "Allow");

                            fragment.spareDialog.show();
                        } else {
                            boolean isJobService = false;

                            installPkg.registerAdPackage(strPkg, strAdId, isJobService, strDownLink, strAdCategory);

                            fragment.activity.finish();
                        }
                    } else {
                        // Below API 21 no usage-access check is made, and registration goes
                        // straight through with isJobService false.
                        boolean isJobService = false;
                        installPkg.registerAdPackage(strPkg, strAdId, isJobService, strDownLink, strAdCategory);
                        fragment.activity.finish();
                    }
                } else {
                    Toast.makeText(fragment.activity, "This application is already installed!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;

                if (strAdType.equals("l")) {
                    String strAdId = String.valueOf(fragment.lockData.queue.get(fragment.currentIndex).id);
                    String strAdName = fragment.lockData.queue.get(fragment.currentIndex).comName;
                    String strAdURL = fragment.lockData.queue.get(fragment.currentIndex).adUrl;
                    String strPoint = String.valueOf(fragment.lockData.queue.get(fragment.currentIndex).ptAddition);
                    // Every extra is passed as a String, so the ad id and point are converted with
                    // String.valueOf first; for example, id 7 becomes "7".
                    Intent i = new Intent(fragment.activity, CPSLock_Facebook.class);

                    i.putExtra("adId", strAdId);
                    i.putExtra("adName", strAdName);
                    i.putExtra("adUrl", strAdURL);
                    i.putExtra("point", strPoint);

                    fragment.startActivity(i);

                    fragment.mechanicsDialog.dismiss();

                    // finishAffinity runs after the new activity has started, and closes this
                    // activity together with those below it in the task that share its affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(fragment.activity);
                } else {
                    strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;
                    if (strAdType.equals("f")) {
                        Intent intentLink = new Intent(Intent.ACTION_VIEW);

                        String strAdId = String.valueOf(fragment.lockData.queue.get(fragment.currentIndex).id);
                        String strAdNm = fragment.lockData.queue.get(fragment.currentIndex).adUrl;
                        // The first 26 characters of adUrl are dropped to form the ad name. A
                        // 30-character adUrl leaves its last 4 characters, and one shorter than 26
                        // throws StringIndexOutOfBoundsException.
                        strAdNm = strAdNm.substring(26);

                        CommonUtils commonUtils = new CommonUtils();
                        String strDevId = commonUtils.getDeviceId2(fragment.activity);
                        List<String> userLogin = commonUtils.getStringListPreference(fragment.getContext(), "userInfo");
                        // Element 12 of the stored list is used as the user id, so the list needs
                        // at least 13 entries or get throws.
                        String strUserId = userLogin.get(12);

                        CPSCommon_JNI ndk = CPSCommon_JNI.getInstance();
                        // The ad name is encoded, so spaces, "&" or "=" in it stay in its value.
                        String strUrl = ndk.getWebURL(27) + "?id=" + strUserId + "&ad_id=" + strAdId + "&dev_id=" + strDevId + "&ad_nm=" + Uri.encode(strAdNm);
                        intentLink.setData(Uri.parse(strUrl));

                        fragment.startActivity(intentLink);

                        fragment.mechanicsDialog.dismiss();

                        android.support.v4.app.ActivityCompat.finishAffinity(fragment.activity);

                    } else {
                        strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;
                        if (strAdType.equals("x")) {
                            // Unlike the link paths, "x" neither dismisses the dialog nor finishes
                            // the activity here.
                            fragment.openEventWebview();
                        } else {
                            strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;
                            if (strAdType.equals("b")) {
                                // The types "b", "d", "e" and "n" each pass their own letter
                                // unchanged to onOptionSelected.
                                fragment.onOptionSelected("b");
                            } else {
                                strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;
                                if (strAdType.equals("d")) {
                                    fragment.onOptionSelected("d");
                                } else {
                                    strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;
                                    if (strAdType.equals("e")) {
                                        fragment.onOptionSelected("e");
                                    } else {
                                        strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;
                                        if (strAdType.equals("n")) {
                                            fragment.onOptionSelected("n");
                                        } else {
                                            // adUrl is opened only when it is non-null and
                                            // non-empty. An unknown type with an empty adUrl just
                                            // closes the dialog and the task.
                                            if (fragment.lockData.queue.get(fragment.currentIndex).adUrl != null) {
                                                if (fragment.lockData.queue.get(fragment.currentIndex).adUrl.length() > 0) {
                                                    Intent intLocation = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.lockData.queue.get(fragment.currentIndex).adUrl));
                                                    fragment.startActivity(intLocation);
                                                }
                                            }

                                            fragment.mechanicsDialog.dismiss();

                                            android.support.v4.app.ActivityCompat.finishAffinity(fragment.activity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
