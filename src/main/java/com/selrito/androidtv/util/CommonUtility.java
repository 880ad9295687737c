package com.selrito.androidtv.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: CommonUtility
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtility {

    static final private String TAG = CommonUtility.class.getSimpleName();
    
    public static final String VERSIONNAME = "versionName";

    public static final String VERSIONCODE = "versionCode";

    public static boolean isFirstEnter = true;

    public static boolean isCouldPlayVideo = true;
    
    /**
     * Shared yyyy-MM-dd formatter behind toDateTimeString, getLastDay and getToday; it uses the
     * device's default time zone.
     */
    public static final DateFormat DEFAULT_DATE_NOTIMES_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    
    protected double payFamily;

    /**
     * @Title: getMapVersion
     * @Description: 获取app版本版本号
     * @param mContext
     * @return
     * @return Map<String,Object>
     */
    public static Map<String, Object> getMapVersion(Context mContext) {
        // Fills versionName under VERSIONNAME and the int versionCode under VERSIONCODE. It
        // returns null instead of the map when this app's own package cannot be found, so callers
        // must check for null.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String curVersionName = info.versionName;
            map.put(VERSIONNAME, curVersionName);
            map.put(VERSIONCODE, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
            map = null;
        }
        return map;
    }

    /**
     * 获取MD5
     * 
     * @param clear
     * @return
     */
    public static String generateMd5(String clear) {
        // Hashes the string's bytes in the platform default charset and hex-encodes the 16-byte
        // digest into 32 lowercase characters; a null input throws NullPointerException from
        // getBytes.
        String digestResult = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(clear.getBytes());
            byte[] hashValue = digest.digest();
            StringBuffer resultBuffer = new StringBuffer();

            for (int i = 0; i < hashValue.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, so byte -1 gives "ff"
                // rather than a sign-extended "ffffffff". Single digits get a leading zero, so
                // 0x0a becomes "0a" and every byte stays two characters.
                String temp = Integer.toHexString(0xff & hashValue[i]);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                resultBuffer.append(temp);
            }

            digestResult = resultBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digestResult = null;
        }

        return digestResult;

    }

    /**
     * 是否为非空字符串
     * 
     * @param str
     * @return
     */
    public static Boolean strNotNull(String str) {
        // True only for a non-null value that, once trimmed, is neither empty nor the literal text
        // "null". " null " and "   " both give false, while "NULL" gives true because the check is
        // case-sensitive.
        return str != null && !"null".equals(str.trim()) && !"".equals(str.trim()) ? true : false;
    }

    /**
     * 将object转化为Integer
     * 
     * @param value
     * @return int
     */
    public static final int toInteger(Object value) {
        return toInteger(value, 0);
    }
    
    /**
     * 将object转化为Integer
     * 
     * @param value
     * @return int
     */
    public static final int toInteger(Object value, int defaultValue) {
        // The cast truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3; values beyond the
        // int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int)toDouble(value, defaultValue);
    }
    
    /**
     * Object to Double
     * 
     * @param value
     * @return double
     */
    public static final double toDouble(Object value,double defaultValue) {
        double result = defaultValue;
        // Concatenating with "" turns a null value into the text "null", which strNotNull rejects,
        // so null never reaches value.toString() and the default is returned.
        if (CommonUtility.strNotNull("" + value)) {
            try {
                // Any text Double.valueOf cannot parse, such as "abc", is swallowed and leaves the
                // default in place.
                result = Double.valueOf(value.toString().trim());
            } catch (Exception localException) {
            }
        }
        return result;
    }

    /**
     * 将服务器返回的时间格式转换为long型。如果返回的是null，则转换为当前系统时间的long型
     * 
     * @param systemTime
     * @return
     */
    public static long getSystemTime(String systemTime) {
        // Parses in the device's default time zone; SimpleDateFormat.parse reads only a leading
        // match, so text after the seconds is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        if (systemTime != null) {
            try {
                time = formatter.parse(systemTime).getTime();
            } catch (ParseException e) {
            }
        }
        // A null input, a parse failure and a string that parses to exactly epoch zero all end
        // here, so the method never returns 0.
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        return time;
    }
    
    /**
     * 判断是否是图片
     * @param fileName
     * @return
     */
    public static boolean checkIsImage(String fileName){
        if(fileName != null){
            String section = "";
            // Only the part before the first '?' is tested, so a URL query does not hide the
            // extension: "a.JPG?x=1" becomes "a.jpg" and matches.
            if(fileName.indexOf("?") > -1){
                section = fileName.substring(0,fileName.indexOf("?"));
            }else{
                section = fileName;
            }
            return match(".*(png|jpg|gif|jpeg)$", section.toLowerCase());
        }else{
            return false;
        }
    }
    
    /**
     * Compiles the pattern on each call and requires the whole string to match, not just part of
     * it.
     */
    public static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
    
    /**
     * 时间格式转换
     * @param input
     * @return
     * @throws ParseException
     */
    public static String dateTimeFormat(String input) throws ParseException {
        SimpleDateFormat formatter01 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter02 = new SimpleDateFormat("yyyy.MM.dd");
        String result = null;
        if(input == null){
            result = null;
        }else{
            // Reads yyyy-MM-dd HH:mm:ss and rewrites just the date as yyyy.MM.dd, dropping the
            // time; a string that does not parse throws ParseException to the caller.
            Date temp = formatter01.parse(input);
            result = formatter02.format(temp);
        }
        return  result;
    }
    
    /**
     * 判断是否过期
     * @param input
     * @return
     * @throws ParseException
     */
    public static boolean isOutOfDate(String input) throws ParseException {
        // Input must be yyyy.MM.dd and parses to midnight of that day; a null or malformed value
        // throws.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date temp = formatter.parse(input);
        Calendar c01 = Calendar.getInstance();
        c01.setTime(temp);
        Calendar c02 = Calendar.getInstance();
        c02.set(Calendar.YEAR, c02.get(Calendar.YEAR));
        c02.set(Calendar.MONTH, c02.get(Calendar.MONTH));
        c02.set(Calendar.DAY_OF_MONTH, c02.get(Calendar.DAY_OF_MONTH));
        // Zeroing the hour, minute and second moves the comparison point to the start of today, so
        // any earlier day returns true and any later day returns false.
        c02.set(Calendar.HOUR_OF_DAY,0);
        c02.set(Calendar.MINUTE, 0);
        c02.set(Calendar.SECOND, 0);
        return c02.after(c01);
    }
    
    /**
     * 时间格式转换
     * @param date
     * @return
     */
    public static String toDateTimeString(Date date) {
        // A null date gives an empty string rather than an exception.
        return date != null ? DEFAULT_DATE_NOTIMES_FORMAT.format(date) : "";
    }
    
    /**
     * 获取距今天i天的日期
     * @param i
     * @return
     */
    public static String getLastDay(int i) {
        Calendar rightNow = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so a negative i reaches back to past
        // days and a positive i forward to future ones.
        rightNow.add(Calendar.DAY_OF_MONTH, i);
        return toDateTimeString(rightNow.getTime());
    }
    
    /**
     * 获取今天的日期
     * @return
     */
    public static String getToday() {
        return getLastDay(0);
    }
    
    /**
     * 整数除以chu后转为保留两位小数的浮点数
     * @param value
     * @return
     */
    public static float integerFormatToFloat(int value, int chu, boolean isChu) {
        float temp = 0;
        if(isChu){
            temp = (float)value/chu;
        }else {
            temp = (float)value/chu;
        }
        // Truncates rather than rounds to two decimals: 10 and 3 give 3.3333333 and then 3.33, and
        // 7 and 2 give 3.5. A zero divisor yields infinity or NaN, which the BigDecimal
        // constructor rejects with NumberFormatException.
        return new BigDecimal(temp).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
         * 格式化时间（输入毫秒，输出：xx:xx:xx）
     * 
     * @param mss
     * @return
     */
    public static String formatMillisecond(long mss) {
        // The result starts with a space. Hours are taken modulo one day, so whole days drop out,
        // and each field is padded to two digits: 3723000 ms gives " 01:02:03", and 90000000 ms
        // (25 hours) gives " 01:00:00".
        StringBuilder result = new StringBuilder(" ");
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        if ((hours/ 10) <= 0) {
            result.append("0" + hours % 10 + ":");
        } else {
            result.append(hours + ":");
        }
        if ((minutes / 10) <= 0) {
            result.append("0" + minutes % 10 + ":");
        } else {
            result.append(minutes + ":");
        }
        if ((seconds / 10) <= 0) {
            result.append("0" + seconds % 10);
        } else {
            result.append(seconds);
        }
        return result.toString();
    }

    /**
     * Must equal the text callers pass for network failures, because showAnyKeyDismissFailedDialog
     * compares against it before opening another dialog.
     */
    private static final String TOAST_NETWORK_ERROR = "网络不给力哦，请检查您的网络";
    
    /**
     * 显示任意键消失的失败对话框
     * 
     * @param context
     * @param content
     */
    public static Dialog showAnyKeyDismissFailedDialog(Context context, String content) {
        // If a CommonActivity is already showing its connection dialog and the message is the
        // network error text, that dialog is returned instead of a second one. Errors while
        // checking are logged, and a new dialog is built.
        if(context instanceof CommonActivity){
            try {
                if(((CommonActivity)context).getConDialog() != null && ((CommonActivity)context).getConDialog().isShowing() && TOAST_NETWORK_ERROR.equals(content)){
                    return ((CommonActivity)context).getConDialog();
                }
            } catch (Exception e) {
                Log.e(TAG, "showAnyKeyDismissFailedDialog error:" + e);
            }
        }
        return showAnyKeyDismissDialog(context, content, R.drawable.crt);
    }
    
    /**
     * 显示任意键消失的成功对话框
     * 
     * @param context
     * @param content
     */
    public static Dialog showAnyKeyDismissSuccessDialog(Context context, String content) {
        return showAnyKeyDismissDialog(context, content, R.drawable.smile);
    }
    
    /**
     * 显示任意键消失的对话框
     * 
     * @param context
     * @param content
     */
    private static Dialog showAnyKeyDismissDialog(Context context, String content, int resID) {
        Dialog dismissDialog = null;
        try {
            dismissDialog = new Dialog(context, R.style.MyDialog);
            dismissDialog.setContentView(R.layout.dialog_rectangle_anykey_dismiss);
            WindowManager.LayoutParams lp = dismissDialog.getWindow().getAttributes();
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            lp.height = -1;
            lp.width = -1;
            dismissDialog.getWindow().setAttributes(lp);

            TextView contentText = dismissDialog.findViewById(R.id.some_tips);
            ImageView face = dismissDialog.findViewById(R.id.face);
            contentText.setText(content);
            face.setImageResource(resID);
            dismissDialog.setCanceledOnTouchOutside(false);
            dismissDialog.show();

            final Dialog dismis = dismissDialog;

            // Closes the dialog when any key is released and returns false, so this listener does
            // not consume the key event.
            dismissDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        dismis.dismiss();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // Any failure while building or showing is logged and the method returns null, so
            // callers must allow for a null dialog.
            Log.e(TAG, "showAnyKeyDismissDialog error:" + e);
            dismissDialog = null;
        }

        return dismissDialog;
    }

    /**
     * 播放提示动画
     * 
     * @param rightTip
     * @param isHorizontal
     *            是否水平方向
     */
    public static void startTipAnimation(View rightTip, boolean isHorizontal) {
        TranslateAnimation translateAnim = null;
        if (isHorizontal) {// 水平方向移动
            // Moves between -10 and +10 pixels along one axis while the alpha part fades between
            // 0.1 and full opacity. Both parts last one second, reverse and repeat forever, so the
            // hint keeps moving until the view's animation is cleared.
            translateAnim = new TranslateAnimation(-10, 10, 0, 0);
        } else {// 垂直方向移动
            translateAnim = new TranslateAnimation(0, 0, -10, 10);
        }
        translateAnim.setDuration(1000);
        translateAnim.setRepeatCount(-1);// -1无限循环
        translateAnim.setRepeatMode(Animation.REVERSE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
        alphaAnim.setDuration(1000);
        alphaAnim.setRepeatCount(-1);// -1无限循环
        alphaAnim.setRepeatMode(Animation.REVERSE);

        // true makes both animations in the set share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnim);
        animationSet.addAnimation(alphaAnim);
        rightTip.setAnimation(animationSet);
        animationSet.startNow();
    }
    /**
     * 设置登陆的用户的姓名
     * 
     * @param context
     * @param userNameView
     */
    public static void setUserName(Context context, TextView userNameView) {
        // A signed-in user sees the account name; an anonymous session sees the string resource
        // instead.
        if (!AppContext.isAnon()) {
            userNameView.setText(AppContext.getInstance().getAccountData().getUserName());
        } else {
            userNameView.setText(context.getResources().getString(R.string.person_user_name_anonymous));
        }
    }

    /**
     * Callbacks that a host implements so shared dialog code can drive its progress indicator,
     * report order and login results, and ask for a page refresh.
     */
    public interface OnDialogMenuAction {
        void dismissProgess();

        void showProgess();

        boolean isProgessShow();

        void orderSuccess(boolean isSuccess);

        void setLoginOrRegisterResult(boolean is);
        
        /**
         * 刷新当前界面
         */
        void pageRefresh();
    }
    
    /**
     * 获取包名
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            // Returns the trimmed package name, or null if reading it throws.
            String pkName = context.getPackageName();
            packageName = pkName.trim();
        } catch (Exception e) {
        }
        return packageName;
    }
    /**
     * 判断指定包名的应用信息是否存在
     * @param mContext
     * @param packageName
     * @return
     */
    public static boolean checkPackageInfo(Context mContext, String packageName) {  
        // Returns true whenever the package manager finds the package; the system-app test below
        // only goes to the log. A null or empty name, or an unknown package, gives false.
        // GET_UNINSTALLED_PACKAGES also lets packages that were removed with their data kept be
        // found.
        boolean isSystemApp = true;  
        if(packageName != null && !"".equals(packageName)) {  
            try {  
                ApplicationInfo aInfo = mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);  
                if (aInfo != null) {  
                    Log.d("TAG", "App info: " + aInfo.flags);  
                    Log.d("TAG", "System App: " + ((aInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0  
                            || (aInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0));  
        } else {  
                    isSystemApp = false;  
                }  
            } catch (PackageManager.NameNotFoundException e) {  
                isSystemApp = false;  
            }  
        } else {  
            isSystemApp = false;  
        }  
        return isSystemApp;  
    }

    @SuppressLint("NewApi")
    public static void setGenericMotionListener(final View view) {
        view.setOnGenericMotionListener(new View.OnGenericMotionListener() {

            @Override
            @SuppressLint("NewApi")
            public boolean onGenericMotion(View v, MotionEvent event) {
                // Button state 1 is MotionEvent.BUTTON_PRIMARY; while it is down the view's click
                // listener is triggered, so a mouse press acts as a click.
                if (event.getButtonState() == 1) {// 鼠标主键按下
                    try {
                        // hasOnClickListeners exists only from API 15, so older systems skip the
                        // forwarding.
                        if (Build.VERSION.SDK_INT >= 15) {// hasOnClickListeners
                                                          // SDK 15以上才能用
                            if (view.hasOnClickListeners()) {
                                view.callOnClick();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                // Returning false leaves the event for the view's normal handling.
                return false;
            }
        });
    }
}
