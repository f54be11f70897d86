package com.torbenix.fenvevio.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LocalNotificationProgressService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
