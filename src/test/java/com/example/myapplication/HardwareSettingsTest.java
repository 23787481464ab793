/*
 * Lists registers 500-637 on the hardware settings, one row each, and checks their reads, a row's
 * write, and the factory save and reset.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 138 rows of registers 500-637, a row's write, factory save and factory reset. */
@RunWith(RobolectricTestRunner.class)
public class HardwareSettingsTest {

    @Test
    public void rowsShowAndWriteTheirRegisters() throws Exception {
        try (Board board = new Board("500=1", "501=2", "637=637")) {
            hardware_setting screen = Robolectric.buildActivity(hardware_setting.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.lv1);
            // 637 − 500 + 1 = 138 rows, row p showing register 500 + p.
            assertEquals(138, list.getAdapter().getItemCount());
            Board.await("register 500 in the first row", () -> row(list, 0, R.id.item_current_show).equals("1"));
            // A RecyclerView binds only rows on screen, so the last row is scrolled to before it
            // is read; row() gives "" for an unbound row and the wait goes on.
            list.scrollToPosition(137);
            Board.await("register 637 in the last row", () -> row(list, 137, R.id.item_current_show).equals("637"));
            list.scrollToPosition(0);
            Board.await("the first row back", () -> row(list, 1, R.id.item_current_show).equals("2"));

            EditText box = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_update_ed);
            box.requestFocus();
            // "4a2" is expected to reach register 501 as 42, the letter left out.
            Board.type(box, "4a2");
            board.awaitWrite(501, 42);

            // Factory save writes 1 to 1006 and factory reset 1 to 1007, each once its dialog is
            // confirmed.
            screen.findViewById(R.id.factory_parameter_save_btn).performClick();
            Board.confirm(Board.awaitDialog("当前操作将进行出厂参数存档"));
            board.awaitWrite(1006, 1);
            screen.findViewById(R.id.factory_parameter_reset).performClick();
            Board.confirm(Board.awaitDialog("当前操作将恢复所有出厂默认参数"));
            board.awaitWrite(1007, 1);
        }
    }

    /**
     * The text of a view in the row at this position, or "" while that row has no view holder.
     */
    private static String row(RecyclerView list, int position, int view) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(view)).getText().toString();
    }
}
