/*
 * Checks IO.format: a comma separator, left padding, no cutting when the width is too small,
 * -9.999 rounding to -1.00e1, and NaN written plainly.
 */
package orchestra2.kernel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IOTest {

    @Test
    public void formatWritesScientificNotationPaddedAndNeverCut() {
        assertEquals(" 1,23e4", IO.format(12345.678, 7, 2, ','));
        assertEquals("  1.000000000000e-14", IO.format(1e-14, 20, 12));
        assertEquals("-1.00e1", IO.format(-9.999, 3, 2));
        assertEquals("    NaN", IO.format(Double.NaN, 7, 2));
    }
}
