/*
 * Binds a list of event records, each a map of string fields, to rows of the list_row layout.
 * getView fills the day, month, hour, title, location, category and distance views, and hands the
 * thumbnail URL to an ImageLoader. Rows are identified by position only. getDistance is a separate
 * helper that turns the stored own-location coordinates and a destination into a flat-grid
 * distance string; getView itself shows the precomputed "distance" field.
 */
package com.dalbelio.android.app.cityinfo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventsAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> sdata;
    private Database.FoodCursor data;
    private List<String> adata2;
    /**
     * Static, so all instances share one inflater, and each constructor replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public String  latitude, longitude;
    public  double myLocLatitude = 0.0;
    public  double myLocLongitude= 0.0;
    public int layout;
    public double d;

    public EventsAdapter(Activity a, ArrayList<HashMap<String, String>>songsList,double lat,double longi,int lay) {
        activity = a;
        sdata = songsList;
        myLocLatitude  =lat;
        myLocLongitude=longi;
        layout=lay;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    /**
     * Copies the list into an array, so the result equals the list size; a null list throws.
     */
    public int getCount() {
        return sdata.toArray().length;

    }

    /**
     * Returns the position rather than the row map, so callers must read sdata themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {

        return position;
    }

    /**
     * Each map must hold timeDay, timeMonth, timeHrs, event_location, event_title, category,
     * distance and thumb; a missing key gives null, and the trim, replaceAll or toUpperCase call
     * on it throws NullPointerException.
     */
    public View getView(int position, View convertView, ViewGroup parent) {


        HashMap<String, String> song = new HashMap<String, String>();
        song = sdata.get(position);

        View vi=convertView;
        // Only a missing view is inflated; a recycled convertView is reused, and every field below
        // is rewritten so nothing from an earlier row shows through.
        if (convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);



        TextView category_description = (TextView)vi.findViewById(R.id.catdescription_ct);
        TextView title_address = (TextView)vi.findViewById(R.id.address_ct); // address
        ImageView rating = (ImageView)vi.findViewById(R.id.rating_ct); // rating
        TextView distance = (TextView)vi.findViewById(R.id.distance_ct);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image



        TextView dmin = (TextView)vi.findViewById(R.id.TextView01); // day
        TextView dtin = (TextView)vi.findViewById(R.id.TextView02); // month
        TextView hrs = (TextView)vi.findViewById(R.id.hrs_nb);


        dtin.setText("");
        dmin.setText("");

        dmin.setText(song.get("timeDay").trim());
        dtin.setText(song.get("timeMonth").trim());
        // The hour gets an "h" suffix, so "20" shows as "20h".
        hrs.setText(song.get("timeHrs").trim()+"h");


        rating.setVisibility(View.INVISIBLE);

        // Only the &quot; entity is turned back into a double quote; other entities stay as they
        // are.
        String workedTitle = song.get("event_location").replaceAll("&quot;","\"");

        title_address.setText(song.get("event_title").toUpperCase() + "\n" + workedTitle);

        category_description.setText(song.get("category").toUpperCase());
        distance.setText(song.get("distance"));
        imageLoader.DisplayImage(song.get("thumb"), thumb_image);

        return vi;
    }
    /**
     * Kilometres per degree for getDistance; the longitude factor is fixed, so the result is a
     * flat approximation.
     */
    public final static float DISTANCE_PER_DEGREE_LATITUDE = 111.13242f;
    public final static float DISTANCE_PER_DEGREE_LONGITUDE = 78.847244f;
    /**
     * Parses both strings, so non-numeric input throws NumberFormatException, then scales each
     * degree difference and takes the hypotenuse. Example: own (45.0, 15.0) to (45.01, 15.02)
     * gives x ≈ -1.111, y ≈ -1.577, d ≈ 1.93, formatted as "1.9", a line separator, then " km"; d
     * is also kept in the public field.
     */
    public String getDistance(String Lat, String Long){

        double xDistance = 0;
        double yDistance = 0;
        double mLat =0;
        double destLat = 0;
        double mLong =0;
        double destLong = 0;
        mLat = myLocLatitude;
        mLong = myLocLongitude;
        destLat = Double.parseDouble(Lat);
        destLong = Double.parseDouble(Long);
        double difLat = (mLat - destLat);
        double difLong = (mLong - destLong);
        xDistance = (DISTANCE_PER_DEGREE_LATITUDE * difLat); //Distance for latitude
        yDistance = (DISTANCE_PER_DEGREE_LONGITUDE * difLong); //Distance for longitude
        d = Math.sqrt((xDistance)*(xDistance) + (yDistance)*(yDistance));
        return String.format("%.1f%n km", d);
    }



}
