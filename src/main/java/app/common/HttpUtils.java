/*
 * Builds the OkHttp clients and requests the app's network code uses, and turns raw responses into
 * RestResponse objects. createRequestBuilder attaches a session cookie encrypted with a fresh
 * random key, sends that key in a header, and adds a user agent built from getUserAgent,
 * getAndroidVersion and getCpuAbi. parseResponse works the other way for sessions: it decrypts a
 * Set-Cookie session id and stores it through SessionUtils, then maps the JSON envelope's code,
 * msg, data, totals, timestamp and extra fields. createHttpClientBuilder can send every call to a
 * server named in a system property and can install a socket factory whose certificate checks go
 * through SystemTrustManager.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpUtils {

    /**
     * Walks the device's supported ABIs in preference order and returns the first one whose
     * lowercase form matches a compared name, such as "armeabi-v7a". Null or empty entries are
     * skipped, and "armeabi" is returned when nothing matches or the array is empty.
     */
    public static String getCpuAbi() {

        String[] cpuAbis = Build.SUPPORTED_ABIS;
        if (EmptyChecks.isArrayNotEmpty(cpuAbis)) {

            for (String cpuAbi : cpuAbis) {

                if (cpuAbi == null || cpuAbi.isEmpty()) { continue; }
                String cpuAbiLower = cpuAbi.toLowerCase(Locale.getDefault());
                if (TextUtils.equals(cpuAbiLower, "")
                        || TextUtils.equals(cpuAbiLower, "")
                        || TextUtils.equals(cpuAbiLower, "armeabi-v7a")
                        || TextUtils.equals(cpuAbiLower, "")) {
                    return cpuAbiLower;
                }
            }
        }

        return "armeabi";
    }

    /**
     * Returns an unbuilt builder so callers can add more settings. Connect, read and write
     * timeouts are each 300 seconds. If customSsl is true but the SSL context cannot be created,
     * the error is only printed and the builder keeps OkHttp's default TLS setup.
     */
    public static OkHttpClient.Builder createHttpClientBuilder(boolean customSsl) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(300, TimeUnit.SECONDS);
        builder.readTimeout(300, TimeUnit.SECONDS);
        builder.writeTimeout(300, TimeUnit.SECONDS);

        // The system property mall.server (a base URL) sends every request to its scheme, host and port.
        final HttpUrl server = HttpUrl.parse(System.getProperty("mall.server", ""));
        // HttpUrl.parse returns null for the empty default and for any malformed value, so the
        // interceptor is added only when the property holds a valid URL.
        if (server != null) {

            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    // Only scheme, host and port are replaced. The path, query and headers of the
                    // original request stay as they were, so a request for /x?y=1 keeps that path
                    // and query on the new host.
                    HttpUrl url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                }
            });
        }

        if (customSsl) {

            try {

                builder.sslSocketFactory(createSslSocketFactory(), new SystemTrustManager());
                builder.hostnameVerifier(createDefaultHostnameVerifier());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {

                e.printStackTrace();
            }
        }

        return builder;
    }

    /**
     * The random key is created once and used twice. SessionUtils encrypts the stored session id
     * with it, and the header named by the key.header setting carries it, so the cookie and the
     * key sent with it always match. When no session is stored, the Cookie header is an empty
     * string.
     */
    public static Request.Builder createRequestBuilder(Context context) {

        Request.Builder builder = new Request.Builder();
        builder.addHeader("Content-type", "application/x-www-form-urlencoded");

        String randomKey = CryptoUtil.randomString();
        String cookie = SessionUtils.getSessionCookie(context, randomKey);
        builder.addHeader("Cookie", cookie);
        builder.addHeader(AppSettings.get(context, "key.header"), randomKey);
        builder.addHeader("user-agent", getUserAgent(context));
        builder.addHeader("device-brand", Build.BRAND.toUpperCase());

        return builder;
    }

    /**
     * Hands each hostname check to the platform's default HttpsURLConnection verifier, which is
     * looked up again on every call.
     */
    public static HostnameVerifier createDefaultHostnameVerifier() {

        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }

    /**
     * The context gets no key managers, so no client certificate is offered, and one
     * SystemTrustManager.
     */
    public static SSLSocketFactory createSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {

        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[] { new SystemTrustManager() }, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    /**
     * Maps API levels 19 and 21 through 29 to release numbers; for example, 28 gives "9.0". Every
     * other level gives "10.0+".
     */
    public static String getAndroidVersion() {

        String ver;
        switch (Build.VERSION.SDK_INT) {

            case 19:
                ver = "4.4";
                break;
            case 21:
                ver = "5.0";
                break;
            case 22:
                ver = "5.1";
                break;
            case 23:
                ver = "6.0";
                break;
            case 24:
                ver = "7.0";
                break;
            case 25:
                ver = "7.1";
                break;
            case 26:
                ver = "8.0";
                break;
            case 27:
                ver = "8.1";
                break;
            case 28:
                ver = "9.0";
                break;
            case 29:
                ver = "10.0";
                break;
            default:
                ver = "10.0+";
                break;
        }

        return ver;
    }

    /**
     * Produces a string such as pkg/1.2.0(SAMSUNG;Android 9.0) CPU_ABIS[armeabi-v7a]. A null
     * context, or any failure such as a package lookup error, gives an empty string instead of an
     * exception.
     */
    public static String getUserAgent(Context context) {

        if (context != null) {

            try {

                PackageInfo packageInfo = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                String brand = Build.BRAND.toUpperCase();
                String osVer = getAndroidVersion();

                return context.getPackageName()
                        + "/"
                        + packageInfo.versionName
                        + "(" + brand + ";Android "
                        + osVer
                        +") CPU_ABIS["
                        + getCpuAbi()
                        + "]";
            } catch (Exception e) {

                e.printStackTrace();
                return "";
            }
        }

        return "";
    }

    /**
     * The session cookie is handled before the body, so a new session id is saved even if the body
     * later fails to parse.
     */
    public static RestResponse parseResponse(Context context, Response response) {

        RestResponse json = new RestResponse();

        String setCookie = response.header("Set-Cookie");
        if (EmptyChecks.isStringNotEmpty(setCookie)) {

            // Keeps the text before the first semicolon and removes the sessionId= prefix, so
            // "sessionId=abc; Path=/" becomes "abc". That value is then decrypted with the
            // configured session key and IV before it is stored.
            String sessionId = setCookie.split(";")[0].replace("sessionId=", "");
            sessionId = CryptoUtil.decryptAes(sessionId, AppSettings.get(context, "session.key"), AppSettings.get(context, "session.iv"));
            SessionUtils.saveSessionId(context, sessionId);
        }

        try {

            // An OkHttp response body can be read only once, so this is the only read in the
            // method. A missing body is parsed as an empty string.
            String resData = response.body() != null ? response.body().string() : "";
            JSONObject obj = JSONObject.parse(resData);
            int code = obj.getInt("code");

            json.totals = obj.getInt("totals");
            json.code = code;
            json.timestamp = obj.getLong("timestamp");
            // msg is read only for a code other than 200, and data only for 200. A null data value
            // becomes an empty string instead of JSON text.
            if (code != 200) {

                json.msg = obj.getString("msg");
            } else {

                Object data = obj.get("data");
                if (data == null) {

                    json.data = "";
                } else {

                    json.data = JsonHelper.toJson(data);
                }
            }

            json.extra = JsonHelper.toJson(obj.get("extra"));
        } catch (Exception e) {

            e.printStackTrace();

            // Any failure while reading or parsing turns the result into code 500 with empty msg
            // and extra. Fields set before the failure, such as totals, keep their values.
            json.code = 500;
            json.msg = "";
            json.extra = "";
        }

        return json;
    }

    // Delegates certificate checks to the platform's default trust store
    public static final class SystemTrustManager implements X509TrustManager {

        /**
         * Stays null when the platform offers no X509 trust manager or the lookup fails. In that
         * case both check methods throw and the accepted issuers are an empty array.
         */
        private final X509TrustManager delegate;

        public SystemTrustManager() {

            X509TrustManager found = null;
            try {

                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates,
                // and only the first X509TrustManager it returns is kept.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {

                    if (manager instanceof X509TrustManager) {

                        found = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {

                e.printStackTrace();
            }
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

            requireDelegate().checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

            requireDelegate().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {

            return delegate != null ? delegate.getAcceptedIssuers() : new X509Certificate[0];
        }

        private X509TrustManager requireDelegate() throws CertificateException {

            if (delegate == null) {

                throw new CertificateException("No default trust manager available");
            }
            return delegate;
        }
    }
}
