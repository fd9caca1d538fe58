/*
 * Shows the consent screen for the user agreement and privacy policy. onCreate builds the screen
 * from a layout whose body text comes from getClickableSpan, which picks brand-specific wording
 * and turns each occurrence of the two document titles into links. Tapping a link reads the
 * matching JSON asset through getPrivacyStr and getJson and opens it in a dialog. Accepting stores
 * the game_agreePrivacy flag that SplashActivity.enterGame checks, starts AppActivity and
 * finishes. Refusing or pressing back exits the process.
 */
package pridarel.games;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jxhd.pridarel.jlmj.vivo.R;
import com.pridarel.api.DialogUtils;
import com.pridarel.api.SPUtils;
import com.pridarel.api.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyActivity extends Activity {
    /**
     * Set to the newest instance in onCreate and read by SplashActivity to tell whether the app is
     * already running; nothing in this class resets it.
     */
    private static Activity sContext = null;
    private String TAG = "PrivacyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        showPrivacyGeneral();
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of returning to the splash screen, so it behaves
        // like the refuse button.
        System.exit(0);
    }

    public static Context getContext() {
        return sContext;
    }

    private void showPrivacyGeneral() {
        View view = View.inflate(this, R.layout.wl_activity_privacy_general, null);
        setContentView(view);

        TextView title = view.findViewById(com.pridarel.lib.R.id.title);
        title.setText("用户协议和隐私政策");

        TextView content = view.findViewById(R.id.context);
        content.setText(getClickableSpan());

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans set by
        // getClickableSpan, so the title links would not open.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        Button refuse = view.findViewById(R.id.closebtn);
        refuse.setOnClickListener(v -> {
            System.exit(0);
        });
        // The touch listener only animates and returns false, so the click listener above still
        // fires.
        setOnTouchListener(refuse);

        Button confirm = view.findViewById(R.id.surebtn);
        confirm.setOnClickListener(v -> {
            // Utils.init runs before the SPUtils write, the same order SplashActivity.enterGame
            // uses before it reads this flag; once the flag is true, later launches go from the
            // splash straight to AppActivity.
            Utils.init(this);
            SPUtils.getInstance().put("game_agreePrivacy", true);
            Intent intent = new Intent(PrivacyActivity.this, AppActivity.class);
            startActivity(intent);
            PrivacyActivity.this.finish();
        });
        setOnTouchListener(confirm);
    }

    private void showPrivacyGeneralDialog() {
        // Builds the same content and button handling as showPrivacyGeneral, but inside a
        // DialogUtils template instead of the activity's own content view.
        DialogUtils.getInstance().template(this, R.layout.wl_activity_privacy_general, Gravity.CENTER, 0, false, false, new DialogUtils.ViewInterface() {
            @Override
            public void getChildView(View view, int position, Dialog dialog) {
                TextView title = view.findViewById(com.pridarel.lib.R.id.title);
                title.setText("用户协议和隐私政策");

                TextView content = view.findViewById(R.id.context);
                content.setText(getClickableSpan());
                content.setMovementMethod(LinkMovementMethod.getInstance());

                Button refuse = view.findViewById(R.id.closebtn);
                refuse.setOnClickListener(v -> {
                    System.exit(0);
                });
                setOnTouchListener(refuse);

                Button confirm = view.findViewById(R.id.surebtn);
                confirm.setOnClickListener(v -> {
                    Utils.init(PrivacyActivity.this);
                    SPUtils.getInstance().put("game_agreePrivacy", true);
                    Intent intent = new Intent(PrivacyActivity.this, AppActivity.class);
                    startActivity(intent);
                    PrivacyActivity.this.finish();
                });
                setOnTouchListener(confirm);
            }
        });
    }

    private void showPrivacyInfoDialog(String titleStr, String privacyStr) {
        // Shows one document's full text in a dialog; the close image only dismisses the dialog
        // and leaves the consent screen underneath.
        DialogUtils.getInstance().template(this, R.layout.wl_activity_privacy_info, Gravity.CENTER, 1, false, true, (view, position, dialog) -> {
            TextView title = view.findViewById(com.pridarel.lib.R.id.title);
            title.setText(titleStr);

            TextView content = view.findViewById(R.id.context);
            content.setText(privacyStr);
            content.setMovementMethod(LinkMovementMethod.getInstance());

            ImageView close = view.findViewById(R.id.close);
            close.setOnClickListener(v -> {
                dialog.dismiss();
            });
        });
    }

    private String getPrivacyGeneral(String brand) {
        String privacy_text = "        在您使用我们（微乐）服务前，请您务必审慎阅读、充分理解《微乐游戏许可及服务协议》、《微乐游戏隐私保护指引》的各条款。"
                + "同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。"
                + "如您已详细阅读并同意《微乐游戏许可及服务协议》、《微乐游戏隐私保护指引》请点击“同意”开始使用我们的服务。";
        // Every brand other than the literal checked here gets the default wording, including a
        // differently cased value, because equals is case-sensitive.
        if (brand.equals("jixiang")) {
            privacy_text = "        在您使用我们（吉祥）服务前，请您务必审慎阅读、充分理解《用户服务协议》、《隐私保护政策》的各条款。同时，您应特"
                    + "别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。如您已"
                    + "详细阅读并同意《用户服务协议》、《隐私保护政策》请点击“同意”开始使用我们的服务。";
        }
        return privacy_text;
    }

    /**
     * Maps a type to an asset file: 0 for the user agreement and 1 for the privacy policy, each
     * with a brand-specific name. Any other type leaves the file name empty and returns an empty
     * string without touching the assets.
     */
    private String getPrivacyStr(String brand, int type) {
        String privacyStr = "";
        String fileName = "";
        if (type == 0) {
            if (brand.equals("jixiang")) {
                fileName = "njxUserProtocol.json";
            } else {
                fileName = "wlUserProtocol.json";
            }
        } else if (type == 1) {
            if (brand.equals("jixiang")) {
                fileName = "njxUserPrivate.json";
            } else {
                fileName = "wlUserPrivate.json";
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            privacyStr = getJson(this, "src/libs/images/" + fileName);
        }
        return privacyStr;
    }

    /**
     * Reads a JSON asset whose "content" key holds an array of strings and joins the entries with
     * newlines, so ["A", "B"] becomes A, a newline, then B. On an I/O or JSON error it prints the
     * trace and returns what was built so far, which is empty if the file could not be opened or
     * parsed.
     */
    private String getJson(Context context, String path) {
        String str = "";
        StringBuilder result = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            InputStreamReader streamReader = new InputStreamReader(am.open(path), "utf-8");
            BufferedReader br = new BufferedReader(streamReader);
            String line;
            while ((line = br.readLine()) != null) {
                // Each line is trimmed and appended with no separator, so the JSON must not depend
                // on line breaks or leading spaces inside string values.
                result.append(line.trim());
            }

            br.close();
            streamReader.close();

            JSONObject json = new JSONObject(result.toString());
            JSONArray array = json.optJSONArray("content");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                String content = array.getString(i);
                str += content;
                if (i < len - 1) {
                    str += "\n";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns the start index of every occurrence of str2 in str1, in ascending order. Each search
     * resumes one past the last match, so overlapping matches count: "abab" with "ab" gives [0,
     * 2], and "aaa" with "aa" gives [0, 1]. No match gives an empty list.
     */
    private List<Integer> getIdxs(String str1, String str2) {
        List<Integer> idxs = new ArrayList<>();
        int idx = str1.indexOf(str2);
        if (idx != -1) {
            idxs.add(idx);
        }
        while (idx != -1) {
            idx = str1.indexOf(str2, idx + 1);
            if (idx != -1) {
                idxs.add(idx);
            }
        }
        return idxs;
    }

    private SpannableString getClickableSpan() {
        // The brand comes from a string resource, so the wording and link targets are fixed for
        // each build.
        String brand = (String) this.getResources().getText(R.string.brand);
        String privacyStr = getPrivacyGeneral(brand);
        SpannableString ss = new SpannableString(privacyStr);
        String findStr = "《微乐游戏许可及服务协议》";
        if (brand.equals("jixiang")) {
            findStr = "《用户服务协议》";
        }
        int len = findStr.length();
        List<Integer> idxs = getIdxs(privacyStr, findStr);
        for (int i = 0; i < idxs.size(); i++) {
            int idx = idxs.get(i);
            int end = idx + len;
            ss.setSpan(new UnderlineSpan(), idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 下划线

            // Each occurrence gets its own anonymous span, and its handler reloads the asset
            // through getPrivacyStr with type 0 on every tap.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String privacyText = getPrivacyStr(brand, 0);
                    showPrivacyInfoDialog("用户服务协议", privacyText);
                }
            };
            ss.setSpan(clickableSpan, idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 点击事件

            // The underline, click and color spans all cover exactly idx up to idx plus the title
            // length. EXCLUSIVE_EXCLUSIVE keeps them from growing when text is inserted at either
            // edge.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3366CC"));
            ss.setSpan(colorSpan, idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The second pass reuses findStr, len and idxs for the privacy-policy title and links it
        // to type 1.
        findStr = "《微乐游戏隐私保护指引》";
        if (brand.equals("jixiang")) {
            findStr = "《隐私保护政策》";
        }
        len = findStr.length();
        idxs = getIdxs(privacyStr, findStr);
        for (int i = 0; i < idxs.size(); i++) {
            int idx = idxs.get(i);
            int end = idx + len;
            ss.setSpan(new UnderlineSpan(), idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 下划线

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String privacyText = getPrivacyStr(brand, 1);
                    showPrivacyInfoDialog("隐私政策条款", privacyText);
                }
            };
            ss.setSpan(clickableSpan, idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 点击事件

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3366CC"));
            ss.setSpan(colorSpan, idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * ACTION_DOWN scales the button up and ACTION_UP scales it back; other actions, ACTION_MOVE
     * and ACTION_CANCEL included, start no animation.
     */
    private void setOnTouchListener(Button btn) {
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    btn_act(btn, action);
                }
                if (action == MotionEvent.ACTION_UP) {
                    btn_act(btn, action);
                }
                return false;
            }
        });
    }

    private void btn_act(View btn, int action) {
        // Both axes step through the same keyframes over 30 ms: a press goes from 1.0 to 1.05, and
        // a release runs the reversed array from 1.05 back to 1.0.
        float[] scales = new float[]{1.0f, 1.01f, 1.02f, 1.03f, 1.04f, 1.05f};
        if (action == MotionEvent.ACTION_UP) {
            scales = new float[]{1.05f, 1.04f, 1.03f, 1.02f, 1.01f, 1.0f};
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator01 = ObjectAnimator.ofFloat(btn, "scaleX", scales);
        ObjectAnimator animator02 = ObjectAnimator.ofFloat(btn, "scaleY", scales);
        set.playTogether(animator01, animator02);
        set.setDuration(30L);
        set.start();
    }
}
