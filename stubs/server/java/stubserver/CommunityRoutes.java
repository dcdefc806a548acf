// Stand-in backend (stubs/server): community, messages, digital collectibles.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CommunityRoutes {

    static void register(BackendServer s) {
        Store store = s.store();
        community(s, store);
        messages(s, store);
        digital(s, store);
        customerService(s, store);
        chat(s, store);
    }

    // ---- community

    private static void community(BackendServer s, Store store) {
        // API.Community_Topic_Show: SocialTopicActivityDetailBean.
        s.route("GET", "community_topics/{id}", req -> {
            Store.CommunityTopic topic = topic(store, req.intParam("id", 0));
            return Json.obj("community_topic", Json.obj("title", topic.title, "images_display", images(store, topic.images)));
        });

        // API.Community_Topic_Posts: SocialTopicActivityDetailPostsListBean, newest first.
        s.route("GET", "community_topics/{id}/posts", req -> {
            int topicId = topic(store, req.intParam("id", 0)).id;
            List<Store.CommunityPost> posts = new ArrayList<>();
            for (Store.CommunityPost p : livePosts(store)) {
                if (p.topic_ids.contains(topicId)) {
                    posts.add(p);
                }
            }
            return Json.obj("community_posts", postTiles(store, page(req, posts, 10)));
        });

        // API.Product_Community_Shows: ProductCommunityShowsBean, the posts that show the product.
        s.route("GET", "products/{id}/community_posts", req ->
                Json.obj("community_post_list", postTiles(store, page(req, productPosts(store, req.intParam("id", 0)), 10))));

        // API.Community_Show_List: SocialMyPublishListBean; type my_publish (a user's posts, default
        // the caller) or my_follow (the posts the user likes).
        s.route("GET", "community_posts", req -> {
            Store.User me = req.user();
            String userParam = req.param("user_id");
            int userId = userParam != null && !userParam.isEmpty() ? req.intParam("user_id", 0)
                    : (me == null ? -1 : me.id);
            if (userId == -1) {
                throw ApiError.unauthorized();
            }
            boolean liked = "my_follow".equals(req.param("type"));
            List<Store.CommunityPost> posts = new ArrayList<>();
            for (Store.CommunityPost p : livePosts(store)) {
                if (liked ? marked(store, userId, "community_post", p.id) : p.user_id == userId) {
                    posts.add(p);
                }
            }
            return Json.obj("community_posts", postTiles(store, page(req, posts, 20)));
        });

        // API.Community_Check_Permission: CheckPermissonBean; the community is open to every user.
        s.route("GET", "community/check_permission", req -> {
            req.requireUser();
            return Json.obj("community_permission", "community_open");
        });

        // API.Community_Topic_List: SocialSelectTagBean, the topics a post can join.
        s.route("GET", "community_topics", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.CommunityTopic t : page(req, store.community_topics, 20)) {
                list.add(Json.obj("id", String.valueOf(t.id), "title", t.title,
                        "cover_image_display", t.images.isEmpty() ? null : store.imageUrl(t.images.get(0).url)));
            }
            return Json.obj("community_topics", list);
        });

        // API.Community_Show_Publish: {description, images[{url (the OSS key), width, height}],
        // pattern default|product, product_id, topic_ids "1,2"}.
        s.route("POST", "community_posts", req -> {
            Store.User me = req.requireUser();
            Store.CommunityPost post = new Store.CommunityPost();
            List<String> urls = req.params("images[][url]");
            if (urls.isEmpty()) {
                throw ApiError.invalid("images_blank", "请上传图片");
            }
            for (int i = 0; i < urls.size(); i++) {
                if (!store.ossObjects.containsKey(urls.get(i))) {
                    throw ApiError.invalid("image_missing", "图片未上传");
                }
                Store.CommunityImage image = new Store.CommunityImage();
                image.url = urls.get(i);
                image.width = intAt(req.params("images[][width]"), i);
                image.height = intAt(req.params("images[][height]"), i);
                post.images.add(image);
            }
            for (String id : req.param("topic_ids", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    post.topic_ids.add(topic(store, Integer.parseInt(id.trim())).id);
                }
            }
            if ("product".equals(req.param("pattern"))) {
                Store.Product p = store.product(req.intParam("product_id", 0));
                if (p == null) {
                    throw ApiError.notFound("商品");
                }
                post.product_id = p.id;
            }
            post.id = store.community_posts.size() + 1;
            post.user_id = me.id;
            post.description = req.param("description", "");
            post.created_at = Store.now();
            store.community_posts.add(post);
            return Json.obj("message", "发布成功", "id", String.valueOf(post.id));
        });

        // API.Community_Post_Detail: CommunityPostDetailBean.
        s.route("GET", "community_posts/{id}", req -> {
            Store.User me = req.user();
            Store.CommunityPost post = post(store, req.intParam("id", 0));
            Store.User author = store.user(post.user_id);
            Map<String, Object> product = null;
            Store.Product p = store.product(post.product_id);
            if (p != null) {
                Store.Brand brand = store.brand(p.brand_id);
                product = Json.obj("id", String.valueOf(p.id), "name", p.name, "brand", brand == null ? "" : brand.name,
                        "cover_image", store.imageUrl(p.cover_image), "price", p.price, "discount_price", p.discount_price);
            }
            List<Map<String, Object>> preview = new ArrayList<>();
            List<Store.CommunityMark> likes = marksOn(store, "community_post", post.id);
            for (Store.CommunityMark like : likes) {
                Store.User u = store.user(like.user_id);
                preview.add(Json.obj("user_id", String.valueOf(u.id), "profile_image", store.imageUrl(u.profile_image)));
            }
            return Json.obj(
                    "community_permission", "community_open",
                    "community_post", Json.obj(
                            "created_at", post.created_at,
                            "description", linkedDescription(store, post),
                            "image_list", images(store, post.images),
                            "product_info", product,
                            "is_following", me != null && marked(store, me.id, "community_post", post.id),
                            "user", Json.obj(
                                    "id", String.valueOf(author.id),
                                    "username", author.username,
                                    "profile_image", store.imageUrl(author.profile_image),
                                    "is_following", me != null && marked(store, me.id, "community_user", author.id))),
                    "follow_list", Json.obj("total", likes.size(), "preview", preview.subList(0, Math.min(12, preview.size()))));
        });

        // API.Community_Post_Comment_List: CommunityPostCommentListBean, newest first, replies previewed.
        s.route("GET", "community_posts/{id}/comments", req -> {
            Store.CommunityPost post = post(store, req.intParam("id", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.CommunityComment c : page(req, comments(store, post.id, 0), 10)) {
                Map<String, Object> view = commentView(store, c);
                List<Store.CommunityComment> replies = comments(store, post.id, c.id);
                view.put("sub_comments", Json.obj("total", replies.size(),
                        "preview", commentViews(store, replies.subList(0, Math.min(2, replies.size())))));
                list.add(view);
            }
            return Json.obj("comment_list", list);
        });

        // API.Community_Post_Sub_Comment_List: SubCommentsBean, the replies to parent_comment_id.
        s.route("GET", "community_posts/{id}/sub_comments", req -> {
            Store.CommunityPost post = post(store, req.intParam("id", 0));
            Store.CommunityComment parent = comment(store, post.id, req.required("parent_comment_id"));
            List<Store.CommunityComment> replies = comments(store, post.id, parent.id);
            return Json.obj("parent_comment", commentView(store, parent), "total", replies.size(),
                    "sub_comments_list", commentViews(store, page(req, replies, 10)));
        });

        // API.Community_Post_Comment: {content[, comment_id]} -> ResponseCallBackBean (comment_id).
        s.route("POST", "community_posts/{id}/comments", req -> {
            Store.User me = req.requireUser();
            Store.CommunityPost post = post(store, req.intParam("id", 0));
            String content = req.param("content");
            if (content == null || content.isEmpty()) {
                throw ApiError.invalid("content_blank", "评论内容不能为空");
            }
            Store.CommunityComment c = new Store.CommunityComment();
            String parentId = req.param("comment_id");
            if (parentId != null && !parentId.isEmpty()) {
                Store.CommunityComment parent = comment(store, post.id, parentId);
                c.parent_id = parent.parent_id == 0 ? parent.id : parent.parent_id;
            }
            c.id = store.community_comments.size() + 1;
            c.post_id = post.id;
            c.user_id = me.id;
            c.content = content;
            c.created_at = Store.now();
            store.community_comments.add(c);
            notice(store, post.user_id, me, post.id, "评论了你：" + content);
            return Json.obj("comment_id", String.valueOf(c.id));
        });

        // API.Community_Post_Delete_Comment: {comment_id}; only its writer may delete it.
        s.route("POST", "community_posts/{id}/delete_comment", req -> {
            Store.User me = req.requireUser();
            Store.CommunityComment c = comment(store, req.intParam("id", 0), req.required("comment_id"));
            if (c.user_id != me.id) {
                throw new ApiError(403, "forbidden", "只能删除自己的评论");
            }
            c.deleted = true;
            return Json.obj("message", "删除成功");
        });

        // API.Community_Post_Delete_Post; only its author may delete it.
        s.route("POST", "community_posts/{id}/delete", req -> {
            Store.User me = req.requireUser();
            Store.CommunityPost post = post(store, req.intParam("id", 0));
            if (post.user_id != me.id) {
                throw new ApiError(403, "forbidden", "只能删除自己的帖子");
            }
            post.deleted = true;
            return Json.obj("message", "删除成功");
        });

        // API.Community_User_Mark / Cancel_Mark: {follow_pattern community_user|community_post, follow_id}.
        s.route("POST", "community/users/follow", req -> {
            Store.User me = req.requireUser();
            String pattern = req.required("follow_pattern");
            int target = markTarget(store, pattern, req.required("follow_id"));
            if (pattern.equals("community_user") && target == me.id) {
                throw ApiError.invalid("follow_self", "不能关注自己");
            }
            if (!marked(store, me.id, pattern, target)) {
                Store.CommunityMark m = new Store.CommunityMark();
                m.user_id = me.id;
                m.pattern = pattern;
                m.target_id = target;
                m.created_at = Store.now();
                store.community_marks.add(m);
                if (pattern.equals("community_user")) {
                    notice(store, target, me, 0, "关注了你");
                } else {
                    notice(store, post(store, target).user_id, me, target, "赞了你的帖子");
                }
            }
            return Json.obj("message", "操作成功");
        });
        s.route("POST", "community/users/unfollow", req -> {
            Store.User me = req.requireUser();
            String pattern = req.required("follow_pattern");
            int target = markTarget(store, pattern, req.required("follow_id"));
            store.community_marks.removeIf(m -> m.user_id == me.id && m.pattern.equals(pattern) && m.target_id == target);
            return Json.obj("message", "操作成功");
        });

        // API.Community_User_Mark_List: CommunityUserMarkListBean; pattern user_followers (my fans),
        // user_following (whom I follow), community_post (who liked community_post_id).
        s.route("GET", "community/marks", req -> {
            Store.User me = req.requireUser();
            String pattern = req.required("pattern");
            List<Integer> ids;
            if (pattern.equals("user_followers")) {
                ids = followers(store, me.id);
            } else if (pattern.equals("user_following")) {
                ids = following(store, me.id);
            } else if (pattern.equals("community_post")) {
                ids = new ArrayList<>();
                for (Store.CommunityMark m : marksOn(store, "community_post", post(store, req.intParam("community_post_id", 0)).id)) {
                    ids.add(m.user_id);
                }
            } else {
                throw ApiError.invalid("invalid_pattern", "未知的列表类型 " + pattern);
            }
            return Json.obj("list", userList(store, me, page(req, ids, 20)));
        });
        s.route("GET", "community/users/{id}/followers", req ->
                Json.obj("list", userList(store, req.user(), page(req, followers(store, user(store, req.param("id")).id), 20))));
        s.route("GET", "community/users/{id}/following", req ->
                Json.obj("list", userList(store, req.user(), page(req, following(store, user(store, req.param("id")).id), 20))));

        // API.Community_User_Homepage: CommunityUserHomepageBean.
        s.route("GET", "community/users/{id}", req -> {
            Store.User me = req.requireUser();
            Store.User u = user(store, req.param("id"));
            boolean newNotify = false;
            for (Store.CommunityNotice n : store.community_notices) {
                newNotify |= n.user_id == u.id && !n.read;
            }
            long joined = Store.now();
            for (Store.CommunityPost p : store.community_posts) {
                joined = p.user_id == u.id ? Math.min(joined, p.created_at) : joined;
            }
            return Json.obj(
                    "user_id", String.valueOf(u.id),
                    "username", u.username,
                    "profile_image", store.imageUrl(u.profile_image),
                    "followers", String.valueOf(followers(store, u.id).size()),
                    "following", String.valueOf(following(store, u.id).size()),
                    "created_at", joined,
                    "is_following", marked(store, me.id, "community_user", u.id),
                    "is_exist_new_notify", me.id == u.id && newNotify);
        });

        // API.Community_Notifications_List: CommunityNotificationsListBean, newest first; listing marks them read.
        s.route("GET", "community/notifications", req -> {
            Store.User me = req.requireUser();
            List<Store.CommunityNotice> mine = new ArrayList<>();
            for (Store.CommunityNotice n : store.community_notices) {
                if (n.user_id == me.id) {
                    mine.add(n);
                }
            }
            mine.sort(Comparator.comparingInt((Store.CommunityNotice n) -> n.id).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.CommunityNotice n : page(req, mine, 10)) {
                n.read = true;
                Store.User from = store.user(n.from_user_id);
                Store.CommunityPost post = n.post_id == 0 ? null : findPost(store, n.post_id);
                list.add(Json.obj(
                        "user_id", String.valueOf(from.id),
                        "username", from.username,
                        "profile_image", store.imageUrl(from.profile_image),
                        "content", n.content,
                        "created_at", n.created_at,
                        "community_post_id", post == null ? null : String.valueOf(post.id),
                        "community_post_cover_image", post == null ? null : coverImage(store, post)));
            }
            return Json.obj("notifications", list);
        });
    }

    private static int intAt(List<String> values, int i) {
        try {
            return i < values.size() ? Integer.parseInt(values.get(i)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Store.CommunityTopic topic(Store store, int id) {
        for (Store.CommunityTopic t : store.community_topics) {
            if (t.id == id) {
                return t;
            }
        }
        throw ApiError.notFound("话题");
    }

    private static Store.CommunityPost findPost(Store store, int id) {
        for (Store.CommunityPost p : store.community_posts) {
            if (p.id == id && !p.deleted) {
                return p;
            }
        }
        return null;
    }

    private static Store.CommunityPost post(Store store, int id) {
        Store.CommunityPost p = findPost(store, id);
        if (p == null) {
            throw ApiError.notFound("帖子");
        }
        return p;
    }

    private static Store.User user(Store store, String id) {
        Store.User u = store.user(Store.id(id));
        if (u == null) {
            throw ApiError.notFound("用户");
        }
        return u;
    }

    private static Store.CommunityComment comment(Store store, int postId, String id) {
        for (Store.CommunityComment c : store.community_comments) {
            if (String.valueOf(c.id).equals(id.trim()) && c.post_id == postId && !c.deleted) {
                return c;
            }
        }
        throw ApiError.notFound("评论");
    }

    /** Posts not deleted, newest first. */
    private static List<Store.CommunityPost> livePosts(Store store) {
        List<Store.CommunityPost> posts = new ArrayList<>();
        for (Store.CommunityPost p : store.community_posts) {
            if (!p.deleted) {
                posts.add(p);
            }
        }
        posts.sort(Comparator.comparingLong((Store.CommunityPost p) -> p.created_at).thenComparingInt(p -> p.id).reversed());
        return posts;
    }

    /** The comments of a post under parent (0: top level), top level newest first, replies oldest first. */
    private static List<Store.CommunityComment> comments(Store store, int postId, int parentId) {
        List<Store.CommunityComment> list = new ArrayList<>();
        for (Store.CommunityComment c : store.community_comments) {
            if (c.post_id == postId && c.parent_id == parentId && !c.deleted) {
                list.add(c);
            }
        }
        if (parentId == 0) {
            list.sort(Comparator.comparingInt((Store.CommunityComment c) -> c.id).reversed());
        }
        return list;
    }

    private static Map<String, Object> commentView(Store store, Store.CommunityComment c) {
        Store.User u = store.user(c.user_id);
        return Json.obj(
                "comment_id", String.valueOf(c.id),
                "content", c.content,
                "created_at", c.created_at,
                "user_id", String.valueOf(u.id),
                "username", u.username,
                "profile_image", store.imageUrl(u.profile_image));
    }

    private static List<Map<String, Object>> commentViews(Store store, List<Store.CommunityComment> comments) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.CommunityComment c : comments) {
            list.add(commentView(store, c));
        }
        return list;
    }

    private static List<Map<String, Object>> images(Store store, List<Store.CommunityImage> images) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.CommunityImage i : images) {
            list.add(Json.obj("url", store.imageUrl(i.url), "width", i.width, "height", i.height));
        }
        return list;
    }

    private static String coverImage(Store store, Store.CommunityPost p) {
        return p.images.isEmpty() ? null : store.imageUrl(p.images.get(0).url);
    }

    /** The live posts that show the product, newest first. */
    static List<Store.CommunityPost> productPosts(Store store, int productId) {
        List<Store.CommunityPost> posts = new ArrayList<>();
        for (Store.CommunityPost p : livePosts(store)) {
            if (p.product_id == productId) {
                posts.add(p);
            }
        }
        return posts;
    }

    /**
     * The description with its topics as links that LinkTextView opens (href: the topic id): a
     * "#title#" written in the text becomes the link, a topic not written is put in front.
     */
    private static String linkedDescription(Store store, Store.CommunityPost post) {
        String text = post.description;
        for (int id : post.topic_ids) {
            Store.CommunityTopic topic = topic(store, id);
            String tag = "#" + topic.title + "#";
            String link = "<a href=\"" + topic.id + "\">" + tag + "</a>";
            text = text.contains(tag) ? text.replace(tag, link) : link + " " + text;
        }
        return text;
    }

    static List<Map<String, Object>> postTiles(Store store, List<Store.CommunityPost> posts) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.CommunityPost p : posts) {
            list.add(Json.obj("id", String.valueOf(p.id), "cover_image", coverImage(store, p), "is_verify_pass", true));
        }
        return list;
    }

    private static int markTarget(Store store, String pattern, String id) {
        if (pattern.equals("community_user")) {
            return user(store, id).id;
        }
        if (pattern.equals("community_post")) {
            try {
                return post(store, Integer.parseInt(id.trim())).id;
            } catch (NumberFormatException e) {
                throw ApiError.notFound("帖子");
            }
        }
        throw ApiError.invalid("invalid_pattern", "未知的关注类型 " + pattern);
    }

    private static boolean marked(Store store, int userId, String pattern, int target) {
        for (Store.CommunityMark m : store.community_marks) {
            if (m.user_id == userId && m.pattern.equals(pattern) && m.target_id == target) {
                return true;
            }
        }
        return false;
    }

    /** The marks on a target, newest first. */
    private static List<Store.CommunityMark> marksOn(Store store, String pattern, int target) {
        List<Store.CommunityMark> list = new ArrayList<>();
        for (Store.CommunityMark m : store.community_marks) {
            if (m.pattern.equals(pattern) && m.target_id == target) {
                list.add(0, m);
            }
        }
        return list;
    }

    private static List<Integer> followers(Store store, int userId) {
        List<Integer> ids = new ArrayList<>();
        for (Store.CommunityMark m : marksOn(store, "community_user", userId)) {
            ids.add(m.user_id);
        }
        return ids;
    }

    private static List<Integer> following(Store store, int userId) {
        List<Integer> ids = new ArrayList<>();
        for (int i = store.community_marks.size() - 1; i >= 0; i--) {
            Store.CommunityMark m = store.community_marks.get(i);
            if (m.user_id == userId && m.pattern.equals("community_user")) {
                ids.add(m.target_id);
            }
        }
        return ids;
    }

    private static List<Map<String, Object>> userList(Store store, Store.User me, List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids) {
            Store.User u = store.user(id);
            list.add(Json.obj("user_id", String.valueOf(u.id), "username", u.username,
                    "profile_image", store.imageUrl(u.profile_image),
                    "is_following", me != null && marked(store, me.id, "community_user", u.id)));
        }
        return list;
    }

    /** Tells a user what another did; nobody is told about their own doings. */
    private static void notice(Store store, int userId, Store.User from, int postId, String content) {
        if (userId == from.id) {
            return;
        }
        Store.CommunityNotice n = new Store.CommunityNotice();
        n.id = store.community_notices.size() + 1;
        n.user_id = userId;
        n.from_user_id = from.id;
        n.post_id = postId;
        n.content = content;
        n.created_at = Store.now();
        store.community_notices.add(n);
    }

    /** One page (page=, per_page=) of the list. */
    static <T> List<T> page(Req req, List<T> all, int perPage) {
        int size = Math.max(1, req.intParam("per_page", perPage));
        int page = Math.max(1, req.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- message centre

    private static void messages(BackendServer s, Store store) {
        // Each seeded message becomes a notification of its user: that keeps its read flag and the
        // unread count that the app's socket shows.
        Map<Integer, Store.Message> details = new HashMap<>();
        for (Store.Message m : store.messages) {
            Store.Notification n = store.addNotification(m.user_id, m.title, m.content, m.cover_image);
            n.created_at = m.created_at;
            m.id = n.id;
            details.put(n.id, m);
        }

        // API.System_Message_Index: SystemMessageIndexBean, newest first.
        s.route("GET", "system_messages", req -> {
            req.requireUser();
            List<Store.SystemMessage> list = new ArrayList<>(store.system_messages);
            list.sort(Comparator.comparingLong((Store.SystemMessage m) -> m.created_at).reversed());
            return Json.obj("system_messages", list);
        });

        // API.Message_Notify_Center_List: the categories with their latest message.
        s.route("GET", "message_categories", req -> {
            Store.User me = req.requireUser();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.MessageCategory c : store.message_categories) {
                List<Store.Notification> mine = categoryMessages(store, details, me.id, c.category);
                Store.Notification latest = mine.isEmpty() ? null : mine.get(0);
                list.add(Json.obj(
                        "category", c.category,
                        "title", c.title,
                        "cover_image", store.imageUrl(c.cover_image),
                        "content", latest == null ? "暂无消息" : latest.content,
                        "created_at", latest == null ? null : String.valueOf(latest.created_at)));
            }
            return Json.obj("message_categories_list", list);
        });

        // API.Message_Notify_Center_Content_List: the newest messages of a category; reading them
        // marks them read.
        s.route("GET", "messages", req -> {
            Store.User me = req.requireUser();
            List<Store.Notification> mine = categoryMessages(store, details, me.id, req.required("category"));
            return Json.obj("messages_list", read(s, store, details, me, mine.subList(0, Math.min(10, mine.size()))));
        });

        // API.Message_Notify_Center_Content_History_List: the next older ones after last_message_id.
        s.route("GET", "messages/history", req -> {
            Store.User me = req.requireUser();
            int last = req.intParam("last_message_id", Integer.MAX_VALUE);
            List<Store.Notification> older = new ArrayList<>();
            for (Store.Notification n : categoryMessages(store, details, me.id, req.required("category"))) {
                if (n.id < last && older.size() < 10) {
                    older.add(n);
                }
            }
            return Json.obj("messages_list", read(s, store, details, me, older));
        });

        // API.Message_Confirm_read_Message: {confirm_all: true} marks all the user's messages read.
        s.route("POST", "messages/confirm_read", req -> {
            Store.User me = req.requireUser();
            for (Store.Notification n : store.notifications) {
                if (n.user_id == me.id) {
                    n.read = true;
                }
            }
            unreadChanged(s, store, me);
            return Json.obj("message", "已全部标为已读");
        });

        // API.Notification_Confirm_Messages: {msg_type, msg_ukey} marks the message msg_ukey read.
        s.route("POST", "notifications/confirm", req -> {
            Store.User me = req.requireUser();
            String key = req.required("msg_ukey");
            for (Store.Notification n : store.notifications) {
                if (n.user_id == me.id && String.valueOf(n.id).equals(key)) {
                    n.read = true;
                }
            }
            unreadChanged(s, store, me);
            return Json.obj("message", "已读");
        });

        // API.User_Notify_List: UserNotifyListBean, the notifications sent to the user, newest first.
        s.route("GET", "users/{id}/notify_settings", req -> {
            Store.User me = req.requireUser();
            if (!String.valueOf(me.id).equals(req.param("id"))) {
                throw new ApiError(403, "forbidden", "无权查看该用户");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.notifications.size() - 1; i >= 0; i--) {
                Store.Notification n = store.notifications.get(i);
                if (n.user_id == me.id) {
                    list.add(Json.obj("title", n.title, "content", n.content, "created_at", n.created_at));
                }
            }
            return Json.obj("list", list);
        });
    }

    /** The user's notifications in a category, newest first; those without details are "notice". */
    private static List<Store.Notification> categoryMessages(Store store, Map<Integer, Store.Message> details, int userId, String category) {
        List<Store.Notification> list = new ArrayList<>();
        for (Store.Notification n : store.notifications) {
            Store.Message m = details.get(n.id);
            if (n.user_id == userId && category.equals(m == null ? "notice" : m.category)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingInt((Store.Notification n) -> n.id).reversed());
        return list;
    }

    /** MessagesListBean rows of the notifications, which are marked read. */
    private static List<Map<String, Object>> read(BackendServer s, Store store, Map<Integer, Store.Message> details,
                                                  Store.User me, List<Store.Notification> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean changed = false;
        for (Store.Notification n : list) {
            changed |= !n.read;
            n.read = true;
            Store.Message m = details.get(n.id);
            String category = m == null ? "notice" : m.category;
            Map<String, Object> row = Json.obj(
                    "id", String.valueOf(n.id),
                    "category", category,
                    "display_category", displayCategory(store, category),
                    "title", n.title,
                    "content", n.content,
                    "cover_image", store.imageUrl(n.category_icon),
                    "created_at", String.valueOf(n.created_at));
            if (m != null) {
                row.put("action", m.action);
                row.put("data", m.data);
                row.put("button_text", m.button_text);
                Store.Product p = store.product(m.product_id);
                if (p != null) {
                    Store.Brand brand = store.brand(p.brand_id);
                    row.put("product_detail", Json.obj(
                            "cover_image", store.imageUrl(p.cover_image),
                            "product_brand", brand == null ? "" : brand.name,
                            "product_name", p.name,
                            "product_price", p.discount_price != 0 ? p.discount_price : p.price,
                            "product_size", p.sizes.isEmpty() ? "" : p.sizes.get(0).name,
                            "product_quantity", "1"));
                }
                Store.CommunityPost post = m.post_id == 0 ? null : findPost(store, m.post_id);
                if (post != null) {
                    Store.User author = store.user(post.user_id);
                    row.put("community_post_detail", Json.obj(
                            "community_post_cover_image", coverImage(store, post),
                            "content", post.description,
                            "user_id", String.valueOf(author.id),
                            "user_name", author.username,
                            "profile_image", store.imageUrl(author.profile_image)));
                }
            }
            rows.add(row);
        }
        if (changed) {
            unreadChanged(s, store, me);
        }
        return rows;
    }

    private static String displayCategory(Store store, String category) {
        for (Store.MessageCategory c : store.message_categories) {
            if (c.category.equals(category) && c.display_category != null) {
                return c.display_category;
            }
        }
        return "tile";
    }

    /** Pushes the user's new unread count to the user's connected apps. */
    private static void unreadChanged(BackendServer s, Store store, Store.User me) {
        if (s.socket() != null) {
            s.emit(me.id, "user:current_unread_num", Json.obj("unread_num", store.unreadCount(me.id)));
        }
    }

    // ---- digital collectibles

    private static void digital(BackendServer s, Store store) {
        // API.Digital_Art_Mall: DigitalCollectionMallBean, a block for each series (tapped: its page).
        s.route("GET", "digital_arts/mall", req -> {
            List<Map<String, Object>> blocks = new ArrayList<>();
            for (Store.DigitalSeries series : store.digital_series) {
                blocks.add(Json.obj("type", "digital_art_series_block", "data", Json.obj(
                        "series_id", String.valueOf(series.id), "h5_url", store.baseUrl + series.page,
                        "base_image", Json.obj("url", store.imageUrl(series.cover), "width", series.width, "height", series.height),
                        "overlay_image", Json.obj("url", store.imageUrl(series.overlay)))));
            }
            return Json.obj("blocks", blocks);
        });

        // API.Digital_Art_Verify_Status ?series_id=: DigitalVerifiedStatusBean (is_verified: the
        // real-name check; the user's purchase of the series still waiting to be paid, if any).
        s.route("GET", "digital_arts/verify_status", req -> {
            Store.User me = req.requireUser();
            Store.DigitalSeries series = series(store, req.required("series_id"));
            Store.DigitalPurchase d = pending(store, me.id, series.id);
            return Json.obj("is_verified", verification(store, me.id) != null, "pending_order_exist", d != null,
                    "transaction_id", d == null ? null : d.id, "pay_amount", d == null ? 0 : d.amount,
                    "total_amount", d == null ? 0 : quantity(d),
                    "read_notice", d == null ? null : store.digital_terms.get("pending_notice"), "start_time", series.start_time);
        });

        // API.Digital_Art_Purchase_Queue, JSON PurchaseQueueBean {series_id, digital_arts: [{id, amount}]}:
        // holds the arts for a verified user as a purchase waiting to be paid, less the discount of a
        // full_discount code the user has redeemed for the series and not spent.
        s.route("POST", "digital_arts/purchase_queue", req -> {
            Store.User me = req.requireUser();
            if (verification(store, me.id) == null) {
                throw ApiError.invalid("not_verified", "请开通数字藏品账户后再进行购买");
            }
            Store.DigitalSeries series = series(store, req.required("series_id"));
            if (Store.now() < series.start_time) {
                throw ApiError.invalid("not_on_sale", "该系列尚未开售");
            }
            if (pending(store, me.id, series.id) != null) {
                throw ApiError.invalid("pending_order_exist", "您有待支付的订单");
            }
            Store.DigitalPurchase d = new Store.DigitalPurchase();
            for (JsonElement e : req.json.getAsJsonObject().getAsJsonArray("digital_arts")) {
                Store.DigitalArt a = art(store, e.getAsJsonObject().get("id").getAsInt());
                int amount = e.getAsJsonObject().get("amount").getAsInt();
                if (a.series_id != series.id || amount < 1) {
                    throw ApiError.invalid("invalid_art", "藏品不属于该系列");
                }
                int held = 0;
                for (Store.DigitalPurchase other : store.digital_purchases) {
                    held += isPending(other) ? other.arts.getOrDefault(a.id, 0) : 0;
                }
                if (issued(store, a.id) + held + amount > a.publish_count) {
                    throw ApiError.invalid("sold_out", "该数字藏品已售罄");
                }
                d.arts.merge(a.id, amount, Integer::sum);
                d.amount += a.price * amount;
            }
            if (d.arts.isEmpty()) {
                throw ApiError.invalid("invalid_art", "请选择藏品");
            }
            for (Store.DigitalRedeemCode c : store.digital_redeem_codes) {
                if (d.redeem_code == null && c.used_by == me.id && "full_discount".equals(c.category)
                        && c.series_id == series.id && codePurchase(store, me.id, c.name, true) == null) {
                    d.redeem_code = c.name;
                    d.discount = Math.min(c.discount, d.amount);
                    d.amount -= d.discount;
                }
            }
            d.id = "DT" + (100000 + store.digital_purchases.size() + 1);
            d.user_id = me.id;
            d.series_id = series.id;
            d.status = "wait_pay";
            d.created_at = Store.now();
            d.expired_at = d.created_at + 900;
            store.digital_purchases.add(d);
            return Json.obj("message", "已为您保留购买席位", "transaction_id", d.id);
        });

        // API.Digital_Art_Purchase_Status ?series_id=: DigitalArtPurchaseStatusBean, the user's
        // purchase of the series waiting to be paid.
        s.route("GET", "digital_arts/purchase_status", req -> {
            Store.User me = req.requireUser();
            Store.DigitalPurchase d = pending(store, me.id, series(store, req.required("series_id")).id);
            return Json.obj("is_purchased", d != null, "transaction_id", d == null ? null : d.id);
        });

        // API.Digital_Art_Checkout ?transaction_id=: DigitalPaymentCheckOutBean (pay_amount less worth,
        // the discount, is what is paid).
        s.route("GET", "digital_arts/checkout", req -> {
            Store.DigitalPurchase d = purchase(store, req.requireUser().id, req.required("transaction_id"));
            List<Map<String, Object>> arts = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : d.arts.entrySet()) {
                Store.DigitalArt a = art(store, e.getKey());
                arts.add(Json.obj("image", store.imageUrl(a.image), "name", a.name, "series_name", a.series_name,
                        "price", a.price, "quantity", e.getValue(), "attributes", Arrays.asList(
                                Json.obj("name", "发行数量", "value", a.publish_count + "份"),
                                Json.obj("name", "创作者", "value", a.creator_name),
                                Json.obj("name", "权益保障", "value", "查看", "level_name", "protect_interest"),
                                Json.obj("name", "购买须知", "value", "查看", "level_name", "purchase_description"))));
            }
            JsonObject terms = store.digital_terms;
            return Json.obj("transaction_id", d.id, "expired_at", d.expired_at, "digital_arts", arts,
                    "pay_amount", d.amount + d.discount, "worth", d.discount,
                    "payments", Arrays.asList(CartRoutes.payment("wechat", "微信支付", "mainland_wechat", d.amount),
                            CartRoutes.payment("alipay", "支付宝", "mainland_alipay", d.amount)),
                    "checkout_notice", terms.get("checkout_notice"),
                    "read_notice", terms.get("read_notice").getAsString().replace("href=\"", "href=\"" + store.baseUrl),
                    "protect_interest", terms.get("protect_interest"), "purchase_description", terms.get("purchase_description"));
        });

        // API.Digital_Art_Pay {transaction_id, payment_type, current_platform}: a billing record for
        // the purchase; WeChat gets its pay_info (WechatPayBean), Alipay an order string (PayInfoBean).
        s.route("POST", "digital_arts/pay", req -> {
            Store.User me = req.requireUser();
            Store.DigitalPurchase d = purchase(store, me.id, req.required("transaction_id"));
            if (!isPending(d)) {
                throw ApiError.invalid("purchase_closed", "订单已支付或已关闭");
            }
            Store.Payment p = store.newPayment(me, req.required("payment_type").contains("wechat") ? "wechat" : "alipay",
                    "digital_art", d.id, d.amount);
            if ("wechat".equals(p.channel)) {
                return Json.obj("pay_info", CartRoutes.wechatPayInfo(p, d.id));
            }
            return Json.obj("transaction_id", d.id, "data", TradeRoutes.alipayOrderString(p));
        });

        // Billing: a paid purchase gives its arts to the buyer.
        store.onPaid.put("digital_art", p -> {
            Store.DigitalPurchase d = purchase(store, p.user_id, p.target_id);
            d.status = "paid";
            for (Map.Entry<Integer, Integer> e : d.arts.entrySet()) {
                for (int i = 0; i < e.getValue(); i++) {
                    giveArt(store, d.user_id, art(store, e.getKey()), d.amount / quantity(d), p.channel);
                }
            }
        });

        // API.Digital_Art_Pay_Result {transaction_id}: 200 once the purchase is paid, else UNPAID.
        s.route("POST", "digital_arts/pay_result", req -> {
            Store.DigitalPurchase d = purchase(store, req.requireUser().id, req.required("transaction_id"));
            if (!"paid".equals(d.status)) {
                throw ApiError.invalid(CartRoutes.UNPAID, "订单尚未支付");
            }
            return Json.obj("message", "支付成功");
        });

        // API.Digital_Art_Cancel_Purchase {transaction_id}: gives up a purchase waiting to be paid.
        s.route("POST", "digital_art_orders/cancel_purchase", req -> {
            Store.DigitalPurchase d = purchase(store, req.requireUser().id, req.required("transaction_id"));
            if (!isPending(d)) {
                throw ApiError.invalid("purchase_closed", "订单已支付或已关闭");
            }
            d.status = "cancelled";
            d.expired_at = Store.now();
            return Json.obj("message", "订单已取消");
        });

        // API.Digital_Art_Verify: {cert_name, cert_no, mobile} the real-name check of the account.
        s.route("POST", "digital_arts/verify", req -> {
            Store.User me = req.requireUser();
            String name = req.param("cert_name", "").trim();
            String certNo = req.param("cert_no", "").trim().toUpperCase();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                throw ApiError.invalid("invalid_cert_name", "请填写真实姓名");
            }
            if (!validCertNo(certNo)) {
                throw ApiError.invalid("invalid_cert_no", "身份证号码不正确");
            }
            if (!Store.phoneKey(me.phone_number).endsWith(Store.phoneKey(req.required("mobile")))) {
                throw ApiError.invalid("mobile_mismatch", "手机号与账户不一致");
            }
            if (verification(store, me.id) != null) {
                throw ApiError.invalid("already_verified", "账户已开通");
            }
            Store.DigitalVerification v = new Store.DigitalVerification();
            v.user_id = me.id;
            v.cert_name = name;
            v.cert_no = certNo;
            v.mobile = req.param("mobile");
            store.digital_verifications.add(v);
            return Json.obj("message", "已提交成功");
        });

        // API.Digital_Art_Orders_Index: MyDigitalCollectionBean, the collectibles the user owns.
        s.route("GET", "digital_art_orders", req -> {
            Store.User me = req.requireUser();
            List<Map<String, Object>> orders = new ArrayList<>();
            for (int i = store.digital_art_orders.size() - 1; i >= 0; i--) {
                Store.DigitalOrder o = store.digital_art_orders.get(i);
                if (o.user_id == me.id) {
                    Store.DigitalArt a = art(store, o.art_id);
                    orders.add(Json.obj("id", String.valueOf(o.id), "image", store.imageUrl(a.image), "name", a.name,
                            "series_name", a.series_name, "inventory_index", String.valueOf(o.inventory_index),
                            "publish_count", String.valueOf(a.publish_count), "nft_id", nftId(o)));
                }
            }
            return Json.obj(
                    "user_info", Json.obj("name", me.username, "profile_image", store.imageUrl(me.profile_image),
                            "address", chainAddress(me.id)),
                    "banner_image", store.withImageUrls(Json.GSON.toJsonTree(store.digital_banners)),
                    "is_new_version", true,
                    "digital_art_orders", orders,
                    "digital_arts", new ArrayList<>());
        });

        // API.Digital_Art_Orders_Show: MyDigitalDetailBean.
        s.route("GET", "digital_art_orders/{id}", req -> {
            Store.User me = req.requireUser();
            Store.DigitalOrder o = digitalOrder(store, me, req.param("id"));
            Store.DigitalArt a = art(store, o.art_id);
            return Json.obj("digital_art_order", Json.obj(
                    "id", String.valueOf(o.id), "code", o.code, "status", o.status, "created_at", o.created_at,
                    "image", store.imageUrl(a.image), "name", a.name, "series_name", a.series_name,
                    "inventory_index", String.valueOf(o.inventory_index), "publish_count", String.valueOf(a.publish_count),
                    "quantity", "1", "product_price", a.price, "worth", a.price, "pay_price", o.pay_price,
                    "payment_type", CartRoutes.payName(o.payment_type), "nft_id", nftId(o), "creator_name", a.creator_name,
                    "creator_address", a.creator_address, "user_address", chainAddress(o.user_id),
                    "tx_hash", o.tx_hash, "series_tx_hash", "0x" + Integer.toHexString(a.series_id * 40503),
                    "chain_timestamp", o.created_at, "tx_hash_url", store.baseUrl + "chain/tx/" + o.tx_hash,
                    "cert_url", null));
        });

        // API.Digital_Art_Orders_Transfer: {phone_number} gives the collectible to that user.
        s.route("POST", "digital_art_orders/{id}/transfer", req -> {
            Store.User me = req.requireUser();
            Store.DigitalOrder o = digitalOrder(store, me, req.param("id"));
            Store.User to = store.userByPhone(req.required("phone_number"));
            if (to == null) {
                throw ApiError.invalid("user_not_found", "该手机号未注册");
            }
            if (to.id == me.id) {
                throw ApiError.invalid("transfer_self", "不能转赠给自己");
            }
            o.user_id = to.id;
            return Json.obj("message", "已转赠给 " + to.username);
        });

        // API.Digital_Redeem_Code_Detail: DigitalExchangeBean for the code ?name=.
        s.route("GET", "digital_redeem_codes/detail", req -> {
            Store.User me = req.requireUser();
            Store.DigitalRedeemCode c = redeemCode(store, req.param("name", ""));
            List<Map<String, Object>> arts = new ArrayList<>();
            for (int id : c.art_ids) {
                Store.DigitalArt a = art(store, id);
                arts.add(Json.obj("id", String.valueOf(a.id), "name", a.name, "series_name", a.series_name,
                        "cover", store.imageUrl(a.image), "amount", 1));
            }
            boolean usable = c.used_by == 0 && Store.now() < c.start_at + c.expires_in;
            return Json.obj("redeem_code", Json.obj(
                    "title", c.title, "category", c.category, "category_desc", c.category_desc,
                    "discount_desc", c.discount_desc, "start_at", c.start_at, "expires_in", c.expires_in,
                    "status", usable ? "enabled" : "disabled", "digital_arts", arts,
                    "transaction_id", codePurchase(store, me.id, c.name, false)));
        });

        // API.Digital_Redeem_Code_Redeem: {name}; a give-away code gives its collectibles at once.
        s.route("POST", "digital_redeem_codes/redeem", req -> {
            Store.User me = req.requireUser();
            Store.DigitalRedeemCode c = redeemCode(store, req.required("name"));
            if (c.used_by != 0) {
                throw ApiError.invalid("code_used", "兑换码已被使用");
            }
            if (Store.now() >= c.start_at + c.expires_in || Store.now() < c.start_at) {
                throw ApiError.invalid("code_expired", "兑换码不在有效期内");
            }
            c.used_by = me.id;
            if (c.category.equals("give_away")) {
                for (int id : c.art_ids) {
                    giveArt(store, me.id, art(store, id), 0, "redeem_code");
                }
            }
            return Json.obj("message", "兑换成功", "series_id", String.valueOf(c.series_id));
        });
    }

    private static Store.DigitalVerification verification(Store store, int userId) {
        for (Store.DigitalVerification v : store.digital_verifications) {
            if (v.user_id == userId) {
                return v;
            }
        }
        return null;
    }

    /** A resident ID number: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean validCertNo(String no) {
        if (!no.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == no.charAt(17);
    }

    private static Store.DigitalArt art(Store store, int id) {
        for (Store.DigitalArt a : store.digital_arts) {
            if (a.id == id) {
                return a;
            }
        }
        throw ApiError.notFound("数字藏品");
    }

    private static Store.DigitalOrder digitalOrder(Store store, Store.User me, String id) {
        for (Store.DigitalOrder o : store.digital_art_orders) {
            if (String.valueOf(o.id).equals(id) && o.user_id == me.id) {
                return o;
            }
        }
        throw ApiError.notFound("藏品");
    }

    private static Store.DigitalRedeemCode redeemCode(Store store, String name) {
        for (Store.DigitalRedeemCode c : store.digital_redeem_codes) {
            if (c.name.equalsIgnoreCase(name.trim())) {
                return c;
            }
        }
        throw ApiError.invalid("invalid_code", "兑换码不存在");
    }

    private static Store.DigitalSeries series(Store store, String id) {
        for (Store.DigitalSeries series : store.digital_series) {
            if (String.valueOf(series.id).equals(id)) {
                return series;
            }
        }
        throw ApiError.notFound("数字藏品系列");
    }

    private static Store.DigitalPurchase purchase(Store store, int userId, String id) {
        for (Store.DigitalPurchase d : store.digital_purchases) {
            if (d.id.equals(id) && d.user_id == userId) {
                return d;
            }
        }
        throw ApiError.notFound("订单");
    }

    /** Waiting to be paid: neither paid nor cancelled, and not past its time. */
    private static boolean isPending(Store.DigitalPurchase d) {
        return "wait_pay".equals(d.status) && Store.now() < d.expired_at;
    }

    private static Store.DigitalPurchase pending(Store store, int userId, int seriesId) {
        for (Store.DigitalPurchase d : store.digital_purchases) {
            if (d.user_id == userId && d.series_id == seriesId && isPending(d)) {
                return d;
            }
        }
        return null;
    }

    /** The id of the user's purchase the code was spent on: one waiting to be paid, or also a paid one. */
    private static String codePurchase(Store store, int userId, String code, boolean paidToo) {
        for (Store.DigitalPurchase d : store.digital_purchases) {
            if (d.user_id == userId && code.equals(d.redeem_code) && (isPending(d) || paidToo && "paid".equals(d.status))) {
                return d.id;
            }
        }
        return null;
    }

    private static int quantity(Store.DigitalPurchase d) {
        int n = 0;
        for (int amount : d.arts.values()) {
            n += amount;
        }
        return n;
    }

    private static int issued(Store store, int artId) {
        int issued = 0;
        for (Store.DigitalOrder o : store.digital_art_orders) {
            issued += o.art_id == artId ? 1 : 0;
        }
        return issued;
    }

    /** A new collectible of the art for the user, numbered after those already issued. */
    static Store.DigitalOrder giveArt(Store store, int userId, Store.DigitalArt a, long paid, String paymentType) {
        int issued = issued(store, a.id);
        if (issued >= a.publish_count) {
            throw ApiError.invalid("sold_out", "该数字藏品已发完");
        }
        Store.DigitalOrder o = new Store.DigitalOrder();
        o.id = store.digital_art_orders.size() + 1;
        o.user_id = userId;
        o.art_id = a.id;
        o.inventory_index = issued + 1;
        o.code = "DA" + (100000 + o.id);
        o.status = "paid";
        o.pay_price = paid;
        o.payment_type = paymentType;
        o.tx_hash = String.format("0x%016x", (long) o.id * 2654435761L);
        o.created_at = Store.now();
        store.digital_art_orders.add(o);
        return o;
    }

    private static String nftId(Store.DigitalOrder o) {
        return "NFT-" + o.art_id + "-" + o.inventory_index;
    }

    private static String chainAddress(int userId) {
        return String.format("0x%040x", userId * 982451653L);
    }

    // ---- customer service

    private static void customerService(BackendServer s, Store store) {
        // API.SessionExchange: {user: {id, token}} (the login) -> SessionExchangeBean, whose token
        // is the x-access-token of the customer-service calls.
        s.route("POST", "customer_service/sessions", req -> {
            Store.User u = store.userByToken(req.param("user[token]"));
            if (u == null || !String.valueOf(u.id).equals(req.param("user[id]"))) {
                throw ApiError.unauthorized();
            }
            String token = "cs-" + store.newToken(u);
            store.customerTokens.put(token, u.id);
            return Json.obj("token", token, "user", Json.obj("id", String.valueOf(u.id)));
        });

        // API.FAQ: CustomerNeedKnowBean, or with ?id= the FaqContentBean of one question.
        s.route("GET", "faqs", req -> {
            String id = req.param("id");
            if (id == null || id.isEmpty()) {
                Map<String, Object> page = Json.GSON.fromJson(store.faq_intro, Map.class);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Faq f : store.faqs) {
                    list.add(Json.obj("id", f.id, "title", f.title, "content", f.content));
                }
                page.put("list", list);
                return page;
            }
            for (Store.Faq f : store.faqs) {
                if (String.valueOf(f.id).equals(id)) {
                    List<Map<String, Object>> desc = new ArrayList<>();
                    for (String paragraph : f.answer) {
                        desc.add(Json.obj("content", paragraph));
                    }
                    return Json.obj("header", f.title, "list", java.util.Collections.singletonList(Json.obj("desc_list", desc)));
                }
            }
            throw ApiError.notFound("问题");
        });

        // API.Work_Order_List: WorkOrderListBean, the caller's work orders of ?status=, newest first.
        s.route("GET", "customer_service/work_orders", req -> {
            int userId = customerUser(store, req);
            String status = req.required("status");
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Store.WorkOrder> mine = new ArrayList<>();
            for (int i = store.work_orders.size() - 1; i >= 0; i--) {
                Store.WorkOrder w = store.work_orders.get(i);
                if (w.user_id == userId && w.status.equals(status)) {
                    mine.add(w);
                }
            }
            for (Store.WorkOrder w : page(req, mine, 10)) {
                rows.add(Json.obj("id", w.id, "code", w.code, "type", w.type, "status", w.status, "createdAt", w.createdAt));
            }
            return Json.obj("work_orders", Json.obj("rows", rows));
        });

        // API.Customer_Submit: a new complaint {log_title, log_content, type[, file_images[]]}.
        s.route("POST", "customer_service/work_orders", req -> {
            int userId = customerUser(store, req);
            Store.WorkOrder w = new Store.WorkOrder();
            w.id = store.work_orders.size() + 1;
            w.user_id = userId;
            w.code = "WO" + (10000 + w.id);
            w.status = "ongoing";
            w.createdAt = System.currentTimeMillis();
            w.logs.add(workOrderLog(req));
            w.type = req.param("type", w.logs.get(0).title);
            store.work_orders.add(w);
            return Json.obj("message", "提交成功", "id", w.id);
        });

        // API.Work_Order_Detail + id: WorkOrderDetailBean.
        s.route("GET", "customer_service/work_orders/{id}", req -> {
            Store.WorkOrder w = workOrder(store, req);
            List<Map<String, Object>> logs = new ArrayList<>();
            for (Store.WorkOrderLog l : w.logs) {
                List<Map<String, Object>> images = new ArrayList<>();
                for (String url : l.images) {
                    images.add(Json.obj("url", url));
                }
                logs.add(Json.obj("title", l.title, "content", l.content, "createdAt", l.createdAt,
                        "images", images, "partnerId", l.partnerId));
            }
            return Json.obj("workorder_detail", Json.obj("code", w.code, "status", w.status,
                    "createdAt", w.createdAt, "workOrderLogs", logs));
        });

        // API.User_Update_Work_Order + id: the user's reply to an ongoing work order.
        s.route("POST", "customer_service/work_orders/{id}", req -> {
            Store.WorkOrder w = workOrder(store, req);
            if (!w.status.equals("ongoing")) {
                throw ApiError.invalid("work_order_resolved", "工单已完成，不能再提交");
            }
            w.logs.add(workOrderLog(req));
            return Json.obj("message", "提交成功");
        });
    }

    // ---- customer-service chat: HTTP history and the socket.io namespace /conversation

    private static void chat(BackendServer s, Store store) {
        // API.get_conversation_detail: the caller's conversation and its newest messages, or {}.
        s.route("GET", "conversations/detail", req -> {
            chatNamespace(s, store);
            Store.Conversation c = conversation(store, customerUser(store, req), false);
            if (c == null) {
                return Json.obj();
            }
            return Json.obj("conversation", Json.obj("id", c.id), "messages", Json.obj("rows", olderThan(c, Long.MAX_VALUE)));
        });

        // API.fetch_history_message + id: the ten messages before ?last_updated_at=.
        s.route("GET", "conversations/messages/{id}", req -> {
            Store.Conversation c = conversation(store, customerUser(store, req), false);
            if (c == null || !c.id.equals(req.param("id"))) {
                throw ApiError.notFound("会话");
            }
            long before = Long.parseLong(req.param("last_updated_at", String.valueOf(Long.MAX_VALUE)));
            return Json.obj("messages", Json.obj("rows", olderThan(c, before)));
        });

        // The agents' side: a reply {content} to a conversation, pushed live as "partner_message".
        s.route("POST", "conversations/{id}/partner_messages", req -> {
            for (Store.Conversation c : store.conversations) {
                if (c.id.equals(req.param("id"))) {
                    chatMessage(c, req.required("content"), null, null, null, null);
                    s.socket().server().getNamespace("/conversation").getRoomOperations("kefu:" + c.user_id)
                            .sendEvent("partner_message", Json.obj("message", req.param("content"), "partner_id", 1,
                                    "partner_firstname", "客服", "partner_lastname", ""));
                    return Json.obj("message", "已发送");
                }
            }
            throw ApiError.notFound("会话");
        });

    }

    /**
     * The socket.io namespace of the chat, added when the first chat opens (the socket server
     * starts after the routes are registered; the app always loads the chat before it connects).
     */
    private static synchronized void chatNamespace(BackendServer s, Store store) {
        if (s.socket().server().getNamespace("/conversation") != null) {
            return;
        }
        com.corundumstudio.socketio.SocketIONamespace ns = s.socket().server().addNamespace("/conversation");
        ns.addConnectListener(client -> {
            Integer userId;
            synchronized (store) {
                userId = store.customerTokens.get(AppSocket.param(client, "token"));
            }
            if (userId == null) {
                client.disconnect();
                return;
            }
            client.joinRoom("kefu:" + userId);
        });
        // version_control(versionName): need_update when the app is older than the latest version.
        ns.addEventListener("version_control", String.class, (client, version, ack) -> {
            String latest;
            synchronized (store) {
                latest = store.app_info.getAsJsonObject("android").get("last_version").getAsString();
            }
            boolean old = compareVersions(version, latest) < 0;
            if (ack.isAckRequested()) {
                ack.sendAckData(Json.obj("need_update", old, "error_message", old ? "请升级到最新版本 " + latest + " 后再联系客服" : ""));
            }
        });
        // user_message(user_id, text, extra): a text (no isFile: the chat shows any isFile as a picture), or a link card when extra has a linkContent.
        ns.addMultiTypeEventListener("user_message", (client, args, ack) -> {
            synchronized (store) {
                Store.Conversation c = conversation(store, chatUser(store, client), true);
                Object extra = args.size() > 2 ? args.get(2) : null;
                com.google.gson.JsonObject ext = extra == null ? null : Json.GSON.toJsonTree(extra).getAsJsonObject();
                boolean link = ext != null && ext.has("linkContent");
                chatMessage(c, String.valueOf((Object) args.get(1)), String.valueOf(c.user_id), null,
                        link ? ext.get("type").getAsString() : null, link ? ext.getAsJsonObject("linkContent") : null);
            }
            if (ack.isAckRequested()) {
                ack.sendAckData("ok");
            }
        }, String.class, String.class, Object.class);
        // user_file(user_id, base64 image, file name, extra): kept in the image store, sent as its URL.
        ns.addMultiTypeEventListener("user_file", (client, args, ack) -> {
            synchronized (store) {
                Store.Conversation c = conversation(store, chatUser(store, client), true);
                String key = "kefu/" + c.id + "/" + System.currentTimeMillis() + "-" + args.get(2);
                store.ossObjects.put(key, java.util.Base64.getMimeDecoder().decode(String.valueOf((Object) args.get(1))));
                chatMessage(c, store.imageUrl(key), String.valueOf(c.user_id), "true", null, null);
            }
            if (ack.isAckRequested()) {
                // the app reads this ack as a JSON object
                ack.sendAckData(Json.obj("message", "ok"));
            }
        }, String.class, String.class, String.class, Object.class);
    }

    /** Compares dotted versions by their numbers: "2.5.10" is newer than "2.5.4". */
    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int chatUser(Store store, com.corundumstudio.socketio.SocketIOClient client) {
        Integer id = store.customerTokens.get(AppSocket.param(client, "token"));
        if (id == null) {
            throw ApiError.unauthorized();
        }
        return id;
    }

    private static Store.Conversation conversation(Store store, int userId, boolean create) {
        for (Store.Conversation c : store.conversations) {
            if (c.user_id == userId) {
                return c;
            }
        }
        if (!create) {
            return null;
        }
        Store.Conversation c = new Store.Conversation();
        c.id = "c" + userId;
        c.user_id = userId;
        store.conversations.add(c);
        return c;
    }

    private static void chatMessage(Store.Conversation c, String content, String userId, String isFile, String type,
                                    com.google.gson.JsonObject linkContent) {
        Store.ChatMessage m = new Store.ChatMessage();
        m.content = content;
        m.userId = userId;
        m.isFile = isFile;
        m.type = type;
        m.linkContent = linkContent;
        long last = c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).updatedAt;
        m.createdAt = m.updatedAt = Math.max(Store.now(), last + 1);
        c.messages.add(m);
    }

    /** Up to ten messages updated before the time, newest first. */
    private static List<Store.ChatMessage> olderThan(Store.Conversation c, long before) {
        List<Store.ChatMessage> rows = new ArrayList<>();
        for (int i = c.messages.size() - 1; i >= 0 && rows.size() < 10; i--) {
            if (c.messages.get(i).updatedAt < before) {
                rows.add(c.messages.get(i));
            }
        }
        return rows;
    }

    /** The user of the request's x-access-token; 401 without a valid one. */
    static int customerUser(Store store, Req req) {
        Integer id = store.customerTokens.get(req.header("x-access-token"));
        if (id == null) {
            throw ApiError.unauthorized();
        }
        return id;
    }

    private static Store.WorkOrder workOrder(Store store, Req req) {
        int userId = customerUser(store, req);
        for (Store.WorkOrder w : store.work_orders) {
            if (String.valueOf(w.id).equals(req.param("id")) && w.user_id == userId) {
                return w;
            }
        }
        throw ApiError.notFound("工单");
    }

    private static Store.WorkOrderLog workOrderLog(Req req) {
        Store.WorkOrderLog l = new Store.WorkOrderLog();
        l.title = req.required("log_title");
        l.content = req.required("log_content");
        l.images.addAll(req.params("file_images[]"));
        l.createdAt = System.currentTimeMillis();
        return l;
    }
}
