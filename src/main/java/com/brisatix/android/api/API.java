/*
 * Holds every server address as a string built on one base, which is read from a system property
 * once, when the class is initialized. Constants append a fixed path to that base, while the
 * static builder methods splice an id into the path on each call, still against the same stored
 * base. The socket.io address and the image-store endpoint come from the parsed URI instead, so
 * they keep the base's scheme, host and port but none of its path. Java runs static initializers
 * in textual order, so BASE, BASE_URI and SOCKET must stay declared before every constant that
 * uses them.
 */
package com.brisatix.android.api;

import java.net.URI;

/**
 * Every address the app talks to. All of them hang off one base, read from the system property
 * "api.base" (default "http://localhost:8686/", always ending with "/"). The socket.io server runs
 * on the same host one port above, the image store (OSS endpoint) and the share and web pages
 * are served by the same server.
 * <p>
 * Constants that callers complete with an id end with "/" (e.g. PRODUCT_DETAILS + id + ".json");
 * the others take their query as "?k=v..." from the caller, so they hold no "?" themselves, except
 * BRAND_CONTENT, which ends with its open "?brand_id=", and the two cart lists
 * (Domestic_Cart_Items_List, Foreign_Cart_Items_List), which carry their whole query and take no
 * more. Builders return a full URL without a trailing "/" or "?".
 */
public class API {

    /**
     * Read once, when the class is initialized. Changing the api.base system property later has no
     * effect on any address here, including the ones the builder methods return, because they all
     * use this stored value.
     */
    private static final String BASE = readBase();

    /**
     * Parsed form of BASE, used only for its scheme, host, port and authority. A base that
     * URI.create cannot parse throws IllegalArgumentException during class initialization, so the
     * first use of API fails with ExceptionInInitializerError and every later use fails with
     * NoClassDefFoundError.
     */
    private static final URI BASE_URI = URI.create(BASE);

    /**
     * socket.io address: the base's scheme and host, port + 1, no trailing "/".
     */
    private static final String SOCKET = BASE_URI.getScheme() + "://" + BASE_URI.getHost() + ":" + (port(BASE_URI) + 1);

    /**
     * Appends the final "/" when the property lacks one and returns a value that already ends in
     * "/" as it is, so every concatenation below can add a path without its own leading slash.
     */
    private static String readBase() {
        String base = System.getProperty("api.base", "http://localhost:8686/");
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Port used to build the socket address: the explicit port when the base names one (getPort
     * gives -1 when it does not), otherwise 443 for https and 80 for any other scheme. With no
     * explicit port, an https base therefore puts socket.io on 444 and an http base on 81; a base
     * on port 9000 puts it on 9001.
     */
    private static int port(URI uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        return "https".equals(uri.getScheme()) ? 443 : 80;
    }

    /**
     * The trailing comment on each entry names the HTTP method its callers use; entries that do
     * not end in "/" are complete paths.
     */
    public static final String Account_Balance_Check_Before_Order_Pay = BASE + "account_balances/check_before_order_pay"; // POST
    public static final String Account_Balances_List = BASE + "account_balances"; // GET
    public static final String Account_Balances_Alipay_Trade_Transfer = BASE + "account_balances/alipay_trade_transfer"; // POST
    public static final String Account_Balances_Transaction_Record = BASE + "account_balances/transaction_records"; // GET
    public static final String Account_Balances_Trade_Index = BASE + "account_balances/trade_index"; // GET
    public static final String Account_Balances_Transfer_Account_Validate = BASE + "account_balances/transfer_account_validate"; // POST
    public static final String Add_Albums_List = BASE + "album_items"; // POST
    public static final String Add_Create_Albums = BASE + "albums"; // POST
    /**
     * Builders splice the id in as given, with no URL encoding, so an id containing "/" or "?"
     * changes the path and a null id becomes the text "null". With "42", this returns the base
     * followed by "albums/42".
     */
    public static String Add_Edit_Albums(String album_id) { // PUT
        return BASE + "albums/" + album_id;
    }
    public static final String Add_To_CartItem = BASE + "cart_items"; // POST
    public static final String ADDRESS = BASE + "shipping_addresses"; // GET
    public static final String Address_Extract_Express = BASE + "shipping_addresses/extract_express"; // GET
    public static final String AfterPaySuccess = BASE + "payments/after_pay_success"; // POST
    /**
     * Unlike most builders here, the id sits in the middle of the path, and the result ends with
     * the fixed "/share" segment.
     */
    public static String AfterPaySuccessShare(String transaction_id) { // GET
        return BASE + "transactions/" + transaction_id + "/share";
    }
    public static final String Albums_List = BASE + "albums"; // GET
    // Image store (OSS): the endpoint is the base's scheme, host and port (without a scheme the SDK
    // would use https) and the bucket is our own. The app holds no key: each upload signs with
    // temporary credentials that the STS server hands out.
    public static final String AliUploadImage_Endpoint = BASE_URI.getScheme() + "://" + BASE_URI.getAuthority();
    public static final String AliUploadImage_Host = "brisatix";
    /**
     * Requested before an upload to obtain the temporary credentials described above.
     */
    public static final String AliUploadImage_StsServer = BASE + "oss_sts_token"; // GET
    /**
     * The bare socket address with no namespace; auctionSocket and kefu below build on the same
     * string.
     */
    public static final String App_Socket = SOCKET; // socket.io
    public static final String Apply_Refund = BASE + "partner_order_items/apply_refund"; // POST
    public static final String Apply_Tax_Refund_New = BASE + "partner_order_items/apply_tax_refund"; // POST
    public static final String Area_List = BASE + "areas"; // GET
    /**
     * Favoriting and unfavoriting are both POST requests and differ only in the last path segment.
     */
    public static String Auction_Add_Favorite(String auctionId) { // POST
        return BASE + "auctions/" + auctionId + "/favorite";
    }
    public static final String Auction_Alipay_Success = BASE + "auctions/alipay_success"; // POST
    public static String Auction_Bid_List(String auction_id) { // GET
        return BASE + "auctions/" + auction_id + "/bids";
    }
    public static String Auction_Confirm_Pay(String auction_id) { // POST
        return BASE + "auctions/" + auction_id + "/confirm_pay";
    }
    public static String Auction_Deposit_Confirm_pay(String auction_id) { // POST
        return BASE + "auctions/" + auction_id + "/deposit_confirm_pay";
    }
    public static final String Auction_Filter = BASE + "auctions/filter"; // GET
    public static final String Auction_Index = BASE + "auctions"; // GET
    /**
     * Auction_Index and Auction_Index_New point at different collections, auctions and
     * auction_orders.
     */
    public static final String Auction_Index_New = BASE + "auction_orders"; // GET
    public static final String Auction_Mall = BASE + "auction_mall"; // GET
    public static final String Auction_Mall_List = BASE + "auction_mall/list"; // GET
    public static final String Auction_My_Favorite = BASE + "auctions/my_favorites"; // GET
    public static final String Auction_Order_Detail = BASE + "auction_orders/detail"; // GET
    public static String Auction_Pay(String auction_id) { // POST
        return BASE + "auctions/" + auction_id + "/pay";
    }
    public static String Auction_Pay_Deposit(String auction_id) { // POST
        return BASE + "auctions/" + auction_id + "/pay_deposit";
    }
    public static String Auction_Price_Markup(String auction_id) { // POST
        return BASE + "auctions/" + auction_id + "/markup";
    }
    public static String Auction_Remove_Favorite(String auctionId) { // POST
        return BASE + "auctions/" + auctionId + "/unfavorite";
    }
    /**
     * Returns a shipping_notices path under the auction, the same shape as the order-item and
     * inventory variants further down.
     */
    public static String Auction_Send_Need_Know(String auction_id) { // GET
        return BASE + "auctions/" + auction_id + "/shipping_notices";
    }
    /**
     * The bare auction path with no trailing segment; the other auction builders add one segment
     * after the id.
     */
    public static String Auction_Show(String auction_id) { // GET
        return BASE + "auctions/" + auction_id;
    }
    public static String Auction_Status_Query(String auction_id) { // GET
        return BASE + "auctions/" + auction_id + "/status";
    }
    /**
     * Because SOCKET has no trailing slash, appending "/auction" gives the socket host and port
     * followed by the auction namespace.
     */
    public static final String auctionSocket = SOCKET + "/auction"; // socket.io namespace
    public static final String Auth_Binding = BASE + "auth/binding"; // POST
    public static final String Auth_Callback = BASE + "auth/wechat/callback"; // GET
    public static final String Auth_Create = BASE + "auth/sms"; // POST
    /**
     * The caller appends the brand id right after "=", then joins any further parameters with "&",
     * since the "?" is already in place.
     */
    public static final String BRAND_CONTENT = BASE + "products?brand_id="; // GET
    public static String Brand_Follow(String brandId) { // POST
        return BASE + "brands/" + brandId + "/follow";
    }
    public static final String BRAND_LIST = BASE + "brands"; // GET
    public static String Brand_Unfollow(String brandId) { // POST
        return BASE + "brands/" + brandId + "/unfollow";
    }
    public static final String Campaign_Callback_Success = BASE + "campaigns/callback_success"; // POST
    public static final String Campaign_Confirm_Order = BASE + "campaigns/confirm_order"; // POST
    public static final String Campaign_Generate_Transaction = BASE + "campaigns/generate_transaction"; // POST
    public static final String Campaign_Pay = BASE + "campaigns/pay"; // POST
    public static final String Cart_Item_Available_Promo_Tickets = BASE + "cart_items/available_promo_tickets"; // GET
    public static final String CartItem_Batch_Delete = BASE + "cart_items/batch_delete"; // POST
    public static final String CartItem_Generate_Transaction = BASE + "cart_items/generate_transaction"; // POST
    /**
     * POSTs to the cart item path keyed by the inventory id; DELETE_CART below is the same prefix
     * with the id left for the caller to append.
     */
    public static String CartItemUpdate(String inventory_id) { // POST
        return BASE + "cart_items/" + inventory_id;
    }
    public static final String Cash_Applies_List = BASE + "cash_applies"; // POST
    public static final String Cash_Applies_Send_Verification_Sms = BASE + "cash_applies/send_verification_sms"; // POST
    public static final String Cash_Applies_Validation = BASE + "cash_applies/validation"; // POST
    public static String Check_Idcard(String shippingAddressId) { // POST
        return BASE + "shipping_addresses/" + shippingAddressId + "/check_idcard";
    }
    public static final String Clear_ALl_Browse_Records = BASE + "browse_records/clear"; // POST
    public static final String Community_Check_Permission = BASE + "community/check_permission"; // GET
    public static final String Community_Notifications_List = BASE + "community/notifications"; // GET
    /**
     * Same address as Community_Post_Comment_List; only the HTTP method, POST here and GET there,
     * separates the two requests.
     */
    public static String Community_Post_Comment(String postId) { // POST
        return BASE + "community_posts/" + postId + "/comments";
    }
    public static String Community_Post_Comment_List(String postId) { // GET
        return BASE + "community_posts/" + postId + "/comments";
    }
    public static String Community_Post_Delete_Comment(String postId) { // POST
        return BASE + "community_posts/" + postId + "/delete_comment";
    }
    public static String Community_Post_Delete_Post(String postId) { // POST
        return BASE + "community_posts/" + postId + "/delete";
    }
    /**
     * The bare post path; the comment, sub-comment and delete builders each append one segment to
     * it.
     */
    public static String Community_Post_Detail(String postId) { // GET
        return BASE + "community_posts/" + postId;
    }
    public static String Community_Post_Sub_Comment_List(String postId) { // GET
        return BASE + "community_posts/" + postId + "/sub_comments";
    }
    public static final String Community_Show_List = BASE + "community_posts"; // GET
    /**
     * Same string as Community_Show_List; the method decides whether the request lists posts or
     * publishes one.
     */
    public static final String Community_Show_Publish = BASE + "community_posts"; // POST
    public static final String Community_Topic_List = BASE + "community_topics"; // GET
    public static String Community_Topic_Posts(String community_topic_id) { // GET
        return BASE + "community_topics/" + community_topic_id + "/posts";
    }
    public static String Community_Topic_Show(String community_topic_id) { // GET
        return BASE + "community_topics/" + community_topic_id;
    }
    public static final String Community_User_Cancel_Mark = BASE + "community/users/unfollow"; // POST
    public static String Community_User_Follow_User_List(String user_id) { // GET
        return BASE + "community/users/" + user_id + "/followers";
    }
    /**
     * "followers" and "following" differ by a single word, so swapping the two builders swaps the
     * two user lists.
     */
    public static String Community_User_Following_User_List(String user_id) { // GET
        return BASE + "community/users/" + user_id + "/following";
    }
    public static String Community_User_Homepage(String user_id) { // GET
        return BASE + "community/users/" + user_id;
    }
    public static final String Community_User_Mark = BASE + "community/users/follow"; // POST
    public static final String Community_User_Mark_List = BASE + "community/marks"; // GET
    public static final String ConfirmPay = BASE + "transactions/confirm_pay"; // POST
    public static final String COUNTRYLIST = BASE + "countries"; // GET
    public static final String CouponHistoryList = BASE + "promo_tickets/history"; // GET
    public static final String CouponList = BASE + "promo_tickets"; // GET
    public static final String CouponExchange = BASE + "promo_tickets/exchange"; // POST
    /**
     * Same address as ADDRESS; the POST method separates creating an address from listing
     * addresses.
     */
    public static final String CREATEADDRESS = BASE + "shipping_addresses"; // POST
    public static final String Customer_Submit = BASE + "customer_service/work_orders"; // POST
    public static final String CX_Skip = BASE + "flags/mini_program"; // GET
    public static final String Deduct_Ledger_Balance = BASE + "deduct_ledgers/balance"; // GET
    public static final String Deduct_Ledger_Index = BASE + "deduct_ledgers"; // GET
    /**
     * Ends with "/", so the caller appends the cart item id; it shares this prefix with
     * CartItemUpdate.
     */
    public static final String DELETE_CART = BASE + "cart_items/"; // POST
    /**
     * Same pattern for addresses: the caller appends the address id after the slash.
     */
    public static final String DELETEADDRESS = BASE + "shipping_addresses/"; // POST
    public static final String Digital_Art_Cancel_Purchase = BASE + "digital_art_orders/cancel_purchase"; // POST
    public static final String Digital_Art_Checkout = BASE + "digital_arts/checkout"; // GET
    public static final String Digital_Art_Mall = BASE + "digital_arts/mall"; // GET
    public static final String Digital_Art_Orders_Index = BASE + "digital_art_orders"; // GET
    public static String Digital_Art_Orders_Show(String id) { // GET
        return BASE + "digital_art_orders/" + id;
    }
    public static String Digital_Art_Orders_Transfer(String id) { // POST
        return BASE + "digital_art_orders/" + id + "/transfer";
    }
    public static final String Digital_Art_Pay = BASE + "digital_arts/pay"; // POST
    public static final String Digital_Art_Pay_Result = BASE + "digital_arts/pay_result"; // POST
    public static final String Digital_Art_Purchase_Queue = BASE + "digital_arts/purchase_queue"; // POST
    public static final String Digital_Art_Purchase_Status = BASE + "digital_arts/purchase_status"; // GET
    public static final String Digital_Art_Verify = BASE + "digital_arts/verify"; // POST
    public static final String Digital_Art_Verify_Status = BASE + "digital_arts/verify_status"; // GET
    public static final String Digital_Redeem_Code_Detail = BASE + "digital_redeem_codes/detail"; // GET
    public static final String Digital_Redeem_Code_Redeem = BASE + "digital_redeem_codes/redeem"; // POST
    public static final String Discount_Code_Validate = BASE + "deduct_codes/validate"; // POST
    /**
     * Fixes is_domestic=true in the address itself; Foreign_Cart_Items_List differs only in that
     * flag.
     */
    public static final String Domestic_Cart_Items_List = BASE + "cart_items?is_domestic=true"; // GET
    public static final String Explore_Menu_List = BASE + "explore_menus"; // GET
    public static final String FAQ = BASE + "faqs"; // GET
    public static final String Feedback_Create = BASE + "feedbacks"; // POST
    /**
     * The trailing "/" means the caller completes the path, unlike get_conversation_detail, which
     * takes a query.
     */
    public static final String fetch_history_message = BASE + "conversations/messages/"; // GET
    public static final String Fetch_Normalised_Size = BASE + "products/normalised_sizes"; // GET
    /**
     * Reads the refund of one partner order item; Apply_Refund above has no id in its path.
     */
    public static String Fetch_Partner_Order_Item_Refund(String partner_order_item_id) { // GET
        return BASE + "partner_order_items/" + partner_order_item_id + "/refund";
    }
    public static final String Flag_Auction_Mall_Title = BASE + "flags/auction_mall_title"; // GET
    public static final String Flag_Home_Title = BASE + "flags/home_title"; // GET
    public static final String Flag_Update_Device_Info = BASE + "flags/update_device_info"; // POST
    public static final String Foreign_Cart_Items_List = BASE + "cart_items?is_domestic=false"; // GET
    public static final String FORGETPASSWORD = BASE + "users/reset_password"; // POST
    public static final String get_conversation_detail = BASE + "conversations/detail"; // GET
    public static final String GOODS_Favourite = BASE + "favourites"; // POST
    public static final String GOODS_GOODSCLASSIFICATION = BASE + "categories"; // GET
    public static final String GOODS_GOODSCLASSIFICATION_INFORMATION = BASE + "products"; // GET
    public static final String GOODS_REMOVEFAVORITE = BASE + "favourites/remove"; // POST
    public static final String Hot_Words = BASE + "hot_words"; // GET
    public static String Inventory_Amount(String inventory_id) { // GET
        return BASE + "inventories/" + inventory_id + "/amount";
    }
    public static final String Join_Deduct_Code = BASE + "deduct_codes/rules"; // GET
    /**
     * Same string as LIST_OF_SHOPPINGCART; only the method, POST here and GET there, differs.
     */
    public static final String JOIN_SHOPPINGCART = BASE + "carts"; // POST
    /**
     * SOCKET plus "/", so appending "conversation" gives the same shape as auctionSocket: the host
     * and port followed by the namespace.
     */
    public static final String kefu = SOCKET + "/"; // socket.io, callers add the namespace "conversation"
    public static final String LAST_UPDATE_TIME = BASE + "flags/last_update"; // GET
    public static final String LIST_OF_SHOPPINGCART = BASE + "carts"; // GET
    public static final String Message_Confirm_read_Message = BASE + "messages/confirm_read"; // POST
    public static final String Message_Notify_Center_Content_History_List = BASE + "messages/history"; // GET
    public static final String Message_Notify_Center_Content_List = BASE + "messages"; // GET
    public static final String Message_Notify_Center_List = BASE + "message_categories"; // GET
    public static final String My_Albums = BASE + "albums/mine"; // GET
    public static final String NEWIN = BASE + "products/new_in"; // GET
    public static final String Notification_Confirm_Messages = BASE + "notifications/confirm"; // POST
    public static final String Notification_Walfare = BASE + "notifications/welfare"; // GET
    public static String Order_Confirm_Receipt(String partnerOrderItemId) { // POST
        return BASE + "partner_order_items/" + partnerOrderItemId + "/confirm_receipt";
    }
    public static String Order_Delayed_Receipt(String partnerOrderItemId) { // POST
        return BASE + "partner_order_items/" + partnerOrderItemId + "/delay_receipt";
    }
    public static String Order_Delete(String order_id) { // POST
        return BASE + "orders/" + order_id + "/delete";
    }
    /**
     * Keyed by a partner order id, not by a partner order item id like the receipt builders above;
     * Order_Shipmments_Logistics takes the same kind of id.
     */
    public static String Order_Evaluate(String partner_order_id) { // POST
        return BASE + "partner_orders/" + partner_order_id + "/evaluate";
    }
    public static final String Order_Freight_Detail = BASE + "transactions/freight_detail"; // GET
    public static final String Order_HB_By_Stages_Price = BASE + "payments/installments"; // GET
    public static final String Order_Index = BASE + "partner_order_items"; // GET
    public static String Order_Shipmments_Logistics(String partner_order_id) { // GET
        return BASE + "partner_orders/" + partner_order_id + "/logistics";
    }
    /**
     * Keyed by a partner order item id; Shipping_notices below takes an inventory id instead.
     */
    public static String Order_Shipping_notices(String partnerOrderItemId) { // GET
        return BASE + "partner_order_items/" + partnerOrderItemId + "/shipping_notices";
    }
    public static String Order_Ticket_Detail(String complaint_id) { // GET
        return BASE + "tickets/" + complaint_id;
    }
    /**
     * Shared with Order_Ticket_Push: GET lists tickets, and POST creates one.
     */
    public static final String Order_Ticket_Index = BASE + "tickets"; // GET
    public static final String Order_Ticket_Push = BASE + "tickets"; // POST
    public static String Order_Ticket_Send_Back_Shipping_Code(String ticket_id) { // POST
        return BASE + "tickets/" + ticket_id + "/send_back_shipping_code";
    }
    public static final String Order_Wait_Pay_Cancel_Detail = BASE + "transactions/cancelled_detail"; // GET
    public static final String Order_Wait_Pay_Cancel_List = BASE + "transactions/cancelled"; // GET
    public static final String Order_Wait_Pay_List = BASE + "transactions/wait_pay"; // GET
    public static String OrderDetail(String order_id) { // GET
        return BASE + "orders/" + order_id;
    }
    public static final String OrderPay = BASE + "transactions/pay"; // POST
    public static final String Payment_Checkout = BASE + "payments/checkout"; // GET
    /**
     * Under preorders/, while Presell_Order_Confirm_Pay below is under preorder_deposits/, so the
     * two are different requests despite their similar names.
     */
    public static final String Presell_Confirm_Pay = BASE + "preorders/confirm_pay"; // POST
    public static final String Presell_Final_Pay = BASE + "preorders/final_pay"; // POST
    public static final String Presell_Order_Callback_Success = BASE + "preorders/callback_success"; // POST
    public static final String Presell_Order_Confirm_Pay = BASE + "preorder_deposits/confirm_pay"; // POST
    public static final String Presell_Order_Generate_Transaction = BASE + "preorders/generate_transaction"; // POST
    public static final String Presell_Order_Pay = BASE + "preorder_deposits/pay"; // POST
    public static final String Presell_Orders = BASE + "preorders"; // GET
    public static String Presell_Orders_Detail(String order_id) { // GET
        return BASE + "preorders/" + order_id;
    }
    public static String Presell_Product_Sizes(String productId) { // GET
        return BASE + "presell_products/" + productId + "/sizes";
    }
    /**
     * Same tail as Shipping_notices but under presell_inventories/, so it addresses a different
     * collection from the plain inventories one.
     */
    public static String Presell_Shipping_Notices(String inventory_id) { // GET
        return BASE + "presell_inventories/" + inventory_id + "/shipping_notices";
    }
    public static final String Product_Browse_Records = BASE + "browse_records"; // GET
    public static String Product_Clap(String product_id) { // POST
        return BASE + "products/" + product_id + "/clap";
    }
    public static String Product_Community_Shows(String product_id) { // GET
        return BASE + "products/" + product_id + "/community_posts";
    }
    /**
     * Same string as SELECT_SIZE; callers complete it, for example with an id and ".json" as the
     * class comment shows.
     */
    public static final String PRODUCT_DETAILS = BASE + "products/"; // GET
    public static final String PRODUCT_DISCOUNT = BASE + "products/discount"; // GET
    public static final String Product_Mall = BASE + "mall"; // GET
    public static final String product_Search_Mall = BASE + "search_mall"; // GET
    public static String Product_Slide(String productId) { // POST
        return BASE + "products/" + productId + "/slide";
    }
    public static String Product_Uninterested(String productId) { // POST
        return BASE + "products/" + productId + "/uninterested";
    }
    public static final String QueryPayResult = BASE + "payments/query_result"; // POST
    public static final String Return_Shipped = BASE + "partner_order_items/return_shipped"; // POST
    /**
     * Identical to PRODUCT_DETAILS; the Select_Size builder below produces the full sizes path for
     * a product in one step.
     */
    public static final String SELECT_SIZE = BASE + "products/"; // GET
    public static String Select_Size(String productId) { // GET
        return BASE + "products/" + productId + "/sizes";
    }
    public static final String SEND_FORGETPASSWORD_CODE = BASE + "users/send_sms"; // POST
    public static final String Send_Sms_For_Login = BASE + "sessions/send_sms"; // POST
    public static final String SessionExchange = BASE + "customer_service/sessions"; // POST
    public static final String Sessions_Get_Mobile = BASE + "sessions/get_mobile"; // POST
    public static String Set_User_Information(String user_id) { // PUT
        return BASE + "users/" + user_id;
    }
    /**
     * Takes an inventory id under inventories/, the same prefix Inventory_Amount uses.
     */
    public static String Shipping_notices(String inventory_id) { // GET
        return BASE + "inventories/" + inventory_id + "/shipping_notices";
    }
    public static final String Subdivision_List = BASE + "subdivisions"; // GET
    public static final String System_Message_Index = BASE + "system_messages"; // GET
    public static String Ticket_Action_Alipay_Auth(String ticketId) { // GET
        return BASE + "tickets/" + ticketId + "/alipay_auth";
    }
    /**
     * POST sibling of the GET path above; the two paths differ only by the "_callback" suffix.
     */
    public static String Ticket_Action_Alipay_Auth_Callback(String ticketId) { // POST
        return BASE + "tickets/" + ticketId + "/alipay_auth_callback";
    }
    /**
     * A page address under share/ rather than an API call, built on the same base as everything
     * else.
     */
    public static String To_Share_Auction(String auctionId) { // share page
        return BASE + "share/auctions/" + auctionId;
    }
    public static String To_Share_Product(String productId) { // share page
        return BASE + "share/products/" + productId;
    }
    public static String To_User_Change_Phone_Number(String userId) { // POST
        return BASE + "users/" + userId + "/change_phone_number";
    }
    public static String Tradable_Product_Sizes_List(String product_id) { // GET
        return BASE + "trade_products/" + product_id + "/sizes";
    }
    public static final String Trade_Order_Account_Balance_Check = BASE + "trade_orders/account_balance_check"; // POST
    public static final String Trade_Order_Alipay_Success = BASE + "trade_orders/alipay_success"; // POST
    public static final String Trade_Order_Confirm_Pay = BASE + "trade_orders/confirm_pay"; // POST
    /**
     * Trade order builders share the trade_orders/{id} prefix; Trade_Order_Detai is the bare path,
     * and the others add one segment.
     */
    public static String Trade_Order_Delivery(String trade_order_id) { // POST
        return BASE + "trade_orders/" + trade_order_id + "/delivery";
    }
    public static String Trade_Order_Detai(String trade_order_id) { // GET
        return BASE + "trade_orders/" + trade_order_id;
    }
    public static final String Trade_Order_List = BASE + "trade_orders"; // GET
    public static final String Trade_Order_Pay = BASE + "trade_orders/pay"; // POST
    public static String Trade_Order_Revoke_Sale(String tradeOrderId) { // POST
        return BASE + "trade_orders/" + tradeOrderId + "/revoke_sale";
    }
    public static String Trade_Order_Revoke_Transaction(String tradeOrderId) { // POST
        return BASE + "trade_orders/" + tradeOrderId + "/revoke_transaction";
    }
    public static String Trade_Order_Upload_Blemish_Images(String trade_order_id) { // POST
        return BASE + "trade_orders/" + trade_order_id + "/blemish_images";
    }
    public static final String Trade_Product_Account_Balance_Check = BASE + "trade_products/account_balance_check"; // POST
    public static final String Trade_Product_Confirm_Pay = BASE + "trade_products/confirm_pay"; // POST
    public static final String Trade_Product_Pay = BASE + "trade_products/pay"; // POST
    public static final String Trade_Product_Pay_Success_Callback = BASE + "trade_products/pay_success_callback"; // POST
    public static final String Trade_Subdivision_Product = BASE + "trade_products"; // GET
    public static final String Transaction_Buy_Now = BASE + "transactions/buy_now"; // POST
    public static final String UPDATEUSERPASSWORD = BASE + "users/update_password"; // POST
    public static final String User_Close_Account = BASE + "users/close_account"; // POST
    public static final String User_Deduct_Code = BASE + "users/deduct_code"; // GET
    /**
     * Ends with "/" for the user id; Set_User_Information builds the same path with the id already
     * added and is used with PUT.
     */
    public static final String User_Information = BASE + "users/"; // GET
    public static final String USER_Login = BASE + "sessions"; // POST
    public static String User_Notify_List(String user_id) { // GET
        return BASE + "users/" + user_id + "/notify_settings";
    }
    public static final String User_Order = BASE + "users/order_counter"; // GET
    public static final String USER_REGIST = BASE + "registrations"; // POST
    public static final String USER_SEND_SMS_VERIFICATION = BASE + "registrations/send_sms"; // POST
    public static final String USER_SMS_LOGIN = BASE + "sessions/sms_login"; // POST
    /**
     * Same string as Work_Order_Detail; both leave the work-order id to the caller and differ only
     * in method.
     */
    public static final String User_Update_Work_Order = BASE + "customer_service/work_orders/"; // POST
    /**
     * UserWallet, User_Notify_List, Set_User_Information and To_User_Change_Phone_Number all share
     * the users/{id} prefix and differ only in what follows it.
     */
    public static String UserWallet(String userId) { // GET
        return BASE + "users/" + userId + "/wallet";
    }
    public static final String Validate_Sms_Verification_Code = BASE + "users/validate_sms_code"; // POST
    public static final String Wait_Pay_Order_Cancel = BASE + "transactions/cancel"; // POST
    public static final String Wait_Pay_Order_Detail = BASE + "transactions/wait_pay_detail"; // GET
    public static final String Work_Order_Detail = BASE + "customer_service/work_orders/"; // GET
    /**
     * Same path as Customer_Submit: GET here lists work orders, and POST there creates one.
     */
    public static final String Work_Order_List = BASE + "customer_service/work_orders"; // GET

    // These addresses also hang off the same base.

    /**
     * A web page of the site (terms, notices, the app's home page): "toc/15.html" gives
     * base + "toc/15.html".
     */
    public static String Web_Page(String path) {
        // The path is appended as given; since BASE already ends in "/", a path that starts with
        // "/" yields a double slash.
        return BASE + path;
    }

    /**
     * Public address of an uploaded image: the store keeps each object under its key and serves
     * it under "oss/", e.g. "images/2024/...png" gives base + "oss/images/2024/...png".
     */
    public static String AliUploadImage_Url(String objectKey) {
        // Built from the object key alone: neither the bucket name nor the endpoint enters it,
        // only BASE and the fixed "oss/" prefix.
        return BASE + "oss/" + objectKey;
    }

    /**
     * The query expected by each of these entries is noted after it, and callers supply it
     * starting with "?".
     */
    public static final String Ai_Predict = BASE + "predict"; // GET ?product_id=
    /**
     * This entry and the next sit under "api/", whereas the rest sit directly under the base.
     */
    public static final String Customer_Service_Warning = BASE + "api/customer_service_warning"; // GET
    public static final String Close_Account_Notice = BASE + "api/close_account"; // GET
    /**
     * The caller supplies the credentials and code as query parameters; nothing here holds them.
     */
    public static final String WeChat_Access_Token = BASE + "sns/oauth2/access_token"; // GET ?appid=&secret=&code=&grant_type=
}
