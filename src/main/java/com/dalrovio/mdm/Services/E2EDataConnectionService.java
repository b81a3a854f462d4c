/*
 * Queues outgoing MDM data and records each delivery result in a pending-status table. enqueueData
 * can insert a row with status 0 into StatusUpdateService.PendingStatusColumns.contentUri. It then
 * hands a Bundle of type, subType, data and the row URI to the RequestThread, whose results arrive
 * in onConnectionResult. When the thread is absent or no network is active, enqueueData calls
 * onConnectionResult at once with an exception instead. onConnectionResult reads the text of the
 * response's Error element: 0x00000000 deletes the row, and anything else sets status 1 while
 * retry_count is under 5. The thread is created in onCreate and stopped in onDestroy, so sends
 * work only between those calls.
 */
package com.dalrovio.mdm.Services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class E2EDataConnectionService extends Service implements DataConnectionCallback {
	private final String logTag = "MK_" + E2EDataConnectionService.class.getSimpleName();
    /**
     * Null before onCreate and after onDestroy; enqueueData treats null as a send failure and
     * never starts a thread itself.
     */
    protected RequestThread dataConnectionThread = null;

    /**
     * Being synchronized with the stop method, plus the null check, means repeated calls start at
     * most one thread.
     */
    private synchronized void startDataConnectionThread() {
        if (dataConnectionThread == null) {
            dataConnectionThread = new RequestThread(E2EDataConnectionService.this.getClass().getSimpleName(), this);
            dataConnectionThread.start();
        }
    }

    /**
     * The field is cleared before interrupt so later enqueueData calls see null and fail at once;
     * requestStop comes first so the stop request is already set when the interrupt arrives.
     */
    private synchronized void stopDataConnectionThread() {
        if (dataConnectionThread != null) {
            dataConnectionThread.requestStop();
            final RequestThread connectionThread = dataConnectionThread;
            dataConnectionThread = null;
            connectionThread.interrupt();
        }
    }

	@Override
    public void onConnectionResult(int type, int subType, String uriData, int preValue, int postValue, byte[] responseData, Exception exception) {
        if (JiranMDM.isDebugMode()) {
            // preValue indexes requestTypes directly, so it must be a valid index for that array
            // or this line throws.
            Log.d(logTag, "<=== [ " + JiranMDM.requestTypes[preValue] + " (" + subType + "/" + type + ") ] " +
                    (responseData != null ? new String(responseData) : ""));
        }

        // Without a row URI there is nothing to delete or flag, so results for sends made with
        // isStoredObjectIncluded false, or whose insert failed, end here after the debug log.
        if (uriData == null) return;

        Uri rowUri = Uri.parse(uriData);
        if (rowUri == null) return;

        // value stays null on an exception, on a null response or on a response without an Error
        // element, and null falls into the retry branch below.
        String value = null;
        if (exception != null) {
            exception.printStackTrace();
        } else if (responseData != null) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xmlParser = factory.newPullParser();
                xmlParser.setInput(new ByteArrayInputStream(responseData), "UTF-8");
                int eventType = xmlParser.getEventType();
                // Collects the text inside the <Error> element of the response
                boolean isHandlingErrorTag = false;
                // XmlPullParser event codes: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG and 4 TEXT;
                // each TEXT event inside Error overwrites value, so the last text chunk read there
                // is kept.
                while(1 != eventType) {
                    if (2 == eventType) {
                        if ("Error".equals(xmlParser.getName())) {
                            isHandlingErrorTag = true;
                        }
                    } else if (4 == eventType) {
                        if (isHandlingErrorTag) {
                            value = xmlParser.getText();
                        }
                    } else if (3 == eventType) {
                        if ("Error".equals(xmlParser.getName())) {
                            isHandlingErrorTag = false;
                        }
                    }
                    eventType = xmlParser.next();
                }
            } catch (XmlPullParserException e) {
                // A parse error keeps whatever value was read before it, so a body that breaks
                // after a complete Error element can still count as success.
                Log.w(logTag, "XmlPullParserException: " + e.getMessage());
            } catch (IOException e) {
                Log.w(logTag, "IOException: " + e.getMessage());
            }
        }

        // Only this exact string counts as success; for example an Error text of 0x00000001, or no
        // Error element, leaves the row in place.
        if ("0x00000000".equals(value)) {
            Log.i(logTag, getContentResolver().delete(rowUri, null, null) + " " + JiranMDM.requestTypes[preValue] + " success to send.");
        } else {
            ContentValues values = new ContentValues(1);
            values.put("status", 1);
    		// The where clause limits the update: a row with retry_count 5 or more, or one already
    		// at status 1, is left unchanged and the count is 0, so nothing is logged.
    		try {
    			// Flags the queued row for resending while it is below the retry limit
    			int shouldRetrySend = getContentResolver().update(rowUri, values, 
    					"retry_count < ? and status <> 1", 
    					new String[]{Integer.toString(5)});

                if (shouldRetrySend > 0) {
                    Log.w(logTag, shouldRetrySend + " " + JiranMDM.requestTypes[preValue] + " goto pending state.");
                }
    		} catch (SQLException e) {
    			e.printStackTrace();
            }
        }
    }

    /**
     * preValue becomes the type and postValue the subType, in the Bundle and later in
     * onConnectionResult; the row is inserted before the network check, so the data is stored even
     * when it cannot be sent now.
     */
    public void enqueueData(String responseData, int preValue, int postValue, boolean isStoredObjectIncluded, boolean isEncryptionNeeded) {
    	Bundle args = new Bundle();
        args.putInt("type", preValue);
        args.putInt("subType", postValue);
        args.putString("data", responseData);

        Uri rowUri = null;
        if (isStoredObjectIncluded) {
            ContentValues values = new ContentValues(3);
            values.put("type", preValue);
            values.put("data", responseData);
            values.put("status", 0);
            try {
                rowUri = getContentResolver().insert(StatusUpdateService.PendingStatusColumns.contentUri, values);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // An insert that threw or returned null puts a null uri, which onConnectionResult
            // ignores; with isStoredObjectIncluded false no uri key is put at all.
            args.putString("uri", (rowUri != null) ? rowUri.toString() : null);
        }


        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo currentNetwork = connectivityManager.getActiveNetworkInfo();
        // Both failure branches call onConnectionResult synchronously with a null response, which
        // takes the retry path for a stored row.
        if (null == dataConnectionThread) {
            Log.w(logTag, "mDataConnectionThread is null. Cannot send data");
            onConnectionResult(0, 0, (isStoredObjectIncluded && rowUri != null)?rowUri.toString():null, preValue, postValue, null, new NullPointerException("mDataConnectionThread is null. Cannot send data"));
        } else if (null != currentNetwork && currentNetwork.isConnectedOrConnecting()) {
            // isEncryptionNeeded only picks the RequestThread send method; the Bundle is the same
            // either way.
            if (isEncryptionNeeded) {
                dataConnectionThread.sendEncrypted(args);
            } else {
                dataConnectionThread.sendPlain(args);
            }
        } else {
            Log.w(logTag, "Network is unavailable. Cannot send data");
            onConnectionResult(0, 0, (isStoredObjectIncluded && rowUri != null)?rowUri.toString():null, preValue, postValue, null, new ConnectException("Network is unavailable. Cannot send data"));
        }
    }
    
    /**
     * Sends with subType 0 and encryption always on.
     */
    public void enqueueDataDefault(String responseData, int preValue, boolean isStoredObjectIncluded) {
    	enqueueData(responseData, preValue, 0, isStoredObjectIncluded, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startDataConnectionThread();
    }

    @Override
    public void onDestroy() {
        stopDataConnectionThread();
        super.onDestroy();
    }
}
