/*
 * Downloads the Play Store details page for the package and pulls the version text out of the HTML
 * with one regex. A non-200 status, any exception or no match all come back as null, and the
 * connection is disconnected in finally on every path.
 */
package com.norneto.android.talk_friend.util.etc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 스토어 앱 페이지에 게시된 버전을 읽는다. 실패하면 null. (네트워크: 메인 스레드에서 부르지 말 것)
 */
public class MarketVersionChecker {

    /**
     * Captures the characters after the softwareVersion tag's closing bracket, up to the next '<'
     * or whitespace, so '>  1.2.3 </div>' yields 1.2.3.
     */
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<\\s]+)");

    public static String getMarketVersion(String packageName) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://play.google.com/store/apps/details?id=" + URLEncoder.encode(packageName, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            StringBuilder html = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) html.append(line).append('\n');
            } finally {
                reader.close();
            }
            Matcher m = VERSION.matcher(html);
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
