/*
 * Opens the per-account AutoPilotConfig.db at schema version 3 through BaseDbHelper. It creates
 * tables from AutoPilotSchema on first creation and passes version changes, with the same table
 * list, to upgradeTables.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * SQLite helper for the AutoPilot config database.
 * {@link BaseDbHelper} does most of the work.
 */
public class AutoPilotDbHelper extends BaseDbHelper
{
    public AutoPilotDbHelper( @NonNull Context context, @NonNull AccountId accountId )
    {
        super(context, accountId, "AutoPilotConfig.db", 3);
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        createTables(AutoPilotSchema.getTables(), db);
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        upgradeTables(AutoPilotSchema.getTables(), db, oldVersion, newVersion);
    }
}
