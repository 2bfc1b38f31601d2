package com.sollavik.focus.tools.common.cipher;

public class ByteCipher
{
    private static byte[] keyOne   = longToBytes(1383827165325090801L);
    private static byte[] keyTwo   = longToBytes(1023040812745559411L);
    private static byte[] keyThree = longToBytes(-4568871718369325767L);
    private static CipherStage encodeFirst  = new CipherStage(keyOne);
    private static CipherStage encodeSecond = new CipherStage(keyTwo);
    private static CipherStage encodeThird  = new CipherStage(keyThree);
    private static CipherStage decodeFirst  = new CipherStage(keyThree);
    private static CipherStage decodeSecond = new CipherStage(keyTwo);
    private static CipherStage decodeThird  = new CipherStage(keyOne);

    public byte[] encode(byte[] clearInput)
    {
        byte[] once = encodeFirst.transform( clearInput , true );
        byte[] twice = encodeSecond.transform( once , false );
        byte[] thrice = encodeThird.transform( twice , true );
        return thrice;
    }

    public byte[] decode(byte[] cipherInput)
    {
        byte[] once = decodeFirst.transform( cipherInput , false );
        byte[] twice = decodeSecond.transform( once , true );
        byte[] thrice = decodeThird.transform( twice , false );
        return thrice;
    }

    // Big-endian split of a long into 8 bytes
    static private byte[] longToBytes (long val)
    {
        byte[] bytes = new byte[8];
        bytes[0] = (byte)((val >> 56) & 0xFF);
        bytes[1] = (byte)((val >> 48) & 0xFF);
        bytes[2] = (byte)((val >> 40) & 0xFF);
        bytes[3] = (byte)((val >> 32) & 0xFF);
        bytes[4] = (byte)((val >> 24) & 0xFF);
        bytes[5] = (byte)((val >> 16) & 0xFF);
        bytes[6] = (byte)((val >> 8) & 0xFF);
        bytes[7] = (byte)(val & 0xFF);
        return bytes;
    }
}
