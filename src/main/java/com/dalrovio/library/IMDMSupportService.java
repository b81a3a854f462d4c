/*
 * Defines the remote interface that other apps use to ask this app about admin activation state,
 * device identifiers and two custom settings, and the Binder stub that turns incoming transactions
 * into calls on those methods. For each call, the stub reads arguments from the request parcel in
 * the order they were written and calls the abstract method. It then writes a no-exception marker
 * into the reply parcel, followed by the result.
 */
package com.dalrovio.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IMDMSupportService extends IInterface
{
    boolean deactivateAdmin();
    boolean activateAdmin();
    boolean isAvailable();
    boolean isRunningApp();
    String getAdminInfo();
    boolean putCustomFunction(int index, String value);
    String getCustomFunction(int index);
    /**
     * The returned Map is written with Parcel.writeMap, so its keys and values must be types a
     * Parcel can write.
     */
    Map getDeviceInfo();
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IMDMSupportService
    {
        /**
         * The interface token is checked by enforceInterface on every method call and returned for
         * INTERFACE_TRANSACTION, so both sides of a call must use the same string.
         */
        private static final String DESCRIPTOR = "com.dalrovio.library.IMDMSupportService";
        /**
         * Codes are numbered here by position, not in the order the methods are declared above; a
         * caller must send exactly these numbers, and renumbering them breaks callers built
         * against the old values.
         */
        static final int TRANSACTION_deactivateAdmin = (android.os.Binder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_activateAdmin = (android.os.Binder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isRunningApp = (android.os.Binder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getAdminInfo = (android.os.Binder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getDeviceInfo = (android.os.Binder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isAvailable = (android.os.Binder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_putCustomFunction = (android.os.Binder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getCustomFunction = (android.os.Binder.FIRST_CALL_TRANSACTION + 7);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so a caller in the same process that queries
            // the local interface gets this object directly instead of going through parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only method-call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION fall outside this range. A token mismatch makes
            // enforceInterface throw before any method runs.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
                data.enforceInterface(DESCRIPTOR);

            // Each case calls the method on this object, so implementations run on the binder
            // thread that received the transaction.
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_deactivateAdmin:
                {
                    boolean _result = this.deactivateAdmin();
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0, so a reader turns them back by comparing
                    // with 0.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_activateAdmin:
                {
                    boolean _result = this.activateAdmin();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isRunningApp:
                {
                    boolean _result = this.isRunningApp();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getAdminInfo:
                {
                    String _result = this.getAdminInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDeviceInfo:
                {
                    Map _result = this.getDeviceInfo();
                    reply.writeNoException();
                    reply.writeMap(_result);
                    return true;
                }
                case TRANSACTION_isAvailable:
                {
                    boolean _result = this.isAvailable();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_putCustomFunction:
                {
                    int _arg0;
                    // Arguments are read in the order the caller wrote them: first the int index,
                    // then the string value.
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 =
                            data.readString();
                    boolean _result = this.putCustomFunction(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCustomFunction:
                {
                    int _arg0;
                    _arg0 = data.readInt();
                    String _result = this.getCustomFunction(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not matched above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
