/*
 * Shows events from the local database as markers on an osmdroid map, plus one marker for the
 * caller's position. onCreate reads the intent extras, picks a query by FRONT and FWHICH, turns
 * each cursor row into an OverlayItem and then calls showWithLocation, which builds both overlays
 * and centres the map on the first event. The stored coordinates are used again by the options
 * menu to move the map back to the caller's position.
 */
package com.dalbelio.android.app.cityinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MapEvents extends Activity
{
	/**
	 * Opened in onCreate and closed at its end, so it cannot be used after onCreate returns.
	 */
	private Database db;
	
	/**
	 * Event markers built from the cursor; showWithLocation reads index 0, so it must hold at
	 * least one item by then.
	 */
	public ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	/**
	 * Holds only the single current-location item created in showWithLocation.
	 */
	public ArrayList<OverlayItem> item = new ArrayList<OverlayItem>();

	public MapView mapView;
	public ItemizedIconOverlay<OverlayItem> foodLocationsOverlay, mMyLocationOverlay;

	/**
	 * marker becomes the default icon of the events overlay and is set only inside the query
	 * branches.
	 */
	public Drawable marker, markerMyLocation;

	public double mLocationLat;
	public double mLocationLong;

	public boolean PER_OBJECT;

	public long ItemId;

	public String CATEGORY;

	public int CONTENT;

	public String FWICH;

	public Database.MapDetailsObject naruzbe;

	public String EVENT_CAT_ID;

	public boolean FRONT;

	public int RANGE;

	public Locale locale;

	public void onConfigurationChanged(Configuration newCfg) 
	{
		super.onConfigurationChanged(newCfg);
		// Any configuration change delivered here asks for portrait orientation again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		locale = Locale.getDefault();
		
		System.out.println("lang is ASA "+locale.getLanguage());

		//If your phone has English or Croatian Language code will deploy it, else code will deploy english language
		if (!locale.getLanguage().equals("en") && !locale.getLanguage().equals("hr"))
		{
			// English is forced before setContentView, so the layout and later getString calls
			// resolve English resources, and "en" is the language passed to the queries.
			locale = new Locale("en");    
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		    
		    System.out.println("lang is "+locale.getLanguage());
		}
		
		setContentView(R.layout.map);
		
		db = new Database(this);
		
		// Missing extras fall back to 0.0 and 1.0, which then become the current-location marker
		// and the menu's animation target.
		mLocationLat = this.getIntent().getDoubleExtra("LATITUDE", 0.0);
		mLocationLong = this.getIntent().getDoubleExtra("LONGITUDE", 1.0);
		PER_OBJECT = this.getIntent().getBooleanExtra("PEROBJECT", false);
		FRONT = this.getIntent().getBooleanExtra("FRONT", false);
		ItemId = this.getIntent().getLongExtra("OBJECT_ID", 0);
		CATEGORY = this.getIntent().getStringExtra("CATEGORY");
		CONTENT = this.getIntent().getIntExtra("CONTENT", 0);
		// FWICH is compared with equals below, so it must be present whenever PER_OBJECT is false.
		FWICH = this.getIntent().getStringExtra("FWHICH");
		EVENT_CAT_ID = this.getIntent().getStringExtra("EVENT_CAT_ID");
		RANGE = this.getIntent().getIntExtra("RANGE", 0);
		
		Utility.loadDatabase(db);
		
		System.out.println(PER_OBJECT);
		System.out.println(ItemId);
		
		// When PER_OBJECT is true no branch assigns naruzbe, and the map shows no markers.
		if(!PER_OBJECT)
		{
			if(FRONT)
			{
				// On the front path only "NearestEvents" runs a query; any other value leaves
				// naruzbe null and the map empty.
				if(FWICH.equals("NearestEvents"))
				{
					naruzbe = db.getAllEventsLimit20FixedMAP(locale.getLanguage(), RANGE);

					marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
				}
			}
			else
			{
				if(FWICH.equals("forLocationId"))
				{
					// EVENT_CAT_ID must be a numeric location id here, while the category branch
					// passes it on unchanged as a string.
					naruzbe = db.getAllEventsByLocationIdMAP(Long.parseLong(EVENT_CAT_ID), locale.getLanguage(), RANGE);

					marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
				}
				else
				{
					naruzbe = db.getEventsByCategoryFixedMap(EVENT_CAT_ID , locale.getLanguage(), RANGE);

					marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
				}
			}
		}
		
		//Get custom Map Marker
		markerMyLocation =  getResources().getDrawable(R.drawable.android_icon);
		markerMyLocation.setBounds(0, 0, markerMyLocation.getIntrinsicWidth(), markerMyLocation.getIntrinsicHeight());

		//Init MapView
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		//Get Map Controler for handling Zoom and animation etc, etc..
		mapView.getController().setZoom(15);
		mapView.invalidate();
		
		// The cursor is read with do/while, so it must already sit on its first row when
		// getCount() is above zero; a missing or empty result adds no items and never calls
		// showWithLocation().
		if(naruzbe != null && naruzbe.getCount() > 0)
		{
			do
			{
				// Encoded quotes become plain ones, e.g. &quot;Jazz&quot; Night becomes "Jazz"
				// Night.
				String labelLocation = naruzbe.getString(naruzbe.getColumnIndex("realTitle")).replaceAll("&quot;", "\"");

				String descriptionLocation = naruzbe.getString(naruzbe.getColumnIndex("category"));
				double latitudeLocation = naruzbe.getDouble(naruzbe.getColumnIndex("latitude"));
				double longitudeLocation = naruzbe.getDouble(naruzbe.getColumnIndex("longitude"));
				int cid = naruzbe.getInt(naruzbe.getColumnIndex("realCid"));
				// uid is read as an int and widened; it becomes the item's uid string, which a
				// long press sends on as EVENT_CAT_ID.
				long uid = naruzbe.getInt(naruzbe.getColumnIndex("uid"));
				
				Drawable newMarker = null;
				
				// The category text is stored as the item's description.
				OverlayItem foodItem = new OverlayItem(String.valueOf(uid), labelLocation, descriptionLocation, new GeoPoint(latitudeLocation, longitudeLocation ));

				// Pick the marker for the item's category
				switch(cid)
				{
					case 1:
						newMarker = getResources().getDrawable(R.drawable.p_m_shopping);
						break;
					case 2:
						newMarker = getResources().getDrawable(R.drawable.p_m_gastrofood);
						break;
					case 3:
						newMarker = getResources().getDrawable(R.drawable.p_m_accomodation);
						break;
					case 4:
						newMarker = getResources().getDrawable(R.drawable.p_m_nightlife);
						break;
					case 5:
						newMarker = getResources().getDrawable(R.drawable.p_m_art_culture);
						break;
					case 6:
						newMarker = getResources().getDrawable(R.drawable.p_m_atractions);
						break;
					case 7:
						newMarker = getResources().getDrawable(R.drawable.p_m_health_beauty);
						break;
					case 42:
						newMarker = getResources().getDrawable(R.drawable.p_m_tourist_point);
						break;
					case 51:
						newMarker = getResources().getDrawable(R.drawable.p_m_travel);
						break;
					default:
						break;
				}

				foodItem.setMarker(newMarker);
				
				items.add(foodItem);
			}while(naruzbe.moveToNext());
			
			// Reached only after at least one item was added, which the items.get(0) calls in
			// showWithLocation need.
			showWithLocation();
		}
		
		// The rows are in items now, so the cursor and the database are closed.
		if(naruzbe != null)
		{
			naruzbe.close();
		}
		db.close();
	}

	public void showWithLocation()
	{
			GeoPoint mypoint = new GeoPoint(mLocationLat, mLocationLong);
			DefaultResourceProxyImpl mResourceProxy = new DefaultResourceProxyImpl(getApplicationContext());

			// Title and description are the same label, so both tap and long press on this marker
			// show that text.
			item.add(new OverlayItem(getString(R.string.tap_map_your_current_location_lbl), getString(R.string.tap_map_your_current_location_lbl), mypoint));

			// Set focus on first Overlay item
			mapView.getController().setCenter(items.get(0).mGeoPoint);
			mapView.getController().animateTo(items.get(0).mGeoPoint);

			// Set up tap handling for items
			foodLocationsOverlay = new ItemizedIconOverlay<OverlayItem>(items, marker, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

				@Override
				public boolean onItemSingleTapUp(int index, OverlayItem items) {
					Toast.makeText(MapEvents.this, items.mTitle, Toast.LENGTH_SHORT).show();
					return true;
				}

				@Override
				public boolean onItemLongPress(int index, OverlayItem items) {
					// A long press opens AllEvents for the tapped item, with its uid as
					// EVENT_CAT_ID and its title as CATEGORY.
					Intent i = new Intent(getApplicationContext(), AllEvents.class);
					i.putExtra("EVENT_CAT_ID", items.mUid);
					i.putExtra("CATEGORY", items.mTitle);
					startActivity(i);
					return false;
				}
			}, mResourceProxy);

			mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(item, markerMyLocation, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

				@Override
				public boolean onItemSingleTapUp(int index, OverlayItem item) {
					Toast.makeText(MapEvents.this, item.mTitle, Toast.LENGTH_SHORT).show();
					return true;
				}

				@Override
				public boolean onItemLongPress(int index, OverlayItem item) {
					Toast.makeText(MapEvents.this, item.mDescription,Toast.LENGTH_LONG).show();

					return false;
				}
			}, mResourceProxy);

			// Add all of the MyItemizedOverlays to the MapView
			mapView.getOverlays().add(mMyLocationOverlay);
			// The events overlay is added after the location overlay, so it comes later in the
			// overlay list.
			mapView.getOverlays().add(foodLocationsOverlay);

		
	}
	
	/**
	 * Menu.NONE is 0, so the only menu item has id 0.
	 */
	private static final int MENU_MAP_YOUR_CURRENT_LOCATION = Menu.NONE;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final boolean supRetVal = super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_MAP_YOUR_CURRENT_LOCATION, Menu.NONE, getString(R.string.menu_map_your_current_location_lbl));
		return supRetVal;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Ids other than the location item return false without calling super.
		boolean retVal = false;

		switch (item.getItemId()) {
		
			case MENU_MAP_YOUR_CURRENT_LOCATION:
				mapView.getController().animateTo(new GeoPoint(mLocationLat, mLocationLong));				
				retVal = true;
				break;
			}
		
		return retVal;
	}
}
