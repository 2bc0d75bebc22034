/*
 * Parcelable creator that rebuilds SLMotionTypeUpdate objects through that class's Parcel
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.service.SLMotionTypeUpdate;

/**
 * Rebuilds an SLMotionTypeUpdate from a parcel.
 */
public class MotionTypeUpdateCreator implements Parcelable.Creator<SLMotionTypeUpdate> {

	@Override
	public SLMotionTypeUpdate createFromParcel(Parcel in) {
		return new SLMotionTypeUpdate(in);
	}

	@Override
	public SLMotionTypeUpdate[] newArray(int size) {
		// The array's slots start as null.
		return new SLMotionTypeUpdate[size];
	}
}
