/*
 * Holds report codes and map key names as public static fields. Each int code equals the number in
 * its field name, and each string key is a lowercase snake_case form of its field name.
 */
package d.i.b.e.config;

public class ReportConstants {
    /**
     * Instances carry no state; callers read every field through the class.
     */
    public ReportConstants() {
        super();
    }

    /**
     * Codes cluster into number ranges: 1001–1011, 1501–1502, 1551–1557, 1997–1998 and
     * 40100–40502.
     */
    public static int CODE_1555 = 1555;
    /**
     * String fields hold system, network, app and device keys.
     */
    public static String SYS_VERSION_KEY = "sys_version";
    public static int CODE_1556 = 1556;
    public static String NET_TYPE_KEY = "net_type";
    public static int CODE_1557 = 1557;
    public static int CODE_40101 = 40101;
    public static int CODE_40501 = 40501;
    public static int CODE_40100 = 40100;
    public static int CODE_40500 = 40500;
    public static int CODE_40102 = 40102;
    public static int CODE_1005 = 1005;
    public static int CODE_40502 = 40502;
    public static String APP_NAME_KEY = "app_name";
    public static int CODE_1001 = 1001;
    public static int CODE_40301 = 40301;
    public static int CODE_1011 = 1011;
    public static int CODE_1998 = 1998;
    public static int CODE_40402 = 40402;
    public static int CODE_1997 = 1997;
    public static String DEV_TYPE_KEY = "dev_type";
    public static int CODE_1554 = 1554;
    public static int CODE_1501 = 1501;
    public static int CODE_1553 = 1553;
    public static int CODE_1502 = 1502;
    public static int CODE_1552 = 1552;
    public static int CODE_1004 = 1004;
    public static String DEV_ID_KEY = "dev_id";
    public static int CODE_1551 = 1551;
    public static String DEV_UUID_KEY = "dev_uuid";
}
