/*
 * Declares the calls a screen makes on the equalizer service. They cover switching power, each
 * effect and the notification, reading band levels and their range, and sending or saving five
 * band levels. EqServiceStub is a Binder that is itself an IEqService. asInterface only casts, so
 * any binder that is not such an object, such as one from another process, gives null and callers
 * must check.
 */
package com.music.hero;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the screens ask of EqService through its binder. The service runs in the app's process,
 * so asInterface hands back the service's own stub.
 */
public interface IEqService extends IInterface {
    void requestNotificationPermission(boolean flag) throws RemoteException;

    void setPowerState(boolean flag) throws RemoteException;

    void registerNotificationReceiver() throws RemoteException;

    void enableVirtualizer(boolean flag) throws RemoteException;

    void enableBassBoost(boolean flag) throws RemoteException;

    void unregisterNotificationReceiver() throws RemoteException;

    int getBandLevel(int band) throws RemoteException;

    int getBandLevelRange(int index) throws RemoteException;

    void setPermissionRequired(boolean flag) throws RemoteException;

    /**
     * Takes one level per band, five in all, level0 first; storing and applying are separate
     * calls.
     */
    void saveBandLevels(int level0, int level1, int level2, int level3, int level4) throws RemoteException;

    void applyBandLevels(int level0, int level1, int level2, int level3, int level4) throws RemoteException;

    void hideNotification() throws RemoteException;

    void updateVirtualizerStrength(int strength) throws RemoteException;

    void enableEqualizer(boolean flag) throws RemoteException;

    void updateBassBoostStrength(int strength) throws RemoteException;

    abstract class EqServiceStub extends Binder implements IEqService {
        public static IEqService asInterface(IBinder binder) {
            return binder instanceof IEqService ? (IEqService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asInterface on asBinder's result returns this same
            // object.
            return this;
        }
    }
}
