// Stand-in backend (stubs/server): cart, checkout, payment, addresses, coupons.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CartRoutes {

    /** The code PayActivity looks for when a payment has not come in (it then opens the pending order). */
    static final String UNPAID = "V5PM.C03";

    static void register(BackendServer s) {
        Store store = s.store();
        // A paid product or campaign payment pays its transaction and moves its order on.
        store.onPaid.put("order", p -> paid(store, transaction(store, p.target_id, null)));

        // ---- sizes and stock

        // API.Select_Size: SelectSizeNewBean, the sizes in stock grouped by where they ship from.
        s.route("GET", "products/{id}/sizes", req -> sizes(store, product(store, req.param("id"))));

        // API.Presell_Product_Sizes: the same for a pre-sale product, each size with its deposit, balance and dates.
        s.route("GET", "presell_products/{id}/sizes", req -> {
            Store.Product p = product(store, req.param("id"));
            if (!p.is_preorder) {
                throw ApiError.notFound("预售商品");
            }
            return sizes(store, p);
        });

        // API.Inventory_Amount: how many of the size can be bought.
        s.route("GET", "inventories/{id}/amount", req -> Json.obj("amount", size(store, req.param("id")).stock));

        // ---- cart

        // API.Domestic_Cart_Items_List / API.Foreign_Cart_Items_List: ShoppingCartNewBean.
        s.route("GET", "cart_items", req -> {
            Store.User user = req.requireUser();
            boolean domestic = "true".equals(req.param("is_domestic"));
            List<Object> lines = new ArrayList<>();
            for (Store.CartItem item : store.cart_items) {
                if (item.user_id == user.id && isDomestic(store, item.inventory_id) == domestic) {
                    lines.add(cartLine(store, item));
                }
            }
            return Json.obj("cart_items", lines, "limit_notice", null, "open_customs_payment", !domestic);
        });

        // API.Add_To_CartItem {product_id, inventory_id}: one more of the size in the cart.
        s.route("POST", "cart_items", req -> {
            Store.User user = req.requireUser();
            Store.Product product = product(store, req.required("product_id"));
            Store.Size size = sizeOf(product, req.required("inventory_id"));
            Store.CartItem item = cartItem(store, user, size.id);
            int quantity = item == null ? 1 : item.quantity + 1;
            if (quantity > size.stock) {
                throw ApiError.invalid("out_of_stock", size.stock == 0 ? "该尺码已售罄" : "库存不足");
            }
            if (item == null) {
                item = new Store.CartItem();
                item.user_id = user.id;
                item.product_id = product.id;
                item.inventory_id = size.id;
                item.created_at = Store.now();
                store.cart_items.add(item);
            }
            item.quantity = quantity;
            return Json.obj("message", "已成功添加至购物车", "cart_item_id", item.inventory_id);
        });

        // API.CartItem_Batch_Delete {flags: "12,7,", is_domestic}
        s.route("POST", "cart_items/batch_delete", req -> {
            Store.User user = req.requireUser();
            List<String> ids = new ArrayList<>();
            for (String id : req.required("flags").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            store.cart_items.removeIf(i -> i.user_id == user.id && ids.contains(String.valueOf(i.inventory_id)));
            return Json.obj("message", "删除成功");
        });

        // API.CartItem_Generate_Transaction {inventory_ids: "11,12", is_domestic}: GenerateTransactionBean.
        s.route("POST", "cart_items/generate_transaction", req -> {
            Store.User user = req.requireUser();
            List<Store.CartItem> items = new ArrayList<>();
            for (String id : req.required("inventory_ids").split(",")) {
                Store.CartItem item = cartItem(store, user, intOf(id));
                if (item == null) {
                    throw ApiError.invalid("cart_item_missing", "购物车中没有该商品");
                }
                items.add(item);
            }
            return transactionView(store, newTransaction(store, user, items, "true".equals(req.param("is_domestic"))));
        });

        // API.CartItem_Update(inventory_id) {product_id, inventory_id, quantity}: another size or quantity.
        s.route("POST", "cart_items/{id}", req -> {
            Store.User user = req.requireUser();
            Store.CartItem item = cartItem(store, user, intOf(req.param("id")));
            if (item == null) {
                throw ApiError.notFound("购物车商品");
            }
            Store.Size size = sizeOf(store.product(item.product_id), req.param("inventory_id", req.param("id")));
            int quantity = req.intParam("quantity", item.quantity);
            if (quantity < 1 || quantity > size.stock) {
                throw ApiError.invalid("out_of_stock", "库存不足");
            }
            Store.CartItem same = cartItem(store, user, size.id);
            if (same != null && same != item) {
                store.cart_items.remove(same);
            }
            item.inventory_id = size.id;
            item.quantity = quantity;
            return Json.obj("message", "修改成功", "cart_item_id", item.inventory_id,
                    "is_domestic_deliverty", isDomestic(store, size.id));
        });

        // ---- checkout

        // API.Transaction_Buy_Now {inventory_id}: one of the size, past the cart.
        s.route("POST", "transactions/buy_now", req -> {
            Store.User user = req.requireUser();
            Store.Size size = size(store, req.required("inventory_id"));
            Store.CartItem item = new Store.CartItem();
            item.user_id = user.id;
            item.product_id = productOf(store, size.id).id;
            item.inventory_id = size.id;
            item.quantity = 1;
            List<Store.CartItem> items = new ArrayList<>();
            items.add(item);
            return transactionView(store, newTransaction(store, user, items, isDomestic(store, size.id)));
        });

        // API.ConfirmPay {confirm_pay[transaction_id, shipping_address_id, promo_code | deduct_code]}: ConfirmPayBean.
        s.route("POST", "transactions/confirm_pay", req -> {
            Store.User user = req.requireUser();
            Store.Transaction t = transaction(store, req.required("confirm_pay[transaction_id]"), user);
            String addressId = req.param("confirm_pay[shipping_address_id]");
            if (addressId != null && !addressId.isEmpty()) {
                t.shipping_address_id = address(store, user, addressId).id;
            }
            applyPromo(store, user, t, req.param("confirm_pay[promo_code]"), req.param("confirm_pay[deduct_code]"));
            return confirmView(store, user, t);
        });

        // API.Check_Idcard(address id) {id_number, receiver_name}: 18 characters, the last a digit or X, with the right check digit.
        s.route("POST", "shipping_addresses/{id}/check_idcard", req -> {
            address(store, req.requireUser(), req.param("id"));
            if (req.param("receiver_name", "").trim().isEmpty()) {
                throw ApiError.invalid("id_name_missing", "请输入清关人姓名");
            }
            if (!validIdNumber(req.param("id_number", "").trim())) {
                throw ApiError.invalid("id_number_invalid", "身份证号码有误");
            }
            return Json.obj("message", "验证通过");
        });

        // ---- coupons and discount codes

        // API.Cart_Item_Available_Promo_Tickets ?amount=: CouponBean, split by whether the amount reaches each ticket.
        s.route("GET", "cart_items/available_promo_tickets", req -> {
            Store.User user = req.requireUser();
            return tickets(store, user, (long) req.intParam("amount", 0), true);
        });

        // API.CouponList: CouponBean, the user's usable tickets.
        s.route("GET", "promo_tickets", req -> tickets(store, req.requireUser(), -1, true));

        // API.CouponHistoryList: CouponHistoryBean, used and expired tickets, 10 a page.
        s.route("GET", "promo_tickets/history", req -> {
            Store.User user = req.requireUser();
            List<Object> list = new ArrayList<>();
            for (Store.PromoTicket p : store.promo_tickets) {
                if (p.user_id == user.id && (p.used || p.expiry_date < Store.now())) {
                    list.add(Json.obj("category_display", p.category_display, "created_at", p.created_at,
                            "description", p.description, "expiry_date", p.expiry_date, "worth", p.worth, "is_disabled", p.used));
                }
            }
            return Json.obj("history_promo_tickets", page(list, req.intParam("page", 1), 10));
        });

        // API.CouponExchange {code}: a ticket nobody owns yet becomes the user's.
        s.route("POST", "promo_tickets/exchange", req -> {
            Store.User user = req.requireUser();
            String code = req.required("code");
            for (Store.PromoTicket p : store.promo_tickets) {
                if (p.value.equalsIgnoreCase(code)) {
                    if (p.user_id != 0) {
                        throw ApiError.invalid("exchange_code_used", "兑换码已被使用");
                    }
                    if (p.expiry_date < Store.now()) {
                        throw ApiError.invalid("exchange_code_expired", "兑换码已过期");
                    }
                    p.user_id = user.id;
                    p.created_at = Store.now();
                    return Json.obj("message", "兑换成功");
                }
            }
            throw ApiError.invalid("exchange_code_invalid", "兑换码不存在");
        });

        // API.Discount_Code_Validate {deduct_code, transaction_id}: DiscountCodeBean; a code that can't be used answers 200 with why.
        s.route("POST", "deduct_codes/validate", req -> {
            Store.User user = req.requireUser();
            Store.PromoterCode code = deductCode(store, req.param("deduct_code", ""));
            if (code == null) {
                return Json.obj("message", "优惠码不存在", "is_can_use", false);
            }
            Store.Transaction t = transactionOrNull(store, req.param("transaction_id"), user);
            String problem = deductProblem(store, code, t);
            if (problem != null) {
                return Json.obj("message", problem, "is_can_use", false);
            }
            return Json.obj("deduct_info", Json.obj("description", code.description == null ? "立减" + code.worth + "%" : code.description,
                    "expires_in", code.expires_in, "mark", code.mark == null ? code.name : code.mark, "rules", rules(code.min_amount),
                    "start_at", code.start_timestamp, "worth", t == null ? code.amount : deductWorth(code, t.amount)),
                    "message", "可以使用", "is_can_use", true);
        });

        // ---- addresses

        // API.ADDRESS: AddressBean, the default first.
        s.route("GET", "shipping_addresses", req -> {
            Store.User user = req.requireUser();
            List<Store.ShippingAddress> list = new ArrayList<>();
            for (Store.ShippingAddress a : store.shipping_addresses) {
                if (a.user_id == user.id) {
                    list.add(a.is_default ? 0 : list.size(), a);
                }
            }
            return Json.obj("shipping_addresses", list);
        });

        // API.CREATEADDRESS {shipping_address[...]}: the first address of a user is the default.
        s.route("POST", "shipping_addresses", req -> {
            Store.User user = req.requireUser();
            Store.ShippingAddress a = new Store.ShippingAddress();
            a.user_id = user.id;
            a.id = 1;
            for (Store.ShippingAddress other : store.shipping_addresses) {
                a.id = Math.max(a.id, other.id + 1);
            }
            fill(store, req, a);
            for (String need : new String[]{a.receiver_name, a.phone, a.province, a.address}) {
                if (need == null || need.trim().isEmpty()) {
                    throw ApiError.invalid("address_incomplete", "请填写完整的收货地址");
                }
            }
            store.shipping_addresses.add(a);
            setDefault(store, user, a, a.is_default || defaultAddress(store, user) == null);
            return Json.obj("message", "添加成功", "shipping_address_id", String.valueOf(a.id));
        });

        // DELETEADDRESS + id + "/update_shipping_address.json" {shipping_address[...]}: only the keys sent change.
        s.route("POST", "shipping_addresses/{id}/update_shipping_address.json", req -> {
            Store.User user = req.requireUser();
            Store.ShippingAddress a = address(store, user, req.param("id"));
            fill(store, req, a);
            if (req.param("shipping_address[is_default]") != null) {
                setDefault(store, user, a, a.is_default);
            }
            return a;
        });

        // DELETEADDRESS + id + "/set_default_shipping_address.json"
        s.route("POST", "shipping_addresses/{id}/set_default_shipping_address.json", req -> {
            Store.User user = req.requireUser();
            setDefault(store, user, address(store, user, req.param("id")), true);
            return Json.obj("message", "设置成功");
        });

        // DELETEADDRESS + id + "/delete_shipping_address.json": when the default goes, the newest left takes over.
        s.route("POST", "shipping_addresses/{id}/delete_shipping_address.json", req -> {
            Store.User user = req.requireUser();
            Store.ShippingAddress a = address(store, user, req.param("id"));
            store.shipping_addresses.remove(a);
            if (a.is_default) {
                Store.ShippingAddress next = null;
                for (Store.ShippingAddress other : store.shipping_addresses) {
                    if (other.user_id == user.id) {
                        next = other;
                    }
                }
                if (next != null) {
                    next.is_default = true;
                }
            }
            return Json.obj("message", "删除成功");
        });

        // API.Address_Extract_Express ?text=: AddressExtractExpressBean, a pasted address split into its parts.
        s.route("GET", "shipping_addresses/extract_express", req -> {
            String rest = req.param("text", "").replaceAll("[,，;；:：\\s]+", " ").trim();
            Map<String, Object> parts = new LinkedHashMap<>();
            java.util.regex.Matcher phone = java.util.regex.Pattern.compile("1\\d{10}").matcher(rest);
            if (phone.find()) {
                parts.put("phone", phone.group());
                rest = rest.replace(phone.group(), " ");
            }
            String parent = null;
            for (String level : new String[]{"province", "city", "district"}) {
                for (Store.Area a : store.areas) {
                    if (a.level.equals(level) && (parent == null || parent.equals(a.parent_adcode)) && rest.contains(a.name)) {
                        parts.put(level, a.name);
                        rest = rest.replaceFirst(java.util.regex.Pattern.quote(a.name), " ");
                        parent = a.adcode;
                        break;
                    }
                }
            }
            String[] words = rest.trim().split(" +");
            if (words.length > 1 && words[0].length() <= 4) {
                parts.put("receiver_name", words[0]);
                rest = rest.trim().substring(words[0].length());
            }
            if (!rest.trim().isEmpty()) {
                parts.put("address", rest.trim().replaceAll(" +", ""));
            }
            return Json.obj("extract_express", parts);
        });

        // API.Area_List ?level=&parent_adcode=: AreaListBean.
        s.route("GET", "areas", req -> {
            String level = req.param("level", "province");
            String parent = req.param("parent_adcode", "");
            List<Object> list = new ArrayList<>();
            for (Store.Area a : store.areas) {
                if (a.level.equals(level) && ("province".equals(level) || parent.equals(a.parent_adcode))) {
                    boolean hasNext = false;
                    for (Store.Area child : store.areas) {
                        hasNext |= a.adcode.equals(child.parent_adcode);
                    }
                    list.add(Json.obj("adcode", a.adcode, "name", a.name, "level", a.level, "is_exist_next_level", hasNext));
                }
            }
            return Json.obj("areas", list);
        });

        // API.COUNTRYLIST: a bare array, which SelectCountryDialog wraps as CountryListBean's country.
        s.route("GET", "countries", req -> store.countries);

        // ---- payment

        // API.Payment_Checkout ?transaction_id=&amount=&type=: PaymentCheckoutBean; the deduction balance comes first when there is one,
        // and a shop order (type product) may also be paid in Huabei instalments.
        s.route("GET", "payments/checkout", req -> {
            Store.User user = req.requireUser();
            long amount = req.intParam("amount", 0);
            List<Object> payments = new ArrayList<>();
            long ledger = ledger(store, user);
            if (ledger > 0) {
                payments.add(payment("deduct_ledger", "抵扣金额", "deduct_ledger", ledger));
            }
            payments.add(payment("wechat", "微信支付", "mainland_wechat", amount));
            payments.add(payment("alipay", "支付宝", "mainland_alipay", amount));
            if ("product".equals(req.param("type"))) {
                Map<String, Object> huabei = payment("huabei", "花呗分期", "mainland_alipay_huabei", amount);
                huabei.put("installments", installments(amount));
                payments.add(huabei);
            }
            payments.add(payment("unionpay", "云闪付", "unionpay_alipay", amount));
            return Json.obj("mall_customs_pay_notice", "false".equals(req.param("is_domestic")) ? "境外商品需清关，请确认身份证信息" : "",
                    "payments", payments);
        });

        // API.Order_HB_By_Stages_Price ?amount=: the Huabei instalments (fee 0).
        s.route("GET", "payments/installments", req -> Json.obj("installments", installments(req.intParam("amount", 0))));

        // API.OrderPay: the order is placed (wait_pay) and the cart lines leave the cart. The deduction
        // balance pays for real; Alipay, WeChat and UnionPay leave a billing record that stays unpaid.
        s.route("POST", "transactions/pay", req -> {
            Store.User user = req.requireUser();
            Store.Transaction t = payable(store, req, user);
            applyPromo(store, user, t, req.param("pay[promo_code]"), req.param("pay[deduct_code]"));
            String type = req.required("pay[payment_type]");
            String terms = req.param("pay[hb_fq_num]", "");
            if (type.contains("huabei") && !HB_TERMS.contains(terms)) {
                throw ApiError.invalid("hb_fq_num_invalid", "请选择花呗分期期数");
            }
            long due = t.amount + t.freight - t.promo_worth;
            long ledgerUse = 0;
            if ("deduct_ledger".equals(type)) {
                ledgerUse = due;
            } else if ("true".equals(req.param("pay[use_deduct_ledger]"))) {
                ledgerUse = Math.min(req.intParam("pay[deduct_ledger_amount]", 0), due);
            }
            if (ledgerUse > ledger(store, user)) {
                throw ApiError.invalid("ledger_insufficient", "抵扣金额不足");
            }
            placeOrder(store, user, t, due);
            return pay(store, user, t, type, due, ledgerUse, "order", type.contains("huabei") ? Integer.parseInt(terms) : 0);
        });

        // API.QueryPayResult {transaction_id}: 200 once paid, else UNPAID.
        s.route("POST", "payments/query_result", req -> {
            String type = req.param("type", "");
            if (type.startsWith("pre_order")) {
                return OrderRoutes.queryResult(store, req.requireUser(), req.required("transaction_id"), type);
            }
            Store.Payment payment = store.payment(req.required("transaction_id"));
            if (payment != null && payment.kind.startsWith("auction")) {
                return AuctionRoutes.queryResult(store, req.requireUser(), payment);
            }
            Store.Transaction t = transaction(store, req.required("transaction_id"), req.requireUser());
            if (!t.paid) {
                throw ApiError.invalid(UNPAID, "订单尚未支付");
            }
            return Json.obj("message", "支付成功");
        });

        // API.AfterPaySuccess / API.Campaign_Callback_Success {pay_success[out_trade_no]}: tells whether the transaction
        // (the id that the pay answer gave) has been paid.
        BackendServer.Handler afterPay = req -> {
            Store.Transaction t = transaction(store, req.required("pay_success[out_trade_no]"), req.requireUser());
            if (!t.paid) {
                throw ApiError.invalid(UNPAID, "订单尚未支付");
            }
            return Json.obj("message", "支付成功");
        };
        s.route("POST", "payments/after_pay_success", afterPay);
        s.route("POST", "campaigns/callback_success", afterPay);

        // API.AfterPaySuccessShare(transaction_id): the share items (OrderDetailBean.ShareItemsBean list) of a paid order.
        s.route("GET", "transactions/{id}/share", req -> {
            Store.Transaction t = transaction(store, req.param("id"), req.requireUser());
            if (!t.paid) {
                throw ApiError.invalid(UNPAID, "订单尚未支付");
            }
            return OrderRoutes.shareItems(store, OrderRoutes.orderOf(store, req, t));
        });

        // ---- campaign (H5) purchase

        // API.Campaign_Generate_Transaction {inventory_id, product_price}: the price is the campaign's, not the caller's, and the freight follows it.
        s.route("POST", "campaigns/generate_transaction", req -> {
            Store.User user = req.requireUser();
            String inventoryId = req.required("inventory_id");
            Long price = store.campaign_prices.get(inventoryId);
            if (price == null) {
                throw ApiError.invalid("campaign_over", "活动商品不存在或已结束");
            }
            Store.Size size = size(store, inventoryId);
            if (size.stock < 1) {
                throw ApiError.invalid("out_of_stock", "该尺码已售罄");
            }
            Store.CartItem item = new Store.CartItem();
            item.user_id = user.id;
            item.product_id = productOf(store, size.id).id;
            item.inventory_id = size.id;
            item.quantity = 1;
            List<Store.CartItem> items = new ArrayList<>();
            items.add(item);
            Store.Transaction t = newTransaction(store, user, items, isDomestic(store, size.id));
            t.kind = "campaign";
            t.amount = price;
            freight(store, t);
            return transactionView(store, t);
        });

        // API.Campaign_Confirm_Order {confirm_pay[...]}: ConfirmPayBean.
        s.route("POST", "campaigns/confirm_order", req -> {
            Store.User user = req.requireUser();
            Store.Transaction t = transaction(store, req.required("confirm_pay[transaction_id]"), user);
            String addressId = req.param("confirm_pay[shipping_address_id]");
            if (addressId != null && !addressId.isEmpty()) {
                t.shipping_address_id = address(store, user, addressId).id;
            }
            applyPromo(store, user, t, req.param("confirm_pay[promo_code]"), null);
            return confirmView(store, user, t);
        });

        // API.Campaign_Pay {pay[...], confirm_pay[...]}: as transactions/pay; the wallet balance pays with an SMS code.
        s.route("POST", "campaigns/pay", req -> {
            Store.User user = req.requireUser();
            Store.Transaction t = payable(store, req, user);
            t.leave_message = req.param("confirm_pay[leave_message]");
            applyPromo(store, user, t, req.param("pay[promo_code]"), null);
            long due = t.amount + t.freight - t.promo_worth;
            String type = req.required("pay[payment_type]");
            if ("account".equals(type) || "trade_account".equals(type)) {
                if (!store.useSmsCode(user.phone_number, req.param("pay[sms_verification_code]"))) {
                    throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
                }
                boolean trade = "trade_account".equals(type);
                if ((trade ? user.trade_balance : user.balance) < due) {
                    throw ApiError.invalid("balance_insufficient", "余额不足");
                }
                placeOrder(store, user, t, due);
                if (trade) {
                    user.trade_balance -= due;
                } else {
                    user.balance -= due;
                }
                keepPaymentType(store, t, type);
                paid(store, t);
                return Json.obj("message", "支付成功", "transaction_id", t.id);
            }
            placeOrder(store, user, t, due);
            return pay(store, user, t, type, due, 0, "order", 0);
        });

        // API.UserWallet(user id): UserWalletBean, the balances the pay screens offer.
        s.route("GET", "users/{id}/wallet", req -> {
            Store.User user = req.requireUser();
            if (!String.valueOf(user.id).equals(req.param("id"))) {
                throw new ApiError(403, "forbidden", "无权查看该用户");
            }
            Map<String, Object> wallet = TradeRoutes.wallet(store, user);
            wallet.put("available_promo_tickets_count", String.valueOf(((List<?>) tickets(store, user, -1, false).get("available_promo_tickets")).size()));
            wallet.put("deduct_ledger_amount", Json.obj("amount", ledger(store, user)));
            return wallet;
        });

        // API.Account_Balance_Check_Before_Order_Pay {pay[amount]}: enough balance sends the SMS code.
        s.route("POST", "account_balances/check_before_order_pay", req -> {
            Store.User user = req.requireUser();
            long amount = req.intParam("pay[amount]", 0);
            if (user.balance < amount) {
                throw ApiError.invalid("balance_insufficient", "余额不足");
            }
            store.sendSms(user.phone_number);
            return Json.obj("message", "验证码已发送至" + user.phone_number);
        });
    }

    // ---- helpers

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            throw ApiError.invalid("invalid_param", "参数错误: " + s);
        }
    }

    static Store.Product product(Store store, String id) {
        Store.Product p = store.product(intOf(id));
        if (p == null) {
            throw ApiError.notFound("商品");
        }
        return p;
    }

    static Store.Product productOf(Store store, int sizeId) {
        for (Store.Product p : store.products) {
            for (Store.Size s : p.sizes) {
                if (s.id == sizeId) {
                    return p;
                }
            }
        }
        return null;
    }

    static Store.Size size(Store store, String id) {
        Store.Product p = productOf(store, intOf(id));
        if (p == null) {
            throw ApiError.notFound("尺码");
        }
        return sizeOf(p, id);
    }

    static Store.Size sizeOf(Store.Product p, String id) {
        for (Store.Size s : p.sizes) {
            if (String.valueOf(s.id).equals(id.trim())) {
                return s;
            }
        }
        throw ApiError.notFound("尺码");
    }

    static boolean isDomestic(Store store, int sizeId) {
        return store.domestic_inventories.contains(sizeId);
    }

    /** The price of one: the size's own price, else the product's discount price, else its price. */
    static long unitPrice(Store.Product p, Store.Size s) {
        return s.price > 0 ? s.price : p.discount_price > 0 ? p.discount_price : p.price;
    }

    /** The price of one on the transaction: a campaign's one size at the campaign price, else unitPrice. */
    static long linePrice(Store.Transaction t, Store.Product p, Store.Size s) {
        return "campaign".equals(t.kind) ? t.amount : unitPrice(p, s);
    }

    static Map<String, Object> sizes(Store store, Store.Product p) {
        List<Object> groups = new ArrayList<>();
        for (boolean domestic : new boolean[]{true, false}) {
            List<Object> inventories = new ArrayList<>();
            long low = 0;
            for (Store.Size s : p.sizes) {
                if (s.stock > 0 && isDomestic(store, s.id) == domestic) {
                    long price = unitPrice(p, s);
                    low = low == 0 ? price : Math.min(low, price);
                    Map<String, Object> inventory = Json.obj("id", String.valueOf(s.id), "size_id", String.valueOf(s.id), "matrics", "EU",
                            "size_value", s.name, "price", price, "origin_price", s.price > 0 ? s.price : p.price,
                            "is_domestic", domestic, "price_is_include_tax", !domestic);
                    inventory.putAll(presell(p, price));
                    inventories.add(inventory);
                }
            }
            if (!inventories.isEmpty()) {
                List<String> tags = new ArrayList<>();
                tags.add(domestic ? "国内现货" : "境外直邮");
                Map<String, Object> group = Json.obj("store_id", domestic ? "domestic" : "overseas", "store_tag", tags.get(0), "store_tags", tags,
                        "matrics", "EU", "price", low, "origin_price", p.price, "inventories", inventories);
                group.putAll(presell(p, low));
                groups.add(group);
            }
        }
        return Json.obj("inventories", groups);
    }

    /** What a size of a pre-sale product adds at that price: the deposit, the balance left and the pre-sale's dates; nothing for others. */
    static Map<String, Object> presell(Store.Product p, long price) {
        return !p.is_preorder ? Json.obj() : Json.obj("deposit", p.preorder_price, "last_price", price - p.preorder_price,
                "preorder_start_at", p.preorder_start_at, "preorder_end_at", p.preorder_end_at,
                "preorder_shipping_notice", p.preorder_shipping_notice);
    }

    static Store.CartItem cartItem(Store store, Store.User user, int inventoryId) {
        for (Store.CartItem i : store.cart_items) {
            if (i.user_id == user.id && i.inventory_id == inventoryId) {
                return i;
            }
        }
        return null;
    }

    /** ShoppingCartNewBean.CartItemsBean; a size out of stock is "sold_out". */
    static Map<String, Object> cartLine(Store store, Store.CartItem item) {
        Store.Product p = store.product(item.product_id);
        Store.Size s = sizeOf(p, String.valueOf(item.inventory_id));
        Store.Brand brand = store.brand(p.brand_id);
        return Json.obj("inventory_id", String.valueOf(s.id), "product_id", String.valueOf(p.id),
                "quantity", item.quantity, "size_value", s.name, "amount", s.stock,
                "status", s.stock > 0 ? "selling" : "sold_out",
                "origin_price", s.price > 0 ? s.price : p.price, "discount_price", s.price > 0 ? 0 : p.discount_price,
                "selling_price", unitPrice(p, s), "vip_price", 0, "activity_price", 0,
                "activity_start_time", 0, "activity_end_time", 0,
                "product_name", p.name, "brand_name", brand == null ? "" : brand.name,
                "product_image", store.imageUrl(p.cover_image), "sku", String.valueOf(p.id),
                "is_domestic_deliverty", isDomestic(store, s.id));
    }

    static Store.Transaction newTransaction(Store store, Store.User user, List<Store.CartItem> items, boolean domestic) {
        Store.Transaction t = new Store.Transaction();
        t.id = "T" + (store.transactions.size() + 1) + "-" + Long.toHexString(System.nanoTime() & 0xffffffL);
        t.user_id = user.id;
        t.kind = "product";
        t.is_domestic = domestic;
        t.created_at = Store.now();
        for (Store.CartItem item : items) {
            Store.Product p = store.product(item.product_id);
            Store.Size s = sizeOf(p, String.valueOf(item.inventory_id));
            if (s.stock < item.quantity) {
                throw ApiError.invalid("out_of_stock", p.name + " " + s.name + " 库存不足");
            }
            t.items.add(item);
            t.amount += unitPrice(p, s) * item.quantity;
        }
        Store.ShippingAddress a = defaultAddress(store, user);
        t.shipping_address_id = a == null ? 0 : a.id;
        store.transactions.add(t);
        freight(store, t);
        return t;
    }

    static void freight(Store store, Store.Transaction t) {
        long goods = t.amount - t.promo_worth;
        if (!t.is_domestic) {
            t.freight = longRule(store, "overseas_freight");
        } else {
            t.freight = goods >= longRule(store, "free_freight_over") ? 0 : longRule(store, "domestic_freight");
        }
    }

    static long longRule(Store store, String key) {
        return store.cart_rules.has(key) ? store.cart_rules.get(key).getAsLong() : 0;
    }

    static Store.Transaction transactionOrNull(Store store, String id, Store.User user) {
        for (Store.Transaction t : store.transactions) {
            if (t.id.equals(id) && (user == null || t.user_id == user.id)) {
                return t;
            }
        }
        return null;
    }

    static Store.Transaction transaction(Store store, String id, Store.User user) {
        Store.Transaction t = transactionOrNull(store, id, user);
        if (t == null) {
            throw ApiError.notFound("交易");
        }
        return t;
    }

    /** The buy notice beside the checkout's tick, its link on this server's 购买须知 page. */
    static String readNotice(Store store) {
        return "我已阅读并同意<a href=\"" + store.baseUrl + "toc/purchase.html\">《购买须知》</a>";
    }

    /** GenerateTransactionBean. */
    static Map<String, Object> transactionView(Store store, Store.Transaction t) {
        Store.User user = store.user(t.user_id);
        List<Object> lines = new ArrayList<>();
        for (Store.CartItem item : t.items) {
            Store.Product p = store.product(item.product_id);
            Store.Size s = sizeOf(p, String.valueOf(item.inventory_id));
            Store.Brand brand = store.brand(p.brand_id);
            lines.add(Json.obj("inventory_id", String.valueOf(s.id), "brand_name", brand == null ? "" : brand.name,
                    "product_name", p.name, "product_image", store.imageUrl(p.cover_image), "size_value", s.name,
                    "quantity", String.valueOf(item.quantity),
                    "selling_price", linePrice(t, p, s),
                    "origin_price", s.price > 0 ? s.price : p.price, "subtotal_freight", lines.isEmpty() ? t.freight : 0, "subtotal_tax", 0,
                    "is_seven_days_return", t.is_domestic));
        }
        Map<String, Object> view = Json.obj("transaction_id", t.id, "amount", t.amount, "freight", t.freight, "tax", 0,
                "activity_worth", 0, "full_reduction_amount", 0, "account_pay_amount", t.amount, "account_pay_tax", 0,
                "promo_code", t.promo_code, "deduct_code", t.deduct_code, "promo_worth", t.promo_worth,
                "default_shipping_address", t.shipping_address_id == 0 ? null : address(store, user, String.valueOf(t.shipping_address_id)),
                "is_need_id_number", !t.is_domestic, "is_europe", false, "ship_type", t.freight == 0 ? "顺丰包邮" : "顺丰快递",
                "read_notice", readNotice(store), "error_read_notice", "请先阅读并同意购买须知",
                "available_promo_tickets_count", ((List<?>) tickets(store, user, t.amount, true).get("available_promo_tickets")).size(),
                "non_activity_cart_item_list", lines, "activity_cart_item_list", new ArrayList<>(),
                "created_at", t.created_at, "overdue_timestamp", t.created_at + 30 * 60);
        if ("campaign".equals(t.kind)) {
            Map<String, Object> info = cartLine(store, t.items.get(0));
            info.put("selling_price", t.amount);
            view.put("product_info", info);
        }
        return view;
    }

    /** ConfirmPayBean. */
    static Map<String, Object> confirmView(Store store, Store.User user, Store.Transaction t) {
        return Json.obj("transaction_id", t.id, "amount", t.amount, "freight", t.freight, "tax", 0,
                "promo_worth", t.promo_worth, "account_pay_amount", t.amount, "account_pay_tax", 0,
                "account_pay_promo_worth", t.promo_worth,
                "available_promo_tickets_count", ((List<?>) tickets(store, user, t.amount, true).get("available_promo_tickets")).size(),
                "is_europe", false, "ship_type", t.freight == 0 ? "顺丰包邮" : "顺丰快递");
    }

    /** One promotion at a time: a coupon, else a discount code, else none. Freight follows the goods after it. */
    static void applyPromo(Store store, Store.User user, Store.Transaction t, String promoCode, String deductCode) {
        t.promo_code = null;
        t.deduct_code = null;
        t.promo_worth = 0;
        if (promoCode != null && !promoCode.isEmpty()) {
            Store.PromoTicket p = null;
            for (Store.PromoTicket candidate : store.promo_tickets) {
                if (candidate.value.equals(promoCode) && candidate.user_id == user.id) {
                    p = candidate;
                }
            }
            if (p == null || p.used || p.expiry_date < Store.now()) {
                throw ApiError.invalid("promo_invalid", "优惠券不可用");
            }
            if (t.amount < p.min_amount) {
                throw ApiError.invalid("promo_invalid", "未达到优惠券使用金额");
            }
            t.promo_code = p.value;
            t.promo_worth = Math.min(p.worth, t.amount);
        } else if (deductCode != null && !deductCode.isEmpty()) {
            Store.PromoterCode code = deductCode(store, deductCode);
            String problem = code == null ? "优惠码不存在" : deductProblem(store, code, t);
            if (problem != null) {
                throw ApiError.invalid("deduct_code_invalid", problem);
            }
            t.deduct_code = code.name;
            t.promo_worth = deductWorth(code, t.amount);
        }
        freight(store, t);
    }

    /** A published deduct code of that name, or null. */
    static Store.PromoterCode deductCode(Store store, String code) {
        for (Store.PromoterCode c : store.promoter_codes) {
            if (c.name.equalsIgnoreCase(code.trim()) && "publish".equals(c.status)) {
                return c;
            }
        }
        return null;
    }

    /** What the code takes off these goods: the shop's fixed amount, else the promoter's worth in percent. */
    static long deductWorth(Store.PromoterCode code, long amount) {
        return Math.min(code.amount > 0 ? code.amount : amount * code.worth / 100, amount);
    }

    /** Why the code can't be used on the transaction, or null. */
    static String deductProblem(Store store, Store.PromoterCode code, Store.Transaction t) {
        long now = Store.now();
        if (now < code.start_timestamp) {
            return "优惠码尚未生效";
        }
        if (now > code.start_timestamp + code.expires_in) {
            return "优惠码已过期";
        }
        if (t != null && t.amount < code.min_amount) {
            return "未达到优惠码使用金额";
        }
        return null;
    }

    static List<String> rules(long minAmount) {
        List<String> rules = new ArrayList<>();
        rules.add(minAmount > 0 ? "订单商品金额满" + (minAmount / 100) + "元可用" : "无门槛使用");
        return rules;
    }

    /**
     * CouponBean. For checkout (amount >= 0): the unused, unexpired tickets, available when the amount
     * reaches them. For the wallet (amount < 0): those available, and the used and expired ones unavailable.
     */
    static Map<String, Object> tickets(Store store, Store.User user, long amount, boolean withUnavailable) {
        List<Object> available = new ArrayList<>();
        List<Object> unavailable = new ArrayList<>();
        for (Store.PromoTicket p : store.promo_tickets) {
            boolean over = p.used || p.expiry_date < Store.now();
            if (p.user_id != user.id || (over && amount >= 0)) {
                continue;
            }
            boolean ok = !over && (amount < 0 || amount >= p.min_amount);
            (ok ? available : unavailable).add(Json.obj("value", p.value, "worth", p.worth, "category_display", p.category_display,
                    "description", p.description, "created_at", p.created_at, "expiry_date", p.expiry_date,
                    "rules", rules(p.min_amount), "filter_action", "", "filter_data", "", "is_disabled", p.used));
        }
        return Json.obj("available_promo_tickets", available, "unavailable_promo_tickets", withUnavailable ? unavailable : new ArrayList<>());
    }

    static List<Object> page(List<Object> list, int page, int perPage) {
        int from = Math.max(0, (page - 1) * perPage);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }

    static Store.ShippingAddress defaultAddress(Store store, Store.User user) {
        for (Store.ShippingAddress a : store.shipping_addresses) {
            if (a.user_id == user.id && a.is_default) {
                return a;
            }
        }
        return null;
    }

    static Store.ShippingAddress address(Store store, Store.User user, String id) {
        for (Store.ShippingAddress a : store.shipping_addresses) {
            if (a.user_id == user.id && String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        throw ApiError.notFound("收货地址");
    }

    static void setDefault(Store store, Store.User user, Store.ShippingAddress a, boolean isDefault) {
        if (isDefault) {
            for (Store.ShippingAddress other : store.shipping_addresses) {
                if (other.user_id == user.id) {
                    other.is_default = false;
                }
            }
        }
        a.is_default = isDefault;
    }

    /** Copies the shipping_address[...] keys that were sent; a country code sent alone also sets the country's name. */
    static void fill(Store store, Req req, Store.ShippingAddress a) {
        Map<String, String> sent = new LinkedHashMap<>();
        for (String key : new String[]{"receiver_name", "phone", "province", "city", "district", "address", "id_number",
                "declarant_name", "country", "country_code", "is_default"}) {
            String v = req.param("shipping_address[" + key + "]");
            if (v != null) {
                sent.put(key, v.trim());
            }
        }
        a.receiver_name = sent.getOrDefault("receiver_name", a.receiver_name);
        a.phone = sent.getOrDefault("phone", a.phone);
        a.province = sent.getOrDefault("province", a.province);
        a.city = sent.getOrDefault("city", a.city);
        a.district = sent.getOrDefault("district", a.district);
        a.address = sent.getOrDefault("address", a.address);
        a.id_number = sent.getOrDefault("id_number", a.id_number);
        a.declarant_name = sent.getOrDefault("declarant_name", a.declarant_name);
        a.country = sent.getOrDefault("country", a.country);
        a.country_code = sent.getOrDefault("country_code", a.country_code);
        for (JsonObject country : store.countries) {
            if (sent.containsKey("country_code") && !sent.containsKey("country")
                    && a.country_code.equals(country.get("country_code").getAsString())) {
                a.country = country.get("name_cn").getAsString();
            }
        }
        if (sent.containsKey("is_default")) {
            a.is_default = "true".equals(sent.get("is_default"));
        }
    }

    /** GB 11643: 17 digits and a check character. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The deduction balance: the settled rows of the user's deduction account (TradeRoutes). */
    static long ledger(Store store, Store.User user) {
        return TradeRoutes.ledgerSum(store, user, "settled");
    }

    static Map<String, Object> payment(String nameEn, String name, String type, long amount) {
        return Json.obj("name_en", nameEn, "name", name, "label", "", "payment_type", type, "amount", amount,
                "freeze_amount", 0, "app_id", "wx_stub_app", "pic", "");
    }

    /** What an order's 支付方式 shows for the channel it keeps: the name the pay screens list it under (a redeemed collectible: 兑换码). */
    static String payName(String channel) {
        switch (String.valueOf(channel)) {
            case "wechat":
                return "微信支付";
            case "alipay":
                return "支付宝";
            case "unionpay":
                return "云闪付";
            case "redeem_code":
                return "兑换码";
            case "deduct_ledger":
                return "抵扣金额";
            case "account":
                return "余额支付";
            case "trade_account":
                return "交易余额";
            default:
                return channel;
        }
    }

    /** The order behind the transaction keeps the channel that pays it. */
    static void keepPaymentType(Store store, Store.Transaction t, String channel) {
        Store.Order order = OrderRoutes.order(store, t.order_id);
        if (order != null) {
            order.payment_type = channel;
        }
    }

    /** The numbers of Huabei instalments offered. */
    static final List<String> HB_TERMS = java.util.Arrays.asList("3", "6", "12");

    /** The amount in each number of Huabei instalments (fee 0), rounded up to the cent. */
    static List<Object> installments(long amount) {
        List<Object> list = new ArrayList<>();
        for (String num : HB_TERMS) {
            int n = Integer.parseInt(num);
            list.add(Json.obj("num", n, "fee", 0, "installment_price", (amount + n - 1) / n));
        }
        return list;
    }

    /** The user's unpaid transaction that pay[transaction_id] names, shipping to the address confirm_pay picks, else its own. */
    static Store.Transaction payable(Store store, Req req, Store.User user) {
        Store.Transaction t = transaction(store, req.required("pay[transaction_id]"), user);
        if (t.paid) {
            throw ApiError.invalid("already_paid", "订单已支付");
        }
        String addressId = req.param("confirm_pay[shipping_address_id]");
        if (addressId != null && !addressId.isEmpty() && !"null".equals(addressId)) {
            t.shipping_address_id = address(store, user, addressId).id;
        }
        if (t.shipping_address_id == 0) {
            throw ApiError.invalid("address_missing", "请选择收货地址");
        }
        return t;
    }

    /** The order behind the transaction: made once, wait_pay, with its code and lines (the freight on the first), its cart lines taken out of the cart; it ships where the payment says. */
    static void placeOrder(Store store, Store.User user, Store.Transaction t, long due) {
        Store.Order order = OrderRoutes.order(store, t.order_id);
        if (order == null) {
            order = OrderRoutes.newOrder(store, user, "wait_pay", t.shipping_address_id);
            order.freight = t.freight;
            t.order_id = order.id;
            for (Store.CartItem item : t.items) {
                Store.Product p = store.product(item.product_id);
                Store.OrderItem line = OrderRoutes.newItem(store, order);
                line.product_id = item.product_id;
                line.size_id = item.inventory_id;
                line.quantity = item.quantity;
                line.price = linePrice(t, p, sizeOf(p, String.valueOf(item.inventory_id)));
                line.freight = item == t.items.get(0) ? t.freight : 0;
                line.status = "wait_pay";
                line.leave_message = t.leave_message;
                Store.CartItem inCart = cartItem(store, user, item.inventory_id);
                if (inCart != null && "product".equals(t.kind)) {
                    store.cart_items.remove(inCart);
                }
            }
        }
        OrderRoutes.copyAddress(store, user, t.shipping_address_id, order);
        order.amount = due;
    }

    /** Starts paying due: the ledger part is taken now; the rest is a billing record in the Huabei instalments asked (or nothing left). The answer names the transaction. */
    static Object pay(Store store, Store.User user, Store.Transaction t, String type, long due, long ledgerUse, String kind, int hbTerms) {
        if (ledgerUse > 0) {
            TradeRoutes.addLedger(store, user.id, "payment", "订单支付", t.id, t.items.get(0).product_id, ledgerUse);
            t.ledger_used += ledgerUse;
        }
        long rest = due - ledgerUse;
        if (rest <= 0) {
            keepPaymentType(store, t, "deduct_ledger");
            paid(store, t);
            return Json.obj("message", "支付成功", "transaction_id", t.id);
        }
        String channel = type.contains("wechat") ? "wechat" : type.contains("union") ? "unionpay" : "alipay";
        keepPaymentType(store, t, channel);
        Store.Payment p = store.newPayment(user, channel, kind, t.id, rest);
        p.hb_fq_num = hbTerms;
        if ("wechat".equals(channel)) {
            return Json.obj("pay_info", wechatPayInfo(p, t.id));
        }
        if ("unionpay".equals(channel)) {
            return Json.obj("transaction_id", t.id, "wcPayData", Json.obj("pkg", "prepay_id=" + p.id, "prepayId", p.id,
                    "nonceStr", p.id, "timeStamp", String.valueOf(p.created_at), "appScheme", ""));
        }
        return Json.obj("transaction_id", t.id, "data", TradeRoutes.alipayOrderString(p));
    }

    /** What WeChat's SDK is handed for a billing record (WechatPayBean's pay_info); transaction is what the app asks about later. */
    static Map<String, Object> wechatPayInfo(Store.Payment p, String transaction) {
        // partnerid and sign are fixed strings in this stub, while WeChat Pay's app SDK takes the
        // merchant's partner id and a sign computed over these fields; package keeps the fixed
        // Sign=WXPay value the SDK expects.
        return Json.obj("transaction_id", transaction, "partnerid", "stub", "prepayid", p.id, "package", "Sign=WXPay",
                "noncestr", p.id, "timestamp", String.valueOf(p.created_at), "sign", "stub");
    }

    /** A transaction paid in full: its order waits to be shipped and its items are paid, stock goes down, its coupon is used, a promoter's code earns the rebate. */
    static void paid(Store store, Store.Transaction t) {
        if (t.paid) {
            return;
        }
        t.paid = true;
        for (Store.Order o : store.orders) {
            if (o.id == t.order_id) {
                o.status = "wait_ship";
                for (Store.OrderItem i : OrderRoutes.itemsOf(store, o)) {
                    i.status = "paid";
                }
            }
        }
        for (Store.CartItem item : t.items) {
            Store.Product p = store.product(item.product_id);
            Store.Size s = sizeOf(p, String.valueOf(item.inventory_id));
            s.stock = Math.max(0, s.stock - item.quantity);
        }
        for (Store.PromoTicket p : store.promo_tickets) {
            if (p.value.equals(t.promo_code) && p.user_id == t.user_id) {
                p.used = true;
            }
        }
        Store.PromoterCode code = t.deduct_code == null ? null : deductCode(store, t.deduct_code);
        if (code != null && code.user_id != 0) {
            TradeRoutes.addRebate(store, code, t.id, t.items.get(0).product_id, t.amount * (10 - code.worth) / 100);
        }
    }
}
