/*
 * Holds comments in two levels: a list of top comments, each with an optional SubCommentsBean.
 * That bean holds a parent comment, a short preview list, a full sub-comment list and an int
 * total. Both lists hold PreviewBean entries, so an entry can be moved from one list to the other
 * without conversion. Top comments and PreviewBean entries have setters for all their fields
 * except sub_comments, while SubCommentsBean and ParentCommentBean are read-only.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CommunityPostCommentListBean {
    private List<CommentListBean> comment_list;

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    public static class CommentListBean {
        private String comment_id;
        private String content;
        private int created_at;
        private String profile_image;
        /**
         * Has no setter, so a comment built in code and filled only through setters keeps
         * sub_comments as null; callers must check for null before reading preview,
         * sub_comments_list or total.
         */
        private SubCommentsBean sub_comments;
        private String user_id;
        private String username;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCreated_at() {
            return created_at;
        }

        /**
         * Takes an int, matching the int created_at used across the community beans here.
         */
        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public void setProfile_image(String profile_image) {
            this.profile_image = profile_image;
        }

        public SubCommentsBean getSub_comments() {
            return sub_comments;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Groups the replies under one top comment; a caller that has only the preview can still
         * show the full count from total.
         */
        public static class SubCommentsBean {
            private ParentCommentBean parent_comment;
            private List<PreviewBean> preview;
            private List<PreviewBean> sub_comments_list;
            /**
             * A separate int, not the size of either list: nothing here keeps it equal to
             * preview.size() or sub_comments_list.size(), so a total of 12 with 2 preview entries
             * is allowed.
             */
            private int total;

            public ParentCommentBean getParent_comment() {
                return parent_comment;
            }

            public List<PreviewBean> getPreview() {
                return preview;
            }

            public List<PreviewBean> getSub_comments_list() {
                return sub_comments_list;
            }

            public int getTotal() {
                return total;
            }

            /**
             * Read-only and without a comment_id, unlike PreviewBean, so the parent cannot be
             * matched to a comment by id from this bean.
             */
            public static class ParentCommentBean {
                private String content;
                private int created_at;
                private String profile_image;
                private String user_id;
                private String username;

                public String getContent() {
                    return content;
                }

                public int getCreated_at() {
                    return created_at;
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
            }

            /**
             * Every field has a setter, so a new reply can be built in code and added to either
             * list before any server data arrives.
             */
            public static class PreviewBean {
                private String comment_id;
                private String content;
                private int created_at;
                private String profile_image;
                private String user_id;
                private String username;

                public String getComment_id() {
                    return comment_id;
                }

                public void setComment_id(String comment_id) {
                    this.comment_id = comment_id;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getCreated_at() {
                    return created_at;
                }

                public void setCreated_at(int created_at) {
                    this.created_at = created_at;
                }

                public String getProfile_image() {
                    return profile_image;
                }

                public void setProfile_image(String profile_image) {
                    this.profile_image = profile_image;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }
            }
        }
    }
}
