/*
 * Defines a Binder callback that a remote party uses to report a package, a resource upload and an
 * app-resource event. The abstract stub runs in the receiving process: onTransact checks the
 * interface token, unpacks the arguments for transaction code 1, 2 or 3, and calls the matching
 * method. asInterface returns the local object when the binder lives in this process and otherwise
 * wraps it in a proxy. The proxy marshals the same arguments under the same codes and in the same
 * order, so both sides must keep that numbering and order in step.
 */
package app.mdm;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface AppResourceCallback extends IInterface {
    void notifyPackage(String packageName) throws RemoteException;

    void uploadResource(Uri resourceUri) throws RemoteException;

    void reportAppResource(int operation, int cmdType, String packageName, String resourceName, Uri parcelableUri) throws RemoteException;

    /**
     * Subclasses implement the three callback methods. The constructor registers this object under
     * the descriptor so that queryLocalInterface can find it in-process.
     */
    abstract class AppResourceCallbackStub extends Binder implements AppResourceCallback {
        public AppResourceCallbackStub() {
            attachInterface(this, "com.dalrovio.mdm.IMDMAppResourceManagementCallBack");
        }

        @Override
        public boolean onTransact(int requestCode, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Only call transaction codes carry the token, so system codes skip the check. A
            // caller that writes a different token makes enforceInterface throw a
            // SecurityException.
            if (requestCode >= FIRST_CALL_TRANSACTION && requestCode <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.dalrovio.mdm.IMDMAppResourceManagementCallBack");
            }
            switch (requestCode) {
                case 1:
                    this.notifyPackage(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    // A leading int tells whether a Uri follows: zero yields null and any other
                    // value reads the Uri. This matches what ParcelUtils.writeParcelable writes on
                    // the proxy side.
                    this.uploadResource(0 != data.readInt() ? Uri.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 3:
                    // Reads the fields in exactly the order the proxy writes them: operation,
                    // command type, package name, resource name, then the flagged Uri.
                    this.reportAppResource(data.readInt(), data.readInt(), data.readString(), data.readString(), 0 != data.readInt() ? Uri.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
            }
            // Any code not handled above falls back to Binder's default handling.
            return super.onTransact(requestCode, data, reply, flag);
        }

        public static AppResourceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // Returns the attached local object only when the binder was created in this process;
            // for a remote binder it returns null.
            IInterface iInterface = binder.queryLocalInterface("com.dalrovio.mdm.IMDMAppResourceManagementCallBack");

            // A missing local interface, or one of another type, is wrapped in a proxy so that
            // calls are marshalled through transact.
            if (iInterface == null || !(iInterface instanceof AppResourceCallback)) {
                iInterface = new AppResourceCallbackProxy(binder);
            } else {
                iInterface = (AppResourceCallback) iInterface;
            }

            return (AppResourceCallback) iInterface;
        }

        /**
         * The client-side half. Each method fills a freshly obtained Parcel and calls transact
         * synchronously with flag 0, then rethrows any exception the remote side recorded.
         */
        private static class AppResourceCallbackProxy implements AppResourceCallback {

            private IBinder binder;

            AppResourceCallbackProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void notifyPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // write request interface and data
                    data.writeInterfaceToken("com.dalrovio.mdm.IMDMAppResourceManagementCallBack");
                    data.writeString(packageName);
                    // transmit data and get response
                    binder.transact(1, data, reply, 0);
                    // Throws again any exception the stub wrote into the reply; after
                    // writeNoException on the other side it returns normally.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void uploadResource(Uri resourceUri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // write request interface and data
                    data.writeInterfaceToken("com.dalrovio.mdm.IMDMAppResourceManagementCallBack");
                    // A null Uri is sent as a single 0 int; a non-null Uri is sent as 1 followed
                    // by its parcelled form.
                    ParcelUtils.writeParcelable(data, resourceUri, 0);
                    // transmit data and get response
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportAppResource(int operation, int cmdType, String packageName, String resourceName, Uri parcelableUri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // write request interface and data
                    data.writeInterfaceToken("com.dalrovio.mdm.IMDMAppResourceManagementCallBack");
                    data.writeInt(operation);
                    data.writeInt(cmdType);
                    data.writeString(packageName);
                    data.writeString(resourceName);
                    ParcelUtils.writeParcelable(data, parcelableUri, 0);
                    // transmit data and get response
                    binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * Writes the presence flag that the stub's readInt check relies on. For example, null writes 0
     * and nothing else, so the reader must not try to unparcel a Uri after it.
     */
    class ParcelUtils {
        private static <T extends Parcelable> void writeParcelable(Parcel out, T value,
                                                                   int parcelableFlags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, parcelableFlags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
