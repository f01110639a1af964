/*
 * Computes MD5 hex digests of strings.
 */
package com.neusoft.si.base.core.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class HashUtil {

    /**
     * MD5，32位小写十六进制
     */
    public static String md5(String str) {
        try {
            // Text is encoded as UTF-8 before hashing, and a null input throws
            // NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // A positive BigInteger formatted with %032x keeps leading zeros, so the result is
            // always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
