/*
 * Turns relative file paths into absolute URLs and form-encodes strings, returning "" for null or
 * empty input.
 */
package app.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtil {
    public static String toFullUrl(final String path) {
        if (EmptyChecks.isStringNotEmpty(path)) {
            // A value starting with "http" is kept as it is. Any other value gets the fixed files
            // prefix and a "/" if it lacks one, so "img/a.png" becomes the prefix plus
            // "/img/a.png".
            if (!path.startsWith("http")) {
                return "https://shop.example/files" + (!path.startsWith("/") ? "/" + path : path);
            }
            return path;
        }
        return "";
    }
    
    public static String encodeUrl(final String url) {
        if (EmptyChecks.isStringNotEmpty(url)) {
            try {
                // Form encoding applies, so spaces become "+" and "/" becomes "%2F".
                return URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
