/*
 * Computes a file's MD5 by streaming the file through a digest.
 */
package com.tools.frp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

public class FileUtil {
    /**
     * The file's MD5 as 32 lower-case hex digits.
     */
    public static String getMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new DigestInputStream(new FileInputStream(file), digest)) {
            // Reading to the end feeds every byte to the digest. The stream is closed before the
            // digest is read.
            IOUtils.consume(in);
        }
        // Signum 1 keeps the value positive, and %032x restores leading zeros, so a digest that
        // starts with a 0x00 byte still gives 32 digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
