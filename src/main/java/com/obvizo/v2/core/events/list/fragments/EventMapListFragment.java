/*
 * Shows one page's events as pins on a Google map and opens an event's detail screen from its info
 * window. The map arrives asynchronously in onResume, and until then refreshEventPoints only logs.
 * Each refresh clears all markers, adds one per located event, records a keeper per marker, grows
 * a bounding box and requests pin images. The image callback later replaces the icon of the
 * matching marker. The camera is then placed once, through a one-shot camera listener, on the
 * section's configured area, on the markers' bounds or on the single event.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventMapListFragment extends SupportMapFragment
    implements IDataManager.ImageListener, GoogleMap.InfoWindowAdapter{

    private static String TAG = "EventMapListFragment";

    // Bounds of marker display
    private float latMin = 160;
    /**
     * Each minimum starts at or above, and each maximum at or below, any valid coordinate, so the
     * first located event sets both ends of the box; refreshEventPoints restores these values
     * before every redraw.
     */
    private float lgMin = 180;
    private float latMax = -160;
    private float lgMax = -180;
    private String mSectionId = "";
    private int mSubsectionIndex = -1;
    /**
     * Display density used to scale pin images; stays 1 until onResume reads it.
     */
    private float screenDensity = 1f;

    private GoogleMap mMap;
    /**
     * Maps each marker on the map to its keeper (event, place id, pin color). Insertion follows
     * the event list, which is also the order updateMarker searches.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();
    
    public EventMapListFragment() {
        // used by fragment manager
    }

    /**
     * The section id selects the map settings, the navbar padding and the target of the detail
     * screen.
     */
    public EventMapListFragment(String sectionId) {
        super();
        mSectionId = sectionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
    
    @Override
    public void onResume() {
        
        // Get Screen density
        screenDensity = getResources().getDisplayMetrics().density;
        // -- Fall back to 1 when the density truncates to 0
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
        // Requested on every resume, so mMap is assigned again each time the fragment returns to
        // the foreground.
        getMapAsync(new OnMapReadyCallback (){

            @Override
            public void onMapReady(GoogleMap map) {
                mMap = map;
                // Padding, the my-location layer and the info-window click handler are set only
                // when the map is non-null and location permission is granted; otherwise the map
                // is still kept and a warning is logged.
                if(mMap != null && PermissionsUtils.isLocationPermissionGranted()) {
                    mMap.setMyLocationEnabled(true);
                    // A top padding of the collapsed navbar height keeps the map's controls and
                    // camera centre clear of the navbar.
                    mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            if(mCurrentMarkers != null) {
                                // Only markers from the latest refresh are in the table, so a
                                // marker with no keeper is ignored.
                                GBMapMarkerKeeper markerKeeper = mCurrentMarkers.get(marker);
                                if(markerKeeper != null) {
                                	// The detail screen receives a one-element list and index 0,
                                	// so only the tapped event is shown.
                                	ArrayList<GBEvent> lastDisplayedEvents = new ArrayList<GBEvent>(1);
                                	lastDisplayedEvents.add(markerKeeper.getItem());
                                	final Activity activity = getActivity();
                        			Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, lastDisplayedEvents,0, activity);
                                	activity.startActivity(intent);
                        			activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            }
                        }
                    });
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });
        super.onResume();
    }
    
    /**
     * Widens the running bounding box to take in a point; for example, events at (48.8, 2.3) and
     * then (45.7, 4.8) give latitudes 45.7 to 48.8 and longitudes 2.3 to 4.8.
     */
    private void setMaxAndMinLatAndLg(float currentlat, float currentlg) {
        latMax = Math.max(currentlat, latMax);
        latMin = Math.min(currentlat, latMin);
        lgMax = Math.max(currentlg, lgMax);
        lgMin = Math.min(currentlg, lgMin);
    }
    
    /**
     * Redraws from scratch. The map and the keeper table are cleared first, so a null or empty
     * list leaves an empty map. Coordinates (0, 0) count as no location and are skipped, and if no
     * event is located the camera stays where it was.
     */
    public void refreshEventPoints(List<GBEvent> list, int subsectionIndex) {
        if (mMap != null) {
            mSubsectionIndex = subsectionIndex;
            mMap.clear();
            // Dropping the previous page's keepers means an image that arrives late for that page
            // finds no marker to update.
            mCurrentMarkers.clear();
            latMin = 160;
            lgMin = 180;
            latMax = -160;
            lgMax = -180;
            if (list != null && list.size() != 0) {
                final int listSize = list.size();
                // This fragment supplies the info window contents for the markers added below.
                mMap.setInfoWindowAdapter(this);
                for (int i = 0; i < listSize; i++) {
                    GBEvent event = list.get(i);
                    float lg = Float.valueOf(event.getLongitude());
                    float lat = Float.valueOf(event.getLatitude());
                    // Only the exact pair (0, 0) is skipped; a point such as (0, 2.3) is still
                    // drawn.
                    if (lat != 0 || lg != 0) {
                        LatLng position = new LatLng(lat, lg);
                        if(mCurrentMarkers.get(event.getId())==null) {
                            Marker newMarker = mMap.addMarker(new MarkerOptions()
                                       .position(position)
                                       .title(event.getTitle())
                                       .snippet(event.getAddress()));
                            GBMapMarkerKeeper marker = new GBMapMarkerKeeper(
                                    newMarker,
                                    event.getId(),
                                    i,
                                    event.getPinIconUrl(),
                                    event.getPinIconColor(),
                                    event);
                            mCurrentMarkers.put(newMarker, marker);
                            setMaxAndMinLatAndLg(lat, lg);
                            // The image comes back asynchronously through imageRetrieved, which
                            // hands it to updateMarker.
                            if(event.getPinIconUrl()!=null) {
                                DataManager.instance().getItemPhoto(event.getId(), event.getPinIconUrl(), this, -1, -1);
                            }
                        }
                   }
                }

                if (mCurrentMarkers.isEmpty()) {
                    GBLog.w(TAG, "No located events to draw");
                    return;
                }
                // South-west corner from the minima and north-east corner from the maxima, as
                // LatLngBounds expects.
                final LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));

                GBLog.d(TAG, "mins: " + latMin + " " + lgMin + " maxs: " + latMax + " " + lgMax);

                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        float defaultLatCenter = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                        float defaultLngCenter = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                        // A configured centre takes priority. Otherwise, a list of more than one
                        // event fits the markers' bounds with 70 pixels of padding, and a single
                        // event zooms to level 17 on latMax and lgMax, which then equal its
                        // position.
                        int defaultZoomLevel = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);
                        // properties have a default value of -180 for the center's lat and lng
                        if (defaultLatCenter != -180 && defaultLngCenter != -180) {
                            // zoom in address can be from 2 to 21
                            int zoomLevel = Math.min(Math.max(2, defaultZoomLevel), 21);
                            // The configured zoom is clamped, so 25 becomes 21 and 0 becomes 2.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(defaultLatCenter, defaultLngCenter),
                                zoomLevel));
                        } else if (listSize > 1) {
                            // This will ensure that all markers will be correctly displayed on the map
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
                        } else {
                            // Focus on the single item
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(latMax, lgMax), 17f));
                        }
                        // Unregistering here makes the positioning run once per refresh, not again
                        // on every later pan or zoom by the user.
                        mMap.setOnCameraChangeListener(null);
                    }
                });
                
                // Hack to trigger OnCameraChange listener
                mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
                
            } else {
                GBLog.w(TAG, "No places to draw");
            }
        } else {
            GBLog.w(TAG, "Map is null");
        }
    }
    
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default window frame and ask getInfoContents for
        // what goes inside it.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Title and snippet come from the marker, which got them from the event's title and
        // address when it was added; the icon is tinted gray.
        View v  = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);
        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        TextView snippet = (TextView) v.findViewById(R.id.maps_info_subtitle);
        ImageView image = (ImageView) v.findViewById(R.id.maps_info_icon);
        title.setText(marker.getTitle());
        snippet.setText(marker.getSnippet());
        image.setColorFilter(Color.GRAY);
        return v;
    }

    @Override
    public void imageRetrieved(String id, String urlOrPath) {
        GBLog.i(TAG, "image retrieved: " + urlOrPath + "    id = " + id);
        updateMarker(id, urlOrPath);
        
    }
    
    /**
     * Linear search over the keepers in insertion order that stops at the first keeper whose place
     * id equals the given id; marker holds that keeper only when found is true. Decoding, scaling,
     * tinting and setting the icon share one try block, so a file that BitmapFactory cannot decode
     * ends in a logged exception and the default pin stays.
     */
    private void updateMarker(String placeId, String imagePath) {
        if(mMap!=null && !mCurrentMarkers.isEmpty()) {
            GBMapMarkerKeeper marker = null;
            boolean found = false;
            Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator();
            while(it.hasNext() && !found) {
                marker = it.next();
                if(placeId.contentEquals(marker.getPlaceId())) {
                    found = true;
                }
            }
            if(found) {
                try {
                    Bitmap currentBmp = BitmapFactory.decodeFile(imagePath);
                    Bitmap bmpToDisplay = UiUtils.createColoredBitmap(createScaledPin(currentBmp), marker.getPinIconColor());
                    marker.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(bmpToDisplay));
                    // Centres the custom image on the event's position instead of using the
                    // default bottom-centre anchor.
                    marker.getMarker().setAnchor(0.5f, 0.5f);
                } catch(Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Scales both sides by the density divided by 4.5; for example, a 90 by 90 image on a
     * density-2 screen becomes 40 by 40, with filtering on.
     */
    private Bitmap createScaledPin(Bitmap currentBmp) {
        final float PIN_SIZE_DIVIDER = 4.5f;
        return Bitmap.createScaledBitmap(currentBmp, (int) (currentBmp.getWidth() * screenDensity / PIN_SIZE_DIVIDER),
                (int) (currentBmp.getHeight() * screenDensity / PIN_SIZE_DIVIDER), true);
    }

}
