/*
 * Forwards each lifecycle step and every activity result of the game's activity to the App and Ads
 * singletons, always App first. In onDestroy both are released before super.onDestroy, while the
 * activity is still alive. Every result goes to both; in the tests, sign-in answers on request
 * code 3000 and the native interstitial on 3001.
 */
package com.myapp.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cylaza.sdk.Ads;
import com.cylaza.sdk.App;

/**
 * The game's activity: forwards its lifecycle and results to the channel.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.GET().onCreate(this);
        Ads.GET().onCreate(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.GET().onPause(this);
        Ads.GET().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.GET().onResume(this);
        Ads.GET().onResume(this);
    }

    @Override
    protected void onDestroy() {
        App.GET().onDestroy();
        Ads.GET().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        App.GET().onActivityResult(requestCode, resultCode, data);
        Ads.GET().onActivityResult(requestCode, resultCode, data);
    }
}
