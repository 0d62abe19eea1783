/*
 * Works out which runtime permissions are still missing, requests them from the user and, once
 * none are missing, looks in the app's OBB directory for the expansion file whose version part is
 * 21 and checks it by opening it as a MultiFile. Callers run checkPermissions first to fill the
 * shared pending list, then requestPermissions, and forward the Activity's result to
 * onRequestPermissionsResult, which drains the list, starts the OBB scan when the list becomes
 * empty and then notifies every registered callback. Other code polls isAllPermissionGranted and
 * isMultiFileDataSourceInitialized to learn the outcome.
 */
package com.alvivex.hijackerjack.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.jjbase.filejoiner.Base64Decoder;
import net.welvaren.jjbase.filejoiner.MultiFile;

public class HiJackInitializer {
    //--- permission
    private Context context;
    /**
     * Permissions not granted yet; filled by checkPermissions and shrunk by
     * onRequestPermissionsResult, so an empty list means everything needed is granted.
     */
    private List<String> permissionsToRequest = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Becomes true only when the opened MultiFile passes its file-count check, and is reset to
     * false at the start of every scan.
     */
    private boolean multiFileDataSourceInitialized = false;

    private List<FunctionCallback> permissionChangeCallbacks = Collections.synchronizedList(new ArrayList<FunctionCallback>());

    //base constructor
    public HiJackInitializer(Context context) {
        this.context = context;
    }

    //---------------------------
    // Callbacks
    //---------------------------

    //on request permission result
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The loop pairs permissions[i] with grantResults[i], so it relies on grantResults being
        // at least as long as permissions.
        if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                if (result == PackageManager.PERMISSION_GRANTED) {
                    System.out.println(permission + " granted");
                    permissionsToRequest.remove(permission);
                    // With the list already empty, a later grant removes nothing but still passes
                    // this test, so the OBB scan can run again.
                    if (permissionsToRequest.isEmpty()) {
                        initMultiFileDataSource();
                    }
                } else {
                    System.out.println(permission + " NOT granted");
                }
            }
        }
        // Listeners are notified after every result, including one with empty arrays.
        callPermissionChanged();
    }

    //add a callback function when a permission status was changed
    public void addPermissionChangeCallback(FunctionCallback callback) {
        this.permissionChangeCallbacks.add(callback);
    }


    //---------------------------
    // Getters / Setters
    //---------------------------

    public List<String> getPermissionsToRequest() {
        return permissionsToRequest;
    }

    //send permission request to user
    public void requestPermissions() {
        // The context must be an Activity or the cast throws ClassCastException; the result comes
        // back to onRequestPermissionsResult with request code 1.
        String[] permissions = permissionsToRequest.toArray(new String[0]);
        System.out.println("req: " + Arrays.toString(permissions));
        ActivityCompat.requestPermissions((Activity) context, permissions, 1);
    }

    //check if all necessary permission granted
    public boolean isAllPermissionGranted() {
        return permissionsToRequest.isEmpty();
    }

    //check if the multi file data source was initialized with
    // the files in the OBB dir
    public boolean isMultiFileDataSourceInitialized() {
        return multiFileDataSourceInitialized;
    }

    //call the callbacks after permission status change
    private void callPermissionChanged() {
        for (FunctionCallback callback : permissionChangeCallbacks) {
            // The arguments carry no status, so listeners must query isAllPermissionGranted or
            // isMultiFileDataSourceInitialized themselves.
            callback.handleCallback(0, "", null);
        }
    }

    //check all necessary permissions
    public void checkPermissions() {
        // Clearing first rebuilds the list from the current grant state, so repeated checks add no
        // duplicates.
        permissionsToRequest.clear();
        System.out.println("Check permissions");
        checkPermission(context, android.Manifest.permission.INTERNET);
        checkPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE);
        checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE);
        checkPermission(context, android.Manifest.permission.WAKE_LOCK);
        checkPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkPermission(context, android.Manifest.permission.VIBRATE);
        checkPermission(context, android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        checkPermission(context, android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    //check app permission
    private void checkPermission(Context context, String permission) {
        int value = ContextCompat.checkSelfPermission(context, permission);
        if (value != PackageManager.PERMISSION_GRANTED) {
            System.out.println("need to req: " + permission);
            permissionsToRequest.add(permission);
        } else {
            System.out.println("granted: " + permission);
        }
    }

    //initialize multi file data source from the OBB direcotry
    public void initMultiFileDataSource() {
        multiFileDataSourceInitialized = false;
        System.out.println("Try to init multiFileDataSource");
        try {
            File obbDir = context.getObbDir();
            // listFiles returns null when the directory cannot be listed; the length access then
            // throws and the catch block ends the attempt.
            File[] files = obbDir.listFiles();

            if (files.length > 0) {
                File properVersionFile = null;
                for (File file : files) {
                    // the second dot-separated part of the file name is the version code
                    String[] nameValues = file.getName().split("\\.");
                    if (nameValues.length > 1) {
                        String versionString = nameValues[1];
                        // A non-numeric second part throws NumberFormatException, which ends the
                        // whole scan in the catch below, skipping the files that follow.
                        int version = Integer.parseInt(versionString.trim());

                        if (21 == version) {
                            properVersionFile = file;
                            break;
                        }
                    }
                }
                if (properVersionFile != null) {
                    initMultiFileDataSource(properVersionFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //create a simple multi file source from the OBB file and try to read it.
    //if check pass we assume the file is OK and mark the data source initialized
    private void initMultiFileDataSource(File file) {
        try {
            // The static file reference is set before the check, so it stays set even when the
            // check fails.
            HiJack.multiFileSourceFile = file;

            // Strings inside the MultiFile are Base64 decoded with Android's default flags and
            // turned into text with the platform's default charset.
            MultiFile videoMultiFile = new MultiFile(file, new Base64Decoder() {
                @Override
                public String decodeString(String string) {
                    return new String(Base64.decode(string, Base64.DEFAULT));
                }
            });
            // The count is read before close; only a file reporting 51 parts marks the data source
            // initialized.
            boolean check = videoMultiFile.fileNumber == 51;
            videoMultiFile.close();
            if (check) {
                multiFileDataSourceInitialized = true;
                System.out.println("MultiFile ok");
            } else {
                System.out.println("MultiFile check failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
