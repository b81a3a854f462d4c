package com.pelvomex.mdm.protector.samsung;

import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;

import java.util.List;
import java.util.Map;

// Binder interface of the Samsung MDM protector service. The nested Stub has handlers that
// read the arguments from the incoming Parcel, call the matching method and write its result back.
public interface IMDMProtectorServiceSamsung extends IInterface {
    /**
     * The list parameter is unmarshalled as an ArrayList of strings, so an implementation can get
     * null when the caller sent null.
     */
    boolean applyBronzeList(List<String> items);

    long getLongForValue(String value);

    boolean checkAcacia();

    boolean applyAlbatrossFlag(boolean flag);

    boolean applyAnchovyValue(String value);

    List<String> getAuroraStrings();

    boolean applyBitternFlag(boolean flag);

    boolean checkAlder();

    boolean applyGalaxyNumberFlag(int number, boolean flag);

    boolean applyAntNumber(int number);

    boolean applyCosmosNumberFlag(int number, boolean flag);

    boolean applyHorizonNumbers(int first, int second);

    void runPlateau();

    boolean applyBluebirdFlag(boolean flag);

    boolean checkAlmond();

    List<String> getBreezeStrings();

    boolean applyBarracudaValue(String value);

    boolean applyAgatePair(String first, String second);

    boolean checkApricot();

    boolean applyBuntingFlag(boolean flag);

    List<String> getCloudStrings();

    boolean applyBuzzardFlag(boolean flag);

    String getBanjoText();

    int getBadgerNumber();

    boolean applyCanaryFlag(boolean flag);

    int getBeaverNumber();

    /**
     * A raw List return has no element type here. Its contents must be types the Parcel can write,
     * or marshalling the reply fails.
     */
    List getNebulaItems();

    boolean applyBassValue(String value);

    boolean checkAsh();

    void submitValley(String value);

    String getBugleText();

    int getBisonNumber();

    boolean checkAspen();

    boolean applyCardinalFlag(boolean flag);

    boolean applyAphidNumber(int number);

    boolean checkBamboo();

    boolean checkBanyan();

    boolean checkBaobab();

    void submitVolcano(String value);

    boolean checkBeech();

    boolean checkBirch();

    boolean checkBoxwood();

    List getOrbitItems();

    boolean applyCondorFlag(boolean flag);

    String resolvePianoText(String value);

    boolean applyBreamValue(String value);

    void submitFlagPair(boolean first, boolean second);

    Map getAtlasMap(String value, List<String> first, List<String> second);

    boolean applyAmberPair(String first, String second);

    int getCamelNumber();

    boolean checkBuckeye();

    void submitSummit(String value);

    boolean applyCottonEntry(String value, boolean flag);

    long getCanyonLongValue();

    boolean applyCormorantFlag(boolean flag);

    boolean checkCacao();

    boolean applyCraneFlag(boolean flag);

    boolean applyCrowFlag(boolean flag);

    boolean applyCobaltList(List<String> items);

    boolean checkCamphor();

    boolean applyCarpValue(String value);

    String resolveSitarText(String value);

    boolean checkCedar();

    boolean applyCatfishValue(String value);

    boolean applyCodValue(String value);

    boolean applySilkOption(boolean flag, String value);

    boolean checkCherry();

    boolean applyCuckooFlag(boolean flag);

    boolean checkChestnut();

    List<String> getCometStrings();

    boolean applyEelValue(String value);

    String resolveBasketEntry(String value, boolean flag);

    long getDeltaLongValue();

    List getCandleItems(String value);

    boolean applyFlounderValue(String value);

    List<String> getDewStrings();

    int getCheetahNumber();

    boolean checkCypress();

    Map getValueMap();

    boolean checkEbony();

    boolean checkElder();

    boolean applyCopperList(List<String> items);

    boolean applyCurlewFlag(boolean flag);

    boolean applyDoveFlag(boolean flag);

    boolean applyDunlinFlag(boolean flag);

    boolean applyEagleFlag(boolean flag);

    boolean checkElm();

    boolean applyEgretFlag(boolean flag);

    void submitIsland(String value);

    boolean applyAmethystPair(String first, String second);

    boolean applyEiderFlag(boolean flag);

    boolean applyFalconFlag(boolean flag);

    int getAnchorNumber(List<String> items);

    /**
     * One boolean is returned per input item. Implementations are expected to keep the array in
     * the same order as the list.
     */
    boolean[] checkEachItem(List<String> items);

    boolean checkEucalyptus();

    boolean applyGoldList(List<String> items);

    boolean checkFig();

    boolean checkFir();

    boolean applyIronList(List<String> items);

    boolean applyGrouperValue(String value);

    boolean applyHaddockValue(String value);

    boolean applyBerylPair(String first, String second);

    int getDeerNumber();

    boolean applyBeeNumber(int number);

    boolean applyFinchFlag(boolean flag);

    boolean checkGinkgo();

    boolean applyBeetleNumber(int number);

    boolean checkGuava();

    boolean applyEclipseNumberFlag(int number, boolean flag);

    boolean applyFlamingoFlag(boolean flag);

    boolean applyFulmarFlag(boolean flag);

    boolean applyGannetFlag(boolean flag);

    int getDolphinNumber();

    boolean applyGodwitFlag(boolean flag);

    boolean applyNickelList(List<String> items);

    int getRabbitNumber(String value);

    int getElkNumber();

    boolean applyTweedOption(boolean flag, String value);

    int getRaccoonNumber(String value);

    boolean checkHawthorn();

    boolean checkHazel();

    int registerEntry(String first, String second, String third, int number);

    boolean checkHemlock();

    boolean applyGoldfinchFlag(boolean flag);

    boolean applyHalibutValue(String value);

    boolean applyButterflyNumber(int number);

    boolean checkHickory();

    /**
     * Signature is Parcelable, so arrays of it cross the Binder boundary as typed arrays. A null
     * package name is passed to the implementation unchanged.
     */
    Signature[] getPackageSignatures(String packageName);

    List<String> getDrizzleStrings();

    boolean applyPlatinumList(List<String> items);

    int getFerretNumber();

    boolean applyCicadaNumber(int number);

    boolean applyGooseFlag(boolean flag);

    /**
     * The signatures are compared by the implementation. No comparison happens in this interface
     * or its Stub.
     */
    boolean matchesPackageSignatures(String packageName, Signature[] signatures);

    boolean applyGoshawkFlag(boolean flag);

    boolean applyGrebeFlag(boolean flag);

    boolean checkHolly();

    List<String> getFrostStrings();

    List<String> getStringsForNumber(int number);

    boolean applyGrouseFlag(boolean flag);

    boolean checkHornbeam();

    boolean checkJuniper();

    boolean applyGullFlag(boolean flag);

    List<String> getGaleStrings();

    boolean applyHarrierFlag(boolean flag);

    boolean applyHawkFlag(boolean flag);

    List<String> filterSpoonStrings(List<String> items);

    boolean applySealLongValue(long value);

    long getGlacierLongValue();

    Map getMapForValue(String value);

    boolean checkKapok();

    int[] getTigerNumbers();

    boolean applyHeronFlag(boolean flag);

    List mapAnvilItems(List<String> items);

    int getFoxNumber();

    boolean applyCricketNumber(int number);

    boolean applyHoopoeFlag(boolean flag);

    boolean applyHornbillFlag(boolean flag);

    boolean checkLarch();

    boolean checkLaurel();

    boolean applyIbisFlag(boolean flag);

    String resolveTrumpetText(String value);

    List getItemsForFlags(boolean first, boolean second);

    boolean applySilverList(List<String> items);

    String getCelloText();

    /**
     * Uri is Parcelable and arrives as a separate instance in the receiving process.
     */
    boolean applyHarborUri(Uri uri);

    String getPebbleText(boolean flag);

    boolean checkLemon();

    boolean checkLilac();

    boolean checkLinden();

    boolean checkLocust();

    boolean applyJackdawFlag(boolean flag);

    boolean applyKestrelFlag(boolean flag);

    boolean applyKingfisherFlag(boolean flag);

    boolean checkMagnolia();

    boolean applyKiteFlag(boolean flag);

    boolean applyFlagWithNumber(boolean flag, int number);

    boolean applyKiwiFlag(boolean flag);

    boolean applyPairWithFlag(String first, String second, boolean flag);

    int getGazelleNumber();

    boolean checkMahogany();

    boolean applyCitrinePair(String first, String second);

    int getGiraffeNumber();

    boolean checkMango();

    boolean checkMaple();

    List getPlanetItems();

    boolean applyHerringValue(String value);

    boolean checkMimosa();

    boolean checkMulberry();

    boolean applyLapwingFlag(boolean flag);

    boolean checkMyrtle();

    int getHedgehogNumber();

    List<String> getHailStrings();

    boolean applyLarkFlag(boolean flag);

    boolean applyMackerelValue(String value);

    boolean applyMarlinValue(String value);

    String getClarinetText();

    boolean applyLinnetFlag(boolean flag);

    boolean checkNutmeg();

    boolean applyLoonFlag(boolean flag);

    boolean applyMinnowValue(String value);

    boolean applyTinList(List<String> items);

    boolean applyMacawFlag(boolean flag);

    long getLagoonLongValue();

    String[] getMeadowTextArray();

    boolean applyCoralPair(String first, String second);

    boolean checkOak();

    String getBoulderText(boolean flag);

    boolean applyMagpieFlag(boolean flag);

    boolean checkOlive();

    boolean applyWalrusLongValue(long value);

    boolean applyDiamondPair(String first, String second);

    String[] getOrchardTextArray();

    boolean applyPerchValue(String value);

    void runPrairie();

    boolean checkPalm();

    boolean checkPapaya();

    List<String> getHazeStrings();

    boolean applyDenimEntry(String value, boolean flag);

    boolean checkPeach();

    List getQuasarItems();

    int getHippoNumber();

    boolean applyMallardFlag(boolean flag);

    boolean applyPikeValue(String value);

    /**
     * Six parameters of mixed types, including a long, are marshalled in declaration order. Each
     * one's read type must match exactly, since a long takes eight bytes where an int takes four.
     */
    boolean applyMixedValues(int first, int second, int third, boolean flag, long longValue, int fourth);

    boolean applyEmeraldPair(String first, String second);

    List<String> getStringsForNumbers(int first, int second);

    boolean applyTitaniumList(List<String> items);

    boolean checkPear();

    boolean applyWoolOption(boolean flag, String value);

    boolean checkPecan();

    boolean checkPersimmon();

    boolean applyMoorhenFlag(boolean flag);

    void submitBridgeOption(boolean flag, String value);

    boolean applyNightjarFlag(boolean flag);

    boolean applyNuthatchFlag(boolean flag);

    boolean checkPine();

    long getMesaLongValue();

    int getJaguarNumber();

    boolean checkPistachio();

    boolean checkPlum();

    boolean applyOrioleFlag(boolean flag);

    int convertZebraNumber(int number);

    String getDrumText();

    boolean applyDragonflyNumber(int number);

    boolean applyOspreyFlag(boolean flag);

    boolean checkPoplar();

    boolean applyPiranhaValue(String value);

    List mapChiselItems(List<String> items);

    boolean applyOstrichFlag(boolean flag);

    boolean applyPlaiceValue(String value);

    void runReef();

    void submitTunnelOption(boolean flag, String value);

    void submitCastlePair(String first, String second);

    boolean checkQuince();

    String getCobbleText(boolean flag);

    boolean checkRedwood();

    boolean applyOwlFlag(boolean flag);

    boolean applySuedeOption(boolean flag, String value);

    boolean applyTwilightNumbers(int first, int second);

    List<String> getMeteorStrings();

    void runSavanna();

    boolean applyPollockValue(String value);

    boolean applyFlannelOption(boolean flag, String value);

    List getSleetItems();

    boolean applyFireflyNumber(int number);

    List getMirrorItems(String value);

    List<String> filterKettleStrings(List<String> items);

    boolean applyParakeetFlag(boolean flag);

    int[] getWolfNumbers();

    boolean applyZincList(List<String> items);

    boolean applyGarnetPair(String first, String second);

    boolean applySalmonValue(String value);

    boolean applyGrasshopperNumber(int number);

    List mapHammerItems(List<String> items);

    int getKoalaNumber();

    boolean applyParrotFlag(boolean flag);

    boolean applySardineValue(String value);

    int getWombatNumber(String first, String second);

    boolean checkRowan();

    boolean checkSandalwood();

    boolean applyPartridgeFlag(boolean flag);

    boolean applyHornetNumber(int number);

    String getFluteText();

    boolean checkSassafras();

    boolean checkSequoia();

    boolean checkSpruce();

    boolean applyLinenEntry(String value, boolean flag);

    List<String> getMistStrings();

    boolean checkSumac();

    boolean applyPeacockFlag(boolean flag);

    boolean checkSycamore();

    boolean applyPelicanFlag(boolean flag);

    boolean applyPenguinFlag(boolean flag);

    boolean applySharkValue(String value);

    boolean applySailListFlag(List<String> items, boolean flag);

    boolean checkTamarind();

    String getGuitarText();

    String getHarpText();

    boolean checkTeak();

    boolean applyPetrelFlag(boolean flag);

    boolean applyPheasantFlag(boolean flag);

    boolean applySatinEntry(String value, boolean flag);

    void submitEntry(String first, String second, String third, int number);

    Map getChartMap(String value, List<String> first, List<String> second);

    boolean applyPigeonFlag(boolean flag);

    List getStormItems();

    boolean applyPipitFlag(boolean flag);

    boolean applyPloverFlag(boolean flag);

    boolean applyPuffinFlag(boolean flag);

    List getThunderItems();

    boolean checkWalnut();

    boolean applyChromeList(List<String> items);

    boolean applyQuailFlag(boolean flag);

    boolean checkWillow();

    boolean checkYew();

    boolean checkAnemone();

    boolean applyLadybugNumber(int number);

    List<String> getRainbowStrings();

    boolean checkAster();

    boolean checkAzalea();

    boolean checkBegonia();

    List mapLanternItems(List<String> items);

    String resolveTubaText(String value);

    boolean applyFourNumbers(int first, int second, int third, int fourth);

    boolean checkBluebell();

    boolean applyPewterList(List<String> items);

    boolean checkButtercup();

    boolean applyJadePair(String first, String second);

    boolean applyJasperPair(String first, String second);

    boolean checkCamellia();

    String resolveUkuleleText(String value);

    boolean applyRavenFlag(boolean flag);

    boolean applyRedstartFlag(boolean flag);

    boolean applySmeltValue(String value);

    boolean applyRookFlag(boolean flag);

    boolean applySandpiperFlag(boolean flag);

    boolean checkCarnation();

    boolean applyShrikeFlag(boolean flag);

    boolean checkClover();

    boolean applySnapperValue(String value);

    boolean checkCrocus();

    boolean applySoleValue(String value);

    boolean applySturgeonValue(String value);

    boolean applySwordfishValue(String value);

    boolean checkDaffodil();

    boolean applyMantisNumber(int number);

    boolean applySiskinFlag(boolean flag);

    String getOboeText();

    void submitTowerPair(String first, String second);

    boolean applySkylarkFlag(boolean flag);

    boolean applySnipeFlag(boolean flag);

    boolean checkDahlia();

    List getZephyrItems();

    boolean applyMalachitePair(String first, String second);

    boolean applyTarponValue(String value);

    boolean applyOnyxPair(String first, String second);

    boolean checkFoxglove();

    String resolveBucketEntry(String value, boolean flag);

    boolean checkFreesia();

    int getSquirrelNumber(String value);

    boolean applyOpalPair(String first, String second);

    boolean checkGardenia();

    boolean applyTroutValue(String value);

    boolean applyTunaValue(String value);

    boolean applyMothNumber(int number);

    boolean checkGeranium();

    int getRudderNumber(List<String> items);

    String resolveViolaText(String value);

    boolean checkGladiolus();

    boolean applyVelvetEntry(String value, boolean flag);

    boolean checkHibiscus();

    boolean applyPearlPair(String first, String second);

    boolean applyBrassList(List<String> items);

    boolean checkHyacinth();

    boolean checkLavender();

    boolean checkLotus();

    boolean applySparrowFlag(boolean flag);

    List mapLadderItems(List<String> items);

    List getItemsForValueAndNumber(String value, int number);

    boolean applyStarlingFlag(boolean flag);

    boolean checkLupin();

    boolean applyStorkFlag(boolean flag);

    int getLemurNumber();

    boolean applyTurbotValue(String value);

    boolean applySwallowFlag(boolean flag);

    boolean checkMarigold();

    boolean applySwanFlag(boolean flag);

    boolean applyTermiteNumber(int number);

    boolean applyMuslinOption(boolean flag, String value);

    boolean checkOrchid();

    boolean applyQuartzPair(String first, String second);

    void submitFortressPair(String first, String second);

    int getLionNumber();

    /**
     * Seven parameters cross the wire in declaration order, two strings followed by five ints.
     * Reordering them in this signature changes the Parcel layout.
     */
    boolean applyDetailedEntry(String first, String second, int third, int fourth, int fifth, int sixth, int seventh);

    boolean checkPansy();

    boolean checkPeony();

    int getLynxNumber();

    boolean checkPetunia();

    List<String> filterLadleStrings(List<String> items);

    boolean applyMastListFlag(List<String> items, boolean flag);

    boolean applyTealFlag(boolean flag);

    boolean applyTriple(String first, String second, String third);

    boolean checkPoppy();

    int getMarmotNumber();

    String resolveViolinText(String value);

    List mapCompassItems(List<String> items);

    int getLlamaNumber(String first, String second);

    boolean applyTernFlag(boolean flag);

    boolean checkPrimrose();

    boolean applyThrushFlag(boolean flag);

    boolean checkSnowdrop();

    int getMooseNumber();

    boolean checkSunflower();

    boolean applySapphirePair(String first, String second);

    boolean checkThistle();

    boolean applyLighthouseUri(Uri uri);

    boolean checkTulip();

    boolean applyToucanFlag(boolean flag);

    void runTundra();

    /**
     * The long sits between the third and fourth ints. Any handler must read it with readLong at
     * that position.
     */
    boolean applyValueSet(int first, int second, int third, long longValue, int fourth, int fifth);

    boolean applyVultureFlag(boolean flag);

    int getOtterNumber();

    boolean checkVerbena();

    boolean checkWisteria();

    int getPandaNumber();

    boolean applyWahooValue(String value);

    boolean checkZinnia();

    boolean applyValueGroup(int first, int second, int third, long longValue, int fourth);

    boolean applyWaspNumber(int number);

    int convertYakNumber(int number);

    /**
     * Subclasses supply every method of the interface. Each private handler below unmarshals one
     * call from data in the exact order the caller wrote it, invokes the method and marshals the
     * reply. Adding, removing or reordering a parameter means changing the read order here and the
     * write order on the calling side together.
     */
    abstract class Stub extends Binder implements IMDMProtectorServiceSamsung {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface on the same
            // process returns it directly instead of a proxy. The same string is checked by
            // enforceInterface in every handler, so all copies must stay identical or each
            // incoming call fails that check.
            attachInterface(this, "com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
        }

        private boolean handleApplySalmonValue(Parcel data, Parcel reply) {
            // The caller writes the interface token before any argument, so this must be the first
            // read. It consumes that token and throws SecurityException when it does not match the
            // descriptor. Moving an argument read above it would shift every later read by one
            // field.
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Booleans travel as ints: true becomes 1 and false becomes 0, so the caller must read
            // an int and test it against zero. A null argument string reaches applySalmonValue
            // unchanged; this handler does no null check.
            int result = applySalmonValue(data.readString()) ? 1 : 0;
            // The no-exception header has to come before the result because the caller reads the
            // exception status first and only then the value. Swapping the two writes would make
            // the boolean be parsed as an exception code. If the implementation throws, this line
            // is never reached and the exception leaves the handler.
            reply.writeNoException();
            reply.writeInt(result);
            // Returning true reports the transaction as handled. Every handler here returns true
            // unconditionally, even when the implementation returned false.
            return true;
        }

        private boolean handleApplySuedeOption(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The int flag is read before the string. Any nonzero value counts as true, not only
            // 1. The reads must follow this flag-then-string order to match the caller.
            int result = applySuedeOption(data.readInt() != 0, data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleConvertYakNumber(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // An int result is written as-is, with no 1/0 mapping. For example, a return of -5
            // reaches the caller as -5.
            int result = convertYakNumber(data.readInt());
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplySardineValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySardineValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplySatinEntry(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Here the string comes first and the flag second, the reverse of
            // handleApplySuedeOption. Each method keeps its own wire order, taken from its
            // parameter list, so the two layouts must not be unified.
            int result = applySatinEntry(data.readString(), data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplySapphirePair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Java evaluates arguments left to right, so the first readString fills the first
            // parameter. Pulling both reads into locals must keep that order, or the two strings
            // arrive swapped.
            int result = applySapphirePair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleGetStringsForNumber(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The single int read here is the only argument. The caller must have written exactly
            // one int after the token.
            List<String> list = getStringsForNumber(data.readInt());
            reply.writeNoException();
            // writeStringList writes a length of -1 for a null list, so a null result reaches the
            // caller as null rather than an empty list. An empty list is sent as length 0.
            reply.writeStringList(list);
            return true;
        }

        private boolean handleApplySwordfishValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySwordfishValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplyGarnetPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyGarnetPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplyBassValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // This handler has the same layout as handleApplySalmonValue: token, one string, then
            // the header and a 1/0 int.
            int i = applyBassValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplySnapperValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applySnapperValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplyIronList(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // createStringArrayList returns null when the caller sent a null list, so
            // applyIronList can receive null as well as an empty list.
            int i = applyIronList(data.createStringArrayList()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplyBuzzardFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // A flag argument is decoded as readInt() != 0. Writing a boolean any other way on the
            // calling side, for example as a byte, would desynchronise the Parcel.
            int i = applyBuzzardFlag(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplyJasperPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyJasperPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplyBeetleNumber(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyBeetleNumber(data.readInt()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplyCormorantFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyCormorantFlag(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleSubmitFortressPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // submitFortressPair is void, so only the no-exception header is written. The caller
            // must not try to read a result value after it.
            submitFortressPair(data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }

        private boolean handleApplyPearlPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyPearlPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplyOpalPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyOpalPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplyQuartzPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int result = applyQuartzPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private boolean handleApplyAmberPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // Two strings are read in parameter order; the result is mapped to 1 or 0 before
            // writing.
            int i = applyAmberPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplyAnchovyValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyAnchovyValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplyGannetFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyGannetFlag(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplyDiamondPair(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyDiamondPair(data.readString(), data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplyMinnowValue(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyMinnowValue(data.readString()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleResolveBucketEntry(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The string comes before the flag on the wire. A null return from resolveBucketEntry
            // is written as a null marker and read back as null by the caller.
            String s = resolveBucketEntry(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            // writeString follows writeNoException for the same reason as in the boolean handlers:
            // the status precedes the payload.
            reply.writeString(s);
            return true;
        }

        private boolean handleApplyHeronFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            int i = applyHeronFlag(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }

        private boolean handleApplyEclipseNumberFlag(Parcel data, Parcel reply) {
            data.enforceInterface("com.pelvomex.mdm.protector.samsung.IMDMProtectorServiceSamsung");
            // The int argument is read before the flag, matching the (number, flag) parameter
            // order of applyEclipseNumberFlag. A different method with the same types but another
            // order would need its own handler layout.
            int i = applyEclipseNumberFlag(data.readInt(), data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(i);
            return true;
        }
    }
}
