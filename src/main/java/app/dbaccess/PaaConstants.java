/*
 * Shared constants: the one-byte default address sent second in alarm request frames, supported
 * baud rates, and internal and external storage paths.
 */
package app.dbaccess;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.huawei.paa.tools.exception.PaaApplication;

@SuppressLint("SimpleDateFormat")
public class PaaConstants {
    public static final byte[] defaultAddress = {(byte) 0x10};

    public static final int[] baudRates = {9600, 38400, 115200};

    public static String dataPath = Environment.getDataDirectory().getPath() + "/data/com.huawei.paa/hwpaa";
    /**
     * Read when the class loads, so PaaApplication.appContext must already be set.
     */
    public static String externalPath = PaaApplication.appContext.getExternalFilesDir("hwpaa").getAbsolutePath();
}
