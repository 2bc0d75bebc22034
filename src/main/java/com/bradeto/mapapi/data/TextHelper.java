package com.bradeto.mapapi.data;

/**
 * Static utility methods for MapTheme static data
 *
 */
public class TextHelper {



	/**
	 * Get the minimum scale factor for text labels
	 */
	public static float getTextScaleMin() {
		return MapTheme.TEXT_SCALE_MIN;
	}

	/**
	 * Get the maximum scale factor for text labels
	 */
	public static float getTextScaleMax() {
		return MapTheme.TEXT_SCALE_MAX;
	}


	/**
	 * Set minimum scale factor for text labels
	 * 
	 * @param min
	 * @throws Exception if min is greater than MapThemes TEXT_SCALE_MAX
	 */
	public static void setTextScaleMin(float min) throws Exception {
		// This checks only against the current max, so moving the range wholly upward needs
		// setTextScaleMax first, or setTextScaleMinMax. Example: with 0.8 to 2.0,
		// setTextScaleMin(3.0) throws.
		if (min > MapTheme.TEXT_SCALE_MAX) {
			throw new Exception("TextHelper::setTextScaleMin - text min can not be greater than text max");
		}
		MapTheme.TEXT_SCALE_MIN = min;
	}

	/**
	 * Set maximum scale factor for text labels
	 * 
	 * @param max
	 * @throws Exception if max is less than MapThemes TEXT_SCALE_MIN
	 */
	public static void setTextScaleMax(float max) throws Exception {
		if (max < MapTheme.TEXT_SCALE_MIN) {
			throw new Exception("TextHelper::setTextScaleMin - text max can not be less than text min");
		}
		MapTheme.TEXT_SCALE_MAX = max;
	}


	/**
	 * Set minimum and maximum scale factor for text labels
	 * 
	 * @param min
	 * @param max
	 * @throws Exception if min is greater than max
	 */
	public static void setTextScaleMinMax(float min, float max) throws Exception {
		// Equal values are allowed.
		if (min > max) {
			throw new Exception("TextHelper::setTextScaleMin - text min can not be greater than text max");
		}
		MapTheme.TEXT_SCALE_MIN = min;
		MapTheme.TEXT_SCALE_MAX = max;

	}
}
