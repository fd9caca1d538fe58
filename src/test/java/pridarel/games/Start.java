/*
 * Each pass builds the current intent's activity up to resumed and prints its texts. On the
 * privacy screen it can tap agree, then it waits for the activity's next start. A pass that sees
 * no start ends the run, starting from the package's launch intent.
 */
package pridarel.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jxhd.pridarel.jlmj.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: launches the launcher activity, starts each
 * activity that the app starts in turn and prints the texts of each screen. -Dagree=true taps 同意.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            // The component's class must be an Activity, or asSubclass throws.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("[" + type.getSimpleName() + "]" + texts);
            // Boolean.getBoolean reads a system property, so the tap happens only when agree is
            // set to true.
            if (activity instanceof PrivacyActivity && Boolean.getBoolean("agree")) {
                activity.findViewById(R.id.surebtn).performClick();
            }
            intent = null;
            // Waits up to 3 seconds, as 30 polls of 100 ms, idling the main looper each time so
            // posted starts run. A null after that ends the loop.
            for (int i = 0; i < 30 && intent == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Depth-first: a TextView adds its text on an indented line, a group recurses into its
        // children in order, and any other view adds nothing.
        if (view instanceof TextView) {
            texts.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
