/*
 * Searches a local Database in the current language and shows the matching rows' title and
 * category in a list, then opens a detail screen for a tapped row. onCreate forces the locale to
 * en or hr and takes a starting position from the last known GPS or network fix. It then loads the
 * database and attaches a text watcher that drives searchOnTextChanged. The adapter and fcCursor
 * fields are shared: each search replaces them, and onListItemClick reads the tapped row from the
 * current adapter.
 */
package com.dalbelio.android.app.cityinfo;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.util.Locale;

public class SearchCity extends ListActivity{
	
	/**
	 * Fallback coordinates, kept when neither provider has a last known fix; they are sent as LAT
	 * and LONG to the detail screens.
	 */
	public double mLocationLat=43.85861, mLocationLong=18.416669;
	protected LocationManager locationManager;
	protected LocationListener locationListenter;
	/**
	 * Both update requests use these limits: 1 metre and 1000 milliseconds.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	public Locale locale;
	protected Cursor cursor;
	protected ListAdapter adapter;
	protected Database.FoodCursor fcCursor;
	protected Database db;
	protected EditText searchText;
	public Location net_loc=null, gps_loc=null;
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        locale = Locale.getDefault();
        System.out.println("lang is ASA " + locale.getLanguage());
        // Any other language becomes en in both the default Locale and the resources. For example,
        // a device set to de searches and displays in en, so locale.getLanguage() later gives only
        // en or hr.
        if (!(locale.getLanguage().equals("en") || (locale.getLanguage().equals("hr")))) {
			locale              = new Locale("en");
	        Locale.setDefault(locale);
	        @SuppressWarnings("deprecation")
			Configuration config = new Configuration();
	        config.locale        = locale;
	        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	        System.out.println("lang is " + locale.getLanguage());
		}
        setContentView(R.layout.main);
        // initialize location listener and location manager.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates( 
        		LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, 
        		MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
        		locationListenter = new ULocationListener());
        locationManager.requestLocationUpdates( 
        		LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, 
        		MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, 
        		locationListenter);
        showCurrentLocation();
        // Updates are removed straight after being requested, so the listener receives nothing
        // later; the position comes only from the last known fixes read next.
        locationManager.removeUpdates(locationListenter);
        gps_loc = locationManager.getLastKnownLocation( 
        		LocationManager.GPS_PROVIDER);
        net_loc = locationManager.getLastKnownLocation(
        		LocationManager.NETWORK_PROVIDER);
        
        // A GPS fix takes precedence over a network fix.
        if(gps_loc!=null){
            mLocationLat=gps_loc.getLatitude();
            mLocationLong=gps_loc.getLongitude();
        }else if(net_loc!=null){
            mLocationLat=net_loc.getLatitude();
            mLocationLong=net_loc.getLongitude();
        }
        db = new Database(this);          
		Utility.loadDatabase(db);
        locale = Locale.getDefault();
		searchText = (EditText)findViewById(R.id.searchText);
		
		// The preset term is searched before the watcher is attached, so setText does not also
		// fire the watcher's callbacks.
		int menuType = getIntent().getIntExtra("FROM_MENU", 0);
		String fromTag = getIntent().getStringExtra("SEARCH_TERM");
		if(menuType==1 && fromTag.length()>=3){
			searchText.setText(fromTag);
			searchOnTextChanged(fromTag);
		}
		searchText.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					System.out.println(start);
					System.out.println(count);
					System.out.println(after);
					// after is the number of characters about to replace the old ones, so an
					// ordinary keystroke (after 1) clears the list.
					if(after<=3){
						// a term that matches nothing, to clear the list
						CharSequence t = "$&#(*&$@(#*";
						searchOnTextChanged(t);
					}
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// count is the number of characters just inserted, not the total length, so a
					// search runs only when one edit inserts at least 3 characters.
					if(count>=3){
						searchOnTextChanged(s);
					}
				}
		});
	}
	
	
	public void onListItemClick(ListView parent, View view,int position, long id){
		// The adapter returns its cursor moved to the tapped row. The locations column picks the
		// screen: "loc" opens Details, "evnt" opens DetailsEvents with extra ids and start time,
		// and any other value does nothing.
		Cursor c = (Cursor)adapter.getItem(position);
		if(c.getString(c.getColumnIndex("locations")).equals("loc")){
			Intent x = new Intent(this, Details.class);
			x.putExtra("ITEM_ID",c.getLong(c.getColumnIndex("uid")));
			x.putExtra("LAT", mLocationLat);
			x.putExtra("LONG", mLocationLong);
			startActivity(x);
		}else if(c.getString(c.getColumnIndex("locations")).equals("evnt")){
			Intent x = new Intent(getApplicationContext(), DetailsEvents.class);
			x.putExtra("ITEM_ID",c.getLong(c.getColumnIndex("uid")));
			x.putExtra("ITEM_CID",c.getLong(c.getColumnIndex("cid")));	
			x.putExtra("ITEM_TIME",c.getLong(c.getColumnIndex("timestart")));
			x.putExtra("LAT", mLocationLat);
			x.putExtra("LONG", mLocationLong);	
			startActivity(x);
		}
	}
	/**
	 * Needs more than 1 character, and replaces the adapter only when there are matches, so a
	 * search with no results leaves the previous list showing.
	 */
	public void search(View v){
			if(searchText.getText().toString().length()>1){
				fcCursor =db.getSearch(locale.getLanguage(), searchText.getText().toString());
				if(fcCursor.getCount()>0){
					adapter = new SimpleCursorAdapter(SearchCity.this,R.layout.employee_list_item,fcCursor,new String[]
					{"title","category"},new int[]{R.id.title,R.id.category});
					setListAdapter(adapter);
				}		
			}
	}	
	
	public void searchOnTextChanged(CharSequence s){
			// The list is replaced below, so the cursor of the last search is closed.
			if(fcCursor != null){
				fcCursor.close();
			}
			fcCursor =db.getSearch(locale.getLanguage(), s.toString());
			adapter = new SimpleCursorAdapter(SearchCity.this,R.layout.employee_list_item,fcCursor,new String[]
			{"title","category"},new int[]{R.id.title,R.id.category});
			setListAdapter(adapter);
	}
	
	/**
	 * Empty, so calling it in onCreate changes nothing.
	 */
	protected void showCurrentLocation() {
	}

	/**
	 * Every callback is empty; it gives requestLocationUpdates a listener to register.
	 */
	private class ULocationListener implements LocationListener {

	    public void onLocationChanged(Location location) {
	    }

	    public void onStatusChanged(String provider, int status, 
	            Bundle extras) {}

	    public void onProviderEnabled(String provider) {}

	    public void onProviderDisabled(String provider) {}
	}
}
