/*
 * Runs a bound, foreground Android service that holds Equalizer, BassBoost and Virtualizer effects
 * on the global output mix and exposes them to clients through the IEqService stub returned from
 * onBind. onCreate builds the effects and an ongoing custom notification whose power and close
 * buttons send package-scoped "NOTI_INTENT" broadcasts. NotificationReceiver handles those
 * broadcasts once a client has called registerNotificationReceiver: it flips power, restores or
 * zeroes the effect settings, and reports the result to MainActivity by broadcast. Binder calls
 * and the receiver share the same fields, and the bandLevels array and the two *Active flags
 * written through the binder decide what the receiver replays. requestPermissions gates a
 * POST_NOTIFICATIONS request on Android 13 and later before storing the choice through
 * NotificationSettings.
 */
package com.music.hero.equalizer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.music.hero.IEqService;
import com.music.hero.DefaultPermissionRequester;
import com.music.hero.PermissionConfig;
import com.music.hero.PermissionRequester;
import com.music.hero.PermissionSdkRules;
import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.PermissionConstants;
import com.music.hero.PermissionGrantChecker;
import com.music.hero.ActivityTracker;
import com.music.hero.NotificationSettings;
import com.music.hero.PermissionResultCallback;
import com.music.hero.PermissionRequestGate;
import com.music.hero.PrefsManager;
import com.music.hero.PermissionDispatcher;
import com.music.hero.PermissionUtils;
import com.music.hero.SystemVersionUtils;
import com.music.hero.ManifestInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the three audio effects and the notification state for the app. Clients reach it through
 * the binder returned by onBind, and the notification buttons reach it through
 * NotificationReceiver.
 */
public class EqService extends Service {
    /**
     * Created in onCreate with priority Integer.MAX_VALUE on audio session 0, the output mix.
     * setBandLevels builds a new one when this is null, and onDestroy releases it and sets it to
     * null.
     */
    public Equalizer equalizer;
    /**
     * Created alongside the equalizer in onCreate and released in onDestroy. Every helper checks
     * it for null first, because creation can fail and leave it unset.
     */
    public BassBoost bassBoost;
    /**
     * Created in onCreate after the bass boost, so it stays null if either of the earlier
     * constructors throws. onDestroy releases it.
     */
    public Virtualizer virtualizer;
    /**
     * Null until onCreate runs. adjustVolume and setPowerOn return early while it is null, so no
     * volume step is taken.
     */
    public AudioManager audioManager;
    /**
     * Non-null only between registerNotificationReceiver and the next unregister. The null check
     * on registration keeps the receiver from being registered twice.
     */
    public NotificationReceiver receiver;
    /**
     * Power state that NotificationReceiver toggles and reads back. setPowerOn also changes the
     * music volume when it writes this field, but the binder's setPowerState writes it alone.
     */
    public boolean powerOn;
    /**
     * Last five levels passed to saveBandLevels, one per band. The receiver replays them when
     * power turns on. The field stays null until the first save.
     */
    public int[] bandLevels;
    /**
     * Replaced on each onBind, so onUnbind can release only the most recently created lock.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Set only through the binder's enableBassBoost. setBassBoostStrength ignores every strength
     * while this is false, even after setBassBoostEnabled(true) has enabled the effect.
     */
    public boolean bassBoostActive;
    /**
     * Set only through the binder's enableVirtualizer. While it is false, setVirtualizerStrength
     * does nothing.
     */
    public boolean virtualizerActive;
    /**
     * Becomes true after adjustVolume(true) and false after adjustVolume(false). onDestroy reads
     * it to take back one boost step.
     */
    public boolean volumeBoosted;
    /**
     * Gate for requestPermissions. It is false by default, so no permission work or
     * NotificationSettings update happens until a client sets it through the binder.
     */
    public boolean permissionRequired;

    /**
     * Each stub method forwards to a field or helper of the enclosing service. Binder clients and
     * NotificationReceiver therefore act on the same effect objects and flags.
     */
    public final IEqService.EqServiceStub binder = new IEqService.EqServiceStub() {
        @Override
        public void requestNotificationPermission(boolean flag) throws RemoteException {
            // The flag passes through unchanged and is the value that NotificationSettings.update
            // finally receives, either directly or after the permission flow.
            requestPermissions(flag);
        }

        @Override
        public void setPowerState(boolean flag) throws RemoteException {
            // Writes the field only. Unlike setPowerOn, it changes neither the volume nor any
            // effect, and it does not update PrefsManager.
            powerOn = flag;
        }

        @Override
        public void registerNotificationReceiver() throws RemoteException {
            // The null check makes repeated calls harmless: only the first call registers, and
            // later calls do nothing until unregisterNotificationReceiver clears the field.
            if (receiver == null) {
                receiver = new NotificationReceiver();
                IntentFilter filter = new IntentFilter();
                // Matches the action of the power and close intents built in onCreate. Those
                // intents are also restricted to this package with setPackage.
                filter.addAction("NOTI_INTENT");
                // From Android 13 an export flag can be passed. RECEIVER_NOT_EXPORTED stops other
                // apps from delivering broadcasts to this receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(receiver, filter);
                }
            }
        }

        @Override
        public void enableVirtualizer(boolean flag) throws RemoteException {
            // Records the flag before toggling the effect, so later setVirtualizerStrength calls
            // are accepted while it is true. This holds even if toggling the effect fails.
            virtualizerActive = flag;
            setVirtualizerEnabled(flag);
        }

        @Override
        public void enableBassBoost(boolean flag) throws RemoteException {
            // Recorded first for the same reason as the virtualizer flag: setBassBoostStrength
            // only applies strengths while bassBoostActive is true.
            bassBoostActive = flag;
            setBassBoostEnabled(flag);
        }

        @Override
        public void unregisterNotificationReceiver() throws RemoteException {
            // Unregistering and clearing the field together lets registerNotificationReceiver
            // register a fresh receiver later. It also keeps onDestroy from unregistering the same
            // receiver a second time.
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        }

        @Override
        public int getBandLevel(int band) throws RemoteException {
            // Returns 0 when no equalizer exists or the effect refuses the query. Callers cannot
            // tell such a failure from a band that is set to 0.
            return getCurrentLevel(band);
        }

        @Override
        public int getBandLevelRange(int index) throws RemoteException {
            // Index 0 gives the lowest allowed band level and index 1 the highest, as returned by
            // Equalizer.getBandLevelRange.
            return getLevelRange(index);
        }

        @Override
        public void setPermissionRequired(boolean flag) throws RemoteException {
            // Only while this is true does requestPermissions do anything with its flag.
            permissionRequired = flag;
        }

        @Override
        public void saveBandLevels(int level0, int level1, int level2, int level3, int level4) throws RemoteException {
            // Allocated on the first save. Its five slots match the five level parameters and the
            // five bands that setBandLevels handles.
            if (bandLevels == null) {
                bandLevels = new int[5];
            }

            // Only stores the levels; nothing reaches the equalizer here. They are applied when
            // the notification's power button turns power on.
            bandLevels[0] = level0;
            bandLevels[1] = level1;
            bandLevels[2] = level2;
            bandLevels[3] = level3;
            bandLevels[4] = level4;
        }

        @Override
        public void applyBandLevels(int level0, int level1, int level2, int level3, int level4) throws RemoteException {
            // Applies the levels at once without storing them. A later power-on from the
            // notification replays the saved array, not these values.
            setBandLevels(level0, level1, level2, level3, level4);
        }

        @Override
        public void hideNotification() throws RemoteException {
            // Removes the foreground notification through the shared id. The service itself keeps
            // running.
            cancelNotification();
        }

        @Override
        public void updateVirtualizerStrength(int strength) throws RemoteException {
            // The int is cast to short, so values outside -32768..32767 wrap before the effect
            // sees them. Effect failures are only logged, and the caller gets no signal.
            try {
                // The virtualizer may be null because creation failed in onCreate or onDestroy has
                // already run. In either case the call is silently skipped.
                if (virtualizer != null) {
                    virtualizer.setStrength((short) strength);
                }
            } catch (UnsupportedOperationException unsupportedoperationexception) {
                unsupportedoperationexception.printStackTrace();
            } catch (IllegalStateException illegalstateexception) {
                illegalstateexception.printStackTrace();
            }
        }

        @Override
        public void enableEqualizer(boolean flag) throws RemoteException {
            // Unlike the bass boost and virtualizer calls, no field records the equalizer's
            // enabled state. Only the effect itself holds it.
            setEqualizerEnabled(flag);
        }

        @Override
        public void updateBassBoostStrength(int strength) throws RemoteException {
            // Same casting and error handling as the virtualizer strength. The bassBoostActive
            // flag is not checked here, so this path applies strengths that setBassBoostStrength
            // would ignore.
            try {
                if (bassBoost != null) {
                    bassBoost.setStrength((short) strength);
                }
            } catch (UnsupportedOperationException unsupportedoperationexception) {
                unsupportedoperationexception.printStackTrace();
            } catch (IllegalStateException illegalstateexception) {
                illegalstateexception.printStackTrace();
            }
        }

    };

    /**
     * Cancels the notification with the id 456421, which onCreate posts and passes to
     * startForeground. The binder, onTaskRemoved and the close button all use this method.
     */
    public void cancelNotification() {
        Context context = getApplicationContext();
        try {
            // Any failure here is ignored.
            NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.cancel(456421);
        } catch (Exception exception) {
        }
    }

    /**
     * Equalizer.getBandLevelRange returns a two-element array, so index must be 0 for the minimum
     * or 1 for the maximum. Any other index throws ArrayIndexOutOfBoundsException, which these
     * catch blocks do not handle. The method returns 0 when the equalizer is null or the effect
     * fails.
     */
    private int getLevelRange(int index) {
        int level = 0;
        try {
            if (equalizer != null) {
                short[] range = equalizer.getBandLevelRange();
                level = range[index];
            }
        } catch (UnsupportedOperationException unsupportedoperationexception) {
            level = 0;
        } catch (IllegalStateException illegalstateexception) {
            level = 0;
        }
        return level;
    }

    /**
     * Casts the band to short and asks the equalizer for that band's current level. It returns 0
     * when no equalizer exists or the query throws.
     */
    private int getCurrentLevel(int band) {
        int level = 0;

        try {
            if (equalizer != null) {
                level = equalizer.getBandLevel((short) band);
            }
        } catch (UnsupportedOperationException unsupportedoperationexception) {
            level = 0;
        } catch (IllegalStateException illegalstateexception) {
            level = 0;
        }
        return level;
    }

    /**
     * Sets bands 0 to 4 from the five arguments, creating the equalizer first if needed. Levels
     * are cast to short before they are passed on.
     */
    public void setBandLevels(int level0, int level1, int level2, int level3, int level4) {
        try {
            if (equalizer == null) {
                // Builds a new equalizer with the same priority and session 0 as onCreate when the
                // field is null, for example after onDestroy. If this constructor throws, the
                // catch below ends the call.
                equalizer = new Equalizer(Integer.MAX_VALUE, 0);
            }
            // Each band is guarded by the device's band count and by hasControl. On a device
            // reporting 3 bands only level0 to level2 are applied. Once another app takes control,
            // the remaining bands are skipped.
            if (equalizer.getNumberOfBands() >= 1 && equalizer.hasControl()) {
                equalizer.setBandLevel((short) 0, (short) level0);
            }
            if (equalizer.getNumberOfBands() >= 2 && equalizer.hasControl()) {
                equalizer.setBandLevel((short) 1, (short) level1);
            }
            if (equalizer.getNumberOfBands() >= 3 && equalizer.hasControl()) {
                equalizer.setBandLevel((short) 2, (short) level2);
            }
            if (equalizer.getNumberOfBands() >= 4 && equalizer.hasControl()) {
                equalizer.setBandLevel((short) 3, (short) level3);
            }
            if (equalizer.getNumberOfBands() >= 5 && equalizer.hasControl()) {
                equalizer.setBandLevel((short) 4, (short) level4);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (IllegalStateException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the bass boost was never created or has been released. Failures from the
     * effect are only logged.
     */
    public void setBassBoostEnabled(boolean flag) {
        try {
            if (bassBoost == null) {
                return;
            }
            bassBoost.setEnabled(flag);
        } catch (UnsupportedOperationException unsupportedoperationexception) {
            unsupportedoperationexception.printStackTrace();
        } catch (IllegalStateException illegalstateexception) {
            illegalstateexception.printStackTrace();
        }
    }

    /**
     * Applies a strength only when bassBoostActive is true and the effect exists; otherwise the
     * call does nothing. The float is truncated toward zero into a short, so 100.9 becomes 100 and
     * -14.3 becomes -14.
     */
    public void setBassBoostStrength(float f) {
        if (!bassBoostActive) {
        } else if (bassBoost == null) {
        } else {
            bassBoost.setStrength((short) f);
        }
    }

    /**
     * Does nothing when no equalizer exists. NotificationReceiver calls this both before and after
     * replaying band levels.
     */
    public void setEqualizerEnabled(boolean flag) {
        try {
            if (equalizer == null) {
                return;
            }
            equalizer.setEnabled(flag);
        } catch (UnsupportedOperationException unsupportedoperationexception) {
            unsupportedoperationexception.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the requested state differs from powerOn. It stores the new state and then
     * raises or lowers the music volume by one step through adjustVolume.
     */
    public void setPowerOn(boolean flag) {
        if (powerOn != flag) {
            powerOn = flag;
            // The new state is already stored before this check, so without an AudioManager the
            // power flag still changes but the volume does not.
            if (this.audioManager == null) {
                return;
            }
            // While music is playing, audio focus is requested before and after the volume step.
            // Thread.sleep blocks the calling thread for one second between them; when
            // NotificationReceiver calls this, it is the receiver's thread that waits.
            if (this.audioManager.isMusicActive()) {
                try {
                    SystemVersionUtils.requestAudioFocus(getApplicationContext(), AudioManager.AUDIOFOCUS_GAIN);

                    Thread.sleep(1000);
                    adjustVolume(powerOn);
                    SystemVersionUtils.requestAudioFocus(getApplicationContext(), AudioManager.AUDIOFOCUS_GAIN);
                } catch (InterruptedException irException) {
                    // An interrupted sleep skips the volume step and the second focus request, but
                    // powerOn has already changed.
                    irException.printStackTrace();
                }
            } else {
                adjustVolume(powerOn);
            }
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS on Android 13 and later when an activity is in front, then
     * stores flag through NotificationSettings.update. In debuggable builds, a chain of checks on
     * the request list and the manifest throws on any violation; in other builds the checks are
     * skipped. Most of those checks match other permissions, while the list built here starts with
     * POST_NOTIFICATIONS alone.
     */
    public void requestPermissions(boolean flag) {
        // When permissionRequired is false, the call returns at once and flag is dropped.
        if (permissionRequired) {
            WeakReference<Activity> activityRef = ActivityTracker.getInstance().currentActivity;
            // ActivityTracker holds the activity in a weak reference. When it is missing or
            // already collected, the else branch stores flag without asking for anything.
            if ((activityRef != null ? activityRef.get() : null) != null) {
                WeakReference<Activity> currentRef = ActivityTracker.getInstance().currentActivity;
                final Activity finalAct = currentRef != null ? currentRef.get() : null;
                // Final step of every path that reaches it: it stores flag. It runs directly when
                // no request is made, or later through PermissionResultCallback when one is made.
                PermissionRequestGate.ContinuationCallback callback = new PermissionRequestGate.ContinuationCallback () {
                    public void onContinue() {
                        NotificationSettings.update(getApplicationContext(), flag);
                    }
                };

                // Below API 33 no permission is requested here, and the code falls through to
                // callback.onContinue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String preferenceKey = finalAct.getPackageName();
                    // The activity's own private preferences file, named after the package, holds
                    // the user's earlier refusal.
                    SharedPreferences pref = finalAct.getSharedPreferences(preferenceKey, MODE_PRIVATE);
                    // A request is attempted when the key is missing or stored as false. A stored
                    // true skips the request and falls through to callback.onContinue.
                    if (!pref.contains("DENY_NOTIFICATION_PERMISSION")
                            || !pref.getBoolean("DENY_NOTIFICATION_PERMISSION", false)) {
                        // requestInProgress is a static gate shared across calls. While it is
                        // true, another call returns without requesting and without running the
                        // callback.
                        if (!PermissionRequestGate.requestInProgress) {
                            // Set before any checks run. Of the early returns below, only the
                            // unusable-activity one clears it again.
                            PermissionRequestGate.requestInProgress = true;
                            List<String> listPermissions = new ArrayList<>();
                            // The list was just created and is empty, so POST_NOTIFICATIONS is
                            // always added.
                            if (!PermissionUtils.containsPermission(listPermissions, "android.permission.POST_NOTIFICATIONS")) {
                                listPermissions.add("android.permission.POST_NOTIFICATIONS");
                            }

                            // Wraps the continuation and the activity so that the result of the
                            // request can resume the flow.
                            PermissionResultCallback resultCallback = new PermissionResultCallback(callback, finalAct);
                            // Installs DefaultPermissionRequester as the shared static default the
                            // first time. Later calls reuse whatever requester is stored there.
                            if (PermissionConfig.interceptor == null) {
                                PermissionConfig.interceptor = new DefaultPermissionRequester();
                            }
                            PermissionRequester requester = PermissionConfig.interceptor;
                            ArrayList<String> permissions = new ArrayList<>(listPermissions);
                            // Strict checks are only enabled for debuggable builds
                            if (PermissionConfig.checkMode == null) {
                                // Cached in a static field, so the debuggable flag is read only
                                // once per process. With FLAG_DEBUGGABLE set, every violation
                                // below throws instead of ending the request quietly.
                                PermissionConfig.checkMode = (finalAct.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                            }
                            boolean checkMode = PermissionConfig.checkMode;

                            // Unwrap the context until an activity is found
                            Context context = finalAct;
                            Activity hostActivity;
                            // Follows the ContextWrapper chain until it finds an Activity. It
                            // stops with null on a context that is not a wrapper or on a null base
                            // context. Because finalAct is already an Activity, the first pass
                            // returns it.
                            while (true) {
                                if (context instanceof Activity) {
                                    hostActivity = (Activity) context;
                                    break;
                                }
                                if (context instanceof ContextWrapper) {
                                    context = ((ContextWrapper) context).getBaseContext();
                                    if (context != null) {
                                        continue;
                                    }
                                }
                                hostActivity = null;
                                break;
                            }

                            boolean activityUsable;
                            // In strict mode an unusable host throws. Otherwise the gate is
                            // cleared and the method returns without running the callback, so flag
                            // is not stored on this path.
                            if (hostActivity == null) {
                                if (checkMode) {
                                    throw new IllegalArgumentException("The instance of the context must be an activity object");
                                }
                                activityUsable = false;
                            } else if (hostActivity.isFinishing()) {
                                if (checkMode) {
                                    throw new IllegalStateException("The activity has been finishing, please manually determine the status of the activity");
                                }
                                activityUsable = false;
                            } else if (!hostActivity.isDestroyed()) {
                                activityUsable = true;
                            } else {
                                if (checkMode) {
                                    throw new IllegalStateException("The activity has been destroyed, please manually determine the status of the activity");
                                }
                                activityUsable = false;
                            }
                            if (!activityUsable) {
                                PermissionRequestGate.requestInProgress = false;
                                return;
                            }

                            boolean permissionsValid = false;
                            // An empty list throws in strict mode. Otherwise permissionsValid
                            // stays false and the method returns.
                            if (permissions.isEmpty()) {
                                if (checkMode) {
                                    throw new IllegalArgumentException("The requested permission cannot be empty");
                                }
                            } else {
                                // The enclosing branch already requires API 33 or higher, so
                                // together with this upper bound the check runs only on API 33,
                                // and only in strict mode.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU && checkMode) {
                                    // Every requested permission must be one of the known permission constants
                                    ArrayList<String> knownPermissions = new ArrayList<>();
                                    // Reads every String-typed field of PermissionConstants
                                    // through reflection with a null receiver, which reads static
                                    // fields. Fields that cannot be accessed are logged and
                                    // skipped. If the class declares no fields, the whole check is
                                    // skipped.
                                    Field[] declaredFields = PermissionConstants.class.getDeclaredFields();
                                    if (declaredFields.length != 0) {
                                        for (Field field : declaredFields) {
                                            if (String.class.equals(field.getType())) {
                                                try {
                                                    knownPermissions.add((String) field.get(null));
                                                } catch (IllegalAccessException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // Each requested permission must appear among those
                                        // values; the first one that does not throws.
                                        for (String permission : permissions) {
                                            if (!PermissionUtils.containsPermission(knownPermissions, permission)) {
                                                String message = "The " + permission
                                                        + " is not a dangerous permission or special permission, please do not request dynamically";
                                                throw new IllegalArgumentException(message);
                                            }
                                        }
                                    }
                                }
                                permissionsValid = true;
                            }
                            if (!permissionsValid) {
                                return;
                            }

                            // Validate the request against the manifest
                            if (checkMode) {
                                // The manifest details may be null. Every check below that needs
                                // them tests for null and is skipped in that case.
                                ManifestInfo manifestInfo = PermissionUtils.getManifestInfo(finalAct);
                                // A request for ACCESS_MEDIA_LOCATION may include only itself and
                                // the storage permissions listed here; any other permission in the
                                // list throws.
                                if (PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_MEDIA_LOCATION")) {
                                    for (String permission : permissions) {
                                        if (!PermissionUtils.equalsPermission(permission, "android.permission.ACCESS_MEDIA_LOCATION")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.READ_MEDIA_IMAGES")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.READ_EXTERNAL_STORAGE")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.WRITE_EXTERNAL_STORAGE")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                            throw new IllegalArgumentException("Because it includes access media location permissions, do not apply for permissions unrelated to access media location");
                                        }
                                    }
                                    // It must also come with a read permission: READ_MEDIA_IMAGES
                                    // or MANAGE_EXTERNAL_STORAGE when targetSdkVersion is 33 or
                                    // higher, READ_EXTERNAL_STORAGE or MANAGE_EXTERNAL_STORAGE
                                    // below that.
                                    if (finalAct.getApplicationInfo().targetSdkVersion >= 33) {
                                        if (!PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_IMAGES")
                                                && !PermissionUtils.containsPermission(permissions, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                            throw new IllegalArgumentException("You must add android.permission.READ_MEDIA_IMAGES or android.permission.MANAGE_EXTERNAL_STORAGE rights to apply for android.permission.ACCESS_MEDIA_LOCATION rights");
                                        }
                                    } else if (!PermissionUtils.containsPermission(permissions, "android.permission.READ_EXTERNAL_STORAGE")
                                            && !PermissionUtils.containsPermission(permissions, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                        throw new IllegalArgumentException("You must add android.permission.READ_EXTERNAL_STORAGE or android.permission.MANAGE_EXTERNAL_STORAGE rights to apply for android.permission.ACCESS_MEDIA_LOCATION rights");
                                    }
                                }
                                // Storage rules apply when any media or external-storage
                                // permission is requested.
                                if (PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_IMAGES")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_VIDEO")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_AUDIO")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.MANAGE_EXTERNAL_STORAGE")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.READ_EXTERNAL_STORAGE")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    // With targetSdkVersion 33 or higher, READ_EXTERNAL_STORAGE is
                                    // rejected in favour of the READ_MEDIA_* permissions.
                                    if (finalAct.getApplicationInfo().targetSdkVersion >= 33
                                            && PermissionUtils.containsPermission(permissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                                        throw new IllegalArgumentException("When targetSdkVersion >= 33 should use android.permission.READ_MEDIA_IMAGES, android.permission.READ_MEDIA_VIDEO, android.permission.READ_MEDIA_AUDIO instead of android.permission.READ_EXTERNAL_STORAGE");
                                    }
                                    // The scoped-storage checks run only when no READ_MEDIA_* or
                                    // media-location permission is in the list and manifest
                                    // details exist.
                                    if (!PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_IMAGES")
                                            && !PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_VIDEO")
                                            && !PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_AUDIO")
                                            && !PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_MEDIA_LOCATION")
                                            && manifestInfo != null) {
                                        ManifestInfo.ApplicationEntry applicationEntry = manifestInfo.applicationInfo;
                                        if (applicationEntry != null) {
                                            boolean scopedStorage;
                                            try {
                                                // The ScopedStorage meta-data value is turned into a
                                                // string and parsed with parseBoolean, so only the
                                                // text "true", in any case, counts as adapted. A
                                                // missing key or a failed package lookup counts as
                                                // not adapted.
                                                Bundle metaData = finalAct.getPackageManager()
                                                        .getApplicationInfo(finalAct.getPackageName(), PackageManager.GET_META_DATA).metaData;
                                                if (metaData != null && metaData.containsKey("ScopedStorage")) {
                                                    scopedStorage = Boolean.parseBoolean(String.valueOf(metaData.get("ScopedStorage")));
                                                } else {
                                                    scopedStorage = false;
                                                }
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                                scopedStorage = false;
                                            }
                                            int targetSdkVersion = finalAct.getApplicationInfo().targetSdkVersion;
                                            boolean legacyExternalStorage = applicationEntry.requestLegacyExternalStorage;
                                            // For example, with targetSdkVersion 30, no
                                            // requestLegacyExternalStorage and no ScopedStorage
                                            // meta-data, this check throws first. With the
                                            // meta-data present it throws only if
                                            // MANAGE_EXTERNAL_STORAGE is requested.
                                            if (targetSdkVersion >= 29 && !legacyExternalStorage
                                                    && (PermissionUtils.containsPermission(permissions, "android.permission.MANAGE_EXTERNAL_STORAGE")
                                                    || !scopedStorage)) {
                                                throw new IllegalStateException("Please register the android:requestLegacyExternalStorage=\"true\" attribute in the AndroidManifest.xml file, otherwise it will cause incompatibility with the old version");
                                            }
                                            // From target 30, unless MANAGE_EXTERNAL_STORAGE is
                                            // requested, the ScopedStorage meta-data must be
                                            // declared.
                                            if (targetSdkVersion >= 30
                                                    && !PermissionUtils.containsPermission(permissions, "android.permission.MANAGE_EXTERNAL_STORAGE")
                                                    && !scopedStorage) {
                                                throw new IllegalArgumentException("The storage permission application is abnormal. If you have adapted the scope storage, please register the <meta-data android:name=\"ScopedStorage\" android:value=\"true\" /> attribute in the AndroidManifest.xml file. If there is no adaptation scope storage, please use android.permission.MANAGE_EXTERNAL_STORAGE to apply for permission");
                                            }
                                        }
                                    }
                                }
                                // BODY_SENSORS_BACKGROUND must come with BODY_SENSORS, and it may
                                // not be combined with background location or media location.
                                if (PermissionUtils.containsPermission(permissions, "android.permission.BODY_SENSORS_BACKGROUND")) {
                                    if (PermissionUtils.containsPermission(permissions, "android.permission.BODY_SENSORS_BACKGROUND")
                                            && !PermissionUtils.containsPermission(permissions, "android.permission.BODY_SENSORS")) {
                                        throw new IllegalArgumentException("Applying for background sensor permissions must contain android.permission.BODY_SENSORS");
                                    }
                                    for (String permission : permissions) {
                                        if (PermissionUtils.equalsPermission(permission, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                            throw new IllegalArgumentException("Applying for permissions android.permission.BODY_SENSORS_BACKGROUND and android.permission.ACCESS_BACKGROUND_LOCATION at the same time is not supported");
                                        }
                                        if (PermissionUtils.equalsPermission(permission, "android.permission.ACCESS_MEDIA_LOCATION")) {
                                            throw new IllegalArgumentException("Applying for permissions android.permission.BODY_SENSORS_BACKGROUND and android.permission.ACCESS_MEDIA_LOCATION at the same time is not supported");
                                        }
                                    }
                                }
                                // With background location, coarse location without fine location
                                // throws. Any permission outside the three location permissions
                                // also throws.
                                if (PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                    if (PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_COARSE_LOCATION")
                                            && !PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_FINE_LOCATION")) {
                                        throw new IllegalArgumentException("Applying for background positioning permissions must include android.permission.ACCESS_FINE_LOCATION");
                                    }
                                    for (String permission : permissions) {
                                        if (!PermissionUtils.equalsPermission(permission, "android.permission.ACCESS_FINE_LOCATION")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.ACCESS_COARSE_LOCATION")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                            throw new IllegalArgumentException("Because it includes background location permissions, do not apply for permissions unrelated to location");
                                        }
                                    }
                                }
                                // At least one manifest activity must declare
                                // supportsPictureInPicture. The message strips the package from
                                // the host class name, so class com.app.ui.Main in package com.app
                                // appears as ".ui.Main".
                                if (PermissionUtils.containsPermission(permissions, "android.permission.PICTURE_IN_PICTURE") && manifestInfo != null) {
                                    List<ManifestInfo.ActivityEntry> activities = manifestInfo.activities;
                                    int index = 0;
                                    while (true) {
                                        if (index >= activities.size()) {
                                            String message = "No activity registered supportsPictureInPicture attribute, please register \n<activity android:name=\""
                                                    + hostActivity.getClass().getName()
                                                            .replace(hostActivity.getPackageName(), "")
                                                    + "\" android:supportsPictureInPicture=\"true\" > in AndroidManifest.xml";
                                            throw new IllegalArgumentException(message);
                                        }
                                        if (activities.get(index).supportsPictureInPicture) {
                                            break;
                                        }
                                        index++;
                                    }
                                }
                                // At least one manifest service must declare
                                // BIND_NOTIFICATION_LISTENER_SERVICE as its permission attribute;
                                // the loop throws when it reaches the end without a match.
                                if (PermissionUtils.containsPermission(permissions, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE") && manifestInfo != null) {
                                    List<ManifestInfo.ServiceEntry> services = manifestInfo.services;
                                    int index = 0;
                                    while (true) {
                                        if (index >= services.size()) {
                                            throw new IllegalArgumentException("No service registered permission attribute, please register <service android:permission=\"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE\" > in AndroidManifest.xml");
                                        }
                                        if (TextUtils.equals(services.get(index).permission,
                                                "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                                            break;
                                        }
                                        index++;
                                    }
                                }
                                // When BLUETOOTH_SCAN or NEARBY_WIFI_DEVICES is requested without
                                // fine location, the first manifest entry for either of them that
                                // lacks the neverForLocation flag throws.
                                if ((PermissionUtils.containsPermission(permissions, "android.permission.BLUETOOTH_SCAN")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.NEARBY_WIFI_DEVICES"))
                                        && !PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_FINE_LOCATION")
                                        && manifestInfo != null) {
                                    for (ManifestInfo.PermissionEntry entry : manifestInfo.permissions) {
                                        if (!PermissionUtils.equalsPermission(entry.name, "android.permission.BLUETOOTH_SCAN")
                                                && !PermissionUtils.equalsPermission(entry.name, "android.permission.NEARBY_WIFI_DEVICES")
                                                || (entry.usesPermissionFlags & ManifestInfo.PermissionEntry.NEVER_FOR_LOCATION) != 0) {
                                            continue;
                                        }
                                        String maxSdkAttribute;
                                        // Integer.MAX_VALUE marks an entry with no maxSdkVersion.
                                        // A value of 30 instead produces the attribute text
                                        // android:maxSdkVersion="30" followed by a space, which is
                                        // repeated in both suggested manifest lines.
                                        if (entry.maxSdkVersion != Integer.MAX_VALUE) {
                                            maxSdkAttribute = new StringBuilder("android:maxSdkVersion=\"").append(entry.maxSdkVersion)
                                                    .append("\" ").toString();
                                        } else {
                                            maxSdkAttribute = "";
                                        }
                                        StringBuilder builder = new StringBuilder("If your app doesn't use ");
                                        builder.append(entry.name);
                                        builder.append(" to get physical location, please change the <uses-permission android:name=\"");
                                        builder.append(entry.name).append("\" ").append(maxSdkAttribute)
                                                .append("/> node in the manifest file to <uses-permission android:name=\"");
                                        builder.append(entry.name).append("\" android:usesPermissionFlags=\"neverForLocation\" ").append(maxSdkAttribute)
                                                .append("/> node, if your app need use ");
                                        String message = builder.append(entry.name).append(" to get physical location, also need to add ")
                                                .append("android.permission.ACCESS_FINE_LOCATION").append(" permissions").toString();
                                        throw new IllegalArgumentException(message);
                                    }
                                }
                                if (PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                                        && !PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_IMAGES")
                                        && !PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_VIDEO")) {
                                    throw new IllegalArgumentException("You cannot request the android.permission.READ_MEDIA_VISUAL_USER_SELECTED permission alone. must add either android.permission.READ_MEDIA_IMAGES or android.permission.READ_MEDIA_VIDEO permission, or maybe both");
                                }
                                // Each permission needs a targetSdkVersion of at least the level
                                // given by PermissionConstants.getIntroducedSdk, or 33 for
                                // READ_MEDIA_VISUAL_USER_SELECTED. If that level is 33 and the
                                // target is 32, the check throws.
                                for (String permission : permissions) {
                                    int requiredSdk;
                                    if (PermissionUtils.equalsPermission(permission, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                                        requiredSdk = 33;
                                    } else {
                                        requiredSdk = PermissionConstants.getIntroducedSdk(permission);
                                    }
                                    if (finalAct.getApplicationInfo().targetSdkVersion < requiredSdk) {
                                        String message = "Request " + permission + " permission, The targetSdkVersion SDK must be "
                                                + requiredSdk
                                                + " or more, if you do not want to upgrade targetSdkVersion, please apply with the old permission";
                                        throw new IllegalStateException(message);
                                    }
                                }
                                // Registration checks need manifest details, and an empty list of
                                // declared permissions throws at once.
                                if (manifestInfo != null) {
                                    List<ManifestInfo.PermissionEntry> registered = manifestInfo.permissions;
                                    if (registered.isEmpty()) {
                                        throw new IllegalStateException("No permissions are registered in the AndroidManifest.xml file");
                                    }
                                    int minSdkVersion;
                                    // ApplicationInfo.minSdkVersion exists only from API 24.
                                    // Before that, the manifest's uses-sdk entry is used, and 14
                                    // is the fallback when it is absent.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        minSdkVersion = finalAct.getApplicationInfo().minSdkVersion;
                                    } else {
                                        ManifestInfo.UsesSdkEntry usesSdk = manifestInfo.usesSdk;
                                        if (usesSdk != null) {
                                            minSdkVersion = usesSdk.minSdkVersion;
                                        } else {
                                            minSdkVersion = 14;
                                        }
                                    }
                                    for (String permission : permissions) {
                                        // These four are exempt from the manifest registration
                                        // checks.
                                        if (!PermissionUtils.equalsPermission(permission, "android.permission.NOTIFICATION_SERVICE")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.BIND_VPN_SERVICE")
                                                && !PermissionUtils.equalsPermission(permission, "android.permission.PICTURE_IN_PICTURE")) {
                                            // Each checkRegistered call passes the declared
                                            // manifest entries, a permission name and a bound that
                                            // is either Integer.MAX_VALUE or an API level.
                                            PermissionSdkRules.checkRegistered(registered, permission, Integer.MAX_VALUE);
                                            if (PermissionUtils.equalsPermission(permission, "android.permission.BODY_SENSORS_BACKGROUND")) {
                                                PermissionSdkRules.checkRegistered(registered, "android.permission.BODY_SENSORS", Integer.MAX_VALUE);
                                            } else if (PermissionUtils.equalsPermission(permission, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                                if (finalAct.getApplicationInfo().targetSdkVersion >= 31) {
                                                    PermissionSdkRules.checkRegistered(registered, "android.permission.ACCESS_FINE_LOCATION", 30);
                                                    PermissionSdkRules.checkRegistered(registered, "android.permission.ACCESS_COARSE_LOCATION",
                                                            Integer.MAX_VALUE);
                                                } else {
                                                    PermissionSdkRules.checkRegistered(registered, "android.permission.ACCESS_FINE_LOCATION",
                                                            Integer.MAX_VALUE);
                                                }
                                            } else if (PermissionUtils.equalsPermission(permission, "com.android.permission.GET_INSTALLED_APPS")) {
                                                PermissionSdkRules.checkRegistered(registered, "android.permission.QUERY_ALL_PACKAGES", Integer.MAX_VALUE);
                                            } else {
                                                // break ends the whole loop, not just this
                                                // permission's checks. Permissions later in the list
                                                // therefore get no registration checks once one is
                                                // reached whose introduced level is at or below
                                                // minSdkVersion.
                                                if (minSdkVersion >= PermissionConstants.getIntroducedSdk(permission)) {
                                                    break;
                                                }
                                                if (!PermissionUtils.equalsPermission(permission, "android.permission.READ_MEDIA_IMAGES")
                                                        && !PermissionUtils.equalsPermission(permission, "android.permission.READ_MEDIA_VIDEO")
                                                        && !PermissionUtils.equalsPermission(permission, "android.permission.READ_MEDIA_AUDIO")) {
                                                    if (PermissionUtils.equalsPermission(permission, "android.permission.NEARBY_WIFI_DEVICES")) {
                                                        PermissionSdkRules.checkRegistered(registered, "android.permission.ACCESS_FINE_LOCATION", 32);
                                                    } else if (PermissionUtils.equalsPermission(permission, "android.permission.BLUETOOTH_SCAN")) {
                                                        PermissionSdkRules.checkRegistered(registered, "android.permission.BLUETOOTH_ADMIN", 30);
                                                        PermissionSdkRules.checkRegistered(registered, "android.permission.ACCESS_FINE_LOCATION", 30);
                                                    } else if (PermissionUtils.equalsPermission(permission, "android.permission.BLUETOOTH_CONNECT")) {
                                                        PermissionSdkRules.checkRegistered(registered, "android.permission.BLUETOOTH", 30);
                                                    } else if (PermissionUtils.equalsPermission(permission, "android.permission.BLUETOOTH_ADVERTISE")) {
                                                        PermissionSdkRules.checkRegistered(registered, "android.permission.BLUETOOTH_ADMIN", 30);
                                                    } else if (PermissionUtils.equalsPermission(permission, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                                        PermissionSdkRules.checkRegistered(registered, "android.permission.READ_EXTERNAL_STORAGE", 29);
                                                        PermissionSdkRules.checkRegistered(registered, "android.permission.WRITE_EXTERNAL_STORAGE", 29);
                                                    } else if (PermissionUtils.equalsPermission(permission, "android.permission.READ_PHONE_NUMBERS")) {
                                                        PermissionSdkRules.checkRegistered(registered, "android.permission.READ_PHONE_STATE", 25);
                                                    }
                                                } else {
                                                    // Any READ_MEDIA_* permission is checked against
                                                    // READ_EXTERNAL_STORAGE with the bound 32.
                                                    PermissionSdkRules.checkRegistered(registered, "android.permission.READ_EXTERNAL_STORAGE", 32);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Add the legacy permissions that older systems need instead
                            if (!SystemVersionUtils.isAndroid13()) {
                                // When isAndroid13 returns false, the new permissions are paired
                                // with the older ones they replace, each added only if it is not
                                // already in the list.
                                if (PermissionUtils.containsPermission(permissions, "android.permission.POST_NOTIFICATIONS")
                                        && !PermissionUtils.containsPermission(permissions, "android.permission.NOTIFICATION_SERVICE")) {
                                    permissions.add("android.permission.NOTIFICATION_SERVICE");
                                }
                                if (PermissionUtils.containsPermission(permissions, "android.permission.NEARBY_WIFI_DEVICES")
                                        && !PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_FINE_LOCATION")) {
                                    permissions.add("android.permission.ACCESS_FINE_LOCATION");
                                }
                                if ((PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_IMAGES")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_VIDEO")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_AUDIO"))
                                        && !PermissionUtils.containsPermission(permissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                                    permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                                }
                            }
                            // BLUETOOTH_SCAN gains fine location when isAndroid12 returns false.
                            if (!SystemVersionUtils.isAndroid12() && PermissionUtils.containsPermission(permissions, "android.permission.BLUETOOTH_SCAN")
                                    && !PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_FINE_LOCATION")) {
                                permissions.add("android.permission.ACCESS_FINE_LOCATION");
                            }
                            // This conflict throws in every build, not only in strict mode.
                            // Without it, READ and WRITE storage are added when isAndroid11
                            // returns false.
                            if (PermissionUtils.containsPermission(permissions, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                if (PermissionUtils.containsPermission(permissions, "android.permission.READ_EXTERNAL_STORAGE")
                                        || PermissionUtils.containsPermission(permissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    throw new IllegalArgumentException("If you have applied for MANAGE_EXTERNAL_STORAGE permissions, do not apply for the READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE permissions");
                                }
                                if (!SystemVersionUtils.isAndroid11()) {
                                    permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                                    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                                }
                            }
                            // ACTIVITY_RECOGNITION gains BODY_SENSORS when isAndroid10 returns
                            // false, and READ_PHONE_NUMBERS gains READ_PHONE_STATE when isAndroid8
                            // returns false.
                            if (!SystemVersionUtils.isAndroid10() && PermissionUtils.containsPermission(permissions, "android.permission.ACTIVITY_RECOGNITION")
                                    && !PermissionUtils.containsPermission(permissions, "android.permission.BODY_SENSORS")) {
                                permissions.add("android.permission.BODY_SENSORS");
                            }
                            if (!SystemVersionUtils.isAndroid8() && PermissionUtils.containsPermission(permissions, "android.permission.READ_PHONE_NUMBERS")
                                    && !PermissionUtils.containsPermission(permissions, "android.permission.READ_PHONE_STATE")) {
                                permissions.add("android.permission.READ_PHONE_STATE");
                            }

                            // An empty list leaves allGranted false and goes to the dispatcher.
                            // Otherwise a single missing grant ends the scan.
                            boolean allGranted = false;
                            if (!permissions.isEmpty()) {
                                allGranted = true;
                                for (String permission : permissions) {
                                    if (!PermissionGrantChecker.isGranted(finalAct, permission)) {
                                        allGranted = false;
                                        break;
                                    }
                                }
                            }
                            // When everything is already granted, no dialog is shown: the
                            // requester is told directly, with the list passed as both the
                            // requested and the granted permissions, and true.
                            if (allGranted) {
                                requester.onPermissionsGranted(hostActivity, permissions, permissions, true, resultCallback);
                                return;
                            }
                            // The dispatcher gets a copy of the list, so its contents are not
                            // shared with this method's list.
                            PermissionDispatcher.launch(hostActivity, new ArrayList<>(permissions), requester, resultCallback);
                        }
                        // This return skips callback.onContinue. On the request path, flag reaches
                        // NotificationSettings only through resultCallback.
                        return;
                    }
                }
                // Reached below API 33, or when the stored refusal flag is true. Either way flag
                // is stored without a request.
                callback.onContinue();
            } else {
                // With no tracked activity there is nothing to ask from, so flag is stored
                // directly.
                NotificationSettings.update(getApplicationContext(), flag);
            }
        }
    }

    /**
     * Does nothing when the virtualizer was never created or has been released. Failures from the
     * effect are only logged.
     */
    public void setVirtualizerEnabled(boolean flag) {
        try {
            if (virtualizer == null) {
                return;
            }
            virtualizer.setEnabled(flag);
        } catch (UnsupportedOperationException unsupportedoperationexception) {
            unsupportedoperationexception.printStackTrace();
        } catch (IllegalStateException illegalstateexception) {
            illegalstateexception.printStackTrace();
        }
    }

    /**
     * Applies a strength only when virtualizerActive is true and the effect exists. The float is
     * truncated into a short, the same way as the bass strength.
     */
    public void setVirtualizerStrength(float f) {

        if (!virtualizerActive) {
        } else if (virtualizer == null) {
        } else {
            virtualizer.setStrength((short) f);
        }
    }

    /**
     * Moves the music stream by 15% of its maximum, truncated, and records the direction in
     * volumeBoosted. Synchronized so two steps cannot read the same starting volume.
     */
    public final synchronized void adjustVolume(boolean up) {
        if (this.audioManager == null) {
            return;
        }

        int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (up) {
            volumeBoosted = true;
            // With a maximum of 15, the step is (int) 2.25 = 2, so volume 10 becomes 12 and volume
            // 14 is clamped at 15.
            volume = (int) (0.15 * max) + volume;
            volume = volume <= max ? volume : max;
        } else {
            volumeBoosted = false;
            // Truncation of -2.25 goes toward zero, giving -2, so volume 1 becomes -1 and is
            // clamped to 0.
            volume = (int) (-0.15 * max) + volume;
            volume = volume >= 0 ? volume : 0;
        }
        // Flags 0 shows no volume UI and plays no sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off. Each call stores a new lock in wakeLock, and
        // onUnbind releases only the lock stored there.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EqService");

        // A lock that was just created is not held, so acquire runs on every bind, with no
        // timeout.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // Every bind returns the same stub instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        try {
            // Each effect gets priority Integer.MAX_VALUE on session 0. If one constructor throws,
            // the effects after it are not created and their fields stay null, which the helpers
            // guard against.
            equalizer = new Equalizer(Integer.MAX_VALUE, 0);
            bassBoost = new BassBoost(Integer.MAX_VALUE, 0);
            virtualizer = new Virtualizer(Integer.MAX_VALUE, 0);
            // The toast appears when another app takes control of the equalizer.
            equalizer.setControlStatusListener(new AudioEffect.OnControlStatusChangeListener() {
                @Override
                public void onControlStatusChange(AudioEffect audioeffect, boolean flag) {
                    // A false flag means the equalizer lost control to another effect user;
                    // regaining control shows nothing.
                    if (!flag) {
                        Toast.makeText(EqService.this, R.string.equlizer_occupied, Toast.LENGTH_SHORT).show();
                    }

                }

            });
        } catch (Exception exception) {
            exception.printStackTrace();
            exception.getMessage();
        }
        Notification.Builder builder = null;
        RemoteViews views = null;
        Notification notification = null;

        // From Android O a channel is required. IMPORTANCE_MIN keeps the notification quiet, and
        // creating a channel whose id already exists does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "channel_name", NotificationManager.IMPORTANCE_MIN);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, "my_channel_01");
        } else {
            builder = new Notification.Builder(this);
        }
        // The second setVibrate replaces the first. Together with no sound and no lights, the
        // notification makes no noise and no light.
        builder.setVibrate(null);
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setLights(0, 0, 0);

        // The notification uses a custom layout, so the power and close buttons can be wired
        // separately.
        views = new RemoteViews(getPackageName(), R.layout.custom_notification);

        // Text sizes are set explicitly only on Android 12 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setTextViewTextSize(R.id.nTitle, TypedValue.COMPLEX_UNIT_SP, 14);
            views.setTextViewTextSize(R.id.nContent, TypedValue.COMPLEX_UNIT_SP, 10);
        }

        views.setImageViewResource(R.id.nIcon, R.mipmap.ic_launcher);
        views.setTextViewText(R.id.nTitle, getString(R.string.app_name));
        views.setTextViewText(R.id.nContent, getString(R.string.notification_msg));
        PrefsManager prefsmanager = new PrefsManager(this);
        // The power icon and text reflect the power state stored in PrefsManager when the service
        // is created.
        if (prefsmanager.isPowerOn()) {
            views.setImageViewResource(R.id.ivPower, R.drawable.noti_on);
            views.setTextViewText(R.id.nContent, getString(R.string.notification_title_on));
        } else {
            views.setImageViewResource(R.id.ivPower, R.drawable.noti_off);
            views.setTextViewText(R.id.nContent, getString(R.string.notification_title_off));
        }
        //if power button clicked
        Intent ivPowerIntent = new Intent("NOTI_INTENT");
        ivPowerIntent.setPackage(getPackageName());
        // NotificationReceiver treats tag 12321 as the power toggle.
        ivPowerIntent.putExtra("NOTI_TAG", 12321);
        PendingIntent ivPowerPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request codes 1 and 2 keep the two PendingIntents apart. Intents that differ only in
            // extras count as equal, so with one shared code FLAG_UPDATE_CURRENT would overwrite
            // the first tag. FLAG_IMMUTABLE is added from Android 12, where a mutability flag must
            // be given.
            ivPowerPendingIntent = PendingIntent.getBroadcast(this, 1,
                    ivPowerIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
        } else {
            ivPowerPendingIntent = PendingIntent.getBroadcast(this, 1,
                    ivPowerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.ivPower, ivPowerPendingIntent);
        views.setImageViewResource(R.id.ivClose, R.drawable.noti_close);
        //if close button clicked
        Intent ivCloseIntent = new Intent("NOTI_INTENT");
        ivCloseIntent.setPackage(getPackageName());
        // NotificationReceiver treats tag 23432 as the close action.
        ivCloseIntent.putExtra("NOTI_TAG", 23432);
        PendingIntent ivClosePendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ivClosePendingIntent = PendingIntent.getBroadcast(this, 2,
                    ivCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
        } else {
            ivClosePendingIntent = PendingIntent.getBroadcast(this, 2,
                    ivCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.ivClose, ivClosePendingIntent);
        // Tapping the notification body opens MainActivity. SINGLE_TOP reuses a running top
        // instance, and the extra marks where the launch came from.
        Intent nextIntent = new Intent(this, MainActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nextIntent.putExtra("come_from_noti", true);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    nextIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The ticker always uses the "off" text, whatever the stored power state. setOngoing keeps
        // the notification from being swiped away.
        builder.setContent(views)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(getString(R.string.notification_title_off))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.drawable.notification);
        notification = builder.build();
        // The assignment replaces every flag the builder set.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The same id 456421 is used for notify, for startForeground and in cancelNotification, so
        // all three act on one notification.
        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationmanager.notify(456421, notification);
        // Runs from onCreate, so the service becomes foreground as soon as it is created, whether
        // it was started or only bound.
        startForeground(456421, notification);
    }

    @Override
    public void onDestroy() {
        // For each effect, its listeners are cleared before it is released and the field is set to
        // null, which also stops binder calls from reaching a released effect.
        super.onDestroy();

        if (equalizer != null) {
            equalizer.setControlStatusListener(null);
            equalizer.setEnableStatusListener(null);
            equalizer.setParameterListener((Equalizer.OnParameterChangeListener) null);
            equalizer.release();
            equalizer = null;
        }

        if (bassBoost != null) {
            bassBoost.setControlStatusListener(null);
            bassBoost.setEnableStatusListener(null);
            bassBoost.setParameterListener((BassBoost.OnParameterChangeListener) null);
            bassBoost.release();
            bassBoost = null;
        }

        if (virtualizer != null) {
            virtualizer.setControlStatusListener(null);
            virtualizer.setEnableStatusListener(null);
            virtualizer.setParameterListener((Virtualizer.OnParameterChangeListener) null);
            virtualizer.release();
            virtualizer = null;
        }

        // Unregisters the receiver if a client left it registered. Clearing the field afterwards
        // matches the binder's unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = null;

        // Takes back one boost step. Because of clamping, a boost and its reversal need not
        // cancel: with maximum 15 and volume 14, the boost reaches 15 and this step lands on 13.
        if (volumeBoosted) {
            adjustVolume(false);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onTaskRemoved(Intent rootIntent) {
        // Releases the effects without setting the fields to null, removes the notification and
        // kills the process, so nothing in this process uses the released effects afterwards.
        super.onTaskRemoved(rootIntent);
        if (equalizer != null)
            equalizer.release();
        if (bassBoost != null)
            bassBoost.release();
        if (virtualizer != null)
            virtualizer.release();
        this.cancelNotification();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases only the lock stored by the latest onBind, and only when it is still held.
        if (this.wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        return super.onUnbind(intent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed for memory; the
        // intent passed in is ignored.
        return Service.START_STICKY;
    }

    /**
     * An inner class, so it reads and writes the service's fields and calls its helpers directly.
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing tag reads as 0 and falls to the default case, which ignores the broadcast.
            int tag = intent.getIntExtra("NOTI_TAG", 0);
            PrefsManager prefsmanager = new PrefsManager(context);
            switch (tag) {

                case 12321:
                    // setPowerOn flips the field first, so every later use of powerOn in this case
                    // sees the new state.
                    setPowerOn(!powerOn);
                    setEqualizerEnabled(powerOn);


                    prefsmanager.setPowerOn(powerOn);
                    Intent powerBroadcast = new Intent("com.music.hero.equalizer.ui.activity.MainActivity.MyBC");
                    if (powerOn) {
                        setBassBoostEnabled(true);
                        setVirtualizerEnabled(true);
                        // The stored degree maps linearly to a strength: degree 40 gives (1000 -
                        // 1000) / 7 = 0, and degree 68 gives (1700 - 1000) / 7 = 100. Degrees
                        // below 40 give negative values, and all of them apply only while
                        // bassBoostActive is true.
                        setBassBoostStrength(
                                (prefsmanager.getBassDegree() * 25.0F - 1000.0F) / 7.0F
                        );
                        setVirtualizerStrength(
                                (prefsmanager.getVirtualizerDegree() * 25.0F - 1000.0F) / 7.0F
                        );
                        // Replays levels only after a client has called saveBandLevels; otherwise
                        // the equalizer keeps its current levels.
                        if (bandLevels != null && bandLevels.length >= 5) {
                            setBandLevels(bandLevels[0], bandLevels[1], bandLevels[2], bandLevels[3], bandLevels[4]);
                        }

                        powerBroadcast.putExtra("txt", "setPowerOn");
                        // The equalizer is enabled a second time after the levels are replayed.
                        setEqualizerEnabled(true);
                    } else {
                        setBassBoostEnabled(false);
                        setVirtualizerEnabled(false);
                        // These zero strengths are dropped while the matching *Active flag is
                        // false; disabling the effects does not clear those flags.
                        setBassBoostStrength(0);
                        setVirtualizerStrength(0);
                        setBandLevels(0, 0, 0, 0, 0);
                        powerBroadcast.putExtra("txt", "setPowerOff");
                        setEqualizerEnabled(false);

                    }

                    // The new power state becomes the flag that requestPermissions stores, and
                    // only while permissionRequired is true.
                    requestPermissions(powerOn);
                    // MainActivity's listener receives "setPowerOn" or "setPowerOff" in the txt
                    // extra.
                    sendBroadcast(powerBroadcast);
                    return;

                case 23432:
                    // If power was on, setPowerOn lowers the volume by one step before the effects
                    // are turned off and zeroed.
                    setPowerOn(false);
                    setBassBoostEnabled(false);
                    setVirtualizerEnabled(false);
                    setBassBoostStrength(0);
                    setVirtualizerStrength(0);
                    setBandLevels(0, 0, 0, 0, 0);
                    setEqualizerEnabled(false);
                    EqService.this.cancelNotification();
                    Intent shutDownBroadcast = new Intent("com.music.hero.equalizer.ui.activity.MainActivity.MyBC");
                    shutDownBroadcast.putExtra("txt", "shutDown");
                    // stopSelf asks the service to stop. The broadcast then tells MainActivity
                    // "shutDown", and the receiver is unregistered before the process is killed.
                    stopSelf();
                    sendBroadcast(shutDownBroadcast);
                    if (receiver != null) {
                        unregisterReceiver(receiver);
                    }
                    receiver = null;
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                default:
                    break;
            }
        }

    }
}
