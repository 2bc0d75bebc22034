/*
 * Checks RouteManager.shortestPath on four nodes that form two walkways, 0–1 along y = 0 and 2–3
 * along y = 500. With both ends beside one walkway, the path is the start, its foot on the
 * walkway, the end's foot, then the end; otherwise the result is null.
 */
package com.bradeto.mapapi.standard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The walkway search's branches that the sample venue does not reach. */
public class RouteSearchTest {

	private static final List<float[]> NODES = Arrays.asList(
			new float[] {0, 0}, new float[] {100, 0}, new float[] {0, 500}, new float[] {100, 500});

	@Test
	public void endsOnOneWalkwayJoinDirectlyAndSeparateWalkwaysDoNotJoin() {
		List<int[]> edges = Arrays.asList(new int[] {0, 1}, new int[] {2, 3});
		// Start (20, 10) drops to (20, 0) and end (80, 10) drops to (80, 0), both on edge 0–1,
		// giving the eight floats in that order.
		assertArrayEquals(new float[] {20, 10, 20, 0, 80, 0, 80, 10},
				RouteManager.shortestPath(NODES, edges, new float[] {20, 10}, new float[] {80, 10}), 1e-4f);
		// The end (80, 490) lies nearest edge 2–3, which shares no node with edge 0–1, so no path
		// exists.
		assertNull(RouteManager.shortestPath(NODES, edges, new float[] {20, 10}, new float[] {80, 490}));
		// With no edges at all, neither end has a walkway to reach, so the result is null.
		assertNull(RouteManager.shortestPath(NODES, Arrays.<int[]>asList(), new float[] {20, 10}, new float[] {80, 10}));
	}
}
