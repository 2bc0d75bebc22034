/*
 * Carries a heading and its status through a Parcel for heading broadcasts. It writes a double
 * followed by the status ordinal, and the Parcel constructor reads them back in that same order.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.type.SLHeadingStatus;

import unnamed.HeadingUpdateCreator;

public class SLHeadingUpdate implements Parcelable {
    private double heading;
    private SLHeadingStatus status;

    public SLHeadingUpdate(double heading, SLHeadingStatus status) {
        this.heading = heading;
        this.status = status;
    }

    public SLHeadingUpdate(Parcel in) {
        this.heading = in.readDouble();
        // The ordinal indexes values(), so sender and receiver must share the same enum order. A
        // value out of range throws ArrayIndexOutOfBoundsException.
        this.status = SLHeadingStatus.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getHeading() {
        return this.heading;
    }

    public SLHeadingStatus getStatus() {
        return this.status;
    }

    @Override
    public String toString() {
        return "HeadingUpdate [heading=" + heading + ", status=" + status + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.heading);
        // status must not be null, since ordinal() is called on it.
        dest.writeInt(this.status.ordinal());
    }

    public static final Creator<SLHeadingUpdate> CREATOR = new HeadingUpdateCreator();
}
