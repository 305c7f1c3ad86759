package io.github.teldenia.inblock.util;

import com.badlogic.gdx.utils.Base64Coder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * An int that is saved as text bound to a salt. The text is the value and a check over the value
 * and the salt, masked with a key made from the salt, in Base64. A text decodes to its value only
 * with the salt it was encoded with; an empty, foreign or altered text decodes to 0.
 */
public class SecureIntHolder {

    private static final int CHECK_LENGTH = 8;

    private int value;

    public void set(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void increment(int delta) {
        value += delta;
    }

    public String encode(String salt) {
        byte[] data = ByteBuffer.allocate(4 + CHECK_LENGTH)
                .putInt(value)
                .put(check(value, salt))
                .array();
        mask(data, salt);
        return new String(Base64Coder.encode(data));
    }

    public void decode(String text, String salt) {
        value = 0;
        if (text == null || text.isEmpty()) {
            return;
        }
        byte[] data;
        try {
            data = Base64Coder.decode(text);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (data.length != 4 + CHECK_LENGTH) {
            return;
        }
        mask(data, salt);
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int decoded = buffer.getInt();
        byte[] check = new byte[CHECK_LENGTH];
        buffer.get(check);
        if (MessageDigest.isEqual(check, check(decoded, salt))) {
            value = decoded;
        }
    }

    private static byte[] check(int value, String salt) {
        return Arrays.copyOf(sha256(salt + ":" + value), CHECK_LENGTH);
    }

    private static void mask(byte[] data, String salt) {
        byte[] key = sha256("mask:" + salt);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i];
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
