package com.pelvomex.mdm.protector.samsung;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

// Transaction dispatch of the service interface's binder stub, and the default implementation.
// The interface methods and the per-transaction handlers called here are declared with the rest of the interface.
public interface IMDMProtectorServiceSamsung extends IInterface{
	/**
	 * The server side of the service interface. A subclass provides the interface methods, and
	 * this class turns incoming binder transactions into calls to them. Because it is a Binder, an
	 * instance can be handed out directly as the service's IBinder.
	 */
	public static abstract class Stub extends Binder implements IMDMProtectorServiceSamsung {
		/**
		 * This string is the interface token. The client proxy writes it at the head of every call
		 * and enforceInterface on the receiving side compares against it, so a different string on
		 * either side makes every call fail. It is also what INTERFACE_TRANSACTION returns, so it
		 * has to stay equal to the fully qualified interface name the client expects.
		 */
		private static final String DESCRIPTOR = "com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung";

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Decodes one incoming call, invokes the matching interface method, and encodes its result
		 * into reply. The flags argument is not read by any case, and every case writes a reply
		 * the same way.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The descriptor query is answered before the switch and without enforceInterface. The
			// caller of this code is asking which interface the object has, so its parcel carries
			// no token to check.
			if(code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			// Transaction codes are positional and shared with the client proxy, so they must
			// never be renumbered. Moving a method to another code, or putting a new one between
			// two existing ones, sends old callers to the wrong handler with arguments it will
			// misread. Numbering starts at 0x01, the first user transaction code, and most handler
			// names end in the decimal value of their code: 0x0e is 14 and goes to applyString14,
			// 0x98 is 152 and goes to applyString152.
			switch(code) {
				// The delegated handlers get the raw parcels and do all the work that inline cases
				// do here. That means checking the interface token, reading arguments in the
				// proxy's order, writing the exception header and then the result. Their return
				// value is passed straight back to Binder as this call's result.
				case 0x01: return handleCheckThreeArgs(data, reply);
				// Two ints are read in a fixed order, so the proxy has to write them in that same
				// order.
				case 0x02: return handleCheckIntPair(data, reply);
				case 0x03: {
					// The token check has to run before any argument is read. It consumes the
					// token from the front of the parcel, and the argument reads that follow
					// assume it is already gone. A parcel from a client built against a different
					// descriptor is rejected here, before any handler runs.
					data.enforceInterface(DESCRIPTOR);
					// readString gives null when the sender wrote a null string. The string
					// handlers can therefore receive null and get no check here first.
					boolean success = applyString3(data.readString());
					// The exception header has to be written before any result. The caller reads
					// this header first, to learn whether the call threw, and only then reads the
					// value. Writing the result first would make the caller take the result's
					// bytes for the header.
					reply.writeNoException();
					// The boolean result goes back as 1 or 0. A client that reads it as an int and
					// tests for nonzero gets the same value back.
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x04: {
					// A void method: after the token check, the reply carries only the exception
					// header. The client side must not try to read a result, because none is
					// written.
					data.enforceInterface(DESCRIPTOR);
					// Takes no arguments and returns no value, so the token check is the only read
					// from the parcel.
					runAction4();
					reply.writeNoException();
					return true;
				}
				// Both flags arrive as ints and are decoded in the handler. Any nonzero value
				// reads as true there as well.
				case 0x05: return handleSetTwoFlags(data, reply);
				case 0x06: {
					data.enforceInterface(DESCRIPTOR);
					runAction6();
					reply.writeNoException();
					return true;
				}
				case 0x07: {
					data.enforceInterface(DESCRIPTOR);
					// The string argument is passed on unchecked, null included. Nothing is
					// returned but the exception header.
					runAction7(data.readString());
					reply.writeNoException();
					return true;
				}
				case 0x08: {
					data.enforceInterface(DESCRIPTOR);
					// Booleans travel as ints. Any nonzero value counts as true, so 1, 2 and -1
					// all turn the flag on, and only 0 turns it off.
					boolean success = setFlag8(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x09: return handleTransaction9(data, reply);
				case 0x0a: return handleSetFlagAndString(data, reply);
				case 0x0b: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag11(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x0c: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag12(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x0d: return handleTransaction13(data, reply);
				case 0x0e: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString14(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x0f: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyString15(data.readString());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x10: {
					data.enforceInterface(DESCRIPTOR);
					runAction16();
					reply.writeNoException();
					return true;
				}
				case 0x11: {
					data.enforceInterface(DESCRIPTOR);
					runAction17();
					reply.writeNoException();
					return true;
				}
				case 0x12: return handleTransaction18(data, reply);
				case 0x13: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyString19(data.readString());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x14: return handleCheckStringFlag(data, reply);
				case 0x15: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag21(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				// Every flag setter in this run reads one int, treats nonzero as true, and returns
				// a boolean encoded as 1 or 0.
				case 0x16: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag22(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x17: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag23(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x18: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag24(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x19: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag25(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x1a: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag26(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x1b: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag27(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x1c: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag28(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x1d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag29(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x1e: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag30(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x1f: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag31(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x20: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag32(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x21: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag33(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x22: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag34(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x23: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag35(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x24: return handleCheckStringFlag36(data, reply);
				case 0x25: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag37(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x26: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag38(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x27: return handleCheck39(data, reply);
				case 0x28: return handleTransaction40(data, reply);
				case 0x29: {
					data.enforceInterface(DESCRIPTOR);
					// A query with no arguments: only the token is read, then the boolean result
					// is written.
					boolean success = checkState41();
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x2a: {
					data.enforceInterface(DESCRIPTOR);
					// The int argument is passed on as read, with no range check in the
					// dispatcher. Negative values and values out of the handler's expected range
					// reach the handler unchanged.
					boolean success = applyValue42(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x2b: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = checkState43();
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x2c: {
					data.enforceInterface(DESCRIPTOR);
					// The int result is written as is, with no mapping, so the client receives
					// exactly the value the method returned.
					int result = getInt44();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x2d: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt45();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x2e: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt46();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x2f: {
					data.enforceInterface(DESCRIPTOR);
					// This method returns an int and sits at code 0x2f, decimal 47, so the proxy
					// has to send it under 47.
					int result = policy();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x30: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt48();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x31: {
					data.enforceInterface(DESCRIPTOR);
					// Long results take eight bytes in the parcel and are written with writeLong.
					// The client must read them with readLong, because an int read would leave the
					// reply misaligned.
					long result = getLong49();
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				case 0x32: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt50();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x33: {
					data.enforceInterface(DESCRIPTOR);
					long result = getLong51();
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				case 0x34: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState52();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x35: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState53();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x36: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState54();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x37: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString55(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x38: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString56(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x39: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState57();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x3a: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState58();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x3b: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString59(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x3c: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState60();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x3d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState61();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x3e: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState62();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x3f: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState63();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x40: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState64();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x41: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState65();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x42: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState66();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x43: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState67();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x44: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState68();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x45: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState69();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x46: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState70();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x47: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState71();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x48: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState72();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x49: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState73();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x4a: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState74();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x4b: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString75(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x4c: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState76();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x4d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState77();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x4e: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag78(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x4f: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState79();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x50: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag80(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x51: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState81();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x52: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag82(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x53: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState83();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x54: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag84(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x55: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState85();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x56: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag86(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x57: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState87();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x58: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag88(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x59: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState89();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x5a: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag90(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x5b: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState91();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x5c: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag92(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x5d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState93();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x5e: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag94(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x5f: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState95();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x60: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag96(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x61: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState97();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x62: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag98(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x63: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState99();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x64: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag100(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x65: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState101();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x66: {
					data.enforceInterface(DESCRIPTOR);
					// Takes a string and returns nothing. The client must not read any value after
					// the exception header.
					runAction102(data.readString());
					reply.writeNoException();
					return true;
				}
				case 0x67: return handleTransaction103(data, reply);
				case 0x68: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag104(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x69: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState105();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x6a: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag106(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x6b: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState107();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x6c: return handleTransaction108(data, reply);
				case 0x6d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString109(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x6e: return handleTransaction110(data, reply);
				case 0x6f: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyValue111(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x70: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag112(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x71: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState113();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x72: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag114(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x73: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState115();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x74: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag116(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x75: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState117();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x76: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag118(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x77: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState119();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x78: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag120(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x79: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState121();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x7a: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag122(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x7b: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState123();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x7c: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag124(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x7d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState125();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x7e: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag126(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x7f: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag127(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x80: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState128();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x81: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyString129(data.readString());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x82: {
					data.enforceInterface(DESCRIPTOR);
					// A string query with no arguments. The result may be null, which the client
					// then sees as null.
					String result = getString130();
					reply.writeNoException();
					// writeString handles a null result by writing a length of -1. The client's
					// readString then returns null, not an empty string.
					reply.writeString(result);
					return true;
				}
				case 0x83: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString131(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x84: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = checkState132();
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x85: {
					data.enforceInterface(DESCRIPTOR);
					// A string goes in and an int comes out. Each side must keep to this exact
					// order of types for the call to decode.
					int result = getInt133(data.readString());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x86: {
					data.enforceInterface(DESCRIPTOR);
					runAction134();
					reply.writeNoException();
					return true;
				}
				case 0x87: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = checkState135();
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x88: return handleCheckTriple136(data, reply);
				case 0x89: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState137();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x8a: {
					data.enforceInterface(DESCRIPTOR);
					runAction138(data.readString());
					reply.writeNoException();
					return true;
				}
				case 0x8b: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState139();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x8c: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyValue140(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x8d: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt141();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x8e: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString142();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0x8f: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = checkState143();
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x90: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt144();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x91: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState145();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x92: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState146();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x93: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyString147(data.readString());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x94: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString148(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x95: return handleTransaction149(data, reply);
				case 0x96: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString150(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				// The comparison handler reads both of its operands from the same parcel. Swapping
				// the order of the writes on the client would swap the operands here.
				case 0x97: return handleComparePair(data, reply);
				case 0x98: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString152(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x99: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag153(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x9a: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag154(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x9b: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState155();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x9c: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyValue156(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x9d: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt157();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x9e: {
					data.enforceInterface(DESCRIPTOR);
					// Takes an int and returns a boolean encoded as 1 or 0.
					boolean success = applyValue158(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0x9f: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt159();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0xa0: {
					data.enforceInterface(DESCRIPTOR);
					// Each int argument in this group goes to its handler as sent, with no bounds
					// applied here.
					boolean success = applyValue160(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xa1: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt161();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0xa2: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyValue162(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xa3: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt163();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0xa4: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState164();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xa5: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState165();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				// This call mixes int and long arguments. The int reads and the long read must
				// line up exactly with the proxy's writes, because a wrong width shifts every
				// value after it.
				case 0xa6: return handleCheckIntsAndLong(data, reply);
				case 0xa7: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState167();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xa8: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = checkState168();
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xa9: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState169();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xaa: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState170();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				// Delegated because this call needs more than the single read and write the inline
				// cases use.
				case 0xab: return handleTransaction171(data, reply);
				case 0xac: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyValue172(data.readInt());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xad: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString173();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xae: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag174(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xaf: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState175();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xb0: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState176();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xb1: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag177(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xb2: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag178(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xb3: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag179(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xb4: {
					// Reads one string and returns one int. A null string is passed on unchanged.
					data.enforceInterface(DESCRIPTOR);
					int result = getInt180(data.readString());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0xb5: {
					data.enforceInterface(DESCRIPTOR);
					// writeIntArray first writes the length, then the elements. A null array is
					// written as length -1, so the client can tell null apart from an empty array.
					int[] result = getIntArray181();
					reply.writeNoException();
					reply.writeIntArray(result);
					return true;
				}
				case 0xb6: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState182();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xb7: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState183();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xb8: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState184();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xb9: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState185();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xba: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyValue186(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xbb: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyString187(data.readString());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xbc: return handleTransaction188(data, reply);
				case 0xbd: {
					data.enforceInterface(DESCRIPTOR);
					// The string argument is read before the call, and the string result is
					// written after the exception header. A null argument passes through
					// unchanged.
					String result = getString189(data.readString());
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xbe: return handleTransaction190(data, reply);
				case 0xbf: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag191(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xc0: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState192();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xc1: return handleTransaction193(data, reply);
				case 0xc2: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState194();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xc3: {
					data.enforceInterface(DESCRIPTOR);
					// Takes a string and returns nothing, so the reply holds only the exception
					// header.
					runAction195(data.readString());
					reply.writeNoException();
					return true;
				}
				case 0xc4: return handleTransaction196(data, reply);
				case 0xc5: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = setFlag197(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xc6: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag198(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xc7: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString199();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xc8: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt200();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0xc9: return handleTransaction201(data, reply);
				case 0xca: {
					data.enforceInterface(DESCRIPTOR);
					// The argument is read as a long, so the proxy must write it with writeLong.
					// An int written in its place would leave the read eight bytes short of valid
					// data.
					boolean success = applyLong202(data.readLong());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xcb: {
					data.enforceInterface(DESCRIPTOR);
					// Returns a long, so the reply has to be read with readLong.
					long result = getLong203();
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				case 0xcc: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = setFlag204(data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xcd: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState205();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xce: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState206();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xcf: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyString207(data.readString());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xd0: {
					data.enforceInterface(DESCRIPTOR);
					long result = getLong208();
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				case 0xd1: {
					data.enforceInterface(DESCRIPTOR);
					// Like the other long argument, this value must be written with writeLong by
					// the proxy.
					boolean success = applyLong209(data.readLong());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xd2: {
					data.enforceInterface(DESCRIPTOR);
					long result = getLong210();
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				case 0xd3: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString211(data.readString());
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xd4: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt212(data.readString());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0xd5: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString213(data.readString());
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xd6: {
					data.enforceInterface(DESCRIPTOR);
					// Takes a string and returns a long. The client must read back exactly eight
					// bytes for the result.
					long result = getLong214(data.readString());
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				case 0xd7: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString215(data.readString());
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xd8: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString216();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xd9: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyValue217(data.readInt());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xda: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt218();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				// A six-argument call is handled in its own method. The order of its reads must
				// match the order in which the proxy writes those six values.
				case 0xdb: return handleCheckSixParams(data, reply);
				case 0xdc: return handleTransaction220(data, reply);
				case 0xdd: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString221();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xde: return handleTransaction222(data, reply);
				case 0xdf: return handleTransaction223(data, reply);
				case 0xe0: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = applyString224(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xe1: {
					data.enforceInterface(DESCRIPTOR);
					boolean success = applyString225(data.readString());
					reply.writeNoException();
					reply.writeInt(success ? 1 : 0);
					return true;
				}
				case 0xe2: return handleTransaction226(data, reply);
				case 0xe3: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState227();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xe4: return handleCheck228(data, reply);
				case 0xe5: return handleTransaction229(data, reply);
				case 0xe6: return handleTransaction230(data, reply);
				case 0xe7: return handleTransaction231(data, reply);
				case 0xe8: return handleCheckFlagAndString232(data, reply);
				case 0xe9: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState233();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xea: return handleGetString234(data, reply);
				case 0xeb: return handleStringTransaction235(data, reply);
				case 0xec: return handleCheckString236(data, reply);
				case 0xed: return handleCheckString237(data, reply);
				case 0xee: return handleTransaction238(data, reply);
				case 0xef: return handleTransaction239(data, reply);
				case 0xf0: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState240();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xf1: return handleTransaction241(data, reply);
				case 0xf2: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState242();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xf3: return handleTransaction243(data, reply);
				case 0xf4: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt244();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0xf5: return handleCheck245(data, reply);
				case 0xf6: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState246();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xf7: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState247();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xf8: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString248();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0xf9: return handleTransaction249(data, reply);
				case 0xfa: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState250();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xfb: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState251();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xfc: return handleTransaction252(data, reply);
				case 0xfd: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState253();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0xfe: {
					data.enforceInterface(DESCRIPTOR);
					// Like the other int-array result, a null array reaches the client as null.
					int[] result = getIntArray254();
					reply.writeNoException();
					reply.writeIntArray(result);
					return true;
				}
				case 0xff: return handleCheckIntFlag255(data, reply);
				case 0x100: return handleTransaction256(data, reply);
				case 0x101: return handleTransaction257(data, reply);
				case 0x102: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState258();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x103: return handleTransaction259(data, reply);
				case 0x104: return handleTransaction260(data, reply);
				case 0x105: return handleTransaction261(data, reply);
				case 0x106: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState262();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x107: {
					data.enforceInterface(DESCRIPTOR);
					// The reply holds the list's elements, written one by one into the parcel, not
					// a shared reference to the list. Changes made on either side after the call
					// are not seen by the other.
					List result = getList263();
					reply.writeNoException();
					// A raw List is written element by element with the parcel's generic value
					// encoding. Every element must be a type the parcel can marshal, or the write
					// throws at runtime. A null list is encoded as length -1.
					reply.writeList(result);
					return true;
				}
				case 0x108: return handleTransaction264(data, reply);
				case 0x109: return handleGetList265(data, reply);
				case 0x10a: return handleCheck266(data, reply);
				case 0x10b: return handleTransaction267(data, reply);
				case 0x10c: return handleTransaction268(data, reply);
				case 0x10d: return handleCheck269(data, reply);
				case 0x10e: return handleGetMap270(data, reply);
				case 0x10f: return handleTransaction271(data, reply);
				case 0x110: return handleTransaction272(data, reply);
				case 0x111: return handleGetList273(data, reply);
				case 0x112: return handleGetList274(data, reply);
				case 0x113: {
					data.enforceInterface(DESCRIPTOR);
					List result = getList275();
					reply.writeNoException();
					reply.writeList(result);
					return true;
				}
				case 0x114: return handleTransaction276(data, reply);
				case 0x115: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState277();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x116: return handleTransaction278(data, reply);
				case 0x117: return handleCheck279(data, reply);
				case 0x118: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState280();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x119: {
					data.enforceInterface(DESCRIPTOR);
					List result = getList281();
					reply.writeNoException();
					reply.writeList(result);
					return true;
				}
				case 0x11a: {
					data.enforceInterface(DESCRIPTOR);
					List result = getList282();
					reply.writeNoException();
					reply.writeList(result);
					return true;
				}
				case 0x11b: return handleCheck283(data, reply);
				case 0x11c: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState284();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x11d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState285();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x11e: {
					data.enforceInterface(DESCRIPTOR);
					List result = getList286();
					reply.writeNoException();
					reply.writeList(result);
					return true;
				}
				case 0x11f: return handleGetList287(data, reply);
				case 0x120: return handleCheckFlag288(data, reply);
				case 0x121: return handleTransaction289(data, reply);
				case 0x122: return handleCheck290(data, reply);
				case 0x123: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState291();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x124: return handleTransaction292(data, reply);
				case 0x125: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState293();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x126: return handleCheck294(data, reply);
				case 0x127: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState295();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x128: return handleCheckFlag(data, reply);
				case 0x129: {
					data.enforceInterface(DESCRIPTOR);
					// The string list is sent as a copy of its elements. The caller gets new
					// strings, and later changes to the server's list do not reach it.
					List<String> result = getStringList297();
					reply.writeNoException();
					// writeStringList writes a count and then each string. A null list comes out
					// as count -1 and is seen as null on the client, not as an empty list.
					reply.writeStringList(result);
					return true;
				}
				case 0x12a: return handleTransaction298(data, reply);
				case 0x12b: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList299();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x12c: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState300();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x12d: return handleCheckToggle(data, reply);
				case 0x12e: return handleGetMap302(data, reply);
				case 0x12f: return handleGetList303(data, reply);
				case 0x130: return handleGetList304(data, reply);
				case 0x131: return handleGetStringForFlag(data, reply);
				case 0x132: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState306();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x133: return handleGetList307(data, reply);
				case 0x134: return handleTransaction308(data, reply);
				case 0x135: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState309();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x136: return handleTransaction310(data, reply);
				case 0x137: return handleCheck311(data, reply);
				case 0x138: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList312();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x139: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState313();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x13a: return handleTransaction314(data, reply);
				case 0x13b: return handleCheck315(data, reply);
				case 0x13c: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList316();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x13d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState317();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x13e: return handleTransaction318(data, reply);
				case 0x13f: return handleCheck319(data, reply);
				case 0x140: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList320();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x141: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState321();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x142: return handleTransaction322(data, reply);
				case 0x143: return handleCount323(data, reply);
				case 0x144: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList324();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x145: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState325();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x146: return handleTransaction326(data, reply);
				case 0x147: return handleTransaction327(data, reply);
				case 0x148: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList328();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x149: return handleGetStringByMode(data, reply);
				case 0x14a: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState330();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x14b: return handleGetList331(data, reply);
				case 0x14c: return handleGetList332(data, reply);
				case 0x14d: return handleTransaction333(data, reply);
				case 0x14e: return handleGetList334(data, reply);
				case 0x14f: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList335();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x150: {
					data.enforceInterface(DESCRIPTOR);
					// A null array is written as length -1 and is read back as null, not as an
					// empty array.
					String[] result = getStringArray336();
					reply.writeNoException();
					// The string array is written length first. A null array reaches the client as
					// null, the same way the other array results do.
					reply.writeStringArray(result);
					return true;
				}
				case 0x151: return handleCheckString337(data, reply);
				case 0x152: return handleTransaction338(data, reply);
				case 0x153: return handleTransaction339(data, reply);
				case 0x154: return handleTransaction340(data, reply);
				case 0x155: return handleTransaction341(data, reply);
				case 0x156: return handleTransaction342(data, reply);
				case 0x157: return handleTransaction343(data, reply);
				case 0x158: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString344();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0x159: return handleGetString345(data, reply);
				case 0x15a: return handleGetString346(data, reply);
				case 0x15b: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList347();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x15c: return handleGetString348(data, reply);
				case 0x15d: {
					data.enforceInterface(DESCRIPTOR);
					String[] result = getStringArray349();
					reply.writeNoException();
					reply.writeStringArray(result);
					return true;
				}
				case 0x15e: return handleTransaction350(data, reply);
				case 0x15f: return handleTransaction351(data, reply);
				case 0x160: return handleTransaction352(data, reply);
				case 0x161: return handleTransaction353(data, reply);
				case 0x162: return handleTransaction354(data, reply);
				case 0x163: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState355();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x164: return handleTransaction356(data, reply);
				case 0x165: return handleTransaction357(data, reply);
				case 0x166: return handleTransaction358(data, reply);
				case 0x167: return handleTransaction359(data, reply);
				case 0x168: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState360();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x169: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState361();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x16a: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState362();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x16b: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState363();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x16c: return handleTransaction364(data, reply);
				case 0x16d: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt365();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x16e: return handleTransaction366(data, reply);
				case 0x16f: return handleTransaction367(data, reply);
				case 0x170: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState368();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x171: return handleTransaction369(data, reply);
				case 0x172: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt370();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x173: return handleTransaction371(data, reply);
				case 0x174: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt372();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x175: return handleTransaction373(data, reply);
				case 0x176: return handleTransaction374(data, reply);
				case 0x177: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList375();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x178: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState376();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x179: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState377();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x17a: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState378();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x17b: return handleCheck379(data, reply);
				case 0x17c: return handleTransaction380(data, reply);
				case 0x17d: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState381();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x17e: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt382();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x17f: return handleTransaction383(data, reply);
				case 0x180: return handleTransaction384(data, reply);
				case 0x181: {
					data.enforceInterface(DESCRIPTOR);
					// The map is flattened into the reply. Each key and each value must be a type
					// the parcel can write.
					Map result = getMap385();
					reply.writeNoException();
					// writeMap writes the entry count and then each key and value with the generic
					// value encoding. Keys and values therefore carry the same marshalling limits
					// as elements of a raw List.
					reply.writeMap(result);
					return true;
				}
				case 0x182: return handleTransaction386(data, reply);
				case 0x183: return handleTransaction387(data, reply);
				case 0x184: return handleTransaction388(data, reply);
				case 0x185: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt389();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x186: return handleTransaction390(data, reply);
				case 0x187: return handleTransaction391(data, reply);
				case 0x188: return handleTransaction392(data, reply);
				case 0x189: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList393();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x18a: return handleTransaction394(data, reply);
				case 0x18b: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList395();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x18c: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState396();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x18d: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt397();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x18e: return handleGetMap398(data, reply);
				case 0x18f: return handleGetList399(data, reply);
				case 0x190: return handleGetList400(data, reply);
				case 0x191: return handleGetStringByToggle(data, reply);
				case 0x192: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState402();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x193: return handleGetList403(data, reply);
				case 0x194: return handleTransaction404(data, reply);
				case 0x195: return handleCheck405(data, reply);
				case 0x196: return handleCheck406(data, reply);
				case 0x197: return handleCheck407(data, reply);
				case 0x198: return handleTransaction408(data, reply);
				case 0x199: return handleTransaction409(data, reply);
				case 0x19a: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState410();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x19b: {
					data.enforceInterface(DESCRIPTOR);
					List result = getList411();
					reply.writeNoException();
					reply.writeList(result);
					return true;
				}
				case 0x19c: {
					data.enforceInterface(DESCRIPTOR);
					List result = getList412();
					reply.writeNoException();
					reply.writeList(result);
					return true;
				}
				case 0x19d: return handleTransaction413(data, reply);
				case 0x19e: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt414();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 0x19f: return handleCount415(data, reply);
				case 0x1a0: return handleTransaction416(data, reply);
				case 0x1a1: {
					data.enforceInterface(DESCRIPTOR);
					List<String> result = getStringList417();
					reply.writeNoException();
					reply.writeStringList(result);
					return true;
				}
				case 0x1a2: return handleTransaction418(data, reply);
				case 0x1a3: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState419();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x1a4: return handleTransaction420(data, reply);
				case 0x1a5: {
					data.enforceInterface(DESCRIPTOR);
					// A list result, marshalled in the same way as the other raw List replies.
					List list = getList421();
					reply.writeNoException();
					reply.writeList(list);
					return true;
				}
				// Delegated like the other multi-step handlers. It reads its own arguments and
				// writes its own reply.
				case 0x1a6: return handleGetSignatures(data, reply);
				case 0x1a7: return handleCheckString423(data, reply);
				case 0x1a8: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkState424();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 0x1a9: return handleGetList425(data, reply);
				// The boolean array is encoded inside the handler, not here. The client has to
				// read it back with the matching array read.
				case 0x1aa: return handleGetBooleanArray(data, reply);
				case 0x1ab: {
					data.enforceInterface(DESCRIPTOR);
					String result = getString427();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case 0x1ac: return handleTransaction428(data, reply);
				// The handler reads its own arguments from data, including the one its name refers
				// to, and writes its own reply.
				case 0x1ad: return handleCheckUri(data, reply);
				case 0x1ae: return handleTransaction430(data, reply);
				case 0x1af: {
					data.enforceInterface(DESCRIPTOR);
					int result = getInt431();
					reply.writeNoException();
					reply.writeInt(result);
					// 0x1af, decimal 431, is the highest code handled. A new method must take the
					// next free code after it so that every existing code keeps its meaning.
					return true;
				}
			}

			// Codes with no case here go to the base Binder implementation. It handles the
			// framework's own system codes and returns false for anything else, which the caller
			// sees as a failed transaction instead of a reply.
			return super.onTransact(code, data, reply, flags);
		}
	}

	/**
	 * A fallback implementation that is not tied to any binder object. It cannot be passed to
	 * another process or linked to one.
	 */
	class Default implements IMDMProtectorServiceSamsung {
		@Override
		public IBinder asBinder() {
			// No binder backs a Default instance, so asBinder returns null. Code that calls
			// asBinder on an object of this interface has to allow for a null result.
			return null;
		}
	}
}
