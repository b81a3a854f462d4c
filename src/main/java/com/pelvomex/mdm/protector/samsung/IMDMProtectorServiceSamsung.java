/*
 * Declares a remote interface of several hundred methods, along with the Binder plumbing that
 * serves it inside the service process. A client sends a transaction code and a Parcel.
 * Stub.onTransact first answers the interface-descriptor query. For any other code it checks the
 * interface token, reads the arguments in a fixed order, calls the matching abstract method, and
 * writes a zero exception header followed by any result. Booleans travel as ints, string lists as
 * counted string arrays, and a nullable Parcelable sits behind a presence int. A concrete service
 * extends Stub and hands that object out as its binder. Default is a binder-less base whose
 * asBinder yields null.
 */
package com.pelvomex.mdm.protector.samsung;

import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

// Binder interface of the Samsung MDM protector service. The nested Stub has handlers that
// read the arguments from the incoming Parcel, call the matching method and write its result back.
public interface IMDMProtectorServiceSamsung extends IInterface {
    /**
     * Reached through code 0xc4 by way of handleCheckList. The list is rebuilt by
     * createStringArrayList, so it can be null, and the result goes back as int 1 or 0.
     */
    boolean applyBronzeList(List<String> items);

    /**
     * Reached through code 0xd6. The string may be null, and the result is written as an
     * eight-byte long after the exception header.
     */
    long getLongForValue(String value);

    /**
     * Reached through code 0x29. No arguments are read past the interface token, and the answer
     * returns as int 1 for true or 0 for false.
     */
    boolean checkAcacia();

    /**
     * Reached through code 0x128 by way of handleCheckFlag. Any nonzero int written by the caller,
     * such as 5, arrives here as true.
     */
    boolean applyAlbatrossFlag(boolean flag);

    /**
     * Reached through code 0x17b by way of handleApplyAnchovyValue. It takes one string, which may
     * be null, and returns a boolean encoded as 1 or 0.
     */
    boolean applyAnchovyValue(String value);

    /**
     * Reached through code 0x129. The list is sent with writeStringList, which encodes a null list
     * as length -1, so the caller can tell null from empty.
     */
    List<String> getAuroraStrings();

    /**
     * Reached through code 0x12d by way of handleCheckToggle. The flag is decoded as readInt() !=
     * 0.
     */
    boolean applyBitternFlag(boolean flag);

    /**
     * Reached through code 0x2b. The reply holds only the header and a 1 or 0.
     */
    boolean checkAlder();

    /**
     * Reached through code 0x95 by way of handleCheckIntWithFlag. The caller must write the int
     * before the flag, in the order of these parameters.
     */
    boolean applyGalaxyNumberFlag(int number, boolean flag);

    /**
     * Reached through code 0x134 by way of handleSetModeValue. The int arrives without any range
     * check.
     */
    boolean applyAntNumber(int number);

    /**
     * Reached through code 0x147. The wire order is the int and then the flag, the reverse of
     * applyFlagWithNumber.
     */
    boolean applyCosmosNumberFlag(int number, boolean flag);

    /**
     * Reached through code 0x02 by way of handleCheckIntPair. first is read before second, so if
     * the calling side swaps them the values land in the wrong parameters and no error is raised.
     */
    boolean applyHorizonNumbers(int first, int second);

    /**
     * Reached through code 0x04. The method is void, so the reply carries only the zero exception
     * header and no value that reports an outcome.
     */
    void runPlateau();

    /**
     * Reached through code 0x6c by way of handleApplyFlag. The result returns as 1 or 0.
     */
    boolean applyBluebirdFlag(boolean flag);

    /**
     * Reached through code 0x34. It takes no arguments and replies with 1 or 0.
     */
    boolean checkAlmond();

    /**
     * Reached through code 0x12b. The list is written with writeStringList, so a null return
     * reaches the caller as null rather than as an empty list.
     */
    List<String> getBreezeStrings();

    /**
     * Reached through code 0xec by way of handleCheckString. The string is null if the caller
     * wrote null.
     */
    boolean applyBarracudaValue(String value);

    /**
     * Reached through code 0x97 by way of handleComparePair. The two strings are read in parameter
     * order.
     */
    boolean applyAgatePair(String first, String second);

    /**
     * Reached through code 0x35. It reads no arguments.
     */
    boolean checkApricot();

    /**
     * Reached through code 0xab by way of handleApplyToggle. Any nonzero int arrives as true.
     */
    boolean applyBuntingFlag(boolean flag);

    /**
     * Reached through code 0x138. The result is encoded with writeStringList.
     */
    List<String> getCloudStrings();

    /**
     * Reached through code 0x120 by way of handleApplyBuzzardFlag. The flag is readInt() != 0, and
     * the result returns as 1 or 0.
     */
    boolean applyBuzzardFlag(boolean flag);

    /**
     * Reached through code 0x82. The string is written as is, so a null return reaches the caller
     * as null.
     */
    String getBanjoText();

    /**
     * Reached through code 0x2c. The int result follows the exception header unchanged.
     */
    int getBadgerNumber();

    /**
     * Reached through code 0xbc by way of handleApplyMode. Any nonzero int arrives as true.
     */
    boolean applyCanaryFlag(boolean flag);

    /**
     * Reached through code 0x2d. It reads no arguments and replies with a single int.
     */
    int getBeaverNumber();

    /**
     * Reached through code 0x107. The raw list is sent with writeList, which marshals each element
     * through writeValue, so every element must be a type Parcel can write.
     */
    List getNebulaItems();

    /**
     * Reached through code 0xf5 by way of handleApplyBassValue. The string may be null.
     */
    boolean applyBassValue(String value);

    /**
     * Reached through code 0x36. The answer is sent as 1 or 0.
     */
    boolean checkAsh();

    /**
     * Reached through code 0x07. It is void, so only the header is written back.
     */
    void submitValley(String value);

    /**
     * Reached through code 0x8e. A null return is written as a null string.
     */
    String getBugleText();

    /**
     * Reached through code 0x2e. The int result is sent unchanged.
     */
    int getBisonNumber();

    /**
     * Reached through code 0x39. It reads no arguments.
     */
    boolean checkAspen();

    /**
     * Reached through code 0xc1 by way of handleSwitchFlag. Any nonzero int becomes true.
     */
    boolean applyCardinalFlag(boolean flag);

    /**
     * Reached through code 0x155 by way of handleSetLimitValue. Negative and very large ints
     * arrive unchanged.
     */
    boolean applyAphidNumber(int number);

    /**
     * Reached through code 0x3a. It replies with 1 or 0.
     */
    boolean checkBamboo();

    /**
     * Reached through code 0x3c. It takes no arguments.
     */
    boolean checkBanyan();

    /**
     * Reached through code 0x3d. The boolean goes back as an int.
     */
    boolean checkBaobab();

    /**
     * Reached through code 0x66. It is void, and the string may be null.
     */
    void submitVolcano(String value);

    /**
     * Reached through code 0x3e. It reads no arguments.
     */
    boolean checkBeech();

    /**
     * Reached through code 0x3f. It replies with 1 or 0.
     */
    boolean checkBirch();

    /**
     * Reached through code 0x40. It takes no arguments.
     */
    boolean checkBoxwood();

    /**
     * Reached through code 0x113. The result is sent with writeList, so its elements must be types
     * Parcel can marshal.
     */
    List getOrbitItems();

    /**
     * Reached through code 0xfc by way of handleSetMode. Any nonzero int becomes true.
     */
    boolean applyCondorFlag(boolean flag);

    /**
     * Reached through code 0x15a by way of handleConvertString. It takes one string in and returns
     * one string, and either may be null.
     */
    String resolvePianoText(String value);

    /**
     * Reached through code 0x12 by way of handleVerifyString. The string may be null.
     */
    boolean applyBreamValue(String value);

    /**
     * Reached through code 0x05 by way of handleSetTwoFlags. first is read before second, and the
     * void reply holds only the header.
     */
    void submitFlagPair(boolean first, boolean second);

    /**
     * Reached through code 0x12e by way of handleGetMapForLists. The wire order is the string,
     * then the first list, then the second list, and the result is written with writeMap.
     */
    Map getAtlasMap(String value, List<String> first, List<String> second);

    /**
     * Reached through code 0x13f by way of handleApplyAmberPair. The strings are read in parameter
     * order.
     */
    boolean applyAmberPair(String first, String second);

    /**
     * Reached through code 0x2f. It replies with a single int.
     */
    int getCamelNumber();

    /**
     * Reached through code 0x41. It reads no arguments.
     */
    boolean checkBuckeye();

    /**
     * Reached through code 0x8a. It is void, and the string may be null.
     */
    void submitSummit(String value);

    /**
     * Reached through code 0x14 by way of handleCheckStringFlag. The string precedes the flag on
     * the wire.
     */
    boolean applyCottonEntry(String value, boolean flag);

    /**
     * Reached through code 0x31. The long result is written with writeLong.
     */
    long getCanyonLongValue();

    /**
     * Reached through code 0x122 by way of handleApplyCormorantFlag. Any nonzero int becomes true.
     */
    boolean applyCormorantFlag(boolean flag);

    /**
     * Reached through code 0x42. It takes no arguments.
     */
    boolean checkCacao();

    /**
     * Reached through code 0x103 by way of handleSetSettingEnabled. The flag is readInt() != 0.
     */
    boolean applyCraneFlag(boolean flag);

    /**
     * Reached through code 0x108 by way of handleSetPolicyEnabled. The result goes back as 1 or 0.
     */
    boolean applyCrowFlag(boolean flag);

    /**
     * Reached through code 0xdc by way of handleApplyList. The list can be null when the caller
     * wrote length -1.
     */
    boolean applyCobaltList(List<String> items);

    /**
     * Reached through code 0x43. It replies with 1 or 0.
     */
    boolean checkCamphor();

    /**
     * Reached through code 0x28 by way of handleTestString. The string may be null.
     */
    boolean applyCarpValue(String value);

    /**
     * Reached through code 0x15c by way of handleResolveString. A null return is written as a null
     * string.
     */
    String resolveSitarText(String value);

    /**
     * Reached through code 0x44. It reads no arguments.
     */
    boolean checkCedar();

    /**
     * Reached through code 0x67 by way of handleMatchString. The string may be null.
     */
    boolean applyCatfishValue(String value);

    /**
     * Reached through code 0xde by way of handleAcceptString. The result is encoded as 1 or 0.
     */
    boolean applyCodValue(String value);

    /**
     * Reached through code 0xe8 by way of handleCheckFlagAndString. The flag precedes the string
     * on the wire.
     */
    boolean applySilkOption(boolean flag, String value);

    /**
     * Reached through code 0x45. It takes no arguments.
     */
    boolean checkCherry();

    /**
     * Reached through code 0x10f by way of handleSetFeatureEnabled. Any nonzero int becomes true.
     */
    boolean applyCuckooFlag(boolean flag);

    /**
     * Reached through code 0x46. It replies with 1 or 0.
     */
    boolean checkChestnut();

    /**
     * Reached through code 0x13c. The list is sent with writeStringList.
     */
    List<String> getCometStrings();

    /**
     * Reached through code 0xe2 by way of handleValidateString. The string may be null.
     */
    boolean applyEelValue(String value);

    /**
     * Reached through code 0x159 by way of handleGetStringForStringFlag. The string is read and
     * then the flag, and the returned string may be null.
     */
    String resolveBasketEntry(String value, boolean flag);

    /**
     * Reached through code 0x33. The result is an eight-byte long.
     */
    long getDeltaLongValue();

    /**
     * Reached through code 0x111 by way of handleGetListForString. The returned raw list goes
     * through writeList.
     */
    List getCandleItems(String value);

    /**
     * Reached through code 0x110 by way of handleSetTarget. A null string reaches this method
     * unchanged.
     */
    boolean applyFlounderValue(String value);

    /**
     * Reached through code 0x140. The list is written with writeStringList.
     */
    List<String> getDewStrings();

    /**
     * Reached through code 0x30. It replies with one int.
     */
    int getCheetahNumber();

    /**
     * Reached through code 0x47. It takes no arguments.
     */
    boolean checkCypress();

    /**
     * Reached through code 0x181. writeMap marshals each key and value through writeValue, so they
     * must be types Parcel supports.
     */
    Map getValueMap();

    /**
     * Reached through code 0x48. It replies with 1 or 0.
     */
    boolean checkEbony();

    /**
     * Reached through code 0x49. It reads no arguments.
     */
    boolean checkElder();

    /**
     * Reached through code 0xdf by way of handleVerifyList. The list may be null.
     */
    boolean applyCopperList(List<String> items);

    /**
     * Reached through code 0x114 by way of handleSetRestrictionEnabled. Any nonzero int becomes
     * true.
     */
    boolean applyCurlewFlag(boolean flag);

    /**
     * Reached through code 0x124 by way of handleSetControlEnabled. The result returns as 1 or 0.
     */
    boolean applyDoveFlag(boolean flag);

    /**
     * Reached through code 0x136 by way of handleSetOptionEnabled. The flag is readInt() != 0.
     */
    boolean applyDunlinFlag(boolean flag);

    /**
     * Reached through code 0x13e by way of handleSetModeEnabled. Any nonzero int becomes true.
     */
    boolean applyEagleFlag(boolean flag);

    /**
     * Reached through code 0x4a. It takes no arguments.
     */
    boolean checkElm();

    /**
     * Reached through code 0x142 by way of handleSetServiceEnabled. The result returns as 1 or 0.
     */
    boolean applyEgretFlag(boolean flag);

    /**
     * Reached through code 0xc3. It is void, and the string may be null.
     */
    void submitIsland(String value);

    /**
     * Reached through code 0xbe by way of handleCheckStringPair. The strings are read in parameter
     * order.
     */
    boolean applyAmethystPair(String first, String second);

    /**
     * Reached through code 0x14d by way of handleSetAccessEnabled. Any nonzero int becomes true.
     */
    boolean applyEiderFlag(boolean flag);

    /**
     * Reached through code 0x154 by way of handleSetBlockEnabled. The flag is readInt() != 0.
     */
    boolean applyFalconFlag(boolean flag);

    /**
     * Reached through code 0x101 by way of handleSubmitList. The list may be null, and the int
     * result is sent unchanged.
     */
    int getAnchorNumber(List<String> items);

    /**
     * Reached through code 0x1aa by way of handleGetBooleanArray. The array goes out with
     * writeBooleanArray, which writes a length followed by one int per element.
     */
    boolean[] checkEachItem(List<String> items);

    /**
     * Reached through code 0x4c. It replies with 1 or 0.
     */
    boolean checkEucalyptus();

    /**
     * Reached through code 0xe5 by way of handleTestList. The list may be null.
     */
    boolean applyGoldList(List<String> items);

    /**
     * Reached through code 0x4d. It reads no arguments.
     */
    boolean checkFig();

    /**
     * Reached through code 0x4f. It takes no arguments.
     */
    boolean checkFir();

    /**
     * Reached through code 0x10d by way of handleApplyIronList. The list is null when the caller
     * wrote length -1.
     */
    boolean applyIronList(List<String> items);

    /**
     * Reached through code 0x152 by way of handleRemoveTarget. The string may be null.
     */
    boolean applyGrouperValue(String value);

    /**
     * Reached through code 0x03. The result returns as 1 or 0.
     */
    boolean applyHaddockValue(String value);

    /**
     * Reached through code 0xe6 by way of handleMatchStringPair. The strings are read in parameter
     * order.
     */
    boolean applyBerylPair(String first, String second);

    /**
     * Reached through code 0x32. It replies with one int.
     */
    int getDeerNumber();

    /**
     * Reached through code 0x16e by way of handleSetTimeoutValue. The int is passed on unchecked.
     */
    boolean applyBeeNumber(int number);

    /**
     * Reached through code 0x156 by way of handleSetGuardEnabled. Any nonzero int becomes true.
     */
    boolean applyFinchFlag(boolean flag);

    /**
     * Reached through code 0x51. It reads no arguments.
     */
    boolean checkGinkgo();

    /**
     * Reached through code 0x11b by way of handleApplyBeetleNumber. The int arrives as written.
     */
    boolean applyBeetleNumber(int number);

    /**
     * Reached through code 0x53. It replies with 1 or 0.
     */
    boolean checkGuava();

    /**
     * Reached through code 0xff by way of handleApplyEclipseNumberFlag. The int comes first on the
     * wire, then the flag.
     */
    boolean applyEclipseNumberFlag(int number, boolean flag);

    /**
     * Reached through code 0x15e by way of handleSetLockEnabled. Any nonzero int becomes true.
     */
    boolean applyFlamingoFlag(boolean flag);

    /**
     * Reached through code 0x15f by way of handleSetProtectionEnabled. The result returns as 1 or
     * 0.
     */
    boolean applyFulmarFlag(boolean flag);

    /**
     * Reached through code 0x195 by way of handleApplyGannetFlag. The flag is readInt() != 0.
     */
    boolean applyGannetFlag(boolean flag);

    /**
     * Reached through code 0x8d. It replies with one int.
     */
    int getDolphinNumber();

    /**
     * Reached through code 0x161 by way of handleSetSwitchEnabled. Any nonzero int becomes true.
     */
    boolean applyGodwitFlag(boolean flag);

    /**
     * Reached through code 0xee by way of handleValidateList. The list may be null.
     */
    boolean applyNickelList(List<String> items);

    /**
     * Reached through code 0x85. A null string may arrive, and the int result is sent unchanged.
     */
    int getRabbitNumber(String value);

    /**
     * Reached through code 0x90. It takes no arguments.
     */
    int getElkNumber();

    /**
     * Reached through code 0x182 by way of handleSetEnabledFor. The flag is read before the
     * string.
     */
    boolean applyTweedOption(boolean flag, String value);

    /**
     * Reached through code 0xb4. The string may be null.
     */
    int getRaccoonNumber(String value);

    /**
     * Reached through code 0x55. It replies with 1 or 0.
     */
    boolean checkHawthorn();

    /**
     * Reached through code 0x57. It reads no arguments.
     */
    boolean checkHazel();

    /**
     * Reached through code 0x18a by way of handleCreateRecord. The int result is written back,
     * unlike submitEntry, which shares the same argument layout.
     */
    int registerEntry(String first, String second, String third, int number);

    /**
     * Reached through code 0x59. It takes no arguments.
     */
    boolean checkHemlock();

    /**
     * Reached through code 0x162 by way of handleSetStateEnabled. Any nonzero int becomes true.
     */
    boolean applyGoldfinchFlag(boolean flag);

    /**
     * Reached through code 0x0e. The string may be null.
     */
    boolean applyHalibutValue(String value);

    /**
     * Reached through code 0x188 by way of handleSetPolicyLevel. The int arrives without any range
     * check.
     */
    boolean applyButterflyNumber(int number);

    /**
     * Reached through code 0x5b. It replies with 1 or 0.
     */
    boolean checkHickory();

    /**
     * Reached through code 0x1a6 by way of handleGetSignatures. The array is written with
     * writeTypedArray and the return-value flag, and a null array is encoded as length -1.
     */
    Signature[] getPackageSignatures(String packageName);

    /**
     * Reached through code 0x144. The list is written with writeStringList.
     */
    List<String> getDrizzleStrings();

    /**
     * Reached through code 0xef by way of handleMatchList. The list may be null.
     */
    boolean applyPlatinumList(List<String> items);

    /**
     * Reached through code 0x9d. It replies with one int.
     */
    int getFerretNumber();

    /**
     * Reached through code 0x198 by way of handleSetCountValue. The int arrives as written.
     */
    boolean applyCicadaNumber(int number);

    /**
     * Reached through code 0x165 by way of handleSetFlagEnabled. Any nonzero int becomes true.
     */
    boolean applyGooseFlag(boolean flag);

    /**
     * Reached through code 0x194 by way of handleCheckSignatures. Either argument may be null, and
     * elements of the array may be null too.
     */
    boolean matchesPackageSignatures(String packageName, Signature[] signatures);

    /**
     * Reached through code 0x166 by way of handleSetRuleEnabled. The result returns as 1 or 0.
     */
    boolean applyGoshawkFlag(boolean flag);

    /**
     * Reached through code 0x167 by way of handleSetLimitEnabled. The flag is readInt() != 0.
     */
    boolean applyGrebeFlag(boolean flag);

    /**
     * Reached through code 0x5d. It reads no arguments.
     */
    boolean checkHolly();

    /**
     * Reached through code 0x148. The list is written with writeStringList.
     */
    List<String> getFrostStrings();

    /**
     * Reached through code 0x109 by way of handleGetStringsForNumber. The int is passed on
     * unchecked.
     */
    List<String> getStringsForNumber(int number);

    /**
     * Reached through code 0x16c by way of handleSetFilterEnabled. Any nonzero int becomes true.
     */
    boolean applyGrouseFlag(boolean flag);

    /**
     * Reached through code 0x5f. It replies with 1 or 0.
     */
    boolean checkHornbeam();

    /**
     * Reached through code 0x61. It takes no arguments.
     */
    boolean checkJuniper();

    /**
     * Reached through code 0x16f by way of handleSetAuditEnabled. The result returns as 1 or 0.
     */
    boolean applyGullFlag(boolean flag);

    /**
     * Reached through code 0x14f. The list is written with writeStringList.
     */
    List<String> getGaleStrings();

    /**
     * Reached through code 0x171 by way of handleSetShieldEnabled. Any nonzero int becomes true.
     */
    boolean applyHarrierFlag(boolean flag);

    /**
     * Reached through code 0x176 by way of handleSetMonitorEnabled. The flag is readInt() != 0.
     */
    boolean applyHawkFlag(boolean flag);

    /**
     * Reached through code 0x12f by way of handleFilterStrings. It takes a string list that may be
     * null and returns a string list.
     */
    List<String> filterSpoonStrings(List<String> items);

    /**
     * Reached through code 0xca. The long is read with readLong, so the caller must write eight
     * bytes.
     */
    boolean applySealLongValue(long value);

    /**
     * Reached through code 0xcb. The result is written with writeLong.
     */
    long getGlacierLongValue();

    /**
     * Reached through code 0x10e by way of handleGetMapForString. The map is sent with writeMap.
     */
    Map getMapForValue(String value);

    /**
     * Reached through code 0x63. It replies with 1 or 0.
     */
    boolean checkKapok();

    /**
     * Reached through code 0xb5. The array goes out with writeIntArray, which encodes null as
     * length -1.
     */
    int[] getTigerNumbers();

    /**
     * Reached through code 0x0d by way of handleApplyHeronFlag. Any nonzero int becomes true.
     */
    boolean applyHeronFlag(boolean flag);

    /**
     * Reached through code 0x112 by way of handleGetListForList. It takes a string list in and
     * returns a raw list written with writeList.
     */
    List mapAnvilItems(List<String> items);

    /**
     * Reached through code 0x9f. It replies with one int.
     */
    int getFoxNumber();

    /**
     * Reached through code 0x2a. The int arrives as written.
     */
    boolean applyCricketNumber(int number);

    /**
     * Reached through code 0x08. The result returns as 1 or 0.
     */
    boolean applyHoopoeFlag(boolean flag);

    /**
     * Reached through code 0x0b. Any nonzero int becomes true.
     */
    boolean applyHornbillFlag(boolean flag);

    /**
     * Reached through code 0x65. It takes no arguments.
     */
    boolean checkLarch();

    /**
     * Reached through code 0x69. It replies with 1 or 0.
     */
    boolean checkLaurel();

    /**
     * Reached through code 0x0c. The flag is readInt() != 0.
     */
    boolean applyIbisFlag(boolean flag);

    /**
     * Reached through code 0xf3 by way of handleLookupString. A null return travels as a null
     * string.
     */
    String resolveTrumpetText(String value);

    /**
     * Reached through code 0x14c by way of handleGetListForFlags. first is read before second.
     */
    List getItemsForFlags(boolean first, boolean second);

    /**
     * Reached through code 0x104 by way of handleSetEntryList. The list may be null.
     */
    boolean applySilverList(List<String> items);

    /**
     * Reached through code 0xad. A null return is written as null.
     */
    String getCelloText();

    /**
     * Reached through code 0x1ad by way of handleCheckUri. A presence int of 0 makes the Uri null.
     */
    boolean applyHarborUri(Uri uri);

    /**
     * Reached through code 0x131 by way of handleGetStringForFlag. Any nonzero int becomes true.
     */
    String getPebbleText(boolean flag);

    /**
     * Reached through code 0x6b. It reads no arguments.
     */
    boolean checkLemon();

    /**
     * Reached through code 0x71. It replies with 1 or 0.
     */
    boolean checkLilac();

    /**
     * Reached through code 0x73. It takes no arguments.
     */
    boolean checkLinden();

    /**
     * Reached through code 0x75. It replies with 1 or 0.
     */
    boolean checkLocust();

    /**
     * Reached through code 0x15. Any nonzero int becomes true.
     */
    boolean applyJackdawFlag(boolean flag);

    /**
     * Reached through code 0x16. The result returns as 1 or 0.
     */
    boolean applyKestrelFlag(boolean flag);

    /**
     * Reached through code 0x17. The flag is readInt() != 0.
     */
    boolean applyKingfisherFlag(boolean flag);

    /**
     * Reached through code 0x77. It reads no arguments.
     */
    boolean checkMagnolia();

    /**
     * Reached through code 0x18. Any nonzero int becomes true.
     */
    boolean applyKiteFlag(boolean flag);

    /**
     * Reached through code 0x19d by way of handleSetFlagWithValue. The flag is read before the
     * int.
     */
    boolean applyFlagWithNumber(boolean flag, int number);

    /**
     * Reached through code 0x19. The result returns as 1 or 0.
     */
    boolean applyKiwiFlag(boolean flag);

    /**
     * Reached through code 0x01 by way of handleCheckPairWithFlag. The wire order is string,
     * string, flag.
     */
    boolean applyPairWithFlag(String first, String second, boolean flag);

    /**
     * Reached through code 0xa1. It replies with one int.
     */
    int getGazelleNumber();

    /**
     * Reached through code 0x79. It takes no arguments.
     */
    boolean checkMahogany();

    /**
     * Reached through code 0xe7 by way of handleVerifyStringPair. The strings are read in
     * parameter order.
     */
    boolean applyCitrinePair(String first, String second);

    /**
     * Reached through code 0xa3. It replies with one int.
     */
    int getGiraffeNumber();

    /**
     * Reached through code 0x7b. It replies with 1 or 0.
     */
    boolean checkMango();

    /**
     * Reached through code 0x7d. It reads no arguments.
     */
    boolean checkMaple();

    /**
     * Reached through code 0x119. The list is written with writeList.
     */
    List getPlanetItems();

    /**
     * Reached through code 0x0f. The string may be null.
     */
    boolean applyHerringValue(String value);

    /**
     * Reached through code 0x80. It takes no arguments.
     */
    boolean checkMimosa();

    /**
     * Reached through code 0x84. It replies with 1 or 0.
     */
    boolean checkMulberry();

    /**
     * Reached through code 0x1a. Any nonzero int becomes true.
     */
    boolean applyLapwingFlag(boolean flag);

    /**
     * Reached through code 0x87. It reads no arguments.
     */
    boolean checkMyrtle();

    /**
     * Reached through code 0xc8. It replies with one int.
     */
    int getHedgehogNumber();

    /**
     * Reached through code 0x15b. The list is written with writeStringList.
     */
    List<String> getHailStrings();

    /**
     * Reached through code 0x1b. The result returns as 1 or 0.
     */
    boolean applyLarkFlag(boolean flag);

    /**
     * Reached through code 0x13. The string may be null.
     */
    boolean applyMackerelValue(String value);

    /**
     * Reached through code 0x37. The result returns as 1 or 0.
     */
    boolean applyMarlinValue(String value);

    /**
     * Reached through code 0xc7. A null return is written as null.
     */
    String getClarinetText();

    /**
     * Reached through code 0x1c. Any nonzero int becomes true.
     */
    boolean applyLinnetFlag(boolean flag);

    /**
     * Reached through code 0x89. It takes no arguments.
     */
    boolean checkNutmeg();

    /**
     * Reached through code 0x1d. The flag is readInt() != 0.
     */
    boolean applyLoonFlag(boolean flag);

    /**
     * Reached through code 0x197 by way of handleApplyMinnowValue. The string may be null.
     */
    boolean applyMinnowValue(String value);

    /**
     * Reached through code 0x105 by way of handleSetBlockList. The list may be null.
     */
    boolean applyTinList(List<String> items);

    /**
     * Reached through code 0x1e. Any nonzero int becomes true.
     */
    boolean applyMacawFlag(boolean flag);

    /**
     * Reached through code 0xd0. The result is written with writeLong.
     */
    long getLagoonLongValue();

    /**
     * Reached through code 0x150. The array goes out with writeStringArray, which encodes null as
     * length -1.
     */
    String[] getMeadowTextArray();

    /**
     * Reached through code 0x175 by way of handleAddPairEntry. The strings are read in parameter
     * order.
     */
    boolean applyCoralPair(String first, String second);

    /**
     * Reached through code 0x8b. It replies with 1 or 0.
     */
    boolean checkOak();

    /**
     * Reached through code 0x191 by way of handleGetStringByToggle. Any nonzero int becomes true.
     */
    String getBoulderText(boolean flag);

    /**
     * Reached through code 0x1f. The result returns as 1 or 0.
     */
    boolean applyMagpieFlag(boolean flag);

    /**
     * Reached through code 0x8f. It reads no arguments.
     */
    boolean checkOlive();

    /**
     * Reached through code 0xd1. The caller must write eight bytes with writeLong.
     */
    boolean applyWalrusLongValue(long value);

    /**
     * Reached through code 0x196 by way of handleApplyDiamondPair. The strings are read in
     * parameter order.
     */
    boolean applyDiamondPair(String first, String second);

    /**
     * Reached through code 0x15d. The array is written with writeStringArray.
     */
    String[] getOrchardTextArray();

    /**
     * Reached through code 0x38. The string may be null.
     */
    boolean applyPerchValue(String value);

    /**
     * Reached through code 0x06. It is void, so only the header is written.
     */
    void runPrairie();

    /**
     * Reached through code 0x91. It takes no arguments.
     */
    boolean checkPalm();

    /**
     * Reached through code 0x92. It replies with 1 or 0.
     */
    boolean checkPapaya();

    /**
     * Reached through code 0x177. The list is written with writeStringList.
     */
    List<String> getHazeStrings();

    /**
     * Reached through code 0x6e by way of handleApplyStringFlag. The string precedes the flag.
     */
    boolean applyDenimEntry(String value, boolean flag);

    /**
     * Reached through code 0x9b. It reads no arguments.
     */
    boolean checkPeach();

    /**
     * Reached through code 0x11a. The list is written with writeList.
     */
    List getQuasarItems();

    /**
     * Reached through code 0xda. It replies with one int.
     */
    int getHippoNumber();

    /**
     * Reached through code 0x20. Any nonzero int becomes true.
     */
    boolean applyMallardFlag(boolean flag);

    /**
     * Reached through code 0x3b. The string may be null.
     */
    boolean applyPikeValue(String value);

    /**
     * Reached through code 0xc9 by way of handleCheckSixParamsWithFlag. The fourth slot is the
     * flag, sent as an int, and the long is fifth.
     */
    boolean applyMixedValues(int first, int second, int third, boolean flag, long longValue, int fourth);

    /**
     * Reached through code 0x180 by way of handleRemovePairEntry. The strings are read in
     * parameter order.
     */
    boolean applyEmeraldPair(String first, String second);

    /**
     * Reached through code 0x14b by way of handleGetStringsInRange. first is read before second,
     * and both are unchecked.
     */
    List<String> getStringsForNumbers(int first, int second);

    /**
     * Reached through code 0x10b by way of handleSetAllowList. The list may be null.
     */
    boolean applyTitaniumList(List<String> items);

    /**
     * Reached through code 0xa4. It replies with 1 or 0.
     */
    boolean checkPear();

    /**
     * Reached through code 0x186 by way of handleSetStateFor. The flag is read before the string.
     */
    boolean applyWoolOption(boolean flag, String value);

    /**
     * Reached through code 0xa5. It takes no arguments.
     */
    boolean checkPecan();

    /**
     * Reached through code 0xa7. It replies with 1 or 0.
     */
    boolean checkPersimmon();

    /**
     * Reached through code 0x21. Any nonzero int becomes true.
     */
    boolean applyMoorhenFlag(boolean flag);

    /**
     * Reached through code 0x0a by way of handleSetFlagAndString. The flag comes first, and the
     * void reply carries only the header.
     */
    void submitBridgeOption(boolean flag, String value);

    /**
     * Reached through code 0x22. The result returns as 1 or 0.
     */
    boolean applyNightjarFlag(boolean flag);

    /**
     * Reached through code 0x23. The flag is readInt() != 0.
     */
    boolean applyNuthatchFlag(boolean flag);

    /**
     * Reached through code 0xa8. It reads no arguments.
     */
    boolean checkPine();

    /**
     * Reached through code 0xd2. The result is written with writeLong.
     */
    long getMesaLongValue();

    /**
     * Reached through code 0xf4. It replies with one int.
     */
    int getJaguarNumber();

    /**
     * Reached through code 0xa9. It takes no arguments.
     */
    boolean checkPistachio();

    /**
     * Reached through code 0xaa. It replies with 1 or 0.
     */
    boolean checkPlum();

    /**
     * Reached through code 0x25. Any nonzero int becomes true.
     */
    boolean applyOrioleFlag(boolean flag);

    /**
     * Reached through code 0x1ae by way of handleGetValueFor. It takes one int in and returns one
     * int, with no check on either.
     */
    int convertZebraNumber(int number);

    /**
     * Reached through code 0xd8. A null return is written as null.
     */
    String getDrumText();

    /**
     * Reached through code 0x6f. The int arrives as written.
     */
    boolean applyDragonflyNumber(int number);

    /**
     * Reached through code 0x26. The result returns as 1 or 0.
     */
    boolean applyOspreyFlag(boolean flag);

    /**
     * Reached through code 0xaf. It reads no arguments.
     */
    boolean checkPoplar();

    /**
     * Reached through code 0x4b. The string may be null.
     */
    boolean applyPiranhaValue(String value);

    /**
     * Reached through code 0x11f by way of handleQueryListForList. The raw list result goes
     * through writeList.
     */
    List mapChiselItems(List<String> items);

    /**
     * Reached through code 0x4e. Any nonzero int becomes true.
     */
    boolean applyOstrichFlag(boolean flag);

    /**
     * Reached through code 0x6d. The string may be null.
     */
    boolean applyPlaiceValue(String value);

    /**
     * Reached through code 0x10. It is void, so only the header is written.
     */
    void runReef();

    /**
     * Reached through code 0x13a by way of handleNotifyStateFor. The flag is read before the
     * string, and the method returns nothing.
     */
    void submitTunnelOption(boolean flag, String value);

    /**
     * Reached through code 0x157 by way of handleSendPair. The strings are read in parameter
     * order.
     */
    void submitCastlePair(String first, String second);

    /**
     * Reached through code 0xb0. It replies with 1 or 0.
     */
    boolean checkQuince();

    /**
     * Reached through code 0x149 by way of handleGetStringByMode. Any nonzero int becomes true.
     */
    String getCobbleText(boolean flag);

    /**
     * Reached through code 0xb6. It takes no arguments.
     */
    boolean checkRedwood();

    /**
     * Reached through code 0x50. The result returns as 1 or 0.
     */
    boolean applyOwlFlag(boolean flag);

    /**
     * Reached through code 0xeb by way of handleApplySuedeOption. The flag comes first on the
     * wire.
     */
    boolean applySuedeOption(boolean flag, String value);

    /**
     * Reached through code 0x146 by way of handleSetValuePair. first is read before second.
     */
    boolean applyTwilightNumbers(int first, int second);

    /**
     * Reached through code 0x189. The list is written with writeStringList.
     */
    List<String> getMeteorStrings();

    /**
     * Reached through code 0x11. It is void, so only the header is written.
     */
    void runSavanna();

    /**
     * Reached through code 0x81. The string may be null.
     */
    boolean applyPollockValue(String value);

    /**
     * Reached through code 0x1a0 by way of handleSetFlagFor. The flag is read before the string.
     */
    boolean applyFlannelOption(boolean flag, String value);

    /**
     * Reached through code 0x11e. The list is written with writeList.
     */
    List getSleetItems();

    /**
     * Reached through code 0x8c. The int arrives as written.
     */
    boolean applyFireflyNumber(int number);

    /**
     * Reached through code 0xf9 by way of handleGetEntriesForString. A null string may arrive.
     */
    List getMirrorItems(String value);

    /**
     * Reached through code 0x14e by way of handleMapStrings. The list in may be null, and the list
     * out is written with writeStringList.
     */
    List<String> filterKettleStrings(List<String> items);

    /**
     * Reached through code 0x52. Any nonzero int becomes true.
     */
    boolean applyParakeetFlag(boolean flag);

    /**
     * Reached through code 0xfe. The array is written with writeIntArray.
     */
    int[] getWolfNumbers();

    /**
     * Reached through code 0x160 by way of handleAddToList. The list may be null.
     */
    boolean applyZincList(List<String> items);

    /**
     * Reached through code 0xe4 by way of handleApplyGarnetPair. The strings are read in parameter
     * order.
     */
    boolean applyGarnetPair(String first, String second);

    /**
     * Reached through code 0xed by way of handleApplySalmonValue. The string may be null.
     */
    boolean applySalmonValue(String value);

    /**
     * Reached through code 0x9c. The int arrives as written.
     */
    boolean applyGrasshopperNumber(int number);

    /**
     * Reached through code 0x130 by way of handleFetchListForList. The raw list result goes
     * through writeList.
     */
    List mapHammerItems(List<String> items);

    /**
     * Reached through code 0x16d. It replies with one int.
     */
    int getKoalaNumber();

    /**
     * Reached through code 0x54. The result returns as 1 or 0.
     */
    boolean applyParrotFlag(boolean flag);

    /**
     * Reached through code 0x151 by way of handleApplySardineValue. The string may be null.
     */
    boolean applySardineValue(String value);

    /**
     * Reached through code 0x19f by way of handleCountForPair. The two strings are read in order,
     * and the int result is sent unchanged.
     */
    int getWombatNumber(String first, String second);

    /**
     * Reached through code 0xb7. It takes no arguments.
     */
    boolean checkRowan();

    /**
     * Reached through code 0xb8. It replies with 1 or 0.
     */
    boolean checkSandalwood();

    /**
     * Reached through code 0x56. Any nonzero int becomes true.
     */
    boolean applyPartridgeFlag(boolean flag);

    /**
     * Reached through code 0x9e. The int arrives as written.
     */
    boolean applyHornetNumber(int number);

    /**
     * Reached through code 0xdd. A null return is written as null.
     */
    String getFluteText();

    /**
     * Reached through code 0xb9. It reads no arguments.
     */
    boolean checkSassafras();

    /**
     * Reached through code 0xc0. It replies with 1 or 0.
     */
    boolean checkSequoia();

    /**
     * Reached through code 0xc2. It takes no arguments.
     */
    boolean checkSpruce();

    /**
     * Reached through code 0x116 by way of handleSetTargetEnabled. The string precedes the flag.
     */
    boolean applyLinenEntry(String value, boolean flag);

    /**
     * Reached through code 0x18b. The list is written with writeStringList.
     */
    List<String> getMistStrings();

    /**
     * Reached through code 0xcd. It replies with 1 or 0.
     */
    boolean checkSumac();

    /**
     * Reached through code 0x58. Any nonzero int becomes true.
     */
    boolean applyPeacockFlag(boolean flag);

    /**
     * Reached through code 0xce. It reads no arguments.
     */
    boolean checkSycamore();

    /**
     * Reached through code 0x5a. The result returns as 1 or 0.
     */
    boolean applyPelicanFlag(boolean flag);

    /**
     * Reached through code 0x5c. The flag is readInt() != 0.
     */
    boolean applyPenguinFlag(boolean flag);

    /**
     * Reached through code 0x83. The string may be null.
     */
    boolean applySharkValue(String value);

    /**
     * Reached through code 0xf1 by way of handleApplyListWithFlag. The list is read first, then
     * the flag.
     */
    boolean applySailListFlag(List<String> items, boolean flag);

    /**
     * Reached through code 0xe3. It takes no arguments.
     */
    boolean checkTamarind();

    /**
     * Reached through code 0xf8. A null return is written as null.
     */
    String getGuitarText();

    /**
     * Reached through code 0x158. It replies with one string.
     */
    String getHarpText();

    /**
     * Reached through code 0xe9. It replies with 1 or 0.
     */
    boolean checkTeak();

    /**
     * Reached through code 0x5e. Any nonzero int becomes true.
     */
    boolean applyPetrelFlag(boolean flag);

    /**
     * Reached through code 0x60. The result returns as 1 or 0.
     */
    boolean applyPheasantFlag(boolean flag);

    /**
     * Reached through code 0x24 by way of handleApplySatinEntry. The string precedes the flag.
     */
    boolean applySatinEntry(String value, boolean flag);

    /**
     * Reached through code 0x1a2 by way of handleSubmitRecord. It is void, and the layout is three
     * strings and then an int.
     */
    void submitEntry(String first, String second, String third, int number);

    /**
     * Reached through code 0x18e by way of handleQueryMapForLists. The result is written with
     * writeMap.
     */
    Map getChartMap(String value, List<String> first, List<String> second);

    /**
     * Reached through code 0x62. The flag is readInt() != 0.
     */
    boolean applyPigeonFlag(boolean flag);

    /**
     * Reached through code 0x19b. The list is written with writeList.
     */
    List getStormItems();

    /**
     * Reached through code 0x64. Any nonzero int becomes true.
     */
    boolean applyPipitFlag(boolean flag);

    /**
     * Reached through code 0x68. The result returns as 1 or 0.
     */
    boolean applyPloverFlag(boolean flag);

    /**
     * Reached through code 0x6a. The flag is readInt() != 0.
     */
    boolean applyPuffinFlag(boolean flag);

    /**
     * Reached through code 0x19c. The list is written with writeList.
     */
    List getThunderItems();

    /**
     * Reached through code 0xf0. It takes no arguments.
     */
    boolean checkWalnut();

    /**
     * Reached through code 0x164 by way of handleRemoveFromList. The list may be null.
     */
    boolean applyChromeList(List<String> items);

    /**
     * Reached through code 0x70. Any nonzero int becomes true.
     */
    boolean applyQuailFlag(boolean flag);

    /**
     * Reached through code 0xf2. It replies with 1 or 0.
     */
    boolean checkWillow();

    /**
     * Reached through code 0xf6. It reads no arguments.
     */
    boolean checkYew();

    /**
     * Reached through code 0xf7. It replies with 1 or 0.
     */
    boolean checkAnemone();

    /**
     * Reached through code 0xa0. The int arrives as written.
     */
    boolean applyLadybugNumber(int number);

    /**
     * Reached through code 0x1a1. The list is written with writeStringList.
     */
    List<String> getRainbowStrings();

    /**
     * Reached through code 0xfa. It takes no arguments.
     */
    boolean checkAster();

    /**
     * Reached through code 0xfb. It replies with 1 or 0.
     */
    boolean checkAzalea();

    /**
     * Reached through code 0xfd. It reads no arguments.
     */
    boolean checkBegonia();

    /**
     * Reached through code 0x133 by way of handleLoadListForList. The raw list result goes through
     * writeList.
     */
    List mapLanternItems(List<String> items);

    /**
     * Reached through code 0xbd. It takes one string in and returns one string, and either may be
     * null.
     */
    String resolveTubaText(String value);

    /**
     * Reached through code 0x17c by way of handleSetBounds. The four ints are read in parameter
     * order, with no check between them.
     */
    boolean applyFourNumbers(int first, int second, int third, int fourth);

    /**
     * Reached through code 0x102. It replies with 1 or 0.
     */
    boolean checkBluebell();

    /**
     * Reached through code 0x17f by way of handleSetPackageList. The list may be null.
     */
    boolean applyPewterList(List<String> items);

    /**
     * Reached through code 0x106. It takes no arguments.
     */
    boolean checkButtercup();

    /**
     * Reached through code 0x187 by way of handleMatchPair. The strings are read in parameter
     * order.
     */
    boolean applyJadePair(String first, String second);

    /**
     * Reached through code 0x117 by way of handleApplyJasperPair. The strings are read in
     * parameter order.
     */
    boolean applyJasperPair(String first, String second);

    /**
     * Reached through code 0x115. It replies with 1 or 0.
     */
    boolean checkCamellia();

    /**
     * Reached through code 0xd3. A null return is written as null.
     */
    String resolveUkuleleText(String value);

    /**
     * Reached through code 0x72. Any nonzero int becomes true.
     */
    boolean applyRavenFlag(boolean flag);

    /**
     * Reached through code 0x74. The result returns as 1 or 0.
     */
    boolean applyRedstartFlag(boolean flag);

    /**
     * Reached through code 0x93. The string may be null.
     */
    boolean applySmeltValue(String value);

    /**
     * Reached through code 0x76. The flag is readInt() != 0.
     */
    boolean applyRookFlag(boolean flag);

    /**
     * Reached through code 0x78. Any nonzero int becomes true.
     */
    boolean applySandpiperFlag(boolean flag);

    /**
     * Reached through code 0x118. It reads no arguments.
     */
    boolean checkCarnation();

    /**
     * Reached through code 0x7a. The result returns as 1 or 0.
     */
    boolean applyShrikeFlag(boolean flag);

    /**
     * Reached through code 0x11c. It takes no arguments.
     */
    boolean checkClover();

    /**
     * Reached through code 0x10a by way of handleApplySnapperValue. The string may be null.
     */
    boolean applySnapperValue(String value);

    /**
     * Reached through code 0x11d. It replies with 1 or 0.
     */
    boolean checkCrocus();

    /**
     * Reached through code 0x94. The string may be null.
     */
    boolean applySoleValue(String value);

    /**
     * Reached through code 0x96. The result returns as 1 or 0.
     */
    boolean applySturgeonValue(String value);

    /**
     * Reached through code 0x1a7 by way of handleApplySwordfishValue. The string may be null.
     */
    boolean applySwordfishValue(String value);

    /**
     * Reached through code 0x123. It reads no arguments.
     */
    boolean checkDaffodil();

    /**
     * Reached through code 0xa2. The int arrives as written.
     */
    boolean applyMantisNumber(int number);

    /**
     * Reached through code 0x7c. Any nonzero int becomes true.
     */
    boolean applySiskinFlag(boolean flag);

    /**
     * Reached through code 0x1ab. A null return is written as null.
     */
    String getOboeText();

    /**
     * Reached through code 0x173 by way of handleStorePair. It is void, and the strings are read
     * in parameter order.
     */
    void submitTowerPair(String first, String second);

    /**
     * Reached through code 0x7e. The result returns as 1 or 0.
     */
    boolean applySkylarkFlag(boolean flag);

    /**
     * Reached through code 0x7f. The flag is readInt() != 0.
     */
    boolean applySnipeFlag(boolean flag);

    /**
     * Reached through code 0x125. It takes no arguments.
     */
    boolean checkDahlia();

    /**
     * Reached through code 0x1a5. The list is written with writeList.
     */
    List getZephyrItems();

    /**
     * Reached through code 0x199 by way of handleUpdatePair. The strings are read in parameter
     * order.
     */
    boolean applyMalachitePair(String first, String second);

    /**
     * Reached through code 0x98. The string may be null.
     */
    boolean applyTarponValue(String value);

    /**
     * Reached through code 0x1a4 by way of handleSetPairMapping. The strings are read in parameter
     * order.
     */
    boolean applyOnyxPair(String first, String second);

    /**
     * Reached through code 0x127. It replies with 1 or 0.
     */
    boolean checkFoxglove();

    /**
     * Reached through code 0xea by way of handleResolveBucketEntry. The string is read and then
     * the flag, and the returned string may be null.
     */
    String resolveBucketEntry(String value, boolean flag);

    /**
     * Reached through code 0x12c. It reads no arguments.
     */
    boolean checkFreesia();

    /**
     * Reached through code 0xd4. The string may be null, and the int result is sent unchanged.
     */
    int getSquirrelNumber(String value);

    /**
     * Reached through code 0x137 by way of handleApplyOpalPair. The strings are read in parameter
     * order.
     */
    boolean applyOpalPair(String first, String second);

    /**
     * Reached through code 0x132. It takes no arguments.
     */
    boolean checkGardenia();

    /**
     * Reached through code 0xbb. The string may be null.
     */
    boolean applyTroutValue(String value);

    /**
     * Reached through code 0xcf. The result returns as 1 or 0.
     */
    boolean applyTunaValue(String value);

    /**
     * Reached through code 0xac. The int arrives as written.
     */
    boolean applyMothNumber(int number);

    /**
     * Reached through code 0x135. It replies with 1 or 0.
     */
    boolean checkGeranium();

    /**
     * Reached through code 0x121 by way of handleEvaluateList. The list may be null, and the int
     * result is sent unchanged.
     */
    int getRudderNumber(List<String> items);

    /**
     * Reached through code 0xd5. A null return is written as null.
     */
    String resolveViolaText(String value);

    /**
     * Reached through code 0x139. It reads no arguments.
     */
    boolean checkGladiolus();

    /**
     * Reached through code 0x153 by way of handleSetTargetState. The string precedes the flag.
     */
    boolean applyVelvetEntry(String value, boolean flag);

    /**
     * Reached through code 0x13d. It replies with 1 or 0.
     */
    boolean checkHibiscus();

    /**
     * Reached through code 0x126 by way of handleApplyPearlPair. The strings are read in parameter
     * order.
     */
    boolean applyPearlPair(String first, String second);

    /**
     * Reached through code 0x184 by way of handleSetNameList. The list may be null.
     */
    boolean applyBrassList(List<String> items);

    /**
     * Reached through code 0x141. It takes no arguments.
     */
    boolean checkHyacinth();

    /**
     * Reached through code 0x145. It replies with 1 or 0.
     */
    boolean checkLavender();

    /**
     * Reached through code 0x14a. It reads no arguments.
     */
    boolean checkLotus();

    /**
     * Reached through code 0x99. Any nonzero int becomes true.
     */
    boolean applySparrowFlag(boolean flag);

    /**
     * Reached through code 0x190 by way of handleQueryList. The raw list result goes through
     * writeList.
     */
    List mapLadderItems(List<String> items);

    /**
     * Reached through code 0x18f by way of handleGetListForStringAndInt. The string is read before
     * the int.
     */
    List getItemsForValueAndNumber(String value, int number);

    /**
     * Reached through code 0x9a. The result returns as 1 or 0.
     */
    boolean applyStarlingFlag(boolean flag);

    /**
     * Reached through code 0x163. It takes no arguments.
     */
    boolean checkLupin();

    /**
     * Reached through code 0xae. The flag is readInt() != 0.
     */
    boolean applyStorkFlag(boolean flag);

    /**
     * Reached through code 0x172. It replies with one int.
     */
    int getLemurNumber();

    /**
     * Reached through code 0xe0. The string may be null.
     */
    boolean applyTurbotValue(String value);

    /**
     * Reached through code 0xb1. Any nonzero int becomes true.
     */
    boolean applySwallowFlag(boolean flag);

    /**
     * Reached through code 0x168. It replies with 1 or 0.
     */
    boolean checkMarigold();

    /**
     * Reached through code 0xb2. The result returns as 1 or 0.
     */
    boolean applySwanFlag(boolean flag);

    /**
     * Reached through code 0xba. The int arrives as written.
     */
    boolean applyTermiteNumber(int number);

    /**
     * Reached through code 0x1ac by way of handleSetAccessFor. The flag is read before the string.
     */
    boolean applyMuslinOption(boolean flag, String value);

    /**
     * Reached through code 0x169. It reads no arguments.
     */
    boolean checkOrchid();

    /**
     * Reached through code 0x13b by way of handleApplyQuartzPair. The strings are read in
     * parameter order.
     */
    boolean applyQuartzPair(String first, String second);

    /**
     * Reached through code 0x09 by way of handleSubmitFortressPair. It is void, so only the header
     * returns.
     */
    void submitFortressPair(String first, String second);

    /**
     * Reached through code 0x174. It replies with one int.
     */
    int getLionNumber();

    /**
     * Reached through code 0x183 by way of handleApplyEntry. The wire holds two strings and then
     * five ints, all read in parameter order.
     */
    boolean applyDetailedEntry(String first, String second, int third, int fourth, int fifth, int sixth, int seventh);

    /**
     * Reached through code 0x16a. It takes no arguments.
     */
    boolean checkPansy();

    /**
     * Reached through code 0x16b. It replies with 1 or 0.
     */
    boolean checkPeony();

    /**
     * Reached through code 0x17e. It replies with one int.
     */
    int getLynxNumber();

    /**
     * Reached through code 0x170. It reads no arguments.
     */
    boolean checkPetunia();

    /**
     * Reached through code 0x1a9 by way of handleSelectStrings. The list in may be null, and the
     * list out is written with writeStringList.
     */
    List<String> filterLadleStrings(List<String> items);

    /**
     * Reached through code 0x10c by way of handleSetListEnabled. The list is read first, then the
     * flag.
     */
    boolean applyMastListFlag(List<String> items, boolean flag);

    /**
     * Reached through code 0xb3. Any nonzero int becomes true.
     */
    boolean applyTealFlag(boolean flag);

    /**
     * Reached through code 0x88 by way of handleCheckTriple. The three strings are read in
     * parameter order.
     */
    boolean applyTriple(String first, String second, String third);

    /**
     * Reached through code 0x178. It replies with 1 or 0.
     */
    boolean checkPoppy();

    /**
     * Reached through code 0x185. It replies with one int.
     */
    int getMarmotNumber();

    /**
     * Reached through code 0xd7. A null return is written as null.
     */
    String resolveViolinText(String value);

    /**
     * Reached through code 0x193 by way of handleCollectList. The raw list result goes through
     * writeList.
     */
    List mapCompassItems(List<String> items);

    /**
     * Reached through code 0x100 by way of handleResolvePair. The two strings are read in order,
     * and the int result is sent unchanged.
     */
    int getLlamaNumber(String first, String second);

    /**
     * Reached through code 0xbf. The result returns as 1 or 0.
     */
    boolean applyTernFlag(boolean flag);

    /**
     * Reached through code 0x179. It takes no arguments.
     */
    boolean checkPrimrose();

    /**
     * Reached through code 0xc5. The flag is readInt() != 0.
     */
    boolean applyThrushFlag(boolean flag);

    /**
     * Reached through code 0x17a. It replies with 1 or 0.
     */
    boolean checkSnowdrop();

    /**
     * Reached through code 0x18d. It replies with one int.
     */
    int getMooseNumber();

    /**
     * Reached through code 0x17d. It reads no arguments.
     */
    boolean checkSunflower();

    /**
     * Reached through code 0x27 by way of handleApplySapphirePair. The strings are read in
     * parameter order.
     */
    boolean applySapphirePair(String first, String second);

    /**
     * Reached through code 0x18c. It takes no arguments.
     */
    boolean checkThistle();

    /**
     * Reached through code 0x12a by way of handleApplyUri. A presence int of 0 makes the Uri null.
     */
    boolean applyLighthouseUri(Uri uri);

    /**
     * Reached through code 0x192. It replies with 1 or 0.
     */
    boolean checkTulip();

    /**
     * Reached through code 0xc6. Any nonzero int becomes true.
     */
    boolean applyToucanFlag(boolean flag);

    /**
     * Reached through code 0x86. It is void, so only the header is written.
     */
    void runTundra();

    /**
     * Reached through code 0xdb by way of handleCheckSixParams. The wire holds int, int, int,
     * long, int, int, in that order.
     */
    boolean applyValueSet(int first, int second, int third, long longValue, int fourth, int fifth);

    /**
     * Reached through code 0xcc. The result returns as 1 or 0.
     */
    boolean applyVultureFlag(boolean flag);

    /**
     * Reached through code 0x19e. It replies with one int.
     */
    int getOtterNumber();

    /**
     * Reached through code 0x19a. It reads no arguments.
     */
    boolean checkVerbena();

    /**
     * Reached through code 0x1a3. It replies with 1 or 0.
     */
    boolean checkWisteria();

    /**
     * Reached through code 0x1af, the highest code the switch handles. It replies with one int.
     */
    int getPandaNumber();

    /**
     * Reached through code 0xe1. The string may be null.
     */
    boolean applyWahooValue(String value);

    /**
     * Reached through code 0x1a8. It takes no arguments.
     */
    boolean checkZinnia();

    /**
     * Reached through code 0xa6 by way of handleCheckIntsAndLong. The wire holds int, int, int,
     * long, int, in that order.
     */
    boolean applyValueGroup(int first, int second, int third, long longValue, int fourth);

    /**
     * Reached through code 0xd9. The int arrives as written.
     */
    boolean applyWaspNumber(int number);

    /**
     * Reached through code 0x143 by way of handleConvertYakNumber. It takes one int in and returns
     * one int, unchanged by the handler.
     */
    int convertYakNumber(int number);

    /**
     * Subclasses supply every method of the interface. Each private handler below unmarshals one
     * call from data in the exact order the caller wrote it, invokes the method and marshals the
     * reply. Adding, removing or reordering a parameter means changing the read order here and the
     * write order on the calling side together.
     * A subclass provides the interface methods, and this class turns incoming binder transactions
     * into calls to them. Because it is a Binder, an instance can be handed out directly as the
     * service's IBinder.
     */
    abstract class Stub extends Binder implements IMDMProtectorServiceSamsung {

        /**
         * Creating the Stub registers it as the local implementation for the descriptor, so a
         * caller in the same process can get this object back from the binder instead of going
         * through a Parcel.
         */
        public Stub() {
            // The literal here must match DESCRIPTOR character for character. A mismatch would
            // break the local lookup, and it would also make enforceInterface reject callers that
            // write the declared token.
            attachInterface(this, "com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
        }

        /**
         * This token is written at the start of each request by the calling side and checked by
         * enforceInterface in every case. It is also returned for INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung";

        /**
         * The Stub is itself the Binder, so asBinder hands back this same object and no separate
         * binder is created.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The flags argument is only forwarded to super.onTransact. Every code handled here
         * returns true after writing a reply, and any other code goes to the base class, which
         * returns false for codes it does not know.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered before the token check, because a caller asking
            // for the descriptor does not send one.
            if(code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Transaction codes are positional and shared with the client proxy, so they must
            // never be renumbered. Moving a method to another code, or putting a new one between
            // two existing ones, sends old callers to the wrong handler with arguments it will
            // misread. Numbering starts at 0x01, the first user transaction code.
            switch(code) {
                // Some codes delegate to a private handleX method and others are handled inline.
                // Both styles do the same four steps, so either form can be used when a case is
                // edited.
                case 0x01: return handleCheckPairWithFlag(data, reply);
                case 0x02: return handleCheckIntPair(data, reply);
                case 0x03: {
                    // enforceInterface consumes the token at the head of data and throws if it
                    // differs from DESCRIPTOR. It must run before any argument is read, or the
                    // reads would start at the token instead of the first argument.
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyHaddockValue(data.readString());
                    // The zero exception header goes first because the calling side reads the
                    // exception status before the return value. Writing the result first would
                    // misalign both reads.
                    reply.writeNoException();
                    // Booleans travel as ints. The caller treats 1 as true and 0 as false,
                    // mirroring the readInt() != 0 decoding used for boolean arguments here.
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x04: {
                    data.enforceInterface(DESCRIPTOR);
                    // No argument follows the token for this code, so the only read on data is
                    // enforceInterface.
                    runPlateau();
                    reply.writeNoException();
                    return true;
                }
                case 0x05: return handleSetTwoFlags(data, reply);
                case 0x06: {
                    data.enforceInterface(DESCRIPTOR);
                    runPrairie();
                    reply.writeNoException();
                    return true;
                }
                case 0x07: {
                    data.enforceInterface(DESCRIPTOR);
                    submitValley(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 0x08: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyHoopoeFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x09: return handleSubmitFortressPair(data, reply);
                case 0x0a: return handleSetFlagAndString(data, reply);
                case 0x0b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyHornbillFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x0c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyIbisFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x0d: return handleApplyHeronFlag(data, reply);
                case 0x0e: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyHalibutValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x0f: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyHerringValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x10: {
                    data.enforceInterface(DESCRIPTOR);
                    runReef();
                    reply.writeNoException();
                    return true;
                }
                case 0x11: {
                    data.enforceInterface(DESCRIPTOR);
                    runSavanna();
                    reply.writeNoException();
                    return true;
                }
                case 0x12: return handleVerifyString(data, reply);
                case 0x13: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyMackerelValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x14: return handleCheckStringFlag(data, reply);
                case 0x15: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyJackdawFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x16: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyKestrelFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x17: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyKingfisherFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x18: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyKiteFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x19: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyKiwiFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x1a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyLapwingFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x1b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyLarkFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x1c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyLinnetFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x1d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyLoonFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x1e: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyMacawFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x1f: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyMagpieFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x20: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyMallardFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x21: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyMoorhenFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x22: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyNightjarFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x23: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyNuthatchFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x24: return handleApplySatinEntry(data, reply);
                case 0x25: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyOrioleFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x26: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyOspreyFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x27: return handleApplySapphirePair(data, reply);
                case 0x28: return handleTestString(data, reply);
                case 0x29: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = checkAcacia();
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x2a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyCricketNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x2b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = checkAlder();
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x2c: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getBadgerNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x2d: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getBeaverNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x2e: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getBisonNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x2f: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCamelNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x30: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCheetahNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x31: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getCanyonLongValue();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 0x32: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getDeerNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x33: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getDeltaLongValue();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 0x34: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkAlmond();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x35: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkApricot();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x36: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkAsh();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x37: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyMarlinValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x38: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPerchValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x39: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkAspen();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x3a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBamboo();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x3b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPikeValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x3c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBanyan();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x3d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBaobab();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x3e: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBeech();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x3f: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBirch();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x40: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBoxwood();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x41: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBuckeye();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x42: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkCacao();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x43: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkCamphor();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x44: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkCedar();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x45: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkCherry();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x46: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkChestnut();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x47: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkCypress();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x48: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkEbony();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x49: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkElder();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x4a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkElm();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x4b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPiranhaValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x4c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkEucalyptus();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x4d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkFig();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x4e: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyOstrichFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x4f: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkFir();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x50: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyOwlFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x51: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkGinkgo();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x52: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyParakeetFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x53: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkGuava();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x54: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyParrotFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x55: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkHawthorn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x56: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPartridgeFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x57: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkHazel();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x58: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPeacockFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x59: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkHemlock();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x5a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPelicanFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x5b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkHickory();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x5c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPenguinFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x5d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkHolly();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x5e: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPetrelFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x5f: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkHornbeam();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x60: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPheasantFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x61: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkJuniper();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x62: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPigeonFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x63: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkKapok();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x64: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPipitFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x65: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLarch();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x66: {
                    data.enforceInterface(DESCRIPTOR);
                    submitVolcano(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 0x67: return handleMatchString(data, reply);
                case 0x68: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPloverFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x69: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLaurel();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x6a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPuffinFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x6b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLemon();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x6c: return handleApplyFlag(data, reply);
                case 0x6d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyPlaiceValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x6e: return handleApplyStringFlag(data, reply);
                case 0x6f: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyDragonflyNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x70: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyQuailFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x71: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLilac();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x72: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyRavenFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x73: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLinden();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x74: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyRedstartFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x75: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLocust();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x76: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyRookFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x77: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkMagnolia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x78: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applySandpiperFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x79: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkMahogany();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x7a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyShrikeFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x7b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkMango();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x7c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applySiskinFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x7d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkMaple();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x7e: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applySkylarkFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x7f: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applySnipeFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x80: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkMimosa();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x81: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyPollockValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x82: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getBanjoText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0x83: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applySharkValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x84: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = checkMulberry();
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x85: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getRabbitNumber(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x86: {
                    data.enforceInterface(DESCRIPTOR);
                    runTundra();
                    reply.writeNoException();
                    return true;
                }
                case 0x87: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = checkMyrtle();
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x88: return handleCheckTriple(data, reply);
                case 0x89: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkNutmeg();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x8a: {
                    data.enforceInterface(DESCRIPTOR);
                    submitSummit(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 0x8b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkOak();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x8c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyFireflyNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x8d: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getDolphinNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x8e: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getBugleText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0x8f: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = checkOlive();
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x90: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getElkNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x91: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPalm();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x92: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPapaya();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x93: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applySmeltValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x94: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applySoleValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x95: return handleCheckIntWithFlag(data, reply);
                case 0x96: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applySturgeonValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x97: return handleComparePair(data, reply);
                case 0x98: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyTarponValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x99: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applySparrowFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x9a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyStarlingFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x9b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPeach();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x9c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyGrasshopperNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x9d: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getFerretNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x9e: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyHornetNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0x9f: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getFoxNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0xa0: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyLadybugNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xa1: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getGazelleNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0xa2: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyMantisNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xa3: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getGiraffeNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0xa4: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPear();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xa5: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPecan();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xa6: return handleCheckIntsAndLong(data, reply);
                case 0xa7: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPersimmon();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xa8: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = checkPine();
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xa9: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPistachio();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xaa: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPlum();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xab: return handleApplyToggle(data, reply);
                case 0xac: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyMothNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xad: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getCelloText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xae: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyStorkFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xaf: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPoplar();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xb0: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkQuince();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xb1: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applySwallowFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xb2: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applySwanFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xb3: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyTealFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xb4: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getRaccoonNumber(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0xb5: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] result = getTigerNumbers();
                    reply.writeNoException();
                    reply.writeIntArray(result);
                    return true;
                }
                case 0xb6: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkRedwood();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xb7: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkRowan();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xb8: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkSandalwood();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xb9: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkSassafras();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xba: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyTermiteNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xbb: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyTroutValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xbc: return handleApplyMode(data, reply);
                case 0xbd: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = resolveTubaText(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xbe: return handleCheckStringPair(data, reply);
                case 0xbf: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyTernFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xc0: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkSequoia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xc1: return handleSwitchFlag(data, reply);
                case 0xc2: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkSpruce();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xc3: {
                    data.enforceInterface(DESCRIPTOR);
                    submitIsland(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 0xc4: return handleCheckList(data, reply);
                case 0xc5: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyThrushFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xc6: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyToucanFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xc7: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getClarinetText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xc8: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getHedgehogNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0xc9: return handleCheckSixParamsWithFlag(data, reply);
                case 0xca: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applySealLongValue(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xcb: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getGlacierLongValue();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 0xcc: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyVultureFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xcd: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkSumac();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xce: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkSycamore();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xcf: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyTunaValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xd0: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getLagoonLongValue();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 0xd1: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyWalrusLongValue(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xd2: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getMesaLongValue();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 0xd3: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = resolveUkuleleText(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xd4: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getSquirrelNumber(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0xd5: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = resolveViolaText(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xd6: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getLongForValue(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 0xd7: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = resolveViolinText(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xd8: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getDrumText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xd9: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyWaspNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xda: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getHippoNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0xdb: return handleCheckSixParams(data, reply);
                case 0xdc: return handleApplyList(data, reply);
                case 0xdd: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getFluteText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xde: return handleAcceptString(data, reply);
                case 0xdf: return handleVerifyList(data, reply);
                case 0xe0: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = applyTurbotValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xe1: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = applyWahooValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }
                case 0xe2: return handleValidateString(data, reply);
                case 0xe3: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkTamarind();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xe4: return handleApplyGarnetPair(data, reply);
                case 0xe5: return handleTestList(data, reply);
                case 0xe6: return handleMatchStringPair(data, reply);
                case 0xe7: return handleVerifyStringPair(data, reply);
                case 0xe8: return handleCheckFlagAndString(data, reply);
                case 0xe9: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkTeak();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xea: return handleResolveBucketEntry(data, reply);
                case 0xeb: return handleApplySuedeOption(data, reply);
                case 0xec: return handleCheckString(data, reply);
                case 0xed: return handleApplySalmonValue(data, reply);
                case 0xee: return handleValidateList(data, reply);
                case 0xef: return handleMatchList(data, reply);
                case 0xf0: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkWalnut();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xf1: return handleApplyListWithFlag(data, reply);
                case 0xf2: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkWillow();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xf3: return handleLookupString(data, reply);
                case 0xf4: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getJaguarNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0xf5: return handleApplyBassValue(data, reply);
                case 0xf6: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkYew();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xf7: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkAnemone();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xf8: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getGuitarText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0xf9: return handleGetEntriesForString(data, reply);
                case 0xfa: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkAster();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xfb: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkAzalea();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xfc: return handleSetMode(data, reply);
                case 0xfd: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBegonia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0xfe: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] result = getWolfNumbers();
                    reply.writeNoException();
                    reply.writeIntArray(result);
                    return true;
                }
                case 0xff: return handleApplyEclipseNumberFlag(data, reply);
                case 0x100: return handleResolvePair(data, reply);
                case 0x101: return handleSubmitList(data, reply);
                case 0x102: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkBluebell();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x103: return handleSetSettingEnabled(data, reply);
                case 0x104: return handleSetEntryList(data, reply);
                case 0x105: return handleSetBlockList(data, reply);
                case 0x106: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkButtercup();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x107: {
                    data.enforceInterface(DESCRIPTOR);
                    // writeList marshals each element through writeValue. An element type Parcel
                    // cannot write raises a RuntimeException while the reply is being built, after
                    // the header has already been written.
                    List result = getNebulaItems();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 0x108: return handleSetPolicyEnabled(data, reply);
                case 0x109: return handleGetStringsForNumber(data, reply);
                case 0x10a: return handleApplySnapperValue(data, reply);
                case 0x10b: return handleSetAllowList(data, reply);
                case 0x10c: return handleSetListEnabled(data, reply);
                case 0x10d: return handleApplyIronList(data, reply);
                case 0x10e: return handleGetMapForString(data, reply);
                case 0x10f: return handleSetFeatureEnabled(data, reply);
                case 0x110: return handleSetTarget(data, reply);
                case 0x111: return handleGetListForString(data, reply);
                case 0x112: return handleGetListForList(data, reply);
                case 0x113: {
                    data.enforceInterface(DESCRIPTOR);
                    List result = getOrbitItems();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 0x114: return handleSetRestrictionEnabled(data, reply);
                case 0x115: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkCamellia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x116: return handleSetTargetEnabled(data, reply);
                case 0x117: return handleApplyJasperPair(data, reply);
                case 0x118: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkCarnation();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x119: {
                    data.enforceInterface(DESCRIPTOR);
                    List result = getPlanetItems();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 0x11a: {
                    data.enforceInterface(DESCRIPTOR);
                    List result = getQuasarItems();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 0x11b: return handleApplyBeetleNumber(data, reply);
                case 0x11c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkClover();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x11d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkCrocus();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x11e: {
                    data.enforceInterface(DESCRIPTOR);
                    List result = getSleetItems();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 0x11f: return handleQueryListForList(data, reply);
                case 0x120: return handleApplyBuzzardFlag(data, reply);
                case 0x121: return handleEvaluateList(data, reply);
                case 0x122: return handleApplyCormorantFlag(data, reply);
                case 0x123: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkDaffodil();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x124: return handleSetControlEnabled(data, reply);
                case 0x125: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkDahlia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x126: return handleApplyPearlPair(data, reply);
                case 0x127: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkFoxglove();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x128: return handleCheckFlag(data, reply);
                case 0x129: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getAuroraStrings();
                    reply.writeNoException();
                    // writeStringList writes the element count and then each string. A null list
                    // becomes count -1, which createStringArrayList on the other side turns back
                    // into null.
                    reply.writeStringList(result);
                    return true;
                }
                case 0x12a: return handleApplyUri(data, reply);
                case 0x12b: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getBreezeStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x12c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkFreesia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x12d: return handleCheckToggle(data, reply);
                case 0x12e: return handleGetMapForLists(data, reply);
                case 0x12f: return handleFilterStrings(data, reply);
                case 0x130: return handleFetchListForList(data, reply);
                case 0x131: return handleGetStringForFlag(data, reply);
                case 0x132: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkGardenia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x133: return handleLoadListForList(data, reply);
                case 0x134: return handleSetModeValue(data, reply);
                case 0x135: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkGeranium();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x136: return handleSetOptionEnabled(data, reply);
                case 0x137: return handleApplyOpalPair(data, reply);
                case 0x138: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getCloudStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x139: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkGladiolus();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x13a: return handleNotifyStateFor(data, reply);
                case 0x13b: return handleApplyQuartzPair(data, reply);
                case 0x13c: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getCometStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x13d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkHibiscus();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x13e: return handleSetModeEnabled(data, reply);
                case 0x13f: return handleApplyAmberPair(data, reply);
                case 0x140: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getDewStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x141: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkHyacinth();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x142: return handleSetServiceEnabled(data, reply);
                case 0x143: return handleConvertYakNumber(data, reply);
                case 0x144: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getDrizzleStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x145: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLavender();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x146: return handleSetValuePair(data, reply);
                case 0x147: return handleSetIndexedFlag(data, reply);
                case 0x148: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getFrostStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x149: return handleGetStringByMode(data, reply);
                case 0x14a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLotus();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x14b: return handleGetStringsInRange(data, reply);
                case 0x14c: return handleGetListForFlags(data, reply);
                case 0x14d: return handleSetAccessEnabled(data, reply);
                case 0x14e: return handleMapStrings(data, reply);
                case 0x14f: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getGaleStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x150: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] result = getMeadowTextArray();
                    reply.writeNoException();
                    // writeStringArray uses the same length-prefixed layout, and a null array
                    // becomes -1.
                    reply.writeStringArray(result);
                    return true;
                }
                case 0x151: return handleApplySardineValue(data, reply);
                case 0x152: return handleRemoveTarget(data, reply);
                case 0x153: return handleSetTargetState(data, reply);
                case 0x154: return handleSetBlockEnabled(data, reply);
                case 0x155: return handleSetLimitValue(data, reply);
                case 0x156: return handleSetGuardEnabled(data, reply);
                case 0x157: return handleSendPair(data, reply);
                case 0x158: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getHarpText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0x159: return handleGetStringForStringFlag(data, reply);
                case 0x15a: return handleConvertString(data, reply);
                case 0x15b: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getHailStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x15c: return handleResolveString(data, reply);
                case 0x15d: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] result = getOrchardTextArray();
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case 0x15e: return handleSetLockEnabled(data, reply);
                case 0x15f: return handleSetProtectionEnabled(data, reply);
                case 0x160: return handleAddToList(data, reply);
                case 0x161: return handleSetSwitchEnabled(data, reply);
                case 0x162: return handleSetStateEnabled(data, reply);
                case 0x163: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkLupin();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x164: return handleRemoveFromList(data, reply);
                case 0x165: return handleSetFlagEnabled(data, reply);
                case 0x166: return handleSetRuleEnabled(data, reply);
                case 0x167: return handleSetLimitEnabled(data, reply);
                case 0x168: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkMarigold();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x169: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkOrchid();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x16a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPansy();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x16b: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPeony();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x16c: return handleSetFilterEnabled(data, reply);
                case 0x16d: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getKoalaNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x16e: return handleSetTimeoutValue(data, reply);
                case 0x16f: return handleSetAuditEnabled(data, reply);
                case 0x170: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPetunia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x171: return handleSetShieldEnabled(data, reply);
                case 0x172: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getLemurNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x173: return handleStorePair(data, reply);
                case 0x174: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getLionNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x175: return handleAddPairEntry(data, reply);
                case 0x176: return handleSetMonitorEnabled(data, reply);
                case 0x177: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getHazeStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x178: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPoppy();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x179: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPrimrose();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x17a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkSnowdrop();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x17b: return handleApplyAnchovyValue(data, reply);
                case 0x17c: return handleSetBounds(data, reply);
                case 0x17d: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkSunflower();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x17e: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getLynxNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x17f: return handleSetPackageList(data, reply);
                case 0x180: return handleRemovePairEntry(data, reply);
                case 0x181: {
                    data.enforceInterface(DESCRIPTOR);
                    Map result = getValueMap();
                    reply.writeNoException();
                    // writeMap marshals each key and each value through writeValue, so the map may
                    // only hold types Parcel can write.
                    reply.writeMap(result);
                    return true;
                }
                case 0x182: return handleSetEnabledFor(data, reply);
                case 0x183: return handleApplyEntry(data, reply);
                case 0x184: return handleSetNameList(data, reply);
                case 0x185: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getMarmotNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x186: return handleSetStateFor(data, reply);
                case 0x187: return handleMatchPair(data, reply);
                case 0x188: return handleSetPolicyLevel(data, reply);
                case 0x189: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getMeteorStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x18a: return handleCreateRecord(data, reply);
                case 0x18b: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getMistStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x18c: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkThistle();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x18d: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getMooseNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x18e: return handleQueryMapForLists(data, reply);
                case 0x18f: return handleGetListForStringAndInt(data, reply);
                case 0x190: return handleQueryList(data, reply);
                case 0x191: return handleGetStringByToggle(data, reply);
                case 0x192: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkTulip();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x193: return handleCollectList(data, reply);
                case 0x194: return handleCheckSignatures(data, reply);
                case 0x195: return handleApplyGannetFlag(data, reply);
                case 0x196: return handleApplyDiamondPair(data, reply);
                case 0x197: return handleApplyMinnowValue(data, reply);
                case 0x198: return handleSetCountValue(data, reply);
                case 0x199: return handleUpdatePair(data, reply);
                case 0x19a: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkVerbena();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x19b: {
                    data.enforceInterface(DESCRIPTOR);
                    List result = getStormItems();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 0x19c: {
                    data.enforceInterface(DESCRIPTOR);
                    List result = getThunderItems();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 0x19d: return handleSetFlagWithValue(data, reply);
                case 0x19e: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getOtterNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 0x19f: return handleCountForPair(data, reply);
                case 0x1a0: return handleSetFlagFor(data, reply);
                case 0x1a1: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getRainbowStrings();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case 0x1a2: return handleSubmitRecord(data, reply);
                case 0x1a3: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkWisteria();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x1a4: return handleSetPairMapping(data, reply);
                case 0x1a5: {
                    data.enforceInterface(DESCRIPTOR);
                    List list = getZephyrItems();
                    reply.writeNoException();
                    reply.writeList(list);
                    return true;
                }
                case 0x1a6: return handleGetSignatures(data, reply);
                case 0x1a7: return handleApplySwordfishValue(data, reply);
                case 0x1a8: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkZinnia();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 0x1a9: return handleSelectStrings(data, reply);
                case 0x1aa: return handleGetBooleanArray(data, reply);
                case 0x1ab: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getOboeText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 0x1ac: return handleSetAccessFor(data, reply);
                case 0x1ad: return handleCheckUri(data, reply);
                case 0x1ae: return handleGetValueFor(data, reply);
                case 0x1af: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPandaNumber();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }

            // Unknown codes, and the base class's own system codes, fall through to
            // Binder.onTransact. That is why the switch above must not reuse any code the base
            // class relies on.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The ternary turns the boolean into 1 or 0 before the header is written. If
         * applySalmonValue throws, nothing has yet been written to reply.
         */
        private boolean handleApplySalmonValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySalmonValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * Java evaluates arguments left to right, so the int flag is read from data before the
         * string. The caller must write them in that order.
         */
        private boolean handleApplySuedeOption(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySuedeOption(data.readInt() != 0, data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * The int goes in and the int comes out without change by this handler. Any mapping is
         * left to convertYakNumber.
         */
        private boolean handleConvertYakNumber(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = convertYakNumber(data.readInt());
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * This has the same layout as handleApplySalmonValue: one string, possibly null, and a 1
         * or 0 reply.
         */
        private boolean handleApplySardineValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySardineValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * The string is read before the flag because of left-to-right argument evaluation. Reading
         * the flag first would take the string's length word as the boolean.
         */
        private boolean handleApplySatinEntry(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySatinEntry(data.readString(), data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * Both readString calls sit in one argument list. The first one read fills the first
         * parameter.
         */
        private boolean handleApplySapphirePair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySapphirePair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * The list result is written with writeStringList, so a null return reaches the caller as
         * null and not as an empty list.
         */
        private boolean handleGetStringsForNumber(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            List<String> list = getStringsForNumber(data.readInt());
            reply.writeNoException();
            reply.writeStringList(list);
            return true;
        }

        /**
         * One string is read, and the result returns as 1 or 0.
         */
        private boolean handleApplySwordfishValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySwordfishValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * The first string read becomes the first parameter of applyGarnetPair.
         */
        private boolean handleApplyGarnetPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyGarnetPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * This follows the usual single-string pattern. i holds the 1 or 0 for the reply.
         */
        private boolean handleApplyBassValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyBassValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * One string is read, possibly null, and the boolean returns as an int.
         */
        private boolean handleApplySnapperValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySnapperValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * createStringArrayList reads a count and then that many strings. A count of -1 yields
         * null, not an empty list.
         */
        private boolean handleApplyIronList(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyIronList(data.createStringArrayList()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * The flag is decoded as readInt() != 0, so 1, 2 and -1 all count as true.
         */
        private boolean handleApplyBuzzardFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyBuzzardFlag(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * Two strings are read in order, and a 1 or 0 result follows the header.
         */
        private boolean handleApplyJasperPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyJasperPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * The int is passed on without a range check, and the boolean returns as 1 or 0.
         */
        private boolean handleApplyBeetleNumber(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyBeetleNumber(data.readInt()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * This has the same shape as handleApplyBuzzardFlag, with a different target method.
         */
        private boolean handleApplyCormorantFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyCormorantFlag(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * Both strings are read, and the void call leaves only the exception header in the reply.
         */
        private boolean handleSubmitFortressPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            submitFortressPair(data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }

        /**
         * Two strings are read in order, and the result is 1 or 0.
         */
        private boolean handleApplyPearlPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyPearlPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * This is the same pair layout as handleApplyPearlPair.
         */
        private boolean handleApplyOpalPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyOpalPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * Two strings are read in order, and the result is 1 or 0.
         */
        private boolean handleApplyQuartzPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyQuartzPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * Two strings are read in order, and i carries the encoded result.
         */
        private boolean handleApplyAmberPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyAmberPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * One string is read, and the boolean returns as an int.
         */
        private boolean handleApplyAnchovyValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyAnchovyValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * The flag is decoded as readInt() != 0.
         */
        private boolean handleApplyGannetFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyGannetFlag(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * The first string read becomes the first parameter.
         */
        private boolean handleApplyDiamondPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyDiamondPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * One string is read, possibly null.
         */
        private boolean handleApplyMinnowValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyMinnowValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * The string is read and then the flag, and the returned string is written as is, null
         * included.
         */
        private boolean handleResolveBucketEntry(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String s = resolveBucketEntry(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeString(s);
            return true;
        }

        /**
         * The flag is decoded as readInt() != 0, and the result returns as 1 or 0.
         */
        private boolean handleApplyHeronFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyHeronFlag(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        /**
         * The int is read before the flag. For example, a caller writing 3 then 0 gets
         * applyEclipseNumberFlag(3, false).
         */
        private boolean handleApplyEclipseNumberFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyEclipseNumberFlag(data.readInt(), data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        // Each handler checks the interface token, reads its arguments from the request parcel,
        // calls the service and writes the result into the reply parcel.


        private boolean handleGetSignatures(android.os.Parcel data, android.os.Parcel reply) {
            // This handler starts the style that names its arguments arg0, arg1 and so on. The
            // reads and writes follow the same token, arguments, header, result order as above.
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            android.content.pm.Signature[] _result = this.getPackageSignatures(arg0);
            reply.writeNoException();
            // The second argument, 1, is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, passed to each
            // Signature's writeToParcel. A null array is written as length -1.
            reply.writeTypedArray(_result, 1);
            return true;
        }

        private boolean handleGetBooleanArray(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // createStringArrayList returns null when the sender wrote length -1, so
            // checkEachItem must accept a null list as well as an empty one.
            List<String> arg0 = data.createStringArrayList();
            boolean[] _result = this.checkEachItem(arg0);
            reply.writeNoException();
            // writeBooleanArray writes the length and then one int per element, with -1 for a null
            // array.
            reply.writeBooleanArray(_result);
            return true;
        }

        private boolean handleGetStringForFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Writing the comparison as 0 != readInt gives the same result as readInt() != 0, so
            // nonzero means true.
            boolean arg0 = 0 != data.readInt();
            String _result = this.getPebbleText(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleCheckUri(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            android.net.Uri arg0 = null;
            // The presence int comes before the Uri body. A caller that sends a Uri must write 1,
            // or any nonzero value, and then the Uri.
            if (0 != data.readInt()) {
                arg0 = android.net.Uri.CREATOR.createFromParcel(data);
            }
            // applyHarborUri can therefore receive null.
            boolean _result = this.applyHarborUri(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag is decoded from one int and then forwarded.
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.applyAlbatrossFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetStringByToggle(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Any nonzero int becomes true, and the returned string may be null.
            boolean arg0 = 0 != data.readInt();
            String _result = this.getBoulderText(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        /**
         * These are five values read in a fixed order. The long takes eight bytes, so a caller
         * that writes it as an int shifts arg4.
         */
        private boolean handleCheckIntsAndLong(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            // The long is the fourth value, read with readLong.
            long arg3 = data.readLong();
            int arg4 = data.readInt();
            boolean _result = applyValueGroup(arg0, arg1, arg2, arg3, arg4);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckToggle(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // This uses the single-flag pattern with the result encoded as 1 or 0.
            boolean arg0 = 0 != data.readInt();
            boolean _result = applyBitternFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetStringByMode(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Any nonzero int becomes true.
            boolean arg0 = 0 != data.readInt();
            String _result = this.getCobbleText(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        /**
         * Same layout as applyValueGroup plus one trailing int. Mixing up the two transactions
         * would leave the last int unread or read past the data.
         */
        private boolean handleCheckSixParams(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            // The long again sits fourth. It is followed by two ints, where applyValueGroup has
            // only one.
            long arg3 = data.readLong();
            int arg4 = data.readInt();
            int arg5 = data.readInt();
            boolean _result = applyValueSet(arg0, arg1, arg2, arg3, arg4, arg5);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckStringFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The string is read before the flag.
            String arg0 = data.readString();
            boolean arg1 = 0 != data.readInt();
            boolean _result = applyCottonEntry(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, possibly null.
            String arg0 = data.readString();
            boolean _result = this.applyBarracudaValue(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleVerifyString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, and the result returns as 1 or 0.
            String arg0 = data.readString();
            boolean _result = this.applyBreamValue(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleSetFlagAndString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Here the flag is read before the string, and the call returns nothing, so only the
            // header is written.
            boolean arg0 = 0 != data.readInt();
            String arg1 = data.readString();
            submitBridgeOption(arg0, arg1);
            reply.writeNoException();
            return true;
        }

        private boolean handleTestString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, possibly null.
            String arg0 = data.readString();
            boolean _result = this.applyCarpValue(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleComparePair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The first string read becomes arg0.
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean _result = this.applyAgatePair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleMatchString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, possibly null.
            String arg0 = data.readString();
            boolean _result = this.applyCatfishValue(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleSetTwoFlags(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two flags are read in order, and the void call writes only the header.
            boolean arg0 = 0 != data.readInt();
            boolean arg1 = 0 != data.readInt();
            submitFlagPair(arg0, arg1);
            reply.writeNoException();
            return true;
        }

        private boolean handleCheckFlagAndString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag comes first, then the string.
            boolean arg0 = 0 != data.readInt();
            String arg1 = data.readString();
            boolean _result = applySilkOption(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckIntPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two ints are read in order and forwarded without checks.
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            boolean _result = applyHorizonNumbers(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleApplyFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag is decoded as 0 != readInt().
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.applyBluebirdFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleApplyStringFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The string is read before the flag.
            String arg0 = data.readString();
            boolean arg1 = 0 != data.readInt();
            boolean _result = applyDenimEntry(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetListForString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, and the raw list result is written with writeList.
            String arg0 = data.readString();
            List _result = this.getCandleItems(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleCheckPairWithFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The layout is string, string, then flag.
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean arg2 = 0 != data.readInt();
            boolean _result = this.applyPairWithFlag(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetMapForString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, and the map is written with writeMap.
            String arg0 = data.readString();
            Map _result = this.getMapForValue(arg0);
            reply.writeNoException();
            reply.writeMap(_result);
            return true;
        }

        private boolean handleCheckIntWithFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The int is read before the flag.
            int arg0 = data.readInt();
            boolean arg1 = 0 != data.readInt();
            boolean _result = this.applyGalaxyNumberFlag(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetMapForLists(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The string comes first, then two counted string lists, and either list may be null.
            String arg0 = data.readString();
            List<String> arg1 = data.createStringArrayList();
            List<String> arg2 = data.createStringArrayList();
            Map _result = this.getAtlasMap(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeMap(_result);
            return true;
        }

        private boolean handleGetListForList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, possibly null, and the result is written with writeList.
            List<String> arg0 = data.createStringArrayList();
            List _result = this.mapAnvilItems(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleCheckTriple(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Three strings are read in parameter order.
            String arg0 = data.readString();
            String arg1 = data.readString();
            String arg2 = data.readString();
            boolean _result = this.applyTriple(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * Same wire layout as getAtlasMap but dispatched to getChartMap. Both must keep
         * the string, list, list order.
         */
        private boolean handleQueryMapForLists(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            String arg0 = data.readString();
            // Either list may be null when its count is -1.
            List<String> arg1 = data.createStringArrayList();
            List<String> arg2 = data.createStringArrayList();
            Map _result = this.getChartMap(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeMap(_result);
            return true;
        }

        private boolean handleQueryListForList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, and the raw list result goes through writeList.
            List<String> arg0 = data.createStringArrayList();
            List _result = this.mapChiselItems(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleApplyToggle(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag is decoded as 0 != readInt().
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.applyBuntingFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleFilterStrings(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list comes in and one string list goes out with writeStringList.
            List<String> arg0 = data.createStringArrayList();
            List<String> _result = this.filterSpoonStrings(arg0);
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;
        }

        private boolean handleFetchListForList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, and a raw list is returned with writeList.
            List<String> arg0 = data.createStringArrayList();
            List _result = this.mapHammerItems(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleApplyMode(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag is decoded and the result is written as 1 or 0.
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.applyCanaryFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckStringPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two strings are read in order.
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean _result = this.applyAmethystPair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleLoadListForList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, possibly null.
            List<String> arg0 = data.createStringArrayList();
            List _result = this.mapLanternItems(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleSwitchFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag is decoded as 0 != readInt().
            boolean arg0 = 0 != data.readInt();
            boolean _result = this.applyCardinalFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCheckList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, and a 1 or 0 result is written.
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.applyBronzeList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        /**
         * Both ints are forwarded without checking. Whether arg0 may exceed arg1, or be negative,
         * is decided in getStringsForNumbers.
         */
        private boolean handleGetStringsInRange(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Both ints are read in order and forwarded with no check.
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            List<String> _result = this.getStringsForNumbers(arg0, arg1);
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;
        }

        /**
         * Unlike applyValueSet, a boolean sits in the fourth slot and the long moves to the
         * fifth. The order is int, int, int, boolean-as-int, long, int, and the proxy must write
         * the same.
         */
        private boolean handleCheckSixParamsWithFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            // The boolean is decoded from its own int slot before the long is read. Reading the
            // long there instead would consume the flag and the following four bytes.
            boolean arg3 = 0 != data.readInt();
            long arg4 = data.readLong();
            int arg5 = data.readInt();
            boolean _result = this.applyMixedValues(arg0, arg1, arg2, arg3, arg4, arg5);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleApplyList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, possibly null.
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.applyCobaltList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetStringForStringFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The string is read before the flag.
            String arg0 = data.readString();
            boolean arg1 = 0 != data.readInt();
            String _result = this.resolveBasketEntry(arg0, arg1);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleAcceptString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, possibly null.
            String arg0 = data.readString();
            boolean _result = this.applyCodValue(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleVerifyList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, and the result is written as 1 or 0.
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.applyCopperList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleGetListForFlags(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two flags are read in order.
            boolean arg0 = 0 != data.readInt();
            boolean arg1 = 0 != data.readInt();
            List _result = this.getItemsForFlags(arg0, arg1);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleValidateString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, and the result is written as 1 or 0.
            String arg0 = data.readString();
            boolean _result = this.applyEelValue(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleTestList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, possibly null.
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.applyGoldList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleMapStrings(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list comes in and a string list goes out.
            List<String> arg0 = data.createStringArrayList();
            List<String> _result = this.filterKettleStrings(arg0);
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;
        }

        private boolean handleMatchStringPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two strings are read in order.
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean _result = this.applyBerylPair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleCountForPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two strings are read in order, and the int result is sent unchanged.
            String arg0 = data.readString();
            String arg1 = data.readString();
            int _result = this.getWombatNumber(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }

        private boolean handleGetListForStringAndInt(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The string is read before the int.
            String arg0 = data.readString();
            int arg1 = data.readInt();
            List _result = this.getItemsForValueAndNumber(arg0, arg1);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleVerifyStringPair(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two strings are read in order.
            String arg0 = data.readString();
            String arg1 = data.readString();
            boolean _result = this.applyCitrinePair(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleValidateList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, possibly null.
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.applyNickelList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleConvertString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string comes in and one string goes out, and either may be null.
            String arg0 = data.readString();
            String _result = this.resolvePianoText(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleQueryList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, and the raw list result goes through writeList.
            List<String> arg0 = data.createStringArrayList();
            List _result = this.mapLadderItems(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleMatchList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, and a 1 or 0 result is written.
            List<String> arg0 = data.createStringArrayList();
            boolean _result = this.applyPlatinumList(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleResolveString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string comes in and one string goes out.
            String arg0 = data.readString();
            String _result = this.resolveSitarText(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleCollectList(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list is read, and the raw list result goes through writeList.
            List<String> arg0 = data.createStringArrayList();
            List _result = this.mapCompassItems(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        private boolean handleApplyListWithFlag(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The list is read first, then the flag.
            List<String> arg0 = data.createStringArrayList();
            boolean arg1 = 0 != data.readInt();
            boolean _result = applySailListFlag(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private boolean handleLookupString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string comes in and one string goes out.
            String arg0 = data.readString();
            String _result = this.resolveTrumpetText(arg0);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        private boolean handleSelectStrings(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One list comes in and a string list goes out.
            List<String> arg0 = data.createStringArrayList();
            List<String> _result = this.filterLadleStrings(arg0);
            reply.writeNoException();
            reply.writeStringList(_result);
            return true;
        }

        private boolean handleGetEntriesForString(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // One string is read, and the raw list result goes through writeList.
            String arg0 = data.readString();
            List _result = this.getMirrorItems(arg0);
            reply.writeNoException();
            reply.writeList(_result);
            return true;
        }

        /**
         * applyCondorFlag is called without the this qualifier but resolves to the same abstract method.
         * Its result goes out as 1 or 0.
         */
        private boolean handleSetMode(android.os.Parcel data, android.os.Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag is decoded as 0 != readInt().
            boolean arg0 = 0 != data.readInt();
            boolean _result = applyCondorFlag(arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        // Each handler reads one call's arguments, runs it and writes the reply.


        private boolean handleResolvePair(Parcel parcel, Parcel parcel2) {
            // Here the request parcel is named parcel and the reply parcel2, and the steps are the
            // same. The two strings are read left to right into getLlamaNumber.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = getLlamaNumber(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }

        private boolean handleSubmitList(Parcel parcel, Parcel parcel2) {
            // One list is read, possibly null, and an int result is written.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = getAnchorNumber(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }

        private boolean handleSetSettingEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyCraneFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetEntryList(Parcel parcel, Parcel parcel2) {
            // One list is read, and a 1 or 0 result is written.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applySilverList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetBlockList(Parcel parcel, Parcel parcel2) {
            // One list is read, possibly null.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyTinList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetPolicyEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded and the result is written as 1 or 0.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyCrowFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetAllowList(Parcel parcel, Parcel parcel2) {
            // One list is read, possibly null.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyTitaniumList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetListEnabled(Parcel parcel, Parcel parcel2) {
            // createStringArrayList runs before readInt because of left-to-right evaluation, so
            // the list precedes the flag on the wire.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyMastListFlag(parcel.createStringArrayList(), parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFeatureEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyCuckooFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetTarget(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // readString returns null when the caller wrote a null string, and that null reaches
            // applyFlounderValue as is.
            boolean result = applyFlounderValue(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetRestrictionEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded and forwarded.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyCurlewFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetTargetEnabled(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Here the string precedes the flag. applyTweedOption, applyWoolOption, applyFlannelOption,
            // applyMuslinOption and submitTunnelOption read the flag first instead, and each order must
            // match its own caller.
            boolean result = applyLinenEntry(parcel.readString(), parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleEvaluateList(Parcel parcel, Parcel parcel2) {
            // One list is read, and the int result is sent unchanged.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = getRudderNumber(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }

        private boolean handleSetControlEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyDoveFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleApplyUri(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // When the presence int is 0 no Uri body is read. Otherwise Uri.CREATOR reads the body
            // that follows.
            boolean result = applyLighthouseUri(parcel.readInt() != 0 ? Uri.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetModeValue(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The int is passed through with no range check, so negative or very large values
            // reach applyAntNumber as written.
            boolean result = applyAntNumber(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetOptionEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded as readInt() != 0.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyDunlinFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleNotifyStateFor(Parcel parcel, Parcel parcel2) {
            // The flag is read before the string, and the void call writes only the header.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            submitTunnelOption(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        private boolean handleSetModeEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyEagleFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetServiceEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded and forwarded.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyEgretFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetValuePair(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The two ints are read left to right into first and second.
            boolean result = applyTwilightNumbers(parcel.readInt(), parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetIndexedFlag(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The int index is read before the flag, matching the parameter order of
            // applyCosmosNumberFlag.
            boolean result = applyCosmosNumberFlag(parcel.readInt(), parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetAccessEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyEiderFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleRemoveTarget(Parcel parcel, Parcel parcel2) {
            // One string is read, possibly null.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyGrouperValue(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetTargetState(Parcel parcel, Parcel parcel2) {
            // The string precedes the flag.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyVelvetEntry(parcel.readString(), parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetBlockEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded as readInt() != 0.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyFalconFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetLimitValue(Parcel parcel, Parcel parcel2) {
            // The int is forwarded without a range check.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyAphidNumber(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetGuardEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyFinchFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSendPair(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Void, like submitTowerPair. Only the header is written, so no value reports whether the
            // pair was accepted.
            submitCastlePair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        private boolean handleSetLockEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded and forwarded.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyFlamingoFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetProtectionEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyFulmarFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleAddToList(Parcel parcel, Parcel parcel2) {
            // One list is read, possibly null.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyZincList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetSwitchEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded as readInt() != 0.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyGodwitFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetStateEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyGoldfinchFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleRemoveFromList(Parcel parcel, Parcel parcel2) {
            // One list is read, and a 1 or 0 result is written.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyChromeList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFlagEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded and forwarded.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyGooseFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetRuleEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyGoshawkFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetLimitEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded as readInt() != 0.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyGrebeFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFilterEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyGrouseFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetTimeoutValue(Parcel parcel, Parcel parcel2) {
            // The int is forwarded without a range check.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyBeeNumber(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetAuditEnabled(Parcel parcel, Parcel parcel2) {
            // The flag is decoded and forwarded.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyGullFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetShieldEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyHarrierFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleStorePair(Parcel parcel, Parcel parcel2) {
            // Two strings are read in order, and the void call writes only the header.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            submitTowerPair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        private boolean handleAddPairEntry(Parcel parcel, Parcel parcel2) {
            // Two strings are read in order, and the result is written as 1 or 0.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyCoralPair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetMonitorEnabled(Parcel parcel, Parcel parcel2) {
            // Any nonzero int becomes true.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyHawkFlag(parcel.readInt() != 0);
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetBounds(Parcel parcel, Parcel parcel2) {
            // The four readInt calls run left to right. A caller writing 1, 2, 3, 4 gets
            // applyFourNumbers(1, 2, 3, 4).
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyFourNumbers(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetPackageList(Parcel parcel, Parcel parcel2) {
            // One list is read, possibly null.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyPewterList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleRemovePairEntry(Parcel parcel, Parcel parcel2) {
            // Two strings are read in order.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyEmeraldPair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetEnabledFor(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag is read before the string here, the reverse of applyLinenEntry and
            // applyVelvetEntry.
            boolean result = applyTweedOption(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleApplyEntry(Parcel parcel, Parcel parcel2) {
            // The two strings are read first, then the five ints in order. For example, a payload
            // of a, b, 1, 2, 3, 4, 5 fills the parameters in exactly that sequence.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyDetailedEntry(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetNameList(Parcel parcel, Parcel parcel2) {
            // One list is read, possibly null.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyBrassList(parcel.createStringArrayList());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetStateFor(Parcel parcel, Parcel parcel2) {
            // The flag is read before the string.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyWoolOption(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleMatchPair(Parcel parcel, Parcel parcel2) {
            // Two strings are read in order.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyJadePair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetPolicyLevel(Parcel parcel, Parcel parcel2) {
            // The int is forwarded without a range check.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyButterflyNumber(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleCreateRecord(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Three strings, then one int. submitEntry reads the same layout but returns nothing.
            int result = registerEntry(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }

        private boolean handleCheckSignatures(Parcel parcel, Parcel parcel2) {
            // The string is read before the Signature array.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // createTypedArray yields null for an array written as null, and elements written as
            // null also come back null. So matchesPackageSignatures receives either case unfiltered.
            boolean result = matchesPackageSignatures(parcel.readString(), parcel.createTypedArray(Signature.CREATOR));
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetCountValue(Parcel parcel, Parcel parcel2) {
            // The int is forwarded as written.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyCicadaNumber(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleUpdatePair(Parcel parcel, Parcel parcel2) {
            // Two strings are read in order.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyMalachitePair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFlagWithValue(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The flag comes before the int here. applyCosmosNumberFlag uses the opposite order.
            boolean result = applyFlagWithNumber(parcel.readInt() != 0, parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetFlagFor(Parcel parcel, Parcel parcel2) {
            // The flag is read before the string.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyFlannelOption(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSubmitRecord(Parcel parcel, Parcel parcel2) {
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Same argument layout as registerEntry, but no result follows the header.
            submitEntry(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
            parcel2.writeNoException();
            return true;
        }

        private boolean handleSetPairMapping(Parcel parcel, Parcel parcel2) {
            // Two strings are read in order, and the result is written as 1 or 0.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyOnyxPair(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleSetAccessFor(Parcel parcel, Parcel parcel2) {
            // The flag is read before the string.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            boolean result = applyMuslinOption(parcel.readInt() != 0, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result ? 1 : 0);
            return true;
        }

        private boolean handleGetValueFor(Parcel parcel, Parcel parcel2) {
            // One int comes in and one int goes out, unchanged by this handler.
            parcel.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = convertZebraNumber(parcel.readInt());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        }
    }

    /**
     * A fallback implementation that is not tied to any binder object. It cannot be passed to
     * another process or linked to one.
     * Subclasses supply the interface methods.
     */
    abstract class Default implements IMDMProtectorServiceSamsung {
        /**
         * Returning null tells callers of asBinder that there is no binder to transmit. Because
         * the class stays abstract, a subclass must still give every interface method a body
         * before it can be instantiated.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
