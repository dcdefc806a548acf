// Stand-in backend (stubs/server): login (password, SMS code), the login SMS and the user's own record.
package stubserver;

import java.util.Map;

class AccountRoutes {

    static void register(BackendServer s) {
        Store store = s.store();

        // API.USER_Login: the flat LoginToken.
        s.route("POST", "sessions", req -> {
            Store.User user = store.userByPhone(req.required("session[phone_number]"));
            if (user == null || !user.password.equals(req.required("session[password]"))) {
                throw ApiError.invalid("invalid_credentials", "手机号或密码错误");
            }
            return login(store, req, user);
        });

        // API.Send_Sms_For_Login
        s.route("POST", "sessions/send_sms", req -> {
            String phone = req.required("session[phone_number]");
            if (store.userByPhone(phone) == null) {
                throw ApiError.invalid("user_not_found", "该手机号未注册");
            }
            store.sendSms(phone);
            return Json.obj("message", "验证码已发送");
        });

        // API.USER_SMS_LOGIN: the flat LoginToken.
        s.route("POST", "sessions/sms_login", req -> {
            String phone = req.required("session[phone_number]");
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                throw ApiError.invalid("user_not_found", "该手机号未注册");
            }
            if (!store.useSmsCode(phone, req.required("session[sms_verification_code]"))) {
                throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
            }
            return login(store, req, user);
        });

        // API.Notification_Walfare: NotificationWalfareBean, the welfare picture of the login screen.
        s.route("GET", "notifications/welfare", req -> Json.obj("data", store.withImageUrls(store.welfare)));

        // API.User_Information + id + ".json": UserInformationBean, the logged-in user's own record.
        s.route("GET", "users/{id}.json", req -> {
            Store.User user = req.requireUser();
            if (!String.valueOf(user.id).equals(req.param("id"))) {
                throw new ApiError(403, "forbidden", "无权查看该用户");
            }
            return Json.obj("user", userView(store, user));
        });
    }

    private static Map<String, Object> login(Store store, Req req, Store.User user) {
        String deviceToken = req.param("session[device_info][token]");
        if (deviceToken != null && !deviceToken.isEmpty()) {
            user.device_token = deviceToken;
        }
        return loginToken(store, user, store.newToken(user));
    }

    /** LoginToken, the object the app keeps as "loginToken". */
    static Map<String, Object> loginToken(Store store, Store.User user, String token) {
        return Json.obj(
                "id", String.valueOf(user.id),
                "token", token,
                "username", user.username,
                "gender", user.gender,
                "birthday", user.birthday,
                "profile_image", store.imageUrl(user.profile_image),
                "permission_list", user.permission_list);
    }

    /** UserInformationBean.user; poi_count counts the user's orders by status. */
    static Map<String, Object> userView(Store store, Store.User user) {
        Map<String, Object> poi = Json.obj(
                "wait_pay", 0, "wait_ship", 0, "wait_signed", 0, "wait_evaluate", 0);
        for (Store.Order order : store.orders) {
            if (order.user_id == user.id && poi.containsKey(order.status)) {
                poi.put(order.status, (Integer) poi.get(order.status) + 1);
            }
        }
        for (Map.Entry<String, Object> e : poi.entrySet()) {
            e.setValue(String.valueOf(e.getValue()));
        }
        return Json.obj(
                "id", String.valueOf(user.id),
                "username", user.username,
                "phone_number", user.phone_number,
                "gender", user.gender,
                "birthday", user.birthday,
                "profile_image", store.imageUrl(user.profile_image),
                "is_show_digita_art", user.is_show_digita_art,
                "poi_count", poi);
    }
}
