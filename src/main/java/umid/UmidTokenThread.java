/*
 * Background thread that gets a security token from the SecurityGuard UMID component and reports
 * it. It first waits on task 1, longer when DataCollector.extendedWait is set, and stops if
 * EnvironmentCheck rejects the environment. It then prepares the SDK, records its version and runs
 * UMID initialization synchronously. It stores the token in public fields that WuaInfoInitThread
 * reads later. Finally it sends the token as JSON through message 8, retrying until task 8 reports
 * delivery.
 */
package umid;

import check.EnvironmentCheck;

import secguard.SecurityGuardSetup;

import support.Logger;
import support.TaskSync;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.gamesec.DataCollector;
import com.gamesec.StringCipher;

import org.json.JSONException;
import org.json.JSONObject;

public final class UmidTokenThread extends Thread
{
    /**
     * Both fields stay null until run reaches the matching step. Readers on other threads see null
     * if this thread has not got that far or has failed.
     */
    public String securityToken = null;
    public String sdkVersion    = null;
    public final Context context;

    public UmidTokenThread(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();
        Logger.info(StringCipher.decode(""),
                StringCipher.decode(""));
        long timeLimit = 10L;
        if (DataCollector.extendedWait) {
            timeLimit = 20L;
        }
        TaskSync.waitForTask(1, timeLimit);
        StringCipher.decode("");
        StringCipher.decode("");
        EnvironmentCheck.isSupported();
        if (!EnvironmentCheck.isSupported())
        {
            return;
        }
        SecurityGuardManager securityGuardManager;
        try
        {
            SecurityGuardSetup.prepare(context);
            securityGuardManager = 
                    SecurityGuardManager.getInstance(context);
            // The version is recorded before UMID initialization, so it stays available even when
            // that initialization fails.
            sdkVersion = securityGuardManager.getSDKVerison();
        }
        catch (SecException secexception)
        {
            Logger.error(StringCipher.decode(""), 
                    StringCipher.decode("") + 
                    secexception.getErrorCode());
            return;
        }
        IUMIDComponent resultUmidComp = securityGuardManager.getUMIDComp();
        // When no UMID component is returned, the steps below still run with a null token.
        // Android's JSONObject.put then leaves the key out of the message.
        if (resultUmidComp != null) {
            try {
                resultUmidComp.setEnvironment(0);
                int pResult = resultUmidComp.initUMIDSync(0);
                // The token is read before the result code is checked, so the failure log can
                // include it.
                securityToken = resultUmidComp.getSecurityToken(0);
                // Only a result of 200 counts as success. Any other code stops the thread before
                // the token is sent.
                if (pResult != 200) {
                    Logger.error(StringCipher.decode(""),
                            StringCipher.decode("") + securityToken);
                    return;
                }
            } catch (SecException secexception) {
                Logger.error(StringCipher.decode(""),
                        StringCipher.decode(""));
                return;
            }
        }
        Logger.info(StringCipher.decode(""),
                StringCipher.decode("") + securityToken);
        JSONObject tokenObject = new JSONObject();
        try {
            tokenObject.put(StringCipher.decode(""), securityToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Makes at most 10 send attempts. Each waits up to 60 for task 8 to confirm, and the loop
        // stops at the first confirmed delivery.
        for (int i = 0; i < 10; i++)
        {
            DataCollector.sendMsgHandler(8, tokenObject.toString());
            StringCipher.decode("");
            StringCipher.decode("");
            boolean delivered = TaskSync.waitForTask(8, 60L);
            StringCipher.decode("");
            StringCipher.decode("");
            if (delivered) {
                break;
            }
        }
    }
}
