/*
 * Base for service-side Binder objects: the descriptor is attached so queryLocalInterface returns
 * this object in-process, and incoming calls are routed to onCustomTransact.
 */
package map.delegate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException when the caller's interface token does not match this
            // descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // App-defined codes always reach onCustomTransact, as do system codes that Binder did not
        // handle.
        return handled ? handled : onCustomTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
