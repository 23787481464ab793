/*
 * Shows a scrolling table of 138 device parameters at addresses 500 to 637 and lets the user read
 * and change them through MyApplication. On start and on each resume, initSendReq queues read
 * requests for two register blocks. MySubThread polls MyApplication every 300 ms for replies and
 * hands each one to MyHandler on the main thread, where read_req_response_chuli decodes the hex
 * reply, updates the shared datas list and refreshes List_Item_Adapter. Typing in a row's edit box
 * stores the text on that row and restarts a 1.5 s timer; when it fires, mRunnable and
 * mSendHandler call changed_text_send_convert_msg, which sends a single-register write. Two
 * confirmation dialogs write 1 to register 1006 or 1007, and the volatile thread_flag, shared
 * between the threads, keeps the polling loop alive.
 */
package com.example.myapplication;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class hardware_setting extends AppCompatActivity {

    RecyclerView mrecycleview;
    /**
     * Row i holds the register at address 500 + i, as built by initial_data. The reply decoder
     * relies on this index mapping, so rows must stay in address order with no gaps.
     */
    private List<list_item> datas = new ArrayList<>();
    /**
     * Scratch snapshot of one block's rows, taken before a reply overwrites them. It is used only
     * to tell whether any displayed value changed.
     */
    private List<list_item> data1 = new ArrayList<>();
    private List_Item_Adapter list_item_adapter;


    /**
     * Digits-only text of the most recently edited box. afterTextChanged sets it, and
     * changed_text_send_convert_msg reads it when the debounce timer fires.
     */
    private String ed1_str;
    private int index = -1;
    private int mposition = -1;




    private int inputIndex = 0; // 控制input 输入的flag
    /**
     * Displayed current value of the edited row, captured at edit time. It is the value sent
     * instead when the box holds no digits.
     */
    private String tv1_str;
    private int test_flag = 0;

    private myfunction mf;

    private boolean listenforchange = true;

//  从存储器中读取实时的数据信息
    private int req_reg_num1 = 100;
    /**
     * The block sizes 100 and 38 add up to the 138 rows of datas. The first block covers addresses
     * 500 to 599 (rows 0 to 99) and the second covers 600 to 637 (rows 100 to 137). The two sizes
     * must differ, because the decoder tells the blocks apart only by reply length: 100*4+10 = 410
     * chars versus 38*4+10 = 162.
     */
    private int req_reg_num2 = 38;  // 默认系统配置选择38个
    /**
     * Holds the decoded values of the latest reply only. Either block fills it from index 0, so
     * after a second-block reply only entries 0 to 37 are current.
     */
    int[] rec_data = new int[200]; // 记录实时数据
    /**
     * Written on the main thread and read by MySubThread's loop. Because it is volatile, a false
     * set by the back button or by onDestroy is seen by the loop, which then exits.
     */
    private volatile boolean thread_flag = true;



//  向下位机更新数据的需要
    private Button factory_parameter_save_btn;
    private Button factory_parameter_reset_btn;
    private Button global_setting_back;
    private Button system_para_save_btn;
    private Button zidong_para_save_btn;
    private Button shoudong_para_save_btn;
    private Button dingju_para_save_btn;
    private AlertDialog alertDialog_warning_start;
    private AlertDialog alertDialog_factory_save_start;
    private AlertDialog alertDialog_factory_reset_start;
    /**
     * Last write command built by write_single_reg, whether it came from a dialog or from an edit.
     */
    private String sendDataToApp_str;

    /**
     * Passed as the first argument on every send call and on the getRecData poll, identifying this
     * screen to MyApplication.
     */
    private int activityNum = 11;
    private int alertDialog_warning_start_show_flag = 0;

    /**
     * Register address and value for the next write. Both dialogs and the edit path share these
     * fields, and each sets both just before building its command.
     */
    private int cmd_addr;
    private int cmd_data;
    private MySubThread myThread;








    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardware_setting);
        // This must run before the adapter is constructed below, because the adapter keeps a
        // reference to datas and takes its item count from it.
        initial_data(); //任何一个页面创建，初始化数据
        mrecycleview = findViewById(R.id.lv1);
        global_setting_back = findViewById(R.id.back_to_first_activity_btn);
        // finish() only schedules destruction, so thread_flag is cleared here as well to stop
        // polling straight away; onDestroy clears it again.
        global_setting_back.setOnClickListener(v -> {
            finish();
            thread_flag = false;
        });


//      保存出厂参数
        factory_parameter_save_btn = findViewById(R.id.factory_parameter_save_btn);
        factory_parameter_save_btn.setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v) {
                        // The null check ignores a click that comes before the dialog has been
                        // built. The isShowing check stops a second tap from showing the dialog
                        // again while it is open.
                        if (alertDialog_factory_save_start != null && !alertDialog_factory_save_start.isShowing()) {
                            alertDialog_factory_save_start.show();
                        } }
                });
//      恢复默认设置
        factory_parameter_reset_btn = findViewById(R.id.factory_parameter_reset);
        factory_parameter_reset_btn.setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v) {
                        // The same guards apply to the reset confirmation.
                        if (alertDialog_factory_reset_start != null && !alertDialog_factory_reset_start.isShowing()){
                            alertDialog_factory_reset_start.show();
                        }
                    }
                });

        // mf must exist before initSendReq, which calls mf.read_multi_reg. Moving this line below
        // that call would throw a NullPointerException.
        mf = new myfunction();
        // onResume runs right after onCreate and calls initSendReq again, so the read requests are
        // queued twice when the screen opens.
        initSendReq(); //需要发送请求
        initDialog_factory_save_start();
        initDialog_factory_parameter_reset_start();

        LinearLayoutManager layoutManager = new LinearLayoutManager( this);
        //设置纵向排列
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        mrecycleview.setLayoutManager(layoutManager);
        // The adapter and the activity hold the same list object. Values written by
        // read_req_response_chuli therefore reach the screen on the next notify, without copying.
        list_item_adapter = new List_Item_Adapter(this,datas);
        mrecycleview.setAdapter(list_item_adapter);


        //============================================================
        // 轮询接收application传递过来的数据
        myThread = new MySubThread();
        // The polling loop is started only here. It runs until thread_flag becomes false.
        myThread.start();



    }

    /**
     * Builds one row per register from 500 to 637 in address order. Reserved addresses get
     * placeholder rows, so a row's index always equals its address minus 500. Each row shows XXXX
     * until a reply replaces it, and its edit text starts empty.
     */
    private void initial_data(){

        new list_item("轨道长度/mm","XXXX","轨道长度更新/mm","XXXX",500);
//      500

        datas.add(new list_item("所有臂组线缆上升速度限制值  ","XXXX","所有臂组线缆上升速度限制值配置  ","",500));
//      501
        datas.add(new list_item("所有臂组线缆下降速度限制值  ","XXXX","所有臂组线缆下降速度限制值配置  ","",501));
//      502
        datas.add(new list_item("所有臂组线缆长度统一限制值  ","XXXX","所有臂组线缆长度统一限制值配置  ","",502));
//      503
        datas.add(new list_item("所有臂组振动频率统一限制值  ","XXXX","所有臂组振动频率统一限制值配置  ","",503));
//      504
        datas.add(new list_item("臂组运动模式选择（0同步/1异步）","XXXX","臂组运动模式选择配置","",504));
//      505-509
        datas.add(new list_item("保留","XXXX","保留","",505));
        // Reserved rows keep the index mapping intact. Removing one would shift every later row
        // onto the wrong register when replies are decoded.
        datas.add(new list_item("保留","XXXX","保留","",506));
        datas.add(new list_item("保留","XXXX","保留","",507));
        datas.add(new list_item("保留","XXXX","保留","",508));
        datas.add(new list_item("保留","XXXX","保留","",509));

//      510
        datas.add(new list_item("臂组1编码器分辨率    ","XXXX","臂组1编码器分辨率配置    ","",510));
//      511
        datas.add(new list_item("臂组1编码器压轮半径   ","XXXX","臂组1编码器压轮半径配置   ","",511));
//      512
        datas.add(new list_item("臂组1送线电机每圈脉冲数   ","XXXX","臂组1送线电机每圈脉冲数配置   ","",512));
//      513
        datas.add(new list_item("臂组1送线电机减速比      ","XXXX","臂组1送线电机减速比配置       ","",513));
//      514
        datas.add(new list_item("臂组1送线电机压轮半径   ","XXXX","臂组1送线电机压轮半径配置   ","",514));
//      515-519
        datas.add(new list_item("保留","XXXX","保留","",515));
        datas.add(new list_item("保留","XXXX","保留","",516));
        datas.add(new list_item("保留","XXXX","保留","",517));
        datas.add(new list_item("保留","XXXX","保留","",518));
        datas.add(new list_item("保留","XXXX","保留","",519));

//      520
        datas.add(new list_item("臂组2编码器分辨率    ","XXXX","臂组2编码器分辨率配置    ","",520));
//      521
        datas.add(new list_item("臂组2编码器压轮半径   ","XXXX","臂组2编码器压轮半径配置   ","",521));
//      522
        datas.add(new list_item("臂组2送线电机每圈脉冲数   ","XXXX","臂组2送线电机每圈脉冲数配置   ","",522));
//      523
        datas.add(new list_item("臂组2送线电机减速比      ","XXXX","臂组2送线电机减速比配置       ","",523));
//      524
        datas.add(new list_item("臂组2送线电机压轮半径   ","XXXX","臂组2送线电机压轮半径配置   ","",524));
//      525-529
        datas.add(new list_item("保留","XXXX","保留","",525));
        datas.add(new list_item("保留","XXXX","保留","",526));
        datas.add(new list_item("保留","XXXX","保留","",527));
        datas.add(new list_item("保留","XXXX","保留","",528));
        datas.add(new list_item("保留","XXXX","保留","",529));

//      530
        datas.add(new list_item("臂组3编码器分辨率    ","XXXX","臂组3编码器分辨率配置    ","",530));
//      531
        datas.add(new list_item("臂组3编码器压轮半径   ","XXXX","臂组3编码器压轮半径配置   ","",531));
//      532
        datas.add(new list_item("臂组3送线电机每圈脉冲数   ","XXXX","臂组3送线电机每圈脉冲数配置   ","",532));
//      533
        datas.add(new list_item("臂组3送线电机减速比      ","XXXX","臂组3送线电机减速比配置       ","",533));
//      534
        datas.add(new list_item("臂组3送线电机压轮半径   ","XXXX","臂组3送线电机压轮半径配置   ","",534));
//      535-539
        datas.add(new list_item("保留","XXXX","保留","",535));
        datas.add(new list_item("保留","XXXX","保留","",536));
        datas.add(new list_item("保留","XXXX","保留","",537));
        datas.add(new list_item("保留","XXXX","保留","",538));
        datas.add(new list_item("保留","XXXX","保留","",539));

//      540
        datas.add(new list_item("臂组4编码器分辨率    ","XXXX","臂组4编码器分辨率配置    ","",540));
//      541
        datas.add(new list_item("臂组4编码器压轮半径   ","XXXX","臂组4编码器压轮半径配置   ","",541));
//      542
        datas.add(new list_item("臂组4送线电机每圈脉冲数   ","XXXX","臂组4送线电机每圈脉冲数配置   ","",542));
//      543
        datas.add(new list_item("臂组4送线电机减速比      ","XXXX","臂组4送线电机减速比配置       ","",543));
//      544
        datas.add(new list_item("臂组4送线电机压轮半径   ","XXXX","臂组4送线电机压轮半径配置   ","",544));
//      545-549
        datas.add(new list_item("保留","XXXX","保留","",545));
        datas.add(new list_item("保留","XXXX","保留","",546));
        datas.add(new list_item("保留","XXXX","保留","",547));
        datas.add(new list_item("保留","XXXX","保留","",548));
        datas.add(new list_item("保留","XXXX","保留","",549));

//      550
        datas.add(new list_item("臂组5编码器分辨率    ","XXXX","臂组5编码器分辨率配置    ","",550));
//      551
        datas.add(new list_item("臂组5编码器压轮半径   ","XXXX","臂组5编码器压轮半径配置   ","",551));
//      552
        datas.add(new list_item("臂组5送线电机每圈脉冲数   ","XXXX","臂组5送线电机每圈脉冲数配置   ","",552));
//      553
        datas.add(new list_item("臂组5送线电机减速比      ","XXXX","臂组5送线电机减速比配置       ","",553));
//      554
        datas.add(new list_item("臂组5送线电机压轮半径   ","XXXX","臂组5送线电机压轮半径配置   ","",554));
//      555-559
        datas.add(new list_item("保留","XXXX","保留","",555));
        datas.add(new list_item("保留","XXXX","保留","",556));
        datas.add(new list_item("保留","XXXX","保留","",557));
        datas.add(new list_item("保留","XXXX","保留","",558));
        datas.add(new list_item("保留","XXXX","保留","",559));

//      560
        datas.add(new list_item("臂组6编码器分辨率    ","XXXX","臂组6编码器分辨率配置    ","",560));
//      561
        datas.add(new list_item("臂组6编码器压轮半径   ","XXXX","臂组6编码器压轮半径配置   ","",561));
//      562
        datas.add(new list_item("臂组6送线电机每圈脉冲数   ","XXXX","臂组6送线电机每圈脉冲数配置   ","",562));
//      563
        datas.add(new list_item("臂组6送线电机减速比      ","XXXX","臂组6送线电机减速比配置       ","",563));
//      564
        datas.add(new list_item("臂组6送线电机压轮半径   ","XXXX","臂组6送线电机压轮半径配置   ","",564));
//      565-569
        datas.add(new list_item("保留","XXXX","保留","",565));
        datas.add(new list_item("保留","XXXX","保留","",566));
        datas.add(new list_item("保留","XXXX","保留","",567));
        datas.add(new list_item("保留","XXXX","保留","",568));
        datas.add(new list_item("保留","XXXX","保留","",569));

//      570
        datas.add(new list_item("臂组7编码器分辨率    ","XXXX","臂组7编码器分辨率配置    ","",570));
//      571
        datas.add(new list_item("臂组7编码器压轮半径   ","XXXX","臂组7编码器压轮半径配置   ","",571));
//      572
        datas.add(new list_item("臂组7送线电机每圈脉冲数   ","XXXX","臂组7送线电机每圈脉冲数配置   ","",572));
//      573
        datas.add(new list_item("臂组7送线电机减速比      ","XXXX","臂组7送线电机减速比配置       ","",573));
//      574
        datas.add(new list_item("臂组7送线电机压轮半径   ","XXXX","臂组7送线电机压轮半径配置   ","",574));
//      575-579
        datas.add(new list_item("保留","XXXX","保留","",575));
        datas.add(new list_item("保留","XXXX","保留","",576));
        datas.add(new list_item("保留","XXXX","保留","",577));
        datas.add(new list_item("保留","XXXX","保留","",578));
        datas.add(new list_item("保留","XXXX","保留","",579));

//      580
        datas.add(new list_item("臂组8编码器分辨率    ","XXXX","臂组8编码器分辨率配置    ","",580));
//      581
        datas.add(new list_item("臂组8编码器压轮半径   ","XXXX","臂组8编码器压轮半径配置   ","",581));
//      582
        datas.add(new list_item("臂组8送线电机每圈脉冲数   ","XXXX","臂组8送线电机每圈脉冲数配置   ","",582));
//      583
        datas.add(new list_item("臂组8送线电机减速比      ","XXXX","臂组8送线电机减速比配置       ","",583));
//      584
        datas.add(new list_item("臂组8送线电机压轮半径   ","XXXX","臂组8送线电机压轮半径配置   ","",584));
//      585-589
        datas.add(new list_item("保留","XXXX","保留","",585));
        datas.add(new list_item("保留","XXXX","保留","",586));
        datas.add(new list_item("保留","XXXX","保留","",587));
        datas.add(new list_item("保留","XXXX","保留","",588));
        datas.add(new list_item("保留","XXXX","保留","",589));

//      590
        datas.add(new list_item("臂组1线缆长度测量校准值  ","XXXX","臂组1线缆长度测量校准值配置    ","",590));
//      591
        datas.add(new list_item("臂组2线缆长度测量校准值  ","XXXX","臂组2线缆长度测量校准值配置    ","",591));
//      592
        datas.add(new list_item("臂组3线缆长度测量校准值  ","XXXX","臂组3线缆长度测量校准值配置    ","",592));
//      593
        datas.add(new list_item("臂组4线缆长度测量校准值  ","XXXX","臂组4线缆长度测量校准值配置    ","",593));
//      594
        datas.add(new list_item("臂组5线缆长度测量校准值  ","XXXX","臂组5线缆长度测量校准值配置    ","",594));
//      595
        datas.add(new list_item("臂组6线缆长度测量校准值  ","XXXX","臂组6线缆长度测量校准值配置    ","",595));
//      596
        datas.add(new list_item("臂组7线缆长度测量校准值  ","XXXX","臂组7线缆长度测量校准值配置    ","",596));
//      597
        datas.add(new list_item("臂组8线缆长度测量校准值  ","XXXX","臂组8线缆长度测量校准值配置    ","",597));
//      按最多8个线缆导向组配置，如有其他数量需要对应的项目
//      598-599
        datas.add(new list_item("保留","XXXX","保留","",598));
        datas.add(new list_item("保留","XXXX","保留","",599));

//      600
        datas.add(new list_item("臂组1线缆速度校准值  ","XXXX","臂组1线缆速度校准值配置    ","",600));
//      601
        datas.add(new list_item("臂组2线缆速度校准值  ","XXXX","臂组2线缆速度校准值配置    ","",601));
//      602
        datas.add(new list_item("臂组3线缆速度校准值  ","XXXX","臂组3线缆速度校准值配置    ","",602));
//      603
        datas.add(new list_item("臂组4线缆速度校准值  ","XXXX","臂组4线缆速度校准值配置    ","",603));
//      604
        datas.add(new list_item("臂组5线缆速度校准值  ","XXXX","臂组5线缆速度校准值配置    ","",604));
//      605
        datas.add(new list_item("臂组6线缆速度校准值  ","XXXX","臂组6线缆速度校准值配置    ","",605));
//      606
        datas.add(new list_item("臂组7线缆速度校准值  ","XXXX","臂组7线缆速度校准值配置    ","",606));
//      607
        datas.add(new list_item("臂组8线缆速度校准值  ","XXXX","臂组8线缆速度校准值配置    ","",607));
//      608-609
        datas.add(new list_item("保留","XXXX","保留","",608));
        datas.add(new list_item("保留","XXXX","保留","",609));

//      610
        datas.add(new list_item("臂组1线缆速度PID_P值  ","XXXX","臂组1线缆速度PID_P配置    ","",610));
//      611
        datas.add(new list_item("臂组1线缆速度PID_I值  ","XXXX","臂组1线缆速度PID_I配置    ","",611));
//      612
        datas.add(new list_item("臂组1线缆速度PID_D值  ","XXXX","臂组1线缆速度PID_D配置    ","",612));
//      613
        datas.add(new list_item("臂组2线缆速度PID_P值  ","XXXX","臂组2线缆速度PID_P配置    ","",613));
//      614
        datas.add(new list_item("臂组2线缆速度PID_I值  ","XXXX","臂组2线缆速度PID_I配置    ","",614));
//      615
        datas.add(new list_item("臂组2线缆速度PID_D值  ","XXXX","臂组2线缆速度PID_D配置    ","",615));
//      616
        datas.add(new list_item("臂组3线缆速度PID_P值  ","XXXX","臂组3线缆速度PID_P配置    ","",616));
//      617
        datas.add(new list_item("臂组3线缆速度PID_I值  ","XXXX","臂组3线缆速度PID_I配置    ","",617));
//      618
        datas.add(new list_item("臂组3线缆速度PID_D值  ","XXXX","臂组3线缆速度PID_D配置    ","",618));
//      619
        datas.add(new list_item("臂组4线缆速度PID_P值  ","XXXX","臂组4线缆速度PID_P配置    ","",619));
//      620
        datas.add(new list_item("臂组4线缆速度PID_I值  ","XXXX","臂组4线缆速度PID_I配置    ","",620));
//      621
        datas.add(new list_item("臂组4线缆速度PID_D值  ","XXXX","臂组4线缆速度PID_D配置    ","",621));
//      622
        datas.add(new list_item("臂组5线缆速度PID_P值  ","XXXX","臂组5线缆速度PID_P配置    ","",622));
//      623
        datas.add(new list_item("臂组5线缆速度PID_I值  ","XXXX","臂组5线缆速度PID_I配置    ","",623));
//      624
        datas.add(new list_item("臂组5线缆速度PID_D值  ","XXXX","臂组5线缆速度PID_D配置    ","",624));
//      625
        datas.add(new list_item("臂组6线缆速度PID_P值  ","XXXX","臂组6线缆速度PID_P配置    ","",625));
//      626
        datas.add(new list_item("臂组6线缆速度PID_I值  ","XXXX","臂组6线缆速度PID_I配置    ","",626));
//      627
        datas.add(new list_item("臂组6线缆速度PID_D值  ","XXXX","臂组6线缆速度PID_D配置    ","",627));
//      628
        datas.add(new list_item("臂组7线缆速度PID_P值  ","XXXX","臂组7线缆速度PID_P配置    ","",628));
//      629
        datas.add(new list_item("臂组7线缆速度PID_I值  ","XXXX","臂组7线缆速度PID_I配置    ","",629));
//      630
        datas.add(new list_item("臂组7线缆速度PID_D值  ","XXXX","臂组7线缆速度PID_D配置    ","",630));
//      631
        datas.add(new list_item("臂组8线缆速度PID_P值  ","XXXX","臂组8线缆速度PID_P配置    ","",631));
//      632
        datas.add(new list_item("臂组8线缆速度PID_I值  ","XXXX","臂组8线缆速度PID_I配置    ","",632));
//      633
        datas.add(new list_item("臂组8线缆速度PID_D值  ","XXXX","臂组8线缆速度PID_D配置    ","",633));
//      634-637
        datas.add(new list_item("保留","XXXX","保留","",634));
        // These four reserved rows bring the second block to exactly 38 registers, matching
        // req_reg_num2.
        datas.add(new list_item("保留","XXXX","保留","",635));
        datas.add(new list_item("保留","XXXX","保留","",636));
        datas.add(new list_item("保留","XXXX","保留","",637));


    }
    @Override
    protected void onRestart(){
        // onRestart is followed by onStart and onResume, so returning to this screen queues the
        // reads twice, once here and once in onResume.
        super.onRestart();
        initSendReq();
    }

    @Override
    protected void onResume(){
        super.onResume();
        initSendReq();
    }

    /**
     * Queues four read requests through separate MyApplication send methods. Addresses 500 to 599
     * (100 registers) go through setSendData4 and setSendData3, and 600 to 637 (38 registers)
     * through setSendData2 and setSendData5. It also sets thread_flag back to true.
     */
    private void initSendReq() {
        thread_flag = true;

        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        int start_addr;
        int req_num = req_reg_num1;
        // This local data1 holds a request string and is separate from the data1 field.
        String data1 = mf.read_multi_reg(500, req_num);
        ((MyApplication) getApplication()).setSendData4(activityNum, data1);
        // 100 + 500 = 600, the first address after the first block.
        start_addr = req_reg_num1+500;
        req_num = req_reg_num2;
        String data2 = mf.read_multi_reg(start_addr,req_num);
        ((MyApplication) getApplication()).setSendData2(activityNum, data2);
        req_num = req_reg_num1;
        String data3 = mf.read_multi_reg(500, req_num);
        ((MyApplication) getApplication()).setSendData3(activityNum, data3);


        start_addr = req_reg_num1+500;
        req_num = req_reg_num2;
        String data5 = mf.read_multi_reg(start_addr, req_num);
        ((MyApplication) getApplication()).setSendData5(activityNum, data5);





    }


    // sub thread
    class MySubThread extends Thread {
        private String data_in1;
        /**
         * Taken when the thread object is created in onCreate, so getApplication is called on the
         * main thread.
         */
        private MyApplication app_sub = (MyApplication) getApplication();
        @Override
        public void run(){
            // Polls every 300 ms. Each non-null string from getRecData is passed to the main
            // thread as a what=1 message, so every change to datas and the adapter happens on the
            // UI thread.
            while (thread_flag){
                try {
                    sleep(300);
                    data_in1 = app_sub.getRecData(activityNum);
                    if (data_in1!= null){
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    // An interrupt only prints the trace. The loop keeps going as long as
                    // thread_flag stays true.
                    e.printStackTrace();
                }
            }
        }
    }

    //主线程
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only replies starting with 0103 are decoded. The length test first makes
                    // sure the string has more than four chars before substring is taken.
                    if (msg.obj.toString().length()>4) {
                        if (msg.obj.toString().substring(0, 4).equals("0103")) {
                            read_req_response_chuli(msg.obj.toString());
                        }
                    }
                    break; } }
    };

    /**
     * Decodes a read reply and writes each value into the matching row. The block is picked by the
     * reply's total length: 410 chars for the 100-register block and 162 for the 38-register
     * block; any other length is ignored. The list is redrawn only if some displayed value differs
     * from the snapshot taken first.
     */
    private void read_req_response_chuli(String msg_in){
        // 读取并处理reg_req的response
        Boolean update_flag = false;
        Log.i("data_length", String.valueOf(datas.size()));
        // 100*4+10 = 410 chars: 6 header chars, 400 data chars and 4 trailing chars that are never
        // parsed.
        if (msg_in.length() == req_reg_num1*4+10){
            data1.clear();
            for (int i = 0; i < Math.min(req_reg_num1,datas.size()); i++) {
                list_item the_item = datas.get(i);
                // Each snapshot entry is a new list_item, so the setCurrent_show calls on datas
                // below leave the snapshot unchanged.
                list_item temp_item = new list_item(the_item.getCurrent_tv1(), the_item.getCurrent_show(),
                        the_item.getUpdate_tv1(), the_item.getCurrent_ed(), the_item.getAddr());
                data1.add(temp_item);
            }
            for (int i = 1; i <= req_reg_num1; i++) {
                // Register i sits at chars 6+4(i-1) up to 10+4(i-1) and is read as unsigned hex.
                // For example, i=1 reads chars 6 to 9 and i=100 reads chars 402 to 405. A field of
                // 01F4 gives 500 and FFFF gives 65535, so values are never negative.
                rec_data[i - 1] = Integer.parseInt(msg_in.substring(6 + 4 * (i - 1), 10 + 4 * (i - 1)), 16);
                datas.get(i - 1).setCurrent_show(Integer.toString(rec_data[i-1]));
            }
            // A single changed value is enough to set update_flag. When it is set, the whole list
            // is redrawn rather than single rows.
            for (int i = 1; i<=req_reg_num1;i++){
                if (!data1.get(i-1).getCurrent_show().equals(datas.get(i-1).getCurrent_show())){
                    update_flag = true;
                }
            }
            if (update_flag == true){
                // setDatas receives the same list the adapter already holds. It is
                // notifyDataSetChanged that makes the new values appear.
                list_item_adapter.setDatas(datas);
                list_item_adapter.notifyDataSetChanged();
                Log.i("TAG", "notifyDataSetChanged: happen ");
            }
        }
        else if(msg_in.length() == req_reg_num2*4+10){
            data1.clear();
            for (int i = 0 ;i < req_reg_num2; i++){
                list_item the_item = datas.get(req_reg_num1+i);
                list_item temp_item = new list_item(the_item.getCurrent_tv1(), the_item.getCurrent_show(),
                        the_item.getUpdate_tv1(), the_item.getCurrent_ed(), the_item.getAddr());
                data1.add(temp_item);
            }
            for (int i = 1; i <= req_reg_num2; i++) {
                // rec_data is filled again from index 0, overwriting the first 38 values of any
                // earlier first-block reply.
                rec_data[i - 1] = Integer.parseInt(msg_in.substring(6 + 4 * (i - 1), 10 + 4 * (i - 1)), 16);
                datas.get(req_reg_num1+i-1).setCurrent_show(Integer.toString(rec_data[i-1]));
            }
            for (int i = 1; i<=req_reg_num2;i++){
                if (!data1.get(i-1).getCurrent_show().equals(datas.get(req_reg_num1+i-1).getCurrent_show())){
                    update_flag = true;
                }
            }
            if (update_flag == true){
                list_item_adapter.setDatas(datas);
                list_item_adapter.notifyDataSetChanged();
                Log.i("TAG", "notifyDataSetChanged: happen ");
            }

        }

    }



    /**
     * Binds each row's label, current value and edit box. It also tracks which edit box has focus,
     * through etFocusPos and idSelectView, so it can restore focus and the soft keyboard when rows
     * are recycled while scrolling.
     */
    public class List_Item_Adapter extends RecyclerView.Adapter<List_Item_Adapter.ViewHolder> {
        private List<String> alist = new ArrayList<>();

        /**
         * Shadows the activity's datas field. Inside the adapter, including its TextWatchers,
         * datas means this reference.
         */
        private List<list_item> datas;
        private Context context;

        /**
         * Adapter position of the edit box that last gained focus, or -1 when there is none. It is
         * reset to -1 when that row scrolls off screen.
         */
        int etFocusPos = -1;
        /**
         * View id of the last focused view. afterTextChanged acts only when it equals the edit box
         * id.
         */
        private int idSelectView = -1;

        private String viewholder_edit_str_content;

        private ViewGroup parent;
        private InputMethodManager inputMethodManager;


        public List_Item_Adapter(Context context, List<list_item> datas) {
            this.context = context;
            this.datas = datas;
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }


        /**
         * Replaces the list reference only. The caller must call notifyDataSetChanged afterwards
         * for the screen to change.
         */
        public void setDatas(List<list_item> datas) {
            this.datas = datas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter, null);
            ViewHolder nvh = new ViewHolder(view);
            return nvh;
        }

        // 运用这个方法来实现将数据（list_item）绑定到viewholder上
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            list_item m_item = datas.get(position);
            holder.item_current_tv.setText(m_item.getCurrent_tv1());
            holder.item_current_show.setText(m_item.getCurrent_show());
            Log.i("m_item", "getView: " + m_item.getCurrent_show());
            holder.item_update_tv.setText(m_item.getUpdate_tv1());
            holder.item_current_tv.setText(m_item.getCurrent_tv1());
            holder.item_current_show.setText(m_item.getCurrent_show());
            holder.item_update_tv.setText(m_item.getUpdate_tv1());
            // The listener records the position captured at bind time, which is the row this
            // holder showed when it was last bound.
            holder.item_update_ed.setOnFocusChangeListener((v,hasFocus)->{
                if (hasFocus){
                    idSelectView = v.getId();
                    etFocusPos = position;
                    Log.i("TAG", "etFocusPos焦点选中-" + etFocusPos);
                }
            });
            // The previous watcher is kept in the view tag and removed before setText. This way,
            // filling a recycled box with another row's text does not fire the old watcher and
            // write into the old row, and watchers do not pile up on one view.
            if (holder.item_update_ed.getTag() instanceof TextWatcher) {
                holder.item_update_ed.removeTextChangedListener((TextWatcher) holder.item_update_ed.getTag());
            }
            // setText runs before the new watcher is attached, so binding a row never starts a
            // send.
            holder.item_update_ed.setText(datas.get(position).getCurrent_ed());
            TextWatcher myedWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable edit_s) {
                    // Edits are ignored while no edit box has recorded focus.
                    if (idSelectView == R.id.item_update_ed && etFocusPos != -1){
                        inputIndex = 1;
                        // Removing the pending runnable before posting it again turns this into a
                        // debounce. Typing 1, 2 and 3 within 1.5 s sends a single write, 1.5 s
                        // after the last key.
                        mSendHandler.removeCallbacks(mRunnable);
                        mSendHandler.postDelayed(mRunnable,1500);
                        // Only ASCII digits survive the filter, so -12.5 becomes 125.
                        ed1_str = stringFilterNumber(edit_s.toString().trim());
                        ed1_index = etFocusPos;
                        tv1_str = datas.get(etFocusPos).getCurrent_show();
                        // The row's edit text is stored so that a rebind shows it again. A box
                        // with no digits stores an empty string; otherwise the raw typed text is
                        // stored, not the filtered digits.
                        if (ed1_str.isEmpty()){
                            datas.get(position).setCurrent_ed("");
                        }
                        else{
                            datas.get(position).setCurrent_ed(edit_s.toString());
                        }
                        Log.i("getCurrent_show", "afterTextChanged: " + ed1_str)   ;

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            };
            holder.item_update_ed.addTextChangedListener(myedWatcher);
            // The tag lets the next bind of this holder find and remove this watcher.
            holder.item_update_ed.setTag(myedWatcher);

        }

        @Override
        public int getItemCount() {
            // This equals the 138 rows built by initial_data.
            return datas.size();
            // 返回到有多少条数据
        }
        /**
         * When the row that held focus scrolls back into view, its new holder gets the focus back,
         * with the cursor at the end and the soft keyboard shown.
         */
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            Log.i("TAG", "显示item=" + holder.getAdapterPosition());
            if (etFocusPos == holder.getAdapterPosition()){
                if (idSelectView == R.id.item_update_ed){
                    holder.item_update_ed.requestFocus();
                    holder.item_update_ed.setSelection(holder.item_update_ed.getText().length());
                    inputMethodManager.showSoftInput(holder.item_update_ed,InputMethodManager.SHOW_IMPLICIT);
                    Log.i("TAG", "onViewAttachedToWindow: " + holder.item_update_ed.getText());
                }
            }
        }

        //隐藏键盘
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            Log.i("TAG", "隐藏item=" + holder.getAdapterPosition());
            // Focus is cleared whenever an edit box was the last focused view, even if it was not
            // this row's box.
            if (idSelectView == R.id.item_update_ed){
                holder.item_update_ed.clearFocus();
            }
            // Only when the detached row is the focused one is the keyboard hidden and etFocusPos
            // reset. After that, afterTextChanged ignores edits until a box gains focus again.
            if (etFocusPos == holder.getAdapterPosition()) {
                inputMethodManager.hideSoftInputFromWindow(holder.item_update_ed.getWindowToken(), 0);
                etFocusPos = -1;
            }
        }



        /**
         * Looks up the four child views once per inflated row and caches them for every later
         * bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView item_current_tv;
            TextView item_current_show;
            TextView item_update_tv;
            EditText item_update_ed;

            public ViewHolder(View itemView) {
                super(itemView);
                item_current_tv = itemView.findViewById(R.id.item_current_tv);
                item_current_show = itemView.findViewById(R.id.item_current_show);
                item_update_tv = itemView.findViewById(R.id.item_update_tv);
                item_update_ed = itemView.findViewById(R.id.item_update_ed);

            }
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }
    }

    /**
     * Builds the confirmation shown by the save button. Confirming writes value 1 to register 1006
     * through setSendData1, and cancelling only closes the dialog. It must run before the button
     * can show anything.
     */
    public void initDialog_factory_save_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行出厂参数存档，请确认是否执行?");
        // 设置确认按钮
        builder.setPositiveButton("确认", (dialog, which) -> {
            cmd_addr = 1006;
            cmd_data = 1;
            myfunction myFun1 = new myfunction();
            sendDataToApp_str = myFun1.write_single_reg(cmd_addr,cmd_data);
            ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
            dialog.dismiss();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        // With setCancelable(false), the dialog closes only through its two buttons, not through
        // the back key or a touch outside it.
        builder.setCancelable(false);
        alertDialog_factory_save_start = builder.create();
    }

    /**
     * Works like the save dialog, but confirming writes value 1 to register 1007 through the
     * shared mf.
     */
    public void initDialog_factory_parameter_reset_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将恢复所有出厂默认参数！\n 请确认是否执行");
        // 设置确认按钮
        builder.setPositiveButton("确认", (dialog, which) -> {
            cmd_addr = 1007;
            cmd_data = 1;
            sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
            ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
            dialog.dismiss();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);
        alertDialog_factory_reset_start = builder.create();
    }

    /**
     * Removes every character outside 0-9 and returns the remaining digits in their original
     * order. Input without digits gives an empty string, which the callers treat as no new value.
     */
    private static String stringFilterNumber(String str) throws PatternSyntaxException {
        //正则表达式
        String regEx ="[^0-9]";//只保留数字
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("").trim();
    }
    /**
     * Row index of the last edit, copied from etFocusPos. It is used to look up the register
     * address when the timer fires.
     */
    private int ed1_index = 1;
    /**
     * Runs on mSendHandler once the debounce delay has passed. It takes the typed digits, or the
     * row's displayed value if none were typed, looks up the row's address and sends a
     * single-register write. For example, typing 12a3 in row 100 sends value 123 to address 600.
     * Clearing the box sends the shown value again, or sends nothing while that value is still
     * XXXX.
     */
    private void changed_text_send_convert_msg(int input_index){
        String mdata;

        switch (input_index){
            case 1:
                // Both checks test the same thing: ed1_str is used when it holds at least one
                // digit.
                mdata = (ed1_str.length()>0 && !ed1_str.isEmpty())? ed1_str:tv1_str;
                cmd_addr = datas.get(ed1_index).getAddr();
                // 当前值尚未读到（如"XXXX"）或数值超出范围时不发送
                try {
                    cmd_data = Integer.parseInt(mdata,10);
                } catch (NumberFormatException e) {
                    Log.i("edittext changed", "invalid value: " + mdata);
                    break;
                }
                Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr+ "  and addr_data is : " + cmd_data);

                //向下位机发送指令
                sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);

                break;
        }
    }

    /**
     * This Handler is created without a Looper, so it binds to the looper of the thread that
     * constructs the activity, which is the main thread. The write is therefore built and queued
     * on the UI thread.
     */
    private Handler mSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what 1 is handled. A what 2 message from mRunnable matches no case, so
                // nothing is sent.
                case 1:
                    changed_text_send_convert_msg(1);
            }
        }
    };

    /**
     * afterTextChanged posts this with a 1500 ms delay. It reads inputIndex when it runs, not when
     * it was posted, and every edit sets inputIndex to 1.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            switch (inputIndex) {
                case 1:
                    mSendHandler.sendEmptyMessage(1);
                    break;
                case 2:
                    mSendHandler.sendEmptyMessage(2);
                    break;
            }
        }
    };
    @Override
    protected  void onDestroy(){
        super.onDestroy();
        // Stops the polling loop. The thread exits once its current 300 ms sleep ends and the loop
        // condition is checked again.
        thread_flag = false;
    }
}
