package orchestra2.gui;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The stoichiometric coefficient of a reactant in a Reaction.
 */
class Coefficient {

    Entity reactant;
    double value;

    Coefficient(Reaction reaction, double value, Entity reactant) {
        this.value = value;
        this.reactant = reactant;
    }

    /**
     * The value rounded to decimalDigits decimals and totalDigits digits in all, so that a
     * database line reads back to the same coefficient: 0.1 + 0.2 gives 0.3.
     */
    double getRoundedValue(int totalDigits, int decimalDigits) {
        // new BigDecimal(value) keeps the double's exact binary value, so 0.30000000000000004 with
        // 2 decimals rounds to 0.30 before the digit limit applies.
        return new BigDecimal(value).setScale(decimalDigits, RoundingMode.HALF_UP)
                                    .round(new MathContext(totalDigits)).doubleValue();
    }
}
