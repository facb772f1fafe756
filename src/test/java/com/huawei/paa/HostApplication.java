package com.huawei.paa;

import com.huawei.paa.tools.exception.PaaApplication;

/**
 * The app under the Robolectric host. The host ends every test with onTerminate, which in the app
 * ends the process; here it only releases the link and stops the sender threads.
 */
public class HostApplication extends PaaApplication {
    @Override
    public void onTerminate() {
        exitApp();
    }
}
