package com.galtanor.slutilities.type;

import java.io.IOException;
import java.io.Serializable;

import unnamed.JsonException;
import unnamed.JsonReader;
import unnamed.JsonToken;
import unnamed.JsonWriter;

/**
 * SLCoordinate3D represents a 3D coordinate.
 *
 * The actual type is a POJO ("plain old java object") and fully serializable.
 *
 */
public class SLCoordinate3D extends SLCoordinate2D implements Serializable {

    /** Holds the floor number */
    protected FloorNr floorNr;

    public SLCoordinate3D(double latitude, double longitude, FloorNr floorNr) {
        super(latitude, longitude);
        // floorNr is not checked. A null value is accepted here and by toString, but equals,
        // hashCode and toJson need it non-null.
        this.floorNr = floorNr;
    }

    /**
     * Construct a copy of the given {@link GeoCoordinate2D} using the given {@link FloorNr}.
     *
     * @param geo,
     *            the geo coordinate to copy
     * @param floorNr
     *            the floor number to add
     */
    public SLCoordinate3D(GeoCoordinate2D geo, FloorNr floorNr) {
        this(geo.latitude, geo.longitude, floorNr);
    }

    /**
     * Construct a copy of the given {@link SLCoordinate3D}.
     *
     * @param other
     *            the coordinate to copy
     */
    public SLCoordinate3D(SLCoordinate3D other) {
        // The FloorNr instance is shared with other, not copied.
        this(other.latitude, other.longitude, other.floorNr);
    }

    /**
     * The contract is the same as parseGeo2D, with floorNr as a third required field read as an
     * integer.
     */
    public static SLCoordinate3D parse(JsonReader r) throws IOException, SLJsonProcessingException {
        Double latitude = null;
        Double longitude = null;
        FloorNr floorNr = null;

        int i = 0;
        while ((r.nextToken()) != JsonToken.END_OBJECT) {
            if (i >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            i++;

            String n = r.getCurrentName();
            r.nextToken();
            if ("latitude".equals(n)) {
                latitude = r.readDouble();
            } else if ("longitude".equals(n)) {
                longitude = r.readDouble();
            } else if ("floorNr".equals(n)) {
                floorNr = new FloorNr(r.readInteger());
            } else if (r.currentToken() != null) {
                r.skipChildren();
            }
        }

        if (latitude == null) {
            throw new SLMissingJsonFieldException("latitude field is missing");
        }
        if (longitude == null) {
            throw new SLMissingJsonFieldException("longitude field is missing");
        }
        if (floorNr == null) {
            throw new SLMissingJsonFieldException("floorNr field is missing");
        }

        return new SLCoordinate3D(latitude, longitude, floorNr);
    }

    /**
     *
     * @return a 2D representation of this 3D coordinate
     */
    public final SLCoordinate2D toCoordinate2D() {
        // The floor number is dropped.
        return new SLCoordinate2D(latitude, longitude);
    }

    @Override
    public void toJson(JsonWriter g) throws JsonException, IOException {
        super.toJson(g);
        // The floor number is unboxed here, so a FloorNr holding null cannot be written.
        g.writeIntField("floorNr", this.floorNr.integerValue());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // An SLCoordinate3D never equals an SLCoordinate2D, even with the same latitude and
        // longitude.
        if (getClass() != obj.getClass())
            return false;
        SLCoordinate3D other = (SLCoordinate3D) obj;
        if (! floorNr.equals(other.floorNr))
            return false;
        return true;
    }

    /**
     * Get the {@link FloorNr} associated with this coordinates.
     *
     * @return
     *         the {@link FloorNr} of the floor this coordinate lies on.
     */
    public FloorNr getFloorNr() {
        return floorNr;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Example: a 2D hash h on floor 2 gives 31 * h + 2.
        result = prime * result + floorNr.integerValue();
        return result;
    }

    @Override
    public String toString() {

        if(floorNr != null) {
            return "SLCoordinate3D: latitude = " + latitude + ", longitude = " + longitude + ", floorNr = " + floorNr.integerValue();
        }else{
            return "SLCoordinate3D: latitude = " + latitude + ", longitude = " + longitude + ", floorNr = " + floorNr;
        }
    }
}
