package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The device id held in 3010-3017, shown as text and rewritten in one write-many frame. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void showsTheIdAndWritesANewOne() throws Exception {
        device_id_setting screen = Robolectric.buildActivity(device_id_setting.class).setup().get();
        EditText box = screen.findViewById(R.id.device_id_update_ed);
        box.setText("X");
        box.setText("");
        // No id has been read yet, so the emptied box has nothing to send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        // "ROBOT-01" in ASCII, two characters a register
        try (Board board = new Board("3010=0x524f", "3011=0x424f", "3012=0x542d", "3013=0x3031")) {
            TextView id = screen.findViewById(R.id.device_id_show);
            Board.await("the id on screen", () -> id.getText().toString().startsWith("ROBOT-01\0"));

            box.setText("VIBRATOR-ABCDEFGH");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            board.awaitLine("write 3010=" + (('V' << 8) | 'I') + " (multiple)");
            board.awaitLine("write 3017=" + (('F' << 8) | 'G') + " (multiple)");
            Board.await("the new id read back", () -> id.getText().toString().equals("VIBRATOR-ABCDEFG"));
        }
    }
}
