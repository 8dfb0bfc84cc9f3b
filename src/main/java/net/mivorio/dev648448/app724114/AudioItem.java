/*
 * A parcelable that carries no fields: writing adds nothing, and reading returns a new empty item,
 * so an item that crosses a parcel comes back as a different instance.
 */
package net.mivorio.dev648448.app724114;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that a player broadcast carries; InterstitialHelperBase keeps the one that an
 * interstitial paused.
 */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
