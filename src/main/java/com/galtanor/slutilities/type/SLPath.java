package com.galtanor.slutilities.type;

import java.util.List;

public class SLPath {

    private List<SLCoordinate3D> pathNodes;
    private Double pathLength;
    private List<Double> segmentLengths;

    public SLPath(List<SLCoordinate3D> pathNodes, Double pathLength, List<Double> segmentLengths) {
        // The lists are stored and returned as given, not copied, so later changes by either side
        // show through. Nothing here checks that the lengths agree with the nodes.
        this.pathNodes = pathNodes;
        this.pathLength = pathLength;
        this.segmentLengths = segmentLengths;
    }

    /**
     *
     * @return the length of this path
     */
    public Double getPathLength() {
        return pathLength;
    }

    /**
     *
     * @return a {@link List} with all nodes of this path as {@link SLCoordinate3D}
     */
    public List<SLCoordinate3D> getPathNodes() {
        return pathNodes;
    }

    /**
     *
     * @return a {@link List} with all segment lengths
     */
    public List<Double> getSegmentLengths() {
        return segmentLengths;
    }

    @Override
    public String toString() {
        return "SLPath [pathNodes=" + pathNodes + ", pathLength=" + pathLength + ", segmentLengths=" + segmentLengths + "]";
    }

}
