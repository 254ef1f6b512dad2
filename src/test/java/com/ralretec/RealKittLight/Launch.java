/*
 * Walks the app screen by screen without a device. start builds each activity from the intent the
 * previous one started and idles the main looper so posted work runs. It then prints and saves the
 * screen and asks nextOwnActivity for the following intent. The walk ends when no started intent
 * belongs to this package, and ConfigureVoice is stepped through on the way.
 */
package com.ralretec.RealKittLight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, as a device would: not a test, run it with
 * `mvn test -Dtest=Launch`. Follows each screen that the app opens from Spalsh on, prints its
 * texts and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The device creates the app's content providers when it starts the app
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ralretec.RealKittLight.com.squareup.picasso");
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), Spalsh.class);
        while (next != null) {
            // The intent itself is handed over so the new screen sees its extras; a component that
            // is not an Activity fails the asSubclass cast.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getSimpleName());
            if (activity instanceof ConfigureVoice) {
                // A user goes through the tutorial's steps to its Launch button
                while (!click(activity.getWindow().getDecorView(), "Launch")) {
                    show(activity, dir);
                    click(activity.getWindow().getDecorView(), "Next");
                    shadowOf(getMainLooper()).idle();
                }
            }
            show(activity, dir);
            next = nextOwnActivity();
        }
    }

    /**
     * Each getNextStartedActivity call takes one intent off the application's queue. Intents with
     * no component, or for another package, are logged and dropped until the first one of this app
     * turns up, and intents queued after it stay for the next call.
     */
    private static Intent nextOwnActivity() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(BuildConfig.APPLICATION_ID)) {
                return started;
            }
            System.out.println("   (opens " + started + ")");
        }
        return null;
    }

    private static void show(Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, so drawing the decor view renders the
        // whole window into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree. Buttons and edit fields print too,
        // since they extend TextView.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean click(View view, String text) {
        // isShown also checks every ancestor, so a button inside a hidden step is skipped. The
        // search is depth first and stops at the first click that reports a handled listener.
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
