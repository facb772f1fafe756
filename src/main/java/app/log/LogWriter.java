/*
 * Keeps four daily text logs (operation, fault, working and link detection), each with its own
 * open writer and the file name that writer was opened for. Every write method builds a name from
 * today's date. When the date changes or the writer is null, it flushes and closes the old writer
 * and opens a new one through openWriter, then appends one timestamped line. openWriter uses
 * external storage when it is mounted and the data path otherwise, and writes files in GBK,
 * appending, under a logFiles folder. closeLinkWriter and closeAll release writers, and the next
 * write reopens them.
 */
package app.log;

import android.annotation.SuppressLint;
import android.os.Environment;

import app.ui.helper.UiHelper;

import com.huawei.paa.R;
import com.huawei.paa.tools.exception.PaaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles", "SimpleDateFormat" })
public class LogWriter
{
    // Time of day with milliseconds, used as the stamp on each record, such as 14:03:07.125.
    public SimpleDateFormat timeFormat;
    // Supplies the day part of every log file name, so a new file starts at each date change.
    public SimpleDateFormat dateFormat;
    public String logDir = "/logFiles";

    // Each name is the file its writer was opened for and is compared with today's name to detect
    // a day change; it stays empty until the first write of that kind.
    public String faultLogName = "";
    public String operationLogName = "";
    public String workingLogName = "";
    public String linkLogName = "";

    // A null writer means it is not open or an earlier write failed; each write method then tries
    // to reopen it before writing.
    public OutputStreamWriter faultWriter = null;
    public OutputStreamWriter operationWriter = null;
    public OutputStreamWriter workingWriter = null;
    public OutputStreamWriter linkWriter = null;

    public static LogWriter instance = null;

    // Creates the instance on the first call, without locking.
    public static LogWriter getInstance()
    {
        if (instance == null)
        {
            instance = new LogWriter();
        }
        return instance;
    }

    public LogWriter()
    {
        this.timeFormat = null;
        this.dateFormat = null;

        this.timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public final String currentTime()
    {
        Date curDate = new Date();
        return this.timeFormat.format(curDate);
    }

    public final String currentDate()
    {
        Date curDate = new Date();
        return this.dateFormat.format(curDate);
    }

    // Appends one record with the fields time, type, description, operator, result and remark,
    // joined by tabs and ended by a newline; for example, type A, description B, operator C,
    // result OK and an empty remark give the time, then A, B, C and OK separated by tabs, and a
    // trailing tab.
    public synchronized void writeOperationLog(String operationType, String operationDesc,
            String operatorName, String result, String remark)
    {
        String filename = "OperationLog-" + currentDate() + ".txt";
        // Reopens the writer when the date in the name differs from the one it was opened for, or
        // when an earlier failure set the writer to null.
        if (!filename.equals(this.operationLogName) || (operationWriter == null))
        {
            if (operationWriter != null)
            {
                try
                {
                    operationWriter.flush();

                    operationWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // The name is recorded even when opening fails; the null writer then forces another
            // open attempt on the next call, and this record is lost.
            operationWriter = openWriter(filename);

            this.operationLogName = filename;
            if (operationWriter == null)
            {
                return;
            }
        }
        try
        {
            String operationRecord = currentTime() + "\t" + operationType + "\t"
                    + operationDesc + "\t" + operatorName + "\t" + result + "\t" + remark
                    + "\n";

            // There is no flush here, so records can stay in the writer's buffer until the file
            // rolls over or closeAll runs.
            operationWriter.write(operationRecord);
        }
        catch (IOException e)
        {
            // Drops the writer without closing it, so the next call opens a fresh one.
            operationWriter = null;
            e.printStackTrace();
        }
    }

    // Uses the same roll-over scheme as writeOperationLog; each record is the bracketed time
    // followed by the text, such as [09:15:00.000]timeout.
    public synchronized void writeFaultLog(String faultLog)
    {
        String filename = "FaultLog-" + currentDate() + ".txt";
        if (!filename.equals(this.faultLogName) || (faultWriter == null))
        {
            if (faultWriter != null)
            {
                try
                {
                    faultWriter.flush();

                    faultWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            faultWriter = openWriter(filename);

            this.faultLogName = filename;
            if (faultWriter == null)
            {
                return;
            }
        }
        try
        {
            String record = "[" + currentTime() + "]" + faultLog + "\n";

            faultWriter.write(record);
        }
        catch (IOException e)
        {
            faultWriter = null;
            e.printStackTrace();
        }
    }

    // Uses the same scheme, writing to the day's WorkingLog file.
    public synchronized void writeWorkingLog(String workingLog)
    {
        String filename = "WorkingLog-" + currentDate() + ".txt";
        if (!filename.equals(this.workingLogName) || (workingWriter == null))
        {
            if (workingWriter != null)
            {
                try
                {
                    workingWriter.flush();

                    workingWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            workingWriter = openWriter(filename);

            this.workingLogName = filename;
            if (workingWriter == null)
            {
                return;
            }
        }
        try
        {
            String record = "[" + currentTime() + "]" + workingLog + "\n";

            workingWriter.write(record);
        }
        catch (IOException e)
        {
            workingWriter = null;
            e.printStackTrace();
        }
    }

    // Uses the same scheme for the link detection log; closeLinkWriter can close this writer on
    // its own.
    public synchronized void writeLinkLog(String linkLog)
    {
        String filename = "LinkDetectLog-" + currentDate() + ".txt";
        if (!filename.equals(this.linkLogName) || (linkWriter == null))
        {
            if (linkWriter != null)
            {
                try
                {
                    linkWriter.flush();
                    linkWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            linkWriter = openWriter(filename);

            this.linkLogName = filename;
            if (linkWriter == null)
            {
                return;
            }
        }
        try
        {
            String record = "[" + currentTime() + "]" + linkLog + "\n";

            linkWriter.write(record);
        }
        catch (IOException e)
        {
            linkWriter = null;
            e.printStackTrace();
        }
    }

    // Returns an appending GBK writer for filename under the base folder's logFiles directory, or
    // null when the file cannot be created or opened. The base is the external path when storage
    // is mounted and the data path otherwise.
    public final OutputStreamWriter openWriter(String filename)
    {
        String path = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()))
        {
            path = app.dbaccess.PaaConstants.externalPath;
        }
        else
        {
            path = app.dbaccess.PaaConstants.dataPath;
        }
        File pathFile = new File(path);
        if (!pathFile.exists())
        {
            // mkdir makes only the last level of the base path.
            pathFile.mkdir();
        }
        // As a side step, copies the raw notice PDF resource into the base folder once, when it is
        // not already there.
        File pdfFile = new File(UiHelper.concat(path,
                "/PAA Open Source Software Notice.pdf"));
        boolean pdfYet = pdfFile.exists();
        if (!pdfYet)
        {
            // Any failure during the copy is swallowed, and the log file is still opened
            // afterwards.
            try
            {
                FileOutputStream outStream = new FileOutputStream(
                        pdfFile, false);
                InputStream inStream = PaaApplication.appContext.getResources().openRawResource(R.raw.paa_open_source_software_notice);
                byte[] data = new byte[1024];
                int len = 0;
                // Copies in chunks of up to 1024 bytes until read reports the end of the stream.
                while ((len = inStream.read(data)) > 0)
                {
                    outStream.write(data, 0, len);
                }
                outStream.flush();
                outStream.close();
                inStream.close();
            }
            catch (Exception e)
            {
            }
        }
        String pathfile = UiHelper.newBuilder(path).append(this.logDir).toString();

        File dirFile = new File(pathfile);
        if (!dirFile.exists())
        {
            dirFile.mkdir();
        }
        // For example, the filename FaultLog-yyyy-MM-dd.txt resolves to
        // base/logFiles/FaultLog-yyyy-MM-dd.txt.
        pathfile = pathfile + "/" + filename;

        File f = new File(pathfile);
        try
        {
            if (!f.exists())
            {
                f.createNewFile();
            }
            // The true flag opens the file in append mode, so reopening on the same day continues
            // the existing file.
            return new OutputStreamWriter(new FileOutputStream(f, true), "GBK");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // Closes only the link writer, and only when moduleType is 1; any other value does nothing.
    // The writer is set to null even if flush or close throws.
    public synchronized void closeLinkWriter(byte moduleType)
    {
        try
        {
            if ((1 == moduleType) && (linkWriter != null))
            {
                linkWriter.flush();
                linkWriter.close();
                linkWriter = null;
            }
        }
        catch (Exception e)
        {
            linkWriter = null;
        }
    }

    // Each writer is closed in its own try, so a failure on one does not leave the others open,
    // and every field ends up null.
    public synchronized void closeAll()
    {
        try
        {
            if (faultWriter != null)
            {
                faultWriter.flush();
                faultWriter.close();
                faultWriter = null;
            }
        }
        catch (Exception e)
        {
            faultWriter = null;
        }
        try
        {
            if (operationWriter != null)
            {
                operationWriter.flush();
                operationWriter.close();
                operationWriter = null;
            }
        }
        catch (Exception e)
        {
            operationWriter = null;
        }
        try
        {
            if (workingWriter != null)
            {
                workingWriter.flush();
                workingWriter.close();
                workingWriter = null;
            }
        }
        catch (Exception e)
        {
            workingWriter = null;
        }
        try
        {
            if (linkWriter != null)
            {
                linkWriter.flush();
                linkWriter.close();
                linkWriter = null;
            }
        }
        catch (Exception e)
        {
            linkWriter = null;
        }
    }
}
