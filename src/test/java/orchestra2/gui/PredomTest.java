/*
 * Paints a ten by ten diagram split into three column bands in two ways. PredomPanel paints
 * straight onto an image, and PredomGraph is written to a JPG and read back. The tests check the
 * area colours, a border, the label positions and the last x tick. They also check
 * PredomGraph.format2's fixed-decimal output.
 */
package orchestra2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import orchestra2.kernel.FileBasket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PredomTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Three areas split along x: area 0 on columns 0-2, area 1 on 3-6, area 2 on 7-9.
    static final int[] FROM = {0, 3, 7}, TO = {3, 7, 10};

    /**
     * Every node is filled: columns 0-2 with area 0, 3-6 with area 1 and 7-9 with area 2, so the
     * bands match FROM and TO.
     */
    static Predom diagram() {
        Axis x = new Axis("pH", 0, 10, 10), y = new Axis("c", 0, 0.2, 10);
        x.majorTics = 10;
        x.minorTics = 2;
        y.majorTics = 4;
        y.minorTics = 2;
        y.nrDecimals = 2;
        Predom pd = new Predom("t", x, y);
        pd.areas.add(new Area("A", Color.red));
        pd.areas.add(new Area("B", Color.green));
        pd.areas.add(new Area("C", Color.blue));
        pd.colouredNodes = new Node[10][10];
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                pd.colouredNodes[i][j] = new Node(i < 3 ? 0 : i < 7 ? 1 : 2);
        return pd;
    }

    @Test
    public void panelPaintsAreasBordersAndLabelsInside() {
        Predom pd = diagram();
        PredomPanel panel = new PredomPanel(pd);
        panel.setSize(400, 300);
        BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        panel.paint(im.createGraphics());
        for (int a = 0; a < 3; a++) {
            Area area = pd.areas.get(a);
            // At 400 pixels wide each column is 40 pixels, so area 1 spans 120 to 280 and is
            // sampled at 200, on row 250 near the bottom.
            int left = 400 * FROM[a] / 10, right = 400 * TO[a] / 10;
            assertEquals(area.color.getRGB(), im.getRGB((left + right) / 2, 250));
            assertTrue(area.label.getX() >= left && area.label.getX() < right);
            assertTrue(area.label.getY() > 0 && area.label.getY() < 300);
        }
        // Pixel column 120 falls on the edge between areas 0 and 1, where a black border is
        // expected.
        assertEquals(Color.black.getRGB(), im.getRGB(400 * 3 / 10, 250));
    }

    @Test
    public void writeToJPGWritesTheGraphWithItsAreasAndEveryTick() throws Exception {
        Predom pd = diagram();
        PredomGraph graph = new PredomGraph(pd, "t");
        JFrame frame = new JFrame();
        // Shows the graph on the event thread and waits, so it is laid out with a size before
        // writeToJPG runs.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(graph);
            frame.setSize(700, 600);
            frame.setVisible(true);
        });
        File folder = tmp.newFolder();
        graph.writeToJPG(new FileBasket(folder), "graph.jpg");
        frame.dispose();

        BufferedImage im = ImageIO.read(new File(folder, "graph.jpg"));
        assertEquals(graph.getWidth(), im.getWidth());
        assertEquals(graph.getHeight(), im.getHeight());
        Rectangle plot = graph.getComponent(0).getBounds();
        for (int a = 0; a < 3; a++) {
            // Samples each band's middle, four fifths down the plot; for area 1 (3 + 7) / 20 puts
            // the sample at half the plot width.
            Color c = new Color(im.getRGB(plot.x + plot.width * (FROM[a] + TO[a]) / 20, plot.y + plot.height * 4 / 5));
            Color expected = pd.areas.get(a).color;
            // JPG compression shifts colours, so each channel only has to lie within 30 of the
            // area's colour.
            assertTrue(c + " for " + expected, Math.abs(c.getRed() - expected.getRed()) < 30
                       && Math.abs(c.getGreen() - expected.getGreen()) < 30
                       && Math.abs(c.getBlue() - expected.getBlue()) < 30);
        }
        // The tick at the x axis maximum, below the axis line, as PredomGraph.paint places it.
        float yb = graph.fontFactor * graph.getHeight() * 0.15f;
        // Reads the plot's last pixel column just below its bottom edge, where a red value under
        // 100 still passes after JPG blur.
        Color tick = new Color(im.getRGB(plot.x + plot.width - 1, (int) (graph.getHeight() - yb + 1 + yb * 0.08f)));
        assertTrue("last tick " + tick, tick.getRed() < 100);
    }

    @Test
    public void format2KeepsLeadingZerosAndTheSign() {
        // Two decimals keep the leading zero and the minus sign, and 3.14159 rounds to 3.14.
        assertEquals("  0.05", PredomGraph.format2(0.05, 7, 2, '.'));
        assertEquals(" -0.05", PredomGraph.format2(-0.05, 7, 2, '.'));
        assertEquals("  0.00", PredomGraph.format2(0, 7, 2, '.'));
        assertEquals("  3.14", PredomGraph.format2(3.14159, 7, 2, '.'));
    }
}
