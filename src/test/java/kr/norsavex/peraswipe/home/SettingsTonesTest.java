/*
 * Checks the settings rows that store plain flags, and the tone picker. The switches in rows 2 and
 * 3 write "isPointNoti" and "isSoundOn", and a freshly built settings page must read those states
 * back. The tones page plays each picked sound and stores both its name and its index. Its back
 * button starts the home activity on page 3, where row 4 then shows the stored name.
 */
package kr.norsavex.peraswipe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTonesTest extends HomeTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pointNotificationAndSoundSwitchesStoreTheirSettings() {
        ListView list = list(settingsPage());
        ((Switch) row(list, 2).findViewById(R.id.switchsetting)).setChecked(false);
        ((Switch) row(list, 3).findViewById(R.id.switchsetting)).setChecked(false);
        CommonUtils utils = new CommonUtils();
        assertFalse(utils.getBoolean2(app, "isPointNoti"));
        assertFalse(utils.getBoolean2(app, "isSoundOn"));
        ((Switch) row(list, 3).findViewById(R.id.switchsetting)).setChecked(true);
        assertTrue(utils.getBoolean2(app, "isSoundOn"));
        // the page built again shows the stored states
        ListView again = list(settingsPage());
        assertFalse(((Switch) row(again, 2).findViewById(R.id.switchsetting)).isChecked());
        assertTrue(((Switch) row(again, 3).findViewById(R.id.switchsetting)).isChecked());
    }

    @Test
    public void pickedTonePlaysAndTheSettingsRowShowsItsName() {
        CPSHome_Activity home = settingsPage();
        // The tone name shown before any choice is made.
        assertEquals("Pera(Peragon)", ((TextView) row(list(home), 4).findViewById(R.id.tvSetSub)).getText().toString());
        CPSHome_Tones tones = TestSupport.launch(tap(home, 4));
        tones.cowbellRadio.performClick();
        assertEquals(tones.cowbellRadio.getId(), ((RadioGroup) tones.findViewById(R.id.rgTones)).getCheckedRadioButtonId());
        assertTrue(shadowOf(tones.soundPlayer.soundPool).wasResourcePlayed(R.raw.cowbell));
        // Tapping a label, not only a radio button, plays that tone and stores it; tone8Label
        // plays scale1.
        tones.tone8Label.performClick();
        assertTrue(shadowOf(tones.soundPlayer.soundPool).wasResourcePlayed(R.raw.scale1));
        // The name is stored in "sound_pref", apart from the index that goes to "soundTypeLock".
        assertEquals("Scale1", app.getSharedPreferences("sound_pref", Context.MODE_PRIVATE).getString("soundType", ""));

        tones.findViewById(R.id.tvBefore).performClick();
        Intent back = shadowOf(tones).getNextStartedActivity();
        // Back starts the home activity with page 3, which the relaunch below shows as the
        // settings list.
        assertEquals(3, back.getIntExtra("page", 0));
        // The last pick, made through tone8Label, is stored as index 7.
        assertEquals(7, new CommonUtils().getIntPreference(app, "soundTypeLock"));
        CPSHome_Activity again = TestSupport.launch(back);
        TestSupport.idleUntil(() -> again.findViewById(R.id.ListViewSetting) != null, 5000);
        assertEquals("Scale1", ((TextView) row(list(again), 4).findViewById(R.id.tvSetSub)).getText().toString());
    }
}
