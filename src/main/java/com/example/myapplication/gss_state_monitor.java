/*
 * Shows four 16-bit state words as hex text and as 64 red or green indicator images. The values
 * come from data that a background thread polls out of the shared application object. On create
 * and on each resume, the screen stores four request strings in the application under its own slot
 * number. A worker thread then checks that slot every 20 ms and posts any non-null reply to a
 * handler on the main looper. The handler keeps only replies that start with "0103", and splits a
 * 38-character reply into four four-digit hex words, one per bit group. A volatile flag, cleared
 * by the back button and by onDestroy, ends the worker loop.
 */
package com.example.myapplication;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The word fields, text views and image views follow one layout: words reg0 to reg3, each with
 * bits bit0 to bit15. Every view is bound once in onCreate and written afterwards only from the
 * main thread.
 */
public class gss_state_monitor extends AppCompatActivity {
    /**
     * The four word fields hold the values parsed from characters 6-9, 10-13, 14-17 and 18-21 of
     * the last 38-character reply. Each is at most 0xFFFF because only four hex digits are parsed,
     * and each stays 0 until a reply of that length arrives.
     */
    private int glabal_state_reg0_int;
    private int glabal_state_reg1_int;
    private int glabal_state_reg2_int;
    private int glabal_state_reg3_int;

    /**
     * Each text view shows its word as four upper-case hex digits, set only after all 64 images
     * for that reply are updated.
     */
    private TextView gss0_reg_tv;
    private TextView gss1_reg_tv;
    private TextView gss2_reg_tv;
    private TextView gss3_reg_tv;

    /**
     * Sixteen indicator images for word 0, where bitN matches mask 1 << N. The gss1, gss2 and gss3
     * groups below use the same pattern for the other words.
     */
    private ImageView gss0_bit0_image;
    private ImageView gss0_bit1_image;
    private ImageView gss0_bit2_image;
    private ImageView gss0_bit3_image;
    private ImageView gss0_bit4_image;
    private ImageView gss0_bit5_image;
    private ImageView gss0_bit6_image;
    private ImageView gss0_bit7_image;
    private ImageView gss0_bit8_image;
    private ImageView gss0_bit9_image;
    private ImageView gss0_bit10_image;
    private ImageView gss0_bit11_image;
    private ImageView gss0_bit12_image;
    private ImageView gss0_bit13_image;
    private ImageView gss0_bit14_image;
    private ImageView gss0_bit15_image;

    /**
     * Word 1 indicators, driven by reply characters 10-13.
     */
    private ImageView gss1_bit0_image;
    private ImageView gss1_bit1_image;
    private ImageView gss1_bit2_image;
    private ImageView gss1_bit3_image;
    private ImageView gss1_bit4_image;
    private ImageView gss1_bit5_image;
    private ImageView gss1_bit6_image;
    private ImageView gss1_bit7_image;
    private ImageView gss1_bit8_image;
    private ImageView gss1_bit9_image;
    private ImageView gss1_bit10_image;
    private ImageView gss1_bit11_image;
    private ImageView gss1_bit12_image;
    private ImageView gss1_bit13_image;
    private ImageView gss1_bit14_image;
    private ImageView gss1_bit15_image;

    /**
     * Word 2 indicators, driven by reply characters 14-17.
     */
    private ImageView gss2_bit0_image;
    private ImageView gss2_bit1_image;
    private ImageView gss2_bit2_image;
    private ImageView gss2_bit3_image;
    private ImageView gss2_bit4_image;
    private ImageView gss2_bit5_image;
    private ImageView gss2_bit6_image;
    private ImageView gss2_bit7_image;
    private ImageView gss2_bit8_image;
    private ImageView gss2_bit9_image;
    private ImageView gss2_bit10_image;
    private ImageView gss2_bit11_image;
    private ImageView gss2_bit12_image;
    private ImageView gss2_bit13_image;
    private ImageView gss2_bit14_image;
    private ImageView gss2_bit15_image;

    /**
     * Word 3 indicators, driven by reply characters 18-21.
     */
    private ImageView gss3_bit0_image;
    private ImageView gss3_bit1_image;
    private ImageView gss3_bit2_image;
    private ImageView gss3_bit3_image;
    private ImageView gss3_bit4_image;
    private ImageView gss3_bit5_image;
    private ImageView gss3_bit6_image;
    private ImageView gss3_bit7_image;
    private ImageView gss3_bit8_image;
    private ImageView gss3_bit9_image;
    private ImageView gss3_bit10_image;
    private ImageView gss3_bit11_image;
    private ImageView gss3_bit12_image;
    private ImageView gss3_bit13_image;
    private ImageView gss3_bit14_image;
    private ImageView gss3_bit15_image;

    /**
     * Volatile so the worker thread sees writes made on the main thread by the back button,
     * onDestroy, onRestart and onResume. Once it is false, the run loop exits at its next check.
     */
    private volatile boolean thread_flag = true;
    /**
     * Created and started once, in onCreate; its loop runs only while thread_flag is true.
     */
    private MySubThread myThread;
    /**
     * Builds the request strings in initSendReq, so it must be assigned before initSendReq is
     * first called.
     */
    private myfunction mf;
    /**
     * Slot number this screen uses both to store its requests in the application and to read
     * replies back. Changing it moves both directions together.
     */
    private int activityNum = 6;

    /**
     * Binds all views before starting the worker, because replies the worker posts are handled on
     * the main thread by code that writes to these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below; a missing id leaves its field null,
        // and the first reply that reaches that view throws.
        setContentView(R.layout.state_monitor_new);

        // Word N is later written into gssN_reg_tv, so each text view id must match the index of
        // its field.
        gss0_reg_tv = findViewById(R.id.gss0_show);
        gss1_reg_tv = findViewById(R.id.gss1_show);
        gss2_reg_tv = findViewById(R.id.gss2_show);
        gss3_reg_tv = findViewById(R.id.gss3_show);

        // Bit view ids follow the form gssN_bitM_imag. Binding them once here avoids a lookup on
        // every reply, and the worker polls every 20 ms.
        gss0_bit0_image = findViewById(R.id.gss0_bit0_imag);
        gss0_bit1_image = findViewById(R.id.gss0_bit1_imag);
        gss0_bit2_image = findViewById(R.id.gss0_bit2_imag);
        gss0_bit3_image = findViewById(R.id.gss0_bit3_imag);
        gss0_bit4_image = findViewById(R.id.gss0_bit4_imag);
        gss0_bit5_image = findViewById(R.id.gss0_bit5_imag);
        gss0_bit6_image = findViewById(R.id.gss0_bit6_imag);
        gss0_bit7_image = findViewById(R.id.gss0_bit7_imag);
        gss0_bit8_image = findViewById(R.id.gss0_bit8_imag);
        gss0_bit9_image = findViewById(R.id.gss0_bit9_imag);
        gss0_bit10_image = findViewById(R.id.gss0_bit10_imag);
        gss0_bit11_image = findViewById(R.id.gss0_bit11_imag);
        gss0_bit12_image = findViewById(R.id.gss0_bit12_imag);
        gss0_bit13_image = findViewById(R.id.gss0_bit13_imag);
        gss0_bit14_image = findViewById(R.id.gss0_bit14_imag);
        gss0_bit15_image = findViewById(R.id.gss0_bit15_imag);

        gss1_bit0_image = findViewById(R.id.gss1_bit0_imag);
        gss1_bit1_image = findViewById(R.id.gss1_bit1_imag);
        gss1_bit2_image = findViewById(R.id.gss1_bit2_imag);
        gss1_bit3_image = findViewById(R.id.gss1_bit3_imag);
        gss1_bit4_image = findViewById(R.id.gss1_bit4_imag);
        gss1_bit5_image = findViewById(R.id.gss1_bit5_imag);
        gss1_bit6_image = findViewById(R.id.gss1_bit6_imag);
        gss1_bit7_image = findViewById(R.id.gss1_bit7_imag);
        gss1_bit8_image = findViewById(R.id.gss1_bit8_imag);
        gss1_bit9_image = findViewById(R.id.gss1_bit9_imag);
        gss1_bit10_image = findViewById(R.id.gss1_bit10_imag);
        gss1_bit11_image = findViewById(R.id.gss1_bit11_imag);
        gss1_bit12_image = findViewById(R.id.gss1_bit12_imag);
        gss1_bit13_image = findViewById(R.id.gss1_bit13_imag);
        gss1_bit14_image = findViewById(R.id.gss1_bit14_imag);
        gss1_bit15_image = findViewById(R.id.gss1_bit15_imag);

        gss2_bit0_image = findViewById(R.id.gss2_bit0_imag);
        gss2_bit1_image = findViewById(R.id.gss2_bit1_imag);
        gss2_bit2_image = findViewById(R.id.gss2_bit2_imag);
        gss2_bit3_image = findViewById(R.id.gss2_bit3_imag);
        gss2_bit4_image = findViewById(R.id.gss2_bit4_imag);
        gss2_bit5_image = findViewById(R.id.gss2_bit5_imag);
        gss2_bit6_image = findViewById(R.id.gss2_bit6_imag);
        gss2_bit7_image = findViewById(R.id.gss2_bit7_imag);
        gss2_bit8_image = findViewById(R.id.gss2_bit8_imag);
        gss2_bit9_image = findViewById(R.id.gss2_bit9_imag);
        gss2_bit10_image = findViewById(R.id.gss2_bit10_imag);
        gss2_bit11_image = findViewById(R.id.gss2_bit11_imag);
        gss2_bit12_image = findViewById(R.id.gss2_bit12_imag);
        gss2_bit13_image = findViewById(R.id.gss2_bit13_imag);
        gss2_bit14_image = findViewById(R.id.gss2_bit14_imag);
        gss2_bit15_image = findViewById(R.id.gss2_bit15_imag);

        gss3_bit0_image = findViewById(R.id.gss3_bit0_imag);
        gss3_bit1_image = findViewById(R.id.gss3_bit1_imag);
        gss3_bit2_image = findViewById(R.id.gss3_bit2_imag);
        gss3_bit3_image = findViewById(R.id.gss3_bit3_imag);
        gss3_bit4_image = findViewById(R.id.gss3_bit4_imag);
        gss3_bit5_image = findViewById(R.id.gss3_bit5_imag);
        gss3_bit6_image = findViewById(R.id.gss3_bit6_imag);
        gss3_bit7_image = findViewById(R.id.gss3_bit7_imag);
        gss3_bit8_image = findViewById(R.id.gss3_bit8_imag);
        gss3_bit9_image = findViewById(R.id.gss3_bit9_imag);
        gss3_bit10_image = findViewById(R.id.gss3_bit10_imag);
        gss3_bit11_image = findViewById(R.id.gss3_bit11_imag);
        gss3_bit12_image = findViewById(R.id.gss3_bit12_imag);
        gss3_bit13_image = findViewById(R.id.gss3_bit13_imag);
        gss3_bit14_image = findViewById(R.id.gss3_bit14_imag);
        gss3_bit15_image = findViewById(R.id.gss3_bit15_imag);

        //返回按钮点击事件初始化
        Button btn1=findViewById(R.id.state_monitor_back_btn);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                finish(); //关闭当前activity，直接点击back按钮也是可以关闭Activity
                // Written on the main thread and read by MySubThread through the volatile field.
                // The worker may still make one more poll and post before it sees the change.
                thread_flag = false;

            }
        });

        //读实时状态
        mf = new myfunction();
        // mf is set on the line above because initSendReq calls it. The requests are stored before
        // the worker starts, so they are in the application before its first poll.
        initSendReq();

        // Starting the thread here rather than in onResume gives one worker per activity instance.
        myThread = new MySubThread();//初始化线程
        myThread.start();//启动线程
    }

    /**
     * Runs when the activity comes back from being stopped, and onResume follows it. On that path,
     * initSendReq and the flag assignment each run twice with the same values.
     */
    @Override
    protected void onRestart() {  //当界面被停掉后重启时执行
        super.onRestart();
        initSendReq();//每次切换界面初始化数据
        thread_flag = true;
    }

    /**
     * Also runs right after onCreate on first launch, so the four requests are stored twice then,
     * both times with the same arguments.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initSendReq();  //每次切换界面初始化数据
        thread_flag = true; //线程运行标志置位
    }


    //设置读寄存器请求
    private void initSendReq() {
        //读全部寄存器
        String sendData2;
        // All four request slots get a string built from the same arguments, 0 and 7, and stored
        // under activityNum; only the setter differs.
        sendData2=mf.read_multi_reg(0, 7);
        //提取到Application中
        ((MyApplication) getApplication()).setSendData2(activityNum,sendData2);

        String sendData3;
        sendData3=mf.read_multi_reg(0, 7);
        ((MyApplication) getApplication()).setSendData3(activityNum,sendData3);

        String sendData4;
        sendData4=mf.read_multi_reg(0, 7);
        ((MyApplication) getApplication()).setSendData4(activityNum,sendData4);

        String sendData5;
        sendData5=mf.read_multi_reg(0, 7);
        ((MyApplication) getApplication()).setSendData5(activityNum,sendData5);
    }

     /**
      * Bound to the main looper, so handleMessage runs on the UI thread even though messages come
      * from MySubThread. That is what lets read_glabal_state_pro change views directly.
      */
     @SuppressLint("HandlerLeak")
    Handler MyHandler = new Handler(Looper.getMainLooper()) {

        //2.重写消息处理方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The worker sends only what == 1, and messages with any other code are ignored.
            if (msg.what == 1) {
                // Requiring more than four characters keeps substring(0, 4) in range. A reply that
                // is exactly "0103" with nothing after it is also dropped.
                if(msg.obj.toString().length() > 4) {
                    // Only replies whose first four characters are "0103" are parsed; anything
                    // else is discarded with no feedback. msg.obj is the String the worker stored,
                    // and toString on a String returns the same text.
                    if (msg.obj.toString().substring(0, 4).equals("0103"))
                    {
                        read_glabal_state_pro(msg.obj.toString());    //读寄存器返回处理函数
                    }
                }
            }
        }
    };
     
    /**
     * Decodes a 38-character reply into four words and repaints the views; any other length leaves
     * the screen and the stored words as they were. Characters 0-5 and 22-37 are not read here.
     * Integer.parseInt with radix 16 throws NumberFormatException on a non-hex character, and
     * nothing in this method catches it.
     */
    private void read_glabal_state_pro(String number) {
        if(number.length() == 38){  //寄存器数量38字符
            // Characters 6-9 hold word 0. For example, "8005" parses to 0x8005, which is 32773 and
            // sets bits 0, 2 and 15, so those three images turn red and the other thirteen green.
            glabal_state_reg0_int = Integer.parseInt(number.substring(6, 10),16);

            //提取位图信息
            if((glabal_state_reg0_int&0x1) > 0)//bit0
            {
                // A set bit shows led_red and a clear bit shows led_green. Each of the sixteen
                // branches writes an image, so no view keeps a colour left over from an earlier
                // reply.
                gss0_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

           // Mask 0x2 tests bit 1, and the masks double at each step up to 0x8000 for bit 15. The
           // word is at most 0xFFFF, so the AND result is never negative and > 0 means the bit is
           // set.
           if((glabal_state_reg0_int&0x2) > 0)//bit1
            {
                gss0_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x4) > 0)//bit2
            {
                gss0_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x8) > 0)//bit3
            {
                gss0_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x10) > 0)//bit4
            {
                gss0_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x20) > 0)//bit5
            {
                gss0_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x40) > 0)//bit6
            {
                gss0_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x80) > 0)//bit7
            {
                gss0_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x100) > 0)//bit8
            {
                gss0_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x200) > 0)//bit9
            {
                gss0_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x400) > 0)//bit10
            {
                gss0_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x800) > 0)//bit11
            {
                gss0_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x1000) > 0)//bit12
            {
                gss0_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x2000) > 0)//bit13
            {
                gss0_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x4000) > 0)//bit14
            {
                gss0_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg0_int&0x8000) > 0)//bit15
            {
                gss0_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss0_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            // Word 1 comes from characters 10-13, the four hex digits right after word 0. For
            // example, "0010" gives 16, which turns only the bit 4 image red.
            glabal_state_reg1_int = Integer.parseInt(number.substring(10, 14),16);

            //提取位图信息
            if((glabal_state_reg1_int&0x1) > 0)//bit0
            {
                gss1_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x2) > 0)//bit1
            {
                gss1_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x4) > 0)//bit2
            {
                gss1_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x8) > 0)//bit3
            {
                gss1_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x10) > 0)//bit4
            {
                gss1_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x20) > 0)//bit5
            {
                gss1_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x40) > 0)//bit6
            {
                gss1_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x80) > 0)//bit7
            {
                gss1_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x100) > 0)//bit8
            {
                gss1_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x200) > 0)//bit9
            {
                gss1_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x400) > 0)//bit10
            {
                gss1_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x800) > 0)//bit11
            {
                gss1_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x1000) > 0)//bit12
            {
                gss1_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x2000) > 0)//bit13
            {
                gss1_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x4000) > 0)//bit14
            {
                gss1_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg1_int&0x8000) > 0)//bit15
            {
                gss1_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss1_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            // Word 2 comes from characters 14-17. For example, "FFFF" gives 65535 and turns all
            // sixteen gss2 images red.
            glabal_state_reg2_int = Integer.parseInt(number.substring(14, 18),16);

            //提取位图信息
            if((glabal_state_reg2_int&0x1) > 0)//bit0
            {
                gss2_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x2) > 0)//bit1
            {
                gss2_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x4) > 0)//bit2
            {
                gss2_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x8) > 0)//bit3
            {
                gss2_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x10) > 0)//bit4
            {
                gss2_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x20) > 0)//bit5
            {
                gss2_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x40) > 0)//bit6
            {
                gss2_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x80) > 0)//bit7
            {
                gss2_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x100) > 0)//bit8
            {
                gss2_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x200) > 0)//bit9
            {
                gss2_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x400) > 0)//bit10
            {
                gss2_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x800) > 0)//bit11
            {
                gss2_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x1000) > 0)//bit12
            {
                gss2_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x2000) > 0)//bit13
            {
                gss2_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x4000) > 0)//bit14
            {
                gss2_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg2_int&0x8000) > 0)//bit15
            {
                gss2_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss2_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            // Word 3 comes from characters 18-21, the last field read. With a 38-character reply,
            // end index 22 is always in range.
            glabal_state_reg3_int = Integer.parseInt(number.substring(18, 22),16);

            //提取位图信息
            if((glabal_state_reg3_int&0x1) > 0)//bit0
            {
                gss3_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit0_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x2) > 0)//bit1
            {
                gss3_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit1_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x4) > 0)//bit2
            {
                gss3_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit2_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x8) > 0)//bit3
            {
                gss3_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit3_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x10) > 0)//bit4
            {
                gss3_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit4_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x20) > 0)//bit5
            {
                gss3_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit5_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x40) > 0)//bit6
            {
                gss3_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit6_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x80) > 0)//bit7
            {
                gss3_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit7_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x100) > 0)//bit8
            {
                gss3_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit8_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x200) > 0)//bit9
            {
                gss3_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit9_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x400) > 0)//bit10
            {
                gss3_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit10_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x800) > 0)//bit11
            {
                gss3_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit11_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x1000) > 0)//bit12
            {
                gss3_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit12_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x2000) > 0)//bit13
            {
                gss3_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit13_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x4000) > 0)//bit14
            {
                gss3_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit14_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            if((glabal_state_reg3_int&0x8000) > 0)//bit15
            {
                gss3_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
            }
            else
            {
                gss3_bit15_image.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
            }

            // %04X pads to four upper-case digits, so a word of 0x1F shows as "001F". The texts
            // are set after the images of all four words, so a parse error in a later word leaves
            // the earlier images updated but all four texts unchanged.
            gss0_reg_tv.setText(String.format("%04X",glabal_state_reg0_int));
            gss1_reg_tv.setText(String.format("%04X",glabal_state_reg1_int));
            gss2_reg_tv.setText(String.format("%04X",glabal_state_reg2_int));
            gss3_reg_tv.setText(String.format("%04X",glabal_state_reg3_int));

      }


    }
    /**
     * Clearing the flag here covers exits that bypass the on-screen button, such as the system
     * back key, and the worker sees it at its next loop check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread_flag = false;
    }

    //子线程
    class MySubThread extends Thread{

        /**
         * Cached in the constructor, which runs on the main thread inside onCreate, so run never
         * calls getApplication itself.
         */
        private MyApplication app_sub;
        /**
         * Holds the latest poll result, and only run writes and reads it.
         */
        private String data_in1;

        MySubThread() {
            this.app_sub = (MyApplication) getApplication();
        }

        /**
         * Polls every 20 ms: sleeps first, reads this screen's slot, then posts a new message for
         * each non-null value. Message.obtain takes a message from the shared pool, and
         * sendMessage queues it on the main looper, which recycles it after dispatch.
         */
        @Override
        public void run() {
            while (thread_flag){
                try {
                    Thread.sleep(20);
                    // Uses the same activityNum as the requests, so this screen reads only its own
                    // slot.
                    data_in1 = app_sub.getRecData(activityNum);
                    // A null result means there is nothing to show, so no message is sent, and the
                    // flag is still checked again on the next pass.
                    if (data_in1 != null) {
                        Message msg = Message.obtain();
                        msg.obj = data_in1;
                        msg.what = 1;
                        MyHandler.sendMessage(msg);
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only printed. The loop goes on while thread_flag stays true,
                    // so interrupting the thread does not stop it.
                    e.printStackTrace();
                }
            }
        }
    }
}
