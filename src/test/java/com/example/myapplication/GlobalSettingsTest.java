/*
 * Runs the global settings against the board process: length corrections in 590-597 and speed
 * corrections in 600-607, shown and rewritten, both saves, and the password the long-pressed
 * hardware button asks for. Delays before writes are measured on the looper's clock, moved by
 * idleFor.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The length and speed calibrations, both saves, and the password to the hardware settings. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {

    @Test
    public void calibrationsSavesAndHardwarePassword() throws Exception {
        // Arm 1 and arm 8 of each range: 590 and 597 are lengths, 600 and 607 speeds.
        try (Board board = new Board("590=11", "597=18", "600=21", "607=28")) {
            global_setting screen = Robolectric.buildActivity(global_setting.class).setup().get();
            TextView speed8 = screen.findViewById(R.id.bar8_xianlan_sudu_jiaozheng_show);
            Board.await("registers 590-607 on screen", () -> speed8.getText().toString().equals("28"));
            assertEquals("11", ((TextView) screen.findViewById(R.id.bar1_xianlan_changdu_jiaozheng_show)).getText().toString());
            assertEquals("18", ((TextView) screen.findViewById(R.id.bar8_xianlan_changdu_jiaozheng_show)).getText().toString());
            assertEquals("21", ((TextView) screen.findViewById(R.id.bar1_xianlan_sudu_jiaozheng_show)).getText().toString());

            ((EditText) screen.findViewById(R.id.bar1_xianlan_changdu_jiaozheng_update_ed)).setText("111");
            // The second box is filled 0.5 s after the first, so their 1.5 s write delays overlap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ((EditText) screen.findViewById(R.id.bar8_xianlan_sudu_jiaozheng_update_ed)).setText("288");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // 1.5 s after "111" was typed, register 590 must get it even though the second box
            // changed meanwhile.
            board.awaitWrite(590, 111);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Another 0.5 s makes 1.5 s since "288", and 607 must get its value.
            board.awaitWrite(607, 288);

            screen.findViewById(R.id.system_parameter_save).performClick();
            Board.confirm(Board.awaitDialog("当前操作将进行校准参数存档"));
            // The calibration save writes 1 to 1006; the manual save below writes 1 to 1005.
            board.awaitWrite(1006, 1);
            screen.findViewById(R.id.manual_parameter_save).performClick();
            Board.confirm(Board.awaitDialog("当前操作将进行手动参数存档"));
            board.awaitWrite(1005, 1);

            password(screen, "123");
            // A wrong password must leave a toast and start no screen; "999" must open the
            // hardware settings.
            assertEquals("密码输入不正确，请重新输入", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
            password(screen, "999");
            assertEquals(hardware_setting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Long-presses the hardware button, types into the first text box of the password prompt and
     * confirms it.
     */
    private static void password(global_setting screen, String password) {
        screen.findViewById(R.id.hardware_setting_btn).performLongClick();
        AlertDialog prompt = Board.awaitDialog("请输入出厂配置界面密码");
        Board.find(prompt.getWindow().getDecorView(), EditText.class).setText(password);
        Board.confirm(prompt);
    }
}
