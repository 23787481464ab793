package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen and launcher. Its buttons open the manual screen, the cable settings, the state
 * monitor and the device id screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button btn;
        btn = findViewById(R.id.sd_btn);                         //手动界面
        btn.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, MainActivity_shoudong.class)));

        btn = findViewById(R.id.parameter_setting_btn);          //线缆参数设置
        btn.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, xianlan_setting.class)));

        btn = findViewById(R.id.state_monitor_btn);              //状态监测
        btn.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, gss_state_monitor.class)));

        btn = findViewById(R.id.device_id_activity_intent_btn);  //设备ID
        btn.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, device_id_setting.class)));
    }
}
