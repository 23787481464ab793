/*
 * Checks the state monitor screen with registers 0 and 3 preset. Each register must appear as four
 * uppercase hex digits, and each of its bits as an LED, red for 1 and green for 0.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registers 0-3 as 16 LEDs each and as 4-digit hex. */
@RunWith(RobolectricTestRunner.class)
public class StateMonitorTest {

    @Test
    public void showsEachBitAsAnLedAndEachRegisterInHex() throws Exception {
        // 0x8001 sets only bits 0 and 15 of register 0, and 0x00f0 sets bits 4 to 7 of register 3.
        // Bits 0, 15 and 4 are therefore expected red, and bits 1 and 3 green.
        try (Board board = new Board("0=0x8001", "3=0x00f0")) {
            gss_state_monitor screen = Robolectric.buildActivity(gss_state_monitor.class).setup().get();
            TextView reg0 = screen.findViewById(R.id.gss0_show);
            Board.await("register 0 in hex", () -> reg0.getText().toString().equals("8001"));
            assertEquals("00F0", ((TextView) screen.findViewById(R.id.gss3_show)).getText().toString());
            assertEquals(R.drawable.led_red, led(screen, R.id.gss0_bit0_imag));
            assertEquals(R.drawable.led_red, led(screen, R.id.gss0_bit15_imag));
            assertEquals(R.drawable.led_green, led(screen, R.id.gss0_bit1_imag));
            assertEquals(R.drawable.led_red, led(screen, R.id.gss3_bit4_imag));
            assertEquals(R.drawable.led_green, led(screen, R.id.gss3_bit3_imag));
        }
    }

    /**
     * Gives the drawable that the LED with this id shows, through Board.shown.
     */
    private static int led(gss_state_monitor screen, int id) {
        return Board.shown((ImageView) screen.findViewById(id));
    }
}
