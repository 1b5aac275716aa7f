/*
 * Gives static access to the "post.db" table through one DaoSession that init stores. Every public
 * method returns early when that session is null, which happens if init was never called or setup
 * failed. In that case loadAll returns null. saveOrUpdate, update and removePosts first look up
 * the row whose Id property equals a post's postId, then act on that row's row id.
 */
package com.pelronix.tips.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelronix.tips.tip.Post;
import com.pelronix.tips.util.LogProxy;
import com.pelronix.tips.util.TipsAnalyticsHelper;

import java.util.List;

public class PostModelDaoHelper {

    private static DaoSession daoSession;

    public static void init(Context context) {
        setupDatabase(context);
    }

    private static void setupDatabase(Context context) {
        try {
            // DevOpenHelper wipes stored posts on any schema version change; the null factory
            // selects the default cursor factory.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "post.db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();

        } catch (Exception e) {
            // Exceptions and Errors are only logged and reported, never rethrown, so daoSession
            // keeps its previous value (null on the first call).
            LogProxy.d("Exception = " + e.toString());
            TipsAnalyticsHelper.sendErrorEvent(context, "PostModelDaoHelper.setupDatabase Exception " + e.toString());
        } catch (Error e) {
            LogProxy.d("Error = " + e.toString());
            TipsAnalyticsHelper.sendErrorEvent(context, "PostModelDaoHelper.setupDatabase Error " + e.toString());
        }
    }

    public static void saveOrUpdate(PostModel postModel) {
        if (getDaoSession() == null) {
            return;
        }
        // Example: if postId 42 is already stored at row 7, the model gets row id 7 and update
        // overwrites that row; if no row matches, a new row is inserted. When several rows match,
        // only the first is used.
        List<PostModel> postModels = getDaoSession().getPostModelDao().queryBuilder().where(PostModelDao.Properties.Id.eq(postModel.postId)).list();
        if (postModels.size() > 0) {
            postModel.setRowId(postModels.get(0).getRowId());
            getDaoSession().getPostModelDao().update(postModel);
        } else {
            insert(postModel);
        }
    }

    public static void update(PostModel postModel) {
        if (getDaoSession() == null) {
            return;
        }
        // This is the same lookup as saveOrUpdate, except that a post with no stored row is
        // silently ignored instead of being inserted.
        List<PostModel> postModels = getDaoSession().getPostModelDao().queryBuilder().where(PostModelDao.Properties.Id.eq(postModel.postId)).list();
        if (postModels.size() > 0) {
            postModel.setRowId(postModels.get(0).getRowId());
            getDaoSession().getPostModelDao().update(postModel);
        }
    }

    public static void insert(PostModel postModel) {
        if (getDaoSession() == null) {
            return;
        }
        getDaoSession().getPostModelDao().insert(postModel);
    }

    public static List<PostModel> loadAll() {
        if (getDaoSession() != null) {
            return getDaoSession().getPostModelDao().loadAll();
        } else {
            // Callers must tell a null result (session not set up) apart from an empty list (no
            // stored posts).
            return null;
        }
    }

    public static void removePosts(List<Post> posts) {
        if (getDaoSession() == null) {
            return;
        }
        // Each post triggers its own query; only the first matching row is deleted, and ids with
        // no stored row are skipped.
        for (int i = 0; i < posts.size(); i++) {
            List<PostModel> postModels = getDaoSession().getPostModelDao().queryBuilder().where(PostModelDao.Properties.Id.eq(posts.get(i).postId)).list();
            if (postModels.size() > 0) {
                getDaoSession().getPostModelDao().deleteByKey(postModels.get(0).getRowId());
            }
        }
    }

    public static void deleteAll() {
        if (getDaoSession() == null) {
            return;
        }
        getDaoSession().getPostModelDao().deleteAll();
    }

    private static DaoSession getDaoSession() {
        return daoSession;
    }
}
