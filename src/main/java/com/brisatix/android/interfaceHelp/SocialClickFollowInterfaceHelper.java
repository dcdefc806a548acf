package com.brisatix.android.interfaceHelp;

/**
 * 社区列表里点击关注/取消关注的回调
 */
public interface SocialClickFollowInterfaceHelper {
    /**
     * @param position  列表位置
     * @param id        被关注用户的id
     * @param is_follow 点击前是否已关注
     */
    void onClickFollow(int position, String id, boolean is_follow);
}
