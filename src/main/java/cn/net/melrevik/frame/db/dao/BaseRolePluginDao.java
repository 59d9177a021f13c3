/*
 * Stores and queries links between users, roles and plugins. A link row is identified by its user
 * id, plugin id and role together. save, hasRolePlugin, hasKey and getKey all find rows through
 * the same three-field query, so save inserts a link only once and does not update it. Plugin
 * lists for a user come from joining the plugin table to these links on plugin id. saveRun stores
 * plugins and their links inside one session transaction.
 */
package cn.net.melrevik.frame.db.dao;

import android.support.annotation.NonNull;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.PluginDao;
import cn.net.melrevik.frame.db.RolePluginDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.RolePlugin;
import cn.net.melrevik.frame.db.pojo.RongUser;

import java.util.List;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class BaseRolePluginDao extends RolePluginDao implements IDao {
    public BaseRolePluginDao(DaoConfig config) {
        super(config);
    }

    public BaseRolePluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return ((DaoSession)getSession());
    }

    public void saveRun(@NonNull final List<RolePlugin> rolePlugins) {
        getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for(RolePlugin rolePlugin:rolePlugins){
                    if(rolePlugin==null)continue;
                    Plugin plugin=rolePlugin.getPlugin();
                    if(plugin!=null){
                        // Each plugin goes to the plugin DAO before its link is saved; if any save
                        // throws, runInTx rolls back the whole batch.
                        getDaoSession().getPluginDao().save(plugin);
                    }
                    save(rolePlugin);
                }
            }
        });
    }

    @Override
    public void save(RolePlugin rolePlugin) {
        // Insert-only: when a row with the same user, plugin and role exists, the passed entity is
        // dropped without being written and without receiving the stored id.
        if(!hasRolePlugin(rolePlugin)){
            super.insert(rolePlugin);
        }
    }

    public boolean hasRolePlugin(@NonNull RolePlugin rolePlugin){
        return rolePluginQueryBuilder(rolePlugin).count()>0;
    }

    @Override
    public boolean hasKey(RolePlugin entity) {
        return hasRolePlugin(entity);
    }

    @Override
    public Long getKey(RolePlugin entity) {
        // unique() returns null when no link matches and throws if the triple matches more than
        // one row, so this relies on save keeping the triple unique.
        return super.getKey(rolePluginQueryBuilder(entity).unique());
    }

    private QueryBuilder<RolePlugin> rolePluginQueryBuilder(@NonNull RolePlugin rolePlugin){
        // The conditions given to where are combined with AND, so all three fields must be equal.
        QueryBuilder<RolePlugin> qb= queryBuilder()
                .where(RolePluginDao.Properties.UserId.eq(rolePlugin.getUserId()),
                        new WhereCondition[]{RolePluginDao.Properties.PluginId.eq(rolePlugin.getPluginId()),
                        RolePluginDao.Properties.Role.eq(rolePlugin.getRole())}
                );
        return qb;
    }

    private List<RolePlugin> queryUseAllPlugin(@NonNull LoginUser loginUser){
        RongUser rongUser=loginUser.getLoginUser();
        // Both values are turned into strings by concatenation, so whatever getUserId and getRole
        // return is compared as text.
        String userId=rongUser.getUserId()+"";
        String role=rongUser.getRole()+"";
        return queryBuilder()
                .where(RolePluginDao.Properties.UserId.eq(userId),
                        new WhereCondition[]{RolePluginDao.Properties.Role.eq(role)}
                        )
                .list();
    }

    public List<Plugin> queryLikeRolePlugin(@NonNull LoginUser loginUser, CharSequence str){
        // For str "mail" the pattern is "%mail%", matching the text anywhere; whereOr groups the
        // name and details LIKE tests and ANDs that group with the join filter.
        String likeStr="%"+str+"%";
        QueryBuilder<Plugin> qb= getDaoSession().getPluginDao().queryBuilder();
        // Only the user id filters the joined links, not the role, so plugins linked to the user
        // under any role are returned, and a plugin with several links to the user can come back
        // once per link.
        qb.join(PluginDao.Properties.PluginId,RolePlugin.class,
                RolePluginDao.Properties.PluginId)
                .where(RolePluginDao.Properties.UserId.eq(loginUser.getUserId()));
        // name or details match the keyword
        qb.whereOr(PluginDao.Properties.Name.like(likeStr),
                PluginDao.Properties.Details.like(likeStr), new WhereCondition[0]);
        return qb.list();
    }

    public List<Plugin> queryRolePlugin(@NonNull LoginUser loginUser)throws Exception{
        QueryBuilder<Plugin> qb= getDaoSession().getPluginDao().queryBuilder();
        qb.join(PluginDao.Properties.PluginId,RolePlugin.class,
                RolePluginDao.Properties.PluginId)
                .where(RolePluginDao.Properties.UserId.eq(loginUser.getUserId()));
        return qb.list();
    }

    public void clearUserPluginInfo(@NonNull LoginUser loginUser){
      List<RolePlugin> tr=queryUseAllPlugin(loginUser);
      // Deletes every link of the user under the user's current role in one transaction; links
      // under other roles stay.
      deleteInTx(tr);
    }
}
