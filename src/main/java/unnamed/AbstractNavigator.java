package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.BradetoCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Indoor navigation component.
 * Provides methods to load maps, setup positioning, request positioning data, find paths.
 */
public abstract class AbstractNavigator implements PositionListener {

	private PositioningEngine engine = null;
	protected SLCoordinate3D lastPosition = null;
	protected double accuracy;
	protected SLLocationStatus locationStatus;
	protected SensorEventType eventType;
	protected SLMotionType motionType;
	protected double heading;
	private NavigationMode effectiveNavigationMode;
	private boolean wifiWasEnabled;
	private boolean wifiSwitchedOff;   // WIFI_ONLY has switched Wi-Fi off and no mode restored it yet
	protected Venue venue;        // venue data
	protected SdkContext settings = SdkContext.getInstance();
	private GraphBuilder graphBuilder = null;
	protected MapModel map = null;
	private RadioMap radioMap = null;
	protected Environment level = null;  // single level environment
	private int stepCount = 0;

	/**
	 * SDK Version: the current SDK version name as string.
	 */
	public static String getSdkVersion() {
		return SdkContext.getInstance().getVersion().toString();
	}

	/**
	 * Stops and drops the engine and clears the cached position, level, radio map and graph. map
	 * and venue are kept.
	 */
	private void reset() {

		// release the old location provider
		if (engine != null) {
			engine.stop();
		}
		engine = null;

		// reset position cache
		lastPosition = null;
		accuracy = 0.0;
		heading = 0.0;
		locationStatus = null;
		eventType = null;
		motionType = null;

		// reset navigation mode
		effectiveNavigationMode = null;
		// Snapshots the current system Wi-Fi setting, unless WIFI_ONLY has switched it off. Every
		// mode except WIFI_ONLY restores it.
		if (!wifiSwitchedOff) {
			wifiWasEnabled = settings.isWifiEnabled();
		}

		// reset map data
		graphBuilder = null;
		radioMap = null;
		level = null;

		stepCount = 0;
	}

	public abstract PositioningEngine createEngine(Environment env, RadioMap radioMap);

	public abstract Class<? extends PositioningEngine> getEngineClass();

	/**
	 * Creates an engine if there is none or if its class differs from getEngineClass(). level and
	 * radioMap must already be set, as selectLevel does.
	 */
	private void syncEngine() {
		if (engine == null  ||  !engine.getClass().equals(getEngineClass())) {
			if (engine != null) {

				// update the current location provider

				// remember the old location provider state
				boolean wasStarted = engine.wasActive();
				// These values are captured before stop() and deactivate(), so the replacement
				// engine can continue from them.
				SLCoordinate3D position = engine.getPosition();
				double heading = engine.getHeading();

				// clean up old location provider
				engine.stop();
				engine.deactivate();

				// create new location provider
				engine = createEngine(level, radioMap);
				engine.setListener(this);

				// transfer old location provider position state
				try {
					// A failed transfer is only printed. The new engine keeps running without the
					// old position.
					engine.setPosition(position, heading);
				} catch (SLIndoorLocationException ex) {
					ex.printStackTrace();
				}

				// restore old location provider state
				if (wasStarted) {
					// The new engine is started only if the old one was active, so a stopped
					// navigator stays stopped.
					engine.start();
				}
			} else {

				// create the initial location provider
				engine = createEngine(level, radioMap);
				engine.setListener(this);
			}
		}
	}

	//-----------------
	// Public Methods
	//-----------------

	/**
	 * Selects the only level of the venue if the venue has exactly one.
	 * @throws com.galtanor.slutilities.type.SLIndoorLocationException if a location related error occurred
	 */
	protected void selectDefaultPath() throws SLIndoorLocationException {
		// select the level if there is only one
		List<FloorKey> floorKeys = new ArrayList<FloorKey>(venue.getFloorMap().keySet());
		// With zero floors or several floors nothing is selected, and the caller must call
		// selectLevel itself.
		if (floorKeys.size() == 1) {
			FloorKey floorKey = floorKeys.get(0);
			selectLevel(floorKey);
		}
	}

	/**
	 * callback that is delivered everytime the heading changes
	 * @param heading the delivered heading value
	 * @param headingStatus the delivered heading status
	 */
	@Override
	public void onHeadingChanged(double heading, SLHeadingStatus headingStatus) {
		this.heading = heading;
	}

	/**
	 * Loads map data required for positioning.
	 * @param mapSource must not be null.
	 * @param coordinate optional initial position, may be null.
	 * @throws com.galtanor.slutilities.type.SLIndoorLocationException if venue loading failed
	 */
	protected final void loadMap(MapSource mapSource, SLCoordinate2D coordinate) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException {

		// Resetting first stops any previous engine. level stays null until a level is selected.
		reset();

		// load map model and venue data
		InputStream stream = mapSource.openStream();
		try {
			this.map = MapModel.load(stream);
		} finally {
			stream.close();
		}

		// set the initial position
		if (coordinate != null) {
			// The initial position is applied to the model before the venue is read from it.
			map.setPosition(coordinate);
		}

		this.venue = map.getVenue();
	}

	/**
	 * callback that is delivered everytime the position changes
	 * @param position the delivered position
	 * @param accuracy the accuracy of the position in meters
	 * @param status the status of the delivered location
	 */
	@Override
	public void onLocationChanged(SLCoordinate3D position, double accuracy, SLLocationStatus status, SensorEventType eventType) {
		this.lastPosition = position;
		this.accuracy = accuracy;
		this.locationStatus = status;
		this.eventType = eventType;

		// Counts only STEP events since the last reset.
		if (SensorEventType.STEP.equals(eventType)) {
			stepCount++;
		}
	}

	/**
	 * callback that is delivered everytime the motion type changes
	 * @param motionType the delivered motiontype
	 */
	@Override
	public void onMotionTypeChanged(SLMotionType motionType) {
		this.motionType = motionType;
	}

	/**
	 * Sets the mode used for positioning. Sub path levels always use sub path mode and
	 * levels without radio map use dead reckoning only.
	 * @param mode the requested navigation mode.
	 */
	public void setNavigationMode(NavigationMode mode) {

		// -- find the effective navigation mode --

		if (isSubPathMode()) {
			effectiveNavigationMode = NavigationMode.SUBPATH;
		} else if (radioMap == null  ||  !radioMap.hasRadioMap()) {
			effectiveNavigationMode = NavigationMode.DR_ONLY;
		} else {
			effectiveNavigationMode = mode;
		}

		// -- restore the effective navigation mode --

		switch (effectiveNavigationMode) {
			case SUBPATH: {

				// -- restore sub path mode --

					syncEngine();

				// -- update system settings --

				// restore wifi setting
				settings.setWifiEnabled(wifiWasEnabled);
				wifiSwitchedOff = false;
				break;
			}
			case DR_ONLY: {

				// -- restore dead reckoning only mode --

				// create location provider
				if (engine == null  ||  engine.getClass() != DeadReckoningEngine.class) {
					// keep engine state
					if (engine != null) {
						boolean wasStarted = engine.wasActive();
						SLCoordinate3D position = engine.getPosition();
						double heading = engine.getHeading();

						// create dead reckoning only location provider
						engine.stop();
						engine.deactivate();
						engine = new DeadReckoningEngine(level, position, heading);
						engine.setListener(this);

						// restore engine state
						if (wasStarted) {
							engine.start();
						}
					} else {

						// create initial dead reckoning only location provider
						SLCoordinate2D lastKnownZ = level.getLocator().coordinate;
						FloorNr floorNr = level.getFloors().get(0);
						SLCoordinate3D lastKnownPosition = new SLCoordinate3D(lastKnownZ, floorNr);
						engine = new DeadReckoningEngine(level, lastKnownPosition, 0.0);
						engine.setListener(this);
					}
				}

				// -- update system settings --

				// restore wifi setting
				settings.setWifiEnabled(wifiWasEnabled);
				wifiSwitchedOff = false;
				break;
			}
			case WIFI_ONLY: {

				// -- wifi only mode --

				syncEngine();

				// -- update system settings --

				// disable wifi, keeping the setting from before it was first switched off
				if (!wifiSwitchedOff) {
					wifiWasEnabled = settings.isWifiEnabled();
				}
				wifiSwitchedOff = true;
				settings.setWifiEnabled(false);
				break;
			}
			case DR_WIFI: {

				// -- hybrid mode dead reckoning and wifi --

				syncEngine();

				// -- update system settings --

				// restore wifi setting
				settings.setWifiEnabled(wifiWasEnabled);
				wifiSwitchedOff = false;
				break;
			}
		}
	}

	/**
	 * selects a new level and recreates the positioning engine
	 * @throws com.galtanor.slutilities.type.SLIndoorLocationException if a location related error occurred
	 */
	public void selectLevel(FloorKey floorKey) throws SLIndoorLocationException {

		// level and radioMap must be assigned before setNavigationMode, which reads both and creates
		// the engine.
		reset();

		this.level = map.getEnvironment(floorKey);
		this.radioMap = map.getRadioMap();

		radioMap.setEnvironment(level);

		setNavigationMode(settings.getNavigationMode());
	}

	/**
	 * Returns true if the path of the current level is of sub path type.
	 */
	public final boolean isSubPathMode() {
		// A level must be selected; a null level throws NullPointerException.
		return level.getPath().getType().equals(PathType.SUBPATH);
	}

	public final boolean isEngineReady() {
			// engine is null until a level is selected.
			return engine.isReady();
		}

	/**
	 * Convert the given position to Bradeto coordinates.
	 */
	public BradetoCoordinate3D convertToBradetoCoordinate(SLCoordinate3D position) {
		return map.toBradeto(position);
	}

	/**
	 * Current floor number.
	 */
	public FloorNr getFloorNr() {
		// lastPosition is null until the first onLocationChanged.
		return lastPosition.getFloorNr();
	}

	/**
	 * mapVersionId from the venue being loaded.
	 */
	public String getMapVersionId() {
		return this.level.getMapInfo().mapVersionId;
	}

	/**
	 * Shortest path from source to destination.
	 */
	public SLPath getShortestPath(SLCoordinate3D start, SLCoordinate3D end) throws SLIndoorLocationException {

		// Only map is checked here. The graph is built from level, so a level must also be
		// selected.
		if (map == null) {
			throw new SLIndoorLocationException("Map is not available!");
		}

		// -- build a graph --

		// initialize the graph
		if (graphBuilder == null) {
			// Built once per level. reset() clears it, so the next call after selectLevel rebuilds
			// it.
			graphBuilder = new GraphBuilder(level);
		}

		// clone the graph w/o edges from path points to source/destination
		GraphBuilder builder = graphBuilder;
		// Shallow copies keep the temporary start and end nodes and edges out of the cached graph.
		// The node objects themselves are shared.
		Map<Integer, GraphNode> nodes = new HashMap<Integer, GraphNode>(builder.nodes);
		List<GraphEdge> edges = new ArrayList<GraphEdge>(builder.edges);

		ShortestPathSearch search = new ShortestPathSearch(nodes, edges);

		// -- add start node and edges from start to junction exit node, then to former from/to nodes       --

		PathFinder pathFinder;

		GraphPoint startMapPointF = builder.environment.getLocator().toGraphPoint(start);
		PathPoint pathPointF = builder.environment.findPathPoint(startMapPointF);
		Junction junction = builder.environment.findJunction(pathPointF.junctionId);

		GraphPoint startExitMapPointF = builder.environment.getGraphPointFor(pathPointF);

		// insert start node and its edge to the junction's exit
		int nodeId = GraphBuilder.maxNodeId(nodes) + 1;
		GraphNode startNode = new GraphNode(nodeId, "Node_" + nodeId, startMapPointF);
		nodes.put(nodeId, startNode);

		nodeId++;
		GraphNode startExitNode = new GraphNode(nodeId, "Node_" + nodeId, startExitMapPointF);
		nodes.put(nodeId, startExitNode);

		double dx = startMapPointF.getX() - startExitMapPointF.getX();
		double dy = startMapPointF.getY() - startExitMapPointF.getY();
		double length = Math.sqrt(dy * dy + dx * dx);
		// Normalises against the junction length, e.g. length 3 on a junction of 12 gives 3 / 15 =
		// 0.2.
		double weight = length / (junction.getLength() + length);
		int edgeId = edges.size();
		edges.add(new GraphEdge("Edge_" + edgeId, startNode, startExitNode, weight));

		GraphNode junctionStartNode;
		double offset;
		length = pathPointF.offset;
		// The exit node links to both ends of its junction, weighted by offset and by totalLength
		// − offset, e.g. 5 and 15 for a total of 20 at offset 5.
		junctionStartNode = nodes.get(junction.getFromNode().getId());
		offset = pathPointF.offset;
		weight = offset / (junction.getLength() + offset);
		edgeId++;
		edges.add(new GraphEdge("Edge_" + edgeId, startExitNode, junctionStartNode, weight));

		GraphNode endNode;
		length = junction.getTotalLength() - pathPointF.offset;
		endNode = nodes.get(junction.getToNode().getId());
		offset = length;
		weight = offset / (junction.getLength() + offset);
		edgeId++;
		edges.add(new GraphEdge("Edge_" + edgeId, startExitNode, endNode, weight));

		search.startNode = startNode;
		search.startExitNode = startExitNode;
		search.startPoint = pathPointF;

		// -- add destination node and edges to the existing graph --

		GraphPoint endMapPointF = builder.environment.getLocator().toGraphPoint(end);
		pathPointF = builder.environment.findPathPoint(endMapPointF);
		junction = builder.environment.findJunction(pathPointF.junctionId);

		GraphPoint endExitMapPointF = builder.environment.getGraphPointFor(pathPointF);

		// insert end node and its edge from the junction's exit
		nodeId = GraphBuilder.maxNodeId(nodes) + 1;
		endNode = new GraphNode(nodeId, "Node_" + nodeId, endMapPointF);
		nodes.put(nodeId, endNode);

		nodeId++;
		GraphNode endExitNode = new GraphNode(nodeId, "Node_" + nodeId, endExitMapPointF);
		nodes.put(nodeId, endExitNode);

		dx = endMapPointF.getX() - endExitMapPointF.getX();
		dy = endMapPointF.getY() - endExitMapPointF.getY();
		length = Math.sqrt(dy * dy + dx * dx);
		weight = length / (junction.getLength() + length);
		edgeId = edges.size();
		edges.add(new GraphEdge("Edge_" + edgeId, endExitNode, endNode, weight));

		GraphNode junctionEndNode;
		length = pathPointF.offset;
		junctionEndNode = nodes.get(junction.getFromNode().getId());
		offset = length;
		weight = offset / (junction.getLength() + offset);
		edgeId++;
		edges.add(new GraphEdge("Edge_" + edgeId, junctionEndNode, endExitNode, weight));

		length = junction.getTotalLength() - pathPointF.offset;
		junctionEndNode = nodes.get(junction.getToNode().getId());
		offset = length;
		weight = offset / (junction.getLength() + offset);
		edgeId++;
		edges.add(new GraphEdge("Edge_" + edgeId, junctionEndNode, endExitNode, weight));

		search.endNode = endNode;
		search.endExitNode = endExitNode;
		search.endPoint = pathPointF;

		// -- handle special case on same junction --

		PathPoint startPo = search.startPoint;
		PathPoint endPo = search.endPoint;
		// When both points lie on one junction, a direct exit-to-exit edge of |offset difference|
		// is added, e.g. offsets 4 and 9 give 5.
		if (startPo.junctionId.equals(endPo.junctionId)) {
			edgeId = edges.size();
			length = Math.abs(startPo.offset - endPo.offset);
			weight = length / (builder.environment.findJunction(startPo.junctionId).getLength() + length);
			edges.add(new GraphEdge("Edge_" + edgeId, startExitNode, endExitNode, weight));
		}

		// -- search the path --
		pathFinder = new PathFinder(search.edges);
		pathFinder.setStartNode(search.startNode);

		List<GraphNode> path = pathFinder.findPath(search.endNode);

		// With no connection between start and end, the call throws instead of returning an empty
		// path.
		if (path == null) {
			throw new SLIndoorLocationException("Shortest path failed.");
		}

		// -- assemble results --

		Double lengthSum = 0.0;
		List<Double> pathLengths = new LinkedList<Double>();
		List<SLCoordinate3D> pathPoints = new LinkedList<SLCoordinate3D>();
		GraphPoint lastMapPointF = null;

		for (GraphNode node : path) {
			GraphPoint currentMapPointF = node.point;

			if (lastMapPointF != null) {
				length = currentMapPointF.distanceTo(lastMapPointF);
				pathLengths.add(length);
				lengthSum += length;
			}

			SLCoordinate3D currentCoordinate = builder.environment.getLocator().toCoordinate3D(currentMapPointF);
			pathPoints.add(currentCoordinate);

			lastMapPointF = currentMapPointF;
		}

		return new SLPath(pathPoints, lengthSum, pathLengths);
	}

	/**
	 * Starts providing position data to the assigned location listener.
	 */
	public void startNavigation() {
		// Before a level is selected there is no engine, and this does nothing.
		if (engine != null) {
			engine.start();
		}
	}

	/**
	 * Stops providing position data and stops all registered sensor listeners.
	 */
	public void stopNavigation() {
		if (engine != null) {
			engine.stop();
		}
	}
}
