/*
 * Checks SecureIntHolder's text encoding: a value encoded with a salt decodes back only with that
 * same salt, while texts that are empty, altered, not Base64 or not made by encode decode to 0.
 */
package io.github.teldenia.inblock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SecureIntHolderTest {

    /**
     * Starts at 99, so a result of 0 proves that decode replaced the value rather than leaving it.
     */
    private static int decode(String text, String salt) {
        SecureIntHolder holder = new SecureIntHolder();
        holder.set(99);
        holder.decode(text, salt);
        return holder.getValue();
    }

    @Test
    public void aTextDecodesToItsValueOnlyWithItsSalt() {
        SecureIntHolder holder = new SecureIntHolder();
        holder.set(1200);
        holder.increment(34);
        String text = holder.encode("CLASSICslt");

        // The value must not appear as plain digits in the text.
        assertFalse(text.contains("1234"));
        assertEquals(1234, decode(text, "CLASSICslt"));
        assertEquals(0, decode(text, "GRAVITYslt"));
    }

    @Test
    public void emptyForeignOrAlteredTextsDecodeToZero() {
        SecureIntHolder holder = new SecureIntHolder();
        holder.set(-5);
        String text = holder.encode("s");
        char[] altered = text.toCharArray();
        // Changes one character to a different letter, keeping the length.
        altered[2] = altered[2] == 'A' ? 'B' : 'A';

        assertEquals(-5, decode(text, "s"));
        assertEquals(0, decode(new String(altered), "s"));
        assertEquals(0, decode("", "s"));
        assertEquals(0, decode("not base64!", "s"));
        assertEquals(0, decode("1234", "s"));
    }
}
