package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * This type can be used to model the number of a floor.
 */
public class FloorNr implements Serializable, Comparable{

    /** Holds the floornumber */
    private Integer number;

    /** Creates a new {@link FloorNr} with the given floor number.
     *
     * @param number The floor number
     */
    public FloorNr(Integer number) {
        // number may be null. equals and hashCode accept a null number, but compareTo does not.
        this.number = number;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FloorNr other = (FloorNr) obj;
        if (number == null) {
            if (other.number != null) {
                return false;
            }
        } else if (!number.equals(other.number)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: floor 3 gives 31 * 1 + 3 = 34, and a null number gives 31.
        result = prime * result + ((number == null) ? 0 : number.hashCode());
        return result;
    }

    public Integer integerValue() {
        return number;
    }

    @Override
    public int compareTo(Object another) {
        // Comparable is raw here. A non-FloorNr argument throws ClassCastException, and a null
        // number on either side throws NullPointerException.
        FloorNr f = (FloorNr) another;
        return number.compareTo(f.integerValue());
    }

    @Override
    public String toString() {
        return "FloorNr [id=" + number + "]";
    }
}
