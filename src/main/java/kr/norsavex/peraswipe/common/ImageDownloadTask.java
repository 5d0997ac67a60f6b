/*
 * Downloads one image in the background into a cache folder and then shows it in an ImageView,
 * falling back to a random bundled quote drawable on error. doInBackground builds the local path
 * and skips the network when that file exists, the device is offline or the URL is "1". Otherwise
 * it reads the body into memory, writes it out and records the plain file name with lockValue in
 * LockDbManager. Its return value, a path or the marker "imgDownloadError", is what onPostExecute
 * hands to Glide. Mode "g" keeps raw bytes under the original name, while other modes re-encode a
 * decoded bitmap under a hex name.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.lock.LockDbManager;

public class ImageDownloadTask extends AsyncTask<String, Void, String> {


    String cacheDir = null;
    ImageView imageView;
    String lockValue = null;
    LockDbManager lockStore;
    String url;
    /**
     * Only "g" changes behaviour: it saves raw bytes under the plain name and loads the result as
     * a gif. Every other value takes the bitmap path.
     */
    String mode = "c";

    Context context;

    FileCache fileCache;
    CommonUtils networkUtil;
    AesCrypto crypto;

    /**
     * The cache folder comes from this url, while the downloaded file comes from the argument
     * passed to execute.
     */
    public ImageDownloadTask(ImageView imageView, String url, String lockValue, Context context, String mode) {
        this.imageView = imageView;
        this.url = url;
        this.lockValue = lockValue;
        this.context = context;
        this.mode = mode;

        fileCache = new FileCache(url);
        cacheDir = fileCache.imagePath;
        networkUtil = new CommonUtils();
        crypto = new AesCrypto();
    }

    private String fileName(String imgUrl)
    {

        String[] temp = imgUrl.split("/");
        String fileName = temp[temp.length-1];

        return fileName;
    }

    @Override
    protected String doInBackground(String... params) {

        String url = params[0];

        File fileCacheFolder = new File(cacheDir);

        String filename = fileName(url);
        // The hex text of the AES-encrypted file name is the cache name outside gif mode, and the
        // existence check below depends on it.
        byte byteCrypt[] = crypto.encryptString(filename);
        String strCrypt = crypto.toHexString(byteCrypt);

        String saveFilePath= cacheDir+"/"+strCrypt;

        if (this.mode.equals("g"))
        {
            // gif 파일은 원래 파일 이름으로 저장
            saveFilePath= cacheDir+"/"+filename;
        }

        //fileCacheFolder 피일이 없다면 생성
        if (!fileCacheFolder.exists())
           fileCacheFolder.mkdirs();

        String result = "imgDownloadError";
        HttpURLConnection con = null;
        InputStream is = null;
        BufferedInputStream ibs = null;

        // The condition below reduces to this: in mode "g", download only when filename is not
        // cached; in any other mode, only when strCrypt is not cached. Example: mode "c" with
        // strCrypt cached gives !(true||false) || (... && false), which is false, so the existing
        // path is returned.
        try {

            //로컬에 파일이 없을때만 다운로드 받도록.. (gif는 원래 파일 이름으로 확인)
            if (!(fileCache.imageExists(strCrypt) || this.mode.equals("g"))
                    || (!fileCache.imageExists(filename) && this.mode.equals("g")))
            {
                //인터넷이 되는 경우에만 다운로드 작업 실행
                if (networkUtil.getNetworkType(context) > 0) {

                    // url "1"은 다운로드하지 않음
                    if(url.equals("1"))
                    {
                        // The path is returned though nothing was written. If the file is absent,
                        // Glide's error option later shows the quote image.
                        return saveFilePath;
                    }

                    URL u = new URL(url);
                    con = (HttpURLConnection) u.openConnection();

                    con.setReadTimeout(30000);
                    // Connecting may take 10 s and each read may stall for 30 s. A timeout
                    // exception reaches the outer catch and becomes the error marker.
                    con.setConnectTimeout(10000);
                    con.setDoInput(true);

                    // 서버에 연결되었으면 HTTP_OK(200) 이 반환된다.
                    int responseCode = con.getResponseCode();

                    // Only one redirect is followed, so a second 3xx fails the 200 check below. A
                    // missing or relative Location header makes new URL throw, which ends in the
                    // error marker.
                    if(responseCode/100 == 3){
                        //301, 302등 redirect 응답인 경우 새로 주어진 redirect url을 통해 다시한번 download를 시도한다.
                        String strRedirectURL = con.getHeaderField("Location");
                        con.disconnect();

                        URL urRedirect = new URL(strRedirectURL);
                        con = (HttpURLConnection) urRedirect.openConnection();

                        con.setReadTimeout(30000);
                        con.setConnectTimeout(10000);
                        con.setDoInput(true);
                        responseCode = con.getResponseCode();
                    }

                    if(responseCode != HttpURLConnection.HTTP_OK)   // = 200
                    {
                        // Non-200 answers return the path, not the error marker, so the UI tries
                        // the local file and falls back through Glide's error option.
                        return saveFilePath;
                    }

                    // 연결되었으면.
                    int imageLength = con.getContentLength();

                    // getContentLength is -1 when the server sends no length. Such bodies are not
                    // read, and only the path is returned.
                    if( imageLength > 0 )
                    {
                        try {
                            is = con.getInputStream();
                            ibs = new BufferedInputStream(is);
                            byte[] baf = new byte[imageLength];
                            int current = 0;

                            // read may return fewer bytes than asked, so the loop keeps filling
                            // from offset current until the array is full or the stream ends. For
                            // example, 1000 bytes might arrive as 600 and then 400.
                            for (;; ) {
                                int i = ibs.read(baf, current, baf.length - current);
                                if(i == -1)
                                    break;
                                current += i;
                                if (current ==  imageLength)
                                    break;
                            }
                            ibs.close();

                            // A stream that ends early leaves current below imageLength. Then
                            // nothing is written or recorded, and the path is returned.
                            if(current == imageLength)
                            {
                                InputStream inputStream = new ByteArrayInputStream(baf);

                                if (mode.equals("g"))
                                {
                                    File f = new File(saveFilePath);
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(f);

                                        byte[] buffer = new byte[1024];
                                        int data = 0;
                                        while( (data = inputStream.read(buffer)) > 0 ){
                                            fos.write(buffer, 0, data);
                                        }
                                        Logger.logDebug("CPSDownlaodImageTask", "gif file save:"+saveFilePath);
                                        result = saveFilePath;
                                    }
                                    catch (java.lang.NullPointerException npe){
                                        npe.printStackTrace();
                                        Logger.logDebug("CPSDownlaodImageTask", "NullPointerException");
                                        result = "imgDownloadError";
                                    }
                                    catch (OutOfMemoryError ome){
                                        Logger.logDebug("CPSDownlaodImageTask", "OutOfMemoryError");
                                        result = "imgDownloadError";
                                    }
                                    catch (Exception e2) {
                                        e2.printStackTrace();
                                        result = "imgDownloadError";
                                    }finally{
                                        // An IOException from close escapes these catches and
                                        // reaches the IOException handler below. That turns the
                                        // result into the error marker even after all bytes were
                                        // written.
                                        if (fos != null)
                                            fos.close();
                                    }
                                }
                                else {
                                    // decodeStream gives null for data it cannot decode.
                                    // That case is reported as a download error and no file is
                                    // written.
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    if (bitmap == null)
                                        throw new IOException("image decode failed");

                                    // saveBitmap logs and swallows its own failures, so result
                                    // becomes the path even when the file could not be written.
                                    saveBitmap(bitmap, saveFilePath);
                                    result = saveFilePath;
                                }

                                //database에 이미지 정보 저장
                                lockStore = new LockDbManager(context);
                                // Rows are keyed by the plain file name, not the cache name, and
                                // an existing row keeps its old lock value. lockValue must parse
                                // as an int, or NumberFormatException reaches the outer catch and
                                // the result becomes the error marker although the file is already
                                // saved.
                                if(!lockStore.containsName(filename))
                                    lockStore.insertRecord(filename, Integer.parseInt(lockValue));

                                inputStream.close();
                            }
                            else
                            {
                                result = saveFilePath;
                            }
                        }
                        catch (IOException ioe)
                        {
                            Logger.logError("CPSDownlaodImageTask", "fail to download image : "+saveFilePath);
                            result = "imgDownloadError";
                        }
                    }else{
                        result = saveFilePath;
                    }
                }
                else
                {
                    result = saveFilePath;
                }
            }
            else
            {
                result = saveFilePath;
            }
        }
        catch (Exception mes)
        {
            Logger.logDebug("CPSDownlaodImageTask", mes.getMessage());
            mes.printStackTrace();
            result = "imgDownloadError";
        }finally{
            // This also runs for the early returns; on the url "1" return con is still null.
            if(con != null )
                con.disconnect();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        // Runs on the UI thread after doInBackground. Without an ImageView the result is dropped.
        if(imageView != null)
        {
            int quoteImg = randomQuoteImage();
            if(result !=null) {
                if (result.equals("imgDownloadError"))
                {
                    RequestBuilder<Drawable> requestBuilder1 = Glide.with(this.context)
                            .load(Integer.valueOf(quoteImg));

                    requestBuilder1.into(this.imageView);
                }
                else {

                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.loading);
                    options.error(quoteImg);

                    options.diskCacheStrategy(DiskCacheStrategy.DATA);

                    // Gif mode loads the local file with asGif and without Glide's disk cache.
                    // Unlike the other branch, it shows no loading placeholder.
                    if (this.mode.equals("g")) {
                        RequestBuilder<GifDrawable> requestBuilder = Glide.with(this.context).asGif();
                        requestBuilder.load(result);

                        RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .error(quoteImg);
                        requestBuilder.apply(requestOptions);

                        requestBuilder.into(this.imageView);
                    } else {
                        RequestManager requestBuilder = Glide.with(this.context);

                        requestBuilder.applyDefaultRequestOptions(options);

                        requestBuilder.load(result)
                                .into(this.imageView);
                    }
                }
            }else
            {
                RequestBuilder<Drawable> requestBuilder1 = Glide.with(this.context)
                        .load(Integer.valueOf(quoteImg));

                requestBuilder1.into(this.imageView);
            }
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 whatever format was downloaded, so transparency
     * is lost, and then recycles it. The bitmap must not be used after this call, and errors are
     * only logged.
     */
    private void saveBitmap(Bitmap bitmap, String saveFilePath)
    {
        File imgFile = new File(saveFilePath);
        FileOutputStream out = null;

        try
        {
            try {
                // A failed createNewFile is only printed, because FileOutputStream below creates
                // or truncates the file itself.
                if (!imgFile.exists())
                    imgFile.createNewFile();
            }
            catch(IOException e){
                e.printStackTrace();
            }

            out = new FileOutputStream(imgFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bitmap.recycle();
        }
        catch (java.lang.NullPointerException npe){
            npe.printStackTrace();
            Logger.logDebug("CPSDownlaodImageTask", "NullPointerException");
        }
        catch (OutOfMemoryError ome){
            Logger.logDebug("CPSDownlaodImageTask", "OutOfMemoryError");
        }
        catch (Exception e) {
            e.printStackTrace(); //out, bitmap 오류 발생시 여기에서 걸림
        }finally {
            if(out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }


    /**
     * Values 1 to 9 from randomUniqueNumbers map to ps_quote_01 to ps_quote_09. Any other value,
     * 10 included, falls to ps_quote_10.
     */
    private int randomQuoteImage(){
        int imgid;
        int rMax = 10;
        int[] rand = networkUtil.randomUniqueNumbers(1, rMax);
        switch (rand[0]){
            case 1:
                imgid = R.drawable.ps_quote_01;
                break;
            case 2:
                imgid = R.drawable.ps_quote_02;
                break;
            case 3:
                imgid = R.drawable.ps_quote_03;
                break;
            case 4:
                imgid = R.drawable.ps_quote_04;
                break;
            case 5:
                imgid = R.drawable.ps_quote_05;
                break;
            case 6:
                imgid = R.drawable.ps_quote_06;
                break;
            case 7:
                imgid = R.drawable.ps_quote_07;
                break;
            case 8:
                imgid = R.drawable.ps_quote_08;
                break;
            case 9:
                imgid = R.drawable.ps_quote_09;
                break;
            default:
                imgid = R.drawable.ps_quote_10;
                break;
        }

        return imgid;
    }
}
