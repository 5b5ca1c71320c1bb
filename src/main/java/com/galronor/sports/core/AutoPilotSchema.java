/*
 * Lists the create statements for the two autopilot tables; getTables builds new Table objects on
 * every call.
 */
package com.galronor.sports.core;

import java.util.Arrays;
import java.util.List;

/** The tables of the autopilot config database: the topics an account knows and each topic's config. */
public final class AutoPilotSchema {
    public static final class Table {
        public final String name;
        public final String createSql;

        /**
         * The constructor is package-private, so only code in this package can make new Table
         * values.
         */
        Table(String name, String createSql) {
            this.name = name;
            this.createSql = createSql;
        }
    }

    private AutoPilotSchema() {
    }

    public static List<Table> getTables() {
        // Both statements use IF NOT EXISTS, so running them on every open leaves existing tables
        // and rows alone. The returned list has a fixed size.
        return Arrays.asList(
                new Table("topics", "CREATE TABLE IF NOT EXISTS topics (topic_id TEXT PRIMARY KEY, "
                        + "topic_type TEXT NOT NULL, topic_name TEXT NOT NULL, sp_lan INTEGER NOT NULL DEFAULT 0)"),
                new Table("topic_configs", "CREATE TABLE IF NOT EXISTS topic_configs (topic_id TEXT PRIMARY KEY, "
                        + "config TEXT NOT NULL, update_time INTEGER NOT NULL)"));
    }
}
