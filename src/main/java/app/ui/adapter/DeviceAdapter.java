/*
 * Backs a device list in which each row shows a device's type name, its serial number split after
 * two characters, a warning icon and a connect toggle. Rows read from the shared devices vector
 * with its first element skipped, so list position p shows element p+1. Tapping a toggle disables
 * it and posts a ConnectTask to the activity's uiHandler. The task connects or disconnects the
 * device through ConnectionManager, logs the outcome through DataAccess.logError and re-enables
 * the toggle.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceInfo;
import app.receive.ConnectionManager;
import app.ui.helper.UiHelper;

import com.huawei.paa.R;
import com.huawei.paa.ui.MainViewActivity;

import java.util.Vector;

public class DeviceAdapter extends BaseAdapter
{
    /**
     * Caches a row's child views, so a recycled row skips the findViewById lookups.
     */
    public class DeviceViewHolder
    {
        public TextView typeView = null;
        public ImageView warningIcon = null;
        public TextView snView = null;
        public ToggleButton connectToggle = null;

        public DeviceViewHolder()
        {
        }
    }

    public LayoutInflater inflater;
    /**
     * Holds the row bound last; getView reassigns it on every call, so it only has meaning during
     * that call.
     */
    public DeviceViewHolder holder = null;
    public MainViewActivity activity = null;
    /**
     * Holds the caller's own vector, not a copy, so changes the caller makes show up on the next
     * getCount or getView.
     */
    public Vector<DeviceInfo> devices = null;

    @Override
    public int getCount()
    {
        if (this.devices == null)
        {
            return 0;
        }
        // Element 0 is not listed, so the count is one less than the size; for example, 4 devices
        // give 3 rows.
        return this.devices.size() - 1;
    }

    @Override
    public Object getItem(int position)
    {
        Object item = null;
        // Position p maps to element p+1; positions at or past size-1 give null.
        if (position < (this.devices.size() - 1))
        {
            item = this.devices.get(position+1);
        }

        return item;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * context must be a MainViewActivity, or the cast throws ClassCastException.
     */
    public DeviceAdapter(Activity context, Vector<DeviceInfo> devices)
    {
        this.inflater = LayoutInflater.from(context);
        this.activity = ((MainViewActivity)context);
        this.devices = devices;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated and its views are cached in the tag, while a recycled row takes
        // its holder back from the tag.
        if (convertView == null)
        {
            this.holder = new DeviceViewHolder();

            convertView = this.inflater.inflate(R.layout.main_view_adapter, null);

            this.holder.typeView = (TextView)convertView.findViewById(R.id.dev_type);
            this.holder.warningIcon = ((ImageView)convertView.findViewById(R.id.dev_warning_flag));
            this.holder.snView = ((TextView)convertView.findViewById(R.id.dev_sn));
            this.holder.connectToggle = ((ToggleButton)convertView.findViewById(R.id.dev_connect));
            convertView.setTag(this.holder);
        }
        else
        {
            this.holder = ((DeviceViewHolder)convertView.getTag());
        }
        DeviceInfo devInfo = (DeviceInfo)getItem(position);
        // Any devType not matched below keeps this literal text.
        String typeTxt = "UNKNOWN_DEVICE";
        // devType selects a string resource; the codes 64 (0x40) and -2 also trigger the link
        // reset in ConnectTask.
        byte workingDeviceType = devInfo.info.devType;
        switch (workingDeviceType)
        {
            case -2:
                typeTxt = this.activity.getString(R.string.dev_type_rvd);
                break;
            case 64:
                typeTxt = this.activity.getString(R.string.dev_type_com);
                break;
            case 1:
                typeTxt = this.activity.getString(R.string.dev_type_single_ret);
                break;
            case 17:
                typeTxt = this.activity.getString(R.string.dev_type_multi_ret);
                break;
            case 2:
                typeTxt = this.activity.getString(R.string.dev_type_tma);
                break;
            case 49:
                typeTxt = this.activity.getString(R.string.dev_type_rae);
                break;
        }
        this.holder.typeView.setText(typeTxt);
        // Needs a serial of at least two characters; for example, AB12345 is shown as AB 12345.
        String snTxt = devInfo.serialNumber.substring(0, 2) + " " + devInfo.serialNumber.substring(2);

        this.holder.snView.setText(snTxt);

        boolean hasWarning = false;
        // For example, three warnings with states 0, 1 and 2 leave a count of 2, so the icon
        // shows; if every state is 0 the count drops to 0 and the icon is hidden.
        int warningCount = devInfo.warnings.size();
        // Each warning with status 0 subtracts 1, so the icon shows only while the remaining count
        // stays above zero.
        for (int i = 0; i < devInfo.warnings.size(); i++)
        {
            boolean handleable = devInfo.warnings.get(i).state == 0;
            if (handleable)
            {
                warningCount -= 1;
            }
        }
        if (warningCount > 0)
        {
            hasWarning = true;
        }
        ImageView warningIcon = this.holder.warningIcon;
        if (hasWarning)
        {
            warningIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the row layout the same with or without the icon.
            warningIcon.setVisibility(View.INVISIBLE);
        }

        // Both the background and the checked state follow devInfo.connected, so a recycled row
        // never keeps another device's look.
        this.holder.connectToggle.setBackgroundResource(devInfo.connected ? R.drawable.device_connect
                : R.drawable.device_disconnect);

        this.holder.connectToggle.setChecked(devInfo.connected);
        // A new listener is set on every bind, so the toggle always acts on the row's current
        // position.
        this.holder.connectToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ToggleButton toggleBtn = (ToggleButton)v;

                // The toggle stays disabled until ConnectTask finishes, which blocks repeated taps
                // while a request is pending.
                toggleBtn.setEnabled(false);
                toggleBtn.setClickable(false);

                // The device is looked up at click time, so it reflects the vector as it is then,
                // not as it was when the row was bound.
                DeviceInfo deviceInfo = (DeviceInfo)getItem(position);

                // The connect work is posted to the activity's uiHandler rather than run inside the
                // click.
                activity.uiHandler.postDelayed(new ConnectTask(deviceInfo, toggleBtn,position), 2L);
            }
        });
        return convertView;
    }

    /**
     * Runs one connect or disconnect for a tapped row. The toggle has already flipped when the
     * click is handled, so isChecked gives the state the user asked for.
     */
    public class ConnectTask implements Runnable
    {
        public DeviceInfo device;
        public ToggleButton toggle;
        public int position;

        public ConnectTask(DeviceInfo device, ToggleButton toggle, int position)
        {
            this.device = device;
            this.toggle = toggle;
            this.position = position;
        }

        @Override
        public void run()
        {
            String errMsg = "";
            // Checked means connect, and unchecked means disconnect.
            if (this.toggle.isChecked())
            {
                errMsg = UiHelper.newBuilder("[MainViewAdapter:onClick()]Line").append(this.position).append(" ")
                        .append(this.device.serialNumber).append(" connected")

                        .toString();

                DataAccess.logError(errMsg);
                byte devType = this.device.info.devType;
                // For these two type codes, the link is reset first and the thread sleeps 100 ms
                // before connecting; the sleep blocks the thread the task runs on, which is the
                // uiHandler's.
                boolean isRvdOrRSE = (devType == 0x40) || (devType == -2);
                if (isRvdOrRSE)
                {
                    ConnectionManager.resetLink();
                    try
                    {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Success is judged only by device.connected after the call.
                ConnectionManager.connect(this.device);
                if (this.device.connected)
                {
                    // Only successful connections are queued by serial number on refreshQueue.
                    MainViewActivity.refreshQueue.add(this.device.serialNumber);
                }
                else
                {
                    // On failure, the link status is set from connected, which is false here.
                    this.device.setLinkStatus(this.device.connected);
                    errMsg = UiHelper.newBuilder("[MainViewAdapter:onClick()]Line").append(this.position).append("")
                            .append(this.device.serialNumber).append(" connect failed").toString();

                    DataAccess.logError(errMsg);
                }
            }
            else
            {
                errMsg = UiHelper.newBuilder("[MainViewAdapter:onClick()]Line").append(this.position).append(" ")
                        .append(this.device.serialNumber)
                        .append(" disconnected").toString();
                DataAccess.logError(errMsg);
                ConnectionManager.disconnect(this.device);
                // After a successful disconnect the device is only flagged pendingDisconnect; if
                // it still reports connected, its status is set to true again and the failure is
                // logged.
                if (!this.device.connected)
                {
                    this.device.pendingDisconnect = true;
                }
                else
                {
                    this.device.setLinkStatus(this.device.connected);
                    errMsg = UiHelper.newBuilder("[MainViewAdapter:onClick()]Line").append(this.position).append(" ")
                            .append(this.device.serialNumber)
                            .append(" disconnect failed")

                            .toString();
                    DataAccess.logError(errMsg);
                }
            }
            // The toggle is re-enabled on every path, so the row can be tapped again.
            this.toggle.setEnabled(true);
            this.toggle.setClickable(true);
        }
    }
}
