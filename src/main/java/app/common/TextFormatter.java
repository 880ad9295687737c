/*
 * Formats strings for display: masks phone numbers according to their length and turns a
 * millisecond count into zero-padded clock text.
 */
package app.common;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class TextFormatter {
    public static final TextFormatter INSTANCE = new TextFormatter();

    /**
     * 根据规则对手机号进行脱敏处理
     * 1. 如果手机号为null或空白，返回空字符串
     * 2. 如果手机号长度为11，中间4位用*代替
     * 3. 如果手机号不足6位，随机选取一段用*代替
     * 4. 不少于6位时，保留前三位和后三位，中间用三个*代替
     * @param phone 待脱敏的手机号
     * @return 脱敏后的手机号字符串
     */
    public static String maskPhone(String phone) {
        if (phone == null || StringsKt.isBlank(phone)) {
            return "";
        }

        CharSequence masked;
        if (phone.length() == 11) {
            // For 11 characters the range gives 11-4-3 = 4 stars, which replace indices 3 to 6, so
            // "12345678901" becomes "123****8901".
            String stars = CollectionsKt.joinToString(RangesKt.until(0, phone.length() - 4 - 3), "", "", "", -1, "...", index -> "*");
            masked = StringsKt.replaceRange(phone, 3, phone.length() - 4, stars);
        } else {
            if (phone.length() >= 6) {
                // Exactly three stars always replace the middle, so "123456" grows to "123***456"
                // and "1234567" becomes "123***567".
                return phone.substring(0, 3) + "***" + phone.substring(phone.length() - 3);
            }
            // 不足6位的情况，随机选择位置并替换
            Random.Default random = Random.Default;
            // start lies in [0, length) and end in (start, length], so at least one character is
            // masked and the result can differ between calls; "1234" with start 1 and end 3 gives
            // "1**4".
            int start = random.nextInt(0, phone.length());
            int end = random.nextInt(start + 1, phone.length() + 1);
            masked = StringsKt.replaceRange(phone, start, end,
                    CollectionsKt.joinToString(RangesKt.until(0, end - start), "", "", "", -1, "...", index -> "*"));
        }
        return masked.toString();
    }

    /**
     * 将毫秒时间格式化为"hh:mm:ss"或"mm:ss"格式
     * @param timeMinus 时间差（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(long timeMinus) {
        // Hours are not wrapped at 24; 3725000 ms gives 1 h, 2 min and 5 s and prints "01:02:05".
        long second = timeMinus / 1000L % 60L;
        long minute = timeMinus / 1000L / 60L % 60L;
        long hour = timeMinus / 1000L / 3600L;

        if (hour > 0L) {
            return twoDigit(hour) + ":" + twoDigit(minute) + ":" + twoDigit(second);
        } else {
            return twoDigit(minute) + ":" + twoDigit(second);
        }
    }

    /**
     * 将个位数时间转化成两位显示（小于10时补零）
     */
    public static String twoDigit(long timeDigit) {
        // Values of 10 or more pass through unchanged, so 125 hours prints as "125".
        if (timeDigit < 10L) {
            return "0" + timeDigit;
        } else {
            return String.valueOf(timeDigit);
        }
    }
}
