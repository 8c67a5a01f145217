/*
 * Keeps one patch record in a properties file inside the version directory and mirrors it in the
 * fields of this object. The constructor loads the file. It then writes a fresh record, or a
 * record reset for a new app version, when the file is missing or incomplete or the app version
 * has changed. Every state change builds the full ten-key record from the getters and passes it to
 * updateVersionInfo, which rewrites the file while holding the shared lock file and then updates
 * the fields. The static instance must be created with initialize or reset before getInstance is
 * called.
 */
package com.tordavex.sdk.version;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareFileLockHelper;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tordavex.sdk.server.utils.ServerUtils;
import com.tordavex.sdk.tinker.utils.AbiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

public class VersionInfo {

    private static final String TAG = "Tinker.VersionInfo";

    /**
     * The file name comes from the patchId prefix, so records for different prefixes can sit side
     * by side in the same directory.
     */
    private final File versionFile;
    /**
     * A single lock file per directory is shared by every record file in it, and both reads and
     * writes take this lock.
     */
    private final File lockFile;

    /**
     * The record fields below stay null until the file is read or written; most getters replace
     * null with a default.
     */
    private String appVersion;
    private Integer patchVersion;
    private String abi;
    private Integer grayValue;
    private String uuid;
    private String patchMd5;
    private Integer crashTimes;
    private Integer retryTimes;
    private Integer applySuccess;
    private Integer patchSuccess;
    /**
     * Set only by initialize and reset, with no synchronization.
     */
    private static VersionInfo instance;

    public VersionInfo(Context context, String patchId, String appVersion) {
        this.versionFile = new File(ServerUtils.getVersionDir(context), patchId + "_version.info");
        this.lockFile = new File(ServerUtils.getVersionDir(context), "version.lock");

        // If the file is missing or empty, the read leaves every field null, and the check below
        // then forces a fresh record.
        this.readVersionInfo();
        if (!this.versionFile.exists() ||
                this.uuid == null ||
                appVersion == null ||
                this.grayValue == null ||
                this.patchVersion == null) {
            // The apply and patch flags read from an existing but incomplete file are kept; if the
            // file was absent they are null here and become 0.
            int applySt = (this.applySuccess == null ? 0 : this.applySuccess);
            int patchSt = (this.patchSuccess == null ? 0 : this.patchSuccess);
            // A fresh record has patch version 0, an empty md5, zero counters and a new random
            // uuid. Its gray value is drawn from 1 to 10 inclusive.
            this.updateVersionInfo(appVersion, UUID.randomUUID().toString(), AbiUtils.getAbi(context), 0, "", this.randomInRange(1, 10), 0, 0, applySt, patchSt);

        } else if (!appVersion.equals(this.appVersion)) {
            // app version changed: reset the patch state, keep uuid and gray value
            int applySt = 0;
            int patchSt = 0;
            // This branch is reached only when all checked values are present, so the uuid and
            // gray group survive an app upgrade while the patch state is cleared.
            this.updateVersionInfo(appVersion, this.uuid, AbiUtils.getAbi(context), 0, "", this.grayValue, 0, 0, applySt, patchSt);
        }
    }

    /**
     * nextInt(bound) returns 0 to bound-1, so for min 1 and max 10 nextInt(10) gives 0..9, and
     * adding 1 gives 1..10.
     */
    private int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }

    /**
     * Throws instead of creating an instance, because building one needs a Context.
     */
    public static VersionInfo getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please invoke init VersionInfo first");
        }
        return instance;
    }
    /**
     * Replaces any earlier instance and reloads the record from disk.
     */
    public static VersionInfo initialize(Context context) {
        instance = new VersionInfo(context, ServerUtils.getVersionFilePrefix(context), ServerUtils.getAppVersion(context));
        return instance;
    }

    /**
     * Deletes the whole version directory, including the lock file and the records for every
     * prefix. The new instance finds no file and writes a fresh record with a new uuid and gray
     * value. Returns only the result of the delete.
     */
    public static boolean reset(Context context) {
        boolean isDelete = SharePatchFileUtil.deleteDir(ServerUtils.getVersionDir(context));
        instance = new VersionInfo(context, ServerUtils.getVersionFilePrefix(context), ServerUtils.getAppVersion(context));
        return isDelete;
    }

    private void readVersionInfo() {
        if (this.versionFile == null || !this.versionFile.exists() || this.versionFile.length() == 0L) {
            return;
        }
        ShareFileLockHelper fileLock = null;
        FileInputStream inputStream = null;
        try {
            // Holding the same lock that updateVersionInfo takes keeps this read from overlapping
            // a write to the file.
            fileLock = ShareFileLockHelper.getFileLock(lockFile);

            Properties properties = new Properties();
            inputStream = new FileInputStream(this.versionFile);
            properties.load(inputStream);
            this.uuid = properties.getProperty("uuid");
            this.appVersion = properties.getProperty("app");
            this.abi = properties.getProperty("abi");
            this.grayValue = ServerUtils.parseInteger(properties.getProperty("gray"));
            this.patchVersion = ServerUtils.parseInteger(properties.getProperty("version"));
            this.patchMd5 = properties.getProperty("md5");
            this.crashTimes = ServerUtils.parseInteger(properties.getProperty("crash"));
            this.retryTimes = ServerUtils.parseInteger(properties.getProperty("retry"));
            this.applySuccess = ServerUtils.parseInteger(properties.getProperty("apply"));
            this.patchSuccess = ServerUtils.parseInteger(properties.getProperty("patch"));
            TinkerLog.i(TAG, "readVersionInfo file path:" + this.versionFile.getAbsolutePath() + ", appVersion: " + this.appVersion + ", uuid:" + this.uuid + ", abi:" + this.abi + ", patchVersion:" + this.patchVersion + ", patchMd5:" + this.patchMd5 + ", grayValue:" + this.grayValue + ", crashTimes:" + this.crashTimes + ", retryTimes:" + this.retryTimes + ", applySuccess:" + this.applySuccess + ", patchSuccess:" + this.patchSuccess);
        } catch (Throwable e) {
            TinkerLog.printErrStackTrace(TAG, e, "readVersionInfo fail:");
        } finally {
            SharePatchFileUtil.closeQuietly(inputStream);

            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    TinkerLog.printErrStackTrace(TAG, e, "releaseInfoLock error");
                }
            }
        }
    }

    /**
     * Crash and retry counters carry over only when the md5 is unchanged. For example, with a
     * stored md5 "a" and crash count 2, updateVersion(5, "a") keeps 2, while updateVersion(5, "b")
     * sets it to 0. The apply and patch flags are always carried over.
     */
    public void updateVersion(Integer patchVersion, String md5) {
        int crashTimes = 0;
        int retryTimes = 0;
        // same patch md5: keep crash and retry times
        if (this.getPatchMd5().equals(md5)) {
            crashTimes = this.getCrashTimes();
            retryTimes = this.getRetryTimes();
        }
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), patchVersion, md5, this.getGrayValue(), crashTimes, retryTimes, this.getApplySuccess(), this.getPatchSuccess());
    }

    /**
     * Sets the apply flag to 1 only for the patch currently on record; a different md5 is logged
     * and ignored.
     */
    public void updateApplySuccess(String md5) {
        if (!this.getPatchMd5().equals(md5)) {// do not update if md5 not match
            TinkerLog.w(TAG, "updateApplySuccess fail, current PatchMd5: %s, try increase md5: %s", this.getPatchMd5(), md5);
        } else {
            this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), md5, this.getGrayValue(), this.getCrashTimes(), this.getRetryTimes(), 1, this.getPatchSuccess());
        }
    }

    /**
     * Writes all ten keys at once, with the file opened in overwrite mode, so the file always
     * holds one complete record and never a partial merge.
     */
    public void updateVersionInfo(
            String appVersion,
            String uuid,
            String abi,
            int patchVersion,
            String patchMd5,
            int gray,
            int crashTimes,
            int retryTimes,
            int applySuccess,
            int patchSuccess
    ) {
        TinkerLog.i(TAG, "updateVersionInfo file path:" + this.versionFile.getAbsolutePath() + ", appVersion: " + appVersion + ", uuid:" + uuid + ", abi:" + abi + ", patchVersion:" + patchVersion + ", patchMd5:" + patchMd5 + ", grayValue:" + gray + ", crashTimes:" + crashTimes + ", retryTimes:" + retryTimes + ", applySuccess:" + applySuccess + ", patchSuccess:" + patchSuccess);
        File parent = this.versionFile.getParentFile();
        // If the directory cannot be created, neither the file nor the fields change.
        if (!parent.exists() && !parent.mkdirs()) {
            TinkerLog.e(TAG, "make mkdirs error: " + parent.getAbsolutePath());
            return;
        }
        ShareFileLockHelper fileLock = null;
        FileOutputStream os = null;
        try {
            fileLock = ShareFileLockHelper.getFileLock(this.lockFile);
            Properties newProperties = new Properties();
            newProperties.put("version", String.valueOf(patchVersion));
            newProperties.put("md5", patchMd5);
            newProperties.put("abi", abi);
            newProperties.put("gray", String.valueOf(gray));
            newProperties.put("app", appVersion);
            newProperties.put("uuid", uuid);
            newProperties.put("crash", String.valueOf(crashTimes));
            newProperties.put("retry", String.valueOf(retryTimes));
            newProperties.put("apply", String.valueOf(applySuccess));
            newProperties.put("patch", String.valueOf(patchSuccess));
            try {
                os = new FileOutputStream(this.versionFile, false);
                // The header comment reads getPatchVersion before the fields are assigned below,
                // so it records the previous version.
                newProperties.store(os, "from old version:" + this.getPatchVersion() + " to new version:" + patchVersion);
            } catch (Exception e) {
                TinkerLog.e(TAG, "updateVersionInfo exception: %s", e.getMessage());
            } finally {
                SharePatchFileUtil.closeQuietly(os);
            }

            // This runs even when the write above failed, because the inner catch swallows that
            // error; memory can then be ahead of disk until the next successful write.
            this.appVersion = appVersion;
            this.patchVersion = patchVersion;
            this.abi = abi;
            this.grayValue = gray;
            this.uuid = uuid;
            this.patchMd5 = patchMd5;
            this.crashTimes = crashTimes;
            this.retryTimes = retryTimes;
            this.applySuccess = applySuccess;
            this.patchSuccess = patchSuccess;
        } catch (Exception e) {
            TinkerLog.e(TAG, "updateVersionInfo fail %s", e.getMessage());
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    TinkerLog.printErrStackTrace(TAG, e, "releaseInfoLock error");
                }
            }
        }
    }

    /**
     * A patch is allowed when it gives no gray value, or when its value is at least this device's
     * value. With a stored value of 4, an input of 3 is refused and an input of 4 or more is
     * allowed.
     */
    public boolean isGrayAllowed(Integer grayValue) {

        boolean isAllowed = true;
        if (grayValue != null && grayValue < this.grayValue) {
            isAllowed = false;
        }
        TinkerLog.i(TAG, "GrayGroupCheck: %b, gray value:%d and my gray value is %d", isAllowed, grayValue, this.grayValue);

        return isAllowed;
    }

    /**
     * Zeros both the apply and patch flags and keeps the counters and patch identity.
     */
    public void clearApplyStatus() {
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), this.getPatchMd5(), this.getGrayValue(), this.getCrashTimes(), this.getRetryTimes(), 0, 0);
    }

    public void increaseCrashTimes(String md5) {
        // Counting is tied to the patch on record, so crashes reported for any other md5 are
        // dropped.
        if (!this.getPatchMd5().equals(md5)) {// do not update if md5 not match
            TinkerLog.w(TAG, "increaseCrashTimes fail, current PatchMd5: %s, try increase md5: %s", this.getPatchMd5(), md5);
        } else {
            this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), md5, this.getGrayValue(), this.getCrashTimes() + 1, this.getRetryTimes(), this.getApplySuccess(), this.getPatchSuccess());
        }
    }

    /**
     * A different app version counts as newer whatever the patch number; otherwise the patch
     * version must be strictly greater. With a stored version of 3, version 3 returns false and
     * version 4 returns true. appVersion must not be null.
     */
    public boolean checkVersion(Integer version, String appVersion) {

        if (!appVersion.equals(this.appVersion)) {
            TinkerLog.i(TAG, "VersionCheck: appVersion from %s to %s", this.appVersion, appVersion);
            return true;
        }

        Integer oldVersion = this.getPatchVersion();
        if (version > oldVersion) {
            TinkerLog.i(TAG, "VersionCheck: patchVersion from %s to %s", oldVersion, version);
            return true;
        } else {
            TinkerLog.i(TAG, "VersionCheck: target version %d is not latest. current version is %d", version, oldVersion);
            return false;
        }
    }

    /**
     * Sets the patch flag to 1 without checking the md5, unlike updateApplySuccess.
     */
    public void markPatchSuccess() {
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), this.getPatchMd5(), this.getGrayValue(), this.getCrashTimes(), this.getRetryTimes(), this.getApplySuccess(), 1);
    }

    /**
     * Works like increaseCrashTimes but for the retry counter, with the same md5 guard.
     */
    public void increaseRetryTimes(String md5) {
        if (!this.getPatchMd5().equals(md5)) {// do not update if md5 not match
            TinkerLog.w(TAG, "increaseRetryTimes fail, current PatchMd5: %s, try increase md5: %s", this.getPatchMd5(), md5);
        } else {
            this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), md5, this.getGrayValue(), this.getCrashTimes(), this.getRetryTimes() + 1, this.getApplySuccess(), this.getPatchSuccess());
        }
    }

    /**
     * Clears only the crash counter; the retry counter is kept.
     */
    public void resetCrashTimes() {
        this.updateVersionInfo(this.getAppVersion(), this.getUuid(), this.getAbi(), this.getPatchVersion(), this.getPatchMd5(), this.getGrayValue(), 0, this.getRetryTimes(), this.getApplySuccess(), this.getPatchSuccess());
    }

    /**
     * The defaults returned by these getters let updateVersionInfo unbox the values safely.
     */
    public Integer getPatchVersion() {
        return this.patchVersion == null ? 0 : this.patchVersion;
    }

    public String getAbi() {
        return this.abi == null ? "unknown" : this.abi;
    }

    public Integer getApplySuccess() {
        return this.applySuccess == null ? 0 : this.applySuccess;
    }

    public Integer getPatchSuccess() {
        return this.patchSuccess == null ? 0 : this.patchSuccess;
    }

    public Integer getCrashTimes() {
        return this.crashTimes == null ? 0 : this.crashTimes;
    }

    public Integer getRetryTimes() {
        return this.retryTimes == null ? 0 : this.retryTimes;
    }

    public String getPatchMd5() {
        return this.patchMd5 == null ? "" : this.patchMd5;
    }

    public String getAppVersion() {
        return this.appVersion == null ? "" : this.appVersion;
    }

    /**
     * Unlike most getters, this one and getGrayValue return the raw field, which may be null.
     */
    public String getUuid() {
        return this.uuid;
    }

    public Integer getGrayValue() {
        return grayValue;
    }

}
