/*
 * The public fields map one to one to the POST_MODEL columns that PostModelDao binds and reads, in
 * the same order. rowId is the key: it is null until an insert, and then the DAO writes the new
 * row id into it. postId and liked are ints, so their columns are NOT NULL.
 */
package com.pelronix.tips.dao;

/** A stored post: the row of post.db that keeps a Post for offline reading. */
public class PostModel {

    /**
     * A null rowId marks a post that has not been inserted, and insert lets SQLite pick the id.
     */
    public Long rowId;
    public int postId;
    public String md5Sign;
    public String title;
    public String excerpt;
    public String link;
    public String mediumImageUrl;
    public String coverUrl;
    public String videoImageUrl;
    public int liked;
    public String json;

    /**
     * The no-argument form lets readEntity create an empty entity and fill it from a cursor.
     */
    public PostModel() {
    }

    public PostModel(Long rowId, int postId, String md5Sign, String title, String excerpt, String link,
                     String mediumImageUrl, String coverUrl, String videoImageUrl, int liked, String json) {
        this.rowId = rowId;
        this.postId = postId;
        this.md5Sign = md5Sign;
        this.title = title;
        this.excerpt = excerpt;
        this.link = link;
        this.mediumImageUrl = mediumImageUrl;
        this.coverUrl = coverUrl;
        this.videoImageUrl = videoImageUrl;
        this.liked = liked;
        this.json = json;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
