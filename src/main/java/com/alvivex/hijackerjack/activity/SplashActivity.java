/*
 * Startup screen. beforeInit sets up the shared managers and libraries, and then the splash video
 * plays. When the splash ends, permissions are checked and the multi-file data source is set up.
 * If permissions are missing, the settings background plays while they are requested, and each
 * refusal shows an error dialog whose OK asks again. Once everything is granted, the intro mission
 * opens if a language was already chosen; otherwise the language selector opens.
 */
package com.alvivex.hijackerjack.activity;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.alvivex.hijackerjack.element.DialogHandler;
import com.alvivex.hijackerjack.model.AlternateEndingHandler;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.StatusManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.PurchaseHandler;
import com.alvivex.hijackerjack.view.SplashView;
import com.onesignal.OneSignal;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.manager.ApplicationManager;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;

public class SplashActivity extends CustomExoVideoActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String SETTINGS_VIDEO = "settings_bg_o.mp4";
    private static final String SPLASH_VIDEO = "splashvideo_alvivex.mp4";

    private SplashView splashView;

    @Override
    protected void init() {
        // The handler is created without a reference being kept.
        new PurchaseHandler(this);
    }

    @Override
    protected CustomView createCustomView() {
        splashView = new SplashView(this);
        return splashView;
    }

    @Override
    protected void handleEndOfVideos(String videoFileName) {
        if (SPLASH_VIDEO.equals(videoFileName)) {
            HiJack.initializer.checkPermissions();
            HiJack.initializer.initMultiFileDataSource();
            if (!HiJack.initializer.isAllPermissionGranted()) {
                playVideo(SETTINGS_VIDEO, true);
                requestPermissions();
            } else {
                allPermissionsGranted();
            }
        }
    }

    /**
     * The callback is registered before the request, so the outcome comes back through it. The
     * request itself is posted to the UI thread.
     */
    private void requestPermissions() {
        
        HiJack.initializer.addPermissionChangeCallback(new FunctionCallback() {
            
            @Override
            public void handleCallback(int errorCode, String errorMessage,
                    Object result) {
                if (HiJack.initializer.isAllPermissionGranted()) {
                    allPermissionsGranted();
                } else {
                    handleNotGrantedPermissions();
                }                
            }
        });
        
        System.out.println("Call request permissions");
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                HiJack.initializer.requestPermissions();                
            }
        });
    }

    private void handleNotGrantedPermissions() {
        // Only the third callback is set, so closing the error dialog asks for permissions again.
        splashView.dialogHandler.setCallbacks(null, null, new FunctionCallback() {
            
            @Override
            public void handleCallback(int errorCode, String errorMessage,
                    Object result) {
                requestPermissions();
            }
        });
        splashView.dialogHandler.show("ERROR", "Permission is required to play the game.\nPlease grant access!", DialogHandler.DialogType.OK);
    }

    private void allPermissionsGranted() {
        System.out.println("all permissions granted");
        // Whether a language has already been chosen decides between the intro mission and the
        // language selector.
        boolean langSelected = HiJack.preferences.getBoolean("pref_lang_selected", false);
        System.out.println("lang selected: " + langSelected);
        if (langSelected) {
            splashView.openIntroMission();
        } else {
            playVideo(SETTINGS_VIDEO, true);
            splashView.openLangSelector();
        }
    }

    @Override
    protected void beforeInit() {
        ApplicationManager.getInstance().init(getApplication());
        JuiceLogger.getInstance().init(this);
        AppleJuice.init(this);
        HiJack.initStuff(this);
        MobileAds.initialize(this);
        GameManager.getInstance().setPreferences(HiJack.preferences);
        StatusManager.getInstance().setPreferences(HiJack.preferences);
        AlternateEndingHandler.initFromPref();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        OneSignal.startInit(this).init();
    }
    
    @Override
    protected String getVideoFileName() {
        return SPLASH_VIDEO;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // System permission results are passed to the initializer, which decides whether the
        // callback registered in requestPermissions reports granted or refused; nothing happens
        // while it is null.
        if (HiJack.initializer != null) {
            HiJack.initializer.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

}
