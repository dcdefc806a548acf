package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;

/**
 * Where every login gate sends the user. Signing in happens on LoginNumberActivity (SMS code,
 * password or WeChat, with the register offer shown: "is_no_line"); this screen opens it and hands
 * over its result, so the caller gets LoginNumberActivity's result code (100 after a login)
 * under its own request code.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginNumberActivity.class);
        intent.putExtra("is_no_line", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
    }
}
