/*
 * Builds a database file at schema version 6 by hand, with one login-user row and one favourite
 * row, then lets GreenDaoInit open that file and upgrade it. Through the resulting DaoSession it
 * checks that the old rows survived, that the favourite's DEF column reads 0, that the school
 * table exists and is empty, and that the stored version now equals DaoMaster.SCHEMA_VERSION.
 */
package cn.net.melrevik.frame.init;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import cn.net.melrevik.frame.db.DaoMaster;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.db.pojo.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenDaoInitTest {

    @Test
    public void upgradeFromOlderSchemaKeepsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // schema 6: login user without IM_TOKEN, favourites without DEF, no school table
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("melrevik_fr_db"), null);
        old.execSQL("CREATE TABLE \"TABLE_LOGIN_USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"USER_TYPE\" TEXT,\"CST\" TEXT,\"USER_ID\" TEXT)");
        old.execSQL("CREATE TABLE \"TABLE_FAV_PLUGIN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"PLUGIN_ID\" TEXT,\"ROLE\" TEXT,\"USER_ID\" TEXT,\"POSITION\" INTEGER NOT NULL)");
        // These two rows are what the upgrade has to carry over; the test later reads each of them
        // back with unique().
        old.execSQL("INSERT INTO TABLE_LOGIN_USER (USER_TYPE, CST, USER_ID) VALUES ('admin', 'cst-1', 'u1')");
        old.execSQL("INSERT INTO TABLE_FAV_PLUGIN (PLUGIN_ID, ROLE, USER_ID, POSITION) VALUES ('p1', 't', 'u1', 3)");
        // A version below DaoMaster.SCHEMA_VERSION makes the open path run the upgrade instead of
        // creating fresh tables.
        old.setVersion(6);
        // The file is closed so that GreenDaoInit opens it again from disk.
        old.close();

        // init() has to run before the static getDaoSession() has a session to return.
        new GreenDaoInit(app).init();
        DaoSession session = GreenDaoInit.getDaoSession();

        LoginUser user = session.getLoginUserDao().queryBuilder().unique();
        assertEquals("cst-1", user.getCst());
        assertEquals("u1", user.getUserId());
        FavPlugin fav = session.getFavPluginDao().queryBuilder().unique();
        assertEquals(3, fav.getPosition());
        // The old favourite row had no DEF column, so 0 here is the value the upgraded column
        // gives it.
        assertEquals(0, fav.getDef());
        assertEquals(0, session.getSchoolDao().count());
        // The raw database version proves the upgrade finished and recorded the current schema.
        assertEquals(DaoMaster.SCHEMA_VERSION,
                ((SQLiteDatabase) session.getDatabase().getRawDatabase()).getVersion());
    }
}
