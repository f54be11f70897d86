/*
 * Gathers the token and SDK version published by the UMID thread, along with device values, into a
 * string map and passes it to the listener. It derives a byte payload from the device id, token
 * and version through a native call, falling back to the device id's own bytes. The payload is
 * Base64-encoded into the map.
 */
package wua.init;

import device.DeviceInfo;

import umid.UmidTokenThread;

import util.StringUtil;

import android.util.Base64;

import com.gamesec.DataCollector;
import com.gamesec.IWUAInfoInitListener;
import com.gamesec.StringCipher;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Collects the UMID security token and device data and hands them to the listener.
 */
public final class WuaInfoInitThread extends Thread {

    static {
        StringCipher.decode("");
    }

    /**
     * Map keys are decoded once, when the class is initialized.
     */
    public final static String KEY_ID_TYPE = StringCipher.decode("");
    public final static String KEY_SDK_VERSION = StringCipher.decode("");
    public final static String KEY_PAYLOAD = StringCipher.decode("");
    public final static String KEY_TOKEN = StringCipher.decode("");
	public final static String KEY_DEVICE_A = StringCipher.decode("");
	
	public final static String KEY_DEVICE_B = StringCipher.decode("");
	
	public final IWUAInfoInitListener listener;

    public WuaInfoInitThread(IWUAInfoInitListener listener) {
		this.listener = listener;
	}

    @Override
    public final void run() {
        // Without a listener there is nobody to receive the result, so nothing is collected.
        if (listener == null) {
            return;
        }

        String token = "";
        String sdkVersion = "";
        // The UMID thread's fields are read without waiting for it. If it has not run or has not
        // finished, the token and version are empty strings.
        UmidTokenThread umidThread = DataCollector.umidThread;
        if (umidThread != null) {
            token = StringUtil.nullToEmpty(umidThread.securityToken);
            sdkVersion = StringUtil.nullToEmpty(umidThread.sdkVersion);
        }
        String deviceId = StringUtil.nullToEmpty(DeviceInfo.deviceId);
        byte[] aes = null;
        try {
            // The native derivation runs only when the library has loaded. Any Throwable it
            // throws, link errors included, is caught and the fallback below is used.
            if (nativelib.NativeLibrary.loaded) {
                aes = DataCollector.gsdb(deviceId, token, sdkVersion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (aes == null) {
            try {
                aes = deviceId.getBytes(StringCipher.decode(""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // NO_WRAP gives a single line, with 16 bytes becoming 24 characters. A null or empty
        // payload becomes an empty string.
        String aesEncodeString = aes != null && aes.length > 0 ? Base64.encodeToString(aes, Base64.NO_WRAP) : "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KEY_ID_TYPE, StringCipher.decode(""));
        map.put(KEY_TOKEN, token);
        // This entry comes from DeviceInfo, not from the UMID sdkVersion, which only feeds the
        // native payload.
        map.put(KEY_SDK_VERSION, DeviceInfo.getSdkVersion());
        map.put(KEY_PAYLOAD, aesEncodeString);
		map.put(KEY_DEVICE_A, (String)DataCollector.cn(599776, new Object[]{null}));
		map.put(KEY_DEVICE_B, (String)DataCollector.cn(599711));
        // The listener is called on this worker thread, not on the thread that started it.
        listener.onWUAInfoInitFinished(map);
    }
}
