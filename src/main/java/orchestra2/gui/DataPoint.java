package orchestra2.gui;

/**
 * A point shown on a predominance diagram, in the axes' units.
 */
class DataPoint {

    double x, y;

    /**
     * Coordinates are axis values such as pH 7 and 0.1 mol/l, not pixels.
     */
    DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
