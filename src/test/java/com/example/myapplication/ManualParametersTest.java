/*
 * Exercises the manual parameter screen. It waits for registers 300 and 310 to appear, then types
 * new values and expects each write only after its box has been left alone for its delay. It then
 * checks that a stop and restart reads the registers again, and that the save button, once
 * confirmed, writes 1 to register 1005.
 */
package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The manual parameters 300-310, written 1.5 s after typing stops, and their save. */
@RunWith(RobolectricTestRunner.class)
public class ManualParametersTest {

    @Test
    public void typedValuesAreWrittenToTheirRegisters() throws Exception {
        try (Board board = new Board("300=1200", "310=5")) {
            ActivityController<shoudong_setting> controller = Robolectric.buildActivity(shoudong_setting.class).setup();
            shoudong_setting screen = controller.get();
            TextView rod1 = screen.findViewById(R.id.bar1_zhuansu_show);
            TextView intervals = screen.findViewById(R.id.shoudong_jiange_num_show);
            Board.await("registers 300-310 on screen", () -> rod1.getText().toString().equals("1200")
                    && intervals.getText().toString().equals("5"));

            ((EditText) screen.findViewById(R.id.bar1_zhuansu_update_ed)).setText("1300");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            EditText box11 = screen.findViewById(R.id.shoudong_jiange_num_update_ed);
            box11.setText("7");
            // The clock now stands 1.5 s after the first edit and 1 s after the second, so only
            // register 300 is due. Typing in box 11 must not have restarted the first box's delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            board.awaitWrite(300, 1300);
            // Another 500 ms brings box 11 to its own 1.5 s after its edit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            board.awaitWrite(310, 7);

            controller.pause().stop();
            Board.runFor(100);
            controller.restart().resume();
            board.set(310, 8);
            Board.await("register 310 read again", () -> intervals.getText().toString().equals("8"));
            // After the box is emptied, the test expects register 310 to be written with 8, the
            // value read after the restart.
            Board.type(box11, "");
            board.awaitWrite(310, 8);

            screen.findViewById(R.id.manual_parameter_save).performClick();
            Board.confirm(Board.awaitDialog("当前操作将进行手动参数存档"));
            board.awaitWrite(1005, 1);
        }
    }
}
