/*
 * Lets the user pick a sub-unit of the connected device, asks it how many files it holds and then
 * each file's index, type, size and name, lists them as radio buttons, and copies the chosen file
 * block by block into local storage. onCreate resolves the device, registers frame listeners that
 * feed responseQueue and fills the sub-unit spinner. Selecting a sub-unit runs the count query and
 * then loadFileInfos. The upload button checks the inputs, builds filePath and posts message 1,
 * whose handler starts a thread running doUploadFile. Every request is followed by a poll of
 * responseQueue with a 5-second limit, and selectedFile, filePath, fileNumber and errorMessage
 * carry state between these steps.
 */
package com.huawei.paa.ui.layer7;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dbaccess.PaaConstants;
import app.dialog.ChoiceDialog;
import app.dialog.MessageDialog;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;
import app.receive.Communication;
import app.receive.MsgManager;

import com.huawei.paa.R;
import com.huawei.paa.tools.EditSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Screen for copying a file from a device sub-unit to local storage, with the upload button
 * handled by onClick in this class.
 */
public class UploadFile extends DeviceBaseActivity implements View.OnClickListener
{
	/**
	 * Sub-folder added to the storage root, both when building filePath in onClick and in the
	 * success message of doUploadFile.
	 */
	public String uploadDir = "/upload";
    public RadioGroup fileList = null;
    public EditSpinner fileNameInput = null;
    public Spinner subUnitSpinner = null;

    public Button uploadButton;

    /**
     * One entry per file reported by the sub-unit. radioButton links the entry to its row so
     * FileCheckListener can map a checked id back to the entry.
     */
    public class FileInfo
    {
        public int index = 0;
        public int fileType = 0;
        public int fileSize = 0;
        public String fileName = "";
        public RadioButton radioButton = null;

        /**
         * Used as the file description in both the success log line and the logEntry record
         * written after an upload.
         */
        public String toString()
        {
            return String.format("Index=%d FileType=0x%02X FileSize=%dBytes FileName=%s", index, fileType, fileSize, fileName);
        }
    }
    
    /**
     * Rebuilt by loadFileInfos on every sub-unit selection, in index order 1..fileNumber; a file
     * whose query fails is left out rather than added empty.
     */
    public Vector<FileInfo> fileInfos = new Vector<FileInfo>();

    public class FileCheckListener implements RadioGroup.OnCheckedChangeListener
    {
        /**
         * Walks fileInfos to find the entry whose row owns checkedId; if none matches,
         * selectedFile keeps its previous value.
         */
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (group == fileList)
            {
                for (FileInfo fileInfo : fileInfos)
                {
                    if (fileInfo.radioButton != null
                        && fileInfo.radioButton.getId() == checkedId)
                    {
                        // selectedFile is what onClick checks before uploading and where
                        // doUploadFile reads the index and byte count from; the reported name is
                        // put in the name field as an editable default.
                        selectedFile = fileInfo;

                        fileNameInput.setText(selectedFile.fileName);
                        break;
                    }
                }
            }
        }
    }

    public class SubUnitSelectListener implements AdapterView.OnItemSelectedListener
    {
        /**
         * Runs on every sub-unit selection and does the count query, the per-file queries and the
         * list rebuild synchronously, waiting up to 5 seconds for each response.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            showWaitingById(R.string.info_inquire_file_info);

            int subUnit = subUnitSpinner.getSelectedItemPosition();

            if (subUnit == -1)
            {
                MessageDialog.showMessage(UploadFile.this, R.string.alter_pls_select_subunit);
            }
            else
            {
                // Spinner positions start at 0 but sub-unit numbers start at 1, so position 0 is
                // sent as sub-unit 1.
                if (!Communication.sendCmd(FrameDownloader.buildFrameParam(device.address, (byte)(subUnit + 1))))
                {
                    DataAccess.logError("[UploadFile]getFileNumber:" + getString(R.string.error_send_get_file_number_cmd_fail));
                }
                else
                {
                    try
                    {
                        // The frame arrives through the listeners registered in onCreate; null
                        // means nothing came within 5000 ms.
                        byte[] frame = responseQueue.poll(5000, TimeUnit.MILLISECONDS);

                        if (frame == null)
                        {
                            DataAccess.logError("[UploadFile]getFileNumber:" + getString(R.string.error_get_file_number_no_resp));
                        }
                        else
                        {
                            if (!ByteUtil.isValidResponse(frame, device.info.devType))
                            {
                                DataAccess.logError("[UploadFile]getFileNumber:" + getString(R.string.error_get_file_number_fail) + " " + getString(R.string.lable_error_code) + ErrorCodes.describeFrameError(frame, device.info.devType));
                            }
                            else
                            {
                                // Byte 8 holds the file count, read as unsigned so 0xFF gives 255
                                // rather than -1. On any failure above, fileNumber keeps the value
                                // from the previous selection, and loadFileInfos uses that value.
                                fileNumber = frame[8] & 0xFF;

                                DataAccess.logInfo("[UploadFile]getFileNumber: FileNumber=" + fileNumber);

                                DataAccess.logError("[[UploadFile]:getFileNumber]FileNumber=" + fileNumber);
                            }
                        }
                    }
                    catch (InterruptedException ex)
                    {
                        DataAccess.logError("[UploadFile]getFileNumber: Exception=" + ex.getMessage());
                    }
                }
            }

            // Runs even when the count query failed; loadFileInfos itself returns an empty list
            // when fileNumber is 0 or less.
            loadFileInfos();

            // Rows from the previous sub-unit are removed before the new list is added, so the
            // buttons always match the current fileInfos.
            fileList.removeAllViews();

            for (FileInfo fileInfo : fileInfos)
            {
                ViewGroup.LayoutParams rlp  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                RadioButton radioButton = new RadioButton(UploadFile.this);

                String info = "";
                info += getString(R.string.title_index) + " " + fileInfo.index + "\n";
                info += getString(R.string.title_type) + " " + String.format("0x%02X", fileInfo.fileType);

                // Only types 4 and 5 get a name; for example type 5 shows "0x05" followed by the
                // antenna pattern title, and any other value gets the unknown-type text.
                switch (fileInfo.fileType)
                {
                    case 4:
                        info += getString(R.string.title_weighting_factor);
                        break;

                    case 5:
                        info += getString(R.string.title_antenna_pattern);
                        break;

                    default:
                        info += getString(R.string.error_unknow_file_type);
                        break;
                }

                info += "\n";
                info += getString(R.string.title_size) + " " + fileInfo.fileSize + "Bytes\n";
                info += getString(R.string.title_name) + " " + fileInfo.fileName;

                radioButton.setText(info);

                // Keeping the button on the entry lets FileCheckListener find the entry from the
                // id the group reports.
                fileInfo.radioButton = radioButton;

                fileList.addView(radioButton, rlp);

                fileList.setBackgroundColor(0xFFFFFFFF);
            }

            // With no files, a single disabled row shows the not-found text so the list is not
            // blank, and being disabled it cannot become a checked selection.
            if (fileInfos.size() <= 0)
            {
                ViewGroup.LayoutParams rlp  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                RadioButton radioButton = new RadioButton(UploadFile.this);

                String info = getString(R.string.error_not_found_file);

                radioButton.setText(info);
                radioButton.setEnabled(false);

                fileList.addView(radioButton, rlp);
            }

            hideWaitingDialog();
        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    /**
     * Set by onClick from the typed name and read by doUploadFile and by the overwrite
     * confirmation.
     */
    public String filePath = "";
    /**
     * File count last reported by the selected sub-unit; loadFileInfos sends one query per file up
     * to this count.
     */
    public int fileNumber = 0;
    public FileInfo selectedFile = null;



    /**
     * Error text of the last upload block; empty means no error. Read in doUploadFile's finally
     * block and by the delayed failure message.
     */
    public String errorMessage = "";

    /**
     * Static with a WeakReference so a queued message does not hold the activity in memory.
     */
    public static class UploadHandler extends Handler {

        public final WeakReference<UploadFile> activity;

        public UploadHandler(UploadFile activity) {
            this.activity = new WeakReference<UploadFile>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            // Message 1 starts the upload on a new thread, so the blocking response polls of
            // doUploadFile do not run on the handler's looper.
            case 1:
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                startUpload(activity.get());
                            }
                        }
                ).start();
            default:
                break;
            }
        }
    };

    /**
     * Created while the activity is constructed, so its messages are handled on the looper of the
     * constructing thread.
     */
    public final Handler messageHandler = new UploadHandler(this);

    /**
     * Static bridge called from the upload thread with the activity taken from the weak reference.
     */
    public static void startUpload(UploadFile activity) {
        activity.doUploadFile();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_file);

        snText.setText(R.string.menu_upload_file);

        this.fileList = (RadioGroup)this.findViewById(R.id.file_list);
        this.fileNameInput = (EditSpinner)this.findViewById(R.id.save_file_name);
        this.subUnitSpinner = (Spinner)this.findViewById(R.id.upload_sub_unit_select);

        this.uploadButton = (Button)findViewById(R.id.btn_upload);
        this.uploadButton.setOnClickListener(this);

        this.fileList.setFocusable(true);
        this.fileList.setFocusableInTouchMode(true);
        this.fileList.requestFocus();
        this.fileList.setOnCheckedChangeListener(new FileCheckListener());

        // The device comes from the saved "devNum" preference. If it is missing or not connected,
        // a message is shown and setup stops, so no frame listeners are registered and the spinner
        // stays empty.
        device = DeviceInfo.findByKey(prefs.getString("devNum", ""));
        if (device == null)
        {
            MessageDialog.showMessage(this, R.string.device_no_exist);

            return;
        }

        if (!device.connected)
        {
            MessageDialog.showMessage(this, R.string.error_device_disconnect);

            return;
        }

        // the same command and mask arrays are reused for all three listeners
        byte[] command = new byte[] { 'G' };
        byte[] mask = new byte[] { 0x00, 0x00, 0x00 };
        // Responses matching each registered command are put on responseQueue, which every request
        // in this class then polls.
        MsgManager.addIFrameListener(command, mask, this.responseQueue);
        command[0] = 'H';
        MsgManager.addIFrameListener(command, mask, this.responseQueue);
        command[0] = 'F';
        MsgManager.addIFrameListener(command, mask, this.responseQueue);

        // One spinner item per sub-unit, labelled from 1, so the item at position p shows p + 1,
        // the number sent to the device.
        String[] items = new String[device.subUnitCount];
        
        for (int i = 0; i < device.subUnitCount; ++i)
        {
            items[i] = String.format("%d", i + 1);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        subUnitSpinner.setAdapter(adapter);
        // The listener is set after the adapter, so selecting a sub-unit triggers the file query.
        subUnitSpinner.setOnItemSelectedListener(new SubUnitSelectListener());
    }

    public void onClick(View view)
    {
        if (view == uploadButton)
        {
        	View oldView = getCurrentFocus();
			if(oldView != null){
				oldView.clearFocus();
			}
        	
            int subUnit = subUnitSpinner.getSelectedItemPosition();

            if (subUnit == -1)
            {
                MessageDialog.showMessage(this, R.string.alter_subunit_nonexistent);
            }
            else if (fileList.getCheckedRadioButtonId() == -1 || selectedFile == null)
            {
                MessageDialog.showMessage(this, R.string.pls_select_file);
            }
            else
            {
                String fileName = fileNameInput.getText().toString();

                if (fileName == null || fileName.equals(""))
                {
                    MessageDialog.showMessage(this, R.string.error_file_name_can_not_be_null);
                }
                else
                {
                    String path = "";

                    // The storage root is external storage when it is mounted and the data path
                    // otherwise; doUploadFile uses the same rule for its success message, so the
                    // two must stay in step.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        path = PaaConstants.externalPath;
                    } else {
                        path = PaaConstants.dataPath;
                    }
                    File dir = new File(path);
                    if (!dir.exists()) {
                        // mkdir creates only this last level, so the parent of path must already
                        // exist.
                        dir.mkdir();
                    }

                    path = path + uploadDir;
                    dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    // The typed name is appended directly, so it can contain path parts;
                    // isInsideDir checks the result.
                    filePath = path + "/" + fileName;

                    File file = new File(filePath);
                    // Rejects names that resolve outside the upload folder; for example "../x"
                    // canonicalises to the parent folder and the upload is refused.
                    if (!isInsideDir(dir, file))
                    {
                        MessageDialog.showMessage(this, getString(R.string.alter_upload_file_failed) + ":\n" + fileName);
                    }
                    else if (file.exists())
                    {
                        ChoiceDialog cd = new ChoiceDialog(this, R.string.alter_file_exist);

                        cd.confirmListener = new View.OnClickListener()
                        {
                            public void onClick(View confirmButton)
                            {
                                // The existing file is deleted before the upload, and doUploadFile
                                // then creates it again.
                                new File(filePath).delete();

                                // Same path as the no-conflict case: message 1 makes the handler
                                // start the upload thread.
                                messageHandler.obtainMessage(1).sendToTarget();
                            }
                        };

                        cd.show();
                    }
                    else
                    {
                        messageHandler.obtainMessage(1).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolves ".." and links, and adds a trailing separator so a
     * sibling such as "/upload2/a" is not taken as inside "/upload". Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Synchronized on the activity, so uploads started by repeated clicks run one after another
     * and never overlap loadFileInfos.
     */
    public final synchronized void doUploadFile()
    {
        File file = new File(filePath);

        // Sub-unit number is the spinner position plus 1, matching the number used for the file
        // queries.
        byte subUnit = (byte)(subUnitSpinner.getSelectedItemPosition() + 1);
        long totalLength = selectedFile.fileSize;
        byte fileIndex = (byte)selectedFile.index;
        long readLength = 0;

        FileOutputStream fos = null;

        errorMessage = "";

        try
        {
            // The progress range is measured in bytes, so updateWaitingProgress receives the
            // running byte count.
            showWaitingDialog(getString(R.string.info_uploading_file), 1, (int)totalLength);

            file.createNewFile();
            fos = new FileOutputStream(file);

            // Each request asks for the file data starting at offset readLength; every valid
            // response moves the offset forward by the bytes it carried.
            while (readLength < totalLength)
            {
                String errorCodeDesc = "";

                if (!Communication.sendCmd(FrameDownloader.buildFrameLong(device.address, subUnit, fileIndex, readLength)))
                {
                    errorCodeDesc = getString(R.string.error_send_upload_file_cmd_fail);

                    DataAccess.logError("[UploadFile]doUpLoadFile:" + errorCodeDesc 
                        + "  " + getString(R.string.lable_file_index) + fileIndex
                        + " " + getString(R.string.lable_read_length) + readLength);

                    errorCodeDesc += "  " + getString(R.string.lable_file_index) + fileIndex
                        + " " + getString(R.string.lable_read_length) + readLength;
                }
                else
                {
                    byte[] frame = responseQueue.poll(5000, TimeUnit.MILLISECONDS);

                    if (frame == null)
                    {
                        errorCodeDesc = getString(R.string.error_upload_file_no_resp);

                        DataAccess.logError("[UploadFile]doUpLoadFile:" + errorCodeDesc 
                            + "  " + getString(R.string.lable_file_index) + fileIndex
                            + " " + getString(R.string.lable_read_length) + readLength);

                        errorCodeDesc += "  " + getString(R.string.lable_file_index) + fileIndex
                            + " " + getString(R.string.lable_read_length) + readLength;
                    }
                    else
                    {
                        if (!ByteUtil.isValidResponse(frame, device.info.devType))
                        {
                            errorCodeDesc = getString(R.string.error_upload_file_fail) + " " 
                                + getString(R.string.lable_file_index) + fileIndex
                                + " " + getString(R.string.lable_read_length) + readLength
                                + " " + getString(R.string.lable_error_code) + ErrorCodes.describeFrameError(frame, device.info.devType);

                            DataAccess.logError("[UploadFile]doUpLoadFile:" + errorCodeDesc);
                        }
                        else
                        {
                            //load data from frame and write to file
                            int partDataLen = (((frame[4] & 0xFF) | (frame[5] & 0xFF) << 8) - 2);
                            // The 16-bit length in bytes 4-5 is little-endian and includes 2 bytes
                            // that are not file data; for example 0x02 at byte 4 and 0x01 at byte
                            // 5 give 0x0102 = 258, so 256 data bytes are taken.
                            readLength = readLength + partDataLen;

                            // File data begins at frame offset 8 and is written in the order
                            // received.
                            fos.write(frame, 8, partDataLen);

                            //may update process dialog
                            updateWaitingProgress((int)readLength);
                        }
                    }
                }

                // Overwritten on every pass, so after the loop it holds the result of the last
                // block.
                errorMessage = errorCodeDesc;

                // stop at the first failed block
                if (!errorCodeDesc.equals(""))
                {
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            // The exception message is shown here; the finally block below still runs and shows
            // the failure message as well.
            hideWaitingDialog();

            DataAccess.logError("[UploadFile]doUpLoadFile:Exception=" + ex.getMessage());

            MessageDialog.showMessage(UploadFile.this, getString(R.string.alter_upload_file_exception) + ":" + ex.getMessage());
        } finally {
            // Runs for success, a block error and an exception alike, so the stream is always
            // closed and a result is always reported.
            hideWaitingDialog();

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    DataAccess.logError("[UploadFile]doUpLoadFile:IOException=" + e.getMessage());

                    MessageDialog.showMessage(UploadFile.this, getString(R.string.alter_upload_file_exception) + ":" + e.getMessage());
                }
            }

            // Success needs the received count to equal the reported size exactly; a response that
            // carries the count past the size ends the loop with readLength greater than
            // totalLength, which goes to the failure branch.
            if (readLength == totalLength
                && errorMessage.equals("")) {
                String targetPath = "";
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    targetPath = PaaConstants.externalPath + uploadDir;
                } else {
                    targetPath = PaaConstants.dataPath + uploadDir;
                }
                final String _targetPath = targetPath;
                // Shown through a 10 ms post on handler, skipped if the activity is finishing by
                // then.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!isFinishing()) {
                            MessageDialog.showMessage(UploadFile.this,
                                    getString(R.string.alter_upload_file_success)
                                            + _targetPath);
                        }
                    }
                }, 10);

                DataAccess.logError("[UploadFile]Succeed to upload file:"
                        + selectedFile.toString());

                // Writes the audit record with the device serial, the action name, the file
                // description and the result.
                DataAccess.logEntry(device.serialNumber,
                        getString(R.string.menu_upload_file),
                        selectedFile.toString(), getString(R.string.success),
                        "");
            } else {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!isFinishing()) {
                            MessageDialog.showMessage(UploadFile.this,
                                    getString(R.string.alter_upload_file_failed)
                                            + ":\n" + errorMessage);
                        }
                    }
                }, 10);

                DataAccess.logEntry(device.serialNumber,
                        getString(R.string.menu_upload_file),
                        selectedFile.toString(), getString(R.string.fail), "");
            }
        }
    }

    /**
     * Queries each file index from 1 to fileNumber on the selected sub-unit and fills fileInfos.
     * Callers must set fileNumber first.
     */
    public synchronized void loadFileInfos()
    {
        fileInfos.clear();

        int subUnit = subUnitSpinner.getSelectedItemPosition();

        // With no sub-unit selected, fileInfos is left empty after the clear above.
        if (subUnit == -1)
        {
            MessageDialog.showMessage(this, R.string.alter_pls_select_subunit);

            return;
        }

        subUnit = subUnit + 1;

        if (fileNumber <= 0)
        {
            return;
        }

        // Drops frames left from earlier requests so they are not read as answers to these
        // queries.
        this.responseQueue.clear();

        // This local text shadows the field; it gathers the failures of every file and is shown
        // once after the loop.
        String errorMessage = "";

        for (int i = 0; i < fileNumber; ++i)
        {
            // File indexes start at 1, so loop step i asks for file i + 1.
            int index = i + 1;

            if (!Communication.sendCmd(FrameDownloader.buildFrameData(this.device.address, (byte)subUnit, (byte)index)))
            {
                errorMessage += "\n" + getString(R.string.error_send_get_file_infor_cmd_fail);

                DataAccess.logError("[UploadFile]getFlieInfo:" + getString(R.string.error_send_get_file_infor_cmd_fail)
                    + "  " + getString(R.string.lable_subunit_number) + subUnit
                    + " " + getString(R.string.lable_file_index) + index);

                errorMessage += "  " + getString(R.string.lable_subunit_number) + subUnit
                    + " " + getString(R.string.lable_file_index) + index;
            }
            else
            {
                try
                {
                    byte[] frame = this.responseQueue.poll(5000, TimeUnit.MILLISECONDS);

                    if (frame == null)
                    {
                        errorMessage += "\n" + getString(R.string.error_get_file_info_no_resp);

                        DataAccess.logError("[UploadFile]getFlieInfo:" + getString(R.string.error_get_file_info_no_resp)
                            + "  " + getString(R.string.lable_subunit_number) + subUnit
                            + " " + getString(R.string.lable_file_index) + index);

                        errorMessage += "  " + getString(R.string.lable_subunit_number) + subUnit
                            + " " + getString(R.string.lable_file_index) + index;
                    }
                    else
                    {
                        if (!ByteUtil.isValidResponse(frame, this.device.info.devType))
                        {
                            errorMessage += "\n" + getString(R.string.error_get_file_info_fail);

                            DataAccess.logError("[UploadFile]getFlieInfo:" + getString(R.string.error_get_file_info_fail)
                                + "  " + getString(R.string.lable_subunit_number) + subUnit
                                + " " + getString(R.string.lable_file_index) + index
                                + " " + getString(R.string.lable_error_code) + ErrorCodes.describeFrameError(frame, this.device.info.devType));

                            errorMessage += "  " + getString(R.string.lable_subunit_number) + subUnit
                                + " " + getString(R.string.lable_file_index) + index
                                + " " + getString(R.string.lable_error_code) + ErrorCodes.describeFrameError(frame, this.device.info.devType);
                        }
                        else
                        {
                            FileInfo fileInfo = new FileInfo();

                            fileInfo.index = index;
                            // Byte 8 is the type and bytes 9-12 the size, little-endian; for
                            // example 00 10 00 00 gives 0x1000 = 4096 bytes.
                            fileInfo.fileType = frame[8] & 0xFF;
                            fileInfo.fileSize = frame[9] & 0xFF;
                            fileInfo.fileSize |= (frame[10] & 0xFF) << 8;
                            fileInfo.fileSize |= (frame[11] & 0xFF) << 16;
                            fileInfo.fileSize |= (frame[12] & 0xFF) << 24;

                            // Byte 13 gives the name length and the name's ASCII text starts at
                            // byte 14.
                            fileInfo.fileName = ByteUtil.readAscii(frame, 14, frame[13] & 0xFF);

                            fileInfos.add(fileInfo);
                        }
                    }
                }
                catch (InterruptedException ex)
                {
                    errorMessage += "\ngetFileInfo: Exception=" + ex.getMessage();

                    DataAccess.logError("[UploadFile]getFileInfo: Exception=" + ex.getMessage());
                }
            }
        }

        // Either every failure is shown together in one dialog, or only the count of files read is
        // logged.
        if (!errorMessage.equals(""))
        {
            MessageDialog.showMessage(this, errorMessage);
        }
        else
        {
            DataAccess.logInfo("[UploadFile]getFileInfo: succeed to get " + fileInfos.size() + " files information");
        }
    }
}
