/*
 * Keeps app-wide state for the process: a static instance and context that other screens read, the
 * open Bluetooth socket and its streams, the two worker threads, and the list of live activities.
 * onCreate installs the crash handler as the default uncaught exception handler, starts
 * Communication and ReceiveThread once, sends alarm requests, and sets the default device and link
 * types. Lifecycle callbacks add each created activity to activityStack and remove it when
 * destroyed. On terminate the remaining activities are finished newest first, exitApp closes the
 * socket and streams, stops the workers and closes the logs, and the process exits.
 */
package com.huawei.paa.tools.exception;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceAlarmManager;
import app.receive.Communication;
import app.receive.ReceiveThread;
import app.crash.CrashHandler;
import app.log.LogWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PaaApplication extends Application {
	public boolean exiting = false;
	public ActivityLifecycleListener lifecycleCallbacks = new ActivityLifecycleListener();
	/**
	 * Live activities in creation order; every read and write synchronizes on the list itself, not
	 * on the application.
	 */
	public List<Activity> activityStack = new ArrayList<Activity>();
	/**
	 * Set first in onCreate; DeviceDeploy and other classes reach the application through this
	 * field.
	 */
	public static PaaApplication instance;
	public static Context appContext;
	public Communication communication = null;
	public ReceiveThread receiveThread = null;
	public boolean running = false;
	public OutputStream outputStream = null;
	public InputStream inputStream = null;
	public BluetoothSocket socket;
	public int outputVoltage = 0;
	public int outputCurrent = 0;
	public int batteryVoltage = 0;
	public int timeoutCount = 0;
	public int packetIndex = 0;
	public String logTag = "";
	public String deviceType = "";
	public String linkType = "";

	@Override
	public void attachBaseContext(Context context) {
		// The locale is applied to the incoming context before super attaches it, the same step
		// DeviceDeploy takes in its own attachBaseContext.
		DataAccess.applyLocale(context);
		super.attachBaseContext(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.context = appContext;
		// The previous default handler is stored on crashHandler before being replaced, so
		// crashHandler keeps a reference to it.
		crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 将此handler设为系统默认catch线程
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		registerActivityLifecycleCallbacks(lifecycleCallbacks);
		// The null checks start at most one Communication and one ReceiveThread; stopTasks sets
		// both fields back to null.
		if (communication == null) {
			communication = new Communication();
			communication.start();
		}
		if (receiveThread == null) {
			receiveThread = new ReceiveThread();
			receiveThread.start();
		}
		DeviceAlarmManager.sendAlarmRequests();
		deviceType = "standard";
		linkType = "BT";
		DataAccess.logInfo("##########################Start App##########################");
		DataAccess.logError("##########################Start App##########################");
	}

	public void exitApp() {
		// Streams are closed and workers stopped before the exit messages are logged, and the log
		// writers are closed last so those messages are written first.
		closeStreams();
		stopTasks();
		DataAccess.logInfo("##########################Exit App##########################");
		DataAccess.logError("##########################Exit App##########################");
		LogWriter.getInstance().closeAll();
	}
	
	/**
	 * Each resource is closed in its own try, so a failing close does not skip the others. The
	 * field is nulled on success or failure, so a second call does nothing.
	 */
	public synchronized void closeStreams() {
		try {
			if(socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e1) {
			socket = null;
		}
		
		try {
			if(inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
			inputStream = null;
		}
		
		try {
			if (outputStream != null) {	
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
			outputStream = null;
		}
	}
	
	/**
	 * Shares the application's monitor with closeStreams. Stopping only clears the running flags
	 * and cancels the poll timer; neither thread is joined here.
	 */
	synchronized public void stopTasks() {
		if (communication != null) {
			communication.running = false;
			if (communication.pollTimer != null) {
				communication.pollTimer.cancel();
			}
			communication = null;
		}

		if (receiveThread != null) {
			receiveThread.running = false;
			receiveThread = null;
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		super.onTerminate();
		synchronized (activityStack) {
			DataAccess.logError(
					"onTerminate activity list size:" + activityStack.size());
			// Size is read once and the index runs size-1-i, so activities are visited newest
			// first: with 3 entries the indices are 2, 1, 0.
			int size = activityStack.size();
			for (int i = 0; i < activityStack.size(); i++) {
				Activity activity = activityStack.get(size - 1 - i);
				DataAccess.logError("onTerminate:" + activity.getLocalClassName());
				// Activities already finishing are skipped so finish is not called on them twice.
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activityStack.clear();
		}
		exitApp();
		System.gc();
		// Exits with status 0 after all cleanup above.
		System.exit(0);
	}

	public void addActivity(Activity activity) {
		synchronized (activityStack) {
			// A duplicate add is ignored, so each activity appears at most once.
			if(!activityStack.contains(activity)) {
				activityStack.add(activity);
				DataAccess.logError("addActivity:" + activity.getLocalClassName());
			}
		}
	}

	public void removeActivity(Activity activity) {
		synchronized (activityStack) {
			if(activityStack.contains(activity)) {
				DataAccess.logError("removeActivity:" + activity.getLocalClassName());
				activityStack.remove(activity);
			}
		}
	}

	/**
	 * Only the created and destroyed callbacks act; they keep activityStack in step with the live
	 * activities.
	 */
	public class ActivityLifecycleListener implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			addActivity(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			removeActivity(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}
	}
}
