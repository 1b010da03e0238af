/*
 * Defines and migrates the local SQLite schema through the platform's SQLiteOpenHelper, which
 * calls onCreate on a new database and onUpgrade when the stored version is below
 * DATABASE_VERSION. Each table's SQL is a string constant, so the create path and the upgrade
 * steps run the same text. onCreate builds every table and seeds one row each in oobe_flag and
 * localsetting. onUpgrade applies steps keyed on the old version and adds them up, so a database
 * several versions behind runs every step from its version onward.
 */
package com.teltario.icam.aws;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	public static Object dbLock = new Object();
	public static boolean databaseOpen = false;
	/**
	 * Passes the fixed name and version so the framework can compare DATABASE_VERSION with the
	 * stored version and choose onCreate or onUpgrade; null selects the default cursor factory.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private static final String TAG = "DBHelper";
	private static final String DATABASE_NAME = "oplay_aws_backup";
	/**
	 * Raising this number is what makes existing installs run onUpgrade, so each new schema step
	 * belongs in a block guarded by oldVersion below the new value.
	 */
	private static final int DATABASE_VERSION = 17;

	/**
	 * Declares no key, so nothing in the schema stops duplicate credential rows; keeping them
	 * unique is up to the code that inserts them.
	 */
	private static final String ACCINFO_CREATE = "create table IF NOT EXISTS "
	    + "accinfo"
	    + " ("
	    + "id" + " text, " + "pwd"
	    + " text, " + "sgw" + " text, " + "encryptPwd" + " text); ";

	/**
	 * The autoincrement _id never reuses a value, so each queued download keeps its own id;
	 * inserts that omit size or status get -1, and inserts that omit autorename or notifyopenfile
	 * get 1.
	 */
	private static final String Dl_Queue = "create table IF NOT EXISTS "
	    + "download_queue"
	    + " ("
	    + "_id"
	    + " integer primary key autoincrement, "
	    + "userid" + " text, "
	    + "areaid"
	    + " integer DEFAULT 0, "
	    + "fileid"
	    + " integer, "
	    + "savepath"
	    + " text, "
	    + "filename"
	    + " text, " 
	    + "size"
	    + " integer DEFAULT -1, "
	    + "fileuploadtime"
	    + " integer, " + "status" + " int DEFAULT -1, "
	    + "autorename" + " integer DEFAULT 1, "
	    + "notifyopenfile"
	    + " integer DEFAULT 1); ";

	private static final String MAC_CREATE = "create table IF NOT EXISTS "
	    + "mac" + " (" + "macaddr" + " text); ";

	/**
	 * Inserts that omit uploadfileid get -999, the same placeholder the accsetting folder columns
	 * use.
	 */
	private static final String UQ_CREATE = "create table IF NOT EXISTS "
	    + "uploadqueue"
	    + " (" + "_id" + " integer primary key autoincrement, "
	    + "userid" + " text, "
	    + "path" + " text, "
	    + "uploadfilename" + " text, " 
	    + "size" + " integer, "
	    + "uptype" + " integer, "
	    + "uploadfolder" + " integer, "
	    + "status" + " integer default -1, "
	    + "attr" + " text, "
	    + "uploadfileid" + " integer default -999, "
	    + "delafterupload" + " integer default 0); ";
	
	/**
	 * Has no IF NOT EXISTS, so it may only run right after uploadqueue is created; onCreate and
	 * the below-12 upgrade step both run it straight after UQ_CREATE, and running it again on the
	 * same table would fail.
	 */
	private static final String UQ_IDX = "create index upload_queue_path_idx on uploadqueue(uploadfolder ASC);";

	/**
	 * fileid is the key, so the table can hold only one cache row per file.
	 */
	private static final String CACHE_Queue = "create table IF NOT EXISTS "
	    + "cache_queue"
	    + " ("
	    + "fileid"
	    + " integer primary key, "
	    + "size"
	    + " integer DEFAULT -1, "
	    + "lastmodifytime"
	    + " integer); ";
	
	private static final String OOBE_FLAG = "create table IF NOT EXISTS "
		    + "oobe_flag"
		    + " ("
		    + "isfirsttouse"
		    + " integer DEFAULT 0);";
	
	/**
	 * Seeds isfirsttouse as 1, not the column default 0; the table has no key and each run adds a
	 * row, which is why the upgrade path drops the table before seeding it again.
	 */
	private static final String OOBE_INIT = "insert into "
		    + "oobe_flag"
		    + " ("
		    + "isfirsttouse"
		    + ") values (1);";
	
	/**
	 * Holds one row per account id, and the columns cover sort order, folders and auto-upload
	 * settings.
	 */
	private static final String ACCSETTING_CREATE = "create table IF NOT EXISTS "
		    + "accsetting"
		    + " ("
		    + "id" + " text primary key, "
	    	+ "browsesort" + " integer default 1, "
		    + "browsesortbydesc" + " integer default 0, "
		    + "quickuploadfolder" + " integer default -999, "
		    + "offlinerootid" + " text, "
		    + "filefilter" + " text, "
		    + "sharecollectionfolder" + " integer default -999, "
		    + "quickuploadfoldername" + " text, "
		    + "recentuploadfolder" + " integer default -999, "
		    + "recentuploadfoldername" + " text, "
		    + "autouploadphoto" + " integer default 0, "
		    + "autouploadvideo" + " integer default 0, "
		    + "uploadoldmedia" + " integer default 0, "
		    + "photostartuploadid" + " integer default 0, "
		    + "photoenduploadid" + " integer default 0, "
		    + "photouploadfolder" + " integer default -999, "
		    + "videostartuploadid" + " integer default 0, "
		    + "videoenduploadid" + " integer default 0, "
		    + "videouploadfolder" + " integer default -999, " 
		    + "recentautouploadfolder" + " default -999); ";

	/**
	 * onCreate and the below-12 upgrade step each seed one row of display flags here.
	 */
	private static final String LOCALSETTING_CREATE = "create table IF NOT EXISTS "
		    + "localsetting"
		    + " ("
		    + "showmybackup" + " integer default 0, "
		    + "showmycollection" + " default 0); ";
		    
	/**
	 * areaid is the key, so the table keeps one token and one set of server addresses per area.
	 */
	private static final String AREATOKEN_CREATE = "create table IF NOT EXISTS "
		    + "areatoken"
		    + " ("
		    + "areaid" + " integer primary key, "
		    + "token" + " text, "
		    + "servicegateway" + " text, "
		    + "inforelay" + " text, "
		    + "mediarelay" + " text, "
		    + "searchserver" + " text, "
		    + "webrelay" + " text); ";		    

	/**
	 * The open helper runs this once for a new database; UQ_IDX must follow UQ_CREATE and
	 * OOBE_INIT must follow OOBE_FLAG, because each needs its table to exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ACCINFO_CREATE);
		db.execSQL(MAC_CREATE);
		db.execSQL(Dl_Queue);
		db.execSQL(UQ_CREATE);
		db.execSQL(UQ_IDX);
		db.execSQL(CACHE_Queue);
		db.execSQL(OOBE_FLAG);
		db.execSQL(OOBE_INIT);
		db.execSQL(ACCSETTING_CREATE);
		db.execSQL(LOCALSETTING_CREATE);
		// A fresh install seeds both flags as 0, whereas an upgrade from below 12 seeds them as 1.
		db.execSQL("insert into "
		    + "localsetting"
		    + " ("
		    + "showmybackup"
		    + ", "
		    + "showmycollection" 
		    + ") values (0,0);");
		db.execSQL(AREATOKEN_CREATE);
	}

	/**
	 * The steps are separate if blocks, not else-ifs, so they add up: oldVersion 10, for example,
	 * runs the below-11, 12, 14, 15, 16 and 17 blocks and then the final oobe_flag reset.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
		    + newVersion + ", which will destroy all old data");
		// Only version 1 lacks the encryptPwd column, so only it needs the ALTER.
		if (oldVersion == 1) {
			 db.execSQL("ALTER TABLE accinfo ADD encryptPwd text");
		}
		if (oldVersion < 5) {
			db.execSQL("DROP TABLE IF EXISTS mac");
			db.execSQL(MAC_CREATE);
		}
		if (oldVersion < 7) {
			db.execSQL("DROP TABLE IF EXISTS uploadbatch");
			db.execSQL("DROP TABLE IF EXISTS uploadqueueitem");
			db.execSQL(CACHE_Queue);
			// Each ALTER has its own try because the column may already exist; the exception is
			// swallowed so the rest of the upgrade still runs.
			try { db.execSQL("ALTER TABLE accinfo ADD browsesort integer default 1"); } catch(Exception e) {}
			try { db.execSQL("ALTER TABLE accinfo ADD browsesortbydesc integer default 0"); } catch(Exception e) {}
			try { db.execSQL("ALTER TABLE accinfo ADD quickUploadFolder integer default -999"); } catch(Exception e) {}
			db.execSQL(OOBE_FLAG);
			db.execSQL(OOBE_INIT);
		}
		if (oldVersion < 11) {
			// ACCSETTING_CREATE already has every current column, so when this block runs, the
			// later ALTERs in the below-15, 16 and 17 blocks hit existing columns and their try
			// blocks absorb the errors.
			db.execSQL("DROP TABLE IF EXISTS offlinesetting");
			db.execSQL(ACCSETTING_CREATE);
		}
		if (oldVersion < 12) {
			db.execSQL("DROP TABLE IF EXISTS uploadqueue");
			db.execSQL(UQ_CREATE);
			db.execSQL(UQ_IDX);
			db.execSQL(LOCALSETTING_CREATE);
			// The insert sits in a try, so a failure here does not stop AREATOKEN_CREATE or the
			// later steps.
			try {
				db.execSQL("insert into "
				    + "localsetting"
				    + " ("
				    + "showmybackup"
				    + ", "
				    + "showmycollection" 
				    + ") values (1,1);");
			} catch(Exception e) {}
			db.execSQL(AREATOKEN_CREATE);
		}
		if (oldVersion < 14) {
			db.execSQL("DROP TABLE IF EXISTS download_queue");
			db.execSQL(Dl_Queue);
		}
		if (oldVersion < 15) {
			try {
				db.execSQL("ALTER TABLE accsetting ADD sharecollectionfolder integer default -999");
			} catch(Exception e) {}
		}	
		if (oldVersion < 16) {
			try {
				db.execSQL("ALTER TABLE accsetting ADD quickuploadfoldername text");
				db.execSQL("ALTER TABLE accsetting ADD recentuploadfolder integer default -999");
				db.execSQL("ALTER TABLE accsetting ADD recentuploadfoldername text");
			} catch(Exception e) {}
		}	
		if (oldVersion < 17) {
			try {
				db.execSQL("ALTER TABLE accsetting ADD autouploadphoto integer default 0");
				db.execSQL("ALTER TABLE accsetting ADD autouploadvideo integer default 0");
				db.execSQL("ALTER TABLE accsetting ADD uploadoldmedia integer default 1");
				db.execSQL("ALTER TABLE accsetting ADD photostartuploadid integer default 0");
				db.execSQL("ALTER TABLE accsetting ADD photoenduploadid integer default 0");
				db.execSQL("ALTER TABLE accsetting ADD photouploadfolder integer default -999");
				db.execSQL("ALTER TABLE accsetting ADD videostartuploadid integer default 0");
				db.execSQL("ALTER TABLE accsetting ADD videoenduploadid integer default 0");
				db.execSQL("ALTER TABLE accsetting ADD videouploadfolder integer default -999");
			} catch(Exception e) {}
		}	
		// Any upgrade from a version above 0 ends by dropping and re-seeding oobe_flag, so the
		// stored flag is back to 1.
		if (newVersion > oldVersion) {
			if (oldVersion > 0) {
				db.execSQL("DROP TABLE IF EXISTS oobe_flag");
				db.execSQL(OOBE_FLAG);
				db.execSQL(OOBE_INIT);
			}
		}
	}
}
