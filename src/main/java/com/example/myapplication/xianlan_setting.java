/*
 * Reads four blocks of holding registers for this screen, shows each arm's selection state,
 * measured readings and correction values, and writes back lengths and commands as single-register
 * writes. initSendReq queues the read requests with MyApplication. MySubThread polls MyApplication
 * every 20 ms and hands each reply to MyHandler on the main thread, which passes it to
 * read_req_response_chuli; that method tells the reply blocks apart by string length. Edits to the
 * nine length fields set inputIndex and post mRunnable, which routes the edit through mSendHandler
 * to a write. Buttons toggle bits of register 71 or send command writes after a confirmation
 * dialog, and all paths share cmd_addr, cmd_data, shoudong_reg1 and the cached tvN strings.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Every widget field below is bound in onCreate, and the handlers and listeners use those fields
 * directly, so nothing that touches widgets may run before onCreate has finished binding them.
 */
public class xianlan_setting extends AppCompatActivity {
    private Button global_setting_back;
    private Button help_dialog_btn, system_para_save_btn,ALL_select,ALL_cancel,jiaozhun_jingque_btn,jiaozhun_kuaisu_btn;
    /**
     * One image button per arm, matching bits 0 to 7 of register 71: read_req_response_chuli sets
     * the selected or unselected drawable for each, and ButtonListener flips the matching bit.
     */
    private ImageButton tuigan1_jiaozhun,tuigan2_jiaozhun,tuigan3_jiaozhun,tuigan4_jiaozhun,tuigan5_jiaozhun,tuigan6_jiaozhun,tuigan7_jiaozhun,tuigan8_jiaozhun;
    /**
     * Show registers 40 to 47 as signed values divided by 1000, with three decimals and an "m"
     * suffix, one field per arm.
     */
    private TextView xianlan1_sc_tv,xianlan2_sc_tv,xianlan3_sc_tv,xianlan4_sc_tv,xianlan5_sc_tv,xianlan6_sc_tv,xianlan7_sc_tv,xianlan8_sc_tv;
    /**
     * Show the first eight registers of the 590 block as raw unsigned integers, one field per arm.
     */
    private TextView xianlan_changdu_jiaozheng_1_tv,xianlan_changdu_jiaozheng_2_tv,xianlan_changdu_jiaozheng_3_tv,xianlan_changdu_jiaozheng_4_tv
            ,xianlan_changdu_jiaozheng_5_tv,xianlan_changdu_jiaozheng_6_tv,xianlan_changdu_jiaozheng_7_tv,xianlan_changdu_jiaozheng_8_tv;
    /**
     * Eight per-arm length fields, which write registers 91 to 98, plus one shared length field,
     * which writes register 90; all of them take metres and are sent as thousandths.
     */
    private EditText xianlan1_length_ed,xianlan2_length_ed,xianlan3_length_ed,xianlan4_length_ed,xianlan5_length_ed,
            xianlan6_length_ed,xianlan7_length_ed,xianlan8_length_ed,xianlan_all_length_ed;
    private AlertDialog alertDialog_help_start, alertDialog_yingjian_save_start;
    /**
     * Built again on each press of the precise or quick calibration button, because the message
     * and the confirm action depend on the selection at that moment.
     */
    private AlertDialog alertDialog_zidong_jingque_jiaozhun;
    private AlertDialog alertDialog_zidong_kuaisu_jiaozhun;
    /**
     * Last value of register 71 taken from the 38-character reply; bits 0 to 7 stand for arms 1 to
     * 8. It starts at 0, so before the first reply arrives the calibration buttons report that no
     * arm is selected.
     */
    private int shoudong_reg1 = 0;
    /**
     * The *_rev strings with indices 1 to 8 hold registers 91 to 98, and index 9 holds register
     * 90, each as metres with three decimals in US format. mSendHandler parses them back when a
     * field is left empty.
     */
    String tv_content_rev=null,tv1_content_rev=null,tv2_content_rev=null,tv3_content_rev=null,tv4_content_rev=null,tv5_content_rev=null,tv6_content_rev=null,tv7_content_rev=null,tv8_content_rev=null,tv9_content_rev=null;
    /**
     * tv1_content to tv9_content hold the same registers as raw decimal integers. mSendHandler
     * sends nothing for a field until its tvN_content is non-null, which means a 50-character
     * reply must have been parsed first.
     */
    String tv1_content=null,tv2_content=null,tv3_content=null,tv4_content=null,tv5_content=null,tv6_content=null,tv7_content=null,tv8_content=null,tv9_content=null,tv10_content=null,
            tv11_content=null,tv12_content=null,tv13_content=null,tv14_content=null,tv15_content=null,tv16_content=null,tv17_content=null;

    /**
     * Builds the read and write request strings that go to MyApplication; it is created in
     * onCreate before initSendReq first uses it.
     */
    private myfunction mf;
    /**
     * ed1_str to ed9_str hold a snapshot of each field's text, taken in the same callback that
     * schedules the send. sendDataToApp_str holds the most recently built request.
     */
    private String sendDataToApp_str, ed1_str, ed2_str, ed3_str, ed4_str, ed5_str,
            ed6_str, ed7_str, ed8_str, ed9_str, ed10_str, ed11_str, ed12_str, ed13_str, ed14_str, ed15_str, ed16_str, ed17_str;
    /**
     * Selects which field the pending mRunnable will send: 1 to 8 for the arm fields, 9 for the
     * shared length. mRunnable reads it when it runs, not when it is posted.
     */
    private int inputIndex = 0;
    /**
     * Shared scratch space for the write being built, used by ButtonListener, both dialogs and
     * mSendHandler. Each path sets both fields immediately before it calls write_single_reg.
     */
    private int cmd_addr,cmd_data;
    private MySubThread myThread;
    /**
     * Keeps MySubThread's loop running. It is volatile so that the poller sees a false value
     * written from the main thread. initSendReq sets it to true, and the back button, the
     * next-page button and onDestroy set it to false.
     */
    private volatile boolean thread_flag = true;
    /**
     * Key passed with every MyApplication send and receive call from this screen, so requests and
     * replies are matched to this activity.
     */
    private int activityNum = 10;
    /**
     * A field's flag is set to 1 when the field gains focus, so a later loss of focus sends its
     * value exactly once; a loss of focus without an earlier gain sends nothing.
     */
    private int xianlan1_length_ed_has_focus_flag = 0,xianlan2_length_ed_has_focus_flag = 0,xianlan3_length_ed_has_focus_flag = 0,xianlan4_length_ed_has_focus_flag = 0
            , xianlan5_length_ed_has_focus_flag = 0,xianlan6_length_ed_has_focus_flag = 0,xianlan7_length_ed_has_focus_flag = 0,xianlan8_length_ed_has_focus_flag = 0
            ,xianlan_all_length_ed_has_focus_flag = 0;
    /**
     * Bound to the main looper so the widget updates in read_req_response_chuli run on the UI
     * thread, even though MySubThread sends the messages.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 is the only code MySubThread sends; any other message is ignored.
            if (msg.what == 1) {
                // Length must exceed 4 so that the four-character prefix can be taken without an
                // exception; replies starting with anything other than "0103" are dropped.
                if (msg.obj.toString().length() > 4) {
                    if (msg.obj.toString().substring(0, 4).equals("0103")) { //返回读数据
                        read_req_response_chuli(msg.obj.toString());
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or each lookup returns
        // null.
        setContentView(R.layout.xianlan_setting);
        global_setting_back = findViewById(R.id.back_to_first_activity_btn);
        // The back button ends the activity and clears thread_flag, so the poller leaves its loop
        // on its next 20 ms check.
        global_setting_back.setOnClickListener((v) ->{
            finish();
            thread_flag = false;
        });

        ALL_select = findViewById(R.id.all_sel_btn);
        // Both buttons share the ButtonListener class, which tells them apart by view id.
        ALL_select.setOnClickListener(new ButtonListener());
        ALL_cancel = findViewById(R.id.all_unsel_btn);
        ALL_cancel.setOnClickListener(new ButtonListener());

        help_dialog_btn = findViewById(R.id.help_btn);
        // The help button and the save button share one listener class that only opens the
        // matching dialog.
        help_dialog_btn.setOnClickListener(new GlobanSettingButtonListener());

        system_para_save_btn = findViewById(R.id.system_parameter_save);
        system_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());
        jiaozhun_jingque_btn = findViewById(R.id.jiaozhun_jingque);
        // The two calibration buttons do not write straight away; ButtonListener first shows a
        // confirmation dialog that depends on the current arm selection.
        jiaozhun_jingque_btn.setOnClickListener(new ButtonListener());
        jiaozhun_kuaisu_btn = findViewById(R.id.jiaozhun_kuaisu);
        jiaozhun_kuaisu_btn.setOnClickListener(new ButtonListener());
        tuigan1_jiaozhun = findViewById(R.id.tuigan1_jiaozhun);
        tuigan1_jiaozhun.setOnClickListener(new ButtonListener());
        tuigan2_jiaozhun = findViewById(R.id.tuigan2_jiaozhun);
        tuigan2_jiaozhun.setOnClickListener(new ButtonListener());
        tuigan3_jiaozhun = findViewById(R.id.tuigan3_jiaozhun);
        tuigan3_jiaozhun.setOnClickListener(new ButtonListener());
        tuigan4_jiaozhun = findViewById(R.id.tuigan4_jiaozhun);
        tuigan4_jiaozhun.setOnClickListener(new ButtonListener());
        tuigan5_jiaozhun = findViewById(R.id.tuigan5_jiaozhun);
        tuigan5_jiaozhun.setOnClickListener(new ButtonListener());
        tuigan6_jiaozhun = findViewById(R.id.tuigan6_jiaozhun);
        tuigan6_jiaozhun.setOnClickListener(new ButtonListener());
        tuigan7_jiaozhun = findViewById(R.id.tuigan7_jiaozhun);
        tuigan7_jiaozhun.setOnClickListener(new ButtonListener());
        tuigan8_jiaozhun = findViewById(R.id.tuigan8_jiaozhun);
        tuigan8_jiaozhun.setOnClickListener(new ButtonListener());
        xianlan1_sc_tv = findViewById(R.id.xianlan1_out_length_jiaozheng);
        xianlan2_sc_tv = findViewById(R.id.xianlan2_out_length_jiaozheng);
        xianlan3_sc_tv = findViewById(R.id.xianlan3_out_length_jiaozheng);
        xianlan4_sc_tv = findViewById(R.id.xianlan4_out_length_jiaozheng);
        xianlan5_sc_tv = findViewById(R.id.xianlan5_out_length_jiaozheng);
        xianlan6_sc_tv = findViewById(R.id.xianlan6_out_length_jiaozheng);
        xianlan7_sc_tv = findViewById(R.id.xianlan7_out_length_jiaozheng);
        xianlan8_sc_tv = findViewById(R.id.xianlan8_out_length_jiaozheng);
        xianlan_changdu_jiaozheng_1_tv = findViewById(R.id.xianlan1_changdu_jiaozhun_coe_tv);
        xianlan_changdu_jiaozheng_2_tv = findViewById(R.id.xianlan2_changdu_jiaozhun_coe_tv);
        xianlan_changdu_jiaozheng_3_tv = findViewById(R.id.xianlan3_changdu_jiaozhun_coe_tv);
        xianlan_changdu_jiaozheng_4_tv = findViewById(R.id.xianlan4_changdu_jiaozhun_coe_tv);
        xianlan_changdu_jiaozheng_5_tv = findViewById(R.id.xianlan5_changdu_jiaozhun_coe_tv);
        xianlan_changdu_jiaozheng_6_tv = findViewById(R.id.xianlan6_changdu_jiaozhun_coe_tv);
        xianlan_changdu_jiaozheng_7_tv = findViewById(R.id.xianlan7_changdu_jiaozhun_coe_tv);
        xianlan_changdu_jiaozheng_8_tv = findViewById(R.id.xianlan8_changdu_jiaozhun_coe_tv);


        xianlan1_length_ed = findViewById(R.id.xianlan1_length_update_ed);
        xianlan2_length_ed = findViewById(R.id.xianlan2_length_update_ed);
        xianlan3_length_ed = findViewById(R.id.xianlan3_length_update_ed);
        xianlan4_length_ed = findViewById(R.id.xianlan4_length_update_ed);
        xianlan5_length_ed = findViewById(R.id.xianlan5_length_update_ed);
        xianlan6_length_ed = findViewById(R.id.xianlan6_length_update_ed);
        xianlan7_length_ed = findViewById(R.id.xianlan7_length_update_ed);
        xianlan8_length_ed = findViewById(R.id.xianlan8_length_update_ed);
        xianlan_all_length_ed = findViewById(R.id.xianlan_tongyi_length_update_ed);


        //跳转到系统参数第二页
        Button xianlan_setting_next_page = findViewById(R.id.xianlan_setting_next_page);
        xianlan_setting_next_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling stops before the next screen opens, so that screen's replies are not
                // drained here; onResume restarts it when the user returns.
                thread_flag = false;
                Intent intent = new Intent(xianlan_setting.this, global_setting.class);
                startActivity(intent);
            }
        });

        //输入单臂1长度
        xianlan1_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action schedules a send; other editor actions fall through without
                // effect.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Picked up by mRunnable, which turns 1 into message 1, and mSendHandler then
                    // writes register 91.
                    inputIndex = 1;
                    // The runnable runs on the main looper after this callback returns, so ed1_str
                    // is already set below by the time it runs.
                    mSendHandler.postDelayed(mRunnable, 100);
                    // Captured now; mSendHandler still checks the field itself for emptiness
                    // before choosing between this text and the cached device value.
                    ed1_str = xianlan1_length_ed.getText().toString();
                    // Hides the soft keyboard after Done. A missing InputMethodManager just leaves
                    // the keyboard visible.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });

        //监听单臂1失去焦点
        xianlan1_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tests the field's own focus state rather than the hasFocus argument; both give
                // the same answer inside this callback.
                if (xianlan1_length_ed.hasFocus()) {
                    xianlan1_length_ed_has_focus_flag = 1;
                } else {
                    // Sends only if this field had focus earlier, so a focus change that never
                    // gave it focus sends nothing.
                    if (xianlan1_length_ed_has_focus_flag == 1) {
                        if (!xianlan1_length_ed.hasFocus()) {
                            // The flag is cleared first, so the next send needs a fresh gain of
                            // focus.
                            xianlan1_length_ed_has_focus_flag = 0;
                            inputIndex = 1;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed1_str = xianlan1_length_ed.getText().toString();
                        }
                    }
                }
            }
        });

        //输入单臂2长度
        xianlan2_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Same flow as arm 1; index 2 ends up as a write to register 92.
                    inputIndex = 2;
                    mSendHandler.postDelayed(mRunnable, 100);
                    ed2_str = xianlan2_length_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        //监听单臂2失去焦点
        xianlan2_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (xianlan2_length_ed.hasFocus()) {
                    xianlan2_length_ed_has_focus_flag = 1;
                } else {
                    if (xianlan2_length_ed_has_focus_flag == 1) {
                        if (!xianlan2_length_ed.hasFocus()) {
                            xianlan2_length_ed_has_focus_flag = 0;
                            // Losing focus sends arm 2's length the same way Done does.
                            inputIndex = 2;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed2_str = xianlan2_length_ed.getText().toString();
                        }
                    }
                }
            }
        });


        //输入单臂3长度
        xianlan3_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Index 3 leads to a write to register 93 via mRunnable and mSendHandler.
                    inputIndex = 3;
                    mSendHandler.postDelayed(mRunnable, 100);
                    ed3_str = xianlan3_length_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });


        //监听单臂3失去焦点
        xianlan3_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (xianlan3_length_ed.hasFocus()) {
                    xianlan3_length_ed_has_focus_flag = 1;
                } else {
                    if (xianlan3_length_ed_has_focus_flag == 1) {
                        if (!xianlan3_length_ed.hasFocus()) {
                            xianlan3_length_ed_has_focus_flag = 0;
                            // Same focus-loss send as arm 1, this time for index 3.
                            inputIndex = 3;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed3_str = xianlan3_length_ed.getText().toString();
                        }
                    }
                }
            }
        });



        //输入单臂4长度
        xianlan4_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Index 4 leads to a write to register 94.
                    inputIndex = 4;
                    mSendHandler.postDelayed(mRunnable, 100);
                    ed4_str = xianlan4_length_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        //监听单臂4失去焦点
        xianlan4_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (xianlan4_length_ed.hasFocus()) {
                    xianlan4_length_ed_has_focus_flag = 1;
                } else {
                    if (xianlan4_length_ed_has_focus_flag == 1) {
                        if (!xianlan4_length_ed.hasFocus()) {
                            xianlan4_length_ed_has_focus_flag = 0;
                            // Same focus-loss send, this time for index 4.
                            inputIndex = 4;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed4_str = xianlan4_length_ed.getText().toString();
                        }
                    }
                }
            }
        });



        //输入单臂5长度
        xianlan5_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Index 5 leads to a write to register 95.
                    inputIndex = 5;
                    mSendHandler.postDelayed(mRunnable, 100);
                    ed5_str = xianlan5_length_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });



        //监听单臂5失去焦点
        xianlan5_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (xianlan5_length_ed.hasFocus()) {
                    xianlan5_length_ed_has_focus_flag = 1;
                } else {
                    if (xianlan5_length_ed_has_focus_flag == 1) {
                        if (!xianlan5_length_ed.hasFocus()) {
                            xianlan5_length_ed_has_focus_flag = 0;
                            // Same focus-loss send, this time for index 5.
                            inputIndex = 5;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed5_str = xianlan5_length_ed.getText().toString();
                        }
                    }
                }
            }
        });



        //输入单臂6长度
        xianlan6_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Index 6 leads to a write to register 96.
                    inputIndex = 6;
                    mSendHandler.postDelayed(mRunnable, 100);
                    ed6_str = xianlan6_length_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });



        //监听单臂6失去焦点
        xianlan6_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (xianlan6_length_ed.hasFocus()) {
                    xianlan6_length_ed_has_focus_flag = 1;
                } else {
                    if (xianlan6_length_ed_has_focus_flag == 1) {
                        if (!xianlan6_length_ed.hasFocus()) {
                            xianlan6_length_ed_has_focus_flag = 0;
                            // Same focus-loss send, this time for index 6.
                            inputIndex = 6;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed6_str = xianlan6_length_ed.getText().toString();
                        }
                    }
                }
            }
        });



        //输入单臂7长度
        xianlan7_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Index 7 leads to a write to register 97.
                    inputIndex = 7;
                    mSendHandler.postDelayed(mRunnable, 100);
                    ed7_str = xianlan7_length_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });


        //监听单臂7失去焦点
        xianlan7_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (xianlan7_length_ed.hasFocus()) {
                    xianlan7_length_ed_has_focus_flag = 1;
                } else {
                    if (xianlan7_length_ed_has_focus_flag == 1) {
                        if (!xianlan7_length_ed.hasFocus()) {
                            xianlan7_length_ed_has_focus_flag = 0;
                            // Same focus-loss send, this time for index 7.
                            inputIndex = 7;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed7_str = xianlan7_length_ed.getText().toString();
                        }
                    }
                }
            }
        });


        //输入单臂8长度
        xianlan8_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Index 8 leads to a write to register 98, the last per-arm register.
                    inputIndex = 8;
                    mSendHandler.postDelayed(mRunnable, 100);
                    ed8_str = xianlan8_length_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        //监听单臂8失去焦点
        xianlan8_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (xianlan8_length_ed.hasFocus()) {
                    xianlan8_length_ed_has_focus_flag = 1;
                } else {
                    if (xianlan8_length_ed_has_focus_flag == 1) {
                        if (!xianlan8_length_ed.hasFocus()) {
                            xianlan8_length_ed_has_focus_flag = 0;
                            // Same focus-loss send, this time for index 8.
                            inputIndex = 8;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed8_str = xianlan8_length_ed.getText().toString();
                        }
                    }
                }
            }
        });

        //输入全部长度
        xianlan_all_length_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Index 9 writes register 90, the shared length that the quick calibration
                    // dialog quotes from tv9_content_rev.
                    inputIndex = 9;
                    mSendHandler.postDelayed(mRunnable, 100);
                    ed9_str = xianlan_all_length_ed.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });


        //监听设置所有臂长度失去焦点
        xianlan_all_length_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (xianlan_all_length_ed.hasFocus()) {
                    xianlan_all_length_ed_has_focus_flag = 1;
                } else {
                    if (xianlan_all_length_ed_has_focus_flag == 1) {
                        if (!xianlan_all_length_ed.hasFocus()) {
                            xianlan_all_length_ed_has_focus_flag = 0;
                            // Focus-loss send for the shared length, which goes to register 90.
                            inputIndex = 9;
                            mSendHandler.postDelayed(mRunnable, 100);
                            ed9_str = xianlan_all_length_ed.getText().toString();
                        }
                    }
                }
            }
        });


        // Must come before initSendReq, which calls mf.read_multi_reg. The reads are queued before
        // the poller starts, and both dialogs exist before any button can show them.
        mf = new myfunction();
        initSendReq();
        initDialog_yingjian_save_start();
        initDialog_help_start();
        initThread();
    }

    /**
     * Starts a fresh poller. Callers check isAlive() first, so a thread that is still looping is
     * not duplicated.
     */
    private void initThread() {
        myThread = new MySubThread();
        myThread.start();
    }


    @Override
    protected void onRestart() {
        // On a return to this screen, the reads are queued again so the displayed values are
        // refreshed.
        super.onRestart();
        initSendReq();
        // If thread_flag went false and back to true while the old thread was still sleeping, that
        // thread sees true and keeps running. The isAlive() check then stops a second poller from
        // starting.
        if (!myThread.isAlive()) {
            initThread();
        }
    }

    /**
     * Queues four read requests in MyApplication's slots 2 to 5, all keyed by activityNum. Each
     * reply comes back through getRecData and is told apart by its length in
     * read_req_response_chuli.
     */
    private void initSendReq() {
        // Set before the reads are queued, so a poller started or kept alive afterwards keeps
        // looping.
        thread_flag = true;
        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        //读取多个保持寄存器
        String read_reg70_str;
        // A 7-register reply gives the 38-character response that carries register 71, the arm
        // selection mask.
        read_reg70_str = mf.read_multi_reg(70, 7); //读取7个保持寄存器的数值 寄存器70到76
        ((MyApplication) getApplication()).setSendData2(activityNum, read_reg70_str);

        String read_reg40_str;
        // An 8-register reply gives the 42-character response that fills the signed metre
        // readings.
        read_reg40_str = mf.read_multi_reg(40, 8);  //读取8个保持寄存器的数值 寄存器40到47
        ((MyApplication) getApplication()).setSendData3(activityNum, read_reg40_str);

        String read_reg590_str;
        // A 9-register reply gives the 46-character response; only its first eight registers are
        // shown.
        read_reg590_str = mf.read_multi_reg(590, 9);  //读取9个保持寄存器的数值 寄存器590到598
        ((MyApplication) getApplication()).setSendData4(activityNum, read_reg590_str);


        String read_reg01_str;
        // A 10-register reply gives the 50-character response that fills the tvN strings for
        // registers 90 to 98.
        read_reg01_str = mf.read_multi_reg(90, 10);  //读取10个保持寄存器的数值 寄存器90到99
        ((MyApplication) getApplication()).setSendData5(activityNum, read_reg01_str);
    }



    /**
     * Each register takes 4 hex characters, starting at index 6, so the reply length grows by 4
     * per register. Lengths 38, 42, 46 and 50 therefore match the 7-, 8-, 9- and 10-register reads
     * from initSendReq. A reply of any other length changes nothing. A non-hex substring throws
     * NumberFormatException on the main thread.
     */
    private void read_req_response_chuli(String data_in) {
        int response_length = data_in.length();
        int response_data_tmp;
        if (response_length == 38) {  //手动校准单臂的响应数据
            // Characters 10 to 13 hold the second register of the 70 block, register 71. For
            // example, "0005" gives 5, which selects arms 1 and 3.
            response_data_tmp = Integer.parseInt(data_in.substring(10, 14), 16);
            // Cached so that ButtonListener can flip one bit against the latest device value
            // instead of the picture on screen.
            shoudong_reg1 = response_data_tmp;
            //显示校准单臂状态
            if ((response_data_tmp&0x01)>0){ //单臂1被选中
                tuigan1_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar1_sel));
            }else {
                tuigan1_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar1_unsel));
            }

            if ((response_data_tmp&0x02)>0){ //单臂2被选中
                tuigan2_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar2_sel));
            }else {
                tuigan2_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar2_unsel));
            }

            if ((response_data_tmp&0x04)>0){ //单臂3被选中
                tuigan3_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar3_sel));
            }else {
                tuigan3_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar3_unsel));
            }

            if ((response_data_tmp&0x08)>0){ //单臂4被选中
                tuigan4_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar4_sel));
            }else {
                tuigan4_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar4_unsel));
            }

            if ((response_data_tmp&0x10)>0){ //单臂5被选中
                tuigan5_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar5_sel));
            }else {
                tuigan5_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar5_unsel));
            }

            if ((response_data_tmp&0x20)>0){ //单臂6被选中
                tuigan6_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar6_sel));
            }else {
                tuigan6_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar6_unsel));
            }


            if ((response_data_tmp&0x40)>0){ //单臂7被选中
                tuigan7_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar7_sel));
            }else {
                tuigan7_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar7_unsel));
            }


            if ((response_data_tmp&0x80)>0){ //单臂8被选中
                tuigan8_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar8_sel));
            }else {
                tuigan8_jiaozhun.setImageDrawable(getResources().getDrawable(R.drawable.bar8_unsel));
            }

        } else if (response_length == 42) {//返回的出厂设置线缆伸出数据
            // Characters 6 to 9 hold the first register, 40, which belongs to arm 1; each
            // following arm is 4 characters further on.
            response_data_tmp = Integer.parseInt(data_in.substring(6, 10), 16);  //第一个寄存器的数值
            // Reads the 16-bit value as two's complement: 0xFFFF is 65535, which becomes -1 and is
            // shown as "-0.001m".
            if (response_data_tmp >= 32768) {
                response_data_tmp = response_data_tmp - 65536;
            }
            // Dividing by 1000.0 gives three decimals, so 0x05DC (1500) is shown as "1.500m". The
            // format uses the default locale.
            xianlan1_sc_tv.setText(String.format("%.03fm", response_data_tmp / 1000.0));

            response_data_tmp = Integer.parseInt(data_in.substring(10, 14), 16);  //第二个寄存器的数值
            if (response_data_tmp >= 32768) {
                response_data_tmp = response_data_tmp - 65536;
            }
            xianlan2_sc_tv.setText(String.format("%.03fm", response_data_tmp / 1000.0));

            response_data_tmp = Integer.parseInt(data_in.substring(14, 18), 16);  //第三个寄存器的数值
            if (response_data_tmp >= 32768) {
                response_data_tmp = response_data_tmp - 65536;
            }
            xianlan3_sc_tv.setText(String.format("%.03fm", response_data_tmp / 1000.0));

            response_data_tmp = Integer.parseInt(data_in.substring(18, 22), 16);  //第四个寄存器的数值
            if (response_data_tmp >= 32768) {
                response_data_tmp = response_data_tmp - 65536;
            }
            xianlan4_sc_tv.setText(String.format("%.03fm", response_data_tmp / 1000.0));

            response_data_tmp = Integer.parseInt(data_in.substring(22, 26), 16);  //第五个寄存器的数值
            if (response_data_tmp >= 32768) {
                response_data_tmp = response_data_tmp - 65536;
            }
            xianlan5_sc_tv.setText(String.format("%.03fm", response_data_tmp / 1000.0));

            response_data_tmp = Integer.parseInt(data_in.substring(26, 30), 16);  //第6个寄存器的数值
            if (response_data_tmp >= 32768) {
                response_data_tmp = response_data_tmp - 65536;
            }
            xianlan6_sc_tv.setText(String.format("%.03fm", response_data_tmp / 1000.0));

            response_data_tmp = Integer.parseInt(data_in.substring(30, 34), 16);  //第7个寄存器的数值
            if (response_data_tmp >= 32768) {
                response_data_tmp = response_data_tmp - 65536;
            }
            xianlan7_sc_tv.setText(String.format("%.03fm", response_data_tmp / 1000.0));

            response_data_tmp = Integer.parseInt(data_in.substring(34, 38), 16);  //第8个寄存器的数值
            if (response_data_tmp >= 32768) {
                response_data_tmp = response_data_tmp - 65536;
            }
            xianlan8_sc_tv.setText(String.format("%.03fm", response_data_tmp / 1000.0));

        } else if (response_length == 46) {//返回设置的单臂测量修正系数数据
            // No sign conversion is applied here, so 0xFFFF is shown as 65535.
            response_data_tmp = Integer.parseInt(data_in.substring(6, 10), 16);  //第一个寄存器的数值
            xianlan_changdu_jiaozheng_1_tv.setText(Integer.toString(response_data_tmp));

            response_data_tmp = Integer.parseInt(data_in.substring(10, 14), 16);  //第2个寄存器的数值
            xianlan_changdu_jiaozheng_2_tv.setText(Integer.toString(response_data_tmp));

            response_data_tmp = Integer.parseInt(data_in.substring(14, 18), 16);  //第3个寄存器的数值
            xianlan_changdu_jiaozheng_3_tv.setText(Integer.toString(response_data_tmp));

            response_data_tmp = Integer.parseInt(data_in.substring(18, 22), 16);  //第4个寄存器的数值
            xianlan_changdu_jiaozheng_4_tv.setText(Integer.toString(response_data_tmp));

            response_data_tmp = Integer.parseInt(data_in.substring(22, 26), 16);  //第5个寄存器的数值
            xianlan_changdu_jiaozheng_5_tv.setText(Integer.toString(response_data_tmp));

            response_data_tmp = Integer.parseInt(data_in.substring(26, 30), 16);  //第6个寄存器的数值
            xianlan_changdu_jiaozheng_6_tv.setText(Integer.toString(response_data_tmp));

            response_data_tmp = Integer.parseInt(data_in.substring(30, 34), 16);  //第7个寄存器的数值
            xianlan_changdu_jiaozheng_7_tv.setText(Integer.toString(response_data_tmp));

            response_data_tmp = Integer.parseInt(data_in.substring(34, 38), 16);  //第8个寄存器的数值
            xianlan_changdu_jiaozheng_8_tv.setText(Integer.toString(response_data_tmp));

        } else if (response_length == 50) {//统一校准长度设定
            // Register 91 (chars 10–13) is arm 1 through register 98 (chars 38–41) for arm 8. Each
            // is kept raw and as metres with a decimal point in any locale, since the writes parse
            // it back: 1500 gives "1500" and "1.500".
            tv1_content = Integer.toString(Integer.parseInt(data_in.substring(10, 14), 16));
            tv1_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(10, 14), 16) / 1000.0);
            tv2_content = Integer.toString(Integer.parseInt(data_in.substring(14, 18), 16));
            tv2_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(14, 18), 16) / 1000.0);
            tv3_content = Integer.toString(Integer.parseInt(data_in.substring(18, 22), 16));
            tv3_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(18, 22), 16) / 1000.0);
            tv4_content = Integer.toString(Integer.parseInt(data_in.substring(22, 26), 16));
            tv4_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(22, 26), 16) / 1000.0);
            tv5_content = Integer.toString(Integer.parseInt(data_in.substring(26, 30), 16));
            tv5_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(26, 30), 16) / 1000.0);
            tv6_content = Integer.toString(Integer.parseInt(data_in.substring(30, 34), 16));
            tv6_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(30, 34), 16) / 1000.0);
            tv7_content = Integer.toString(Integer.parseInt(data_in.substring(34, 38), 16));
            tv7_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(34, 38), 16) / 1000.0);
            tv8_content = Integer.toString(Integer.parseInt(data_in.substring(38, 42), 16));
            tv8_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(38, 42), 16) / 1000.0);
            // Characters 6 to 9 hold register 90, the shared length, which is cached as index 9.
            // Register 99, at characters 42 to 45, is not read.
            tv9_content = Integer.toString(Integer.parseInt(data_in.substring(6, 10), 16));
            tv9_content_rev = String.format(Locale.US, "%.03f", Integer.parseInt(data_in.substring(6, 10), 16) / 1000.0);
        }
    }



    //初始化系统参数存档对话框
    public void initDialog_yingjian_save_start() {
        AlertDialog.Builder builder_yingjian_save_start = new AlertDialog.Builder(this);
        builder_yingjian_save_start.setTitle("警告");
        builder_yingjian_save_start.setIcon(R.mipmap.warning);
        builder_yingjian_save_start.setMessage("当前操作将进行系统参数存档，请确认是否执行?");
        // Confirming writes the value 1 to register 1006; cancelling sends nothing.
        builder_yingjian_save_start.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //发送系统参数存档指令
                cmd_addr = 1006;
                cmd_data = 1;
                sendDataToApp_str = new myfunction().write_single_reg(cmd_addr, cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                dialog.dismiss();
            }
        });
        builder_yingjian_save_start.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Cannot be dismissed with Back or an outside tap, so the user has to pick one of the two
        // buttons.
        builder_yingjian_save_start.setCancelable(false);
        // Built once and reused each time; GlobanSettingButtonListener only shows it if it is not
        // already showing.
        alertDialog_yingjian_save_start = builder_yingjian_save_start.create();
    }


    //初始化帮助对话框
    public void initDialog_help_start() {
        AlertDialog.Builder builder_help_start = new AlertDialog.Builder(this);
        builder_help_start.setTitle("帮助");
        builder_help_start.setIcon(R.mipmap.instruction);
        // The steps are shown in the order the screen expects: select the arms, enter the length,
        // calibrate, then save.
        builder_help_start.setMessage("操作步骤：\n1. 选中待校准臂组并伸出，\n确保选中线缆伸出长度一致；\n2. 输入线缆伸出实测长度；\n3. 点击校准按钮（精确或快速）并确认；\n4. 点击参数存档并确认。");
        builder_help_start.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Only the confirm button closes the dialog.
        builder_help_start.setCancelable(false);
        alertDialog_help_start = builder_help_start.create();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the poller leave its loop within about 20 ms after the activity is destroyed.
        thread_flag = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on each return, so the reads are queued again every time
        // the screen becomes visible.
        initSendReq();
        if (!myThread.isAlive()) {
            initThread();
        }
    }

    /**
     * A polling loop that moves replies from MyApplication to MyHandler, because the widget
     * updates must happen on the main thread.
     */
    class MySubThread extends Thread {
        private String data_in1;
        /**
         * Resolved when the thread object is constructed, which happens on the main thread in
         * initThread.
         */
        private MyApplication app_sub = (MyApplication) getApplication();

        @Override
        public void run() {
            // The flag is checked once per 20 ms cycle, so clearing it stops the loop after at
            // most one more fetch.
            while (thread_flag) {
                try {
                    Thread.sleep(20);
                    // Returns null when no reply is waiting for this activity; otherwise the reply
                    // string is forwarded.
                    data_in1 = app_sub.getRecData(activityNum);
                    if (data_in1 != null) {
                        // Message.obtain reuses a pooled message; the reply string travels in obj
                        // with what == 1, the only code MyHandler accepts.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    class GlobanSettingButtonListener implements View.OnClickListener {
        final MyApplication app_inst = (MyApplication) getApplication();
        final myfunction mf_inst = new myfunction();

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.system_parameter_save) { //系统参数存档
                // The isShowing() guard stops a second tap from opening the same dialog again.
                if (alertDialog_yingjian_save_start != null && !alertDialog_yingjian_save_start.isShowing()) {
                    alertDialog_yingjian_save_start.show();
                }
            }

            if (v.getId() == R.id.help_btn) { //帮助对话框
                if (alertDialog_help_start != null && !alertDialog_help_start.isShowing()) {
                    alertDialog_help_start.show();
                }
            }

        }
    }

    /**
     * Arm buttons and the all-select and all-cancel buttons write straight away; the two
     * calibration buttons only build and show a dialog.
     */
    class ButtonListener implements View.OnClickListener {
        final MyApplication app1 = (MyApplication) getApplication();
        @Override
        public void onClick(View v) {
            // Set only by branches that write directly; the calibration branches leave it false.
            boolean cmd_send_flag = false;
            if (v.getId() == R.id.tuigan1_jiaozhun) { //选中单臂1
                cmd_addr = 71;
                // Flips one bit of the cached mask and writes the whole mask to register 71. For
                // example, 0x05 XOR 0x04 gives 0x01, which deselects arm 3. The images change only
                // when the next 38-character reply arrives.
                cmd_data = shoudong_reg1^1;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.tuigan2_jiaozhun) { //选中单臂2
                cmd_addr = 71;
                cmd_data = shoudong_reg1^2;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.tuigan3_jiaozhun) { //选中单臂3
                cmd_addr = 71;
                cmd_data = shoudong_reg1^4;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.tuigan4_jiaozhun) { //选中单臂4
                cmd_addr = 71;
                cmd_data = shoudong_reg1^8;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.tuigan5_jiaozhun) { //选中单臂5
                cmd_addr = 71;
                cmd_data = shoudong_reg1^0x10;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.tuigan6_jiaozhun) { //选中单臂6
                cmd_addr = 71;
                cmd_data = shoudong_reg1^0x20;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.tuigan7_jiaozhun) { //选中单臂7
                cmd_addr = 71;
                cmd_data = shoudong_reg1^0x40;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.tuigan8_jiaozhun) { //选中单臂8
                cmd_addr = 71;
                cmd_data = shoudong_reg1^0x80;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.all_sel_btn) { //全选
                // Writes 1 to register 72 instead of editing the mask, so the device sets the
                // selection itself.
                cmd_addr = 72;
                cmd_data = 1;
                cmd_send_flag = true;
            }else if (v.getId() == R.id.all_unsel_btn) { //全取消
                // Writes 1 to register 73, the all-cancel command, in the same way.
                cmd_addr = 73;
                cmd_data = 1;
                cmd_send_flag = true;
            }
            else if (v.getId() == R.id.jiaozhun_jingque) { //精确校准
                AlertDialog.Builder builder_qiangzhi_peidui = new AlertDialog.Builder(xianlan_setting.this);
                // Keeps the eight arm bits, so 0x103 becomes 0x03. A result of 0 means no arm is
                // selected.
                cmd_data = shoudong_reg1&0xff;//只取低8位
                if (cmd_data>0){
                    builder_qiangzhi_peidui.setTitle("警告：");
                    builder_qiangzhi_peidui.setIcon(R.mipmap.warning);
                    builder_qiangzhi_peidui.setMessage("即将开始对已选中的臂组进行自动精确校准，请核对校准长度无误后点击确认！");
                    builder_qiangzhi_peidui.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the masked selection to register 1008, using the value of the
                            // shared cmd_data field at the moment confirm is tapped.
                            cmd_addr = 1008;
                            sendDataToApp_str = new myfunction().write_single_reg(cmd_addr, cmd_data);
                            ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                            dialog.dismiss();
                        }
                    });
                    builder_qiangzhi_peidui.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder_qiangzhi_peidui.setCancelable(false);
                }else {
                    builder_qiangzhi_peidui.setTitle("警告：");
                    builder_qiangzhi_peidui.setIcon(R.mipmap.warning);
                    builder_qiangzhi_peidui.setMessage("您未选择校准臂组，请选择校准臂组后再次操作！");
                    builder_qiangzhi_peidui.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder_qiangzhi_peidui.setCancelable(false);
                }
                // Each press replaces the stored dialog with a new one built for the current
                // selection.
                alertDialog_zidong_jingque_jiaozhun = builder_qiangzhi_peidui.create();
                if (alertDialog_zidong_jingque_jiaozhun != null && !alertDialog_zidong_jingque_jiaozhun.isShowing()) {
                    alertDialog_zidong_jingque_jiaozhun.show();
                }
            } else  if (v.getId() == R.id.jiaozhun_kuaisu) { //快速校准
                AlertDialog.Builder builder_qiangzhi_peidui = new AlertDialog.Builder(xianlan_setting.this);
                // Same masking as the precise branch: only bits 0 to 7 of register 71 are used.
                cmd_data = shoudong_reg1&0xff;//只取低8位
                if (cmd_data>0){
                    builder_qiangzhi_peidui.setTitle("警告：");
                    builder_qiangzhi_peidui.setIcon(R.mipmap.warning);
                    // Quotes the cached register 90 value in metres, as last read from the
                    // 50-character reply.
                    builder_qiangzhi_peidui.setMessage("即将开始对已选中的臂组进行自动快速校准，统一校准长度为 "+tv9_content_rev+" 米! 请确认是否进行！");
                    builder_qiangzhi_peidui.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the masked selection to register 1009, the quick calibration
                            // command.
                            cmd_addr = 1009;
                            sendDataToApp_str = new myfunction().write_single_reg(cmd_addr, cmd_data);
                            ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                            dialog.dismiss();
                        }
                    });
                    builder_qiangzhi_peidui.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder_qiangzhi_peidui.setCancelable(false);
                }else {
                    builder_qiangzhi_peidui.setTitle("警告：");
                    builder_qiangzhi_peidui.setIcon(R.mipmap.warning);
                    builder_qiangzhi_peidui.setMessage("您未选择校准臂组，请选择校准臂组后再次操作！");
                    builder_qiangzhi_peidui.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder_qiangzhi_peidui.setCancelable(false);
                }
                alertDialog_zidong_kuaisu_jiaozhun = builder_qiangzhi_peidui.create();
                if (alertDialog_zidong_kuaisu_jiaozhun != null && !alertDialog_zidong_kuaisu_jiaozhun.isShowing()) {
                    alertDialog_zidong_kuaisu_jiaozhun.show();
                }
            }

            if (cmd_send_flag == true){
                if (v.getId() != R.id.jiaozhun_jingque && v.getId() != R.id.jiaozhun_kuaisu ) {
                    // Uses the cmd_addr and cmd_data set in this same call by the arm, all-select
                    // or all-cancel branch.
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    app1.setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor, which binds it to the looper of the thread that
     * builds the activity. The message code chooses both the field and the register: 1 to 8 map to
     * registers 91 to 98, and 9 maps to register 90.
     */
    private  Handler mSendHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) { //线缆单臂伸出长度输入操作
                // Skips the write until the 50-character reply has set tv1_content, so an edit
                // made before the first read sends nothing.
                if (tv1_content != null) {
                    String str1 = "";
                    // If the field has text, the snapshot taken when the edit was scheduled is
                    // sent; if it is empty, the device's current value is sent back.
                    if (!xianlan1_length_ed.getText().toString().isEmpty()){
                        str1 = ed1_str;
                    }
                    else {
                        // For example, a cached "1.500" becomes 1500 again, so clearing the field
                        // rewrites the unchanged value.
                        str1 = tv1_content_rev;
                    }
                    cmd_addr = 91;
                    // Metres to millimetres in exact decimal, truncated toward zero: "1.2345" gives 1234.
                    // Text that is no number, such as "." or "-" alone, sends nothing.
                    try {
                        cmd_data = new BigDecimal(str1).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 2) { //线缆单臂伸出长度输入操作
                // Arm 2 follows the same rule as arm 1, with register 92 as the target.
                if (tv2_content != null) {
                    String str1 = "";
                    if (!xianlan2_length_ed.getText().toString().isEmpty()){
                        str1 = ed2_str;
                    }
                    else {
                        str1 = tv2_content_rev;
                    }
                    cmd_addr = 92;
                    try {
                        // Same conversion as arm 1: "0.75" becomes 750, and unparsable text sends
                        // nothing.
                        cmd_data = new BigDecimal(str1).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 3) { //线缆单臂伸出长度输入操作
                // Arm 3 targets register 93 and follows the same rules.
                if (tv3_content != null) {
                    String str1 = "";
                    if (!xianlan3_length_ed.getText().toString().isEmpty()){
                        str1 = ed3_str;
                    }
                    else {
                        str1 = tv3_content_rev;
                    }
                    cmd_addr = 93;
                    try {
                        cmd_data = new BigDecimal(str1).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }

            else if (msg.what == 4) { //线缆单臂伸出长度输入操作
                // Arm 4 targets register 94 and follows the same rules.
                if (tv4_content != null) {
                    String str1 = "";
                    if (!xianlan4_length_ed.getText().toString().isEmpty()){
                        str1 = ed4_str;
                    }
                    else {
                        str1 = tv4_content_rev;
                    }
                    cmd_addr = 94;
                    try {
                        cmd_data = new BigDecimal(str1).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }


            else if (msg.what == 5) { //线缆单臂伸出长度输入操作
                // Arm 5 targets register 95 and follows the same rules.
                if (tv5_content != null) {
                    String str1 = "";
                    if (!xianlan5_length_ed.getText().toString().isEmpty()){
                        str1 = ed5_str;
                    }
                    else {
                        str1 = tv5_content_rev;
                    }
                    cmd_addr = 95;
                    try {
                        cmd_data = new BigDecimal(str1).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }


            else if (msg.what == 6) { //线缆单臂伸出长度输入操作
                // Arm 6 targets register 96 and follows the same rules.
                if (tv6_content != null) {
                    String str1 = "";
                    if (!xianlan6_length_ed.getText().toString().isEmpty()){
                        str1 = ed6_str;
                    }
                    else {
                        str1 = tv6_content_rev;
                    }
                    cmd_addr = 96;
                    try {
                        cmd_data = new BigDecimal(str1).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }


            else if (msg.what == 7) { //线缆单臂伸出长度输入操作
                // Arm 7 targets register 97 and follows the same rules.
                if (tv7_content != null) {
                    String str1 = "";
                    if (!xianlan7_length_ed.getText().toString().isEmpty()){
                        str1 = ed7_str;
                    }
                    else {
                        str1 = tv7_content_rev;
                    }
                    cmd_addr = 97;
                    try {
                        cmd_data = new BigDecimal(str1).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }


            else if (msg.what == 8) { //线缆单臂伸出长度输入操作
                // Arm 8 targets register 98 and follows the same rules.
                if (tv8_content != null) {
                    String str1 = "";
                    if (!xianlan8_length_ed.getText().toString().isEmpty()){
                        str1 = ed8_str;
                    }
                    else {
                        str1 = tv8_content_rev;
                    }
                    cmd_addr = 98;
                    try {
                        cmd_data = new BigDecimal(str1).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }


            else if (msg.what == 9) { //设定统一伸出长度输入操作
                // The shared length waits for tv9_content, which is filled from register 90 in the
                // same 50-character reply.
                if (tv9_content != null) {
                    String str9 = "";
                    if (!xianlan_all_length_ed.getText().toString().isEmpty()){
                        str9 = ed9_str;
                    }
                    else {
                        // An empty shared field resends the cached register 90 value, for example
                        // "2.000", which becomes 2000.
                        str9 = tv9_content_rev;
                    }
                    cmd_addr = 90;
                    try {
                        // BigDecimal.intValue keeps only the low 32 bits, so a very large number
                        // does not throw but is cut down.
                        cmd_data = new BigDecimal(str9).movePointRight(3).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
        }
    };

    /**
     * Runs on the main looper 100 ms after an edit and turns inputIndex into a message of the same
     * number for mSendHandler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // inputIndex is read here when the runnable runs, so the value is whichever one was
            // set last before this point. The value 0 and anything above 17 post nothing.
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
                default:
                    break;
            }
        }
    };
}
