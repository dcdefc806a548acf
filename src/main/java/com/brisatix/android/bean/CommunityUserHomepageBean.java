/*
 * Holds a read-only summary of a user's page, where only is_following can be changed in place. The
 * followers and following counts are Strings rather than ints, so they are shown as given, and any
 * arithmetic on them needs parsing first.
 */
package com.brisatix.android.bean;

public class CommunityUserHomepageBean {
    private int created_at;
    private String followers;
    private String following;
    private String profile_image;
    private String user_id;
    private String username;
    /**
     * Read-only, so it keeps its filled value until a fresh bean replaces this one.
     */
    private boolean is_exist_new_notify;
    private boolean is_following;

    public int getCreated_at() {
        return created_at;
    }

    public String getFollowers() {
        return followers;
    }

    public String getFollowing() {
        return following;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public boolean isIs_exist_new_notify() {
        return is_exist_new_notify;
    }

    public boolean isIs_following() {
        return is_following;
    }

    /**
     * Changes only this bean; list entries for the same user elsewhere keep their own flag.
     */
    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }
}
