package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.ArShowRecyclerViewAdapter;
import com.brisatix.android.bean.MyDigitalCollectionBean;
import com.brisatix.android.utils.UpdateUI;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * AR show of the user's digital collection (extra "info"). The list at the bottom downloads each
 * model to DCIM/ar_model_&lt;id&gt;.glb and calls toShowAr once it is on disk. No AR renderer is in
 * the build, so the chosen model is shown by its picture and model file in the stage area.
 */
public class ARCoreTest2Activity extends AppCompatActivity {

    private LinearLayout ll_back;
    private ImageView iv_model;
    private TextView tv_model;
    private RecyclerView recyclerView;
    private List<MyDigitalCollectionBean.DigitalArtsBean> digital_arts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_core_test2);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        MyDigitalCollectionBean info = (MyDigitalCollectionBean) getIntent().getSerializableExtra("info");
        digital_arts = info.getDigital_arts();
        ll_back = findViewById(R.id.ll_back);
        iv_model = findViewById(R.id.iv_model);
        tv_model = findViewById(R.id.tv_model);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new ArShowRecyclerViewAdapter(this, digital_arts));
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Puts the downloaded model of the given collectible on the stage.
     */
    public void toShowAr(String id) {
        for (int i = 0; i < digital_arts.size(); i++) {
            if (digital_arts.get(i).getId().equals(id)) {
                Glide.with(this).load(digital_arts.get(i).getImage()).into(iv_model);
                tv_model.setText(Environment.getExternalStorageDirectory().getPath() + "/DCIM/ar_model_" + id + ".glb");
                return;
            }
        }
    }
}
