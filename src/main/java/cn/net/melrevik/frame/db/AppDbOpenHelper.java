/*
 * Opens the app database and, when the schema version changes, migrates the tables of the DAOs
 * listed in GreenDaoInit instead of only dropping them as DevOpenHelper does.
 */
package cn.net.melrevik.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.net.melrevik.frame.init.GreenDaoInit;

import java.util.List;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class AppDbOpenHelper extends DaoMaster.OpenHelper {
    private Context context;

    public AppDbOpenHelper(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    public AppDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // MigrationHelper takes the DAO classes as an array, so the list is copied into one of
        // matching size.
        List daoList = GreenDaoInit.DaoClassConfig.newInstance().getDaoList();
        Class[] cs = new Class[daoList.size()];
        daoList.toArray(cs);
        // The listener hands dropping and re-creating tables back to DaoMaster's static methods,
        // which cover every DAO that DaoMaster registers.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, cs);
    }
}
