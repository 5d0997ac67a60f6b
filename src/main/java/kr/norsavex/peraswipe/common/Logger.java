/*
 * Writes debug and error messages, each prefixed with the calling method's name. They go to logcat
 * when CPSLoading.lockEnabled is set and to a per-day text file on external storage when
 * CommonConfig.debugLogToFile is set; with both off, the message is never formatted. Each file
 * write appends one line, and an I/O failure only produces a single logcat line.
 */
package kr.norsavex.peraswipe.common;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.norsavex.peraswipe.home.CPSLoading;

public class Logger
{
    public static final void logDebug(String logTag, String logString)
    {
        if(CPSLoading.lockEnabled || CommonConfig.debugLogToFile) {
            logString = formatMessage(logString);

            if(CPSLoading.lockEnabled) Log.d(logTag, logString);

            if(CommonConfig.debugLogToFile) writeLogFile(logTag, logString);
        }
    }

    public static final void logError(String logTag, String logString)
    {
        if(CPSLoading.lockEnabled || CommonConfig.debugLogToFile) {
            logString = formatMessage(logString);

            if(CPSLoading.lockEnabled) Log.e(logTag, logString);

            if(CommonConfig.debugLogToFile) writeLogFile(logTag, logString);
        }
    }

    private static void writeLogFile(String logType, String logString) {

        try {

            // There is one file per calendar day, named log_ plus the yyyyMMdd stamp, so the first
            // write after midnight starts a new file.
            String logFileName = "log_"+currentDateStamp()+".txt";

            // The directory is created only when external storage is mounted; if it is still
            // missing, the file creation below throws IOException and the catch handles it.
            ensureLogDirectory();

            File targetLogFile = new File(Environment.getExternalStorageDirectory()+"/Android/data/kr.norsavex.peraswipe/log/", logFileName);

            if (! targetLogFile.exists())
            {
                targetLogFile.createNewFile();
            }

            BufferedWriter buf = new BufferedWriter(new FileWriter(targetLogFile, true));

            try {
                // The digits in %1s, %2s and %3s are minimum widths, not argument positions, so
                // the arguments are used in order and shorter values are left-padded, e.g. an
                // empty tag becomes two spaces.
                buf.write(String.format("%1s [%2s]:%3s\r\n", currentDateTime(), logType, logString));
            } finally {
                buf.close();
            }

        } catch (IOException e) {
            Log.e("com.Logger", "Unable to log exception to file.");
        }
    }

    private static String currentDateStamp() {

        long millis = System.currentTimeMillis();
        Date date = new Date(millis);
        SimpleDateFormat simpleDataFormatter = new SimpleDateFormat("yyyyMMdd");

        return simpleDataFormatter.format(date);
    }

    private static String currentDateTime() {

        Date currentTime = Calendar.getInstance().getTime();
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.CANADA_FRENCH);

        return dateFormat.format(currentTime);
    }

    public static String formatMessage(String message) {

        // Index 4 is a fixed depth in the stack, so the name depends on formatMessage being
        // reached through logDebug or logError; a direct call or an extra wrapper picks another
        // frame.
        String methodName = Thread.currentThread().getStackTrace()[4].getMethodName();
        String finalMessage = "["+methodName+"]"+message;

        return finalMessage;
    }

    private static void ensureLogDirectory() {

        boolean canWriteExtStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if(canWriteExtStorage) {

            File extDir = new File(Environment.getExternalStorageDirectory()+"/Android/data/kr.norsavex.peraswipe/log");

            if(!extDir.isDirectory()) {

                extDir.mkdirs();
            }
        }
    }
}
