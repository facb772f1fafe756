package com.huawei.paa.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The main screen: the adapter box, the devices found on the bus and their link state.
 */
public class MainViewActivity extends Activity {
    /** Serial numbers of devices whose stored data is to be read again. */
    public static LinkedBlockingQueue<String> responseQueue2 = new LinkedBlockingQueue<>();
    /** Serial numbers of devices whose logs are to be exported. */
    public static Collection<String> logSerialNumbers = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** False once the guide has been passed in this run. */
    public static boolean autoGuide = true;
    public Handler handler3 = new Handler(Looper.getMainLooper());

    public String padField(String text) {
        return text;
    }
}
