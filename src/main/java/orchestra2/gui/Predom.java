package orchestra2.gui;

import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * A predominance diagram: the area that predominates at each node of an x/y grid, and the data
 * points shown on it.
 */
class Predom {

    JLabel title;
    Axis xAxis, yAxis;
    ArrayList<Area> areas = new ArrayList<>();
    ArrayList<DataPoint> dataPoints = new ArrayList<>();

    // [x steps][y steps], the second index counting from the bottom; a node stays null until it
    // is known
    Node[][] colouredNodes;

    /**
     * colouredNodes stays null here; the caller assigns the grid, as Example and the test do.
     */
    Predom(String title, Axis xAxis, Axis yAxis) {
        this.title = new JLabel(title);
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }
}
