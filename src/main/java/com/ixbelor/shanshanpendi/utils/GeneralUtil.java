package com.ixbelor.shanshanpendi.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by screens: links, scanned codes, walking energy, times and numbers.
 */
public class GeneralUtil {

    /** Keys of values kept in GlobalInfoHelper. */
    public enum shared_keys {
        message_latestId,
        notices_latestId
    }

    private static final Pattern URL_PATTERN = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    public static boolean isUrl(String text) {
        return text != null && URL_PATTERN.matcher(text.trim()).matches();
    }

    /**
     * The parameters of a scanned code, e.g. "https://host/app?type=studio&eid=12" gives
     * {type=studio, eid=12}; null when the code carries no "type".
     */
    public static Map<String, String> getZbarParse(String code) {
        if (code == null) {
            return null;
        }
        String query = code.indexOf('?') >= 0 ? code.substring(code.indexOf('?') + 1) : code;
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map.containsKey("type") ? map : null;
    }

    /** Energy of walking the distance at the body weight: kg x distance x 1.036, same unit as the distance. */
    public static String getCalorie(double weightKg, double distance) {
        return String.format(Locale.US, "%.2f", weightKg * distance * 1.036);
    }

    /** Grams of body fat that the kilocalories burn (7.7 kcal a gram). */
    public static String getFat(double kcal) {
        return String.format(Locale.US, "%.2f", kcal / 7.7);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getSecound(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** 1..99 in Chinese numerals: 1 "一", 10 "十", 12 "十二", 20 "二十", 35 "三十五". */
    public static String getCnNumber(int number) {
        if (number < 10) {
            return CN_DIGITS[number];
        }
        int tens = number / 10, ones = number % 10;
        return (tens == 1 ? "" : CN_DIGITS[tens]) + "十" + (ones == 0 ? "" : CN_DIGITS[ones]);
    }

    /** This device's first IPv4 address that is not the loopback. */
    public static String getNetIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * Reads a web page's title, icon and description; an empty map when the page can't be read.
     * The charset is the page's own unless one is given.
     */
    public static Map<String, String> getHtmlInfo(String url, String charset) {
        Map<String, String> info = new HashMap<String, String>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            String cs = charset == null || charset.isEmpty() ? charsetOf(connection.getContentType()) : charset;
            String html = out.toString(cs);
            info.put("title", find(html, "<title[^>]*>([^<]*)</title>"));
            info.put("desc", find(html, "<meta[^>]+name=[\"']description[\"'][^>]+content=[\"']([^\"']*)[\"']"));
            String icon = find(html, "<link[^>]+rel=[\"'][^\"']*icon[^\"']*[\"'][^>]+href=[\"']([^\"']*)[\"']");
            info.put("icon", icon.isEmpty() ? icon : new URL(new URL(url), icon).toString());
        } catch (Exception e) {
            info.clear();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return info;
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
            if (m.find()) {
                return m.group(1);
            }
        }
        return "UTF-8";
    }

    private static String find(String html, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1).trim() : "";
    }

    /**
     * Fills the bean's fields from the members of the same name, in the object and in the objects
     * nested in it (a response's "data"). Takes org.json.me objects as well.
     */
    public static void getJsonStrToBean(JSONObject json, Object bean) {
        JsonUtil.doObjToEntity(bean, json);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            JSONObject nested = json.optJSONObject(keys.next());
            if (nested != null) {
                getJsonStrToBean(nested, bean);
            }
        }
    }
}
