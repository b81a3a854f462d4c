/*
 * Defines a Binder service that reports readiness and lets clients add or remove
 * AppResourceCallback listeners and register resources. Each call is keyed by a package name, an
 * int type and strings. The stub verifies the token, unpacks the arguments for each transaction
 * code and turns any received binder into an AppResourceCallback through asInterface.
 */
package app.mdm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppResourceService extends IInterface {

    boolean isReady() throws RemoteException;

    void addCallback(String packageName, int type, String key, AppResourceCallback appResourceCallback) throws RemoteException;

    void removeCallback(String packageName, int type, String key, AppResourceCallback appResourceCallback) throws RemoteException;

    void registerResource(String packageName, int type, int id, String className, String displayName, AppResourceCallback mAppResourceCallback) throws RemoteException;

    /**
     * The constructor attaches this object under the service descriptor, so in-process lookups
     * return it directly.
     */
    abstract class AppResourceServiceStub extends Binder implements AppResourceService {
        public AppResourceServiceStub() {
            attachInterface(this, "com.dalrovio.mdm.IMDMAppResourceManagementService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int requestCode, Parcel data, Parcel reply, int flag) throws RemoteException {
            // every call transaction carries the interface token
            if (requestCode >= FIRST_CALL_TRANSACTION && requestCode <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.dalrovio.mdm.IMDMAppResourceManagementService");
            }
            switch (requestCode) {
                // Answers the descriptor query without a token check, because this code lies
                // outside the call range.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalrovio.mdm.IMDMAppResourceManagementService");
                    return true;
                case 1: {
                    boolean ret = this.isReady();
                    reply.writeNoException();
                    // The boolean travels as an int: 1 for true, 0 for false.
                    reply.writeInt(ret ? 1 : 0);
                    return true;
                }
                case 2: {
                    // asInterface gives a proxy for a remote binder, the local stub for an
                    // in-process one, and null when no binder was sent.
                    this.addCallback(data.readString(), data.readInt(), data.readString(), AppResourceCallback.AppResourceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    this.removeCallback(data.readString(), data.readInt(), data.readString(), AppResourceCallback.AppResourceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    // Argument order is package name, type, id, class name, display name, then the
                    // callback binder; the caller must write them in the same order.
                    this.registerResource(data.readString(), data.readInt(), data.readInt(), data.readString(), data.readString(), AppResourceCallback.AppResourceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(requestCode, data, reply, flag);
        }
    }
}
