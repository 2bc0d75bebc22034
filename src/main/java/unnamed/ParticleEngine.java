package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The particle engine of Wi-Fi and hybrid navigation. It keeps particles on the level's path
 * network, moves them on each step, weights them by each heading and by each Wi-Fi scan against
 * the radio map, and reports the smoothed fix, the heading and the motion type to its listener.
 */
public final class ParticleEngine extends PositioningEngine implements StateListener {
  static final int PARTICLE_COUNT = 200;
  static final long SCAN_INTERVAL_MILLIS = 2000;
  /** The weight of a new fix against the previous one. */
  private static final double FIX_WEIGHT = 0.5;

  private final SdkContext settings = SdkContext.getInstance();
  final ParticleSet particles = new ParticleSet();
  private SimulationSelector simulation;
  private UpdateSelector updates;
  private final LocationUpdater updater;
  private final PointInterpolator interpolator = new PointInterpolator();
  private final ElevatorStateDetector detector = new ElevatorStateDetector(this);
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Context scanContext;
  private SLMotionType motionType = SLMotionType.UNKNOWN;
  private long lastUpdateNanos;

  private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      onScan(wifi().getScanResults());
      handler.postDelayed(scan, SCAN_INTERVAL_MILLIS);
    }
  };

  private final Runnable scan = new Runnable() {
    @Override
    public void run() {
      wifi().startScan();
    }
  };

  /**
   * Creates the engine of a level with its radio map; the particles start spread over the radio
   * map's points on that level.
   */
  public ParticleEngine(final Environment environment, final RadioMap radioMap) {
    super(environment, null, 0.0);
    this.simulation = new SimulationSelector(environment);
    this.updates = new UpdateSelector(environment);
    this.updater = new LocationUpdater(radioMap);
    if (radioMap.hasRadioMap()) {
      final ArrayList<PathPoint> points = radioMap.pointsOnFloor(floor());
      particles.reinitialize(points, new double[points.size()]);
      particles.resample(PARTICLE_COUNT);
    }
  }

  private WifiManager wifi() {
    return (WifiManager) scanContext.getSystemService(Context.WIFI_SERVICE);
  }

  /**
   * Starts the sensors and, once SdkContext has a Context, the Wi-Fi scans.
   */
  @Override
  public void start() {
    if (wasActive()) {
      return;
    }
    super.start();
    lastUpdateNanos = SystemClock.elapsedRealtimeNanos();
    if (settings.getContext() != null) {
      scanContext = settings.getContext().getApplicationContext();
      final IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        scanContext.registerReceiver(scanReceiver, filter, Context.RECEIVER_EXPORTED);
      } else {
        scanContext.registerReceiver(scanReceiver, filter);
      }
      scan.run();
    }
  }

  @Override
  public void stop() {
    super.stop();
    handler.removeCallbacks(scan);
    if (scanContext != null) {
      scanContext.unregisterReceiver(scanReceiver);
      scanContext = null;
    }
  }

  /**
   * Puts all particles on the path point nearest to the position; a null position keeps them.
   */
  @Override
  public void setPosition(final SLCoordinate3D position, final double heading) {
    this.position = position;
    this.heading = heading;
    if (position != null) {
      final PathPoint point =
          environment.findPathPoint(environment.getLocator().toGraphPoint(position));
      particles.reinitialize(new ArrayList<PathPoint>(Collections.singletonList(point)),
          new double[] {1.0});
      particles.resample(PARTICLE_COUNT);
      interpolator.previous = null;
    }
  }

  /**
   * Turns a Wi-Fi scan into signal readings and updates the particles with them.
   */
  void onScan(final List<ScanResult> results) {
    final List<SignalSample> readings = new ArrayList<SignalSample>();
    for (final ScanResult result : results) {
      readings.add(new SignalSample(
          result.frequency < 4000 ? RadioType.WIFI_2p4GHz : RadioType.WIFI_5GHz,
          PropertyId.of(result.BSSID), result.level));
    }
    final long now = SystemClock.elapsedRealtimeNanos();
    final UpdateResult result = updater.locate(particles, readings, true, detector.hasSample,
        1e-9 * (now - lastUpdateNanos));
    switch (result) {
      case STANDARD_UPDATE:
      case LOCAL_REINIT:
      case FLOOR_REINIT:
      case FLOOR_CHANGE_DETECTION_REINIT:
      case GLOBAL_REINIT:
        lastUpdateNanos = now;
        particles.resample(PARTICLE_COUNT);
        followParticles();
        reportFix(SensorEventType.RADIO);
        break;
      default:
        break;
    }
  }

  /**
   * Applies the heading weights gathered so far, then moves the particles by one step.
   */
  @Override
  public void onStepEvent(final StepEvent e) {
    setMotionType(SLMotionType.WALKING);
    particles.resample(PARTICLE_COUNT);
    simulation.simulate(particles, new Observation(heading, Constants.stepLength()));
    reportFix(SensorEventType.STEP);
  }

  @Override
  public void onHeadingEvent(final HeadingEvent e) {
    heading = e.heading;
    updates.update(particles, new Observation(heading, 0.0));
    if (listener != null) {
      listener.onHeadingChanged(heading, updater.healthState.verified
          ? SLHeadingStatus.CONFIRMED : SLHeadingStatus.UNCONFIRMED);
    }
  }

  /**
   * Feeds the elevator detector; while a level change is in progress the motion type follows its
   * speed mode.
   */
  @Override
  public void onPressureSample(final PressureEvent e) {
    detector.onPressureSample(e);
    if (detector.state == DetectionState.UP_CHANGE_IN_PROGRESS
        || detector.state == DetectionState.DOWN_CHANGE_IN_PROGRESS) {
      if (detector.speedMode == SpeedMode.ELEVATOR_SPEED) {
        setMotionType(SLMotionType.ELEVATOR);
      } else if (detector.speedMode == SpeedMode.ESCALATOR_SPEED) {
        setMotionType(SLMotionType.ESCALATOR);
      }
    }
  }

  @Override
  public void onStateChanged(final DetectionState state) {
    if (state == DetectionState.UP_CHANGE_DETECTED
        || state == DetectionState.DOWN_CHANGE_DETECTED) {
      setMotionType(SLMotionType.STANDING);
    }
  }

  /**
   * A floor change leaves the particles unconfirmed until the next radio update. When the venue
   * has a level on the floor reached, the particles go to the nearest points of its path network
   * and the fix follows them there.
   */
  @Override
  public void onStepsChanged(final int steps) {
    updater.healthState.reset();
    final Environment level =
        environment.floorLookup.levelOn(new FloorNr(floor().integerValue() + steps));
    if (level == null || particles.points.isEmpty()) {
      return;
    }
    for (int i = 0; i < particles.points.size(); i++) {
      final SLCoordinate3D at = environment.getLocator()
          .toCoordinate3D(environment.getGraphPointFor(particles.particleAt(i)));
      particles.points.set(i, level.findPathPoint(level.getLocator().toGraphPoint(at)));
    }
    moveTo(level);
    reportFix(SensorEventType.STEP);
  }

  private FloorNr floor() {
    return environment.getFloors().get(0);
  }

  /**
   * After a radio update, which may place particles on any floor, the engine moves to the floor
   * that holds most of them and drops the others.
   */
  private void followParticles() {
    final MapModel venue = environment.floorLookup;
    final Map<FloorNr, Integer> counts = new HashMap<FloorNr, Integer>();
    for (final PathPoint point : particles.points) {
      final FloorNr floor = venue.floorsOf(point.junctionId).get(0);
      counts.put(floor, counts.containsKey(floor) ? counts.get(floor) + 1 : 1);
    }
    FloorNr most = floor();
    for (final Map.Entry<FloorNr, Integer> count : counts.entrySet()) {
      if (!counts.containsKey(most) || count.getValue() > counts.get(most)) {
        most = count.getKey();
      }
    }
    if (counts.size() == 1 && most.equals(floor())) {
      return;
    }
    final ArrayList<PathPoint> kept = new ArrayList<PathPoint>();
    for (final PathPoint point : particles.points) {
      if (venue.isOnFloor(point.junctionId, most)) {
        kept.add(point);
      }
    }
    particles.reinitialize(kept, new double[kept.size()]);
    particles.resample(PARTICLE_COUNT);
    moveTo(venue.levelOn(most));
  }

  /**
   * Moves the engine to another level; the next fix starts afresh there.
   */
  private void moveTo(final Environment level) {
    if (level != environment) {
      environment = level;
      simulation = new SimulationSelector(level);
      updates = new UpdateSelector(level);
      interpolator.previous = null;
    }
  }

  private void setMotionType(final SLMotionType type) {
    if (type != motionType) {
      motionType = type;
      if (listener != null) {
        listener.onMotionTypeChanged(type);
      }
    }
  }

  /**
   * Reports the weighted mean of the particles, smoothed against the previous fix.
   */
  private void reportFix(final SensorEventType eventType) {
    if (particles.points.isEmpty()) {
      return;
    }
    particles.normalize();
    final GraphPoint[] at = new GraphPoint[particles.points.size()];
    double x = 0.0;
    double y = 0.0;
    for (int i = 0; i < at.length; i++) {
      at[i] = environment.getGraphPointFor(particles.particleAt(i));
      x += particles.weights[i] * at[i].getX();
      y += particles.weights[i] * at[i].getY();
    }
    double variance = 0.0;
    for (int i = 0; i < at.length; i++) {
      variance += particles.weights[i]
          * (Math.pow(at[i].getX() - x, 2) + Math.pow(at[i].getY() - y, 2));
    }
    Fix2D fix = new Fix2D(x, y, heading, 0.0, variance);
    if (interpolator.previous != null) {
      fix = interpolator.interpolate(fix, FIX_WEIGHT);
    }
    interpolator.previous = fix;
    report(environment.getLocator().toCoordinate3D(new GraphPoint(fix.x(), fix.y())),
        Math.sqrt(fix.variance()), updater.healthState.verified
            ? SLLocationStatus.CONFIRMED : SLLocationStatus.UNCERTAIN, eventType);
  }
}
