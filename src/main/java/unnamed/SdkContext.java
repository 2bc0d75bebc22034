package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The positioning library's settings and switches, with their defaults. It works before any
 * Context is handed in; the Wi-Fi switch then is a plain flag, and afterwards the system's
 * Wi-Fi setting.
 */
public final class SdkContext {

	private static final SdkContext INSTANCE = new SdkContext();

	private Context context;
	private boolean wifiEnabled = true;
	boolean pressureEnabled = true;
	NavigationMode navigationMode = NavigationMode.DR_WIFI;
	SimulationType simulationType = SimulationType.HEADING_DEPENDENT_SIM;
	UpdateType updateType = UpdateType.HEADING_DEPENDENT_UPDATE;
	int upperCounter = 3;
	int lowerCounter = 3;
	double scale = 1.0;
	double offset = 0.05;
	boolean deadEndCrossing = false;
	double minWidth = 1.0;
	double minProbability = 1e-3;
	double minSignal = -100.0;
	int maxMeasurements = 2;
	boolean fallbackLikelihood = false;
	double wifiSigma = 6.0;
	double bleSigma = 8.0;
	boolean globalInitRequired = false;
	boolean multiFloor = false;
	// The thresholds compare LocationUpdater's error, the mean log10 likelihood a reading, which lies
	// between log10(minProbability) = -3 (every reading off by sigma or more) and 0 (each matches):
	// particles that explain the readings worse than -0.5 are reinitialised over their floor, and a
	// floor or the whole venue is taken from -1.0.
	double errorThreshold = -0.5;
	boolean localInitEnabled = true;
	int minSignals = 3;
	double pressureTimeDiffLimit = 10.0;
	double timeDiffLimit = 5.0;
	boolean floorInitEnabled = true;
	double floorThreshold = -1.0;
	boolean globalInitEnabled = true;
	double globalThreshold = -1.0;

	private SdkContext() {
	}

	public static SdkContext getInstance() {
		return INSTANCE;
	}

	public static SdkContext instance() {
		return getInstance();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** The Context handed in, or null. */
	public Context getContext() {
		return context;
	}

	public Version getVersion() {
		return new Version("1.0.0");
	}

	private WifiManager wifiManager() {
		return context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The system's Wi-Fi setting once a Context is handed in. */
	public boolean isWifiEnabled() {
		WifiManager wifi = wifiManager();
		return wifi == null ? wifiEnabled : wifi.isWifiEnabled();
	}

	/** Switches the system's Wi-Fi once a Context is handed in. */
	@SuppressWarnings("deprecation")
	public void setWifiEnabled(boolean enabled) {
		wifiEnabled = enabled;
		WifiManager wifi = wifiManager();
		if (wifi != null) {
			wifi.setWifiEnabled(enabled);
		}
	}

	public NavigationMode getNavigationMode() {
		return navigationMode;
	}

	public boolean isPressureEnabled() {
		return pressureEnabled;
	}

	public void setPressureEnabled(boolean enabled) {
		pressureEnabled = enabled;
	}

	public int upperCounter() {
		return upperCounter;
	}

	public int lowerCounter() {
		return lowerCounter;
	}

	public SimulationType simulationType() {
		return simulationType;
	}

	public UpdateType updateType() {
		return updateType;
	}

	public double scale() {
		return scale;
	}

	public double offset() {
		return offset;
	}

	public boolean allowsDeadEndCrossing() {
		return deadEndCrossing;
	}

	public double minWidth() {
		return minWidth;
	}

	public double minProbability() {
		return minProbability;
	}

	public double minSignal() {
		return minSignal;
	}

	public int maxMeasurements() {
		return maxMeasurements;
	}

	public boolean useFallbackLikelihood() {
		return fallbackLikelihood;
	}

	public double wifiSigma() {
		return wifiSigma;
	}

	public double bleSigma() {
		return bleSigma;
	}

	public boolean isGlobalInitRequired() {
		return globalInitRequired;
	}

	public boolean isMultiFloor() {
		return multiFloor;
	}

	public double errorThreshold() {
		return errorThreshold;
	}

	public boolean isLocalInitEnabled() {
		return localInitEnabled;
	}

	public int minSignals() {
		return minSignals;
	}

	public double pressureTimeDiffLimit() {
		return pressureTimeDiffLimit;
	}

	public double timeDiffLimit() {
		return timeDiffLimit;
	}

	public boolean isFloorInitEnabled() {
		return floorInitEnabled;
	}

	public double floorThreshold() {
		return floorThreshold;
	}

	public boolean isGlobalInitEnabled() {
		return globalInitEnabled;
	}

	public double globalThreshold() {
		return globalThreshold;
	}
}
