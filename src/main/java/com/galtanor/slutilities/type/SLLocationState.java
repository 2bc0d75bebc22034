package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * Describes a location calculation result
 */
public class SLLocationState implements Serializable {

    /**
     * The version is fixed so that instances passed as Serializable intent extras, such as the
     * mockup locations, stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;

    /** Holds a {@link SLCoordinate3D} with the actual location */
    protected SLCoordinate3D location;

    /** Holds the uncertainty radius */
    protected double uncertaintyRadius;

    /** Holds the status of this locationstate */
    protected SLLocationStatus status;

    /**
     * Creates an empty {@link SLLocationState}
     */
    public SLLocationState(){

    }

    /**
     *
     * @param location {@link SLCoordinate3D} with the location result
     * @param uncertaintyRadius the uncertainty radius
     * @param status {@link SLLocationStatus} with the status of this location result
     */
    public SLLocationState(SLCoordinate3D location,
                           double uncertaintyRadius,
                           SLLocationStatus status) {
        this.location = location;
        this.uncertaintyRadius = uncertaintyRadius;
        this.status = status;
    }

    /**
     * Creates a copy of the given state with a copied location.
     *
     * @param other the state to copy
     */
    public SLLocationState(SLLocationState other){
        // A new SLCoordinate3D is made, but its FloorNr and the status are shared with other.
        // other must have a non-null location.
        this(new SLCoordinate3D(other.getLocation()),
                other.getUncertaintyRadius(),
                other.getStatus());
    }

    /**
     *
     * @return {@link SLCoordinate3D} with the location result
     */
    public SLCoordinate3D getLocation() {
        return location;
    }

    /**
     *
     * @return {@link SLLocationStatus} with the status of this location result
     */
    public SLLocationStatus getStatus() {
        return status;
    }

    /**
     *
     * @return the uncertainty radius of this location result
     */
    public double getUncertaintyRadius() {
        return uncertaintyRadius;
    }

    @Override
    public String toString() {
        return "SLLocationState [location=" + location + ", uncertaintyRadius=" + uncertaintyRadius + ", status=" + status + "]";
    }

}
