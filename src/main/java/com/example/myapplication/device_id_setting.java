/*
 * Lets the user view and change a device id held in the registers from address 3010, by passing
 * hex request strings through the shared MyApplication object. On creation and on each resume,
 * initSendReq queues four register reads under slot number 12. A background thread polls the
 * application every 20 ms for replies under that number and posts each one to the main-thread
 * handler, which parses it by length and shows the decoded id. Typing in the edit field arms a
 * 3-second timer; when it fires, the typed text (or, if the field is empty, the last id read) is
 * cut to 16 characters and queued as a register write. The volatile thread_flag, set and cleared
 * by the lifecycle callbacks, keeps the polling loop running while it is true.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class device_id_setting extends AppCompatActivity {
    private myfunction mf;
    private MySubThread myThread;
    private Button global_setting_back;
    private String sendDataToApp_str;
    /**
     * Id string handed to the last write request, never longer than 16 characters.
     */
    private String device_id_str;
    String tv1_content =null;
    String tv2_content =null;
    String tv3_content =null;
    String tv4_content =null;
    String tv5_content =null;
    String tv6_content =null;
    String tv7_content =null;
    String tv8_content =null;
    String tv9_content =null;
    String tv10_content =null;
    String tv11_content =null;
    String tv12_content =null;
    String tv13_content =null;
    String tv14_content =null;
    String tv15_content =null;
    String tv16_content =null;
    String tv17_content =null;
    String tv18_content =null;

    private int cmd_addr;
    /**
     * Code that the delayed runnable forwards to mSendHandler; the text watcher only ever sets it
     * to 1.
     */
    private int inputIndex=0;
    private int cmd_data=0;
    private int cmd_data_L=0;
    private int cmd_data_H=0;
    /**
     * Volatile so that writes from the main thread (back button, onDestroy, initSendReq) are seen
     * by the polling loop without locking.
     */
    private volatile boolean thread_flag=true;
    /**
     * Key under which this screen's requests and replies are stored in MyApplication; the polling
     * thread fetches replies with the same key.
     */
    private int activityNum=12;
    private String ed1_str;
    private String ed2_str;
    private String ed3_str;
    private String ed4_str;
    private String ed5_str;
    private String ed6_str;
    private String ed7_str;
    private String ed8_str;
    private String ed9_str;
    private String ed10_str;
    private String ed11_str;
    private String ed12_str;
    private String ed13_str;
    private String ed14_str;
    private String ed15_str;
    private String ed16_str;
    private String ed17_str;
    private String ed18_str;
    /**
     * Runs on the main looper so that parsing can update views; the polling thread only hands it
     * strings.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1 :
                    // The length check comes first so substring(0,4) cannot throw on a short
                    // reply; replies not starting with "0103" are dropped.
                    if (msg.obj.toString().length()>4){
                        if (msg.obj.toString().substring(0,4).equals("0103")){
                            read_req_response_chuli(msg.obj.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built during construction on the main thread, so the no-argument Handler binds to the main
     * looper, and the debounced runnable runs there too.
     */
    private Handler mSendHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String temp_in1;
                    //发送device_id给app进行发送
                    if (device_id_ed!=null){
                        // A non-empty field means the user typed a new id; otherwise the id last
                        // read back is sent again.
                        if (!device_id_ed.getText().toString().isEmpty())  temp_in1=ed1_str;
                        else  temp_in1=tv1_content;
                        // Before that reply there is no id to resend, so nothing is sent.
                        if (temp_in1==null)  break;

                        // Sixteen characters match the 16 bytes decoded from the 8-register read,
                        // e.g. "ABCDEFGHIJKLMNOPQ" becomes "ABCDEFGHIJKLMNOP".
                        if (temp_in1.length()>=16)  device_id_str= temp_in1.substring(0,16);
                        else device_id_str= temp_in1;
                        //根据协议将device_id_str变成可直接使用的hex字符串
                        cmd_addr=3010;
                        sendDataToApp_str=mf.write_multi_reg(cmd_addr,8,device_id_str);
                        ((MyApplication) getApplication()).setSendData1(activityNum,sendDataToApp_str,true);
                    }
                    break;
                // These codes, and any code not listed, have no effect; only code 1 sends
                // anything.
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 15:
                    break;
                case 16:
                    break;
                case 17:
                    break;
            }
        }
    };
    /**
     * Forwards inputIndex as a message with the same code; posting it through a Handler lets
     * removeCallbacks cancel a pending send.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            switch (inputIndex){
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
            }
        }
    };

    private TextView device_id_show_tv;
    private EditText device_id_ed;







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_id_setting);
        mf=new myfunction();



        global_setting_back=findViewById(R.id.back_btn);
        device_id_show_tv=findViewById(R.id.device_id_show);
        device_id_ed=findViewById(R.id.device_id_update_ed);


        // Clearing the flag after finish lets the polling loop end once its current 20 ms sleep is
        // over.
        global_setting_back.setOnClickListener(view -> {
            finish();
            thread_flag=false;
        });

        device_id_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 1;
                // Cancelling the pending runnable first restarts the timer on every change, so a
                // send happens only 3 seconds after the last edit.
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 3000);    // 3000是要延迟的时间，单位是毫秒
                // Storing the text after posting still works, because the runnable runs on the
                // same main thread and cannot start before this method returns.
                ed1_str=s.toString();
            }
        });
        mf=new myfunction();
        initSendReq();
        myThread=new MySubThread();//创建子线程
        myThread.start();//子线程开启
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        initSendReq();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //自动更新全部的读取信息
        initSendReq();
    }
    /**
     * Builds read requests for four register ranges (2002×9, 3010×8, 300×7, 500×1) and stores each
     * in its own send slot of the application under activityNum. It also sets thread_flag back to
     * true. A fresh launch queues the reads twice, once from onCreate and once from onResume.
     */
    private void initSendReq(){
        String sendData2,sendData3,sendData4,sendData5;
        thread_flag=true;
        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        sendData2=mf.read_multi_reg(2002,9);
        ((MyApplication) getApplication()).setSendData2(activityNum,sendData2);
        sendData3=mf.read_multi_reg(3010,8);
        ((MyApplication) getApplication()).setSendData3(activityNum,sendData3);

        sendData4=mf.read_multi_reg(300,7);
        ((MyApplication) getApplication()).setSendData4(activityNum,sendData4);

        sendData5=mf.read_multi_reg(500,1);
        ((MyApplication) getApplication()).setSendData5(activityNum,sendData5);

    }

    /**
     * Tells replies apart only by string length; any length other than 46 or 42 is ignored.
     */
    private void read_req_response_chuli(String receDataStr){
        int cha_temp=receDataStr.length();
        // 46 = 6 leading characters + 36 data characters for the 9 registers read at 2002 + 4
        // trailing characters. Each value joins two 4-character registers in swapped order, so
        // data "00010002" gives "00020001".
        if (cha_temp==46){ //2002

            tv2_content=receDataStr.substring(10,14)+receDataStr.substring(6,10);

            tv3_content=receDataStr.substring(18,22)+receDataStr.substring(14,18);

            tv4_content=receDataStr.substring(26,30)+receDataStr.substring(22,26);

            tv5_content=receDataStr.substring(34,38)+receDataStr.substring(30,34);
        }
        else if (cha_temp==42){ //3010
            tv1_content=new String(MyApplication.getHexBytes(receDataStr.substring(6,38)));
            device_id_show_tv.setText(tv1_content);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread_flag=false;
    }

    class MySubThread extends Thread{
        /**
         * This initializer runs when the thread object is built in onCreate, after the activity is
         * attached, so getApplication already returns the app.
         */
        private MyApplication app_sub = (MyApplication) getApplication();
        private String data_in1;

        @Override
        public void run() {
            while (thread_flag){
                try {
                    // The 20 ms sleep keeps the loop from spinning; a null result from getRecData
                    // means no reply is waiting.
                    Thread.sleep(20);//延时20ms
                    data_in1=app_sub.getRecData(activityNum);//重复执行的代码 循环接口的获取数据
                    if (data_in1!=null){
                        // Message.obtain takes a message from the pool, and the reply string
                        // travels in obj to be parsed on the main thread.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj=data_in1;
                        MyHandler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
