package com.dalrovio.mdm.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.ReportACInfoService;

import java.lang.ref.WeakReference;

/**
 * Watches cell-location changes. Each new cell is marked "IN" when a matching row exists in the
 * cell_id provider table and "OUT" otherwise, and the settled result goes to the listener through
 * the handler. listener, inside, cellInOutData and registered are static, so every instance shares
 * them.
 */
public class CellLocationMonitor {
  private final String tag = "MK_" + CellLocationMonitor.class.getSimpleName();

  private static CellInOutListener listener = null;

  private static boolean inside = false;
  private static boolean gpsTurnedOn = false;

  private static ReportACInfoService.CellInOutData cellInOutData;

  private static boolean registered = false;

  private Context context = null;
  private TelephonyManager telephonyManager = null;

  private final long timeoutMillis = 60 * 1000;
  private long inOutStartTime = 0;

  private Thread locationThread = null;
  private Thread controlThread = null;
  private final ListenerHandler handler = new ListenerHandler(this);
  private final PhoneStateListener phoneStateListener;

  public CellLocationMonitor(Context context) {
    this.phoneStateListener = new PhoneStateListener() {
      @Override
      public void onCellLocationChanged(CellLocation cellLocation) {
        super.onCellLocationChanged(cellLocation);
        handleCellLocationChanged(cellLocation);
      }
    };

    this.context = context;
    this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    // The shared record is created only when it is absent and no IN/OUT wait is running, so a new
    // instance never replaces the record that thread is reading. It starts with the device's phone
    // type and every other field set to -1.
    if ((locationThread == null || !locationThread.isAlive()) && cellInOutData == null) {
      cellInOutData = new ReportACInfoService.CellInOutData(telephonyManager.getPhoneType(), -1, -1, -1, -1, -1);
    }
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private int pscFromCellLocation(CellLocation cellLocation) {
    return ((GsmCellLocation) cellLocation).getPsc();
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private int pscFromGsmLocation(GsmCellLocation gsmCellLocation) {
    return gsmCellLocation.getPsc();
  }

  public static boolean isGpsTurnedOn() {
    return gpsTurnedOn;
  }

  /**
   * Matches on the same phone type and cell id, plus a type-specific rule. CDMA: a stored latitude
   * of -1 matches any position; otherwise both coordinates must be equal. GSM: the area code is
   * compared only when the current one is in range, and stored codes outside that range match any.
   * A null cursor counts as no match.
   */
  private boolean cellRecordExists(ReportACInfoService.CellInOutData cellData) {
    StringBuffer selection;
    boolean result;

    selection = new StringBuffer();

    selection.append(CellIdColumns.PHONE_TYPE).append(" = ").append(cellData.getCellType());
    selection.append(" AND ").append(CellIdColumns.CELL_ID).append(" = " + cellData.getCellId());

    switch (cellData.getCellType()) {
      case TelephonyManager.PHONE_TYPE_CDMA:
        selection.append(" AND (").append(CellIdColumns.LATITUDE).append(" = -1 OR (").append(CellIdColumns.LATITUDE).append(" = " + cellData.getLatitude() + " AND ").append(CellIdColumns.LONGITUDE).append(" = " + cellData.getLongitude() + "))");
        break;
      case TelephonyManager.PHONE_TYPE_GSM:
        // 0xfffe is 65534, so the accepted range is 1..65533, the same bounds the clause applies
        // to stored codes.
        if (cellData.getLocationAreaCode() > 0 && cellData.getLocationAreaCode() < 0xfffe) {
          selection.append(" AND (").append(CellIdColumns.LOCATION_AREA_CODE).append(" = " + cellData.getLocationAreaCode() + " OR ").append(CellIdColumns.LOCATION_AREA_CODE).append(" < 1 ").append(" OR ").append(CellIdColumns.LOCATION_AREA_CODE).append(" > 65533").append(")");
        }
        break;
      case TelephonyManager.PHONE_TYPE_NONE:
        break;
    }

    // Only the row count matters, so only _ID is projected.
    final Cursor cursor = context.getContentResolver().query(CellIdColumns.contentUri, new String[]{CellIdColumns._ID}, selection.toString(), null, null);

    if (cursor != null) {
      result = (cursor.getCount() > 0);

      cursor.close();
    } else {
      result = false;
    }

    return result;
  }

  private void onCdmaCellChanged(CdmaCellLocation cellLocation) {
    if (JiranMDM.isDebugMode()) {
      Util.log(Log.DEBUG, tag, "CDMA Cell Changed History Check > CID : " + cellLocation.getBaseStationId() + ", LAT : " + cellLocation.getBaseStationLatitude() + ", LONG : " + cellLocation.getBaseStationLongitude());
    }

    recordCellChange(TelephonyManager.PHONE_TYPE_CDMA, cellLocation);
  }

  /**
   * Dispatches on the device's phone type and casts the location to that type's subclass. Null
   * locations are ignored.
   */
  private void handleCellLocationChanged(CellLocation cellLocation) {
    if (cellLocation == null) return;

    switch (telephonyManager.getPhoneType()) {
      default:
        Log.w(tag, "Unknown phoneType: " + telephonyManager.getPhoneType());
        break;
      case TelephonyManager.PHONE_TYPE_GSM:
        onGsmCellChanged((GsmCellLocation) cellLocation);
        break;
      case TelephonyManager.PHONE_TYPE_CDMA:
        onCdmaCellChanged((CdmaCellLocation) cellLocation);
        break;
    }
  }

  private void onGsmCellChanged(GsmCellLocation cellLocation) {
    int psc = pscFromGsmLocation(cellLocation);

    if (JiranMDM.isDebugMode()) {
      Util.log(Log.DEBUG, tag, "GSM Cell Changed History Check  > CID : " + cellLocation.getCid() + ", LAC : " + cellLocation.getLac() + ", PSC : " + psc);
    }

    recordCellChange(TelephonyManager.PHONE_TYPE_GSM, cellLocation);
  }

  /**
   * Overwrites the shared record in place, flags it IN or OUT and stamps the time. It starts the
   * settle thread only if none is running; a running thread sees the new values on its next pass.
   */
  @SuppressWarnings("MissingPermission")
  private void recordCellChange(int phoneType, CellLocation cellLocation) {
    if ((locationThread == null || !locationThread.isAlive()) && cellInOutData == null) {
      cellInOutData = new ReportACInfoService.CellInOutData(telephonyManager.getPhoneType(), -1, -1, -1, -1, -1);
    }

    if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
      cellInOutData.setCellType(TelephonyManager.PHONE_TYPE_CDMA);
      cellInOutData.setCellId(cellLocation != null ? ((CdmaCellLocation) cellLocation).getBaseStationId() : -1);
      cellInOutData.setLatitude(cellLocation != null ? ((CdmaCellLocation) cellLocation).getBaseStationLatitude() : -1);
      cellInOutData.setLongitude(cellLocation != null ? ((CdmaCellLocation) cellLocation).getBaseStationLongitude() : -1);
    } else if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
      cellInOutData.setCellType(TelephonyManager.PHONE_TYPE_GSM);
      cellInOutData.setCellId(cellLocation != null ? ((GsmCellLocation) cellLocation).getCid() : -1);
      cellInOutData.setLocationAreaCode(cellLocation != null ? ((GsmCellLocation) cellLocation).getLac() : -1);
      // getPsc needs API 9 (GINGERBREAD); older devices record -1.
      cellInOutData.setPsc(cellLocation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? pscFromCellLocation(cellLocation) : -1);
    }

    cellInOutData.setInOut(cellRecordExists(cellInOutData) ? "IN" : "OUT");
    cellInOutData.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

    if (locationThread == null || !locationThread.isAlive()) {
      locationThread = new Thread(inOutRunnable);
      locationThread.start();
    }
  }

  private static void setGpsTurnedOn(boolean enabled) {
    gpsTurnedOn = enabled;
  }

  private void setRegistered(boolean set) {
    registered = set;
  }

  /**
   * Turns location on through the device's vendor MDM API, trying Samsung's container API first
   * and then LG's. Returns false when neither is available or the location check after the attempt
   * fails. Otherwise it returns the start call's result. gpsTurnedOn is set only on success, and
   * reloadCellLocation uses it to switch location off again.
   */
  private boolean enableGps(String reason) {
    final boolean startResult;

    if (reason == null) reason = "";

    if (JiranMDM4Samsung.isContainerSupported()) {
      if (!JiranMDM4Samsung.areLocationProvidersEnabled()) {
        JiranMDM4Samsung.setLocationProviders(true);
        Log.d(tag, "Temporarily GPS Allowed : " + reason);
      }

      if (JiranMDM4Samsung.areLocationProvidersEnabled()) {
        startResult = JiranMDM4Samsung.startGps(true);

        if (startResult) {
          setGpsTurnedOn(true);

          Log.d(tag, "##### GPS ON (" + reason + ") #####");
        }
      } else {
        return false;
      }
    } else if (JiranMDM4LG.isSupportedDevice()) {
      if (!JiranMDM4LG.isLocationEnabled()) {
        JiranMDM4LG.setLocationEnabled(true);
        Log.d(tag, "Temporarily GPS Allowed : " + reason);
      }

      if (JiranMDM4LG.isLocationEnabled()) {
        startResult = JiranMDM4LG.setGpsLocation(true);

        if (startResult) {
          setGpsTurnedOn(true);

          Log.d(tag, "##### GPS ON (" + reason + ") #####");
        }
      } else {
        return false;
      }
    } else {
      return false;
    }

    return startResult;
  }

  public boolean isRegistered() {
    return registered;
  }

  @SuppressLint("MissingPermission")
  public boolean registerListener() {
    final PackageManager pm = JiranMDM.getAppContext().getPackageManager();

    if (pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, JiranMDM.getAppContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
      new SecurityException("registerListener failed : permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION).printStackTrace();
      return false;
    }

    if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
      if (JiranMDM.getEnabledLocationProviders().size() <= 0) {
        enableGps("For the registration of Cell location listener");
      }

      if (controlThread == null || !controlThread.isAlive()) {
        controlThread = new Thread(controlRunnable);
        controlThread.start();
      }
    }

    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
    setRegistered(true);

    Log.i(tag, "Cell location listener registered");
    return true;
  }

  @SuppressLint("MissingPermission")
  public void reloadCellLocation() {
    final PackageManager pm = JiranMDM.getAppContext().getPackageManager();
    boolean permissionResult;

    permissionResult = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;

    if (!permissionResult) {
      permissionResult = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;

      if (!permissionResult) {
        new SecurityException("reloadCellLocation failed : permission denied, need " + Manifest.permission.ACCESS_COARSE_LOCATION + " or " + Manifest.permission.ACCESS_FINE_LOCATION).printStackTrace();
        return;
      }
    }

    if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
      if (JiranMDM.getEnabledLocationProviders().size() <= 0) {
        try {
          final boolean applyResult = enableGps("Reload cell location required");

          if (!applyResult) {
            Log.w(tag, "Location services are unavailable. Reload cell location may not work properly.");
          }

          if (isGpsTurnedOn()) {
            Log.d(tag, "Turn on the GPS and Reload cell location.");

            // The retry reaches the read only once getEnabledProviders reports a provider.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                reloadCellLocation();
              }
            }, 1000);

            return;
          }
        } catch (final SecurityException e) {
          Log.e(tag, "Location service available check failed in reloadCellLocation", e);
        }

        return;
      }
    }

    if ((locationThread == null || !locationThread.isAlive()) && cellInOutData == null) {
      cellInOutData = new ReportACInfoService.CellInOutData(telephonyManager.getPhoneType(), -1, -1, -1, -1, -1);
    }

    final CellLocation cellLocation = telephonyManager.getCellLocation();

    handleCellLocationChanged(cellLocation);

    // Location switched on by enableGps is switched off after a single read, using the same vendor
    // API. gpsTurnedOn is cleared even if the stop call fails.
    if (isGpsTurnedOn()) {
      boolean stopResult = false;
      setGpsTurnedOn(false);

      if (JiranMDM4Samsung.isContainerSupported()) {
        stopResult = JiranMDM4Samsung.startGps(false);
      } else if (JiranMDM4LG.isSupportedDevice()) {
        stopResult = JiranMDM4LG.setGpsLocation(false);
      }

      if (stopResult) {
        Log.d(tag, "##### GPS OFF (Reload cell location) ##### ");
      } else {
        Log.w(tag, "!!!!! GPS OFF Failed (Reload cell location) !!!!!");
      }
    }
  }

  public void setListener(CellInOutListener listener) {
    // listener is static, so setting it on any instance replaces it for all.
    this.listener = listener;
  }

  public void unregisterListener() {
    // Stops callbacks and interrupts both worker threads. An interrupted IN/OUT thread still posts
    // its result.
    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    setRegistered(false);

    if (locationThread != null && locationThread.isAlive()) {
      locationThread.interrupt();
      locationThread = null;
    }

    if (controlThread != null && controlThread.isAlive()) {
      controlThread.interrupt();
      controlThread = null;
    }

    Log.i(tag, "Cell changed listener unregistered");
  }

  // Waits until the IN/OUT state settles (or the timeout passes), then notifies the listener
  private final Runnable inOutRunnable = new Runnable() {
    @Override
    public void run() {
      // Rule: if the state was IN and the cell now reads OUT, the change is held for up to 60 s,
      // polled every second, and any IN reading cancels it. Every other case settles on the first
      // pass. Example: OUT for 60 s sets inside to false; OUT then IN after 20 s leaves it true.
      try {
        do {
          if (inside && !"IN".equals(cellInOutData.getInOut())) {
            if (inOutStartTime == 0) {
              inOutStartTime = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - inOutStartTime) >= timeoutMillis) {
              inOutStartTime = 0;
              inside = "IN".equals(cellInOutData.getInOut());
              break;
            }
          }

          if (!inside || "IN".equals(cellInOutData.getInOut())) {
            inOutStartTime = 0;
            inside = "IN".equals(cellInOutData.getInOut());
            break;
          }

          Thread.sleep(1000);
        } while (true);
      } catch (InterruptedException e) {
      }

      // Message 10 is handled by ListenerHandler, on the looper of the thread that built this
      // monitor.
      handler.sendEmptyMessage(10);
    }
  };

  @TargetApi(Build.VERSION_CODES.P)
  private Runnable controlRunnable = new Runnable() {
    @Override
    public void run() {
      // unregisterListener may already have nulled controlThread, hence -1.
      final long id = controlThread == null ? -1 : controlThread.getId();
      Log.d(tag, "Start control: " + id);

      try {
        do {
          Thread.sleep(1000);
          // Reloads only when the wall-clock seconds are a multiple of 60. A one-second sleep that
          // overshoots that second skips that minute.
          if (0 != (System.currentTimeMillis() / 1000) % 60) continue;

          Log.d(tag, "Checking the Cell location...");
          // This runs on the control thread, not the handler's.
          reloadCellLocation();
        } while (true);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Keeps only a weak reference to the monitor. The message it handles reads the static listener,
   * inside and cellInOutData.
   */
  private static class ListenerHandler extends Handler {
    private final WeakReference<CellLocationMonitor> ownerRef;

    public ListenerHandler(CellLocationMonitor owner) {
      ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
      if (ownerRef == null || msg == null) return;

      if (msg.what == 10) {
        if (listener != null) {
          listener.onInOutResult(inside, cellInOutData);
        }
      }

      super.handleMessage(msg);
    }
  }

  public interface CellInOutListener {
    /**
     * result is the settled inside flag; cellInOutData is the shared record itself.
     */
    public void onInOutResult(boolean result, ReportACInfoService.CellInOutData cellInOutData);
  }

  /**
   * Column names and content URI of the table of known cells used by cellRecordExists.
   */
  public static final class CellIdColumns implements BaseColumns {
    public static final String PHONE_TYPE = "phone_type";
    public static final String CELL_ID = "cell_id";
    public static final String LOCATION_AREA_CODE = "lac";

    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "long";

    public static final Uri contentUri = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/cell_id");
  }
}
