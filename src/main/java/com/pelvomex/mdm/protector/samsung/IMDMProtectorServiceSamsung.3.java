package com.pelvomex.mdm.protector.samsung;

import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Binder interface for this service. The Stub unpacks each incoming transaction. The token string
 * checked by enforceInterface must match the one the calling side writes, character for character.
 */
public interface IMDMProtectorServiceSamsung extends IInterface {

    // Each handler reads one call's arguments, runs it and writes the reply.
    abstract class Stub extends Binder implements IMDMProtectorServiceSamsung {

        private boolean handleResolvePair(Parcel parcel, Parcel parcel2) {
            // enforceInterface must stay the first read, because the caller writes the interface
            // token ahead of the arguments. A mismatched token throws SecurityException before any
            // argument is read or any implementation runs.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Java evaluates arguments left to right, so the first readString binds to the first
            // parameter. The two strings carry no tags, so reordering parameters here without
            // reordering the caller's writes silently swaps them.
            int result = resolvePair(parcel.readString(), parcel.readString());
            // The reply header must come before the result because the caller reads the exception
            // status first. If the implementation throws, this line is never reached and the reply
            // holds no result.
            parcel2.writeNoException();
            // Int results go back unchanged, unlike the boolean handlers, which fold their result
            // to 1 or 0.
            parcel2.writeInt(result);
            // Returning true tells Binder the transaction was handled. Every handler here returns
            // true, and a token mismatch throws rather than returning false.
            return true;
        }

        private boolean handleSubmitList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // createStringArrayList yields null when the caller wrote a null list. So the
            // implementation must accept null as well as an empty list.
            int result = submitList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }

        private boolean handleSetSettingEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // A boolean travels as an int, and any nonzero value reads as true, not only 1.
            boolean result = setSettingEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            // Encoded as 1 for true and 0 for false, so a nonzero test on the calling side decodes
            // it.
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetEntryList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setEntryList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetBlockList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setBlockList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetPolicyEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setPolicyEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetAllowList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setAllowList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetListEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The list was written before the flag, so it must be read first. Reading the int
            // first would take the list's length as the flag and misparse everything after it.
            boolean result = setListEnabled(parcel.createStringArrayList(), parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFeatureEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setFeatureEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetTarget(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // readString returns null when the caller wrote a null string, and that null reaches
            // setTarget as is.
            boolean result = setTarget(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetRestrictionEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setRestrictionEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetTargetEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Here the string precedes the flag. setEnabledFor, setStateFor, setFlagFor,
            // setAccessFor and notifyStateFor read the flag first instead, and each order must
            // match its own caller.
            boolean result = setTargetEnabled(parcel.readString(), parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleEvaluateList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = evaluateList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }

        private boolean handleSetControlEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setControlEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleApplyUri(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The leading int is a presence marker. 0 means the Uri was null and nothing more was
            // written for it. Any other value means a Uri follows and is rebuilt through
            // Uri.CREATOR.
            boolean result = applyUri(parcel.readInt() != 0 ? Uri.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetModeValue(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The int is passed through with no range check, so negative or very large values
            // reach setModeValue as written.
            boolean result = setModeValue(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetOptionEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setOptionEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        /**
         * Void call: the reply carries only the no-exception header, so the caller must not try to
         * read a result.
         */
        private boolean handleNotifyStateFor(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            notifyStateFor(parcel.readInt() != 0, parcel.readString());
            // Still written for a void method, so the caller's exception check finds a status.
            parcel2.writeNoException();
            return true;
        }

        private boolean handleSetModeEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setModeEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetServiceEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setServiceEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetValuePair(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two ints with no tags, so their meaning comes only from position. Swapping them on
            // one side goes undetected.
            boolean result = setValuePair(parcel.readInt(), parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetIndexedFlag(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The int index is read before the flag, matching the parameter order of
            // setIndexedFlag.
            boolean result = setIndexedFlag(parcel.readInt(), parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetAccessEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setAccessEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleRemoveTarget(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = removeTarget(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetTargetState(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setTargetState(parcel.readString(), parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetBlockEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setBlockEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetLimitValue(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setLimitValue(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetGuardEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setGuardEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSendPair(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Void, like storePair. Only the header is written, so no value reports whether the
            // pair was accepted.
            sendPair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        private boolean handleSetLockEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setLockEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetProtectionEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setProtectionEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleAddToList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = addToList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetSwitchEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setSwitchEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetStateEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setStateEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleRemoveFromList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = removeFromList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFlagEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setFlagEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetRuleEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setRuleEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetLimitEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setLimitEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFilterEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setFilterEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetTimeoutValue(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setTimeoutValue(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetAuditEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setAuditEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetShieldEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setShieldEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleStorePair(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            storePair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        private boolean handleAddPairEntry(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = addPairEntry(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetMonitorEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setMonitorEnabled(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetBounds(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Four positional ints. Nothing tells them apart on the wire, so both sides must agree
            // on their order exactly.
            boolean result = setBounds(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetPackageList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setPackageList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleRemovePairEntry(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = removePairEntry(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetEnabledFor(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag is read before the string here, the reverse of setTargetEnabled and
            // setTargetState.
            boolean result = setEnabledFor(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleApplyEntry(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Seven values in a fixed order: two strings, then five ints. Inserting or dropping
            // one shifts every later read, and the trailing ints would then take whatever bytes
            // follow.
            boolean result = applyEntry(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetNameList(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setNameList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetStateFor(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setStateFor(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleMatchPair(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = matchPair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetPolicyLevel(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setPolicyLevel(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleCreateRecord(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Three strings, then one int. submitRecord reads the same layout but returns nothing.
            int result = createRecord(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }

        private boolean handleCheckSignatures(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // createTypedArray yields null for an array written as null, and elements written as
            // null also come back null. So checkSignatures receives either case unfiltered.
            boolean result = checkSignatures(parcel.readString(), parcel.createTypedArray(Signature.CREATOR));
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetCountValue(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setCountValue(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleUpdatePair(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = updatePair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFlagWithValue(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag comes before the int here. setIndexedFlag uses the opposite order.
            boolean result = setFlagWithValue(parcel.readInt() != 0, parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFlagFor(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setFlagFor(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSubmitRecord(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Same argument layout as createRecord, but no result follows the header.
            submitRecord(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
            parcel2.writeNoException();
            return true;
        }

        private boolean handleSetPairMapping(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setPairMapping(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetAccessFor(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = setAccessFor(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleGetValueFor(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // No range check is made on the argument. The int result is returned unchanged rather
            // than folded to 1 or 0.
            int result = getValueFor(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }
    }
}
