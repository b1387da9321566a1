/*
 * Shows a set of places on an osmdroid map together with the user's position. onCreate forces
 * English unless the device language is English or Croatian, reads intent extras, and uses them to
 * choose one Database query. It turns each cursor row into an overlay item with a
 * category-specific marker. showWithLocation then centres on the first place and adds two
 * overlays, the user's point and the places. Tapping a place shows its title, and a long press
 * opens Details with its id and the user's coordinates. The options menu re-centres on the user.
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
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.OverlayItem;

public class Map extends Activity {

	private Database db;

	public MapView mapView;
	public ItemizedIconOverlay<OverlayItem> mMyLocationOverlay;
	public ItemizedIconOverlay<OverlayItem> foodLocationsOverlay;
	public ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	public ArrayList<OverlayItem> item = new ArrayList<OverlayItem>();
	public double mLocationLat, mLocationLong;
	public Drawable marker,markerMyLocation;

	/**
	 * Cursor for the chosen query; onCreate reads it once and closes it on every path that reaches
	 * the map loop.
	 */
	public Database.MapDetailsObject naruzbe;
	
	
	/**
	 * Mirrors of intent extras; PER_OBJECT takes precedence over FRONT, which takes precedence
	 * over the category branches.
	 */
	public boolean PER_OBJECT;
	public boolean FRONT;
	public String  FWICH;
	public long ItemId;
	public String CATEGORY;
	public int CONTENT;
	
	public Locale locale;
	

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
        // Any configuration change this activity receives pins it back to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this stays ahead of it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		 locale=Locale.getDefault();
		 System.out.println("lang is ASA " + locale.getLanguage());
		 // Only English and Croatian are supported; fall back to English
		 if (!(locale.getLanguage().equals("en")) && !(locale.getLanguage().equals("hr")))
		{
			 locale = new Locale("en");
			 
			 // The default locale and resources are switched before setContentView so the layout
			 // and strings load in English; the same locale later picks the query language.
			 Locale.setDefault(locale);
			 Configuration config = new Configuration();
	         config.locale = locale;
	         getBaseContext().getResources().updateConfiguration(config,
	                         getBaseContext().getResources().getDisplayMetrics());
	         System.out.println("lang is " + locale.getLanguage());
		}
		 
		
		setContentView(R.layout.map);

		db = new Database(this);

		// Missing extras default to latitude 0 and longitude 1.
		mLocationLat = getIntent().getDoubleExtra("LATITUDE", 0);
		mLocationLong = getIntent().getDoubleExtra("LONGITUDE", 1);
		PER_OBJECT = getIntent().getBooleanExtra("PEROBJECT", false);
		FRONT = getIntent().getBooleanExtra("FRONT", false);
		ItemId = getIntent().getLongExtra("OBJECT_ID", 0);
		CATEGORY = getIntent().getStringExtra("CATEGORY");
		CONTENT = getIntent().getIntExtra("CONTENT", 0);
		// Read from the key "FWHICH"; when FRONT is true it must be present, since it is compared
		// with equals below.
		FWICH = getIntent().getStringExtra("FWHICH"); 
		
		
		// Runs before any query below is issued.
		Utility.loadDatabase(db);
		System.out.println(PER_OBJECT);
		System.out.println(ItemId);
		if (PER_OBJECT)
		{
			naruzbe = db.getMapDetailsObject(locale.getLanguage(), ItemId);
			marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
		}
		else{
			if (FRONT)
			{
				// A FWICH value other than the three listed leaves naruzbe null, and the getCount
				// check below then throws NullPointerException.
				if (FWICH.equals("RecLocations"))
				{
					naruzbe = db.getMapTenRecLocations(locale.getLanguage());
					marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
				}
				else if (FWICH.equals("NearLocations"))
				{
					naruzbe = db.getMapNearLocations(locale.getLanguage());
					marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
				}
				else if (FWICH.equals("NearestEvents"))
				{
					// Same query as "NearLocations"; only the requested label differs.
					naruzbe = db.getMapNearLocations(locale.getLanguage());
					marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
				}
			}
			else{ 
				// The id 5000 selects favourites instead of a category.
				if (ItemId == 5000)
				{
					naruzbe = db.getFavLocationsMap(locale.getLanguage());
					marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
				}
				else{
					// CONTENT 2 narrows to a subcategory using the CATEGORY string; any other
					// value queries by category id alone.
					if (CONTENT==2)
					{
						naruzbe = db.getGastroSubCatMap(locale.getLanguage(),ItemId,CATEGORY);
						marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
						marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
					}else{
						naruzbe = db.getMapLocationsByCategory(locale.getLanguage(),ItemId);
						marker = getResources().getDrawable(R.drawable.p_m_gastrofood);
						marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
					}
				}
				
			}
		}
	
		
		markerMyLocation= getResources().getDrawable(R.drawable.android_icon);
		markerMyLocation.setBounds(0, 0, markerMyLocation.getIntrinsicWidth(),markerMyLocation.getIntrinsicHeight());


		mapView = (MapView) findViewById(R.id.mapview);

		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);

		// Zoom 15 is set before any centre, which comes only in showWithLocation.
		mapView.getController().setZoom(15);

		mapView.invalidate();
		
		// With no places there is nothing to mark, and showWithLocation needs one.
		if (naruzbe.getCount() == 0)
		{
			// Returning here leaves the map empty, without the user's marker or the place
			// overlays.
			naruzbe.close();
			return;
		}
		
		// One overlay item per row, with a marker chosen by category id
		do 
		{
			
			
			// The do-while reads the current row before advancing, so the cursor must already sit
			// on its first row when the query returns it.
			String title= naruzbe.getString(naruzbe.getColumnIndex("title"));
			title = title.replaceAll("&quot;","\"");
			String description=naruzbe.getString(naruzbe.getColumnIndex("subcategory"));
			double latitude =naruzbe.getDouble(naruzbe.getColumnIndex("latitude"));
			double longitude =naruzbe.getDouble(naruzbe.getColumnIndex("longitude"));
			int cid = naruzbe.getInt(naruzbe.getColumnIndex("cid"));
			long uid = naruzbe.getLong(naruzbe.getColumnIndex("uid"));
			
			Drawable WhichImage = null;
			
			// The uid is stored as the item's string id so a long press can parse it back to a
			// long for Details.
			OverlayItem olItem = new OverlayItem(String.valueOf(uid), title,description, new GeoPoint(latitude,longitude));
			
			
			
			// Categories 1 to 7, 42 and 51 have their own marker; any other cid leaves WhichImage
			// null, so the item has no marker of its own.
			switch(cid)
			{
			case 1:
				WhichImage = getResources().getDrawable(R.drawable.p_m_shopping);
				break;
			case 2:				
				WhichImage = getResources().getDrawable(R.drawable.p_m_gastrofood);
				break;
			case 3:
				WhichImage = getResources().getDrawable(R.drawable.p_m_accomodation);
				break;
			case 4:
				WhichImage = getResources().getDrawable(R.drawable.p_m_nightlife);
				break;
			case 5:
				WhichImage = getResources().getDrawable(R.drawable.p_m_art_culture);
				break;
			case 6:
				WhichImage = getResources().getDrawable(R.drawable.p_m_atractions);
				break;
			case 7:
				WhichImage = getResources().getDrawable(R.drawable.p_m_health_beauty);
				break;
			case 51:
				WhichImage = getResources().getDrawable(R.drawable.p_m_travel);
				break;
			case 42:
				WhichImage = getResources().getDrawable(R.drawable.p_m_tourist_point);
				break;

			}
			
			
			
			olItem.setMarker(WhichImage);
			items.add(olItem);
		
		}
		while (naruzbe.moveToNext());
		naruzbe.close();
		// Called only when at least one place was added, which items.get(0) in showWithLocation
		// relies on.
		showWithLocation();
	}

	
	public void showWithLocation() {

		

		GeoPoint mypoint = new GeoPoint(mLocationLat, mLocationLong);

		ResourceProxy mResourceProxy = new DefaultResourceProxyImpl(
				getApplicationContext());

		// Kept in a separate list so the user's point gets its own overlay, icon and tap
		// behaviour; title and description are the same label.
		item.add(new OverlayItem(getString(R.string.tap_map_your_current_location_lbl), getString(R.string.tap_map_your_current_location_lbl),mypoint));
				
		

		// Centres on the first place, not on the user's position; the menu item animates to the
		// user instead.
		mapView.getController().setCenter(items.get(0).getPoint());
		mapView.getController().animateTo(items.get(0).getPoint());
		
		
		// marker, the gastro icon set in onCreate, is the default for items that carry no marker
		// of their own.
		foodLocationsOverlay= new ItemizedIconOverlay<OverlayItem>(items, marker,
				new OnItemGestureListener<OverlayItem>() {

					@Override
					public boolean onItemSingleTapUp(int index,
							OverlayItem items) {
						Toast.makeText(Map.this, items.getTitle(),Toast.LENGTH_SHORT).show();
						return true;
					}

					@Override
					public boolean onItemLongPress(int index,
							OverlayItem items) {
						Intent intent = new Intent(
								getApplicationContext(),
								Details.class);
						// Passes the user's coordinates along so Details has them too.
						intent.putExtra("ITEM_ID",Long.parseLong( items.getUid()));
						intent.putExtra("LAT",mLocationLat);
						intent.putExtra("LONG",mLocationLong);
						startActivity(intent);
						// Returning false reports the long press as unhandled.
						return false;
					}
				}, mResourceProxy);
		
		mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(item,  markerMyLocation,
				new OnItemGestureListener<OverlayItem>() {

					@Override
					public boolean onItemSingleTapUp(int index,
							OverlayItem item) {
						Toast.makeText(Map.this, item.getTitle(),Toast.LENGTH_SHORT).show();
						return true;
					}

					@Override
					public boolean onItemLongPress(int index,
							OverlayItem item) {
						// For this item mDescription is the same label as its title, so short and
						// long taps show the same text with different durations.
						Toast.makeText(Map.this, item.mDescription,Toast.LENGTH_LONG).show();
						return false;
					}
				}, mResourceProxy);

		// The user's overlay is added first, so the places overlay is drawn on top of it.
		mapView.getOverlays().add(mMyLocationOverlay);
		mapView.getOverlays().add(foodLocationsOverlay);
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean supRetVal = super.onCreateOptionsMenu(menu);
		// Item id 0 here is the id that onOptionsItemSelected handles.
		menu.add(0, 0, 0,
				getString(R.string.menu_map_your_current_location_lbl));
		return supRetVal;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal;

		switch (item.getItemId()) {
		case 0:
			// Animates to the coordinates from the intent, which are the 0/1 defaults when the
			// extras were missing.
			mapView.getController().animateTo(
					new GeoPoint(mLocationLat, mLocationLong));
			retVal = true;
			break;
		default:
			retVal = false;
			break;
		}

		return retVal;
	}
}
