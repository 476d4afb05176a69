package orchestra2.gui;

/**
 * A node of a predominance diagram's grid.
 */
class Node {

    int areaIndex; // the index in Predom.areas of the area that predominates here

    /**
     * An index into Predom.areas; Example and the test use 0, 1 or 2.
     */
    Node(int areaIndex) {
        this.areaIndex = areaIndex;
    }
}
