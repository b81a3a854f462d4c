/*
 * Binder interface for a circle handle: remote equality, remote hash code and removal.
 */
package map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

public interface CircleDelegate extends IInterface {

    boolean equalsRemote(CircleDelegate circleDelegate) throws RemoteException;

    int hashCodeRemote() throws RemoteException;

    void remove() throws RemoteException;
}
