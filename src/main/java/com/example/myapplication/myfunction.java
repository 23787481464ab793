package com.example.myapplication;

import java.nio.charset.StandardCharsets;

/**
 * Builds the Modbus RTU frames (unit 01) that the screens hand to MyApplication, as hex text with
 * the CRC appended low byte first.
 */
public class myfunction {

    /** 03 读多个保持寄存器: 01 03 addr count CRC */
    public String read_multi_reg(int addr, int count) {
        return add_crc(String.format("0103%04x%04x", addr & 0xffff, count & 0xffff));
    }

    /** 06 写单个寄存器: 01 06 addr value CRC; a negative value is sent as its two's complement. */
    public String write_single_reg(int addr, int value) {
        return add_crc(String.format("0106%04x%04x", addr & 0xffff, value & 0xffff));
    }

    /**
     * 10 写多个寄存器: 01 10 addr count bytes data CRC. The text's bytes fill the count registers,
     * padded with zeros; a longer text is cut to fit.
     */
    public String write_multi_reg(int addr, int count, String text) {
        byte[] data = new byte[count * 2];
        byte[] text_bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text_bytes, 0, data, 0, Math.min(text_bytes.length, data.length));
        StringBuilder frame = new StringBuilder(String.format("0110%04x%04x%02x", addr & 0xffff, count & 0xffff, data.length & 0xff));
        for (byte b : data) {
            frame.append(String.format("%02x", b & 0xff));
        }
        return add_crc(frame.toString());
    }

    private String add_crc(String frame) {
        String crc = CRC16Modbus.calculate(MyApplication.getHexBytes(frame));
        // 帧中CRC低字节在前
        return frame + crc.substring(2, 4) + crc.substring(0, 2);
    }

    public static class CRC16Modbus {
        /** CRC-16/Modbus (init 0xFFFF, reflected polynomial 0xA001) as 4 hex digits, high byte first. */
        public static String calculate(byte[] data) {
            int crc = 0xffff;
            for (byte b : data) {
                crc ^= b & 0xff;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
                }
            }
            return String.format("%04x", crc);
        }
    }
}
