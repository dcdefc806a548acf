/*
 * Robolectric tests that drive the community screens against a stub backend. Each screen is built
 * from the intent the previous screen started, then the screen text and the backend's Store are
 * both checked. setUp fetches the shared server and logs in one account before each test; a test
 * that needs the other account logs in again partway through. Loaded content is checked through
 * AppTestSupport.idleUntil with a condition, not asserted straight after setup. Every Store read
 * or write in this file happens inside a block synchronized on the store object.
 */
package com.brisatix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.api.API;

import com.brisatix.android.view.MainActivity;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.brisatix.android.view.activity.social.SocialMyFansListActivity;
import com.brisatix.android.view.activity.social.SocialNotificationListActivity;
import com.brisatix.android.view.activity.social.SocialPostDetailActivity;
import com.brisatix.android.view.activity.social.SocialPostImagesActivity;
import com.brisatix.android.view.activity.social.SocialSelectTagActivity;
import com.brisatix.android.view.activity.social.SocialProductDetailShowsActivity;
import com.brisatix.android.view.activity.social.SocialSecondCommentListActivity;
import com.brisatix.android.view.activity.social.SocialTopicActivityDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntSupplier;

import stubserver.BackendServer;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.find;
import static com.brisatix.android.AppTestSupport.shows;
import static com.brisatix.android.AppTestSupport.text;
import static com.brisatix.android.MessageTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product shows, posts and their topics, a post's likes and comments, publishing, homepages and follows, notifications. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Kept per test so that helpers such as follows can reach the Store the backend answers from.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // This account is user id 1 in the store, as the publish test's assertion on post.user_id
        // shows. Other tests rely on it, for example by treating the homepage of user 1 as "my own
        // page".
        AppTestSupport.logIn("+86 13800138000", "secret123");
    }

    @Test
    public void theProductPagesShowsOpenAPostWhoseTopicLinkOpensTheTopic() {
        Activity product = Robolectric.buildActivity(DetailActivity.class,
                intent(DetailActivity.class).putExtra("product_id", "101")).setup().get();
        RecyclerView strip = product.findViewById(R.id.recycler_social_shows);
        // All four conditions are needed. The view holder at position 0 exists only once the strip
        // has its adapter, is shown and holds both shows; clicking earlier would dereference a
        // null holder.
        AppTestSupport.idleUntil(() -> strip.getAdapter() != null && strip.isShown() && strip.getAdapter().getItemCount() == 2
                && strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        Intent open = AppTestSupport.next(product);
        assertEquals(SocialPostDetailActivity.class.getName(), open.getComponent().getClassName());
        // The first show on product 101 is post 2, so the detail screen is opened with that id.
        assertEquals("2", open.getStringExtra("id"));

        Activity post = Robolectric.buildActivity(SocialPostDetailActivity.class, open).setup().get();
        TextView description = post.findViewById(R.id.tv_social_text_content);
        AppTestSupport.idleUntil(() -> description.getText().toString().equals("#球鞋开箱# 新到的球鞋开箱"));
        // Exactly one clickable span is expected, the topic tag at the start of the description.
        // Calling its onClick directly is how the tap on the tag is made here.
        ClickableSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(description);
        Intent topicIntent = AppTestSupport.next(post);
        assertEquals(SocialTopicActivityDetailActivity.class.getName(), topicIntent.getComponent().getClassName());
        Activity topic = Robolectric.buildActivity(SocialTopicActivityDetailActivity.class, topicIntent).setup().get();
        AppTestSupport.idleUntil(() -> shows(topic, "#球鞋开箱#"));
        RecyclerView posts = topic.findViewById(R.id.recyclerView_posts);
        // More than one item is required, not just a non-null adapter, so the topic's post list
        // has really been filled.
        AppTestSupport.idleUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1);

        // The product screen is still alive, so its look-all link can be tapped after the topic
        // detour. The shows list it opens must hold two tiles, the same count as the strip.
        product.findViewById(R.id.tv_look_all_shows).performClick();
        Activity shows = Robolectric.buildActivity(SocialProductDetailShowsActivity.class, AppTestSupport.next(product)).setup().get();
        RecyclerView tiles = shows.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 2);
    }

    @Test
    public void likeCommentReplyAndDeleteOwnComment() {
        Activity post = Robolectric.buildActivity(SocialPostDetailActivity.class,
                intent(SocialPostDetailActivity.class).putExtra("id", "1")).setup().get();
        AppTestSupport.idleUntil(() -> shows(post, "周末的白鞋穿搭") && shows(post, "好看！"));
        TextView likes = post.findViewById(R.id.tv_follow_size);
        // The label is read before the tap so the wait below can detect any change, whatever the
        // starting count.
        String before = likes.getText().toString();
        post.findViewById(R.id.ll_follow).performClick();
        AppTestSupport.idleUntil(() -> !likes.getText().toString().equals(before));
        // With no likes the label reads 赞 and becomes "1"; otherwise it is a number, for example
        // "5" turns into "6".
        assertEquals(before.equals("赞") ? "1" : String.valueOf(Integer.parseInt(before) + 1), likes.getText().toString());

        EditText input = post.findViewById(R.id.et_social_comment);
        // Sending with the box empty is checked with an immediate toast assertion, without a wait.
        post.findViewById(R.id.tv_social_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("nice");
        post.findViewById(R.id.tv_social_send).performClick();
        // Both the success toast and the new row must be present before moving on, so rowOf below
        // can find "nice".
        AppTestSupport.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && shows(post, "nice"));

        // reply to the first comment on its own screen
        RecyclerView comments = post.findViewById(R.id.recycler_comment_list);
        // rowOf finds the comment among the rows currently attached, so it must be on screen; its
        // adapter position is used to reach the holder.
        int oldRow = rowOf(comments, "好看！");
        comments.findViewHolderForAdapterPosition(oldRow).itemView.findViewById(R.id.tv_return).performClick();
        // The reply screen is started with a plain startActivity, so getNextStartedActivity, not
        // the for-result variant, returns it.
        Intent replies = shadowOf(post).getNextStartedActivity();
        assertEquals(SocialSecondCommentListActivity.class.getName(), replies.getComponent().getClassName());
        Activity second = Robolectric.buildActivity(SocialSecondCommentListActivity.class, replies).setup().get();
        ImageView avatar = second.findViewById(R.id.iv_user_icon);
        // The avatar drawable is part of the wait, so the parent comment has fully bound before
        // the reply is typed.
        AppTestSupport.idleUntil(() -> shows(second, "好看！") && avatar.getDrawable() != null);
        ((EditText) second.findViewById(R.id.et_social_comment)).setText("谢谢");
        second.findViewById(R.id.tv_social_send).performClick();
        // the reply is a row of the list under the compact parent comment, its text on screen
        AppTestSupport.idleUntil(() -> {
            View reply = find(second.findViewById(R.id.recyclerView), "谢谢");
            return reply != null && AppTestSupport.onScreen(reply);
        });

        // delete my own "nice"
        int mine = rowOf(comments, "nice");
        comments.findViewHolderForAdapterPosition(mine).itemView.findViewById(R.id.tv_delete_comment).performClick();
        // The delete button only opens a confirmation dialog; the request goes out when tv_confirm
        // is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(() -> !shows(post, "nice"));
        // A deleted comment may remain in the store with its flag set. The loop requires every
        // entry whose content is "nice" to carry the flag, and lets all other comments pass.
        synchronized (server.store()) {
            for (Store.CommunityComment c : server.store().community_comments) {
                assertTrue(!c.content.equals("nice") || c.deleted);
            }
        }
    }

    @Test
    public void aHomepageOpensItsPostsFollowsUnfollowsAndDeletesMyPost() {
        // a homepage left before its reply has come drops the late reply
        Robolectric.buildActivity(SocialContactPersonalActivity.class,
                intent(SocialContactPersonalActivity.class).putExtra("user_id", "2")).create().destroy();
        // This page is built fully after the destroyed one, and its own load must still fill in
        // the user's name.
        Activity home = Robolectric.buildActivity(SocialContactPersonalActivity.class,
                intent(SocialContactPersonalActivity.class).putExtra("user_id", "2")).setup().get();
        AppTestSupport.idleUntil(() -> shows(home, "阿强"));
        // Tile 0 on user 2's homepage belongs to post 2, which the id assertion below checks.
        View tile = postTile(home, 0);
        tile.performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialPostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("2", post.getStringExtra("id"));

        TextView fans = home.findViewById(R.id.tv_fans_count);
        // The count is parsed before following so that a fresh page can later be compared with
        // before + 1, for example 3 fans becoming 4.
        int before = Integer.parseInt(fans.getText().toString());
        // the button turns at once; a second tap before the reply sends the same follow, and the
        // button stays 已关注 once both are answered; the fans list is read once the server has the mark
        IntSupplier answers = AppTestSupport.answers(API.Community_User_Mark);
        home.findViewById(R.id.tv_follow).performClick();
        home.findViewById(R.id.tv_follow).performClick();
        // follows(2) confirms the store kept a mark on user 2, not only that the button's label
        // changed.
        AppTestSupport.idleUntil(() -> answers.getAsInt() == 2 && follows(2));
        assertEquals("已关注", text(home, R.id.tv_follow));

        home.findViewById(R.id.ll_fans).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialMyFansListActivity.class.getName(), list.getComponent().getClassName());
        Activity fansList = Robolectric.buildActivity(SocialMyFansListActivity.class, list).setup().get();
        AppTestSupport.idleUntil(() -> shows(fansList, "小林"));

        // A new homepage instance loads the counts from the server again, so the first page's
        // label is not relied on.
        Activity again = Robolectric.buildActivity(SocialContactPersonalActivity.class,
                intent(SocialContactPersonalActivity.class).putExtra("user_id", "2")).setup().get();
        TextView fansAgain = again.findViewById(R.id.tv_fans_count);
        AppTestSupport.idleUntil(() -> String.valueOf(before + 1).equals(fansAgain.getText().toString()));
        again.findViewById(R.id.tv_follow).performClick();
        // A tap on an already followed user removes the mark. trim() tolerates spaces around the
        // label text.
        AppTestSupport.idleUntil(() -> !follows(2) && text(again, R.id.tv_follow).trim().equals("关注"));

        // my own page: the first tile creates a post, the next opens my newest, which I delete
        Store.CommunityPost made = new Store.CommunityPost();
        // The post is added straight to the store under its lock, making it user 1's newest post
        // without going through the publish screen.
        synchronized (server.store()) {
            // The id is one past the current list size; for example, three stored posts give id 4.
            // The tile opened below is checked against this id.
            made.id = server.store().community_posts.size() + 1;
            made.user_id = 1;
            made.description = "旧鞋转手";
            // Copies the image list of the third stored post so the new tile has pictures to show.
            made.images.addAll(server.store().community_posts.get(2).images);
            made.created_at = Store.now();
            server.store().community_posts.add(made);
        }
        Activity mine = Robolectric.buildActivity(SocialContactPersonalActivity.class,
                intent(SocialContactPersonalActivity.class).putExtra("user_id", "1")).setup().get();
        // Position 0 on one's own page creates a post, so position 1 is the newest post.
        postTile(mine, 1).performClick();
        // One's own post is opened for a result, so its intent is taken from the for-result queue.
        Intent own = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(String.valueOf(made.id), own.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(SocialPostDetailActivity.class, own).setup().get();
        // its buttons are wired once the comments have loaded
        AppTestSupport.idleUntil(() -> shows(detail, "旧鞋转手") && detail.findViewById(R.id.tv_delete_post).hasOnClickListeners());
        detail.findViewById(R.id.tv_delete_post).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The detail screen finishes itself after a successful delete, and only then is the toast
        // read.
        AppTestSupport.idleUntil(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // made is the same object held in the store's list, so the deleted flag set by the
            // backend can be read on it directly.
            assertTrue(made.deleted);
        }
    }

    /** Whether the server holds a follow mark on the user. */
    private boolean follows(int userId) {
        synchronized (server.store()) {
            for (Store.CommunityMark m : server.store().community_marks) {
                if (m.pattern.equals("community_user") && m.target_id == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aCommentOnMyPostIsListedAndOpensThePost() {
        // The second account writes the comment, so the first account, owner of post 3, later sees
        // it as a notification.
        AppTestSupport.logIn("+86 13900139000", "secret456");
        Activity post = Robolectric.buildActivity(SocialPostDetailActivity.class,
                intent(SocialPostDetailActivity.class).putExtra("id", "3")).setup().get();
        RecyclerView comments = post.findViewById(R.id.recycler_comment_list);
        AppTestSupport.idleUntil(() -> shows(post, "第一次晒单") && comments.getAdapter() != null);
        ((EditText) post.findViewById(R.id.et_social_comment)).setText("拍得真好");
        post.findViewById(R.id.tv_social_send).performClick();
        // in the list once the server took it (the box still holds the text until then), before the next login's token
        AppTestSupport.idleUntil(() -> AppTestSupport.find(comments, "拍得真好") != null);

        // Logging back in as the owner of post 3 switches the account used by the screens opened
        // below.
        AppTestSupport.logIn("+86 13800138000", "secret123");
        // my homepage, from the app's start through 我的
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The personal-center tab; the phone number appearing marks the profile as loaded before
        // the homepage link is tapped.
        AppTestSupport.tapWhenShown(main.findViewById(R.id.rb_personal_center));
        AppTestSupport.idleUntil(() -> !text(main, R.id.tv_user_phone).isEmpty());
        main.findViewById(R.id.ll_look_personal_social).performClick();
        Activity home = Robolectric.buildActivity(SocialContactPersonalActivity.class, AppTestSupport.next(main)).setup().get();
        ImageView dot = home.findViewById(R.id.iv_notification_show);
        ImageView picture = home.findViewById(R.id.iv_notification);
        View bell = home.findViewById(R.id.rl_notifications);
        // isLayoutRequested being false makes sure the bell's size and position are read after
        // layout, not before.
        AppTestSupport.idleUntil(() -> dot.isShown() && !bell.isLayoutRequested());
        // on a white header, not the theme's black, with the selected tab's title in black
        assertEquals(Color.WHITE, ((MaterialShapeDrawable) home.findViewById(R.id.appBar).getBackground()).getFillColor().getDefaultColor());
        AppTestSupport.idleUntil(() -> shows(home, "我发布的"));
        assertEquals(Color.BLACK, ((TextView) find(home, "我发布的")).getCurrentTextColor());
        // the new-notice dot shows on the bell's picture, which keeps its size at the bar's end
        Rect drawn = new Rect();
        Rect mark = new Rect();
        // The message reports the bell and picture sizes if the check fails. The dot's visible
        // rectangle must lie inside the picture's, and the bell must be under 160 px wide.
        assertTrue(bell.getWidth() + " px bell, picture " + picture.getWidth() + "x" + picture.getHeight(),
                AppTestSupport.onScreen(dot) && dot.getDrawable() != null && bell.getWidth() < 160
                && AppTestSupport.onScreen(picture) && picture.getDrawable() != null
                && picture.getGlobalVisibleRect(drawn) && dot.getGlobalVisibleRect(mark) && drawn.contains(mark));
        bell.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialNotificationListActivity.class.getName(), open.getComponent().getClassName());
        Activity notes = Robolectric.buildActivity(SocialNotificationListActivity.class, open).setup().get();
        AppTestSupport.idleUntil(() -> shows(notes, "评论了你：拍得真好"));
        // clickRow comes from MessageTest. The notification row must open post 3, the post that
        // was commented on.
        clickRow(notes, "评论了你：拍得真好");
        Intent detail = shadowOf(notes).getNextStartedActivity();
        assertEquals(SocialPostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
    }

    @Test
    public void publishAPostWithPickedImagesAndATopic() throws Exception {
        // Both permissions are granted up front so picking images is not interrupted by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the topic page's "join" button opens the publisher with the topic's name
        Activity publish = Robolectric.buildActivity(SocialPostImagesActivity.class,
                intent(SocialPostImagesActivity.class).putExtra("topic_str", "球鞋开箱")).setup().get();
        RecyclerView images = publish.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> images.findViewHolderForAdapterPosition(0) != null);
        // With no image picked, confirm is refused with a toast.
        publish.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择要分享的图片", ShadowToast.getTextOfLatestToast());

        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_submit).performClick();
        // The wait lets the picker intent be started some time after the click, not only during
        // it.
        AppTestSupport.idleUntil(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        // Two files are returned as ClipData items, the shape a multi-select GET_CONTENT result
        // takes. The list then reaches three items.
        picked.setClipData(android.content.ClipData.newRawUri("", android.net.Uri.fromFile(png("a", 0xFF3366CC))));
        picked.getClipData().addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(png("b", 0xFFCC6633))));
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, picked);
        AppTestSupport.idleUntil(() -> images.getAdapter().getItemCount() == 3);

        publish.findViewById(R.id.ll_select_tag).performClick();
        Intent tags = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity select = Robolectric.buildActivity(SocialSelectTagActivity.class, tags).setup().get();
        AppTestSupport.idleUntil(() -> shows(select, "球鞋开箱"));
        clickRow(select, "球鞋开箱");
        // The tag screen's own result code and intent are handed to the publisher unchanged, as
        // delivery would happen when that screen finishes.
        shadowOf(publish).receiveResult(tags, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        ((EditText) publish.findViewById(R.id.editTextView)).append(" 新鞋到了");
        publish.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Store.CommunityPost post;
        synchronized (server.store()) {
            // The new post is the last entry in the list. It must belong to user 1, hold both
            // images and carry topic id 2.
            post = server.store().community_posts.get(server.store().community_posts.size() - 1);
            assertEquals(1, post.user_id);
            assertEquals("#球鞋开箱# 新鞋到了", post.description);
            assertEquals(2, post.images.size());
            assertEquals(java.util.Collections.singletonList(2), post.topic_ids);
        }
        Activity home = Robolectric.buildActivity(SocialContactPersonalActivity.class,
                intent(SocialContactPersonalActivity.class).putExtra("user_id", "1")).setup().get();
        // After publishing, user 1's homepage must still open with its pager and the 我发布的 tab.
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.viewPager) != null && shows(home, "我发布的"));
    }

    /** A small picture file, as the gallery would hand one over. */
    private static java.io.File png(String name, int color) throws java.io.IOException {
        // Each call creates a new temp file whose name starts with the given prefix and ends in
        // .png.
        java.io.File file = java.io.File.createTempFile("pick-" + name, ".png");
        // A 40x30 bitmap filled with a single colour and written as PNG, so the app can decode it
        // like a gallery picture.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The homepage's post tile at the position, on screen below the header as the page opens. */
    private static View postTile(Activity home, int position) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        AppTestSupport.idleUntil(() -> pager.getAdapter() != null);
        // Page 0 of the pager holds the posts list. The adapter wait above is what makes
        // getItem(0) and its view available here.
        RecyclerView posts = ((HomepageViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> posts.findViewHolderForAdapterPosition(position) != null);
        View tile = posts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image);
        // The tile must be visible below the header as the page opens, or the test fails here.
        assertTrue(AppTestSupport.onScreen(tile));
        return tile;
    }

    private static Intent intent(Class<?> screen) {
        // An explicit intent for the given activity class, built on the test application's
        // context.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static int rowOf(RecyclerView list, String text) {
        // Only attached child views are searched, so rows scrolled off screen are never found.
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // Returns the child's adapter position, not its child index, because callers look
                // the row up with findViewHolderForAdapterPosition.
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        // Fails with the missing text when no attached row shows it.
        throw new AssertionError("no row shows " + text);
    }
}
