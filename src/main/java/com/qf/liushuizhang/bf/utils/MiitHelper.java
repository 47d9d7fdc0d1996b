/*
 * Asks the mdid SDK for device identifiers and hands the OAID to an AppIdsUpdater. getDeviceIds
 * starts the SDK through CallFromReflect, which registers this object as the IIdentifierListener.
 * The SDK then calls OnSupport, which reads the IDs, shuts the supplier down and notifies the
 * listener. Only the init return code is logged.
 */
package com.qf.liushuizhang.bf.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();

        // initialise the SDK through MdidSdkHelper
        int nres = CallFromReflect(cxt);

        long timeCost = System.currentTimeMillis() - timeStart;
        
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(nres));
    }

    public int CallFromReflect(Context cxt) {
        // Returns the SDK's init code, which getDeviceIds logs; the IDs arrive later through
        // OnSupport.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    // alternative initialisation through an MdidSdk instance, not used
    private int DirectCall(Context cxt) {
        MdidSdk msa = new MdidSdk();
        return msa.InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        // With no supplier the listener is never called, so callers get no result at all in that
        // case.
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();

        String vaid = _supplier.getVAID();

        String aaid = _supplier.getAAID();

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");

        String idstext = builder.toString();

        //release sdk
        _supplier.shutDown();

        // The IDs are read before shutDown, so the listener gets values already fetched; a null
        // listener is skipped.
        if(null != _listener) {
            _listener.OnIdsAvalid(isSupport, oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(boolean isSupport, String oaid);
    }

}
