/*
 * Game activity built on MainActivity that relays every lifecycle callback it overrides to SDK.
 * super runs first in each callback except onDestroy.
 */
package com.obnetor.s3client;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obnetor.framework.MainActivity;

public class S3Activity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK.init takes this activity and must come before SDK.onCreate. Both follow
        // super.onCreate, so MainActivity has finished its own setup first.
        SDK.init(this);
        SDK.onCreate();
    }

    @Override
    protected void onDestroy() {
        // MainActivity.onDestroy ends the process for the live instance, so the SDK is told first.
        SDK.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDK.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDK.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDK.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SDK sees every activity result after MainActivity has handled it, whatever the request
        // code.
        SDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDK.onConfigurationChanged(newConfig);
    }
}
