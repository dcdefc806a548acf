/*
 * Runs a customer-service chat screen. It gets a chat session token, either from a cached
 * SessionExchangeBean or by exchanging the stored login, then loads the conversation history over
 * HTTP and opens a Socket.IO connection to send and receive text, image and link messages. The
 * adapter and every send and receive path share rowsList, which keeps the newest message at index
 * 0 because the RecyclerView uses a reversed layout. Socket callbacks never touch views
 * themselves; they pass their data to the Handler, which edits the list on the UI thread. The
 * socket and rowsList exist only after getConversationDetail succeeds. When the screen is opened
 * from a product, order, auction, pre-sale order or discarded order, a link card is sent
 * automatically once the socket connects.
 */
package com.brisatix.android.view.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.customerRecyclerViewAdapter.ConversationDetailRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CustomerConversationBean;
import com.brisatix.android.bean.GetConversationDetailBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.NotificationMessagesBean;
import com.brisatix.android.bean.SessionExchangeBean;
import com.brisatix.android.bean.UserCustomerBean;
import com.brisatix.android.custom.GlideEngine;
import com.brisatix.android.custom.SetUserIconDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.PictureUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.LoginActivity;
import com.google.gson.Gson;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.uitl.ImageRotateUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private Socket socket;
    /**
     * Chat server base from API.kefu plus the "conversation" path; withSocket is the only reader.
     */
    private String socketAddress = API.kefu + ("conversation");
    private LinearLayout ll_bottom, ll_top_product, ll_top_order;
    private SmartRefreshLayout smartRefreshLayout;
    private ConversationDetailRecyclerViewAdapter conversationDetailRecyclerViewAdapter;
    private RelativeLayout rl_send_message;
    private RecyclerView recyclerView;
    private String customer_token, user_id;
    private WaitDialog waitDialog;
    private ImageView iv_add_file, iv_product_image;
    private EditText et_input_message;
    private String imagePath;
    private Uri imageUri;
    private TakePhotoOptions.Builder builder1;
    private File file = null;
    private String conversation_id;
    /**
     * Null until the conversation detail response arrives. Index 0 holds the newest message, and
     * older history pages are appended at the end.
     */
    private List<GetConversationDetailBean.MessagesBean.RowsBean> rowsList;
    /**
     * The Handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper and its work runs on the UI thread. Message codes: 1 is a partner text or
     * link message as a JSON string, 2 is a partner image string, 3 is a toast text from the
     * version check, and 4 triggers the automatic link card.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String obj = (String) msg.obj;
                    // A payload with an extra object becomes a link card, taking its type and
                    // linkContent, with isFile "false". Any other payload becomes a plain text row
                    // built from its message field.
                    CustomerConversationBean customerConversationBean = new Gson().fromJson(obj, CustomerConversationBean.class);
                    GetConversationDetailBean.MessagesBean.RowsBean rowsBean = new GetConversationDetailBean.MessagesBean.RowsBean();
                    if (customerConversationBean.getExtra() != null) {//链接类型消息
                        String buttontype = customerConversationBean.getExtra().getType();
                        GetConversationDetailBean.MessagesBean.RowsBean.LinkContentBean linkContent = customerConversationBean.getExtra().getLinkContent();
                        rowsBean.setLinkContent(linkContent);
                        rowsBean.setType(buttontype);
                        // Rows from the other party carry a null user id, while rows sent from
                        // this screen carry user_id.
                        rowsBean.setUserId(null);
                        rowsBean.setCreatedAt(DateUtils.getTime_Now());
                        rowsBean.setIsFile("false");
                    } else {//常规消息
                        rowsBean.setContent(customerConversationBean.getMessage());
                        rowsBean.setUserId(null);
                        rowsBean.setCreatedAt(DateUtils.getTime_Now());
                    }
                    // Inserting at 0 and notifying only that position adds the row at the bottom
                    // of the reversed list without rebinding the others. The smooth scroll then
                    // brings it into view.
                    rowsList.add(0, rowsBean);
                    conversationDetailRecyclerViewAdapter.notifyItemInserted(0);
                    recyclerView.smoothScrollToPosition(0);
                    break;
                case 2:
                    String s = (String) msg.obj;
                    GetConversationDetailBean.MessagesBean.RowsBean rowsBean1 = new GetConversationDetailBean.MessagesBean.RowsBean();
                    rowsBean1.setContent(s);
                    rowsBean1.setUserId(null);//null代表是"官方"
                    rowsBean1.setCreatedAt(DateUtils.getTime_Now());
                    if (msg.what == 2) {
                        rowsBean1.setIsFile("true");
                    }
                    rowsList.add(0, rowsBean1);
                    conversationDetailRecyclerViewAdapter.notifyItemInserted(0);
                    recyclerView.smoothScrollToPosition(0);
                    break;
                case 3:
                    try {
                        // Shows the server's error_message when the version_control ack asks for
                        // an update. Any exception here is swallowed, so a bad payload only skips
                        // the toast.
                        String voendermessage = msg.obj.toString();
                        ToastUtils.showToast(CustomerActivity.this, voendermessage);
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    // The link card is sent only for origin codes 1 to 5, which are the only codes
                    // getData assigns besides 0.
                    if (IsFromProductOrOrder != 0 && IsFromProductOrOrder <= 5)
                        sendLinkMessage();
                    break;
            }
        }
    };
    /**
     * Any "error" event from the socket closes the whole chat screen.
     */
    private Emitter.Listener onErrorMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            finish();
        }
    };
    private String type;
    private String product_id;
    /**
     * Stays 0 when none of the origin extras are present. getData sets it, and it drives getExtra,
     * getLinkExtra and the automatic link card.
     */
    private int IsFromProductOrOrder = 0;//分别代表1：从某款product进入，2：从order进入，3：从auction进入，4：预售单，5：弃单
    private String order_id;
    private String auction_id;
    /**
     * Paging cursor for older history: the updatedAt value of the last row in rowsList. It stays 0
     * until a non-empty page has loaded.
     */
    private long updatedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        AliLogUtils.asyncUploadLog(this, "个人中心", "进入客服");
        // initView must run first because initData starts asynchronous requests whose callbacks
        // use the RecyclerView and the wait dialog. getData must run before the socket connects,
        // because onConnectMessage reads the origin code it sets.
        initView();
        getData();
        initData();
        initListener();
    }

    /**
     * Reads the origin extras in priority order: product_id, then order_id, then auction_id. A
     * matching type value is checked afterwards and overrides that choice. For example, order_id
     * "A1" with type "preOrderLink" first sets 2 and then 4.
     */
    private void getData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        product_id = intent.getStringExtra("product_id");

        order_id = intent.getStringExtra("order_id");
        auction_id = intent.getStringExtra("auction_id");

        if (product_id != null) {
            IsFromProductOrOrder = 1;
        } else if (order_id != null) {
            IsFromProductOrOrder = 2;
        } else if (auction_id != null) {
            IsFromProductOrOrder = 3;
        }

        if (type != null && type.equals("preOrderLink")) {
            IsFromProductOrOrder = 4;
        }
        if (type != null && type.equals("discard_order_detail")) {
            IsFromProductOrOrder = 5;
        }
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Pull-down loads older history, and only once a session token is known.
                if (customer_token != null) {
                    addData();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard. Returning false leaves the event
                // unconsumed, so the RecyclerView still scrolls.
                closeKeyboard();
                return false;
            }
        });
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bottom bar focuses the input and toggles the soft keyboard.
                et_input_message.setFocusable(true);
                et_input_message.setFocusableInTouchMode(true);
                et_input_message.requestFocus();
                InputMethodManager imm = (InputMethodManager) (et_input_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        iv_add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers a camera or album choice. Each option launches its picker and then
                // dismisses the dialog.
                new SetUserIconDialog(CustomerActivity.this) {
                    @Override
                    public void toCamera() {
                        initCamera();

                        dismiss();
                    }

                    @Override
                    public void toAlbum() {
                        initAlbum();
                        dismiss();
                    }
                }.show();
            }
        });
        final View activityRootView = findViewById(R.id.root_view);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Compares the root view's height with this view's height, and treats a gap above
                // 200 dp as the keyboard being open. At density 3, dp2px(200) is 600 px, so a 2400
                // px root over an 1500 px view (gap 900) scrolls to the newest message.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > SmartUtil.dp2px(200)) {
                    try {
                        recyclerView.smoothScrollToPosition(0);
                    } catch (Exception e) {
                    }
                }
            }
        });
        rl_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty input is sent. Whitespace-only text still counts as non-empty.
                if (!et_input_message.getText().toString().equals("") && et_input_message != null) {
                    sendTextMessage();
                }
            }
        });
    }

    /**
     * Opens the camera for a single image, with cropping off. The picker compresses images of 500
     * KB or more at quality 50, and the result goes straight to sendFileMessage.
     */
    private void initCamera() {

        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                true);
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(false)
                .setPictureCropStyle(cropParameterStyle)
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .cutOutQuality(70)
                .isCompress(true)//是否压缩 true or false
                .minimumCompressSize(500)// 小于500kb的图片不压缩
                .compressQuality(50)
                .withAspectRatio(1, 1)
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))//裁剪的背景色

                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // Uses the compressed path when the picker compressed the image, otherwise the
                    // real path. That path is stored in imagePath for the local chat row.
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调

                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();

                        ImageRotateUtil.of().correctImage(CustomerActivity.this, Uri.parse(imagePath));
                        // readImageBytes reads this.file, so the field must be set here before
                        // sendFileMessage runs.
                        file = new File(imagePath);
                        sendFileMessage();
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });

    }

    /**
     * Gallery version of initCamera. It takes one image, with the picker style from PictureUtils,
     * and the crop style follows that style's status-bar font flag.
     */
    private void initAlbum() {
        PictureParameterStyle mPictureParameterStyle = PictureUtils.getPictureStyles(this);
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                mPictureParameterStyle.isChangeStatusBarFontColor);
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setPictureStyle(mPictureParameterStyle)
                .setPictureCropStyle(cropParameterStyle)
                .isEnableCrop(false)
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)
                .minimumCompressSize(500)// 小于500kb的图片不压缩
                .compressQuality(50)
                .withAspectRatio(1, 1)
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))//裁剪的背景色
                .imageEngine(GlideEngine.createGlideEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
            // Same path choice and hand-off as the camera result: the compressed path if there is
            // one, else the real path, then this.file is set before sending.
            @Override
            public void onResult(List<LocalMedia> result) {
                // 结果回调

                imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();

                ImageRotateUtil.of().correctImage(CustomerActivity.this, Uri.parse(imagePath));

                file = new File(imagePath);
                sendFileMessage();

            }

            @Override
            public void onCancel() {
                // 取消
            }
        });
    }

    /**
     * The image bytes are read before the connection check. Only a connected socket emits
     * "user_file", with the user id, the bytes, a file name made from the current time plus ".jpg"
     * and the origin extra. If the socket is missing or disconnected, nothing is sent and no row
     * is added.
     */
    private void sendFileMessage() {
        byte[] imageBytes = readImageBytes(imagePath);
        if (socket != null) {
            if (!socket.connected()) {
                return;
            }

            socket.emit("user_file", user_id, imageBytes, DateUtils.getTime_Now() + ".jpg", getExtra(), new Ack() {
                @Override
                public void call(Object... args) {
                    JSONObject ackJson = (JSONObject) args[0];
                }
            });
            GetConversationDetailBean.MessagesBean.RowsBean listObj = new GetConversationDetailBean.MessagesBean.RowsBean();
            // A local image row holds the file path as its content. Partner image rows hold the
            // server's image_message string instead.
            listObj.setContent(imagePath);
            listObj.setUserId(user_id);
            listObj.setCreatedAt(DateUtils.getTime_Now());
            listObj.setIsFile("true");
            rowsList.add(0, listObj);
            conversationDetailRecyclerViewAdapter.notifyItemInserted(0);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    // 读取所选图片文件的全部字节
    public byte[] readImageBytes(String path) {
        // Reads the whole of this.file in read-only mode into an array sized to the file's length.
        // On an exception it prints the error: if the array was never allocated the method returns
        // null, and if readFully failed after allocation the array is returned as it stands.
        File file = null;

        RandomAccessFile f = null;
        byte[] buffer = null;
        try {
            file = new File(this.file.getPath());
            f = new RandomAccessFile(file, "r");
            buffer = new byte[(int) f.length()];
            f.readFully(buffer);
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success path and the failure path, so the file handle is released
            // either way.
            closeQuietly(f);
        }
        return buffer;
    }

    /**
     * A null argument is ignored, and a failure to close is printed rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Builds the origin extra sent with every text and file message, using one key chosen by the
     * origin code. Code 4 sends order_id under "presell_order_id", and code 0 gives an empty
     * object. For example, order_id "A1" with code 4 gives {"presell_order_id":"A1"}.
     */
    private JSONObject getExtra() {
        JSONObject jsonObject = new JSONObject();
        if (IsFromProductOrOrder == 1) {
            try {
                jsonObject.put("product_id", product_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (IsFromProductOrOrder == 2) {
            try {
                jsonObject.put("order_id", order_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (IsFromProductOrOrder == 3) {
            try {
                jsonObject.put("auction_id", auction_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (IsFromProductOrOrder == 4) {//预售单
            try {
                jsonObject.put("presell_order_id", order_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (IsFromProductOrOrder == 5) {//弃单订单的
            try {
                jsonObject.put("order_id", order_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Builds the link card payload: a top-level type, usually an id key, and a nested linkContent,
     * all filled from intent extras according to the origin code. If anything throws while
     * building, the catch stops the work and returns the object as far as it got, possibly without
     * linkContent.
     */
    private JSONObject getLinkExtra() {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject linkObject = new JSONObject();
            Intent intent = getIntent();
            switch (IsFromProductOrOrder) {
                case 1://product
                    jsonObject.put("type", "productLink");
                    jsonObject.put("product_id", product_id);
                    linkObject.put("productId", product_id);
                    linkObject.put("productBrand", intent.getStringExtra("product_brand"));
                    linkObject.put("productName", intent.getStringExtra("product_name"));
                    // product_price is read as an int extra, defaulting to 0, and formatted with
                    // commas by MathUtils. The currency sign is added on the next line.
                    String product_price = MathUtils.getMoneyWithComma(intent.getIntExtra("product_price", 0));

                    linkObject.put("productPrice", "¥" + product_price);
                    linkObject.put("productImage", intent.getStringExtra("image_url"));
                    // The discount price is always sent as 0.
                    linkObject.put("productDiscountPrice", 0);
                    break;
                case 2://order
                    jsonObject.put("type", "orderLink");
                    jsonObject.put("order_id", order_id);

                    linkObject.put("orderId", order_id);
                    linkObject.put("orderCode", intent.getStringExtra("order_code"));

                    // Maps the order_status code to a display label, and any unlisted code gets
                    // the same label as "paid". A missing extra makes the string switch throw, and
                    // the outer catch then ends building.
                    switch (intent.getStringExtra("order_status")) {
                        case "paid":
                            linkObject.put("orderStatus", "待发货");
                            break;
                        case "shipped":
                            linkObject.put("orderStatus", "待收货");
                            break;
                        case "wait_evaluate":
                            linkObject.put("orderStatus", "待评价");
                            break;
                        case "signed":
                            linkObject.put("orderStatus", "交易完成");
                            break;
                        case "closed":
                            linkObject.put("orderStatus", "交易关闭");
                            break;
                        case "customer_service":
                            linkObject.put("orderStatus", "售后处理");
                            break;
                        case "cancel":
                            linkObject.put("orderStatus", "已取消");
                            break;
                        default:
                            linkObject.put("orderStatus", "待发货");
                            break;
                    }
                    // order_create_time is an int extra, defaulting to 0, formatted by
                    // DateUtils.getDateFromInt.
                    linkObject.put("orderCreatedAt", DateUtils.getDateFromInt(intent.getIntExtra("order_create_time", 0)));
                    linkObject.put("productImage", intent.getStringExtra("image_url"));
                    break;
                case 3://auction
                    jsonObject.put("type", "auctionProductLink");
                    jsonObject.put("auction_id", auction_id);
                    linkObject.put("auctionProductId", auction_id);
                    // Two steps: the status string becomes an index from 0 to 3, and the index
                    // becomes a label. An unmatched string leaves -1, so no auctionStatus key is
                    // written.
                    int auction_status_down = -1;
                    switch (intent.getStringExtra("auction_status")) {
                        case "presale"://预售
                            auction_status_down = 0;
                            break;
                        case "starting":
                            auction_status_down = 1;
                            break;
                        case "pre_finish"://确认中
                            auction_status_down = 2;
                            break;
                        case "finish"://最终
                            auction_status_down = 3;
                            break;
                    }
                    switch (auction_status_down) {
                        case 0:
                            linkObject.put("auctionStatus", "即将开始竞拍");
                            break;
                        case 1:
                            linkObject.put("auctionStatus", "正在竞拍中");
                            break;
                        case 2:
                            linkObject.put("auctionStatus", "延时确认中");
                            break;
                        case 3:
                            linkObject.put("auctionStatus", "竞拍已结束");
                            break;
                    }
                    linkObject.put("size", intent.getStringExtra("product_size"));
                    linkObject.put("productBrand", intent.getStringExtra("product_brand"));
                    linkObject.put("productName", intent.getStringExtra("product_name"));
                    linkObject.put("productImage", intent.getStringExtra("image_url"));
                    break;
                case 4://预售单
                    jsonObject.put("type", "preOrderLink");
                    jsonObject.put("order_id", order_id);

                    linkObject.put("orderId", order_id);
                    linkObject.put("orderCode", intent.getStringExtra("order_code"));
                    // The pre-sale status text is passed through as received, unlike the code
                    // mapping in case 2.
                    linkObject.put("orderStatus", getIntent().getStringExtra("order_status"));
                    linkObject.put("orderCreatedAt", DateUtils.getDateFromInt(getIntent().getIntExtra("order_create_time", 0)));
                    break;
                case 5://弃单
                    // A discarded order uses order_id for both orderCode and orderTransactionId,
                    // writes no top-level id key, and has a fixed cancel status.
                    jsonObject.put("type", "discardOrderLink");
                    linkObject.put("orderCode", order_id);
                    linkObject.put("orderCreatedAt", DateUtils.getDateFromInt(intent.getIntExtra("order_create_time", 0)));
                    linkObject.put("orderStatus", "已取消");

                    linkObject.put("orderTransactionId", order_id);
                    linkObject.put("status", "cancel");

                    break;
            }
            jsonObject.put("linkContent", linkObject);
        } catch (Exception e) {
        }


        return jsonObject;
    }

    /**
     * Does nothing unless the socket exists and is connected, so on failure the text stays in the
     * input box. Otherwise it emits "user_message" with the user id, the text and the origin
     * extra, and shows the same text as a local row.
     */
    private void sendTextMessage() {
        if (socket != null) {
            if (!socket.connected()) {
                return;
            }
            JSONObject extra = getExtra();
            socket.emit("user_message", user_id, et_input_message.getText().toString(), extra, new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
            GetConversationDetailBean.MessagesBean.RowsBean listObj = new GetConversationDetailBean.MessagesBean.RowsBean();
            listObj.setContent(et_input_message.getText().toString());
            listObj.setUserId(user_id);
            listObj.setCreatedAt(DateUtils.getTime_Now());
            rowsList.add(0, listObj);
            conversationDetailRecyclerViewAdapter.notifyItemInserted(0);
            recyclerView.smoothScrollToPosition(0);
            // Cleared last because both the emit and the local row read the input box.
            et_input_message.setText("");
        }
    }

    /**
     * Sends a link card as a "user_message" with empty text and the link extra. The local row is
     * built by round-tripping the same JSON through Gson into ExtraBean, so it has the same type
     * and linkContent shape as an incoming card in handler case 1.
     */
    private void sendLinkMessage() {
        if (socket != null) {
            if (!socket.connected()) {
                return;
            }
            socket.emit("user_message", user_id, "", getLinkExtra(), new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
            GetConversationDetailBean.MessagesBean.RowsBean rowsBean = new GetConversationDetailBean.MessagesBean.RowsBean();

            // getLinkExtra is built again from the same intent extras, so this copy has the same
            // content as the one emitted above.
            JSONObject linkExtra = getLinkExtra();
            String linkExtraString = linkExtra.toString();
            CustomerConversationBean.ExtraBean extraBean = new Gson().fromJson(linkExtraString, CustomerConversationBean.ExtraBean.class);
            String buttontype = extraBean.getType();
            GetConversationDetailBean.MessagesBean.RowsBean.LinkContentBean linkContent = extraBean.getLinkContent();

            rowsBean.setLinkContent(linkContent);
            rowsBean.setType(buttontype);
            rowsBean.setUserId(user_id);
            rowsBean.setCreatedAt(DateUtils.getTime_Now());
            rowsList.add(0, rowsBean);
            conversationDetailRecyclerViewAdapter.notifyItemInserted(0);
            // Jumps to the newest row at once, where the other insert paths smooth-scroll.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Exceptions from showing the wait dialog are ignored. A cached SessionExchangeBean JSON
     * string skips the token exchange, and both paths end in getConversationDetail.
     */
    private void initData() {
        waitDialog = new WaitDialog(this);
        try {
            waitDialog.show();
        } catch (Exception e) {
        }
        String jsonString = SPCacheUtils.getString(this, "SessionExchangeBean", "");
        if (jsonString.equals("")) {
            getCustomerToken();
        } else {
            SessionExchangeBean sessionExchangeBean = new Gson().fromJson(jsonString, SessionExchangeBean.class);
            customer_token = sessionExchangeBean.getToken();
            user_id = sessionExchangeBean.getUser().getId();
            getConversationDetail();
        }
    }

    /**
     * Without a login it closes the dialog, opens LoginActivity and finishes this screen.
     * Otherwise it POSTs the stored login id and token, serialized by Gson, to the session
     * exchange endpoint.
     */
    private void getCustomerToken() {
        if (!SPCacheUtils.getIsLogin(this)) {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        LoginToken loginToken = SPCacheUtils.getLoginToken(this);
        UserCustomerBean userCustomerBean = new UserCustomerBean();
        UserCustomerBean.UserBean userBean = new UserCustomerBean.UserBean();
        userBean.setId(loginToken.getId());
        userBean.setToken(loginToken.getToken());
        userCustomerBean.setUser(userBean);
        String requestBody = new Gson().toJson(userCustomerBean);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.SessionExchange, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SessionExchangeBean sessionExchangeBean = new Gson().fromJson(response, SessionExchangeBean.class);
                // Caches the raw response so later visits to this screen skip the exchange.
                SPCacheUtils.putString(CustomerActivity.this, "SessionExchangeBean", response);

                customer_token = sessionExchangeBean.getToken();
                user_id = sessionExchangeBean.getUser().getId();
                getConversationDetail();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed exchange shows the error as a toast and closes the screen.
                waitDialog.dismiss();
                ToastUtils.showToast(CustomerActivity.this, ErrorUtils.getErrorMessage(error));
                finish();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // String.getBytes() uses the platform default charset, which is UTF-8 on Android,
                // matching the content type declared below.
                return requestBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CustomerActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the conversation using the session token in the x-access-token header. Callbacks that
     * arrive after the activity is finishing are ignored. On error the dialog is closed and
     * nothing else happens, so no adapter or socket is created.
     */
    private void getConversationDetail() {
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.get_conversation_detail)
                .addHeader("x-access-token", customer_token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                GetConversationDetailBean getConversationDetailBean = new Gson().fromJson(response, GetConversationDetailBean.class);
                if (getConversationDetailBean.getConversation() == null && getConversationDetailBean.getMessages() == null) {//没创建过会话
                    rowsList = new ArrayList<>();
                    conversationDetailRecyclerViewAdapter = new ConversationDetailRecyclerViewAdapter(CustomerActivity.this, rowsList);
                    recyclerView.setAdapter(conversationDetailRecyclerViewAdapter);
                } else {
                    // An existing conversation supplies its id for history paging, its first page
                    // of rows, and the cursor taken from the last row.
                    conversation_id = getConversationDetailBean.getConversation().getId();
                    rowsList = getConversationDetailBean.getMessages().getRows();
                    if (rowsList.size() != 0) {
                        updatedAt = rowsList.get(rowsList.size() - 1).getUpdatedAt();
                    }
                    conversationDetailRecyclerViewAdapter = new ConversationDetailRecyclerViewAdapter(CustomerActivity.this, rowsList);
                    recyclerView.setAdapter(conversationDetailRecyclerViewAdapter);
                }


                // The socket opens only after rowsList and the adapter exist, because incoming
                // messages and the automatic link card insert into them.
                notifyMessages();
                withSocket();
            }
        });
    }

    /**
     * Runs only when the screen was opened from a notification that has a ukey. It reposts the
     * notification and POSTs a confirmation with msg_ukey and msg_type "kefu" as form parameters;
     * both outcomes of that request are ignored.
     */
    private void notifyMessages() {
        NotificationMessagesBean.DataBean.ListBean listBean = (NotificationMessagesBean.DataBean.ListBean) getIntent().getSerializableExtra("notify_data");
        if (listBean != null) {
            String notify_id = listBean.getUkey();
            if (notify_id != null) {
                // Posted sticky so subscribers that register later still receive it.
                EventBus.getDefault().postSticky(listBean);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Notification_Confirm_Messages, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(CustomerActivity.this);
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("msg_ukey", notify_id);
                        hashMap.put("msg_type", "kefu");
                        return hashMap;
                    }
                };

                RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
                requestQueue.add(stringRequest);
            }
        }
    }

    /**
     * With no conversation id there is no history to fetch, so the refresh is closed after 100 ms.
     * Otherwise it requests rows older than the cursor and closes the refresh on either outcome.
     */
    private void addData() {
        if (conversation_id == null) {
            if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
                smartRefreshLayout.finishRefresh(100);
            }
            return;
        }
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.fetch_history_message + conversation_id + "?last_updated_at=" + updatedAt)
                .addHeader("x-access-token", customer_token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh(100);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh(100);
                }
                GetConversationDetailBean getConversationDetailBean = new Gson().fromJson(response, GetConversationDetailBean.class);
                List<GetConversationDetailBean.MessagesBean.RowsBean> rows = getConversationDetailBean.getMessages().getRows();
                if (rows.size() > 0) {
                    // Advances the cursor to the last row of this page. For example, a request
                    // with 1200 that returns rows ending at 900 makes the next request use 900.
                    updatedAt = rows.get(rows.size() - 1).getUpdatedAt();
                    rowsList.addAll(rows);
                    // Rows are appended at the end, which is the top of the reversed list, and the
                    // whole set is refreshed because several rows may arrive at once.
                    conversationDetailRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds a websocket-only connection whose query carries the user id, the token, the room
     * "user_room_" plus the user id, the role and the platform. All listeners are registered
     * before connect. It then sends the app's versionName for a version check. If IO.socket
     * throws, socket stays null, and every send path does nothing.
     */
    private void withSocket() {
        IO.Options opts = new IO.Options();
        // With reconnection off, a dropped link stays down: connected() turns false and sends
        // return early.
        opts.reconnection = false;
        opts.transports = new String[]{"websocket"};
        opts.query = "user_id=" + user_id + "&token=" + customer_token + "&conversation_id=user_room_" + user_id + "&role=user&platform=android";
        try {
            socket = IO.socket(socketAddress, opts);
            socket.on("error", onErrorMessage);
            socket.on(Socket.EVENT_CONNECT, onConnectMessage);
            socket.on("connecting", onConnectingMessage);
            socket.on(Socket.EVENT_DISCONNECT, onDisconnectMessage);
            socket.on("partner_message", onPartnerSendMessage);
            socket.on("partner_file", onPartnerSendFileMessage);
            socket.connect();
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String versionName = pi.versionName;

            socket.emit("version_control", versionName, new Ack() {
                @Override
                public void call(Object... args) {
                    // An ack whose need_update is true is forwarded to the handler as code 3 with
                    // its error_message.
                    JSONObject ackJson = (JSONObject) args[0];
                    try {
                        if (ackJson.getBoolean("need_update")) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = ackJson.getString("error_message");
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the socket's thread, so the automatic link card is handed to the main-thread handler
     * as code 4 after a 200 ms delay.
     */
    private Emitter.Listener onConnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (IsFromProductOrOrder != 0)
                handler.sendEmptyMessageDelayed(4, 200);
        }
    };
    /**
     * No-op listener, registered in withSocket and removed in onDestroy.
     */
    private Emitter.Listener onConnectingMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };
    /**
     * No-op as well; a disconnect changes nothing on screen.
     */
    private Emitter.Listener onDisconnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };
    private Emitter.Listener onPartnerSendMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The whole payload is passed on as a JSON string, and the handler parses it on the
            // main thread.
            JSONObject data = (JSONObject) args[0];
            try {
                Message message = new Message();
                message.obj = data.toString();
                message.what = 1;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Emitter.Listener onPartnerSendFileMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                // Only the image_message string is forwarded. A missing key throws JSONException,
                // which is printed, and no row is shown.
                String imagemessage = data.getString("image_message");
                Message message = new Message();
                message.obj = imagemessage;
                message.what = 2;
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_top_product = findViewById(R.id.ll_top_product);
        ll_top_order = findViewById(R.id.ll_top_order);
        // Only pull-down refresh is used: load-more and overscroll are off, a 0.7 trigger rate
        // applies, and the rebound takes 100 ms.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setHeaderTriggerRate(0.7f);  // 触发加载的距离
        smartRefreshLayout.setReboundDuration(100);    // 回弹动画时长（毫秒）
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(false);
        rl_send_message = findViewById(R.id.rl_send_message);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A reversed layout draws index 0 at the bottom, which is why every new message is
        // inserted at 0 and older history is appended at the end.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        iv_add_file = findViewById(R.id.iv_add_file);
        iv_product_image = findViewById(R.id.iv_product_image);
        et_input_message = findViewById(R.id.et_input_message);
    }

    private void closeKeyboard() {
        // peekDecorView returns null when the window's decor has not been created yet, and the
        // hide is skipped in that case.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects, then removes each listener instance registered in withSocket. If the socket
        // was never created there is nothing to release.
        if (socket != null) {
            socket.disconnect();
            socket.off("error", onErrorMessage);
            socket.off(Socket.EVENT_CONNECT, onConnectMessage);
            socket.off("connecting", onConnectingMessage);
            socket.off(Socket.EVENT_DISCONNECT, onDisconnectMessage);
            socket.off("partner_message", onPartnerSendMessage);
            socket.off("partner_file", onPartnerSendFileMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session that onResume started.
        MobclickAgent.onPause(this);
    }
}
