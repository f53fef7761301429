/*
 * Holds a user's mobile number in encrypted and masked form, with its region and a nickname, and
 * can travel in a Bundle or Intent as a Parcelable.
 */
package com.youku.passport.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A known user's mobile, for a code login without typing the number.
 */
public class MobileInfo implements Parcelable {
    public String encryptedMobile;
    public String hiddenMobile;
    public String mobileRegion;
    public String nickname;

    public MobileInfo() {
    }

    /**
     * Fields must be read in the order writeToParcel writes them (encrypted, hidden, region,
     * nickname); changing one order without the other swaps values between fields.
     */
    protected MobileInfo(Parcel in) {
        encryptedMobile = in.readString();
        hiddenMobile = in.readString();
        mobileRegion = in.readString();
        nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encryptedMobile);
        dest.writeString(hiddenMobile);
        dest.writeString(mobileRegion);
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MobileInfo> CREATOR = new Creator<MobileInfo>() {
        @Override
        public MobileInfo createFromParcel(Parcel in) {
            return new MobileInfo(in);
        }

        @Override
        public MobileInfo[] newArray(int size) {
            return new MobileInfo[size];
        }
    };
}
