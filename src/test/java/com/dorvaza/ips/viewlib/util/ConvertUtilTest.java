/*
 * Checks ConvertUtil's bit encoding of category numbers. Category n stands for the bit 2^(n-1), so
 * "3" gives 4, and "0" gives 0. Decoding 5 (bits 1 and 4) gives "1,3".
 */
package com.dorvaza.ips.viewlib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConvertUtilTest {

    @Test
    void categoriesAreBitEncoded() {
        assertEquals(4, ConvertUtil.generateValue("3"));
        assertEquals(0, ConvertUtil.generateValue("0"));
        assertThrows(NumberFormatException.class, () -> ConvertUtil.generateValue("x"));
        assertEquals("1,3", ConvertUtil.generateCode(5));
        assertEquals("0", ConvertUtil.generateCode(0));
    }

    @Test
    void categoryListsBecomeTheUnionsOfTheirBits() {
        assertEquals(List.of(1, 4, 5), ConvertUtil.strConvertList("1,3"));
        // "2,3,4" gives the bits 2, 4 and 8, and the list holds every non-empty or of them: 2, 4,
        // 6, 8, 10, 12, 14.
        assertEquals(List.of(2, 4, 6, 8, 10, 12, 14), ConvertUtil.strConvertList("2,3,4"));
        // -1 is kept as is rather than expanded, and an empty string gives null.
        assertEquals(List.of(-1), ConvertUtil.strConvertList("-1"));
        assertNull(ConvertUtil.strConvertList(""));
    }

    @Test
    void undefinedTypesMapToMinusOne() {
        assertEquals("-1", ConvertUtil.intConvertStr(null));
        assertEquals("-1", ConvertUtil.intConvertStr(-1));
        // 10 is 2 plus 8, bits two and four, so it gives "2,4". Null and -1 both give "-1".
        assertEquals("2,4", ConvertUtil.intConvertStr(10));
    }
}
