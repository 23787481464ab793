package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * The link every screen rests on, through MyApplication as the app starts it: polls answered and
 * stored under the asking screen's number, one-off writes, the link state, and CRC checking.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final myfunction mf = new myfunction();
    private Board board;

    @After
    public void stopBoard() throws InterruptedException {
        if (board != null) {
            board.close();
        }
    }

    @Test
    public void pollsWritesLinkStateAndCrc() throws Exception {
        board = new Board("500=1", "599=2", "0=7");
        app.setSendData2(13, mf.read_multi_reg(0, 1));
        app.setSendData3(13, mf.read_multi_reg(500, 100));
        app.setSendData4(13, mf.read_multi_reg(0, 1));
        app.setSendData5(13, mf.read_multi_reg(0, 1));
        Board.await("the 100-register reply", () -> reply(13).length() == 410);
        assertEquals("0103C80001", reply(13).substring(0, 10));
        assertEquals("0002", reply(13).substring(402, 406));
        Board.await("the 1-register reply", () -> reply(13).startsWith("0103020007"));

        app.setSendData1(13, mf.write_single_reg(1003, 1), true);
        board.awaitWrite(1003, 1);
        board.set(0, 8);
        Board.await("polling to go on after the write", () -> reply(13).startsWith("0103020008"));
        assertEquals(1, board.writes(1003));

        Thread.sleep(50);
        board.close();
        try (DatagramSocket silent = fakeBoard()) {
            answer(silent, 5, null);
            assertTrue(app.getCommunicate_state());
            answer(silent, 1, null);
            assertFalse(app.getCommunicate_state());
        }
        board = new Board("0=9");
        Board.await("the link to come back", () -> app.getCommunicate_state() && reply(13).startsWith("0103020009"));

        app.setSendData2(12, mf.read_multi_reg(0, 7));
        app.setSendData3(12, mf.read_multi_reg(0, 7));
        app.setSendData4(12, mf.read_multi_reg(0, 7));
        app.setSendData5(12, mf.read_multi_reg(0, 7));
        Thread.sleep(50);
        board.close();
        try (DatagramSocket wrongCrc = fakeBoard()) {
            byte[] reply = new byte[19];
            reply[0] = 1;
            reply[1] = 3;
            reply[2] = 14;
            reply[17] = 0x12;
            reply[18] = 0x34;
            answer(wrongCrc, 8, reply);
        }
        assertNull(app.getRecData(12));
    }

    private String reply(int screen) {
        String reply = app.getRecData(screen);
        return reply == null ? "" : reply;
    }

    private static DatagramSocket fakeBoard() throws Exception {
        DatagramSocket socket = new DatagramSocket(14552, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(10);
        return socket;
    }

    /** Takes this many of the app's requests, answering each with the reply given, if any. */
    private static void answer(DatagramSocket socket, int requests, byte[] reply) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        for (int taken = 0; taken < requests && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                socket.receive(new DatagramPacket(new byte[1024], 1024));
                taken++;
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"), 14551));
                }
            } catch (SocketTimeoutException waiting) {
            }
        }
        Board.runFor(100);
    }
}
