package orchestra2.gui;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * An area of a predominance diagram, where one species predominates.
 */
class Area {

    /**
     * Both labels are made from the same name; color is the colour the area is painted in.
     */
    JLabel label, shadowLabel;
    Color color;

    // PredomPanel's sums of the area's cells, for the centroid where its label goes
    int sumx, sumy, number;

    // offset of the label, in pixels
    int x_extra = 0, y_extra = 0;

    Area(String name, Color color) {
        label = new JLabel(name);
        shadowLabel = new JLabel(name);
        this.color = color;
    }
}
