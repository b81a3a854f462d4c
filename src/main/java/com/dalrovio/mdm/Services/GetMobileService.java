/*
 * Sends a device lookup request keyed by the stored mobile number and applies the server's XML
 * reply to the stored device state. onHandleIntent may first spend one pass starting foreground,
 * then records whether registration was asked for and queues the request. onConnectionResult pulls
 * tag texts out of the reply, stores status, member level and container settings through JiranMDM,
 * and may call registerDevice or raise an alert depending on the error code. The
 * needDeviceRegistration field carries the caller's request from onHandleIntent to
 * onConnectionResult, and broadcastManager must be set in onCreate before a result is handled.
 */
package com.dalrovio.mdm.Services;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.LogIn;
import com.dalrovio.mdm.Activities.WorkProfileFragment;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.seoul2.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetMobileService extends E2EDataConnectionIntentService
{
    /**
     * Resolves to "MK_GetMobileService", so every log line of this service shares one tag.
     */
    private final String TAG = "MK_" + GetMobileService.class.getSimpleName();
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Overwritten on every handled intent from its "needToDeviceRegistration" extra and read when
     * the reply is processed, so it reflects the most recent request.
     */
    private boolean needDeviceRegistration = false;

    public GetMobileService()
    {
        // The name is only handed to the superclass constructor.
        super("GetMobileService");
    }

    /**
     * needToUpdateToken is passed on only in the FCM path as an extra; the non-FCM path ignores
     * it.
     */
    private void registerDevice(boolean needToUpdateToken)
    {
        // Both stored values must be present: a negative security level or an empty collect-items
        // string blocks registration and only logs why.
        boolean canLogin = (0 <= JiranMDM.getSecurityLevel() && !TextUtils.isEmpty(JiranMDM.getCollectItems()));

        if(canLogin)
        {
            // Any push service name containing "FCM" takes the broadcast route; every other name
            // sends the register request directly with level, mobile and collect items.
            if(JiranMDM.getPushServiceName().contains("FCM"))
            {
                Log.i(TAG, "FCM Registering...");

                sendBroadcast(JiranMDM.buildServiceIntent(73).putExtra("needToUpdateToken", needToUpdateToken));
            }
            else
            {
                LogIn.sendRegisterRequest(JiranMDM.getSecurityLevel(), JiranMDM.getMobile(), JiranMDM.getCollectItems());
            }
        }
        else
        {
            // Builds a comma-joined reason; when both checks fail it reads "stored Member data is
            // empty, stored CollectItems data is empty".
            String reason = "";

            if(JiranMDM.getSecurityLevel() < 0)
            {
                reason += "stored Member data is empty";
            }

            if(TextUtils.isEmpty(JiranMDM.getCollectItems()))
            {
                if(!TextUtils.isEmpty(reason))
                {
                    reason += ", ";
                }

                reason += "stored CollectItems data is empty";
            }

            Log.e(TAG, "DeviceRegistration failed : " + reason);
        }
    }

    @Override
    public void onConnectionResult(int connectionType, int actionType, String serverURL, int processID, int threadID, byte[] result, Exception exception)
    {
        super.onConnectionResult(connectionType, actionType, serverURL, processID, threadID, result, exception);

        //Result Check
        if (null == result)
        {
            Log.e(TAG, "response is null");

            return;
        }

        //Parse XML
        XmlPullParserFactory xmlPullParserFactory;
        XmlPullParser xmlPullParser;

        // Each value stays null when its tag never appears, and the branches below handle null as
        // "not received".
        String xmlTagName = null;
        String errorValue = null;
        String messageValue = null;
        String memberValue = null;
        String statusValue = null;
        String videForAppValue = null;
        String needContainerValue = null;
        String hasContainerValue = null;
        String containerIDValue = null;
        String containerVersionValue = null;

        try
        {
            xmlPullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name, so prefixed tags still
            // match the plain names below.
            xmlPullParserFactory.setNamespaceAware(true);
            xmlPullParser = xmlPullParserFactory.newPullParser();

            ByteArrayInputStream bs = new ByteArrayInputStream(result);
            xmlPullParser.setInput(bs, "UTF-8");

            int xmlEtType = xmlPullParser.getEventType();

            // Each flag is true from a start tag to the matching end tag with the same name,
            // marking which element the next TEXT event belongs to.
            boolean isXmlContainsErrorTag = false;
            boolean isXmlContainsMessageTag = false;
            boolean isXmlContainsMemberTag = false;
            boolean isXmlContainsStatusTag = false;
            boolean isXmlContainsVideForAppTag = false;
            boolean isXmlContainsNeedContainerTag = false;
            boolean isXmlContainsHasContainerTag = false;
            boolean isXmlContainsContainerIDTag = false;
            boolean isXmlContainsContainerTag = false;

            // 1 is XmlPullParser.END_DOCUMENT, so the loop visits every event until the whole
            // reply is read.
            while (1 != xmlEtType)
            {
                switch (xmlEtType)
                {
                    case XmlPullParser.START_TAG:
                    {
                        // Names are compared case-sensitively; tags not listed here leave all
                        // flags unchanged.
                        xmlTagName = xmlPullParser.getName();

                        if ("Error".equals(xmlTagName))
                        {
                            isXmlContainsErrorTag = true;
                        }
                        else if ("Message".equals(xmlTagName))
                        {
                            isXmlContainsMessageTag = true;
                        }
                        else if ("Member".equals(xmlTagName))
                        {
                            isXmlContainsMemberTag = true;
                        }
                        else if ("Status".equals(xmlTagName))
                        {
                            isXmlContainsStatusTag = true;
                        }
                        else if ("VersionForApp".equals(xmlTagName))
                        {
                            isXmlContainsVideForAppTag = true;
                        }
                        else if ("needContainer".equals(xmlTagName))
                        {
                            isXmlContainsNeedContainerTag = true;
                        }
                        else if ("hasContainer".equals(xmlTagName))
                        {
                            isXmlContainsHasContainerTag = true;
                        }
                        else if ("ContainerID".equals(xmlTagName))
                        {
                            isXmlContainsContainerIDTag = true;
                        }
                        else if ("Container".equals(xmlTagName))
                        {
                            isXmlContainsContainerTag = true;
                        }

                        break;
                    }

                    case XmlPullParser.END_TAG:
                    {
                        xmlTagName = xmlPullParser.getName();

                        if ("Error".equals(xmlTagName))
                        {
                            isXmlContainsErrorTag = false;
                        }
                        else if ("Message".equals(xmlTagName))
                        {
                            isXmlContainsMessageTag = false;
                        }
                        else if ("Member".equals(xmlTagName))
                        {
                            isXmlContainsMemberTag = false;
                        }
                        else if ("Status".equals(xmlTagName))
                        {
                            isXmlContainsStatusTag = false;
                        }
                        else if ("VersionForApp".equals(xmlTagName))
                        {
                            isXmlContainsVideForAppTag = false;
                        }
                        else if ("needContainer".equals(xmlTagName))
                        {
                            isXmlContainsNeedContainerTag = false;
                        }
                        else if ("hasContainer".equals(xmlTagName))
                        {
                            isXmlContainsHasContainerTag = false;
                        }
                        else if ("ContainerID".equals(xmlTagName))
                        {
                            isXmlContainsContainerIDTag = false;
                        }
                        else if ("Container".equals(xmlTagName))
                        {
                            isXmlContainsContainerTag = false;
                        }

                        break;
                    }

                    case XmlPullParser.TEXT:
                    {
                        // Only the first set flag in this chain takes the text, so if Message sat
                        // inside Error the text would go to errorValue; a later TEXT event under
                        // the same flag overwrites an earlier one.
                        if (isXmlContainsErrorTag)
                        {
                            errorValue = xmlPullParser.getText();
                        }
                        else if (isXmlContainsMessageTag)
                        {
                            messageValue = xmlPullParser.getText();
                        }
                        else if (isXmlContainsMemberTag)
                        {
                            memberValue = xmlPullParser.getText();
                        }
                        else if (isXmlContainsStatusTag)
                        {
                            statusValue = xmlPullParser.getText();
                        }
                        else if (isXmlContainsContainerIDTag)
                        {
                            containerIDValue = xmlPullParser.getText();
                        }

                        // This chain runs independently of the one above, so one TEXT event can
                        // fill a value in each. Inside Container only VersionForApp is captured;
                        // needContainer or hasContainer text inside Container is not stored.
                        if(isXmlContainsContainerTag)
                        {
                            // VersionForApp inside <Container> is the container version
                            if (isXmlContainsVideForAppTag)
                            {
                                containerVersionValue = xmlPullParser.getText();
                            }
                        }
                        else if (isXmlContainsVideForAppTag)
                        {
                            videForAppValue = xmlPullParser.getText();
                        }
                        else if (isXmlContainsNeedContainerTag)
                        {
                            needContainerValue = xmlPullParser.getText();
                        }
                        else if (isXmlContainsHasContainerTag)
                        {
                            hasContainerValue = xmlPullParser.getText();
                        }

                        break;
                    }
                }

                xmlEtType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException | IOException e)
        {
            e.printStackTrace();
        }

        // Values parsed before a parse error are still evaluated
        String logMessage = JiranMDM.requestTypes[processID] + ", Error : " + errorValue + ", Message : " + messageValue;

        // Only this code leads to the state updates and registration below; the two other known
        // codes mark the device deleted, and any other value, including null, is just logged.
        if ("0x00000000".equals(errorValue))
        {
            Log.i(TAG, logMessage);

            // Stores the status as received, possibly null, before the null is replaced further
            // down.
            JiranMDM.setDeviceStatus(statusValue);

            // isDigitsOnly rejects a sign, so a reply of "-1" leaves the saved security level
            // unchanged.
            if(!TextUtils.isEmpty(memberValue) && TextUtils.isDigitsOnly(memberValue))
            {
                JiranMDM.saveSecurityLevel(Integer.parseInt(memberValue));
            }

            Log.d(TAG, "Is registered device : " + JiranMDM.isEnrolled());
            Log.d(TAG, "Is device admin activated : " + JiranMDM.isDeviceAdminActive());
            Log.d(TAG, "Received device status : " + statusValue);
            Log.d(TAG, "Received version for app : " + videForAppValue);

            // When the app is profile owner the container flags and version from the reply are not
            // saved.
            if(!JiranMDM4DOPO.isProfileOwner())
            {
                // Only "Y" or "y" count as true; "yes", null or any other text saves false.
                JiranMDM.saveNeedContainer("Y".equals(needContainerValue) || "y".equals(needContainerValue));
                Log.d(TAG, "Need container : " + needContainerValue);

                JiranMDM.saveScreenFlag("Y".equals(hasContainerValue) || "y".equals(hasContainerValue));
                Log.d(TAG, "Has container : " + hasContainerValue);

                JiranMDM.setContainerVersion(containerVersionValue);
                Log.d(TAG, "Container version : " + containerVersionValue);
            }

            // The numeric ContainerID is stored as the screen lock level; missing or non-numeric
            // values leave it untouched.
            if(!TextUtils.isEmpty(containerIDValue) && TextUtils.isDigitsOnly(containerIDValue))
            {
                JiranMDM.setScreenLockLevel(Integer.parseInt(containerIDValue));
            }

            Log.d(TAG, "Received container ID : " + containerIDValue);

            int wpState = WorkProfileFragment.getWorkProfileState(getBaseContext());

            // Fires only when containers are supported, the stored level is 0 or more and the work
            // profile state is below 2.
            if(JiranMDM.isContainerSupported() && -1 < JiranMDM.getStoredLevel() && 2 > wpState)
            {
                sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 28));
            }

            if (null == statusValue)
            {
                // Replacing null with an empty string lets the uppercase comparisons below run
                // without a null check; an empty status then counts as neither DELETED,
                // DEACTIVATED nor ACTIVATED.
                statusValue = "";
            }

            if ("DELETED".equals(statusValue.toUpperCase(Locale.getDefault())))
            {
                JiranMDM.saveDeviceDeleted(true);
            }
            else
            {
                JiranMDM.saveDeviceDeleted(false);

                // Registration is considered only for a device that is enrolled and has device
                // admin active.
                if(JiranMDM.isEnrolled() && JiranMDM.isDeviceAdminActive())
                {
                    boolean isDeactivated = "DEACTIVATED".equals(statusValue.toUpperCase(Locale.getDefault()));

                    // A DEACTIVATED status registers with needToUpdateToken true; a
                    // caller-requested registration on any other status passes false.
                    if(isDeactivated || needDeviceRegistration)
                    {
                        registerDevice(isDeactivated);
                    }
                    else if ("ACTIVATED".equals(statusValue.toUpperCase(Locale.getDefault())) && !"3.5.0.4".equals(videForAppValue))
                    {
                        registerDevice(false);
                    }
                }
            }
        }
        else if ("0xFFFF0006".equals(errorValue))
        {
            JiranMDM.saveDeviceDeleted(true);
        }
        else if("0xFFFF0080".equals(errorValue))
        {
            // Besides marking the device deleted, this code shows the server's message to the
            // user.
            JiranMDM.saveDeviceDeleted(true);

            Intent i = new Intent(JiranMDM.getAppContext(), AlertView.class);
            i.putExtra("alertId", R.string.dialog_message_unused_device_status);
            i.putExtra("alertMessage", messageValue);

            // Needed because the activity is started from a service context rather than from an
            // activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // On Android Q or later while the app is in the background, the alert goes out as a
            // full-screen notification wrapping the same intent; otherwise the activity is started
            // directly.
            if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !JiranMDM.isForeground())
            {
                JiranMDM.showFullScreenNotification(R.string.dialog_message_unused_device_status, getString(R.string.dialog_message_unused_device_status
                ), JiranMDM.getHighImportanceChannelId(), i, false);
            }
            else
            {
                startActivity(i);
            }
        }
        else
        {
            Log.e(TAG, logMessage);
        }

        // Sent after every non-null reply whatever the error code, so the main screen refreshes
        // its menu even on failure.
        broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_UPDATE_MENU));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.i(TAG, "onCreate");

        // Must run before any result is processed, since onConnectionResult uses this manager
        // without a null check.
        broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(null == intent)
        {
            Log.e(TAG, "onHandleIntent failed : intent is null");
            return;
        }

        // The first pass only calls startForeground and re-queues this same intent with the flag
        // cleared and returns without sending a request. The request is sent on the second pass.
        if(intent.getBooleanExtra("useStartForegroundService", false))
        {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // A negative stored mobile number stops here, so no request is sent and
        // needDeviceRegistration keeps its previous value.
        if(JiranMDM.getMobile() < 0)
        {
            Log.e(TAG, "onHandleIntent failed : mobile number is invalid");
            return;
        }

        needDeviceRegistration = intent.getBooleanExtra("needToDeviceRegistration", false);

        // For a stored mobile of 42 the request becomes "API=Device&Action=GetMobile&Mobile=42".
        String data = "&Mobile=" + JiranMDM.getMobile();

        String api = "API=Device&Action=GetMobile" + data;
        // The request is queued before the superclass handles the intent.
        sendDataStored(api, 25, false);

        super.onHandleIntent(intent);
    }
}
