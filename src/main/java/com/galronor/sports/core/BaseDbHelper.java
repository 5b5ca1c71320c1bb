/*
 * Gives each account its own database file and creates or recreates a list of tables from their
 * SQL. createTables runs each table's statement in list order. upgradeTables drops every listed
 * table and then creates them all again, so rows stored before an upgrade are lost.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/** An SQLite helper of one autopilot account: its database file is "<account id>_<name>". */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
    public BaseDbHelper(Context context, AccountId accountId, String dbName, int version) {
        super(context, accountId + "_" + dbName, null, version);
    }

    public void createTables(List<AutoPilotSchema.Table> tables, SQLiteDatabase db) {
        for (AutoPilotSchema.Table table : tables) {
            // Each createSql is run as given, so it must be one complete statement; one that fails
            // throws and stops the loop.
            db.execSQL(table.createSql);
        }
    }

    /** Cached autopilot data is rebuilt from the server: an older schema's tables are dropped and made anew. */
    public void upgradeTables(List<AutoPilotSchema.Table> tables, SQLiteDatabase db, int oldVersion, int newVersion) {
        for (AutoPilotSchema.Table table : tables) {
            // IF EXISTS keeps the drop from failing on a table the old schema never had.
            db.execSQL("DROP TABLE IF EXISTS " + table.name);
        }
        createTables(tables, db);
    }
}
