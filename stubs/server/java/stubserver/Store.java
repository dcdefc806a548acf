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
    /** The lines of the orders (partner order items), each with its own shipping and after-sales state. */
    public List<OrderItem> order_items = new ArrayList<>();
    /** Complaint tickets of order items with open_customs_payment. */
    public List<Ticket> tickets = new ArrayList<>();
    /** Pre-sale deposits (one per reserved pre-sale product). */
    public List<Preorder> preorders = new ArrayList<>();

    // -- auctions (issue 15) --

    // -- trade market and wallet (issues 16, 17) --

    // -- community, messages, digital collectibles (issues 18, 19, 20) --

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
        // orders, after-sales, pre-sale (issues 13, 14): where it goes and how it was paid
        public String code;
        public String receiver_name;
        public String phone;
        public String country;
        public String province;
        public String city;
        public String district;
        public String address;
        public long freight;
        public String payment_type;
        /** A wait_pay order is cancelled at this time (seconds); 0: 30 minutes after created_at. */
        public long overdue_at;
        public boolean deleted;
        /** "preorder" for the balance order of a pre-sale deposit. */
        public String generate_channel;
        public long deposit;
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

    /** One line of an order. Statuses: paid, shipped, wait_evaluate, signed, closed (while the order waits for payment: its order's). */
    public static class OrderItem {
        public int id;
        public int order_id;
        public int product_id;
        public int size_id;
        public int quantity;
        /** Price of one piece. */
        public long price;
        public long freight;
        public String status;
        public String leave_message;
        public String shipping_code;
        /** Tracking events, oldest first. */
        public List<Track> logistics = new ArrayList<>();
        public long auto_confirm_receipt_at;
        public boolean is_delayed_receipt;
        public boolean open_customs_payment;
        /** Set once reviewed. */
        public Evaluation evaluate;
        /** null, refund_in_request, refund_refused, wait_return_shipped, wait_return_signed, return_signed, refund_completed */
        public String refund_status;
        public String refund_label;
        public String refund_reason;
        public String refund_prover;
        public String send_back_shipping_code;
        public List<Trail> refund_trails = new ArrayList<>();
    }

    public static class Track {
        public long time;
        public String address;
        public String remark;
    }

    public static class Evaluation {
        public int fraction;
        public String description;
        public List<String> images = new ArrayList<>();
        public long created_at;
    }

    /** One step of an after-sales request or a ticket. */
    public static class Trail {
        public long created_at;
        public String event;
        public String event_title;
        public String message;
        public List<String> images = new ArrayList<>();
    }

    public static class Ticket {
        public int id;
        public int user_id;
        public int order_item_id;
        /** in_progress, wait_send_back, wait_alipay_auth, completed */
        public String status;
        public String label;
        public String send_back_shipping_code;
        public String alipay_user_id;
        public long created_at;
        public List<Trail> trails = new ArrayList<>();
    }

    /** A pre-sale reservation: deposit first, then the balance as an order. */
    public static class Preorder {
        public int id;
        public int user_id;
        public int product_id;
        public int size_id;
        public long deposit;
        /** The full price; the balance is price - deposit. */
        public long price;
        /** wait_deposit, paid (deposit paid, waiting for the goods), arrival (balance due), complete, cancel */
        public String status;
        public int shipping_address_id;
        /** The balance order once it is generated. */
        public int order_id;
        /** The message given with the balance payment, for the order. */
        public String leave_message;
        public long created_at;
    }

    // -- classes: auctions (issue 15) --

    // -- classes: trade market and wallet (issues 16, 17) --

    // -- classes: community, messages, digital collectibles (issues 18, 19, 20) --
}
