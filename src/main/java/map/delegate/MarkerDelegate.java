/*
 * Binder interface for a marker handle: remote equality, remote hash code and removal.
 */
package map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

public interface MarkerDelegate extends IInterface {
    boolean equalsRemote(MarkerDelegate markerDelegate) throws RemoteException;

    int hashCodeRemote() throws RemoteException;

    void remove() throws RemoteException;
}
