/*
 * Installs itself as the process-wide default handler for uncaught exceptions. init stores the
 * context and whatever handler was in place. uncaughtException writes a timestamped log with the
 * thread name and stack trace under the app's files/crash folder, then passes the exception on to
 * that earlier handler, so the usual crash handling still runs. init must run before any crash,
 * since saving reads the stored context.
 */
package com.jaltatia.moca.stu.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把崩溃信息写入日志文件（files/crash/），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init keeps the handler found the first time, so this never hands on to itself.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written first because the earlier handler may end the process.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		// Second precision means two crashes in the same second share one file; the append flag on
		// the FileWriter keeps the second from overwriting the first.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log"), true));
			writer.println(time + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
	}
}
