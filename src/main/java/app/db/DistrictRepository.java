/*
 * Callers start saveDistrictsAsync early; getDistrictsByParent reads whatever rows are present, so
 * it gives an empty list until a fill has committed. Each method opens its own database through a
 * new DistrictDbHelper and closes it before returning. saveDistricts is synchronized, so a second
 * fill waits, then finds rows and returns.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.bradetix.mall.entity.District;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the provinces, cities and districts from the app's district database (DistrictDbHelper's
 * TB_District), which saveDistrictsAsync fills once from the district list shipped in the app's
 * assets (DISTRICTS_ASSET: lines of "districtId,name,parentId,code"; provinces have parentId 0).
 */
public final class DistrictRepository {
    public static final String DISTRICTS_ASSET = "districts.csv";

    public final Context context;

    public DistrictRepository(Context context) {
        // Keeps the application context, so a repository made from a screen does not hold that
        // screen.
        this.context = context.getApplicationContext();
    }

    public static DistrictRepository create(Context context) {
        return new DistrictRepository(context);
    }

    /**
     * Fills the table on a worker thread unless it already holds districts.
     */
    public void saveDistrictsAsync() {
        // Each call starts a new thread; saveDistricts serialises them.
        new Thread(this::saveDistricts).start();
    }

    public synchronized void saveDistricts() {
        SQLiteDatabase db = new DistrictDbHelper(context).getWritableDatabase();
        try {
            // All inserts commit in one transaction, so the table is either full or empty; a
            // failed fill leaves it empty and the next call tries again.
            if (DatabaseUtils.queryNumEntries(db, "TB_District") > 0) {
                return;
            }
            db.beginTransaction();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(DISTRICTS_ASSET), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split(",");
                    // Lines with fewer than four fields, such as a blank line, are skipped; fields
                    // after the fourth are ignored.
                    if (fields.length < 4) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    // A field that is not an integer throws here; the exception ends the
                    // transaction without success, so every row already inserted is rolled back.
                    values.put("districtId", Integer.parseInt(fields[0].trim()));
                    values.put("name", fields[1].trim());
                    values.put("parentId", Integer.parseInt(fields[2].trim()));
                    values.put("code", Integer.parseInt(fields[3].trim()));
                    db.insert("TB_District", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return when the table is already filled.
            db.close();
        }
    }

    /**
     * The districts under parentId (0 gives the provinces), by code.
     */
    public List<District> getDistrictsByParent(int parentId) {
        List<District> districts = new ArrayList<>();
        SQLiteDatabase db = new DistrictDbHelper(context).getReadableDatabase();
        try (Cursor cursor = db.query("TB_District", new String[]{"districtId", "name", "parentId", "code"},
                "parentId = ?", new String[]{String.valueOf(parentId)}, null, null, "code")) {
            while (cursor.moveToNext()) {
                District district = new District();
                district.setDistrictId(cursor.getInt(0));
                district.setName(cursor.getString(1));
                district.setParentId(cursor.getInt(2));
                district.setCode(cursor.getInt(3));
                districts.add(district);
            }
        } finally {
            // The cursor is closed by the try before this finally closes the database.
            db.close();
        }
        return districts;
    }
}
