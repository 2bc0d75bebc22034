/*
 * Parcelable creator that Android uses to rebuild SLGeometryUpdate objects; the update's own
 * Parcel constructor does the reading.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.service.SLGeometryUpdate;

/**
 * Rebuilds an SLGeometryUpdate from a parcel.
 */
public class GeometryUpdateCreator implements Parcelable.Creator<SLGeometryUpdate> {

	@Override
	public SLGeometryUpdate createFromParcel(Parcel in) {
		return new SLGeometryUpdate(in);
	}

	@Override
	public SLGeometryUpdate[] newArray(int size) {
		// Returns an array of the requested length whose elements are all null.
		return new SLGeometryUpdate[size];
	}
}
