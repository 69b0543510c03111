/*
 * Reads connectivity from ConnectivityManager. The active network's capabilities decide the
 * network kind and whether that network is a VPN, and a scan of all networks finds a VPN on any of
 * them. A non-empty http.proxyHost system property signals an HTTP proxy.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.tyk.base.net.NetworkTypeEnum;

/**
 * Network state: the kind of network, and whether a VPN or an HTTP proxy is in use.
 */
public class NetworkUtils {
    /**
     * Returns null when there is no connectivity service, no active network, or no capabilities
     * for it. Callers treat null as no network.
     */
    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    public static NetworkTypeEnum getNetworkType(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) {
            return NetworkTypeEnum.NO_NETWORK;
        }
        // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular transports
        // counts as WIFI.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkTypeEnum.WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkTypeEnum.MOBILE;
        }
        return NetworkTypeEnum.OTHER;
    }

    public static boolean isVpnConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** Whether any network of the device is a VPN, not only the active one. */
    public static boolean isVpnServiceActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns on the first VPN found; a network whose capabilities are null is skipped.
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProxyEnabled(Context context) {
        // Does not read the context. An unset or empty proxy host gives false.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
