/*
 * Shows a live hex dump of link traffic and the adapter voltage while the device is in link-detect
 * mode. onCreate switches the adapter into that mode, registers frame listeners and the battery
 * broadcast receiver, starts the readerTask worker thread and sets the baud rate. The worker
 * drains raw chunks from the static receivedBytes queue, which this class only reads and clears.
 * It turns each byte into "XX " text, groups the text into 0x7E-delimited lines, and posts each
 * line as message 1 to LogHandler, which adds a timestamp and appends it on the UI thread unless
 * display is paused. A 500 ms Timer flushes bytes that arrive outside a frame, and onBackPressed
 * and onDestroy stop the worker by clearing running.
 */
package com.huawei.paa.ui.layer7;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.PaaConstants;
import app.dialog.MessageDialog;
import app.firmware.transfer.FrameDownloader;
import app.log.LogWriter;
import app.receive.MsgManager;
import app.ui.helper.UiHelper;

import com.huawei.paa.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/********************************************************************************
 * @Description: 链路监测模式:接收适配器数据，显示适配器电压
 ********************************************************************************/
@SuppressLint("SimpleDateFormat")
public class LinkDetectMode extends DeviceBaseActivity implements View.OnClickListener
{
    /** 接收到的数组数据，用于传递给解析线程 */
    public static LinkedBlockingQueue<byte[]> receivedBytes = new LinkedBlockingQueue<byte[]>(255);

    /** 链路检测模式标识 */
    public static boolean linkDetectActive = false;

    /** 接收数组解析线程 */
    public Thread worker = null;

    /** 链路数据显示区域 */
    public TextView linkDataView = null;

    /** 适配器电压数据显示区域 */
    public TextView voltageView = null;

    /** 收取的链路数据显示区域 */
    public ScrollView dataScroll = null;

    /** 停止继续 */
    public Button pauseButton = null;

    /** 链路数据帧0x7e起始字符在缓存中的标识 */
    public int frameStart = -1;

    /** 链路数据帧0x7e结束字符在缓存中的标识 */
    public int frameEnd = -1;

    /** 链路数据UI界面刷新定时器 */
    public Timer flushTimer = null;

    /** 用于格式化当前系统时间 */
    public SimpleDateFormat timeFormat = null;

    /** 链路数据缓存，主要用于合并显示0x7e之间的数据，方便查看 */
    public String buffer = "";

    /** 接收数组解析线程的运行状态 */
    public boolean running = false;

    /** 进入链路检测模式时设置波特率，默认使用第一个波特率 */
    public int baudRate = PaaConstants.baudRates[0];

    /** 电池状态广播接收器 */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (null == intent)
            {
                return;
            }
            // Only this action updates the voltage; any other intent that reaches the receiver is
            // ignored.
            if ("com.huawei.paa.battery_state".equals(intent.getAction()))
            {
                // batteryVoltage is divided by 1000 and rounded to one decimal, e.g. 12345 gives
                // 123.45 after the scaling, which rounds to 123 and so shows 12.3.
                double volts = Math.round(app.batteryVoltage / 1000d
                    * 10d) / 10d;
            
                voltageView.setText(String.valueOf(volts));
                // The view is refreshed on every broadcast, but the value is written to the log
                // only while app.running is set.
                if(app.running)
                {
                    DataAccess.logError("外部电压：" + volts + "V");
                }
            }
        }
    };

    /** 准备一个消息传递机制来处理 UI 上的更新请求 */
    public final Handler uiHandler = new LogHandler(this);

    /*****************************************************************
     * @Description: UI更新内部类，使用静态内部类和弱引用避免内存泄漏
     ****************************************************************/
    public static class LogHandler extends Handler
    {
        /**
         * A weak reference lets the activity be collected even while messages are still queued for
         * this handler.
         */
        public final WeakReference<LinkDetectMode> modeRef;

        /** 构造方法 */
        public LogHandler(LinkDetectMode activity)
        {
            modeRef = new WeakReference<LinkDetectMode>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            LinkDetectMode activity = modeRef.get();
            switch (msg.what)
            {
                case 1:
                    // The view is wiped once it holds 100 lines, so the displayed log never grows
                    // without bound; the lines are lost from the screen, not kept elsewhere.
                    if (activity.linkDataView.getLineCount() >= 100)
                    {
                        activity.linkDataView.setText("");
                    }
                    String showText = (String)msg.obj;
                    // Lines are shown only while the button reads the pause label, i.e. display is
                    // running; while paused, incoming lines are dropped rather than held back.
                    if (activity.pauseButton.getText().equals(activity.getString(R.string.pause)))
                    {
                        activity.linkDataView
                            .append(UiHelper.newBuilder("[").append(activity.timeFormat.format(new Date()))
                                .append("]").append(showText).toString());
                        // Scrolling to the text view's height keeps the newest line in sight after
                        // each append.
                        activity.dataScroll.scrollTo(0, activity.linkDataView.getHeight());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /** 链路数据解析线程，实时接收数组更新变量 */
    public Runnable readerTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Chunks queued before the thread starts are discarded, so the display begins with
            // fresh traffic.
            receivedBytes.clear();
            while (running)
            {
                try
                {
                    // The 500 ms timeout lets the loop re-check running, so the thread ends within
                    // about half a second after running is cleared.
                    byte[] bytes = receivedBytes.poll(500, TimeUnit.MILLISECONDS);
                    if (null == bytes)
                    {
                        continue;
                    }
                    // New data cancels any pending flush, so bytes outside a frame keep collecting
                    // until a chunk is followed by 500 ms of silence.
                    if (null != flushTimer)
                    {
                        flushTimer.cancel();
                        flushTimer = null;
                    }
                    int numRead, index;
                    for (numRead = bytes.length, index = 0; index < numRead; index++)
                    {
                        // Each byte becomes three characters, so frameStart and frameEnd are
                        // character offsets in buffer, always multiples of three, not byte counts.
                        String value = String.format("%02X ", bytes[index] & 0xFF);

                        if (bytes[index] == (byte)0x7e)
                        {
                            // No frame is open yet: this 0x7E opens one and is kept in the text.
                            if (-1 == frameStart)
                            {
                                frameStart = buffer.length();
                                buffer += value;
                                continue;
                            }
                            else
                            {
                                frameEnd = buffer.length();
                                // The closing 0x7E follows the opening one directly, so no payload
                                // lies between them; e.g. buffer "AA 7E " has frameStart 3 and
                                // frameEnd 6, so "AA " is sent alone.
                                if (frameStart + 3 == frameEnd)
                                {
                                    // Trims the trailing "7E " that remains from the opening
                                    // marker, so the line ends with the text before it.
                                    buffer = buffer.substring(0, buffer.length() - 3);
                                    // The text before the marker goes out as its own line and to
                                    // the warning log before the buffer and both offsets are
                                    // reset.
                                    uiHandler.obtainMessage(1, buffer + '\n').sendToTarget();
                                    DataAccess.logWarning(buffer);
                                    buffer = "";
                                    frameStart = -1;
                                    frameEnd = -1;
                                    // 重新处理当前0x7e，作为新帧的起始字符
                                    index--;
                                    continue;
                                }
                                else
                                {
                                    // A normal frame keeps both markers in the line, e.g. bytes 7E
                                    // 01 02 7E are shown as "7E 01 02 7E ".
                                    buffer += value;
                                    uiHandler.obtainMessage(1, buffer + '\n').sendToTarget();
                                    DataAccess.logWarning(buffer);
                                    buffer = "";
                                    frameStart = -1;
                                    frameEnd = -1;
                                }
                            }
                        }
                        else
                        {
                            buffer += value;
                            // Long runs without a closing 0x7E are cut into lines: starting from
                            // an empty buffer, the 334th byte brings it to 1002 characters and
                            // forces a flush, which also drops any open frame.
                            if (buffer.length() > 1000)
                            {
                                uiHandler.obtainMessage(1, buffer + '\n').sendToTarget();
                                DataAccess.logWarning(buffer);
                                buffer = "";
                                frameStart = -1;
                                frameEnd = -1;
                                continue;
                            }
                        }
                    }
                    // A flush is scheduled only when no frame is open and text is left over, i.e.
                    // bytes that arrived outside any 0x7E pair.
                    if (index == numRead && -1 == frameStart && -1 == frameEnd && buffer != "")
                    {
                        if (null != flushTimer)
                        {
                            flushTimer.cancel();
                            flushTimer = null;
                        }
                        flushTimer = new Timer();
                        flushTimer.schedule(new TimerTask()
                        {
                            public void run()
                            {
                                // The timer clears its own reference first, so the next chunk does
                                // not try to cancel a timer that has already fired.
                                if (null != flushTimer)
                                {
                                    flushTimer.cancel();
                                    flushTimer = null;
                                }
                                // The flush runs on the timer's thread and resets the same buffer
                                // and offsets that the worker uses.
                                synchronized (uiHandler)
                                {
                                    uiHandler.obtainMessage(1, buffer + '\n').sendToTarget();
                                    DataAccess.logWarning(buffer);
                                }
                                buffer = "";
                                frameStart = -1;
                                frameEnd = -1;
                            }
                        }, 500);
                    }
                }
                catch (Exception e)
                {
                    UiHelper.appendError(e, UiHelper.newBuilder("[[LinkDetectMode]:run()]Exception : "));
                }
            }
        }
    };

    /*****************************************************************
     * @Description: 界面初始化：进入链路检测模式，初始化控件并启动数据解析线程
     ****************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The listeners added next route the device's replies into responseQueue, which
        // setBaudRate below reads, so they must be in place before it is called.
        setContentView(R.layout.link_detect_mode);

        // 注册接收帧监听
        byte[] frameHead = new byte[]{ (byte)0x90 };
        byte[] frameTail = new byte[]{ (byte)'H', (byte)'W', (byte)0x93 };
        byte[] startCmd = new byte[]{ (byte)'H', (byte)'W', (byte)0xA2 };
        // Both listeners share the 0x90 head and differ only in their three-byte tails.
        MsgManager.addIFrameListener(frameHead, frameTail, responseQueue);
        MsgManager.addIFrameListener(frameHead, startCmd, responseQueue);

        // 进入链路检测模式
        linkDetectActive = setAdapterPowerSwitch(0);
        // Views are looked up only on this success path; on failure the activity finishes at once
        // and the fields stay null.
        if(linkDetectActive)
        {
            DataAccess.logWarning("[[LinkDetectMode]进入链路检测模式成功");
            // connectToggle is reused as the button that opens the baud-rate dialog, handled in
            // onClick.
            if(null != connectToggle)
            {
                connectToggle.setEnabled(true);
                connectToggle.setClickable(true);
                connectToggle.setBackgroundResource(R.drawable.set_baudrate);
                connectToggle.setOnClickListener(this);
            }
            snText.setText(R.string.title_link_detect);
            linkDataView = (TextView)findViewById(R.id.link_data_tv);
            dataScroll = (ScrollView)findViewById(R.id.link_data_scroll);
            pauseButton = (Button)findViewById(R.id.pause_continue);
            pauseButton.setOnClickListener(this);
            voltageView = (TextView)findViewById(R.id.adapter_voltage_value);

            // 显示适配器接口电压
            double volts = Math.round(app.batteryVoltage / 1000d
                * 10d) / 10d;
            // The first voltage reading is shown and logged here; later readings come through
            // batteryReceiver.
            voltageView.setText(String.valueOf(volts));
            DataAccess.logError("外部电压：" + volts + "V");
            
            IntentFilter batFilter = new IntentFilter("com.huawei.paa.battery_state");
            registerReceiver(batteryReceiver, batFilter);

            // The format gives each displayed line a millisecond timestamp such as 14:03:07.125.
            timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
            
            // 数组解析线程
            if (null == worker || !worker.isAlive())
            {
                // running must be true before start, otherwise the worker loop would exit on its
                // first check.
                worker = new Thread(readerTask);
                // 接收数组解析线程启动时会清除缓存接收到的数组
                running = true;
                // 提升线程级别
                worker.setPriority(worker.getPriority() + 3);
                // Raising the priority by 3 takes a normal-priority thread from 5 to 8, helping
                // the parser keep up with incoming data.
                worker.start();
            }
            
            // 设置波特率，未成功时置为-1
            int res = FrameDownloader.setBaudRate(baudRate, responseQueue, this);
            // Only a result of 2 counts as success; otherwise baudRate becomes -1, so the dialog
            // opens with no rate selected.
            if(2 != res)
            {
                baudRate = -1;
            }
        }
        else
        {
            DataAccess.logWarning("[[LinkDetectMode]进入链路检测模式失败");
            finish();
        }
    }

    /*****************************************************************
     * @Description: 返回键：退出链路检测模式，停止数据解析
     ****************************************************************/
    @Override
    public void onBackPressed()
    {
        // Clearing running ends the worker loop; the static flag is cleared along with it.
        running = false;
        linkDetectActive = false;
        try
        {
            if (null != flushTimer)
            {
                flushTimer.cancel();
                flushTimer = null;
            }
            // Emptying the queue drops chunks that were never parsed, so they cannot reach a later
            // session.
            receivedBytes.clear();
            LogWriter.getInstance().closeLinkWriter((byte)0x01);
        }
        catch(Exception e)
        {
            DataAccess.logWarning(UiHelper.newBuilder("[[LinkDetectMode]退出链路检测模式异常")
                                    .append(e.toString())
                                    .toString());
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        // The pause button only swaps its label; LogHandler compares that label to decide whether
        // to append lines.
        if (v == pauseButton)
        {
            if (pauseButton.getText().equals(getString(R.string.pause)))
            {
                pauseButton.setText(getString(R.string.continue_display));
            }
            else
            {
                pauseButton.setText(getString(R.string.pause));
            }
        }
        else if(v == connectToggle)
        {
            // 从布局文件中装载图层信息到一个View对象中
            LayoutInflater inflater = LayoutInflater.from(this);
            // 创建对话框并使用装载的视图作为其内容区域
            final Dialog dialog = new Dialog(this, R.style.customdialog_style);
            final View layout = inflater.inflate(R.layout.select_baud_rate, null);

            // 选中当前波特率
            final RadioGroup radioGroup = (RadioGroup)layout.findViewById(R.id.link_select_band);
            // When baudRate matches none of the three known rates, e.g. -1 after a failed set,
            // checkedId stays -1 and check(-1) clears the selection.
            int checkedId = -1;
            if (baudRate == PaaConstants.baudRates[0])
            {
                checkedId = R.id.first_band;
            }
            else if (baudRate == PaaConstants.baudRates[1])
            {
                checkedId = R.id.second_band;
            }
            else if (baudRate == PaaConstants.baudRates[2])
            {
                checkedId = R.id.third_band;
            }
            radioGroup.check(checkedId);

            Button okButton = (Button)layout.findViewById(R.id.band_selected);
            Button cancelButton = (Button)layout.findViewById(R.id.band_cancel);

            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog closes before the choice is checked, so an empty selection shows
                    // a prompt and the user must open the dialog again.
                    dialog.dismiss();
                    int checkButton = radioGroup.getCheckedRadioButtonId();
                    if (checkButton != -1)
                    {
                        switch (checkButton)
                        {
                            case R.id.first_band:
                            {
                                baudRate = PaaConstants.baudRates[0];
                                break;
                            }
                            case R.id.second_band:
                            {
                                baudRate = PaaConstants.baudRates[1];
                                break;
                            }
                            case R.id.third_band:
                            {
                                baudRate = PaaConstants.baudRates[2];
                                break;
                            }
                        }
                    }
                    else
                    {
                        MessageDialog.showMessage(LinkDetectMode.this, R.string.select_baud_rate);
                        return;
                    }
                    // baudRate holds the chosen rate here, unless the checked id matched none of
                    // the three cases.
                    if (baudRate != -1)
                    {
                        // The last response is cleared so that a failure message shows only the
                        // reply to this attempt.
                        FrameDownloader.lastResponse = "";
                        int res = FrameDownloader.setBaudRate(baudRate, responseQueue, LinkDetectMode.this);
                        // The result codes are 2 for success, 0 for no response and 1 for a
                        // rejected request; any failure marks the rate as unknown with -1.
                        switch (res)
                        {
                            case 2:
                            {
                                MessageDialog.showMessage(LinkDetectMode.this, R.string.set_baud_rate_success);
                                break;
                            }
                            case 0:
                            {
                                baudRate = -1;
                                MessageDialog.showMessage(LinkDetectMode.this, R.string.set_baud_rate_no_resp);
                                break;
                            }
                            case 1:
                            {
                                baudRate = -1;
                                MessageDialog.showMessage(LinkDetectMode.this,
                                    getString(R.string.set_baud_rate_fail) + FrameDownloader.lastResponse);
                            }
                        }
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View paramView)
                {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            // Touches outside the dialog do not close it; only the OK and cancel buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     *  界面销毁
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        running = false;
        linkDetectActive = false;
    
        LogWriter.getInstance().closeLinkWriter((byte)0x01);
        
        // Cancelling the timer stops a pending flush from posting to the handler after the
        // activity is gone.
        if(null != flushTimer)
        {
            flushTimer.cancel();
            flushTimer = null;
        }

        try
        {
            // The receiver is registered only when entering the mode succeeds, so unregistering
            // can throw; the exception is logged instead of being thrown.
            unregisterReceiver(batteryReceiver);
        }
        catch (Exception e)
        {
            UiHelper.appendError(e, UiHelper.newBuilder("[[LinkDetectMode]:onDestroy()]Exception : "));
        }
    }
}
