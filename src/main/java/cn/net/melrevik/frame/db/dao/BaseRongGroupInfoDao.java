/*
 * Keeps group records keyed by group id and answers lookups about them. save and update both look
 * the stored row up by group id and copy its primary key onto the incoming entity, so writing a
 * group with a known id replaces the stored row instead of adding a second one. Lookups use
 * unique(), which returns null for no match. save and update wrap exceptions from them in
 * RuntimeException, while delete only prints them.
 */
package cn.net.melrevik.frame.db.dao;

import android.support.annotation.NonNull;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.RongGroupInfoDao;
import cn.net.melrevik.frame.db.RongGroupUserDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;

import java.util.List;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class BaseRongGroupInfoDao extends RongGroupInfoDao implements IDao {
    public BaseRongGroupInfoDao(DaoConfig config) {
        super(config);
    }

    public BaseRongGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return ((DaoSession) getSession());
    }

    public List<RongGroupInfo> query(@NonNull RongUser rongUser) {
        QueryBuilder<RongGroupInfo> qb = queryBuilder();
        // Joins each group to its membership rows on group id and keeps those where the given user
        // is a member.
        qb.join(RongGroupInfoDao.Properties.GroupId, RongGroupUser.class,
                RongGroupUserDao.Properties.GroupId)
                .where(RongGroupUserDao.Properties.UserId.eq(rongUser.getUserId()));
        List<RongGroupInfo> res = qb.list();
        return res;
    }

    public RongGroupInfo queryGroupById(@NonNull String groupId)throws Exception {
        QueryBuilder qb = queryBuilder();
        qb.where(RongGroupInfoDao.Properties.GroupId.eq(groupId));
        // Returns null when no row has this group id; unique() throws when there are several.
        return (RongGroupInfo) qb.unique();
    }

    public RongGroupInfo queryGroupById(@NonNull String imId, String aGroupId)throws Exception {
        QueryBuilder qb = queryBuilder();
        // Both the group id and the app group id must match; the first argument is compared with
        // the GroupId column.
        qb.where(RongGroupInfoDao.Properties.GroupId.eq(imId),
                new WhereCondition[]{RongGroupInfoDao.Properties.AppGroupId.eq(aGroupId)});
        return (RongGroupInfo) qb.unique();
    }

    public void saveRun(final List<? extends RongGroupInfo> rongGroupInfos) throws Exception {
        // No transaction is opened here, so a failure partway leaves the earlier groups saved.
        for (RongGroupInfo rongGroupInfo : rongGroupInfos) {
            if (rongGroupInfo == null) continue;
            save(rongGroupInfo);
        }
    }

    @Override
    public void save(RongGroupInfo entity) throws RuntimeException{
        try {
            RongGroupInfo oriRongGroupInfo = queryGroupById(entity.getGroupId());
            if (oriRongGroupInfo != null) {
                entity.setId(oriRongGroupInfo.getId());
                // This calls the overridden update below, which repeats the lookup by group id
                // before writing.
                update(entity);
            } else {
                insert(entity);
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void update(RongGroupInfo entity){
        try {
            RongGroupInfo oriRongGroupInfo = queryGroupById(entity.getGroupId());
            // When no stored row has this group id the call does nothing, so this update does not
            // insert.
            if (oriRongGroupInfo != null) {
                entity.setId(oriRongGroupInfo.getId());
                super.update(entity);
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    //判断是否有群信息
    public boolean hasGroupInfo(String groupId){
        return queryBuilder()
                .where(RongGroupInfoDao.Properties.GroupId.eq(groupId))
                .count()>0;
    }

    public boolean isAdmin(@NonNull LoginUser loginUser,@NonNull String groupId)throws Exception{
        RongGroupInfo rongGroupInfo = queryGroupById(groupId);
        // The creator id is compared ignoring case, so ids "AbC" and "abc" count as equal; a
        // missing group gives false.
        return rongGroupInfo != null && rongGroupInfo
                .getCreateUserId()
                .equalsIgnoreCase(loginUser.getUserId());
    }

    //删除一个群聊记录
    public void delete(String groupId){
        try{
        RongGroupInfo rongGroupInfo=queryGroupById(groupId);
        if(rongGroupInfo!=null){
            // Deleting through the looked-up entity removes the row by its stored key; a missing
            // group is ignored.
            delete(rongGroupInfo);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
