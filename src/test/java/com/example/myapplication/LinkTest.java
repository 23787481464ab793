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
import java.util.Arrays;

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
        try (DatagramSocket fake = fakeBoard()) {
            byte[] reply = new byte[19];
            reply[0] = 1;
            reply[1] = 3;
            reply[2] = 14;
            reply[17] = 0x12;
            reply[18] = 0x34;
            answer(fake, 8, reply);
            assertNull(app.getRecData(12));
            // The frames that failed are dropped, so the next good reply counts at once.
            byte[] good = withCrc(1, 3, 14, 0, 0x11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            answer(fake, 1, good);
            assertEquals(MyApplication.getBufHexStr(good), reply(12));

            // A reply after seven stray bytes, whose data ends like a header: all of it is used up.
            good = withCrc(1, 3, 14, 0, 0x22, 0, 0, 0, 0, 0, 0, 0, 1, 3, 0, 0, 0);
            byte[] strayThenGood = new byte[7 + good.length];
            Arrays.fill(strayThenGood, 0, 7, (byte) 0xff);
            System.arraycopy(good, 0, strayThenGood, 7, good.length);
            answer(fake, 1, strayThenGood);
            assertEquals(MyApplication.getBufHexStr(good), reply(12));
            good = withCrc(1, 3, 14, 0, 0x33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            answer(fake, 1, good);
            assertEquals(MyApplication.getBufHexStr(good), reply(12));

            // Stopped, with the receive loop ended by one last reply, then started again: the link
            // rebinds its socket and polls once more.
            app.set_bootloader_alive_flag(true);
            Board.runFor(300);
            fake.send(new DatagramPacket(good, good.length, InetAddress.getByName("127.0.0.1"), 14551));
            Board.runFor(100);
            app.set_bootloader_alive_flag(false);
            good = withCrc(1, 3, 14, 0, 0x44, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            answer(fake, 1, good);
            assertEquals(MyApplication.getBufHexStr(good), reply(12));
        }
    }

    private String reply(int screen) {
        String reply = app.getRecData(screen);
        return reply == null ? "" : reply;
    }

    /** The bytes followed by their Modbus CRC, low byte first. */
    private static byte[] withCrc(int... bytes) {
        byte[] frame = new byte[bytes.length + 2];
        int crc = 0xffff;
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
            crc ^= bytes[i];
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        frame[bytes.length] = (byte) crc;
        frame[bytes.length + 1] = (byte) (crc >>> 8);
        return frame;
    }

    private static DatagramSocket fakeBoard() throws Exception {
        DatagramSocket socket = new DatagramSocket(14552, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(10);
        return socket;
    }

    /**
     * Takes this many of the app's requests, answering each with the reply given, if any, and then
     * lets the replies be handled. Without replies it returns at once, before the next request.
     */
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
        if (reply != null) {
            Board.runFor(100);
        }
    }
}
