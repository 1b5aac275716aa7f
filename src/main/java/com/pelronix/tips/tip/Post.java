/*
 * Represents a tip post in memory. It can be built from an API JSON object, from a stored
 * PostModel, or from a Parcel, and all its fields are public. The JSON constructor reads image
 * URLs from the nested "cover" and "video" objects and keeps the whole object as text in json. Two
 * static helpers choose which image URL to display, using different priorities. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order.
 */
package com.pelronix.tips.tip;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelronix.tips.dao.PostModel;
import com.pelronix.tips.util.LogProxy;

import org.json.JSONObject;

public class Post implements Parcelable {
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
    /**
     * The JSON constructor uses optInt, which gives 0 when "id" is missing; -1 remains only if
     * that constructor throws before reading "id", for example on a null object.
     */
    public int postId = -1;
    public String md5Sign;
    public String title;
    public String excerpt;
    public String link;
    public String mediumImageUrl;
    public String coverUrl;
    public String videoImageUrl;
    public int liked;
    public String json;
    
    public Post(JSONObject jsonObject) {
        try {
            postId = jsonObject.optInt("id");
            link = jsonObject.optString("link");
            md5Sign = jsonObject.optString("md5sign");
            // getJSONObject throws when "title" or "excerpt" is missing or is not an object. The
            // catch then skips every later field, leaving them null or 0 and json null, while
            // postId, link and md5Sign keep the values already read.
            title = jsonObject.getJSONObject("title").optString("rendered");
            excerpt = jsonObject.getJSONObject("excerpt").optString("rendered");

            // cover.file is only a fallback. If cover.sizes.medium_large.file also exists, it
            // replaces this value at the later step, so a cover with both ends up using the
            // medium_large file.
            if (jsonObject.has("cover") && jsonObject.getJSONObject("cover").has("file")) {
                coverUrl = jsonObject.getJSONObject("cover").optString("file");
            }

            if (jsonObject.has("cover") && jsonObject.getJSONObject("cover").has("sizes")
                    && jsonObject.getJSONObject("cover").getJSONObject("sizes").has("medium")
                    && jsonObject.getJSONObject("cover").getJSONObject("sizes").getJSONObject("medium").has("file")) {
                mediumImageUrl = jsonObject.getJSONObject("cover").getJSONObject("sizes").getJSONObject("medium").optString("file");
            }

            if (jsonObject.has("cover") && jsonObject.getJSONObject("cover").has("sizes")
                    && jsonObject.getJSONObject("cover").getJSONObject("sizes").has("medium_large")
                    && jsonObject.getJSONObject("cover").getJSONObject("sizes").getJSONObject("medium_large").has("file")) {
                coverUrl = jsonObject.getJSONObject("cover").getJSONObject("sizes").getJSONObject("medium_large").optString("file");
            }

            if (jsonObject.has("video") && jsonObject.getJSONObject("video").has("img_url")) {
                videoImageUrl = jsonObject.getJSONObject("video").optString("img_url");
            }

            liked = jsonObject.optInt("liked");

            json = jsonObject.toString();

            LogProxy.d("add " + title);
            // The gareport value is only logged here and is never stored on the post.
            if (jsonObject.has("gareport")) {
                LogProxy.d(jsonObject.optString("gareport"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The video image is taken first, and a medium image replaces it. The cover is used when
     * nothing else is set, or on screens wider than 720 px. Example: with medium and cover set, a
     * 1080 px wide screen gets the cover and a 720 px screen gets the medium image. If every URL
     * is empty, the result is "".
     */
    public static String chooseImageUrl(Context context, Post post) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(post.videoImageUrl)) {
            imageUrl = post.videoImageUrl;
        }
        if (!TextUtils.isEmpty(post.mediumImageUrl)) {
            imageUrl = post.mediumImageUrl;
        }

        if (!TextUtils.isEmpty(post.coverUrl)) {
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = post.coverUrl;
            } else {
                if (context.getResources().getDisplayMetrics().widthPixels > 720) {
                    imageUrl = post.coverUrl;
                }
            }
        }

        return imageUrl;
    }

    /**
     * The last non-empty URL wins, so the priority is medium, then cover, then video, whatever the
     * screen size; if all are empty, the result is "".
     */
    public static String firstAvailableImage(Post post) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(post.videoImageUrl)) {
            imageUrl = post.videoImageUrl;
        }
        if (!TextUtils.isEmpty(post.coverUrl)) {
            imageUrl = post.coverUrl;
        }

        if (!TextUtils.isEmpty(post.mediumImageUrl)) {
            imageUrl = post.mediumImageUrl;
        }

        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order; adding or reordering a field means
        // changing both places.
        dest.writeInt(this.postId);
        dest.writeString(this.md5Sign);
        dest.writeString(this.title);
        dest.writeString(this.excerpt);
        dest.writeString(this.link);
        dest.writeString(this.mediumImageUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.videoImageUrl);
        dest.writeInt(this.liked);
        dest.writeString(this.json);
    }

    /**
     * Copies every field one by one; postModel must not be null.
     */
    public Post(PostModel postModel) {
        this.postId = postModel.postId;
        this.md5Sign = postModel.md5Sign;
        this.title = postModel.title;
        this.excerpt = postModel.excerpt;
        this.link = postModel.link;
        this.mediumImageUrl = postModel.mediumImageUrl;
        this.coverUrl = postModel.coverUrl;
        this.videoImageUrl = postModel.videoImageUrl;
        this.liked = postModel.liked;
        this.json = postModel.json;
    }

    protected Post(Parcel in) {
        this.postId = in.readInt();
        this.md5Sign = in.readString();
        this.title = in.readString();
        this.excerpt = in.readString();
        this.link = in.readString();
        this.mediumImageUrl = in.readString();
        this.coverUrl = in.readString();
        this.videoImageUrl = in.readString();
        this.liked = in.readInt();
        this.json = in.readString();
    }

}
