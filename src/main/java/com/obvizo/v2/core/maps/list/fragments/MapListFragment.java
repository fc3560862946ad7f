/*
 * Shows a section's places on a Google map as tappable markers, optionally over GeoJSON or KML
 * overlays loaded in the background. The overlay task hands its data sets to drawOnMap, which
 * stores them so that refreshMapPoints can clear the map and draw them again beneath each new item
 * list. Item pin icons arrive later through imageRetrieved, and are then scaled, tinted and cached
 * before being set on the waiting marker. Both drawing paths widen a shared latitude/longitude
 * box, and adjustZoom turns that box into one camera move. Tapping an item's info window opens the
 * detail screen with the ids of all item markers on the map.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.NavigationDataSetStyle;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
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

/**
 * Serves as its own info window adapter, as DataManager's image listener and as the overlay task's
 * ready-to-draw listener. The map only exists after onResume's getMapAsync callback, so every
 * drawing method checks mMap for null first.
 */
public class MapListFragment extends SupportMapFragment implements IDataManager.ImageListener, MapUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener, GoogleMap.InfoWindowAdapter {

    private static String TAG="MapListFragment";
    private GoogleMap mMap;
    /**
     * Each start value sits at or beyond the far end of its range in the wrong direction: minimums
     * are high and maximums are low. The first point passed to evaluateMaxAndMinLatAndLg therefore
     * replaces all four, and resetMapBounds restores these values.
     */
    private float latMin=160,lgMin=180,latMax=-160,lgMax=-180;
    /**
     * Key for every per-section Settings lookup; it stays empty when the no-argument constructor
     * is used.
     */
    private String mSectionId="";
    /**
     * Sent to the detail screen as "subsectionIndex"; it is -1 until refreshMapPoints first runs
     * with a map.
     */
    private int mSubsectionIndex=-1;
    /**
     * Display density used to size pin bitmaps; it is set in onResume and is 1 until then.
     */
    private float screenDensity=1;

    /**
     * Holds only markers for list items, never overlay markers. LinkedHashMap keeps insertion
     * order, and the info window click relies on that order to line ids up with item positions.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers=new LinkedHashMap<>();

    /**
     * Tinted pin bitmaps keyed by image path plus pin color, so an icon shared by several items is
     * decoded and tinted once per color.
     */
    private LruCache<String, Bitmap> mIconsCache;
    /**
     * Overlay data sets captured by the first drawOnMap call that has data; they are redrawn after
     * every mMap.clear().
     */
    private ArrayList<NavigationDataSet> mNavigationDataSets=new ArrayList<NavigationDataSet>();

    public MapListFragment(){
    }

    /**
     * The section id chooses which Settings values and overlay URLs this map uses.
     */
    public MapListFragment(String sectionId) {
        mSectionId=sectionId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=super.onCreateView(inflater, container, savedInstanceState);
        
        // The overlay task runs only when the section has a GeoJSON or KML URL. It reports back
        // through drawOnMap, possibly before the map is ready; in that case the data sets are
        // still stored and get drawn at the next refresh.
        if(Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId)) ||
                Utils.isStringValid(Settings.getGbsettingsSectionsKmlUrl(mSectionId))){
            new MapUtils.LoadGeojsonAsyncTask(mSectionId,this ,getActivity()).execute();
        }
        // sizeOf weighs each bitmap in kilobytes, so the constructor argument is a budget in that
        // same unit. Least recently used entries are evicted once the summed kilobytes exceed it.
        mIconsCache=new LruCache<String, Bitmap>(4*1024*1024){
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount()/1024;
            }
        };

        return v;
    }

    /**
     * Returns the field itself, so callers see and can change the same markers this fragment uses.
     */
    public Map<Marker, GBMapMarkerKeeper> getCurrentMarkers() {
        return mCurrentMarkers;
    }

    @Override
    public void onResume() {
        screenDensity=getResources().getDisplayMetrics().density;
        // Densities below 1, such as 0.75, truncate to 0 in the cast and are replaced by 1, so
        // pins are never scaled with a factor below density 1.
        screenDensity=(int)screenDensity==0?1:screenDensity;

        // The map is requested on every resume. The callback re-applies location, padding and the
        // click listener each time, and stores the map in mMap, which all drawing methods depend
        // on.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap=googleMap;
                if(mMap != null){
                    // The location layer is enabled only when permission is already granted,
                    // because setMyLocationEnabled throws a SecurityException otherwise.
                    if(PermissionsUtils.isLocationPermissionGranted()) {
                        mMap.setMyLocationEnabled(true);
                    }

                    int floatingButtonSize = getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size);
                    int margin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
                    // Top padding equals the collapsed navbar height, and bottom padding equals a
                    // floating button plus a margin. Camera fitting and map controls are laid out
                    // inside that padded area.
                    mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                            0, floatingButtonSize + margin);

                    mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
                }else{
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        super.onResume();
    }
    
    /**
     * Widens the box to include one point. For example, starting from a reset box, (10, 20) then
     * (12, 18) leave lat spanning 10..12 and lg spanning 18..20.
     */
    private void evaluateMaxAndMinLatAndLg(float lat,float  lg){
        latMax=Math.max(lat, latMax);
        latMin=Math.min(lat, latMin);
        lgMax=Math.max(lg, lgMax);
        lgMin=Math.min(lg, lgMin);
    }
    
    private void evaluateMaxAndMinLatAndLg(LatLng position){
        evaluateMaxAndMinLatAndLg((float)position.latitude, (float)position.longitude);
    }

    private void resetMapBounds(){
        latMax=-160;
        lgMax=-180;
        latMin=160;
        lgMin=180;
    }


    /**
     * Clearing the map also removes overlays, so the stored data sets are drawn again first, then
     * one marker per item, each extending the bounds. Every element of newItems must be a GBMaps,
     * since each one is cast to it.
     */
    public void refreshMapPoints(List<GBItem> newItems, int subsectionIndex){
        if(mMap != null){

            mSubsectionIndex = subsectionIndex;

            mMap.clear();
            mCurrentMarkers.clear();
            // The reset must follow the clear, so that the box covers only what is drawn from here
            // on.
            resetMapBounds();

            // Overlays are drawn before items, so their point markers share the freshly reset
            // bounds with the item markers.
            drawOnMap(mNavigationDataSets);

            if (newItems != null && !newItems.isEmpty()) {

                int len = newItems.size();
                // The custom info window layout is installed only when there are items to show.
                mMap.setInfoWindowAdapter(this);

                Bitmap settingsBitmap = null;

                // The default pin image is fetched, scaled and tinted once per refresh and reused
                // for every item without an icon URL. If no image is available, those items keep
                // the map's standard marker.
                if(Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                    settingsBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
                }

                BitmapDescriptor defaultPinIcon = null;

                if(settingsBitmap != null) {
                    settingsBitmap = UiUtils.createColoredBitmap(createScaledPin(settingsBitmap),
                            Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId));
                    defaultPinIcon = BitmapDescriptorFactory.fromBitmap(settingsBitmap);
                }

                for (int index = 0; index < len; index++) {

                    GBMaps item = (GBMaps) newItems.get(index);
                    float itemLon = item.getLongitude();
                    float itemLat = item.getLatitude();
                    LatLng position = new LatLng(itemLat, itemLon);

                    Marker mapMarker = mMap.addMarker(new MarkerOptions()
                            .position(position)
                            .title(item.getTitle())
                            .snippet(item.getAddress())
                    );

                    // The keeper ties the marker to its item id and its index in newItems; that
                    // index is what the detail screen receives as the selected position.
                    GBMapMarkerKeeper markerKeeper = new GBMapMarkerKeeper(mapMarker, item.getId(), index, item.getPinIconUrl(), item.getPinIconColor(), null);
                    mCurrentMarkers.put(mapMarker, markerKeeper);

                    //compute newItems boundaries
                    evaluateMaxAndMinLatAndLg(itemLat, itemLon);

                    String iconUrl = item.getPinIconUrl();

                    // An item with its own icon URL keeps the standard marker until DataManager
                    // calls imageRetrieved. The pending flag lets updateMarker pick this marker
                    // and skip ones already served.
                    if(Utils.isStringValid(iconUrl)) {

                        markerKeeper.setIsPendingIcon(true);
                        DataManager.instance().getItemPhoto(item.getId(), iconUrl, this, -1, -1);

                    }else if(defaultPinIcon != null) {
                        mapMarker.setIcon(defaultPinIcon);
                        // Anchors the bitmap at its centre, so a tinted icon sits centred on the
                        // point instead of resting its bottom edge on it.
                        mapMarker.setAnchor(0.5f, 0.5f);
                    }

                    //adjustZoom at each step
                    adjustZoom(len);
                }

            }else{
                GBLog.w(TAG, "No places to draw");
            }

        }else{
            GBLog.w(TAG, "Map is null");
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        // A fresh view is inflated each time a window opens. Because getInfoWindow returns null,
        // the map draws its default frame around this view. The icon is tinted gray for every
        // marker.
        View v=getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);
        TextView tvTitle=(TextView)v.findViewById(R.id.maps_info_title);
        TextView tvContent=(TextView)v.findViewById(R.id.maps_info_subtitle);
        ImageView imgContent=(ImageView)v.findViewById(R.id.maps_info_icon);

        tvTitle.setText(marker.getTitle());
        tvContent.setText(marker.getSnippet());
        imgContent.setColorFilter(Color.GRAY);

        return v;
    }


    /**
     * Called by the DataManager when an image has been retrieved
     * @param itemId the id of the db object this image is for
     * @param imagePath the path where to get the image
     */
    @Override
    public void imageRetrieved(String itemId, String imagePath) {

        GBLog.i(TAG, "image retrieved: "+imagePath);
        // The id reported by DataManager is the item id passed to getItemPhoto in
        // refreshMapPoints.
        updateMarker(itemId,imagePath);
    }

    /**
     * Scans in insertion order for the first pending marker with this id. When two items share an
     * id, each delivery therefore serves the next one still pending.
     */
    private void updateMarker(String itemPlaceId, String imagePath){

        if(mMap != null && !mCurrentMarkers.isEmpty()){

            Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator();
            GBMapMarkerKeeper currentMapMarkerKeeper = null;
            boolean markerIsFound = false;

            while (iterator.hasNext() && !markerIsFound){

                currentMapMarkerKeeper = iterator.next();

                if(itemPlaceId.contentEquals(currentMapMarkerKeeper.getPlaceId()) && currentMapMarkerKeeper.isIsPendingIcon()){
                    markerIsFound = true;
                }
            }

            // If no pending marker matches, for instance because the map was refreshed before the
            // image arrived, the result is dropped.
            if(markerIsFound) {
                try {
                    Bitmap coloredBitmap = null;

                    // The key concatenates path and color, so one file used with two colors yields
                    // two cache entries.
                    String key = imagePath+currentMapMarkerKeeper.getPinIconColor();
                    coloredBitmap = getBitmapFromMemCache(key);

                    if(coloredBitmap == null){
                        // decodeFile returns null for an unreadable file. createScaledPin then
                        // throws, the catch logs it, and the marker stays pending with the
                        // standard icon.
                        Bitmap downscaledBitmap = BitmapFactory.decodeFile(imagePath);

                        coloredBitmap  = UiUtils.createColoredBitmap(createScaledPin(downscaledBitmap), currentMapMarkerKeeper.getPinIconColor());
                        addBitmapToMemoryCache(key, coloredBitmap);
                    }

                    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(coloredBitmap);
                    currentMapMarkerKeeper.getMarker().setIcon(bd);
                    currentMapMarkerKeeper.getMarker().setAnchor(0.5f, 0.5f);


                    // Cleared only after the icon is set, so a marker whose update threw can still
                    // be matched by a later delivery.
                    currentMapMarkerKeeper.setIsPendingIcon(false);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }

    }

    /**
     * Keeps the first bitmap stored under a key; a later one with the same key is not stored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mIconsCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mIconsCache.get(key);
    }


    /**
     * Scales both sides by density / 4.5. For example, a 90 px wide image becomes 60 px at density
     * 3 and 20 px at density 1.
     */
    private Bitmap createScaledPin(Bitmap downScaledBitmap){

        return Bitmap.createScaledBitmap(
                downScaledBitmap,
                (int)(downScaledBitmap.getWidth() * screenDensity / 4.5f),
                (int)(downScaledBitmap.getHeight() * screenDensity / 4.5f),
                true);
    }


    /**
     * Called by the overlay task when its data sets are ready, and by refreshMapPoints with the
     * stored sets. Only point placemarks add markers and extend the bounds; lines and polygons do
     * neither.
     */
    @Override
    public void drawOnMap(ArrayList<NavigationDataSet> navigationDataSetArrayList) {

        //Keep the data sets so they can be redrawn after the map is cleared
        if(navigationDataSetArrayList != null && mNavigationDataSets.isEmpty()){
            mNavigationDataSets.addAll(navigationDataSetArrayList);
        }

        // Nothing is drawn without a map; the sets stored above are drawn by the next
        // refreshMapPoints.
        if(mMap != null && navigationDataSetArrayList != null && navigationDataSetArrayList.size() != 0){

            // Counts overlay point markers only; that count decides whether this method fits the
            // camera itself.
            int nbPlaceMarks=0;
            int markercolor=0;
            int strokecolor=0;
            int strokewidth=0;
            float strokeopacity=0;
            int fillcolor=0;
            float fillopacity=0;


            int len = navigationDataSetArrayList.size();
            for (int i = 0; i < len; i++) {

                NavigationDataSet nav = navigationDataSetArrayList.get(i);
                if(nav.getPlacemarks() != null && nav.getPlacemarks().size() != 0) {

                    // Style values restart from the section defaults for each data set, then carry
                    // over from placemark to placemark, since each type below sets only its own
                    // values.
                    ArrayList<Placemark> placemarksList = nav.getPlacemarks();
                    int subLen = placemarksList.size();

                    // Default color values
                    markercolor =   Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                    strokecolor =   Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                    strokewidth =   Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                    strokeopacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                    fillcolor =     Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                    fillopacity =   Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);


                    for (int index = 0; index < subLen; index++) {

                        Placemark subPlaceMark = placemarksList.get(index);
                        if (subPlaceMark != null) {

                            //Check if there is a style defined for the place mark
                            String styleUrl = subPlaceMark.getStyleUrl();
                            String markersymbol="";

                            // A style applies only when the placemark names one present in the
                            // data set's style map; otherwise colors come from the placemark's own
                            // properties.
                            if (Utils.isStringValid(styleUrl) && nav.getStyleMap().get(styleUrl) != null) {
                                //There is a style
                                NavigationDataSetStyle navigationDataSetStyle = nav.getStyleMap().get(styleUrl);

                                switch (subPlaceMark.getType()) {
                                    case "point":
                                        // Color.parseColor accepts #RRGGBB or #AARRGGBB strings;
                                        // without an icon style color, the section's default
                                        // marker color is used.
                                        markercolor = ((navigationDataSetStyle != null && navigationDataSetStyle.getIconStyle() != null &&
                                                Utils.isStringValid(navigationDataSetStyle.getIconStyle().getIconStyleColor()))
                                                ? Color.parseColor(navigationDataSetStyle.getIconStyle().getIconStyleColor())
                                                : Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId));

                                        markersymbol = ((navigationDataSetStyle != null && navigationDataSetStyle.getIconStyle() != null &&
                                                Utils.isStringValid(navigationDataSetStyle.getIconStyle().getIconStyleUrl())
                                        ) ? navigationDataSetStyle.getIconStyle().getIconStyleUrl() : "");

                                        // A symbol set on the placemark itself overrides the
                                        // style's icon URL.
                                        if (Utils.isStringValid(subPlaceMark.getMarkersymbol())) {
                                            markersymbol = subPlaceMark.getMarkersymbol();
                                        }

                                        break;
                                    case "line":
                                        strokecolor = (navigationDataSetStyle != null && navigationDataSetStyle.getLineStyle() != null &&
                                                Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleColor()))
                                                ? Color.parseColor(navigationDataSetStyle.getLineStyle().getLineStyleColor())
                                                : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);

                                        // Widths are rounded to whole numbers, e.g. "2.6" becomes
                                        // 3 and "2.4" becomes 2.
                                        strokewidth = (navigationDataSetStyle != null && navigationDataSetStyle.getLineStyle() != null &&
                                                Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleWidth()))
                                                ? (int) Math.round(Double.valueOf(navigationDataSetStyle.getLineStyle().getLineStyleWidth()))
                                                : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);

                                        // Opacity comes from the alpha of the style color. For
                                        // example, #80FF0000 has alpha 128, giving about 0.50, and
                                        // a color written without alpha gives 1.
                                        strokeopacity = navigationDataSetStyle != null && navigationDataSetStyle.getLineStyle() != null &&
                                                Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleColor())
                                                ? Color.alpha(strokecolor) / 255f
                                                : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                        break;
                                    case "polygon":
                                        // Only fill values are set for a styled polygon; its
                                        // stroke values stay as earlier placemarks or the data set
                                        // defaults left them.
                                        fillcolor = (navigationDataSetStyle != null && navigationDataSetStyle.getPolyStyle() != null
                                                && Utils.isStringValid(navigationDataSetStyle.getPolyStyle().getPolyStyleColor()))
                                                ? Color.parseColor(navigationDataSetStyle.getPolyStyle().getPolyStyleColor())
                                                : Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);

                                        fillopacity = navigationDataSetStyle != null && navigationDataSetStyle.getPolyStyle() != null &&
                                                Utils.isStringValid(navigationDataSetStyle.getPolyStyle().getPolyStyleColor())
                                                ? Color.alpha(fillcolor)/255f
                                                : Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                                        break;
                                }

                            } else {
                                //There is no style, let's check for pure color in subplacemarks
                                switch (subPlaceMark.getType()) {
                                    case "point":
                                        // Without a style, a point uses its own marker color and
                                        // symbol, falling back to the section default color and to
                                        // no symbol.
                                        markercolor = (Utils.isStringValid(subPlaceMark.getMarkercolor())
                                                ? Color.parseColor(subPlaceMark.getMarkercolor())
                                                : Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId));

                                        markersymbol = Utils.isStringValid(subPlaceMark.getMarkersymbol()) ? subPlaceMark.getMarkersymbol() : "";
                                        break;
                                    case "line":
                                        strokecolor = Utils.isStringValid(subPlaceMark.getStroke()) ? Color.parseColor(subPlaceMark.getStroke()) : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                        strokewidth = Utils.isStringValid(subPlaceMark.getStrokewidth()) ? (int) Math.round(Double.valueOf(subPlaceMark.getStrokewidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                        // Opacity strings parse as floats, e.g. "0.5"; here
                                        // opacity is independent of any alpha in the stroke color.
                                        strokeopacity = Utils.isStringValid(subPlaceMark.getStrokeopacity()) ? Float.valueOf(subPlaceMark.getStrokeopacity()) : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                        break;
                                    case "polygon":
                                        // An unstyled polygon sets both its fill and its own
                                        // stroke, unlike the styled case.
                                        fillcolor = Utils.isStringValid(subPlaceMark.getFill()) ? Color.parseColor(subPlaceMark.getFill()) : Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                        fillopacity = Utils.isStringValid(subPlaceMark.getFillOpacity()) ? Float.valueOf(subPlaceMark.getFillOpacity()) : Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                                        strokecolor = Utils.isStringValid(subPlaceMark.getStroke()) ? Color.parseColor(subPlaceMark.getStroke()) : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                        strokewidth = Utils.isStringValid(subPlaceMark.getStrokewidth()) ? (int) Math.round(Double.valueOf(subPlaceMark.getStrokewidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                        strokeopacity = Utils.isStringValid(subPlaceMark.getStrokeopacity()) ? Float.valueOf(subPlaceMark.getStrokeopacity()) : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                        break;
                                }
                            }


                            try {
                                // Neither filled nor a point is drawn as a line, a point becomes
                                // markers, and anything else is drawn as a polygon.
                                if (!subPlaceMark.getIsFilled() && !subPlaceMark.getIsPoint()) {
                                    // The line width is converted from dp to pixels here, while
                                    // the polygon call below receives the width unconverted.
                                    mMap.addPolyline(MapUtils.generatePolyline(subPlaceMark.getmPointsList(),
                                            strokecolor,
                                            UiUtils.convertDpToPixel(strokewidth, getActivity()),
                                            strokeopacity));

                                } else {
                                    //is a point
                                    if (subPlaceMark.getIsPoint()) {
                                        // A point placemark may carry several coordinates, each
                                        // becoming its own marker with an empty snippet. These
                                        // markers are not put in mCurrentMarkers, so tapping their
                                        // info window opens nothing.
                                        ArrayList<MarkerOptions> points = MapUtils.generateMarkers(subPlaceMark.getmPointsList(),
                                                markercolor,
                                                markersymbol,
                                                subPlaceMark.getTitle(),
                                                "",
                                                screenDensity);

                                        int len2 = points.size();

                                        for (int j = 0; j < len2; j++) {
                                            mMap.addMarker(points.get(j));
                                            ++nbPlaceMarks;
                                            // These are the only overlay shapes that extend the
                                            // bounds shared with item markers.
                                            evaluateMaxAndMinLatAndLg(points.get(j).getPosition());
                                        }

                                    } else {
                                        //is a polygon
                                        mMap.addPolygon(MapUtils.generatePolygon(subPlaceMark.getmPointsList(),
                                                strokecolor,
                                                strokeopacity,
                                                strokewidth,
                                                fillcolor,
                                                fillopacity));
                                    }

                                }
                            }catch (Exception e){
                                // A failure in one placemark is logged, and the loop goes on to
                                // the next one.
                                GBLog.e(TAG, e.toString());
                            }

                        }

                    }

                }

            }

            // Overlays fit the camera themselves only when they added at least one point marker.
            if(nbPlaceMarks > 0 && (mCurrentMarkers != null || mCurrentMarkers.size()== 0)){
                adjustZoom(nbPlaceMarks);
            }

        }
    }

    /**
     * Captures nbPoints and the current bounds in a one-shot camera listener, then scrolls the
     * camera by one pixel so the listener fires.
     */
    private void adjustZoom(final int nbPoints){
        // Built from the fields at call time; bounds widened later do not reach this listener.
        final LatLngBounds latLngBounds=new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
        GBLog.d(TAG, "mins: "+String.valueOf(latMin)+ " "+String.valueOf(lgMin)+" maxs: "+String.valueOf(latMax)+" "+String.valueOf(lgMax));
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {

                float lat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                float lon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                int zoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

                // A value of -180 for either coordinate means no default area is set, and the
                // gathered bounds are used instead.
                if (lat != -180 && lon != -180) {
                    //Ensures that the zoom is between 2 and 21
                    zoom = Math.min(Math.max(2, zoom), 21);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));

                } else {
                    // With more than one point, the box is fitted with 70 px between it and the
                    // map's edges.
                    if (nbPoints > 1) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                    } else {
                        // With a single point, the reset bounds collapse onto that point, so
                        // latMax/lgMax is its position. A single item marker is used directly,
                        // since overlay points may also have extended the bounds. It is shown at
                        // street-level zoom 17.
                        LatLng singlePoint = new LatLng(latMax, lgMax);
                        if (mCurrentMarkers.size() == 1) {
                            singlePoint = mCurrentMarkers.keySet().iterator().next().getPosition();
                        }
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(singlePoint, 17f));
                    }
                }

                // Removing the listener after one move keeps later pans and zooms by the user from
                // being snapped back.
                mMap.setOnCameraChangeListener(null);
            }
        });

        // Moves the camera slightly so that the camera change listener above is triggered
        mMap.moveCamera(CameraUpdateFactory.scrollBy(1,1));
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map fall back to getInfoContents inside its default window
        // frame.
        return null;
    }

    /**
     * Opens the detail screen only for item markers; overlay markers have no keeper and are
     * ignored.
     */
    protected GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {

            if (mCurrentMarkers != null) {
                GBMapMarkerKeeper markerKeeper = mCurrentMarkers.get(marker);

                if(markerKeeper != null) {

                    Intent intent = new Intent(getActivity(), MapsDetailClassicActivity.class);

                    int len = mCurrentMarkers.size();
                    ArrayList<String> idList = new ArrayList<>(len);


                    // Ids are gathered in insertion order, which is the item order of the last
                    // refreshMapPoints, so "selectedItem" indexes into "items_ids"; tapping the
                    // third item, for example, sends index 2.
                    for (Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()) {
                        idList.add(entry.getValue().getPlaceId());
                    }

                    intent.putStringArrayListExtra("items_ids", idList);
                    intent.putExtra("subsectionIndex", mSubsectionIndex);
                    intent.putExtra("selectedItem", markerKeeper.getItemPositionInList());
                    intent.putExtra("sectionIndex", mSectionId);

                    Activity currentActivity = getActivity();
                    GBLog.w(TAG, currentActivity.getClass().getName());
                    currentActivity.startActivity(intent);
                    // The lateral transition is applied right after startActivity, as the new
                    // screen opens.
                    currentActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);

                }
            }

        }
    };


}
