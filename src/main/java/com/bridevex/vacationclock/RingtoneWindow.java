/*
 * An activity that lets the user pick and preview an alarm sound for the reminder held in
 * Alerts.currentReminder. onCreate chooses between the built-in sound list and external music
 * files from the reminder's or the saved URI, fills the list with showSounds, and then restores or
 * preselects a row that starts playing. The list click, the switch, the seek bar and the
 * permission callback all update the shared fields selectedIndex, selectedTitle, shownIndex,
 * ringtone, ringtoneUri and sounds. The two DialogButtonListener instances read those fields when
 * OK or cancel is pressed. onSaveInstanceState writes the same fields into a Bundle that onCreate
 * reads back after a recreation.
 */
package com.bridevex.vacationclock;

import app.reminder.Alerts;
import app.reminder.Reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RingtoneWindow is the class implementing a small window for a user to
 * select a ringtone as well as to play them
 */
public final class RingtoneWindow extends AppCompatActivity {

    /**
     * Bundle keys written by onSaveInstanceState and read in onCreate; the title and shown index
     * use the literal keys StateTitle and StateShownIndex instead.
     */
    public String stateVolume = "StateVolume";
    public String stateSelectedIndex = "StateSelectedIndex";
    /**
     * Row of the selected sound, or -1 when none is selected; it indexes both sounds and the
     * ListView rows.
     */
    public int selectedIndex = -1;
    public String selectedTitle = "";
    /**
     * Copied to Reminder.index on OK: 0 to 3 for the four built-in app sounds, -1 for any other
     * row or for music files.
     */
    public int shownIndex = -1;
    /**
     * Preview currently or last played; it is replaced on each row click and stopped by cancel, OK
     * and onDestroy.
     */
    public Ringtone ringtone;
    /**
     * Sounds backing the list rows; the loaders store their result here so that a clicked position
     * maps to its Sound.
     */
    public ArrayList<Sound> sounds = new ArrayList<>();
    public String stateRingtone = "StateRingtone";
    /**
     * URI of the chosen sound; null until a row is selected or restored, in which case it is saved
     * as the string "null".
     */
    public Uri ringtoneUri;
    /**
     * Cache of views by id for findView, created on the first lookup.
     */
    public HashMap viewCache;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            Intrinsics.checkParameterIsNotNull(newConfig, "newConfig");
            throw null;
        }
        // The rotation is applied before the change is passed to the superclass, so the bar
        // matches the new orientation.
        this.rotateSeekBar();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the window in a set order: it hides the volume controls on old versions, picks and
     * fills the sound list, restores or preselects a sound, and only then wires up the list,
     * buttons, switch and seek bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        final int sdkv;
        // API level read once and reused for the volume checks below.
        sdkv = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ringtone_window);
        // From API 23 the status bar is painted near-white and the light status bar flag asks for
        // dark icons so they stay readable.
        Alerts.Companion.applyLightStatusBar(this);

        // Android 9
        if (sdkv < 28) {
            // Before API 28 the ringtone volume cannot be set per sound, so the volume controls
            // are hidden.
            FrameLayout var12 = (FrameLayout) this.findView(R.id.frLayout1);
            Intrinsics.checkExpressionValueIsNotNull(var12, "frLayout1");
            var12.setVisibility(View.GONE);
            TextView var13 = (TextView) this.findView(R.id.textView5);
            Intrinsics.checkExpressionValueIsNotNull(var13, "textView5");
            var13.setVisibility(View.GONE);
        }

        String ringtoneUriStr;

        // A saved state takes precedence over the reminder, so after a recreation the sound picked
        // in the window decides which list is shown.
        if (savedInstanceState != null) {
            ringtoneUriStr = savedInstanceState.getString(stateRingtone);
            // "null" is saved when no sound was chosen; the reminder's sound then picks the list.
            if (Intrinsics.areEqual(ringtoneUriStr, "null")) ringtoneUriStr = Alerts.currentReminder.ringtoneUri.toString();
        } else {
            Reminder var14 = Alerts.currentReminder;
            if (var14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                throw null;
            }
            ringtoneUriStr = var14.ringtoneUri.toString();
        }

        if (ringtoneUriStr == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        ArrayList<Sound> sounds;

        if (!StringsKt.contains(ringtoneUriStr, "system/", false) && !StringsKt.contains(ringtoneUriStr, "android.resource://", false)) {
            Switch var15 = (Switch) this.findView(R.id.switch2);
            Intrinsics.checkExpressionValueIsNotNull(var15, "switch2");
            // The switch listener is attached only further down, so setting the switch here does
            // not start a second load.
            var15.setChecked(true);
            // Without the storage permission this call requests it and returns an empty list; the
            // rows are then filled by onRequestPermissionsResult.
            sounds = this.loadMusicFiles(this, (Activity) this);
            System.out.println((Object) ("bbbbbbbbbbb app sounds= " + sounds.size() + ", 0= " + (sounds.isEmpty() ? null : sounds.get(0).title)) );
        } else {
            Switch var16 = (Switch) this.findView(R.id.switch2);
            Intrinsics.checkExpressionValueIsNotNull(var16, "switch2");
            var16.setChecked(false);
            sounds = this.loadSystemSounds(this, "is_alarm");
            // The built-in list always starts with four app sounds, so get(0) has an entry here.
            System.out.println((Object) ("bbbbbbbbbbb system sounds= " + sounds.size() + ", 0= " + ((Sound)sounds.get(0)).title) );
        }

        // The rows must be filled before any selection is restored, since setItemChecked and
        // smoothScrollToPosition act on the adapter set here.
        this.showSounds(sounds);

        // Restore path: the saved volume, row, title and URI are applied and the saved sound plays
        // again.
        // Any failure here is swallowed and leaves the window with no selection.
        if (savedInstanceState != null) {
            // Saved progress in seek bar units; 60, for example, becomes a ringtone volume of 0.6
            // below.
            int rawVolume = savedInstanceState.getInt(this.stateVolume);
            try {
                SeekBar var17 = (SeekBar) this.findView(R.id.seekBar1);
                Intrinsics.checkExpressionValueIsNotNull(var17, "seekBar1");
                var17.setProgress(rawVolume);
            } catch (Throwable var20) {
            }

            try {
                // When a key is absent, selectedIndex reads 0, the title reads an empty string and
                // shownIndex reads -1.
                selectedIndex = savedInstanceState.getInt(stateSelectedIndex);
                selectedTitle = savedInstanceState.getString("StateTitle", "");
                shownIndex = savedInstanceState.getInt("StateShownIndex", -1);
                ListView var23 = (ListView) this.findView(R.id.LV1);
                Intrinsics.checkExpressionValueIsNotNull(var23, "LV1");
                var23.setItemChecked(selectedIndex, true);
                var23 = (ListView) this.findView(R.id.LV1);
                Intrinsics.checkExpressionValueIsNotNull(var23, "LV1");
                var23.smoothScrollToPosition(selectedIndex);
                // The preview is rebuilt from the saved URI string, not from the sounds list.
                ringtoneUri = Uri.parse(savedInstanceState.getString(stateRingtone));
                ringtone = RingtoneManager.getRingtone(this.getApplicationContext(), ringtoneUri);
                // Ringtone.setVolume exists from API 28, which is also where the volume controls
                // stay visible.
                if (sdkv >= 28) {
                    Ringtone var31 = this.ringtone;
                    if (var31 != null) {
                        var31.setVolume((float) rawVolume / 100F);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }

                Ringtone var32 = this.ringtone;
                if (var32 != null) {
                    // Alarm usage, so playback follows the alarm volume stream.
                    var32.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                    var32 = this.ringtone;
                    if (var32 != null) {
                        var32.play();
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Throwable var21) {
            }
        } else {
            // On a fresh start, the reminder's stored volume fills the seek bar and its label
            // picks the row to preselect.
            Reminder var24 = Alerts.currentReminder;
            if (var24 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                throw null;
            }
            // The 0 to 1 volume is scaled to seek bar units and truncated, so 0.5 gives 50 and
            // 0.337 gives 33.
            int vol2 = (int) (var24.volume * (float) 100);

            try {
                SeekBar var25 = (SeekBar) this.findView(R.id.seekBar1);
                Intrinsics.checkExpressionValueIsNotNull(var25, "seekBar1");
                var25.setProgress(vol2);
            } catch (Throwable var19) {
            }

            Alerts.Companion var26 = Alerts.Companion;

            Context applicationContext = getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            // An empty label skips the preselection, which leaves selectedIndex at -1 and nothing
            // playing.
            selectedTitle = var26.getRingtoneLabel(applicationContext, this);

            int size;
            ArrayList<Sound> var29;
            if (!Intrinsics.areEqual(selectedTitle, "")) {
                var29 = this.sounds;
                if (var29 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("Rings");
                    throw null;
                }

                size = var29.size();

                // Linear scan by title: the first row whose title equals the label is selected,
                // scrolled to and played, and then the loop stops. Two sounds with the same title
                // therefore resolve to the lower index.
                for(int i = 0; i < size; ++i) {
                    var29 = this.sounds;
                    if (var29 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("Rings");
                        throw null;
                    }

                    if (Intrinsics.areEqual(var29.get(i).title, selectedTitle)) {
                        selectedIndex = i;
                        ListView var27 = (ListView) this.findView(R.id.LV1);
                        Intrinsics.checkExpressionValueIsNotNull(var27, "LV1");
                        var27.setItemChecked(i, true);
                        var27 = (ListView) this.findView(R.id.LV1);
                        Intrinsics.checkExpressionValueIsNotNull(var27, "LV1");
                        var27.smoothScrollToPosition(i);
                        Context var28 = this.getApplicationContext();
                        var29 = this.sounds;
                        if (var29 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("Rings");
                            throw null;
                        }

                        this.ringtone = RingtoneManager.getRingtone(var28, var29.get(i).uri);
                        var29 = this.sounds;
                        if (var29 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("Rings");
                            throw null;
                        }

                        ringtoneUri = var29.get(i).uri;
                        if (sdkv >= 28) {
                            Ringtone var30 = this.ringtone;
                            if (var30 == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }

                            Reminder vol3 = Alerts.currentReminder;
                            if (vol3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                                throw null;
                            }

                            // Reminder.volume is already on the 0 to 1 scale, so unlike the
                            // restore path it needs no division by 100.
                            var30.setVolume(vol3.volume);
                        }

                        Ringtone var30 = this.ringtone;
                        if (var30 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        var30.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                        var30 = this.ringtone;
                        if (var30 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        var30.play();
                        break;
                    }
                }
            }
        }

        // Runs once at start, so a window opened in landscape gets the rotated bar without waiting
        // for a configuration change.
        this.rotateSeekBar();

        ((ListView) findView(R.id.LV1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clicking a row selects it, stops the previous preview and plays the clicked sound at
            // the current seek bar volume.
            @Override
            public final void onItemClick(AdapterView adapterView, View view1, int i, long var4) {
                if (adapterView == null) {
                    Intrinsics.checkParameterIsNotNull(adapterView, "adapterView");
                    throw null;
                } else if (view1 == null) {
                    Intrinsics.checkParameterIsNotNull(view1, "view1");
                    throw null;
                } else {
                    ArrayList<Sound> var10000 = RingtoneWindow.this.sounds;
                    if (var10000 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("Rings");
                        throw null;
                    } else {
                        // Position i indexes sounds, so that field must hold the list whose titles
                        // the adapter shows.
                        Sound ring = var10000.get(i);
                        Intrinsics.checkExpressionValueIsNotNull(ring, "Rings[i]");
                        final Sound finring = ring;
                        selectedIndex = i;
                        ringtoneUri = finring.uri;
                        Switch var9 = (Switch) findView(R.id.switch2);
                        Intrinsics.checkExpressionValueIsNotNull(var9, "switch2");
                        // With the music switch on, or past the four built-in app rows, the shown
                        // index is -1. For example, row 2 of the built-in list gives 2, while row
                        // 5 gives -1.
                        shownIndex = var9.isChecked() ? -1 : i > 3 ? -1 : i;
                        if (ringtone != null) { // first click on a non-played sounnd would lead to an NPE here
                            Ringtone var10 = ringtone;
                            if (var10 == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }

                            if (var10.isPlaying()) {
                                var10 = ringtone;
                                if (var10 == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }

                                var10.stop();
                            }
                        }

                        // A new Ringtone object is created on every click, so only the most recent
                        // one is tracked and stopped later.
                        ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
                        String ringtitle = finring.title;
                        if (ringtitle == null) {
                            Intrinsics.checkParameterIsNotNull(ringtitle, "<set-?>");
                            throw null;
                        } else {
                            selectedTitle = ringtitle;
                            if (Build.VERSION.SDK_INT >= 28) {
                                Ringtone var11 = ringtone;
                                if (var11 == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }

                                // getVolume is the raw progress, so dividing by 100 gives the 0 to
                                // 1 ringtone volume.
                                var11.setVolume(getVolume() / (float) 100);
                            }

                            Ringtone var11 = ringtone;
                            if (var11 == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            } else {
                                var11.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                                var11 = ringtone;
                                if (var11 == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                } else {
                                    var11.play();
                                }
                            }
                        }
                    }
                }
            }
        });
        final Button ok = (Button) this.findView(R.id.okBtn);

        // Action 0 makes the listener commit the selection to the reminder and return a success
        // result.
        ok.setOnClickListener(new DialogButtonListener(0, this));

        final Switch systembtn = (Switch) this.findView(R.id.switch2);

        // Toggling the switch reloads the rows from the source it now names; selectedIndex,
        // ringtoneUri and a playing preview are not reset.
        systembtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton tf, boolean b) {
                if (tf == null) {
                    Intrinsics.checkParameterIsNotNull(tf, "compoundButton");
                    throw null;
                } else {
                    ArrayList<Sound> sounds;
                        Switch var10000 = (Switch) findView(R.id.switch2);
                        Intrinsics.checkExpressionValueIsNotNull(var10000, "switch2");
                        if (var10000.isChecked()) {
                            // Turning the switch on may start the permission request instead, with
                            // the answer arriving in onRequestPermissionsResult.
                            sounds = loadMusicFiles(RingtoneWindow.this, RingtoneWindow.this);
                        } else {
                            sounds = loadSystemSounds(RingtoneWindow.this, "is_alarm");
                        }

                    showSounds(sounds);
                }
            }
        });

        try {
            ((SeekBar) this.findView(R.id.seekBar1)).setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) (new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    if (seekBar == null) {
                        Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
                        throw null;
                    }

                    SeekBar var10000 = (SeekBar) findView(R.id.seekBar1);
                    Intrinsics.checkExpressionValueIsNotNull(var10000, "seekBar1");
                    // The progress is read from the bar and scaled, so a progress of 40 sets a
                    // volume of 0.4 on the current preview.
                    float var5 = (float) var10000.getProgress() / (float) 100;
                    // Volume changes reach the preview only on API 28 and later, and only after
                    // some sound has been created.
                    if (ringtone != null && Build.VERSION.SDK_INT >= 28) {
                        Ringtone var6 = ringtone;
                        if (var6 != null) {
                            var6.setVolume(var5);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            }));
        } catch (Throwable var18) {
        }

        final Button cancel = (Button) this.findView(R.id.cnclBtn);

        // Action 1 stops the preview and closes the window without touching the reminder.
        cancel.setOnClickListener(new DialogButtonListener(1, this));
    }

    /**
     * handles the answer to the storage permission request: the music files are
     * loaded when it was granted, otherwise the switch goes back to system sounds
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            Intrinsics.checkParameterIsNotNull(permissions, "permissions");
            throw null;
        } else if (grantResults == null) {
            Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
            throw null;
        } else {
            // 3344 is the request code passed by loadMusicFiles; any other code resets the switch
            // and defers to the superclass.
            switch(requestCode) {
                case 3344:
                    // 0 is PackageManager.PERMISSION_GRANTED; an empty result array counts as a
                    // denial.
                    if (!(grantResults.length == 0)  && grantResults[0] == 0) {
                        this.showSounds(this.loadMusicFiles(this, this));
                    } else {
                        Switch var10000 = (Switch) this.findView(R.id.switch2);
                        Intrinsics.checkExpressionValueIsNotNull(var10000, "switch2");
                        // Unchecking the switch fires its listener, which loads and shows the
                        // built-in sounds instead.
                        var10000.setChecked(false);
                    }
                    break;
                default:
                    Switch var4 = (Switch) this.findView(R.id.switch2);
                    Intrinsics.checkExpressionValueIsNotNull(var4, "switch2");
                    var4.setChecked(false);
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * onSaveInstanceState saves the selected ringtone, the volume and the selected index
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            Intrinsics.checkParameterIsNotNull(outState, "outState");
            throw null;
        } else {
            super.onSaveInstanceState(outState);
            // String.valueOf writes "null" when no URI is set, which onCreate recognises and
            // replaces with the reminder's URI.
            outState.putString(stateRingtone, String.valueOf(ringtoneUri));

            // If the seek bar lookup throws, the remaining keys are not written, so onCreate reads
            // 0 for volume and index, an empty title and a shown index of -1.
            try {
                String rawVolume = this.stateVolume;
                SeekBar var10000 = (SeekBar) this.findView(R.id.seekBar1);
                Intrinsics.checkExpressionValueIsNotNull(var10000, "seekBar1");
                outState.putInt(rawVolume, var10000.getProgress());
                outState.putInt(stateSelectedIndex, selectedIndex);
                outState.putString("StateTitle", selectedTitle);
                outState.putInt("StateShownIndex", shownIndex);
            } catch (Throwable tb) {
                String var4 = "bbbbbbbbbbb ex= " + tb.getMessage();
                System.out.println((Object)var4);
            }
        }
    }

    /**
     * loadMusicFiles loads the music files of the external storage,
     * requesting the permission to read it when it is missing
     *
     * @param act the current activity
     * @return a list of the added sounds
     */
    @SuppressLint("Recycle")
    public final ArrayList<Sound> loadMusicFiles(Context $this$getExternalMusicFiles, Activity act) {
        if ($this$getExternalMusicFiles == null) {
            Intrinsics.checkParameterIsNotNull($this$getExternalMusicFiles, "$this$getExternalMusicFiles");
            throw null;
        }
        if (act == null) {
            Intrinsics.checkParameterIsNotNull(act, "act");
            throw null;
        }

        ArrayList<Sound> list = (ArrayList) (new ArrayList());
        int sdkv = Build.VERSION.SDK_INT;

        // Below API 23 the permission is granted at install.
        boolean has = sdkv < 23;
        // From API 23 the permission is checked at run time; a non-zero result from
        // checkPermission means it is not granted.
        if (sdkv >= 23) { // check for a permission to access external storage
            if (act.checkPermission("android.permission.READ_EXTERNAL_STORAGE", Process.myPid(), Process.myUid()) != 0) {
                String permit = "android.permission.READ_EXTERNAL_STORAGE";
                int reqCode = 3344;
                if (sdkv >= 23) {
                    boolean user_reject = act.shouldShowRequestPermissionRationale(permit);
                }
                String[] var6 = new String[]{permit};
                // The request is asynchronous: this call returns at once with an empty list, and
                // the answer arrives in onRequestPermissionsResult with code 3344.
                androidx.core.app.ActivityCompat.requestPermissions(this, var6, reqCode);
            } else {
                has = true;
            }
        }

        if (has) {
            Uri var10 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkExpressionValueIsNotNull(var10, "MediaStore.Audio.Media.EXTERNAL_CONTENT_URI");
            // Only rows flagged as music are selected, ordered by title ascending.
            Cursor cursor = $this$getExternalMusicFiles.getContentResolver().query(var10, (String[]) null, "is_music!= 0", (String[]) null, "title ASC");
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getColumnIndex("_id");
                int title = cursor.getColumnIndex("title");
                // Column indexes are looked up once and reused for every row.
                int data = cursor.getColumnIndex("_data");

                do {
                    long thisId = cursor.getLong(id);
                    String thisTitle = cursor.getString(title);
                    Intrinsics.checkExpressionValueIsNotNull(thisTitle, "cursor.getString(title)");
                    String uri1 = cursor.getString(data);
                    Intrinsics.checkExpressionValueIsNotNull(uri1, "cursor.getString(data)");
                    // The Sound's URI is parsed from the row's _data column value.
                    var10 = Uri.parse(uri1);
                    Intrinsics.checkExpressionValueIsNotNull(var10, "Uri.parse(uri1)");
                    list.add(new Sound(thisTitle, var10));
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not any rows were read.
            if (cursor != null) cursor.close();

            // sounds is replaced only when the query ran; while the permission is missing, the
            // field keeps the previous list.
            sounds = list;
        }

        return list;
    }

    /**
     * loadSystemSounds loads the app's own alarm sounds followed by the internal sounds of the device
     *
     * @param $this$getSystemSounds - the current activity
     * @param current - the type of sounds requested
     * @return a list of the added sounds
     */

    @SuppressLint("Recycle")
    public final ArrayList<Sound> loadSystemSounds(Context $this$getSystemSounds, String current) {
        if ($this$getSystemSounds == null) {
            Intrinsics.checkParameterIsNotNull($this$getSystemSounds, "$this$getSystemSounds");
            throw null;
        } else {
            // The list always starts with the four app sounds in this order, so rows 0 to 3 are
            // these sounds, which is what shownIndex relies on.
            ArrayList<Sound> list = (ArrayList) (new ArrayList());
            String mainTitle = $this$getSystemSounds.getString(R.string.def_ring);
            Intrinsics.checkExpressionValueIsNotNull(mainTitle, "getString(R.string.def_ring)");
            Uri instProgressUri = Alerts.Companion.getResourceUri((Context) this, R.raw.alarm_sound0);
            if (instProgressUri == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            list.add(new Sound(mainTitle, instProgressUri));
            instProgressUri = Alerts.Companion.getResourceUri((Context) this, R.raw.alarm_sound1);
            // The first sound is titled with the def_ring text alone and the others add a suffix,
            // so alarm_sound2, for example, gets the def_ring text followed by " 2".
            String title = $this$getSystemSounds.getString(R.string.def_ring) + " " + (String.valueOf(1));
            if (instProgressUri == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            list.add(new Sound(title, instProgressUri));
            instProgressUri = Alerts.Companion.getResourceUri((Context) this, R.raw.alarm_sound2);
            title = $this$getSystemSounds.getString(R.string.def_ring) + " " + (String.valueOf(2));
            if (instProgressUri == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            list.add(new Sound(title, instProgressUri));
            instProgressUri = Alerts.Companion.getResourceUri((Context) this, R.raw.alarm_sound3);
            title = $this$getSystemSounds.getString(R.string.def_ring) + " " + (String.valueOf(3));
            if (instProgressUri == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            list.add(new Sound(title, instProgressUri));
            // the app's own sounds come first, the internal sounds of the device follow

            Uri var10 = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            Intrinsics.checkExpressionValueIsNotNull(var10, "MediaStore.Audio.Media.INTERNAL_CONTENT_URI");

            // No selection is given, so every audio row of internal storage follows the app
            // sounds, sorted by title.
            Cursor cursor = $this$getSystemSounds.getContentResolver().query(var10, (String[]) null, (String)null, (String[]) null, "title ASC");
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getColumnIndex("_id");
                int title2 = cursor.getColumnIndex("title");
                int data = cursor.getColumnIndex("_data");

                do {
                    long thisId = cursor.getLong(id);
                    String uri2 = cursor.getString(data);
                    Intrinsics.checkExpressionValueIsNotNull(uri2, "cursor.getString(data)");
                    Uri thisURI = Uri.parse(uri2);
                    Intrinsics.checkExpressionValueIsNotNull(thisURI, "Uri.parse(uri1)");
                    String thisTitle = cursor.getString(title2);
                    Intrinsics.checkExpressionValueIsNotNull(thisTitle, "cursor.getString(title)");
                    list.add(new Sound(thisTitle, thisURI));
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();

            // Unlike loadMusicFiles, this always replaces sounds.
            sounds = list;
            return list;
        }
    }

    /**
     * getVolume returns the value of the volume seek bar
     *
     * @return the seek bar progress, or 100 when it cannot be read
     */
    public final float getVolume() {
        int var10000;

        // A lookup or read failure yields 100, the full-scale value that callers divide back to
        // 1.0.
        try {
            SeekBar var2 = (SeekBar) this.findView(R.id.seekBar1);
            Intrinsics.checkExpressionValueIsNotNull(var2, "seekBar1");
            var10000 = var2.getProgress();
        } catch (Throwable var3) {
            return 100.0F;
        }

        return (float) var10000;
    }

    /**
     * showSounds fills the ListView with the titles of the sounds
     *
     * @param list ArrayList which contains the sounds to be displayed
     */
    public final void showSounds(ArrayList<Sound> list) {
        // Only the titles are shown, and row positions match the indexes in the given list.
        List temp = (List) (new ArrayList());

        for (Object o : list) {
            Sound item = (Sound) o;
            temp.add(item.title);
        }

        // simple_list_item_single_choice draws a radio mark that setItemChecked toggles.
        ArrayAdapter adapter = new ArrayAdapter((Context) this, android.R.layout.simple_list_item_single_choice, (List) temp);
        ListView var10000 = (ListView) this.findView(R.id.LV1);
        Intrinsics.checkExpressionValueIsNotNull(var10000, "LV1");
        // 1 is ListView.CHOICE_MODE_SINGLE, so checking one row unchecks the others.
        var10000.setChoiceMode(1);
        var10000 = (ListView) this.findView(R.id.LV1);
        Intrinsics.checkExpressionValueIsNotNull(var10000, "LV1");
        var10000.setAdapter((ListAdapter) adapter);
    }

    /**
     * rotateSeekBar rotates the seek bar to the orientation corresponding to the screen orientation
     */
    public final void rotateSeekBar() {
        SeekBar var10000;
        float var1;
        Resources var10;

        var10 = this.getResources();
        Intrinsics.checkExpressionValueIsNotNull(var10, "resources");

        // 2 is Configuration.ORIENTATION_LANDSCAPE: in landscape the bar is turned upright,
        // otherwise it stays horizontal at 0 degrees.
        if (var10.getConfiguration().orientation == 2) {
            var10 = this.getResources();
            Intrinsics.checkExpressionValueIsNotNull(var10, "resources");
            Configuration config = var10.getConfiguration();
            Intrinsics.checkExpressionValueIsNotNull(config, "config");

            // 1 is View.LAYOUT_DIRECTION_RTL; right-to-left layouts rotate the other way, -270
            // instead of 270 degrees.
            if (config.getLayoutDirection() == 1) {
                var10000 = (SeekBar) this.findView(R.id.seekBar1);
                Intrinsics.checkExpressionValueIsNotNull(var10000, "seekBar1");
                var1 = (float) -270;
            } else {
                var10000 = (SeekBar) this.findView(R.id.seekBar1);
                Intrinsics.checkExpressionValueIsNotNull(var10000, "seekBar1");
                var1 = (float) 270;
            }
        } else {
            var10000 = (SeekBar) this.findView(R.id.seekBar1);
            Intrinsics.checkExpressionValueIsNotNull(var10000, "seekBar1");
            var1 = 0.0F;
        }

        var10000.setRotation(var1);
    }

    /**
     * Sound holds the title and the URI of a ringtone
     */
    public static final class Sound {

        public final Uri uri;
        public final String title;

        /**
         * Both fields are required; a null title or URI throws before the object exists.
         */
        public Sound(String title, Uri URI) {
            if (title == null) {
                Intrinsics.checkParameterIsNotNull(title, "title");
                throw null;
            } else if (URI == null) {
                Intrinsics.checkParameterIsNotNull(URI, "URI");
                throw null;
            } else {
                this.title = title;
                this.uri = URI;
            }
        }

        @Override
        public boolean equals(Object other) {
            // Two Sounds are equal when both the title and the URI match, and the same instance is
            // always equal to itself.
            if (this != other) {
                if (other instanceof Sound) {
                    Sound var2 = (Sound) other;
                    if (!Intrinsics.areEqual(this.title, var2.title) || !Intrinsics.areEqual(this.uri, var2.uri)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            String var10000 = this.title;
            // Combines the field hashes as 31 times the title hash plus the URI hash, which stays
            // consistent with equals.
            int var1 = (var10000 != null ? var10000.hashCode() : 0) * 31;
            Uri var2 = this.uri;
            int var10001 = var2 != null ? var2.hashCode() : 0;
            return var1 + var10001;
        }

        @Override
        public String toString() {
            return "Sound(title=" + this.title + ", URI=" + this.uri + ")";
        }
    }

    /**
     * onDestroy stops the ringtone if it is still playing
     */
    @Override
    public void onDestroy() {
        // Stops a preview that is still playing when the activity is destroyed.
        Ringtone var1 = ringtone;
        if (var1 != null) {
            if (var1 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if (var1.isPlaying()) {
                var1 = ringtone;
                if (var1 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                var1.stop();
            }
        }

        super.onDestroy();
    }

    /**
     * Looks a view up by id once and serves later calls for the same id from viewCache.
     */
    public View findView(int var1) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View var2 = (View) this.viewCache.get(var1);
        // A null result is stored too, but because get returns null it is looked up again on the
        // next call.
        if (var2 == null) {
            var2 = this.findViewById(var1);
            this.viewCache.put(var1, var2);
        }

        return var2;
    }
}
