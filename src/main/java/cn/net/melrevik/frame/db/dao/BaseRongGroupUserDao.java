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

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.b.d;
import org.greenrobot.greendao.c.g;
import org.greenrobot.greendao.c.i;

//群与用户的关系
public class BaseRongGroupUserDao extends RongGroupUserDao implements IDao {
    public BaseRongGroupUserDao(a_2 config) {
        super(config);
    }

    public BaseRongGroupUserDao(a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return ((DaoSession)getSession());
    }

    /**
     * Hand-built join: group info, then relation rows, then users. Only groups the given user
     * belongs to are kept, and any of five text fields may match.
     */
    public List<RongGroupInfo> queryLike(@NonNull RongUser rongUser, String likeKeyName){
        likeKeyName = "%" + likeKeyName + "%";
        BaseRongGroupInfoDao dao=((DaoSession)getDaoSession())
                .getRongGroupInfoDao();
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(" JOIN ");
        //要连接的表
        stringBuilder.append("TABLE_RONG_GROUP_USER_RELATION");
        stringBuilder.append(" on ");
        //确定标识
        d.a(stringBuilder, "T", RongGroupInfoDao.Properties.GroupId.e);
        stringBuilder.append("=");
        d.a(stringBuilder, "TABLE_RONG_GROUP_USER_RELATION", RongGroupUserDao.Properties.GroupId.e);
        stringBuilder.append(" JOIN ");
        stringBuilder.append("TABLE_RONG_USER");
        stringBuilder.append(" on ");
        d.a(stringBuilder, "TABLE_RONG_GROUP_USER_RELATION", RongGroupUserDao.Properties.UserId.e);
        stringBuilder.append("=");
        d.a(stringBuilder, "TABLE_RONG_USER", RongUserDao.Properties.UserId.e);
        //拼接条件语句
        stringBuilder.append(" where ");
        d.a(stringBuilder,"TABLE_RONG_USER", RongUserDao.Properties.UserId);
        stringBuilder.append("=?");
        stringBuilder.append(" and(");
        RongGroupInfoDao.Properties.GroupName.a(likeKeyName).a(stringBuilder,"T");
        stringBuilder.append(" or ");
        RongUserDao.Properties.Name.a(likeKeyName).a(stringBuilder,"TABLE_RONG_USER");
        stringBuilder.append(" or ");
        RongUserDao.Properties.RoleName.a(likeKeyName).a(stringBuilder,"TABLE_RONG_USER");
        stringBuilder.append(" or ");
        RongUserDao.Properties.Describe.a(likeKeyName).a(stringBuilder,"TABLE_RONG_USER");
        stringBuilder.append(" or ");
        RongUserDao.Properties.Email.a(likeKeyName).a(stringBuilder,"TABLE_RONG_USER");
        stringBuilder.append(")");

        // Arguments bind in order. The user id goes to "=?", then one like value for each of the
        // five OR terms. Adding or removing a term means changing this list too.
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
        g<RongUser> qb=getDaoSession().getRongUserDao().queryBuilder();
        qb.a(RongUserDao.Properties.UserId, RongGroupUser.class,
                RongGroupUserDao.Properties.UserId)
                .a(RongGroupUserDao.Properties.GroupId.a((Object) groupId));
        qb.a(RongUserDao.Properties.Name.a(likeName));
        return qb.c();
    }

    /**
     * Matches group members by name and also applies a second condition on Name built from userId.
     */
    public List<RongUser> queryLike(@NonNull String groupId, String likeKeyName, String userId){
        String likeName = "%" + likeKeyName + "%";
        g<RongUser> qb=getDaoSession().getRongUserDao().queryBuilder();
        qb.a(RongUserDao.Properties.UserId, RongGroupUser.class,
                RongGroupUserDao.Properties.UserId)
                .a(RongGroupUserDao.Properties.GroupId.a((Object) groupId));
        qb.a(RongUserDao.Properties.Name.a(likeName),
                new i[]{RongUserDao.Properties.Name.b(userId)});
        return qb.c();
    }

    /**
     * Members of the group with a condition on UserId built from userId. Results are ordered by
     * the user row Id.
     */
    public List<RongUser> queryGroupUsers(@NonNull String groupId, String userId){
        g<RongUser> qb=getDaoSession().getRongUserDao().queryBuilder();
        qb.a(RongUserDao.Properties.UserId, RongGroupUser.class,
                RongGroupUserDao.Properties.UserId)
                .a(RongGroupUserDao.Properties.GroupId.a((Object) groupId),
                        RongGroupUserDao.Properties.UserId.b(userId));
        qb.a(RongUserDao.Properties.Id);
        return qb.c();
    }

    public List<RongUser> query(@NonNull String groupId){
        g<RongUser> qb=getDaoSession().getRongUserDao().queryBuilder();
        qb.a(RongUserDao.Properties.UserId, RongGroupUser.class,
                RongGroupUserDao.Properties.UserId)
                .a(RongGroupUserDao.Properties.GroupId.a((Object) groupId));
        return qb.c();
    }

    /**
     * The (userId, groupId) pair is the identity that save and delete use to find the stored row.
     */
    public RongGroupUser query(String userId, String groupId) {
        g qb=queryBuilder();
        qb.a(RongGroupUserDao.Properties.UserId.a((Object) userId),
                new i[]{RongGroupUserDao.Properties.GroupId.a((Object) groupId)});
        return (RongGroupUser) qb.d();
    }

    /**
     * Removes only the login user's membership in this group. A missing row does nothing.
     */
    public void delete(LoginUser loginUser, String groupId){
        g qb=queryBuilder();
        qb.a(RongGroupUserDao.Properties.GroupId.a((Object) groupId),
                new i[]{RongGroupUserDao.Properties.UserId.a((Object) loginUser.getLoginUser().getUserId())});
        RongGroupUser rongGroupUser= (RongGroupUser) qb.d();
        if(rongGroupUser==null)return;
        delete(rongGroupUser);
    }

    public void deleteAll(LoginUser loginUser) throws Exception {
        g qb=queryBuilder();
        qb.a(RongGroupUserDao.Properties.UserId.a((Object) loginUser.getLoginUser().getUserId()));
        List<RongGroupUser> rongGroupUserlist=qb.c();
        for (RongGroupUser rongGroupUser:rongGroupUserlist){
            if(rongGroupUser==null)continue;
            delete(rongGroupUser);
        }
    }

    /**
     * Rows come from this table with their ids, so super.delete is called directly, without the
     * per-entity lookup that delete(RongGroupUser) does.
     */
    public void deleteAll(String groupId){
        g qb=queryBuilder();
        qb.a(RongGroupUserDao.Properties.GroupId.a((Object) groupId));
        List<RongGroupUser> rongGroupUserlist=qb.c();
        try {
            db.a();
            for (RongGroupUser rongGroupUser : rongGroupUserlist) {
                super.delete(rongGroupUser);
            }
            db.c();
        }catch (Exception e){

        }finally {
            db.b();
        }
    }

    public void saveList(List<RongGroupUser> list){
        // Holding the lock keeps concurrent saveList calls on this DAO from both inserting the
        // same (userId, groupId) between lookup and insert. Direct save calls are not covered.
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
            entity.setId(oriEntity.getId());
            super.delete(entity);
    }}

    /**
     * Matches on ImId and GroupId, not on the (userId, groupId) pair that save uses.
     */
    public boolean hasRongUser(RongGroupUser rongGroupUser){
        g qb=queryBuilder();
        qb.a(RongGroupUserDao.Properties.ImId.a((Object) rongGroupUser.getImId()),
                new i[]{RongGroupUserDao.Properties.GroupId.a((Object) rongGroupUser.getGroupId())});
        return qb.e()>0;
    }
}
