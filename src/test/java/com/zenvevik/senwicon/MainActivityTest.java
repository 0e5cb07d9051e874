/*
 * Robolectric tests that drive MainActivity through its buttons and through faked results from the
 * activities it starts, then check the title, the button labels, the toasts, the started intents
 * and the Wi-Fi state. Most tests go through scan(), which taps the ZXing button, answers the
 * capture screen with a chosen text and returns whatever the app asks for next. Per-test @Config
 * entries switch the locale, drop to SDK 28 for the older WifiManager path, or plug in a
 * WifiManager shadow that reports Easy Connect support.
 */
package com.zenvevik.senwicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.provider.Settings;
import android.widget.Button;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String WIFI_QR = "WIFI:T:WPA;S:Home;P:secret;H:true;";

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, already
     * taken through its startup lifecycle by setup().
     */
    private final WifiManager wifi =
            (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    /**
     * Pops the first activity-for-result queued during setup, if any, so that later reads in each
     * test see only the intents that the test itself triggers and scan() does not pick up a stale
     * one.
     */
    @Before
    public void dropLocationRequestFromOnCreate() {
        shadow.getNextStartedActivityForResult();
    }

    private String label(int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    /** Taps btnCon and hands text back as the scanner's result; returns what the app starts then. */
    private IntentForResult scan(String text) {
        activity.findViewById(R.id.btnCon).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text));
        return shadow.getNextStartedActivityForResult();
    }

    /**
     * The Wi-Fi request that the scan produces is answered with the given code and data, so each
     * call runs a full scan of WIFI_QR first.
     */
    private void answerAddNetworks(int resultCode, Intent data) {
        shadow.receiveResult(scan(WIFI_QR).intent, resultCode, data);
    }

    /**
     * Checks that the intent is the add-networks request with code 123 and carries exactly one
     * suggestion, which it returns.
     */
    private WifiNetworkSuggestion suggestion(IntentForResult started) {
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, started.intent.getAction());
        assertEquals(123, started.requestCode);
        ArrayList<WifiNetworkSuggestion> list =
                started.intent.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST);
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    public void opensInEnglishWithBannerAndLocationRequest() {
        assertEquals("Easy WiFi Connector(using QR)(V1.2)", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("QR code scan\n(using zxing)", "QR code scan\n(using DPP)",
                        "Forget connected Wi-Fi\n(auto)", "Forget connected Wi-Fi\n(manual)"),
                Arrays.asList(label(R.id.btnCon), label(R.id.btnCon2), label(R.id.btnDiscon), label(R.id.btnDiscon2)));
        // Both buttons start disabled here; btnCon2 is enabled only under the EasyConnectSupported
        // shadow below.
        assertFalse(activity.findViewById(R.id.btnDiscon).isEnabled());
        assertFalse(activity.findViewById(R.id.btnCon2).isEnabled());
        // A non-null request field on the ad view shows that loadAd was called during setup.
        assertNotNull(ReflectionHelpers.getField(activity.findViewById(R.id.adView), "request"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    @Config(qualifiers = "ko")
    public void opensInKorean() {
        assertEquals("와이파이 접속(QR코드 활용)(V1.2)", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("QR 코드 스캔\n(using zxing)", "QR 코드 스캔\n(using DPP)",
                        "접속 와이파이 삭제\n(자동)", "접속 와이파이 삭제\n(수동)"),
                Arrays.asList(label(R.id.btnCon), label(R.id.btnCon2), label(R.id.btnDiscon), label(R.id.btnDiscon2)));
    }

    @Test
    public void zxingScanOpensCaptureAndFailsWhenCancelledOrUnknown() {
        activity.findViewById(R.id.btnCon).performClick();
        IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        assertEquals("Please take a picture of the Wifi QR code...", started.intent.getStringExtra("PROMPT_MESSAGE"));
        // The default passed is true, so reading false proves the app put the extra in explicitly.
        assertFalse(started.intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true));

        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Scan failed!\nPlease scan again.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A request code the app does not know, here 77, with null data gets the same failure
        // toast as a cancelled scan.
        activity.onActivityResult(77, Activity.RESULT_OK, null);
        assertEquals("Scan failed!\nPlease scan again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiQrAsksToAddTheNetwork() {
        WifiNetworkSuggestion suggestion = suggestion(scan(WIFI_QR));
        assertEquals("Scan successful!\nPlease wait.", ShadowToast.getTextOfLatestToast());
        assertEquals("Home", suggestion.getSsid());
        assertEquals("secret", suggestion.getPassphrase());
        assertTrue(suggestion.isHiddenSsid());

        // Fields may come in any order, a colon inside the password stays part of it
        // ("pass:word"), and the trailing ";;" is accepted; SAE maps to the SAE key-management
        // bit.
        suggestion = suggestion(scan("WIFI:S:Cafe;T:SAE;P:pass:word;;"));
        assertEquals("Cafe", suggestion.getSsid());
        assertEquals("pass:word", suggestion.getPassphrase());
        assertFalse(suggestion.isHiddenSsid());
        assertTrue(suggestion.getWifiConfiguration().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SAE));

        // With T:nopass and an empty P the suggestion has no passphrase, and a code with only S
        // still yields the SSID.
        assertNull(suggestion(scan("WIFI:T:nopass;S:Cafe;P:;;")).getPassphrase());
        assertEquals("Cafe", suggestion(scan("WIFI:S:Cafe;;")).getSsid());
    }

    @Test
    public void codedQrIsDecodedAndOtherTextRefused() {
        // A code that does not start with "WIFI:" is decoded by the app; this one gives SSID
        // "Home" and passphrase "secret12", and its shorter prefix below gives no passphrase.
        WifiNetworkSuggestion suggestion = suggestion(scan("TjrM`?B?Np=1?d?d?G%ia?d?I1U+13BR"));
        assertEquals("Home", suggestion.getSsid());
        assertEquals("secret12", suggestion.getPassphrase());
        assertNull(suggestion(scan("TjrM`?B?Np=1?d?d?G%ia?d?")).getPassphrase());

        // Plain text starts nothing and only shows the refusal toast.
        assertNull(scan("hello"));
        assertEquals("This is not a Wifi QR.\nUse a different QR.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addNetworksResultIsReported() {
        answerAddNetworks(Activity.RESULT_OK, new Intent().putIntegerArrayListExtra(
                Settings.EXTRA_WIFI_NETWORK_RESULT_LIST, new ArrayList<>(Arrays.asList(Settings.ADD_WIFI_RESULT_SUCCESS))));
        assertEquals("Home Connecting", ShadowToast.getTextOfLatestToast());

        // ALREADY_EXISTS also opens the Wi-Fi panel through a plain startActivity, so it is read
        // with getNextStartedActivity rather than the for-result queue.
        answerAddNetworks(Activity.RESULT_OK, new Intent().putIntegerArrayListExtra(
                Settings.EXTRA_WIFI_NETWORK_RESULT_LIST, new ArrayList<>(Arrays.asList(Settings.ADD_WIFI_RESULT_ALREADY_EXISTS))));
        assertEquals("Already registered. You must change it yourself.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.Panel.ACTION_WIFI, shadow.getNextStartedActivity().getAction());

        // A cancelled add-networks screen with null data is reported as a failed connection.
        answerAddNetworks(Activity.RESULT_CANCELED, null);
        assertEquals("Wi-Fi connection failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alreadyConnectedNetworkIsNotAddedAgain() {
        // Both the connection info and the active network must show a connected Wi-Fi with the
        // same SSID as the QR for the app to skip the add request.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        assertNull(scan(WIFI_QR));
        assertEquals("Already connected.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * On SDK 28 the app writes a WifiConfiguration through WifiManager instead of asking Settings
     * to add a suggestion.
     */
    @Test
    @Config(sdk = 28)
    public void belowQConfiguresAndEnablesTheNetwork() {
        // Wi-Fi is switched off first so that the later isWifiEnabled check proves the app turns
        // it back on.
        wifi.setWifiEnabled(false);
        scan(WIFI_QR);
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        // The SSID and key are stored with surrounding double quotes, so "Home" becomes
        // "\"Home\"".
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"secret\"", config.preSharedKey);
        assertTrue(config.hiddenSSID);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(config.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertEquals("Home Connecting", ShadowToast.getTextOfLatestToast());

        scan("WIFI:T:nopass;S:Cafe;;");
        // Index 1, because the Home network from the first scan stays configured.
        config = wifi.getConfiguredNetworks().get(1);
        assertEquals("\"Cafe\"", config.SSID);
        assertNull(config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    /**
     * Makes isEasyConnectSupported report true, which is what enables btnCon2 in the test below.
     */
    @Implements(WifiManager.class)
    public static class EasyConnectSupported extends ShadowWifiManager {
        @Implementation
        protected boolean isEasyConnectSupported() {
            return true;
        }
    }

    @Test
    @Config(shadows = EasyConnectSupported.class)
    public void easyConnectScanReportsItsResult() {
        assertTrue(activity.findViewById(R.id.btnCon2).isEnabled());
        activity.findViewById(R.id.btnCon2).performClick();
        IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("android.settings.WIFI_DPP_ENROLLEE_QR_CODE_SCANNER", started.intent.getAction());
        assertEquals(1, started.requestCode);
        // The same started intent is answered twice, once with OK and once with CANCELED, to check
        // both toasts from a single tap.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("Scan successful!\nConnected.", ShadowToast.getTextOfLatestToast());
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Scan failed!\nPlease scan again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(sdk = 28)
    public void forgetAutoRemovesTheCurrentNetwork() {
        // The configured SSID carries quotes while the connection info does not, and the network
        // id links the two, so the app must find the saved network through that id.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Home\"";
        int id = wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);

        activity.findViewById(R.id.btnDiscon).performClick();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertEquals("\"Home\" is forgotten.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgetByHandOpensWifiSettingsAndShowsNothingOnReturn() {
        // Opening Wi-Fi settings uses request code 1212, and returning from it shows no toast at
        // all, whatever the result code.
        activity.findViewById(R.id.btnDiscon2).performClick();
        IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.intent.getAction());
        assertEquals(1212, started.requestCode);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
