/*
 * Client proxy for circle delegates; each method sends one transaction code and reads the reply.
 */
package map.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CircleDelegateProxy extends BinderProxy implements CircleDelegate {

    CircleDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
    }

    @Override
    public final int hashCodeRemote() throws RemoteException {
        // Codes here are 18 for hash code, 17 for equality and 1 for removal; they must match the
        // receiving side's numbering.
        Parcel reply = transactForReply(18, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void remove() throws RemoteException {
        transactVoid(1, newRequest());
    }

    @Override
    public final boolean equalsRemote(CircleDelegate circleDelegate) throws RemoteException {
        Parcel request = newRequest();
        // ParcelHelper writes the other delegate into the request, and the boolean answer is read
        // back through ParcelHelper too.
        ParcelHelper.writeInterface(request, circleDelegate);
        Parcel reply = transactForReply(17, request);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
