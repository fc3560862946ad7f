/*
 * Shows a section's points as markers on a Google map inside a padded, bordered container, with a
 * progress bar shown in its place while a sliding pane moves. onCreateView pads the content view,
 * inflates map_fragment, and colours the background and borders from settings. It then adds a
 * nested MapFragment as a child fragment, or reuses one restored with this fragment. On every
 * resume that MapFragment asks for the map, adds one marker per settings point while widening its
 * bounds fields, and sets a one-shot camera listener. That listener frames a default area, the
 * bounds, or the single point. The pane callbacks swap which of the progress bar and the map
 * container is visible.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapSingle extends SimpleNavbarFragment implements SlidingPaneLayout.PanelSlideListener {
    private static final String TAG = "MapSingle";
    
    private ProgressBar mapProgress;
    private RelativeLayout borderContainer;

    public MapSingle(String sectionId) {
        super(sectionId, -1);
    }

    /**
     * The no-arg constructor leaves mSectionId to the superclass, since only the other constructor
     * passes a section id.
     */
    public MapSingle() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added so the map starts below the navbar; mNavbar is read right
        // after super.onCreateView, so that call must have set it.
        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        getContentView().setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
        // The findViewById calls below search view, so they rely on the content view sitting
        // inside it.
        inflater.inflate(R.layout.map_fragment, getContentView());

        mapProgress = (ProgressBar) view.findViewById(R.id.map_progress);
        borderContainer = (RelativeLayout) view.findViewById(R.id.border_container);

        int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The background colour and opacity are combined into one colour for the container that
        // holds the map.
        borderContainer.setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity));
        
        addMap(borderContainer);
        
        // Border color
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        view.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
        // Inside either swipe root activity the progress bar starts visible, and the container
        // keeps its layout visibility until a pane callback swaps them; in any other activity the
        // map is shown at once.
        if (getActivity() instanceof SwipeRootBrowsingActivity) {
            mapProgress.setVisibility(View.VISIBLE);
        } else if (getActivity() instanceof LittleSwipeRootBrowsingActivity) {
            mapProgress.setVisibility(View.VISIBLE);
        } else {
            mapProgress.setVisibility(View.INVISIBLE);
            borderContainer.setVisibility(View.VISIBLE);
        }
        
        
        return view;
    }
    
    private void addMap(RelativeLayout container) {
        // The container keeps its layout id, so a map fragment restored with this fragment finds
        // it again; that map is kept and given the section id.
        MapFragment restored = (MapFragment) getChildFragmentManager().findFragmentById(container.getId());
        if (restored != null) {
            restored.mSectionId = mSectionId;
            return;
        }
        
        MapFragment mapFragment = new MapFragment();
        mapFragment.mSectionId = mSectionId;
        
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag only names the fragment; the restored lookup above goes by container id, not by
        // this tag.
        String fragmentTag = "map" + hashCode();

        fragmentTransaction.add(container.getId(), mapFragment, fragmentTag);
        // commit is asynchronous, so the map fragment is attached after this method returns.
        fragmentTransaction.commit();
        
    }

    /**
     * Static, as the fragment manager requires of the fragments it adds; addMap gives it the
     * section id.
     */
    public static class MapFragment extends SupportMapFragment {
        /**
         * Set by addMap before the fragment is added or reused; the map callbacks read it to fetch
         * the points and default area.
         */
        private String mSectionId;
        private GoogleMap mMap;

        /**
         * Bounds start inverted so the first point sets both minimums and both maximums.
         */
        private float latMin = 90f;
        private float lgMin = 180f;
        private float latMax = -90f;
        private float lgMax = -180f;

        /**
         * Markers and bounds are built in the map callback, which is requested again on every
         * resume.
         */
        @Override
        public void onResume() {
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    // Returns before any marker or camera move both when the map is null and when
                    // location permission is missing; the log text is the same in both cases.
                    if (mMap == null || !PermissionsUtils.isLocationPermissionGranted()) {
                        
                        GBLog.w(TAG, "Map is null");
                        return;
                    }

                    // The camera listener below captures this count to choose how to frame the
                    // map.
                    int pointsCount = Settings.getGbsettingsSectionsPointsCount(mSectionId);
                    if (pointsCount > 0) {
                        for (int i = 0; i < pointsCount; i++) {
                            float lg = Settings.getGbsettingsSectionsPointsLongitude(mSectionId, i);
                            float lat = Settings.getGbsettingsSectionsPointsLatitude(mSectionId, i);
                            String location = Settings.getGbsettingsSectionsPointsLocation(mSectionId, i);
                            String address = Settings.getGbsettingsSectionsPointsAddress(mSectionId, i);

                            LatLng point = new LatLng(lat, lg);

                            // The info window is opened for every marker, but the map shows one at
                            // a time, so the one for the last point added stays open.
                            mMap.addMarker(new MarkerOptions()
                                    .position(point)
                                    .title(location)
                                    .snippet(address)
                            )
                            .showInfoWindow();

                            // Each point widens the bounds: points (40.4, -3.7) and (41.4, 2.2)
                            // give latMin 40.4, latMax 41.4, lgMin -3.7 and lgMax 2.2.
                            setMaxAndMinLatAndLg(lat, lg);
                        }

                        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                // The tapped marker's coordinates become the saddr of a maps URL,
                                // and ACTION_VIEW hands it to whatever app resolves that link.
                                String uri = "http://maps.google.com/maps?saddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude;
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                startActivity(intent);
                            }
                        });
                        
                        // The bounds take the minimums as the south-west corner and the maximums
                        // as the north-east corner; at least one point has been added here, so the
                        // south latitude is never above the north.
                        final LatLngBounds  mapBoundaries = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
                        
                        GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));
                        
                        // The camera is moved on the first camera change rather than now, because
                        // newLatLngBounds with only padding needs the map view to be laid out
                        // already.
                        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition position) {
                                int zoom;
                                float lat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                                float lon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                                int z = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);
                                // A default area counts only when both coordinates differ from
                                // -180; its zoom is clamped to 2..21, so a setting of 25 becomes
                                // 21 and 0 becomes 2.
                                if (lat != -180f && lon != -180f) { // -180 means no default map area
                                    zoom = Math.min(Math.max(2, z), 21);
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
                                } else if (pointsCount > 1) {
                                    // With two or more points, the camera fits all of them with 70
                                    // pixels of padding.
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBoundaries, 70));
                                } else {
                                    // With one point, the maximums equal that point's coordinates,
                                    // so the camera centres on it at zoom 17.
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                                }
                                
                                // Clearing the listener makes the framing happen once per map
                                // callback, so later pans and zooms by the user are not undone.
                                mMap.setOnCameraChangeListener(null);
                            }
                        });
                        
                    }
                }
            });
            super.onResume();
        }

        /**
         * Widens the bounds fields to include the point; the inverted starting values make the
         * first call set all four.
         */
        private void setMaxAndMinLatAndLg(float lat, float lg) {
            latMax = Math.max(lat, latMax);
            latMin = Math.min(lat, latMin);
            lgMax = Math.max(lg, lgMax);
            lgMin = Math.min(lg, lgMin);
        }

    }

    /**
     * Always reports a collapsed navbar for this fragment.
     */
    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * isOpen is ignored: any start of the animation hides the map and shows the progress bar.
     */
    public void onSwipeAnimationStart(boolean isOpen) {
        mapProgress.setVisibility(View.VISIBLE);
        borderContainer.setVisibility(View.INVISIBLE);
    }
    
    public void onSwipeAnimationEnd(boolean isOpen) {
        // Once the pane stops, an open pane keeps the progress bar and a closed pane shows the map
        // again.
        mapProgress.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
        borderContainer.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
    }
    
    @Override
    public void onPanelClosed(View panel) {
        onSwipeAnimationEnd(false);
    }
    
    @Override
    public void onPanelOpened(View panel) {
        onSwipeAnimationEnd(true);
    }
    
    @Override
    public void onPanelSlide(View panel, float progress) {
        // Every slide step hides the map, so the map stays hidden until the pane is fully opened
        // or closed.
        onSwipeAnimationStart(false);
    }
}
