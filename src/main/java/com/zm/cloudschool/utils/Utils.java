/*
 * Static helpers for an Android app. The application Context stored by init is shared by
 * getContext, getLoadingText and setEditEnable, so init must run before any of them. The other
 * helpers keep no state: OkHttp request bodies and multipart parts, Glide image loading, emptiness
 * and file-suffix checks, conversions between integers, letter sequences and Chinese numerals,
 * fastjson-to-Map parsing, list shuffling, and screen and phone-type checks for tablets. Many
 * helpers call isEmptyString or isEmptyList, so their rules on null and blank input carry over.
 */
package com.zm.cloudschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.IndexRange;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 工具类
 */
public final class Utils {
    private static Context context;
    /**
     * Throwing here keeps the class a holder of static methods, even if the constructor is reached
     * by reflection.
     */
    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Stores the application context instead of the one passed in, so an Activity passed here is
     * not held after it is destroyed; a later call replaces the stored value.
     */
    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    /**
     * Throws NullPointerException instead of returning null when init has not run yet.
     */
    public static Context getContext() {
        if (context != null) return context;
        throw new NullPointerException("should be initialized in application");
    }

    public static String getLoadingText() {
        if (context != null) {
            return context.getResources().getString(R.string.s_loading);
        }
        throw new NullPointerException("should be initialized in application");
    }

    /**
     * Refresh is checked first, so if both flags were set only the refresh is finished; a null
     * layout, or one doing neither, is left untouched.
     */
    public static void finishRefreshAndLoadMore(SmartRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

    //乘以100后取整
    public static String double2String(double val) {
        // Scales by 100, rounds half-up to two decimals, then the int cast drops the fraction, so
        // the percentage is truncated: 0.4567 gives 45.67 and then "45".
        BigDecimal bigDecimal = new BigDecimal(val * 100);
        double roundVal = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
        int finalRoundVal = (int)roundVal;
        return  String.valueOf(finalRoundVal);
    }

    public static boolean isEmptyList(List dataList) {
        return (dataList == null || dataList.size() < 1)? true:false;
    }

    /**加载图片*/
    public static void loadImg(Context context, String url, ImageView imgView){
        // The same placeholder is shown while loading and when loading fails.
        Glide.with(context).load(url).error(R.mipmap.icon_img_placeholder).placeholder(R.mipmap.icon_img_placeholder).into(imgView);
    }

    /**解析转化文件*/
    public static List<MultipartBody.Part> files2Parts(String inputName, List<String> filepaths){
        // Every file is sent as image/png whatever its real type, each part under the same form
        // field inputName with the file's own name; a null list throws at size().
        List<MultipartBody.Part> ret = new ArrayList<>(filepaths.size());
        for(String f : filepaths){
            File file = new File(f);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            ret.add(MultipartBody.Part.createFormData(inputName,file.getName(),requestBody));
        }
        return ret;
    }

    /**
     * Only direct children change, not nested ones, and resources come from the static context.
     * EditTexts switch between c_black_66 text (disabled) and c_black_33 (enabled); Buttons switch
     * between the disabled background with dark text and the blue background with white text.
     */
    public static void setEditEnable(ViewGroup viewGroup, boolean enable){
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            childView.setEnabled(enable);
            if(childView instanceof EditText){
                if(enable == false){
                    ((EditText) childView).setTextColor(context.getResources().getColor(R.color.c_black_66));
                } else {
                    ((EditText) childView).setTextColor(context.getResources().getColor(R.color.c_black_33));
                }
            } else if(childView instanceof Button){
                if(enable == false){
                    ((Button) childView).setBackground(context.getResources().getDrawable(R.drawable.bg_enable_conner_50));
                    ((Button) childView).setTextColor(context.getResources().getColor(R.color.c_black_33));
                } else {
                    ((Button) childView).setBackground(context.getResources().getDrawable(R.drawable.bg_blue_cornner_50));
                    ((Button) childView).setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Needs at least one digit, at least one letter, and only ASCII letters and digits overall:
     * "abc123" is true, while "abc", "123" and "ab-12" are false. The regex also rejects non-ASCII
     * letters that Character.isLetter accepts; an empty string gives false.
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //用for循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {    //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i))) {
                isLetter = true;
            }
        }
        if (isDigit && isLetter && str.matches("^[a-zA-Z0-9]+$")) {  //如果包含数字跟字母说明是字母和数字混合
            return true;
        }
        return false;
    }

    /**
     * 创建JSON格式的请求体
     */
    public static RequestBody createRequestBody(Map map) {
        return createRequestBody(map , "application/json;charset=UTF-8");
    }

    /**
     * 按指定的媒体类型创建请求体
     */
    public static RequestBody createRequestBody(Map<String, Object> map, String login) {
        // Serializes the map with org.json; the second parameter, whatever its name, is only used
        // as the media type string.
        JSONObject jsonObject = new JSONObject(map);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse(login), jsonStr);
        return body;
    }

    public static Boolean isNotEmptyList(List datas){
        if (null != datas && datas.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isEmptyString, whitespace-only text and "null" count as non-empty here; only null and
     * length 0 give false.
     */
    public static Boolean isNotEmptyString(String string){
        if (null != string && string.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Null, a string that trims to nothing, and exactly "null" count as empty; "NULL" and " null "
     * are not caught by the "null" check.
     */
    public static boolean isEmptyString(String str) {
        if (str == null) {
            return true;
        }
        if (str.trim().length() == 0) {
            return true;
        }
        if ("null".equals(str)) {
            return true;
        }

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
                return false;
            }
        }
        return true;
    }


    /**
     * Clamps slide*255 into 0..255 and puts it in the top byte, keeping the RGB bytes of color:
     * slide 0.5 gives alpha 127, so 0xFF3366 becomes 0x7FFF3366.
     */
    public static int getColorWithAlpha(float slide, int color) {  //slide(0~1.0)
        int alpha = Math.max(0,(int)(slide*255));
        alpha = Math.min(255, alpha);
        return (alpha << 24) + (color & 0x00ffffff);
    }

    /**
     * Input rejected by ZMStringUtil.isNotEmpty is returned unchanged. A "$IP$" marker is replaced
     * by the fixed media host; otherwise text with no "http" anywhere gets that host prefixed,
     * with a slash added only if missing, so "a.png" and "/a.png" give the same result.
     */
    public static String urlAddHost(String icon){
        if(ZMStringUtil.isNotEmpty(icon)){
            if (icon.contains("$IP$")) {
                icon = icon.replace("$IP$", "https://cdn.media.example");
            }else if(!icon.contains("http")){
                if(icon.startsWith("/")){
                    icon = "https://cdn.media.example" + icon;
                }else {
                    icon = "https://cdn.media.example/" + icon;
                }
            }
        }
        return icon;
    }

    //数字转字母序号（1->A，27->AA）
    public static String convertToLetterWithNum(int num){
        if (num <= 0) {
            return null;
        }
        // Base 26 with no zero digit: the zero-based shift and the extra decrement before each
        // later letter make that work. Trace 27: num becomes 26, the first letter is 'A' (26 % 26
        // = 0) and num becomes 1; the next pass decrements it to 0 and adds 'A', giving "AA". 26
        // gives "Z".
        num--;
        String letters = "";
        do {
            if (letters.length() > 0) {
                num--;
            }
            letters = ((char) ('A' + (num % 26))) + letters;
            num = (num - (num % 26)) / 26;
        } while (num > 0);
        return letters;

    }

    //字母序号转数字（A->1，AA->27）
    public static int convertToNumWithLetter(String letters){
        // Reads the letters right to left as base-26 digits with 'A' = 1: "AB" gives 2 + 1*26 =
        // 28. An empty string gives 0.
        int len = letters.length();
        int val = 0;
        for(int i = 0; i < len; ++i){
            char ch = letters.charAt(len - 1 - i);
            int num = ch - 'A' + 1;
            num *= Math.pow(26, i);
            val += num;
        }
        return val;
    }

    /**
     * Compares as sets, ignoring order and repeats, so ["a","a","b"] equals ["b","a"]; a null or
     * empty list on either side gives false, even when both are empty.
     */
    public static boolean strArrayIsEqual(List<String> lhs, List<String> rhs){
        if (isEmptyList(lhs) || isEmptyList(rhs)) {
            return false;
        }
        for (String s:lhs){
            if (!rhs.contains(s)) {
                return false;
            }
        }
        for (String str: rhs) {
            if (!lhs.contains(str)) {
                return false;
            }
        }
        return true;
    }

    static char[] cnArr = new char[]{'一','二','三','四','五','六','七','八','九'};

    /**
     * Writes the leading digit with its unit and recurses on the remainder, for values of one to
     * five digits; 0 gives "" and six digits fall through to "". A remainder shorter than the unit
     * below needs gets "零", and one from 10 to 19 gets an explicit "一": 105 gives 一百零五, 115 gives
     * 一百一十五, 1050 gives 一千零五十.
     */
    public static String chineseWithInteger(int number) {
        String inputStr = String.valueOf(number);
        String result = "";
        // 首先判断数字位数
        int lenStr = inputStr.length();
        if (lenStr == 1) { //一位数时 ，直接映射
            if (number == 0) {
                return  result;
            }
            result += cnArr[number - 1];

        }else if (inputStr.length() == 2) { //两位数时
            // From 10 to 19 the leading 一 is dropped: 10 gives 十 and 15 gives 十五.
            if (inputStr.substring(0,1).equals("1")) {
                result += "十";
                if (number % 10 == 0) {//整十，只返回十
                    return result;
                }
            }else{
                result = result + cnArr[number / 10 - 1] + "十";
            }
            result += chineseWithInteger(number  % 10);//除十后最有一位单独处理

        }else if (inputStr.length() == 3) { //三位数时
            result = result + cnArr[number / 100 - 1] + "百";
            int val = number % 100;
            if (String.valueOf(val).length() < 2) {
                if (val == 0) {//整百
                    return  result;
                }
                result = result + "零";
            }
            result += (val >= 10 && val < 20 ? "一" : "") + chineseWithInteger(val);

        }else if (inputStr.length() == 4) { //四位数时
            result = result + cnArr[number / 1000 - 1] + "千";
            int val = number % 1000;
            if (String.valueOf(val).length() < 3) {
                if (val == 0) {//整千
                    return  result;
                }
                result = result + "零";
            }
            result += (val >= 10 && val < 20 ? "一" : "") + chineseWithInteger(val);

        }else if (inputStr.length() == 5) { //五位数时
            result = result + cnArr[number / 10000 - 1] + "万";
            int val = number % 10000;
            if (String.valueOf(val).length() < 4) {
                if (val == 0) {//整万
                    return  result;
                }
                result = result + "零";
            }
            result += (val >= 10 && val < 20 ? "一" : "") + chineseWithInteger(val);
        }
        return result;
    }

    /**
     * Uses the default locale's NumberFormat, which drops trailing zeros, keeps at most three
     * fraction digits and adds grouping: 2.0f gives "2", and 1234.5f gives "1,234.5" in an English
     * locale.
     */
    public static String numberNoZeroWith(float num){
        return NumberFormat.getInstance().format(num);
    }

    /**
     * Gives null rather than an empty list when sub is empty by isEmptyString rules; each match
     * becomes an IndexRange built from its start and sub's length, and a null parent throws.
     */
    public static List<IndexRange> rangeOfSubString(String sub, String parent){
        if (Utils.isEmptyString(sub)) {
            return null;
        }
        List<IndexRange> ranges = new ArrayList<>();
        // Only start indices where substring(i, i + sub.length()) lies wholly inside parent are
        // checked. Overlapping matches are reported.
        for(int i = 0; i + sub.length() <= parent.length(); ++i){
            String end = parent.substring(i, sub.length()+i);
            if (end.equals(sub)) {
                IndexRange range = new IndexRange(i, sub.length());
                ranges.add(range);
            }
        }
        return ranges;
    }

    /**
     * Null or empty input is returned as the same object; otherwise a shuffled copy is returned
     * and the input is left as it was.
     */
    public static List randomArrayWith(List list){
        if(isEmptyList(list)) {
            return list;
        }
        List<Object> rondonList = new ArrayList<>();
        rondonList.addAll(list);
        // Shuffles by sorting on a random key that each element gets the first time the comparator
        // sees it and keeps for the whole sort, so comparisons stay consistent; elements equal by
        // equals and hashCode share one key.
        Collections.sort(rondonList, new Comparator<Object>() {
            HashMap c = new HashMap();

            public int compare(Object p1, Object p2) {
                this.init(p1);
                this.init(p2);
                double r1 = (double) this.c.get(p1);
                double r2 = (double) this.c.get(p2);
                return r1 > r2 ? 1 : (r1 < r2 ? -1 : 0);
            }

            private void init(Object p) {
                if (this.c.get(p) == null) {
                    this.c.put(p, new Double(Math.random()));
                }
            }

            protected void finalize() throws Throwable {
                this.c = null;
            }
        });
        return rondonList;
    }

    /**
     * At every level, each array element is turned back into text and parsed as an object, so
     * array elements must be JSON objects; nested objects outside arrays stay as fastjson
     * JSONObjects.
     */
    public static Map<String, Object> parseJSON2Map(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        //最外层解析
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
        for (Object obj : json.keySet()) {
            Object value = json.get(obj);
            if (value instanceof JSONArray) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object o : (JSONArray) value) {
                    list.add(parseJSON2Map(o.toString()));
                }
                map.put(obj.toString(), list);
            } else {
                map.put(obj.toString(), value);
            }
        }
        return map;
    }

    /**
     * Each suffix check takes the extension without its dot, ignores case, and returns false for
     * anything isEmptyString treats as empty, so ".png" does not match.
     */
    public static boolean isImageSuffix(String suffix){
        if(isEmptyString(suffix)){
            return false;
        }else{
            suffix = suffix.toLowerCase(Locale.ROOT);
            return suffix.equals("gif") || suffix.equals("png") || suffix.equals("jpg") || suffix.equals("jpeg");
        }
    }

    public static boolean isDocSuffix(String suffix){
        if(isEmptyString(suffix)){
            return false;
        }else{
            suffix = suffix.toLowerCase(Locale.ROOT);
            return suffix.equals("doc") || suffix.equals("docx");
        }
    }

    public static boolean isTxtSuffix(String suffix){
        if(isEmptyString(suffix)){
            return false;
        }else{
            suffix = suffix.toLowerCase(Locale.ROOT);
            return suffix.equals("txt");
        }
    }

    public static boolean isExcelSuffix(String suffix){
        if(isEmptyString(suffix)){
            return false;
        }else{
            suffix = suffix.toLowerCase(Locale.ROOT);
            return suffix.equals("xls") || suffix.equals("xlsx");
        }
    }

    public static boolean isPPTSuffix(String suffix){
        if(isEmptyString(suffix)){
            return false;
        }else{
            suffix = suffix.toLowerCase(Locale.ROOT);
            return suffix.equals("ppt") || suffix.equals("pptx");
        }
    }

    public static boolean isPdfSuffix(String suffix){
        if(isEmptyString(suffix)){
            return false;
        }else{
            suffix = suffix.toLowerCase(Locale.ROOT);
            return suffix.equals("pdf");
        }
    }

    public static boolean isVideoSuffix(String suffix){
        if(isEmptyString(suffix)){
            return false;
        }else{
            suffix = suffix.toLowerCase(Locale.ROOT);
            return suffix.equals("mp4") || suffix.equals("mpeg") || suffix.equals("avi") ||
                    suffix.equals("mov") || suffix.equals("rmvb")|| suffix.equals("rm")||
                    suffix.equals("flv") || suffix.equals("3gp") ;
        }
    }


    public static boolean isAudioSuffix(String suffix){
        if(isEmptyString(suffix)){
            return false;
        }else{
            suffix = suffix.toLowerCase(Locale.ROOT);
            return suffix.equals("mp3") || suffix.equals("aac") || suffix.equals("flac") ||
                    suffix.equals("ape") || suffix.equals("wav") || suffix.equals("wma")||
                    suffix.equals("amr") || suffix.equals("mid");
        }
    }

    /**
     * Opens the system app-details settings screen for the activity's own package.
     */
    public static void jump2Setting(Activity activity) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package",activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Diagonal in inches, from pixels divided by dpi on each axis: 1080x1920 at 420 dpi is about
     * 2.57 by 4.57 inches, a 5.2-inch diagonal, so the result is false.
     */
    public static boolean isPadByMachine(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        display.getMetrics(mDisplayMetrics);
        double x = Math.pow(mDisplayMetrics.widthPixels / mDisplayMetrics.xdpi, 2);
        double y = Math.pow(mDisplayMetrics.heightPixels / mDisplayMetrics.ydpi, 2);
        //计算屏幕大小
        double screenInches = Math.sqrt(x + y);
        //大于7尺寸则为pad
        if (screenInches >= 7.0) {
            return true;
        }
        return false;
    }

    public static boolean isPadByPhone(Context context) {
        // A device whose phone type is PHONE_TYPE_NONE is taken to be a tablet.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = tm.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        return false;
    }

    /**
     * Maps 1 to 'A' through 26 to 'Z' by matching num + 64 against each letter code; anything else
     * gives a space.
     */
    public static char getSerialNum(int num){
        for(char ch = 'A'; ch <= 'Z'; ch++){
            if((num + 64) == ch){
                return ch;
            }
        }
        return ' ';
    }
}
