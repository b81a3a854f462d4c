/*
 * Defines a Binder service that reports whether management is active and compliant, and returns
 * policy and settings maps for a package. The abstract stub checks the interface token on call
 * codes and dispatches codes 1 to 4 to the four methods. It writes each result after
 * writeNoException, so the reply starts with a success marker ahead of the value.
 */
package app.mdm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface MdmService extends IInterface {
    boolean isActive();
    boolean isCompliant();
    Map getPolicies(String packageName);
    Map getSettings(String packageName);

    abstract class MdmServiceStub extends Binder implements MdmService {
        @Override
        public boolean onTransact(int requestCode, Parcel data, Parcel reply, int flag) throws RemoteException {
            // every call transaction carries the interface token
            if (requestCode >= FIRST_CALL_TRANSACTION && requestCode <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.dalrovio.mdm.IMDMService");
            }
            switch(requestCode) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalrovio.mdm.IMDMService");
                    return true;
                case 1:
                    boolean active = this.isActive();
                    reply.writeNoException();
                    // Encodes the result as 1 for true and 0 for false.
                    reply.writeInt(active?1:0);
                    return true;
                case 2:
                    boolean compliant = this.isCompliant();
                    reply.writeNoException();
                    reply.writeInt(compliant?1:0);
                    return true;
                // Code 3 maps to getSettings and code 4 to getPolicies, the reverse of their
                // declaration order, so a caller must use these numbers rather than the method
                // order.
                case 3:
                    Map settings = this.getSettings(data.readString());
                    reply.writeNoException();
                    // writeMap writes each entry through Parcel's value writing, so keys and
                    // values must be types that Parcel can write or the call throws.
                    reply.writeMap(settings);
                    return true;
                case 4:
                    Map policies = this.getPolicies(data.readString());
                    reply.writeNoException();
                    reply.writeMap(policies);
                    return true;
                default:
                    return super.onTransact(requestCode, data, reply, flag);
            }
        }

        /**
         * Registers this object under the descriptor so that queryLocalInterface returns it for
         * in-process callers.
         */
        public MdmServiceStub() {
            attachInterface(this, "com.dalrovio.mdm.IMDMService");
        }


        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
