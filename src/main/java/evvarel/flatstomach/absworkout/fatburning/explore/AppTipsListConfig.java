/*
 * The constructor reads the stored posts once and builds a TipsInfo for each, in the same order,
 * and keeps the posts list so onLiked can write likes back. openTip reads the store again on each
 * call, so it sees posts saved after this config was made.
 */
package evvarel.flatstomach.absworkout.fatburning.explore;

import android.app.Activity;
import android.content.Intent;

import androidx.core.text.HtmlCompat;

import com.cylalor.explore.nativeconfig.TipsListNativeConfig;
import com.cylalor.explore.vo.TipsInfo;
import com.pelronix.tips.dao.PostModel;
import com.pelronix.tips.dao.PostModelDaoHelper;
import com.pelronix.tips.tip.Post;
import com.pelronix.tips.tip.TipListActivity;
import com.pelronix.tips.tip.TipsOperator;
import com.pelronix.tips.tip.detail.TipDetailLocalActivity;

import java.util.ArrayList;
import java.util.List;

import evvarel.flatstomach.absworkout.fatburning.R;

/**
 * The explore feed's tips list: the stored tip posts. A tap opens the post's article, a like is
 * stored with the post.
 */
public class AppTipsListConfig implements TipsListNativeConfig, TipsListNativeConfig.TipsListActionListener {
    private final Activity activity;
    /**
     * Parallel to posts, index for index, with titles and excerpts as plain text.
     */
    private final List<TipsInfo> tips = new ArrayList<>();
    private final List<PostModel> posts = new ArrayList<>();

    public AppTipsListConfig(Activity activity) {
        this.activity = activity;
        posts.addAll(loadPosts(activity));
        for (PostModel post : posts) {
            TipsInfo info = new TipsInfo();
            info.id = post.postId;
            info.title = text(post.title);
            info.excerpt = text(post.excerpt);
            info.imageUrl = Post.chooseImageUrl(activity, new Post(post));
            info.likeStatus = post.liked;
            tips.add(info);
        }
    }

    private static List<PostModel> loadPosts(Activity activity) {
        // The tips operator is attached to the activity before the store is read.
        TipsOperator.getInstance().attach(activity);
        List<PostModel> stored = PostModelDaoHelper.loadAll();
        // A null result from the store becomes an empty list, so callers can iterate without a
        // check.
        return stored == null ? new ArrayList<PostModel>() : stored;
    }

    private static String text(String html) {
        // HTML is reduced to its visible text and trimmed; null becomes an empty string.
        return html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /**
     * Opens the article of the stored post with the id, among the stored posts; when none has it,
     * the article list, which fetches and stores the posts.
     */
    public static void openTip(Activity activity, int tipId) {
        ArrayList<Post> list = new ArrayList<>();
        int position = -1;
        // Every stored post goes into the list so the article screen can page through all of them,
        // and if ids repeat, the last match sets position. For example, ids 7, 12 and 9 with tipId
        // 12 give position 1.
        for (PostModel post : loadPosts(activity)) {
            if (post.postId == tipId) {
                position = list.size();
            }
            list.add(new Post(post));
        }
        // No stored post has the id, for example when the store is empty.
        if (position < 0) {
            activity.startActivity(new Intent(activity, TipListActivity.class));
            return;
        }
        Intent intent = new Intent(activity, TipDetailLocalActivity.class);
        intent.putExtra("extra_post_position", position);
        intent.putExtra("extra_cache_image_url", Post.chooseImageUrl(activity, list.get(position)));
        intent.putParcelableArrayListExtra("extra_post_list", list);
        activity.startActivity(intent);
    }

    @Override
    public List<TipsInfo> getTipsInfoList() {
        return tips;
    }

    @Override
    public TipsListActionListener getTipsListActionListener() {
        return this;
    }

    @Override
    public int getSubListSize() {
        return 3;
    }

    @Override
    public String getSubListTitle() {
        return activity.getString(R.string.explore_tips_sub_title);
    }

    @Override
    public String getSubListDes() {
        return activity.getString(R.string.explore_tips_sub_des);
    }

    @Override
    public void onClick(int tipId) {
        openTip(activity, tipId);
    }

    @Override
    public void onLiked(int tipId, int state) {
        for (PostModel post : posts) {
            if (post.postId == tipId) {
                // Any state other than 1 is stored as 0, and every stored post with the id is
                // updated.
                post.liked = state == 1 ? 1 : 0;
                PostModelDaoHelper.update(post);
            }
        }
    }
}
