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

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.c.g;
import org.greenrobot.greendao.c.i;

/**
 * Group info rows are matched by GroupId. save and update copy the stored row's id onto the passed
 * entity.
 */
public class BaseRongGroupInfoDao extends RongGroupInfoDao implements IDao {
    public BaseRongGroupInfoDao(a_2 config) {
        super(config);
    }

    public BaseRongGroupInfoDao(a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return ((DaoSession) getSession());
    }

    public List<RongGroupInfo> query(@NonNull RongUser rongUser) {
        g<RongGroupInfo> qb = queryBuilder();
        qb.a(RongGroupInfoDao.Properties.GroupId, RongGroupUser.class,
                RongGroupUserDao.Properties.GroupId)
                .a(RongGroupUserDao.Properties.UserId.a((Object) rongUser.getUserId()));
        List<RongGroupInfo> res = qb.c();
        return res;
    }

    public RongGroupInfo queryGroupById(@NonNull String groupId)throws Exception {
        g qb = queryBuilder();
        qb.a(RongGroupInfoDao.Properties.GroupId.a((Object) groupId));
        return (RongGroupInfo) qb.d();
    }

    /**
     * imId is compared with the GroupId column, and aGroupId with AppGroupId.
     */
    public RongGroupInfo queryGroupById(@NonNull String imId, String aGroupId)throws Exception {
        g qb = queryBuilder();
        qb.a(RongGroupInfoDao.Properties.GroupId.a((Object) imId),
                new i[]{RongGroupInfoDao.Properties.AppGroupId.a((Object) aGroupId)});
        return (RongGroupInfo) qb.d();
    }

    /**
     * Not wrapped in a transaction. If one save throws, groups before it stay saved and the rest
     * are skipped.
     */
    public void saveRun(final List<? extends RongGroupInfo> rongGroupInfos) throws Exception {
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
                .a(RongGroupInfoDao.Properties.GroupId.a((Object) groupId))
                .e()>0;
    }

    /**
     * The creator id is compared ignoring case.
     */
    public boolean isAdmin(@NonNull LoginUser loginUser,@NonNull String groupId)throws Exception{
        return queryGroupById(groupId)
                .getCreateUserId()
                .equalsIgnoreCase(loginUser.getUserId());
    }

    //删除一个群聊记录
    public void delete(String groupId){
        try{
        RongGroupInfo rongGroupInfo=queryGroupById(groupId);
        if(rongGroupInfo!=null){
            delete(rongGroupInfo);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
