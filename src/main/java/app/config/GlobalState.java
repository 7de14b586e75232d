package app.config;

/**
 * State shared by the screens: the screen size that App measures at start (in pixels, under the
 * names the screens read it by), and whether the after-sale list must reload.
 */
public final class GlobalState {
    public static int screenWidth;
    public static int screenHeight;
    /** The screen width. */
    public static int level;
    /** The screen height. */
    public static int SCREEN_HEIGHT;
    /** Half the screen height: where a centred placeholder text goes. */
    public static int mode;
    /** Set when an after-sale changed, so that the after-sale list reloads on resume. */
    public static boolean enabled;
}
