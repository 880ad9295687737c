/*
 * Produces a per-install identifier and caches it in static fields. It is written to
 * NEWINSTALLATION under the app's files directory on first use and read back from that file
 * afterwards. The stored value is the Android ID joined with a MAC address, or a random UUID when
 * no usable key can be built. The MAC comes from eth0 if possible and otherwise from Wi-Fi, with a
 * trailing 0 or 1 marking which source was used. A separate INSTALLATION file, if present with
 * non-blank text, is read into storedInstallationId but does not affect the returned id.
 */
package com.selrito.androidtv.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import log.Logger;

public class DeviceId {

    /**
     * Filled lazily by getDeviceId with the same value as installationId.
     */
    public static String deviceId = null;

    /**
     * Stays null unless INSTALLATION exists and isValid accepts its contents.
     */
    public static String storedInstallationId = null;

    /**
     * Cache for loadOrCreateInstallationId. It stays null after a failure, so the next call
     * retries.
     */
    public static String installationId = null;

    public static String getDeviceId(Context context) {
        // This method is not synchronized, but concurrent first calls all receive the single value
        // cached by the synchronized loader.
        if (null == deviceId) {
            deviceId = loadOrCreateInstallationId(context);
        }
        return deviceId;
    }

    /**
     * Example: Android ID "abc" and eth0 bytes formatted as "00:11:22:33:44:55" give
     * "00:11:22:33:44:550", then "0011223344550", so the key is "abc0011223344550". Any exception
     * yields null, which makes the caller fall back to a UUID.
     */
    public static String buildDeviceKey(Context context) {
        String deviceKey = null;
        try {
            String mac = null;
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String ethMac = getEthernetMac();
            if (!isValid(ethMac)) {
                mac = getWifiMac(context);
                if (isValid(mac)) {
                    // The suffix is added only when a Wi-Fi MAC was found. A 1 marks the Wi-Fi
                    // source, matching the 0 used for ethernet.
                    mac = mac + "1";
                }
            } else {
                mac = ethMac + "0";
            }

            if (isValid(mac)) {
                mac = mac.replace(":", "");
            }

            // Both parts are concatenated once either one is valid, so a null part contributes the
            // text "null".
            if (isValid(mac) || isValid(androidId)) {
                deviceKey = androidId + mac;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceKey;
    }

    /**
     * Synchronized so that two threads cannot both create and write the file.
     */
    public synchronized static String loadOrCreateInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            File newInstallation = new File(context.getFilesDir(), "NEWINSTALLATION");
            try {
                if (installation.exists()) {
                    String id = readFileText(installation);
                    storedInstallationId = isValid(id) == true ? id : null;
                }
                // An existing file is never rewritten, so the id stays the same across launches
                // even if the MAC or Android ID later changes.
                if (!newInstallation.exists()) {
                    writeInstallationFile(newInstallation, context);
                }
                installationId = readFileText(newInstallation);
            } catch (Exception e) {
                // IO failures surface as unchecked exceptions to callers of getDeviceId.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    /**
     * 格式化mac地址
     */
    public static String formatMacAddress(byte[] mac_array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac_array.length; i++) {
            String s;
            // Java bytes are signed, so values from 0x80 to 0xff arrive here as -128 to -1.
            int intMac = mac_array[i];
            // Small non-negative values get a leading zero. For example, byte 5 becomes "05" and
            // byte 10 becomes "0a".
            if (intMac >= 0 && intMac <= 16) {
                s = "0" + Integer.toHexString(intMac);
            } else {
                // Inside this branch, the test only catches negative bytes, which are shifted to
                // 128..255. For example, -1 becomes 255, which prints as "ff".
                if (intMac <= 16) {
                    intMac = 256 + intMac;
                }
                s = Integer.toHexString(intMac);
            }
            sb.append(s);
            if (i != mac_array.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * 获得有线的mac
     */
    public static String getEthernetMac() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {

                NetworkInterface nif = en.nextElement();
                String interfaceName = nif.getDisplayName();

                if (interfaceName != null) {
                    // Only the interface whose display name is exactly eth0 counts. The first
                    // match decides the result, and no other interface is tried.
                    if (interfaceName.equals("eth0")) {
                        byte[] hardwareAddress = nif.getHardwareAddress();
                        if (hardwareAddress == null) {
                            return null;
                        }
                        String address = formatMacAddress(hardwareAddress);
                        if (address != null && address.startsWith("0:")) {
                            address = "0" + address;
                        }
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得无线的mac
     */
    public static String getWifiMac(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        // The address is logged before it is returned.
        String address = mWifiInfo.getMacAddress();
        Logger.log("wifi mac : " + address);
        return address;
    }

    /**
     * 对文档进行读，并返回读取到的内容text
     */
    public static String readFileText(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        // The buffer is sized from the whole file length, so the full contents are returned. Bytes
        // are decoded with the platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    public static Boolean isValid(String prop) {
        // Also rejects the literal text "null", which string concatenation of a null value
        // produces.
        if (prop == null || "null".equals(prop.trim()) || "".equals(prop.trim())) {
            return false;
        }
        return true;
    }

    public static void writeInstallationFile(File installation, Context context)
            throws IOException {

        // The file is created before the id is computed. Both buildDeviceKey failure paths, null
        // and empty, lead to the UUID.
        FileOutputStream out = new FileOutputStream(installation);
        String id = "";
        String deviceKey = buildDeviceKey(context);
        if (deviceKey != null && !"".equals(deviceKey)) {
            id = deviceKey;
        } else {
            id = UUID.randomUUID().toString();
        }
        out.write(id.getBytes());
        out.close();
    }
}
