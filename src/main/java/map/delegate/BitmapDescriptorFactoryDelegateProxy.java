/*
 * Client proxy that sends fromResourceId calls over the binder under the delegate's interface
 * descriptor.
 */
package map.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class BitmapDescriptorFactoryDelegateProxy extends BinderProxy implements BitmapDescriptorFactoryDelegate {

    BitmapDescriptorFactoryDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IObjectWrapper fromResourceId(int i) throws RemoteException {
        Parcel request = newRequest();
        request.writeInt(i);
        Parcel reply = transactForReply(1, request);
        IObjectWrapper descriptor = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return descriptor;
    }
}
