/*
 * Settings screen that starts and binds the equalizer service, and only once the binding arrives
 * wires two switches: one saves a notification flag and passes it to the service, the other saves
 * a sound-effect flag. The service proxy sits in a static field that the notification listener
 * reads, so that listener depends on onServiceConnected having run first. On each resume, the rows
 * that open two companion apps are hidden when those apps are already installed.
 */
package com.music.hero.equalizer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.music.hero.ActivityTracker;
import com.music.hero.AppPrefs;
import com.music.hero.AppUtils;
import com.music.hero.BaseActivity;
import com.music.hero.EqualizerService;
import com.music.hero.PrivacyPolicyActivity;
import com.music.hero.equalizer.EqService;
import com.music.hero.equalizer.R;
import com.music.hero.equalizer.view.SwitchButton;

public class SettingActivity extends BaseActivity {
    /**
     * Static, so it outlives any one activity instance; it is assigned in onServiceConnected and
     * read by notiListener.
     */
    public static EqualizerService equalizerService;
    private AppPrefs preferences;
    /**
     * Kept so onDestroy unbinds the same connection object that onCreate bound.
     */
    private EqServiceConnection serviceConnection;
    private SwitchButton notiSwitch;
    private SwitchButton soundSwitch;

    /**
     * Routes clicks by view id; any id not listed falls through the switch and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mp3player:
                AppUtils.openApp(this, "com.music.hero.music.player.mp3.free");
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                return;
            case R.id.volumebooster:
                AppUtils.openApp(this, "com.music.hero.volume.master.control");
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        // Starting the service as well as binding keeps it alive after onDestroy unbinds, because
        // a started service runs until it is stopped.
        startService(new Intent(this, EqService.class));
        this.serviceConnection = new EqServiceConnection();
        // BIND_AUTO_CREATE creates the service if it is not running; the switches are set up later
        // in the connection callback, not here.
        bindService(new Intent(this, EqService.class), this.serviceConnection, BIND_AUTO_CREATE);
        setToolbar((Toolbar) findViewById(R.id.id_toolbar));
        getActionBarHelper().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBarHelper().getSupportActionBar().show();
    }

    @Override
    public void onDestroy() {
        // Pairs with the bindService call in onCreate.
        unbindService(this.serviceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item is the up arrow enabled in onCreate, and it acts as back.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.Provider.getTracker().stop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracker start here and stop in onPause bracket the time the screen is in the foreground.
        ActivityTracker.Provider.getTracker().start(this);
        // Rows are only ever hidden here, never shown again, so a row hidden once stays hidden for
        // this activity instance.
        if (AppUtils.isInstalled(this, "com.music.hero.volume.master.control")) {
            findViewById(R.id.volumebooster).setVisibility(View.GONE);
        }
        if (AppUtils.isInstalled(this, "com.music.hero.music.player.mp3.free")) {
            findViewById(R.id.mp3player).setVisibility(View.GONE);
        }
    }

    private CompoundButton.OnCheckedChangeListener notiListener = new CompoundButton.OnCheckedChangeListener(){
        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            // commit writes synchronously, so the flag is stored before the service is told.
            editor.putBoolean("KEY_NOTI", isChecked);
            editor.commit();
            try {
                // Safe to reach only after equalizerService is assigned; this listener is attached
                // inside onServiceConnected after that assignment.
                SettingActivity.equalizerService.setNotificationEnabled(isChecked);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    class EqServiceConnection implements ServiceConnection {
        EqServiceConnection() {
        }

        public final void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder as the service's remote interface, whose calls can
            // throw RemoteException.
            SettingActivity.equalizerService = EqualizerService.EqualizerServiceStub.asInterface(service);
            preferences = new AppPrefs(SettingActivity.this);
            notiSwitch = (SwitchButton) findViewById(R.id.sbNoti);
            // The listener is attached before the saved state is applied to the switch.
            notiSwitch.setOnCheckedChangeListener(notiListener);
            notiSwitch.setCheckedImmediately(AppPrefs.isNotificationEnabled());

            soundSwitch = (SwitchButton) findViewById(R.id.sbSound);
            soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only stores the preference; unlike the notification switch, nothing is sent
                    // to the service.
                    AppUtils.writeBoolean(SettingActivity.this, "cb_sound_effect", isChecked);
                }
            });
            soundSwitch.setCheckedImmediately(AppUtils.readBoolean(SettingActivity.this, "cb_sound_effect"));
        }

        /**
         * Nothing is cleared here, so equalizerService keeps the last proxy it was given.
         */
        public final void onServiceDisconnected(ComponentName name) {
        }
    }
}
