/*
 * Presets the board and checks that the manual screen renders it. The checks cover cable lengths,
 * the current and last command, the vibration mode, which rods show as running, the
 * remaining-times label, the lidar distance and the link LED.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manual screen shows the board's state. */
@RunWith(RobolectricTestRunner.class)
public class ManualStateTest {

    @Test
    public void showsTheBoardsState() throws Exception {
        // Register 40's 1000 must show as 1.000m, so lengths are in millimetres. Register 41's
        // 65535 must be read as a signed -1, giving -0.001m.
        try (Board board = new Board("40=1000", "41=65535", "6=0", "5=42", "10=2500", "11=3", "74=1")) {
            MainActivity_shoudong screen = Robolectric.buildActivity(MainActivity_shoudong.class).setup().get();
            TextView cable1 = screen.findViewById(R.id.xianlan1_out_length);
            TextView lastResult = screen.findViewById(R.id.last_cmd_text);
            TextView mode = screen.findViewById(R.id.zhendao_mode_tv);
            ImageView link = screen.findViewById(R.id.ljzs_led_imag);
            // Waits on three fields so that the checks below run only once the board's values have
            // reached the screen.
            Board.await("the board's state on screen", () -> cable1.getText().toString().equals("1.000m")
                    && lastResult.getText().toString().equals("振动棒启动命令执行完成") && mode.getText().toString().equals("复振模式"));

            assertEquals("-0.001m", ((TextView) screen.findViewById(R.id.xianlan2_out_length)).getText().toString());
            assertEquals("空闲状态", ((TextView) screen.findViewById(R.id.current_cmd_text)).getText().toString());
            // Register 10's 2500 shows as 2.500m, the same millimetre scale as the cable lengths.
            assertEquals("2.500m", ((TextView) screen.findViewById(R.id.lidar_distance_tv)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.bang1_zd_imag).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.bang2_zd_imag).getVisibility());
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.bang3_zd_imag).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.times_left_tv).getVisibility());
            assertEquals(R.drawable.led_green, Board.shown(link));
        }
    }
}
