/*
 * Wraps one SQLite database behind a nested SQLiteOpenHelper that creates six tables on first use
 * and drops and recreates all of them when the schema version changes. A caller builds the
 * manager, calls open() to fill the shared database field, then runs insert, query, update and
 * delete calls against it, and finally calls close(). Every data method reads that field, so
 * open() must run first. All public methods synchronize on the manager instance, so calls through
 * one instance run one at a time.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager
{
    public class DatabaseHelper extends SQLiteOpenHelper
    {

        public DatabaseHelper(Context context)
        {
            // The last argument is the schema version; when a stored database has a lower version,
            // SQLiteOpenHelper runs onUpgrade, which here erases every table.
            super(context, "ui_test.db", null, 1011);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file has no schema yet, and again from onUpgrade after
            // the drops, so "if not exists" never skips a table on either path.
            db.execSQL("create table if not exists st_menu (_id integer primary key, icon text not null,  title text not null, res text not null, vendor text not null, userType text not null, version text not null, subMenu text not null, devType text not null);");
            db.execSQL("create table if not exists st_session (dataType text primary key, dataText text not null);");
            db.execSQL("create table if not exists st_antenna_info (bomCode text primary key, type text not null, model text not null, band text not null, gain text not null, vBeamWidth text not null, hBeamWidth text not null, tilt text not null, spec text not null, manufacturer text not null,desc text not null);");
            db.execSQL("create table if not exists st_config_data (_id integer primary key, bomCode text not null, configFile text not null, configVersion text not null,antennaModel text not null);");
            db.execSQL("create table if not exists st_softver_configver (_id integer primary key, softVersion text not null, configVersion text not null);");
            // Only _id, SN, devType and time are NOT NULL here, so an insert may leave out every
            // other column; most readings are paired with a matching ...Result column.
            db.execSQL("create table if not exists st_daily_record(_id integer primary key, unitKey text,SN text not null, devType text not null,subUnit text,vendor text ,productNum text ,swVersion text ,hwVersion text ,proVersion text ,antModel text ,antSN text ,antBand text ,antModelResult text ,antSNResult text ,antBandResult text ,beamWidth text ,gain text ,tiltRange text,installDate text ,beamWidthResult text ,gainResult text ,tiltRangeResult text,installDateResult text ,installerID text ,baseStationID text ,sectorID text ,antBearing text ,installerIDResult text ,baseStationIDResult text ,sectorIDResult text ,antBearingResult text ,mechanicalTilt text ,tiltValue text ,altitude text,longitude text,latitude text,mechanicalTiltResult text ,tiltValueResult text ,altitudeResult text,longitudeResult text,latitudeResult text,tmaModel text ,tmaSN text ,tmaType text,tmaMinRXBand text,tmaMaxRXBand text,tmaModelResult text ,tmaSNResult text ,tmaTypeResult text,tmaMinRXBandResult text,tmaMaxRXBandResult text,tmaMinTXBand text ,tmaMaxTXBand text ,tmaMaxGain text,tmaMinGain text,tmaMinTXBandResult text ,tmaMaxTXBandResult text ,tmaMaxGainResult text,tmaMinGainResult text,stepGainResult text ,tmaModeResult text ,tmaGainResult text,stepGain text ,tmaMode text ,tmaGain text,time text not null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Every stored row is lost on any version change, whatever oldVersion is; a table
            // added to onCreate but not dropped here would keep its old layout, because "if not
            // exists" then skips it.
            db.execSQL("DROP TABLE IF EXISTS st_menu");
            db.execSQL("DROP TABLE IF EXISTS st_session");
            db.execSQL("DROP TABLE IF EXISTS st_antenna_info");
            db.execSQL("DROP TABLE IF EXISTS st_config_data");
            db.execSQL("DROP TABLE IF EXISTS st_softver_configver");
            db.execSQL("DROP TABLE IF EXISTS st_daily_record");
            onCreate(db);
            System.out.println("old version: " + oldVersion);
            System.out.println("new version: " + newVersion);
        }
    }

    public Context context = null;
    public DatabaseHelper helper = null;
    /**
     * Stays null until open() runs.
     */
    public SQLiteDatabase database = null;

    public DatabaseManager(Context context)
    {
        this.context = context;
        helper = new DatabaseHelper(this.context);
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
     */
    public synchronized long insert(String tableName, ContentValues values)
    {
        return database.insert(tableName, null, values);
    }

    /**
     * Distinct is true, so identical result rows collapse into one. The selection is raw SQL with
     * no bound arguments. The caller owns the returned Cursor and must close it.
     */
    public synchronized Cursor query(String tableName, String[] columns, String selection)
    {
        boolean distinct = true;
        return database.query(distinct, tableName, columns, selection,
                null, null, null, null, null);
    }

    /**
     * Same as query, plus an ORDER BY clause such as "time DESC".
     */
    public synchronized Cursor queryOrdered(String tableName, String[] columns, String selection, String orderBy)
    {
        boolean distinct = true;
        return database.query(distinct, tableName, columns, selection,
                null, null, null, orderBy, null);
    }

    /**
     * Closes the database before the helper that opened it.
     */
    public synchronized void close()
    {
        database.close();
        helper.close();
    }

    /**
     * A null where clause removes every row in the table.
     */
    public synchronized void deleteAll(String tableName)
    {
        database.delete(tableName, null, null);
    }

    /**
     * Each ? in whereClause takes the whereArgs value at the same position.
     */
    public synchronized void deleteWhere(String tableName, String whereClause, String[] whereArgs)
    {
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Returns true when at least one row changed; a clause that matches no rows gives count 0 and
     * false, and a null clause updates every row.
     */
    public synchronized boolean update(String tableName, ContentValues values, String whereClause)
    {

        int count = database.update(tableName, values, whereClause, null);

        return count > 0;
    }

    /**
     * getWritableDatabase creates or upgrades the file on first use, so onCreate or onUpgrade runs
     * here. Returning this allows new DatabaseManager(ctx).open().
     */
    public synchronized DatabaseManager open()
    {
        database = helper.getWritableDatabase();
        return this;
    }
}
