/*
 * Reads the app's data-directory file named by AppConstants.adDataFileName into a string; any
 * IOException returns the empty string.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    public static String readDataDirFile(Context context) {
        String info = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(new File(context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileName));
            int size = fin.available();
            // Read the entire file into a local byte buffer.
            byte[] buffer = new byte[size];
            fin.read(buffer);
            fin.close();
            // Bytes are decoded with the platform default charset.
            info = new String(buffer);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return info;
    }

}
