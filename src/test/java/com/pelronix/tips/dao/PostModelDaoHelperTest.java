/*
 * Checks that PostModelDaoHelper.saveOrUpdate treats postId as the row's identity. Saving post 7
 * twice and post 8 once leaves two rows: post 7 holds the later title and is still listed before
 * post 8.
 */
package com.pelronix.tips.dao;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PostModelDaoHelperTest {

    private static PostModel post(int postId, String title) {
        return new PostModel(null, postId, "", title, "", "", null, null, null, 0, "{}");
    }

    @Test
    public void saveOrUpdateReplacesTheRowOfTheSamePost() {
        // The helper is bound to the test application before any save or load.
        PostModelDaoHelper.init(RuntimeEnvironment.getApplication());
        PostModelDaoHelper.saveOrUpdate(post(7, "old"));
        PostModelDaoHelper.saveOrUpdate(post(8, "other"));
        PostModelDaoHelper.saveOrUpdate(post(7, "new"));

        List<PostModel> stored = PostModelDaoHelper.loadAll();
        assertEquals(2, stored.size());
        assertEquals(7, stored.get(0).postId);
        assertEquals("new", stored.get(0).title);
        assertEquals("other", stored.get(1).title);
    }
}
