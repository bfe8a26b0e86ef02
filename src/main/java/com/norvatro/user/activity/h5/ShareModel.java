/*
 * Carries five strings between components as a Parcelable, with an empty constructor and read-only
 * getters. The parcel constructor and writeToParcel must read and write the fields in the same
 * order, since a parcel holds values by position, not by name.
 */
package com.norvatro.user.activity.h5;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store's share material: poster image, icon, QR code, store logo and name.
 */
public class ShareModel implements Parcelable {
    private String poster;
    private String icon;
    private String qr;
    private String storelogo;
    private String storename;

    public ShareModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two lines would put values
     * into the wrong fields. Null strings come back as null.
     */
    protected ShareModel(Parcel in) {
        poster = in.readString();
        icon = in.readString();
        qr = in.readString();
        storelogo = in.readString();
        storename = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poster);
        dest.writeString(icon);
        dest.writeString(qr);
        dest.writeString(storelogo);
        dest.writeString(storename);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getPoster() {
        return poster;
    }

    public String getIcon() {
        return icon;
    }

    public String getQr() {
        return qr;
    }

    public String getStorelogo() {
        return storelogo;
    }

    public String getStorename() {
        return storename;
    }
}
