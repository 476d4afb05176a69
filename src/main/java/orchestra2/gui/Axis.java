package orchestra2.gui;

/**
 * An axis of a predominance diagram: its variable, range, grid nodes and ticks.
 */
class Axis {

    private final String variable;
    double min, max;
    int steps; // grid nodes along the axis
    int majorTics;
    int minorTics; // minor ticks for each major one

    // how the tick labels are written
    boolean scientificFormat;
    /**
     * Decimals in the tick labels; zero unless set, as Example and the test set it.
     */
    int nrDecimals;

    /**
     * steps is the node count along the axis; Predom.colouredNodes is sized by the x and y steps.
     */
    Axis(String variable, double min, double max, int steps) {
        this.variable = variable;
        this.min = min;
        this.max = max;
        this.steps = steps;
    }

    String getVariable() {
        return variable;
    }
}
