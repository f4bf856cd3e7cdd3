/*
 * Robolectric helpers that drive the app through real intents. open resolves an intent to an
 * activity class and runs it through setup, which includes postCreate, so BaseActivity's initView
 * and initData have run. launch does the same for the launcher intent. screen flattens a window
 * into one line of visible text.
 */
package com.ixtalor.qingkcloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

// Starts the app under Robolectric, its host here, from its launcher, taps 我的 and prints the
// settings screen: mvn -q test -Dtest=AppLauncher
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    // starts the activity that the manifest resolves the intent to, as Android would
    public static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // resolveActivity gives null when no manifest entry matches, so an unknown action throws
        // here instead of starting nothing.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    public static String screen(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    // the texts that the views show, in order
    private static String shown(View view) {
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Texts are joined depth-first with single spaces, skipping empty ones. A view that isn't
        // VISIBLE drops itself and its whole subtree, so gone buttons and hidden rows never
        // appear.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = shown(((ViewGroup) view).getChildAt(i));
            text += text.isEmpty() || child.isEmpty() ? child : " " + child;
        }
        return view.getVisibility() == View.VISIBLE ? text : "";
    }

    @Test
    public void start() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.title_userInfo).performClick();
        Activity setting = open(shadowOf(home).getNextStartedActivity()).get();
        // await idles the main looper while polling, so results posted from worker threads reach
        // the screen.
        SettingActivityTest.await(() -> screen(setting).contains("K"));
        System.out.println(screen(home) + "\n" + screen(setting));
    }
}
