/*
 * Encodes and decodes byte arrays through three BlockCipher passes, each with a different fixed
 * 8-byte key built from a long constant. The cipher objects are static and shared by all
 * instances. decode mirrors encode: it uses the keys in reverse order and inverts each pass's
 * boolean flag, so decode(encode(x)) undoes the three steps in turn.
 */
package com.sollavik.focus.tools.common.cipher;

import com.sollavik.focus.common.crypto.BlockCipher;

public class ByteCipher
{
    private static byte[] keyOne   = longToBytes(1383827165325090801L);
    private static byte[] keyTwo   = longToBytes(1023040812745559411L);
    private static byte[] keyThree = longToBytes(-4568871718369325767L);
    private static BlockCipher encodeFirst  = new BlockCipher(keyOne);
    private static BlockCipher encodeSecond = new BlockCipher(keyTwo);
    private static BlockCipher encodeThird  = new BlockCipher(keyThree);
    private static BlockCipher decodeFirst  = new BlockCipher(keyThree);
    private static BlockCipher decodeSecond = new BlockCipher(keyTwo);
    private static BlockCipher decodeThird  = new BlockCipher(keyOne);

    public byte[] encode(byte[] clearInput)
    {
        // The flag alternates true, false, true across the three keys.
        byte[] once = encodeFirst.process( clearInput , true );
        byte[] twice = encodeSecond.process( once , false );
        byte[] thrice = encodeThird.process( twice , true );
        return thrice;
    }

    public byte[] decode(byte[] cipherInput)
    {
        // The keys run third, second, first with flags false, true, false, which is the reverse of
        // encode.
        byte[] once = decodeFirst.process( cipherInput , false );
        byte[] twice = decodeSecond.process( once , true );
        byte[] thrice = decodeThird.process( twice , false );
        return thrice;
    }

    // Big-endian split of a long into 8 bytes
    static private byte[] longToBytes (long val)
    {
        // Most significant byte first, so 0x0102030405060708L becomes {1, 2, 3, 4, 5, 6, 7, 8}.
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
