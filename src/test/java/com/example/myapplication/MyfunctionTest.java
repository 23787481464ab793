/*
 * Checks the Modbus RTU frames that myfunction builds as hex strings: a read, single writes
 * including a negative value, and a multiple write that packs text into registers. Each frame ends
 * in its CRC.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Modbus RTU frames that every screen builds, against CRCs worked out apart from the app. */
public class MyfunctionTest {
    private final myfunction mf = new myfunction();

    @Test
    public void readFrameEndsWithItsCrcLowByteFirst() {
        // calculate gives the CRC high byte first, while the frame on the next line carries it low
        // byte first.
        assertEquals("c8c5", myfunction.CRC16Modbus.calculate(new byte[]{1, 3, 0, 0, 0, 6}));
        assertEquals("010300000006c5c8", mf.read_multi_reg(0, 6));
        assertEquals("010301f40064042f", mf.read_multi_reg(500, 100));
    }

    @Test
    public void writeSingleSendsANegativeValueAsItsTwosComplement() {
        assertEquals("010603eb0001387a", mf.write_single_reg(1003, 1));
        assertEquals("01060047ffff386f", mf.write_single_reg(71, -1));
    }

    @Test
    public void writeMultiFillsTheRegistersWithTheTextThenZeros() {
        // "ROBOT-01" is 8 bytes, filling 4 of the 8 registers; the other 4 go out as zeros after
        // the byte count 0x10, which is 16.
        assertEquals("01100bc2000810524f424f542d3031000000000000000029ac", mf.write_multi_reg(3010, 8, "ROBOT-01"));
        assertEquals("01100bc20008105649425241544f522d41424344454647e8e8", mf.write_multi_reg(3010, 8, "VIBRATOR-ABCDEFG"));
    }
}
