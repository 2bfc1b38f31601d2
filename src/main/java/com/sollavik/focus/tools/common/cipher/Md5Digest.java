/*
 * Computes an MD5 digest in plain Java. toWordArray turns the string into padded little-endian
 * 32-bit words, md5Hex runs four 16-step rounds over each 16-word block using md5FF, md5GG, md5HH
 * and md5II, and toHex prints the four state words byte by byte. All arithmetic stays in int, with
 * addMod32 and rotateLeft supplying 32-bit wraparound addition and rotation. No state is shared
 * between calls, so the static methods can run concurrently.
 */
package com.sollavik.focus.tools.common.cipher;

import java.nio.charset.StandardCharsets;

/**
 * Provides a simple MD5 digest that does not require external crypto jars.
 */
public class Md5Digest {
    // Little-endian hex form of a 32-bit word.
    private static String toHex(int value) {
        // Emits the lowest byte first, high nibble before low nibble, giving eight characters;
        // 0x12345678 becomes "78563412".
        StringBuilder hex = new StringBuilder();
        for (int byteIdx = 0; byteIdx <= 3; ++ byteIdx) {
            // Shifting by byteIdx*8+4 isolates that byte's high nibble; the next step takes its
            // low nibble.
            int n = (value >> ((byteIdx * 8) + 4)) & 0x0f;
            hex.append("0123456789abcdef".charAt(n));
            n = (value >> (byteIdx * 8)) & 0x0f;
            hex.append("0123456789abcdef".charAt(n));
        }
        return hex.toString();
    }
    
    // Packs the characters into padded 32-bit little-endian words.
    private static int[] toWordArray(String inputString) {
        int idx, len, x;
        int[] words;
        // Uses one ISO-8859-1 byte per char when every char fits, so "é" hashes as the single byte
        // 0xE9; only strings containing chars above U+00FF are hashed as UTF-8.
        byte[] bytes = inputString.getBytes(StandardCharsets.ISO_8859_1.newEncoder().canEncode(inputString) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        len = bytes.length;
        // Parsed as (len + 8) >> 6; the 8 makes room for the 0x80 byte and the 8 length bytes, so
        // len 55 still fits one 64-byte block (55 + 1 + 8 = 64) and len 56 needs two.
        x = (len + 8 >> 6) + 1; // Right shift 6 means 0-55chars -> 1, 56-119chars -> 2
        x = x * 16; // 16 words per 512-bit block.
        words = new int[x];
        // Byte idx goes into word idx/4 at bit offset (idx%4)*8, so "abc" fills words[0] with
        // 0x00636261.
        for (idx = 0; idx < len; idx ++) words[idx >> 2] |= (bytes[idx] & 0xff) << ((idx % 4) * 8);
        // After the loop idx equals len, so the 0x80 byte lands right after the last data byte;
        // for "abc" words[0] becomes 0x80636261.
        words[idx >> 2] |= 0x80 << ((idx % 4) * 8); // Add the leading bit.
        // The bit length goes in the second-to-last word of the final block, 24 for "abc"; only
        // its low 32 bits are stored, and words[x-1] stays 0.
        words[x -2] = len * 8; // Add the message length (low bits).
        return words;
    }
    
    /**
     * Adds the low 31 bits normally, letting their carry land in bit 31, then XORs in both top
     * bits, which gives the top sum bit and drops the carry out of bit 31; the result equals
     * 32-bit wraparound addition, so 0xFFFFFFFF plus 1 gives 0.
     */
    private static int addMod32(int x, int y)
    {
        int lsw = (x & 0x7FFFFFFF) + (y & 0x7FFFFFFF);
        int msw = (x & 0x80000000) ^ (y & 0x80000000);
        int result = lsw ^ msw;
        return result;
    }
    
    private static int rotateLeft(int val, int bits) {
        // Uses >>> so bits shifted out on the left re-enter on the right without sign extension;
        // callers pass rotate amounts from 4 to 23.
        return (val << bits) | (val >>> (32 - bits));
    }
    
    /**
     * Returns part + rotateLeft(seed + basis + data + addConst, rotate), all mod 2^32; the round
     * helpers pass their bit function as basis, seedA as seed and seedB as part.
     */
    private static int md5Step(int basis, int seed, int part, int data, int rotate, int addConst) {
        return addMod32(rotateLeft(addMod32(addMod32(seed, basis), addMod32(data, addConst)), rotate), part);
    }
    
    @SuppressWarnings("cast")
	private static int md5FF(int seedA, int seedB, int seedC, int seedD, int data, int rotate, int addConst) {
        // Takes each bit from seedC where seedB has a 1, otherwise from seedD.
        int part = (int)((seedB & seedC) | (~seedB & seedD));
        return md5Step(part, seedA, seedB, data, rotate, addConst);
    }
    
    @SuppressWarnings("cast")
	private static int md5GG(int seedA, int seedB, int seedC, int seedD, int data, int rotate, int addConst) {
        // Takes each bit from seedB where seedD has a 1, otherwise from seedC.
        int part = (int)((seedB & seedD) | (seedC & ~seedD));
        return md5Step(part, seedA, seedB, data, rotate, addConst);
    }
    
    @SuppressWarnings("cast")
	private static int md5HH(int seedA, int seedB, int seedC, int seedD, int data, int rotate, int addConst) {
        // Bitwise parity of the three words.
        int part = (int)(seedB ^ seedC ^ seedD);
        return md5Step(part, seedA, seedB, data, rotate, addConst);
    }
    
    @SuppressWarnings("cast")
	private static int md5II(int seedA, int seedB, int seedC, int seedD, int data, int rotate, int addConst) {
        int part = (int)(seedC ^ (seedB | ~seedD));
        return md5Step(part, seedA, seedB, data, rotate, addConst);
    }
    
    /** 
     * Returns the MD5 digest of the passed-in String argument as a hex string.
     * @param inputString
     * @return hex string (32 hex characters)
     */
    public static String md5Hex(String inputString) {
        // md5Hex("") returns "d41d8cd98f00b204e9800998ecf8427e"; the empty string still yields one
        // 16-word block holding only the 0x80 byte.
        int[] words = toWordArray(inputString);
        // 32bit canonical (official) init values for digest result.
        int canonicalA = 0x67452301;
        int canonicalB = 0xEFCDAB89;
        int canonicalC = 0x98BADCFE;
        int canonicalD = 0x10325476;
        // rounds is fixed at 15, so rndBlock advances by 16 words, one 512-bit block per pass;
        // toWordArray always returns a multiple of 16 words, so offset + 15 stays in bounds.
        for (int rounds = 15, rndBlock = 0; rndBlock < words.length; rndBlock += rounds + 1) {
            int offset = rndBlock;
            // Working copies start from the state left by the previous block; that state changes
            // only after all 64 steps.
            int wordA = canonicalA;
            int wordB = canonicalB;
            int wordC = canonicalC;
            int wordD = canonicalD;
            
            // Each step updates one register and rotates the roles, the next call taking the
            // just-updated word as its seedB, so updates cycle A, D, C, B.
            wordA = md5FF(wordA, wordB, wordC, wordD, words[offset +  0],  7, 0xd76aa478);
            wordD = md5FF(wordD, wordA, wordB, wordC, words[offset +  1], 12, 0xe8c7b756);
            wordC = md5FF(wordC, wordD, wordA, wordB, words[offset +  2], 17, 0x242070db);
            wordB = md5FF(wordB, wordC, wordD, wordA, words[offset +  3], 22, 0xc1bdceee);
            wordA = md5FF(wordA, wordB, wordC, wordD, words[offset +  4],  7, 0xf57c0faf);
            wordD = md5FF(wordD, wordA, wordB, wordC, words[offset +  5], 12, 0x4787c62a);
            wordC = md5FF(wordC, wordD, wordA, wordB, words[offset +  6], 17, 0xa8304613);
            wordB = md5FF(wordB, wordC, wordD, wordA, words[offset +  7], 22, 0xfd469501);
            wordA = md5FF(wordA, wordB, wordC, wordD, words[offset +  8],  7, 0x698098d8);
            wordD = md5FF(wordD, wordA, wordB, wordC, words[offset +  9], 12, 0x8b44f7af);
            wordC = md5FF(wordC, wordD, wordA, wordB, words[offset + 10], 17, 0xffff5bb1);
            wordB = md5FF(wordB, wordC, wordD, wordA, words[offset + 11], 22, 0x895cd7be);
            wordA = md5FF(wordA, wordB, wordC, wordD, words[offset + 12],  7, 0x6b901122);
            wordD = md5FF(wordD, wordA, wordB, wordC, words[offset + 13], 12, 0xfd987193);
            wordC = md5FF(wordC, wordD, wordA, wordB, words[offset + 14], 17, 0xa679438e);
            wordB = md5FF(wordB, wordC, wordD, wordA, words[offset + 15], 22, 0x49b40821);
            
            // Second round reads words in the order (1 + 5i) mod 16, giving 1, 6, 11, 0, 5, ...,
            // with shifts 5, 9, 14, 20.
            wordA = md5GG(wordA, wordB, wordC, wordD, words[offset +  1],  5, 0xf61e2562);
            wordD = md5GG(wordD, wordA, wordB, wordC, words[offset +  6],  9, 0xc040b340);
            wordC = md5GG(wordC, wordD, wordA, wordB, words[offset + 11], 14, 0x265e5a51);
            wordB = md5GG(wordB, wordC, wordD, wordA, words[offset +  0], 20, 0xe9b6c7aa);
            wordA = md5GG(wordA, wordB, wordC, wordD, words[offset +  5],  5, 0xd62f105d);
            wordD = md5GG(wordD, wordA, wordB, wordC, words[offset + 10],  9, 0x02441453);
            wordC = md5GG(wordC, wordD, wordA, wordB, words[offset + 15], 14, 0xd8a1e681);
            wordB = md5GG(wordB, wordC, wordD, wordA, words[offset +  4], 20, 0xe7d3fbc8);
            wordA = md5GG(wordA, wordB, wordC, wordD, words[offset +  9],  5, 0x21e1cde6);
            wordD = md5GG(wordD, wordA, wordB, wordC, words[offset + 14],  9, 0xc33707d6);
            wordC = md5GG(wordC, wordD, wordA, wordB, words[offset +  3], 14, 0xf4d50d87);
            wordB = md5GG(wordB, wordC, wordD, wordA, words[offset +  8], 20, 0x455a14ed);
            wordA = md5GG(wordA, wordB, wordC, wordD, words[offset + 13],  5, 0xa9e3e905);
            wordD = md5GG(wordD, wordA, wordB, wordC, words[offset +  2],  9, 0xfcefa3f8);
            wordC = md5GG(wordC, wordD, wordA, wordB, words[offset +  7], 14, 0x676f02d9);
            wordB = md5GG(wordB, wordC, wordD, wordA, words[offset + 12], 20, 0x8d2a4c8a);
            
            // Third round reads words in the order (5 + 3i) mod 16, giving 5, 8, 11, 14, 1, ...,
            // with shifts 4, 11, 16, 23.
            wordA = md5HH(wordA, wordB, wordC, wordD, words[offset +  5],  4, 0xfffa3942);
            wordD = md5HH(wordD, wordA, wordB, wordC, words[offset +  8], 11, 0x8771f681);
            wordC = md5HH(wordC, wordD, wordA, wordB, words[offset + 11], 16, 0x6d9d6122);
            wordB = md5HH(wordB, wordC, wordD, wordA, words[offset + 14], 23, 0xfde5380c);
            wordA = md5HH(wordA, wordB, wordC, wordD, words[offset +  1],  4, 0xa4beea44);
            wordD = md5HH(wordD, wordA, wordB, wordC, words[offset +  4], 11, 0x4bdecfa9);
            wordC = md5HH(wordC, wordD, wordA, wordB, words[offset +  7], 16, 0xf6bb4b60);
            wordB = md5HH(wordB, wordC, wordD, wordA, words[offset + 10], 23, 0xbebfbc70);
            wordA = md5HH(wordA, wordB, wordC, wordD, words[offset + 13],  4, 0x289b7ec6);
            wordD = md5HH(wordD, wordA, wordB, wordC, words[offset +  0], 11, 0xeaa127fa);
            wordC = md5HH(wordC, wordD, wordA, wordB, words[offset +  3], 16, 0xd4ef3085);
            wordB = md5HH(wordB, wordC, wordD, wordA, words[offset +  6], 23, 0x04881d05);
            wordA = md5HH(wordA, wordB, wordC, wordD, words[offset +  9],  4, 0xd9d4d039);
            wordD = md5HH(wordD, wordA, wordB, wordC, words[offset + 12], 11, 0xe6db99e5);
            wordC = md5HH(wordC, wordD, wordA, wordB, words[offset + 15], 16, 0x1fa27cf8);
            wordB = md5HH(wordB, wordC, wordD, wordA, words[offset +  2], 23, 0xc4ac5665);
            
            // Fourth round reads words in the order 7i mod 16, giving 0, 7, 14, 5, 12, ..., with
            // shifts 6, 10, 15, 21.
            wordA = md5II(wordA, wordB, wordC, wordD, words[offset +  0],  6, 0xf4292244);
            wordD = md5II(wordD, wordA, wordB, wordC, words[offset +  7], 10, 0x432aff97);
            wordC = md5II(wordC, wordD, wordA, wordB, words[offset + 14], 15, 0xab9423a7);
            wordB = md5II(wordB, wordC, wordD, wordA, words[offset +  5], 21, 0xfc93a039);
            wordA = md5II(wordA, wordB, wordC, wordD, words[offset + 12],  6, 0x655b59c3);
            wordD = md5II(wordD, wordA, wordB, wordC, words[offset +  3], 10, 0x8f0ccc92);
            wordC = md5II(wordC, wordD, wordA, wordB, words[offset + 10], 15, 0xffeff47d);
            wordB = md5II(wordB, wordC, wordD, wordA, words[offset +  1], 21, 0x85845dd1);
            wordA = md5II(wordA, wordB, wordC, wordD, words[offset +  8],  6, 0x6fa87e4f);
            wordD = md5II(wordD, wordA, wordB, wordC, words[offset + 15], 10, 0xfe2ce6e0);
            wordC = md5II(wordC, wordD, wordA, wordB, words[offset +  6], 15, 0xa3014314);
            wordB = md5II(wordB, wordC, wordD, wordA, words[offset + 13], 21, 0x4e0811a1);
            wordA = md5II(wordA, wordB, wordC, wordD, words[offset +  4],  6, 0xf7537e82);
            wordD = md5II(wordD, wordA, wordB, wordC, words[offset + 11], 10, 0xbd3af235);
            wordC = md5II(wordC, wordD, wordA, wordB, words[offset +  2], 15, 0x2ad7d2bb);
            wordB = md5II(wordB, wordC, wordD, wordA, words[offset +  9], 21, 0xeb86d391);
            
            // Adds this block's result into the running state, which starts the next block and,
            // after the last block, is the digest.
            canonicalA = addMod32(wordA, canonicalA);
            canonicalB = addMod32(wordB, canonicalB);
            canonicalC = addMod32(wordC, canonicalC);
            canonicalD = addMod32(wordD, canonicalD);
        }
        
        // Concatenates A, B, C and D in that order, each as eight little-endian hex characters,
        // for the 32-character result.
        StringBuilder digest = new StringBuilder(32);
        digest.append(toHex(canonicalA));
        digest.append(toHex(canonicalB));
        digest.append(toHex(canonicalC));
        digest.append(toHex(canonicalD));
        return digest.toString();
    }
}
