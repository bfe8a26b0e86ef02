/*
 * Message category from message/types, made Parcelable so MessageFragment can put it in a Bundle
 * for the list screen. Gson fills it through the no-argument constructor, while the Parcel
 * constructor and writeToParcel copy it across screens.
 */
package com.norvatro.user.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息分类: type 1 is 订单提醒 (message/orders), other types are notices (message/notices);
 * hits is the unread count. Passed to the list screens as "key_extra_1".
 */
public class MessageTypeModel implements Parcelable {

    private int type;
    private String name;
    private int hits;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getHits() {
        return hits;
    }

    /**
     * Kept for Gson, since the class also declares a Parcel constructor.
     */
    public MessageTypeModel() {
    }

    /**
     * Reads type, name, hits in the same order writeToParcel writes them; changing one order
     * without the other shifts the values.
     */
    protected MessageTypeModel(Parcel in) {
        type = in.readInt();
        name = in.readString();
        hits = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(hits);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special contents flag is needed.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild the model, e.g. from the Bundle
     * passed under "key_extra_1".
     */
    public static final Creator<MessageTypeModel> CREATOR = new Creator<MessageTypeModel>() {
        @Override
        public MessageTypeModel createFromParcel(Parcel in) {
            return new MessageTypeModel(in);
        }

        @Override
        public MessageTypeModel[] newArray(int size) {
            return new MessageTypeModel[size];
        }
    };
}
