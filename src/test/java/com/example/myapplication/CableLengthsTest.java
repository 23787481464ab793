/*
 * Lengths typed in metres on the cable settings must reach the board as whole millimetres, arm n
 * in register 90 + n, while the locale is German.
 */
package com.example.myapplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Arm lengths typed in metres reach the board as millimetres, here in a locale that writes
 * a decimal comma.
 */
@RunWith(RobolectricTestRunner.class)
public class CableLengthsTest {

    @Test
    @Config(qualifiers = "de")
    public void lengthsInMetresBecomeExactMillimetres() throws Exception {
        try (Board board = new Board("93=1005")) {
            xianlan_setting screen = Robolectric.buildActivity(xianlan_setting.class).setup().get();
            Board.await("arm lengths read", () -> "1.005".equals(screen.tv3_content_rev));
            // An emptied box committed with Done is still expected to send arm 3's read value,
            // 1005.
            Board.done(screen.findViewById(R.id.xianlan3_length_update_ed), "");
            board.awaitWrite(93, 1005);
            // 1.005 × 1000 in double arithmetic is 1004.99…, so the expected 1005 rules out plain
            // truncation.
            Board.done(screen.findViewById(R.id.xianlan8_length_update_ed), "1.005");
            board.awaitWrite(98, 1005);
            Board.done(screen.findViewById(R.id.xianlan1_length_update_ed), ".");
            Board.done(screen.findViewById(R.id.xianlan1_length_update_ed), "1.2345");
            // 1.2345 m must arrive as 1234: the half millimetre is dropped, not rounded up.
            board.awaitWrite(91, 1234);
        }
    }
}
