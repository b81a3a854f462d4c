package com.pelvomex.mdm.protector.samsung;

import android.os.IInterface;

import java.util.List;
import java.util.Map;

/**
 * Binder contract for the protector service. Every handler checks the same descriptor string, so
 * the proxy must write exactly this token first; a renamed package or interface breaks every call.
 */
public interface IMDMProtectorServiceSamsung extends IInterface {
    // Each handler checks the interface token, reads its arguments from the request parcel,
    // calls the service and writes the result into the reply parcel.
    abstract class Stub extends android.os.Binder implements IMDMProtectorServiceSamsung {

        /**
         * Reads one package-style string, asks the service for its signatures and returns them as
         * a typed Parcelable array.
         */
        private boolean handleGetSignatures(android.os.Parcel data, android.os.Parcel reply) {
            // Throws SecurityException if the proxy wrote a different token. The check has to run
            // before any argument read, so that a foreign parcel is never parsed.
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            android.content.pm.Signature[] _result = this.getSignatures(arg0);
            // The proxy reads the exception header before any result. It must come first, or the
            // result bytes would be taken for an exception code.
            reply.writeNoException();
            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE. A null array is written as
            // length -1, and the caller receives null rather than an empty array.
            reply.writeTypedArray(_result, 1);
            // All handlers return true, which tells Binder the transaction was consumed. None of
            // them ever signals an unknown code.
            return true;
        }

        private boolean handleGetBooleanArray(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // createStringArrayList returns null when the sender wrote length -1, so
            // getBooleanArray must accept a null list as well as an empty one.
            List<String> arg0 = data.createStringArrayList();
            boolean[] _result = this.getBooleanArray(arg0);
            reply.writeNoException();
            // Each element goes out as one int after a length prefix. A null result becomes length
            // -1, which is distinct from a zero-length array.
            reply.writeBooleanArray(_result);
            return true;
        }

        private boolean handleGetStringForFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Booleans travel as ints, and any nonzero value counts as true. A sender writing 2 or
            // -1 is read as true here.
            boolean arg0 = 0 != data.readInt();
            String _result = this.getStringForFlag(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleCheckUri(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // A nullable Parcelable is preceded by an int marker. 0 means null and no Uri bytes
            // follow.
            android.net.Uri arg0 = null;
            if (0 != data.readInt()) {
                // The Uri is read only when the marker is nonzero. Reading it unconditionally
                // would consume the next call's bytes, or fail on a null.
                arg0 = android.net.Uri.CREATOR.createFromParcel(data);
            }
            // checkUri can therefore receive null.
            boolean _result = this.checkUri(arg0);
            reply.writeNoException();
            // The boolean result is sent back the same way as it came in: 1 for true, 0 for false.
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.checkFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetStringByToggle(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            String _result = this.getStringByToggle(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        /**
         * Parcels carry no field names, so arguments are matched purely by position and width.
         */
        private boolean handleCheckIntsAndLong(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The read order must mirror the proxy's write order exactly: int, int, int, long,
            // int. The long takes 8 bytes, so swapping it with an int shifts every later value.
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            long arg3 = data.readLong();
            int arg4 = data.readInt();
            boolean _result = checkIntsAndLong(arg0, arg1, arg2, arg3, arg4);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckToggle(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean _result = checkToggle(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetStringByMode(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            String _result = this.getStringByMode(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        /**
         * Same layout as checkIntsAndLong plus one trailing int. Mixing up the two transactions
         * would leave the last int unread or read past the data.
         */
        private boolean handleCheckSixParams(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Order: int, int, int, long, int, int.
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            long arg3 = data.readLong();
            int arg4 = data.readInt();
            int arg5 = data.readInt();
            boolean _result = checkSixParams(arg0, arg1, arg2, arg3, arg4, arg5);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckStringFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The string comes before the flag. Reversing the reads would take the string's length
            // prefix as the boolean.
            String arg0 = data.readString();
            boolean arg1 = 0 != data.readInt();
            boolean _result = checkStringFlag(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            boolean _result = this.checkString(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleVerifyString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            boolean _result = this.verifyString(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * A void call: the reply holds only the no-exception header, and the proxy must not try to
         * read a result.
         */
        private boolean handleSetFlagAndString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            // The string may be null when the sender wrote a null string.
            String arg1 = data.readString();
            setFlagAndString(arg0, arg1);
            reply.writeNoException();
            return true;
        }

        private boolean handleTestString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            boolean _result = this.testString(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleComparePair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean _result = this.comparePair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleMatchString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            boolean _result = this.matchString(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * Both flags are read in order. Each is its own int, not packed bits.
         */
        private boolean handleSetTwoFlags(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean arg1 = 0 != data.readInt();
            // Nothing is returned, so the reply holds only the header written next.
            setTwoFlags(arg0, arg1);
            reply.writeNoException();
            return true;
        }

        private boolean handleCheckFlagAndString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            String arg1 = data.readString();
            boolean _result = checkFlagAndString(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckIntPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            // The two ints are passed as received; no range is checked here.
            boolean _result = checkIntPair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleApplyFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.applyFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleApplyStringFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            boolean arg1 = 0 != data.readInt();
            boolean _result = applyStringFlag(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetListForString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            // A raw List: writeList writes each element with writeValue, so every element must be
            // a type Parcel supports, or writing throws RuntimeException. Parcelable elements need
            // the right class loader on the reading side.
            List _result = this.getListForString(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleCheckPairWithFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean arg2 = 0 != data.readInt();
            boolean _result = this.checkPairWithFlag(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * The result map is untyped. Keys and values are written with writeValue, so they must be
         * types Parcel can write.
         */
        private boolean handleGetMapForString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            Map _result = this.getMapForString(arg0);
            reply.writeNoException();
            // writeMap writes the entry count followed by each key and value. A null map is
            // written as -1.
            reply.writeMap(_result);
            return true;
        }

        private boolean handleCheckIntWithFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int arg0 = data.readInt();
            boolean arg1 = 0 != data.readInt();
            boolean _result = this.checkIntWithFlag(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * Three arguments, in order: a string, then two string lists. Each list may arrive null,
         * which is distinct from empty.
         */
        private boolean handleGetMapForLists(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            List<String> arg1 = data.createStringArrayList();
            List<String> arg2 = data.createStringArrayList();
            Map _result = this.getMapForLists(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeMap(_result);
            return true;
        }

        private boolean handleGetListForList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List _result = this.getListForList(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        /**
         * Three strings, read in order. Any of them may be null.
         */
        private boolean handleCheckTriple(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String arg1 = data.readString();
            String arg2 = data.readString();
            boolean _result = this.checkTriple(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * Same wire layout as getMapForLists but dispatched to queryMapForLists. Both must keep
         * the string, list, list order.
         */
        private boolean handleQueryMapForLists(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            List<String> arg1 = data.createStringArrayList();
            List<String> arg2 = data.createStringArrayList();
            Map _result = this.queryMapForLists(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeMap(_result);
            return true;
        }

        private boolean handleQueryListForList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List _result = this.queryListForList(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleApplyToggle(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.applyToggle(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * A typed String list is returned with writeStringList, so the caller reads it with
         * createStringArrayList and needs no class loader.
         */
        private boolean handleFilterStrings(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List<String> _result = this.filterStrings(arg0);
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;
        }

        private boolean handleFetchListForList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List _result = this.fetchListForList(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleApplyMode(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.applyMode(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckStringPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean _result = this.checkStringPair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleLoadListForList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List _result = this.loadListForList(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleSwitchFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.switchFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.checkList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * Both ints are forwarded without checking. Whether arg0 may exceed arg1, or be negative,
         * is decided in getStringsInRange.
         */
        private boolean handleGetStringsInRange(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            List<String> _result = this.getStringsInRange(arg0, arg1);
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;
        }

        /**
         * Unlike checkSixParams, a boolean sits in the fourth slot and the long moves to the
         * fifth. The order is int, int, int, boolean-as-int, long, int, and the proxy must write
         * the same.
         */
        private boolean handleCheckSixParamsWithFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            // A 4-byte int, read before the 8-byte long.
            boolean arg3 = 0 != data.readInt();
            long arg4 = data.readLong();
            int arg5 = data.readInt();
            boolean _result = this.checkSixParamsWithFlag(arg0, arg1, arg2, arg3, arg4, arg5);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleApplyList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.applyList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * A string, then a flag. A null string can be returned and is written as a null string.
         */
        private boolean handleGetStringForStringFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            boolean arg1 = 0 != data.readInt();
            String _result = this.getStringForStringFlag(arg0, arg1);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleAcceptString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            boolean _result = this.acceptString(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleVerifyList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.verifyList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * Two flags go in, and an untyped list comes out through writeList.
         */
        private boolean handleGetListForFlags(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean arg1 = 0 != data.readInt();
            List _result = this.getListForFlags(arg0, arg1);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleValidateString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            boolean _result = this.validateString(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleTestList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.testList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleMapStrings(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List<String> _result = this.mapStrings(arg0);
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;
        }

        private boolean handleMatchStringPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean _result = this.matchStringPair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * The raw count is written as an int, with no boolean conversion. A negative value reaches
         * the caller unchanged.
         */
        private boolean handleCountForPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String arg1 = data.readString();
            int _result = this.countForPair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }

        /**
         * A string, then an int. The int is forwarded without a range check.
         */
        private boolean handleGetListForStringAndInt(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            int arg1 = data.readInt();
            List _result = this.getListForStringAndInt(arg0, arg1);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleVerifyStringPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean _result = this.verifyStringPair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleValidateList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.validateList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleConvertString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String _result = this.convertString(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleQueryList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List _result = this.queryList(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleMatchList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.matchList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleResolveString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String _result = this.resolveString(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleCollectList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List _result = this.collectList(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        /**
         * The list comes first, then the flag. The list's length prefix decides how many bytes
         * precede the flag.
         */
        private boolean handleApplyListWithFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            boolean arg1 = 0 != data.readInt();
            boolean _result = applyListWithFlag(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleLookupString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            String _result = this.lookupString(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleSelectStrings(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> arg0 = data.createStringArrayList();
            List<String> _result = this.selectStrings(arg0);
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;
        }

        private boolean handleGetEntriesForString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            List _result = this.getEntriesForString(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        /**
         * setMode is called without the this qualifier but resolves to the same abstract method.
         * Its result goes out as 1 or 0.
         */
        private boolean handleSetMode(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean arg0 = 0 != data.readInt();
            boolean _result = setMode(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
    }
}
