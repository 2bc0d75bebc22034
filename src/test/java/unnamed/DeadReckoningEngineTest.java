/*
 * Feeds step-detector and rotation-vector events through Robolectric's shadow sensor manager. It
 * checks that DeadReckoningEngine moves the position along the sample venue's path network in the
 * facing direction. Both sensors are added to the shadow before engine.start, and stop must leave
 * no listener registered. Each step produces one fix, and the test's numbers put a step at 0.7 m.
 * Positions are compared in metres by converting degree differences, with longitude scaled by the
 * cosine of the latitude.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Dead reckoning from the device's step and rotation sensors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeadReckoningEngineTest {

	/**
	 * Metres per degree of arc on a sphere of radius 6378137 m, about 111319.5. A latitude
	 * difference times this gives metres north.
	 */
	private static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

	private final List<SLCoordinate3D> fixes = new ArrayList<SLCoordinate3D>();
	private ShadowSensorManager sensors;
	private Sensor step;
	private Sensor rotation;

	@After
	public void forgetContext() {
		// SdkContext is a singleton, so the application context is cleared to keep it out of later
		// tests.
		SdkContext.getInstance().setContext(null);
	}

	/**
	 * Delivers one event to every listener registered on the shadow manager.
	 */
	private void send(Sensor sensor, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	/** A rotation about the vertical axis that gives the azimuth (radians clockwise from north). */
	private void face(double azimuth) {
		// The quaternion (0, 0, sin(θ/2), cos(θ/2)) turns by θ about the vertical axis,
		// counter-clockwise. θ is minus the clockwise azimuth. For azimuth π this sends z = -1 and
		// w = 0.
		send(rotation, 0f, 0f, (float) Math.sin(-azimuth / 2), (float) Math.cos(-azimuth / 2));
	}

	@Test
	public void stepsMoveThePositionAlongThePathNetworkInTheHeadingsDirection() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SdkContext.getInstance().setContext(context);
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		// Both sensors are registered before the engine starts, so that they are there when start
		// asks the manager for them.
		step = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
		rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		sensors.addSensor(step);
		sensors.addSensor(rotation);

		Environment level = VenueTest.loadSample().getEnvironment(new FloorKey("1"));
		SLCoordinate3D c = VenueTest.at(1680, 1110);
		DeadReckoningEngine engine = new DeadReckoningEngine(level, c, 0.0);
		engine.setListener(new PositionListener() {
			@Override
			public void onHeadingChanged(double heading, SLHeadingStatus status) {
			}

			@Override
			public void onLocationChanged(SLCoordinate3D position, double accuracy, SLLocationStatus status, SensorEventType type) {
				// Every fix in this test must come from a step, never from a heading change.
				assertEquals(SensorEventType.STEP, type);
				fixes.add(position);
			}

			@Override
			public void onMotionTypeChanged(SLMotionType motionType) {
			}
		});
		engine.start();

		// three steps north from the crossing C, along the street to M
		face(0.0);
		for (int i = 0; i < 3; i++) {
			send(step, 1f);
		}
		// One fix per step event.
		assertEquals(3, fixes.size());
		// Three steps north come to 2.1 m, or 0.7 m each, while the longitude stays on the
		// street's line.
		assertEquals(2.1, (fixes.get(2).getLatitude() - c.getLatitude()) * METRES_PER_DEGREE, 0.01);
		assertEquals(c.getLongitude(), fixes.get(2).getLongitude(), 1e-9);

		// turning back, four steps cross C and go on south towards P
		face(Math.PI);
		for (int i = 0; i < 4; i++) {
			send(step, 1f);
		}
		// The seventh fix is at 2.1 − 4 × 0.7 = −0.7 m, one step south of C.
		assertEquals(-0.7, (fixes.get(6).getLatitude() - c.getLatitude()) * METRES_PER_DEGREE, 0.01);

		// facing east-north-east, a step leads back to C and the next turns onto the street east
		face(1.0);
		// The heading of 1.0 rad is about 57°. The first step is held to the street and goes north
		// from −0.7 m to C. The second turns onto the street east.
		send(step, 1f);
		send(step, 1f);
		assertEquals(c.getLatitude(), fixes.get(8).getLatitude(), 1e-9);
		// A degree of longitude shrinks by cos(latitude), here taken at 41.011°, so the ninth fix
		// lies 0.7 m east of C.
		assertEquals(0.7, (fixes.get(8).getLongitude() - c.getLongitude()) * METRES_PER_DEGREE
				* Math.cos(Math.toRadians(41.011)), 0.01);

		engine.stop();
		// stop must unregister the engine from both sensors.
		assertTrue(sensors.getListeners().isEmpty());
	}
}
