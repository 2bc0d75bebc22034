/*
 * Groups signal samples into 2.4 GHz Wi-Fi, 5 GHz Wi-Fi and BLE lists, and reports whether any
 * list holds more samples than the configured maxMeasurements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final public class RadioMeasurements {
	public List<SignalSample> wifi24Ghz;
	public List<SignalSample> wifi5Ghz;
	public List<SignalSample> ble;

	public RadioMeasurements() {
		wifi24Ghz = new ArrayList<SignalSample>();
		wifi5Ghz = new ArrayList<SignalSample>();
		ble = new ArrayList<SignalSample>();	
	}
	
	public final boolean exceedsLimit() {
		return 	wifi24Ghz.size() > RadioMap.config.maxMeasurements() ||
				wifi5Ghz.size() > RadioMap.config.maxMeasurements() ||
				ble.size() > RadioMap.config.maxMeasurements();
	}
}
