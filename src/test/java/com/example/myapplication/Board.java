package com.example.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The controller-board stand-in (stubs/ControllerBoard.java) run as the README runs it, in a
 * process of its own, and the waits that keep the app's paused main looper turning meanwhile.
 */
final class Board implements AutoCloseable {
    private final Process process;
    private final PrintWriter console;
    private final List<String> lines = new CopyOnWriteArrayList<>();

    Board(String... registers) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ControllerBoard.java"));
        command.addAll(Arrays.asList(registers));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        console = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        await("the board to start", () -> {
            if (!process.isAlive()) {
                fail("the board stopped: " + lines);
            }
            return lines.contains("controller board stand-in on 127.0.0.1:14552");
        });
    }

    /** Sets a register through the stand-in's standard input. */
    void set(int addr, int value) {
        console.println(addr + "=" + value);
    }

    /** How many writes the app has made to this register. */
    int writes(int addr) {
        return (int) lines.stream().filter(line -> line.startsWith("write " + addr + "=")).count();
    }

    /** Waits for the board to print this line. */
    void awaitLine(String line) {
        await(line, () -> lines.contains(line));
    }

    /** Waits for the app to write this value to this register with a write-single frame. */
    void awaitWrite(int addr, int value) {
        awaitLine("write " + addr + "=" + value);
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Turns the main looper until done holds, in real time, for 20 s at most. */
    static void await(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns the main looper for this much real time. */
    static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    /** The dialog up now whose text holds this, or null. */
    static AlertDialog showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Types into a box, then lets the 1.5 s that the screens wait after typing pass. */
    static void type(EditText box, String text) {
        box.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Types into a box and commits it with the keyboard's Done key. */
    static void done(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for a dialog whose text holds this and returns it. */
    static AlertDialog awaitDialog(String text) {
        await("a dialog saying " + text, () -> showing(text) != null);
        return showing(text);
    }

    /** Clicks the dialog's positive button (确认). */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All the text a view tree shows. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The first view of this type in a view tree. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The drawable resource an image shows. */
    static int shown(android.widget.ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
