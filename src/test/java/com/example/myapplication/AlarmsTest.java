package com.example.myapplication;

import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The emergency and jam alarms, and the motor-warning bypass that silences the latter. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    @Test
    public void alarmsShowAndTheBypassKeepsTheJamWarningAway() throws Exception {
        try (Board board = new Board("0=1", "1=0x100")) {
            ActivityController<MainActivity_shoudong> manual = Robolectric.buildActivity(MainActivity_shoudong.class).setup();
            Board.confirm(Board.awaitDialog("当前振捣机器人被紧急停止"));
            Board.confirm(Board.awaitDialog("臂组1卡棒异常"));
            board.awaitWrite(1001, 1);
            board.set(0, 0);
            manual.pause().stop().destroy();

            ActivityController<shoudong_setting> settings = Robolectric.buildActivity(shoudong_setting.class).setup();
            settings.get().findViewById(R.id.motor_warning_bypass).performClick();
            settings.pause().stop().destroy();
            // The first screen may have shown the jam warning again before it closed. From here on,
            // with the bypass set, no screen may show it.
            ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);

            board.set(10, 1234);
            MainActivity_shoudong screen = Robolectric.buildActivity(MainActivity_shoudong.class).setup().get();
            TextView lidar = screen.findViewById(R.id.lidar_distance_tv);
            Board.await("registers 0-19 on screen", () -> lidar.getText().toString().equals("1.234m"));
            Board.runFor(500);
            assertNull(Board.showing("卡棒异常"));
        }
    }
}
