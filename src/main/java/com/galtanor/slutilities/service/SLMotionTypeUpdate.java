/*
 * Carries a motion type through a Parcel for motion-type broadcasts as its enum ordinal. The
 * Parcel constructor maps the ordinal back to the constant through values().
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.type.SLMotionType;

import unnamed.MotionTypeUpdateCreator;

public class SLMotionTypeUpdate implements Parcelable {
    private SLMotionType motionType;

    public SLMotionTypeUpdate(SLMotionType motionType) {
        this.motionType = motionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SLMotionType getMotionType() {
        return this.motionType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // motionType must not be null, since writing calls ordinal() on it.
        dest.writeInt(this.motionType.ordinal());
    }

    public SLMotionTypeUpdate(Parcel in) {
        this.motionType = SLMotionType.values()[in.readInt()];
    }

    public static final Creator<SLMotionTypeUpdate> CREATOR = new MotionTypeUpdateCreator();
}
