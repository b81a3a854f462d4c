/*
 * Binder interface with a single call that maps an integer resource ID to a wrapped object.
 */
package map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface BitmapDescriptorFactoryDelegate extends IInterface {

    IObjectWrapper fromResourceId(int i) throws RemoteException;
}
