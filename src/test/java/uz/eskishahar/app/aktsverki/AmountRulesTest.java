/*
 * Checks the static amount helpers of SecondActivity, ThirdActivity and SverkaAdapter with fixed
 * inputs and expected strings: rounding to two places with a decimal comma, literal text
 * replacement, grouping digits in threes, and the sign test.
 */
package uz.eskishahar.app.aktsverki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

public class AmountRulesTest {

    @Test
    public void fokrdRoundsHalfUpToTwoPlacesWithADecimalComma() {
        assertEquals("1234,50", ThirdActivity.fokrd(1234.5));
        assertEquals("0,13", ThirdActivity.fokrd(0.125));
        // The double literal 2.675 is stored just below 2.675, so half-up rounding of its exact
        // value gives 2,67, while 0.125 is exact in binary and goes up to 0,13.
        assertEquals("2,67", ThirdActivity.fokrd(2.675));
        assertEquals("-450000,50", ThirdActivity.fokrd(-450000.5));
        assertEquals("12,30", SverkaAdapter.fokrd(12.3));
        assertEquals("0,13", SverkaAdapter.fokrd(0.125));
    }

    @Test
    public void replaceAllReplacesEveryLiteralMatch() {
        assertEquals("1,234,5", ThirdActivity.replaceAll("1.234.5", ".", ","));
        // A trailing dot is replaced too, and "1234" coming back unchanged shows the dot is
        // matched as a literal character, not a regex wildcard.
        assertEquals("12,", ThirdActivity.replaceAll("12.", ".", ","));
        assertEquals("1234", ThirdActivity.replaceAll("1234", ".", ","));
        assertEquals("1,234,5", SverkaAdapter.replaceAll("1.234.5", ".", ","));
        assertEquals("12,", SverkaAdapter.replaceAll("12.", ".", ","));
        assertEquals("1234", SverkaAdapter.replaceAll("1234", ".", ","));
    }

    @Test
    public void formatDecimal5GroupsThreeCharactersFromTheRight() {
        List<UnaryOperator<String>> formats = Arrays.asList(SecondActivity::formatDecimal5, ThirdActivity::formatDecimal5, SverkaAdapter::formatDecimal5);
        for (UnaryOperator<String> format : formats) {
            // Each group of three, and the short leftmost group, is followed by one space, so the
            // result always ends in a space: 1234567 splits as 1, 234, 567.
            assertEquals("1 234 567 ", format.apply("1234567"));
            assertEquals("12 345 ", format.apply("12345"));
            assertEquals("123 456 ", format.apply("123456"));
        }
    }

    /**
     * The expected exception passes the test only if all three asserts hold first, since a failed
     * assert throws AssertionError instead; the last call must then throw NumberFormatException on
     * non-numeric text.
     */
    @Test(expected = NumberFormatException.class)
    public void plusMinusIsTrueFromZeroUpAndRejectsText() {
        // Zero counts as non-negative and gives true; any value below zero, even -0.01, gives
        // false.
        assertTrue(SecondActivity.plusMinus("0"));
        assertTrue(SecondActivity.plusMinus("12.5"));
        assertFalse(SecondActivity.plusMinus("-0.01"));
        SecondActivity.plusMinus("abc");
    }
}
