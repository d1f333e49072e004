/*
 * Each saved crash file gets its own CrashLogger, which reportCrashLogs posts to the EventBus as
 * both the ResultProvider that sends the file and the EventSink that gets the reply. fetch reads
 * the file and sends it encrypted; putPersistent deletes the file only for a BaseBean whose status
 * is 0, and otherwise falls to put, which just logs and keeps the file for a later run.
 */
package com.tt.hwsdk.crash;

import android.app.Application;

import com.tt.hwsdk.bean.BaseBean;
import com.tt.hwsdk.net.http.SignedHttpClient;
import com.tt.hwsdk.net.result.HttpResult;
import com.tt.hwsdk.net.task.ResultProvider;
import com.tt.hwsdk.request.EventBus;
import com.tt.hwsdk.request.EventSink;
import com.tt.hwsdk.sdk.AppManager;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

/**
 * 崩溃日志：每次崩溃保存为 files/crash 下的一个文件，下次启动时逐个上报，服务端收下(status 0)后删除。
 */
public class CrashLogger implements ResultProvider, EventSink {

    private final File report;

    private CrashLogger(File report) {
        this.report = report;
    }

    /**
     * Null until AppManager holds the Application, so a crash that early is not saved and nothing
     * is reported.
     */
    private static File crashDir() {
        Application application = AppManager.getInstance().getApplication();
        return application == null ? null : new File(application.getFilesDir(), "crash");
    }

    /**
     * 保存崩溃日志
     */
    public static void save(Throwable throwable) {
        File dir = crashDir();
        if (dir == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        try {
            dir.mkdirs();
            // Names the file by the current time in milliseconds, giving one file per crash.
            FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
            out.write(writer.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // Failures are only printed, so the crash handler still goes on to the earlier
            // handler.
            e.printStackTrace();
        }
    }

    /**
     * 上报保存的崩溃日志
     */
    public static void reportCrashLogs() {
        File dir = crashDir();
        File[] reports = dir == null ? null : dir.listFiles();
        // listFiles gives null when the directory does not exist; an empty directory simply posts
        // nothing.
        if (reports == null) {
            return;
        }
        for (File report : reports) {
            CrashLogger logger = new CrashLogger(report);
            EventBus.getInstance().post(logger, logger, BaseBean.class);
        }
    }

    @Override
    public HttpResult fetch(String type) {
        try {
            // Sends the whole stack trace as the encrypted body along with the saved username, or
            // an empty one if none is saved.
            String content = new String(Files.readAllBytes(report.toPath()), "UTF-8");
            String username = SdkPreferences.getInstance(AppManager.getInstance().getApplication()).getString("username", "");
            return new SignedHttpClient().postEncrypted(content, username);
        } catch (Exception e) {
            e.printStackTrace();
            // A read or send failure yields null instead of throwing.
            return null;
        }
    }

    @Override
    public <T> void put(String key, T value) {
        LogUtil.i("崩溃日志上报失败，保留:" + report.getName());
    }

    @Override
    public <T> void putPersistent(String key, T value) {
        if (value instanceof BaseBean && ((BaseBean) value).getStatus() == 0) {
            report.delete();
            LogUtil.i("崩溃日志已上报:" + report.getName());
        } else {
            put(key, value);
        }
    }
}
