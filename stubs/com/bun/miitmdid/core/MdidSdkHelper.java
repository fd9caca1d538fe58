package com.bun.miitmdid.core;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Stand-in for the MDID SDK, which asks the phone maker's id service (a device). The stand-in
 * device keeps its ids in its secure settings "oaid", "vaid" and "aaid"; it supports them when it
 * has an OAID.
 */
public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        ContentResolver resolver = context.getContentResolver();
        String oaid = Settings.Secure.getString(resolver, "oaid");
        String vaid = Settings.Secure.getString(resolver, "vaid");
        String aaid = Settings.Secure.getString(resolver, "aaid");
        boolean support = !TextUtils.isEmpty(oaid);
        listener.OnSupport(support, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return support ? 0 : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
