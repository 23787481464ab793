/*
 * Reads sixteen calibration values from a connected board, shows them, and writes each edited
 * value back one register at a time. Requests and replies pass through the MyApplication object
 * under this screen's number. initSendReq queues a read of 18 registers, MySubThread polls for a
 * reply every 20 ms and posts it to MyHandler on the main thread, and read_req_response_chuli
 * parses it into the tvN_content strings and the display TextViews. Each EditText debounces into
 * mSendHandler, which builds a single-register write from the box text or, when the box is empty,
 * from the last value read. The thread runs while thread_flag is true: onPause and onDestroy clear
 * it, and onResume and onRestart set it again and start a new thread if the old one has ended.
 */
package com.example.myapplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Main-thread code and the one background poller share state only through thread_flag and the
 * MyApplication slots keyed by activityNum. Every other field is touched only on the main thread.
 */
public class global_setting extends AppCompatActivity {

    private Button global_setting_back;
    private Button shoudong_para_save_btn,system_para_save_btn;
    private Context mContext;
    private ImageButton motor_warning_bypass;
    /**
     * Input boxes for the eight changdu values. Box k (1 to 8) debounces into mSendHandler message
     * k and writes register 0x24e + k - 1, so box 3 writes 0x250.
     */
    private EditText  xianlan_changdu_jiaozheng_1_ed,  xianlan_changdu_jiaozheng_2_ed, xianlan_changdu_jiaozheng_3_ed,
            xianlan_changdu_jiaozheng_4_ed,  xianlan_changdu_jiaozheng_5_ed, xianlan_changdu_jiaozheng_6_ed,
            xianlan_changdu_jiaozheng_7_ed,  xianlan_changdu_jiaozheng_8_ed;

    /**
     * Displays for the same eight changdu values. read_req_response_chuli fills them from reply
     * registers 0 to 7, at string offsets 6 to 34.
     */
    private TextView xianlan_changdu_jiaozheng_1_tv,xianlan_changdu_jiaozheng_2_tv, xianlan_changdu_jiaozheng_3_tv,
            xianlan_changdu_jiaozheng_4_tv, xianlan_changdu_jiaozheng_5_tv, xianlan_changdu_jiaozheng_6_tv,
            xianlan_changdu_jiaozheng_7_tv, xianlan_changdu_jiaozheng_8_tv;

    /**
     * Input boxes for the eight sudu values. Box k uses message 8 + k and register 0x258 + k - 1,
     * so sudu box 1 sends message 9 and writes 0x258.
     */
    private EditText  xianlan_sudu_jiaozheng_1_ed,  xianlan_sudu_jiaozheng_2_ed, xianlan_sudu_jiaozheng_3_ed,
            xianlan_sudu_jiaozheng_4_ed,  xianlan_sudu_jiaozheng_5_ed, xianlan_sudu_jiaozheng_6_ed,
            xianlan_sudu_jiaozheng_7_ed,  xianlan_sudu_jiaozheng_8_ed;

    /**
     * Displays for the eight sudu values, filled from reply registers 10 to 17, at string offsets
     * 46 to 74.
     */
    private TextView xianlan_sudu_jiaozheng_1_tv,xianlan_sudu_jiaozheng_2_tv, xianlan_sudu_jiaozheng_3_tv,
            xianlan_sudu_jiaozheng_4_tv, xianlan_sudu_jiaozheng_5_tv, xianlan_sudu_jiaozheng_6_tv,
            xianlan_sudu_jiaozheng_7_tv, xianlan_sudu_jiaozheng_8_tv;
    /**
     * Last changdu values parsed from a valid reply, as decimal strings. Each stays null until the
     * first 82-character reply is parsed, and while it is null mSendHandler skips the write for
     * that box. An empty box falls back to its entry here.
     */
    String tv1_content = null,tv2_content = null,tv3_content = null,tv4_content= null, tv5_content= null,
            tv6_content= null, tv7_content = null, tv8_content = null;
    /**
     * tv9 to tv16 hold the sudu values in the same way and play the same gate and fallback role
     * for messages 9 to 16.
     */
    String tv9_content = null,tv10_content = null, tv11_content= null,tv12_content= null,  tv13_content= null,
            tv14_content = null, tv15_content = null, tv16_content = null, tv17_content = null;

    /**
     * Builds the read and write frames. onCreate assigns it on the line just before the first
     * initSendReq call, and initSendReq uses it right away.
     */
    private myfunction mf;
    /**
     * Holds the most recently built write frame until setSendData1 takes it. Each write path
     * overwrites it.
     */
    private String sendDataToApp_str;
    /**
     * The current receive poller. onResume and onRestart check isAlive on it before starting a new
     * one.
     */
    private MySubThread myThread;
    /**
     * Loop condition for MySubThread. It is volatile, so writes made on the main thread in
     * onPause, onDestroy and initSendReq reach the polling thread without locking.
     */
    private volatile boolean thread_flag = true;
    /**
     * Address and value shared by every write path. All writers run on the main thread, so each
     * frame is built from one address-value pair before another write can start.
     */
    private int cmd_addr=0,cmd_data=0;

    /**
     * Only initDialog_factory_parameter_reset_start assigns this field.
     */
    private AlertDialog alertDialog_warning_start;     /** 弹出对话框，提示执行出厂配置 **/
    private AlertDialog alertDialog_yingjian_save_start; /** 弹出对话框，提示执行硬件参数保存 **/
    private AlertDialog alertDialog_shoudong_save_start; /** 弹出对话框，提示执行手动参数保存 **/
    private AlertDialog alertDialog_zidong_save_start; /** 弹出对话框，提示执行自动参数保存 **/
    private AlertDialog alertDialog_dingju_save_start; /** 弹出对话框，提示执行定距参数保存 **/

    /**
     * Tags this screen in the MyApplication send and receive slots. The same number goes with
     * every request and with every receive poll in MySubThread.
     */
    private int activityNum = 3;
    /**
     * Finds the views and wires their listeners first. It then builds mf, queues the first read,
     * builds the two save dialogs and starts the receive thread. initSendReq needs both
     * motor_warning_bypass and mf, so it must run after both are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_setting);

        // Leaving with finish() also triggers onPause and onDestroy, which clear thread_flag.
        global_setting_back = findViewById(R.id.back_to_first_activity_btn);
        global_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 返回主界面
            }
        });

        // The hardware settings screen opens only through a long press followed by the password
        // prompt. No click listener is set on this button, so a plain tap does nothing.
        Button hardware_setting_btn = findViewById(R.id.hardware_setting_btn); // 跳转硬件参数设置
        hardware_setting_btn.setLongClickable(true); //第一步将属性设为可点击
        hardware_setting_btn.setOnLongClickListener(new View.OnLongClickListener() { // 第二步给这个view添加一个长按点击事件
            @Override
            public boolean onLongClick(View v) {
                alertDialog_password_start();
                // Returning false leaves the long press unconsumed. The dialog is already on its
                // way by then.
                return false;
            }
        });

        // Both save buttons get separate instances of one listener class, and onClick tells them
        // apart by view id.
        system_para_save_btn = findViewById(R.id.system_parameter_save);  //系统参数保存按钮
        system_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());
        shoudong_para_save_btn = findViewById(R.id.manual_parameter_save);    //手动参数保存按钮
        shoudong_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());

        // Each tap re-reads the flag from MyApplication, so the toggle starts from the
        // application's current value rather than from the field's copy. A value of 1 becomes 0
        // with the unselected frame; any other value becomes 1 with the selected frame.
        motor_warning_bypass = findViewById(R.id.motor_warning_bypass);    //电机告警旁路按钮
        motor_warning_bypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motor_bypass_flag = ((MyApplication) getApplication()).get_motor_warning_bypass_flag();  //更新目前使能状态
                if(motor_bypass_flag == 1){
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                    motor_bypass_flag = 0;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);  //更新目前使能状态
                }
                else{
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                    motor_bypass_flag = 1;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);  //更新目前使能状态
                }
            }
        });

        /** 下面实例化各个控件 **/
        xianlan_changdu_jiaozheng_1_tv = findViewById(R.id.bar1_xianlan_changdu_jiaozheng_show);
        // The display and edit views pair up by bar number: the bar k show view displays the value
        // that the bar k edit box writes.
        xianlan_changdu_jiaozheng_2_tv = findViewById(R.id.bar2_xianlan_changdu_jiaozheng_show);
        xianlan_changdu_jiaozheng_3_tv = findViewById(R.id.bar3_xianlan_changdu_jiaozheng_show);
        xianlan_changdu_jiaozheng_4_tv = findViewById(R.id.bar4_xianlan_changdu_jiaozheng_show);
        xianlan_changdu_jiaozheng_5_tv = findViewById(R.id.bar5_xianlan_changdu_jiaozheng_show);
        xianlan_changdu_jiaozheng_6_tv = findViewById(R.id.bar6_xianlan_changdu_jiaozheng_show);
        xianlan_changdu_jiaozheng_7_tv = findViewById(R.id.bar7_xianlan_changdu_jiaozheng_show);
        xianlan_changdu_jiaozheng_8_tv = findViewById(R.id.bar8_xianlan_changdu_jiaozheng_show);

        // These edit boxes are the inputs for messages 1 to 8 of mSendHandler.
        xianlan_changdu_jiaozheng_1_ed = findViewById(R.id.bar1_xianlan_changdu_jiaozheng_update_ed);
        xianlan_changdu_jiaozheng_2_ed = findViewById(R.id.bar2_xianlan_changdu_jiaozheng_update_ed);
        xianlan_changdu_jiaozheng_3_ed = findViewById(R.id.bar3_xianlan_changdu_jiaozheng_update_ed);
        xianlan_changdu_jiaozheng_4_ed = findViewById(R.id.bar4_xianlan_changdu_jiaozheng_update_ed);
        xianlan_changdu_jiaozheng_5_ed = findViewById(R.id.bar5_xianlan_changdu_jiaozheng_update_ed);
        xianlan_changdu_jiaozheng_6_ed = findViewById(R.id.bar6_xianlan_changdu_jiaozheng_update_ed);
        xianlan_changdu_jiaozheng_7_ed = findViewById(R.id.bar7_xianlan_changdu_jiaozheng_update_ed);
        xianlan_changdu_jiaozheng_8_ed = findViewById(R.id.bar8_xianlan_changdu_jiaozheng_update_ed);


        // The sudu views follow the same bar-number pairing and cover messages 9 to 16.
        xianlan_sudu_jiaozheng_1_tv = findViewById(R.id.bar1_xianlan_sudu_jiaozheng_show);
        xianlan_sudu_jiaozheng_2_tv = findViewById(R.id.bar2_xianlan_sudu_jiaozheng_show);
        xianlan_sudu_jiaozheng_3_tv = findViewById(R.id.bar3_xianlan_sudu_jiaozheng_show);
        xianlan_sudu_jiaozheng_4_tv = findViewById(R.id.bar4_xianlan_sudu_jiaozheng_show);
        xianlan_sudu_jiaozheng_5_tv = findViewById(R.id.bar5_xianlan_sudu_jiaozheng_show);
        xianlan_sudu_jiaozheng_6_tv = findViewById(R.id.bar6_xianlan_sudu_jiaozheng_show);
        xianlan_sudu_jiaozheng_7_tv = findViewById(R.id.bar7_xianlan_sudu_jiaozheng_show);
        xianlan_sudu_jiaozheng_8_tv = findViewById(R.id.bar8_xianlan_sudu_jiaozheng_show);

        xianlan_sudu_jiaozheng_1_ed = findViewById(R.id.bar1_xianlan_sudu_jiaozheng_update_ed);
        xianlan_sudu_jiaozheng_2_ed = findViewById(R.id.bar2_xianlan_sudu_jiaozheng_update_ed);
        xianlan_sudu_jiaozheng_3_ed = findViewById(R.id.bar3_xianlan_sudu_jiaozheng_update_ed);
        xianlan_sudu_jiaozheng_4_ed = findViewById(R.id.bar4_xianlan_sudu_jiaozheng_update_ed);
        xianlan_sudu_jiaozheng_5_ed = findViewById(R.id.bar5_xianlan_sudu_jiaozheng_update_ed);
        xianlan_sudu_jiaozheng_6_ed = findViewById(R.id.bar6_xianlan_sudu_jiaozheng_update_ed);
        xianlan_sudu_jiaozheng_7_ed = findViewById(R.id.bar7_xianlan_sudu_jiaozheng_update_ed);
        xianlan_sudu_jiaozheng_8_ed = findViewById(R.id.bar8_xianlan_sudu_jiaozheng_update_ed);


        // Debounce: each edit cancels its box's pending send and restarts a 1500 ms wait, so a
        // value goes out only after typing pauses for 1.5 s. Each box sends its own message, so a
        // second box edited within the wait leaves the first box's send in place.
        xianlan_changdu_jiaozheng_1_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Only mRunnable reads inputIndex. The delayed message number alone decides which
                // box is sent.
                inputIndex = 1;
                // Removing the pending message first is what restarts the wait. Without it, each
                // keystroke would queue its own message, and because the handler reads the latest
                // text, typing 123 would write 123 three times.
                mSendHandler.removeMessages(1); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(1, 1500); //二次延时发送任务
                // Storing the text after posting is fine. The message is handled on the main
                // thread too, so it cannot fire before this callback returns.
                ed1_str = editable.toString();
            }
        });

        xianlan_changdu_jiaozheng_2_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Box 2 repeats box 1's pattern with message 2 and ed2_str.
                inputIndex = 2;
                mSendHandler.removeMessages(2); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(2, 1500); //二次延时发送任务
                ed2_str = editable.toString();
            }
        });

        xianlan_changdu_jiaozheng_3_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Box 3 uses message 3, which writes register 0x250.
                inputIndex = 3;
                mSendHandler.removeMessages(3); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(3, 1500); //二次延时发送任务
                ed3_str = editable.toString();
            }
        });

        xianlan_changdu_jiaozheng_4_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 4;
                mSendHandler.removeMessages(4); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(4, 1500); //二次延时发送任务
                ed4_str = editable.toString();
            }
        });

        xianlan_changdu_jiaozheng_5_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 5;
                mSendHandler.removeMessages(5); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(5, 1500); //二次延时发送任务
                ed5_str = editable.toString();
            }
        });

        xianlan_changdu_jiaozheng_6_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 6;
                mSendHandler.removeMessages(6); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(6, 1500); //二次延时发送任务
                ed6_str = editable.toString();
            }
        });

        xianlan_changdu_jiaozheng_7_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 7;
                mSendHandler.removeMessages(7); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(7, 1500); //二次延时发送任务
                ed7_str = editable.toString();
            }
        });

        xianlan_changdu_jiaozheng_8_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Box 8 uses message 8 and is the last changdu box; its register is 0x255.
                inputIndex = 8;
                mSendHandler.removeMessages(8); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(8, 1500); //二次延时发送任务
                ed8_str = editable.toString();
            }
        });

        xianlan_sudu_jiaozheng_1_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Sudu boxes continue the numbering. Messages 9 to 16 belong to sudu boxes 1 to 8,
                // so message numbers never collide between the two groups.
                inputIndex = 9;
                mSendHandler.removeMessages(9); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(9, 1500); //二次延时发送任务
                ed9_str = editable.toString();
            }
        });


        xianlan_sudu_jiaozheng_2_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 10;
                mSendHandler.removeMessages(10); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(10, 1500); //二次延时发送任务
                ed10_str = editable.toString();
            }
        });

        xianlan_sudu_jiaozheng_3_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 11;
                mSendHandler.removeMessages(11); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(11, 1500); //二次延时发送任务
                ed11_str = editable.toString();
            }
        });


        xianlan_sudu_jiaozheng_4_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 12;
                mSendHandler.removeMessages(12); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(12, 1500); //二次延时发送任务
                ed12_str = editable.toString();
            }
        });


        xianlan_sudu_jiaozheng_5_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 13;
                mSendHandler.removeMessages(13); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(13, 1500); //二次延时发送任务
                ed13_str = editable.toString();
            }
        });

        xianlan_sudu_jiaozheng_6_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 14;
                mSendHandler.removeMessages(14); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(14, 1500); //二次延时发送任务
                ed14_str = editable.toString();
            }
        });


        xianlan_sudu_jiaozheng_7_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                inputIndex = 15;
                mSendHandler.removeMessages(15); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(15, 1500); //二次延时发送任务
                ed15_str = editable.toString();
            }
        });


        xianlan_sudu_jiaozheng_8_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The last sudu box uses message 16, which writes 0x25f, the final register of the
                // 18 read by initSendReq.
                inputIndex = 16;
                mSendHandler.removeMessages(16); //移除当前任务
                mSendHandler.sendEmptyMessageDelayed(16, 1500); //二次延时发送任务
                ed16_str = editable.toString();
            }
        });


        // mf must exist before initSendReq builds its read frames.
        mf = new myfunction();
        initSendReq(); //初始化发送请求
        // The two save buttons' dialogs are built here. The other dialog fields keep whatever their
        // init methods assign.
        initDialog_yingjian_save_start();//初始化硬件校准参数保存询问弹回框
        // Both save dialogs exist before onCreate returns, so no tap can reach the listener while
        // they are still null.
        initDialog_shoudong_save_start();//初始化手动参数保存询问弹回框

        // The poller starts last, after the first read request has been placed in MyApplication.
        initThread(); // 初始化串口数据接收线程

    }

    /**
     * Local copy of the bypass flag, re-read from MyApplication before each use; 1 means the
     * selected frame is shown.
     */
    private int motor_bypass_flag;

    /**
     * A new Thread object is created on each call, because a Java Thread cannot be started twice.
     * Callers check isAlive first so that a running poller is not joined by a second one.
     */
    private void initThread(){  //开启解析从复合板发送的数据解析线程
        myThread = new MySubThread();   //线程实体化
        myThread.start(); //线程启动
    }

    /**
     * On restart Android also calls onStart and then onResume. The request is therefore stored
     * again there, and that second isAlive check finds the new thread running.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initSendReq();   //初始化发送请求
        // A new thread starts only when the previous loop has already ended after onPause cleared
        // thread_flag.
        if(!myThread.isAlive()){  //开启串口数据接收解析程序
            initThread();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSendReq();   //初始化发送请求
        if(!myThread.isAlive()){  //开启串口数据接收解析程序
            initThread();
        }
    }


    /**
     * Turns the poller flag back on, syncs the bypass button image with MyApplication, and places
     * the same 18-register read request in four MyApplication send slots under activityNum.
     */
    private void initSendReq(){ //初始化发送请求
        // The flag is set before the callers' isAlive check. A thread still between polls then
        // sees true again and keeps looping.
        thread_flag = true; //接收数据解析线程使能

        // Brings the button image in line with a flag another screen may have changed while this
        // one was paused.
        motor_bypass_flag = ((MyApplication) getApplication()).get_motor_warning_bypass_flag();  //更新目前使能状态
        if(motor_bypass_flag == 1){
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
        }
        else{
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
        }
        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        /** 读取校准参数寄存器 590 起共 18 个 **/
        String data_global_setting;
        // 0x24e is 590 decimal, the start named in the comment above. Eighteen registers cover
        // 0x24e to 0x25f, which spans both write groups: changdu 0x24e to 0x255 and sudu 0x258 to
        // 0x25f.
        data_global_setting = mf.read_multi_reg(0x0024e, 18);
        ((MyApplication) getApplication()).setSendData4(activityNum,data_global_setting);

        // The same request string is built again for slots 2, 3 and 5. The request content is
        // identical in every slot.
        String data_set4;
        data_set4 = mf.read_multi_reg(0x0024e, 18);
        ((MyApplication) getApplication()).setSendData2(activityNum,data_set4);
        String data_set6;
        data_set6 = mf.read_multi_reg(0x0024e, 18);
        ((MyApplication) getApplication()).setSendData3(activityNum,data_set6);
        String data_set7;
        data_set7 = mf.read_multi_reg(0x0024e, 18);
        ((MyApplication) getApplication()).setSendData5(activityNum,data_set7);

    }
    /**
     * Opens the confirmation dialog that matches the tapped button. The register write happens
     * only in that dialog's confirm handler.
     */
    class GlobanSettingButtonListener implements View.OnClickListener {
        final MyApplication app_inst;

        final myfunction mf_inst;
        GlobanSettingButtonListener() {
            app_inst = (MyApplication) getApplication();
            mf_inst = new myfunction();
        }
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.system_parameter_save) { //硬件设备校准参数保存
                // The null and isShowing checks keep a second tap from calling show on a dialog
                // that is already up.
                if (alertDialog_yingjian_save_start != null && !alertDialog_yingjian_save_start.isShowing()){  //如果对话框不为空并且没有显示
                    alertDialog_yingjian_save_start.show();
                }
            }
            else if (id == R.id.manual_parameter_save) { //手动模式参数保存
                // The manual-save dialog is gated the same way; other view ids fall through and do
                // nothing.
                if (alertDialog_shoudong_save_start != null && !alertDialog_shoudong_save_start.isShowing()){  //如果对话框不为空并且没有显示
                    alertDialog_shoudong_save_start.show();
                }
            }

        }
    }

    /** 本地数据更新处理（接收数据更新UI操作），首位码*/
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so read_req_response_chuli may update TextViews. MySubThread is
        // what posts to this handler, using what = 1 and the reply String in obj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:{    //收到串口推过来的数据
                    // The length check comes first, so substring(0, 4) cannot throw on a short
                    // reply. Only replies beginning with 0103 are parsed; anything else is dropped
                    // silently.
                    if((msg.obj.toString()).length() > 4 && (msg.obj.toString()).substring(0,4).equals("0103")){ //如果是响应01 03 请求读多寄存器
                        read_req_response_chuli(msg.obj.toString()); //将测量值进行更新
                    }
                    break;
                }
            }
        }
    };

    /**
     * The last edited box. 0 means no box has been edited yet.
     */
    private int inputIndex = 0;
    private String ed1_str,ed2_str,ed3_str,ed4_str,ed5_str,ed6_str,ed7_str,ed8_str,ed9_str,ed10_str,
            ed11_str,ed12_str,ed13_str,ed14_str,ed15_str,ed16_str;
    /**
     * Created during activity construction on the main thread with the no-argument constructor, so
     * it uses the main looper. Each message number picks one edit box, its fallback string and one
     * register.
     */
    @SuppressLint("HandlerLeak")
    private Handler mSendHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 1 handles changdu box 1 and register 0x24e. Nothing is written until a reply
            // has filled tv1_content.
            if(msg.what == 1){
                if(tv1_content != null){
                    // An empty box writes back the last value read, so clearing the box resends
                    // the displayed number. Otherwise ed1_str is used, which afterTextChanged set
                    // to this same text.
                    String ed_content = xianlan_changdu_jiaozheng_1_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv1_content;
                    }
                    else{
                        ed_content = ed1_str;
                    }

                    cmd_addr = 0x024e; //行蓝长度校准参数-1
                    // Integer.parseInt throws NumberFormatException for text that is not a decimal
                    // int, such as a lone minus sign. That exception propagates out of
                    // handleMessage.
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    // A one-register write frame is built from the address and the parsed value.
                    // setSendData1 stores it in MyApplication under activityNum with the flag
                    // true.
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 2){
                if(tv2_content != null){
                    String ed_content = xianlan_changdu_jiaozheng_2_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv2_content;
                    }
                    else{
                        ed_content = ed2_str;
                    }

                    // Addresses step by one per box: box 2 writes 0x24f and box 8 writes 0x255.
                    cmd_addr = 0x024f; //行蓝长度校准参数-2
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 3){
                if(tv3_content != null){
                    String ed_content = xianlan_changdu_jiaozheng_3_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv3_content;
                    }
                    else{
                        ed_content = ed3_str;
                    }

                    cmd_addr = 0x250; //行蓝长度校准参数-3
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 4){
                if(tv4_content != null){
                    String ed_content = xianlan_changdu_jiaozheng_4_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv4_content;
                    }
                    else{
                        ed_content = ed4_str;
                    }

                    cmd_addr = 0x251; //行蓝长度校准参数-4
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 5){
                if(tv5_content != null){
                    String ed_content = xianlan_changdu_jiaozheng_5_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv5_content;
                    }
                    else{
                        ed_content = ed5_str;
                    }

                    cmd_addr = 0x252; //行蓝长度校准参数-5
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 6){
                if(tv6_content != null){
                    String ed_content = xianlan_changdu_jiaozheng_6_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv6_content;
                    }
                    else{
                        ed_content = ed6_str;
                    }

                    cmd_addr = 0x253; //行蓝长度校准参数-6
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 7){
                if(tv7_content != null){
                    String ed_content = xianlan_changdu_jiaozheng_7_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv7_content;
                    }
                    else{
                        ed_content = ed7_str;
                    }

                    cmd_addr = 0x254; //行蓝长度校准参数-7
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 8){
                if(tv8_content != null){
                    String ed_content = xianlan_changdu_jiaozheng_8_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv8_content;
                    }
                    else{
                        ed_content = ed8_str;
                    }

                    cmd_addr = 0x255; //行蓝长度校准参数-8
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 9){
                if(tv9_content != null){
                    String ed_content = xianlan_sudu_jiaozheng_1_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv9_content;
                    }
                    else{
                        ed_content = ed9_str;
                    }

                    // Sudu box 1 writes 0x258, ten registers after 0x24e. Registers 0x256 and
                    // 0x257 are not written from this screen, and the reply parser skips them too.
                    cmd_addr = 0x258; //行蓝速度校准参数-1
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 10){
                if(tv10_content != null){
                    String ed_content = xianlan_sudu_jiaozheng_2_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv10_content;
                    }
                    else{
                        ed_content = ed10_str;
                    }

                    cmd_addr = 0x259; //行蓝速度校准参数-2
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 11){
                if(tv11_content != null){
                    String ed_content = xianlan_sudu_jiaozheng_3_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv11_content;
                    }
                    else{
                        ed_content = ed11_str;
                    }

                    cmd_addr = 0x25a; //行蓝速度-3
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 12){
                if(tv12_content != null){
                    String ed_content = xianlan_sudu_jiaozheng_4_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv12_content;
                    }
                    else{
                        ed_content = ed12_str;
                    }

                    cmd_addr = 0x25b; //行蓝速度-4
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 13){
                if(tv13_content != null){
                    String ed_content = xianlan_sudu_jiaozheng_5_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv13_content;
                    }
                    else{
                        ed_content = ed13_str;
                    }

                    cmd_addr = 0x25c; //行蓝速度-5
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 14){
                if(tv14_content != null){
                    String ed_content = xianlan_sudu_jiaozheng_6_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv14_content;
                    }
                    else{
                        ed_content = ed14_str;
                    }

                    cmd_addr = 0x25d; //行蓝速度-6
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 15){
                if(tv15_content != null){
                    String ed_content = xianlan_sudu_jiaozheng_7_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv15_content;
                    }
                    else{
                        ed_content = ed15_str;
                    }

                    cmd_addr = 0x25e; //行蓝速度-7
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
            else if(msg.what == 16){
                if(tv16_content != null){
                    String ed_content = xianlan_sudu_jiaozheng_8_ed.getText().toString(); //获取EditText输入的字符串
                    if(ed_content.isEmpty()){
                        ed_content = tv16_content;
                    }
                    else{
                        ed_content = ed16_str;
                    }

                    // The sudu group ends at 0x25f, which is 0x258 + 7 for box 8.
                    cmd_addr = 0x25f; //行蓝速度-8
                    cmd_data = Integer.parseInt(ed_content, 10);   //十进制解析
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                    ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                }
            }
        }
    };

    /**
     * Maps inputIndex to the matching mSendHandler message and sends it with no delay. An index of
     * 0, meaning no box edited yet, falls to default and sends nothing.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            switch (inputIndex){
                case 1:{
                    mSendHandler.sendEmptyMessage(1);
                    break;
                }
                case 2:{
                    mSendHandler.sendEmptyMessage(2);
                    break;
                }
                case 3:{
                    mSendHandler.sendEmptyMessage(3);
                    break;
                }
                case 4:{
                    mSendHandler.sendEmptyMessage(4);
                    break;
                }
                case 5:{
                    mSendHandler.sendEmptyMessage(5);
                    break;
                }
                case 6:{
                    mSendHandler.sendEmptyMessage(6);
                    break;
                }
                case 7:{
                    mSendHandler.sendEmptyMessage(7);
                    break;
                }
                case 8:{
                    mSendHandler.sendEmptyMessage(8);
                    break;
                }
                case 9:{
                    mSendHandler.sendEmptyMessage(9);
                    break;
                }
                case 10:{
                    mSendHandler.sendEmptyMessage(10);
                    break;
                }
                case 11:{
                    mSendHandler.sendEmptyMessage(11);
                    break;
                }
                case 12:{
                    mSendHandler.sendEmptyMessage(12);
                    break;
                }
                case 13:{
                    mSendHandler.sendEmptyMessage(13);
                    break;
                }
                case 14:{
                    mSendHandler.sendEmptyMessage(14);
                    break;
                }
                case 15:{
                    mSendHandler.sendEmptyMessage(15);
                    break;
                }
                case 16:{
                    mSendHandler.sendEmptyMessage(16);
                    break;
                }
                case 17:{
                    mSendHandler.sendEmptyMessage(17);
                    break;
                }
                default:
                    break;
            }
        }
    };



    /** 接收并处理复合板发送的数据**/
    private void read_req_response_chuli(String data_deal){
        /** 01，判断是否是有效数据**/
        int data_length = data_deal.length();
        // 82 characters is 41 bytes in hex: a 6-character header, 18 registers of 4 characters
        // each (72), then 4 characters that are not read. A reply of any other length leaves the
        // displays and the fallback strings unchanged.
        if(data_length == 82){//如果读多寄存器响应数据正确 寄存器总数*2+5
            int data_xianlan_changdu_1, data_xianlan_changdu_2, data_xianlan_changdu_3, data_xianlan_changdu_4, data_xianlan_changdu_5, data_xianlan_changdu_6, data_xianlan_changdu_7, data_xianlan_changdu_8;
            int data_xianlan_sudu_1, data_xianlan_sudu_2, data_xianlan_sudu_3, data_xianlan_sudu_4, data_xianlan_sudu_5, data_xianlan_sudu_6, data_xianlan_sudu_7, data_xianlan_sudu_8;
            /** 02，提取各个寄存器的值，每个寄存器占4个十六进制字符 **/
            int a1 = 6, a2 = 10, a3 = 14, a4 = 18, a5 = 22, a6 = 26, a7 = 30, a8 = 34;
            // Register k of the reply starts at 6 + 4k, so k = 3 reads substring(18, 22). Four hex
            // characters give 0 to 65535, so a value is never negative, and a non-hex character
            // would make parseInt throw.
            data_xianlan_changdu_1 = Integer.parseInt(data_deal.substring(a1,a1+4) , 16);
            data_xianlan_changdu_2 = Integer.parseInt(data_deal.substring(a2,a2+4) , 16);
            data_xianlan_changdu_3 = Integer.parseInt(data_deal.substring(a3,a3+4) , 16);
            data_xianlan_changdu_4= Integer.parseInt(data_deal.substring(a4,a4+4) , 16);
            data_xianlan_changdu_5 = Integer.parseInt(data_deal.substring(a5,a5+4) , 16);
            data_xianlan_changdu_6 = Integer.parseInt(data_deal.substring(a6,a6+4) , 16);
            data_xianlan_changdu_7 = Integer.parseInt(data_deal.substring(a7,a7+4) , 16);
            data_xianlan_changdu_8 = Integer.parseInt(data_deal.substring(a8,a8+4) , 16);
            // Registers k = 10 to 17 start at 46 to 74 and hold the sudu values. Registers 8 and
            // 9, at offsets 38 and 42, are not read.
            int a11 = 46, a12 = 50, a13 = 54, a14 = 58, a15 = 62, a16 = 66, a17 = 70, a18 = 74;
            data_xianlan_sudu_1 = Integer.parseInt(data_deal.substring(a11,a11+4) , 16);
            data_xianlan_sudu_2 = Integer.parseInt(data_deal.substring(a12,a12+4) , 16);
            data_xianlan_sudu_3 = Integer.parseInt(data_deal.substring(a13,a13+4) , 16);
            data_xianlan_sudu_4= Integer.parseInt(data_deal.substring(a14,a14+4) , 16);
            data_xianlan_sudu_5 = Integer.parseInt(data_deal.substring(a15,a15+4) , 16);
            data_xianlan_sudu_6 = Integer.parseInt(data_deal.substring(a16,a16+4) , 16);
            data_xianlan_sudu_7 = Integer.parseInt(data_deal.substring(a17,a17+4) , 16);
            data_xianlan_sudu_8 = Integer.parseInt(data_deal.substring(a18,a18+4) , 16);

            /** 03,在界面上做相应显示**/
            tv1_content = Integer.toString(data_xianlan_changdu_1);
            // Each value is stored twice: as text in tvN_content, which mSendHandler uses as its
            // gate and fallback, and on the matching display. The edit boxes are left untouched,
            // so typed text survives a refresh.
            xianlan_changdu_jiaozheng_1_tv.setText(Integer.toString(data_xianlan_changdu_1));
            tv2_content = Integer.toString(data_xianlan_changdu_2);
            xianlan_changdu_jiaozheng_2_tv.setText(Integer.toString(data_xianlan_changdu_2));
            tv3_content = Integer.toString(data_xianlan_changdu_3);
            xianlan_changdu_jiaozheng_3_tv.setText(Integer.toString(data_xianlan_changdu_3));
            tv4_content = Integer.toString(data_xianlan_changdu_4);
            xianlan_changdu_jiaozheng_4_tv.setText(Integer.toString(data_xianlan_changdu_4));
            tv5_content = Integer.toString(data_xianlan_changdu_5);
            xianlan_changdu_jiaozheng_5_tv.setText(Integer.toString(data_xianlan_changdu_5));
            tv6_content = Integer.toString(data_xianlan_changdu_6);
            xianlan_changdu_jiaozheng_6_tv.setText(Integer.toString(data_xianlan_changdu_6));
            tv7_content = Integer.toString(data_xianlan_changdu_7);
            xianlan_changdu_jiaozheng_7_tv.setText(Integer.toString(data_xianlan_changdu_7));
            tv8_content = Integer.toString(data_xianlan_changdu_8);
            xianlan_changdu_jiaozheng_8_tv.setText(Integer.toString(data_xianlan_changdu_8));
            tv9_content = Integer.toString(data_xianlan_sudu_1);
            xianlan_sudu_jiaozheng_1_tv.setText(Integer.toString(data_xianlan_sudu_1));
            tv10_content = Integer.toString(data_xianlan_sudu_2);
            xianlan_sudu_jiaozheng_2_tv.setText(Integer.toString(data_xianlan_sudu_2));
            tv11_content = Integer.toString(data_xianlan_sudu_3);
            xianlan_sudu_jiaozheng_3_tv.setText(Integer.toString(data_xianlan_sudu_3));
            tv12_content = Integer.toString(data_xianlan_sudu_4);
            xianlan_sudu_jiaozheng_4_tv.setText(Integer.toString(data_xianlan_sudu_4));
            tv13_content = Integer.toString(data_xianlan_sudu_5);
            xianlan_sudu_jiaozheng_5_tv.setText(Integer.toString(data_xianlan_sudu_5));
            tv14_content = Integer.toString(data_xianlan_sudu_6);
            xianlan_sudu_jiaozheng_6_tv.setText(Integer.toString(data_xianlan_sudu_6));
            tv15_content = Integer.toString(data_xianlan_sudu_7);
            xianlan_sudu_jiaozheng_7_tv.setText(Integer.toString(data_xianlan_sudu_7));
            tv16_content = Integer.toString(data_xianlan_sudu_8);
            xianlan_sudu_jiaozheng_8_tv.setText(Integer.toString(data_xianlan_sudu_8));

        }
    }


    /**
     * Builds but does not show a confirmation whose confirm button writes 1 to register 1007
     * through setSendData1 and then dismisses.
     */
    public void initDialog_factory_parameter_reset_start() {/** 执行出厂参数配置弹出对话框 初始化**/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将恢复所有出厂默认参数！\n 请确认是否执行");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1007;
                cmd_data = 1;
                sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // With setCancelable(false), the back key and taps outside do not close the dialog; only
        // its two buttons do.
        builder.setCancelable(false);
        alertDialog_warning_start = builder.create();
    }

    /**
     * Builds and shows a new dialog on every long press. Its EditText accepts only number input,
     * and the entry is compared with a fixed code string.
     */
    public void alertDialog_password_start(){
        EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setView(et);
        builder.setMessage("您将进行出厂参数配置\n请输入出厂配置界面密码");

        //设置按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input =et.getText().toString();
                // On a match the hardware_setting screen starts. Otherwise a toast is shown. The
                // dialog still closes after either builder button, so another try needs another
                // long press.
                if(input.equals("999"))
                {
                    Intent intent = new Intent(global_setting.this, hardware_setting.class);  // 跳转硬件设置界面
                    startActivity(intent);
                    dialog.dismiss();

                }
                else
                {
                    Toast.makeText(global_setting.this, "密码输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Built once in onCreate and opened by the manual_parameter_save button. Confirming writes 1
     * to register 1005; cancelling only dismisses.
     */
    public void initDialog_shoudong_save_start() {/** 执行手动设置参数保存弹出对话框 初始化**/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行手动参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1005;
                cmd_data = 1;
                // This local myfunction shadows the field mf inside the click handler.
                myfunction mf = new myfunction();
                sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_shoudong_save_start = builder.create();
    }

    /**
     * Built once in onCreate and opened by the system_parameter_save button. Confirming writes 1
     * to register 1006; cancelling only dismisses.
     */
    public void initDialog_yingjian_save_start() {/** 执行硬件设置参数保存弹出对话框 初始化**/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行校准参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1006;
                cmd_data = 1;
                // A local myfunction again shadows the field mf here.
                myfunction mf = new myfunction();
                sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data); //写单个寄存器
                ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);   //将要发送的数据放入全局
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_yingjian_save_start = builder.create();
    }

    /**
     * Clearing the flag lets the polling loop end at its next check. The thread is neither
     * interrupted nor joined, so it may run for up to one more 20 ms sleep.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread_flag = false;//接收串口数据线程 停止解析数据
    }

    /**
     * Polling stops whenever the screen leaves the foreground, for example when the password
     * dialog opens hardware_setting. onResume sets the flag again and restarts the thread if it
     * has ended.
     */
    @Override
    protected void onPause() {
        super.onPause();
        thread_flag = false;//接收串口数据线程 停止解析数据
    }

    /**
     * An inner class, so it reads thread_flag, activityNum and MyHandler from the activity that
     * created it. app_sub is looked up once, when the thread object is constructed.
     */
    class MySubThread extends Thread {
        private MyApplication app_sub = (MyApplication) getApplication();
        private String data_in1;
        @Override
        public void run() {
            // The loop condition is checked only between polls, so a cleared flag takes effect
            // after the current sleep and fetch finish.
            while (thread_flag){
                try {
                    sleep(20); //休眠20ms 后 从全局变量取数据
                    // Fetches this screen's pending reply from MyApplication. A null result means
                    // nothing new arrived, and nothing is posted.
                    data_in1 = app_sub.getRecData(activityNum);
                    if(data_in1 != null){// 如果不为空
                        // Message.obtain takes a message from the system pool instead of
                        // allocating one on every poll.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        // Hands the string to the main thread, where MyHandler filters and parses
                        // it. This thread never touches a view.
                        MyHandler.sendMessage(msg);
                    }
                }catch (InterruptedException e){
                    // An interrupt is only printed. The loop keeps running as long as thread_flag
                    // stays true.
                    e.printStackTrace();
                }

            }
        }
    }
}
