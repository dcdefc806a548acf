/*
 * Drives the account screens under Robolectric against a stub backend whose Store the test reads
 * and changes directly. Each test builds screens from real intents, types into fields and clicks
 * views, then checks both the views and the Store. A screen started by another one is taken with
 * next and opened by hand, and any result it returns is delivered with receiveResult. Every screen
 * built goes through track, so tearDown can end them in reverse order. Users and orders are added
 * straight into the Store, and the seeded user 1, 小林 on 13800138000, serves where an existing
 * account is needed.
 */
package com.brisatix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.custom.ConfirmDialog;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AboutUsActivity;
import com.brisatix.android.view.activity.BindNumberActivity;
import com.brisatix.android.view.activity.BindNumberUseNumberActivity;
import com.brisatix.android.view.activity.CloseAccountActivity;
import com.brisatix.android.view.activity.FeebackActivity;
import com.brisatix.android.view.activity.ForgetPasswordActivity;
import com.brisatix.android.view.activity.ForgetPasswordSendVerificationActivity;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.LoginNumberActivity;
import com.brisatix.android.view.activity.ModifyPasswordActivity;
import com.brisatix.android.view.activity.ModifyPhoneNumberActivity;
import com.brisatix.android.view.activity.RegistActivity;
import com.brisatix.android.view.activity.SetNewPhoneNumberActivity;
import com.brisatix.android.view.activity.SetUpActivity;
import com.brisatix.android.view.activity.SetUserInformationActivity;
import com.brisatix.android.view.activity.VerificationActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.brisatix.android.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.ShareAction;
import com.weigan.loopview.LoopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.BackendServer;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account, from the personal tab's login gate to closing the account, and a token the server doesn't know. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The stub backend. Its store() is changed to set up data and read to see what the app sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // Set before any screen is built, so every test starts as if privacy consent had already
        // been given.
        SPCacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "AllowPrivacy", true);
    }

    @Test
    public void smsLoginFromThePersonalTabShowsTheMaskedPhone() {
        IndexApplication.instance().initSDK(); // the launch after consent: push registers
        ActivityController<MainActivity> main = track(Robolectric.buildActivity(MainActivity.class)).setup();
        AppTestSupport.tapWhenShown(main.get().findViewById(R.id.rb_personal_center));
        // With no one logged in, the personal tab starts LoginActivity instead of showing the
        // profile. The intent is kept because its result is fed back to the tab further down.
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity gate = open(LoginActivity.class, toLogin);
        LoginNumberActivity login = open(LoginNumberActivity.class, next(gate));

        // The number is typed without a country code. The server keys it as "+86 " plus the
        // number, which is also how smsCode looks the code up.
        type(login, R.id.et_user_number, "13800138000");
        click(login, R.id.tv_send_sms);
        AppTestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_sms_message, server.smsCode("+86 13800138000"));
        // ll_notice ticks the terms box, and login needs the box ticked.
        click(login, R.id.ll_notice);
        click(login, R.id.tv_login);
        AppTestSupport.idleUntil(login::isFinishing);
        // Result 100 marks a successful login, and the same code is handed on to the tab below.
        assertEquals(100, shadowOf(login).getResultCode());

        // LoginActivity forwards the result to the tab's request
        shadowOf(main.get()).receiveResult(toLogin, 100, null);
        // The masked phone keeps the first three and the last four digits, so 13800138000 is shown
        // as 138****8000.
        AppTestSupport.idleUntil(() -> "138****8000".equals(text(main.get(), R.id.tv_user_phone)));
        assertEquals("小林", text(main.get(), R.id.tv_user_name));
        // the push device token went with the login
        assertFalse(IndexApplication.device_Token.isEmpty());
        assertEquals(IndexApplication.device_Token, server.store().userByPhone("+86 13800138000").device_token);
    }

    @Test
    public void loginAsksForTheTermsAndReportsWrongCodesAndPasswords() {
        LoginNumberActivity login = open(LoginNumberActivity.class, loginIntent());
        type(login, R.id.et_user_number, "13800138000");
        // The terms are ticked, so this wrong code gets past the local checks and is refused by
        // the server.
        type(login, R.id.et_sms_message, wrongCode("+86 13800138000"));
        click(login, R.id.ll_notice);
        click(login, R.id.tv_login);
        AppTestSupport.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));

        // password login with the terms unticked again
        click(login, R.id.tv_to_sms_login);
        click(login, R.id.ll_notice);
        type(login, R.id.et_user_password, "wrong-password");
        click(login, R.id.tv_login);
        // The terms check fails before any request is sent, so the toast is already there without
        // idling.
        assertEquals("请同意并勾选服务条款，谢谢", ShadowToast.getTextOfLatestToast());
        click(login, R.id.ll_notice);
        click(login, R.id.tv_login);
        AppTestSupport.idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused password leaves the screen open and nothing marked as logged in.
        assertFalse(SPCacheUtils.getIsLogin(login));

        // secret123 is the seed user's password, and the phone field still holds 13800138000.
        type(login, R.id.et_user_password, "secret123");
        click(login, R.id.tv_login);
        AppTestSupport.idleUntil(login::isFinishing);
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals("小林", SPCacheUtils.getLoginToken(login).getUsername());
    }

    @Test
    public void wechatLoginOfANewWechatAccountBindsAPhoneNumber() {
        IndexApplication.instance().initSDK();
        LoginNumberActivity login = open(LoginNumberActivity.class, loginIntent());
        click(login, R.id.ll_notice);
        click(login, R.id.iv_wechat_login);
        // wechatAuthorize gives out an authorization code for the openid. WXEntryActivity receives
        // it as an approved login and closes at once, handing the login on.
        Activity wechat = open(WXEntryActivity.class, wechatApproves(server.wechatAuthorize("wx-openid-new")));
        assertTrue(wechat.isFinishing());

        // The login screen learns about the unbound openid asynchronously and only then starts the
        // phone binding, so the test waits for that start.
        AppTestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity oneClick = open(BindNumberActivity.class, next(login));
        // the carrier's one-click page is not available, so the manual page opens
        AppTestSupport.idleUntil(oneClick::isFinishing);
        Intent manualIntent = next(oneClick);
        assertEquals(BindNumberUseNumberActivity.class.getName(), manualIntent.getComponent().getClassName());
        Activity manual = open(BindNumberUseNumberActivity.class, manualIntent);
        type(manual, R.id.et_user_number, "13600136000");
        click(manual, R.id.tv_send_sms);
        AppTestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(manual, R.id.et_sms_message, wrongCode("+86 13600136000"));
        click(manual, R.id.tv_login);
        // The loading dialog is taken right after the tap, so the check below shows it closes when
        // the code is refused.
        Dialog spinner = ShadowDialog.getLatestDialog();
        AppTestSupport.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinner.isShowing());
        assertFalse(manual.isFinishing());
        type(manual, R.id.et_sms_message, server.smsCode("+86 13600136000"));
        click(manual, R.id.tv_login);
        AppTestSupport.idleUntil(manual::isFinishing);

        assertEquals(100, shadowOf(manual).getResultCode());
        Store.User user = server.store().userByPhone("+86 13600136000");
        assertNotNull(user);
        // One account now exists for the new phone, it is bound to the openid, and the app is
        // logged in as that account.
        assertEquals(user.id, (int) server.store().wechat_bindings.get("wx-openid-new"));
        assertEquals(String.valueOf(user.id), SPCacheUtils.getLoginToken(manual).getId());
    }

    @Test
    public void cancellingInWechatStaysThenABoundAccountLogsStraightIn() {
        IndexApplication.instance().initSDK();
        LoginNumberActivity login = open(LoginNumberActivity.class, loginIntent());
        click(login, R.id.ll_notice);
        click(login, R.id.iv_wechat_login);
        // A cancel carries no code: WXEntryActivity closes and the login screen stays open.
        Activity cancelled = open(WXEntryActivity.class, wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertTrue(cancelled.isFinishing());
        assertFalse(login.isFinishing());

        click(login, R.id.iv_wechat_login);
        // wx-openid-xiaolin is already bound to the seed user 1, so no binding screen opens and
        // the login finishes straight away.
        open(WXEntryActivity.class, wechatApproves(server.wechatAuthorize("wx-openid-xiaolin")));
        AppTestSupport.idleUntil(login::isFinishing);
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals("1", SPCacheUtils.getLoginToken(login).getId());
    }

    @Test
    public void registerWithPhoneAndSmsCodeOpensTheProfileSetup() {
        LoginNumberActivity login = open(LoginNumberActivity.class, loginIntent());
        click(login, R.id.tv_toRegister);
        Activity regist = open(RegistActivity.class, next(login));
        type(regist, R.id.et_user_number, "13700137000");
        type(regist, R.id.et_user_password, "abc123");
        click(regist, R.id.ll_notice);
        click(regist, R.id.tv_next);
        // tv_next first shows a confirm dialog, and registration goes on only after its confirm
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(regist).peekNextStartedActivity() != null);

        Activity verify = open(VerificationActivity.class, next(regist));
        // The four-digit code is typed into four one-character boxes.
        typeCode(verify, server.smsCode("+86 13700137000"));
        click(verify, R.id.tv_next);
        AppTestSupport.idleUntil(verify::isFinishing);
        // After a successful code, the verification screen opens the profile setup and closes
        // itself.
        assertEquals(SetUserInformationActivity.class.getName(), next(verify).getComponent().getClassName());
        Store.User user = server.store().userByPhone("+86 13700137000");
        assertEquals("abc123", user.password);
        assertEquals(String.valueOf(user.id), SPCacheUtils.getLoginToken(verify).getId());
    }

    @Test
    public void registerChecksTermsNumberAndTakenPhones() {
        Activity regist = open(RegistActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class));
        // Ten digits, one short of a phone number, so this number fails the number check once the
        // terms are ticked.
        type(regist, R.id.et_user_number, "1380013800");
        type(regist, R.id.et_user_password, "abc123");
        click(regist, R.id.tv_next);
        // The terms are checked first: this toast appears even though the number is also wrong.
        assertEquals("您需要同意底部协议才能够进行注册", ShadowToast.getTextOfLatestToast());
        click(regist, R.id.ll_notice);
        click(regist, R.id.tv_next);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_user_number, "13800138000");
        click(regist, R.id.tv_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // 13800138000 belongs to the seed user, so the server refuses the registration.
        AppTestSupport.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // For a taken number, no verification screen was started.
        assertNull(shadowOf(regist).peekNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        newUser("13500135000", "oldpass1");
        LoginNumberActivity login = open(LoginNumberActivity.class, loginIntent());
        click(login, R.id.tv_forgetPassword);
        Activity forget = open(ForgetPasswordActivity.class, next(login));
        type(forget, R.id.et_user_number, "13500135000");
        type(forget, R.id.et_user_password, "newpass2");
        click(forget, R.id.tv_next);
        AppTestSupport.idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);

        Activity verify = open(ForgetPasswordSendVerificationActivity.class, next(forget));
        // First a wrong code: it gets 验证码错误 and the screen stays open. Then the right code
        // finishes it.
        typeCode(verify, wrongCode("+86 13500135000"));
        click(verify, R.id.tv_next);
        AppTestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        typeCode(verify, server.smsCode("+86 13500135000"));
        click(verify, R.id.tv_next);
        AppTestSupport.idleUntil(verify::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        // The new password was typed on the first screen, before the code step, and it still
        // reached the server.
        assertEquals("newpass2", server.store().userByPhone("+86 13500135000").password);
    }

    @Test
    public void profileEditUploadsTheAvatarAndRenames() throws Exception {
        // the seed's 小林 is a woman: her profile opens on 女
        ActivityController<MainActivity> hers = personalCenter(server.store().user(1));
        hers.get().findViewById(R.id.ll_user_information).performClick();
        Activity herEdit = open(SetUserInformationActivity.class, next(hers.get()));
        // The selected sex is the option shown in black text. The check on 男 further down relies
        // on the same thing.
        assertEquals(Color.BLACK, ((TextView) herEdit.findViewById(R.id.tv_sex_women)).getCurrentTextColor());

        Store.User user = newUser("13400134000", "secret789");
        String name = user.username;
        // 29 February 1972 exists because 1972 is a leap year; it is stored as epoch seconds at
        // local midnight.
        user.birthday = LocalDate.of(1972, 2, 29).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // a new name and 女 with the day wheel rolled on to 31 February: refused, and nothing of it is kept
        ActivityController<MainActivity> before = personalCenter(user);
        before.get().findViewById(R.id.ll_user_information).performClick();
        Activity refused = open(SetUserInformationActivity.class, next(before.get()));
        type(refused, R.id.et_userName, "Tester");
        click(refused, R.id.tv_sex_women);
        // rollDay returns the date the screen shows after 完成. Here that is an impossible date,
        // which the screen still accepts for sending.
        assertEquals("1972-02-31", rollDay(refused, -70));
        click(refused, R.id.tv_next);
        AppTestSupport.idleUntil(() -> "更新信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused update left both the name and the gender unchanged on the server.
        assertEquals(name, user.username);
        assertEquals("MALE", user.gender);
        // logged in again, the profile still opens on the old name and 男
        ActivityController<MainActivity> main = personalCenter(user);
        assertEquals(name, text(main.get(), R.id.tv_user_name));
        main.get().findViewById(R.id.ll_user_information).performClick();
        Activity edit = open(SetUserInformationActivity.class, next(main.get()));
        assertEquals(name, text(edit, R.id.et_userName));
        assertEquals(Color.BLACK, ((TextView) edit.findViewById(R.id.tv_sex_man)).getCurrentTextColor());
        type(edit, R.id.et_userName, "Tester");
        // Rolled the other way, back to a real date. The exact day depends on the drag, so it is
        // read back here and compared with the server below.
        String birthday = rollDay(edit, 70);
        click(edit, R.id.circle_userIcon);
        // The avatar tap opens a picker dialog, and but_album chooses the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_album).performClick();
        // the gallery's part: the picked and cropped picture
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        // The temp file's path becomes the crop result. These same bytes are compared with the
        // downloaded image at the end.
        File picked = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png);
        }
        LocalMedia media = new LocalMedia();
        media.setCutPath(picked.getPath());
        // Calls the picture library's result listener as the gallery would after cropping, so the
        // screen takes this file as the new avatar.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        click(edit, R.id.tv_next);
        AppTestSupport.idleUntil(edit::isFinishing);

        assertEquals("Tester", user.username);
        // Compared as a local date, because the server keeps the birthday as epoch seconds.
        assertEquals(LocalDate.parse(birthday), Instant.ofEpochSecond(user.birthday).atZone(ZoneId.systemDefault()).toLocalDate());
        // Pausing and resuming the main shell makes the personal tab fetch the user again, which
        // brings in the new name and picture.
        main.pause().resume();
        AppTestSupport.idleUntil(() -> "Tester".equals(text(main.get(), R.id.tv_user_name)));
        // the picture the server now names for the user is the uploaded one
        assertNotNull(user.profile_image);
        // The image URL shown ends in "oss/" plus the name the server stored, and downloading it
        // gives back exactly the uploaded bytes.
        AppTestSupport.idleUntil(() -> String.valueOf(shownImage(main.get())).endsWith("oss/" + user.profile_image));
        assertArrayEquals(png, get(shownImage(main.get())));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        Store.User user = newUser("13300133001", "abc123");
        SetUpActivity setUp = settings(user);
        setUp.findViewById(R.id.ll_modifyPassword).performClick();
        Activity modify = open(ModifyPasswordActivity.class, next(setUp));
        type(modify, R.id.et_user_password, "abc999");
        type(modify, R.id.et_user_password_new, "abc456");
        click(modify, R.id.tv_next);
        // A wrong old password is refused and the screen stays open. The right one, sent with the
        // same new password, then finishes the screen.
        AppTestSupport.idleUntil(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.et_user_password, "abc123");
        click(modify, R.id.tv_next);
        AppTestSupport.idleUntil(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc456", user.password);
    }

    @Test
    public void phoneNumberChangeVerifiesBothNumbersThenLogsOut() {
        Store.User user = newUser("13300133002", "abc123");
        SetUpActivity setUp = settings(user);
        setUp.findViewById(R.id.ll_modify_phone_number).performClick();
        // The intent is kept so that the final result can be handed back to SetUpActivity by hand.
        Intent modifyIntent = next(setUp);
        Activity modify = open(ModifyPhoneNumberActivity.class, modifyIntent);
        // The first code goes to the current number, so nothing is typed before sending.
        click(modify, R.id.tv_send_sms);
        AppTestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.et_sms_message, server.smsCode("+86 13300133002"));
        click(modify, R.id.tv_next);
        AppTestSupport.idleUntil(() -> shadowOf(modify).peekNextStartedActivity() != null);

        Intent newIntent = next(modify);
        Activity newNumber = open(SetNewPhoneNumberActivity.class, newIntent);
        type(newNumber, R.id.et_user_number, "13900000000");
        click(newNumber, R.id.tv_send_sms);
        // Waits until the server has sent a code to the new number, instead of waiting for a
        // toast.
        AppTestSupport.idleUntil(() -> server.smsCode("+86 13900000000") != null);
        type(newNumber, R.id.et_sms_message, server.smsCode("+86 13900000000"));
        click(newNumber, R.id.tv_next);
        AppTestSupport.idleUntil(newNumber::isFinishing);
        assertEquals(101, shadowOf(newNumber).getResultCode());
        assertEquals("+86 13900000000", user.phone_number);

        // Each screen here was built on its own, so the results are delivered by hand. 101 goes
        // from the new-number screen to the verification screen, which returns 101 itself. Passed
        // on to settings, it closes settings and logs the app out.
        shadowOf(modify).receiveResult(newIntent, 101, null);
        assertEquals(101, shadowOf(modify).getResultCode());
        shadowOf(setUp).receiveResult(modifyIntent, 101, null);
        assertTrue(setUp.isFinishing());
        assertFalse(SPCacheUtils.getIsLogin(setUp));
    }

    @Test
    public void phoneChangeWantsTheCodeFirstAndRefusesATakenNumber() {
        Store.User user = newUser("13300133007", "abc123");
        SetUpActivity setUp = settings(user);
        setUp.findViewById(R.id.ll_modify_phone_number).performClick();
        Activity modify = open(ModifyPhoneNumberActivity.class, next(setUp));
        click(modify, R.id.tv_next);
        // tv_next before any code has been sent is refused on the spot, without a request.
        assertEquals("请先发送验证码", ShadowToast.getTextOfLatestToast());
        click(modify, R.id.tv_send_sms);
        AppTestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.et_sms_message, wrongCode("+86 13300133007"));
        click(modify, R.id.tv_next);
        AppTestSupport.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.et_sms_message, server.smsCode("+86 13300133007"));
        click(modify, R.id.tv_next);
        AppTestSupport.idleUntil(() -> shadowOf(modify).peekNextStartedActivity() != null);

        Activity newNumber = open(SetNewPhoneNumberActivity.class, next(modify));
        type(newNumber, R.id.et_user_number, "13800138000");
        // The toast count is taken before the send. Any new toast, whatever its text, shows the
        // send has answered.
        int toasts = ShadowToast.shownToastCount();
        click(newNumber, R.id.tv_send_sms);
        AppTestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The server still sends a code to the taken number. The refusal only comes at tv_next.
        type(newNumber, R.id.et_sms_message, server.smsCode("+86 13800138000"));
        click(newNumber, R.id.tv_next);
        AppTestSupport.idleUntil(() -> "该手机号已被其他账户使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(newNumber.isFinishing());
        // The refused change leaves the user's number as it was.
        assertEquals("+86 13300133007", user.phone_number);
    }

    @Test
    public void settingsOpenTermsAndAboutCheckForUpdatesAndLogOutToTheLoginScreen() {
        Store.User user = newUser("13300133003", "abc123");
        ActivityController<MainActivity> main = personalCenter(user);
        main.get().findViewById(R.id.iv_setup).performClick();
        Intent setUpIntent = next(main.get());
        SetUpActivity setUp = open(SetUpActivity.class, setUpIntent);

        setUp.findViewById(R.id.ll_clauseOfService).performClick();
        Intent terms = next(setUp);
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("协议与规定", terms.getStringExtra("title"));
        // The terms open in WebActivity on the server's toc/ page.
        assertEquals(server.baseUrl() + "toc/", terms.getStringExtra("url"));
        setUp.findViewById(R.id.ll_aboutUs).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(setUp).getComponent().getClassName());

        // the server has this version, then a newer one, whose download the confirm opens
        setUp.findViewById(R.id.ll_detection_update).performClick();
        AppTestSupport.idleUntil(() -> setUp.getString(R.string.toast_latest_version).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject android = server.store().app_info.getAsJsonObject("android");
        // A copy of the android entry is put back in finally, so the newer version does not reach
        // other tests.
        JsonObject before = android.deepCopy();
        android.addProperty("last_version", "2.6.0");
        android.addProperty("download_url", server.baseUrl() + "download/app.apk");
        try {
            setUp.findViewById(R.id.ll_detection_update).performClick();
            // MainActivity's own check may show its dialog too: take the settings' one
            AppTestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ConfirmDialog));
            Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).findFirst().get();
            assertEquals("新版本", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("检查到有新版本，是否要更新？", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
            update.findViewById(R.id.tv_confirm).performClick();
            Intent download = next(setUp);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(server.baseUrl() + "download/app.apk", download.getDataString());
        } finally {
            server.store().app_info.add("android", before);
        }

        // UserInformation is filled while logged in, and logging out empties it.
        assertFalse(SPCacheUtils.getString(setUp, "UserInformation", "").isEmpty());
        setUp.findViewById(R.id.tv_next).performClick();
        assertTrue(setUp.isFinishing());
        // Result 2 marks a logout. Handed to the main shell below, it opens LoginActivity.
        assertEquals(2, shadowOf(setUp).getResultCode());
        assertFalse(SPCacheUtils.getIsLogin(setUp));
        assertEquals("", SPCacheUtils.getString(setUp, "UserInformation", ""));
        shadowOf(main.get()).receiveResult(setUpIntent, 2, null);
        assertEquals(LoginActivity.class.getName(), next(main.get()).getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndABlankOneIsRefused() {
        Store.User user = newUser("13300133004", "abc123");
        SetUpActivity setUp = settings(user);
        setUp.findViewById(R.id.ll_feedback).performClick();
        Activity feedback = open(FeebackActivity.class, next(setUp));
        // Empty content is refused with a toast and the screen stays open.
        click(feedback, R.id.tv_submit);
        AppTestSupport.idleUntil(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.et_content, "crash on pay");
        type(feedback, R.id.et_phone, "13300133004");
        click(feedback, R.id.tv_submit);
        AppTestSupport.idleUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Store.Feedback sent = server.store().feedbacks.get(server.store().feedbacks.size() - 1);
        assertEquals("crash on pay", sent.content);
        // The contact is stored with the "+86 " prefix, though the field held the bare number.
        assertEquals("+86 13300133004", sent.contact);
        assertEquals(user.id, sent.user_id);
    }

    @Test
    public void closingTheAccountDeletesItAndLogsOut() {
        Store.User user = newUser("13300133005", "abc123");
        SetUpActivity setUp = settings(user);
        setUp.findViewById(R.id.ll_close_account).performClick();
        Intent closeIntent = next(setUp);
        Activity close = open(CloseAccountActivity.class, closeIntent);
        // The notice comes from the server, so the test waits for it before tapping.
        AppTestSupport.idleUntil(() -> text(close, R.id.tv_message).startsWith("注销前请确认\n账户内无未完成的订单"));
        click(close, R.id.tv_close_account);
        // Closing the account first asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(close::isFinishing);
        assertEquals(101, shadowOf(close).getResultCode());
        // The user no longer exists on the server.
        assertNull(server.store().userByPhone("+86 13300133005"));

        // Result 101, handed to settings, logs the app out.
        shadowOf(setUp).receiveResult(closeIntent, 101, null);
        assertFalse(SPCacheUtils.getIsLogin(setUp));
    }

    @Test
    public void personalCenterCountsOrdersAndInvitesFriends() {
        Store.User user = newUser("13812345678", "abc123");
        // Two unpaid orders and one completed order. The unpaid badge reads "2", and with nothing
        // waiting to ship, that badge stays hidden.
        addOrder(user, "wait_pay");
        addOrder(user, "wait_pay");
        addOrder(user, "completed");
        ActivityController<MainActivity> main = personalCenter(user);
        MainActivity activity = main.get();
        assertEquals("138****5678", text(activity, R.id.tv_user_phone));
        // nothing new: no new-notice dot
        assertFalse(activity.findViewById(R.id.iv_notification_show).isShown());
        assertEquals("2", text(activity, R.id.tv_wait_pay_show));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_wait_pay_show).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_wait_ship_show).getVisibility());

        activity.findViewById(R.id.ll_wait_pay).performClick();
        Intent orders = next(activity);
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        // The unpaid entry opens the order list with select_at set to 1.
        assertEquals(1, orders.getIntExtra("select_at", -1));

        activity.findViewById(R.id.rl_invite_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat).performClick();
        // The share description names the inviting user.
        assertEquals("您的好友" + user.username + "邀请您使用Trendora APP", ShareAction.getLastShare().getMedia().getDescription());
    }

    // ---- a request with a token the server doesn't know

    @Test
    public void anUnknownTokenGetsTheLoginErrorOnTheScreen() {
        Store.User user = newUser("13300133006", "abc123");
        // The id is a real user's, but the server never issued this token. The tab's request is
        // refused, and the screen shows 请先登录.
        SPCacheUtils.putString(RuntimeEnvironment.getApplication(), "loginToken",
                "{\"id\":\"" + user.id + "\",\"token\":\"not-a-session\",\"username\":\"x\"}");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppTestSupport.tapWhenShown(main.findViewById(R.id.rb_personal_center));
        AppTestSupport.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens end as a user leaving would end them, so their EventBus subscriptions don't reach the next test. */
    @After
    public void tearDown() {
        // Newest first, so each screen ends before the one that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished screens may refuse a second pause
            }
        }
    }

    /**
     * Every controller built through here is ended in tearDown.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Robolectric's setup takes the screen through create, start and resume and makes it
        // visible.
        return track(Robolectric.buildActivity(screen, intent)).setup().get();
    }

    /** What LoginActivity opens. */
    private static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), LoginNumberActivity.class).putExtra("is_no_line", true);
    }

    /** The intent the WeChat app sends back to WXEntryActivity after the user approves the login (errCode 0) or cancels (-2). */
    private static Intent wechatApproves(String code) {
        return wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
    }

    /**
     * Fills the extras with the response bundle, then adds the _mmessage fields and a checksum
     * computed from the same content, version and package values.
     */
    private static Intent wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x27000D00;
        String wechatPackage = "com.tencent.mm";
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", wechatPackage)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, wechatPackage))
                .putExtra("_wxapi_command_type", 1);
    }

    /** A user of the server's own, logged in on the app. */
    private Store.User newUser(String phone, String password) {
        Store store = server.store();
        Store.User user = new Store.User();
        // The lock keeps the highest-id scan and the add together, against other code that locks
        // the same store.
        synchronized (store) {
            for (Store.User u : store.users) {
                user.id = Math.max(user.id, u.id);
            }
            // One above the largest id in the store. With ids 1, 2 and 5 stored, the loop ends at
            // 5 and the new user gets 6.
            user.id++;
            user.phone_number = "+86 " + phone;
            user.password = password;
            // The name is 用户 followed by the phone's last four digits, so 13400134000 becomes
            // 用户4000.
            user.username = "用户" + phone.substring(7);
            user.gender = "MALE";
            store.users.add(user);
        }
        return user;
    }

    private void addOrder(Store.User user, String status) {
        Store store = server.store();
        synchronized (store) {
            Store.Order order = new Store.Order();
            // With three orders stored, the next one gets id 1003. Every added order has amount
            // 10000, and only the status varies.
            order.id = 1000 + store.orders.size();
            order.user_id = user.id;
            order.status = status;
            order.amount = 10000;
            store.orders.add(order);
        }
    }

    /** The main shell on the personal tab, logged in as the user, once the user's record has arrived. */
    private ActivityController<MainActivity> personalCenter(Store.User user) {
        // Logs in through AppTestSupport before the shell is built, so the tab opens as this user.
        AppTestSupport.logIn(user.phone_number, user.password);
        ActivityController<MainActivity> main = track(Robolectric.buildActivity(MainActivity.class)).setup();
        AppTestSupport.tapWhenShown(main.get().findViewById(R.id.rb_personal_center));
        // The phone text is filled only once the user's record has arrived, so an empty text means
        // the tab is still loading.
        AppTestSupport.idleUntil(() -> !text(main.get(), R.id.tv_user_phone).isEmpty());
        return main;
    }

    /** SetUpActivity as the personal tab's settings icon opens it. */
    private SetUpActivity settings(Store.User user) {
        MainActivity main = personalCenter(user).get();
        main.findViewById(R.id.iv_setup).performClick();
        return open(SetUpActivity.class, next(main));
    }

    private String wrongCode(String phone) {
        String code = server.smsCode(phone);
        // A code one higher, wrapping at 10000, so it never equals the sent code. 1234 gives 1235,
        // 9999 gives 0000, and with no code sent the result is 0000.
        return code == null ? "0000" : String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void typeCode(Activity activity, String code) {
        // Each box takes one character, so a code shorter than four characters would make
        // substring throw.
        int[] boxes = {R.id.et_verification_first, R.id.et_verification_second, R.id.et_verification_third, R.id.et_verification_fourth};
        for (int i = 0; i < boxes.length; i++) {
            type(activity, boxes[i], code.substring(i, i + 1));
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The birthday's day wheel (beside the year and month under 完成) rolled on (dy < 0) or back, and 完成: the birthday shown. */
    private static String rollDay(Activity edit, int dy) {
        click(edit, R.id.tv_userBirthday);
        Dialog date = ShadowDialog.getLatestDialog();
        LoopView day = date.findViewById(R.id.loopView_day);
        int firstDay = day.getSelectedItem();
        // A negative dy rolls the day forward. In the profile test, -70 turns the 29th into the
        // 31st.
        AppTestSupport.drag(day, dy);
        // the wheel settles as it draws, and Robolectric draws no frames
        AppTestSupport.idleUntil(() -> {
            day.computeScroll();
            return day.getSelectedItem() != firstDay;
        });
        AppTestSupport.tap(date.findViewById(R.id.tv_finish));
        String birthday = text(edit, R.id.tv_userBirthday);
        // getSelectedItem is zero-based, so item 30 means day 31. The shown birthday is the
        // message if the check fails.
        assertTrue(birthday, birthday.endsWith(String.format("-%02d", day.getSelectedItem() + 1)));
        return birthday;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as an empty string, which personalCenter's wait treats as still
        // loading.
        return view == null ? "" : view.getText().toString();
    }

    /** The picture of the user record the personal tab fetched last. */
    private static String shownImage(Activity activity) {
        // Read from the user information the tab cached, not from the image view.
        return SPCacheUtils.getUserInformation(activity).getUser().getProfile_image();
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream. Until then, chunks of up to 4096 bytes are
            // copied out.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
