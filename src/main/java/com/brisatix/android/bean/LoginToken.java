/*
 * Holds a signed-in user's token and profile: id, username, gender, birthday, profile image,
 * permission list and VIP flag. Most fields have setters, so profile edits can be stored back on
 * the same object. permission_list and is_vip can only be read.
 */
package com.brisatix.android.bean;

import java.util.List;

public class LoginToken {
    /**
     * A long, unlike the int time fields elsewhere in this package; this class fixes no unit for
     * it.
     */
    private long birthday;
    private String gender;
    private String id;
    /**
     * Integer codes. The field is null when absent, so callers must check it before testing for a
     * code.
     */
    private List<Integer> permission_list;
    private String profile_image;
    private String token;
    private String username;
    private boolean is_vip;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Integer> getPermission_list() {
        return permission_list;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isIs_vip() {
        return is_vip;
    }
}
