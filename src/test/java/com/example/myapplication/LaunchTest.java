/*
 * Starts the app as the manifest does and walks every screen's entry button with the board process
 * running. Each click's intent is taken from the starting activity's shadow, checked for the
 * expected class and built into a real activity, so screens open one from another as in use.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the app comes up from its manifest (MyApplication, then the launcher) with
 * the board stand-in, and every screen opens from the buttons that lead to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsFromTheLauncherAndOpensEveryScreen() throws Exception {
        try (Board board = new Board("40=1000")) {
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(MyApplication.class, app.getClass());
            // The package's launch intent must resolve to MainActivity.
            Activity home = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            assertEquals(MainActivity.class, home.getClass());

            Activity manual = open(home, R.id.sd_btn, MainActivity_shoudong.class);
            ImageView link = manual.findViewById(R.id.ljzs_led_imag);
            // A green link LED is taken as the sign that the manual screen reached the board
            // through MyApplication.
            Board.await("the link LED to turn green", () -> Board.shown(link) == R.drawable.led_green);
            open(manual, R.id.setting_btn, shoudong_setting.class);
            open(manual, R.id.ztjs_btn, gss_state_monitor.class);
            open(manual, R.id.gotohome, MainActivity.class);

            Activity cable = open(home, R.id.parameter_setting_btn, xianlan_setting.class);
            Activity global = open(cable, R.id.xianlan_setting_next_page, global_setting.class);
            // The hardware settings open from a long press and password rather than a click, so
            // follow() takes the intent that the confirm started.
            global.findViewById(R.id.hardware_setting_btn).performLongClick();
            AlertDialog password = Board.awaitDialog("请输入出厂配置界面密码");
            Board.find(password.getWindow().getDecorView(), EditText.class).setText("999");
            Board.confirm(password);
            follow(global, hardware_setting.class);

            open(home, R.id.state_monitor_btn, gss_state_monitor.class);
            open(home, R.id.device_id_activity_intent_btn, device_id_setting.class);
        }
    }

    /**
     * Clicks a button and starts the screen its intent names, failing if that is not the expected
     * class.
     */
    private static Activity open(Activity from, int button, Class<? extends Activity> screen) throws Exception {
        from.findViewById(button).performClick();
        return follow(from, screen);
    }

    private static Activity follow(Activity from, Class<? extends Activity> screen) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // once, straight after that click.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(next);
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and the 300 ms of real time
        // lets its first polls and replies pass through the main looper.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Board.runFor(300);
        return activity;
    }
}
