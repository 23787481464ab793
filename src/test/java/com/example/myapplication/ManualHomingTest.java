/*
 * Checks cable homing on the manual screen. Confirming the homing prompt must write 1 to register
 * 1002. Register 6 at 30 must then raise a stop dialog, whose confirmation writes 0 to 1002. That
 * dialog must stay open until register 6 drops to 0.
 */
package com.example.myapplication;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manual screen's cable homing and its stop dialog. */
@RunWith(RobolectricTestRunner.class)
public class ManualHomingTest {

    @Test
    public void homingStartsAndItsStopDialogStaysUpWhileRegister6Is30() throws Exception {
        // Register 5 still holds 32, homing completed, from the run before.
        try (Board board = new Board("5=32")) {
            MainActivity_shoudong screen = Robolectric.buildActivity(MainActivity_shoudong.class).setup().get();
            screen.findViewById(R.id.sd_xlhl_btn).performClick();
            Board.confirm(Board.awaitDialog("所有选中臂组线缆将进行回零操作"));
            board.awaitWrite(1002, 1);

            board.set(6, 30);
            AlertDialog stop = Board.awaitDialog("当前线缆回零正在执行中");
            Board.confirm(stop);
            board.awaitWrite(1002, 0);
            // Lets 300 ms of reads pass with register 6 still at 30, so a dialog that closed too
            // early fails the check below.
            Board.runFor(300);
            assertTrue(stop.isShowing());

            board.set(6, 0);
            Board.await("the stop dialog to close", () -> !stop.isShowing());
        }
    }
}
