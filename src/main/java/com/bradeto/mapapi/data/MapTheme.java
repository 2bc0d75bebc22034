package com.bradeto.mapapi.data;

import android.graphics.Color;

import com.bradeto.mapapi.store.ThemeDataListener;

import java.util.Arrays;
import java.util.List;

/**
 * Groups the themes used to render a map drawing.  Themes indicate what styles to render map objects with, how map icons are rendered and what text
 * is written on map elements.
 *
 */
public class MapTheme implements ThemeDataListener {


	/**
	 * The default missing style returned if no matching style is found
	 */
	public static final MStyle DEFAULT_MISSING_STYLE = new MStyle(Color.parseColor("#a0a0a0"), Color.parseColor("#808080"), 1.0f, Color.parseColor("#000000"));

	/**
	 * Shared by every label in the process. TextHelper changes these and keeps MIN no greater than
	 * MAX.
	 */
	public static float TEXT_SCALE_MIN = 0.8f;
	public static float TEXT_SCALE_MAX = 2.0f;

	/**
	 * Listener notified when the theme is loaded
	 */
	private MapThemeListener mapThemeListener;

	private boolean isLoaded = false;

	private MStyle missingStyle = null;


	/**
	 * Array of mapTypes as defined by the particular theme
	 */
	private String[] mapTypes;

	/**
	 * Array of themes which are grouped together to render the theme for a 
	 * particular map type. Array indexes match with mapTypes array 
	 */
	private Theme[] activeThemes;


	/**
	 * Construct a new MapTheme
	 * 
	 * @param mapTypeInfos
	 */
	public MapTheme(List<MapTypeInfo> mapTypeInfos) {
		int cnt = mapTypeInfos.size();
		mapTypes = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			mapTypes[i] = mapTypeInfos.get(i).mapType;
		}
		activeThemes = new Theme[cnt];
	}


	/**
	 * Lookups use the given themes in array order, and the map theme counts as loaded at once.
	 */
	public MapTheme(Theme[] aThemes) {
		activeThemes = aThemes;
		isLoaded = true;
	}


	/**
	 * set the MapThemeListener for the theme (this must be set before the theme is loaded)
	 * 
	 * @param aMapThemeListener
	 */
	public void setMapThemeListener(MapThemeListener aMapThemeListener) {
		mapThemeListener = aMapThemeListener;
	}

	/**
	 * Is the theme loaded?
	 */
	public boolean isLoaded() {
		return isLoaded;
	}


	/**
	 * Set isLoaded
	 * @param aIsLoaded
	 */
	public void setIsLoaded(boolean aIsLoaded){ 
		isLoaded = aIsLoaded;
	}

	/**
	 * @return the default style for the theme if no other style is found (returns null if
	 * no default style has been set)
	 */
	public MStyle getDefaultStyle() {
		return missingStyle;
	}



	/**
	 * Get the style for the specified style name.  This will be from the first theme
	 * group member that defines the style.  Returns the default style if a style with the name is not found.
	 * @param name
	 * 
	 * @return the style from the first theme group member that defines the style
	 */
	public synchronized MStyle getStyle(String name) {

		// Earlier entries win, so array order is lookup priority. Null slots are skipped. On a
		// miss this returns missingStyle, which stays null until the set is ready with a listener
		// present.
		for (Theme t : activeThemes) {
			if (t == null) continue;
			MStyle s = t.getStyle(name);
			if (s != null) {
				return s;
			}
		}
		return missingStyle;
	}

	/**
	 * Get the icon for the specified icon name.  This will be from the first theme
	 * group member that defines the icon.  Returns null if an icon with the name is not found.
	 * @param name
	 * 
	 * @return the icon from the first theme group member that defines the icon. Returns null
	 * if the icon is not found.
	 */
	public synchronized MIcon getIcon(String name) {

		for (Theme t : activeThemes) {
			if (t == null) continue;
			MIcon icon = t.getIcon(name);
			if (icon!=null){
				return icon;
			}
		}
		return null;
	}

	/**
	 * Get the marker for the specified name. This will be from the
	 * first theme group member that defines the marker. Returns null
	 * if a marker with the name is not found
	 * <p>
	 * (Marker icons are used to render locations on a drawing)
	 * @param name
	 */
	public synchronized MarkerIcon getMarker(String name) {
		for (Theme t : activeThemes) {
			if (t == null) continue;
			MarkerIcon marker = t.getMarkerIcon(name);
			if (marker != null) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public void onThemeLoaded(Theme theme) {
		boolean mapThemeReady = addTheme(theme);
		
		if (mapThemeListener != null) {
			if (mapThemeReady) {
				// Taken through getStyle, so the first theme that defines "Object" supplies the
				// style for every unmatched name. With none, the gray default is used.
				missingStyle = getStyle("Object");
				if (missingStyle == null) missingStyle = DEFAULT_MISSING_STYLE;
				mapThemeListener.onMapThemeLoaded(this);
			}
			// When this theme completes the set, onMapThemeLoaded fires before onThemeLoaded. Any
			// later load that leaves all slots filled fires it again.
			mapThemeListener.onThemeLoaded(theme);
		}
	}

	@Override
	public void onThemeError(int statusCode) {
		if (mapThemeListener != null) mapThemeListener.onThemeError(statusCode);
	}

	public synchronized void insertTheme(Theme theme,int insertAt) {

		int l = mapTypes.length;

		// An out-of-range position appends at the end. Example: with a, b and insertAt 1 the order
		// becomes a, T, b, so T is searched before b.
		if(insertAt>l || insertAt<0) insertAt = l;

		//make new arrays
		String[] newMapTypes = new String[l+1];
		Theme[] newActiveThemes = new Theme[l+1];


		int offset = 0;
		for ( int i=0; i<l+1; i++) {

			if(i!=insertAt) {

				newMapTypes[i] = mapTypes[i-offset];
				newActiveThemes[i] = activeThemes[i-offset];

			} else {
				// With a null map type, addTheme never matches this slot and removeTheme may drop
				// it.
				newMapTypes[i] = null;
				newActiveThemes[i] = theme;				
				offset = 1;
			}
		}


		//set as new arrays
		mapTypes = newMapTypes;
		activeThemes = newActiveThemes;

	}

	public synchronized void removeTheme(Theme theme) {

		int l = mapTypes.length;

		//make new arrays
		String[] newMapTypes = new String[l+1];
		Theme[] newActiveThemes = new Theme[l+1];

		int offset = 0;
		for ( int i=0; i<l; i++) {

			// Drops every slot holding this exact instance. An early return leaves both arrays
			// unchanged, because they are only swapped at the end.
			if(activeThemes[i]!=theme) {

				newMapTypes[i-offset] = mapTypes[i];
				newActiveThemes[i-offset] = activeThemes[i];

			} else {

				// themes bound to a map type can not be removed
				if(mapTypes[i] != null) return;
				offset++;
			}
		}
		//set as new arrays
		mapTypes = Arrays.copyOf(newMapTypes, l-offset);
		activeThemes = Arrays.copyOf(newActiveThemes, l-offset);

	}


	/**
	 * Add a Theme to the MapTheme (theme and mapType must match one of the mapTypes specified by the MapTheme).  This is
	 * thread-safe
	 * 
	 * @param aTheme
	 * @return true if all map types now have a theme
	 */
	synchronized boolean addTheme(Theme aTheme) {
		int cnt = mapTypes.length;

		boolean mapThemeReady = true;

		for (int i = 0; i < cnt; i++) {
			String mapType = mapTypes[i];

			// Matches case-insensitively and fills every slot with that type. The set is ready
			// only when no slot is null.
			if (aTheme.getMapType().equalsIgnoreCase(mapType)) {
				activeThemes[i] = aTheme;
			}
			if (activeThemes[i] == null) mapThemeReady = false;
		}

		if (mapThemeReady) {
			isLoaded = true;
		}
		return mapThemeReady;
	}

}
