package com.pridarel.api;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Shows a layout in a Dialog placed by gravity; the caller binds the layout's views in
 * ViewInterface.getChildView before the dialog shows.
 */
public class DialogUtils {
    private static final DialogUtils sInstance = new DialogUtils();

    public interface ViewInterface {
        void getChildView(View view, int position, Dialog dialog);
    }

    public static DialogUtils getInstance() {
        return sInstance;
    }

    /**
     * cancelOutside lets a tap outside close the dialog, cancelable lets back close it.
     */
    public void template(Activity activity, int layoutId, int gravity, int position, boolean cancelOutside,
                         boolean cancelable, ViewInterface viewInterface) {
        View view = View.inflate(activity, layoutId, null);
        Dialog dialog = new Dialog(activity);
        // A window feature has to be requested before setContentView; Android throws if content is
        // already set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.getWindow().setGravity(gravity);
        // The callback runs before show, so views bound there are right on the first draw, and it
        // can keep the dialog to dismiss it later.
        viewInterface.getChildView(view, position, dialog);
        dialog.show();
    }
}
