/*
 * Shows the privacy consent screen: a scrollable notice, a link text whose links open WebActivity,
 * and confirm and cancel buttons. Confirming stores the "AllowPrivacy" flag through SPCacheUtils,
 * starts third-party SDKs through the application instance, then opens MainActivity and finishes.
 * Cancelling only finishes, with nothing stored. Every key press is consumed, so Back cannot
 * dismiss the screen.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.MainActivity;

public class AllowPrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_privacy);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        LinkTextView linkTextView = findViewById(R.id.linkTextView);
        TextView tv_content = findViewById(R.id.tv_content);
        TextView tv_cancel = findViewById(R.id.tv_cancel);

        // Lets the content TextView scroll its own text when the text is taller than the view.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        //允许隐私
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent flag is written before the SDKs are started and before MainActivity
                // opens.
                SPCacheUtils.putBoolean(AllowPrivacyActivity.this, "AllowPrivacy", true);
                //初始化第三方SDK
                IndexApplication.instance().initSDK();
                Intent intent = new Intent(AllowPrivacyActivity.this, MainActivity.class);
                startActivity(intent);
                // Enter and exit animations come from the search_anim resources; finish follows so
                // this screen leaves the back stack.
                overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
                finish();
            }
        });

        //不允许隐私
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining writes no flag, so consent stays unrecorded.
                finish();
            }
        });

        // Builds HTML with anchors whose href values come from API.Web_Page; the same two
        // agreement pages are linked once in each sentence.
        String privacyTips = "ExampleMall为了更好的保护您的隐私和信息安全，根据国家相关法律规定和国家标准更新了<a href='" + API.Web_Page("toc/03.html") + "'>《平台服务协议》</a>、<a href='" + API.Web_Page("toc/08.html") + "'>《隐私权政策》</a>，向您介绍我们的服务使用规则，并向您说明我们在收集和使用您个人信息时的处理规则。\n" +
                "请您在使用前务必认真阅读并理解我们的<a href='" + API.Web_Page("toc/03.html") + "'>《平台服务协议》</a>、<a href='" + API.Web_Page("toc/08.html") + "'>《隐私权政策》</a>。";
        linkTextView.setText(privacyTips);
        linkTextView.setLinkBold(true);
        linkTextView.setLinkColor(getResources().getColor(R.color.colorBlack));
        // A tapped link's url is forwarded to WebActivity under the "url" extra.
        linkTextView.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String url) {
                Intent intent = new Intent(AllowPrivacyActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        //设置链接之外的文字的颜色
        linkTextView.setTextColor(getResources().getColor(R.color.colorBlack4));
    }

    /**
     * Both initData and initListener are empty; all listeners are set in initView.
     */
    private void initData() {
    }

    private void initListener() {
    }

    //重写按键的点击响应函数，所有按键（包括Back键）都被拦截
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

            }
        }
        // Returning true for every key code reports each key event as handled, so the default Back
        // behaviour never runs.
        return true;
    }
}
