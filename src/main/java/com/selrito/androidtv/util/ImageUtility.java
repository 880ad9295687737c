/*
 * Supplies bitmaps from three sources: a PNG cache under the app's files directory, remote URLs,
 * and QR codes generated with ZXing. getBitmapFromRemote and decodeBitmapFromLocal share the cache
 * folder and the name mapping of remoteUrlToLocalFileName, so a file written by one can be read by
 * the other; both block the calling thread. The onLoadImage overloads move downloading or QR
 * generation onto a new thread and return the bitmap through a Handler to an OnLoadImageListener.
 * The static arrays map indexes to drawable resources, and inPayDialog gates the download retry
 * loop.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selrito.androidtv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

public class ImageUtility
{
    private static final String TAG = "ATV_" + ImageUtility.class.getSimpleName();

    /**
     * Inserted between getFilesDir() and the file name; the leading and trailing slashes let plain
     * string concatenation form the path.
     */
    public final static String cacheFileName = "/byxyimagecache/";

    /**
     * topicIcons and topicBottomDrawables each hold 16 entries in the same topic order, so one
     * index picks both a topic's icon and its matching background.
     */
    public static final int[] topicIcons =
            {
                    R.drawable.topic_icon_health, R.drawable.topic_icon_taichi,
                    R.drawable.topic_icon_beauty, R.drawable.topic_icon_arts,
                    R.drawable.topic_icon_fitness, R.drawable.topic_icon_sports,
                    R.drawable.topic_icon_leisure, R.drawable.topic_icon_handcraft,
                    R.drawable.topic_icon_babycaring, R.drawable.topic_icon_yoga,
                    R.drawable.topic_icon_dance, R.drawable.topic_icon_home,
                    R.drawable.topic_icon_kungfu, R.drawable.topic_icon_foods,
                    R.drawable.topic_icon_kids, R.drawable.topic_icon_training
            };

    public static final int[] topicBottomDrawables =
            {
                    R.drawable.topic_bg_health, R.drawable.topic_bg_taichi,
                    R.drawable.topic_bg_beauty, R.drawable.topic_bg_arts,
                    R.drawable.topic_bg_fitness, R.drawable.topic_bg_sports,
                    R.drawable.topic_bg_leisure, R.drawable.topic_bg_handcraft,
                    R.drawable.topic_bg_babycaring, R.drawable.topic_bg_yoga,
                    R.drawable.topic_bg_dance, R.drawable.topic_bg_home,
                    R.drawable.topic_bg_kungfu, R.drawable.topic_bg_foods,
                    R.drawable.topic_bg_kids, R.drawable.topic_bg_training
            };

    /**
     * 17 entries, theme_icon0 through theme_icon16, in numeric order.
     */
    public static final int[] topicIocnDrawables =
            {
                    R.drawable.theme_icon0, R.drawable.theme_icon1, R.drawable.theme_icon2,
                    R.drawable.theme_icon3, R.drawable.theme_icon4, R.drawable.theme_icon5,
                    R.drawable.theme_icon6, R.drawable.theme_icon7, R.drawable.theme_icon8,
                    R.drawable.theme_icon9, R.drawable.theme_icon10, R.drawable.theme_icon11,
                    R.drawable.theme_icon12, R.drawable.theme_icon13, R.drawable.theme_icon14,
                    R.drawable.theme_icon15, R.drawable.theme_icon16
            };

    /**
     * Nine entries whose resource names are numbered 1 to 9, stored at indexes 0 to 8.
     */
    public static final int[] nearIocnDrawables =
            {
                    R.drawable.near_1_wenhua, R.drawable.near_2_jianshen, R.drawable.near_3_xiuxian,
                    R.drawable.near_4_yunchan, R.drawable.near_5_tiyu, R.drawable.near_6_meirong,
                    R.drawable.near_7_yiyuan, R.drawable.near_8_jiaju, R.drawable.near_9_meishi
            };

    //判断是否在支付弹框里
    public static boolean inPayDialog = false;

    public static String remoteUrlToLocalFileName(String remoteUrl,String prefixFileName)
    {
        String fileName = remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1, remoteUrl.length());
        int dot = fileName.lastIndexOf('.');
        return prefixFileName + (dot < 0 ? fileName : fileName.substring(0, dot)) + ".PNG";
    }

    /**
     * Reads only the cache and never fetches; returns null when the file is missing or can't be
     * decoded.
     */
    public static Bitmap decodeBitmapFromLocal(Context context, String fileName)
    {
        Bitmap result = null;
        String filePath = context.getFilesDir() + cacheFileName + fileName;
        File file = new File(filePath);
        if(file.exists())
        {
            result = BitmapFactory.decodeFile(filePath);
            // An undecodable file is deleted, so a later getBitmapFromRemote call misses the cache
            // and downloads the image again.
            if(result == null)
            {
                Log.w(TAG, "decodeBitmapFromLocal Fail, " + filePath);
                file.delete();
            }
            else
            {
                // A successful read stamps the file with the current time as its last-modified
                // time.
                file.setLastModified((new Date()).getTime());
            }
        }
        return result;
    }

    /**
     * Cache first, then network. On a miss it downloads, decodes and writes the bitmap as PNG
     * under the mapped name, blocking the calling thread throughout. An IOException is logged and
     * whatever bitmap was already decoded is returned, so a failed cache write still yields the
     * downloaded image, while a failed download yields null.
     */
    public static Bitmap getBitmapFromRemote(Context context,String remoteUrl,String prefixFileName)
    {
        Bitmap result = null;
        FileOutputStream fos = null;
        String fileName = remoteUrlToLocalFileName(remoteUrl,prefixFileName);

        String filePath = context.getFilesDir() + cacheFileName + fileName;
        File file = new File(filePath);
        try
        {
            if(file.exists())
            {
                result = BitmapFactory.decodeFile(filePath);
                file.setLastModified((new Date()).getTime());
            }
            else
            {
                URL url = new URL(remoteUrl);
                InputStream is = url.openStream();
                try
                {
                    result = BitmapFactory.decodeStream(is);
                }
                finally
                {
                    is.close();
                }
                // Only a decodable download is written, so a failed decode leaves no file behind.
                if(result != null)
                {
                    // Opening the stream fails if the cache folder doesn't exist; that IOException
                    // lands in the catch below.
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument 100 doesn't change the output.
                    result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
            }
        }
        catch(IOException e)
        {
            Log.e(TAG, e.toString());
        }
        finally
        {
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(IOException e)
                {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return result;
    }

    /**
     * 加载网络图片
     * @param bitmapUrl
     * @param onLoadImageListener
     */
    public static void onLoadImage(final URL bitmapUrl, final OnLoadImageListener onLoadImageListener){
        // Created on the caller's thread, so the listener runs on that thread's Looper; the caller
        // must have one, as the main thread does.
        final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The url argument is always null from this loader.
                onLoadImageListener.OnLoadImage((Bitmap)msg.obj,null);
            }

        };
        Runnable runnable=new Runnable() {
            public void run() {
                //定义一个URL对象

                URL imageUrl = bitmapUrl;
                HttpURLConnection conn;
                Message msg=new Message();
                // Retries until a bitmap decodes or inPayDialog turns false, checking the flag
                // before each attempt. If the flag is already false, no request is made and the
                // listener receives null. A failed attempt, whether by exception or by
                // decodeStream returning null, loops straight into another with no delay.
                while (msg.obj == null && ImageUtility.inPayDialog) {
                    try {
                        //定义个HttpURLConnection对象
                        conn = (HttpURLConnection)imageUrl.openConnection();
                        try {
                            InputStream inputStream = conn.getInputStream();
                            try {
                                Bitmap bitmap= BitmapFactory.decodeStream(inputStream);
                                msg.obj=bitmap;
                            } finally {
                                inputStream.close();
                            }
                        } finally {
                            conn.disconnect();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Sent once when the loop ends, whatever its outcome.
                handler.sendMessage(msg);
            }
        };
        Thread thread=new Thread(runnable);
        thread.start();
    }

    /**
     * 加载网络图片或生成二维码
     * @param bitmapUrl
     * @param index 0加载网络图片1加载二维码
     * @param width
     * @param height
     * @param onLoadImageListener
     */
    public static void onLoadImage(final String bitmapUrl, int index, final int width, final int height, final OnLoadImageListener onLoadImageListener) throws MalformedURLException {
        // index 0 downloads through the URL overload, and index 1 encodes bitmapUrl as QR content.
        // Any other index does nothing, so the listener is never called. MalformedURLException can
        // only come from the index 0 branch.
        if (index==0){
            onLoadImage(new URL(bitmapUrl),onLoadImageListener);
        }else if (index==1){
            final Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    onLoadImageListener.OnLoadImage((Bitmap)msg.obj,null);
                }

            };

            Runnable runnable=new Runnable() {
                public void run() {
                    try {
                        // If encoding throws WriterException, no message is sent and the listener
                        // is not called.
                        Bitmap bitmap=create2DCode(bitmapUrl,width,height);
                        Log.e("size",bitmap.getByteCount()+"");
                        Message msg=new Message();
                        msg.obj=bitmap;
                        handler.sendMessage(msg);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            };
            Thread thread=new Thread(runnable);
            thread.start();
        }

    }

    /**
     * 生成二维码
     * @param content
     * @param widthPix
     * @param heightPix
     * @return
     * @throws WriterException
     */
    public static Bitmap create2DCode(String content, int widthPix, int heightPix) throws WriterException {
        //配置参数
        ErrorCorrectionLevel errorCorrectionLevel= ErrorCorrectionLevel.H;
        // Level H gives the code the most error-correction redundancy, and margin 0 asks ZXing for
        // no quiet zone around the modules.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        hints.put(EncodeHintType.MARGIN, 0);

        //生成矩阵
        BitMatrix bitMatrix = new MultiFormatWriter().encode(
                content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        // ZXing scales modules to whole pixels and pads the remainder, so the trimmed matrix, and
        // thus the bitmap, can be smaller than widthPix × heightPix.
        bitMatrix = ImageUtility.deleteWhite(bitMatrix);

        // New int arrays are all zero, so unset modules stay fully transparent and set ones become
        // opaque black, giving black on transparent rather than on white. Pixels are row-major:
        // (x, y) sits at y * width + x, so (3, 2) in a 200-wide matrix is index 403.
        int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
        for (int y = 0; y < bitMatrix.getHeight(); y++) {
            for (int x = 0; x < bitMatrix.getWidth(); x++) {
                if(bitMatrix.get(x, y)) {
                    pixels[y * bitMatrix.getWidth() + x] = 0xff000000;
                }
            }
        }

        // ARGB_8888 keeps the alpha channel that the transparent background relies on.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(),
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0,
                bitMatrix.getWidth(), bitMatrix.getHeight());

        return bitmap;
    }

    /**
     * 去白边
     * @param matrix
     * @return
     */
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle returns {left, top, width, height} of the set bits. The copy takes
        // exactly that rectangle: for {4, 4, 200, 200} the result is 200 × 200, copying source
        // columns 4 to 203.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for(int i = 0; i < resWidth; i++){
            for(int j = 0; j < resHeight; j++){
                if(matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * 定义一个接口，用来监听图片加载的状态
     *
     */
    public interface OnLoadImageListener{

        /**
         * 加载了图片之后调用
         * @param bitmap 加载的图片
         * @param url    图片的url
         */
        public void OnLoadImage(Bitmap bitmap, String url);
    }
}
