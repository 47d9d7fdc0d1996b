// Stand-in for the JPush SDK's service base class (cn.jpush.android.service.JCommonService); written for this
// project from its callers, not the maker's code.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the app subclasses to keep the push connection alive; with no push server it binds nothing. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
