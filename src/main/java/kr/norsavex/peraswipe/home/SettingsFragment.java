/*
 * Settings screen built from a fixed list of rows. onCreate reads the tone name from the arguments
 * and the app version from the package manager. onCreateView then loads the stored flags, builds
 * the SettingItem list and binds it to SettingsAdapter and SettingsItemClickListener. The adapter
 * draws header rows (type 0) and normal rows (type 1), sets the switches at positions 1 to 3 from
 * lockOn, pointNotiOn and soundOn, and passes user toggles to SettingsSwitchListener, which writes
 * those fields and their preferences back. The static lock state is kept in step with the "isLock"
 * preference by saveLockState and applyLockState.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

public class SettingsFragment extends Fragment {
    /**
     * Shared by every instance and by static callers; it stays true until saveLockState or
     * applyLockState runs in this process.
     */
    public static boolean lockEnabled = true;
    private final String logTag = "CPSHome_Settings";
    /**
     * Null until showLockDialog() runs, and each call replaces the previous instance.
     */
    public LockScreenDialog settingsDialog;
    public String toneName;
    /**
     * onCreateView resets this to 0 before testing it, so the row list is built on every view
     * creation.
     */
    int depth = 0;
    String versionName = "";
    String spareText = "";
    boolean ready = false;
    boolean noticeEnabled = false;
    /**
     * Boxed flags read by getView to set the switches by position and written by
     * SettingsSwitchListener. They mirror the "isLock", "isPointNoti" and "isSoundOn" preferences.
     */
    Boolean lockOn = true;
    Boolean pointNotiOn = true;
    Boolean soundOn = true;
    Boolean newVersion = false;
    /**
     * Row order defines positions: getView and SettingsSwitchListener expect lock, point and sound
     * at 1, 2 and 3, and getView treats position 6 as a special row, so inserting a row above them
     * shifts all of these.
     */
    ArrayList<SettingItem> items;
    SettingsAdapter adapter = null;
    /**
     * Overwritten on every normal-row bind, so it refers only to the switch of the row most
     * recently drawn.
     */
    Switch switchView = null;
    /**
     * Taken from the static currentActivity when this fragment object is constructed, not when it
     * is attached.
     */
    CPSHome_Activity activity = (CPSHome_Activity) CPSHome_Activity.currentActivity;
    private ListView listView;
    private View rootView;

    /**
     * Writes the static flag and the "isLock" preference without touching the topic subscription,
     * unlike applyLockState.
     */
    public static void saveLockState(final Context ctx, final boolean enabled) {
        lockEnabled = enabled;
        CommonUtils commonUtils = new CommonUtils();
        commonUtils.putBoolean(ctx, "isLock", enabled);
    }

    public static boolean isLockEnabled() {
        return lockEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreate, so versionName and toneName are already set. Each call re-reads the
        // preferences and builds a new list and adapter.
        depth = 0;
        rootView = inflater.inflate(R.layout.cpshome_settings, container, false);
        CommonUtils commonUtils = new CommonUtils();
        noticeEnabled = commonUtils.getBoolean2(getContext(), "noticeB");
        lockOn = commonUtils.getBoolean2(getContext(), "isLock");
        pointNotiOn = commonUtils.getBoolean2(getContext(), "isPointNoti");
        soundOn = commonUtils.getBoolean2(getContext(), "isSoundOn");
        // The Version row gets the "new" badge when popupImageUrl is non-empty and differs from
        // versionName as set in onCreate().
        if (null != CommonConfig.popupImageUrl && !"".equals(CommonConfig.popupImageUrl) && !CommonConfig.popupImageUrl.equals(versionName)) {
            newVersion = true;
        }

        Logger.logDebug(logTag, lockOn + "," + pointNotiOn + "," + soundOn);
        items = new ArrayList<SettingItem>();
        if (depth == 0) {
            // Argument order is type, title, subtitle, isNew, hasSubtitle, hasSwitch,
            // showTopArrow, showArrow, switchOn. This header is type 0 with a visible "Version " +
            // versionName subtitle.
            SettingItem item_top1 = new SettingItem(0, "SETTINGS", "Version " + versionName, false, true, false, false, false, false);
            items.add(item_top1);
            // The checked state of these three switches is set in getView from lockOn, pointNotiOn
            // and soundOn, chosen by positions 1, 2 and 3.
            SettingItem item1 = new SettingItem(1, "Activate Lockscreen", "", false, false, true, false, false, lockOn);
            items.add(item1);
            SettingItem item5 = new SettingItem(1, "Point Notifications", "", false, false, true, false, false, pointNotiOn);
            items.add(item5);
            SettingItem item6 = new SettingItem(1, "Notifications Sound", "", false, false, true, false, false, soundOn);
            items.add(item6);
            // toneName, set in onCreate(), is shown as this row's subtitle.
            SettingItem item2 = new SettingItem(1, "Notifications Tones", toneName, false, true, false, false, true, false);
            items.add(item2);
            SettingItem item8 = new SettingItem(1, "My Account", "", false, false, false, false, true, false);
            items.add(item8);
            // newVersion starts false for each instance and is only ever set to true above, which
            // turns on this row's new icon.
            SettingItem item10 = new SettingItem(1, "Version", "", newVersion, false, false, false, true, false);
            items.add(item10);

            SettingItem item_top5 = new SettingItem(0, "SUPPORT", "", false, false, false, false, false, false);
            items.add(item_top5);
            // The new icon on Notices follows the "noticeB" preference read above.
            SettingItem item9 = new SettingItem(1, "Notices", "", noticeEnabled, false, false, false, true, false);
            items.add(item9);
            SettingItem item15 = new SettingItem(1, "FAQ", "", false, false, false, false, true, false);
            items.add(item15);
            SettingItem item11 = new SettingItem(1, "Help", "", false, false, false, false, true, false);
            items.add(item11);
            SettingItem item12 = new SettingItem(1, "Promote", "", false, false, false, false, true, false);
            items.add(item12);

            SettingItem item13 = new SettingItem(1, "Terms of Use", "", false, false, false, false, true, false);
            items.add(item13);
            SettingItem item14 = new SettingItem(1, "Privacy Policy", "", false, false, false, false, true, false);
            items.add(item14);
            SettingItem item16 = new SettingItem(1, "User Guide", "", false, false, false, false, true, false);
            items.add(item16);


            // The adapter holds this same items list, not a copy made here.
            adapter = new SettingsAdapter(rootView.getContext(), items);
            listView = (ListView) rootView.findViewById(R.id.ListViewSetting);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new SettingsItemClickListener(this));
        } else if (depth == 1) {
            Logger.logDebug(logTag, "depth = 1 : " + depth);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonConfig.popupShown = false;
        Bundle extras = getArguments();
        // A missing or empty "tonesName" falls back to the built-in default name.
        if (!TextUtils.isEmpty(extras.getString("tonesName"))) {
            toneName = extras.getString("tonesName");
        } else {
            toneName = "Pera(Peragon)";
        }

        PackageInfo pi = null;
        try {
            pi = getActivity().getApplication().getPackageManager().
                    getPackageInfo(getActivity().getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = pi.versionName;
    }

    /**
     * Only builds the dialog and attaches its dismiss and cancel listeners; the caller must call
     * show(), as SettingsSwitchListener does.
     */
    public void showLockDialog() {
        settingsDialog = new LockScreenDialog(getContext());
        settingsDialog.setOnDismissListener(new SettingsDismissListener(this));
        settingsDialog.setOnCancelListener(new SettingsCancelListener(this));
    }

    /**
     * Enabling unsubscribes from the "_Lockscreen" topic and disabling subscribes to it; the
     * static flag and "isLock" are then written as in saveLockState.
     */
    public static void applyLockState(final Context ctx, final boolean enabled) {
        if (enabled) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("_Lockscreen");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("_Lockscreen");
        }
        lockEnabled = enabled;
        CommonUtils commonUtils = new CommonUtils();
        commonUtils.putBoolean(ctx, "isLock", enabled);
    }

    public class SettingsAdapter extends BaseAdapter {
        /**
         * Gives listeners created with this adapter access to the fragment's fields and
         * showLockDialog().
         */
        final SettingsFragment fragment = SettingsFragment.this;
        LayoutInflater inflater;
        ArrayList<SettingItem> items;

        public SettingsAdapter(Context context, ArrayList<SettingItem> itemsInfo) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = itemsInfo;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SettingItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // ListView passes getView a recycled view only from rows of the same view type, so
            // returning each row's type (0 header, 1 normal) keeps a header layout from being
            // reused for a normal row. Every type returned must stay below this count of 2.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = items.get(position).type;
            String title = items.get(position).title;
            String subtitle = items.get(position).subtitle;
            boolean isNew = items.get(position).isNew;
            boolean hasSubtitle = items.get(position).hasSubtitle;
            boolean hasSwitch = items.get(position).hasSwitch;
            boolean hasLeftArrow = items.get(position).showTopArrow;
            boolean hasRightArrow = items.get(position).showArrow;
            boolean switchOn = items.get(position).switchOn;
            final int pos = position;

            // A new layout is inflated only when no recycled view is offered, and the row type
            // picks which layout.
            if (convertView == null) {
                int layout = 0;
                if (items.get(position).type == 0) {
                    layout = R.layout.cpshome_settings_list_top;
                } else if (items.get(position).type == 1) {
                    layout = R.layout.cpshome_settings_list_normal;
                } else {
                    layout = R.layout.cpshome_settings_list_top;
                }
                convertView = inflater.inflate(layout, parent, false);
            }

            if (items.get(position).type == 0) {
                TextView tv1 = (TextView) convertView.findViewById(R.id.tvTopTitle);
                tv1.setText(title);

                TextView tv2 = (TextView) convertView.findViewById(R.id.tvTopSub);
                if (hasSubtitle) {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(subtitle);
                    // Only headers with a subtitle get this tap listener; in the current list that
                    // is the SETTINGS header showing the version.
                    tv2.setOnClickListener(new SecretTapClickListener(this));
                } else {
                    tv2.setVisibility(View.INVISIBLE);
                }

                ImageView iv = (ImageView) convertView.findViewById(R.id.ivLArrow);
                if (hasLeftArrow) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }

            } else if (items.get(position).type == 1) {
                TextView tv1 = (TextView) convertView.findViewById(R.id.tvSetContent);
                tv1.setText(title);

                TextView tv2 = (TextView) convertView.findViewById(R.id.tvSetSub);
                if (6 == pos) { // last row before the SUPPORT header
                    convertView.findViewById(R.id.viewSetting).setVisibility(View.INVISIBLE);
                } else {
                    convertView.findViewById(R.id.viewSetting).setVisibility(View.VISIBLE);
                }
                if (hasSubtitle) {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(subtitle);
                } else {
                    tv2.setVisibility(View.INVISIBLE);
                }

                ImageView iv = (ImageView) convertView.findViewById(R.id.ivArrow);
                if (hasRightArrow) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }

                switchView = (Switch) convertView.findViewById(R.id.switchsetting);
                // The old listener is removed before setChecked because a recycled switch may
                // still carry another row's SettingsSwitchListener. Restoring the state would
                // otherwise fire it, writing preferences or opening the lock dialog.
                switchView.setOnCheckedChangeListener(null);

                // Only positions 1, 2 and 3 get a checked state here. Other normal rows keep
                // whatever state the recycled switch had, and it stays hidden because their
                // hasSwitch is false.
                if (lockOn == true && position == 1) {
                    switchView.setChecked(true);
                } else if (lockOn == false && position == 1) {
                    switchView.setChecked(false);
                }

                if (pointNotiOn == true && position == 2) {
                    switchView.setChecked(true);
                } else if (pointNotiOn == false && position == 2) {
                    switchView.setChecked(false);
                }

                if (soundOn == true && position == 3) {
                    switchView.setChecked(true);
                } else if (soundOn == false && position == 3) {
                    switchView.setChecked(false);
                }

                ImageView iv2 = (ImageView) convertView.findViewById(R.id.ivSetNewIcon);
                if (isNew) {
                    iv2.setVisibility(View.VISIBLE);
                } else {
                    iv2.setVisibility(View.INVISIBLE);
                }

                if (hasSwitch) {
                    switchView.setVisibility(View.VISIBLE);
                    // The listener is attached after the checked state is restored, so only user
                    // toggles reach it, each tagged with this row's position.
                    switchView.setOnCheckedChangeListener(new SettingsSwitchListener(this, position));
                } else {
                    switchView.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Plain holder for one row. Type 0 rows use the header layout, where showTopArrow drives the
     * left arrow. Type 1 rows use the normal layout, where showArrow drives the right arrow.
     */
    class SettingItem {
        int type;
        String title;
        String subtitle;
        boolean isNew;
        boolean hasSubtitle;
        boolean hasSwitch;
        boolean showTopArrow;
        boolean showArrow;
        boolean switchOn;

        SettingItem(int type, String title, String subtitle, boolean isNew, boolean hasSubtitle, boolean hasSwitch, boolean showTopArrow, boolean showArrow, boolean switchOn) {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.isNew = isNew;
            this.hasSubtitle = hasSubtitle;
            this.hasSwitch = hasSwitch;
            this.showTopArrow = showTopArrow;
            this.showArrow = showArrow;
            this.switchOn = switchOn;
        }
    }
}
