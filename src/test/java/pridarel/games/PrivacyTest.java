/*
 * Walks through the privacy screen. It checks the title and the summary's links to the service
 * agreement and the privacy policy, each of which opens a dialog that closes by its button or by
 * back. It then checks the agree button, which stores the flag, opens the game screen and closes
 * itself.
 */
package pridarel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jxhd.pridarel.jlmj.vivo.R;
import com.pridarel.api.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theTermsLinkToBothDocumentsAndAgreeingOpensTheGame() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals("用户协议和隐私政策", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TextView summary = activity.findViewById(R.id.context);
        Spanned terms = (Spanned) summary.getText();
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        // There are four clickable spans: the second is the agreement link and the third is the
        // policy link.
        assertEquals(4, links.length);
        assertEquals("《微乐游戏许可及服务协议》",
                terms.subSequence(terms.getSpanStart(links[1]), terms.getSpanEnd(links[1])).toString());

        links[1].onClick(summary);
        // Each click shows a new dialog, so the latest dialog belongs to the link just clicked.
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertEquals("用户服务协议", text(protocol, R.id.title));
        assertTrue(text(protocol, R.id.context).startsWith("微乐游戏许可及服务协议\n一、"));
        // The agreement dialog closes by its close button; the policy dialog below closes by back.
        protocol.findViewById(R.id.close).performClick();
        assertFalse(protocol.isShowing());

        links[2].onClick(summary);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策条款", text(privacy, R.id.title));
        assertTrue(text(privacy, R.id.context).startsWith("微乐游戏隐私保护指引\n一、"));
        privacy.onBackPressed();
        assertFalse(privacy.isShowing());

        activity.findViewById(R.id.surebtn).performClick();
        // This is the same key that LaunchTest sets to make the splash open the game.
        assertTrue(SPUtils.getInstance().getBoolean("game_agreePrivacy"));
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
