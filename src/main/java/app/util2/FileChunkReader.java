/*
 * Loads text from an app asset or a file, strips every space and cuts the result into fixed-size
 * pieces. readChunks returns the pieces in order and stores the byte count of its read in the
 * static bytesRead, which each call overwrites.
 */
package app.util2;

import android.content.res.AssetManager;

import app.dbaccess.DataAccess;

import com.huawei.paa.tools.exception.PaaApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileChunkReader {

    public static int bytesRead;
    public static int lastLength;


    /**
     * A path starting with @ or $ names an asset, given without that first character; any other
     * path is opened as a file. Returns null if a plain file cannot be opened or the data is over
     * 1 MiB. Returns an empty list for an empty source or any IOException, a missing asset
     * included. chunkSize must be positive, since at zero the loop never advances.
     */
    public static List<String> readChunks(String filePath,
                                          int chunkSize) {
        String fileContent = "";
        List<String> chunkList = new ArrayList<String>();
        InputStream inputStream = null;
        try {
            if (filePath.startsWith("@")) {
                AssetManager am = PaaApplication.appContext.getResources().getAssets();
                inputStream = am.open(filePath.substring(1, filePath.length()));
            } else if (filePath.startsWith("$")) {
                AssetManager am = PaaApplication.appContext.getResources().getAssets();
                inputStream = am.open(filePath.substring(1, filePath.length()));
            } else {
                try {
                    inputStream = new FileInputStream(filePath);
                } catch (Exception e) {
                    DataAccess.logError("[ReadFromFile:getInfoContext()]Exception ]: " + e.toString());
                    // Unreadable, like a file over the size limit: the callers take null as no file.
                    return null;
                }
            }
            // The buffer is sized by available() and filled by one read; if the read returns fewer
            // bytes, the rest stays zero and is still converted to text.
            byte[] array = new byte[inputStream.available()];
            bytesRead = inputStream.read(array);
            if (array.length != 0) {
                // Over 1024 * 1024 bytes the result is null; the finally block still closes the
                // stream.
                if (array.length > 1024 * 1024) {
                    return null;
                }
                fileContent = ByteUtil.toText(array).replaceAll(" ", "").trim();
                int i = 0;
                while (i < fileContent.length()) {
                    String string;
                    // The last piece may be shorter: 10 characters with chunkSize 4 give pieces of
                    // 4, 4 and 2.
                    if (fileContent.substring(i).length() < chunkSize) {
                        string = fileContent.substring(i);
                    } else {
                        string = fileContent.substring(i, i + chunkSize);
                    }
                    i += chunkSize;
                    chunkList.add(string);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DataAccess.logError("[ReadFromFile:getInfoContext()]FileNotFoundException : " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            DataAccess.logError("[ReadFromFile:getInfoContext()]IOException : " + e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                DataAccess.logError("[ReadFromFile:getInfoContext()]IOException : " + e.toString());
            }
        }
        return chunkList;
    }
}
