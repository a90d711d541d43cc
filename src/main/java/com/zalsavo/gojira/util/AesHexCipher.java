package com.zalsavo.gojira.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of text into hex text. The AES key is the first 16 bytes of the SHA-256 of the
 * given key. The current form is CBC with a random IV ahead of the cipher text; the legacy form,
 * which is only read back, is ECB without an IV.
 */
public final class AesHexCipher {

    private static final int IV_LENGTH = 16;

    private final boolean legacy;

    public AesHexCipher(final boolean legacyIn) {
        legacy = legacyIn;
    }

    public String encrypt(final String key, final String plain) throws Exception {
        // In legacy form the IV stays unused, because ECB takes none and nothing is written ahead
        // of the cipher text.
        final byte[] iv = new byte[IV_LENGTH];
        if (!legacy) {
            new SecureRandom().nextBytes(iv);
        }
        final byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8"));
        // Current output is the 16 IV bytes followed by the cipher text, so decrypt can read the
        // IV back from the front.
        final byte[] out = legacy ? encrypted : concat(iv, encrypted);
        final StringBuilder hex = new StringBuilder(out.length * 2);
        for (final byte b : out) {
            // Two lower-case hex digits per byte, so a byte of -1 becomes "ff" and the text is
            // twice the byte count.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public String decrypt(final String key, final String hexCipher) throws Exception {
        // Each pair of hex digits is one byte; for example, 64 digits give 32 bytes, a 16-byte IV
        // and one 16-byte block.
        final byte[] in = new byte[hexCipher.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hexCipher.substring(2 * i, 2 * i + 2), 16);
        }
        final int offset = legacy ? 0 : IV_LENGTH;
        // The first 16 bytes are taken as the IV; the legacy ECB cipher ignores them and decrypts
        // from offset 0.
        final Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_LENGTH));
        return new String(cipher.doFinal(in, offset, in.length - offset), "UTF-8");
    }

    private Cipher cipher(final int mode, final String key, final byte[] iv) throws Exception {
        final byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        // Only the first 16 of the 32 digest bytes are used, which gives a 128-bit AES key.
        final SecretKeySpec spec = new SecretKeySpec(hash, 0, 16, "AES");
        final Cipher cipher;
        if (legacy) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, spec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, spec, new IvParameterSpec(iv));
        }
        return cipher;
    }

    private static byte[] concat(final byte[] a, final byte[] b) {
        final byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
