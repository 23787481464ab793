/*
 * Stand-in for the robot's controller board (a device that can't be had here): a Modbus RTU
 * slave, unit 01, on UDP 127.0.0.1:14552, answering the app on 127.0.0.1:14551.
 *
 *   java stubs/ControllerBoard.java [addr=value ...]
 *
 * It holds 65536 16-bit holding registers, all 0 but those given on the command line or, while it
 * runs, in a line addr=value on standard input (decimal, or 0x.. for a value). It answers
 * 03 (read holding registers), 06 (write single register) and 10 (write multiple registers),
 * drops a frame whose CRC-16/Modbus is wrong, and prints a line for each write it applies.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class ControllerBoard {
    static final int[] registers = new int[65536];

    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            set(arg);
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        DatagramSocket socket = new DatagramSocket(14552, loopback);
        System.out.println("controller board stand-in on 127.0.0.1:14552");
        Thread console = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null; ) {
                    try {
                        set(line.trim());
                    } catch (RuntimeException e) {
                        System.out.println("not addr=value: " + line);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        console.setDaemon(true);
        console.start();

        byte[] buf = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            socket.receive(packet);
            byte[] reply = answer(Arrays.copyOf(packet.getData(), packet.getLength()));
            if (reply != null) {
                socket.send(new DatagramPacket(reply, reply.length, loopback, 14551));
            }
        }
    }

    static synchronized void set(String assignment) {
        String[] parts = assignment.split("=", 2);
        registers[Integer.parseInt(parts[0].trim())] = Integer.decode(parts[1].trim()) & 0xffff;
    }

    /** The reply to one request frame, or null when it gets none. */
    static synchronized byte[] answer(byte[] frame) {
        int n = frame.length;
        if (n < 8 || frame[0] != 1 || crc(frame, n - 2) != word(frame[n - 1], frame[n - 2])) {
            return null;
        }
        int function = frame[1];
        int addr = word(frame[2], frame[3]);
        int count = word(frame[4], frame[5]);
        byte[] reply;
        if (function == 0x03 && n == 8 && addr + count <= registers.length) {
            reply = new byte[5 + 2 * count];
            reply[2] = (byte) (2 * count);
            for (int i = 0; i < count; i++) {
                reply[3 + 2 * i] = (byte) (registers[addr + i] >> 8);
                reply[4 + 2 * i] = (byte) registers[addr + i];
            }
        } else if (function == 0x06 && n == 8) {
            registers[addr] = count;
            System.out.println("write " + addr + "=" + count);
            return frame;
        } else if (function == 0x10 && n == 9 + 2 * count && (frame[6] & 0xff) == 2 * count
                && addr + count <= registers.length) {
            for (int i = 0; i < count; i++) {
                registers[addr + i] = word(frame[7 + 2 * i], frame[8 + 2 * i]);
                System.out.println("write " + (addr + i) + "=" + registers[addr + i] + " (multiple)");
            }
            reply = Arrays.copyOf(frame, 8);
        } else {
            return null;
        }
        reply[0] = 1;
        reply[1] = (byte) function;
        int c = crc(reply, reply.length - 2);
        reply[reply.length - 2] = (byte) c;
        reply[reply.length - 1] = (byte) (c >> 8);
        return reply;
    }

    static int word(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /** CRC-16/Modbus of the first length bytes. */
    static int crc(byte[] data, int length) {
        int crc = 0xffff;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        return crc;
    }
}
