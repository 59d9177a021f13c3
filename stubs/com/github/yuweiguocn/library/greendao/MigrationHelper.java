/*
 * Stand-in for MigrationHelper of GreenDaoUpgradeHelper (com.github.yuweiguocn), which no registry
 * but JitPack serves. Written from its one caller, AppDbOpenHelper.onUpgrade: the tables of the
 * given DAOs are rebuilt in the new schema and their rows copied over, column by column where the
 * names match. A NOT NULL column the old table lacks (or holds NULL in) gets 0 or ''.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public final class MigrationHelper {

    /** Drops and creates all tables of the schema; the caller hands in its DaoMaster calls. */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // 1. keep the old tables under a temporary name, with their column names
        Map<String, List<String>> oldTables = new LinkedHashMap<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            List<String> columns = new ArrayList<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
            if (columns.isEmpty()) {
                continue; // not in the old schema
            }
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
            oldTables.put(table, columns);
        }
        // 2. the new schema
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        // 3. copy the rows back
        for (Map.Entry<String, List<String>> entry : oldTables.entrySet()) {
            String table = entry.getKey();
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    String column = "\"" + cursor.getString(1) + "\"";
                    boolean kept = entry.getValue().contains(cursor.getString(1));
                    boolean notNull = cursor.getInt(3) == 1;
                    String fallback = cursor.isNull(4)
                            ? (cursor.getString(2).toUpperCase().contains("INT") ? "0" : "''")
                            : cursor.getString(4);
                    String value;
                    if (kept) {
                        value = notNull ? "IFNULL(" + column + ", " + fallback + ")" : column;
                    } else if (notNull) {
                        value = fallback;
                    } else {
                        continue;
                    }
                    into.append(into.length() == 0 ? "" : ", ").append(column);
                    select.append(select.length() == 0 ? "" : ", ").append(value);
                }
            } finally {
                cursor.close();
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select
                    + " FROM \"" + table + "_TEMP\"");
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }
}
