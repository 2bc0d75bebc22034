/*
 * Parcels a geometry for the enter and leave broadcasts by writing only its id name. The Parcel
 * constructor, used through the CREATOR, rebuilds a GeometryWrapper around a new SLGeometryId with
 * that name. Receivers therefore get the id but not the original geometry object.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

import unnamed.GeometryUpdateCreator;
import unnamed.GeometryWrapper;

public class SLGeometryUpdate implements Parcelable {
    private SLGeometry geometry;

    public SLGeometryUpdate(SLGeometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SLGeometry getGeometry() {
        return geometry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(geometry.getGeometryId().getGeometryId());
    }

    public SLGeometryUpdate(Parcel in) {
        geometry = new GeometryWrapper(new SLGeometryId(in.readString()));
    }

    public static final Creator<SLGeometryUpdate> CREATOR = new GeometryUpdateCreator();
}
