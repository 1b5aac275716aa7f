/*
 * Fills the tips list from the server on a worker thread, or from the post database, and shows
 * each post's title and image with a click that opens the detail screen. The rows are kept in the
 * list that TipsOperator shares, so whatever showPosts puts there is what other screens read back
 * through getPostList. Results that arrive after release are dropped.
 */
package com.pelronix.tips.tip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelronix.tips.R;
import com.pelronix.tips.dao.PostModel;
import com.pelronix.tips.dao.PostModelDaoHelper;
import com.pelronix.tips.tip.detail.TipDetailLocalActivity;
import com.pelronix.tips.util.LogProxy;
import com.pelronix.tips.util.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The tip articles of the list screen; a row opens its article. */
public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.PostHolder> {

    private final Activity activity;
    /**
     * This is the singleton's own list, not a private copy, and showPosts replaces its contents in
     * place.
     */
    private final List<Post> posts = TipsOperator.getInstance().getPostList();
    /**
     * Set by release and checked by showPosts; once it is true, neither a late fetch nor a stored
     * load touches the rows.
     */
    private boolean released = false;

    public TipsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * With a network, fetches the server's posts in the background, stores them and shows them;
     * offline, or when the fetch fails, shows the stored posts.
     */
    public void loadData() {
        // When offline, the database is read right here on the calling thread and no request is
        // made.
        if (!NetWorkUtil.isConnected(activity)) {
            showPosts(loadStoredPosts());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread because the request blocks; null means that the
                // request or the parsing failed.
                final List<Post> fetched = fetchPosts();
                // The rows must change on the main thread, so the result is handed back there
                // before showPosts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPosts(fetched != null ? fetched : loadStoredPosts());
                    }
                });
            }
        }).start();
    }

    private List<Post> fetchPosts() {
        String json = TipsNetRequest.requestPosts(activity);
        if (json == null) {
            return null;
        }
        List<Post> fetched = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Post post = new Post(array.getJSONObject(i));
                // A post with no json is left out of both the rows and the database.
                if (post.json == null) {
                    continue;
                }
                fetched.add(post);
                // Each kept post is written to the database as soon as it is parsed, so the
                // offline path can show it later.
                PostModelDaoHelper.saveOrUpdate(new PostModel(null, post.postId, post.md5Sign, post.title,
                        post.excerpt, post.link, post.mediumImageUrl, post.coverUrl, post.videoImageUrl,
                        post.liked, post.json));
            }
        } catch (JSONException e) {
            LogProxy.d("fetchPosts " + e);
            // One malformed entry turns the whole batch into null, but posts saved before it stay
            // in the database.
            return null;
        }
        return fetched;
    }

    private List<Post> loadStoredPosts() {
        List<Post> stored = new ArrayList<>();
        List<PostModel> postModels = PostModelDaoHelper.loadAll();
        // An absent result counts as an empty list, so the rows are cleared rather than left
        // stale.
        if (postModels != null) {
            for (PostModel postModel : postModels) {
                stored.add(new Post(postModel));
            }
        }
        return stored;
    }

    private void showPosts(List<Post> newPosts) {
        if (released) {
            return;
        }
        // New posts replace the old ones rather than being appended: 12 rows followed by 8 fetched
        // posts leave 8.
        posts.clear();
        posts.addAll(newPosts);
        notifyDataSetChanged();
    }

    /** Stops showing late results: the screen is gone. */
    public void release() {
        released = true;
    }

    /** The positions of the rows that have been on screen, up to the furthest one seen. */
    public Iterable<Integer> getImpressions(int maxVisiblePos) {
        List<Integer> impressions = new ArrayList<>();
        // Both the furthest seen position and the row count bound the loop: maxVisiblePos 5 with 3
        // posts gives 0, 1, 2, and a negative value gives none.
        for (int i = 0; i <= maxVisiblePos && i < posts.size(); i++) {
            impressions.add(i);
        }
        return impressions;
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(activity).inflate(R.layout.tips_item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, final int position) {
        final Post post = posts.get(position);
        holder.title.setText(HtmlCompat.fromHtml(post.title == null ? "" : post.title, HtmlCompat.FROM_HTML_MODE_LEGACY));
        final String imageUrl = Post.chooseImageUrl(activity, post);
        // With no image address, drawable a is loaded directly; otherwise drawable b is shown
        // until the address loads.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity).load(R.drawable.a).fitCenter().into(holder.image);
        } else {
            Glide.with(activity).load(imageUrl).placeholder(R.drawable.b).fitCenter().into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TipDetailLocalActivity.class);
                // This is the position at bind time. The detail screen gets it together with a
                // copy of all rows and the image address already chosen.
                intent.putExtra("extra_post_position", position);
                intent.putExtra("extra_cache_image_url", imageUrl);
                intent.putParcelableArrayListExtra("extra_post_list", new ArrayList<>(posts));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        PostHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.tips_item_image);
            title = itemView.findViewById(R.id.tips_item_title);
        }
    }
}
