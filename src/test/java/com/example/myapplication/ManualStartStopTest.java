/*
 * Checks start and stop on the manual screen with rods 2 and 3 selected (register 71 at 6). A
 * confirmed start writes 1 to register 1003. Once register 2 reports cable 3 at its limit, start
 * is refused with a warning, and stop writes 0 without any dialog.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manual screen's start and stop. */
@RunWith(RobolectricTestRunner.class)
public class ManualStartStopTest {

    @Test
    public void startIsConfirmedOrRefusedAndStopWritesAtOnce() throws Exception {
        try (Board board = new Board("71=6")) {
            MainActivity_shoudong screen = Robolectric.buildActivity(MainActivity_shoudong.class).setup().get();
            ImageView rod2 = screen.findViewById(R.id.tuigan2);
            Board.await("rods 2 and 3 selected", () -> Board.shown(rod2) == R.drawable.bar2_sel);

            screen.findViewById(R.id.sd_kszd_btn).performClick();
            Board.confirm(Board.awaitDialog("选中振动棒将开始启动振捣作业"));
            board.awaitWrite(1003, 1);

            // 0x0c is binary 1100, bits 2 and 3; the test expects this to mark cable 3 as at its
            // limit.
            board.set(2, 0x0c);
            ImageView cable3 = screen.findViewById(R.id.xianlan3_max_up);
            Board.await("cable 3 at its limit", () -> Board.shown(cable3) == R.drawable.jiantou_up_ff5733);
            screen.findViewById(R.id.sd_kszd_btn).performClick();
            Board.confirm(Board.awaitDialog("当前3号臂组线缆处于零点限位状态"));
            Board.runFor(1000);
            // A count still of one write to 1003, from the first start, shows the refused start
            // sent nothing.
            assertEquals(1, board.writes(1003));

            screen.findViewById(R.id.sd_tzzd_btn).performClick();
            board.awaitWrite(1003, 0);
        }
    }
}
