// Stand-in backend (stubs/server): orders, after-sales, pre-sale.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class OrderRoutes {

    /** Days an item waits before it counts as received, and how much one extension adds. */
    static final long RECEIPT_DAYS = 10 * 86400L;
    static final long EXTEND_DAYS = 7 * 86400L;

    static void register(BackendServer s) {
        Store store = s.store();
        registerPresell(s);
        registerTickets(s);

        // ---- lists, detail, delete

        // API.Order_Index: OrderBean, the paid orders' items newest first, ?status= one item status, 10 a page.
        s.route("GET", "partner_order_items", req -> {
            Store.User user = req.requireUser();
            expireUnpaid(store);
            String status = req.param("status");
            List<Map<String, Object>> items = new ArrayList<>();
            boolean presell = false;
            for (Store.Order o : ordersOf(store, user)) {
                if (o.status.equals("wait_pay") || o.status.equals("cancelled")) {
                    continue;
                }
                presell |= "preorder".equals(o.generate_channel);
                for (Store.OrderItem i : itemsOf(store, o)) {
                    if (status == null || status.equals(itemStatus(o, i))) {
                        items.add(listItem(store, o, i));
                    }
                }
            }
            for (Store.Preorder p : store.preorders) {
                presell |= p.user_id == user.id && !p.status.equals("wait_deposit");
            }
            return Json.obj("partner_order_items", page(items, req, 10), "auction_products", new ArrayList<>(),
                    "is_exist_presell_order", presell);
        });

        // API.Order_Wait_Pay_List / Order_Wait_Pay_Cancel_List: WaitPayBean, one entry per order.
        s.route("GET", "transactions/wait_pay", req -> transactionList(store, req, "wait_pay"));
        s.route("GET", "transactions/cancelled", req -> transactionList(store, req, "cancelled"));

        // API.OrderDetail: OrderDetailBean.
        s.route("GET", "orders/{id}", req -> {
            Store.Order o = ownOrder(store, req, req.param("id"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Store.OrderItem i : itemsOf(store, o)) {
                items.add(detailItem(store, o, i));
            }
            return Json.obj("order", orderView(store, o), "partner_order_items", items);
        });

        // API.Order_Delete: only an order whose items are all finished (signed or closed) goes.
        s.route("POST", "orders/{id}/delete", req -> {
            Store.Order o = ownOrder(store, req, req.param("id"));
            for (Store.OrderItem i : itemsOf(store, o)) {
                String st = itemStatus(o, i);
                if (!st.equals("signed") && !st.equals("closed")) {
                    throw ApiError.invalid("order_in_progress", "订单尚未完成，不能删除");
                }
            }
            o.deleted = true;
            return Json.obj("message", "删除成功");
        });

        // ---- a pending-payment order

        // API.Wait_Pay_Order_Detail: GenerateTransactionBean of the checkout's order, shipping to the address it pays for,
        // with the checkout's freight and promotion (the pay screen asks for amount + freight - promo_worth).
        s.route("GET", "transactions/wait_pay_detail", req -> {
            Store.Transaction t = CartRoutes.transaction(store, req.required("transaction_id"), req.requireUser());
            Store.Order o = orderOf(store, req, t);
            expireUnpaid(store);
            if (!o.status.equals("wait_pay")) {
                throw ApiError.invalid("not_wait_pay", "订单已取消");
            }
            List<Map<String, Object>> cartItems = new ArrayList<>();
            for (Store.OrderItem i : itemsOf(store, o)) {
                Store.Product p = store.product(i.product_id);
                cartItems.add(Json.obj(
                        "inventory_id", String.valueOf(i.size_id),
                        "brand_name", brandName(store, p),
                        "product_name", p == null ? "" : p.name,
                        "product_image", p == null ? "" : store.imageUrl(p.cover_image),
                        "quantity", String.valueOf(i.quantity),
                        "selling_price", i.price,
                        "origin_price", p == null ? i.price : p.price,
                        "size_value", sizeName(p, i.size_id),
                        "subtotal_freight", i.freight,
                        "subtotal_tax", 0,
                        "leave_message", i.leave_message,
                        "is_seven_days_return", true));
            }
            return Json.obj(
                    "transaction_id", t.id,
                    "amount", t.amount,
                    "freight", t.freight,
                    "tax", 0,
                    "activity_worth", 0,
                    "promo_code", t.promo_code,
                    "deduct_code", t.deduct_code,
                    "promo_worth", t.promo_worth,
                    "created_at", o.created_at,
                    "overdue_timestamp", overdueAt(o),
                    "cart_items", cartItems,
                    "available_promo_tickets_count", 0,
                    "shipping_address", t.shipping_address_id == 0 ? null : CartRoutes.address(store, req.requireUser(), String.valueOf(t.shipping_address_id)),
                    "is_need_id_number", false,
                    "read_notice", CartRoutes.readNotice(store),
                    "error_read_notice", "请先阅读并同意购买须知");
        });

        // API.Wait_Pay_Order_Cancel: the order and its items close.
        s.route("POST", "transactions/cancel", req -> {
            Store.Order o = orderOf(store, req, CartRoutes.transaction(store, req.required("transaction_id"), req.requireUser()));
            expireUnpaid(store);
            if (!o.status.equals("wait_pay")) {
                throw ApiError.invalid("not_wait_pay", "订单已取消");
            }
            cancel(store, o);
            return Json.obj("message", "订单已取消");
        });

        // API.Order_Wait_Pay_Cancel_Detail: WaitPayCancelOrderDetailBean.
        s.route("GET", "transactions/cancelled_detail", req -> {
            Store.Order o = orderOf(store, req, CartRoutes.transaction(store, req.required("transaction_id"), req.requireUser()));
            expireUnpaid(store);
            if (!o.status.equals("cancelled")) {
                throw ApiError.invalid("not_cancelled", "订单未取消");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            long amount = 0;
            for (Store.OrderItem i : itemsOf(store, o)) {
                items.add(detailItem(store, o, i));
                amount += i.price * i.quantity;
            }
            return Json.obj("code", o.code, "created_at", o.created_at, "freight", o.freight,
                    "payment_type", CartRoutes.payName(o.payment_type), "promo_worth", 0, "activity_worth", 0,
                    "should_pay", amount + o.freight, "cart_items", items, "shipping_address", addressView(o));
        });

        // ---- logistics, notices, freight

        // API.Order_Shipmments_Logistics: OrderLogisticsInfoBean, tracking newest first.
        s.route("GET", "partner_orders/{id}/logistics", req -> {
            Store.OrderItem i = ownItem(store, req, req.param("id"));
            List<Map<String, Object>> tracks = new ArrayList<>();
            for (Store.Track t : i.logistics) {
                tracks.add(0, Json.obj("acceptTime", t.time, "acceptAddress", t.address, "remark", t.remark));
            }
            List<Object> shipments = new ArrayList<>();
            if (i.shipping_code != null) {
                shipments.add(Json.obj(
                        "package_info", Json.obj("shipping_code", i.shipping_code, "ship_type", "顺丰速运",
                                "status_cn", i.status.equals("shipped") ? "运输中" : "已签收"),
                        "logistics", tracks));
            }
            return Json.obj("shippments", shipments);
        });

        // API.Order_Shipping_notices: SelectSizeShippingNoticesBean for the item's product.
        s.route("GET", "partner_order_items/{id}/shipping_notices", req -> {
            Store.OrderItem i = ownItem(store, req, req.param("id"));
            return shippingNotices(store.product(i.product_id));
        });

        // API.Order_Freight_Detail: FreightDetailBean of a checkout's goods (its freight on the first line) or a pre-sale balance.
        s.route("GET", "transactions/freight_detail", req -> {
            Store.User user = req.requireUser();
            String transaction = req.required("transaction_id");
            List<Map<String, Object>> items = new ArrayList<>();
            Store.Preorder p = preorderByTransaction(store, transaction);
            if (p != null && p.user_id == user.id) {
                Store.Product product = store.product(p.product_id);
                items.add(Json.obj("brand_name", brandName(store, product), "product_name", product == null ? "" : product.name,
                        "quantity", 1, "freight", 0, "is_alone_freight", false));
            } else {
                Store.Transaction t = CartRoutes.transaction(store, transaction, user);
                for (Store.CartItem i : t.items) {
                    Store.Product product = store.product(i.product_id);
                    items.add(Json.obj("brand_name", brandName(store, product), "product_name", product == null ? "" : product.name,
                            "quantity", i.quantity, "freight", items.isEmpty() ? t.freight : 0, "is_alone_freight", false));
                }
            }
            return Json.obj("freights", java.util.Collections.singletonList(Json.obj("dispatch_address", "上海保税仓", "items", items)));
        });

        // ---- receipt and review

        s.route("POST", "partner_order_items/{id}/confirm_receipt", req -> {
            Store.OrderItem i = ownItem(store, req, req.param("id"));
            if (!i.status.equals("shipped")) {
                throw ApiError.invalid("not_shipped", "商品未发货或已确认收货");
            }
            i.status = "wait_evaluate";
            i.auto_confirm_receipt_at = 0;
            settleRebates(store, order(store, i.order_id));
            return Json.obj("message", "确认收货成功");
        });

        s.route("POST", "partner_order_items/{id}/delay_receipt", req -> {
            Store.OrderItem i = ownItem(store, req, req.param("id"));
            if (!i.status.equals("shipped")) {
                throw ApiError.invalid("not_shipped", "商品未发货或已确认收货");
            }
            if (i.is_delayed_receipt) {
                throw ApiError.invalid("already_delayed", "已经延长过收货时间");
            }
            i.is_delayed_receipt = true;
            i.auto_confirm_receipt_at = Math.max(i.auto_confirm_receipt_at, Store.now()) + EXTEND_DAYS;
            return Json.obj("message", "延长收货成功");
        });

        // API.Order_Evaluate: ScoreBodyBean (JSON); images are keys of the image store.
        s.route("POST", "partner_orders/{id}/evaluate", req -> {
            Store.OrderItem i = ownItem(store, req, req.param("id"));
            if (!i.status.equals("wait_evaluate")) {
                throw ApiError.invalid("not_wait_evaluate", "该商品现在不能评价");
            }
            int fraction = req.intParam("fraction", -1);
            if (fraction < 0 || fraction > 100) {
                throw ApiError.invalid("invalid_fraction", "请选择评分");
            }
            Store.Evaluation e = new Store.Evaluation();
            e.fraction = fraction;
            e.description = req.param("description", "");
            for (String key : req.params("images[]")) {
                if (!store.ossObjects.containsKey(key)) {
                    throw ApiError.invalid("image_missing", "图片未上传: " + key);
                }
                e.images.add(key);
            }
            e.created_at = Store.now();
            i.evaluate = e;
            i.status = "signed";
            return Json.obj("message", "评价成功");
        });

        // ---- after-sales

        // API.Apply_Refund: {"partner_order_items": [{id, reason, customer_service}]}.
        s.route("POST", "partner_order_items/apply_refund", req -> {
            Store.User user = req.requireUser();
            List<String> ids = req.params("partner_order_items[][id]");
            if (ids.isEmpty()) {
                throw ApiError.invalid("missing_param", "请选择商品");
            }
            List<String> labels = req.params("partner_order_items[][customer_service]");
            List<String> reasons = req.params("partner_order_items[][reason]");
            List<Store.OrderItem> items = new ArrayList<>();
            for (String id : ids) {
                Store.OrderItem i = item(store, user, id);
                if (!canApply(store, i)) {
                    throw ApiError.invalid("refund_not_allowed", "该商品不能申请售后");
                }
                items.add(i);
            }
            for (int n = 0; n < items.size(); n++) {
                String label = n < labels.size() ? labels.get(n) : "";
                String reason = n < reasons.size() ? reasons.get(n) : "";
                startRefund(items.get(n), label, reason, null);
            }
            return Json.obj("message", "您已成功申请售后服务，我们会及时处理");
        });

        // API.Apply_Tax_Refund_New: customs tax refund with a proof image already in the image store.
        s.route("POST", "partner_order_items/apply_tax_refund", req -> {
            Store.User user = req.requireUser();
            Store.OrderItem i = item(store, user, req.required("partner_order_item_ids"));
            String prover = req.required("prover_path");
            if (!store.ossObjects.containsKey(prover)) {
                throw ApiError.invalid("image_missing", "凭证未上传");
            }
            if (!canApply(store, i)) {
                throw ApiError.invalid("refund_not_allowed", "该商品不能申请售后");
            }
            startRefund(i, "海关查扣,已缴纳税款", req.param("refund_reason", ""), prover);
            return Json.obj("message", "您已成功申请售后服务，我们会及时处理");
        });

        // API.Customer_Service_Warning: what the user is told before an after-sales request is sent.
        s.route("GET", "api/customer_service_warning", req -> Json.obj("content",
                "售后申请提交后，客服会在1-2个工作日内处理；需要寄回的商品请保持吊牌完好。"));

        // API.Fetch_Partner_Order_Item_Refund: FetchPartnerOrderItemRefundBean.
        s.route("GET", "partner_order_items/{id}/refund", req -> {
            Store.OrderItem i = ownItem(store, req, req.param("id"));
            if (i.refund_status == null) {
                throw ApiError.notFound("售后申请");
            }
            Store.Product p = store.product(i.product_id);
            List<Map<String, Object>> trails = new ArrayList<>();
            for (Store.Trail t : i.refund_trails) {
                trails.add(Json.obj("created_at", t.created_at, "event", t.event, "event_title", t.event_title,
                        "operate", new ArrayList<>(), "prover", i.refund_prover == null ? null : store.imageUrl(i.refund_prover)));
            }
            return Json.obj(
                    "amount", i.price * i.quantity,
                    "app_refund_status", i.refund_status,
                    "product_brand", brandName(store, p),
                    "product_name", p == null ? "" : p.name,
                    "product_cover_image", p == null ? "" : store.imageUrl(p.cover_image),
                    "product_quantity", String.valueOf(i.quantity),
                    "product_size", Json.obj("value", sizeName(p, i.size_id)),
                    "send_back_shipping_code", i.send_back_shipping_code,
                    "return_store_address", Json.obj("user_name", "售后仓库", "phone", "021-60000000",
                            "address", "上海市 浦东新区 川沙路 100 号 售后部"),
                    "customer_services", java.util.Collections.singletonList(Json.obj(
                            "customer_service_trails", trails,
                            "prover", i.refund_prover == null ? null : store.imageUrl(i.refund_prover))));
        });

        // API.Return_Shipped: the user sends the item back with a courier code.
        s.route("POST", "partner_order_items/return_shipped", req -> {
            Store.User user = req.requireUser();
            Store.OrderItem i = item(store, user, req.required("partner_order_item_id"));
            String code = req.required("send_back_shipping_code");
            if (!"wait_return_shipped".equals(i.refund_status)) {
                throw ApiError.invalid("not_wait_return", "当前售后状态不需要寄回商品");
            }
            i.send_back_shipping_code = code;
            i.refund_status = "wait_return_signed";
            i.refund_trails.add(trail("wait_return_signed", "商品已寄回，等待仓库签收", "运单号 " + code));
            return Json.obj("message", "寄出成功");
        });
    }

    // ---- complaint tickets (items with open_customs_payment)

    static void registerTickets(BackendServer s) {
        Store store = s.store();

        // API.Order_Ticket_Index: OrderComplaintListBean, the item's tickets newest first.
        s.route("GET", "tickets", req -> {
            Store.User user = req.requireUser();
            Store.OrderItem item = item(store, user, req.required("partner_order_item_id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int n = store.tickets.size() - 1; n >= 0; n--) {
                Store.Ticket t = store.tickets.get(n);
                if (t.user_id == user.id && t.order_item_id == item.id) {
                    list.add(Json.obj("id", String.valueOf(t.id), "code", ticketCode(t), "created_at", t.created_at,
                            "status", t.status, "title", t.label));
                }
            }
            return Json.obj("tickets", page(list, req, 10));
        });

        // API.Order_Ticket_Detail: ComplaintDetailBean, messages oldest first, 10 a page.
        s.route("GET", "tickets/{id}", req -> {
            Store.User user = req.requireUser();
            Store.Ticket t = ownTicket(store, user, req.param("id"));
            Store.OrderItem item = item(store, user, String.valueOf(t.order_item_id));
            List<Map<String, Object>> messages = new ArrayList<>();
            for (Store.Trail m : t.trails) {
                List<Object> actions = new ArrayList<>();
                if (m.event_title != null) {
                    actions.add(Json.obj("id", String.valueOf(t.id), "label", m.event_title));
                }
                List<String> urls = new ArrayList<>();
                for (String key : m.images) {
                    urls.add(store.imageUrl(key));
                }
                messages.add(Json.obj("from", m.event, "label", m.message, "created_at", m.created_at,
                        "images", urls, "actions", actions));
            }
            return Json.obj(
                    "ticket", Json.obj("id", String.valueOf(t.id), "code", ticketCode(t), "created_at", t.created_at, "status", t.status),
                    "ticket_messages", page(messages, req, 10),
                    "is_show_bind_alipay_button", t.alipay_auth && t.alipay_user_id == null,
                    "poi", Json.obj("refund_status", item.refund_status == null ? "" : item.refund_status,
                            "refund_address", Json.obj("user_name", "售后仓库", "phone", "021-60000000",
                                    "address", "上海市 浦东新区 川沙路 100 号 售后部")));
        });

        // API.Order_Ticket_Push: a new ticket, or a reply when ticket_id is given; images are keys in the image store.
        s.route("POST", "tickets", req -> {
            Store.User user = req.requireUser();
            Store.OrderItem item = item(store, user, req.required("partner_order_item_id"));
            if (!item.open_customs_payment) {
                throw ApiError.invalid("no_customs_payment", "该商品不支持工单");
            }
            String label = req.required("label");
            Store.Ticket t;
            if (req.param("ticket_id") != null && !req.param("ticket_id").isEmpty()) {
                t = ownTicket(store, user, req.param("ticket_id"));
                if (t.status.equals("finished")) {
                    throw ApiError.invalid("ticket_finished", "工单已完结");
                }
            } else {
                t = new Store.Ticket();
                t.id = store.tickets.size() + 1;
                t.user_id = user.id;
                t.order_item_id = item.id;
                t.status = "processing";
                t.label = label;
                t.created_at = Store.now();
                store.tickets.add(t);
            }
            Store.Trail m = trail("from_user", null, label);
            for (String key : req.params("images[]")) {
                if (!store.ossObjects.containsKey(key)) {
                    throw ApiError.invalid("image_missing", "图片未上传: " + key);
                }
                m.images.add(key);
            }
            t.trails.add(m);
            return Json.obj("message", "提交成功", "ticket_id", String.valueOf(t.id));
        });

        // API.Order_Ticket_Send_Back_Shipping_Code: the item goes back with a courier code.
        s.route("POST", "tickets/{id}/send_back_shipping_code", req -> {
            Store.User user = req.requireUser();
            Store.Ticket t = ownTicket(store, user, req.param("id"));
            String code = req.required("send_back_shipping_code");
            Store.OrderItem item = item(store, user, String.valueOf(t.order_item_id));
            if (!"wait_return_shipped".equals(item.refund_status)) {
                throw ApiError.invalid("not_wait_return", "当前售后状态不需要寄回商品");
            }
            t.send_back_shipping_code = code;
            item.send_back_shipping_code = code;
            item.refund_status = "wait_return_signed";
            t.trails.add(trail("from_user", null, "已寄回商品，运单号 " + code));
            return Json.obj("message", "寄回成功");
        });

        // API.Ticket_Action_Alipay_Auth: the authorisation request the Alipay SDK signs in with.
        s.route("GET", "tickets/{id}/alipay_auth", req -> {
            Store.Ticket t = ownTicket(store, req.requireUser(), req.param("id"));
            return Json.obj("data", "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN"
                    + "&scope=kuaijie&target_id=ticket" + t.id + "&auth_type=AUTHACCOUNT");
        });

        // API.Ticket_Action_Alipay_Auth_Callback: {auth_code} from the SDK; the refund goes to that account.
        s.route("POST", "tickets/{id}/alipay_auth_callback", req -> {
            Store.Ticket t = ownTicket(store, req.requireUser(), req.param("id"));
            String code = req.required("auth_code");
            if (!t.alipay_auth || t.alipay_user_id != null) {
                throw ApiError.invalid("no_auth_needed", "该工单不需要绑定支付宝");
            }
            t.alipay_user_id = "alipay:" + code;
            t.trails.add(trail("from_user", null, "已绑定支付宝账户"));
            return Json.obj("message", "授权成功");
        });
    }

    static String ticketCode(Store.Ticket t) {
        return "TK" + String.format("%06d", t.id);
    }

    static Store.Ticket ownTicket(Store store, Store.User user, String id) {
        for (Store.Ticket t : store.tickets) {
            if (String.valueOf(t.id).equals(id) && t.user_id == user.id) {
                return t;
            }
        }
        throw ApiError.notFound("工单");
    }

    // ---- pre-sale, and the payment steps they share

    static void registerPresell(BackendServer s) {
        Store store = s.store();
        // A paid deposit reserves the item; a paid balance turns the reservation into an order.
        store.onPaid.put("pre_order_deposit", pay -> {
            Store.Preorder p = preorderByTransaction(store, pay.target_id);
            if (p != null && p.status.equals("wait_deposit")) {
                p.status = "paid";
            }
        });
        store.onPaid.put("pre_order", pay -> {
            Store.Preorder p = preorderByTransaction(store, pay.target_id);
            if (p != null && p.status.equals("arrival")) {
                completePreorder(store, p, pay);
            }
        });

        // API.Presell_Order_Confirm_Pay: a reservation of one piece of the size, waiting for its deposit.
        s.route("POST", "preorder_deposits/confirm_pay", req -> {
            Store.User user = req.requireUser();
            int sizeId = Integer.parseInt(req.required("inventory_id"));
            Store.Product product = productOfSize(store, sizeId);
            if (product == null || !product.is_preorder) {
                throw ApiError.notFound("预售商品");
            }
            Store.Size size = size(product, sizeId);
            if (size.stock <= 0) {
                throw ApiError.invalid("sold_out", "该尺码已售罄");
            }
            Store.Preorder p = new Store.Preorder();
            p.id = store.preorders.size() + 1;
            p.user_id = user.id;
            p.product_id = product.id;
            p.size_id = sizeId;
            p.deposit = product.preorder_price;
            p.price = size.price > 0 ? size.price : product.price;
            p.status = "wait_deposit";
            p.created_at = Store.now();
            store.preorders.add(p);
            List<Object> description = new ArrayList<>();
            description.add(Json.obj("title", "定金", "sub_title", "支付定金即可锁定商品",
                    "attributes", java.util.Collections.singletonList(Json.obj("key", "定金", "value", "¥" + p.deposit / 100, "type", "text"))));
            description.add(Json.obj("title", "尾款", "sub_title", "商品到货后支付尾款",
                    "attributes", java.util.Collections.singletonList(Json.obj("key", "尾款", "value", "¥" + (p.price - p.deposit) / 100, "type", "text"))));
            return Json.obj(
                    "transaction_id", depositTransaction(p),
                    "preorder_price", p.deposit,
                    "cart_item_list", java.util.Collections.singletonList(cartItem(store, p)),
                    "default_shipping_address", defaultAddress(store, user),
                    "pod_description", description,
                    "read_notice", "我已阅读并同意《预售须知》",
                    "error_read_notice", "请先阅读并同意预售须知");
        });

        // API.Presell_Order_Pay: a billing record for the deposit (paid only when a test marks it).
        s.route("POST", "preorder_deposits/pay", req -> {
            Store.User user = req.requireUser();
            Store.Preorder p = ownPreorderByTransaction(store, user, req.required("transaction_id"));
            if (!p.status.equals("wait_deposit")) {
                throw ApiError.invalid("already_paid", "定金已支付");
            }
            if (req.intParam("amount", -1) != p.deposit) {
                throw ApiError.invalid("amount_mismatch", "支付金额不正确");
            }
            p.shipping_address_id = req.intParam("shipping_address_id", 0);
            return payAnswer(store, user, req.required("payment_type"), "pre_order_deposit", depositTransaction(p), p.deposit);
        });

        // API.Presell_Order_Callback_Success: the app reports the channel's success; only a paid record counts.
        s.route("POST", "preorders/callback_success", req -> {
            Store.User user = req.requireUser();
            Store.Payment pay = store.payment(req.required("out_trade_no"));
            if (pay == null || pay.user_id != user.id) {
                throw ApiError.notFound("支付");
            }
            if (!pay.paid) {
                throw ApiError.invalid("not_paid", "支付未完成");
            }
            return Json.obj("message", "支付成功");
        });

        // API.Presell_Orders: PresellOrdersBean; status all, paid, arrival, complete or cancel.
        s.route("GET", "preorders", req -> {
            Store.User user = req.requireUser();
            String status = req.param("status", "all");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int n = store.preorders.size() - 1; n >= 0; n--) {
                Store.Preorder p = store.preorders.get(n);
                if (p.user_id == user.id && !p.status.equals("wait_deposit") && (status.equals("all") || status.equals(p.status))) {
                    Store.Product product = store.product(p.product_id);
                    list.add(Json.obj("id", String.valueOf(p.id), "created_at", p.created_at, "deposit", p.deposit,
                            "status", p.status, "product_brand", brandName(store, product),
                            "product_name", product == null ? "" : product.name,
                            "product_cover_image", product == null ? "" : store.imageUrl(product.cover_image),
                            "product_price", p.price, "product_size", sizeName(product, p.size_id), "quantity", "1"));
                }
            }
            return Json.obj("preorders", page(list, req, 10));
        });

        // API.Presell_Orders_Detail: PresellOrderDetailBean.
        s.route("GET", "preorders/{id}", req -> {
            Store.Preorder p = ownPreorder(store, req);
            Store.Product product = store.product(p.product_id);
            String[] display = p.status.equals("paid") ? new String[]{"已支付定金", "等待商品到货"}
                    : p.status.equals("arrival") ? new String[]{"商品已到货，请支付尾款", "请在规定时间内支付尾款"}
                    : p.status.equals("complete") ? new String[]{"预订已完成", ""} : new String[]{"预订已取消", ""};
            return Json.obj("preorder", Json.obj(
                    "code", "PO" + (p.created_at % 100000000L) + p.id,
                    "created_at", p.created_at,
                    "deposit", p.deposit,
                    "last_price", p.price - p.deposit,
                    "freight", "0",
                    "last_pay_at", p.status.equals("arrival") ? Store.now() + 3 * 86400 : 0,
                    "order_id", p.order_id == 0 ? null : String.valueOf(p.order_id),
                    "preorder_shipping_notice", product == null ? "" : product.preorder_shipping_notice,
                    "product_id", String.valueOf(p.product_id),
                    "product_brand", brandName(store, product),
                    "product_name", product == null ? "" : product.name,
                    "product_cover_image", product == null ? "" : store.imageUrl(product.cover_image),
                    "product_price", p.price,
                    "product_size", sizeName(product, p.size_id),
                    "quantity", "1",
                    "status", p.status,
                    "status_display", Json.obj("title", display[0], "description", display[1])));
        });

        // API.Presell_Order_Generate_Transaction: the balance of an arrived reservation.
        s.route("POST", "preorders/generate_transaction", req -> {
            Store.User user = req.requireUser();
            Store.Preorder p = null;
            for (Store.Preorder q : store.preorders) {
                if (String.valueOf(q.id).equals(req.required("pre_order_deposit_id")) && q.user_id == user.id) {
                    p = q;
                }
            }
            if (p == null) {
                throw ApiError.notFound("预订单");
            }
            if (!p.status.equals("arrival")) {
                throw ApiError.invalid("not_arrival", "商品尚未到货，不能支付尾款");
            }
            Map<String, Object> item = cartItem(store, p);
            item.put("inventory_id", String.valueOf(p.size_id));
            item.put("is_seven_days_return", false);
            return Json.obj("transaction_id", balanceTransaction(p), "last_price", p.price - p.deposit,
                    "preorder_price", p.deposit, "freight", "0", "cart_item_list", java.util.Collections.singletonList(item),
                    "default_shipping_address", defaultAddress(store, user), "read_notice", "我已阅读并同意《预售须知》");
        });

        // API.Presell_Confirm_Pay: the balance with the chosen address (and coupon, none here).
        s.route("POST", "preorders/confirm_pay", req -> {
            Store.User user = req.requireUser();
            Store.Preorder p = ownPreorderByTransaction(store, user, req.required("transaction_id"));
            return Json.obj("transaction_id", balanceTransaction(p), "amount", p.price - p.deposit, "freight", 0,
                    "promo_worth", 0, "tax", 0, "available_promo_tickets_count", 0);
        });

        // API.Presell_Final_Pay: a billing record for the balance.
        s.route("POST", "preorders/final_pay", req -> {
            Store.User user = req.requireUser();
            Store.Preorder p = ownPreorderByTransaction(store, user, req.required("transaction_id"));
            if (!p.status.equals("arrival")) {
                throw ApiError.invalid("not_arrival", "该预订单现在不能支付尾款");
            }
            if (req.intParam("amount", -1) != p.price - p.deposit) {
                throw ApiError.invalid("amount_mismatch", "支付金额不正确");
            }
            p.shipping_address_id = req.intParam("shipping_address_id", p.shipping_address_id);
            Map<String, Object> answer = payAnswer(store, user, req.required("payment_type"), "pre_order",
                    balanceTransaction(p), p.price - p.deposit);
            p.leave_message = req.param("leave_message");
            return answer;
        });
    }

    static String depositTransaction(Store.Preorder p) {
        return "PD" + p.id;
    }

    static String balanceTransaction(Store.Preorder p) {
        return "PF" + p.id;
    }

    static Store.Preorder preorderByTransaction(Store store, String transaction) {
        for (Store.Preorder p : store.preorders) {
            if (depositTransaction(p).equals(transaction) || balanceTransaction(p).equals(transaction)) {
                return p;
            }
        }
        return null;
    }

    static Store.Preorder ownPreorderByTransaction(Store store, Store.User user, String transaction) {
        Store.Preorder p = preorderByTransaction(store, transaction);
        if (p == null || p.user_id != user.id) {
            throw ApiError.notFound("预订单");
        }
        return p;
    }

    static Store.Preorder ownPreorder(Store store, Req req) {
        Store.User user = req.requireUser();
        for (Store.Preorder p : store.preorders) {
            if (String.valueOf(p.id).equals(req.param("id")) && p.user_id == user.id) {
                return p;
            }
        }
        throw ApiError.notFound("预订单");
    }

    /** The balance is paid: an order of the item (channel preorder), paid, and the reservation complete. */
    static void completePreorder(Store store, Store.Preorder p, Store.Payment pay) {
        Store.Order o = newOrder(store, store.user(p.user_id), "wait_ship", p.shipping_address_id);
        o.amount = p.price;
        o.payment_type = pay.channel;
        o.generate_channel = "preorder";
        o.deposit = p.deposit;
        Store.OrderItem i = newItem(store, o);
        i.product_id = p.product_id;
        i.size_id = p.size_id;
        i.quantity = 1;
        i.price = p.price;
        i.status = "paid";
        i.leave_message = p.leave_message;
        p.order_id = o.id;
        p.status = "complete";
    }

    /** A new order of the user, made now: the next id, its code, and the address picked (else the default). */
    static Store.Order newOrder(Store store, Store.User user, String status, int addressId) {
        Store.Order o = new Store.Order();
        o.id = 1;
        for (Store.Order x : store.orders) {
            o.id = Math.max(o.id, x.id + 1);
        }
        o.user_id = user.id;
        o.status = status;
        o.created_at = Store.now();
        o.code = "BX" + String.format("%08d", o.created_at % 100000000L + o.id);
        copyAddress(store, user, addressId, o);
        store.orders.add(o);
        return o;
    }

    /** A new line of the order, under the next id. */
    static Store.OrderItem newItem(Store store, Store.Order o) {
        Store.OrderItem i = new Store.OrderItem();
        i.id = 1;
        for (Store.OrderItem x : store.order_items) {
            i.id = Math.max(i.id, x.id + 1);
        }
        i.order_id = o.id;
        store.order_items.add(i);
        return i;
    }

    /** PayInfoBean for Alipay, WechatPayBean for WeChat (pay_info names the pre-order's transaction, which the app then queries with); the record stays unpaid. */
    static Map<String, Object> payAnswer(Store store, Store.User user, String paymentType, String kind, String target, long amount) {
        boolean wechat = paymentType.contains("wechat");
        Store.Payment pay = store.newPayment(user, wechat ? "wechat" : "alipay", kind, target, amount);
        if (wechat) {
            return Json.obj("pay_info", CartRoutes.wechatPayInfo(pay, target));
        }
        return Json.obj("data", TradeRoutes.alipayOrderString(pay), "transaction_id", pay.id);
    }

    static Store.Product productOfSize(Store store, int sizeId) {
        for (Store.Product p : store.products) {
            if (size(p, sizeId) != null) {
                return p;
            }
        }
        return null;
    }

    static Store.Size size(Store.Product p, int sizeId) {
        for (Store.Size s : p.sizes) {
            if (s.id == sizeId) {
                return s;
            }
        }
        return null;
    }

    static Map<String, Object> cartItem(Store store, Store.Preorder p) {
        Store.Product product = store.product(p.product_id);
        return Json.obj("brand_name", brandName(store, product), "product_name", product.name,
                "product_image", store.imageUrl(product.cover_image), "origin_price", p.price, "quantity", "1",
                "size_value", sizeName(product, p.size_id));
    }

    /** The user's default shipping address (as the cart checkout takes it), or null. */
    static Map<String, Object> defaultAddress(Store store, Store.User user) {
        Store.ShippingAddress a = CartRoutes.defaultAddress(store, user);
        return a == null ? null : Json.obj("id", String.valueOf(a.id), "receiver_name", a.receiver_name, "phone", a.phone,
                "country", a.country, "province", a.province, "city", a.city, "district", a.district, "address", a.address,
                "is_domestic", "中国".equals(a.country));
    }

    /** The shipping address picked for the reservation (else the user's default) onto its order. */
    static void copyAddress(Store store, Store.User user, int addressId, Store.Order to) {
        Store.ShippingAddress a = CartRoutes.defaultAddress(store, user);
        for (Store.ShippingAddress x : store.shipping_addresses) {
            a = x.user_id == user.id && x.id == addressId ? x : a;
        }
        if (a != null) {
            to.receiver_name = a.receiver_name;
            to.phone = a.phone;
            to.country = a.country;
            to.province = a.province;
            to.city = a.city;
            to.district = a.district;
            to.address = a.address;
        }
    }

    // ---- helpers

    static List<Store.Order> ordersOf(Store store, Store.User user) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders) {
            if (o.user_id == user.id && !o.deleted) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong((Store.Order o) -> o.created_at).thenComparingInt(o -> o.id).reversed());
        return list;
    }

    static List<Store.OrderItem> itemsOf(Store store, Store.Order o) {
        List<Store.OrderItem> list = new ArrayList<>();
        for (Store.OrderItem i : store.order_items) {
            if (i.order_id == o.id) {
                list.add(i);
            }
        }
        return list;
    }

    static Store.Order order(Store store, int id) {
        for (Store.Order o : store.orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** The order that the user's transaction placed, not deleted, else 404. */
    static Store.Order orderOf(Store store, Req req, Store.Transaction t) {
        return ownOrder(store, req, String.valueOf(t.order_id));
    }

    /** The user's own, not deleted order, else 404. */
    static Store.Order ownOrder(Store store, Req req, String id) {
        Store.User user = req.requireUser();
        Store.Order o = order(store, Store.id(id));
        if (o == null || o.user_id != user.id || o.deleted) {
            throw ApiError.notFound("订单");
        }
        return o;
    }

    static Store.OrderItem item(Store store, Store.User user, String id) {
        for (Store.OrderItem i : store.order_items) {
            if (String.valueOf(i.id).equals(id.trim())) {
                Store.Order o = order(store, i.order_id);
                if (o != null && o.user_id == user.id) {
                    return i;
                }
            }
        }
        throw ApiError.notFound("订单商品");
    }

    static Store.OrderItem ownItem(Store store, Req req, String id) {
        return item(store, req.requireUser(), id);
    }

    /** An item's status: its order's while the order is unpaid or cancelled, its own (paid, shipped, ...) once the order is paid. */
    static String itemStatus(Store.Order o, Store.OrderItem i) {
        if (o.status.equals("wait_pay")) {
            return "wait_pay";
        }
        if (o.status.equals("cancelled")) {
            return "closed";
        }
        return i.status;
    }

    static long overdueAt(Store.Order o) {
        return o.overdue_at > 0 ? o.overdue_at : o.created_at + 1800;
    }

    /** Unpaid orders past their time are cancelled. */
    static void expireUnpaid(Store store) {
        long now = Store.now();
        for (Store.Order o : store.orders) {
            if (o.status.equals("wait_pay") && overdueAt(o) < now) {
                cancel(store, o);
            }
        }
    }

    /** The order closes; what its checkout took from the deduction balance goes back to it. */
    static void cancel(Store store, Store.Order o) {
        o.status = "cancelled";
        for (Store.OrderItem i : itemsOf(store, o)) {
            i.status = "closed";
        }
        for (Store.Transaction t : store.transactions) {
            if (t.order_id == o.id && t.ledger_used > 0) {
                TradeRoutes.addLedger(store, t.user_id, "refund", "订单取消退款", t.id, t.items.get(0).product_id, t.ledger_used);
                t.ledger_used = 0;
            }
        }
    }

    /** Once all its items are received the order is complete: the rebates earned on it are settled. */
    static void settleRebates(Store store, Store.Order o) {
        for (Store.OrderItem i : itemsOf(store, o)) {
            if (itemStatus(o, i).equals("paid") || itemStatus(o, i).equals("shipped")) {
                return;
            }
        }
        for (Store.Transaction t : store.transactions) {
            for (Store.PromoterLedger l : store.promoter_ledgers) {
                if (t.order_id == o.id && t.id.equals(l.order_code) && "wait_settled".equals(l.status)) {
                    l.status = "settled";
                }
            }
        }
    }

    static boolean canApply(Store store, Store.OrderItem i) {
        String st = itemStatus(order(store, i.order_id), i);
        boolean open = i.refund_status != null && !i.refund_status.equals("refund_refused");
        return !open && (st.equals("paid") || st.equals("shipped") || st.equals("wait_evaluate") || st.equals("signed"));
    }

    static void startRefund(Store.OrderItem i, String label, String reason, String prover) {
        i.refund_status = "refund_in_request";
        i.refund_label = label;
        i.refund_reason = reason;
        i.refund_prover = prover;
        i.refund_trails.add(trail("refund_in_request", "售后申请已提交: " + label, reason));
    }

    static Store.Trail trail(String event, String title, String message) {
        Store.Trail t = new Store.Trail();
        t.created_at = Store.now();
        t.event = event;
        t.event_title = title;
        t.message = message;
        return t;
    }

    static <T> List<T> page(List<T> all, Req req, int perPage) {
        perPage = Math.max(1, req.intParam("per_page", req.intParam("perpage", perPage)));
        int page = Math.max(1, req.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * perPage);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    static String brandName(Store store, Store.Product p) {
        Store.Brand b = p == null ? null : store.brand(p.brand_id);
        return b == null ? "" : b.name;
    }

    static String sizeName(Store.Product p, int sizeId) {
        if (p != null) {
            for (Store.Size s : p.sizes) {
                if (s.id == sizeId) {
                    return s.name;
                }
            }
        }
        return "";
    }

    static Object transactionList(Store store, Req req, String status) {
        Store.User user = req.requireUser();
        expireUnpaid(store);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Order o : ordersOf(store, user)) {
            if (!o.status.equals(status)) {
                continue;
            }
            List<Map<String, Object>> cartItems = new ArrayList<>();
            for (Store.OrderItem i : itemsOf(store, o)) {
                Store.Product p = store.product(i.product_id);
                cartItems.add(Json.obj("brand_name", brandName(store, p), "product_name", p == null ? "" : p.name,
                        "product_image", p == null ? "" : store.imageUrl(p.cover_image),
                        "quantity", String.valueOf(i.quantity), "selling_price", i.price, "size_value", sizeName(p, i.size_id)));
            }
            String transaction = null;
            for (Store.Transaction t : store.transactions) {
                transaction = t.order_id == o.id ? t.id : transaction;
            }
            list.add(Json.obj("transaction_id", transaction, "code", o.code, "created_at", o.created_at,
                    "cart_items", cartItems));
        }
        return Json.obj("list", page(list, req, 10));
    }

    static Map<String, Object> listItem(Store store, Store.Order o, Store.OrderItem i) {
        Store.Product p = store.product(i.product_id);
        String st = itemStatus(o, i);
        boolean inService = i.refund_status != null && !i.refund_status.equals("refund_refused")
                && !i.refund_status.equals("refund_completed") && !i.refund_status.equals("transfer_account_completed");
        return Json.obj(
                "id", String.valueOf(i.id),
                "order_id", String.valueOf(o.id),
                "order_code", o.code,
                "created_at", o.created_at,
                "amount", i.price * i.quantity,
                "status", inService ? "customer_service" : st,
                "order_status", st,
                "product_brand", brandName(store, p),
                "product_name", p == null ? "" : p.name,
                "product_cover_image", p == null ? "" : store.imageUrl(p.cover_image),
                "product_price", i.price,
                "product_quantity", i.quantity,
                "product_size", Json.obj("value", sizeName(p, i.size_id)));
    }

    static Map<String, Object> detailItem(Store store, Store.Order o, Store.OrderItem i) {
        Store.Product p = store.product(i.product_id);
        Map<String, Object> evaluate = Json.obj("fraction", 0, "description", null, "images", new ArrayList<>());
        if (i.evaluate != null) {
            List<String> urls = new ArrayList<>();
            for (String key : i.evaluate.images) {
                urls.add(store.imageUrl(key));
            }
            evaluate = Json.obj("fraction", i.evaluate.fraction, "description", i.evaluate.description, "images", urls);
        }
        Map<String, Object> packageInfo = null;
        if (i.shipping_code != null) {
            Store.Track last = i.logistics.isEmpty() ? null : i.logistics.get(i.logistics.size() - 1);
            packageInfo = Json.obj("shipping_code", i.shipping_code,
                    "last_logistics", last == null ? null : Json.obj("acceptTime", last.time, "remark", last.remark));
        }
        Map<String, Object> view = Json.obj(
                "id", String.valueOf(i.id),
                "product_id", String.valueOf(i.product_id),
                "status", itemStatus(o, i),
                "refund_status", i.refund_status,
                "product_brand", brandName(store, p),
                "brand_name", brandName(store, p),
                "product_name", p == null ? "" : p.name,
                "product_cover_image", p == null ? "" : store.imageUrl(p.cover_image),
                "product_image", p == null ? "" : store.imageUrl(p.cover_image),
                "product_price", i.price,
                "selling_price", i.price,
                "origin_price", p == null ? i.price : p.price,
                "product_quantity", i.quantity,
                "quantity", i.quantity,
                "product_size", Json.obj("value", sizeName(p, i.size_id)),
                "size_value", sizeName(p, i.size_id),
                "freight", String.valueOf(i.freight),
                "subtotal_freight", String.valueOf(i.freight),
                "leave_message", i.leave_message,
                "evaluate", evaluate,
                "package_info", packageInfo,
                "auto_confirm_receipt_at", i.status.equals("shipped") ? i.auto_confirm_receipt_at : 0,
                "is_delayed_receipt", i.is_delayed_receipt,
                "is_seven_days_return", true,
                "is_seven_days_no_reason_to_return_good", true,
                "open_customs_payment", i.open_customs_payment,
                "shipping_notice", shippingNotices(p).get("shipping_notices"));
        return view;
    }

    static Map<String, Object> orderView(Store store, Store.Order o) {
        long amount = 0;
        for (Store.OrderItem i : itemsOf(store, o)) {
            amount += i.price * i.quantity;
        }
        long shouldPay = amount + o.freight - o.deposit;
        return Json.obj(
                "code", o.code,
                "created_at", o.created_at,
                "receiver_name", o.receiver_name,
                "phone", o.phone,
                "country", o.country,
                "province", o.province,
                "city", o.city,
                "district", o.district,
                "address", o.address,
                "freight", o.freight,
                "payment_type", CartRoutes.payName(o.payment_type),
                "promo_worth", 0,
                "activity_worth", 0,
                "should_pay", shouldPay,
                "actual_pay", o.status.equals("wait_pay") || o.status.equals("cancelled") ? 0 : shouldPay,
                "generate_channel", o.generate_channel,
                "deposit", o.deposit,
                "share", shareItems(store, o));
    }

    /** The seed's share cards, each with a token naming the order (its code); none before the order is paid. */
    static List<JsonObject> shareItems(Store store, Store.Order o) {
        List<JsonObject> items = new ArrayList<>();
        if (o.status.equals("wait_pay") || o.status.equals("cancelled")) {
            return items;
        }
        for (JsonObject card : store.order_share_items) {
            JsonObject item = store.withImageUrls(card).getAsJsonObject();
            item.addProperty("url", store.baseUrl + card.get("url").getAsString());
            item.addProperty("token", o.code);
            items.add(item);
        }
        return items;
    }

    static Map<String, Object> addressView(Store.Order o) {
        return Json.obj("id", 0, "receiver_name", o.receiver_name, "phone", o.phone, "country", o.country,
                "country_code", "CN", "province", o.province, "city", o.city, "district", o.district, "address", o.address);
    }

    /** What is shown about shipping and service for a product: domestic or overseas warehouse. */
    static Map<String, Object> shippingNotices(Store.Product p) {
        List<Object> notices = new ArrayList<>();
        notices.add(Json.obj("lable", "发货", "value", "付款后48小时内发货"));
        notices.add(Json.obj("lable", "配送", "value", "顺丰速运，满99元包邮"));
        List<String> tags = new ArrayList<>();
        tags.add("正品保证");
        if (p != null && !p.is_preorder) {
            notices.add(Json.obj("lable", "售后", "value", "签收后7天内可申请售后"));
            tags.add("7天无理由退换");
        }
        return Json.obj("shipping_notices", notices, "service_tags", tags);
    }

    /** API.QueryPayResult for a pre-sale deposit or balance {transaction_id, type} (CartRoutes hands these on). */
    static Object queryResult(Store store, Store.User user, String transaction, String type) {
        for (Store.Payment pay : store.payments) {
            if (pay.user_id == user.id && pay.paid && transaction.equals(pay.target_id) && type.equals(pay.kind)) {
                return Json.obj("transaction_id", transaction, "paid", true);
            }
        }
        throw ApiError.invalid("not_paid", "支付未完成");
    }
}
