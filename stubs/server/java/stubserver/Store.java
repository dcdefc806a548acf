// Stand-in backend (stubs/server): the server's state in memory, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    /** Mall blocks as the app shows them, plus server keys (mall_version, product_ids, products_source, brand_ids). */
    public List<JsonObject> mall_blocks = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public List<Notification> notifications = new ArrayList<>();

    // -- launch, routing and web pages --
    /** The site's pages by path ("toc/03.html"): {title, body}. */
    public JsonObject web_pages = new JsonObject();

    // -- account --
    /** The OSS bucket the app uploads to; a path-style PUT names it before the key. */
    public String oss_bucket = "";
    /** WeChat accounts (openid) already bound to a user (user id). */
    public Map<String, Integer> wechat_bindings = new HashMap<>();
    /** What closing an account means, shown before the user confirms (CloseAccountBean.list). */
    public List<JsonObject> close_account_notes = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    /** WeChat's side: authorization codes and access tokens, each to its openid. */
    transient Map<String, String> wechatCodes = new HashMap<>();
    transient Map<String, String> wechatTokens = new HashMap<>();

    // -- browse, search, product detail, favourites --
    /** The category tab's left menu (ExploreMenuListBean.ListBeanX as the app reads it). */
    public List<JsonObject> explore_menus = new ArrayList<>();
    /** Blocks of the search page, as mall_blocks; mall_version is the search's category ("mall", "auction_mall"). */
    public List<JsonObject> search_blocks = new ArrayList<>();
    /** Search hot words by category ("mall", "auction_mall"). */
    public Map<String, List<String>> hot_words = new HashMap<>();
    /** What list filters read besides the product's own keys, by product id. */
    public Map<String, ProductFacets> product_facets = new HashMap<>();
    /** The WeChat mini program the share card and links open. */
    public String mini_program_appid = "";
    /** Followed brand ids, favourite product ids and clap counts, by user id. */
    public Map<String, List<Integer>> brand_follows = new HashMap<>();
    public Map<String, List<Integer>> favourites = new HashMap<>();
    public Map<String, Map<String, Integer>> claps = new HashMap<>();
    /** The mall's slide cards each user swiped: product id -> direction ("left_slide", "right_slide"), by user id. */
    public Map<String, Map<String, String>> product_slides = new HashMap<>();
    public List<Album> albums = new ArrayList<>();
    /** Newest last; one entry per user and product. */
    public List<BrowseRecord> browse_records = new ArrayList<>();

    // -- cart, checkout, payment, addresses, coupons --
    /** Inventory (size) ids that ship from the mainland; every other size ships from abroad. */
    public List<Integer> domestic_inventories = new ArrayList<>();
    /** Freight in cents: overseas per transaction; domestic unless the goods reach free_freight_over. */
    public JsonObject cart_rules = new JsonObject();
    public List<CartItem> cart_items = new ArrayList<>();
    public List<ShippingAddress> shipping_addresses = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<JsonObject> countries = new ArrayList<>();
    public List<PromoTicket> promo_tickets = new ArrayList<>();
    /** Campaign (H5) items: inventory id -> campaign price in cents. */
    public Map<String, Long> campaign_prices = new HashMap<>();
    public List<Transaction> transactions = new ArrayList<>();
    /** The share cards a paid order offers (OrderDetailBean.ShareItemsBean less its token); url: a web_pages path. */
    public List<JsonObject> order_share_items = new ArrayList<>();

    // -- orders, after-sales, pre-sale --
    /** The lines of the orders (partner order items), each with its own shipping and after-sales state. */
    public List<OrderItem> order_items = new ArrayList<>();
    /** Complaint tickets of order items with open_customs_payment. */
    public List<Ticket> tickets = new ArrayList<>();
    /** Pre-sale deposits (one per reserved pre-sale product). */
    public List<Preorder> preorders = new ArrayList<>();

    // -- auctions --
    /** The auction tab's blocks besides its running auctions, as mall_blocks; brand_ids: the brands of its brand cards. */
    public List<JsonObject> auction_mall_blocks = new ArrayList<>();
    public List<Auction> auctions = new ArrayList<>();
    /** Lines of the auction notices (AuctionSendNeedKnowActivity, the confirm pages). */
    public List<JsonObject> auction_shipping_notices = new ArrayList<>();
    public List<String> auction_deposit_desc = new ArrayList<>();

    // -- trade market and wallet --
    /** Wallet movements; a user's balance by category is the sum of its "balance" records. */
    public List<AccountTransaction> account_transactions = new ArrayList<>();
    /** The Alipay account a user's trade balance is paid out to. */
    public List<AlipayAccount> alipay_accounts = new ArrayList<>();
    /** Deduct codes: the promoters' own and the shop's (user_id 0); buyers enter the published ones at checkout. */
    public List<PromoterCode> promoter_codes = new ArrayList<>();
    /**
     * The deduction account (抵扣金额), the server's own money, spent for real: the promoter's rebates from
     * orders bought with the code, refunds and payments. What can be spent is its settled rows, payments taken off.
     */
    public List<PromoterLedger> promoter_ledgers = new ArrayList<>();
    /** The promoter programme's rules (AffiliateRuleBean) and wallet banner (UserWalletBean.BannersBean). */
    public List<JsonObject> affiliate_rules = new ArrayList<>();
    public JsonObject affiliate_banner;
    /** Trade market terms: notices, deposit and fee grades (TradableProductSizesListBean keys). */
    public JsonObject trade_terms = new JsonObject();
    /** The products the trade market deals in. */
    public List<Integer> trade_product_ids = new ArrayList<>();
    /** Sellers' listings (kind "sell": on sale while in_the_sale) and buyers' purchases of them (kind "buy"). */
    public List<TradeOrder> trade_orders = new ArrayList<>();

    // -- community, messages, digital collectibles --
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
    /** The series the digital mall shows, each with its page and sale start. */
    public List<DigitalSeries> digital_series = new ArrayList<>();
    /** Purchases made through the purchase queue: wait_pay until paid, cancelled or expired. */
    public List<DigitalPurchase> digital_purchases = new ArrayList<>();
    /** Checkout texts: checkout_notice, pending_notice, read_notice, protect_interest, purchase_description. */
    public JsonObject digital_terms = new JsonObject();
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
    /** Security tokens of the temporary OSS credentials handed out (token -> expiry, epoch ms). */
    transient Map<String, Long> ossTokens = new HashMap<>();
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
        /** The pre-sale takes deposits from start to end (seconds); shipped is 0 until the goods arrive. */
        public long preorder_start_at;
        public long preorder_end_at;
        public long preorder_shipped_at;
        public String preorder_shipping_notice;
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
        // orders, after-sales, pre-sale: where it goes and how it was paid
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
        /** Huabei instalments the app asked for (pay[hb_fq_num]); 0 otherwise. */
        public int hb_fq_num;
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
        Store store;
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            // Gson builds the Store with its constructor, so the transient fields start empty.
            store = Json.GSON.fromJson(reader, Store.class);
        }
        // The seed's images (plain placeholders) sit in images/ beside it, stored under "images/<name>".
        Path images = Paths.get(path).resolveSibling("images");
        if (Files.isDirectory(images)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(images)) {
                for (Path f : files) {
                    store.ossObjects.put("images/" + f.getFileName(), Files.readAllBytes(f));
                }
            }
        }
        return store;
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

    /** The id a path or parameter gives, or -1 when it is no number. */
    static int id(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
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

    /** Makes a 4-digit code (the app's code screens have four boxes) for the phone, keeps it and prints it (the "SMS"). */
    public String sendSms(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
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

    // -- classes: account --

    public static class Feedback {
        public int id;
        /** 0 when sent logged out. */
        public int user_id;
        public String content;
        public String contact;
        public String app_version;
        public String device_info;
        public long created_at;
    }

    // -- classes: browse, search, product detail, favourites --

    public static class ProductFacets {
        /** FEMALE, UNISEX or MALE */
        public String gender;
        /** kuajinggou, ziying, pinpaizhiying */
        public List<String> store_service_tags = new ArrayList<>();
        public boolean is_domestic;
        public boolean is_activity;
    }

    public static class Album {
        public int id;
        public int user_id;
        public String title;
        public String subtitle;
        public String cover_image;
        public List<Integer> product_ids = new ArrayList<>();
        public int reading_count;
        public boolean is_feature;
    }

    public static class BrowseRecord {
        public int user_id;
        public int product_id;
        public long browse_at;
    }

    // -- classes: cart, checkout, payment, addresses, coupons --

    public static class CartItem {
        public int user_id;
        public int product_id;
        public int inventory_id;
        public int quantity;
        public long created_at;
    }

    public static class ShippingAddress {
        public int id;
        public int user_id;
        public String receiver_name;
        public String phone;
        public String country = "中国";
        public String country_code = "CN";
        public String province;
        public String city;
        public String district;
        public String address;
        public String id_number;
        public String declarant_name;
        public boolean is_default;
    }

    public static class Area {
        public String adcode;
        public String parent_adcode;
        /** province, city, district, street */
        public String level;
        public String name;
    }

    public static class PromoTicket {
        public String value;
        /** 0 means anyone may exchange it by its code; else the owner. */
        public int user_id;
        public long worth;
        /** The goods amount the ticket needs, in cents. */
        public long min_amount;
        public String category_display;
        public String description;
        public long created_at;
        public long expiry_date;
        public boolean used;
    }

    /** One checkout: its lines, what it costs and the order it became once paid for. */
    public static class Transaction {
        public String id;
        public int user_id;
        /** product, campaign */
        public String kind;
        public List<CartItem> items = new ArrayList<>();
        public boolean is_domestic;
        public long amount;
        public long freight;
        public String promo_code;
        public String deduct_code;
        public long promo_worth;
        public long ledger_used;
        public int shipping_address_id;
        public String leave_message;
        /** The Store.orders id once paying began, else 0. */
        public int order_id;
        public boolean paid;
        public long created_at;
    }

    // -- classes: orders, after-sales, pre-sale --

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
        /** processing or finished, the app's words */
        public String status;
        /** The service asked for an Alipay account to refund to (bound once alipay_user_id is set). */
        public boolean alipay_auth;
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

    // -- classes: auctions --

    /**
     * An auction of one item. In seed.json the times may be given relative to the server's start
     * (start_in / end_in, seconds); end_sale_time moves on when a late bid extends the auction.
     */
    public static class Auction {
        public int id;
        public String name;
        public String brand;
        public int brand_id;
        public int category_id;
        /** MALE, FEMALE or UNISEX */
        public String gender;
        public String size;
        public List<String> images = new ArrayList<>();
        public long start_price;
        public long current_price;
        public long min_price_markup;
        public long deposit;
        public long original_price;
        public long freight;
        public long start_in;
        public long end_in;
        public long start_sale_time;
        public long origin_end_sale_time;
        public long end_sale_time;
        /** A bid in the last delay_cycle seconds moves the end to delay_cycle seconds after it. */
        public int delay_cycle;
        /** Seconds the winner has to pay after the close. */
        public int payment_period;
        /** deposit_pattern (the deposit counts towards the price) or full_payment_pattern */
        public String pattern;
        public boolean is_domestic;
        public String flag;
        public String notice;
        public String dispatch_notice;
        public List<String> flaw_desc = new ArrayList<>();
        public List<String> flaw_images = new ArrayList<>();
        public List<String> logistic_notice = new ArrayList<>();
        public List<Integer> favourite_user_ids = new ArrayList<>();
        public List<AuctionBid> bids = new ArrayList<>();
        public List<AuctionDeposit> deposits = new ArrayList<>();
        public boolean closed;
        public long closed_at;
        public Integer winner_id;
        public long deal_price;
        /** The winner's payment: wait_pay or paid. */
        public String payment_status;
        public int shipping_address_id;
        public String leave_message;
    }

    public static class AuctionBid {
        public int user_id;
        public long current_price;
        public long price_markup;
        public long created_at;
    }

    /** A user's deposit for an auction; the token is what lets the user bid. */
    public static class AuctionDeposit {
        public int user_id;
        public String auction_token;
        public int shipping_address_id;
        public boolean paid;
    }

    // -- classes: trade market and wallet --

    public static class AccountTransaction {
        public int id;
        public int user_id;
        /** "balance" or "trade" */
        public String account;
        /** recharge, refund, cash_back, income, pay, withdraw */
        public String behavior;
        /** recharge (can be withdrawn), refund, cash_back, trade_income, ... */
        public String category;
        public String category_display;
        /** signed: added to the account */
        public long amount;
        public String code;
        public long created_at;
    }

    public static class AlipayAccount {
        public int user_id;
        public String nick_name;
        public String payee_account;
    }

    public static class PromoterCode {
        public int id;
        public int user_id;
        public String name;
        /** the buyer's discount in percent of 10; the promoter gets 10 - worth */
        public int worth;
        /** init, publish, disabled, not_pass */
        public String status;
        public long start_timestamp;
        /** seconds, like the timestamp */
        public long expires_in;
        /** The shop's codes: a fixed discount in cents (instead of worth), from goods of min_amount. */
        public long amount;
        public long min_amount;
        public String mark;
        public String description;
    }

    public static class PromoterLedger {
        public int id;
        public int user_id;
        public long amount;
        public String code;
        public String order_code;
        public int product_id;
        /** commission, refund (both added), payment (taken off) */
        public String source;
        public String source_display;
        /** freeze, wait_settled, settled */
        public String status;
        public long created_at;
    }

    public static class TradeOrder {
        public int id;
        public String code;
        /** "sell": the seller's listing order; "buy": a buyer's purchase of a listing */
        public String kind;
        public int user_id;
        /** for a purchase: the id of the seller's order it buys */
        public int listing_id;
        public int product_id;
        public int size_id;
        public long selling_price;
        public long deposit;
        public long poundage;
        /** wait_pay, in_the_sale, wait_for_send, already_send, trade_success, trade_fail, trade_closed */
        public String status;
        public String payment_type;
        public String payment_id;
        public String shipping_code;
        public String shipping_address_id;
        public String leave_message;
        /** why a sell order closed: revoke_sale, revoke_transaction */
        public String pending_behavior;
        public String blemish_remark;
        public List<String> blemish_images = new ArrayList<>();
        public long created_at;
        public long be_purchased_at;
    }

    // -- classes: community, messages, digital collectibles --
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

    public static class DigitalSeries {
        public int id;
        public String name;
        /** the series' web page (a web_pages path) */
        public String page;
        public String cover;
        public String overlay;
        public int width;
        public int height;
        public long start_time;
    }

    /** A purchase of a series' arts; its transaction id is its id. */
    public static class DigitalPurchase {
        public String id;
        public int user_id;
        public int series_id;
        /** art id -> amount */
        public Map<Integer, Integer> arts = new LinkedHashMap<>();
        /** what is paid: the arts' prices less the discount */
        public long amount;
        public long discount;
        /** the full_discount code applied, or null */
        public String redeem_code;
        /** wait_pay, paid, cancelled */
        public String status;
        public long created_at;
        public long expired_at;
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
        /** seconds; updatedAt grows by at least one from message to message (the history pages by it) */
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
