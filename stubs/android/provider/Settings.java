// Compile-time stand-in for android.provider.Settings: no Android SDK jar has
// ACTION_WIFI_DPP_ENROLLEE_QR_CODE_SCANNER, the platform Settings app's Easy Connect enrollee
// scanner. It holds that constant and the other Settings members MainActivity uses, each with the
// framework's value. They are compile-time constants; at run time the device's own Settings loads.
package android.provider;

public final class Settings {
    public static final String ACTION_WIFI_SETTINGS = "android.settings.WIFI_SETTINGS";
    public static final String ACTION_WIFI_ADD_NETWORKS = "android.settings.WIFI_ADD_NETWORKS";
    public static final String ACTION_WIFI_DPP_ENROLLEE_QR_CODE_SCANNER =
            "android.settings.WIFI_DPP_ENROLLEE_QR_CODE_SCANNER";
    public static final String EXTRA_WIFI_NETWORK_LIST = "android.provider.extra.WIFI_NETWORK_LIST";
    public static final String EXTRA_WIFI_NETWORK_RESULT_LIST =
            "android.provider.extra.WIFI_NETWORK_RESULT_LIST";
    public static final int ADD_WIFI_RESULT_SUCCESS = 0;
    public static final int ADD_WIFI_RESULT_ALREADY_EXISTS = 2;

    public static final class Panel {
        public static final String ACTION_WIFI = "android.settings.panel.action.WIFI";
    }
}
