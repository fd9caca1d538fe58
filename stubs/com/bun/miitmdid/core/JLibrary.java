package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MDID SDK's entry, which the SDK needs before InitSdk; the stand-in needs no
 * set-up.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
