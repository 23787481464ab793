/*
 * Checks rod selection on the manual screen, where register 71 holds one bit per rod. With 71 at
 * 5, rods 1 and 3 show as selected. Pressing rod 2's button must write 7, and the select-all and
 * cancel-all buttons write 1 to registers 72 and 73.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manual screen's rod selection. */
@RunWith(RobolectricTestRunner.class)
public class ManualRodSelectionTest {

    @Test
    public void rodButtonsToggleTheirBitAndTheImagesFollowRegister71() throws Exception {
        try (Board board = new Board("71=5")) {
            MainActivity_shoudong screen = Robolectric.buildActivity(MainActivity_shoudong.class).setup().get();
            ImageView rod1 = screen.findViewById(R.id.tuigan1);
            ImageView rod2 = screen.findViewById(R.id.tuigan2);
            Board.await("rods 1 and 3 selected", () -> Board.shown(rod1) == R.drawable.bar1_sel);
            assertEquals(R.drawable.bar2_unsel, Board.shown(rod2));
            // Rod 3 is checked through the visibility of its marker image rather than its rod
            // image.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.bang3_selected_imag).getVisibility());
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.bang2_selected_imag).getVisibility());

            screen.findViewById(R.id.tuigan2_use).performClick();
            // 5 is binary 101; adding rod 2's bit, value 2, gives 111, which is 7.
            board.awaitWrite(71, 7);
            Board.await("rod 2 selected", () -> Board.shown(rod2) == R.drawable.bar2_sel);

            screen.findViewById(R.id.all_select_btn).performClick();
            board.awaitWrite(72, 1);
            screen.findViewById(R.id.all_cancel_btn).performClick();
            board.awaitWrite(73, 1);
        }
    }
}
