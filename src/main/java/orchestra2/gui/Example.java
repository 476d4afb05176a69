/*
 * Builds a three-area predominance diagram over a pH by iron grid and shows it in a window. When a
 * file name is given, it writes the diagram as a JPG and closes the window. It then forms OH- from
 * H2O and H+, and FeOH++ from Fe+++ and that OH-. It prints FeOH++'s database line if the rewrite
 * into components succeeds.
 */
package orchestra2.gui;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The library's start: shows a small predominance diagram in a window and saves it as a JPG to
 * the file named on the command line, then prints a formation reaction rewritten in components.
 * With no file named, the window stays open.
 */
class Example {

    public static void main(String[] args) throws Exception {
        Axis pH = new Axis("pH", 2, 12, 40);
        pH.majorTics = 5;
        pH.minorTics = 2;
        Axis fe = new Axis("Fe (mol/l)", 0, 0.2, 30);
        fe.majorTics = 4;
        fe.minorTics = 5;
        fe.nrDecimals = 2;
        Predom pd = new Predom("Fe", pH, fe);
        pd.areas.add(new Area("Fe+++", new Color(240, 150, 120)));
        pd.areas.add(new Area("Fe(OH)3", new Color(140, 200, 140)));
        pd.areas.add(new Area("Fe(OH)4-", new Color(140, 170, 230)));
        // Sized by the axes' steps, 40 by 30, so the grid has one node per step on each axis.
        pd.colouredNodes = new Node[pH.steps][fe.steps];
        for (int i = 0; i < pH.steps; i++)
            for (int j = 0; j < fe.steps; j++)
                pd.colouredNodes[i][j] = new Node(i < 8 ? 0 : i < 28 ? 1 : 2);
        pd.dataPoints.add(new DataPoint(3, 0.05));
        pd.dataPoints.add(new DataPoint(7, 0.1));
        pd.dataPoints.add(new DataPoint(10.5, 0.15));

        PredomGraph graph = new PredomGraph(pd, "Fe");
        JFrame frame = new JFrame("Predominance diagram");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Waits for the event thread to add and show the graph, so it has its frame's size before
        // it is written out.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(graph);
            frame.setSize(900, 600);
            frame.setVisible(true);
        });
        if (args.length > 0) {
            graph.writeToJPG(null, args[0]);
            frame.dispose();
        }

        Entity h = new Entity("H+"), oh = new Entity("OH-"), h2o = new Entity("H2O");
        Entity fe3 = new Entity("Fe+++"), feoh = new Entity("FeOH++");
        oh.formationReaction = new Reaction(-14, oh);
        oh.formationReaction.addCoefficient(new Coefficient(oh.formationReaction, 1, h2o));
        oh.formationReaction.addCoefficient(new Coefficient(oh.formationReaction, -1, h));
        Reaction r = new Reaction(11.81, feoh);
        r.addCoefficient(new Coefficient(r, 1, fe3));
        // OH- is itself formed by a reaction, so FeOH++'s reaction rests on a reactant that is not
        // primary.
        r.addCoefficient(new Coefficient(r, 1, oh));
        feoh.formationReaction = r;
        if (r.rewriteInComponents())
            System.out.print(r.toString(feoh.name));
    }
}
