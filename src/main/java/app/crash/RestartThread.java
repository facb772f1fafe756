/*
 * Shows the app-exception toast from a background thread while CrashHandler waits, using the
 * handler's context.
 */
package app.crash;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.huawei.paa.R;

public class RestartThread extends Thread
{
    public final CrashHandler handler;

    public RestartThread(CrashHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        // Toast needs a Looper on the calling thread; loop then blocks, so the thread stays alive
        // to show the toast until the process is killed.
        Looper.prepare();
        CrashHandler crashHandler = this.handler;
        Context context = crashHandler.context;
        String message = crashHandler.context.getString(R.string.error_app_exception_exit);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
