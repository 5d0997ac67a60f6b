/*
 * Lets the user choose a notification tone. onCreate reads "soundType" from the "sound_pref"
 * preferences, storing "Pera(Peragon)" first if none is saved, and checks the matching radio
 * button. Each of the nine labels gets its own click listener, and all nine radio buttons share
 * one ToneSelectListener. saveTone writes the choice back and playTone plays a SoundPool sound.
 * soundTypeLock is read on creation and written back on back press, and onDestroy releases the
 * SoundPool.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.SoundPlayer;

public class CPSHome_Tones extends AppCompatActivity {
    TextView tone1Label, tone2Label, tone3Label, tone4Label, tone5Label, tone6Label, tone7Label, tone8Label, tone9Label;
    RadioButton peragonRadio, perabbitRadio, peragleRadio, scale1Radio, scale2Radio, cowbellRadio, glassRadio, chimeRadio, dingRadio;
    RadioGroup toneGroup;
    SharedPreferences prefs;
    /**
     * Editor for the "sound_pref" file, shared by onCreate and saveTone; each commit writes
     * synchronously.
     */
    SharedPreferences.Editor prefsEditor;
    TextView backButton;
    /**
     * Overwritten in onCreate with the stored sound type.
     */
    String selectedTone = "Pera(Peragon)";
    int selectedIndex = 0;
    SoundPlayer soundPlayer;
    /**
     * Loaded from the "soundTypeLock" int preference in onCreate and saved back in onBackPressed.
     */
    int soundTypeLock;
    final private String logTag = "CPSHome_Tones";

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not finish the activity. Instead
        // soundTypeLock is saved and CPSHome_Activity is started with page 3 and a slide-from-left
        // transition.
        new CommonUtils().putInt(getApplicationContext(), "soundTypeLock", soundTypeLock);

        Intent intent = new Intent(getApplicationContext(), CPSHome_Activity.class);
        intent.putExtra("page", 3);

        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpshome_tones);

        prefs = getSharedPreferences("sound_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        String getSound = prefs.getString("soundType", "");

        // When no sound type is saved yet, getString returns the default given above, so
        // "Pera(Peragon)" is stored before the value is read back further down.
        if(getSound.equals("")) {
            prefsEditor.putString("soundType", "Pera(Peragon)");
            prefsEditor.commit();
        }

        soundTypeLock = new CommonUtils().getIntPreference(getApplicationContext(), "soundTypeLock");

        toneGroup = (RadioGroup)findViewById(R.id.rgTones);

        // init custom soundPool
        soundPlayer = new SoundPlayer(this);
        backButton = (TextView) findViewById(R.id.tvBefore);
        backButton.setOnClickListener(new ToneSettingsOpenListener(this));

        tone1Label = (TextView) findViewById(R.id.tvTone1);
        tone2Label = (TextView) findViewById(R.id.tvTone2);
        tone3Label = (TextView) findViewById(R.id.tvTone3);
        tone4Label = (TextView) findViewById(R.id.tvTone4);
        tone5Label = (TextView) findViewById(R.id.tvTone5);
        tone6Label = (TextView) findViewById(R.id.tvTone6);
        tone7Label = (TextView) findViewById(R.id.tvTone7);
        tone8Label = (TextView) findViewById(R.id.tvTone8);
        tone9Label = (TextView) findViewById(R.id.tvTone9);

        peragonRadio = (RadioButton) findViewById(R.id.rdPeragon);
        perabbitRadio = (RadioButton) findViewById(R.id.rdPerabbit);
        peragleRadio = (RadioButton) findViewById(R.id.rdPeragle);
        cowbellRadio = (RadioButton) findViewById(R.id.rdCowbell);
        glassRadio = (RadioButton) findViewById(R.id.rdGlass);
        scale1Radio = (RadioButton) findViewById(R.id.rdScale1);
        scale2Radio = (RadioButton) findViewById(R.id.rdScale2);
        chimeRadio = (RadioButton) findViewById(R.id.rdChime);
        dingRadio = (RadioButton) findViewById(R.id.rdDing);


        // Each label has its own listener class, unlike the radio buttons below, which share one.
        tone1Label.setOnClickListener(new ToneFirstSelectListener(this));
        tone2Label.setOnClickListener(new ToneSecondSelectListener(this));
        tone3Label.setOnClickListener(new TonesSecondClickListener(this));
        tone4Label.setOnClickListener(new TonesThirdClickListener(this));
        tone5Label.setOnClickListener(new ToneSelect4Listener(this));
        tone6Label.setOnClickListener(new ToneSelect5Listener(this));
        tone7Label.setOnClickListener(new ToneSelect6Listener(this));
        tone8Label.setOnClickListener(new TonesSubmitClickListener(this));
        tone9Label.setOnClickListener(new TonesResetClickListener(this));

        // update selected radio button checked (get tone data from preferences)
        selectedTone = prefs.getString("soundType", "");
        // Maps stored names to indexes 0 to 8. Names must match exactly, including the space in
        // "Pera (Perabbit)" and "Pera (Peragle)" and the casing of "CowBell". Any other name gives
        // -1.
        String selected = selectedTone;
        int toneIndex = 0;
        switch (selected) {
            case "Pera(Peragon)":
                toneIndex = 0;
                break;
            case "Pera (Perabbit)":
                toneIndex = 1;
                break;
            case "Pera (Peragle)":
                toneIndex = 2;
                break;
            case "Chime":
                toneIndex = 3;
                break;
            case "CowBell":
                toneIndex = 4;
                break;
            case "Ding":
                toneIndex = 5;
                break;
            case "Glass":
                toneIndex = 6;
                break;
            case "Scale1":
                toneIndex = 7;
                break;
            case "Scale2":
                toneIndex = 8;
                break;
            default:
                toneIndex = -1;
                break;
        }

        // Turns the index into a radio button. For example, "CowBell" gives 4 and checks
        // cowbellRadio. An index of -1 falls to the default and checks peragonRadio without
        // changing the stored value.
        switch (toneIndex) {
            case 0:
                toneGroup.check(peragonRadio.getId());
                break;
            case 1:
                toneGroup.check(perabbitRadio.getId());
                break;
            case 2:
                toneGroup.check(peragleRadio.getId());
                break;
            case 3:
                toneGroup.check(chimeRadio.getId());
                break;
            case 4:
                toneGroup.check(cowbellRadio.getId());
                break;
            case 5:
                toneGroup.check(dingRadio.getId());
                break;
            case 6:
                toneGroup.check(glassRadio.getId());
                break;
            case 7:
                toneGroup.check(scale1Radio.getId());
                break;
            case 8:
                toneGroup.check(scale2Radio.getId());
                break;
            default:
                toneGroup.check(peragonRadio.getId());
                break;
        }

        // A single instance is shared by all nine radio buttons.
        ToneSelectListener toneSelectListener = new ToneSelectListener(this);

        peragonRadio.setOnClickListener(toneSelectListener);
        perabbitRadio.setOnClickListener(toneSelectListener);
        peragleRadio.setOnClickListener(toneSelectListener);
        glassRadio.setOnClickListener(toneSelectListener);
        cowbellRadio.setOnClickListener(toneSelectListener);
        scale1Radio.setOnClickListener(toneSelectListener);
        scale2Radio.setOnClickListener(toneSelectListener);
        chimeRadio.setOnClickListener(toneSelectListener);
        dingRadio.setOnClickListener(toneSelectListener);
    }

    /**
     * Stores strTone under "soundType". commit blocks until the write finishes, so the next
     * onCreate reads the new value.
     */
    void saveTone(String strTone) {
        Logger.logDebug(logTag, "strTone : " + strTone);

        prefsEditor.putString("soundType", strTone);
        prefsEditor.commit();
    }

    /**
     * index is a SoundPool sound id. It plays at full left and right volume, priority 0, no loop
     * and normal rate, and does nothing when the pool is null.
     */
    final void playTone(int index) {
        if(soundPlayer.soundPool != null) {
            soundPlayer.soundPool.play(index, 1, 1, 0, 0, 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the pool before super.onDestroy. The null checks cover a player or pool that
        // was never created.
        if(soundPlayer != null && soundPlayer.soundPool != null) {
            soundPlayer.soundPool.release();
        }
        super.onDestroy();
    }
}
