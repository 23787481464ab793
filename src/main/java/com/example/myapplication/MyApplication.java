/*
 * Runs a polling loop over UDP on the local host: requests go out as hex-text frames to port
 * 14552, and replies arrive on port 14551. TimerThread ticks the main-thread timerHandler, which
 * raises myTimesUp. InterruptThread sees that flag, picks the next request (either a one-off
 * request given through setSendData1 or one of four rotating requests) and hands it to
 * SendThread's looper. ReceiveThread turns each datagram into upper-case hex and posts it to
 * recHandler on the main thread. recHandler cuts out a frame, checks its CRC16 Modbus and function
 * header against the request, and stores it in the slot numbered by activityNum at send time. A
 * good reply moves the rotation on and resets the missed-send count behind getCommunicate_state.
 */
package com.example.myapplication;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyApplication extends Application {

    private final static String TAG = "mytag";

    /**
     * Destination of every outgoing packet; onCreate sets it to the loopback address, and
     * SendThread pairs it with port 14552.
     */
    private InetAddress inetAddress = null;
    private DatagramSocket send_socket, receive_socket;
    private SendThread sendThread = null;
    private ReceiveThread receiveThread = null;
    private TimerThread timerThread = null;
    // 中断线程,由主线程设置，然后子线程都去读取它的值，这是一个公共变量
    private InterruptThread interrupt_thread = null;
    /**
     * Written by the GUI through setSendData1 and read by InterruptThread's call to
     * sendMessageToThread, so it is volatile; it is cleared once the one-off request has been
     * handed to SendThread.
     */
    private volatile boolean myInterruptFromGUI = false;
    /**
     * Set per send to tell recHandler whether the reply answers a GUI request; if so, a good reply
     * does not advance state.
     */
    private boolean myInterruptFromGUI_flag = false;
    /**
     * Raised by timerHandler on the main thread and consumed by InterruptThread, which is why it
     * is volatile.
     */
    private volatile boolean myTimesUp = false;
    private String sendContent = null;
    /**
     * activityNum captured when the request was sent; recHandler uses it to choose the
     * data_rec_ok_activity slot, so a reply lands with the screen that was active at send time.
     */
    private int sendContent_flag = 1;
    private int ii = 0;
    /**
     * Sends since the last accepted reply, kept between 0 and 5; sendMessageToThread raises it,
     * and recHandler zeroes it on a good reply.
     */
    private int tran_num = 0;
    private int CRC_ok = 0;
    /**
     * Rotation index 0..3 that selects dataIn2..dataIn5 for timed sends; it moves on only after an
     * accepted reply to a timed request.
     */
    private int state = 0;
    private int rec_ok = 0;
    /**
     * Value reported by getCommunicate_state; it turns false on the sixth send in a row without an
     * accepted reply.
     */
    private boolean tongxin_state_flag = true;

    private int send_cnt = 0;
    private int rec_cnt = 0;
    /**
     * Start of the last frame found in rec_build; recHandler drops everything up to the end of
     * that frame.
     */
    private int index_cnt_save = 0;
    /**
     * Static, so every instance and caller sees the same screen number. The setters write it,
     * TimerThread reads it for its period, and sendMessageToThread copies it into
     * sendContent_flag.
     */
    private static volatile int activityNum = 0;
    /**
     * While false, the receive, timer and interrupt loops keep running; set_bootloader_alive_flag
     * changes it.
     */
    private static volatile boolean activityBootloaderAlive = false;
    private static int zfydjl = 0;
    private static int zcydjl = 0;
    private static int fcydjl = 0;
    private static int zhufu_yidong = 0;
    private static int fuche_yidong = 0;
    private static int tuigan_yidong = 0;
    private static int zhuche_yidong = 0;
    private static int administrator_flag = 0;
    private static int warning_bypass_flag = 0;  // 此标志默认是0
    private static int dingju_flag = 1;
    /**
     * Last accepted reply per screen number 1..13; recHandler writes these and getRecData reads
     * them.
     */
    private static String data_rec_ok_activity1 = null;
    private static String data_rec_ok_activity2 = null;
    private static String data_rec_ok_activity3 = null;
    private static String data_rec_ok_activity4 = null;
    private static String data_rec_ok_activity5 = null;
    private static String data_rec_ok_activity6 = null;
    private static String data_rec_ok_activity7 = null;
    private static String data_rec_ok_activity8 = null;
    private static String data_rec_ok_activity9 = null;
    private static String data_rec_ok_activity10 = null;
    private static String data_rec_ok_activity11 = null;
    private static String data_rec_ok_activity12 = null;
    private static String data_rec_ok_activity13 = null;
    private static String data_rec_ok = null;
    private static String dataOut = null;
    private static String dataOut1 = null;

    private static String dataIn1 = null;
    /**
     * Each of the four rotating request slots starts with the same hex text until a
     * setSendData2..5 call replaces it.
     */
    private static String dataIn2 = "010300000006c5c8";
    private static String dataIn3 = "010300000006c5c8";
    private static String dataIn4 = "010300000006c5c8";
    private static String dataIn5 = "010300000006c5c8";
    /**
     * Times of the last two timer ticks, handled on the main thread, used to drop ticks closer
     * than 50 ms apart.
     */
    private long currentTimeMillis_last = 0;
    private long currentTimeMillis_now = 0;

    /**
     * Hex text received but not yet taken as a frame. Only recHandler changes it, on the main
     * thread, except for the reset in set_bootloader_alive_flag.
     */
    StringBuilder rec_build;
    myfunction mf;


    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // If resolving fails, inetAddress stays null and the later DatagramPacket construction
            // in SendThread would fail.
            inetAddress = InetAddress.getByName("127.0.0.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mf = new myfunction();

        rec_build = new StringBuilder();

        try {
            if (receive_socket == null) {
                // A SocketException here, for example when the port is already bound, leaves
                // receive_socket null and is only printed.
                receive_socket = new DatagramSocket(14551);
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onCreate:mmy");
        // Threads are started after the socket exists, because ReceiveThread calls receive on it
        // straight away.
        initThread();

    }


    /**
     * @Description 初始化子线程
     */
    private void initThread() {
        // The null checks keep initThread from starting a second copy of any thread if it runs
        // again.
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.start();
        }
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
            receiveThread.start();
        }
        if (timerThread == null) {
            timerThread = new TimerThread();
            timerThread.start();
        }

        if (interrupt_thread == null) {
            interrupt_thread = new InterruptThread();
            interrupt_thread.start();
        }

    }


    /**
     * @param sendHandler 发送线程的handler
     * @description 发送信息到线程
     */
    private void sendMessageToThread(Handler sendHandler) {
        Message message = Message.obtain();
        // Example: five sends without an accepted reply take tran_num to 5 with the flag still
        // true. The sixth makes it 6, which is clamped to 5 and turns the flag false. It stays
        // false until a good reply zeroes tran_num and the next send brings it to 1.
        tran_num++;  //tran_num在rec的 message中清零，并重新计算。
        if (tran_num >= 6) {
            tran_num = 5;
            tongxin_state_flag = false; // tongxin_state_flag  和tran_num具有同样的时机对通信状态进行更新。
        } else {
            tongxin_state_flag = true;
        }



        myInterruptFromGUI_flag = false;
        // A GUI request takes priority over the timed rotation; the else branch sends it instead
        // of the current rotation slot.
        if (myInterruptFromGUI == false) { //当 myInterruptFromGUI 是true,不执行本if分支里面内容。
            myTimesUp = false;
            // Any state other than 0, 1 or 2 falls through to dataIn5, so the rotation is 2, 3, 4,
            // 5, then back to 2.
            if (state == 0) {
                sendContent = dataIn2;
                sendContent_flag = activityNum;
            } else if (state == 1) {
                sendContent = dataIn3;
                sendContent_flag = activityNum;
            } else if (state == 2) {

                sendContent = dataIn4;
                sendContent_flag = activityNum;
            } else {
                sendContent = dataIn5;
                sendContent_flag = activityNum;
            }

            // A null slot means nothing is sent this tick, but tran_num has already been counted
            // above.
            if(sendContent==null){
                Log.i("sendContent is null", "the state is "+state);
            }
            Log.i("111", "the state is "+state);
            SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            ii++;
            if (sendContent != null) {
                message.obj = sendContent;
                message.what = 2;
                // SendThread's handler ignores what, so 2 here and 1 for GUI sends only mark the
                // source in the message.
                sendHandler.sendMessage(message);
                Log.i("myapplication", "定时周期到了，要发送常用数据");
                Log.i("mysend_data",sendContent);
            }
        } else {
            // Marked before sending, so that recHandler keeps state unchanged when this reply is
            // accepted.
            myInterruptFromGUI_flag = true;
            sendContent = dataIn1;
            sendContent_flag = activityNum;
            Log.i("datain1 ", "sendMessageToThread: "+dataIn1);
            if (sendContent != null) {
                message.obj = sendContent;
                message.what = 1;
                sendHandler.sendMessage(message);

                // Cleared only after the message has been queued, so a null dataIn1 keeps the GUI
                // request pending for later ticks.
                myInterruptFromGUI = false;
                myTimesUp = false;

                Log.i("myapplication send click", "要发送点击控件的事件");
            }
        }

    }

    /**
     * @param buf HEX原始数据
     * @return String
     * @Description 把原始Hex数据转为String
     */
    public static String getBufHexStr(byte[] buf) {
        // Each byte becomes two upper-case hex digits; for example, byte -1 (0xFF) gives "FF", and
        // an empty array gives "".
        if (buf == null)
            return null;
        StringBuilder result = new StringBuilder(2 * buf.length);
        for (byte b : buf) {
            // The high nibble is masked before shifting, so the sign of negative bytes does not
            // leak into the index.
            result.append("0123456789ABCDEF".charAt((b & 0xf0) >> 4))
                    .append("0123456789ABCDEF".charAt(b & 0xf));
        }
        return result.toString();
    }


    /**
     * HEX字符串转byte数组
     *
     * @param hexString String字符串
     * @return byte[]类型
     */
    public static byte[] getHexBytes(String hexString) {
        // Reads two characters per byte; for example, "0A1F" gives {0x0A, 0x1F}. An odd trailing
        // character is ignored, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }


    public byte[] subByte(byte[] b, int off, int length) {
        // Returns a copy of length bytes starting at off; an out-of-range span throws from
        // System.arraycopy.
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }


    /*
    this is for receive data class
     */

    private class ReceiveThread extends Thread {


        //序号和指令可以通过校验值即可识别，不另外标志了。
        @Override
        public void run() {
            super.run();

            // The flag is checked only after receive returns or fails, so a thread blocked in
            // receive ends when its socket is closed or a datagram arrives.
            while (activityBootloaderAlive == false) {
                Log.i(TAG, "run: rec  thread");
                // A new buffer per packet, because the posted message is built from it. Datagrams
                // over 1024 bytes are cut to 1024.
                byte[] buf = new byte[1024];
                DatagramPacket receive_packet = new DatagramPacket(buf, 1024);


                try {
                    // receive_socket is read anew on each pass, so a socket swapped in by
                    // set_bootloader_alive_flag is picked up after the old one's close makes
                    // receive throw.
                    receive_socket.receive(receive_packet);


                } catch (IOException e) {
                    // Nothing was received (the socket was closed, for one), so there is no data
                    // to pass on.
                    e.printStackTrace();
                    continue;
                }


                byte[] data = receive_packet.getData();
                // getData returns the whole 1024-byte buffer, so only the first getLength bytes
                // are kept.
                byte[] pData = subByte(data, 0, receive_packet.getLength());  //接收到的有效数据

                Log.i(TAG, "run: my receive length is " + pData.length);
                String myRecDataInString = getBufHexStr(pData);


                Log.i(TAG, "run: my receive data in string format is " + myRecDataInString);

                Message message = Message.obtain();
                // what 2 is the only value recHandler handles; anything else is ignored there.
                message.what = 2;
                message.obj = myRecDataInString;
                Log.i(TAG, "收到外部发来的数据: " + myRecDataInString);
                Log.i("this is my receive data1", "my receive data is : "+myRecDataInString );
                Log.i("this is my receive data", "my receive data length is : "+myRecDataInString.length() );
                rec_cnt++;
                Log.i("this is my receive data", "my receive data cnt is : "+rec_cnt );
                // Parsing is left to the main thread, so rec_build and the frame search are only
                // touched there.
                recHandler.sendMessage(message);
            }
        }
    }


    /*
    this is for send data
     */


    private class SendThread extends Thread {
        /**
         * Assigned inside run after Looper.prepare, so it stays null until this thread has started
         * its loop; InterruptThread reads it directly.
         */
        private Handler send_handler;

        @Override
        public void run() {
            super.run();
            // Prepares a looper for this thread, so the Handler below is bound to it and sends run
            // off the main thread.
            Looper.prepare();
            send_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String message = (String) msg.obj;
                    if (message != null) {
                        byte[] sendMessage1 = getHexBytes(message);
                        Log.i(TAG, "handleMessage: message" + message);
                        // Payload is the raw bytes of the hex text, sent to loopback port 14552.
                        final DatagramPacket send_packet = new DatagramPacket(sendMessage1, sendMessage1.length, inetAddress, 14552);

                        try {
                            // A new unbound socket per message, closed right after; if send
                            // throws, the close is skipped.
                            send_socket = new DatagramSocket();
                            send_socket.send(send_packet);
                            send_socket.close();
                            Log.i(TAG, "run: my final ok send  data in string format is: " + message);
                            Log.i(TAG, "发送数据" + new String(sendMessage1));
                            Log.i("this is my send data", "my send data is " + message );
                            Log.i("this is my send data", "my send data length  is " + sendMessage1.length );
                            send_cnt++;
                            Log.i("this is my send data", "my send data cnt  is " + send_cnt );


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Blocks here handling messages; nothing in this loop reads activityBootloaderAlive,
            // so the thread keeps running.
            Looper.loop();


        }
    }


    /**
     * Runs on the main looper. The synchronized method locks the handler object itself, the same
     * lock InterruptThread takes around sendMessageToThread, so a reply is never checked while
     * sendContent or state is being changed.
     */
    @SuppressLint("HandlerLeak")
    Handler recHandler = new Handler(Looper.getMainLooper()) {
        //接收消息后处理消息。
        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 2) {
                int byte_num = 0;
                boolean is_finished = false;

                // The whole datagram as upper-case hex from ReceiveThread; an empty string counts
                // as no reply.
                dataOut = msg.obj.toString();


                if (dataOut.length() > 0 && sendContent != null) {
                    // Above 2000 characters only the tail from index 1990 is kept, and on that
                    // call the new text is not added; for example, 2010 characters shrink to the
                    // last 20.
                    if (rec_build.length() > 2000) {
                        rec_build = new StringBuilder(rec_build.substring(1990));//只保留第1990个字符之后的数据。
                    } else {
                        rec_build.append(dataOut);
                    }


                    Log.i(TAG, "rec_build data is : " + rec_build);

                    int ii = rec_build.length();
                    Log.i(TAG, "this is the rec_build length is " + ii);

                    if (ii > 0) {
                        // The frame is found by the request's first four hex characters: for
                        // "0103" the length comes from a count byte, while for "0106" and "0110"
                        // the latest datagram is taken whole.
                        if (sendContent.substring(0, 4).equals("0103")) {
                            //在rec_build里面寻找0103首部，然后根据长度来判断到底是否存在一个完整的包
                            if (ii >= 10) {
                                // Scans every position for the header; the frame size is the count
                                // times two plus ten characters (four of header, two of count, the
                                // data and four of CRC).
                                for (int i = 0; i < ii - 10; i++) {
                                    if (rec_build.substring(i, i + 4).equals("0103")) {
                                        // The two hex characters after the header give the data
                                        // byte count.
                                        byte_num = Integer.parseInt(rec_build.substring(i + 4, i + 6), 16);
                                        Log.i(TAG, "byte_num is : " + byte_num);

                                        // Example: rec_build has 34 characters, the header is at 0
                                        // and the count is "0C" (12); 34 - 0 - 24 - 10 = 0, so the
                                        // 34-character frame is complete. At 33 characters it is
                                        // not yet complete.
                                        if (ii - i - byte_num * 2 - 10 >= 0) {
                                            is_finished = true;
                                            index_cnt_save = i;
                                            dataOut1 = rec_build.substring(i, i + byte_num * 2 + 10);
                                            break;
                                        } else {
                                            is_finished = false;
                                            // An incomplete frame leaves is_finished false, so no
                                            // CRC check is done and rec_build keeps everything to
                                            // wait for more data.
                                            dataOut1 = rec_build.toString();
                                        }

                                    }

                                    if (is_finished == true) {
                                        break;
                                    }

                                }
                                Log.i(TAG, "index_cnt_save is is is : " + index_cnt_save);
                            } else {
                                is_finished = false;
                            }


                        } else if (sendContent.substring(0, 4).equals("0106")) {
                            // Reply frames for these function codes are taken to arrive in one
                            // datagram, so no length search is made.
                            dataOut1 = dataOut;
                            // The packet was appended last, so it ends the buffer.
                            index_cnt_save = rec_build.length() - dataOut1.length();
                            Log.i("data compare", "my send data is : " + sendContent);
                            Log.i("data compare", "my rec data is : " + dataOut);
                            is_finished = true;
                        } else if (sendContent.substring(0, 4).equals("0110")) {
                            dataOut1 = dataOut;
                            index_cnt_save = rec_build.length() - dataOut1.length();
                            is_finished = true;
                        } else {
                            is_finished = true;
                        }
                    } else {
                        is_finished = false;
                    }
                } else {
                    is_finished = false;
                }
                Log.i(TAG, "this my rec 解析拼接后的数据: " + dataOut1);

                // The CRC check needs a complete frame; otherwise CRC_ok is 0 and the reply is not
                // accepted.
                if (dataOut1 != null && is_finished == true) {


                    int ii1 = dataOut1.length();
                    Log.i(TAG, "this is my the length of dataOut1 is  " + ii1);
                    Log.i(TAG, "this is my rec dataOut1 is  " + dataOut1);

                    if (ii1 >= 4) {
                        // The CRC covers every byte but the last two, which hold the received CRC
                        // as four hex characters.
                        byte[] mycrcc1 = getHexBytes(dataOut1.substring(0, ii1 - 4));
                        String mycrcc = myfunction.CRC16Modbus.calculate(mycrcc1);
                        // 交换高低字节，与帧中的CRC顺序一致
                        String mycrcc2 = mycrcc.substring(2, 4);
                        String mycrcc3 = mycrcc.substring(0, 2);
                        mycrcc = mycrcc2 + mycrcc3;
                        Log.i(TAG, "handleMessage: mycrcc calculate" + mycrcc);
                        Log.i(TAG, "handleMessage: mycrcc rec" + dataOut1.substring(ii1 - 4, ii1));

                        Log.i("data compare", "my rec data crc is : " + dataOut1.substring(ii1 - 4, ii1));
                        Log.i("data compare", "my rec data crc is : " + mycrcc);
                        Log.i("data compare", "data  state is : " + state);
                        Log.i("data compare", "my send data is : " + sendContent);

                        // Both sides are compared as numbers, so letter case does not matter. The
                        // reply must also start with the same address and function code as the
                        // request.
                        if (Integer.parseInt(mycrcc, 16) == Integer.parseInt(dataOut1.substring(ii1 - 4, ii1), 16) && (sendContent.substring(0, 4).equals(dataOut1.substring(0, 4)))) {
                            CRC_ok = 1;
                            Log.i(TAG, "index_cnt_save is : " + index_cnt_save);
                        } else {
                            CRC_ok = 0;
                        }
                        // The frame is taken out of rec_build, with whatever came before it,
                        // whether it was accepted or not, so the next search starts after it.
                        rec_build = new StringBuilder(rec_build.substring(index_cnt_save + dataOut1.length()));
                        Log.i(TAG, "the new rec_build length is " + rec_build.length());
                    } else {
                        CRC_ok = 0;
                    }

                } else {
                    CRC_ok = 0;
                }

                Log.i(TAG, "handleMessage: mycrcc" + CRC_ok);


                // Guards the substring calls below; a missing or too-short request or frame is
                // never accepted.
                if (sendContent == null || sendContent.length() <= 4 || dataOut1 == null || dataOut1.length() <= 4) {
                    rec_ok = 0;
                } else {

                    // tran_num is clamped at 5, so this test is met whenever the CRC check passed;
                    // the reset marks the link as answered.
                    if (tran_num <= 5 && CRC_ok == 1) {
                        rec_ok = 1;
                        tran_num = 0;

                        // The slot follows sendContent_flag, the screen number captured at send
                        // time; a value outside 1..13, such as the default 0, goes to slot 1.
                        if (sendContent_flag == 1) {
                            data_rec_ok_activity1 = dataOut1;
                        } else if (sendContent_flag == 2) {
                            data_rec_ok_activity2 = dataOut1;
                        } else if (sendContent_flag == 3) {
                            data_rec_ok_activity3 = dataOut1;
                        } else if (sendContent_flag == 4) {
                            data_rec_ok_activity4 = dataOut1;
                        } else if (sendContent_flag == 5) {
                            data_rec_ok_activity5 = dataOut1;
                        } else if (sendContent_flag == 6) {
                            data_rec_ok_activity6 = dataOut1;
                        } else if (sendContent_flag == 7) {
                            data_rec_ok_activity7 = dataOut1;
                        } else if (sendContent_flag == 8) {
                            data_rec_ok_activity8 = dataOut1;
                        }else if (sendContent_flag == 9) {
                            data_rec_ok_activity9 = dataOut1;
                        }else if (sendContent_flag == 10) {
                            data_rec_ok_activity10 = dataOut1;
                        }else if (sendContent_flag == 11) {
                            data_rec_ok_activity11 = dataOut1;
                        }else if (sendContent_flag == 12) {
                            data_rec_ok_activity12 = dataOut1;
                        }else if (sendContent_flag == 13) {
                            data_rec_ok_activity13 = dataOut1;
                        } else {
                            data_rec_ok_activity1 = dataOut1;
                        }
                        Log.i(TAG, "run: my receive ok data in string format is " + dataOut1);

                    } else {
                        rec_ok = 0;
                    }
                }
                //写入状态机，只有没超时且校验收取到之后才会发生状态切换
                Log.i("my rec ok flag is ", "handleMessage: rec_ok" + rec_ok);

                if (rec_ok == 1) {

                    // A reply to a GUI request is stored, but the rotation stays on the same slot
                    // so the timed request it displaced is sent next.
                    if (myInterruptFromGUI_flag == true) {   //如果是界面触发的命令，本回合状态机不切换。

                        myInterruptFromGUI_flag = false;
                    } else {
                        // The state moves 0, 1, 2, 3, then back to 0.
                        if (state == 0) {
                            state = 1;
                        } else if (state == 1) {
                            state = 2;
                        } else if (state == 2) {
                            state = 3;
                        } else {
                            state = 0;
                        }
                    }
                    Log.i("mystate", "state: " + state);
                }

                Log.i("mainlooper", "handleMessage: 接收线程持有handler");

            }

        }
    };
    /*
    this is for 定时器类

     */

    class TimerThread extends Thread {

        public void run() {
            super.run();
            // Ticks the main thread while the loop is running; an interrupt is printed and the
            // loop goes on.
            while (activityBootloaderAlive == false) {
                try {
                    // Screen 11 is polled every 300 ms; all others every 100 ms.
                    if (activityNum == 11) {
                        //activityNum为11时，300ms巡航一次。
                        Thread.sleep(300);
                    } else {
                        Thread.sleep(100);
                    }

                    Message message1 = Message.obtain();
                    message1.what = 1;
                    message1.obj = "";

                    // The tick goes through the main looper, so timerHandler can drop ticks that
                    // arrive in a burst after a main-thread stall.
                    timerHandler.sendMessage(message1);
                    Log.i(TAG, "run: time thread 20ms is ready");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    class InterruptThread extends Thread {
        public void run() {
            super.run();
            // Polls myTimesUp every 5 ms. An interrupt ends the thread, unlike TimerThread, which
            // prints it and goes on.
            while (activityBootloaderAlive== false) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }

                if (myTimesUp == true) {
                    // send_handler is assigned inside SendThread.run after Looper.prepare, so it
                    // is usable only once that thread has reached its loop. recHandler's lock keeps
                    // a reply from being checked while the next request is being set.
                    synchronized (recHandler) {
                        sendMessageToThread(sendThread.send_handler);
                    }
                    Log.i(TAG, "run:成功调用了发送线程 ");
                    Log.i(TAG, "run: myInterruptFromGUI state" + myInterruptFromGUI);
                    // Cleared here as well as inside sendMessageToThread, so one tick causes at
                    // most one send.
                    myTimesUp = false;
                }


            }

        }

    }


    Handler timerHandler = new Handler(Looper.getMainLooper()) {
        //接收消息后处理消息。
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The first tick compares with 0, so it always raises myTimesUp.
                currentTimeMillis_last = currentTimeMillis_now;
                currentTimeMillis_now = System.currentTimeMillis();

                Log.i(TAG, "handleMessage: current time is :" + currentTimeMillis_now);
                // Ticks less than 50 ms after the previous one raise nothing. With the 100 ms or
                // 300 ms sleeps, only ticks bunched by a slow main thread are dropped.
                if (currentTimeMillis_now - currentTimeMillis_last > 50) {
                    myTimesUp = true;
                }
                Log.i(TAG, "20ms times up ");

            }
            Log.i("mainlooper", "handleMessage: 定时器中断线程持有handler");

        }
    };


    /**
     * 界面获取发送数据
     */
    public void setSendData1(int activity, String serverData1, boolean myInterruptFromGUI) {
        // Every setter also changes activityNum, which decides the timer period and the slot where
        // the next reply is stored.
        activityNum = activity;
        dataIn1 = serverData1;
        // Passing true makes the next timer tick send serverData1 once instead of the rotating
        // request.
        this.myInterruptFromGUI = myInterruptFromGUI;

    }


    /**
     * setSendData2 to setSendData5 replace the request texts for state 0 to 3; a new text takes
     * effect at the next send from that slot.
     */
    public void setSendData2(int activity, String serverData2) {
        activityNum = activity;
        dataIn2 = serverData2;

    }
    public void setSendData3(int activity, String serverData3) {
        activityNum = activity;
        dataIn3 = serverData3;

    }
    public void setSendData4(int activity, String serverData4) {
        activityNum = activity;
        dataIn4 = serverData4;

    }
    public void setSendData5(int activity, String serverData5) {
        activityNum = activity;
        dataIn5 = serverData5;

    }

    /**
     * 使界面获取收到的数据
     */
    public String getRecData(int activity_feedback){
            // Screen numbers outside 1..13 read slot 1, which mirrors the way recHandler stores
            // replies for unknown numbers.
            if (activity_feedback == 1) {
                return data_rec_ok_activity1;
            }else  if (activity_feedback == 2) {
                return data_rec_ok_activity2;
            }else if (activity_feedback == 3) {
                return data_rec_ok_activity3;
            }else  if (activity_feedback == 4) {
                return data_rec_ok_activity4;
            }else if (activity_feedback == 5) {
                return data_rec_ok_activity5;
            }else  if (activity_feedback == 6) {
                return data_rec_ok_activity6;
            }else if (activity_feedback == 7) {
                return data_rec_ok_activity7;
            }else  if (activity_feedback == 8) {
                return data_rec_ok_activity8;
            }else if (activity_feedback == 9) {
                return data_rec_ok_activity9;
            }else  if (activity_feedback == 10) {
                return data_rec_ok_activity10;
            }else  if (activity_feedback == 11) {
                return data_rec_ok_activity11;
            }else  if (activity_feedback == 12) {
                return data_rec_ok_activity12;
            }else  if (activity_feedback == 13) {
                return data_rec_ok_activity13;
            }

            return data_rec_ok_activity1;

        }


    /**
     * Description:为了保证一致性，直接返回一个socket链接的实例
     * 注意app的生命周期，不能敞开使用。
     */
    public DatagramSocket getRecSocket() {
        // The same socket ReceiveThread reads. set_bootloader_alive_flag(false) closes it and
        // swaps in a new one, so a reference obtained earlier can go stale.
        return receive_socket;
    }

    /**
     * This method is used to return recdata to GUI
     *
     * @return: rec
     */
    public String getRecData_Activity_1(int recData1) {
        return data_rec_ok;
    }


    /**
     * This method is used to return communicate_state to GUI
     *
     * @return: rec
     */
    public boolean getCommunicate_state() {
        return tongxin_state_flag;
    }  // 默认为true



    /**
     * true makes the four thread loops stop at their next check. false rebinds the receive socket
     * on port 14551 and starts again the loops that have stopped.
     */
    public void set_bootloader_alive_flag(boolean alive1) {
        // Written before the restart logic below, so a loop started there sees the new value and
        // keeps running.
        activityBootloaderAlive=alive1;
        if (sendThread != null) {
            Log.i(TAG, "initThread: hello app  send thread is "+ sendThread.isAlive());
        }
        if (receiveThread != null) {
            Log.i(TAG, "initThread: hello app  receiveThread thread is "+receiveThread.isAlive());
        }
        if (timerThread != null) {
            Log.i(TAG, "initThread: hello app  timerThread thread is "+timerThread.isAlive());
        }

        if (interrupt_thread != null) {
            Log.i(TAG, "initThread: hello app  interrupt_thread thread is "+interrupt_thread.isAlive());
        }

            if (activityBootloaderAlive==false){
                if (receiveThread != null) {
                    // Closing makes a receive thread that is blocked in receive throw; that thread
                    // then loops back and, if the flag is false, reads the new socket. The socket
                    // is rebound only when a receive thread was ever created.
                    receive_socket.close();
                    receive_socket=null;
                    try {
                        receive_socket = new DatagramSocket(14551);
                        Log.i(TAG, "重新开启了DatagramSocket ");
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }

                    for (int i=0;i<10000;i++){
                    }
                    // A finished Thread cannot be started again, so a loop that has ended gets a
                    // new one. A receive thread still alive goes on with the new socket.
                    if (!receiveThread.isAlive()) {
                        receiveThread = new ReceiveThread();
                        receiveThread.start();
                    }
                    // Hex text from before the restart is dropped, so it cannot be joined to new
                    // replies.
                    rec_build = new StringBuilder();
                    if (!timerThread.isAlive()) {
                        timerThread = new TimerThread();
                        timerThread.start();
                    }
                }

                // InterruptThread is restarted whether or not a receive thread exists; SendThread
                // is never restarted, since its looper does not stop on the flag.
                if (interrupt_thread != null && !interrupt_thread.isAlive()) {
                    interrupt_thread = new InterruptThread();
                    interrupt_thread.start();
                }
            }

        }

        /**
         * The administrator and warning-bypass values are static, so every caller shares one
         * value; in this class they are only stored and returned.
         */
        public void set_administrator_flag(int administrator1){
            administrator_flag=administrator1;
        }


        public int get_administrator_flag(){
            return administrator_flag;
        }

    public void set_motor_warning_bypass_flag(int warning_bypass_flag1){
        warning_bypass_flag = warning_bypass_flag1;
    }

    public int get_motor_warning_bypass_flag(){
        return warning_bypass_flag;
    }




    /**
     * Static like the other flags, so every caller shares one value; in this class it is only
     * stored.
     */
    public void setdingju_flag(int dingju){
       dingju_flag=dingju;
    }


}
