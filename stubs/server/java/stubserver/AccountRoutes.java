// Stand-in backend (stubs/server): the account: login (password, SMS code, WeChat), registration, password and phone changes, profile, feedback, closing the account.
package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.UUID;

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

        // API.User_Order: PersonalCounterBean (PersonalcenterFragment builds this request but never sends it).
        s.route("GET", "users/order_counter", req -> Json.obj("poi_count", poiCount(store, req.requireUser())));

        // ---- WeChat: its OAuth server (API.WeChat_Access_Token), then the app's own callback and binding

        // API.WeChat_Access_Token: a code the WeChat app got for an approved login, once, for its openid.
        s.route("GET", "sns/oauth2/access_token", req -> {
            // Only the code parameter is read here, unlike WeChat's own endpoint, which also takes
            // appid, secret and grant_type and refuses a code issued to another app. Its answer
            // also carries expires_in and refresh_token, and it reports a bad code in errcode and
            // errmsg fields, where this stub throws an ApiError.
            String openid = store.wechatCodes.remove(req.required("code"));
            if (openid == null) {
                throw ApiError.invalid("invalid_code", "微信授权码无效");
            }
            String accessToken = "wx-" + UUID.randomUUID();
            store.wechatTokens.put(accessToken, openid);
            return Json.obj("access_token", accessToken, "openid", openid, "scope", "snsapi_userinfo");
        });

        // API.Auth_Callback: WechatLoginUserInformationBean, "Login In" for a bound WeChat account, else "Bind".
        s.route("GET", "auth/wechat/callback", req -> {
            String openid = req.required("openid");
            if (!openid.equals(store.wechatTokens.get(req.required("access_token")))) {
                throw ApiError.invalid("invalid_access_token", "微信授权已失效");
            }
            Integer userId = store.wechat_bindings.get(openid);
            Store.User user = userId == null ? null : store.user(userId);
            if (user == null) {
                return Json.obj("message", "Bind", "authorization_user", Json.obj("provider", "wechat", "uid", openid));
            }
            return Json.obj("message", "Login In", "user", login(store, req, user));
        });

        // API.Auth_Create: the SMS for binding a phone number to a WeChat login.
        s.route("POST", "auth/sms", req -> {
            store.sendSms(req.required("user[phone_number]"));
            return Json.obj("message", "验证码已发送");
        });

        // API.Auth_Binding (JSON BindNumberBean): binds the WeChat account to the phone's user, made
        // on the spot for a new number, and logs in.
        s.route("POST", "auth/binding", req -> {
            String openid = req.required("authorization[uid]");
            if (!store.wechatTokens.containsValue(openid)) {
                throw ApiError.invalid("invalid_authorization", "微信授权已失效");
            }
            String phone = req.required("user[phone_number]");
            if (!store.useSmsCode(phone, req.required("user[sms_verification_code]"))) {
                throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
            }
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                user = newUser(store, phone, null);
            }
            store.wechat_bindings.put(openid, user.id);
            return Json.obj("message", "Login In", "user", login(store, req, user));
        });

        // ---- registration

        // API.USER_SEND_SMS_VERIFICATION
        s.route("POST", "registrations/send_sms", req -> {
            String phone = req.required("registration[phone_number]");
            if (store.userByPhone(phone) != null) {
                throw ApiError.invalid("phone_taken", "该手机号已注册");
            }
            store.sendSms(phone);
            return Json.obj("message", "验证码已发送");
        });

        // API.USER_REGIST: RegistNewUserBean, the new user with a login token.
        s.route("POST", "registrations", req -> {
            String phone = req.required("registration[phone_number]");
            String password = req.required("registration[password]");
            if (store.userByPhone(phone) != null) {
                throw ApiError.invalid("phone_taken", "该手机号已注册");
            }
            if (!store.useSmsCode(phone, req.required("registration[sms_verification_code]"))) {
                throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
            }
            Store.User user = newUser(store, phone, password);
            return Json.obj("user", Json.obj(
                    "id", String.valueOf(user.id),
                    "profile_image", store.imageUrl(user.profile_image),
                    "token", store.newToken(user)));
        });

        // API.Flag_Update_Device_Info: the push token of the logged-in user's device.
        s.route("POST", "flags/update_device_info", req -> {
            Store.User user = req.requireUser();
            user.device_token = req.param("token");
            return Json.obj("message", "更新成功");
        });

        // ---- profile, password and phone number

        // API.Set_User_Information: name, gender, birthday ("yyyy-MM-dd") and, after an upload, the image key;
        // all checked before any is written, so a refused save keeps the profile as it was.
        s.route("PUT", "users/{id}", req -> {
            Store.User user = ownUser(req);
            long birthdayAt = user.birthday;
            String birthday = req.param("user[birthday]");
            if (birthday != null && !birthday.isEmpty()) {
                try {
                    birthdayAt = LocalDate.parse(birthday).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                } catch (RuntimeException e) {
                    throw ApiError.invalid("invalid_birthday", "生日格式不正确");
                }
            }
            String image = req.param("user[profile_image_path]");
            boolean newImage = image != null && !image.isEmpty();
            if (newImage && !store.ossObjects.containsKey(image)) {
                throw ApiError.invalid("image_not_uploaded", "头像未上传");
            }
            user.username = req.param("user[username]", user.username);
            user.gender = req.param("user[gender]", user.gender);
            user.birthday = birthdayAt;
            if (newImage) {
                user.profile_image = image;
            }
            return Json.obj("user", userView(store, user));
        });

        // API.UPDATEUSERPASSWORD
        s.route("POST", "users/update_password", req -> {
            Store.User user = req.requireUser();
            if (!user.password.equals(req.param("user[password]"))) {
                throw ApiError.invalid("wrong_password", "原密码不正确");
            }
            user.password = newPassword(req.required("user[new_password]"));
            return Json.obj("message", "修改成功");
        });

        // API.SEND_FORGETPASSWORD_CODE: the SMS for a password reset and for both steps of a phone change.
        s.route("POST", "users/send_sms", req -> {
            store.sendSms(req.required("user[phone_number]"));
            return Json.obj("message", "验证码已发送");
        });

        // API.FORGETPASSWORD
        s.route("POST", "users/reset_password", req -> {
            String phone = req.required("user[phone_number]");
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                throw ApiError.invalid("user_not_found", "该手机号未注册");
            }
            if (!store.useSmsCode(phone, req.required("user[sms_verification_code]"))) {
                throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
            }
            user.password = newPassword(req.required("user[new_password]"));
            return Json.obj("message", "密码已重置");
        });

        // API.Validate_Sms_Verification_Code: checks a code without using it up.
        s.route("POST", "users/validate_sms_code", req -> {
            String code = store.smsCode(req.required("user[phone_number]"));
            if (code == null || !code.equals(req.required("user[sms_verification_code]"))) {
                throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
            }
            return Json.obj("message", "验证成功");
        });

        // API.To_User_Change_Phone_Number: the new number with the code sent to it.
        s.route("POST", "users/{id}/change_phone_number", req -> {
            Store.User user = ownUser(req);
            String phone = req.required("user[new_phone_number]");
            Store.User holder = store.userByPhone(phone);
            if (holder != null && holder != user) {
                throw ApiError.invalid("phone_taken", "该手机号已被其他账户使用");
            }
            if (!store.useSmsCode(phone, req.required("user[sms_verification_code]"))) {
                throw ApiError.invalid("invalid_sms_code", "验证码错误或已失效");
            }
            user.phone_number = phone;
            return Json.obj("user", userView(store, user));
        });

        // ---- feedback and closing the account

        // API.Feedback_Create
        s.route("POST", "feedbacks", req -> {
            String content = req.param("feedback[content]", "").trim();
            if (content.isEmpty()) {
                throw ApiError.invalid("blank_content", "请填写反馈内容");
            }
            Store.Feedback feedback = new Store.Feedback();
            Store.User user = req.user();
            feedback.id = store.feedbacks.size() + 1;
            feedback.user_id = user == null ? 0 : user.id;
            feedback.content = content;
            feedback.contact = req.param("feedback[contact]");
            feedback.app_version = req.param("feedback[app_version]");
            feedback.device_info = req.param("feedback[device_info]");
            feedback.created_at = Store.now();
            store.feedbacks.add(feedback);
            return Json.obj("message", "感谢您的反馈");
        });

        // API.Close_Account_Notice: CloseAccountBean.
        s.route("GET", "api/close_account", req -> Json.obj("list", store.close_account_notes));

        // API.User_Close_Account: the user, its sessions and its WeChat binding are gone.
        s.route("POST", "users/close_account", req -> {
            Store.User user = req.requireUser();
            store.users.remove(user);
            store.tokens.values().removeIf(id -> id == user.id);
            store.wechat_bindings.values().removeIf(id -> id == user.id);
            return Json.obj("message", "账户已注销");
        });
    }

    /** The logged-in user, who must be the one of the path's {id}. */
    private static Store.User ownUser(Req req) {
        Store.User user = req.requireUser();
        if (!String.valueOf(user.id).equals(req.param("id"))) {
            throw new ApiError(403, "forbidden", "无权修改该用户");
        }
        return user;
    }

    private static String newPassword(String password) {
        if (password.length() < 6) {
            throw ApiError.invalid("short_password", "密码必须大于六位");
        }
        return password;
    }

    private static Store.User newUser(Store store, String phone, String password) {
        Store.User user = new Store.User();
        for (Store.User u : store.users) {
            user.id = Math.max(user.id, u.id);
        }
        user.id++;
        user.phone_number = phone;
        user.password = password == null ? "" : password;
        String digits = Store.phoneKey(phone);
        user.username = "用户" + digits.substring(Math.max(0, digits.length() - 4));
        user.gender = "";
        store.users.add(user);
        return user;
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

    /** PersonalCounterBean.poi_count: the user's orders by status, as text. */
    static Map<String, Object> poiCount(Store store, Store.User user) {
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
        return poi;
    }

    /** UserInformationBean.user; poi_count counts the user's orders by status. */
    static Map<String, Object> userView(Store store, Store.User user) {
        Map<String, Object> poi = poiCount(store, user);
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
