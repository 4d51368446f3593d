/*
 * Settings screen that starts and binds the equalizer service, then sets up two switches once the
 * binding arrives. The notification switch is saved under KEY_NOTI and forwarded to the service;
 * the sound effect switch is read from the _preference_ file. Rows link to other apps or to the
 * privacy policy, and onResume hides each app link row whose target package is already installed.
 * The switches are wired only in onServiceConnected, because prefs and eqService are set there and
 * the notification listener needs both.
 */
package com.music.hero.equalizer.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.music.hero.AppLauncher;
import com.music.hero.IEqService;
import com.music.hero.PrefsManager;
import com.music.hero.PrivacyPolicyActivity;
import com.music.hero.SoundSwitchListener;
import com.music.hero.equalizer.EqService;
import com.music.hero.equalizer.R;
import com.music.hero.equalizer.ui.view.SwitchButton;

import java.util.Objects;

public class SettingActivity extends BaseActivity {
    /**
     * Static and set when the service connects, so all instances share it and it outlives any one
     * of them.
     */
    public static IEqService eqService;
    public EqServiceConnection serviceConnection;
    public PrefsManager prefs;
    public SwitchButton notiSwitch;
    public SwitchButton soundSwitch;
    /**
     * Saves the switch state synchronously under KEY_NOTI, then passes it to
     * setPermissionRequired; if the service throws RemoteException, it is printed and the saved
     * value stays.
     */
    public CompoundButton.OnCheckedChangeListener notiListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Objects.requireNonNull(SettingActivity.this.prefs);
            SharedPreferences.Editor edit = PrefsManager.sharedPreferences.edit();
            edit.putBoolean("KEY_NOTI", isChecked);
            edit.commit();
            try {
                SettingActivity.eqService.setPermissionRequired(isChecked);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Dispatches by view id: the mp3player and volumebooster rows open other apps by package name,
     * privacy_policy opens PrivacyPolicyActivity, and any other id is ignored.
     */
    public void onClick(View view) {
        int selectedId = view.getId();
        if (selectedId != R.id.mp3player) {
            if (selectedId != R.id.privacy_policy) {
                if (selectedId == R.id.volumebooster) {
                    AppLauncher.openApp(this, "com.music.hero.volume.master.control");
                }
                return;
            }
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
            return;
        }
        AppLauncher.openApp(this, "com.music.hero.music.player.mp3.free");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The service is started before binding, so it keeps running after this activity unbinds
        // in onDestroy.
        startService(new Intent(this, EqService.class));
        this.serviceConnection = new EqServiceConnection();
        bindService(new Intent(this, EqService.class), this.serviceConnection, BIND_AUTO_CREATE);
        setSupportActionBar((Toolbar) findViewById(R.id.id_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onDestroy() {
        unbindService(this.serviceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getPackageInfo throws NameNotFoundException for a missing package, so reaching the next
        // line means the app is installed and its row gets hidden.
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo("com.music.hero.volume.master.control", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (installed) {
            findViewById(R.id.volumebooster).setVisibility(View.GONE);
        }
        PackageManager pm2 = getPackageManager();
        boolean installed2 = false;
        try {
            pm2.getPackageInfo("com.music.hero.music.player.mp3.free", PackageManager.GET_ACTIVITIES);
            installed2 = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (installed2) {
            findViewById(R.id.mp3player).setVisibility(View.GONE);
        }
    }

    public class EqServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder becomes the service interface first, because the notification listener
            // wired below calls eqService.
            SettingActivity.eqService = IEqService.EqServiceStub.asInterface(iBinder);
            SettingActivity.this.prefs = new PrefsManager(SettingActivity.this);
            SettingActivity.this.notiSwitch = SettingActivity.this.findViewById(R.id.sbNoti);
            SettingActivity.this.notiSwitch.setOnCheckedChangeListener(SettingActivity.this.notiListener);
            SwitchButton noti = SettingActivity.this.notiSwitch;
            Objects.requireNonNull(SettingActivity.this.prefs);
            // KEY_NOTI defaults to true, so the notification switch starts on until the user turns
            // it off.
            noti.setCheckedImmediately(PrefsManager.sharedPreferences.getBoolean("KEY_NOTI", true));
            SettingActivity.this.soundSwitch = SettingActivity.this.findViewById(R.id.sbSound);
            SettingActivity.this.soundSwitch.setOnCheckedChangeListener(new SoundSwitchListener(SettingActivity.this));
            SwitchButton sound = SettingActivity.this.soundSwitch;
            // cb_sound_effect is read from the _preference_ file, and the switch starts on when
            // the key is missing.
            sound.setCheckedImmediately(SettingActivity.this.getSharedPreferences("_preference_", MODE_PRIVATE).contains("cb_sound_effect") ? SettingActivity.this.getSharedPreferences("_preference_", MODE_PRIVATE).getBoolean("cb_sound_effect", true) : true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }
}
