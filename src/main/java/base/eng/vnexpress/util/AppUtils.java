/*
 * Collects static helpers for text folding and query parsing, device and network queries, raw
 * resource reading, density math, launching store, browser, mail and share screens, dialogs and
 * toasts, MD5 hashing, and blocking HTTP GET and POST calls that return the response body as a
 * single string. The shared state is the static density, screen size and debug flag that
 * initValues fills and the getters and dp2px later read. Both HTTP helpers send their URL through
 * toServer first, so one system property redirects all of them. Many helpers catch their own
 * exceptions and return a fallback such as null, the input text, "Unknown" or an empty map instead
 * of throwing.
 */
package base.eng.vnexpress.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.Toast;

import base.eng.vnexpress.R;
import base.eng.vnexpress.font.FontUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Static helpers shared across the app. getDpi, dp2px and the screen getters return their defaults
 * (1 and 0) until initValues has run.
 */
public class AppUtils {
    /**
     * getNetworkType returns one of these three strings, so callers should compare against these
     * constants rather than retyping the literals.
     */
    public static final String NETWORK_TYPE_MOBILE = "mobile";
    public static final String NETWORK_TYPE_UNKNOWN = "unknown";
    public static final String NETWORK_TYPE_WIFI = "wifi";

    public static final Gson GSON = new Gson();

    public static final Random RANDOM = new Random();


    private static boolean debugMode = false;
    /**
     * dpi is the multiplier that dp2px applies; screen width and height are kept as raw pixel
     * counts stored in doubles.
     */
    private static float dpi = 1;
    private static double screenWidth = 0;
    private static double screenHeight = 0;


    /**
     * TEXT
     */
    // ------------------------------
    // convert text tu TIENG VIET sang Ascii
    // ------------------------------
    public static String cleanText(String text) {
        try {
            // NFD splits an accented letter into its base letter plus combining marks, which the
            // pattern below strips, so "Tiếng Việt" becomes "Tieng Viet".
            String cleanText = Normalizer.normalize(text, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            // đ and Đ are letters in their own right and have no decomposition, so NFD leaves them
            // unchanged and they have to be mapped to d and D by hand.
            cleanText = pattern.matcher(cleanText).replaceAll("").replace('\u0111', 'd').replace('\u0110', 'D');
            return cleanText;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception and returns the input unchanged; a null text makes
        // normalize throw, so null comes back as null.
        return text;
    }

    // ------------------------------
    public static Map<String, String> extractUrlsFromString(String content) {
        // Turns "a=1&b=2" into {a=1, b=2}; values are not URL-decoded, and a repeated key keeps
        // its last value.
        Map<String, String> params = new HashMap<>();
        try {
            String[] array = content.split("&");
            for (String item : array) {
                // A pair without '=' throws ArrayIndexOutOfBoundsException, which ends the loop in
                // the catch, so pairs read before it stay in the map and later ones are dropped; a
                // value that contains '=' keeps only the text up to the next '='.
                params.put(item.split("=")[0], item.split("=")[1]);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return params;
    }


    /**
     * DEVICE INFORMATION
     */
    // ------------------------------
    // LẤY PHIÊN BẢN ỨNG DỤNG HIỆN TẠI
    // ------------------------------
    public static String getAppVersion(Context context) {
        try {
            // Any failure to read the package info gives the fixed fallback "1.0.0" instead of
            // null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    // ------------------------------
    // LẤY KEY HASH TỪ CHỮ KÝ ỨNG DỤNG
    // ------------------------------
    public static String getKeyHash(Activity activity) {
        String keyHash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getApplicationContext()
                    .getPackageName(), PackageManager.GET_SIGNATURES);
            // Each pass overwrites keyHash, so with several signatures only the hash of the last
            // one is returned; if the lookup fails the result is the empty string.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // "SHA" selects SHA-1, and Base64 flag 0 is DEFAULT, whose output ends with a
                // newline that callers may need to trim.
                keyHash = new String(Base64.encode(md.digest(), 0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return keyHash;
    }

    // ------------------------------
    // lấy địa chỉ IP trong mạng local
    // ------------------------------
    public static String getLocalIpAddress() {
        try {
            // Walks every interface in enumeration order and returns the first address that is
            // IPv4 and not loopback; returns null when none matches or when listing the interfaces
            // fails.
            for (Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces(); networkInterface.hasMoreElements(); ) {
                NetworkInterface interfaces = networkInterface.nextElement();
                for (Enumeration<InetAddress> inetAddress = interfaces.getInetAddresses(); inetAddress.hasMoreElements(); ) {
                    InetAddress address = inetAddress.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    // ------------------------------
    // lấy loại truy cập: Wifi hoặc 3G
    // ------------------------------
    public static String getNetworkType(Context context) {
        String type = AppUtils.NETWORK_TYPE_UNKNOWN;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // Only Wi-Fi and mobile are mapped; any other transport, and the case with no
                    // active network, leaves the "unknown" default.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        return AppUtils.NETWORK_TYPE_WIFI;
                    else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        return AppUtils.NETWORK_TYPE_MOBILE;
                }
            }
        }
        return type;
    }

    // ------------------------------
    // lấy dữ liệu từ file trong thư mục RAW
    // ------------------------------
    public static String getRawData(Context context, int rawId) {
        try {
            InputStream is = context.getResources().openRawResource(rawId);
            String data = null;
            @SuppressWarnings("resource")
            Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                data = s.next();
            }
            is.close();
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    public static double getScreenHeight() {
        return screenHeight;
    }

    public static double getScreenWidth() {
        return screenWidth;
    }

    // ------------------------------
    // lấy nhà mạng của thiết bị
    // ------------------------------
    public static String getServiceProvider(Context context) {
        if (context == null) {
            return "Unknown";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getNetworkOperatorName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "Unknown";
    }

    // ------------------------------
    // CHUYỂN ĐƯỜNG DẪN (WEB URL) THEO CHUẨN
    // ------------------------------
    public static String getUrl(String url) {
        // Any prefix "http" counts, so https addresses are also returned untouched; a null url
        // throws NullPointerException.
        if (url.startsWith("http"))
            return url;
        url = ("http://" + url).replace(":////", "://").replace(":///", "://");
        return url;
    }


    public static float getDpi() {
        return dpi;
    }

    /**
     * MISC
     */
    // ------------------------------
    // KHỞI TẠO GIÁ TRỊ
    // ------------------------------
    public static void initValues(Context context) {
        // Must run before getDpi, dp2px, the screen getters or isDebugMode are used; it also
        // initialises DeviceUtils and the custom fonts. debugMode follows the FLAG_DEBUGGABLE bit.
        debugMode = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        dpi = context.getResources().getDisplayMetrics().density;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        DeviceUtils.initValues(context);
        FontUtils.initCustomFonts(context);
    }

    // ------------------------------
    // KIỂM TRA CÓ KẾT NỐI MẠNG HAY KHÔNG?
    // ------------------------------
    public static boolean isCheckNetworkAvailable(Context context) {
        // Unlike isNetworkAvailable, this accepts any network type but requires isConnected(); a
        // null context throws NullPointerException here.
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    // ------------------------------
    // KIỂM TRA ĐIỆN THOẠI ĐÃ KẾT NỐI VÀO NETWORK (internet) HAY CHƯA?
    // ------------------------------
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;

        // Kết nối đến dịch vụ phát hiện kết nối (network connection detect service).
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Checks only the type of the active network and not isConnected(), so a Wi-Fi or mobile
        // network that is still connecting already counts as available.
        return networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    // ------------------------------
    // KIỂM TRA ĐỊA CHỈ EMAIL (USERNAME) CÓ HỢP LỆ HAY KHÔNG?
    // ------------------------------
    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else {
            if (Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
                String[] arr = target.toString().trim().split("\\.");
                // Hậu tố của domain (org, com, net...) phải từ 2 ký tự trở lên.
                return arr[arr.length - 1].length() >= 2;
            }
            return false;
        }
    }

    // ------------------------------
    // TÍNH TOÁN THUẬT TOÁN BĂM "MD5"
    // ------------------------------
    public static String md5(String s) {
        // A null or empty input is returned as it is instead of being hashed.
        String md5 = s;
        try {
            if (s != null && s.length() != 0) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                digest.update(s.getBytes());
                byte messageDigest[] = digest.digest();
                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < messageDigest.length; i++) {
                    // Masking with 0xFF turns the signed byte into 0–255, so -1 becomes "ff"; the
                    // padding turns 0x0a into "0a", and every result is 32 hex characters.
                    String h = Integer.toHexString(0xFF & messageDigest[i]);
                    while (h.length() < 2)
                        h = "0" + h;
                    hexString.append(h);
                }
                md5 = hexString.toString();
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        return md5;
    }

    // ------------------------------
    // MỞ ỨNG DỤNG TRÊN GOOGLE PLAY
    // ------------------------------
    public static void openAppInGooglePlayStore(Context context) {
        // A null appId makes the other overload use this app's own package name.
        openAppInGooglePlayStore(context, null);
    }

    // ------------------------------
    public static void openAppInGooglePlayStore(Context context, String appId) {
        String finalAppName = context.getPackageName();
        if (appId != null) {
            // If appId is already a full web store link that starts with the play_store_detail
            // string, it is opened as it is and the market scheme is skipped.
            if (appId.startsWith(context.getString(R.string.play_store_detail))) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appId)));
                return;
            }
            finalAppName = appId;
        }
        // The market: URI needs a store app to handle it; when none exists startActivity throws,
        // and the catch opens the web detail page for the same id instead.
        try {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=" + finalAppName)));
        } catch (Exception no_market_exception) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    context.getString(R.string.play_store_detail) + "?id=" + finalAppName)));
        }
    }


    // ------------------------------
    // MỞ TRÌNH DUYỆT với FLAG_ACTIVITY_NEW_TASK
    // ------------------------------
    public static void openBrowser(Context context, String uri) {
        if (context != null && uri != null) {
            if (!uri.startsWith("http"))
                uri = "http://" + uri;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK is needed so that a Context that is not an Activity, such as the
            // application context, can start the browser.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }


    // ------------------------------
    // NHÂN GIÁ TRỊ VỚI MẬT ĐỘ MÀN HÌNH (DP -> PIXEL)
    // ------------------------------
    public static int dp2px(int dp) {
        // The cast truncates instead of rounding: 3 dp at density 1.5 gives 4.5, which becomes 4
        // px.
        return (int) (dp * dpi);
    }

    // ------------------------------
    // CHUYỂN ĐỔI KÍCH THƯỚC THEO "SP"
    // ------------------------------
    public static float px2sp(Context context, float pixel) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pixel, context.getResources().getDisplayMetrics()) /
                context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static void sendMail(Context context, String mail) {
        sendMail(context, mail, null, null);
    }

    public static void sendMail(Context context, String mail, String subject) {
        sendMail(context, mail, subject, null);
    }

    // ------------------------------
    // GỬI MAIL CHIA SẼ: đến một ai đó
    // ------------------------------
    public static void sendMail(Context context, String mail, String subject, String body) {
        // SENDTO with mailto: data limits the chooser to mail apps; mail is concatenated without
        // encoding.
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setType("text/plain");
        i.setData(Uri.parse("mailto:" + mail));
        if (subject != null) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            i.putExtra(Intent.EXTRA_TEXT, body);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(i, "Gửi email"));
    }

    // ------------------------------
    // CHIA SẺ: chia sẻ thông tin hoặc url
    // ------------------------------
    public static void share(Activity activity, String title, String content) {
        // A null title falls back to a fixed English chooser title; content is passed through even
        // when null.
        if (title == null)
            title = "Share with...";
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    // ------------------------------
    // HIỆN ALERTDIALOG thông báo cho người dùng
    // ------------------------------
    public static void showDialog(Context context, String message) {
        // A null message shows no dialog at all instead of an empty one.
        if (message != null) {
            final MaterialDialog.Builder di = new MaterialDialog.Builder(context);
            di.theme(Theme.LIGHT);
            di.content(message);
            di.positiveText("Done");
            di.show();
        }
    }

    // ------------------------------
    // HIỆN TOAST - THÔNG BÁO NGẮN
    // ------------------------------
    public static void showToast(Context context, String mesage) {
        if (mesage != null)
            Toast.makeText(context, mesage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The one server setting: the system property "site.server" (e.g. "http://127.0.0.1:8080"),
     * when set, takes the place of the scheme and host of every address of the site's servers.
     */
    public static String toServer(String url) {
        String server = System.getProperty("site.server");
        return server == null || url == null ? url : url.replaceFirst("^https?://[^/?#]+", server);
    }

    public static String stringFromHttpGet(String url) {
        HttpURLConnection con = null;
        BufferedReader in = null;
        try {
            URL obj = new URL(toServer(url));
            con = (HttpURLConnection) obj.openConnection();
            // Uses a 5 s connect timeout and a 4 s read timeout; the call blocks, so it has to run
            // off the main thread.
            con.setConnectTimeout(5000);
            con.setReadTimeout(4000);
            con.setRequestMethod("GET");
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder response = new StringBuilder();
            String inputLine;
            // readLine drops line terminators, so a body spread over several lines comes back
            // joined with no newlines.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            // Closing here and again in finally is harmless, because closeQuietly ignores a second
            // close.
            in.close();
            return response.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(in);
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }

    public static String stringFromHttpPost(String url) {
        return stringFromHttpPost(url, false);
    }

    public static String stringFromHttpPost(String url, boolean isBuildUrl) {
        String response = null;
        HttpURLConnection con = null;
        DataOutputStream printout = null;
        BufferedReader in = null;
        try {
            // The text after '?' is sent as the POST body, while the full url, query included, is
            // still used as the address; with isBuildUrl true the body is empty.
            String[] parts = url.split("\\?");
            String content = "";
            if (!isBuildUrl) {
                // A url with no '?' makes parts[1] throw, which ends in the catch and returns
                // null.
                content = parts[1];
            }
            URL obj = new URL(toServer(url));
            con = (HttpURLConnection) obj.openConnection();
            // Uses shorter timeouts than stringFromHttpGet: 4 s to connect and 2 s to read.
            con.setConnectTimeout(4000);
            con.setReadTimeout(2000);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setInstanceFollowRedirects(true);
            con.setRequestMethod("POST");

            OutputStream os = con
                    .getOutputStream();
            printout = new DataOutputStream(os);
            printout.write(content.getBytes(Charset.forName("UTF-8")));
            printout.flush();
            con.connect();

            StringBuilder stringBuilder = new StringBuilder();
            String contentEncoding = con.getHeaderField("Content-Encoding");
            // Only the exact header value "gzip" switches to decompression; any other encoding is
            // read as plain UTF-8 text.
            if ("gzip".equals(contentEncoding)) {
                InputStream gzipStream = new GZIPInputStream(con.getInputStream());
                in = new BufferedReader(new InputStreamReader(gzipStream, Charset.forName("UTF-8")));
            } else {
                in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")));
            }
            String line;
            while ((line = in.readLine()) != null) {
                stringBuilder.append(line);
            }
            response = stringBuilder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(printout);
            if (con != null) {
                con.disconnect();
            }
        }
        return response;
    }

    /**
     * Swallows close errors so that cleanup in a finally block cannot replace the result or the
     * original exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
