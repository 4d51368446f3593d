/*
 * Snapshot of a media player's state (its track, playing flag, package name and audio session id),
 * passed around as a Parcelable. writeToParcel and the Parcel constructor share one order: package
 * name, nested Track, playing flag as a byte, then session id. mIsEmptyTrack is not written, so a
 * Player rebuilt from a parcel always has it false.
 */
package com.music.hero.equalizer.controler;

import android.os.Parcel;
import android.os.Parcelable;

import com.music.hero.equalizer.bean.Track;

public class Player implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Player(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new Player[size];
        }
    };
    private final boolean mIsPlaying;
    private final Track mTrack;
    private String mPlayerPackageName;
    private int mSessionId;
    private boolean mIsEmptyTrack;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mPlayerPackageName);
        parcel.writeParcelable(this.mTrack, flags);
        // The boolean travels as a byte, 1 for playing and 0 otherwise; reading treats only 1 as
        // true.
        parcel.writeByte(this.mIsPlaying ? (byte) 1 : 0);
        parcel.writeInt(this.mSessionId);
    }

    /**
     * Without a session id argument, mSessionId keeps its default 0 until setSessionId is called.
     */
    public Player(Track track, boolean isPlaying, String playerPackageName) {
        this.mTrack = track;
        this.mIsPlaying = isPlaying;
        this.mPlayerPackageName = playerPackageName;
        this.mIsEmptyTrack = false;
    }

    public Player(Track track, boolean isPlaying, String playerPackageName, int sessionId) {
        this.mTrack = track;
        this.mIsPlaying = isPlaying;
        this.mPlayerPackageName = playerPackageName;
        this.mSessionId = sessionId;
        this.mIsEmptyTrack = false;
    }

    public Player(Parcel parcel) {
        this.mPlayerPackageName = parcel.readString();
        // Track's class loader is passed so the nested Parcelable class can be found when
        // unparceling.
        this.mTrack = parcel.readParcelable(Track.class.getClassLoader());
        this.mIsPlaying = parcel.readByte() == 1;
        this.mSessionId = parcel.readInt();
    }

    public String getPlayerPackageName() {
        return this.mPlayerPackageName;
    }

    public Track getTrack() {
        return this.mTrack;
    }

    public boolean isPlaying() {
        return this.mIsPlaying;
    }

    public void setPlayerPackageName(String playerPackageName) {
        this.mPlayerPackageName = playerPackageName;
    }

    public void setSessionId(int sessionId) {
        this.mSessionId = sessionId;
    }
}
