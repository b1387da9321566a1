/*
 * Gives the app read and write access to one SQLite file that ships as an asset and is copied into
 * the app's database directory on first use. Database extends SQLiteOpenHelper, but onCreate
 * builds nothing, so createDataBase must have copied the asset before any query expects tables.
 * Each query method builds an SQL string and runs it through rawQueryWithFactory with a nested
 * Factory, so the result comes back as one of the typed cursor classes. It then moves that cursor
 * to the first row and hands it, still open, to the caller. Event queries compute their time
 * windows from the device clock in epoch seconds. The add, update and delete methods keep the
 * location and event tables and their localized, image, time and gallery tables in step by uid or
 * eid.
 */
package com.dalbelio.android.app.cityinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Every query and write method goes through the helper's cached connection from
 * getReadableDatabase or getWritableDatabase. None of them opens the file by path.
 */
public class Database extends SQLiteOpenHelper{
 	
  //The Android's default system path of your application database; the constructor sets the helper's own.
  private static String DB_PATH = "/data/data/com.dalbelio.android.app.cityinfo/databases/";
  /**
   * Names both the asset that copyDataBase reads and the database the helper opens. createDataBase
   * relies on the helper's file and DB_PATH + DATABASE_NAME being the same file.
   */
  private static final String DATABASE_NAME = "City.xmf";

  /**
   * Held only so copyDataBase can reach the asset manager.
   */
  private final Context mContext;
 
  /**
   * Passed to SQLiteOpenHelper. onUpgrade does nothing, so raising this number would not change
   * any table.
   */
  private static final int DATABASE_VERSION = 1;
  /**
   * Assigned by openDataBase, which closes the handle right after opening it. The query and write
   * methods do not read this field.
   */
  public SQLiteDatabase myDataBase; 
  
  
  //FOR EVENTS LIST
  
  public static class NearestEventsCursor extends SQLiteCursor{
	  /**
	   * Joins localized_event to event on eid, with one fixed category and the 'en' locale written
	   * into the text. getEventsByCategory therefore takes no arguments and does not follow the
	   * user's language.
	   */
	  private static final String QUERY_EVENTS_BY_CATEGORY = "select localized_event.eid, localized_event.category, localized_event.title, event.uid, event.eid from localized_event, event where localized_event.category = 'Sarajevo Film Festival' and localized_event.locale = 'en' and localized_event.eid = event.eid";
	  
	  /**
	   * Holds only the select list and FROM clause. getEventsByCategoryNew appends the WHERE
	   * clause that joins these five tables; without it they would combine as a cross product.
	   * DISTINCT applies to the whole selected row, not to event_time.start alone.
	   */
	  private static final String QUERY_EVENT_BY_CATEGORY = "select DISTINCT(event_time.start), event.eid , event.uid,  event_image.thumb, localized_event.category, localized_event.title, location.latitude,location.longitude from event_time, event, localized_event, event_image, location ";

	  
	  //Table event
	  private static final String QUERY_EVENT_EVENT_IMAGE = "select event.eid,event.uid,event.start,event.video, event_image.thumb from event ,event_image where event.eid = event_image.eid"; 
	  
	  //Table event_time
	  private static final String QUERY_EVENT_TIME_ALL = "select event_time.start, event_time.eid from event_time where event_time.start>?";
	  /**
	   * Same filter as QUERY_EVENT_TIME_ALL, but 'limit 0, 20' keeps at most 20 rows starting at
	   * offset 0. The cutoff is epoch seconds minus half an hour: a clock of 1,000,000,000,000 ms
	   * gives 1,000,000,000 - 1800 = 999,998,200. Both strings leave the cutoff as a parameter, so
	   * each call passes the clock of that call.
	   */
	  private static final String QUERY_EVENT_TIME = "select event_time.start, event_time.eid from event_time where event_time.start>? limit 0, 20";
	  
	  //Table location
	  private static final String QUERY_LOCATION_LOCALIZED_LOCATION = "select location.uid,location.latitude,location.longitude from location";
	  
	  //Table localized_event
	  private static final String QUERY_LOCALIZED_EVENT = "select localized_event.eid, localized_event.title, localized_event.category from localized_event where localized_event.locale = ";
  	
	  
	  //Table localized_location
	  private static final String QUERY_LOCALIZED_LOCATION_EVENT_TITLE = "select localized_location.title, localized_location.uid from localized_location where localized_location.locale= ";
	  
	  /**
	   * Private, so instances come only from the nested Factory when rawQueryWithFactory runs a
	   * query.
	   */
	  private NearestEventsCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
	    super(db, driver, editTable, query);
	  }

	  /**
	   * Passed to rawQueryWithFactory so the database builds a NearestEventsCursor for the result.
	   * The cast in each calling method depends on this factory being the one supplied.
	   */
	  private static class Factory implements SQLiteDatabase.CursorFactory {

	    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
	      return new NearestEventsCursor(db, driver, editTable, query);
	    }		
	  }
	  
	}
	 
  /**
   * Typed cursor returned for both event categories and location categories. It has no getters, so
   * callers read category/cid or cid/title through the plain Cursor methods.
   */
  public static class EventCategoriesCursor extends SQLiteCursor{
	  /**
	   * Prefix ending in 'locale = ', which needs a locale value or '?' appended.
	   * getEventCategories builds its own complete query with GROUP BY instead.
	   */
	  private static final String QUERY = "SELECT category, cid FROM localized_event WHERE locale = ";
	  /**
	   * Prefix for location categories. getLocationCategories writes its own full query with a
	   * bound locale and an ORDER BY.
	   */
	  private static final String CATQUERY = "SELECT cid, title FROM localized_category WHERE locale = ";
	  private EventCategoriesCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
	    super(db, driver, editTable, query);
	  }

	  /**
	   * Lets rawQueryWithFactory return an EventCategoriesCursor, which both category methods cast
	   * to.
	   */
	  private static class Factory implements SQLiteDatabase.CursorFactory {

	    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
	      return new EventCategoriesCursor(db, driver, editTable, query);
	    }		
	  }
	  
	}
	

  /**
   * Cursor over location rows joined with their localized text and image. Each getter looks its
   * column up by name on every call, so getColumnIndexOrThrow throws IllegalArgumentException when
   * the query that produced the cursor did not select that column.
   */
  public static class FoodCursor extends SQLiteCursor {
    /**
     * Ends with 'location.cid = ', so getGastro appends the numeric category id, then the uid
     * joins and the locale parameter. Without those joins the three tables would combine as a
     * cross product.
     */
    private static final String QUERY = "SELECT location._id, location.uid, location.package, location.latitude, location.longitude, location.address, location.city, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.cid =  ";
    /**
     * Locations with package 3 in one locale, already joined on uid. getRecFavLocations appends
     * only '?', which receives the language.
     */
    private static final String QUERY_RECOMENDED_FAV = "select location._id, location.uid, location.latitude, location.package, location.longitude, location.address, location.city, location.recomended, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.package = 3 AND localized_location.uid = location.uid AND location_image.uid = location.uid AND  localized_location.locale = ";
    /**
     * Only rows with isFavorite = 1. getFavLocations appends the uid joins, the locale parameter
     * and ORDER BY package.
     */
    private static final String QUERY_FAVORITES = "SELECT location._id, location.uid, location.package, location.latitude, location.longitude, location.address, location.city, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.isFavorite = 1 ";

    private FoodCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }

    /**
     * Like every getter here, this needs the cursor on a row. On an empty result getLong throws
     * CursorIndexOutOfBoundsException, because the query methods only call moveToFirst and never
     * check its result.
     */
    public long getColId(){
      return getLong(getColumnIndexOrThrow("_id"));
    }
    
    public long getColUid(){
      return getLong(getColumnIndexOrThrow("uid"));
    }

    /**
     * Latitude and longitude are read as doubles from the location columns of the same name.
     */
    public double getColLatitude(){
      return getDouble(getColumnIndexOrThrow("latitude"));
    }

    public double getColLongitude(){
      return getDouble(getColumnIndexOrThrow("longitude"));
    }
    
    public String getColAddress() {
      return getString(getColumnIndexOrThrow("address"));
    }
    
    public String getColTitle() {
      return getString(getColumnIndexOrThrow("title"));
    }
    
    public String getColCity() {
      return getString(getColumnIndexOrThrow("city"));
    }
    
    public String getColSubcategory() {
      return getString(getColumnIndexOrThrow("subcategory"));
    }

    /**
     * Reads the image thumb as a string, the type addLocationImage and addEventImage bind it with.
     */
    public String getColThumb() {
      return getString(getColumnIndexOrThrow("thumb"));
    }
    
    
    /**
     * Lets rawQueryWithFactory return a FoodCursor. getGastro, getSearch, getGastroSubCat, the
     * favorite methods and getSubCatsFromCat all cast to this type.
     */
    private static class Factory implements SQLiteDatabase.CursorFactory {

      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        return new FoodCursor(db, driver, editTable, query);
      }		
    }
  }
  
  
  
  
  
  /**
   * Cursor for one full detail row. getEventDetails reuses it for event rows, so only getters
   * whose column names that event query also selects work there; the others throw
   * IllegalArgumentException.
   */
  public static class FoodCursorDetails extends SQLiteCursor {

    /**
     * Ends with 'location.uid = ', and getGastroDetails appends the uid, the locale parameter and
     * the joins. subcategory is selected twice from the same column, so either match returns the
     * same value.
     */
    private static final String QUERY_DETAILS = "SELECT location._id, location.uid, location.latitude, location.longitude, location.tel, location.email, location.isFavorite,  location.www, location.address, location.city, location.publicrating, localized_location.title, localized_location.link, localized_location.subcategory, location_image.thumb, localized_location.descr, localized_location.fulldescr, localized_location.category, localized_location.subcategory FROM location , localized_location,  location_image WHERE location.uid = ";


    private FoodCursorDetails(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }

    public long getColId(){
      return getLong(getColumnIndexOrThrow("_id"));
    }

    public long getColUid(){
      return getLong(getColumnIndexOrThrow("uid"));
    }

    
    public double getColLatitude(){
      return getDouble(getColumnIndexOrThrow("latitude"));
    }

    public double getColLongitude(){
      return getDouble(getColumnIndexOrThrow("longitude"));
    }
      
    /**
     * publicrating is read as a double, so an integer rating comes back as, e.g., 4.0.
     */
    public double getColPubRating(){
      return getDouble(getColumnIndexOrThrow("publicrating"));
    }

    public String getColAddress() {
      return getString(getColumnIndexOrThrow("address"));
    }

    public String getColTitle() {
      return getString(getColumnIndexOrThrow("title"));
    }
    
    public String getColTelephone() {
      return getString(getColumnIndexOrThrow("tel"));
    }


    public String getColEmail() {
      return getString(getColumnIndexOrThrow("email"));
    }
    
    public String getColFullDescription() {
      return getString(getColumnIndexOrThrow("fulldescr"));
    }

    public String getColCity() {
      return getString(getColumnIndexOrThrow("city"));
    }

    public String getColSubcategory() {
      return getString(getColumnIndexOrThrow("subcategory"));
    }
    
    public String getColThumb() {
      return getString(getColumnIndexOrThrow("thumb"));
    }
    
    public String getColLink() {
      return getString(getColumnIndexOrThrow("link"));
    }
    
    /**
     * isFavorite is read as text, so a stored 1 comes back as "1". The favorite setters write 0 or
     * 1.
     */
    public String getColFav() {
      return getString(getColumnIndexOrThrow("isFavorite"));
    }
    
    /**
     * Lets rawQueryWithFactory return FoodCursorDetails for both getGastroDetails and
     * getEventDetails.
     */
    private static class Factory implements SQLiteDatabase.CursorFactory {

      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        return new FoodCursorDetails(db, driver, editTable, query);
      }		
    }
  }
  
  
  //FIND EVENT DETAILS
  public FoodCursorDetails getEventDetails(String language, long fid, long cid, long time){
    
    // Builds the detail row for one showing of an event. fid is matched against event_time.eid,
    // time against event_time.start, and cid against both event.cid and localized_event.cid, all
    // as number literals. For example, fid 5, cid 2 and time 1000 give 'event_time.eid = 5 ...
    // event_time.start = 1000 ... event.cid = 2'. localized_location.title is aliased loctitle so
    // it stays distinct from the event title.
    String QUERY_DETAILS = "select  DISTINCT event_time.start, event.eid, event.video, localized_event.descr, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude,location.address, location.email, location.tel, location.city, localized_location.title as loctitle, localized_location.link from event_time, event, event_image, localized_event, location, localized_location where event_time.eid = "+ fid+" and event_time.eid = event.eid and event_time.start = "+time+" and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event.cid = "+ cid +" and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_event.cid = "+ cid +" and localized_location.locale = ? and event.uid = localized_location.uid ";
    
    // The helper opens the file on first use and reuses the same connection afterwards. Until
    // createDataBase has copied the asset, the file has no tables and the query fails with
    // SQLiteException.
    SQLiteDatabase d = this.getReadableDatabase();
    // Values bind in the order of the '?' marks: language goes to localized_event.locale, then
    // language again to localized_location.locale.
    FoodCursorDetails c = (FoodCursorDetails) d.rawQueryWithFactory(new FoodCursorDetails.Factory(), QUERY_DETAILS, new String[] {language, language}, null);
    // moveToFirst returns false on an empty result and leaves the cursor before the first row. Its
    // result is ignored here and in every query method below, so callers must check getCount
    // before reading columns. The cursor stays open and belongs to the caller.
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Cursor type for the map queries. It defines no getters; the event variants add realCid and
   * realTitle taken from the event's location row.
   */
  public static class MapDetailsObject extends SQLiteCursor {
    
    /**
     * Prefix ending in 'location.cid = '. getMapLocationsByCategory appends the numeric id, the
     * uid joins and the locale parameter.
     */
    private static final String QUERY_MAP_CAT_LOCATIONS = "SELECT location._id, location.uid, location.latitude, location.longitude, location.address, location.cid, location.city, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.cid =  ";
    /**
     * Detail query ending in 'location.uid = '. getMapDetailsObject appends the uid, the locale
     * parameter and the joins.
     */
    private static final String QUERY = "SELECT location._id, location.uid, location.latitude, location.longitude, location.tel, location.email, location.cid, location.www, location.address, location.city, location.publicrating, localized_location.title, localized_location.subcategory, location_image.thumb, localized_location.fulldescr, localized_location.category, localized_location.subcategory FROM location , localized_location,  location_image WHERE location.uid = ";
    /**
     * Package 3 locations already joined on uid. getMapNearLocations appends '?' for the locale.
     */
    private static final String QUERY_MAP_NEAR_LOCATIONS = "SELECT location._id, location.uid, location.latitude, location.longitude, location.address, location.city, location.recomended, location.cid, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.package = 3 AND localized_location.uid = location.uid AND location_image.uid = location.uid AND  localized_location.locale = ";
    /**
     * Rows with recomended = 1, already joined on uid. getMapTenRecLocations appends '?' for the
     * locale.
     */
    private static final String QUERY_MAP_REC_LOCATIONS = "SELECT location._id, location.uid, location.latitude, location.longitude, location.address, location.city, location.cid, location.recomended, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.recomended = 1 AND localized_location.uid = location.uid AND location_image.uid = location.uid AND  localized_location.locale = ";

    private MapDetailsObject(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }

    
    /**
     * Lets every map method cast the result of rawQueryWithFactory to MapDetailsObject.
     */
    private static class Factory implements SQLiteDatabase.CursorFactory {

      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        return new MapDetailsObject(db, driver, editTable, query);
      }		
    }

  }
  
  /**
   * Cursor for rows with recomended = 1. The query has no LIMIT, so every matching row is
   * returned.
   */
  public static class TenRecLocCursor extends SQLiteCursor{

    /**
     * Same text as the local query in getTenRecLocations, which adds the '?' for the locale
     * itself.
     */
    private static final String QUERY = "SELECT location._id, location.uid, location.latitude, location.package, location.longitude, location.address, location.city, location.recomended, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location,  location_image WHERE location.recomended = 1 AND localized_location.uid = location.uid AND location_image.uid = location.uid AND  localized_location.locale = ";
    
    private TenRecLocCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }
    
    private static class Factory implements SQLiteDatabase.CursorFactory {

      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        return new TenRecLocCursor(db, driver, editTable, query);
      }		
    }
    
  }
  
  /**
   * Cursor for package 3 locations. Like TenRecLocCursor, it has no row limit and no getters.
   */
  public static class TenNearLocCursor extends SQLiteCursor{

    /**
     * Same text as the local query in getTenNearLocations, which adds the '?' itself.
     */
    private static final String QUERY = "SELECT location._id, location.uid, location.latitude, location.package, location.longitude, location.address, location.city, location.recomended, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.package = 3 AND localized_location.uid = location.uid AND location_image.uid = location.uid AND  localized_location.locale = ";
    
    private TenNearLocCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }
    
    private static class Factory implements SQLiteDatabase.CursorFactory {

      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        return new TenNearLocCursor(db, driver, editTable, query);
      }		
    }
    
  }
  
  
  /**
   * No CursorFactory is given to the helper, so typed cursors come only from the factories passed
   * to rawQueryWithFactory. The helper opens nothing here; the file is opened on the first
   * getReadableDatabase or getWritableDatabase call.
   */
  public Database(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.mContext = context;
    DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
  }

  
  /**
   * GROUP BY category gives one row per category. The cid in each row comes from whichever grouped
   * row SQLite picks, so a category spread over several cids reports only one of them.
   */
  public EventCategoriesCursor getEventCategories(String language){
    String QUERY = "SELECT category, cid FROM localized_event WHERE locale = ? GROUP BY category ORDER BY category ";
    SQLiteDatabase d = this.getReadableDatabase();
    // The single '?' receives language. ORDER BY category sorts the list by SQLite's default
    // binary text order.
    EventCategoriesCursor c = (EventCategoriesCursor) d.rawQueryWithFactory(new EventCategoriesCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Reads localized_category directly. SQLite identifiers are case-insensitive, so TITLE refers to
   * the title column.
   */
  public EventCategoriesCursor getLocationCategories(String language){
    String CATQUERY = "SELECT cid, title FROM localized_category WHERE locale = ? ORDER BY TITLE ASC";
    SQLiteDatabase d = this.getReadableDatabase();
    EventCategoriesCursor c = (EventCategoriesCursor) d.rawQueryWithFactory(new EventCategoriesCursor.Factory(), CATQUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Takes no parameters. It keeps every event_time row later than half an hour before this call,
   * the cutoff described on QUERY_EVENT_TIME.
   */
  public NearestEventsCursor getNearestEventsEventTimeAll(){
    String QUERY = NearestEventsCursor.QUERY_EVENT_TIME_ALL;
    SQLiteDatabase d = this.getReadableDatabase();
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {String.valueOf(System.currentTimeMillis()/1000 - 1800)}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Same as getNearestEventsEventTimeAll but capped at 20 rows. There is no ORDER BY, so which 20
   * rows come back is up to SQLite.
   */
  public NearestEventsCursor getNearestEventsEventTime(){
    String QUERY = NearestEventsCursor.QUERY_EVENT_TIME;
    SQLiteDatabase d = this.getReadableDatabase();
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {String.valueOf(System.currentTimeMillis()/1000 - 1800)}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Joins event with event_image on eid with no other filter, giving one row per image of each
   * event.
   */
  public NearestEventsCursor getNearestEventsEventEventImage(){
    String QUERY = NearestEventsCursor.QUERY_EVENT_EVENT_IMAGE;
    SQLiteDatabase d = this.getReadableDatabase();
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, null, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * The constant ends at 'locale = ', and the appended '?' receives language.
   */
  public NearestEventsCursor getNearestEventsLocalizedEvent(String language){
    String QUERY = NearestEventsCursor.QUERY_LOCALIZED_EVENT +"?";
    SQLiteDatabase d = this.getReadableDatabase();
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Returns uid, latitude and longitude of every location row; nothing is bound to the query.
   */
  public NearestEventsCursor getNearestEventsLocationLocalizedLocation(String language){
    String QUERY = NearestEventsCursor.QUERY_LOCATION_LOCALIZED_LOCATION;
    SQLiteDatabase d = this.getReadableDatabase();
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, null, null);
    c.moveToFirst();
    return c;
  }

  /**
   * The appended '?' receives language, so only titles in that locale come back.
   */
  public NearestEventsCursor getNearestEventsLocalizedLocationTitle(String language){
    String QUERY = NearestEventsCursor.QUERY_LOCALIZED_LOCATION_EVENT_TITLE+"?";
    SQLiteDatabase d = this.getReadableDatabase();
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }


  /**
   * Appending the empty string leaves the constant as it is. The category and locale are fixed
   * inside the text.
   */
  public NearestEventsCursor getEventsByCategory(){
    String QUERY = NearestEventsCursor.QUERY_EVENTS_BY_CATEGORY+"";
    SQLiteDatabase d = this.getReadableDatabase();
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, null, null);
    c.moveToFirst();
    return c;
  }

  /**
   * Lists showings from 30 minutes ago up to the coming local midnight. For example, called in the
   * afternoon, the window ends where today ends; getTimeInMillis()/1000 converts that midnight
   * into epoch seconds so it compares with the stored start values.
   */
  public NearestEventsCursor getEventsByCategoryNew(String cat, String language){
    //Midnight at the start of tomorrow
    Calendar date = new GregorianCalendar();
    // All four fields must be cleared to reach the start of the current day. Otherwise the
    // window's upper bound would carry the current time of day.
    date.set(Calendar.HOUR_OF_DAY, 0);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);
    // Calendar.add carries into month and year, so on the last day of a month this still lands on
    // the next midnight.
    date.add(Calendar.DATE, 1);
    
    // This clause filters on event.start and keeps only the event_time row whose start equals it.
    // The two '?' are the category and the locale, in that order.
    String QUERY = NearestEventsCursor.QUERY_EVENT_BY_CATEGORY+" "+
        "where event.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis() / 1000))+" and event_time.start = event.start and localized_event.category = ? and localized_event.locale = ? and event.eid = localized_event.eid and event.eid = event_image.eid and event.uid = location.uid ";
    
    SQLiteDatabase d = this.getReadableDatabase();
    // cat is trimmed before binding, so spaces around a category label do not break the equality
    // match on localized_event.category.
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {cat.trim(), language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * range sets the window's upper bound to local midnight range days from today. With range 1 the
   * window ends tonight; with range 7 it covers the rest of today plus six full days. With range 0
   * the bound is today's midnight, which is earlier than the lower bound except in the first half
   * hour of the day, so BETWEEN matches nothing.
   */
  public NearestEventsCursor getEventsByCategoryFixed(String cat, String language, int range){
    //Set date to the current date and time
    Calendar date = new GregorianCalendar();
    
    String QUERY = "";
    
    // Both calendars start at the current time and are reset separately: date becomes tomorrow's
    // midnight and date2 the midnight after it. That window is normally 86,400 seconds long, or
    // 82,800 or 90,000 across a daylight-saving change.
    if(range == 2){
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, 1);
      
      Calendar date2 = new GregorianCalendar();
      date2.set(Calendar.HOUR_OF_DAY, 0);
      date2.set(Calendar.MINUTE, 0);
      date2.set(Calendar.SECOND, 0);
      date2.set(Calendar.MILLISECOND, 0);
      date2.add(Calendar.DATE, 2);
      
      // The '?' after event.cid receives the trimmed cat, and the one after localized_event.locale
      // receives language. Rows are ordered by showing time.
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event_time.start between "+(String.valueOf(date.getTimeInMillis()/1000)) +" and "+(String.valueOf(date2.getTimeInMillis()/1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event.cid = ? and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start ";
      
    } else {
      // Without this reset the upper bound would keep the current time of day. For example, range
      // 3 at 18:00 would end at 18:00 instead of midnight.
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, range);
      
      // The lower bound is now minus 1800 seconds, so showings that started within the last half
      // hour still appear.
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis() / 1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event.cid = ? and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start ";
      
    }
    
    
    
    //range == 2 - between tomorrow's midnight and the midnight after it
    //otherwise - between half an hour ago and midnight "range" days ahead
    
    SQLiteDatabase d = this.getReadableDatabase();
    // Binds cat and language in the same order in both branches, since both query texts place
    // event.cid before the locale.
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {cat.trim(), language}, null);
    c.moveToFirst();
    return c;
  }
  
  
  
  /**
   * Same window as getEventsByCategoryFixed with range 1, but with no category filter. It returns
   * every showing from 30 minutes ago to the coming midnight in the given locale.
   */
  public NearestEventsCursor getAllEventsFixed(String language){
    //Midnight at the start of tomorrow
    Calendar date = new GregorianCalendar();
    
    date.set(Calendar.HOUR_OF_DAY, 0);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);
    date.add(Calendar.DATE, 1);
    
    // The five tables are joined through eid and uid. An event without an image, a location row or
    // a localized row in this locale therefore drops out.
    String QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis() / 1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start ";
    
    
    SQLiteDatabase d = this.getReadableDatabase();
    // The single '?' receives language for localized_event.locale.
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
    
  /**
   * locId is matched against event.uid, the location an event is tied to, and is written into the
   * text as a number literal. For example, locId 42 yields 'event.uid = 42'.
   */
  public NearestEventsCursor getAllEventsByLocationId(long locId, String language, int range){
    
    
    //Set date to the current date and time
    Calendar date = new GregorianCalendar();
    

    String QUERY = "";
    
    // Gives the same tomorrow-only window as in getEventsByCategoryFixed, limited here to one
    // location.
    if(range == 2){
      
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, 1);
      
      Calendar date2 = new GregorianCalendar();
      date2.set(Calendar.HOUR_OF_DAY, 0);
      date2.set(Calendar.MINUTE, 0);
      date2.set(Calendar.SECOND, 0);
      date2.set(Calendar.MILLISECOND, 0);
      date2.add(Calendar.DATE, 2);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event.uid = "+ locId +" and event_time.start between "+(String.valueOf(date.getTimeInMillis()/1000)) +" and "+(String.valueOf(date2.getTimeInMillis()/1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start";
      
    } else if(range == 0){

      // Without a time condition, past showings are included, ordered by start.
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event.uid = "+ locId +" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start";
      
    } else {
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, range);
      
      // The lower bound is half an hour before now and the upper bound is midnight range days
      // ahead, as in getEventsByCategoryFixed.
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event.uid = "+ locId +" and event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis() / 1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start";
      
    }
    

    
    //range == 2 - between tomorrow's midnight and the midnight after it
    //range == 0 - no time limit
    //otherwise - between half an hour ago and midnight "range" days ahead
    
    SQLiteDatabase d = this.getReadableDatabase();
    // Every branch has a single '?', so one language value is bound whichever range was chosen.
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Every branch ends with 'limit 0, 20', so at most the first 20 showings by start time are
   * returned. Here range 0 is not unbounded: called in the evening, it covers the rest of today
   * and all of tomorrow.
   */
  public NearestEventsCursor getAllEventsLimit20Fixed(String language, int range){
    
    String QUERY = "";
    
    // Each branch creates its own Calendar, so no reset carries over from one branch to another.
    if(range == 2){
      Calendar date = new GregorianCalendar();
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, 1);
      
      Calendar date2 = new GregorianCalendar();
      date2.set(Calendar.HOUR_OF_DAY, 0);
      date2.set(Calendar.MINUTE, 0);
      date2.set(Calendar.SECOND, 0);
      date2.set(Calendar.MILLISECOND, 0);
      date2.add(Calendar.DATE, 2);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event_time.start between "+(String.valueOf(date.getTimeInMillis()/1000)) +" and "+(String.valueOf(date2.getTimeInMillis()/1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start limit 0, 20 ";
      
    } else if(range == 0) {
      
      // Two days ahead is the upper bound used for range 0. The lower bound is still now minus
      // 1800 seconds.
      Calendar date = new GregorianCalendar();
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, 2);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis()/1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start limit 0, 20 ";
      
      
    } else {
      // For range 1 this ends at tonight's midnight. For range 3 it ends at the midnight that
      // starts the third day from today.
      Calendar date = new GregorianCalendar();
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, range);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude from event_time, event, event_image, localized_event, location where event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis() / 1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? order by event_time.start limit 0, 20 ";
      
    }
    
    
    
    //range == 2 - between tomorrow's midnight and the midnight after it
    //range == 0 - between half an hour ago and midnight two days ahead
    //otherwise - between half an hour ago and midnight "range" days ahead
    
    SQLiteDatabase d = this.getReadableDatabase();
    // One '?' per branch, bound to language for localized_event.locale.
    NearestEventsCursor c = (NearestEventsCursor) d.rawQueryWithFactory(new NearestEventsCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Filters on package 3 and joins each location to its localized row and its image rows. A
   * location with several images appears once per image.
   */
  public TenNearLocCursor getTenNearLocations(String language){
    String QUERY = "SELECT location._id, location.uid, location.latitude, location.package, location.longitude, location.address, location.city, location.recomended, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.package = 3 AND localized_location.uid = location.uid AND location_image.uid = location.uid AND  localized_location.locale = ?";
             
    SQLiteDatabase d = this.getReadableDatabase();
    // The single '?' receives language for localized_location.locale.
    TenNearLocCursor c = (TenNearLocCursor) d.rawQueryWithFactory(new TenNearLocCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Filters on recomended = 1. The join on location_image leaves out recommended locations that
   * have no image row.
   */
  public TenRecLocCursor getTenRecLocations(String language){
    String QUERY = "SELECT location._id, location.uid, location.latitude, location.package, location.longitude, location.address, location.city, location.recomended, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location,  location_image WHERE location.recomended = 1 AND localized_location.uid = location.uid AND location_image.uid = location.uid AND  localized_location.locale = ?";              
    
    SQLiteDatabase d = this.getReadableDatabase();
    TenRecLocCursor c = (TenRecLocCursor) d.rawQueryWithFactory(new TenRecLocCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  

  /**
   * locId is compared with location.cid, the category column, not with a location uid. For
   * example, locId 3 yields 'location.cid = 3 AND ...'.
   */
  public FoodCursor getGastro(String language, long locId){
    String QUERY = FoodCursor.QUERY+ locId+" AND localized_location.uid = location.uid AND location_image.uid = location.uid AND localized_location.locale = ?";
    SQLiteDatabase d = this.getReadableDatabase();
    FoodCursor c = (FoodCursor) d.rawQueryWithFactory(new FoodCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Combines matching locations and events into one cursor. For the union, both halves return nine
   * columns. The location half fills timestart and cid with fixed text and tags its rows 'loc'.
   * The event half puts 0.0 in the coordinate slots and eid in the uid slot, and tags its rows
   * 'evnt'. Result column names come from the first half, so callers read every row by those
   * names.
   */
  public FoodCursor getSearch(String language, String search){
    String QUERY_LOCATION = "select location._id as _id,  '00000000000' as timestart, '00' as cid, location.uid as uid, location.latitude as latitude, location.longitude as longitude, localized_location.title as title, localized_location.category as category, 'loc' as locations from location, localized_location where localized_location.title like ? and location.uid = localized_location.uid  and localized_location.locale = ?";
    String QUERY_EVENTS = "select event._id as _id, event_time.start as timestart, localized_event.cid as cid, event.eid as eid, 0.0, 0.0, localized_event.title as title, localized_event.category  as category, 'evnt' from event, localized_event, event_time where localized_event.title like ? and event.eid = localized_event.eid and event.eid = event_time.eid and localized_event.locale = ?";
    // UNION, unlike UNION ALL, also merges identical rows, so two matches that produce exactly the
    // same nine values come back once.
    String COMBQUERY = QUERY_LOCATION +"" + " union "+ QUERY_EVENTS+" order by localized_location.title, localized_event.title ASC ";
    //the search text is bound once for each half of the union
    String pattern = "%"+search+"%";
    SQLiteDatabase d = this.getReadableDatabase();
    // search is wrapped in '%', so 'bar' becomes '%bar%' and LIKE matches titles containing it
    // anywhere, ignoring ASCII case by SQLite's default. A '%' or '_' in the search text also acts
    // as a wildcard. The bound order is pattern and locale for the location half, then the same
    // for the event half.
    FoodCursor c = (FoodCursor) d.rawQueryWithFactory(new FoodCursor.Factory(), COMBQUERY, new String[] {pattern, language, pattern, language}, null);
    c.moveToFirst();
    return c;
  } 
  

  
  /**
   * Same as getGastro, narrowed to one subcategory; the '?' order is subcat, then language. The
   * tab inside the select list counts as ordinary whitespace in SQL.
   */
  public FoodCursor getGastroSubCat(String language, long locId, String subcat){
    String QUERY = "SELECT location._id, location.uid, location.package,\tlocation.latitude, location.longitude, location.address, location.city, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.cid =  "+ locId+" AND localized_location.subcategory = ? AND localized_location.uid = location.uid AND location_image.uid = location.uid AND localized_location.locale = ?";
    
    SQLiteDatabase d = this.getReadableDatabase();
    FoodCursor c = (FoodCursor) d.rawQueryWithFactory(new FoodCursor.Factory(), QUERY, new String[] {subcat, language}, null);
    c.moveToFirst();
    return c;
  }
  

  
  
  /**
   * Only locations with isFavorite = 1 in the given locale, ordered by package ascending.
   */
  public FoodCursor getFavLocations(String language){
    String QUERY = FoodCursor.QUERY_FAVORITES+ " AND localized_location.uid = location.uid AND location_image.uid = location.uid AND localized_location.locale = ? ORDER BY location.package ASC ";
    
    SQLiteDatabase d = this.getReadableDatabase();
    FoodCursor c = (FoodCursor) d.rawQueryWithFactory(new FoodCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }

  
  /**
   * Reuses QUERY_RECOMENDED_FAV, which filters on package = 3, not on the favorite flag or on
   * recomended.
   */
  public FoodCursor getRecFavLocations(String language){
    String QUERY = FoodCursor.QUERY_RECOMENDED_FAV+"?";
    
    SQLiteDatabase d = this.getReadableDatabase();
    FoodCursor c = (FoodCursor) d.rawQueryWithFactory(new FoodCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Returns distinct subcategory and cid pairs for catId. The result has no _id, uid or title
   * column, so FoodCursor getters other than getColSubcategory throw on it.
   */
  public FoodCursor getSubCatsFromCat(String language, long catId){
    String QUERY = "SELECT DISTINCT localized_location.subcategory,  location.cid FROM location, localized_location WHERE location.cid = "+catId + " AND localized_location.uid = location.uid AND localized_location.locale = ?";

    SQLiteDatabase d = this.getReadableDatabase();
    FoodCursor c = (FoodCursor) d.rawQueryWithFactory(new FoodCursor.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }

  
  //MAP METHODS
  public MapDetailsObject getMapDetailsObject(String language, long fid){
    // Map detail for the location whose uid is fid. The empty strings around fid leave the text
    // unchanged, so fid 9 gives 'location.uid = 9 AND ...'.
    String QUERY = MapDetailsObject.QUERY+""+ fid+""+" AND localized_location.locale = ? AND location.uid = localized_location.uid AND location.uid = location_image.uid ";
    SQLiteDatabase d = this.getReadableDatabase();
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Recommended locations for the map. Like getTenRecLocations, it has no row limit.
   */
  public MapDetailsObject getMapTenRecLocations(String language){

    String QUERY= MapDetailsObject.QUERY_MAP_REC_LOCATIONS+"?";
    SQLiteDatabase d = this.getReadableDatabase();
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Package 3 locations for the map, in the locale bound to '?'.
   */
  public MapDetailsObject getMapNearLocations(String language){

    String QUERY = MapDetailsObject.QUERY_MAP_NEAR_LOCATIONS+"?";
    SQLiteDatabase d = this.getReadableDatabase();
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * locId is compared with location.cid as a number literal, as in getGastro. The select list also
   * includes location.cid for the map.
   */
  public MapDetailsObject getMapLocationsByCategory(String language, long locId){
    String QUERY= MapDetailsObject.QUERY_MAP_CAT_LOCATIONS+ locId+" AND localized_location.uid = location.uid AND location_image.uid = location.uid AND localized_location.locale = ?";
    SQLiteDatabase d = this.getReadableDatabase();
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Map version of getGastroSubCat. It adds location.cid to the columns, and the '?' order is
   * still subcat, then language.
   */
  public MapDetailsObject getGastroSubCatMap(String language, long locId, String subcat){
    String QUERY = "SELECT location._id, location.uid, location.package,\tlocation.latitude, location.longitude, location.address, location.city, location.cid, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.cid =  "+ locId+" AND localized_location.subcategory = ? AND localized_location.uid = location.uid AND location_image.uid = location.uid AND localized_location.locale = ?";
    
    SQLiteDatabase d = this.getReadableDatabase();
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {subcat, language}, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Map version of getFavLocations. It writes the whole query out rather than extending
   * QUERY_FAVORITES, and adds location.cid.
   */
  public MapDetailsObject getFavLocationsMap(String language){
    String QUERY = "SELECT location._id, location.uid, location.package, location.cid, location.latitude, location.longitude, location.address, location.city, location.publicrating, localized_location.title, localized_location.category, localized_location.subcategory, location_image.thumb FROM location, localized_location, location_image WHERE location.isFavorite = 1  AND localized_location.uid = location.uid AND location_image.uid = location.uid AND localized_location.locale = ? ORDER BY location.package ASC";
    
    SQLiteDatabase d = this.getReadableDatabase();
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Map version of getAllEventsLimit20Fixed. It also joins localized_location on the event's
   * location uid to return location.cid as realCid and the location title as realTitle. Events
   * whose location has no localized row in this locale drop out.
   */
  public MapDetailsObject getAllEventsLimit20FixedMAP(String language, int range){

    //Set date to the current date and time
    Calendar date = new GregorianCalendar();
    
    
    String QUERY = "";
    
    // Same tomorrow-only window as the list method, still capped at 20 rows.
    if(range == 2){
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, 1);
      
      Calendar date2 = new GregorianCalendar();
      date2.set(Calendar.HOUR_OF_DAY, 0);
      date2.set(Calendar.MINUTE, 0);
      date2.set(Calendar.SECOND, 0);
      date2.set(Calendar.MILLISECOND, 0);
      date2.add(Calendar.DATE, 2);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.cid as realCid, location.longitude, location.cid as realCid, localized_location.title as realTitle from event_time, event, event_image, localized_event, location,  localized_location where event_time.start between "+(String.valueOf(date.getTimeInMillis()/1000)) +" and "+(String.valueOf(date2.getTimeInMillis()/1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_location.uid = location.uid and localized_location.locale = ? order by event_time.start limit 0, 20 ";
      
    } else if(range == 0) {
      
      // range 0 again means from half an hour ago up to midnight two days ahead.
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, 2);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude, location.cid as realCid, localized_location.title as realTitle from event_time, event, event_image, localized_event, location, localized_location where event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis()/1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_location.uid = location.uid and localized_location.locale = ? order by event_time.start limit 0, 20 ";
      
      
    } else {
      // Upper bound is midnight range days ahead, lower bound now minus 1800 seconds.
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, range);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude, location.cid as realCid, localized_location.title as realTitle from event_time, event, event_image, localized_event, location, localized_location where event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis() / 1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_location.uid = location.uid and localized_location.locale = ? order by event_time.start limit 0, 20 ";
      
    }
    
    
    
    
    SQLiteDatabase d = this.getReadableDatabase();
    // Two '?' in every branch: language goes to localized_event.locale, then to
    // localized_location.locale.
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {language, language}, null);
    c.moveToFirst();
    return c;
  }
  /**
   * Map version of getEventsByCategoryFixed, with the same range rules and no row limit. It adds
   * realCid and realTitle from the event's location.
   */
  public MapDetailsObject getEventsByCategoryFixedMap(String cat, String language, int range){
    //Set date to the current date and time
    Calendar date = new GregorianCalendar();
    
    String QUERY = "";
    
    // range 2 covers the whole of tomorrow, from its first midnight to the next.
    if(range == 2){
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, 1);
      
      Calendar date2 = new GregorianCalendar();
      date2.set(Calendar.HOUR_OF_DAY, 0);
      date2.set(Calendar.MINUTE, 0);
      date2.set(Calendar.SECOND, 0);
      date2.set(Calendar.MILLISECOND, 0);
      date2.add(Calendar.DATE, 2);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude, location.cid as realCid, localized_location.title as realTitle from event_time, event, event_image, localized_event, location, localized_location where event_time.start between "+(String.valueOf(date.getTimeInMillis()/1000)) +" and "+(String.valueOf(date2.getTimeInMillis()/1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event.cid = ? and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_location.uid = location.uid and localized_location.locale = ? order by event_time.start ";
      
    } else {
      // Any range other than 2, including 0, uses the half-hour-ago lower bound.
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, range);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude, location.cid as realCid, localized_location.title as realTitle from event_time, event, event_image, localized_event, location, localized_location where event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis() / 1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event.cid = ? and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_location.uid = location.uid and localized_location.locale = ? order by event_time.start ";
      
    }
    
    
    
    //range == 2 - between tomorrow's midnight and the midnight after it
    //otherwise - between half an hour ago and midnight "range" days ahead
    
    SQLiteDatabase d = this.getReadableDatabase();
    // Three '?' marks: event.cid gets the trimmed cat, then localized_event.locale and
    // localized_location.locale both get language.
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {cat.trim(), language, language}, null);
    c.moveToFirst();
    return c;
  }
  
  /**
   * Map version of getAllEventsByLocationId. locId is matched against event.uid as a number
   * literal, and the same three range cases apply.
   */
  public MapDetailsObject getAllEventsByLocationIdMAP(long locId, String language, int range){
    
    
    //Set date to the current date and time
    Calendar date = new GregorianCalendar();
    

    String QUERY = "";
    
    if(range == 2){
      
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, 1);
      
      Calendar date2 = new GregorianCalendar();
      date2.set(Calendar.HOUR_OF_DAY, 0);
      date2.set(Calendar.MINUTE, 0);
      date2.set(Calendar.SECOND, 0);
      date2.set(Calendar.MILLISECOND, 0);
      date2.add(Calendar.DATE, 2);
      
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude, location.cid as realCid, localized_location.title as realTitle  from event_time, event, event_image, localized_event, location,  localized_location where event.uid = "+ locId +" and event_time.start between "+(String.valueOf(date.getTimeInMillis()/1000)) +" and "+(String.valueOf(date2.getTimeInMillis()/1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_location.uid = location.uid and localized_location.locale = ? order by event_time.start";
      
    } else if(range == 0){

      // With range 0 there is no time condition, so past showings of that location are listed too.
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude , location.cid as realCid, localized_location.title as realTitle from event_time, event, event_image, localized_event, location, localized_location where event.uid = "+ locId +" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_location.uid = location.uid and localized_location.locale = ? order by event_time.start";
      
    } else {
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      date.add(Calendar.DATE, range);
      
      // Lower bound is half an hour ago, upper bound midnight range days ahead.
      QUERY = "select DISTINCT event_time.start, event.eid, event.cid, localized_event.title, localized_event.category, event.uid, event_image.thumb, location.latitude, location.longitude , location.cid as realCid, localized_location.title as realTitle from event_time, event, event_image, localized_event, location, localized_location where event.uid = "+ locId +" and event_time.start between "+(String.valueOf(System.currentTimeMillis()/1000 - 1800)) +" and "+(String.valueOf(date.getTimeInMillis() / 1000))+" and event_time.eid = event.eid and event_time.eid = event_image.eid and event.eid = event_image.eid and event.uid = location.uid and event_time.eid = localized_event.eid and localized_event.locale = ? and localized_location.uid = location.uid and localized_location.locale = ? order by event_time.start";
      
    }
    

    
    //range == 2 - between tomorrow's midnight and the midnight after it
    //range == 0 - no time limit
    //otherwise - between half an hour ago and midnight "range" days ahead
    
    SQLiteDatabase d = this.getReadableDatabase();
    // Both '?' receive language, in the order localized_event, then localized_location.
    MapDetailsObject c = (MapDetailsObject) d.rawQueryWithFactory(new MapDetailsObject.Factory(), QUERY, new String[] {language, language}, null);
    c.moveToFirst();
    return c;
  }

  //END MAP METHODS
  
  
  
  //Copies the bundled database from the assets on first run
  public void createDataBase() throws IOException{
 	
    // checkDataBase only tests whether the file opens read-only; it never inspects the tables. Any
    // file that opens is kept as it is, and no copy is made.
    boolean dbExist = checkDataBase();
 	
    // The readable open below runs the helper's empty onCreate, so the file has no tables until
    // copyDataBase writes the asset bytes over it.
    if(!dbExist){
      //By calling this method and empty database will be created into the default system path
      //of your application so we are going to be able to overwrite that database with our database.
      this.getReadableDatabase();
      // The connection opened above is closed, so the next query opens the copied file.
      this.close();
 		
      // Progress is printed to standard output, not to the Android log used by the write methods.
      System.out.println("creating db");
      
      try {
        System.out.println("starting db");
        copyDataBase();
        
      } catch (IOException e) {
 			
        // The IOException is replaced by java.lang.Error without the original exception attached.
        // Callers that catch only Exception do not intercept it.
        throw new Error("Error copying database");
 	
      }
    }
  }

 
 
  //Check that the database exists in DB_PATH
  private boolean checkDataBase(){
 		
    // Stays null unless the open below succeeds, and the return value depends only on that.
    SQLiteDatabase checkDB = null;
 
    try{
      String myPath = DB_PATH + DATABASE_NAME;
      // OPEN_READONLY lacks the create flag, so a missing file is not created. openDatabase then
      // throws SQLiteException and checkDB stays null.
      checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }catch(SQLiteException e){
      //database does't exist yet.
    }
 
    if(checkDB != null){
 
      // Only existence matters, so the handle is closed straight away rather than kept.
      checkDB.close();
 
    }
 		
    // True exactly when the read-only open succeeded.
    return checkDB != null ? true : false;
  }
 
  //Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
  //This is done by transferring bytestream.
  private void copyDataBase() throws IOException{

    //Open your local db as the input stream
    InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
 		
    // Path to the just created empty db
    String outFileName = DB_PATH + DATABASE_NAME;
 
    //Open the empty db as the output stream
    OutputStream myOutput = new FileOutputStream(outFileName);
 
    //transfer bytes from the inputfile to the outputfile
    byte[] buffer = new byte[1024];
    int length;
    // read returns -1 at end of stream, which ends the loop. Writing only length bytes keeps a
    // short final read from writing stale buffer contents. For example, a 2,500-byte asset is
    // copied as 1024 + 1024 + 452.
    while ((length = myInput.read(buffer))>0){
      myOutput.write(buffer, 0, length);
    }
 
    //Close the streams
    myOutput.flush();
    // The output is closed before the input; both are closed only on this normal path.
    myOutput.close();
    myInput.close();

  }
 
  /**
   * Opens the file read-only at DB_PATH to confirm it can be opened, then closes it. A missing or
   * unreadable file raises SQLiteException, which is a subclass of the declared SQLException.
   */
  public void openDataBase() throws SQLException{
 
    //Open the database
    String myPath = DB_PATH + DATABASE_NAME;
    myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    // After this close, myDataBase refers to a closed database.
    myDataBase.close();
  } 
  
  
  /**
   * Left empty because the schema and data come from the asset. A file the helper creates here
   * stays without tables until createDataBase copies over it.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {

  }

  /**
   * Left empty, so a higher DATABASE_VERSION only records the new number in the file; the tables
   * stay as they are.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
  
  /**
   * Cursor over gallery_image rows for one uid, with getters for _id and url.
   */
  public static class GalleryImageCursorById extends SQLiteCursor{
	  /**
	   * Ends with 'uid = ', and getGalleryImagesById appends the uid as a number literal.
	   */
	  private static final String QUERY = "SELECT gallery_image._id, gallery_image.url FROM gallery_image WHERE uid = ";
	  
	  private GalleryImageCursorById(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
	    super(db, driver, editTable, query);
	  }

	  public long getColId(){
	    return getLong(getColumnIndexOrThrow("_id"));
	  }
	  
	  public String getColUrl(){
	    return getString(getColumnIndexOrThrow("url"));
	  }	  
	  
	  /**
	   * Lets rawQueryWithFactory return a GalleryImageCursorById for getGalleryImagesById.
	   */
	  private static class Factory implements SQLiteDatabase.CursorFactory {
	
	    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
	      return new GalleryImageCursorById(db, driver, editTable, query);
	    }		
	    
	    
	  }   
  }
  

  /**
   * Returns every gallery row of that uid. There is no ORDER BY, so the row order is SQLite's.
   */
  public GalleryImageCursorById getGalleryImagesById(long uid){
    String QUERY = GalleryImageCursorById.QUERY + uid;

    SQLiteDatabase d = this.getReadableDatabase();
    GalleryImageCursorById c = (GalleryImageCursorById) d.rawQueryWithFactory(new GalleryImageCursorById.Factory(), QUERY, null, null);
    c.moveToFirst();
    return c;
  } 
  
  /**
   * Cursor over the active rows of location_image
   */ 
  public static class LocationImageCursor extends SQLiteCursor {
    /**
     * Ends with 'ORDER BY ', so a sort column must always be appended. getLocationImage adds the
     * SortBy name and a one-row limit.
     */
    private static final String QUERY = "SELECT location_image._id, location_image.thumb, location_image.uid  FROM location_image WHERE active = 1 ORDER BY ";
    
    private LocationImageCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }

    public long getColId() {
      return getLong(getColumnIndexOrThrow("_id"));
    }

    public long getColUid() {
      return getLong(getColumnIndexOrThrow("uid"));
    }

    /**
     * Reads thumb as a blob, while the queries in FoodCursor read the same column as text.
     */
    public byte[] getColThumb() {
      return getBlob(getColumnIndexOrThrow("thumb"));
    }

    /**
     * The constant is appended to the SQL through toString, which returns its name. Each name must
     * therefore be a real column of the table; _id is the only one.
     */
    public static enum SortBy{
      _id
    }
    
    private static class Factory implements SQLiteDatabase.CursorFactory {

      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        return new LocationImageCursor(db, driver, editTable, query);
      }		
      
    }
  }
  
  /**
   * 'LIMIT 0, 1' keeps at most one row. Sorted by _id, that is the active image with the smallest
   * _id.
   */
  public LocationImageCursor getLocationImage(LocationImageCursor.SortBy sortBy){
    String QUERY = LocationImageCursor.QUERY + sortBy.toString() + " LIMIT 0, 1";

    SQLiteDatabase d = this.getReadableDatabase();
    LocationImageCursor c = (LocationImageCursor) d.rawQueryWithFactory(new LocationImageCursor.Factory(), QUERY, null, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Cursor over the active rows of location
   */
  public static class LocationCursor extends SQLiteCursor {
    /**
     * Only rows with active = 1, and the query text must be completed with a sort column as with
     * LocationImageCursor.
     */
    private static final String QUERY = "SELECT location._id, location.address, location.cid,  location.city, location.distance, location.email, location.fax, location.isFavorite, location.latitude, location.longitude, location.package,location.publicrating, location.rating, location.scid, location.subcategory,location.tel, location.title, location.uid, location.updated, location.views,location.www FROM location WHERE active = 1 ORDER BY ";
    
    private LocationCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }

    public long getColId() {
      return getLong(getColumnIndexOrThrow("_id"));
    }

    public String getColCategory() {
      return getString(getColumnIndexOrThrow("address"));
    }
    
    public long getColCid() {
      return getLong(getColumnIndexOrThrow("cid"));
    }
    
    public String getColCity() {
      return getString(getColumnIndexOrThrow("city"));
    }
    
    public double getColDistance() {
      return getDouble(getColumnIndexOrThrow("distance"));
    }
    
    public String getColEmail() {
      return getString(getColumnIndexOrThrow("email"));
    }
    
    public String getColFax() {
      return getString(getColumnIndexOrThrow("fax"));
    }
    
    /**
     * isFavorite is read as a short, so it holds the 0 or 1 that the favorite setters write.
     */
    public short getColIsFavorite() {
      return getShort(getColumnIndexOrThrow("isFavorite"));
    }
    
    public double getColLatitude() {
      return getDouble(getColumnIndexOrThrow("latitude"));
    }
    
    public double getCoLongitude() {
      return getDouble(getColumnIndexOrThrow("longitude"));
    }
    
    public long getColPackage() {
      return getLong(getColumnIndexOrThrow("package"));
    }
    
    public long getColPublicRating() {
      return getLong(getColumnIndexOrThrow("publicrating"));
    }
    
    public long getColRating() {
      return getLong(getColumnIndexOrThrow("rating"));
    }
    
    public long getColScid() {
      return getLong(getColumnIndexOrThrow("scid"));
    }
    
    public String getColSubcategory() {
      return getString(getColumnIndexOrThrow("subcategory"));
    }
    
    public String getColTel() {
      return getString(getColumnIndexOrThrow("tel"));
    }
    
    public String getColTitle() {
      return getString(getColumnIndexOrThrow("title"));
    }
    
    public long getColUid() {
      return getLong(getColumnIndexOrThrow("uid"));
    }
    
    public String getColUpdated() {
      return getString(getColumnIndexOrThrow("updated"));
    }
    
    public long getColViews() {
      return getLong(getColumnIndexOrThrow("views"));
    }
    
    public String getColWww() {
      return getString(getColumnIndexOrThrow("www"));
    }

    public static enum SortBy{
      _id
    }
    
    private static class Factory implements SQLiteDatabase.CursorFactory {

      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        return new LocationCursor(db, driver, editTable, query);
      }		
      
    }
  }
  
  /**
   * Returns all active locations, sorted ascending by the SortBy column.
   */
  public LocationCursor getLocations(LocationCursor.SortBy sortBy){
    String QUERY = LocationCursor.QUERY + sortBy.toString();

    SQLiteDatabase d = this.getReadableDatabase();
    LocationCursor c = (LocationCursor) d.rawQueryWithFactory(new LocationCursor.Factory(), QUERY, null, null);
    c.moveToFirst();
    return c;
  }
  
  
  /**
   * Cursor over the active rows of event
   */
  public static class EventCursor extends SQLiteCursor {
    /**
     * Only active events. Like the other active-row cursors, the text ends at 'ORDER BY ' and
     * needs a column name.
     */
    private static final String QUERY = "SELECT event._id, event.category, event.distance,  event.eid, event.link, event.start, event.status, event.title, event.uid, event.updated, event.video FROM event WHERE active = 1 ORDER BY ";
    
    private EventCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }

    public long getColId() {
      return getLong(getColumnIndexOrThrow("_id"));
    }

    public String getColCategory() {
      return getString(getColumnIndexOrThrow("category"));
    }
    
    public double getColDistance() {
      return getDouble(getColumnIndexOrThrow("distance"));
    }
    
    public long getColEid() {
      return getLong(getColumnIndexOrThrow("eid"));
    }
    
    public String getColLink() {
      return getString(getColumnIndexOrThrow("link"));
    }
    
    /**
     * start is returned as text. The time-window queries compare the stored value with
     * epoch-second numbers.
     */
    public String getColStart() {
      return getString(getColumnIndexOrThrow("start"));
    }
    
    public String getColStatus() {
      return getString(getColumnIndexOrThrow("status"));
    }
    
    public String getColTitle() {
      return getString(getColumnIndexOrThrow("title"));
    }
    
    public long getColUid() {
      return getLong(getColumnIndexOrThrow("uid"));
    }
  
    public String getColUpdated() {
      return getString(getColumnIndexOrThrow("updated"));
    }
    
    public String getColVideo() {
      return getString(getColumnIndexOrThrow("video"));
    }
    
    public static enum SortBy{
      _id
    }
    
    private static class Factory implements SQLiteDatabase.CursorFactory {

      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        return new EventCursor(db, driver, editTable, query);
      }     
      
    }
  }
  
  /**
   * Returns all active events, sorted ascending by the SortBy column.
   */
  public EventCursor getEvents(EventCursor.SortBy sortBy){
    String QUERY = EventCursor.QUERY + sortBy.toString();

    SQLiteDatabase d = this.getReadableDatabase();
    EventCursor c = (EventCursor) d.rawQueryWithFactory(new EventCursor.Factory(), QUERY, null, null);
    c.moveToFirst();
    return c;
  }

  /**
   * Location details for one location in the given language
   */
  
  public FoodCursorDetails getGastroDetails(String language, long fid){
    // fid is compared with location.uid as a number literal. The single '?' is the locale of
    // localized_location. A location with several image rows gives one row per image, and the
    // caller sees the first.
    String QUERY = FoodCursorDetails.QUERY_DETAILS+ fid+" AND localized_location.locale = ? AND location.uid = localized_location.uid AND location.uid = location_image.uid ";
    
    SQLiteDatabase d = this.getReadableDatabase();
    FoodCursorDetails c = (FoodCursorDetails) d.rawQueryWithFactory(new FoodCursorDetails.Factory(), QUERY, new String[] {language}, null);
    c.moveToFirst();
    return c;
  } 
  
  
  /**
   * Methods for inserting, updating and deleting rows
   */
  

  
  public void addLocationImage(String thumb, long uid) {
    // New rows always get active = 1, which the cursors over active rows filter on.
    long active = 1;
    try {
      String sql = "INSERT INTO location_image(thumb, uid, active) VALUES(?,?,?)";
      SQLiteStatement insertStmt = this.getWritableDatabase().compileStatement(sql);
      insertStmt.clearBindings();
      insertStmt.bindString(1, thumb);
      insertStmt.bindLong(2, uid);
      insertStmt.bindLong(3, active);
      // executeInsert returns the new row id, which is not used.
      insertStmt.executeInsert();
    } catch (SQLException e) {
      // Log.e takes the tag first, so this text becomes the tag and the exception text the
      // message. The error is only logged, so callers cannot tell whether the row was written. A
      // null string argument makes bindString throw IllegalArgumentException, which this catch
      // does not handle.
      Log.e("Error writing new location_image", e.toString());
    }
  }
  
  /**
   * Sets the same thumb on every location_image row with this uid. If none exist, nothing is
   * changed and no row is added.
   */
  public void updateLocationImage(String thumb, long uid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("thumb",thumb);
      db.update("location_image", cv, "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error updating event_image", e.toString());
    }
  }
  
  /**
   * Sets isFavorite to 1 on every location row with this uid. That is the flag getFavLocations and
   * getFavLocationsMap select on.
   */
  public void updateLocationIsFavorite(long uid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("isFavorite", 1);
      db.update("location", cv, "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error updating location isFavorite field", e.toString());
    }
  }
  
  /**
   * Sets isFavorite back to 0, which removes the location from the favorite queries.
   */
  public void updateLocationIsFavoriteOff(long uid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("isFavorite", 0);
      db.update("location", cv, "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error updating location isFavorite field", e.toString());
    }
  }
  
  
  /**
   * The float arguments are widened to double for binding, so 4.7f is stored as 4.699999809265137.
   * Parameter order differs from column order, so each bind index must match its column in the
   * INSERT list.
   */
  public void addLocation(String address, long cid, String city, float distance, String email, String fax, long recomended, long isFav, double latitude, double longitude, long pack, float pubrate, float rating, long scid, String subcategory, String tel, String title, long uid, String updated, long views, String www) {
    long active = 1;
    try {
      // 22 columns and 22 placeholders. Adding a column means adding both a '?' and a bind call
      // with the next index.
      String sql = "INSERT INTO location(address, cid, city, distance, email, fax, recomended, isFavorite, latitude, longitude, package, publicrating, rating, scid, subcategory, tel, title, uid, updated, views, www , active) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      SQLiteStatement insertStmt = this.getWritableDatabase().compileStatement(sql);
      insertStmt.clearBindings();
      insertStmt.bindString(1, address);
      insertStmt.bindLong(2, cid);
      insertStmt.bindString(3, city);
      insertStmt.bindDouble(4, distance);      
      insertStmt.bindString(5, email);
      insertStmt.bindString(6, fax);
      insertStmt.bindLong(7, recomended);  
      insertStmt.bindLong(8, isFav);      
      insertStmt.bindDouble(9, latitude);
      insertStmt.bindDouble(10, longitude);
      insertStmt.bindLong(11, pack);
      insertStmt.bindDouble(12, pubrate);
      insertStmt.bindDouble(13, rating);
      insertStmt.bindLong(14, scid);
      insertStmt.bindString(15, subcategory);
      insertStmt.bindString(16, tel);
      insertStmt.bindString(17, title);  
      insertStmt.bindLong(18, uid);
      insertStmt.bindString(19, updated);
      insertStmt.bindLong(20, views);
      insertStmt.bindString(21, www);
      // Placeholder 22 is active, fixed at 1 so the new row appears in the active-row cursors.
      insertStmt.bindLong(22, active);
      insertStmt.executeInsert();
    } catch (SQLException e) {
      Log.e("Error writing new location", e.toString());
    }
  }
  
  /**
   * Updates the location row matched by uid. isFavorite is not among the values written, so a
   * location's favorite flag survives this update.
   */
  public void updateLocation(String address, long cid, String city, float distance, String email, String fax, long recomended, double latitude, double longitude, long pack, float pubrate, float rating, long scid, String subcategory, String tel, String title, long uid, String updated, long views, String www) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("address", address);
      cv.put("cid", cid);
      cv.put("city", city);
      cv.put("distance", distance);      
      cv.put("email", email);
      cv.put("fax", fax);
      cv.put("recomended", recomended);      
      cv.put("latitude", latitude);
      cv.put("longitude", longitude);
      cv.put("package", pack);
      cv.put("publicrating", pubrate);
      cv.put("rating", rating);
      cv.put("scid", scid);
      cv.put("subcategory", subcategory);
      cv.put("tel", tel);
      cv.put("title", title);
      cv.put("updated", updated);
      cv.put("views", views);
      cv.put("www", www);
      // update returns the number of rows changed, which is not used. When no row has this uid,
      // nothing is inserted.
      db.update("location", cv, "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error updating event", e.toString());
    }
  }  

  
  /**
   * Stores one localized row for the uid and locale. desc goes to the descr column, the one the
   * detail and search queries read.
   */
  public void addLocalizedLocation(String category, String desc, String fulldescr, String link, String locale, String subcategory, String subtitle, String title, long uid) {
    long active = 1;
    try {
      String sql = "INSERT INTO localized_location(category, descr, fulldescr, link, locale, subcategory, subtitle, title, uid, active ) VALUES(?,?,?,?,?,?,?,?,?,?)";
      SQLiteStatement insertStmt = this.getWritableDatabase().compileStatement(sql);
      insertStmt.clearBindings();
      insertStmt.bindString(1, category);
      insertStmt.bindString(2, desc);
      insertStmt.bindString(3, fulldescr);
      insertStmt.bindString(4, link);      
      insertStmt.bindString(5, locale);
      insertStmt.bindString(6, subcategory);
      insertStmt.bindString(7, subtitle);      
      insertStmt.bindString(8, title);
      insertStmt.bindLong(9, uid);
      insertStmt.bindLong(10, active);
      insertStmt.executeInsert();
    } catch (SQLException e) {
      Log.e("Error writing new localized_location", e.toString());
    }
  }

  
  /**
   * locale is used only in the WHERE clause to pick the row for that language. Rows of the same
   * uid in other locales keep their text.
   */
  public void updateLocalizedLocation(String category, String desc, String fulldescr, String link, String locale,    String subcategory, String subtitle, String title, long uid) {

    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("category", category);
      cv.put("descr", desc);
      cv.put("fulldescr", fulldescr);
      cv.put("link", link);
      cv.put("subcategory", subcategory);
      cv.put("subtitle", subtitle);      
      cv.put("title", title);
      db.update("localized_location", cv, "uid=? AND locale=?", new String[] {String.valueOf(uid), locale});
    } catch (SQLException e) {
      Log.e("Error updating event", e.toString());
    }
  }      
  
  /**
   * start is stored exactly as given. The event queries compare event.start with epoch seconds, so
   * it should be passed as such a number in text, e.g. "1000000000".
   */
  public void addEvent(String category, float distance, long eid, String link,  String start, String status, String title, long uid, String updated, String video, long cid) {
    long active = 1;
    try {
      String sql = "INSERT INTO event(category, distance, eid, link, start, status, title, uid, updated, video, active, cid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
      SQLiteStatement insertStmt = this.getWritableDatabase().compileStatement(sql);
      insertStmt.clearBindings();
      insertStmt.bindString(1, category);
      insertStmt.bindDouble(2, distance);
      insertStmt.bindLong(3, eid);
      insertStmt.bindString(4, link);      
      insertStmt.bindString(5, start);
      insertStmt.bindString(6, status);
      insertStmt.bindString(7, title);      
      insertStmt.bindLong(8, uid);
      insertStmt.bindString(9, updated);
      insertStmt.bindString(10, video);
      insertStmt.bindLong(11, active);
      insertStmt.bindLong(12, cid);
      insertStmt.executeInsert();
    } catch (SQLException e) {
      Log.e("Error writing new event", e.toString());
    }
  } 
  
  /**
   * Rows are matched by eid, and uid is rewritten. Passing a different uid moves the event to
   * another location in every location-joined query.
   */
  public void updateEvent(String category, float distance, long eid, String link, String start, String status, String title, long uid, String updated, String video, long cid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("category", category);
      cv.put("distance", distance);
      cv.put("link", link);
      cv.put("start", start);
      cv.put("status", status);
      cv.put("title", title);
      cv.put("uid", uid);  
      cv.put("updated", updated);
      cv.put("video", video);
      cv.put("cid", cid);
      db.update("event", cv, "eid=?", new String[] {String.valueOf(eid)});
    } catch (SQLException e) {
      Log.e("Error updating event", e.toString());
    }
  }  
  
  /**
   * Adds one localized row. Callers add one per locale for the same eid, since queries filter
   * localized_event by locale.
   */
  public void addLocalizedEvent(String category, String desc, long eid, String link,  String locale, String title, long cid) {
    long active = 1;
    try {
      String sql = "INSERT INTO localized_event(category, descr, eid, link, locale, title, active, cid ) VALUES(?,?,?,?,?,?,?,?)";
      SQLiteStatement insertStmt = this.getWritableDatabase().compileStatement(sql);
      insertStmt.clearBindings();
      insertStmt.bindString(1, category);
      insertStmt.bindString(2, desc);
      insertStmt.bindLong(3, eid);
      insertStmt.bindString(4, link);      
      insertStmt.bindString(5, locale);
      insertStmt.bindString(6, title);
      insertStmt.bindLong(7, active);      
      insertStmt.bindLong(8, cid);
      insertStmt.executeInsert();
    } catch (SQLException e) {
      Log.e("Error writing new localized_event", e.toString());
    }
  } 

  /**
   * Matches on eid and locale, so only that language's text changes.
   */
  public void updateLocalizedEvent(String category, String desc, long eid, String link,   String locale, String title, long cid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("category", category);
      cv.put("descr", desc);
      cv.put("link", link);
      cv.put("title", title);
      cv.put("cid", cid);        
      db.update("localized_event", cv, "eid=? AND locale=?", new String[] {String.valueOf(eid), locale});
    } catch (SQLException e) {
      Log.e("Error updating event", e.toString());
    }
  }    
  
  /**
   * Adds an image row for the event. The event list queries join on event_image, so an event
   * without one does not appear in them.
   */
  public void addEventImage(String thumb, long eid) {
    long active = 1;
    try {
      String sql = "INSERT INTO event_image(thumb, eid, active) VALUES(?,?,?)";
      SQLiteStatement insertStmt = this.getWritableDatabase().compileStatement(sql);
      insertStmt.clearBindings();
      insertStmt.bindString(1, thumb);
      insertStmt.bindLong(2, eid);
      insertStmt.bindLong(3, active);
      insertStmt.executeInsert();
    } catch (SQLException e) {
      Log.e("Error writing new event_image", e.toString());
    }
  }
  
  /**
   * Sets the same thumb on every event_image row of this eid.
   */
  public void updateEventImage(String thumb, long eid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("thumb",thumb);
      db.update("event_image", cv, "eid=?", new String[] {String.valueOf(eid)});
    } catch (SQLException e) {
      Log.e("Error updating event_image", e.toString());
    }
  }
  
  /**
   * Each call adds a separate showing, so an event with several times has several rows with the
   * same eid.
   */
  public void addEventTime(String start, long eid) {
    long active = 1;
    try {
      String sql = "INSERT INTO event_time(eid, start, active) VALUES(?,?,?)";
      SQLiteStatement insertStmt = this.getWritableDatabase().compileStatement(sql);
      insertStmt.clearBindings();
      insertStmt.bindLong(1, eid);
      insertStmt.bindString(2, start);
      insertStmt.bindLong(3, active);
      insertStmt.executeInsert();
    } catch (SQLException e) {
      Log.e("Error writing new event_time", e.toString());
    }
  }
  
  /**
   * Sets start on every event_time row of this eid. An event with several showings ends up with
   * the same time on all of them.
   */
  public void updateEventTime(String start, long eid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("start",start);
      db.update("event_time", cv, "eid=?", new String[] {String.valueOf(eid)});
    } catch (SQLException e) {
      Log.e("Error updating event_time", e.toString());
    }
  }
  
  /**
   * Adds one gallery row per call. Several urls for the same uid become several rows.
   */
  public void addGalleryImage(long uid, String url) {
    long active = 1;
          try {
            String sql = "INSERT INTO gallery_image(uid, url, active ) VALUES(?,?,?)";
            SQLiteStatement insertStmt = this.getWritableDatabase().compileStatement(sql);
            insertStmt.clearBindings();
            insertStmt.bindLong(1, uid);
            insertStmt.bindString(2, url);
            insertStmt.bindLong(3, active);
            insertStmt.executeInsert();
          } catch (SQLException e) {
            Log.e("Error writing new gallery_image", e.toString());
          }
        }

  /**
   * Writes the same url to every gallery_image row of this uid.
   */
  public void updateGalleryImage(long uid, String url) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("url",url);
      db.update("gallery_image", cv, "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error updating gallery_image", e.toString());
    }
  }
  
  /**
   * Removes all gallery rows of this uid at once.
   */
  public void deleteFromGalleryImage(long uid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("gallery_image", "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error delete from Gallery Image", e.toString());
    }
  }
  
  /**
   * Removes the localized rows of this uid in every locale.
   */
  public void deleteFromLocalizedLocation(long uid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("localized_location", "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error delete from Localized Location", e.toString());
    }
  }
  
  /**
   * Removes every image row of this uid. The joined location queries then no longer return the
   * location.
   */
  public void deleteFromLocationImage(long uid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("location_image", "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error delete from Location Image", e.toString());
    }
  }
  
  /**
   * Removes only the location row. Its localized, image and gallery rows are removed through their
   * own delete methods.
   */
  public void deleteFromLocation(long uid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("location", "uid=?", new String[] {String.valueOf(uid)});
    } catch (SQLException e) {
      Log.e("Error delete from Location", e.toString());
    }
  }
  
  /**
   * Removes the event's localized rows in all locales.
   */
  public void deleteFromLocalizedEvent(long eid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("localized_event", "eid=?", new String[] {String.valueOf(eid)});
    } catch (SQLException e) {
      Log.e("Error delete from Event", e.toString());
    }
  }
  
  /**
   * Removes all showings of the event.
   */
  public void deleteFromEventTime(long eid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("event_time", "eid=?", new String[] {String.valueOf(eid)});
    } catch (SQLException e) {
      Log.e("Error delete from Event", e.toString());
    }
  }
  
  /**
   * Removes all image rows of the event. The joined event queries then no longer return it.
   */
  public void deleteFromEventImage(long eid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("event_image", "eid=?", new String[] {String.valueOf(eid)});
    } catch (SQLException e) {
      Log.e("Error delete from Event", e.toString());
    }
  }
  
  /**
   * Removes only the event row. Its localized_event, event_time and event_image rows are removed
   * by the three methods above.
   */
  public void deleteFromEvent(long eid) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("event", "eid=?", new String[] {String.valueOf(eid)});
    } catch (SQLException e) {
      Log.e("Error delete from Event", e.toString());
    }
  }
  
}
