/*
 * Bridges the page's file-upload requests to a native image chooser. Both chooser entry points
 * store the page's callback in a field and then ask for the write-storage permission. On grant,
 * openImageChooser builds a chooser that offers a gallery pick plus each camera app, and each
 * camera is told to write to a fresh file whose Uri is kept in cameraUri. On denial, the waiting
 * callback is answered with null. The host must forward activity results to handleActivityResult,
 * which returns the picked Uri(s), or the camera file when an OK result carries no picked Uri, and
 * then clears the answered callback.
 */
package com.pelraria.busniess.nativeh5.view.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;

import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonChromeClient extends WebChromeClient {
    /**
     * Callback for the multi-Uri chooser path; non-null means a request is still waiting for a
     * reply.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Callback for the older single-Uri chooser path.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Uri of the file a camera app was asked to write; it becomes the answer when an OK result
     * brings back no picked Uri.
     */
    private Uri cameraUri;
    private Activity activity;
    private Fragment fragment;

    public CommonChromeClient(Activity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the engine this client will answer valueCallback, so it must be
        // called later, either from handleActivityResult or from the denial branch.
        filePathCallback = valueCallback;
        checkPermissionAndOpen();
       return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
        fileCallback=valueCallback;
        checkPermissionAndOpen();

    }

    // 本地文件选择
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is pending, so a result from some unrelated request is ignored.
        if (fileCallback == null && filePathCallback == null) {
            return;
        }
        Uri result = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        // The array callback takes priority, and handleFileResultArray does its own request-code
        // check and data parsing.
        if (filePathCallback != null) {
            handleFileResultArray(requestCode, resultCode, data);
        } else if (fileCallback != null) {
            // There is no picked Uri here. An OK result means the camera wrote to cameraUri, and
            // any other result cancels with null.
            if (result == null) {
                fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK ? cameraUri : null);
                fileCallback = null;
            } else {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    @SuppressLint("NewApi")
    private void checkPermissionAndOpen() {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both the chooser opening and the null answer run from this callback, so the page keeps
        // waiting until the permission result arrives.
        PermissionManager.getInstance().requestPermissions(activity, permission, new PermissionCallback() {
            @Override
            public void onGranted() {
                openImageChooser();
            }

            @Override
            public void onDenied() {
                // The page must be answered even on denial; null tells it no file was chosen.
                if (filePathCallback != null) {
                    try {
                        filePathCallback.onReceiveValue(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
        });

    }

    private void openImageChooser() {
        // The photo goes into a subfolder of the public Pictures directory, which is created on
        // first use.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_PICTURES);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator +
                "bdd");
        if (!cameraDataDir.exists()) {
            cameraDataDir.mkdirs();
        }
        // A timestamped name gives a fresh file for each request, e.g. IMG_ followed by the
        // current millis and .jpg.
        File photoFile = new File(cameraDataDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraUri = Uri.fromFile(photoFile);
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = activity.getPackageManager();
        // Each activity that can take a picture gets its own explicit copy of the capture intent
        // with EXTRA_OUTPUT, so each one appears as a separate chooser entry.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            cameraIntents.add(i);
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        // The camera intents are listed as extra entries next to the image picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // Request code 1 must match the check in handleFileResultArray, or the result is never
        // delivered.
        startChooser(chooserIntent, 1);
    }

    private void startChooser(Intent intent, int requestCode) {
        // Starting from the fragment routes the result to the fragment's onActivityResult instead
        // of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResultArray(int requestCode, int resultCode, Intent data) {
        // Only the chooser started with code 1 is handled; other codes leave filePathCallback
        // pending.
        if (requestCode != 1) {
            return;
        }
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            String dataString;
            ClipData clipData;
            // An OK result with no Intent comes from a camera that wrote to EXTRA_OUTPUT, so the
            // saved file is returned.
            if (data == null) {
                results = new Uri[]{cameraUri};
            } else {
                dataString = data.getDataString();
                clipData = data.getClipData();
                // ClipData fills one slot per item, but if a data string is also present, the
                // single Uri below replaces that whole array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            // If the result is OK but nothing was parsed, e.g. an Intent with neither ClipData nor
            // a data string, the camera file is returned; a cancel answers null.
            results = resultCode == Activity.RESULT_OK ? new Uri[]{cameraUri} : null;
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }

    }
}
