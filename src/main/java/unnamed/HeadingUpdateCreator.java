/*
 * Parcelable creator that Android uses to rebuild SLHeadingUpdate objects; the update's own Parcel
 * constructor does the reading.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.service.SLHeadingUpdate;

/**
 * Rebuilds an SLHeadingUpdate from a parcel.
 */
public class HeadingUpdateCreator implements Parcelable.Creator<SLHeadingUpdate> {

	@Override
	public SLHeadingUpdate createFromParcel(Parcel in) {
		return new SLHeadingUpdate(in);
	}

	@Override
	public SLHeadingUpdate[] newArray(int size) {
		// Returns an array of the requested length whose elements are all null.
		return new SLHeadingUpdate[size];
	}
}
