/*
 * Acts as a thread's uncaught-exception handler through one lazily created instance. On a crash it
 * shows a toast on a helper thread, builds a text report from the app's version fields and the
 * stack traces, appends it to a daily file on external storage, and then ends the process. The
 * report is gathered in deviceInfo (filled by collectDeviceInfo) and a buffer, and it is written
 * only when external storage is mounted. context must be set before a crash, because both the
 * toast thread and collectDeviceInfo read it.
 */
package app.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.huawei.paa.tools.exception.PaaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({"SimpleDateFormat","SdCardPath" })
public class CrashHandler
        implements Thread.UncaughtExceptionHandler
{
    // Filled only with versionName and versionCode by collectDeviceInfo; as a HashMap it gives the
    // report lines no fixed order.
    public Map<String, String> deviceInfo = new HashMap<>();
    // Uses a day-only pattern, so every crash on one calendar day shares one file name of the form
    // crash-yyyy-MM-dd.txt.
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // Used only when ex is null, since a non-null exception always leads to the process being
    // killed here.
    public Thread.UncaughtExceptionHandler defaultHandler;
    public static CrashHandler instance;
    public Context context;
    public String crashDirName = "/exception";

    // Double-checked creation: the unlocked test skips the lock once the instance exists, and the
    // second test inside the lock stops two racing threads from each creating one.
    public static CrashHandler getInstance()
    {
        if (instance == null)
        {
            synchronized (CrashHandler.class)
            {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void uncaughtException(Thread thread, Throwable ex)
    {
        // Becomes true for every non-null ex, which sends control to the kill branch below instead
        // of to defaultHandler.
        boolean isRestart = false;
        if (ex != null)
        {
            // The toast runs on its own Looper thread because this thread is about to block and
            // then end the process.
            new RestartThread(this).start();
            try
            {
                // 等待2s, 使得Toast有足够的时间来显示
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            collectDeviceInfo(this.context);

            StringBuffer report = new StringBuffer();
            Iterator<Map.Entry<String, String>> iterator = this.deviceInfo.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                String line = key + "=" + value + "\n";

                report.append(line);
            }

            Writer stackWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stackWriter);
            // Walks the cause chain: the trace of ex is printed first, then the trace of each
            // nested cause in turn, stopping when getCause returns null.
            Object cause = ex;
            do
            {
                ((Throwable)cause).printStackTrace(printWriter); cause = ((Throwable)cause).getCause();
            } while (cause != null);

            printWriter.close();
            String result = stackWriter.toString();
            report.append(result);

            FileOutputStream fos = null;
            try
            {
                // The stream below is opened in append mode, so repeated crashes on the same day
                // add to one file rather than replacing it.
                String fileName = "crash-" + this.dateFormat.format(new Date()) + ".txt";
                // When storage is not mounted, nothing is written and the report is dropped.
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState()))
                {
                    // sd卡的存在
                    // 创建文件夹
                    File dir = new File(app.dbaccess.PaaConstants.externalPath);
                    if (!dir.exists())
                    {
                        // mkdir creates only the last path level, so the parent of externalPath
                        // must already exist.
                        dir.mkdir();
                    }

                    File dirCrash = new File(app.dbaccess.PaaConstants.externalPath
                            + this.crashDirName);
                    if (!dirCrash.exists())
                    {
                        dirCrash.mkdir();
                    }

                    fos = new FileOutputStream(app.dbaccess.PaaConstants.externalPath
                            + this.crashDirName + "/" + fileName, true);

                    String timestamp = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss").format(new Date());

                    // Each appended report starts with two blank lines and a bracketed full
                    // timestamp, which keeps the entries in the day file apart.
                    report.insert(0, "\n\n[" + timestamp
                            + "]\n");

                    // getBytes encodes with the platform default charset.
                    fos.write(report.toString().getBytes());
                }
            }
            catch (Exception writeException)
            {
                Log.e("CrashHandler",
                        "an error occured while writing file...", writeException);
            }
            finally
            {
                // The close runs even when the write failed, and a failure to close is only
                // logged.
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (IOException closeException)
                {
                    Log.e("CrashHandler",
                            "an error occured while close file...",
                            closeException);
                }
            }
            PaaApplication.instance.onTerminate();
            isRestart = true;
        }
        // isRestart is false here only when ex was null; then defaultHandler gets the call if it
        // is set, and otherwise the process is killed anyway.
        if ((!isRestart) && (this.defaultHandler != null))
        {
            this.defaultHandler.uncaughtException(thread, ex);
        }
        else
        {
            try
            {
                Thread.sleep(2000);
            }
            catch (InterruptedException ex2)
            {
                Log.e("CrashHandler", "error : ", ex2);
            }
            // killProcess is followed by System.exit(1) as a second way to end the VM.
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    // Reads the app's own package info. Only NameNotFoundException is caught, and in that case
    // deviceInfo keeps its old contents, so the report may have no version lines.
    private void collectDeviceInfo(Context ctx)
    {
        try
        {
            PackageManager packageManager = ctx.getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null)
            {
                // A null versionName is stored as the text null, so the report line still reads
                // key=value.
                String versionName = packageInfo.versionName == null ? "null"
                        : packageInfo.versionName;
                String versionCode = String.valueOf(packageInfo.versionCode);
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("CrashHandler",
                    "an error occured when collect package info",
                    e);
        }
    }
}
