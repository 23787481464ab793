/*
 * Drives the cable settings against the board process: the arm mask and lengths they read, the two
 * calibration commands, typed lengths, the arm-selection buttons, the save and help dialogs and
 * the next page. The steps run in order because later ones change register 71 and count earlier
 * writes.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Arm selection, lengths, calibration, save, help and next page on the cable settings. */
@RunWith(RobolectricTestRunner.class)
public class CableSettingsTest {

    @Test
    public void cableSettingsReadAndWriteTheBoard() throws Exception {
        // Register 71 = 5 is binary 101, arms 1 and 3; 47 = 65535 is −1 as a signed 16-bit value;
        // 90 holds the common length, 2000 mm.
        try (Board board = new Board("71=5", "40=1500", "47=65535", "590=100", "597=200", "90=2000")) {
            xianlan_setting screen = Robolectric.buildActivity(xianlan_setting.class).setup().get();
            ImageButton arm1 = screen.findViewById(R.id.tuigan1_jiaozhun);
            Board.await("arms 1 and 3 selected, lengths and corrections", () -> Board.shown(arm1) == R.drawable.bar1_sel
                    && text(screen, R.id.xianlan1_out_length_jiaozheng).equals("1.500m") && text(screen, R.id.xianlan8_changdu_jiaozhun_coe_tv).equals("200"));
            // Arm 8's correction of 65535 is expected as −0.001 m, so the register is read as
            // signed millimetres.
            assertEquals("-0.001m", text(screen, R.id.xianlan8_out_length_jiaozheng));
            assertEquals("100", text(screen, R.id.xianlan1_changdu_jiaozhun_coe_tv));
            assertEquals(R.drawable.bar2_unsel, Board.shown((ImageButton) screen.findViewById(R.id.tuigan2_jiaozhun)));
            Board.runFor(1000);

            screen.findViewById(R.id.jiaozhun_jingque).performClick();
            Board.confirm(Board.awaitDialog("自动精确校准"));
            // Both calibrations are expected to send the selection mask itself: 5 to 1008 for the
            // precise one, 5 to 1009 for the quick one.
            board.awaitWrite(1008, 5);
            screen.findViewById(R.id.jiaozhun_kuaisu).performClick();
            // The quick dialog must show register 90, 2000 mm, as 2.000 m.
            Board.confirm(Board.awaitDialog("统一校准长度为 2.000 米"));
            board.awaitWrite(1009, 5);

            Board.done(screen.findViewById(R.id.xianlan3_length_update_ed), "1.5");
            board.awaitWrite(93, 1500);
            Board.done(screen.findViewById(R.id.xianlan_tongyi_length_update_ed), "2.5");
            board.awaitWrite(90, 2500);

            // With the mask cleared, both calibrations must refuse with a dialog instead of
            // writing.
            board.set(71, 0);
            Board.await("no arm selected", () -> Board.shown(arm1) == R.drawable.bar1_unsel);
            screen.findViewById(R.id.jiaozhun_jingque).performClick();
            Board.confirm(Board.awaitDialog("您未选择校准臂组"));
            screen.findViewById(R.id.jiaozhun_kuaisu).performClick();
            Board.confirm(Board.awaitDialog("您未选择校准臂组"));
            Board.runFor(1000);
            // A second write to 1008 or 1009 would mean a refusal still sent its command.
            assertEquals(1, board.writes(1008));
            assertEquals(1, board.writes(1009));

            // With the mask at 0, tapping arm 2 is expected to write 2, its bit alone.
            screen.findViewById(R.id.tuigan2_jiaozhun).performClick();
            board.awaitWrite(71, 2);
            screen.findViewById(R.id.all_sel_btn).performClick();
            // The select-all and clear-all buttons each write 1 to a register of their own, 72 and
            // 73.
            board.awaitWrite(72, 1);
            screen.findViewById(R.id.all_unsel_btn).performClick();
            board.awaitWrite(73, 1);

            screen.findViewById(R.id.system_parameter_save).performClick();
            Board.confirm(Board.awaitDialog("当前操作将进行系统参数存档"));
            board.awaitWrite(1006, 1);
            screen.findViewById(R.id.help_btn).performClick();
            Board.confirm(Board.awaitDialog("操作步骤"));

            screen.findViewById(R.id.xianlan_setting_next_page).performClick();
            assertEquals(global_setting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The text a TextView on the screen shows now.
     */
    private static String text(xianlan_setting screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
