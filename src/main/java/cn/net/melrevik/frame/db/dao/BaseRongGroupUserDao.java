/*
 * Manages rows linking users to groups and runs member and group searches across the group,
 * relation and user tables. A relation row is identified by its user id and group id. save, delete
 * and query(userId, groupId) all look it up by that pair, and save and delete copy the stored
 * primary key onto the entity passed in, so repeated saves update one row. The searches join user
 * or group info to these relation rows, either through greenDAO joins or, for the group keyword
 * search, a hand-built SQL string run on the group info DAO. Bulk deletes either loop through the
 * lookup-based delete or remove a group's rows in one explicit transaction.
 */
package cn.net.melrevik.frame.db.dao;

import android.support.annotation.NonNull;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.RongGroupInfoDao;
import cn.net.melrevik.frame.db.RongGroupUserDao;
import cn.net.melrevik.frame.db.RongUserDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;

import java.util.List;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

//群与用户的关系
public class BaseRongGroupUserDao extends RongGroupUserDao implements IDao {
    public BaseRongGroupUserDao(DaoConfig config) {
        super(config);
    }

    public BaseRongGroupUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return ((DaoSession)getSession());
    }

    public List<RongGroupInfo> queryLike(@NonNull RongUser rongUser, String likeKeyName){
        likeKeyName = "%" + likeKeyName + "%";
        // The raw query runs on the group info DAO, whose select reads group info under the alias
        // T, so the string built here continues after that alias with two JOINs and a WHERE.
        BaseRongGroupInfoDao dao=((DaoSession)getDaoSession())
                .getRongGroupInfoDao();
        StringBuilder stringBuilder=new StringBuilder();
        // The relation and user tables are named literally and used as their own qualifiers, so
        // these strings must match the generated table names.
        stringBuilder.append(" JOIN ");
        //要连接的表
        stringBuilder.append("TABLE_RONG_GROUP_USER_RELATION");
        stringBuilder.append(" on ");
        //确定标识
        SqlUtils.appendColumn(stringBuilder, "T", RongGroupInfoDao.Properties.GroupId.columnName);
        stringBuilder.append("=");
        SqlUtils.appendColumn(stringBuilder, "TABLE_RONG_GROUP_USER_RELATION", RongGroupUserDao.Properties.GroupId.columnName);
        stringBuilder.append(" JOIN ");
        stringBuilder.append("TABLE_RONG_USER");
        stringBuilder.append(" on ");
        SqlUtils.appendColumn(stringBuilder, "TABLE_RONG_GROUP_USER_RELATION", RongGroupUserDao.Properties.UserId.columnName);
        stringBuilder.append("=");
        SqlUtils.appendColumn(stringBuilder, "TABLE_RONG_USER", RongUserDao.Properties.UserId.columnName);
        //拼接条件语句
        stringBuilder.append(" where ");
        SqlUtils.appendProperty(stringBuilder,"TABLE_RONG_USER", RongUserDao.Properties.UserId);
        stringBuilder.append("=?");
        stringBuilder.append(" and(");
        // Each LIKE condition writes a ? placeholder instead of the pattern, giving one ? for the
        // user id and five for the patterns.
        RongGroupInfoDao.Properties.GroupName.like(likeKeyName).appendTo(stringBuilder,"T");
        stringBuilder.append(" or ");
        RongUserDao.Properties.Name.like(likeKeyName).appendTo(stringBuilder,"TABLE_RONG_USER");
        stringBuilder.append(" or ");
        RongUserDao.Properties.RoleName.like(likeKeyName).appendTo(stringBuilder,"TABLE_RONG_USER");
        stringBuilder.append(" or ");
        RongUserDao.Properties.Describe.like(likeKeyName).appendTo(stringBuilder,"TABLE_RONG_USER");
        stringBuilder.append(" or ");
        RongUserDao.Properties.Email.like(likeKeyName).appendTo(stringBuilder,"TABLE_RONG_USER");
        stringBuilder.append(")");

        // Arguments bind in placeholder order: the user id first, then the same pattern five
        // times, once per LIKE. For key "li" a group is returned when the user belongs to it and
        // the group name, or the user's name, role name, description or email, contains "li".
        return dao.queryRaw(stringBuilder.toString(),
                rongUser.getUserId(),
                likeKeyName,
                likeKeyName,
                likeKeyName,
                likeKeyName,
                likeKeyName);
    }

    public List<RongUser> queryLike(@NonNull String groupId, String likeKeyName){
        String likeName = "%" + likeKeyName + "%";
        QueryBuilder<RongUser> qb=getDaoSession().getRongUserDao().queryBuilder();
        // Members are found by joining users to relation rows on user id and keeping those with
        // this group id; the name filter below is ANDed with the join.
        qb.join(RongUserDao.Properties.UserId, RongGroupUser.class,
                RongGroupUserDao.Properties.UserId)
                .where(RongGroupUserDao.Properties.GroupId.eq(groupId));
        qb.where(RongUserDao.Properties.Name.like(likeName));
        return qb.list();
    }

    /**
     * Matches group members by name, leaving out the member named userName.
     */
    public List<RongUser> queryLike(@NonNull String groupId, String likeKeyName, String userName){
        String likeName = "%" + likeKeyName + "%";
        QueryBuilder<RongUser> qb=getDaoSession().getRongUserDao().queryBuilder();
        qb.join(RongUserDao.Properties.UserId, RongGroupUser.class,
                RongGroupUserDao.Properties.UserId)
                .where(RongGroupUserDao.Properties.GroupId.eq(groupId));
        qb.where(RongUserDao.Properties.Name.like(likeName),
                new WhereCondition[]{RongUserDao.Properties.Name.notEq(userName)});
        return qb.list();
    }

    public List<RongUser> queryGroupUsers(@NonNull String groupId, String userId){
        QueryBuilder<RongUser> qb=getDaoSession().getRongUserDao().queryBuilder();
        // Both join conditions are ANDed: rows of this group whose user id differs from userId, so
        // the given user is left out.
        qb.join(RongUserDao.Properties.UserId, RongGroupUser.class,
                RongGroupUserDao.Properties.UserId)
                .where(RongGroupUserDao.Properties.GroupId.eq(groupId),
                        RongGroupUserDao.Properties.UserId.notEq(userId));
        // Results are sorted by ascending local id.
        qb.orderAsc(RongUserDao.Properties.Id);
        return qb.list();
    }

    public List<RongUser> query(@NonNull String groupId){
        QueryBuilder<RongUser> qb=getDaoSession().getRongUserDao().queryBuilder();
        qb.join(RongUserDao.Properties.UserId, RongGroupUser.class,
                RongGroupUserDao.Properties.UserId)
                .where(RongGroupUserDao.Properties.GroupId.eq(groupId));
        return qb.list();
    }

    public RongGroupUser query(String userId, String groupId) {
        QueryBuilder qb=queryBuilder();
        qb.where(RongGroupUserDao.Properties.UserId.eq(userId),
                new WhereCondition[]{RongGroupUserDao.Properties.GroupId.eq(groupId)});
        // Returns null for no match and throws if the pair occurs in more than one row; save and
        // delete rely on the pair staying unique.
        return (RongGroupUser) qb.unique();
    }

    public void delete(LoginUser loginUser, String groupId){
        QueryBuilder qb=queryBuilder();
        qb.where(RongGroupUserDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{RongGroupUserDao.Properties.UserId.eq(loginUser.getLoginUser().getUserId())});
        RongGroupUser rongGroupUser= (RongGroupUser) qb.unique();
        if(rongGroupUser==null)return;
        // This goes through the overridden delete, which looks the row up again by user and group
        // id.
        delete(rongGroupUser);
    }

    public void deleteAll(LoginUser loginUser) throws Exception {
        QueryBuilder qb=queryBuilder();
        qb.where(RongGroupUserDao.Properties.UserId.eq(loginUser.getLoginUser().getUserId()));
        List<RongGroupUser> rongGroupUserlist=qb.list();
        // Rows are deleted one by one without a transaction, each through the lookup-based delete.
        for (RongGroupUser rongGroupUser:rongGroupUserlist){
            if(rongGroupUser==null)continue;
            delete(rongGroupUser);
        }
    }

    public void deleteAll(String groupId){
        QueryBuilder qb=queryBuilder();
        qb.where(RongGroupUserDao.Properties.GroupId.eq(groupId));
        List<RongGroupUser> rongGroupUserlist=qb.list();
        try {
            // db is the DAO's database. The transaction is marked successful only after every row
            // is deleted, so endTransaction in finally rolls back all deletes if one fails.
            db.beginTransaction();
            for (RongGroupUser rongGroupUser : rongGroupUserlist) {
                // super.delete skips the extra lookup because these entities were just read with
                // their keys.
                super.delete(rongGroupUser);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            db.endTransaction();
        }
    }

    public void saveList(List<RongGroupUser> list){
        // Locks on this DAO so two saveList calls on the same instance do not interleave their
        // lookup-then-write steps; other methods here take no lock.
        synchronized (this){
            for (RongGroupUser rongGroupUser:list){
                if(rongGroupUser==null)continue;
                save(rongGroupUser);
            }
        }
    }

    @Override
    public void save(RongGroupUser entity) {
        RongGroupUser oriEntity=query(entity.getUserId(),entity.getGroupId());
        if(oriEntity==null){
            insert(entity);
        }else{
            // greenDAO updates by primary key, so the stored key is copied onto the incoming
            // entity to target the existing row.
            entity.setId(oriEntity.getId());
            update(entity);
        }
    }

    public void delete(List<RongGroupUser> entities){
        for (RongGroupUser rongGroupUser:entities){
            if(rongGroupUser==null)continue;
            delete(rongGroupUser);
        }
    }

    @Override
    public void delete(RongGroupUser entity) {
        RongGroupUser oriEntity = query(entity.getUserId(), entity.getGroupId());
        if (oriEntity != null) {
            // greenDAO deletes by primary key, so the stored row's key is set on the passed
            // entity; an entity with no stored match is ignored.
            entity.setId(oriEntity.getId());
            super.delete(entity);
    }}

    public boolean hasRongUser(RongGroupUser rongGroupUser){
        QueryBuilder qb=queryBuilder();
        // This check matches on ImId and group id, not on the user id pair that save and delete
        // use.
        qb.where(RongGroupUserDao.Properties.ImId.eq(rongGroupUser.getImId()),
                new WhereCondition[]{RongGroupUserDao.Properties.GroupId.eq(rongGroupUser.getGroupId())});
        return qb.count()>0;
    }
}
