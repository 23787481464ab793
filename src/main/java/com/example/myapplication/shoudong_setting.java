/*
 * Shows eleven device parameters and lets the user change them, talking to the device only through
 * the shared MyApplication object. initSendReq queues four identical reads of registers 300 to
 * 310. MySubThread polls MyApplication every 20 ms and hands any received text to MyHandler on the
 * main thread, which parses replies into the labels and the tv*_content fields. Typing in one of
 * the eleven edit boxes is debounced through mSendHandler and becomes a single-register write at
 * 300 to 310, using the edit text or, if the box is empty, the last value read back. thread_flag
 * is shared by the lifecycle methods and the polling loop and decides whether that loop keeps
 * running.
 */
package com.example.myapplication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class shoudong_setting extends AppCompatActivity {

    /**
     * Builds the request strings for reads and writes. It is assigned only near the end of
     * onCreate, so nothing may use it before that point.
     */
    private myfunction mf;

    private Button global_setting_back;        //返回键
    private Button shoudong_para_save_btn;

    /**
     * tv1_content to tv11_content hold the last value read from the device for registers 300 to
     * 310, as decimal text. Each stays null until the first valid reply, and mSendHandler sends
     * nothing for a box whose field is still null.
     */
    String tv1_content = null;
    String tv2_content = null;
    String tv3_content = null;
    String tv4_content = null;
    String tv5_content = null;
    String tv6_content = null;
    String tv7_content = null;
    String tv8_content = null;
    String tv9_content = null;
    String tv10_content = null;
    String tv11_content = null;
    String tv12_content = null;
    String tv13_content = null;
    String tv14_content = null;
    String tv15_content = null;
    String tv16_content = null;
    String tv17_content = null;
    String tv18_content = null;

    private TextView bar1_zhuansu_tv, bar2_zhuansu_tv, bar3_zhuansu_tv, bar4_zhuansu_tv;
    private TextView bar5_zhuansu_tv, bar6_zhuansu_tv, bar7_zhuansu_tv, bar8_zhuansu_tv;
    private TextView shoudong_zhendao_timing_tv, shoudong_jingmo_timing_tv;     //震动时间，静默时间
    private TextView shoudong_jiange_num_tv;                                    //静默间隔次数

    private EditText bar1_zhuansu_ed, bar2_zhuansu_ed, bar3_zhuansu_ed, bar4_zhuansu_ed;
    private EditText bar5_zhuansu_ed, bar6_zhuansu_ed, bar7_zhuansu_ed, bar8_zhuansu_ed;
    private EditText shoudong_zhendao_timing_ed, shoudong_jingmo_timing_ed;
    private EditText shoudong_jiange_num_ed;

    /**
     * Scratch address and value for the write being built. Both mSendHandler and the save dialog
     * set them, and both run on the main thread, so they never overlap.
     */
    private int cmd_addr;
    private int cmd_data;
    /**
     * Last edited box, 1 to 11.
     */
    private int inputIndex = 0;
    /**
     * Written on the main thread and read by the MySubThread loop, hence volatile. Setting it to
     * false ends the loop after at most one more 20 ms sleep, and initSendReq sets it back to
     * true.
     */
    private volatile boolean thread_flag = true;

    private MySubThread myThread;

    /**
     * The last request string built. It is kept only long enough to pass it to MyApplication.
     */
    private String sendDataToApp_str;
    /**
     * ed1_str to ed11_str hold the latest text of each edit box, captured by its TextWatcher and
     * read later by mSendHandler when the delayed message arrives.
     */
    private String ed1_str, ed2_str, ed3_str, ed4_str, ed5_str, ed6_str, ed7_str, ed8_str, ed9_str, ed10_str;
    private String ed11_str, ed12_str, ed13_str, ed14_str, ed15_str, ed16_str, ed17_str, ed18_str;
    /**
     * A copy of the bypass flag kept in MyApplication. Every click and every initSendReq reads it
     * fresh from there, so this copy is never treated as the source of truth.
     */
    private int motor_bypass_flag;
    /**
     * Passed as this screen's key to every MyApplication send call and to getRecData. Changing it
     * would make this screen read and write under another key.
     */
    private int activityNum=9;

    private ImageButton motor_warning_bypass;                                   //电机划轴旁路，1-旁路

    private AlertDialog alertDialog_shoudong_save_start;                       //手动参数存档


    /**
     * Bound to the main looper, so the label updates in read_req_response_chuli run on the UI
     * thread even though the data comes from MySubThread.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is ever posted, and obj is always a non-null String from MySubThread.
            // Requiring more than four characters means something follows the prefix, and a short
            // reply is dropped without calling substring.
            if (msg.what == 1 && msg.obj.toString().length() > 4) {
                // Only replies starting with 0103 are parsed. Any other text taken from
                // MyApplication for this screen is dropped.
                if (msg.obj.toString().substring(0, 4).equals("0103")) {
                    read_req_response_chuli(msg.obj.toString());
                }
            }
        }
    };

    /**
     * Action 用消息机制发送消息
     **/
    private Handler mSendHandler = new Handler() {
        // Created with no explicit Looper, so it uses the looper of the thread that builds the
        // activity, which is the main thread. For that reason the edit boxes can be read here
        // directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each what from 1 to 11 is one edit box and writes register 299 + what. For example,
            // box 3 holding "1200" becomes write_single_reg(302, 1200). If the box has been
            // cleared, the device's last read value in tv3_content is written back instead, so the
            // device keeps that value.
            if (msg.what == 1) {
                //bar1_zhuansu
                if (tv1_content != null) {
                    // Starts from the value last read from the device, so that clearing the box
                    // still produces a number for parseInt.
                    String value = tv1_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!bar1_zhuansu_ed.getText().toString().isEmpty()) {
                        value = ed1_str;
                    }
                    // Registers 300 to 310 follow the box order, which matches the field order
                    // parsed in read_req_response_chuli.
                    cmd_addr = 300;
                    // Decimal text from the box goes straight into the register value. There is no
                    // range check here, so any limits must come from the layout or from the
                    // device.
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 2) {
                //bar2_zhuansu
                if (tv2_content != null) {
                    String value = tv2_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!bar2_zhuansu_ed.getText().toString().isEmpty()) {
                        value = ed2_str;
                    }
                    cmd_addr = 301;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 3) {
                //bar3_zhuansu
                if (tv3_content != null) {
                    String value = tv3_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!bar3_zhuansu_ed.getText().toString().isEmpty()) {
                        value = ed3_str;
                    }
                    cmd_addr = 302;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 4) {
                //bar4_zhuansu
                if (tv4_content != null) {
                    String value = tv4_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!bar4_zhuansu_ed.getText().toString().isEmpty()) {
                        value = ed4_str;
                    }
                    cmd_addr = 303;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 5) {
                //bar5_zhuansu
                if (tv5_content != null) {
                    String value = tv5_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!bar5_zhuansu_ed.getText().toString().isEmpty()) {
                        value = ed5_str;
                    }
                    cmd_addr = 304;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 6) {
                //bar6_zhuansu
                if (tv6_content != null) {
                    String value = tv6_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!bar6_zhuansu_ed.getText().toString().isEmpty()) {
                        value = ed6_str;
                    }
                    cmd_addr = 305;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 7) {
                //bar7_zhuansu
                if (tv7_content != null) {
                    String value = tv7_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!bar7_zhuansu_ed.getText().toString().isEmpty()) {
                        value = ed7_str;
                    }
                    cmd_addr = 306;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 8) {
                //bar8_zhuansu
                if (tv8_content != null) {
                    String value = tv8_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!bar8_zhuansu_ed.getText().toString().isEmpty()) {
                        value = ed8_str;
                    }
                    cmd_addr = 307;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 9) {
                //shoudong_zhendao_timing
                if (tv9_content != null) {
                    String value = tv9_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!shoudong_zhendao_timing_ed.getText().toString().isEmpty()) {
                        value = ed9_str;
                    }
                    cmd_addr = 308;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 10) {
                //shoudong_jingmo_timing
                if (tv10_content != null) {
                    String value = tv10_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!shoudong_jingmo_timing_ed.getText().toString().isEmpty()) {
                        value = ed10_str;
                    }
                    cmd_addr = 309;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            } else if (msg.what == 11) {
                //shoudong_jiange_num
                if (tv11_content != null) {
                    String value = tv11_content;
                    //不加这个判断的话，会因为拿编辑框中的空字符进行解析导致出错，造成闪退
                    if (!shoudong_jiange_num_ed.getText().toString().isEmpty()) {
                        value = ed11_str;
                    }
                    cmd_addr = 310;
                    cmd_data = Integer.parseInt(value, 10);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
        }
    };

    /**
     * 创建一个Runnable ,发送具体要执行的线程消息ID
     **/
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts the message whose what equals the last edited box, so mSendHandler sends for
            // that box. Values outside 1 to 18 post nothing, and mSendHandler acts only on 1 to
            // 11.
            switch (inputIndex) {
                case 1:
                    mSendHandler.sendEmptyMessage(1);
                    break;
                case 2:
                    mSendHandler.sendEmptyMessage(2);
                    break;
                case 3:
                    mSendHandler.sendEmptyMessage(3);
                    break;
                case 4:
                    mSendHandler.sendEmptyMessage(4);
                    break;
                case 5:
                    mSendHandler.sendEmptyMessage(5);
                    break;
                case 6:
                    mSendHandler.sendEmptyMessage(6);
                    break;
                case 7:
                    mSendHandler.sendEmptyMessage(7);
                    break;
                case 8:
                    mSendHandler.sendEmptyMessage(8);
                    break;
                case 9:
                    mSendHandler.sendEmptyMessage(9);
                    break;
                case 10:
                    mSendHandler.sendEmptyMessage(10);
                    break;
                case 11:
                    mSendHandler.sendEmptyMessage(11);
                    break;
                case 12:
                    mSendHandler.sendEmptyMessage(12);
                    break;
                case 13:
                    mSendHandler.sendEmptyMessage(13);
                    break;
                case 14:
                    mSendHandler.sendEmptyMessage(14);
                    break;
                case 15:
                    mSendHandler.sendEmptyMessage(15);
                    break;
                case 16:
                    mSendHandler.sendEmptyMessage(16);
                    break;
                case 17:
                    mSendHandler.sendEmptyMessage(17);
                    break;
                case 18:
                    mSendHandler.sendEmptyMessage(18);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoudong_setting);

        // The back button only finishes the screen. It sends nothing to the device.
        global_setting_back = this.findViewById(R.id.back_to_first_activity_btn);
        shoudong_para_save_btn = this.findViewById(R.id.manual_parameter_save);
        // The same listener class dispatches on the view id, so any button it is attached to needs
        // its own branch in onClick.
        shoudong_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());

        motor_warning_bypass=this.findViewById(R.id.motor_warning_bypass);
        // Reads the flag from MyApplication on each click and not from the local copy, so a change
        // made elsewhere is seen before toggling. The new value is stored back only in
        // MyApplication, and the button background shows which state is active.
        motor_warning_bypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motor_bypass_flag = ((MyApplication) getApplication()).get_motor_warning_bypass_flag();
                if (motor_bypass_flag == 1) {
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));      //象征无
                    motor_bypass_flag = 0;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);
                } else {
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));       //象征有
                    motor_bypass_flag = 1;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);
                }
            }
        });

        /**档条速度show**/
        bar1_zhuansu_tv = this.findViewById(R.id.bar1_zhuansu_show);
        // The labels show values read from the device. The matching edit boxes below take new
        // values in the same order, registers 300 to 310.
        bar2_zhuansu_tv = this.findViewById(R.id.bar2_zhuansu_show);
        bar3_zhuansu_tv = this.findViewById(R.id.bar3_zhuansu_show);
        bar4_zhuansu_tv = this.findViewById(R.id.bar4_zhuansu_show);
        bar5_zhuansu_tv = this.findViewById(R.id.bar5_zhuansu_show);
        bar6_zhuansu_tv = this.findViewById(R.id.bar6_zhuansu_show);
        bar7_zhuansu_tv = this.findViewById(R.id.bar7_zhuansu_show);
        bar8_zhuansu_tv = this.findViewById(R.id.bar8_zhuansu_show);

        shoudong_zhendao_timing_tv = this.findViewById(R.id.shoudong_zhendao_timing_show);
        shoudong_jingmo_timing_tv = this.findViewById(R.id.shoudong_jingmo_timing_show);
        shoudong_jiange_num_tv = this.findViewById(R.id.shoudong_jiange_num_show);

        /**档条速度update**/
        bar1_zhuansu_ed = this.findViewById(R.id.bar1_zhuansu_update_ed);
        // The eleven edit boxes are matched by position with the labels, the tv*_content and
        // ed*_str fields, and mSendHandler's what values 1 to 11.
        bar2_zhuansu_ed = this.findViewById(R.id.bar2_zhuansu_update_ed);
        bar3_zhuansu_ed = this.findViewById(R.id.bar3_zhuansu_update_ed);
        bar4_zhuansu_ed = this.findViewById(R.id.bar4_zhuansu_update_ed);
        bar5_zhuansu_ed = this.findViewById(R.id.bar5_zhuansu_update_ed);
        bar6_zhuansu_ed = this.findViewById(R.id.bar6_zhuansu_update_ed);
        bar7_zhuansu_ed = this.findViewById(R.id.bar7_zhuansu_update_ed);
        bar8_zhuansu_ed = this.findViewById(R.id.bar8_zhuansu_update_ed);

        shoudong_zhendao_timing_ed = this.findViewById(R.id.shoudong_zhendao_timing_update_ed);
        shoudong_jingmo_timing_ed = this.findViewById(R.id.shoudong_jingmo_timing_update_ed);
        shoudong_jiange_num_ed = this.findViewById(R.id.shoudong_jiange_num_update_ed);

        /**返回键点击事件，进行界面跳转**/
        global_setting_back.setOnClickListener(v -> {
            // Clearing the flag stops the polling loop, and onPause would clear it too as the
            // activity finishes.
            this.finish();          //实现activity切换
            thread_flag = false;
        });

        // Each watcher fires on every text change of its box. This includes the change from empty,
        // so the first keystroke already starts a delayed send.
        bar1_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Records the last edited box for mRunnable. The watcher posts its own message id,
                // so the send does not depend on this field.
                inputIndex = 1;
                mSendHandler.removeMessages(1);
                // Every edit cancels its box's pending send and restarts a 1500 ms wait, so a
                // register is written only once typing pauses for 1.5 s. Each box sends its own
                // message, so editing another box within that window leaves this send pending.
                mSendHandler.sendEmptyMessageDelayed(1, 1500);
                // Stored after posting but still in time, because the message is handled on this
                // same main thread no earlier than 1500 ms later.
                ed1_str = s.toString();
            }
        });

        bar2_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Same debounce as box 1: cancel the pending message 2, wait 1500 ms again, and
                // send what the box holds then.
                inputIndex = 2;
                mSendHandler.removeMessages(2);
                mSendHandler.sendEmptyMessageDelayed(2, 1500);
                ed2_str = s.toString();
            }
        });

        bar3_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 3;
                mSendHandler.removeMessages(3);
                mSendHandler.sendEmptyMessageDelayed(3, 1500);
                ed3_str = s.toString();
            }
        });

        bar4_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 4;
                mSendHandler.removeMessages(4);
                mSendHandler.sendEmptyMessageDelayed(4, 1500);
                ed4_str = s.toString();
            }
        });

        bar5_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 5;
                mSendHandler.removeMessages(5);
                mSendHandler.sendEmptyMessageDelayed(5, 1500);
                ed5_str = s.toString();
            }
        });

        bar6_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 6;
                mSendHandler.removeMessages(6);
                mSendHandler.sendEmptyMessageDelayed(6, 1500);
                ed6_str = s.toString();
            }
        });

        bar7_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 7;
                mSendHandler.removeMessages(7);
                mSendHandler.sendEmptyMessageDelayed(7, 1500);
                ed7_str = s.toString();
            }
        });

        bar8_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 8;
                mSendHandler.removeMessages(8);
                mSendHandler.sendEmptyMessageDelayed(8, 1500);
                ed8_str = s.toString();
            }
        });

        shoudong_zhendao_timing_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 9;
                mSendHandler.removeMessages(9);
                mSendHandler.sendEmptyMessageDelayed(9, 1500);
                ed9_str = s.toString();
            }
        });

        shoudong_jingmo_timing_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Box 10 writes register 309 once typing in it pauses for 1.5 s.
                inputIndex = 10;
                mSendHandler.removeMessages(10);
                mSendHandler.sendEmptyMessageDelayed(10, 1500);
                ed10_str = s.toString();
            }
        });

        shoudong_jiange_num_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Box 11 writes register 310 once typing in it pauses for 1.5 s.
                inputIndex = 11;
                mSendHandler.removeMessages(11);
                mSendHandler.sendEmptyMessageDelayed(11, 1500);
                ed11_str = s.toString();
            }
        });

        // Must be created before initSendReq below, which builds the read requests with it. The
        // watchers above only post delayed messages, so they never reach mf before this line.
        mf = new myfunction();

        // onResume always follows onCreate, so on first launch initSendReq runs twice and eight
        // read requests are queued in total.
        initSendReq();
        initDialog_shoudong_save_start();

        // On first launch onResume finds this thread alive and does not start a second one.
        myThread = new MySubThread();
        myThread.start();               //线程启动
    }


    //Activity从后台重新回到前台时被调用
    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart and onResume follow, and onResume calls initSendReq again, so a return from the
        // background also queues the reads twice.
        initSendReq();
    }
    //Activity创建或者从后台重新回到前台时被调用
    @Override
    protected void onResume() {
        super.onResume();
        // This sets thread_flag back to true before the isAlive check. A thread that is still
        // sleeping since onPause therefore keeps looping and is reused, and no second poller is
        // started.
        initSendReq();
        // onPause ended the polling loop, and a finished Thread cannot be started again.
        if (!myThread.isAlive()) {
            myThread = new MySubThread();
            myThread.start();
        }
    }

    //初始向application发送的数据
    private void initSendReq() {
        // Called on create, restart and resume. It re-enables polling, syncs the bypass button
        // with MyApplication, and queues the reads whose replies fill the labels.
        String data1;
        // Has to be true before onResume starts a new MySubThread, or the new loop would exit at
        // once.
        thread_flag = true;

        // Re-reads the flag so the button matches any change made while this screen was away.
        motor_bypass_flag = ((MyApplication) getApplication()).get_motor_warning_bypass_flag();
        if (motor_bypass_flag == 1) {
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
        } else {
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
        }

        // Each of the four calls below builds the same read of 11 registers starting at 300, which
        // covers every address mSendHandler writes, and hands it to a different MyApplication send
        // method.
        Log.i("initSendReq","initSendReq: global setting 参数配置界面初始向application请求的数据");
        /**跳转界面，请求4次档条速度、震动时间、静默时间及静默次数**/
        data1 = mf.read_multi_reg(300, 11);
        ((MyApplication) getApplication()).setSendData4(activityNum, data1);

        data1 = mf.read_multi_reg(300, 11);
        ((MyApplication) getApplication()).setSendData3(activityNum, data1);

        data1 = mf.read_multi_reg(300, 11);
        ((MyApplication) getApplication()).setSendData2(activityNum, data1);

        data1 = mf.read_multi_reg(300, 11);
        ((MyApplication) getApplication()).setSendData5(activityNum, data1);
    }

    //application返回数据的解析并显示
    private void read_req_response_chuli(String data) {
        // Expects exactly 54 characters: six leading characters beginning with the 0103 prefix,
        // then eleven 4-digit hex fields at offsets 6 to 50, one per register from 300 up, then
        // four characters that are not parsed. Six plus 11 × 4 plus four gives 54.
        int bar1_zhuansu, bar2_zhuansu, bar3_zhuansu, bar4_zhuansu, bar5_zhuansu, bar6_zhuansu, bar7_zhuansu, bar8_zhuansu;
        int shoudong_zhendao_timing, shoudong_jingmo_timing;
        int shoudong_jiange_num;

        // Replies of any other length are ignored, and the labels and tv*_content keep their
        // earlier values.
        if (data.length() == 54) {
            // Example: the characters 04B0 at offsets 6 to 10 parse as hex to 1200, so label 1
            // shows 1200 and tv1_content becomes "1200".
            bar1_zhuansu = Integer.parseInt(data.substring(6, 10), 16);
            // Keeping the decimal text lets mSendHandler write this value back when box 1 is
            // empty.
            tv1_content = Integer.toString(bar1_zhuansu);
            bar1_zhuansu_tv.setText(Integer.toString(bar1_zhuansu));

            bar2_zhuansu = Integer.parseInt(data.substring(10, 14), 16);
            tv2_content = Integer.toString(bar2_zhuansu);
            bar2_zhuansu_tv.setText(Integer.toString(bar2_zhuansu));

            bar3_zhuansu = Integer.parseInt(data.substring(14, 18), 16);
            tv3_content = Integer.toString(bar3_zhuansu);
            bar3_zhuansu_tv.setText(Integer.toString(bar3_zhuansu));

            bar4_zhuansu = Integer.parseInt(data.substring(18, 22), 16);
            tv4_content = Integer.toString(bar4_zhuansu);
            bar4_zhuansu_tv.setText(Integer.toString(bar4_zhuansu));

            bar5_zhuansu = Integer.parseInt(data.substring(22, 26), 16);
            tv5_content = Integer.toString(bar5_zhuansu);
            bar5_zhuansu_tv.setText(Integer.toString(bar5_zhuansu));

            bar6_zhuansu = Integer.parseInt(data.substring(26, 30), 16);
            tv6_content = Integer.toString(bar6_zhuansu);
            bar6_zhuansu_tv.setText(Integer.toString(bar6_zhuansu));

            bar7_zhuansu = Integer.parseInt(data.substring(30, 34), 16);
            tv7_content = Integer.toString(bar7_zhuansu);
            bar7_zhuansu_tv.setText(Integer.toString(bar7_zhuansu));

            bar8_zhuansu = Integer.parseInt(data.substring(34, 38), 16);
            tv8_content = Integer.toString(bar8_zhuansu);
            bar8_zhuansu_tv.setText(Integer.toString(bar8_zhuansu));

            // The fields from offset 38 fill the last three rows in the same order as registers
            // 308, 309 and 310.
            shoudong_zhendao_timing = Integer.parseInt(data.substring(38, 42), 16);
            tv9_content = Integer.toString(shoudong_zhendao_timing);
            shoudong_zhendao_timing_tv.setText(Integer.toString(shoudong_zhendao_timing));

            shoudong_jingmo_timing = Integer.parseInt(data.substring(42, 46), 16);
            tv10_content = Integer.toString(shoudong_jingmo_timing);
            shoudong_jingmo_timing_tv.setText(Integer.toString(shoudong_jingmo_timing));

            shoudong_jiange_num = Integer.parseInt(data.substring(46, 50), 16);
            tv11_content = Integer.toString(shoudong_jiange_num);
            shoudong_jiange_num_tv.setText(Integer.toString(shoudong_jiange_num));
        }
    }

    //初始化对话框，手动参数存档
    public void initDialog_shoudong_save_start() {
        // Built once in onCreate and reused by every press of the save button, which only shows
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行手动参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming writes 1 to register 1005 under this screen's key, through its own
                // myfunction instance and not the field mf.
                cmd_addr = 1005;
                cmd_data = 1;
                myfunction mf = new myfunction();
                sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                // Dismissed right after the write is queued. No reply to this write is checked on
                // this screen.
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Back and taps outside cannot close the dialog, so only Confirm or Cancel ends it.
        builder.setCancelable(false);
        alertDialog_shoudong_save_start = builder.create();
    }

    //一些按键的点击事件
    class GlobanSettingButtonListener implements View.OnClickListener {
        /**
         * Built when the listener is created in onCreate, at which point getApplication already
         * returns the application object.
         */
        final MyApplication app_inst = (MyApplication) getApplication();
        final myfunction mf_inst = new myfunction();

        @Override
        public void onClick(View v) {
            // Only the save button's id is handled. Clicks from any other view this listener is
            // attached to do nothing.
            if (v.getId() == R.id.manual_parameter_save) {          //参数保存
                // The isShowing check keeps a second tap from showing the dialog again while it is
                // already open.
                if (alertDialog_shoudong_save_start != null && !alertDialog_shoudong_save_start.isShowing()) {
                    alertDialog_shoudong_save_start.show();
                }
            }
        }
    }

    class MySubThread extends Thread {
        private String data_in1;
        /**
         * Taken once when the thread is constructed. Each new MySubThread from onResume takes it
         * again.
         */
        private MyApplication app_sub = (MyApplication) getApplication();

        @Override
        public void run() {
            // Checks the flag once per 20 ms cycle, so stopping is cooperative: the thread ends on
            // its next check after the flag turns false.
            while (thread_flag) {
                try {
                    Thread.sleep(20);
                    // A null result means nothing is waiting for this screen's key, and this cycle
                    // posts nothing.
                    data_in1 = app_sub.getRecData(activityNum);

                    if (data_in1 != null) {
                        // Message.obtain reuses pooled messages, avoiding a new allocation every
                        // 20 ms while data is arriving.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        // Passed to the main thread, because views may only be changed there and
                        // MyHandler parses the reply into them.
                        MyHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged. The loop keeps running while thread_flag is
                    // true, so the flag is the only way shown here to stop it.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Clears the flag as a last stop for the polling loop, in case onPause has not already
        // done so.
        thread_flag = false;    //线程停止
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Polling stops while the screen is not in the foreground, and onResume starts it again
        // with a fresh thread if the old one has ended.
        thread_flag = false;    //线程停止
    }

}
