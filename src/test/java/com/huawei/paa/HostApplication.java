package com.huawei.paa;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import app.receive.Communication;
import app.receive.ReceiveThread;

import com.huawei.paa.tools.exception.PaaApplication;

/**
 * The app under the Robolectric host. The host ends every test with onTerminate, which in the app
 * ends the process; here it only releases the link and stops the sender and reader threads, so
 * that none of them is left to take the next test's frames.
 */
public class HostApplication extends PaaApplication {
    /**
     * A phone has its storage mounted, with a folder of its own; the app keeps its logs and uploads
     * there, and the file choosers open on it.
     */
    @Override
    public void onCreate() {
        // Done before super.onCreate, so the storage is already mounted and has its folder when
        // the app's own start-up runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // Kept in locals so the threads can be interrupted and joined after exitApp has released
        // the link.
        Communication sender = communication;
        ReceiveThread reader = receiveThread;
        exitApp();
        try {
            for (Thread thread : new Thread[]{sender.adapterThread, sender.linkThread, reader}) {
                thread.interrupt();
                // Each join waits at most 6 seconds, so this takes at most 18 seconds. A thread
                // still running after that is left behind.
                thread.join(6000);
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set. Any threads not yet joined are left as they are.
            Thread.currentThread().interrupt();
        }
    }
}
