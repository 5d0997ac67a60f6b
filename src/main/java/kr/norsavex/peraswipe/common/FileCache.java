/*
 * Keeps one text cache file per name in the app's folder on external storage, plus an optional
 * image folder. The constructor derives the file name by passing the name plus "Cache.txt" through
 * AesCrypto and hex-encoding the result, keeping the plain name when encryption returns null.
 * writeCache appends lines and readCache returns them joined. deleteCache and cacheExists work on
 * the same path, while the image methods work under imagePath instead.
 */
package kr.norsavex.peraswipe.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

public class FileCache {
    private AesCrypto store;
    private final String cacheFileName;
    private byte[] cachedBytes = null;
    public final String appDataPath = "/Android/data/kr.norsavex.peraswipe/";
    public String imagePath ;
    /**
     * The cache directory path is fixed when the object is built, from the external storage root
     * at that moment.
     */
    private final String cacheDirPath = Environment.getExternalStorageDirectory().toString() + appDataPath + "cache";
    private CommonUtils sizer = new CommonUtils();

    public FileCache(String fileName) {
        store = new AesCrypto();
        if(false == fileName.contains("slot")) {
            // imagePath stays null for names containing "slot".
            imagePath = Environment.getExternalStorageDirectory().toString() + appDataPath + "img/" + fileName;
        }
        cachedBytes = store.encryptString(fileName + "Cache.txt");
        if(cachedBytes == null) {
            cacheFileName = fileName + "Cache.txt";
        } else {
            cacheFileName = store.toHexString(cachedBytes);
        }
    }

    private void ensureCacheDir() {
        // The directory is created only while external storage is mounted; mkdirs also builds any
        // missing parent folders.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(cacheDirPath);
            if (!file.isDirectory()) {
                file.mkdirs();
                Logger.logDebug("CPSCommon_Cache", "make cache directory!!!" + cacheDirPath);
            }
        }
    }

    public void deleteCache() {
        File cacheFile = new File(cacheDirPath, cacheFileName);
        if (cacheFile.exists()) {
            Logger.logDebug("CPSCommon_Cache", "cacheDelete : [" + cacheDirPath + "] " + cacheFileName);
            cacheFile.delete();
        }
    }

    public void writeCache(String content) throws IOException {
        ensureCacheDir();

        File file = new File(cacheDirPath, cacheFileName);
        if (file.exists() == false) {
            file.createNewFile();
        }

        FileWriter writer = null;
        try {
            // Opens in append mode, so each call adds one line after the existing content; a write
            // error is printed, not thrown, while close can still throw.
            writer = new FileWriter(file, true);
            writer.write(content + "\n");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

    }

    /**
     * Looks for the file under imagePath, not under the cache directory.
     */
    public boolean imageExists(String imgFileName) {
        File cacheFile = new File(imagePath, imgFileName);
        if (cacheFile.exists() == false) {
            return false;
        }
        return true;
    }

    public void deleteImage(String imgFileName) {
        File cacheFile = new File(imagePath, imgFileName);
        if (cacheFile.exists()) {
            Logger.logDebug("CPSCommon_Cache", "cacheDelete : [" + cacheDirPath + "] " + imgFileName);
            cacheFile.delete();
        }
    }

    public boolean cacheExists(String server) {
        File cacheFile = new File(cacheDirPath, cacheFileName);
        if (cacheFile.exists() == false) {
            return false;
        }
        return true;
    }

    public String readCache() throws IOException {
        String contents = "";
        File cacheFile = new File(cacheDirPath, cacheFileName);

        if (cacheFile.exists() == false) { // if there was no cache file
            return "";
        }

        FileInputStream stream = null;
        try{
            stream = new FileInputStream(cacheFile);
            Scanner s = new Scanner(stream);
            while(s.hasNext()){
                // Lines are joined with no separator, so after writeCache("a") and writeCache("b")
                // this returns "ab".
                contents += s.nextLine();
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }
        return contents;
    }
}
