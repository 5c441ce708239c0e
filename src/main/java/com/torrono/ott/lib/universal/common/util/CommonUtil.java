/*
 * Holds unrelated static helpers for hex encoding, text cleanup and measurement, number extraction
 * with regular expressions, random picks of distinct integers, MD5 hex digests, reading the time
 * from an HTTP response, and JSON object checks. The methods are independent except that both md5
 * variants format their digest with toHexString. Every random helper draws without repeats by
 * removing a random index from a list of candidates.
 */
package com.torrono.ott.lib.universal.common.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common Util
 *
 */
public class CommonUtil {

    /**
     * 将byte[]转换成16进制的String
     *
     */
    public static String toHexString(byte[] b) {
        if (b == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // Masking with 0xff turns negative bytes into 0..255, and values below 0x10 get a
            // leading zero, so each byte gives exactly two lowercase hex digits. For example, -1
            // becomes ff and 10 becomes 0a.
            int ii = aB & 0xff;
            if (ii < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(ii));
        }
        return sb.toString();
    }

    /**
     * 替换换行符等空格符号
     *
     */
    public static String replaceBlank(String str) {
        String dest;
        if (null != str) {
            // Only tabs, carriage returns and line feeds are removed; ordinary spaces stay.
            Pattern p = Pattern.compile("\\t|\\r|\\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        } else {
            dest = "";
        }
        return dest;
    }

    /**
     * 中英文混合长度统计
     *
     */
    public static int calChineseStringLength(String str) {
        if (null == str || str.length() == 0) {
            return 0;
        }
        int length = 0;
        char c;
        char[] chars = str.toCharArray();
        for (char aChar : chars) {
            c = aChar;
            length++;
            // A char above 255 counts as two. For example, "a中" gives 1 + 2 = 3.
            if ((int) c > 255) {
                length++;
            }
        }
        return length;
    }

    /**
     * E-mail格式
     *
     */
    public static boolean isEmailFormat(String email) {
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();

    }

    /**
     * 
     * @param str 提取的对象文本字符串
     * @return 提取到的数字, 不存在返回0
     */
    public static int getNumberFromString(String str) {
        if (null == str) {
            return 0;
        }
        // Finds the first run of up to 9 digits with an optional sign, so parseInt cannot
        // overflow. A longer run is cut after 9 digits, and "x-42y" gives -42.
        String regEx = "[-+]?\\d{1,9}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return Integer.parseInt(m.group());
        }
        return 0;
    }

    /**
     * 整型数值判断
     *
     */
    public static int getIntFromString(String str) {
        if (null == str) {
            return 0;
        }
        // The anchors require the whole string to be the number, so "12a" gives 0, the same result
        // as "0".
        String regEx = "^[-+]?\\d{1,9}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return Integer.parseInt(m.group());
        }
        return 0;
    }

    /**
     * 浮点数值判断
     *
     */
    public static double getDoubleFromString(String str) {
        if (null == str) {
            return 0;
        }
        // Accepts forms such as "3.", ".5" and "2d", all of which parseDouble understands.
        // Exponents do not match and give 0.
        String regEx = "^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)[dD]?$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return Double.parseDouble(m.group());
        }
        return 0;
    }

    /**
     *
     * @param str 文本字符串
     * @return 提取到的数字字符串数组, 不存在返回null
     */
    public static String[] getTextNumberArray(String str) {
        String regEx = "\\d+"; // 正数
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        ArrayList<String> strList = new ArrayList<>();
        int findStartIndex = 0;
        // Each search starts where the last match ended. Digits only are matched, so "a1.25"
        // yields ["1", "25"].
        while (m.find(findStartIndex)) {
            String result = m.group();
            findStartIndex = m.end();
            strList.add(result);
        }
        if (strList.size() == 0) {
            return null;
        } else {
            String[] resultArray = new String[strList.size()];
            for (int i = 0; i < strList.size(); i++) {
                resultArray[i] = strList.get(i);
            }
            return resultArray;
        }
    }

    /**
     * 参数组合数按照m, n, 规则计算
     *
     */
    public static long getFactorial(int m, int n) {
        // 规则校验
        if (m <= 0 || n <= 0 || m < n) {
            // Returns C(m, n), the number of ways to choose n of m, or 0 when the inputs are out
            // of range.
            return 0;
        }
        long totalLong = 1;
        int totalF, icF;
        int maxInt = Math.max(m, n);
        int minInt = Math.min(m, n);
        for (totalF = minInt + 1, icF = 1; totalF <= maxInt; totalF++, icF++) {
            // After k steps the product equals C(n + k, k), so each division is exact. For m = 5
            // and n = 2: 1*3/1 = 3, 3*4/2 = 6, 6*5/3 = 10.
            totalLong = totalLong * totalF / icF;
        }
        return totalLong;
    }

    /**
     * 生成指定的A1, A2, ... , An 里随机数M个
     *
     */
    public static ArrayList<Integer> getSrand(int n, int m) {
        // 规则校验
        if (n < 2 || m < 1) {
            return null;
        }
        ArrayList<Integer> totalInt = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            totalInt.add(i);
        }
        // 全部情况
        if (n <= m) {
            // When m covers the whole range, all values 1..n come back in ascending order instead
            // of shuffled.
            return totalInt;
        }
        int ic = 0;
        Random ran = new Random();
        ArrayList<Integer> resultInt = new ArrayList<>();
        while (totalInt.size() > 0) {
            if(ic++ >= m) {
                break;
            }
            // Removing the picked element keeps the picks distinct. For example, n = 5 and m = 2
            // yields two different values from 1..5.
            Integer obj = totalInt.remove(Math.abs(ran.nextInt()) % totalInt.size());
            resultInt.add(obj);
        }
        return resultInt;
    }

    /**
     * 生成指定的A1, A2, ... , An 里随机数M个
     *
     */
    public static String getSrand(int n, int m, String subStr, boolean wF0) {
        // 规则校验
        if (n < 2 || m < 1) {
            return null;
        }
        int beginI = 1;
        if (wF0) {
            beginI = 0;
        }
        ArrayList<Integer> totalInt = new ArrayList<>();
        // There is no shortcut when m >= n here. The loop ends when the candidates run out, so at
        // most n values (n + 1 with wF0) are produced.
        for (int i = beginI; i <= n; i++) {
            totalInt.add(i);
        }
        int ic = 0;
        Random ran = new Random();
        StringBuilder sb = new StringBuilder();
        while (totalInt.size() > 0) {
            if(ic++ >= m) {
                break;
            }
            Integer obj = totalInt.remove(Math.abs(ran.nextInt()) % totalInt.size());
            // 分隔符
            if (sb.length() > 0 && subStr != null) {
                sb.append(subStr);
            }
            // Each value is padded to two digits and separated by subStr. For example, n = 10, m =
            // 3 and "," could give "03,10,07".
            sb.append(String.format("%02d", (Object)obj));
        }
        return sb.toString();
    }

    /**
     * 随机产生n到m的一个整数
     *
     */
    public static int getSrandInt(int n, int m) {
        // 规则校验
        if (n == m || n > m) {
            return n;
        }
        ArrayList<Integer> totalInt = new ArrayList<>();
        for (int i = n; i <= m; i++) {
            totalInt.add(i);
        }
        Random ran = new Random();
        // Picks uniformly from n..m inclusive; when n >= m, n is returned unchanged.
        return totalInt.remove(Math.abs(ran.nextInt()) % totalInt.size());
    }

    /**
     * 生成从n到m的之间的不重复数字随机数最多mNo个
     *
     */
    public static int[] getSrandIntArray(int n, int m, int mNo) {
        if (n == m || n > m) {
            return new int[]{n};
        }
        // The count is capped by the size of the range. For example, n = 3, m = 5 and mNo = 10
        // gives all three values 3, 4 and 5 in random order.
        int getNo = Math.min(m - n + 1, mNo);
        int[] intArray = new int[getNo];
        ArrayList<Integer> totalInt = new ArrayList<>();
        for (int i = n; i <= m; i++) {
            totalInt.add(i);
        }
        Random ran = new Random();
        for (int i = 0; i < getNo; i++) {
            intArray[i] = totalInt.remove(Math.abs(ran.nextInt()) % totalInt.size());
        }
        return intArray;
    }

    /**
     * MD5 签名算法,32位md5算法
     *
     * @param key 字段
     * @return key对应的MD5签名
     */
    public static String md5(String key) {
        byte[] mcMd5;
        try {
            MessageDigest mcDigest = MessageDigest.getInstance("MD5");
            mcMd5 = mcDigest.digest(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        return toHexString(mcMd5);
    }

    /**
     * MD5 签名算法, 截取32位md5的第3到18位
     *
     * @param key 字段
     * @param startIndex 起始位置, 仅用于校验
     * @param endIndex 结束位置, 仅用于校验
     * @return key对应的MD5签名, 校验不通过返回null
     */
    public static String md5(String key, int startIndex, int endIndex) {
        String md5Str = null;
        byte[] mcMd5;
        // 规则校验
        if (startIndex > 0 && endIndex > startIndex && endIndex < 32) {
            try {
                MessageDigest mcDigest = MessageDigest.getInstance("MD5");
                mcMd5 = mcDigest.digest(key.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("Huh, MD5 should be supported?", e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Huh, UTF-8 should be supported?", e);
            }
            md5Str = toHexString(mcMd5);
            if (md5Str != null && md5Str.length() > 18) {
                // Keeps hex characters at index 3 through 17, 15 in all.
                md5Str = md5Str.substring(3, 18);
            }
        }
        return md5Str;
    }

    /**
     * 获取北京当前时间
     *
     */
    public static Date getBeiJingTime() throws IOException {
        URL url = new URL("http://www.bjtime.cn");// 取得资源对象
        URLConnection uc = url.openConnection();// 生成连接对象
        uc.connect();// 发出连接
        // getDate returns the Date header of the response, or 0 if the header is absent.
        long ld = uc.getDate();
        return new Date(ld);
    }

    /**
     *
     * 是否json
     */
    public static boolean isJson(String json) {
        if (json != null) {
            try {
                // Only a JSON object passes; arrays and plain values make the constructor throw,
                // giving false.
                new JSONObject(json);
            } catch (JSONException ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
}
