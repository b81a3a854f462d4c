/*
 * Client proxy for marker delegates, built the same way as the circle proxy.
 */
package map.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MarkerDelegateProxy extends BinderProxy implements MarkerDelegate {

    MarkerDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final boolean equalsRemote(MarkerDelegate markerDelegate) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeInterface(request, markerDelegate);
        Parcel reply = transactForReply(16, request);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int hashCodeRemote() throws RemoteException {
        // The hash code is read as a single int before the reply is recycled.
        Parcel reply = transactForReply(17, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void remove() throws RemoteException {
        transactVoid(1, newRequest());
    }
}
