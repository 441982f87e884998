/*
 * Keeps the app's local SQLite store of device default settings and patient records, creating both
 * tables on first open and offering one method per column or column group to insert, read, update
 * and delete rows. Settings rows are found by their hospital-name value and patient rows by their
 * patientUnique value, so callers pass those strings back in to change a row. Most writes open the
 * helper's writable database, apply one statement and close it again, while reads close only their
 * cursor. The same on-disk file, located through the context and the database name, is copied out
 * by backup and replaced wholesale by importDB.
 */
package com.example.heart_tarang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Model.Patient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper, the database file is opened lazily on the first getReadableDatabase or
 * getWritableDatabase call, which is when onCreate runs for a new file or onUpgrade for a file
 * stored with a lower version.
 */
public class DBAdapter extends SQLiteOpenHelper {


    /**
     * SQLiteOpenHelper records this number in the file; raising it makes the next open of an
     * existing file call onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Public so outside callers can pass it to checkRowCount; the patient table name stays private
     * to this class.
     */
    public static final String DEFAULT_CREDENTIALS_TABLE = "default_credentials_table";
    /**
     * Used both as the helper's file name and with getDatabasePath in backup and importDB, so
     * those copies act on exactly the file the helper opens.
     */
    public static final String DATABASE_NAME = "ECG GRAPH";
    private static final String PATIENT_INFO_TABLE = "patient_table";

    /**
     * Column names of the settings table; getAllDefaultDetails reads by position, so their order
     * in the CREATE statement fixes cursor indices 0 to 11.
     */
    private static final String KEY_DEFAULT_ID = "defaultId";
    private static final String KEY_DEFAULT_HOSPITAL_NAME = "defaultHospitalname";
    private static final String KEY_DEFAULT_DEVICE_ID = "defaultDeviceId";
    private static final String KEY_DEFAULT_CLOUD_SUBSCRIPTION = "defaultCloudSubscription";
    private static final String KEY_DEFAULT_CLOUD_USERNAME = "defaultCloudUsername";
    private static final String KEY_DEFAULT_CLOUD_PASSWORD = "defaultCloudPassword";
    private static final String KEY_DEFAULT_LEAD_SELECTION = "defaultLeadSelection";
    private static final String KEY_DEFAULT_GAIN = "defaultGain";
    private static final String KEY_DEFAULT_GRID = "defaultGrid";
    private static final String KEY_DEFAULT_SETTING1 = "defaultSetting1";
    private static final String KEY_DEFAULT_SETTING2 = "defaultSetting2";
    private static final String KEY_DEFAULT_SETTING3 = "defaultSetting3";

    /**
     * Patient columns; their CREATE order gives the positions 0 to 17 that getAllPatient relies
     * on, and patientUnique is the value that most per-patient updates and the delete filter on.
     */
    private static final String KEY_PATIENT_ID = "patientId";
    private static final String KEY_PATIENT_NAME = "patientName";
    private static final String KEY_PATIENT_USER_ID = "patientUserId";
    private static final String KEY_PATIENT_DOB = "patientDOB";
    private static final String KEY_PATIENT_AGE = "patientAge";
    private static final String KEY_PATIENT_GENDER = "patientGender";
    private static final String KEY_PATIENT_PREVIOUS_REPORT = "patientPreviousReport";
    private static final String KEY_PATIENT_PREVIOUS_REPORT_1 = "patientPreviousReport1";
    private static final String KEY_PATIENT_PREVIOUS_REPORT_2 = "patientPreviousReport2";
    private static final String KEY_PATIENT_PREVIOUS_REPORT_3 = "patientPreviousReport3";
    private static final String KEY_PATIENT_PREVIOUS_REPORT_4 = "patientPreviousReport4";
    private static final String KEY_PATIENT_SENSOR_DATA_1 = "patientSensorData1";
    private static final String KEY_PATIENT_SENSOR_DATA_2 = "patientSensorData2";
    private static final String KEY_PATIENT_SENSOR_DATA_3 = "patientSensorData3";
    private static final String KEY_PATIENT_UNIQUE= "patientUnique";
    private static final String KEY_PATIENT_SETTING1 = "patientSetting1";
    private static final String KEY_PATIENT_SETTING2 = "patientSetting2";
    private static final String KEY_PATIENT_SETTING3 = "patientSetting3";



    /**
     * Kept past the constructor to resolve the database file path and to show failure toasts in
     * backup and importDB.
     */
    private final Context mContext;
    public static boolean res;



    /**
     * Only records name and version; no file is opened or created until a database getter is
     * called.
     */
    public DBAdapter(Context context)    {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.mContext=context;
    }

    /**
     * getReadableDatabase opens the file if it is not already open, running onCreate on first use,
     * so on a never-opened helper this opens and then immediately closes it.
     */
    public void closeDB()   {
        SQLiteDatabase database2 = this.getReadableDatabase();
        if(database2 != null && database2.isOpen())  {
            database2.close();
        }
    }


    /**
     * Both CREATE statements share one try block, so if the first throws, the patient table is
     * never created and the error is only printed and logged.
     */
    public void onCreate(SQLiteDatabase database)   {

        try {
            // Every non-key column is TEXT, so gain, grid and the other values come back as
            // strings that callers must parse; the AUTOINCREMENT key is never supplied by the
            // inserts below.
            String CREATE_DEFAULT_CREDENTIALS_TABLE = "CREATE TABLE " + DEFAULT_CREDENTIALS_TABLE + " ("
                    + KEY_DEFAULT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_DEFAULT_HOSPITAL_NAME + " TEXT, "
                    + KEY_DEFAULT_DEVICE_ID + " TEXT, "
                    + KEY_DEFAULT_CLOUD_SUBSCRIPTION + " TEXT, "
                    + KEY_DEFAULT_CLOUD_USERNAME + " TEXT, "
                    + KEY_DEFAULT_CLOUD_PASSWORD + " TEXT,"
                    + KEY_DEFAULT_LEAD_SELECTION + " TEXT,"
                    + KEY_DEFAULT_GAIN + " TEXT,"
                    + KEY_DEFAULT_GRID + " TEXT,"
                    + KEY_DEFAULT_SETTING1 + " TEXT,"
                    + KEY_DEFAULT_SETTING2 + " TEXT,"
                    + KEY_DEFAULT_SETTING3 + " TEXT )";
            database.execSQL(CREATE_DEFAULT_CREDENTIALS_TABLE);

            // This column order must stay in step with the projection in getPatientName and the
            // setter indices in getAllPatient.
            String CREATE_PATIENT_INFO_TABLE ="CREATE TABLE " + PATIENT_INFO_TABLE + " ("
                    + KEY_PATIENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_PATIENT_NAME + " TEXT, "
                    + KEY_PATIENT_USER_ID + " TEXT, "
                    + KEY_PATIENT_DOB + " TEXT, "
                    + KEY_PATIENT_AGE + " TEXT, "
                    + KEY_PATIENT_GENDER + " TEXT, "
                    + KEY_PATIENT_PREVIOUS_REPORT + " TEXT,"
                    + KEY_PATIENT_PREVIOUS_REPORT_1 + " TEXT,"
                    + KEY_PATIENT_PREVIOUS_REPORT_2 + " TEXT,"
                    + KEY_PATIENT_PREVIOUS_REPORT_3 + " TEXT,"
                    + KEY_PATIENT_PREVIOUS_REPORT_4 + " TEXT,"
                    + KEY_PATIENT_SENSOR_DATA_1 + " TEXT,"
                    + KEY_PATIENT_SENSOR_DATA_2 + " TEXT,"
                    + KEY_PATIENT_SENSOR_DATA_3 + " TEXT,"
                    + KEY_PATIENT_UNIQUE + " TEXT,"
                    + KEY_PATIENT_SETTING1 + " TEXT,"
                    + KEY_PATIENT_SETTING2 + " TEXT,"
                    + KEY_PATIENT_SETTING3 + " TEXT )";

            database.execSQL(CREATE_PATIENT_INFO_TABLE);



        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
        }


    }


    /**
     * Issues the same two CREATE TABLE statements as onCreate; any exception is printed and logged
     * rather than propagated, so opening the database still returns normally.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            String CREATE_DEFAULT_CREDENTIALS_TABLE = "CREATE TABLE " + DEFAULT_CREDENTIALS_TABLE + " ("
                    + KEY_DEFAULT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_DEFAULT_HOSPITAL_NAME + " TEXT, "
                    + KEY_DEFAULT_DEVICE_ID + " TEXT, "
                    + KEY_DEFAULT_CLOUD_SUBSCRIPTION + " TEXT, "
                    + KEY_DEFAULT_CLOUD_USERNAME + " TEXT, "
                    + KEY_DEFAULT_CLOUD_PASSWORD + " TEXT,"
                    + KEY_DEFAULT_LEAD_SELECTION + " TEXT,"
                    + KEY_DEFAULT_GAIN + " TEXT,"
                    + KEY_DEFAULT_GRID + " TEXT,"
                    + KEY_DEFAULT_SETTING1 + " TEXT,"
                    + KEY_DEFAULT_SETTING2 + " TEXT,"
                    + KEY_DEFAULT_SETTING3 + " TEXT )";
            db.execSQL(CREATE_DEFAULT_CREDENTIALS_TABLE);

            String CREATE_PATIENT_INFO_TABLE ="CREATE TABLE " + PATIENT_INFO_TABLE + " ("
                    + KEY_PATIENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_PATIENT_NAME + " TEXT, "
                    + KEY_PATIENT_USER_ID + " TEXT, "
                    + KEY_PATIENT_DOB + " TEXT, "
                    + KEY_PATIENT_AGE + " TEXT, "
                    + KEY_PATIENT_GENDER + " TEXT, "
                    + KEY_PATIENT_PREVIOUS_REPORT + " TEXT,"
                    + KEY_PATIENT_PREVIOUS_REPORT_1 + " TEXT,"
                    + KEY_PATIENT_PREVIOUS_REPORT_2 + " TEXT,"
                    + KEY_PATIENT_PREVIOUS_REPORT_3 + " TEXT,"
                    + KEY_PATIENT_PREVIOUS_REPORT_4 + " TEXT,"
                    + KEY_PATIENT_SENSOR_DATA_1 + " TEXT,"
                    + KEY_PATIENT_SENSOR_DATA_2 + " TEXT,"
                    + KEY_PATIENT_SENSOR_DATA_3 + " TEXT,"
                    + KEY_PATIENT_UNIQUE + " TEXT,"
                    + KEY_PATIENT_SETTING1 + " TEXT,"
                    + KEY_PATIENT_SETTING2 + " TEXT,"
                    + KEY_PATIENT_SETTING3 + " TEXT )";

            db.execSQL(CREATE_PATIENT_INFO_TABLE);



        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
        }
    }


    /**
     * Appends a new settings row with a fresh key; it does not look for an existing row with the
     * same hospital name, and the updates below change every row carrying that name.
     */
    public void addDefaultDetails(DefaultDetails defaultDetails) {

        SQLiteDatabase db = this.getWritableDatabase();
        // values are bound as text; String.valueOf keeps missing values stored as "null"
        db.execSQL("INSERT INTO "+ DEFAULT_CREDENTIALS_TABLE +
                " ("+KEY_DEFAULT_HOSPITAL_NAME+","+KEY_DEFAULT_DEVICE_ID+","+KEY_DEFAULT_CLOUD_SUBSCRIPTION+","+KEY_DEFAULT_CLOUD_USERNAME+","+KEY_DEFAULT_CLOUD_PASSWORD+","+KEY_DEFAULT_LEAD_SELECTION+","+KEY_DEFAULT_GAIN+","+ KEY_DEFAULT_GRID+","+KEY_DEFAULT_SETTING1+","+KEY_DEFAULT_SETTING2+","+KEY_DEFAULT_SETTING3+") values " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{String.valueOf(defaultDetails.getDefaultHospitalname()), String.valueOf(defaultDetails.getDefaultDeviceId()), String.valueOf(defaultDetails.getDefaultCloudSubscription()), String.valueOf(defaultDetails.getDefaultCloudUsername()), String.valueOf(defaultDetails.getDefaultCloudPassword()), String.valueOf(defaultDetails.getDefaultLeadSelection()), String.valueOf(defaultDetails.getDefaultGain()), String.valueOf(defaultDetails.getDefaultGrid()), String.valueOf(defaultDetails.getDefaultSetting1()), String.valueOf(defaultDetails.getDefaultSetting2()), String.valueOf(defaultDetails.getDefaultSetting3())});
        // After this close, the next getter call on the helper reopens the file.
        db.close();
    }

    /**
     * Finds the row by its current hospital name and may rename it in the same update, so after a
     * rename later calls such as change_Subscription must pass the new name. otherSettings goes
     * into the setting1 column; cloud fields and setting2/3 keep their values. Returns true even
     * when no row matched.
     */
    public boolean EditDefaultSetting(String oldHospitalName, String hospitalName, String deviceId, String leadSelection, String gain,String grid,String otherSettings){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEFAULT_HOSPITAL_NAME,hospitalName);
        cv.put(KEY_DEFAULT_DEVICE_ID,deviceId);
        cv.put(KEY_DEFAULT_LEAD_SELECTION,leadSelection);
        cv.put(KEY_DEFAULT_GAIN,gain);
        cv.put(KEY_DEFAULT_GRID,grid);
        cv.put(KEY_DEFAULT_SETTING1,otherSettings);
        // Example: oldHospitalName "A" with hospitalName "B" turns every row named "A" into "B";
        // if no row holds "A", nothing changes and true is still returned.
        db.update(DBAdapter.DEFAULT_CREDENTIALS_TABLE, cv,KEY_DEFAULT_HOSPITAL_NAME + " = ?", new String[]{oldHospitalName});
        db.close();
        return true;
    }

    /**
     * Reads every settings row in table order, mapping columns by position as laid out in
     * onCreate; an empty table yields an empty list, never null.
     */
    public ArrayList<DefaultDetails> getAllDefaultDetails() {

        ArrayList<DefaultDetails> defaultDetailsList = new ArrayList<DefaultDetails>();
        String selectQuery = "SELECT * FROM " + DEFAULT_CREDENTIALS_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty result, so the do-while body never runs in that case.
        if (cursor.moveToFirst()) {
            do {
                DefaultDetails defaultDetails = new DefaultDetails();
                // The integer key comes back through getString and is parsed back into an int.
                defaultDetails.setDefaultId(Integer.parseInt(cursor.getString(0)));
                defaultDetails.setDefaultHospitalname(cursor.getString(1));
                defaultDetails.setDefaultDeviceId(cursor.getString(2));
                defaultDetails.setDefaultCloudSubscription(cursor.getString(3));
                defaultDetails.setDefaultCloudUsername(cursor.getString(4));
                defaultDetails.setDefaultCloudPassword(cursor.getString(5));
                defaultDetails.setDefaultLeadSelection(cursor.getString(6));
                defaultDetails.setDefaultGain(cursor.getString(7));
                defaultDetails.setDefaultGrid(cursor.getString(8));
                defaultDetails.setDefaultSetting1(cursor.getString(9));
                defaultDetails.setDefaultSetting2(cursor.getString(10));
                defaultDetails.setDefaultSetting3(cursor.getString(11));

                defaultDetailsList.add(defaultDetails);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the database stays open for the helper to reuse.
        cursor.close();
        return defaultDetailsList;
    }

    /**
     * Replaces all three cloud fields of the row or rows named hospitalName in one update; returns
     * true whether or not a row matched.
     */
    public boolean change_Subscription(String cloudSubscription, String cloudUsername, String cloudPassword, String hospitalName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEFAULT_CLOUD_SUBSCRIPTION,cloudSubscription);
        cv.put(DBAdapter.KEY_DEFAULT_CLOUD_USERNAME,cloudUsername);
        cv.put(DBAdapter.KEY_DEFAULT_CLOUD_PASSWORD,cloudPassword);
        db.update(DBAdapter.DEFAULT_CREDENTIALS_TABLE, cv,KEY_DEFAULT_HOSPITAL_NAME + " = ?", new String[]{hospitalName});
        db.close();
        return true;
    }

    /**
     * Same matching as change_Subscription, but the subscription column is left unchanged.
     */
    public boolean change_cloud_profile(String cloudUsername, String cloudPassword, String hospitalName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_DEFAULT_CLOUD_USERNAME, cloudUsername);
        cv.put(DBAdapter.KEY_DEFAULT_CLOUD_PASSWORD, cloudPassword);
        db.update(DBAdapter.DEFAULT_CREDENTIALS_TABLE, cv,KEY_DEFAULT_HOSPITAL_NAME + " = ?", new String[]{hospitalName});
        db.close();
        return true;
    }


    /**
     * Updates only grid and gain, matched by hospital name like the other settings edits.
     */
    public boolean EditGridGain(String grid, String gain, String hospitalName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEFAULT_GRID,grid);
        cv.put(KEY_DEFAULT_GAIN,gain);
        db.update(DBAdapter.DEFAULT_CREDENTIALS_TABLE, cv,KEY_DEFAULT_HOSPITAL_NAME + " = ?", new String[]{hospitalName});
        db.close();
        return true;
    }

    /**
     * The table name is concatenated straight into the SQL, so it must be one of the table
     * constants. The count is the cursor size, so every row is selected to obtain it; for example,
     * after two addPatient calls on a fresh database, passing the patient table gives 2.
     */
    public int checkRowCount(String TABLE_CUSTOM) {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_CUSTOM;
        Cursor cursor = db.rawQuery(countQuery, null);
        int i = cursor.getCount();
        cursor.close();
        return i;
    }

    /**
     * Inserts one patient row with all 17 non-key columns; nothing prevents two rows sharing a
     * patientUnique, in which case getPatientName returns one of them while the updates and delete
     * act on all.
     */
    public void addPatient(Patient patient) {

        SQLiteDatabase db = this.getWritableDatabase();
        // values are bound as text; String.valueOf keeps missing values stored as "null"
        db.execSQL("INSERT INTO "+ PATIENT_INFO_TABLE +
                " ("+KEY_PATIENT_NAME+","+KEY_PATIENT_USER_ID+","+KEY_PATIENT_DOB+","+KEY_PATIENT_AGE+","+
                KEY_PATIENT_GENDER+","+KEY_PATIENT_PREVIOUS_REPORT+","+KEY_PATIENT_PREVIOUS_REPORT_1+","+
                KEY_PATIENT_PREVIOUS_REPORT_2+","+KEY_PATIENT_PREVIOUS_REPORT_3+","+KEY_PATIENT_PREVIOUS_REPORT_4+","+
                KEY_PATIENT_SENSOR_DATA_1+","+KEY_PATIENT_SENSOR_DATA_2+","+KEY_PATIENT_SENSOR_DATA_3+","+KEY_PATIENT_UNIQUE+","+
                KEY_PATIENT_SETTING1+","+KEY_PATIENT_SETTING2+","+KEY_PATIENT_SETTING3+") values " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{String.valueOf(patient.getPatientName()), String.valueOf(patient.getPatientUserId()), String.valueOf(patient.getPatientDOB()), String.valueOf(patient.getPatientAge()),
                String.valueOf(patient.getPatientGender()), String.valueOf(patient.getPatientPreviousReport()), String.valueOf(patient.getPatientPreviousReport1()),
                String.valueOf(patient.getPatientPreviousReport2()), String.valueOf(patient.getPatientPreviousReport3()), String.valueOf(patient.getPatientPreviousReport4()), String.valueOf(patient.getPatientSensorData1()), String.valueOf(patient.getPatientSensorData2()), String.valueOf(patient.getPatientSensorData3()), String.valueOf(patient.getPatientUnique()), String.valueOf(patient.getPatientSetting1()), String.valueOf(patient.getPatientSetting2()), String.valueOf(patient.getPatientSetting3())});
        db.close();
    }

    /**
     * Returns the full Patient whose patientUnique equals the argument, or null when none matches;
     * with duplicates only the first row the cursor yields is used.
     */
    public Patient getPatientName(String patientUnique) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The explicit projection fixes the cursor's column order, so the constructor arguments
        // below follow this list and not the table layout.
        Cursor cursor = db.query(PATIENT_INFO_TABLE,
                new String[]{KEY_PATIENT_ID,KEY_PATIENT_NAME,KEY_PATIENT_USER_ID,KEY_PATIENT_DOB,KEY_PATIENT_AGE,
                        KEY_PATIENT_GENDER, KEY_PATIENT_PREVIOUS_REPORT,KEY_PATIENT_PREVIOUS_REPORT_1,
                        KEY_PATIENT_PREVIOUS_REPORT_2,KEY_PATIENT_PREVIOUS_REPORT_3,KEY_PATIENT_PREVIOUS_REPORT_4,KEY_PATIENT_SENSOR_DATA_1,KEY_PATIENT_SENSOR_DATA_2,KEY_PATIENT_SENSOR_DATA_3,
                        KEY_PATIENT_UNIQUE, KEY_PATIENT_SETTING1,KEY_PATIENT_SETTING2,KEY_PATIENT_SETTING3 }, KEY_PATIENT_UNIQUE+ "=?",
                new String[]{patientUnique}, null, null, null, null);
        // The cursor is closed on this early return as well, so no cursor is left open when
        // nothing matches.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Index 0 is the integer key read as text and parsed; indices 1 to 17 pass through as
        // strings in projection order.
        Patient patient = new Patient(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),
                cursor.getString(5),cursor.getString(6),cursor.getString(7), cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getString(11),
                cursor.getString(12),cursor.getString(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),cursor.getString(17));
        cursor.close();

        return patient;
    }



    /**
     * Writes setting1 of the patient row or rows matching patientUnique; like most update helpers
     * here it returns true regardless of how many rows changed.
     */
    public boolean change_Patient_Setting1(String setting1,String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_SETTING1,setting1);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }

    /**
     * There are five report slots, each with its own setter that differs only in the column
     * written; all of them target rows by patientUnique.
     */
    public boolean change_Report_path(String report,String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT,report);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }

    public boolean change_Report_path_1(String report,String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT_1,report);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }
    public boolean change_Report_path_2(String report,String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT_2,report);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }
    public boolean change_Report_path_3(String report,String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT_3,report);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }
    public boolean change_Report_path_4(String report,String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT_4,report);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }

    /**
     * Unlike change_Report_path, this matches rows by the report column's current value, not by
     * patient, and overwrites that value with note, so every patient holding the same value is
     * changed. Because inserts store a missing report as the text "null", String.valueOf on a null
     * row also yields "null" and matches those rows.
     */
    public boolean Remove_Report_path(String note,String row){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT,note);
        // Example: if two patients both hold "r1.pdf" in this column, calling with row "r1.pdf"
        // and note "x" rewrites both to "x".
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }
    /**
     * Same value-matched replacement as Remove_Report_path, applied to report slot 1.
     */
    public boolean Remove_Report_path_1(String note,String row){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT_1,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT_1 + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }
    /**
     * Same value-matched replacement, applied to report slot 2.
     */
    public boolean Remove_Report_path_2(String note,String row){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT_2,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT_2 + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }
    /**
     * Same value-matched replacement, applied to report slot 3.
     */
    public boolean Remove_Report_path_3(String note,String row){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT_3,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT_3 + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }
    /**
     * Same value-matched replacement, applied to report slot 4.
     */
    public boolean Remove_Report_path_4(String note,String row){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_PREVIOUS_REPORT_4,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT_4 + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }


    /**
     * Loads all patients with SELECT *, so positions 0 to 17 follow the CREATE order in onCreate;
     * an empty table gives an empty list.
     */
    public ArrayList<Patient> getAllPatient() {

        ArrayList<Patient> patientList = new ArrayList<Patient>();
        String selectQuery = "SELECT * FROM " + PATIENT_INFO_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                Patient patient = new Patient();
                patient.setPatientId(Integer.parseInt(cursor.getString(0)));
                patient.setPatientName(cursor.getString(1));
                patient.setPatientUserId(cursor.getString(2));
                patient.setPatientDOB(cursor.getString(3));
                patient.setPatientAge(cursor.getString(4));
                patient.setPatientGender(cursor.getString(5));
                patient.setPatientPreviousReport(cursor.getString(6));
                patient.setPatientPreviousReport1(cursor.getString(7));
                patient.setPatientPreviousReport2(cursor.getString(8));
                patient.setPatientPreviousReport3(cursor.getString(9));
                patient.setPatientPreviousReport4(cursor.getString(10));
                patient.setPatientSensorData1(cursor.getString(11));
                patient.setPatientSensorData2(cursor.getString(12));
                patient.setPatientSensorData3(cursor.getString(13));
                patient.setPatientUnique(cursor.getString(14));
                patient.setPatientSetting1(cursor.getString(15));
                patient.setPatientSetting2(cursor.getString(16));
                patient.setPatientSetting3(cursor.getString(17));



                patientList.add(patient);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return patientList;
    }



    /**
     * Deletes every row with the given patientUnique and returns true only if at least one row was
     * removed; unlike the update helpers, the result here reflects the affected-row count, and the
     * database is not closed afterwards.
     */
    public boolean deletePatient(String returnPatientUnique) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = false;
        int rowsAffected = db.delete(PATIENT_INFO_TABLE,KEY_PATIENT_UNIQUE + "=?" , new String[] {returnPatientUnique});
        if(rowsAffected > 0){
            result = true;
        }
        return result;
    }


    /**
     * The argument named patient_rowID is compared with the patientUnique column, not the integer
     * key; the DOB, age and gender setters below follow the same rule.
     */
    public boolean change_patient_user_id(String patient_rowID, String patientUserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_USER_ID,patientUserId);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patient_rowID});
        db.close();
        return true;
    }

    /**
     * Updates only the date-of-birth column; age is stored separately and is not recomputed here.
     */
    public boolean change_patient_DOB(String patient_rowID, String patientDOB) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_DOB,patientDOB);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patient_rowID});
        db.close();
        return true;
    }

    /**
     * Updates only the age column, matched by patientUnique.
     */
    public boolean change_patient_age(String patient_rowID, String patientAge) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_AGE,patientAge);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patient_rowID});
        db.close();
        return true;
    }

    /**
     * Updates only the gender column, matched by patientUnique.
     */
    public boolean change_patient_gender(String patient_rowID, String patientGender) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_GENDER,patientGender);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patient_rowID});
        db.close();
        return true;
    }


    /**
     * Each sensor slot has its own setter keyed by patientUnique; Remove_Sensor_Data below writes
     * all three slots at once.
     */
    public boolean change_Sensor_Data_1(String patientSensorData, String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_SENSOR_DATA_1,patientSensorData);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }

    public boolean change_Sensor_Data_2(String patientSensorData, String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_SENSOR_DATA_2,patientSensorData);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }

    public boolean change_Sensor_Data_3(String patientSensorData, String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_SENSOR_DATA_3,patientSensorData);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }

    /**
     * Writes all three sensor columns in a single UPDATE statement, so this call never leaves a
     * row with only some of them replaced.
     */
    public boolean Remove_Sensor_Data(String patientSensorData1,String patientSensorData2,String patientSensorData3, String patientUnique){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PATIENT_SENSOR_DATA_1,patientSensorData1);
        cv.put(KEY_PATIENT_SENSOR_DATA_2,patientSensorData2);
        cv.put(KEY_PATIENT_SENSOR_DATA_3,patientSensorData3);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_UNIQUE + "=?", new String[]{patientUnique});
        db.close();
        return true;
    }


    /**
     * Runs the same statement as Remove_Report_path but with the parameters swapped: here the
     * first argument is the value matched and the second is the replacement, so callers must mind
     * the order.
     */
    public boolean RenamePatientRecord(String row,String note){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_PREVIOUS_REPORT,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }

    /**
     * Same swapped-argument, value-matched replacement, applied to report slot 1.
     */
    public boolean RenamePatientRecord_1(String row,String note){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_PREVIOUS_REPORT_1,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT_1 + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }

    /**
     * Same swapped-argument, value-matched replacement, applied to report slot 2.
     */
    public boolean RenamePatientRecord_2(String row,String note){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_PREVIOUS_REPORT_2,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT_2 + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }

    /**
     * Same swapped-argument, value-matched replacement, applied to report slot 3.
     */
    public boolean RenamePatientRecord_3(String row,String note){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_PREVIOUS_REPORT_3,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT_3 + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }

    /**
     * Same swapped-argument, value-matched replacement, applied to report slot 4.
     */
    public boolean RenamePatientRecord_4(String row,String note){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBAdapter.KEY_PATIENT_PREVIOUS_REPORT_4,note);
        db.update(DBAdapter.PATIENT_INFO_TABLE, cv,KEY_PATIENT_PREVIOUS_REPORT_4 + " = ?", new String[] { String.valueOf(row) });
        db.close();
        return true;
    }

    /**
     * Copies the database file byte for byte to backupDBPath, overwriting any file already there;
     * a failure shows a short toast and prints the stack trace instead of throwing to the caller.
     */
    public void backup(String backupDBPath)  {
        String currentDBPath = mContext.getDatabasePath(DATABASE_NAME).toString();
        try
        {
            File currentDB = new File(currentDBPath);
            // Try-with-resources closes both streams even when a read or write throws.
            try (FileInputStream fis = new FileInputStream(currentDB);
                 OutputStream output = new FileOutputStream(backupDBPath)) {
                // read returns -1 at end of file, which ends the loop, and each pass writes only
                // the length actually read, so a final partial chunk of 300 bytes is written as
                // 300 bytes, not 1024.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(mContext,"Unable to back up database",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the database file with the file at inPath in two steps: the bytes go to a sibling
     * temporary file first, and only a complete copy is renamed onto the database path, so a
     * failed copy leaves the current file untouched.
     */
    public void importDB(String inPath)  {
        String outPath = mContext.getDatabasePath(DATABASE_NAME).toString();
        // The temporary name is the database path with ".tmp" appended, so it sits in the same
        // directory and the rename stays within one directory.
        File tmpFile = new File(outPath + ".tmp");

        try {
            File inDBFile = new File(inPath);
            try (FileInputStream localdb = new FileInputStream(inDBFile);
                 OutputStream datadb = new FileOutputStream(tmpFile)) {
                byte[] buffer = new byte[1024];
                int length;

                while ((length = localdb.read(buffer)) > 0) {
                    datadb.write(buffer, 0, length);
                }
                datadb.flush();
            }
            // A false return from renameTo is turned into an IOException so it follows the same
            // cleanup path as a copy failure.
            if (!tmpFile.renameTo(new File(outPath))) {
                throw new IOException("rename failed");
            }
        } catch (Exception e) {
            // Removes the partial or unrenamed copy; if the file was never created, delete simply
            // returns false.
            tmpFile.delete();
            Toast.makeText(mContext,"Unable to import database. Retry",Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

}
