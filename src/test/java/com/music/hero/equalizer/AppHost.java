package com.music.hero.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.music.hero.PermissionRequestGate;
import com.music.hero.PlayerManager;
import com.music.hero.SessionRegistry;
import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part that Robolectric leaves out: it creates no service on bindService. */
public final class AppHost {
    /** The service of the last connectService. */
    public static EqService service;

    private AppHost() {
    }

    /**
     * Creates EqService, as Android does on the first bind, and hands its binder to bindService.
     * Process-wide state from an earlier test is cleared first, as in a new process.
     */
    public static EqService connectService() {
        MainActivity.eqService = null;
        PermissionRequestGate.requestInProgress = false;
        SessionRegistry.getInstance().listeners.clear();
        PlayerManager.getInstance(null).setCurrentPlayer(null);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(EqService.class);
        Intent intent = new Intent(app, EqService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, EqService.class), service.onBind(intent));
        return service;
    }

    /** Starts the app at its launcher screen and runs the main looper until MainActivity is asked for. */
    public static Intent launchToMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        throw new AssertionError("SplashActivity did not open MainActivity");
    }

    /** A new MainActivity connected to a new service. */
    public static ActivityController<MainActivity> startMain() {
        connectService();
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** MainActivity created, resumed and connected to the service. */
    public static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
