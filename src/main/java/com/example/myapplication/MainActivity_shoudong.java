/*
 * Runs the manual vibration screen: it registers four periodic register-read requests with the
 * shared MyApplication object, polls that object from a worker thread and shows the replies on the
 * UI thread. MyThread fetches this screen's latest reply string about every 20 ms and posts it,
 * along with the link state, to MyHandler on the main looper. read_chuli then tells the replies
 * apart by their length and updates bar selection, cable lengths, timers, command status and alarm
 * dialogs. Button taps and dialog confirmations become single-register write strings handed to
 * MyApplication. Register values cached from replies, such as shoudong_reg1 and
 * glabal_state_reg2_int, decide what the buttons send.
 */
package com.example.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;

/**
 * Polling follows the activity lifecycle. onCreate, onRestart and onResume queue the read requests
 * and start MyThread if it is not running. onPause and onDestroy clear thread_flag, so the worker
 * leaves its loop after its current pass.
 */
public class MainActivity_shoudong extends AppCompatActivity {
    myfunction mf1;                                   //实例化一个工具类
    /**
     * volatile is needed because the main thread writes this flag in onPause, onDestroy and
     * initSendReq while MyThread reads it on every pass of its loop; without it the worker might
     * never see the change.
     */
    private volatile boolean thread_flag = true;   //子线程循环控制标志位

    /**
     * Scratch holder for the last write-request string, shared by the button listener and every
     * dialog confirm handler; each writer rebuilds it right before handing it to MyApplication.
     */
    private String sendDataToApp_str;

    /**
     * Kept as a field, not a local, because read_chuli relabels this button to match the vibration
     * mode read from the controller.
     */
    private Button shoudong_zhendong_start;

    private TextView zhendao_mode_tv;

    private Button parameter_setting_btn;
    private Button state_monitor;

    private TextView xianlan1_sc;
    private TextView xianlan2_sc;
    private TextView xianlan3_sc;
    private TextView xianlan4_sc;
    private TextView xianlan5_sc;
    private TextView xianlan6_sc;
    private TextView xianlan7_sc;
    private TextView xianlan8_sc;

    private ImageButton home_image_btn;

    private ImageView bang1_zhendong;
    private ImageView bang2_zhendong;
    private ImageView bang3_zhendong;
    private ImageView bang4_zhendong;
    private ImageView bang5_zhendong;
    private ImageView bang6_zhendong;
    private ImageView bang7_zhendong;
    private ImageView bang8_zhendong;
    private ImageView bang1_selected_img;
    private ImageView bang2_selected_img;
    private ImageView bang3_selected_img;
    private ImageView bang4_selected_img;
    private ImageView bang5_selected_img;
    private ImageView bang6_selected_img;
    private ImageView bang7_selected_img;
    private ImageView bang8_selected_img;
    private ImageView jiange_zhendao_en;
    private ImageView lianxu_zhendao_en;

    /**
     * One arrow image per cable; read_glabal_state_pro colours each one from one bit of global
     * state register 2.
     */
    private ImageView xianlan1_max_up_limit;
    private ImageView xianlan2_max_up_limit;
    private ImageView xianlan3_max_up_limit;
    private ImageView xianlan4_max_up_limit;
    private ImageView xianlan5_max_up_limit;
    private ImageView xianlan6_max_up_limit;
    private ImageView xianlan7_max_up_limit;
    private ImageView xianlan8_max_up_limit;

    private String TAG = "mytag";

    /**
     * cmd_addr/cmd_data are shared scratch values. Every sender sets both and immediately builds
     * the write string, so a value is never expected to survive between clicks.
     */
    private int cmd_addr;
    private int cmd_data;

    /**
     * Last-read copy of the bar-selection register (register 71, chars 10-13 of the 42-char
     * reply). Bit n-1 set means bar n is selected, so 0x0005 means bars 1 and 3. The toggle
     * buttons XOR against it and the start button checks it against cable limits. It stays 0 until
     * the first reply arrives.
     */
    private int shoudong_reg1 = 0;

    /**
     * Cached copies of registers 0 to 4 from the 90-char reply, filled by read_glabal_state_pro.
     * Register 2 is also read by the start-vibration check in ButtonListener, so a stale or zero
     * value there lets the start dialog appear.
     */
    private int glabal_state_reg0_int;
    private int glabal_state_reg1_int;
    private int glabal_state_reg2_int;
    private int glabal_state_reg3_int;
    private int glabal_state_reg4_int;

    /**
     * The start, homing-start, homing-stop and emergency dialogs are built once in onCreate and
     * only shown or hidden later. The two warning dialogs are rebuilt every time they are needed.
     */
    private AlertDialog alertDialog_shoudong_zhendao_start;
    private AlertDialog alertDialog_xianlan_huiling_start;
    private AlertDialog alertDialog_warning_start;
    private AlertDialog alertDialog_xianlan_huiling_stop;
    private AlertDialog alertDialog_emergency_stop;
    private AlertDialog alertDialog_shoudong_zhendong_warning_start;

    /**
     * Set to 1 while the jam warning built in read_glabal_state_pro is on screen and back to 0
     * when it is confirmed. That method creates a new dialog on every status reply, and
     * isShowing() on that fresh object is always false, so this flag is what keeps a second copy
     * from stacking on top.
     */
    private int alertDialog_warning_start_show_flag = 0;

    private TextView total_tv_current_cmd;
    private TextView total_tv_last_cmd;

    private ImageView ljzs_imag;

    private ImageView xianlan_select_en;
    private ImageView xianlan_tongbu_select_en;

    private TextView zhendao_timer_increase;
    private TextView zhendao_timer_decrease;
    private TextView jingmo_timer_increase;
    private TextView jingmo_timer_decrease;
    private TextView zhendao_times_left;

    private TextView zhendao_timer_decrease_text;  //指示符
    private TextView jingmo_timer_decrease_text;   //指示符
    private TextView zhendao_times_left_text;      //指示符

    /**
     * Register 70 (chars 6-9 of the 42-char reply); only bit 0 is used, to tick or untick the
     * cable-select box.
     */
    private int moving_global_setting_reg;

    private TextView lidar_distance;

    private ImageView tuigan1;
    private ImageView tuigan2;
    private ImageView tuigan3;
    private ImageView tuigan4;
    private ImageView tuigan5;
    private ImageView tuigan6;
    private ImageView tuigan7;
    private ImageView tuigan8;

    private MyThread myThread;

    private ImageButton tuigan1_use;
    private ImageButton tuigan2_use;
    private ImageButton tuigan3_use;
    private ImageButton tuigan4_use;
    private ImageButton tuigan5_use;
    private ImageButton tuigan6_use;
    private ImageButton tuigan7_use;
    private ImageButton tuigan8_use;

    /**
     * The Application object, cast to MyApplication. initSendReq uses it to register this screen's
     * read requests under activityNum.
     */
    private MyApplication app_ui;

    //定义activity标号
    private int activityNum=1;

    /**
     * Builds the screen in a fixed order: layout, view lookups, listeners, the four reusable
     * dialogs, then initSendReq and finally the worker thread. The dialogs and views must exist
     * before initThread, because the first reply can reach MyHandler right after the thread
     * starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                    //必备要素
        setContentView(R.layout.new_shoudong);           //界面加载



        mf1 = new myfunction();

        app_ui = (MyApplication) getApplication();

        //给各个ui实例赋id
        ljzs_imag = findViewById(R.id.ljzs_led_imag);            //连接状态

        zhendao_mode_tv = findViewById(R.id.zhendao_mode_tv);

        xianlan1_sc = findViewById(R.id.xianlan1_out_length);
        xianlan2_sc = findViewById(R.id.xianlan2_out_length);
        xianlan3_sc = findViewById(R.id.xianlan3_out_length);
        xianlan4_sc = findViewById(R.id.xianlan4_out_length);
        xianlan5_sc = findViewById(R.id.xianlan5_out_length);
        xianlan6_sc = findViewById(R.id.xianlan6_out_length);
        xianlan7_sc = findViewById(R.id.xianlan7_out_length);
        xianlan8_sc = findViewById(R.id.xianlan8_out_length);

        bang1_zhendong = findViewById(R.id.bang1_zd_imag);
        bang2_zhendong = findViewById(R.id.bang2_zd_imag);
        bang3_zhendong = findViewById(R.id.bang3_zd_imag);
        bang4_zhendong = findViewById(R.id.bang4_zd_imag);
        bang5_zhendong = findViewById(R.id.bang5_zd_imag);
        bang6_zhendong = findViewById(R.id.bang6_zd_imag);
        bang7_zhendong = findViewById(R.id.bang7_zd_imag);
        bang8_zhendong = findViewById(R.id.bang8_zd_imag);
        bang1_selected_img = findViewById(R.id.bang1_selected_imag);
        bang2_selected_img = findViewById(R.id.bang2_selected_imag);
        bang3_selected_img = findViewById(R.id.bang3_selected_imag);
        bang4_selected_img = findViewById(R.id.bang4_selected_imag);
        bang5_selected_img = findViewById(R.id.bang5_selected_imag);
        bang6_selected_img = findViewById(R.id.bang6_selected_imag);
        bang7_selected_img = findViewById(R.id.bang7_selected_imag);
        bang8_selected_img = findViewById(R.id.bang8_selected_imag);

        total_tv_current_cmd = findViewById(R.id.current_cmd_text);
        total_tv_last_cmd = findViewById(R.id.last_cmd_text);

        lianxu_zhendao_en = findViewById(R.id.zhufuche_yidong_select_state);
        jiange_zhendao_en = findViewById(R.id.tuigan_yidong_select_state);

        xianlan_select_en = findViewById(R.id.xianlan_yidong_select_state);
        xianlan_tongbu_select_en = findViewById(R.id.xianlan_tongbu_select_state);

        xianlan1_max_up_limit = findViewById(R.id.xianlan1_max_up);
        xianlan2_max_up_limit = findViewById(R.id.xianlan2_max_up);
        xianlan3_max_up_limit = findViewById(R.id.xianlan3_max_up);
        xianlan4_max_up_limit = findViewById(R.id.xianlan4_max_up);
        xianlan5_max_up_limit = findViewById(R.id.xianlan5_max_up);
        xianlan6_max_up_limit = findViewById(R.id.xianlan6_max_up);
        xianlan7_max_up_limit = findViewById(R.id.xianlan7_max_up);
        xianlan8_max_up_limit = findViewById(R.id.xianlan8_max_up);

        zhendao_timer_increase = findViewById(R.id.timer_increase_tv);
        zhendao_timer_decrease = findViewById(R.id.timer_decrease_tv);
        jingmo_timer_increase = findViewById(R.id.slience_timer_increase_tv);
        jingmo_timer_decrease = findViewById(R.id.slience_timer_decrease_tv);
        zhendao_times_left = findViewById(R.id.times_left_tv);
        zhendao_times_left_text = findViewById(R.id.times_left);
        jingmo_timer_decrease_text = findViewById(R.id.slience_timer_decrease);
        zhendao_timer_decrease_text = findViewById(R.id.timer_decrease);

        lidar_distance = findViewById(R.id.lidar_distance_tv);

        //设置home键点击事件，打开home页面
        home_image_btn = findViewById(R.id.gotohome);
        // Goes back to MainActivity and finishes this screen, so Back does not return here.
        // onPause and onDestroy then stop the polling thread.
        home_image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 实例化要切换的界面
                Intent i = new Intent(MainActivity_shoudong.this, MainActivity.class);
                startActivity(i);            //启动跳转
                MainActivity_shoudong.this.finish();
            }
        });

        // Each button gets its own ButtonListener instance; all of them run the same onClick,
        // which tells the buttons apart by view id.
        Button btn;
        btn = findViewById(R.id.sd_xlhl_btn);
        btn.setOnClickListener(new ButtonListener());

        btn = findViewById(R.id.all_select_btn);
        btn.setOnClickListener(new ButtonListener());

        btn = findViewById(R.id.all_cancel_btn);
        btn.setOnClickListener(new ButtonListener());


        // The start button gets ButtonListener too, but its click only opens a warning or
        // confirmation dialog. The write is sent from the dialog's confirm button.
        shoudong_zhendong_start = findViewById(R.id.sd_kszd_btn);
        shoudong_zhendong_start.setOnClickListener(new ButtonListener());


        btn = findViewById(R.id.sd_tzzd_btn);
        btn.setOnClickListener(new ButtonListener());

        //点击参数设置按钮，进入参数设置界面
        parameter_setting_btn = findViewById(R.id.setting_btn);
        // Unlike the home button, this leaves the activity on the back stack. The onPause that
        // follows stops polling, and onRestart/onResume restart it on return.
        parameter_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 实例化要切换的界面
                Intent i = new Intent(MainActivity_shoudong.this, shoudong_setting.class);
                startActivity(i);            //启动跳转
            }
        });

        //点击跳转到状态检测界面
        state_monitor = findViewById(R.id.ztjs_btn);
        state_monitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 实例化要切换的界面
                Intent i = new Intent(MainActivity_shoudong.this, gss_state_monitor.class);
                startActivity(i);            //启动跳转
            }
        });

        tuigan1 = findViewById(R.id.tuigan1);
        tuigan2 = findViewById(R.id.tuigan2);
        tuigan3 = findViewById(R.id.tuigan3);
        tuigan4 = findViewById(R.id.tuigan4);
        tuigan5 = findViewById(R.id.tuigan5);
        tuigan6 = findViewById(R.id.tuigan6);
        tuigan7 = findViewById(R.id.tuigan7);
        tuigan8 = findViewById(R.id.tuigan8);

        tuigan1_use = findViewById(R.id.tuigan1_use);
        tuigan1_use.setOnClickListener(new ButtonListener());

        tuigan2_use = findViewById(R.id.tuigan2_use);
        tuigan2_use.setOnClickListener(new ButtonListener());

        tuigan3_use = findViewById(R.id.tuigan3_use);
        tuigan3_use.setOnClickListener(new ButtonListener());

        tuigan4_use = findViewById(R.id.tuigan4_use);
        tuigan4_use.setOnClickListener(new ButtonListener());

        tuigan5_use = findViewById(R.id.tuigan5_use);
        tuigan5_use.setOnClickListener(new ButtonListener());

        tuigan6_use = findViewById(R.id.tuigan6_use);
        tuigan6_use.setOnClickListener(new ButtonListener());

        tuigan7_use = findViewById(R.id.tuigan7_use);
        tuigan7_use.setOnClickListener(new ButtonListener());

        tuigan8_use = findViewById(R.id.tuigan8_use);
        tuigan8_use.setOnClickListener(new ButtonListener());


        // The homing-stop dialog must be created before read_chuli first sees current command 30,
        // because read_chuli only shows or dismisses this one instance.
        initDialog_zhendao_start();        //定义手动振捣开始警示弹窗
        initDialog_xianlan_huiling_start();    //定义线缆回零开始警示弹窗
        initDialog_xianlan_huiling_stop();     //定义线缆回零停止警示弹窗
        initDialog_emergency_stop();           //定义急停Dialog
        //向数据发送handler发送请求数据的字符串
        initSendReq();

        //自此数据获取handler中执行get数据和显示的功能
        initThread();
    }

    /**
     * Queues the read requests again and restarts the worker if it has exited. onResume follows
     * and runs the same steps, so after a restart initSendReq runs twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initSendReq();
        //       执行重启操作
        if (!myThread.isAlive() ){

            Log.i(TAG, "onRestart: 被pause了后，restart重新开启子线程");
            //若子线程已经暂停，则重新启动子线程
            initThread();
        }


    }

    /**
     * Also runs right after onCreate. At that point the thread just started is normally alive, so
     * only the requests are queued again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSendReq();
        //       执行重启操作
        if (!myThread.isAlive() ){

            Log.i(TAG, "onRestart: 被pause了后，restart重新开启子线程");
            //若子线程已经暂停，则重新启动子线程
            initThread();
        }
    }

    /**
     * Re-arms the worker loop flag and hands MyApplication four read-request strings, one per slot
     * setSendData2..5, keyed by activityNum. The start/count pairs (0,20), (20,35), (70,8) and
     * (500,5) fix the reply lengths read_chuli tests for. With 6 leading hex chars, 4 per register
     * and 4 trailing, they come to 90, 150, 42 and 30 chars.
     */
    private void initSendReq() {

        // Must be set before any call to initThread; otherwise a newly started MyThread would see
        // false and exit at once.
        thread_flag=true;

        Log.i(TAG, "initSendReq: mainactivity shoudong 手动界面初始向application请求的数据");

        //初始化请求数据
        String sendData = mf1.read_multi_reg(0,20);

        app_ui.setSendData2(activityNum,sendData);

        sendData = mf1.read_multi_reg(20,35);

        app_ui.setSendData3(activityNum,sendData);

        sendData = mf1.read_multi_reg(70,8);
        app_ui.setSendData4(activityNum,sendData);

        sendData = mf1.read_multi_reg(500,5);
        app_ui.setSendData5(activityNum,sendData);


    }

    /**
     * Always creates a new Thread object, because a finished Thread cannot be started again. The
     * old reference is simply replaced.
     */
    private void initThread() {
        //开启子线程
        myThread = new MyThread();
        myThread.start();
    }


    //按钮事件交给类ButtonListener处理。

    class MyThread extends Thread {
        /**
         * data_in1 and communicate_state are written only by this worker thread; the values reach
         * the UI only as message payloads.
         */
        private String data_in1;
        private boolean communicate_state;


        /**
         * Initialised when the thread object is built, through the enclosing activity's
         * getApplication(), so MyApplication is fetched once per thread rather than on every pass.
         */
        MyApplication app_sub = (MyApplication) getApplication();

        /**
         * Each pass sleeps about 10 ms, posts the latest reply for this screen when one is present
         * (what=1), sleeps again, then always posts the link state as the string "true" or "false"
         * (what=2). A full cycle is therefore at least 20 ms. An interrupt during sleep is only
         * printed, and the loop goes on while thread_flag is true.
         */
        @Override
        public void run() {
            Log.i(TAG, "run: 子线程能进入");
            while(thread_flag){
                try {

                    sleep(10);
                    //获取本界面的数据
                    data_in1 =app_sub.getRecData(activityNum);
                    communicate_state =app_sub.getCommunicate_state();

                    Log.i(TAG, "run: 子线程正在运行");

                    // A null reply means nothing new for this screen, so no what=1 message is
                    // posted. The link-state message below is still sent on every pass.
                    if(data_in1 !=null){
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = data_in1;
                        MyHandler.sendMessage(message);
                    }
                    sleep(10);
                    if(!communicate_state) {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = "false";
                        MyHandler.sendMessage(message);
                        Log.i(TAG, "shoudong send msg false ");
                    }
                    else {

                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = "true";
                        MyHandler.sendMessage(message);
                        Log.i(TAG, "shoudong send msg true ");


                    }
                }catch(InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /*handler声明,声明后不能直接用，需要用sendmessage送一个msg给他才能进行操作，还有活用msg.obj和msg.what*/
    Handler MyHandler =new Handler(Looper.getMainLooper()){
        // Runs on the main looper, so every view change driven by the worker happens here. what=2
        // swaps the connection LED between green and red. what=1 forwards a reply whose first four
        // chars are "0103" to read_chuli. Replies starting with "0106" or "0110", replies of four
        // chars or fewer and unknown prefixes change nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what){
                case 2:
                    //连接
                    String tonxin_state = msg.obj.toString();
                    if (tonxin_state.equals("true")) {
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                        Log.i(TAG, "tonxin_state  is " + tonxin_state+" set imageview is green");
                    }else if (tonxin_state.equals("false")) {
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                    }
                    break;
                case 1:
                    Log.i(TAG, "handleMessage: 子线程像主线程发送了信息");
                    // The length test keeps substring(0,4) from failing on short strings; a string
                    // of exactly four chars is also skipped.
                    if(msg.obj.toString().length() > 4) {

                        String cmd = msg.obj.toString().substring(0,4);

                        if (cmd.equals("0103")) {
                            read_chuli(msg.obj.toString());
                        } else if (cmd.equals("0106")) {

                        } else if (cmd.equals("0110")) {

                        }
                    }
                    break;

            }
        }

    };

    /**
     * Handles every button except home, settings and status monitor. Buttons that need
     * confirmation only open a dialog. The others set cmd_addr/cmd_data and cmdsend_flag, and the
     * block at the end turns those into one single-register write passed to MyApplication.
     */
    class ButtonListener implements View.OnClickListener {
        //获取App
        final MyApplication app1 = (MyApplication) getApplication();


        @Override
        public void onClick(View v) {
            boolean cmdsend_flag = false;
            int id = v.getId();
            Log.i(TAG, "onClick: "+id);
            if (id == R.id.sd_xlhl_btn) {
                // The dialog is the single instance built in onCreate. The isShowing() check keeps
                // a double tap from calling show() on a dialog that is already open.
                if(alertDialog_xianlan_huiling_start != null && !alertDialog_xianlan_huiling_start.isShowing()){
                    // 创建弹窗对象


                    alertDialog_xianlan_huiling_start.show();
                    Log.i(TAG, "onClick: 线缆回零开始弹窗 alertdialog is  showing ");
                }

            } else if (id == R.id.sd_kszd_btn) {

                // Blocks starting when any selected bar's cable has its bit set in global state
                // register 2. The eight-way test matches (shoudong_reg1 & glabal_state_reg2_int &
                // 0xFF) != 0. Example: shoudong_reg1 = 0x0006 and register 2 = 0x0004 overlap on
                // bit 0x0004, so the warning is shown and no start dialog opens.
                if((((shoudong_reg1 & 0x0001)>0)&&((glabal_state_reg2_int& 0x0001)>0) )||
                        (((shoudong_reg1 & 0x0002)>0)&&((glabal_state_reg2_int& 0x0002)>0))||
                        (((shoudong_reg1 & 0x0004)>0)&&((glabal_state_reg2_int& 0x0004)>0))||
                        (((shoudong_reg1 & 0x0008)>0)&&((glabal_state_reg2_int& 0x0008)>0))||
                        (((shoudong_reg1 & 0x0010)>0)&&((glabal_state_reg2_int& 0x0010)>0)) ||
                        (((shoudong_reg1 & 0x0020)>0)&&((glabal_state_reg2_int& 0x0020)>0))||
                        (((shoudong_reg1 & 0x0040)>0)&&((glabal_state_reg2_int& 0x0040)>0))||
                        (((shoudong_reg1 & 0x0080)>0)&&((glabal_state_reg2_int& 0x0080)>0)))
                {

                    // The else-if chain names only the lowest-numbered clashing group. With
                    // overlap 0x0024 the message cites group 3, not group 6.
                    String warning_info = null;
                    if((shoudong_reg1 & 0x0001)>0&& (glabal_state_reg2_int& 0x0001)>0){
                        warning_info = "当前1号臂组线缆处于零点限位状态";

                    }else if( (shoudong_reg1 & 0x0002)>0&& (glabal_state_reg2_int& 0x0002)>0  ){

                        warning_info = "当前2号臂组线缆处于零点限位状态";

                    }else if( (shoudong_reg1 & 0x0004)>0&& (glabal_state_reg2_int& 0x0004)>0  ){

                        warning_info = "当前3号臂组线缆处于零点限位状态";

                    }else if( (shoudong_reg1 & 0x0008)>0&& (glabal_state_reg2_int& 0x0008)>0 ){

                        warning_info = "当前4号臂组线缆处于零点限位状态";

                    }else if( (shoudong_reg1 & 0x0010)>0&& (glabal_state_reg2_int& 0x0010)>0   ){

                        warning_info = "当前5号臂组线缆处于零点限位状态";

                    }else if( (shoudong_reg1 & 0x0020)>0&& (glabal_state_reg2_int& 0x0020)>0  ){

                        warning_info = "当前6号臂组线缆处于零点限位状态";

                    }else if( (shoudong_reg1 & 0x0040)>0&& (glabal_state_reg2_int& 0x0040)>0   ){

                        warning_info = "当前7号臂组线缆处于零点限位状态";

                    }else if( (shoudong_reg1 & 0x0080)>0&& (glabal_state_reg2_int& 0x0080)>0 ){

                        warning_info = "当前8号臂组线缆处于零点限位状态";

                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity_shoudong.this);
                    dialog.setTitle("警告：手动启动异常");
                    dialog.setIcon(R.mipmap.warning);
                    dialog.setMessage(warning_info+"！\n" +
                            " 不允许进行振动！");
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    // A new warning dialog is built on every blocked tap and replaces the field's
                    // old reference. It closes only through its confirm button, since
                    // setCancelable(false) ignores Back and outside taps.
                    alertDialog_shoudong_zhendong_warning_start = dialog.create();

                    if(alertDialog_shoudong_zhendong_warning_start != null && !alertDialog_shoudong_zhendong_warning_start.isShowing()){
                        alertDialog_shoudong_zhendong_warning_start.show();
                    }

                }else{

                //点击开始手动振捣，弹出警告，警告点击确定后发送开始手动振捣命令
                if(alertDialog_shoudong_zhendao_start != null && !alertDialog_shoudong_zhendao_start.isShowing()){
                    // 创建弹窗对象
                    alertDialog_shoudong_zhendao_start.show();
                    Log.i(TAG, "onClick: 手动开始振动弹窗 alertdialog is  showing ");
                }

                }

            } else if (id == R.id.sd_tzzd_btn) {
                // Stop needs no confirmation: it writes 0 to address 1003, the same address the
                // start dialog sets to 1.
                cmd_addr = 1003;
                cmd_data = 0;
                cmdsend_flag = true;

            } else if (id == R.id.tuigan1_use) {
                //每次点击使用取反
                cmd_addr = 71;
                // Flips one bar's bit in the last-read selection and writes the whole mask to
                // register 71. Example: shoudong_reg1 = 0x0005 (bars 1 and 3); tapping bar 2 sends
                // 0x0007. The new value is worked out from the cached copy, so the images change
                // only after the next 42-char reply refreshes shoudong_reg1.
                cmd_data = (shoudong_reg1 ^ 0x0001);
                cmdsend_flag = true;

            } else if (id == R.id.tuigan2_use) {
                //使用取反

                cmd_addr = 71;
                cmd_data = (shoudong_reg1 ^ 0x0002);
                cmdsend_flag = true;

            } else if (id == R.id.tuigan3_use) {
                //使用取反

                cmd_addr = 71;
                cmd_data = (shoudong_reg1 ^ 0x0004);
                cmdsend_flag = true;

            } else if (id == R.id.tuigan4_use) {
                //使用取反
                cmd_addr = 71;
                cmd_data = (shoudong_reg1 ^ 0x0008);
                cmdsend_flag = true;

            } else if (id == R.id.tuigan5_use) {
                //使用取反
                cmd_addr = 71;
                cmd_data = (shoudong_reg1 ^ 0x0010);
                cmdsend_flag = true;

            } else if (id == R.id.tuigan6_use) {
                //使用取反
                cmd_addr = 71;
                cmd_data = (shoudong_reg1 ^ 0x0020);
                cmdsend_flag = true;

            } else if (id == R.id.tuigan7_use) {

                //使用取反
                cmd_addr = 71;
                cmd_data = (shoudong_reg1 ^ 0x0040);
                cmdsend_flag = true;

            } else if (id == R.id.tuigan8_use) {
                //使用取反
                cmd_addr = 71;
                cmd_data = (shoudong_reg1 ^ 0x0080);
                cmdsend_flag = true;


            } else if (id == R.id.all_select_btn) {
                //选中所有弹杆
                cmd_addr = 72;
                // Select-all and cancel-all each write 1 to their own address (72 and 73) instead
                // of writing a mask to 71. The new selection shows up through the next read of
                // register 71.
                cmd_data = 1;
                cmdsend_flag = true;

            } else if (id == R.id.all_cancel_btn) {
                //取消选中所有弹杆
                cmd_addr = 73;
                cmd_data = 1;
                cmdsend_flag = true;

            }
            // The start and homing buttons never set cmdsend_flag, and their writes are sent from
            // dialog confirm handlers. The id checks keep that true even if someone later sets the
            // flag in those branches.
            if( (cmdsend_flag ==true) && (id!=R.id.sd_kszd_btn) && (id != R.id.sd_xlhl_btn)) {

                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                app1.setSendData1(activityNum,sendDataToApp_str,true);

                Log.i(TAG, "onClick: sendDataToApp_str is : "  +sendDataToApp_str);
                // Logs the written value in binary so the bar bits can be read directly; 0x0007
                // prints as 111.
                Log.i(TAG, "datain1   onClick: "+"tuigan xuanze " + Integer.toBinaryString(cmd_data));
                cmdsend_flag = false;

            }
        }
    }


    /**
     * Builds the reusable start confirmation. Confirming writes 1 to address 1003, and the Cancel
     * button or the automatic dismiss on confirm closes it. setCancelable(false) means Back or an
     * outside tap cannot close it without a choice.
     */
    public void initDialog_zhendao_start() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("警告");
        dialog.setIcon(R.mipmap.warning);
        dialog.setMessage("选中振动棒将开始启动振捣作业，请确认是否执行？");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1003;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);

                Log.i(TAG, "onClick: sendDataToApp_str is : "  +sendDataToApp_str);


                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1_in = (MyApplication) getApplication();
                app1_in.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        alertDialog_shoudong_zhendao_start = dialog.create();
    }

    /**
     * Same pattern as the start dialog, but confirming writes 1 to address 1002. The stop dialog
     * below writes 0 to that address.
     */
    public void initDialog_xianlan_huiling_start() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("警告");
        dialog.setIcon(R.mipmap.warning);
        dialog.setMessage("所有选中臂组线缆将进行回零操作，请确认是否继续执行？");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1002;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);

                Log.i(TAG, "onClick: sendDataToApp_str is : "  +sendDataToApp_str);


                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1_in = (MyApplication) getApplication();
                app1_in.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        alertDialog_xianlan_huiling_start = dialog.create();
    }

    /**
     * Has only a confirm button, which writes 0 to address 1002. Because of
     * setAlertDialogManualDissMiss, the tap sends the write but leaves the dialog open. It closes
     * when read_chuli sees current command 0 or a homing result of 31 or 32 while register 6 is
     * not 30.
     */
    public void initDialog_xianlan_huiling_stop() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("警告");
        dialog.setIcon(R.mipmap.instruction);
        dialog.setMessage("当前线缆回零正在执行中，是否要手动停止？");
        dialog.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                cmd_addr = 1002;
                cmd_data = 0;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);

                Log.i(TAG, "onClick: sendDataToApp_str is : "  +sendDataToApp_str);


                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1_in = (MyApplication) getApplication();
                app1_in.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });

        dialog.setCancelable(false);

        alertDialog_xianlan_huiling_stop = dialog.create();

        // Must run after create(), because it reaches into the created dialog's internal
        // controller. On the builder it would have nothing to change.
        setAlertDialogManualDissMiss(alertDialog_xianlan_huiling_stop);
    }

    /**
     * Built once. read_glabal_state_pro shows it whenever bit 0 of register 0 is set. If the bit
     * is still set after the user confirms, the next status reply shows it again.
     */
    public void initDialog_emergency_stop() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("警告");
        dialog.setIcon(R.mipmap.critical_warning);
        dialog.setMessage("当前振捣机器人被紧急停止！！！\n请解除紧急停止状态后点击确认关闭弹窗");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);

        alertDialog_emergency_stop = dialog.create();
    }


    /**
     * Uses reflection to read the AlertDialog's private mAlert controller and swap its private
     * mHandler for a new Handler created on the calling (main) thread. The button-click messages
     * the controller posts then reach a handler that does nothing with them, so the dialog no
     * longer closes itself on a button tap. Any exception, such as a missing field, is caught and
     * printed, and the dialog keeps its normal closing behaviour.
     */
    private void setAlertDialogManualDissMiss(DialogInterface dialog) {
        try {
            if (!(dialog instanceof AlertDialog)) {
                return;
            }

            //通过 AlertDialog 的 AlertController
            Field mAlert = dialog.getClass().getDeclaredField("mAlert");

            mAlert.setAccessible(true);
            Object alertController = mAlert.get(dialog);
            // 得到 ButtonHandler
            Field mHandler = alertController.getClass().getDeclaredField("mHandler");
            mHandler.setAccessible(true);
            // 设置 ButtonHandler，让系统的消息不再执行
            mHandler.set(alertController, new Handler());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }



    /**
     * Picks the block by reply length (42, 30, 150 or 90 chars, matching the four requests from
     * initSendReq) and reads 16-bit registers as 4-char hex slices. Register k of a reply starts
     * at char 6 + 4k. Any other length is ignored. A slice that is not valid hex makes
     * Integer.parseInt throw on the main thread.
     */
    private void read_chuli(String data_in1) {
        int length_data = data_in1.length();
        int int_temp;
        double double_temp;

        if (length_data == 42) {


            // Registers 70-77 reply: chars 6-9 are register 70, chars 10-13 register 71 (the bar
            // selection written by the toggle buttons), and chars 22-25 register 74.
            moving_global_setting_reg = Integer.parseInt(data_in1.substring(6,10),16);

            if((moving_global_setting_reg & 0x0001) >0) {
                xianlan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }else {
                xianlan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }


            shoudong_reg1 = Integer.parseInt(data_in1.substring(10,14),16);

            // Each of the low eight bits drives one bar: the selected or unselected bar image plus
            // a marker that is visible only when selected. Example: 0x0081 highlights bars 1 and
            // 8.
            if((shoudong_reg1 & 0x0001) >0) {

                tuigan1.setImageDrawable(this.getResources().getDrawable(R.drawable.bar1_sel));
                bang1_selected_img.setVisibility(View.VISIBLE);
            }else {
                tuigan1.setImageDrawable(this.getResources().getDrawable(R.drawable.bar1_unsel));
                bang1_selected_img.setVisibility(View.INVISIBLE);
            }
            if((shoudong_reg1 & 0x0002) >0) {
                tuigan2.setImageDrawable(this.getResources().getDrawable(R.drawable.bar2_sel));
                bang2_selected_img.setVisibility(View.VISIBLE);
            }else {
                tuigan2.setImageDrawable(this.getResources().getDrawable(R.drawable.bar2_unsel));
                bang2_selected_img.setVisibility(View.INVISIBLE);
            }
            if((shoudong_reg1 & 0x0004) >0) {
                tuigan3.setImageDrawable(this.getResources().getDrawable(R.drawable.bar3_sel));
                bang3_selected_img.setVisibility(View.VISIBLE);
            }else {
                tuigan3.setImageDrawable(this.getResources().getDrawable(R.drawable.bar3_unsel));
                bang3_selected_img.setVisibility(View.INVISIBLE);
            }
            if((shoudong_reg1 & 0x0008) >0) {
                tuigan4.setImageDrawable(this.getResources().getDrawable(R.drawable.bar4_sel));
                bang4_selected_img.setVisibility(View.VISIBLE);
            }else {
                tuigan4.setImageDrawable(this.getResources().getDrawable(R.drawable.bar4_unsel));
                bang4_selected_img.setVisibility(View.INVISIBLE);
            }

            if((shoudong_reg1 & 0x0010) >0) {
                tuigan5.setImageDrawable(this.getResources().getDrawable(R.drawable.bar5_sel));
                bang5_selected_img.setVisibility(View.VISIBLE);
            }else {
                tuigan5.setImageDrawable(this.getResources().getDrawable(R.drawable.bar5_unsel));
                bang5_selected_img.setVisibility(View.INVISIBLE);
            }

            if((shoudong_reg1 & 0x0020) >0) {
                tuigan6.setImageDrawable(this.getResources().getDrawable(R.drawable.bar6_sel));
                bang6_selected_img.setVisibility(View.VISIBLE);
            }else {
                tuigan6.setImageDrawable(this.getResources().getDrawable(R.drawable.bar6_unsel));
                bang6_selected_img.setVisibility(View.INVISIBLE);
            }
            if((shoudong_reg1 & 0x0040) >0) {
                tuigan7.setImageDrawable(this.getResources().getDrawable(R.drawable.bar7_sel));
                bang7_selected_img.setVisibility(View.VISIBLE);
            }else {
                tuigan7.setImageDrawable(this.getResources().getDrawable(R.drawable.bar7_unsel));
                bang7_selected_img.setVisibility(View.INVISIBLE);
            }
            if((shoudong_reg1 & 0x0080) >0) {
                tuigan8.setImageDrawable(this.getResources().getDrawable(R.drawable.bar8_sel));
                bang8_selected_img.setVisibility(View.VISIBLE);
            }else {
                tuigan8.setImageDrawable(this.getResources().getDrawable(R.drawable.bar8_unsel));
                bang8_selected_img.setVisibility(View.INVISIBLE);
            }

            // Bit 0 of register 74 picks the mode. Set means re-vibration (复振) mode: the interval
            // box is ticked, the start button is relabelled and the countdown fields are shown.
            // Clear means continuous mode, which hides the countdowns because they have no meaning
            // there.
            int reg22_int = Integer.parseInt(data_in1.substring(22,26),16);
            if((reg22_int & 0x0001) >0) {
                //复振模式

                zhendao_mode_tv.setText("复振模式");

                lianxu_zhendao_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                jiange_zhendao_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));

                shoudong_zhendong_start.setText("复振振捣\n启动");
                zhendao_times_left.setVisibility(View.VISIBLE);
                zhendao_times_left_text.setVisibility(View.VISIBLE);
                jingmo_timer_decrease.setVisibility(View.VISIBLE);
                jingmo_timer_decrease_text.setVisibility(View.VISIBLE);
                zhendao_timer_decrease.setVisibility(View.VISIBLE);
                zhendao_timer_decrease_text.setVisibility(View.VISIBLE);
            }else {
                //连续模式
                zhendao_mode_tv.setText("连续模式");
                lianxu_zhendao_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                jiange_zhendao_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                shoudong_zhendong_start.setText("连续振捣\n启动");
                zhendao_times_left.setVisibility(View.INVISIBLE);
                zhendao_times_left_text.setVisibility(View.INVISIBLE);
                jingmo_timer_decrease.setVisibility(View.INVISIBLE);
                jingmo_timer_decrease_text.setVisibility(View.INVISIBLE);
                zhendao_timer_decrease.setVisibility(View.INVISIBLE);
                zhendao_timer_decrease_text.setVisibility(View.INVISIBLE);
            }


        } else if (length_data == 30) {

            // Registers 500-504 reply: chars 22-25 are register 504. Its bit 0 is shown inverted,
            // so a set bit draws the sync box unticked.
            int reg22_int =  Integer.parseInt(data_in1.substring(22,26),16);
            if((reg22_int & 0x0001) >0) {
                xianlan_tongbu_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));

            }else {
                xianlan_tongbu_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }
        }
        else if (length_data == 150) {

            // Registers 20-54 reply: chars 86-117 hold registers 40-47, one cable length each. The
            // 16-bit value is read as signed and shown in metres with three decimals. Example:
            // "FC18" = 64536 becomes -1000, shown as "-1.000m".
            int_temp = Integer.parseInt(data_in1.substring(86,90),16);

            // Converts an unsigned 16-bit value to two's-complement: 32768-65535 map to
            // -32768..-1. Each slice below repeats this, because Integer.parseInt on four hex
            // chars always gives a non-negative 0-65535.
            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }
            double_temp = int_temp/1000.0;
            xianlan1_sc.setText(String.format("%.03fm",double_temp));

            int_temp = Integer.parseInt(data_in1.substring(90,94),16);
            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }
            double_temp = int_temp/1000.0;
            xianlan2_sc.setText(String.format("%.03fm",double_temp));

            int_temp = Integer.parseInt(data_in1.substring(94,98),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }
            double_temp = int_temp/1000.0;
            xianlan3_sc.setText(String.format("%.03fm",double_temp));

            int_temp = Integer.parseInt(data_in1.substring(98,102),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }
            double_temp = int_temp/1000.0;
            xianlan4_sc.setText(String.format("%.03fm",double_temp));

            int_temp = Integer.parseInt(data_in1.substring(102,106),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }
            double_temp = int_temp/1000.0;
            xianlan5_sc.setText(String.format("%.03fm",double_temp));

            int_temp = Integer.parseInt(data_in1.substring(106,110),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }
            double_temp = int_temp/1000.0;
            xianlan6_sc.setText(String.format("%.03fm",double_temp));

            int_temp = Integer.parseInt(data_in1.substring(110,114),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }
            double_temp = int_temp/1000.0;
            xianlan7_sc.setText(String.format("%.03fm",double_temp));

            int_temp = Integer.parseInt(data_in1.substring(114,118),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }

            double_temp = int_temp/1000.0;
            xianlan8_sc.setText(String.format("%.03fm",double_temp));


            // Registers 50-54 (chars 126-145) hold the vibration-timer count-up and count-down,
            // the quiet-timer count-up and count-down, and the remaining count. They are shown as
            // plain signed integers with no scaling.
            int_temp = Integer.parseInt(data_in1.substring(126,130),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }

            zhendao_timer_increase.setText(Integer.toString(int_temp));

            int_temp = Integer.parseInt(data_in1.substring(130,134),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }

            zhendao_timer_decrease.setText(Integer.toString(int_temp));

            int_temp = Integer.parseInt(data_in1.substring(134,138),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }

            jingmo_timer_increase.setText(Integer.toString(int_temp));

            int_temp = Integer.parseInt(data_in1.substring(138,142),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }

            jingmo_timer_decrease.setText(Integer.toString(int_temp));

            int_temp = Integer.parseInt(data_in1.substring(142,146),16);

            if(int_temp >= 32768){
                int_temp = int_temp - 65536;
            }

            zhendao_times_left.setText(Integer.toString(int_temp));

        }
        else if (length_data == 90) {
            // Registers 0-19 reply. Global state is processed first, which may raise the emergency
            // or jam dialogs and refreshes glabal_state_reg2_int for the start check. Then come
            // the current command (register 6), the last command result (register 5), the distance
            // (register 10) and the live vibration bits (register 11).
            String substring_temp;
            read_glabal_state_pro(data_in1);
            substring_temp = data_in1.substring(30,34);

            Log.i(TAG, "CMD_state: " + data_in1);
            Log.i(TAG, "CMD_state: " + substring_temp);

            int_temp = Integer.parseInt(substring_temp,16);
            Log.i(TAG, "CMD_state.CMD_STATUS_IDLE  is : " + (0));
            Log.i(TAG, "CMD_state.int_temp  is : " + int_temp);

            // Current-command codes are multiples of 10. Code 30 (cable homing) opens the stop
            // dialog, which cannot close itself, and code 0 closes it. Any other code, unknown
            // ones included, changes only the label, and the default case shows idle, so the
            // dialog stays as it was.
            switch (int_temp){
                case 0:
                    total_tv_current_cmd.setText("空闲状态");
                    if(alertDialog_xianlan_huiling_stop != null && alertDialog_xianlan_huiling_stop.isShowing()){
                        alertDialog_xianlan_huiling_stop.dismiss();
                    }
                    break;

                case 30:
                    total_tv_current_cmd.setText("线缆回零执行中");

                    // Checking isShowing() avoids calling show() on every status reply while
                    // homing is running.
                    if(alertDialog_xianlan_huiling_stop != null && !alertDialog_xianlan_huiling_stop.isShowing()){
                        alertDialog_xianlan_huiling_stop.show();
                    }

                    break;
                case 10:
                    total_tv_current_cmd.setText("紧急停止命令执行中");
                    break;
                case 20:
                    total_tv_current_cmd.setText("报警清除命令执行中");
                    break;
                case 40:
                    total_tv_current_cmd.setText("振动棒启动命令执行中");
                    break;
                case 50:
                    total_tv_current_cmd.setText("选中棒组停止命令执行中");
                    break;
                case 60:
                    total_tv_current_cmd.setText("振动棒停止命令执行中");
                    break;
                case 70:
                    total_tv_current_cmd.setText("手动振捣参数存档执行中");
                    break;

                case 80:
                    total_tv_current_cmd.setText("系统硬件相关参数存档命令执行中");
                    break;

                case 90:
                    total_tv_current_cmd.setText("工厂参数恢复执行中");
                    break;
                case 100:
                    total_tv_current_cmd.setText("自动精确标定命令执行中");
                    break;
                case 110:
                    total_tv_current_cmd.setText("自动快速标定命令执行中");
                    break;
                default:
                    total_tv_current_cmd.setText("空闲状态");
                    break;
            }


            // Last-result codes use tens for the command and units for the outcome: 1 terminated,
            // 2 completed, 3 failed. Example: 42 means the vibration start completed. There is no
            // default case, so an unlisted code leaves the previous text on screen.
            substring_temp = data_in1.substring(26,30);
            int_temp = Integer.parseInt(substring_temp,16);

            Log.i(TAG, "CMD_state.CMD_STATUS_IDLE  is : " + (0));
            Log.i(TAG, "CMD_state.int_temp  is : " + int_temp);

            switch (int_temp){
                case 0:
                    total_tv_last_cmd.setText("空闲状态");
                    break;

                case 32:

                    total_tv_last_cmd.setText("线缆回零完成");
                    // Homing finished or was terminated, so the stop dialog that cannot close
                    // itself is dismissed here, unless register 6 shows a new homing run (30) and
                    // this result is left from the run before.
                    if (Integer.parseInt(data_in1.substring(30,34),16) != 30) {
                        alertDialog_xianlan_huiling_stop.dismiss();
                    }
                    break;
                // Same rule as case 32: a terminated homing run also closes the stop dialog,
                // unless register 6 already reports a new homing run.
                case 31:
                    total_tv_last_cmd.setText("线缆回零被终止");
                    if (Integer.parseInt(data_in1.substring(30,34),16) != 30) {
                        alertDialog_xianlan_huiling_stop.dismiss();
                    }
                    break;
                case 33:
                    total_tv_last_cmd.setText("线缆回零回零执行异常");
                    break;
                case 12:
                    total_tv_last_cmd.setText("紧急停止命令完成");
                    break;
                case 11:
                    total_tv_last_cmd.setText("紧急停止命令被终止");
                    break;
                case 13:
                    total_tv_last_cmd.setText("紧急停止命令执行异常");
                    break;
                case 22:
                    total_tv_last_cmd.setText("报警清除命令完成");
                    break;
                case 21:
                    total_tv_last_cmd.setText("报警清除命令被终止");
                    break;
                case 23:
                    total_tv_last_cmd.setText("报警清除命令执行异常");
                    break;
                case 42:
                    total_tv_last_cmd.setText("振动棒启动命令执行完成");
                    break;
                case 41:
                    total_tv_last_cmd.setText("振动棒启动命令被中止");
                    break;
                case 43:
                    total_tv_last_cmd.setText("振动棒启动命令执行异常");
                    break;
                case 52:
                    total_tv_last_cmd.setText("选中棒组振捣停止完成");
                    break;
                case 51:
                    total_tv_last_cmd.setText("选中棒组振捣停止被终止");
                    break;
                case 53:
                    total_tv_last_cmd.setText("选中棒组振捣停止执行异常");
                    break;
                case 62:
                    total_tv_last_cmd.setText("振动棒振捣停止完成");
                    break;
                case 61:
                    total_tv_last_cmd.setText("振动棒振捣停止被终止");
                    break;
                case 63:
                    total_tv_last_cmd.setText("振动棒振捣停止执行异常");
                    break;

                case 72:
                    total_tv_last_cmd.setText("手动振捣参数存档完成");
                    break;
                case 71:
                    total_tv_last_cmd.setText("手动振捣参数存档被终止");
                    break;
                case 73:
                    total_tv_last_cmd.setText("手动振捣参数存档执行异常");
                    break;
                case 82:
                    total_tv_last_cmd.setText("系统硬件相关参数存档执行完成");
                    break;
                case 81:
                    total_tv_last_cmd.setText("系统硬件相关参数存档被终止");
                    break;
                case 83:
                    total_tv_last_cmd.setText("系统硬件相关参数存档执行异常");
                    break;
                case 92:
                    total_tv_last_cmd.setText("工厂参数恢复执行完成");
                    break;
                case 91:
                    total_tv_last_cmd.setText("工厂参数恢复被终止");
                    break;
                case 93:
                    total_tv_last_cmd.setText("工厂参数恢复执行异常");
                    break;
                case 102:
                    total_tv_last_cmd.setText("自动精确标定触发执行完成");
                    break;
                case 101:
                    total_tv_last_cmd.setText("自动精确标定触发被终止");
                    break;
                case 103:
                    total_tv_last_cmd.setText("自动精确标定触发执行异常");
                    break;
                case 112:
                    total_tv_last_cmd.setText("自动快速标定触发执行完成");
                    break;
                case 111:
                    total_tv_last_cmd.setText("自动快速标定触发被终止");
                    break;
                case 113:
                    total_tv_last_cmd.setText("自动快速标定触发执行异常");
                    break;
            }

            // Register 10 is shown as unsigned millimetres converted to metres, with no sign
            // correction, so it ranges from 0.000m to 65.535m. Example: "04D2" = 1234 gives
            // "1.234m".
            substring_temp = data_in1.substring(46,50);
            int_temp = Integer.parseInt(substring_temp,16);
            double_temp = int_temp/1000.0;

            lidar_distance.setText(String.format("%.03fm",double_temp));

            // 振动棒实时状态更新
            substring_temp = data_in1.substring(50,54);
            // Register 11 holds live vibration state, one bit per bar in the same order as the
            // selection register. A set bit shows that bar's vibrating indicator. This is what the
            // bars are doing now, not what is selected.
            int_temp = Integer.parseInt(substring_temp,16);

            if((int_temp & 0x0001) >0) {
                bang1_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang1_zhendong.setVisibility(View.INVISIBLE);
            }
            if((int_temp & 0x0002) >0) {
                bang2_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang2_zhendong.setVisibility(View.INVISIBLE);
            }
            if((int_temp & 0x0004) >0) {
                bang3_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang3_zhendong.setVisibility(View.INVISIBLE);
            }
            if((int_temp & 0x0008) >0) {
                bang4_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang4_zhendong.setVisibility(View.INVISIBLE);
            }
            if((int_temp & 0x0010) >0) {
                bang5_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang5_zhendong.setVisibility(View.INVISIBLE);
            }
            if((int_temp & 0x0020) >0) {
                bang6_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang6_zhendong.setVisibility(View.INVISIBLE);
            }
            if((int_temp & 0x0040) >0) {
                bang7_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang7_zhendong.setVisibility(View.INVISIBLE);
            }
            if((int_temp & 0x0080) >0) {
                bang8_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang8_zhendong.setVisibility(View.INVISIBLE);
            }


        }





    }

    /**
     * Reads global state registers 0-4 from the 90-char reply and turns them into alarms. Bit 0 of
     * register 0 raises the emergency dialog and bit 15 shows a failure label. The low byte of
     * register 2 colours the cable arrows, and the high byte of register 1 raises a jam warning
     * unless MyApplication reports the bypass flag as non-zero.
     */
    private void read_glabal_state_pro(String data_in1) {
        // Repeats the length check read_chuli already makes, so calling it with any other string
        // leaves every cached register unchanged.
        if (data_in1.length() == 90) {

            glabal_state_reg0_int = Integer.parseInt(data_in1.substring(6, 10), 16);

            if((glabal_state_reg0_int & 0x0001) >0) {
                if(!(alertDialog_emergency_stop == null) && !alertDialog_emergency_stop.isShowing()) {

                    alertDialog_emergency_stop.show();
                }
            }

            // The label is looked up on every call instead of being cached in a field. Bit 0x8000
            // of register 0 alone decides whether it is shown.
            TextView textview_temp = findViewById(R.id.xthl_fail_tv);
            if((glabal_state_reg0_int & 0x8000) > 0) {

                Log.i(TAG, "xthl_fail_tv: text view visible");
                textview_temp.setVisibility(View.VISIBLE);

            }
            else {
                textview_temp.setVisibility(View.INVISIBLE);
            }

            // Each of the low eight bits marks one cable. A set bit draws that cable's arrow in
            // the red-tinted image and a clear bit in the green one. The start check in
            // ButtonListener tests this same cached value.
            glabal_state_reg2_int = Integer.parseInt(data_in1.substring(14, 18), 16);

            if((glabal_state_reg2_int & 0x0001) >0) {
                xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else {
                xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }

            if((glabal_state_reg2_int & 0x0002) >0) {
                xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else {
                xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }

            if((glabal_state_reg2_int & 0x0004) >0) {
                xianlan3_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else {
                xianlan3_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }

            if((glabal_state_reg2_int & 0x0008) >0) {
                xianlan4_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else {
                xianlan4_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }

            if((glabal_state_reg2_int & 0x0010) >0) {
                xianlan5_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else {
                xianlan5_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }

            if((glabal_state_reg2_int & 0x0020) >0) {
                xianlan6_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else {
                xianlan6_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }

            if((glabal_state_reg2_int & 0x0040) >0) {
                xianlan7_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else {
                xianlan7_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }

            if((glabal_state_reg2_int & 0x0080) >0) {
                xianlan8_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else {
                xianlan8_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }

            glabal_state_reg3_int = Integer.parseInt(data_in1.substring(18, 22), 16);

            int yjtc_setting;

            // Re-read on every status reply, so a change to the bypass flag elsewhere takes effect
            // on the next reply. Any value other than 0 suppresses the jam warning below.
            yjtc_setting = ((MyApplication)getApplication()).get_motor_warning_bypass_flag();



            glabal_state_reg1_int = Integer.parseInt(data_in1.substring(10, 14), 16);
            // Bits 8-15 of register 1 flag a jam per arm group, bit 8 for group 1 up to bit 15 for
            // group 8. Only the lowest set bit is named. Example: 0x0300 shows only the group 1
            // message.
            if (((glabal_state_reg1_int & 0xff00) > 0 ) && yjtc_setting==0) {



                String warning_info = null;
                if((glabal_state_reg1_int & 0x0100)>0){
                    warning_info = "臂组1卡棒异常";

                }else if( (glabal_state_reg1_int & 0x0200)>0 ){

                    warning_info = "臂组2卡棒异常";

                }else if( (glabal_state_reg1_int & 0x0400)>0 ){

                    warning_info = "臂组3卡棒异常";

                }else if( (glabal_state_reg1_int & 0x0800)>0 ){

                    warning_info = "臂组4卡棒异常";

                }else if( (glabal_state_reg1_int & 0x1000)>0   ){

                    warning_info = "臂组5卡棒异常";

                }else if( (glabal_state_reg1_int & 0x2000)>0 ){

                    warning_info = "臂组6卡棒异常";

                }else if( (glabal_state_reg1_int & 0x4000)>0   ){

                    warning_info = "臂组7卡棒异常";

                }else if( (glabal_state_reg1_int & 0x8000)>0 ){

                    warning_info = "臂组8卡棒异常";

                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("警告");
                dialog.setIcon(R.mipmap.warning);
                dialog.setMessage(warning_info+"！\n 请检查后重新操作");
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming writes 1 to address 1001 and clears the show flag, so the
                        // next status reply can raise the warning again if a jam bit is still set.
                        cmd_addr = 1001;
                        cmd_data = 1;
                        sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);

                        MyApplication app1 = (MyApplication) getApplication();
                        app1.setSendData1(activityNum,sendDataToApp_str,true);

                        dialog.dismiss();
                        alertDialog_warning_start_show_flag = 0;
                    }
                });
                dialog.setCancelable(false);
                // A fresh dialog object is made on every qualifying reply even when one is already
                // on screen. The field then points at the new, unshown object, and the show flag
                // is what stops it from opening too.
                alertDialog_warning_start = dialog.create();

                if(alertDialog_warning_start != null && !alertDialog_warning_start.isShowing() && alertDialog_warning_start_show_flag==0){
                    alertDialog_warning_start.show();
                    alertDialog_warning_start_show_flag = 1;
                }

            }

            glabal_state_reg4_int = Integer.parseInt(data_in1.substring(22, 26), 16);

        }
    }


    @Override
    protected void onDestroy() {


        // Clearing the flag lets MyThread leave its loop after its current pass. Nothing joins the
        // thread, so it may post one more message to MyHandler.
        super.onDestroy();
        thread_flag = false;
    }
    @Override
    protected void onPause() {


        super.onPause();
        // Stops polling while the screen is hidden, for example when the settings or
        // status-monitor screen is opened. onRestart/onResume start it again on return.
        thread_flag = false;
    }

}
