// Stand-in for the JPush SDK's JCommonService: a bare Service the app's push services extend.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class JCommonService extends Service {
    private static final String TAG = "JCommonService";

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind " + intent);
        return null;
    }
}
