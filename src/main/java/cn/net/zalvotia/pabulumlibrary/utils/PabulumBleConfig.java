/*
 * Builds the 8-byte frames sent to the scale and parses the 8-byte frames it returns, through one
 * shared instance that keeps the device type, the current unit and the expected authentication
 * reply. Outgoing frames start with FLAG and the device type. They carry their payload in bytes
 * 2–5, a command marker in byte 6 and a checksum of bytes 2–6 in byte 7. handleBLEData sends a
 * frame that passes that checksum to the version, unit or weight parsers according to its marker
 * bytes, and treats any other frame as an authentication reply. That reply is compared with the
 * bytes derived in initAuthBytes. The unit kept by setUnitType decides how type 04 weights are
 * formatted, so the unit must be set or reported before those frames are parsed.
 */
package cn.net.zalvotia.pabulumlibrary.utils;

import zalvotia.net.cn.aicareutils.ZalvotiaUtils;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import cn.net.zalvotia.pabulumlibrary.entity.FoodData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * @des 解析返回数据，拼装发送数据
 */

public class PabulumBleConfig {

    private PabulumBleConfig() {
    }

    private static PabulumBleConfig instance;

    /**
     * Lazily creates one shared instance; the lock keeps two threads from each creating one, so
     * device type, unit and auth bytes live in a single place.
     */
    public static synchronized PabulumBleConfig getInstance() {
        if (instance == null) {
            instance = new PabulumBleConfig();
        }
        return instance;
    }

    /** 设备类型 type04 */
    public static final byte TYPE_04 = 0x04;
    /** 设备类型 type05 */
    public static final byte TYPE_05 = 0x05;
    /** g 单位 */
    public static final byte UNIT_G = 0x00;
    /** ml 单位 */
    public static final byte UNIT_ML = 0x01;
    /** lb 单位 */
    public static final byte UNIT_LB = 0x02;
    /** oz 单位 */
    public static final byte UNIT_OZ = 0x03;
    /** 设置单位 */
    public static final byte SET_UNIT = 0x06;
    /** 版本号 */
    public static final byte GET_VERSION = (byte) 0xF7;
    /**
     * 默认产品类型
     */
    private byte deviceType = TYPE_04;
    /**
     * 默认单位类型
     */
    private byte unitType = UNIT_G;

    /**
     * 设置类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CmdType {
        /**
         * These codes are written as they are into byte 6 by initSetCMD; the annotation has source
         * retention, so it only marks parameters and has no runtime effect.
         */
        byte SET_CAL = (byte) 0xB1;
        byte SET_PRO = (byte) 0xBB;
        byte SET_FAT = (byte) 0xBA;
        byte SET_SOD = (byte) 0xBF;
        byte SET_CHO = (byte) 0xBE;
        byte SET_CAR = (byte) 0xBC;
        byte SET_FIB = (byte) 0xBD;
        byte SET_SUG = (byte) 0xE0;
        byte SET_ALL_CAL = (byte) 0xB2;
        byte SET_ALL_PRO = (byte) 0xB4;
        byte SET_ALL_FAT = (byte) 0xB3;
        byte SET_ALL_SOD = (byte) 0xB8;
        byte SET_ALL_CHO = (byte) 0xB7;
        byte SET_ALL_CAR = (byte) 0xB5;
        byte SET_ALL_FIB = (byte) 0xB6;
        byte SET_ALL_SUG = (byte) 0xB9;
    }

    /**
     * Byte 0 of every frame; getByteSum only computes a real checksum when byte 0 equals this
     * value.
     */
    public static final byte FLAG = (byte) 0xAC;
    /** 标准净重 */
    public static final byte NET_WEIGHT = 0x14;
    /**
     * STA_DATA and CHANGE_DATA in byte 6 mark weight frames, and SETTING marks command frames and
     * their unit replies; CHANGE_UNIT_SUCCESS has the same value as DATA_FLAG.
     */
    private static final byte DATA_FLAG = (byte) 0xFE;
    private static final byte STA_DATA = (byte) 0xCA;
    private static final byte CHANGE_DATA = (byte) 0xCE;
    private static final byte CHANGE_UNIT_SUCCESS = (byte) 0xFE;
    private static final byte SETTING = (byte) 0xCC;
    private static final byte POWER_OFF = (byte) 0xB0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {
        /**
         * Keys of the SparseArray returned by handleBLEData; the marker tests there are mutually
         * exclusive, so one frame yields at most one of these keys and may yield none.
         */
        int FOOD_DATA = 0x00;
        int UNIT_TYPE = 0x01;
        int BLE_VERSION = 0x02;
        int IS_AUTH = 0x03;
    }

    /**
     * Checksum range: start inclusive, end exclusive, so bytes 2 through 6 are summed and byte 7
     * holds the result.
     */
    private static final int SUM_START = 0x02;
    private static final int SUM_END = 0x07;
    /**
     * @param deviceType deviceType
     */
    public void setDeviceType(byte deviceType) {
        // Only TYPE_04 and TYPE_05 give a real checksum in getByteSum; with any other value every
        // frame built afterwards carries 0xFF in byte 7.
        this.deviceType = deviceType;
    }

    public void setUnitType(byte unitType) {
        this.unitType = unitType;
    }

    /**
     * Build commands to be sent to the device
     * 组装发送给设备的指令
     */
    public byte[] initByteArray(@CmdType byte cmdType, byte currentUnit) {
        // Bytes 2–5 stay zero unless the command fills them, so a GET_VERSION frame sets only byte
        // 2, and an unlisted command sends just the header, SETTING and the checksum.
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        switch (cmdType) {
            case NET_WEIGHT:
                bytes[2] = DATA_FLAG;
                bytes[3] = NET_WEIGHT;
                bytes[4] = 0x01;
                break;
            case SET_UNIT:
                // 0x00(g) 0x01(ml) 0x02(lb:oz) 0x03(oz)
                bytes[2] = DATA_FLAG;
                bytes[3] = SET_UNIT;
                bytes[4] = currentUnit;
                // The stored unit changes as soon as the command is built, before the device
                // replies, so weights parsed next already use the requested unit.
                setUnitType(currentUnit);
                break;
            case GET_VERSION:
                // 获取版本号
                bytes[2] = GET_VERSION;
                break;
            default:
                break;
        }
        bytes[6] = SETTING;
        // For NET_WEIGHT on type 04 the frame is AC 04 FE 14 01 00 CC; bytes 2–6 sum as signed
        // values to -2+20+1+0-52 = -33, and -33 & 0xFF puts 0xDF in byte 7.
        bytes[7] = getByteSum(bytes, SUM_START, SUM_END);
        L.i(PabulumBleConfig.class, ParseData.arr2Str(bytes));
        return bytes;
    }

    /**
     * build powerOff commands
     * 组装关机指令
     */
    public byte[] initPowerOffCMD() {
        // Only byte 2 and the POWER_OFF marker in byte 6 are set; bytes 3–5 stay zero.
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        bytes[2] = DATA_FLAG;
        bytes[6] = POWER_OFF;
        bytes[7] = getByteSum(bytes, SUM_START, SUM_END);
        return bytes;
    }


    /**
     * 组装设置数据的指令
     *
     * @param data 要设置的数据
     * @return 返回指令
     */
    public byte[] initSetCMD(long data, @CmdType int cmdType) {
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        // The value goes big-endian into bytes 2–5 and only its low 32 bits survive, so 1000
        // becomes 00 00 03 E8.
        byte[] tmpBytes = ParseData.int2Bytes(data, 4);
        for (int i = 0; i < tmpBytes.length; i++) {
            bytes[2 + i] = tmpBytes[i];
        }
        // Only the low byte of cmdType is kept, which is where the CmdType codes sit.
        bytes[6] = Integer.valueOf(cmdType).byteValue();
        bytes[7] = getByteSum(bytes, SUM_START, SUM_END);
        return bytes;
    }

    /**
     * 组装设置称重值的指令
     *
     * @param data 称重值
     * @return 返回指令
     */
    public byte[] initSetWeighCMD(int data) {
        // Magnitudes above 65535 do not fit the two bytes below, so they are rejected before any
        // frame is built.
        if (Math.abs(data) > 65535)
            throw new UnsupportedOperationException("-65535 < weight < 65535");
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        byte[] tmpBytes = ParseData.int2Bytes(Math.abs(data), 2);
        // 低字节在前
        bytes[2] = tmpBytes[1];
        bytes[3] = tmpBytes[0];
        if (data < 0) {
            bytes[5] = ParseData.bitToByte("00000001");
        }
        bytes[6] = STA_DATA;
        bytes[7] = getByteSum(bytes, SUM_START, SUM_END);
        return bytes;
    }

    /**
     * Adds the bytes as signed values and keeps the low 8 bits, which equals the unsigned sum
     * modulo 256; a frame whose header is not FLAG with type 04 or 05 gets 0xFF instead.
     */
    public byte getByteSum(byte[] bytes, int start, int end) {
        int sum = 0;
        if (bytes[0] == FLAG && (bytes[1] == TYPE_04 || bytes[1] == TYPE_05)) {
            for (int i = start; i < end; i++) {
                sum += bytes[i];
            }
            return (byte) (sum & 0xFF);
        }
        return (byte) 0xFF;
    }

    /**
     * 校验接收的数据是否合理
     *
     * @param bytes 接收的数据
     * @return 返回boolean是否合理
     */
    private boolean checkData(byte[] bytes) {
        // Taken together, the two branches accept an 8-byte frame exactly when byte 7 equals what
        // getByteSum returns, including its 0xFF for a foreign header; any other length fails.
        if (bytes.length == 8) {
            byte byteSum = getByteSum(bytes, SUM_START, SUM_END);
            if (byteSum != (byte) 0xff && byteSum == bytes[7]) {
                return true;
            } else return byteSum == (byte) 0xff && bytes[7] == (byte) 0xff;
        }
        return false;
    }

    /**
     * 处理返回数据
     *
     * @param bytes 数据
     * @return 返回合理数据
     */
    public SparseArray<Object> handleBLEData(byte[] bytes) {
        SparseArray<Object> sparseArray = new SparseArray<>();
        if (checkData(bytes)) {
            if (bytes[2] == GET_VERSION) {
                sparseArray.put(ResultType.BLE_VERSION, getVersion(bytes));
            } else {
                //解析获取unitType
                if (bytes[6] == SETTING && bytes[2] == DATA_FLAG && bytes[3] == SET_UNIT && bytes[4] != DATA_FLAG) {
                    setUnitType(bytes[4]);
                    sparseArray.put(ResultType.UNIT_TYPE, bytes[4]);
                }

                // Weight frames are dispatched by the type in byte 1, not by the configured
                // deviceType; CHANGE_UNIT_SUCCESS and unknown markers add nothing.
                switch (bytes[1]) {
                    case TYPE_04:
                        switch (bytes[6]) {
                            case STA_DATA:
                                sparseArray.put(ResultType.FOOD_DATA, getDataFromType04(bytes));
                                break;
                            case CHANGE_UNIT_SUCCESS:
                                break;
                            case CHANGE_DATA:
                                sparseArray.put(ResultType.FOOD_DATA, getDataFromType04(bytes));
                                break;
                            default:
                                break;
                        }
                        break;
                    case TYPE_05:
                        switch (bytes[6]) {
                            case CHANGE_UNIT_SUCCESS:
                                break;
                            case STA_DATA:
                                sparseArray.put(ResultType.FOOD_DATA, getDataFromType05(bytes));
                                break;
                            case CHANGE_DATA:
                                sparseArray.put(ResultType.FOOD_DATA, getDataFromType05(bytes));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // encryptBytes is only set by initAuthBytes, so that call must come first for this
            // comparison to use the bytes last issued.
            sparseArray.put(ResultType.IS_AUTH, compareBytes(bytes, encryptBytes));
        }
        return sparseArray;
    }


    /**
     * 通用秤数据解析
     *
     * @param bytes 数据
     * @return 返回FoodData
     */
    private FoodData getDataFromType04(byte[] bytes) {
        FoodData foodData = new FoodData();
        // Bytes 2 and 3 form a big-endian count in tenths, so 0x04 0xD2 = 1234 gives 123.4; the
        // division is floating because getData returns double.
        double weight = ParseData.getData(2, 3, bytes) / 10;

        // Only the lowest bit of byte 5 is read, as the sign; the unit comes from the stored
        // unitType, not from the frame.
        String str8Bit = ParseData.byteToBit(bytes[5]);
        foodData.setUnit(unitType);
        int attr = Integer.parseInt(str8Bit.substring(str8Bit.length() - 1, str8Bit.length()));
        switch (unitType) {
            case UNIT_G:
            case UNIT_ML:
                foodData.setData(String.valueOf(ParseData.keepDecimal(weight, 2)));
                break;
            case UNIT_LB:
                foodData.setData(ParseData.g2lb(weight, 2));
                break;
            case UNIT_OZ:
                foodData.setData(String.valueOf(ParseData.g2oz(weight, 2)));
                break;
            default:
                break;
        }

        // A negative reading gets a leading minus in its text and a negated weight, which stays
        // the raw gram value whatever the display unit.
        if (attr == 1) {
            foodData.setData(getWeight(foodData));
            weight = 0 - weight;
        }
        foodData.setWeight(weight);
        foodData.setDeviceType(TYPE_04);
        return foodData;
    }

    /**
     * 高精度Type05数据解析
     *
     * @param bytes 数据
     * @return 返回FoodData
     */
    private FoodData getDataFromType05(byte[] bytes) {
        FoodData foodData = new FoodData();
        // Bytes 2–4 form a big-endian 24-bit count; byte 5 packs, from its high end, one bit not
        // read here, three unit bits, three precision bits and the sign bit.
        double weight = ParseData.getData(2, 3, 4, bytes);
        String str8Bit = ParseData.byteToBit(bytes[5]);
        int attr = Integer.parseInt(str8Bit.substring(str8Bit.length() - 1, str8Bit.length()));
        // For byte 5 = 0x15 (00010101) the unit bits 001 give 1, the precision bits 010 give 2 and
        // the sign bit is 1, so a raw 12345 becomes -123.45 in ml.
        int unit = ParseData.bitToByte(str8Bit.substring(1, 4));
        // This must come before parseWeight, which reads unitType to choose the conversion.
        setUnitType((byte) unit);
        int precision = ParseData.bitToByte(str8Bit.substring(4, 7));
        // Precision is the number of decimal places: the raw count is divided by ten to that power
        // and formatted with that many decimals.
        switch (precision) {
            case 0:
                parseWeight(foodData, weight, 0);
                break;
            case 1:
                parseWeight(foodData, weight / 10, 1);
                break;
            case 2:
                parseWeight(foodData, weight / 100, 2);
                break;
            case 3:
                parseWeight(foodData, weight / 1000, 3);
                break;
            case 4:
                parseWeight(foodData, weight / 10000, 4);
                break;
            case 5:
                parseWeight(foodData, weight / 100000, 5);
                break;
            case 6:
                parseWeight(foodData, weight / 1000000, 6);
                break;
            case 7:
                parseWeight(foodData, weight / 10000000, 7);
                break;
            default:
                break;
        }
        // The negated value is read back from foodData, so for lb and oz it is the weight already
        // converted to grams.
        if (attr == 1) {
            weight = 0 - foodData.getWeight();
            foodData.setData(getWeight(foodData));
            foodData.setWeight(weight);
        }
        foodData.setUnit(unitType);
        foodData.setDeviceType(TYPE_05);
        return foodData;
    }

    /**
     * For g and ml the value is both shown and stored; for lb and oz it is taken as ounces, shown
     * as pounds:ounces or ounces, and stored in grams. Example: 20 oz at precision 1 in lb shows
     * 1:4.0 and stores 567.0.
     */
    private void parseWeight(FoodData foodData, double weight, int precision) {
        switch (unitType) {
            case UNIT_G:
            case UNIT_ML:
                foodData.setData(ParseData.keepDecimal(weight, precision));
                foodData.setWeight(weight);
                break;
            case UNIT_LB:
                foodData.setData(ParseData.oz2lb(String.valueOf(weight), precision));
                foodData.setWeight(Double.parseDouble(ParseData.oz2g(weight, precision)));
                break;
            case UNIT_OZ:
                foodData.setData(ParseData.keepDecimal(weight, precision));
                foodData.setWeight(Double.parseDouble(ParseData.oz2g(weight, precision)));
                break;
            default:
                break;
        }
    }

    /**
     * 取相反数
     *
     * @param foodData foodData
     */
    @NonNull
    private String getWeight(FoodData foodData) {
        return new StringBuffer().append("-").append(foodData.getData()).toString();
    }

    /**
     * Byte 3 read as two hex digits gives a year offset and month, byte 4 a two-digit middle part
     * and byte 5 tenths; 3C 05 19 gives 2018, 12, 05 and 2.5, so 20181205_2.5.
     */
    private String getVersion(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String preVersion = ParseData.binaryToHex(bytes[3]).replace("0x", "");
        // 0xXY Year:2015+0xX, Month:0xY
        int y = 2015 + Integer.parseInt(preVersion.substring(0, 1), 16);
        int m = Integer.parseInt(preVersion.substring(1, preVersion.length()), 16);
        String monthStr = String.valueOf(m);
        monthStr = ParseData.addZero(monthStr);
        String middleVersion = ParseData.addZero(String.valueOf((ParseData.binaryToDecimal(bytes[4]))));
        String displayResolution = String.valueOf(ParseData.keepDecimal(ParseData.binaryToDecimal(bytes[5]) / 10f, 1));
        stringBuffer.append(y).append(monthStr).append(middleVersion).append(VERSION_SPILT).append(displayResolution);
        return stringBuffer.toString();
    }

    private static final String VERSION_SPILT = "_";

    /**
     * Null until initAuthBytes runs; replaced on every call.
     */
    private byte[] encryptBytes;

    /**
     * 初始化通信数据组
     *
     * @return 返回通信数据组
     */
    public byte[] initAuthBytes() {
        // The whole generated array is returned to the caller, while only its tail from index 2 is
        // encrypted and kept for handleBLEData to compare against the reply.
        byte[] bytes = ZalvotiaUtils.initRandomByteArr();
        byte[] subBytes = Arrays.copyOfRange(bytes, 2, bytes.length);
        encryptBytes = encrypt(subBytes);
        return bytes;
    }

    /**
     * @return 判断版本号是否符合要求
     */
    public boolean isVersionOK(String version) {
        return ZalvotiaUtils.isVersionOk(version);
    }

    /**
     * @param address 设备mac地址
     */
    public boolean compareAddress(String address) {
        return ZalvotiaUtils.compareAddress(address);
    }

    /**
     * @param bytes 加密数据组
     * @return 加密后数据组
     */
    private byte[] encrypt(byte[] bytes) {
        return ZalvotiaUtils.encrypt(bytes, false);
    }

    /**
     * 判断数据是否相同以确定是否有权限连接
     *
     * @param bytes 接收的数据
     */
    private boolean compareBytes(byte[] bytes, byte[] originBytes) {
        return ZalvotiaUtils.compareBytes(bytes, originBytes);
    }
}
