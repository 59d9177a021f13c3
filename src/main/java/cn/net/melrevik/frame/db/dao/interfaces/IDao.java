/*
 * Contract for any object that can hand out its shared DaoSession.
 */
package cn.net.melrevik.frame.db.dao.interfaces;

import cn.net.melrevik.frame.db.DaoSession;

public interface IDao {

    DaoSession getDaoSession();

}
