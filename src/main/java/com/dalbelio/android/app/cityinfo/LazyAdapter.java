/*
 * Binds a list of place records, each a map of string fields, to list_row rows. getView hides the
 * event date views and fills title, address, category and distance. It picks a star image from the
 * "pbrating" value and shows a sponsored badge for package "3", using a Croatian badge image when
 * the locale captured at construction is "hr". Thumbnails go through an ImageLoader. getDistance
 * is a standalone flat-grid distance helper over the stored own-location coordinates.
 */
package com.dalbelio.android.app.cityinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String, String>> sdata;
    private Database.FoodCursor data;
    private List<String> adata2;
    /**
     * Static and shared by all instances; each constructor overwrites it with an inflater from its
     * own activity.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    public String  latitude, longitude;
    public  double myLocLatitude = 0.0;
    public  double myLocLongitude= 0.0;
    public int layout;
    public Locale locale;
    public double d;
    
    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>>songsList,double lat,double longi,int lay) {
    	activity = a;
    	sdata = songsList;
    	myLocLatitude  =lat;
    	myLocLongitude=longi;
    	layout=lay;
    	// Captured once, so a locale change after construction does not switch the badge image
    	// until a new adapter is built.
    	locale=Locale.getDefault();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
    	// Equals the list size; a null list throws NullPointerException.
    	return sdata.toArray().length; 
       
    }

    /**
     * Both item and id are just the position; the row map has to be read from sdata directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
    	
        return position;
    }
    
    /**
     * Each map must hold title, address, category, distance, package, pbrating and thumb; a
     * missing key gives null and the equals, replaceAll or toUpperCase call on it throws.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	
    	HashMap<String, String> song = new HashMap<String, String>();
    	song = sdata.get(position);
    	
        View vi=convertView;
        
        
        
        // All six drawables are fetched from resources on every getView call, whether or not the
        // row uses them.
        int imageResourceSponzoredHr = R.drawable.sponzorirano;
        Drawable image_sponzoredHR = activity.getResources().getDrawable(imageResourceSponzoredHr);
        
        int imageResource_one_stars = R.drawable.uno_stars;
        Drawable image_one_stars = activity.getResources().getDrawable(imageResource_one_stars);
        
        int imageResource_two_stars = R.drawable.dos_stars;
        Drawable image_two_stars = activity.getResources().getDrawable(imageResource_two_stars);
        
        int imageResource_three_stars = R.drawable.tres_stars;
        Drawable image_three_stars = activity.getResources().getDrawable(imageResource_three_stars);
        
        int imageResource_four_stars = R.drawable.quatro_stars;
        Drawable image_four_stars = activity.getResources().getDrawable(imageResource_four_stars);
        
        int imageResource_five_stars = R.drawable.sinco_stars;
        Drawable image_five_stars = activity.getResources().getDrawable(imageResource_five_stars);
        
        
        
        // Only a missing view is inflated; a recycled one keeps the images and visibility set for
        // its previous row.
        if (convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);

        
        
        TextView category_description = (TextView)vi.findViewById(R.id.catdescription_ct);
        TextView title_address = (TextView)vi.findViewById(R.id.address_ct); // address
        ImageView rating = (ImageView)vi.findViewById(R.id.rating_ct); // rating
        // Cleared at once because a recycled view may still show the previous row's stars; the
        // branches below clear it again before setting a new one.
        rating.setImageDrawable(null);
        TextView distance = (TextView)vi.findViewById(R.id.distance_ct);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
        ImageView date = (ImageView)vi.findViewById(R.id.date_ct);
        TextView dmin = (TextView)vi.findViewById(R.id.TextView01); // day
        TextView dtin = (TextView)vi.findViewById(R.id.TextView02); // month
        TextView hrs = (TextView)vi.findViewById(R.id.hrs_nb);
        ImageView sponsored = (ImageView) vi.findViewById(R.id.sponzored);
        
       
	        // Place rows never show the date, day, month or hour views that event rows use.
	        date.setVisibility(View.INVISIBLE);
	          
	        dmin.setVisibility(View.INVISIBLE);
	        
	        dtin.setVisibility(View.INVISIBLE);
	        
	        hrs.setVisibility(View.INVISIBLE);
        
	    // Only the &quot; entity is turned back into a double quote before upper-casing.
	    String workedTitle = song.get("title").replaceAll("&quot;","\"");
        // Title is upper-cased after the entity swap, so "&quot;" never reaches toUpperCase; the
        // address is shown as stored.
        title_address.setText(workedTitle.toUpperCase() + "\n" + song.get("address"));
        
        
        category_description.setText(song.get("category").toUpperCase());
        distance.setText(song.get("distance"));
        
        // Only package "3" shows the badge; under a non-"hr" locale the badge keeps whatever
        // drawable the view already has.
        if (song.get("package").equals("3"))
        {
	        if (locale.getLanguage().equals("hr")) {
				sponsored.setImageDrawable(null);
				sponsored.setImageDrawable(image_sponzoredHR);
	      }
	      sponsored.setVisibility(View.VISIBLE);
        }
        else sponsored.setVisibility(View.INVISIBLE);
        
        
	    
	    // Exact string matches "1" to "5" select one to five stars; "0" and any other value, such
	    // as "6" or "2.5", leave the rating empty.
	    if (song.get("pbrating").equals("0")) { rating.setImageDrawable(null);} 
	    else if (song.get("pbrating").equals("1")) 
	    {
	    	 rating.setImageDrawable(null);
	    	 rating.setImageDrawable(image_one_stars);
	    }
	    else if (song.get("pbrating").equals("2")) 
	    {
	    	 rating.setImageDrawable(null);
	    	 rating.setImageDrawable(image_two_stars);
	    }
	    else if (song.get("pbrating").equals("3")) 
	    {
	    	 rating.setImageDrawable(null);
	    	 rating.setImageDrawable(image_three_stars);
	    }
	    else if (song.get("pbrating").equals("4")) 
	    {
	    	 rating.setImageDrawable(null);
	    	 rating.setImageDrawable(image_four_stars);
	    }
	    else if (song.get("pbrating").equals("5")) 
	    {
	    	 rating.setImageDrawable(null);
	    	 rating.setImageDrawable(image_five_stars);
	    }
	    else rating.setImageDrawable(null);
        
      imageLoader.DisplayImage(song.get("thumb"), thumb_image);
       
        return vi;
    }
    /**
     * Kilometres per degree for getDistance; the longitude factor does not change with latitude,
     * so distances are a flat approximation.
     */
    public final static float DISTANCE_PER_DEGREE_LATITUDE = 111.13242f;
    public final static float DISTANCE_PER_DEGREE_LONGITUDE = 78.847244f;
    /**
     * Non-numeric input throws NumberFormatException. Example: own (45.0, 15.0) to (44.98, 15.0)
     * gives difLat 0.02, x ≈ 2.223, y = 0, d ≈ 2.22, returned as "2.2", a line separator, then "
     * km"; d is also stored in the public field.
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
