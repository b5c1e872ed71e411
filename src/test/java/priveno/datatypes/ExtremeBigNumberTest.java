/*
 * Checks pow on a number whose mantissa has decimals.
 */
package priveno.datatypes;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExtremeBigNumberTest {

    @Test
    public void powOfANumberWithDecimals() {
        // (2 * 10^9)^2 = 4 * 10^18
        ExtremeBigNumber number = new ExtremeBigNumber(2000000, 3);
        number.pow(2);
        // Bounds of 3.9 and 4.1 times 10^18 leave room for rounding in pow.
        assertTrue(number.isGreaterThan(new ExtremeBigNumber(3900000, 12)));
        assertTrue(new ExtremeBigNumber(4100000, 12).isGreaterThan(number));
    }
}
