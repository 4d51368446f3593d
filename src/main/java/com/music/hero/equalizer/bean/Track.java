/*
 * Immutable song record (title, artist, album id) that can pass between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: name,
 * artist, then album id. If the order differs, a restored Track gets its fields shifted.
 */
package com.music.hero.equalizer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {
    /**
     * CREATOR rebuilds each Track through the Parcel constructor and sizes arrays for batch reads.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Track(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new Track[size];
        }
    };
    private final String mSongName;
    private final String mArtist;
    private final long mAlbumId;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mSongName);
        parcel.writeString(this.mArtist);
        parcel.writeLong(this.mAlbumId);
    }

    public Track(String songName, String artist, long albumId) {
        this.mSongName = songName;
        this.mArtist = artist;
        this.mAlbumId = albumId;
    }

    public Track(Parcel parcel) {
        this.mSongName = parcel.readString();
        this.mArtist = parcel.readString();
        this.mAlbumId = parcel.readLong();
    }

    public long getAlbumId() {
        return this.mAlbumId;
    }

    public String getArtist() {
        return this.mArtist;
    }

    public String getSongName() {
        return this.mSongName;
    }
}
