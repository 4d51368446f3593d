/*
 * Shows the splash screen, records a first-start flag in the default shared preferences, and, when
 * runStartupChecks is called through SplashCallback, prepares ad loading before it moves on to
 * MainActivity. The checks reset the attempt counter of every configured unit. They then start
 * loading through PrimaryProvider if it is available, or through FallbackProvider otherwise. A
 * StartupRunnable then polls on the main looper through a StartupWaiter, which holds the
 * navigation callback. When the application and host are both present, leaving this screen is left
 * to that callback; the back key does nothing meanwhile.
 */
package com.music.hero.equalizer.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import butterknife.ButterKnife;

import com.music.hero.AdManager;
import com.music.hero.BaseApplication;
import com.music.hero.DebugLog;
import com.music.hero.Entry;
import com.music.hero.FallbackProvider;
import com.music.hero.ItemEntry;
import com.music.hero.LoadRequest;
import com.music.hero.NavigationCallback;
import com.music.hero.PrimaryProvider;
import com.music.hero.SplashCallback;
import com.music.hero.StartupRunnable;
import com.music.hero.StartupWaiter;
import com.music.hero.equalizer.R;

import java.util.Iterator;
import java.util.Objects;

public class SplashActivity extends BaseActivity implements SplashCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);
        // commit() writes synchronously, so the flag is stored before onCreate returns; it is set
        // to true on every creation of this activity.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( "is_first_start_app", true );
        editor.commit();
    }

    @Override
    public void runStartupChecks() {
        // Inside the anonymous callback, this would refer to the callback, so the activity is
        // captured here to build the Intent.
        final SplashActivity self = this;
        AdManager manager = AdManager.INSTANCE;

        NavigationCallback callback = new NavigationCallback() {
            @Override
            public void navigate() {
                Intent i = new Intent(self, MainActivity.class);
                startActivity(i);
                // Passing 0 for both animations switches off the transition, and finish() removes
                // the splash screen so that back from MainActivity does not return to it.
                overridePendingTransition( 0, 0);
                finish();
            }
        };
        manager.initialize();
        // Loading and the delayed navigation happen only if initialize() left both fields
        // non-null; otherwise nothing is scheduled from here.
        if (manager.application != null && manager.host != null) {
            DebugLog.log(new byte[]{}, new byte[]{});
            // reset the attempt counters of every unit before loading
            if (PrimaryProvider.getInstance().isAvailable()) {
                PrimaryProvider.getInstance().getUnits().unit.attempts = 0;
            }
            if (manager.getSplashUnits().first != null) {
                manager.getSplashUnits().first.attempts = 0;
            }
            if (manager.getSplashUnits().second != null) {
                manager.getSplashUnits().second.attempts = 0;
            }
            if (manager.getInterstitialUnits().first != null) {
                manager.getInterstitialUnits().first.attempts = 0;
            }
            // Each check throws NullPointerException if its getter returns null, which stops the
            // checks before any load starts.
            Objects.requireNonNull(manager.getExtraUnits());
            Objects.requireNonNull(manager.getOptionalUnits());
            Iterator<Entry> entries = manager.getSettings().firstGroup.entries.iterator();
            while (entries.hasNext()) {
                entries.next().unit.attempts = 0;
            }
            Iterator<ItemEntry> itemEntries = manager.getSettings().secondGroup.entries.iterator();
            while (itemEntries.hasNext()) {
                itemEntries.next().unit.attempts = 0;
            }
            // Only one load path runs: the primary provider loads its own unit and, if a first
            // splash unit exists, the fallback preloads it; otherwise the fallback loads
            // everything.
            if (PrimaryProvider.getInstance().isAvailable()) {
                PrimaryProvider provider = PrimaryProvider.getInstance();
                provider.load(manager.application, new LoadRequest(provider.getUnits().unit, false), null);
                if (manager.getSplashUnits().first != null) {
                    FallbackProvider.getInstance().preload(manager.application, manager.getSplashUnits().first);
                }
            } else {
                FallbackProvider fallback = FallbackProvider.getInstance();
                BaseApplication application = manager.application;
                // The fallback's lock is held for the whole loadAll call, so other code that
                // synchronizes on the same object cannot run in between.
                synchronized (fallback.lock) {
                    fallback.loadAll(application, null);
                }
            }
            int timeout = manager.getSettings().splashTimeout;
            StartupWaiter waiter = new StartupWaiter(manager, callback);
            // poll until loading finished or the timeout elapsed, then navigate
            Handler handler = new Handler();
            long currentTimeMillis = System.currentTimeMillis();
            // The start time and timeout go to the runnable so it can compare elapsed time against
            // the timeout; the first check runs one second after posting.
            handler.postDelayed(new StartupRunnable(waiter, currentTimeMillis, timeout, handler), 1000L);
        } else {
            DebugLog.log(new byte[]{},
                    new byte[]{});
        }
    }

    /**
     * Empty on purpose: the back key is swallowed, so the user cannot leave before navigation.
     */
    @Override
    public void onBackPressed() {}

}
