/*
 * Launch screen that decides where the app goes after start. onCreate prepares H5 request state
 * for signed-in users. If the game screen is already running, it hands that screen a wakeup intent
 * and closes. Otherwise it preloads the game's loading view, runs start-up tasks and begins login.
 * Login either auto-logs in and waits for an event from the shared dispatcher, or moves on at
 * once. enterMainOrLogin then opens the game, or the login screen, and finishes this activity.
 * Permission results chain phone-state reporting, a location request at most once a day, and a
 * permission recheck back into the same login flow.
 */
package com.pelraria.busniess.welcome;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.AsyncLayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.business.AppHolder;
import com.pelraria.business.StringUtils;
import com.pelraria.business.report.InstallLogReporter;
import com.pelraria.business.report.OpenLogReporter;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.app.lifecycle.ActivityRegistry;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.monitor.AppMonitor;
import com.pelraria.business.permission.PermissionChecker;
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.login.pay.AutoLoginHelper;
import com.pelraria.busniess.login.view.activity.LoginIdiomsActivity;
import com.pelraria.busniess.nativeh5.helper.H5CommonRequestHelper;
import com.pelraria.busniess.nativeh5.navigation.H5Launcher;
import com.pelraria.busniess.permission.util.PermissionUtils;
import com.pelraria.busniess.welcome.startup.WelcomeInit;
import com.pelraria.busniess.welcome.startup.WelcomeStarter;
import com.pelraria.common.calendar.CalendarSign;
import com.pelraria.identify.antiindulgence.AntiIndulgenceManager;
import com.drarelin.cy.kantu.android.R;

import java.util.Observable;
import java.util.Observer;

public class WelcomeActivity extends BaseActivity implements Observer {

    private boolean autoLogin = false;

    @Override
    protected boolean isTrackingEnabled() {
        return true;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate. If init throws, the H5 request cache is cleared so the
        // launch is not stopped.
        if (AccountManager.getInstance(this).isOnline()) {
            try {
                H5CommonRequestHelper.init();
            } catch (Exception e) {
                H5CommonRequestHelper.clearCache();
            }
        }
        super.onCreate(savedInstanceState);

        // When the game screen is already registered, this launch only forwards a wakeup intent
        // and closes, skipping all the start-up work below.
        if (ActivityRegistry.contains(MainGameH5Activity.class.getCanonicalName())) {
            handleWakeupIntent();
            finish();
            return;
        }

        preloadLoadingView();

        WelcomeStarter.start();

        AppMonitor.getInstance().onCreate(savedInstanceState);

        startLoginFlow();
    }

    private void preloadLoadingView() {
        // Inflates off the main thread and hands the finished view to setLoadingView.
        new AsyncLayoutInflater(this).inflate(R.layout.layout_mainpage_loading, null, WelcomeActivity::setLoadingView);
    }

    private static void setLoadingView(View view, int resid, ViewGroup parent) {
        // Stores the view in the game screen's static field. resid and parent are unused and are
        // there only to match the inflate callback.
        MainGameH5Activity.loadingView = view;
    }

    private void handleWakeupIntent() {
        if (getIntent() != null) {
            String fromKey = getIntent().getStringExtra("from_key");
            // Only a from_key of exactly wakeup reopens the game, passing along all intent extras.
            if (StringUtils.isNotEmpty(fromKey) && "wakeup".equals(fromKey)) {
                H5Launcher.openGameWithBundle(this, false, getIntent().getExtras());
            }
        }
    }


    private void requestLocationPermission(){
        //获取上次申请定位权限的时间，如果小于24小时，则不用去获取定位权限了
        long lastReqLocaTime = PreferenceStore.getLong("requestLocationPermission", 0L);
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. The time is saved before asking,
        // so calls within the next day skip straight to the start check.
        if (System.currentTimeMillis()-lastReqLocaTime >= 24*60*60*1000){
            PreferenceStore.putLong("requestLocationPermission", System.currentTimeMillis());
            PermissionUtils.requestLocation(this, this::onLocationPermissionGranted);
        }else {
            checkPermissionsThenStart();
        }
    }

    private void onLocationPermissionGranted() {
        checkPermissionsThenStart();
    }



    private void checkPermissionsThenStart() {
        if (CalendarSign.getInstance().isRemindEnabled()) {
            CalendarSign.getInstance().addSignReminder(AppHolder.getContext());
        }
        // When permissions are missing, the login flow is not started from here.
        if (PermissionUtils.hasPermissions(this)) {
            startLoginFlow();
        }
    }

    private void startLoginFlow() {
        // With auto login the screen does not move on by itself: it registers as an observer and
        // waits for update to see a matching event.
        if (AppConfig.canAutoLogin()) {
            autoLogin = true;
            AntiIndulgenceManager.INSTANCE.showRestrictNotice();
            EventDispatcher.getInstance().addObserver(this);
            // An intent flagged isShare skips the auto-login call, but the observer stays
            // registered.
            if (!getIntent().getBooleanExtra("isShare", false)) {
                AutoLoginHelper.login(this,null);
            }
        } else {
            enterMainOrLogin();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {

            // Only the first READ_PHONE_STATE entry is checked. Install and open are reported only
            // if it was granted, and the loop stops there either way.
            if (permissions.length > 0) { //如果获得了手机状态权限，则上报
                for (int i = 0; i < permissions.length; i++) {
                    if ("android.permission.READ_PHONE_STATE".equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            InstallLogReporter.reportInstall();
                            OpenLogReporter.reportOpen();
                        }
                        break;
                    }
                }
            }

            // Any denied result goes to the denial handler. Otherwise location is requested, or
            // the start check runs if the last request was within a day.
            if (!PermissionChecker.verifyPermissions(grantResults)) {
                PermissionUtils.handlePermissionDenied(this);
            } else {
                requestLocationPermission();
            }
        } else if (requestCode == 1002) {
            checkPermissionsThenStart();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof EventMessage) {
            EventMessage msg = (EventMessage) arg;
            // Event types 3, 2, 35 and 6 all end the wait; any other message is ignored.
            if (msg.getType() == 3
                    || msg.getType() == 2
                    || msg.getType() == 35
                    || msg.getType() == 6) {
                enterMainOrLogin();
            }
        }
    }

    private void enterMainOrLogin() {
        WelcomeInit.launch(getApplicationContext());
        // Removing the observer here keeps a second matching event from launching again.
        EventDispatcher.getInstance().deleteObserver(this);
        if (AccountManager.getInstance(this).isOnline()) {
            Bundle bundle = null;
            if (getIntent() != null) {
                bundle = getIntent().getExtras();
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Extras are reused, or a new Bundle is made, so the game screen always receives the
            // autoLogin flag.
            bundle.putBoolean("autoLogin", autoLogin);
            H5Launcher.openGameWithBundle(this, true, bundle);
            finishWithAnimation(false);
        } else {
            LoginIdiomsActivity.Companion.start(this);
            finishWithAnimation(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removed here, so a screen closed before any matching event does not stay registered
        // with the shared dispatcher.
        EventDispatcher.getInstance().deleteObserver(this);
        getWindow().setBackgroundDrawable(null);
    }
}
