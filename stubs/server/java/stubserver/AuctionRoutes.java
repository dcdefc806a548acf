// Stand-in backend (stubs/server): auctions.
package stubserver;

import com.corundumstudio.socketio.SocketIONamespace;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Auction lists, detail, favourites, deposits, live bids and the winner's payment. The socket.io
 * namespace "/auction" puts each client in the room of the auction_id it connects with and pushes
 * "new_bid", "new_auction_close_time" and "auction_closed" there. A clock closes auctions whose
 * end time has passed; the highest bidder wins.
 */
class AuctionRoutes {

    private final BackendServer s;
    private final Store store;
    private SocketIONamespace namespace;

    private AuctionRoutes(BackendServer s) {
        this.s = s;
        this.store = s.store();
    }

    /** API.QueryPayResult for an auction deposit or winner payment (CartRoutes hands these on). */
    static Object queryResult(Store store, Store.User user, Store.Payment p) {
        if (p.user_id != user.id) {
            throw ApiError.notFound("支付单");
        }
        if (!p.paid) {
            throw ApiError.invalid(CartRoutes.UNPAID, "支付未完成");
        }
        return paidAnswer(store, p);
    }

    static void register(BackendServer s) {
        AuctionRoutes a = new AuctionRoutes(s);
        a.seedTimes();
        a.routes();
        ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stubserver-auction-clock");
            t.setDaemon(true);
            return t;
        });
        clock.scheduleWithFixedDelay(() -> {
            try {
                a.namespace();
                synchronized (a.store) {
                    a.closeDue();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 100, 200, TimeUnit.MILLISECONDS);
    }

    private void routes() {
        // lists
        s.route("GET", "auctions/filter", req -> {
            List<Store.Auction> list = filter(req, all());
            // the lists' cards (AuctionSubdivisionRecyclerViewAdapter, the tab's grid) show no finished state: finished auctions only when the status asks for them
            if (!"finish".equals(req.param("status", ""))) {
                list.removeIf(a -> "finish".equals(status(a)));
            }
            return listAnswer(req, list, req.user());
        });
        s.route("GET", "auctions/my_favorites", req -> {
            Store.User user = req.requireUser();
            List<Store.Auction> list = new ArrayList<>();
            for (Store.Auction a : all()) {
                if (a.favourite_user_ids.contains(user.id)) {
                    list.add(a);
                }
            }
            return listAnswer(req, list, user);
        });
        s.route("GET", "auction_mall/list", req -> {
            Store.User user = req.user();
            String status = req.param("status", "starting");
            Map<Long, List<Object>> groups = new LinkedHashMap<>();
            List<Store.Auction> list = new ArrayList<>();
            for (Store.Auction a : all()) {
                if (status.equals(status(a)) || ("starting".equals(status) && "pre_finish".equals(status(a)))) {
                    list.add(a);
                }
            }
            list.sort(Comparator.comparingLong(a -> "presale".equals(status) ? a.start_sale_time : a.end_sale_time));
            for (Store.Auction a : page(req, list)) {
                long key = "presale".equals(status) ? a.start_sale_time : a.origin_end_sale_time;
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(card(a, user));
            }
            List<Object> answer = new ArrayList<>();
            for (Map.Entry<Long, List<Object>> e : groups.entrySet()) {
                answer.add(Json.obj("timestamp", e.getKey(), "auction_products", e.getValue()));
            }
            return Json.obj("group_auction_products", answer);
        });

        // the auction tab's head: the seed's blocks (auction_mall_blocks) and one of the running auctions, ending soonest first
        s.route("GET", "auction_mall", req -> {
            Store.User user = req.user();
            List<Object> running = new ArrayList<>();
            List<Store.Auction> open = new ArrayList<>();
            for (Store.Auction a : all()) {
                if ("starting".equals(status(a)) || "pre_finish".equals(status(a))) {
                    open.add(a);
                }
            }
            open.sort(Comparator.comparingLong(a -> a.end_sale_time));
            for (Store.Auction a : open) {
                Map<String, Object> card = card(a, user);
                card.put("showcase_image", card.get("cover_image"));
                card.put("is_favorite", card.remove("is_favourite"));
                running.add(card);
            }
            List<JsonObject> blocks = new ArrayList<>();
            for (JsonObject block : store.auction_mall_blocks) {
                JsonObject view = StartRoutes.blockView(store, block, 1, 10);
                if (view.remove("brands") != null) {
                    view.add("auction_brand_summary", Json.GSON.toJsonTree(brandSummary(block.getAsJsonArray("brand_ids"), user)));
                }
                blocks.add(view);
            }
            // its link opens the running auctions (MallActionUtils' starting_auction); it comes after the seed's ad
            blocks.add(Json.GSON.toJsonTree(Json.obj("position", 4, "category", "auctions", "title", "正在热拍", "sub_title", "",
                    "action", "starting_auction", "data", "", "auctions", running)).getAsJsonObject());
            blocks.sort(Comparator.comparingInt(b -> b.get("position").getAsInt()));
            return Json.obj("blocks", blocks);
        });

        // favourites
        s.route("POST", "auctions/{id}/favorite", req -> {
            Store.User user = req.requireUser();
            Store.Auction a = auction(req);
            if (!a.favourite_user_ids.contains(user.id)) {
                a.favourite_user_ids.add(user.id);
            }
            return Json.obj("message", "关注成功");
        });
        s.route("POST", "auctions/{id}/unfavorite", req -> {
            Store.User user = req.requireUser();
            auction(req).favourite_user_ids.remove(Integer.valueOf(user.id));
            return Json.obj("message", "已取消关注");
        });

        // detail, live state
        s.route("GET", "auctions/{id}", req -> {
            namespace();
            return detail(auction(req), req.user());
        });
        s.route("GET", "auctions/{id}/status", req -> Json.obj("status", status(auction(req))));
        s.route("GET", "auctions/{id}/bids", req -> {
            Store.Auction a = auction(req);
            return Json.obj("auction_bids", bids(a, a.bids.size()), "status", status(a));
        });
        s.route("GET", "auctions/{id}/shipping_notices", req -> {
            auction(req);
            return Json.obj("service_tags", new ArrayList<>(), "shipping_notices", store.auction_shipping_notices);
        });
        s.route("POST", "auctions/{id}/markup", this::markup);

        // deposit
        s.route("POST", "auctions/{id}/deposit_confirm_pay", req -> {
            Store.User user = req.requireUser();
            Store.Auction a = awaitingDeposit(req, user);
            Map<String, Object> answer = confirmBase(a, address(user, req.param("shipping_address_id")));
            answer.put("deposit", a.deposit);
            answer.put("deposit_desc", store.auction_deposit_desc);
            answer.put("ship_type", a.freight == 0 ? "顺丰包邮" : "顺丰快递");
            answer.put("tax_notice", a.is_domestic ? "" : "海外发货的拍品需缴纳关税");
            return answer;
        });
        s.route("POST", "auctions/{id}/pay_deposit", req -> {
            Store.User user = req.requireUser();
            Store.Auction a = awaitingDeposit(req, user);
            Store.ShippingAddress address = address(user, req.required("shipping_address_id"));
            if (address == null) {
                throw ApiError.invalid("address_required", "请选择地址");
            }
            Store.Payment p = store.newPayment(user, channel(req.param("payment_type")), "auction_deposit",
                    a.id + ":" + address.id, a.deposit);
            return payInfo(p);
        });

        // the winner's payment
        s.route("POST", "auctions/{id}/confirm_pay", req -> {
            Store.User user = req.requireUser();
            Store.Auction a = auction(req);
            checkWinner(a, user);
            Map<String, Object> answer = confirmBase(a, address(user, req.param("shipping_address_id")));
            answer.put("amount", a.deal_price);
            answer.put("deposit", a.deposit);
            answer.put("tax", 0);
            answer.put("pay_amount", payAmount(a));
            answer.put("is_domestic", a.is_domestic);
            answer.put("is_need_id_number", !a.is_domestic);
            return answer;
        });
        s.route("POST", "auctions/{id}/pay", req -> {
            Store.User user = req.requireUser();
            Store.Auction a = auction(req);
            checkWinner(a, user);
            Store.ShippingAddress address = address(user, req.required("shipping_address_id"));
            if (address == null) {
                throw ApiError.invalid("address_required", "请选择地址");
            }
            if (!a.is_domestic && req.param("id_number", "").isEmpty()) {
                throw ApiError.invalid("id_number_required", "请填写身份证号码");
            }
            if (req.intParam("pay_amount", -1) != payAmount(a)) {
                throw ApiError.invalid("amount_changed", "支付金额有误，请重新确认订单");
            }
            a.shipping_address_id = address.id;
            a.leave_message = req.param("leave_message", "");
            return payInfo(store.newPayment(user, channel(req.param("payment_type")), "auction", String.valueOf(a.id), payAmount(a)));
        });
        s.route("POST", "auctions/alipay_success", req -> {
            Store.User user = req.requireUser();
            Store.Payment p = store.payment(req.required("out_trade_no"));
            if (p == null || p.user_id != user.id || !p.paid) {
                throw ApiError.invalid(CartRoutes.UNPAID, "支付未完成");
            }
            return Json.obj("message", "支付成功");
        });

        store.onPaid.put("auction_deposit", p -> {
            String[] target = p.target_id.split(":");
            Store.Auction a = find(Integer.parseInt(target[0]));
            Store.User user = store.user(p.user_id);
            if (a != null && user != null && deposit(a, user) == null) {
                Store.AuctionDeposit d = new Store.AuctionDeposit();
                d.user_id = user.id;
                d.shipping_address_id = Integer.parseInt(target[1]);
                d.auction_token = UUID.randomUUID().toString().replace("-", "");
                d.paid = true;
                a.deposits.add(d);
            }
        });
        store.onPaid.put("auction", p -> {
            Store.Auction a = find(Integer.parseInt(p.target_id));
            if (a != null) {
                a.payment_status = "paid";
            }
        });

        // my auctions
        s.route("GET", "auction_orders", req -> {
            Store.User user = req.requireUser();
            String status = req.param("status", "");
            List<Store.Auction> list = new ArrayList<>();
            for (Store.Auction a : all()) {
                if (deposit(a, user) == null) {
                    continue;
                }
                String st = status(a);
                boolean won = a.winner_id != null && a.winner_id == user.id;
                if (status.isEmpty()
                        || status.equals(st)
                        || ("starting".equals(status) && "pre_finish".equals(st))
                        || ("finish_and_success".equals(status) && "finish".equals(st) && won)
                        || ("finish_and_fail".equals(status) && "finish".equals(st) && !won)) {
                    list.add(a);
                }
            }
            list.sort(Comparator.comparingLong((Store.Auction a) -> a.start_sale_time).reversed());
            List<Object> products = new ArrayList<>();
            for (Store.Auction a : page(req, list)) {
                products.add(order(a, user));
            }
            return Json.obj("auction_products", products);
        });
        s.route("GET", "auction_orders/detail", req -> {
            Store.User user = req.requireUser();
            Store.Auction a = find(req.intParam("auction_id", -1));
            if (a == null || deposit(a, user) == null) {
                throw ApiError.notFound("拍卖订单");
            }
            return order(a, user);
        });
    }

    /**
     * What payments/query_result answers for a paid payment: a paid auction deposit carries the
     * auction_token that lets its payer bid (AuctionPayDepositBean).
     */
    static Map<String, Object> paidAnswer(Store store, Store.Payment p) {
        Map<String, Object> answer = Json.obj("message", "支付成功", "transaction_id", p.id);
        if ("auction_deposit".equals(p.kind)) {
            int auctionId = Integer.parseInt(p.target_id.split(":")[0]);
            for (Store.Auction a : store.auctions) {
                Store.AuctionDeposit d = a.id == auctionId ? deposit(a, store.user(p.user_id)) : null;
                if (d != null) {
                    answer.put("auction_token", d.auction_token);
                }
            }
        }
        return answer;
    }

    // ---- bids

    private Object markup(Req req) {
        Store.User user = req.requireUser();
        Store.Auction a = auction(req);
        String status = status(a);
        if ("presale".equals(status)) {
            throw ApiError.invalid("auction_not_started", "竞拍尚未开始");
        }
        if ("finish".equals(status)) {
            throw ApiError.invalid("auction_finished", "竞拍已经结束");
        }
        Store.AuctionDeposit d = deposit(a, user);
        if (d == null || !d.auction_token.equals(req.param("auction_token"))) {
            throw new ApiError(403, "deposit_required", "请先缴纳保证金");
        }
        if (req.intParam("current_price", -1) != a.current_price) {
            throw ApiError.invalid("price_changed", "当前价已更新为¥" + yuan(a.current_price) + "，请重新出价");
        }
        // the markup in cents, which the app sends as a decimal ("6250.00")
        long incr = TradeRoutes.cents(req.param("incr_price", "-1"));
        if (incr < a.min_price_markup) {
            throw ApiError.invalid("markup_too_low", "出价不能低于¥" + yuan(a.current_price + a.min_price_markup));
        }
        long now = Store.now();
        Store.AuctionBid bid = new Store.AuctionBid();
        bid.user_id = user.id;
        bid.price_markup = incr;
        bid.current_price = a.current_price + incr;
        bid.created_at = now;
        a.bids.add(bid);
        a.current_price = bid.current_price;
        namespace();
        emit(a, "new_bid", bidJson(bid));
        if (a.end_sale_time - now < a.delay_cycle) {
            a.end_sale_time = now + a.delay_cycle;
            emit(a, "new_auction_close_time", Json.obj("auction_id", String.valueOf(a.id), "end_sale_time", a.end_sale_time));
        }
        return Json.obj("message", "出价成功", "current_price", a.current_price);
    }

    /** Closes every open auction whose end has passed; the highest bidder wins. */
    private void closeDue() {
        long now = Store.now();
        for (Store.Auction a : store.auctions) {
            if (a.closed || now < a.end_sale_time) {
                continue;
            }
            a.closed = true;
            a.closed_at = now;
            a.deal_price = a.current_price;
            if (!a.bids.isEmpty()) {
                a.winner_id = a.bids.get(a.bids.size() - 1).user_id;
                a.payment_status = "wait_pay";
            }
            emit(a, "auction_closed", Json.obj("auction_id", String.valueOf(a.id),
                    "winner_id", a.winner_id == null ? null : String.valueOf(a.winner_id)));
        }
    }

    private void emit(Store.Auction a, String event, Object payload) {
        if (namespace != null) {
            namespace.getRoomOperations("auction:" + a.id).sendEvent(event, payload);
        }
    }

    /** The "/auction" namespace, added once the socket server exists (it starts after the routes). */
    private synchronized void namespace() {
        if (namespace != null || s.socket() == null) {
            return;
        }
        namespace = s.socket().server().addNamespace("/auction");
        namespace.addConnectListener(client -> {
            String id = AppSocket.param(client, "auction_id");
            if (id != null) {
                client.joinRoom("auction:" + id);
            }
        });
    }

    // ---- state

    /** Seed times given relative to the start (start_in / end_in) become absolute. */
    private void seedTimes() {
        long now = Store.now();
        for (Store.Auction a : store.auctions) {
            if (a.start_sale_time == 0) {
                a.start_sale_time = now + a.start_in;
            }
            if (a.origin_end_sale_time == 0) {
                a.origin_end_sale_time = now + a.end_in;
            }
            if (a.end_sale_time == 0) {
                a.end_sale_time = a.origin_end_sale_time;
            }
            if (a.current_price == 0) {
                a.current_price = a.start_price;
            }
            if (a.closed && a.closed_at == 0) {
                a.closed_at = a.end_sale_time;
            }
        }
    }

    private List<Store.Auction> all() {
        closeDue();
        return store.auctions;
    }

    private Store.Auction find(int id) {
        for (Store.Auction a : store.auctions) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Store.Auction auction(Req req) {
        closeDue();
        Store.Auction a = find(req.intParam("id", -1));
        if (a == null) {
            throw ApiError.notFound("拍品");
        }
        return a;
    }

    /** The auction of the path, still open and without the user's deposit. */
    private Store.Auction awaitingDeposit(Req req, Store.User user) {
        Store.Auction a = auction(req);
        if ("finish".equals(status(a))) {
            throw ApiError.invalid("auction_finished", "竞拍已经结束");
        }
        if (deposit(a, user) != null) {
            throw ApiError.invalid("deposit_paid", "您已缴纳保证金");
        }
        return a;
    }

    /** presale, starting, pre_finish (extended by late bids) or finish. */
    private static String status(Store.Auction a) {
        long now = Store.now();
        if (a.closed) {
            return "finish";
        }
        if (now < a.start_sale_time) {
            return "presale";
        }
        return now < a.origin_end_sale_time ? "starting" : "pre_finish";
    }

    private static Store.AuctionDeposit deposit(Store.Auction a, Store.User user) {
        for (Store.AuctionDeposit d : a.deposits) {
            if (user != null && d.user_id == user.id && d.paid) {
                return d;
            }
        }
        return null;
    }

    private static long payAmount(Store.Auction a) {
        long total = a.deal_price + a.freight;
        return "full_payment_pattern".equals(a.pattern) ? total : total - a.deposit;
    }

    private static long remainder(Store.Auction a) {
        return Math.max(0, a.closed_at + a.payment_period - Store.now());
    }

    private static void checkWinner(Store.Auction a, Store.User user) {
        if (!"finish".equals(status(a)) || a.winner_id == null || a.winner_id != user.id) {
            throw new ApiError(403, "not_winner", "您没有拍得该拍品");
        }
        if ("paid".equals(a.payment_status)) {
            throw ApiError.invalid("already_paid", "该拍品已支付");
        }
        if (remainder(a) <= 0) {
            throw ApiError.invalid("payment_overdue", "已超过支付期限");
        }
    }

    /** The user's address with that id, else the default one (or the first), or null. */
    private Store.ShippingAddress address(Store.User user, String id) {
        Store.ShippingAddress first = null;
        for (Store.ShippingAddress a : store.shipping_addresses) {
            if (a.user_id != user.id) {
                continue;
            }
            if (id != null && !id.isEmpty()) {
                if (String.valueOf(a.id).equals(id)) {
                    return a;
                }
                continue;
            }
            if (a.is_default) {
                return a;
            }
            if (first == null) {
                first = a;
            }
        }
        return first;
    }

    // ---- filters

    private List<Store.Auction> filter(Req req, List<Store.Auction> source) {
        String keyword = req.param("keyword", "").toLowerCase();
        String status = req.param("status", "");
        String action = req.param("filter_action", "");
        String data = req.param("filter_data", "");
        String gender = req.param("gender", "");
        String size = req.param("size", "");
        long lowest = req.intParam("lowest_price", 0);
        long highest = req.intParam("highest_price", Integer.MAX_VALUE);
        List<String> brands = ids(req.param("brand_ids", ""));
        List<String> categories = ids(req.param("category_ids", ""));
        List<Store.Auction> list = new ArrayList<>();
        for (Store.Auction a : source) {
            String st = status(a);
            if (!keyword.isEmpty() && !(a.name + " " + a.brand).toLowerCase().contains(keyword)) {
                continue;
            }
            if (!status.isEmpty() && !status.equals(st) && !("starting".equals(status) && "pre_finish".equals(st))) {
                continue;
            }
            if ("starting_auction".equals(action) && !"starting".equals(st) && !"pre_finish".equals(st)) {
                continue;
            }
            if ("brand_product".equals(action) && !data.equals(String.valueOf(a.brand_id))) {
                continue;
            }
            if ("category_product".equals(action) && !data.equals(String.valueOf(a.category_id))) {
                continue;
            }
            if (!gender.isEmpty() && !gender.equals(a.gender) && !"UNISEX".equals(a.gender)) {
                continue;
            }
            if (!size.isEmpty() && !size.equals(a.size)) {
                continue;
            }
            if (a.current_price < lowest || a.current_price >= highest) {
                continue;
            }
            if (!brands.isEmpty() && !brands.contains(String.valueOf(a.brand_id))) {
                continue;
            }
            if (!categories.isEmpty() && !categories.contains(String.valueOf(a.category_id))) {
                continue;
            }
            list.add(a);
        }
        switch (req.param("order", "")) {
            case "price_from_high_to_low":
                list.sort(Comparator.comparingLong((Store.Auction a) -> a.current_price).reversed());
                break;
            case "price_from_low_to_high":
                list.sort(Comparator.comparingLong(a -> a.current_price));
                break;
            case "bid_count_from_high_to_low":
                list.sort(Comparator.comparingInt((Store.Auction a) -> a.bids.size()).reversed());
                break;
            case "bid_count_from_low_to_high":
                list.sort(Comparator.comparingInt(a -> a.bids.size()));
                break;
            default:
                // open auctions first, the one ending soonest on top
                list.sort(Comparator.comparing((Store.Auction a) -> "finish".equals(status(a)))
                        .thenComparingLong(a -> a.end_sale_time));
                break;
        }
        return list;
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static <T> List<T> page(Req req, List<T> list) {
        int perPage = Math.max(1, req.intParam("per_page", 10));
        int page = Math.max(1, req.intParam("page", 1));
        int from = (page - 1) * perPage;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + perPage));
    }

    // ---- answers

    /**
     * The auction tab's brand cards: each brand's auctions (as its card's brand list shows them), the
     * ones the unfiltered list shows (查看全部) and the user's followed ones (我的关注).
     */
    private Map<String, Object> brandSummary(JsonArray brandIds, Store.User user) {
        List<Object> brands = new ArrayList<>();
        for (JsonElement id : brandIds) {
            Store.Brand b = store.brand(id.getAsInt());
            long count = all().stream().filter(a -> a.brand_id == b.id && !"finish".equals(status(a))).count();
            brands.add(Json.obj("brand_id", String.valueOf(b.id), "brand_name", b.name, "cover_image", store.imageUrl(b.logo),
                    "auction_counts", count));
        }
        return Json.obj("brand_list", brands, "total_brand", brands.size(),
                "auction_count", all().stream().filter(a -> !"finish".equals(status(a))).count(),
                "auction_favourite_count", all().stream().filter(a -> user != null && a.favourite_user_ids.contains(user.id)).count());
    }

    private Object listAnswer(Req req, List<Store.Auction> list, Store.User user) {
        List<Object> products = new ArrayList<>();
        int position = (Math.max(1, req.intParam("page", 1)) - 1) * Math.max(1, req.intParam("per_page", 10));
        for (Store.Auction a : page(req, list)) {
            Map<String, Object> card = card(a, user);
            card.put("position", position++);
            products.add(card);
        }
        return Json.obj("auction_products", products);
    }

    /** The card of auction id as lists show it, or null (the search page's auctions block, BrowseRoutes). */
    static Map<String, Object> card(BackendServer s, int id) {
        AuctionRoutes routes = new AuctionRoutes(s);
        Store.Auction a = routes.find(id);
        return a == null ? null : routes.card(a, null);
    }

    private Map<String, Object> card(Store.Auction a, Store.User user) {
        return Json.obj(
                "id", String.valueOf(a.id),
                "name", a.name,
                "brand", a.brand,
                "size", a.size,
                "cover_image", a.images.isEmpty() ? null : store.imageUrl(a.images.get(0)),
                "current_price", a.current_price,
                "start_price", a.start_price,
                "start_sale_time", a.start_sale_time,
                "origin_end_sale_time", a.origin_end_sale_time,
                "status", status(a),
                "is_favourite", user != null && a.favourite_user_ids.contains(user.id));
    }

    private Map<String, Object> detail(Store.Auction a, Store.User user) {
        Map<String, Object> d = card(a, user);
        d.remove("cover_image");
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < a.images.size(); i++) {
            images.add(Json.obj("id", String.valueOf(i + 1), "image_url", store.imageUrl(a.images.get(i))));
        }
        Store.AuctionDeposit deposit = deposit(a, user);
        d.put("product_images", images);
        d.put("auction_bids", bids(a, 3));
        d.put("auction_token", deposit == null ? null : deposit.auction_token);
        d.put("min_price_markup", a.min_price_markup);
        d.put("deposit", a.deposit);
        d.put("original_price", a.original_price);
        d.put("deal_price", a.deal_price);
        d.put("delay_cycle", a.delay_cycle);
        d.put("end_sale_time", a.end_sale_time);
        d.put("flag", a.flag);
        d.put("notice", a.notice);
        d.put("dispatch_notice", a.dispatch_notice);
        d.put("logistic_notice", a.logistic_notice);
        d.put("detail_notice", Collections.singletonList(Json.obj("title", "瑕疵说明", "notice", a.flaw_desc,
                "defect_images", imageUrls(a.flaw_images), "ad_images", new ArrayList<>())));
        d.put("is_domestic", a.is_domestic);
        d.put("winner_id", a.winner_id == null ? null : String.valueOf(a.winner_id));
        d.put("remainder_payment_time", user != null && a.winner_id != null && a.winner_id == user.id
                && !"paid".equals(a.payment_status) ? remainder(a) : 0);
        return d;
    }

    private List<Object> bids(Store.Auction a, int max) {
        List<Object> list = new ArrayList<>();
        for (int i = a.bids.size() - 1; i >= 0 && list.size() < max; i--) {
            list.add(bidJson(a.bids.get(i)));
        }
        return list;
    }

    private Map<String, Object> bidJson(Store.AuctionBid bid) {
        return Json.obj(
                "user_id", String.valueOf(bid.user_id),
                "usercode", usercode(bid.user_id),
                "current_price", bid.current_price,
                "price_markup", bid.price_markup,
                "created_at", bid.created_at);
    }

    /** The name bidders are shown under: the first character of the user name, the rest masked. */
    private String usercode(int userId) {
        Store.User u = store.user(userId);
        String name = u == null || u.username == null || u.username.isEmpty() ? "用户" : u.username;
        return name.substring(0, 1) + "***" + userId;
    }

    private List<String> imageUrls(List<String> keys) {
        List<String> urls = new ArrayList<>();
        for (String key : keys) {
            urls.add(store.imageUrl(key));
        }
        return urls;
    }

    /** What both confirm pages show: the address, the flaws, freight, pattern and the read notice. */
    private Map<String, Object> confirmBase(Store.Auction a, Store.ShippingAddress address) {
        List<Object> flawImages = new ArrayList<>();
        for (String url : imageUrls(a.flaw_images)) {
            flawImages.add(Json.obj("display", url));
        }
        return Json.obj(
                "shipping_address", address,
                "flaw_desc", a.flaw_desc,
                "flaw_images", flawImages,
                "freight", a.freight,
                "pattern", a.pattern,
                "read_notice", "我已阅读并同意<a href=\"" + store.baseUrl + "toc/05.html\">《拍卖须知》</a>",
                "error_read_notice", "请先阅读并同意《拍卖须知》");
    }

    private Object order(Store.Auction a, Store.User user) {
        long myBid = 0;
        for (Store.AuctionBid bid : a.bids) {
            if (bid.user_id == user.id) {
                myBid = Math.max(myBid, bid.current_price);
            }
        }
        List<Object> flawImages = new ArrayList<>();
        for (String url : imageUrls(a.flaw_images)) {
            flawImages.add(Json.obj("display", url));
        }
        boolean won = a.winner_id != null && a.winner_id == user.id;
        return Json.obj(
                "id", String.valueOf(a.id),
                "order_id", "paid".equals(a.payment_status) && won ? "A" + a.id : null,
                "status", status(a),
                "created_at", a.start_sale_time,
                "start_price", a.start_price,
                "current_price", a.current_price,
                "deal_price", a.deal_price,
                "deposit", a.deposit,
                "deposit_status", "paid",
                "end_sale_time", a.end_sale_time,
                "flag", a.flag,
                "flaw_desc", a.flaw_desc,
                "flaw_images", flawImages,
                "my_bid", myBid,
                "payment_status", won ? a.payment_status : null,
                "remainder_payment_time", won && !"paid".equals(a.payment_status) ? remainder(a) : 0,
                "winner_id", a.winner_id == null ? null : String.valueOf(a.winner_id),
                "product_brand", a.brand,
                "product_name", a.name,
                "product_cover_image", a.images.isEmpty() ? null : store.imageUrl(a.images.get(0)),
                "product_quantity", 1,
                "product_size", Json.obj("value", a.size));
    }

    /** The billing stand-in's answer: Alipay gets an order string, WeChat its pay_info. */
    private static Object payInfo(Store.Payment p) {
        if ("wechat".equals(p.channel)) {
            return Json.obj("transaction_id", p.id, "pay_info", CartRoutes.wechatPayInfo(p, p.id));
        }
        return Json.obj("transaction_id", p.id, "data", TradeRoutes.alipayOrderString(p));
    }

    private static String channel(String paymentType) {
        if (paymentType == null) {
            return "alipay";
        }
        return paymentType.contains("wechat") ? "wechat" : paymentType.contains("unionpay") ? "unionpay" : "alipay";
    }

    private static String yuan(long cents) {
        return new BigDecimal(cents).movePointLeft(2).setScale(2).toPlainString();
    }
}
