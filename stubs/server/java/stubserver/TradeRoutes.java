// Stand-in backend (stubs/server): trade market and wallet.
package stubserver;

import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the wallet, withdrawal, promoter-code and trade-market routes over the in-memory Store:
 * register attaches each group of handlers to the server, and the handlers read and change the
 * Store's users, account transactions, trade orders, promoter codes and ledgers directly. Money
 * moves through addTransaction, which records a row and also adjusts the user's balance or trade
 * balance. A sell order goes from wait_pay to in_the_sale once its deposit step is done, to
 * wait_for_send when bought, then to already_send or trade_closed, and matching buy orders are
 * moved with it. Alipay payments finish through the Store.onPaid callbacks registered here by
 * payment kind. A cash apply needs two SMS checks, kept in a map shared by the withdrawal handlers
 * and valid for VALIDATION_TTL seconds.
 */
class TradeRoutes {

    /** How long a passed cash apply SMS check stays valid, in seconds. */
    static final long VALIDATION_TTL = 30 * 60;

    static void register(BackendServer s) {
        Store store = s.store();
        registerWallet(s, store);
        registerWithdrawals(s, store);
        registerDeductCode(s, store);
        registerMarket(s, store);
        registerOrders(s, store);
    }

    // ---- wallet, balances, records

    private static void registerWallet(BackendServer s, Store store) {
        // API.Deduct_Ledger_Balance: UserDeductWalletBean.
        s.route("GET", "deduct_ledgers/balance", req -> {
            Store.User user = req.requireUser();
            return Json.obj(
                    "freeze_amount", ledgerSum(store, user, "freeze"),
                    "settled_amount", ledgerSum(store, user, "settled"),
                    "wait_settled_amount", ledgerSum(store, user, "wait_settled"),
                    "notice", "返佣在订单完成后结算");
        });

        // API.Deduct_Ledger_Index: DeductDetailBean, newest first, per_page a page.
        s.route("GET", "deduct_ledgers", req -> {
            Store.User user = req.requireUser();
            List<Store.PromoterLedger> all = ledgers(store, user);
            all.sort(Comparator.comparingLong((Store.PromoterLedger l) -> l.created_at).thenComparingInt(l -> l.id).reversed());
            List<Object> list = new ArrayList<>();
            for (Store.PromoterLedger l : page(all, req.intParam("page", 1), req.intParam("per_page", 10))) {
                Store.Product p = store.product(l.product_id);
                list.add(Json.obj("amount", l.amount, "code", l.code, "created_at", l.created_at,
                        "order_code", l.order_code, "product_cover_image", p == null ? "" : store.imageUrl(p.cover_image),
                        "source", l.source, "source_display", l.source_display, "status", l.status));
            }
            return Json.obj("list", list);
        });

        // API.Account_Balances_List: AccountBalancesListBean, the balance by category; only
        // "recharge" can be withdrawn, and never more than the balance holds.
        s.route("GET", "account_balances", req -> {
            Store.User user = req.requireUser();
            long withdrawable = withdrawable(store, user);
            List<Object> list = new ArrayList<>();
            list.add(Json.obj("category", "recharge", "amount", withdrawable));
            Map<String, Long> others = new HashMap<>();
            long rest = user.balance - withdrawable;
            for (Store.AccountTransaction t : store.account_transactions) {
                if (t.user_id == user.id && "balance".equals(t.account) && !"recharge".equals(t.category) && t.amount > 0) {
                    others.merge(t.category, t.amount, Long::sum);
                }
            }
            for (Map.Entry<String, Long> e : others.entrySet()) {
                long amount = Math.min(rest, e.getValue());
                if (amount > 0) {
                    list.add(Json.obj("category", e.getKey(), "amount", amount));
                    rest -= amount;
                }
            }
            if (rest > 0) {
                list.add(Json.obj("category", "other", "amount", rest));
            }
            return Json.obj("account_balances", list);
        });

        // API.Account_Balances_Transaction_Record: ?page=&category=trade for the trade balance.
        s.route("GET", "account_balances/transaction_records", req -> {
            Store.User user = req.requireUser();
            String account = "trade".equals(req.param("category")) ? "trade" : "balance";
            List<Store.AccountTransaction> all = new ArrayList<>();
            for (Store.AccountTransaction t : store.account_transactions) {
                if (t.user_id == user.id && account.equals(t.account)) {
                    all.add(t);
                }
            }
            all.sort(Comparator.comparingLong((Store.AccountTransaction t) -> t.created_at).thenComparingInt(t -> t.id).reversed());
            List<Object> list = new ArrayList<>();
            for (Store.AccountTransaction t : page(all, req.intParam("page", 1), 10)) {
                List<Object> details = new ArrayList<>();
                details.add(Json.obj("category_display", t.category_display));
                list.add(Json.obj("behavior", t.behavior, "code", t.code, "created_at", t.created_at,
                        "total_amount", Math.abs(t.amount), "account_transaction_details", details));
            }
            return Json.obj("account_transactions", list);
        });

        // API.Account_Balances_Trade_Index: AccountBalancesTradeIndexBean.
        s.route("GET", "account_balances/trade_index", req -> {
            Store.User user = req.requireUser();
            Store.AlipayAccount alipay = alipay(store, user);
            return Json.obj(
                    "trade_balance_notice", "交易结余可提现至绑定的支付宝账户",
                    "alipay_nick_name", alipay == null ? null : alipay.nick_name,
                    "alipay_payee_account", alipay == null ? null : alipay.payee_account,
                    "trade_withdrawals_button_open", alipay != null && user.trade_balance > 0);
        });
    }

    // ---- withdrawals

    private static void registerWithdrawals(BackendServer s, Store store) {
        Map<String, Long> validated = new HashMap<>();

        // API.Account_Balances_Transfer_Account_Validate: an SMS code to the user's own phone.
        s.route("POST", "account_balances/transfer_account_validate", req -> {
            Store.User user = req.requireUser();
            if (alipay(store, user) == null) {
                throw ApiError.invalid("no_alipay_account", "请先绑定支付宝账户");
            }
            store.sendSms(user.phone_number);
            return Json.obj("message", "验证码已发送");
        });

        // API.Account_Balances_Alipay_Trade_Transfer: transfer_amount in cents, as a float string.
        s.route("POST", "account_balances/alipay_trade_transfer", req -> {
            Store.User user = req.requireUser();
            long amount;
            try {
                amount = new BigDecimal(req.required("transfer_amount")).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
            } catch (NumberFormatException | ArithmeticException e) {
                throw ApiError.invalid("invalid_amount", "提现金额有误");
            }
            if (amount <= 0) {
                throw ApiError.invalid("invalid_amount", "提现金额需大于0");
            }
            if (amount > user.trade_balance) {
                throw ApiError.invalid("insufficient_balance", "提现金额超出交易结余");
            }
            Store.AlipayAccount alipay = alipay(store, user);
            if (alipay == null) {
                throw ApiError.invalid("no_alipay_account", "请先绑定支付宝账户");
            }
            if (!store.useSmsCode(user.phone_number, req.param("sms_verification_code"))) {
                throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
            }
            addTransaction(store, user, "trade", "withdraw", "withdraw", "提现至支付宝 " + alipay.payee_account, -amount);
            return Json.obj("message", "提现成功");
        });

        // API.Cash_Applies_Send_Verification_Sms {phone_number, type}
        s.route("POST", "cash_applies/send_verification_sms", req -> {
            Store.User user = req.requireUser();
            String type = req.required("type");
            String phone = req.required("phone_number");
            if ("account_validation".equals(type) && !Store.phoneKey(phone).equals(Store.phoneKey(user.phone_number))) {
                throw ApiError.invalid("phone_mismatch", "手机号与账户不一致");
            }
            store.sendSms(phone);
            return Json.obj("message", "验证码已发送");
        });

        // API.Cash_Applies_Validation {phone_number, sms_verification_code, type}
        s.route("POST", "cash_applies/validation", req -> {
            Store.User user = req.requireUser();
            String type = req.required("type");
            if (!store.useSmsCode(req.required("phone_number"), req.param("sms_verification_code"))) {
                throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
            }
            validated.put(user.id + ":" + type, Store.now());
            return Json.obj("user", AccountRoutes.userView(store, user));
        });

        // API.Cash_Applies_List {encrypt_json}: Base64(AES-CBC(HS256 JWT of {cash_apply: {...}},
        // signed with the login token)). Needs both SMS checks; takes the amount off the balance.
        s.route("POST", "cash_applies", req -> {
            Store.User user = req.requireUser();
            for (String type : new String[]{"account_validation", "withdrawals_validation"}) {
                Long at = validated.get(user.id + ":" + type);
                if (at == null || Store.now() - at > VALIDATION_TTL) {
                    throw ApiError.invalid("not_validated", "请先完成短信验证");
                }
            }
            JsonObject apply = decryptCashApply(req.required("encrypt_json"), req.token()).getAsJsonObject("cash_apply");
            if (apply == null) {
                throw ApiError.invalid("invalid_cash_apply", "提现信息有误");
            }
            long amount;
            try {
                amount = new BigDecimal(apply.get("amount").getAsString()).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
            } catch (RuntimeException e) {
                throw ApiError.invalid("invalid_amount", "提现金额有误");
            }
            for (String field : new String[]{"name", "id_number", "bank_number", "phone_number"}) {
                if (!apply.has(field) || apply.get(field).getAsString().trim().isEmpty()) {
                    throw ApiError.invalid("invalid_cash_apply", "提现信息不完整");
                }
            }
            if (amount <= 0 || amount > withdrawable(store, user)) {
                throw ApiError.invalid("invalid_amount", "金额超出可提现范围");
            }
            validated.remove(user.id + ":withdrawals_validation");
            addTransaction(store, user, "balance", "withdraw", "recharge", "提现至银行卡 " + apply.get("bank_number").getAsString(), -amount);
            return Json.obj("message", "提现申请已提交");
        });
    }

    /** The key or IV that BalanceWithdrawalsActivity encrypts the cash apply with: the same setting, read as the app reads it. */
    private static byte[] aesSetting(String name, String placeholder) {
        return System.getProperty(name, placeholder).getBytes(StandardCharsets.UTF_8);
    }

    /** Undoes BalanceWithdrawalsActivity.toEncodeData and checks the JWT's HS256 signature. */
    static JsonObject decryptCashApply(String encrypted, String token) {
        String jwt;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesSetting("aes.key", "YOUR_AES_KEY"), "AES"),
                    new IvParameterSpec(aesSetting("aes.iv", "YOUR_AES_IV")));
            jwt = new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw ApiError.invalid("invalid_encrypt_json", "提现信息无法解密");
        }
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) {
            throw ApiError.invalid("invalid_encrypt_json", "提现信息格式有误");
        }
        try {
            // The app signs with Base64(token) as jjwt's base64 secret, i.e. with the token's bytes.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) {
                throw ApiError.invalid("invalid_signature", "提现信息签名有误");
            }
            return Json.GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw ApiError.invalid("invalid_encrypt_json", "提现信息格式有误");
        }
    }

    // ---- the promoter's deduct code

    private static void registerDeductCode(BackendServer s, Store store) {
        // API.User_Deduct_Code (GET): MyDeductCodeBean; an empty body when the user has none.
        s.route("GET", "users/deduct_code", req -> {
            Store.PromoterCode code = deductCode(store, req.requireUser());
            if (code == null) {
                return new BackendServer.Raw(new byte[0], "application/json; charset=utf-8");
            }
            return Json.obj("deduct_code", Json.obj("id", String.valueOf(code.id), "name", code.name,
                    "worth", code.worth, "status", code.status, "start_timestamp", code.start_timestamp,
                    "expires_in", code.expires_in));
        });

        // API.User_Deduct_Code (POST) {deduct_code[id], deduct_code[name], deduct_code[worth]}:
        // a new code goes to review (init); a change of the published code keeps it published.
        s.route("POST", "users/deduct_code", req -> {
            Store.User user = req.requireUser();
            int worth = req.intParam("deduct_code[worth]", -1);
            if (worth < 0 || worth > 10) {
                throw ApiError.invalid("invalid_worth", "优惠比例需在0到10之间");
            }
            Store.PromoterCode current = deductCode(store, user);
            String id = req.param("deduct_code[id]");
            String name = req.param("deduct_code[name]");
            if (current != null && "publish".equals(current.status) && (name == null || name.trim().isEmpty())) {
                if (!String.valueOf(current.id).equals(id)) {
                    throw ApiError.notFound("优惠码");
                }
                current.worth = worth;
                return Json.obj("message", "修改成功");
            }
            if (name == null || name.trim().isEmpty()) {
                throw ApiError.invalid("missing_name", "请输入优惠码名称");
            }
            if (current != null && ("init".equals(current.status) || "publish".equals(current.status))) {
                throw ApiError.invalid("deduct_code_exists", "已有优惠码");
            }
            for (Store.PromoterCode c : store.promoter_codes) {
                if (c.name.equalsIgnoreCase(name.trim()) && c.user_id != user.id) {
                    throw ApiError.invalid("name_taken", "该优惠码名称已被使用");
                }
            }
            store.promoter_codes.remove(current);
            Store.PromoterCode code = new Store.PromoterCode();
            code.id = nextDeductCodeId(store);
            code.user_id = user.id;
            code.name = name.trim();
            code.worth = worth;
            code.status = "init";
            code.start_timestamp = Store.now();
            code.expires_in = 90L * 24 * 3600;
            store.promoter_codes.add(code);
            return Json.obj("message", "提交成功");
        });

        // API.Join_Deduct_Code: the programme's rules, a top-level array of AffiliateRuleBean.
        s.route("GET", "deduct_codes/rules", req -> store.affiliate_rules);
    }

    // ---- the trade market, buying a listing and listing an item

    private static void registerMarket(BackendServer s, Store store) {
        // API.Tradable_Product_Sizes_List: TradableProductSizesListBean, each size with the
        // cheapest listing on sale (price -1 and no inventory when none).
        s.route("GET", "trade_products/{id}/sizes", req -> {
            Store.Product p = tradeProduct(store, req.intParam("id", -1));
            Map<String, Object> answer = new HashMap<>();
            for (Map.Entry<String, com.google.gson.JsonElement> e : store.trade_terms.entrySet()) {
                if (!e.getKey().equals("delivery_address")) {
                    answer.put(e.getKey(), e.getValue());
                }
            }
            List<Object> sizes = new ArrayList<>();
            for (Store.Size size : p.sizes) {
                Store.TradeOrder cheapest = cheapestListing(store, p.id, size.id);
                sizes.add(Json.obj(
                        "inventory_id", cheapest == null ? null : String.valueOf(cheapest.id),
                        "price", cheapest == null ? -1 : cheapest.selling_price,
                        "size_info", Json.obj("id", String.valueOf(size.id), "value", size.name, "matrics", "EU")));
            }
            answer.put("trade_product_listed_sizes", sizes);
            return answer;
        });

        // API.Trade_Product_Confirm_Pay {inventory_id}: TradeProductConfirmPayBean.
        s.route("POST", "trade_products/confirm_pay", req -> {
            Store.User user = req.requireUser();
            Store.TradeOrder listing = listingToBuy(store, user, req.required("inventory_id"));
            Store.ShippingAddress address = CartRoutes.defaultAddress(store, user);
            return Json.obj("amount", listing.selling_price, "freight", freight(store),
                    "default_shipping_address", address == null ? null : addressView(address),
                    "read_notice", terms(store, "buyer_read_notice"),
                    "error_read_notice", terms(store, "buyer_error_read_notice"));
        });

        // API.Trade_Product_Account_Balance_Check / Trade_Order_Account_Balance_Check {amount}:
        // the account (balance and trade balance) must cover it; then the SMS code is sent.
        BackendServer.Handler balanceCheck = req -> {
            Store.User user = req.requireUser();
            long amount = cents(req.required("amount"));
            if (amount > user.balance + user.trade_balance) {
                throw ApiError.invalid("insufficient_balance", "账户余额不足");
            }
            store.sendSms(user.phone_number);
            return Json.obj("message", "验证码已发送");
        };
        s.route("POST", "trade_products/account_balance_check", balanceCheck);
        s.route("POST", "trade_orders/account_balance_check", balanceCheck);

        // API.Trade_Product_Pay: from the account with the SMS code (trade_account), or an
        // Alipay payment that stays unpaid until billing marks it paid.
        s.route("POST", "trade_products/pay", req -> {
            Store.User user = req.requireUser();
            Store.TradeOrder listing = listingToBuy(store, user, req.required("inventory_id"));
            long amount = listing.selling_price + freight(store);
            if (cents(req.required("pay_amount")) != amount) {
                throw ApiError.invalid("amount_changed", "商品价格已变动，请重新下单");
            }
            Store.ShippingAddress address = CartRoutes.address(store, user, req.required("shipping_address_id"));
            String type = req.required("payment_type");
            Store.TradeOrder buy = new Store.TradeOrder();
            buy.id = nextTradeOrderId(store);
            buy.code = "TB" + Store.now() + buy.id;
            buy.kind = "buy";
            buy.user_id = user.id;
            buy.listing_id = listing.id;
            buy.product_id = listing.product_id;
            buy.size_id = listing.size_id;
            buy.selling_price = amount;
            buy.shipping_address_id = String.valueOf(address.id);
            buy.leave_message = req.param("leave_message", "");
            buy.created_at = Store.now();
            buy.payment_type = type;
            if ("trade_account".equals(type)) {
                if (!store.useSmsCode(user.phone_number, req.param("sms_verification_code"))) {
                    throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
                }
                payFromAccount(store, user, amount, "购买 " + productName(store, listing.product_id));
                store.trade_orders.add(buy);
                bought(store, buy);
                return Json.obj("transaction_id", buy.code);
            }
            if (!"mainland_alipay".equals(type)) {
                throw ApiError.invalid("invalid_payment_type", "不支持的支付方式");
            }
            buy.status = "wait_pay";
            Store.Payment payment = store.newPayment(user, "alipay", "trade_product", String.valueOf(buy.id), amount);
            buy.payment_id = payment.id;
            store.trade_orders.add(buy);
            return Json.obj("transaction_id", payment.id, "data", alipayOrderString(payment));
        });
        store.onPaid.put("trade_product", p -> {
            Store.TradeOrder buy = tradeOrder(store, Integer.parseInt(p.target_id));
            Store.TradeOrder listing = buy == null ? null : tradeOrder(store, buy.listing_id);
            if (listing != null && "in_the_sale".equals(listing.status)) {
                bought(store, buy);
            } else if (buy != null) {
                // sold to someone else meanwhile: the payment goes back to the buyer's balance
                buy.status = "trade_closed";
                addTransaction(store, store.user(buy.user_id), "balance", "refund", "refund", "交易关闭退款", p.amount);
            }
        });

        // API.Trade_Product_Pay_Success_Callback {out_trade_no}: answers once billing has it paid.
        s.route("POST", "trade_products/pay_success_callback", req -> {
            Store.User user = req.requireUser();
            Store.Payment p = store.payment(req.required("out_trade_no"));
            if (p == null || p.user_id != user.id || !"trade_product".equals(p.kind)) {
                throw ApiError.notFound("支付记录");
            }
            if (!p.paid) {
                throw ApiError.invalid("not_paid", "支付未完成");
            }
            return Json.obj("message", "支付成功");
        });

        // API.Trade_Order_Confirm_Pay {product_id, size_id, selling_price, transaction_price,
        // calculation_method}: a listing waiting for its deposit; TradeOrderConfirmPayBean.
        s.route("POST", "trade_orders/confirm_pay", req -> {
            Store.User user = req.requireUser();
            Store.Product p = tradeProduct(store, req.intParam("product_id", -1));
            int sizeId = req.intParam("size_id", -1);
            boolean sizeFound = false;
            for (Store.Size size : p.sizes) {
                sizeFound |= size.id == sizeId;
            }
            if (!sizeFound) {
                throw ApiError.notFound("尺码");
            }
            long price = cents(req.required("selling_price"));
            if (price <= 0) {
                throw ApiError.invalid("invalid_price", "出售金额不能为0");
            }
            if ((price / 100) % 10 != 9 || price % 100 != 0) {
                throw ApiError.invalid("invalid_price", "出售金额需要以9结尾");
            }
            Store.TradeOrder sell = new Store.TradeOrder();
            sell.id = nextTradeOrderId(store);
            sell.code = "TS" + Store.now() + sell.id;
            sell.kind = "sell";
            sell.user_id = user.id;
            sell.product_id = p.id;
            sell.size_id = sizeId;
            sell.selling_price = price;
            sell.poundage = poundage(store, price);
            sell.deposit = user.permission_list.contains(VIP_PERMISSION) ? 0 : deposit(store, price);
            sell.status = "wait_pay";
            sell.created_at = Store.now();
            store.trade_orders.add(sell);
            return Json.obj("transaction_id", String.valueOf(sell.id), "transaction_price", price - sell.poundage,
                    "deposit", sell.deposit, "poundage", sell.poundage);
        });

        // API.Trade_Order_Pay {transaction_id, payment_type, sms_verification_code}: the deposit
        // from the account (no code needed when there is none to pay, as for VIP sellers), or
        // an Alipay payment (PayInfoBean).
        s.route("POST", "trade_orders/pay", req -> {
            Store.User user = req.requireUser();
            Store.TradeOrder sell = tradeOrder(store, req.intParam("transaction_id", -1));
            if (sell == null || sell.user_id != user.id || !"sell".equals(sell.kind)) {
                throw ApiError.notFound("订单");
            }
            if (!"wait_pay".equals(sell.status)) {
                throw ApiError.invalid("already_paid", "保证金已支付");
            }
            String type = req.required("payment_type");
            sell.payment_type = type;
            if ("trade_account".equals(type)) {
                if (sell.deposit > 0) {
                    if (!store.useSmsCode(user.phone_number, req.param("sms_verification_code"))) {
                        throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
                    }
                    payFromAccount(store, user, sell.deposit, "出售保证金 " + sell.code);
                }
                sell.status = "in_the_sale";
                return Json.obj("transaction_id", String.valueOf(sell.id));
            }
            if (!"mainland_alipay".equals(type)) {
                throw ApiError.invalid("invalid_payment_type", "不支持的支付方式");
            }
            Store.Payment payment = store.newPayment(user, "alipay", "trade_deposit", String.valueOf(sell.id), sell.deposit);
            sell.payment_id = payment.id;
            return Json.obj("transaction_id", String.valueOf(sell.id), "data", alipayOrderString(payment));
        });
        store.onPaid.put("trade_deposit", p -> {
            Store.TradeOrder sell = tradeOrder(store, Integer.parseInt(p.target_id));
            if (sell != null && "wait_pay".equals(sell.status)) {
                sell.status = "in_the_sale";
            }
        });

        // API.Trade_Order_Alipay_Success {out_trade_no}: answers once billing has the deposit paid.
        s.route("POST", "trade_orders/alipay_success", req -> {
            Store.User user = req.requireUser();
            Store.TradeOrder sell = tradeOrder(store, req.intParam("out_trade_no", -1));
            if (sell == null || sell.user_id != user.id) {
                throw ApiError.notFound("订单");
            }
            Store.Payment p = sell.payment_id == null ? null : store.payment(sell.payment_id);
            if (p == null || !p.paid) {
                throw ApiError.invalid("not_paid", "支付未完成");
            }
            return Json.obj("transaction_id", String.valueOf(sell.id), "transaction_price", sell.selling_price - sell.poundage,
                    "deposit", sell.deposit, "poundage", sell.poundage, "message", "支付成功");
        });
    }

    // ---- the seller's trade orders

    private static void registerOrders(BackendServer s, Store store) {
        // API.Trade_Order_List (?status=&page=): the seller's orders, newest first; without a
        // page, all of them.
        s.route("GET", "trade_orders", req -> {
            Store.User user = req.requireUser();
            String status = req.param("status", null);
            List<Store.TradeOrder> all = new ArrayList<>();
            for (Store.TradeOrder o : store.trade_orders) {
                if (o.user_id == user.id && "sell".equals(o.kind) && !"wait_pay".equals(o.status)
                        && (status == null || status.equals(o.status))) {
                    all.add(o);
                }
            }
            all.sort(Comparator.comparingLong((Store.TradeOrder o) -> o.created_at).thenComparingInt(o -> o.id).reversed());
            if (req.param("page") != null) {
                all = page(all, req.intParam("page", 1), 10);
            }
            List<Object> list = new ArrayList<>();
            for (Store.TradeOrder o : all) {
                list.add(Json.obj("id", String.valueOf(o.id), "code", o.code, "app_status", o.status,
                        "selling_price", o.selling_price, "created_at", o.created_at,
                        "product_info", productInfo(store, o)));
            }
            return Json.obj("trade_orders", list);
        });

        // API.Trade_Order_Detai: TradeOrderDetailBean.
        s.route("GET", "trade_orders/{id}", req -> {
            Store.TradeOrder o = ownSellOrder(store, req);
            Store.User seller = store.user(o.user_id);
            Map<String, Object> d = Json.obj("id", String.valueOf(o.id), "code", o.code, "status", o.status,
                    "pending_behavior", o.pending_behavior, "created_at", o.created_at, "be_purchased_at", o.be_purchased_at,
                    "selling_price", o.selling_price, "deposit", o.deposit, "poundage", o.poundage,
                    "shipping_code", o.shipping_code, "product_info", productInfo(store, o),
                    "blemish_communication_status", o.blemish_images.isEmpty() && o.blemish_remark == null ? "non_communication" : "communicating",
                    "remark", o.blemish_remark, "status_info", statusInfo(o));
            List<Object> images = new ArrayList<>();
            for (String key : o.blemish_images) {
                images.add(Json.obj("url", store.imageUrl(key)));
            }
            d.put("trade_product_images", images);
            if ("wait_for_send".equals(o.status)) {
                JsonObject center = store.trade_terms.getAsJsonObject("delivery_address");
                d.put("delivery_address", center);
                Store.ShippingAddress back = o.shipping_address_id == null ? CartRoutes.defaultAddress(store, seller)
                        : CartRoutes.address(store, seller, o.shipping_address_id);
                d.put("return_address", back == null ? Json.obj() : Json.obj(
                        "receiver_name", back.receiver_name, "phone", back.phone,
                        "address", back.province + " " + back.city + " " + street(back),
                        "shipping_address_id", String.valueOf(back.id)));
            }
            return d;
        });

        // API.Trade_Order_Revoke_Sale: the seller takes a listing off sale; the deposit goes back.
        s.route("POST", "trade_orders/{id}/revoke_sale", req -> {
            Store.TradeOrder o = ownSellOrder(store, req);
            if (!"in_the_sale".equals(o.status)) {
                throw ApiError.invalid("not_on_sale", "该商品已不在出售中");
            }
            o.status = "trade_closed";
            o.pending_behavior = "revoke_sale";
            refundDeposit(store, o);
            return Json.obj("message", "撤销成功");
        });

        // API.Trade_Order_Revoke_Transaction: the seller won't send a sold item; the deposit is
        // forfeited and the buyer gets the payment back.
        s.route("POST", "trade_orders/{id}/revoke_transaction", req -> {
            Store.TradeOrder o = ownSellOrder(store, req);
            if (!"wait_for_send".equals(o.status)) {
                throw ApiError.invalid("cannot_revoke", "当前状态不能关闭订单");
            }
            o.status = "trade_closed";
            o.pending_behavior = "revoke_transaction";
            for (Store.TradeOrder buy : store.trade_orders) {
                if ("buy".equals(buy.kind) && buy.listing_id == o.id && "wait_for_send".equals(buy.status)) {
                    buy.status = "trade_closed";
                    addTransaction(store, store.user(buy.user_id), "balance", "refund", "refund", "卖家关闭订单退款", buy.selling_price);
                }
            }
            return Json.obj("message", "撤销成功");
        });

        // API.Trade_Order_Delivery {trade_order[ship_type], [shipping_address_id], [shipping_code]}
        s.route("POST", "trade_orders/{id}/delivery", req -> {
            Store.TradeOrder o = ownSellOrder(store, req);
            if (!"wait_for_send".equals(o.status)) {
                throw ApiError.invalid("cannot_ship", "当前状态不能寄出");
            }
            String code = req.required("trade_order[shipping_code]");
            String addressId = req.required("trade_order[shipping_address_id]");
            if (CartRoutes.defaultAddress(store, store.user(o.user_id)) == null) {
                throw ApiError.invalid("invalid_address", "请添加收货地址");
            }
            CartRoutes.address(store, store.user(o.user_id), addressId);
            o.shipping_code = code;
            o.shipping_address_id = addressId;
            o.status = "already_send";
            for (Store.TradeOrder buy : store.trade_orders) {
                if ("buy".equals(buy.kind) && buy.listing_id == o.id && "wait_for_send".equals(buy.status)) {
                    buy.status = "already_send";
                    buy.shipping_code = code;
                }
            }
            return Json.obj("message", "寄出成功");
        });

        // API.Trade_Order_Upload_Blemish_Images: remark and images[] (multipart), kept by the
        // image store; the buyer is then asked about the flaws.
        s.route("POST", "trade_orders/{id}/blemish_images", req -> {
            Store.TradeOrder o = ownSellOrder(store, req);
            if (!"wait_for_send".equals(o.status)) {
                throw ApiError.invalid("cannot_report", "当前状态不能上传瑕疵");
            }
            List<byte[]> files = req.files.get("images[]");
            String remark = req.param("remark");
            if ((files == null || files.isEmpty()) && (remark == null || remark.trim().isEmpty())) {
                throw ApiError.invalid("empty_blemish", "请上传瑕疵图片或填写说明");
            }
            if (files != null && files.size() + o.blemish_images.size() > 3) {
                throw ApiError.invalid("too_many_images", "最多选择三张图片");
            }
            if (files != null) {
                for (byte[] bytes : files) {
                    String key = "blemish/" + o.id + "/" + (o.blemish_images.size() + 1) + ".jpeg";
                    store.ossObjects.put(key, bytes);
                    o.blemish_images.add(key);
                }
            }
            o.blemish_remark = remark == null ? o.blemish_remark : remark.trim();
            return Json.obj("message", "上传成功");
        });
    }

    static Store.TradeOrder ownSellOrder(Store store, Req req) {
        Store.User user = req.requireUser();
        Store.TradeOrder o = tradeOrder(store, req.intParam("id", -1));
        if (o == null || o.user_id != user.id || !"sell".equals(o.kind)) {
            throw ApiError.notFound("订单");
        }
        return o;
    }

    static Map<String, Object> productInfo(Store store, Store.TradeOrder o) {
        Store.Product p = store.product(o.product_id);
        Store.Brand brand = p == null ? null : store.brand(p.brand_id);
        String size = "";
        if (p != null) {
            for (Store.Size s : p.sizes) {
                size = s.id == o.size_id ? s.name : size;
            }
        }
        return Json.obj("id", String.valueOf(o.product_id), "name", p == null ? "" : p.name,
                "brand", brand == null ? "" : brand.name, "cover_image", p == null ? "" : store.imageUrl(p.cover_image),
                "size_value", size);
    }

    static Map<String, Object> statusInfo(Store.TradeOrder o) {
        String title;
        String sub = null;
        switch (o.status) {
            case "in_the_sale":
                title = "正在出售";
                break;
            case "wait_for_send":
                title = "等待寄出";
                sub = "商品已售出，请在48小时内寄出";
                break;
            case "already_send":
                title = "已发货";
                break;
            case "trade_success":
                title = "交易成功";
                break;
            case "trade_fail":
                title = "交易失败";
                break;
            case "trade_closed":
                title = "交易关闭";
                sub = "revoke_sale".equals(o.pending_behavior) ? "您已撤销出售，保证金已退回" : "您已关闭订单，保证金不予退还";
                break;
            default:
                title = "待支付保证金";
        }
        return Json.obj("title", title, "sub_title", sub, "finish_time", 0);
    }

    /** Back the way it was paid: to the balance for an account payment (billing keeps Alipay's). */
    static void refundDeposit(Store store, Store.TradeOrder o) {
        if (o.deposit > 0 && "trade_account".equals(o.payment_type)) {
            addTransaction(store, store.user(o.user_id), "balance", "refund", "refund", "出售保证金退还 " + o.code, o.deposit);
        }
    }

    /** Users with this permission (LoginToken.permission_list) list without a deposit. */
    static final int VIP_PERMISSION = 2;

    static Store.Product tradeProduct(Store store, int id) {
        Store.Product p = store.product(id);
        if (p == null || !store.trade_product_ids.contains(id)) {
            throw ApiError.notFound("交易商品");
        }
        return p;
    }

    static Store.TradeOrder cheapestListing(Store store, int productId, int sizeId) {
        Store.TradeOrder best = null;
        for (Store.TradeOrder o : store.trade_orders) {
            if ("sell".equals(o.kind) && "in_the_sale".equals(o.status) && o.product_id == productId && o.size_id == sizeId
                    && (best == null || o.selling_price < best.selling_price)) {
                best = o;
            }
        }
        return best;
    }

    static Store.TradeOrder listingToBuy(Store store, Store.User user, String inventoryId) {
        Store.TradeOrder listing = tradeOrder(store, Store.id(inventoryId));
        if (listing == null || !"sell".equals(listing.kind)) {
            throw ApiError.notFound("商品");
        }
        if (!"in_the_sale".equals(listing.status)) {
            throw ApiError.invalid("sold_out", "该商品已售出");
        }
        if (listing.user_id == user.id) {
            throw ApiError.invalid("own_listing", "不能购买自己出售的商品");
        }
        return listing;
    }

    /** A paid purchase: the listing is sold and waits for the seller to send it. */
    static void bought(Store store, Store.TradeOrder buy) {
        Store.TradeOrder listing = tradeOrder(store, buy.listing_id);
        buy.status = "wait_for_send";
        listing.status = "wait_for_send";
        listing.be_purchased_at = Store.now();
        listing.blemish_remark = null;
    }

    /** Takes the amount from the balance, and what it lacks from the trade balance. */
    static void payFromAccount(Store store, Store.User user, long amount, String display) {
        if (amount > user.balance + user.trade_balance) {
            throw ApiError.invalid("insufficient_balance", "账户余额不足");
        }
        long fromBalance = Math.min(amount, Math.max(0, user.balance));
        if (fromBalance > 0) {
            addTransaction(store, user, "balance", "pay", "pay", display, -fromBalance);
        }
        if (amount - fromBalance > 0) {
            addTransaction(store, user, "trade", "pay", "pay", display, -(amount - fromBalance));
        }
    }

    /** Billing stand-in's order string for the Alipay SDK. */
    static String alipayOrderString(Store.Payment p) {
        return "out_trade_no=" + p.id + "&total_amount=" + BigDecimal.valueOf(p.amount, 2) + "&subject=" + p.kind;
    }

    static long freight(Store store) {
        return store.trade_terms.has("freight") ? store.trade_terms.get("freight").getAsLong() : 0;
    }

    static String terms(Store store, String key) {
        return store.trade_terms.has(key) ? store.trade_terms.get(key).getAsString() : null;
    }

    /** A money amount the app sends in cents, possibly as "199900", "1250.0" or "189905.00". */
    static long cents(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw ApiError.invalid("invalid_amount", "金额有误");
        }
    }

    /** The rate of the grade (min_price inclusive, max_price exclusive, 0 = no bound) holding the price, else the flat rate. */
    static double rate(Store store, String grads, String flat, long price) {
        if (store.trade_terms.has(grads)) {
            for (com.google.gson.JsonElement g : store.trade_terms.getAsJsonArray(grads)) {
                JsonObject grade = g.getAsJsonObject();
                long min = grade.get("min_price").getAsLong();
                long max = grade.get("max_price").getAsLong();
                if (price >= min && (max <= 0 || price < max)) {
                    return grade.get("rate").getAsDouble();
                }
            }
        }
        return store.trade_terms.has(flat) ? store.trade_terms.get(flat).getAsDouble() : 0;
    }

    static long deposit(Store store, long price) {
        return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(rate(store, "consignment_deposit_grads", "consignment_deposit", price)))
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    static long poundage(Store store, long price) {
        long fee = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(rate(store, "consignment_poundage_grads", "consignment_poundage", price)))
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        long upper = store.trade_terms.has("upper_poundage") ? store.trade_terms.get("upper_poundage").getAsLong() : 0;
        return upper > 0 ? Math.min(fee, upper) : fee;
    }

    /** TradeProductConfirmPayBean's address; the screen shows no district, so it leads the street. */
    static Map<String, Object> addressView(Store.ShippingAddress a) {
        return Json.obj("id", String.valueOf(a.id), "receiver_name", a.receiver_name, "phone", a.phone,
                "country", a.country, "province", a.province, "city", a.city, "address", street(a));
    }

    static String street(Store.ShippingAddress a) {
        return a.district == null || a.district.isEmpty() ? a.address : a.district + " " + a.address;
    }

    static String productName(Store store, int productId) {
        Store.Product p = store.product(productId);
        return p == null ? "" : p.name;
    }

    static Store.TradeOrder tradeOrder(Store store, int id) {
        for (Store.TradeOrder o : store.trade_orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    static int nextTradeOrderId(Store store) {
        int id = 0;
        for (Store.TradeOrder o : store.trade_orders) {
            id = Math.max(id, o.id);
        }
        return id + 1;
    }

    /**
     * UserWalletBean's balances and the promoter's part; CartRoutes' wallet route adds the coupon
     * count and the deduction balance, which are the checkout's.
     */
    static Map<String, Object> wallet(Store store, Store.User user) {
        Map<String, Object> wallet = Json.obj(
                "account_balances_count", user.balance,
                "trade_account_balances_count", user.trade_balance,
                "is_affiliate", store.affiliate_banner != null,
                "is_deduct_code", deductCode(store, user) != null);
        if (store.affiliate_banner != null) {
            List<Object> banners = new ArrayList<>();
            banners.add(store.withImageUrls(store.affiliate_banner));
            wallet.put("banners", banners);
        }
        return wallet;
    }

    // ---- helpers

    static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * perPage));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    /** Moves money in or out of a user's balance ("balance") or trade balance ("trade") and records it. */
    static Store.AccountTransaction addTransaction(Store store, Store.User user, String account, String behavior,
                                                   String category, String display, long amount) {
        Store.AccountTransaction t = new Store.AccountTransaction();
        t.id = store.account_transactions.size() + 1;
        t.user_id = user.id;
        t.account = account;
        t.behavior = behavior;
        t.category = category;
        t.category_display = display;
        t.amount = amount;
        t.created_at = Store.now();
        t.code = "AT" + t.created_at + t.id;
        if ("trade".equals(account)) {
            user.trade_balance += amount;
        } else {
            user.balance += amount;
        }
        store.account_transactions.add(t);
        return t;
    }

    /** The recharged part of the balance: recharge records net of withdrawals, at most the balance. */
    static long withdrawable(Store store, Store.User user) {
        long recharge = 0;
        for (Store.AccountTransaction t : store.account_transactions) {
            if (t.user_id == user.id && "balance".equals(t.account) && "recharge".equals(t.category)) {
                recharge += t.amount;
            }
        }
        return Math.max(0, Math.min(recharge, user.balance));
    }

    static Store.AlipayAccount alipay(Store store, Store.User user) {
        for (Store.AlipayAccount a : store.alipay_accounts) {
            if (a.user_id == user.id) {
                return a;
            }
        }
        return null;
    }

    static Store.PromoterCode deductCode(Store store, Store.User user) {
        for (Store.PromoterCode c : store.promoter_codes) {
            if (c.user_id == user.id) {
                return c;
            }
        }
        return null;
    }

    private static int nextDeductCodeId(Store store) {
        int id = 0;
        for (Store.PromoterCode c : store.promoter_codes) {
            id = Math.max(id, c.id);
        }
        return id + 1;
    }

    /** The promoter's share of an order bought with their code, waiting to be settled. */
    static void addRebate(Store store, Store.PromoterCode code, String orderCode, int productId, long amount) {
        addLedger(store, code.user_id, "commission", "优惠码 " + code.name + " 返佣", orderCode, productId, amount).status = "wait_settled";
    }

    /** A settled row of the user's deduction account (source commission, refund or payment). */
    static Store.PromoterLedger addLedger(Store store, int userId, String source, String display, String orderCode, int productId, long amount) {
        Store.PromoterLedger l = new Store.PromoterLedger();
        l.id = store.promoter_ledgers.size() + 1;
        l.user_id = userId;
        l.amount = amount;
        l.created_at = Store.now();
        l.code = "DL" + l.created_at + l.id;
        l.order_code = orderCode;
        l.product_id = productId;
        l.source = source;
        l.source_display = display;
        l.status = "settled";
        store.promoter_ledgers.add(l);
        return l;
    }

    static List<Store.PromoterLedger> ledgers(Store store, Store.User user) {
        List<Store.PromoterLedger> list = new ArrayList<>();
        for (Store.PromoterLedger l : store.promoter_ledgers) {
            if (l.user_id == user.id) {
                list.add(l);
            }
        }
        return list;
    }

    /** The rows of one status; payments are taken off, so the settled sum is what can be spent. */
    static long ledgerSum(Store store, Store.User user, String status) {
        long sum = 0;
        for (Store.PromoterLedger l : ledgers(store, user)) {
            if (status.equals(l.status)) {
                sum += "payment".equals(l.source) ? -l.amount : l.amount;
            }
        }
        return sum;
    }
}
