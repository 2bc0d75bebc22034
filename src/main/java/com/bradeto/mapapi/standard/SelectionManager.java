package com.bradeto.mapapi.standard;

import android.content.res.Resources;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.MapViewListener;
import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.render.BradetoMapView;
import com.bradeto.mapapi.render.MapClickedListener;

/**
 * Selects what a tap hits and shows the StandardPopup over it with its name; a tap on nothing
 * clears the selection. The popup lives in its own layer, added to the map data on the first
 * selection so that it lies above the layers added before.
 */
public class SelectionManager implements MapClickedListener, MapViewListener {

	public static final String SELECTION_LAYER = "MIC_SELECTION";

	private BradetoManager manager;
	private final AnnotationLayer layer = new AnnotationLayer(SELECTION_LAYER, SELECTION_LAYER);
	private StandardPopup popup;
	private volatile StandardPopup.PopupListener popupListener;
	private boolean doStandardMapClickedListener = true;

	public void connect(BradetoManager manager) {
		this.manager = manager;
		manager.addMapViewListener(this);
	}

	public void initStandardPopup(Resources res) {
		popup = new StandardPopup(res, this);
	}

	/** Popup sizes in dp: text size, padding and button size. */
	public void initPopupMetrics(int textSizeDp, int paddingDp, int buttonSizeDp) {
		popup.setMetrics(textSizeDp, paddingDp, buttonSizeDp);
	}

	/** Whether the manager hears the map view's taps itself; off when the app routes them here. */
	public void setDoStandardMapClickedListener(boolean doStandard) {
		doStandardMapClickedListener = doStandard;
	}

	public void setPopupListener(StandardPopup.PopupListener listener) {
		popupListener = listener;
	}

	StandardPopup.PopupListener getPopupListener() {
		return popupListener;
	}

	@Override
	public void setMapView(BradetoMapView view) {
		if (view != null && doStandardMapClickedListener) {
			view.setMapClickedListener(this);
		}
	}

	@Override
	public void onMapClicked(float mapX, float mapY, MapObjectInfo moi) {
		if (moi == null) {
			clearSelection();
			return;
		}
		popup.show(moi);
		layer.addAnnotation(popup);
		manager.getMapData().addLayer(layer);
		layer.show();
	}

	/** @return the selected object, or null */
	public MapObjectInfo getSelection() {
		return layer.getAnnotations().isEmpty() ? null : popup.getShown();
	}

	public void clearSelection() {
		layer.clear();
	}
}
