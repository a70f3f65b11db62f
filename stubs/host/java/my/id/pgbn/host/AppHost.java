/*
 * The app's host for a start by hand: Robolectric stands in for the Android device. It launches
 * the activity that the manifest names as MAIN/LAUNCHER (found through the package manager's
 * launch intent), lets it settle for a few seconds and prints the texts that the screen and any
 * dialog show. The API base URL comes from -Dpgbn.api.url (see README.md).
 */
package my.id.pgbn.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(PicassoProvider.class);

        Intent launch = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launching " + launch.getComponent().getClassName());

        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(launcher, launch).setup();

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            looper.idleFor(Duration.ofMillis(100));
        }

        System.out.println("== Screen: " + controller.get().getClass().getSimpleName());
        print(controller.get().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
