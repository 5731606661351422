/*
 * Carries one entry of mobile, name, double star value, time and text between Android components
 * as a Parcelable. writeToParcel and CREATOR.createFromParcel must use the same field order,
 * because a Parcel is read back by position. The public fields can be set directly or through the
 * setters, which assign the same fields.
 */
package com.oblaria.http.api;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderUserStartEntity implements Parcelable {
    public String Mobile;
    public String CName;
    public double StarValue;
    public String StarTime;
    public String Contents;

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setCName(String CName) {
        this.CName = CName;
    }

    public void setStarValue(double StarValue) {
        this.StarValue = StarValue;
    }

    public void setStarTime(String StarTime) {
        this.StarTime = StarTime;
    }

    public void setContents(String Contents) {
        this.Contents = Contents;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getCName() {
        return CName;
    }

    public double getStarValue() {
        return StarValue;
    }

    public String getStarTime() {
        return StarTime;
    }

    public String getContents() {
        return Contents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Mobile);
        dest.writeString(CName);
        dest.writeDouble(StarValue);
        dest.writeString(StarTime);
        dest.writeString(Contents);
    }

    public static final Creator<OrderUserStartEntity> CREATOR= new Creator<OrderUserStartEntity>() {

        @Override
        public OrderUserStartEntity createFromParcel(Parcel source) {
            OrderUserStartEntity p = new OrderUserStartEntity();
            p.setMobile(source.readString());
            p.setCName(source.readString());
            p.setStarValue(source.readDouble());
            p.setStarTime(source.readString());
            p.setContents(source.readString());
            return p;
        }

        @Override
        public OrderUserStartEntity[] newArray(int size) {
            return new OrderUserStartEntity[size];
        }
    };

}
