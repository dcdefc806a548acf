// Stand-in backend (stubs/server): the server's state in memory, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The fields below are the keys of seed.json; Gson fills them. Transient fields are run-time state
 * only. Amounts are integer cents, times are seconds since the epoch. Handlers run one at a time
 * (BackendServer locks the store), so nothing here locks on its own.
 */
public class Store {
    public JsonObject app_info = new JsonObject();
    /** Update stamps the app compares with its cached copies; bump one when its data changes. */
    public JsonObject last_update = new JsonObject();
    public JsonObject home_title = new JsonObject();
    /** What new users get, shown on the login screen (register_welfare: an image). */
    public JsonObject welfare = new JsonObject();
    public List<User> users = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    /** Mall blocks as the app shows them, plus server keys (mall_version, product_ids, products_source). */
    public List<JsonObject> mall_blocks = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public List<Notification> notifications = new ArrayList<>();

    // -- launch, routing and web pages (issues 8, 21) --

    // -- account (issue 9) --

    // -- browse, search, product detail, favourites (issue 10) --

    // -- cart, checkout, payment, addresses, coupons (issues 11, 12) --

    // -- orders, after-sales, pre-sale (issues 13, 14) --

    // -- auctions (issue 15) --

    // -- trade market and wallet (issues 16, 17) --

    // -- community, messages, digital collectibles (issues 18, 19, 20) --
    public List<CommunityTopic> community_topics = new ArrayList<>();
    public List<CommunityPost> community_posts = new ArrayList<>();
    public List<CommunityComment> community_comments = new ArrayList<>();
    /** Follows of users (pattern community_user) and likes of posts (pattern community_post). */
    public List<CommunityMark> community_marks = new ArrayList<>();
    public List<CommunityNotice> community_notices = new ArrayList<>();
    public List<SystemMessage> system_messages = new ArrayList<>();
    /** The message centre's categories: category, title, cover_image (icon), display_category (row layout). */
    public List<MessageCategory> message_categories = new ArrayList<>();
    /** Message-centre messages; each is kept as a Notification (its read flag and the unread count) plus these details. */
    public List<Message> messages = new ArrayList<>();
    public List<DigitalArt> digital_arts = new ArrayList<>();
    public List<DigitalOrder> digital_art_orders = new ArrayList<>();
    public List<DigitalRedeemCode> digital_redeem_codes = new ArrayList<>();
    /** Users whose real name is verified for digital collectibles. */
    public List<DigitalVerification> digital_verifications = new ArrayList<>();
    /** MyDigitalCollectionBean.banner_image as the app shows it. */
    public List<JsonObject> digital_banners = new ArrayList<>();
    /** The FAQ page's greeting: intro_h, intro_p, intro_t. */
    public JsonObject faq_intro = new JsonObject();
    public List<Faq> faqs = new ArrayList<>();
    public List<WorkOrder> work_orders = new ArrayList<>();
    /** Customer-service session tokens (x-access-token) -> user id. */
    transient Map<String, Integer> customerTokens = new HashMap<>();
    /** Customer-service chats, one per user. */
    public List<Conversation> conversations = new ArrayList<>();

    /** "http://localhost:<port>/", set by the server once it listens. */
    transient String baseUrl = "http://localhost:8686/";
    transient Map<String, Integer> tokens = new HashMap<>();
    transient Map<String, String> smsCodes = new HashMap<>();
    transient Map<String, byte[]> ossObjects = new HashMap<>();
    /** What happens when a payment of a kind is marked paid (kind -> action), set by the routes. */
    transient Map<String, Consumer<Payment>> onPaid = new HashMap<>();
    private transient SecureRandom random = new SecureRandom();

    public static class User {
        public int id;
        public String phone_number;
        public String password;
        public String username;
        public String gender;
        public long birthday;
        public String profile_image;
        public long balance;
        public long trade_balance;
        public List<Integer> permission_list = new ArrayList<>();
        public boolean is_show_digita_art;
        public String device_token;
    }

    public static class Brand {
        public int id;
        public String name;
        public String logo;
        public String cover_image;
        public String description;
    }

    public static class Category {
        public int id;
        public int parent_id;
        public String name;
        public String icon;
    }

    public static class Size {
        public int id;
        public String name;
        public int stock;
        /** 0 means the product's price. */
        public long price;
    }

    public static class Product {
        public int id;
        public String name;
        public int brand_id;
        public int category_id;
        public String cover_image;
        public List<String> images = new ArrayList<>();
        public long price;
        /** 0 means no discount. */
        public long discount_price;
        public String product_tag;
        public long start_sale_time;
        public long created_at;
        public boolean is_preorder;
        public long preorder_price;
        public String description;
        public List<Size> sizes = new ArrayList<>();
    }

    public static class Order {
        public int id;
        public int user_id;
        /** wait_pay, wait_ship, wait_signed, wait_evaluate, completed, cancelled */
        public String status;
        public long amount;
        public long created_at;
    }

    /** A billing record: stays unpaid until a test calls BackendServer.markPaid. */
    public static class Payment {
        public String id;
        public int user_id;
        /** alipay, wechat, unionpay */
        public String channel;
        /** what is paid for, e.g. "order"; onPaid actions are keyed by it */
        public String kind;
        public String target_id;
        public long amount;
        public boolean paid;
        public long created_at;
    }

    public static class Notification {
        public int id;
        public int user_id;
        public String title;
        public String content;
        public String category_icon;
        public long created_at;
        public boolean read;
    }

    public static Store load(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            // Gson builds the Store with its constructor, so the transient fields start empty.
            return Json.GSON.fromJson(reader, Store.class);
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- users, login tokens and SMS codes

    /** Phone numbers compare by their digits: "+86 138 0013 8000" equals "+86-13800138000". */
    public static String phoneKey(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    public User userByPhone(String phone) {
        String key = phoneKey(phone);
        for (User u : users) {
            if (!key.isEmpty() && phoneKey(u.phone_number).equals(key)) {
                return u;
            }
        }
        return null;
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    /** A new login session for the user. */
    public String newToken(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user.id);
        return token;
    }

    /** Makes a 6-digit code for the phone, keeps it and prints it (the "SMS"). */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phoneKey(phone), code);
        System.out.println("[sms] " + phone + " code " + code);
        return code;
    }

    public String smsCode(String phone) {
        return smsCodes.get(phoneKey(phone));
    }

    /** True when the code is the one last sent to the phone; a used code is gone. */
    public boolean useSmsCode(String phone, String code) {
        String key = phoneKey(phone);
        if (code != null && code.trim().equals(smsCodes.get(key))) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }

    // ---- catalogue

    public Brand brand(int id) {
        for (Brand b : brands) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    public Product product(int id) {
        for (Product p : products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** Image keys in the seed are served by this server's /oss/; full URLs stay as they are. */
    public String imageUrl(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return baseUrl + "oss/" + key;
    }

    /** A copy of e with every image key of the seed (a string starting with "images/") made a URL. */
    public JsonElement withImageUrls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("images/")) {
                    copy.addProperty(entry.getKey(), imageUrl(v.getAsString()));
                } else {
                    copy.add(entry.getKey(), withImageUrls(v));
                }
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(withImageUrls(item));
            }
            return copy;
        }
        return e;
    }

    // ---- payments

    public Payment newPayment(User user, String channel, String kind, String targetId, long amount) {
        Payment p = new Payment();
        p.id = "P" + (payments.size() + 1) + "-" + Long.toHexString(random.nextLong() & 0xffffffL);
        p.user_id = user.id;
        p.channel = channel;
        p.kind = kind;
        p.target_id = targetId;
        p.amount = amount;
        p.created_at = now();
        payments.add(p);
        return p;
    }

    public Payment payment(String id) {
        for (Payment p : payments) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    // ---- notifications

    public Notification addNotification(int userId, String title, String content, String categoryIcon) {
        Notification n = new Notification();
        n.id = notifications.size() + 1;
        n.user_id = userId;
        n.title = title;
        n.content = content;
        n.category_icon = categoryIcon;
        n.created_at = now();
        notifications.add(n);
        return n;
    }

    public int unreadCount(int userId) {
        int count = 0;
        for (Notification n : notifications) {
            if (n.user_id == userId && !n.read) {
                count++;
            }
        }
        return count;
    }

    // -- classes: launch, routing and web pages (issues 8, 21) --

    // -- classes: account (issue 9) --

    // -- classes: browse, search, product detail, favourites (issue 10) --

    // -- classes: cart, checkout, payment, addresses, coupons (issues 11, 12) --

    // -- classes: orders, after-sales, pre-sale (issues 13, 14) --

    // -- classes: auctions (issue 15) --

    // -- classes: trade market and wallet (issues 16, 17) --

    // -- classes: community, messages, digital collectibles (issues 18, 19, 20) --
    public static class CommunityImage {
        public String url;
        public int width;
        public int height;
    }

    public static class CommunityTopic {
        public int id;
        public String title;
        public List<CommunityImage> images = new ArrayList<>();
    }

    public static class CommunityPost {
        public int id;
        public int user_id;
        public String description;
        public List<CommunityImage> images = new ArrayList<>();
        public List<Integer> topic_ids = new ArrayList<>();
        /** 0: no product attached. */
        public int product_id;
        public long created_at;
        public boolean deleted;
    }

    public static class CommunityComment {
        public int id;
        public int post_id;
        public int user_id;
        /** 0 for a comment on the post, else the top-level comment it replies to. */
        public int parent_id;
        public String content;
        public long created_at;
        public boolean deleted;
    }

    public static class CommunityMark {
        public int user_id;
        /** community_user or community_post */
        public String pattern;
        public int target_id;
        public long created_at;
    }

    public static class CommunityNotice {
        public int id;
        /** who is told */
        public int user_id;
        /** who did it */
        public int from_user_id;
        public int post_id;
        public String content;
        public long created_at;
        public boolean read;
    }

    public static class SystemMessage {
        public int id;
        public String title;
        public String content;
        public String url;
        public long created_at;
    }

    public static class MessageCategory {
        public String category;
        public String title;
        public String cover_image;
        public String display_category;
    }

    public static class DigitalArt {
        public int id;
        public int series_id;
        public String series_name;
        public String name;
        public String image;
        public long price;
        public int publish_count;
        public String creator_name;
        public String creator_address;
    }

    /** One collectible a user owns (status paid). */
    public static class DigitalOrder {
        public int id;
        public int user_id;
        public int art_id;
        public int inventory_index;
        public String code;
        public String status;
        public long pay_price;
        public String payment_type;
        public String tx_hash;
        public long created_at;
    }

    public static class DigitalVerification {
        public int user_id;
        public String cert_name;
        public String cert_no;
        public String mobile;
    }

    public static class DigitalRedeemCode {
        public String name;
        /** give_away (the arts are given) or full_discount (the series is bought with discount off) */
        public String category;
        public String title;
        public String category_desc;
        public String discount_desc;
        public long start_at;
        public long expires_in;
        public List<Integer> art_ids = new ArrayList<>();
        public int series_id;
        public long discount;
        /** 0 while unused */
        public int used_by;
    }

    public static class Faq {
        public int id;
        public String title;
        public String content;
        /** the answer, one paragraph per entry */
        public List<String> answer = new ArrayList<>();
    }

    public static class WorkOrder {
        public int id;
        public int user_id;
        public String code;
        public String type;
        /** ongoing or resolved */
        public String status;
        /** milliseconds, as the customer-service backend counts */
        public long createdAt;
        public List<WorkOrderLog> logs = new ArrayList<>();
    }

    public static class WorkOrderLog {
        public String title;
        public String content;
        public List<String> images = new ArrayList<>();
        /** the agent who wrote it; null for the user's own */
        public String partnerId;
        public long createdAt;
    }

    public static class Conversation {
        public String id;
        public int user_id;
        public List<ChatMessage> messages = new ArrayList<>();
    }

    /** GetConversationDetailBean.MessagesBean.RowsBean; userId null for the agent. */
    public static class ChatMessage {
        public String content;
        public String isFile;
        public String type;
        public JsonObject linkContent;
        public String userId;
        /** milliseconds */
        public long createdAt;
        public long updatedAt;
    }

    public static class Message {
        /** the id of its Notification, given at start */
        public int id;
        public int user_id;
        public String category;
        public String title;
        public String content;
        public String cover_image;
        public String action;
        public String data;
        public String button_text;
        public int product_id;
        public int post_id;
        public long created_at;
    }
}
