/*
 * Collects device advertising identifiers (OAID, VAID, AAID) through an identifier SDK and caches
 * them in static fields for later synchronous reads. onMainCreate hands a context to the library's
 * entry point, and initMdidSdk then starts the SDK once per process with a new instance of this
 * class as its listener. The SDK delivers results through OnSupport, which fills the shared
 * fields; until that happens the getters return empty strings.
 */
package com.pridarel.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PridarelOaidHelper implements IIdentifierListener {
    private static String TAG = "CCY_MDID";

    /**
     * Start empty and stay empty if the callback never arrives, reports no support or passes a
     * null supplier.
     */
    private static String OAID = "";
    private static String VAID = "";
    private static String AAID = "";

    /**
     * Set before InitSdk is called, so every later call returns early even when the first one
     * logged an error code; nothing clears it.
     */
    private static boolean isInited = false;

    public static void onMainCreate(Context context) throws Exception {
        Log.i(TAG, "MDID SDK 开始初始化！");
        JLibrary.InitEntry(context);
    }

    public static void initMdidSdk() {
        if (isInited) {
            Log.i(TAG, "MDID SDK 已经初始化成功！");
            return;
        }
        isInited = true;

        // The returned code is only logged below; no branch retries or changes state because of
        // it.
        int nError = MdidSdkHelper.InitSdk(Cocos2dxHelper.getActivity().getApplicationContext(), true, new PridarelOaidHelper());

        // Result codes returned by the MDID SDK
        if(nError == 1008612)
            Log.i(TAG, "1008612 不支持的设备: " + String.valueOf(nError));
        else if(nError == 1008613)
            Log.i(TAG, "1008613 加载配置文件出错: " + String.valueOf(nError));
        else if(nError == 1008611)
            Log.i(TAG, "1008611 不支持的设备厂商: " + String.valueOf(nError));
        else if(nError == 1008614)
            Log.i(TAG, "1008614 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程: " + String.valueOf(nError));
        else if(nError == 1008615)
            Log.i(TAG, "1008615 反射调用出错: " + String.valueOf(nError));

        Log.i(TAG, "MDID SDK 初始化：" + String.valueOf(nError));
    }

    public static String getDeviceOAID() {
        Log.i(TAG,"ccy get OAID = " + OAID);
        return  OAID;
    }

    public static String getDeviceVAID() {
        return  VAID;
    }

    public static String getDeviceAAID() {
        return  AAID;
    }

    @Override
    public void OnSupport(boolean Support, IdSupplier idSupplier){
        // A null supplier leaves any earlier identifiers unchanged.
        if(idSupplier == null){
            return;
        }
        if(Support){
            OAID = idSupplier.getOAID();
            VAID = idSupplier.getVAID();
            AAID = idSupplier.getAAID();
            Log.i(TAG,"ccy OAID = " + OAID);
        } else {
            Log.i(TAG,"ccy unsupport get OAID : " + Support);
        }
    }
}
