/*
 * Lets the user set a route start and end and then asks the shared route manager to compute and
 * draw the route. A point can come from a shop search, an autocomplete pick, a map tap while
 * selection mode is on, or the current location. A radio group decides which end each input writes
 * to: the start when startSelect is checked, otherwise the end. Route, map-click and selection
 * state live in static MapHolder fields shared beyond this fragment, so selection mode is switched
 * on and off there and reset when the fragment detaches.
 */
package com.telnedex.grandbazaar.direction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bradeto.mapapi.ErrorMonitor;
import com.bradeto.mapapi.BradetoErrors;
import com.bradeto.mapapi.data.MLatLonPoint;
import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.data.MapPoint;
import com.bradeto.mapapi.render.MapClickedListener;
import com.bradeto.mapapi.standard.RouteInfo;
import com.bradeto.mapapi.standard.RouteManager;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.map.MapHolder;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.search.AutoCompleteAdapter;
import com.telnedex.grandbazaar.shop.ShopListDialogFragment;
import com.telnedex.grandbazaar.shop.ShopSelectedListener;

/**
 * One onClick handles every button by view id, and onItemClick receives picks from both
 * autocomplete dropdowns.
 */
public class DirectionFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = DirectionFragment.class.getName();

    /**
     * A single adapter instance backs both autocomplete fields.
     */
    private AutoCompleteAdapter autoCompleteAdapter;
    private AutoCompleteTextView search;
    private AutoCompleteTextView search2;
    private ImageButton searchTextButton;
    private ImageButton searchTextButton2;
    private RadioGroup directionSelect;
    /**
     * The route callbacks read this field when they fire, so they dismiss whichever dialog was
     * created last.
     */
    private ProgressDialog progressDialog;

    public DirectionFragment() {
        // Required empty public constructor
    }

    public static DirectionFragment createInstance() {
        DirectionFragment fragment = new DirectionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the map through HomeActivity's static helper when the fragment is created, before
        // any view exists.
        HomeActivity.clearMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_direction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before prepareSearchText runs, because that method hands it to
        // each field.
        autoCompleteAdapter = new AutoCompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line);

        search = (AutoCompleteTextView) view.findViewById(R.id.searchText);
        searchTextButton = (ImageButton) view.findViewById(R.id.searchTextButton);
        // Each field is paired with its own button and watcher, so each button's icon follows only
        // its own field's text.
        prepareSearchText(search, searchTextButton, searchTextWatcher);

        search2 = (AutoCompleteTextView) view.findViewById(R.id.searchText2);
        searchTextButton2 = (ImageButton) view.findViewById(R.id.searchTextButton2);
        prepareSearchText(search2, searchTextButton2, searchTextWatcher2);

        directionSelect = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Only one field's container is shown at a time, so the visible field matches the end
        // being edited. Each field's parent must be a FrameLayout or the cast throws.
        directionSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, including -1 when the group is cleared, shows the end
                // field.
                if (checkedId == R.id.startSelect) {
                    ((FrameLayout) search.getParent()).setVisibility(View.VISIBLE);
                    ((FrameLayout) search2.getParent()).setVisibility(View.GONE);
                } else {
                    ((FrameLayout) search.getParent()).setVisibility(View.GONE);
                    ((FrameLayout) search2.getParent()).setVisibility(View.VISIBLE);
                }
            }
        });
        // All four buttons route to onClick.
        view.findViewById(R.id.getRouteButton).setOnClickListener(this);
        view.findViewById(R.id.selectButton).setOnClickListener(this);
        view.findViewById(R.id.locationButton).setOnClickListener(this);
        view.findViewById(R.id.clearButton).setOnClickListener(this);
    }

    /**
     * Wires one field: the button goes to onClick, the keyboard search action to performSearch,
     * and dropdown picks to onItemClick. The watcher swaps the button icon.
     */
    private void prepareSearchText(AutoCompleteTextView searchText, ImageButton searchButton, TextWatcher watcher) {
        searchButton.setOnClickListener(this);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the search action is consumed. Other actions return false so the
                    // default handling still runs. The chosen shop goes to the end picked by the
                    // radio group.
                    performSearch(searchText.getText().toString().trim());
                    handled = true;
                }

                return handled;
            }
        });
        searchText.setAdapter(autoCompleteAdapter);
        searchText.setOnItemClickListener(this);
        searchText.addTextChangedListener(watcher);
    }

    protected void performSearch(String searchKey) {
        // Input is trimmed before it arrives here, so a key of only spaces, such as "  ", becomes
        // "" and shows the toast instead of the dialog.
        if (searchKey != null && searchKey.length() > 0) {
            ShopListDialogFragment fragment = ShopListDialogFragment.createInstance(null, searchKey);
            fragment.setShopSelectedListener(shopSelectListener);
            fragment.show(getFragmentManager(), ShopListDialogFragment.TAG);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_search_keyword), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Resets the shared selection state so map taps stop writing route points after this
        // fragment is gone. The keyboard is hidden using the first field's window token.
        MapHolder.isCustomSelectionMode = false;
        MapHolder.mapClickHandler.setListener(null);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationButton:
                setMyLocation();
                break;
            case R.id.clearButton:
                clear();
                break;
            case R.id.searchTextButton:
                // Clears the text only when it is non-empty. With an empty field the button shows
                // the search icon and a tap does nothing.
                if (search.getText().length() > 0) {
                    search.setText("");
                }
                break;
            case R.id.searchTextButton2:
                if (search2.getText().length() > 0) {
                    search2.setText("");
                }
                break;
            case R.id.selectButton:
                toggleSelect();
                break;
            case R.id.getRouteButton:
                // A route is requested only when the route manager reports it is ready. Otherwise
                // an alert is shown, and its OK button switches back to start selection.
                if (MapHolder.routeManager.routeReady()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    RouteManager.RouteCallback rc = new RouteManager.RouteCallback(){

                        @Override
                        public void onRouteCompleted(RouteInfo routeInfo) {
                            // On success the map is redrawn so the route appears, and then the
                            // progress dialog is dismissed.
                            MapHolder.getBradetoManager().redrawMap();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onRouteError(RouteInfo routeInfo, int error) {
                            // show a message using the following key
                            ErrorMonitor em = MapHolder.getBradetoManager().getErrorMonitor();
                            // Every failure queues the same FAILED_REQUEST message, whatever the
                            // error code, so the user sees it through the map's error monitor.
                            em.addMessageToQueue(BradetoErrors.FAILED_REQUEST);
                            progressDialog.dismiss();
                        }


                    };
                    MapHolder.routeManager.requestRoute(rc);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                            setMessage(getString(R.string.error_direction_route)).
                            setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    directionSelect.check(R.id.startSelect);
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }


                // Whether or not a route was requested, selection mode is switched off so later
                // map taps do not move the start or end.
                if (selectEnabled) {
                    toggleSelect();
                }
                break;
        }

    }

    /**
     * Resets everything: both fields, the route's start, end and path, and the map. Emptying the
     * fields makes their watchers restore the search icons.
     */
    private void clear() {
        search.setText(null);
        search2.setText(null);
        MapHolder.routeManager.clearStart();
        MapHolder.routeManager.clearEnd();
        MapHolder.routeManager.clearRoute();
        HomeActivity.clearMap();

        clearButtonSelect();
    }

    /**
     * Forcing the flag to true before toggling always ends with selection mode off, the listener
     * removed and both buttons grey, whatever the previous state was.
     */
    private void clearButtonSelect() {
        getView().findViewById(R.id.locationButton).setBackgroundColor(Color.LTGRAY);
        selectEnabled = true;
        toggleSelect();
    }

    /**
     * Marks the location button black, and it stays black until toggleSelect greys it. The current
     * location fills the start or the end, labelled my_location. Failures are only printed.
     */
    private void setMyLocation() {
        getView().findViewById(R.id.locationButton).setBackgroundColor(Color.BLACK);
        try {
            MLatLonPoint location = MapHolder.locationManager.getCurrentLocation();

            RouteInfo.RouteLocation routeLocation = new RouteInfo.RouteLocation();
            routeLocation.setPoint(location);
            if (directionSelect.getCheckedRadioButtonId() == R.id.startSelect) {
                MapHolder.routeManager.clearStart();
                MapHolder.routeManager.setStartFromCurrentLocation(getString(R.string.my_location));
            } else {
                MapHolder.routeManager.clearEnd();
                MapHolder.routeManager.setEndFromCurrentLocation(getString(R.string.my_location));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True exactly while mapSelectionListener is installed on the shared map click handler.
     */
    private boolean selectEnabled = false;

    /**
     * Flips selection mode and greys the location button each time. Exceptions are swallowed, so
     * if getView() returns null the first line throws before the flag changes and nothing is
     * altered.
     */
    private void toggleSelect() {
        try {
            getView().findViewById(R.id.locationButton).setBackgroundColor(Color.LTGRAY);
            View selectButton = getView().findViewById(R.id.selectButton);
            if (selectEnabled) {
                selectEnabled = false;
                MapHolder.isCustomSelectionMode = false;
                MapHolder.mapClickHandler.setListener(null);
                selectButton.setBackgroundColor(Color.LTGRAY);
            } else {
                selectEnabled = true;
                MapHolder.isCustomSelectionMode = true;
                MapHolder.mapClickHandler.setListener(mapSelectionListener);
                selectButton.setBackgroundColor(Color.BLACK);
            }
        } catch(Exception e){}
    }

    /**
     * Turns a map tap into a route point at the raw x, y on MAP_LEVEL_ID. It clears the current
     * selection and markers, then replaces the start or the end.
     */
    private MapClickedListener mapSelectionListener = new MapClickedListener() {
        @Override
        public void onMapClicked(float x, float y, MapObjectInfo mapObjectInfo) {
            Log.i("MapClick", String.valueOf(x) + ", " + String.valueOf(y));
            Log.i("RouteManager", "StartIconRouteStart");
            Log.i("RouteManager", "EndIconRouteEnd");
            RouteInfo.RouteLocation routeLocation = new RouteInfo.RouteLocation();
            routeLocation.setPoint(new MapPoint(x, y, MapHolder.MAP_LEVEL_ID));

            String name = "";
            // The field shows the shop's name only when the tapped object's detail is a ShopModel.
            // A tap on empty floor leaves name as "", which empties the field.
            if (mapObjectInfo != null && mapObjectInfo.getDetailObject() instanceof ShopModel) {
                ShopModel shop = (ShopModel) mapObjectInfo.getDetailObject();
                name = shop.getName();
            }

            MapHolder.selectionManager.clearSelection();
            HomeActivity.clearMarkers();

            try {
                if (directionSelect.getCheckedRadioButtonId() == R.id.startSelect) {
                    MapHolder.routeManager.clearStart();
                    MapHolder.routeManager.addStart(routeLocation);
                    search.setText(name);
                } else {
                    MapHolder.routeManager.clearEnd();
                    MapHolder.routeManager.addEnd(routeLocation);
                    search2.setText(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches selection mode off first, then replaces the start or end with the shop's latitude
     * and longitude on MAP_LEVEL_ID. The field text is not changed here.
     */
    private ShopSelectedListener shopSelectListener = new ShopSelectedListener() {
        @Override
        public void onShopSelected(ShopModel shop) {
            clearButtonSelect();
            RouteInfo.RouteLocation routeLocation = new RouteInfo.RouteLocation();
            routeLocation.setPoint(new MLatLonPoint(
                    Double.valueOf(shop.getLatitude()), Double.valueOf(shop.getLongitude()), MapHolder.MAP_LEVEL_ID));
            if (directionSelect.getCheckedRadioButtonId() == R.id.startSelect) {
                try {
                    MapHolder.routeManager.clearStart();
                    MapHolder.routeManager.addStart(routeLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    MapHolder.routeManager.clearEnd();
                    MapHolder.routeManager.addEnd(routeLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows the remove icon while the first field has text and the search icon when it is empty.
     * This matches onClick, which clears only non-empty text.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                searchTextButton.setImageResource(R.drawable.ic_content_remove);
            } else {
                searchTextButton.setImageResource(R.drawable.icon_search);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Does the same for the second field and its button.
     */
    private TextWatcher searchTextWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                searchTextButton2.setImageResource(R.drawable.ic_content_remove);
            } else {
                searchTextButton2.setImageResource(R.drawable.icon_search);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be ShopModel or the cast throws. A pick then follows the same
        // path as a shop chosen from the search dialog.
        ShopModel shop = (ShopModel) parent.getItemAtPosition(position);
        shopSelectListener.onShopSelected(shop);
    }
}
