package app.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji out of the free-text fields (names, addresses, remarks, searches, feedback), which
 * the server stores as plain text: they are dropped from what is typed or pasted.
 */
public class InputFilterImpl implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int next = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(source, i, next);
            }
            i = next;
        }
        // null keeps the source as it is.
        return kept;
    }

    public static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FFFF) || (codePoint >= 0xE0000 && codePoint <= 0xE007F)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }
}
