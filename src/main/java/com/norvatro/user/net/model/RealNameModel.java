/*
 * Real-name verification record from aution/query, made Parcelable so it can travel in an Intent
 * or Bundle between screens. Gson fills it through the no-argument constructor. The Parcel
 * constructor and writeToParcel each handle the same eight fields in the same order, state first
 * and certFan last, so a field added to one must be added at the same place in the other.
 */
package com.norvatro.user.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实名认证资料: state 0 未通过, 1 审核中, 2 已认证; certZheng/certFan are the ID photo URLs
 */
public class RealNameModel implements Parcelable {

    /**
     * An int here, read and written with readInt and writeInt, while the other seven fields go
     * through the String calls.
     */
    private int state;
    private String name;
    private String sex;
    private String certType;
    private String certNumber;
    private String certInvalid;
    private String certZheng;
    private String certFan;

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one that
     * Gson uses.
     */
    public RealNameModel() {
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getCertType() {
        return certType;
    }

    public String getCertNumber() {
        return certNumber;
    }

    public String getCertInvalid() {
        return certInvalid;
    }

    public String getCertZheng() {
        return certZheng;
    }

    public String getCertFan() {
        return certFan;
    }

    /**
     * Order: state, name, sex, certType, certNumber, certInvalid, certZheng, certFan; a null
     * string written by writeString reads back as null.
     */
    protected RealNameModel(Parcel in) {
        state = in.readInt();
        name = in.readString();
        sex = in.readString();
        certType = in.readString();
        certNumber = in.readString();
        certInvalid = in.readString();
        certZheng = in.readString();
        certFan = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // State goes first as an int; the seven strings follow and may be null.
        dest.writeInt(state);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(certType);
        dest.writeString(certNumber);
        dest.writeString(certInvalid);
        dest.writeString(certZheng);
        dest.writeString(certFan);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0 is returned.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild the record on the receiving screen.
     */
    public static final Creator<RealNameModel> CREATOR = new Creator<RealNameModel>() {
        @Override
        public RealNameModel createFromParcel(Parcel in) {
            return new RealNameModel(in);
        }

        @Override
        public RealNameModel[] newArray(int size) {
            return new RealNameModel[size];
        }
    };
}
