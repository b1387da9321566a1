-- Schema of the City.xmf asset: every table and column that Database reads and writes, all empty.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE location (_id INTEGER PRIMARY KEY, uid INTEGER, cid INTEGER, scid INTEGER, title TEXT, subcategory TEXT, address TEXT, city TEXT, tel TEXT, email TEXT, fax TEXT, www TEXT, latitude REAL, longitude REAL, distance REAL, package INTEGER, recomended INTEGER, isFavorite INTEGER, publicrating REAL, rating REAL, updated TEXT, views INTEGER, active INTEGER);
CREATE TABLE localized_location (_id INTEGER PRIMARY KEY, uid INTEGER, locale TEXT, title TEXT, subtitle TEXT, category TEXT, subcategory TEXT, descr TEXT, fulldescr TEXT, link TEXT, active INTEGER);
CREATE TABLE location_image (_id INTEGER PRIMARY KEY, uid INTEGER, thumb TEXT, active INTEGER);
CREATE TABLE gallery_image (_id INTEGER PRIMARY KEY, uid INTEGER, url TEXT, active INTEGER);
CREATE TABLE localized_category (_id INTEGER PRIMARY KEY, cid INTEGER, locale TEXT, title TEXT);
CREATE TABLE event (_id INTEGER PRIMARY KEY, eid INTEGER, uid INTEGER, cid INTEGER, category TEXT, title TEXT, start INTEGER, status TEXT, link TEXT, video TEXT, distance REAL, updated TEXT, active INTEGER);
CREATE TABLE localized_event (_id INTEGER PRIMARY KEY, eid INTEGER, cid INTEGER, locale TEXT, title TEXT, category TEXT, descr TEXT, link TEXT, active INTEGER);
CREATE TABLE event_image (_id INTEGER PRIMARY KEY, eid INTEGER, thumb TEXT, active INTEGER);
CREATE TABLE event_time (_id INTEGER PRIMARY KEY, eid INTEGER, start INTEGER, active INTEGER);
