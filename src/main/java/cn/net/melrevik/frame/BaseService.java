/*
 * Started-only service base: onBind returns null, so clients cannot bind to it.
 */
package cn.net.melrevik.frame;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.tolin.frame.BaseTolinService;

public class BaseService extends BaseTolinService {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
