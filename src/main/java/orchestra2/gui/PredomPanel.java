/*
 * Paints a predominance diagram. It fills a grid of cells coloured by the area index stored in
 * pd.colouredNodes, draws black lines where neighbouring cells differ, and marks data points in
 * yellow. The constructor adds each area's label and shadow label, plus the title and its shadow,
 * to a null-layout panel. Every paintComponent call then rebuilds each Area's centroid sums from
 * the grid and uses them to set those labels' fonts and bounds.
 */
package orchestra2.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Special JPanel that displays a predominance diagram.
 */
class PredomPanel extends JPanel
{

    Predom pd;

    float fontSizeFactor = 1.5f;
    int labelFontSize; // font size for labels, scales automatically
    Font labelFont = null, titleFont = null;
    JLabel titleLabel;
    JLabel titleShadowLabel;

    PredomPanel(Predom pd1) {

        pd = pd1;

        this.setBorder(BorderFactory.createEtchedBorder());

        // With no layout manager, the labels keep the bounds set in paintComponent.
        this.setLayout(null);

        for (int i = 0; i < pd.areas.size(); i++) {
            Area a = pd.areas.get(i);
            add(a.label);
            add(a.shadowLabel);
        }
        titleLabel = new JLabel(pd.title.getText());
        add(titleLabel);
        titleShadowLabel = new JLabel(pd.title.getText());
        add(titleShadowLabel);
    }

    /** Method called by system to draw the component. This method should never be called manually -
     *  use repaint() instead.  */
    @Override
    public void paintComponent(Graphics g1) {
        float w     = getWidth(),
              h     = getHeight(); 

        Graphics2D g = (Graphics2D) g1;

        g.setStroke(new BasicStroke(1.0f));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The centroid sums are reset here so that counts from an earlier paint do not carry over.
        for (int areaIndex = 0; areaIndex < pd.areas.size(); areaIndex++) {
            Area area = pd.areas.get(areaIndex);
            area.sumx = 0;
            area.sumy = 0;
            area.number = 0;
        }

        // With no grid, nothing is drawn, not even labels or data points.
        if (pd.colouredNodes == null) return;

        for (int i = 0; i < pd.xAxis.steps; i++) {
            for (int j = 0; j < pd.yAxis.steps; j++) {
                // Screen row j counts from the top, while the array's second index counts from the
                // bottom, hence steps-j-1. With 50 y steps, row 0 reads index 49. A null node ends
                // the paint at once, so the border passes below only run on a fully filled grid.
                if (pd.colouredNodes[i][pd.yAxis.steps-j-1] == null)
                    return;
                int areaIndex = pd.colouredNodes[i][pd.yAxis.steps-j-1].areaIndex;
                // An index past the end of the area list falls back to area 0.
                if (areaIndex >= pd.areas.size())
                    areaIndex = 0;
                Area area = pd.areas.get(areaIndex);
                area.sumx += i;
                area.sumy += j;
                area.number++;

                g.setColor(area.color);
                // The cast applies to w alone, so the position is an integer division. With w=600,
                // 7 steps and i=3, it gives 1800/7=257. The +2 on width and height overlaps the
                // neighbouring cells, so rounding leaves no gaps.
                g.fillRect((int) w * i / pd.xAxis.steps, (int) h * j / pd.yAxis.steps,
                          (int)(w / pd.xAxis.steps)+2, (int)(h / pd.yAxis.steps)+2); 
            }
        }

        // draw the area borders in black: first along the rows, then along the columns
        g.setColor(Color.black);
        int previousAreaIndex;
        // Row pass: a 1-pixel vertical line at the left edge of each cell whose area differs from
        // the previous cell in the row.
        for (int j = 0; j < pd.yAxis.steps; j++) {
            previousAreaIndex = pd.colouredNodes[0][pd.yAxis.steps-j-1].areaIndex;
            for (int i = 0; i < pd.xAxis.steps; i++) {
                if (pd.colouredNodes[i][pd.yAxis.steps-j-1].areaIndex != previousAreaIndex) {
                    previousAreaIndex = pd.colouredNodes[i][pd.yAxis.steps-j-1].areaIndex;
                    g.fillRect((int) w * i / pd.xAxis.steps, (int) h * j / pd.yAxis.steps, 1,
                              1+(int)(h / pd.yAxis.steps));
                }
            }
        }
        // Column pass: a 1-pixel horizontal line at the top edge of each cell whose area differs
        // from the cell above it.
        for (int i = 0; i < pd.xAxis.steps; i++) {
            previousAreaIndex = pd.colouredNodes[i][pd.yAxis.steps-1].areaIndex;
            for (int j = 0; j < pd.yAxis.steps; j++) {
                if (pd.colouredNodes[i][pd.yAxis.steps-j-1].areaIndex != previousAreaIndex) {
                    previousAreaIndex = pd.colouredNodes[i][pd.yAxis.steps-j-1].areaIndex;
                    g.fillRect((int) w * i / pd.xAxis.steps, (int) h * j / pd.yAxis.steps,
                              1+(int)(w / pd.xAxis.steps), 1);
                }
            }
        }

        // The font size follows the smaller side: a 600 by 400 panel gives round(1.5*400/30)=20,
        // with a title size of 40. Both fonts are rebuilt only when this size changes.
        if (labelFont == null || labelFontSize != Math.round(fontSizeFactor * Math.min(h, w) / 30)) {
            labelFontSize = Math.round(fontSizeFactor * Math.min(h, w) / 30);
            labelFont = new Font("SansSerif", Font.BOLD, labelFontSize);
            titleFont = new Font("SansSerif", Font.BOLD, labelFontSize * 2);
        }
        if (titleFont == null)
            titleFont = new Font("Serif", Font.BOLD, labelFontSize * 2);

        for (Area area : pd.areas) {
            if (area.number != 0) {
                // The centroid is in grid cells, found by integer division of the summed indices.
                int x = area.sumx / area.number;
                int y = area.sumy / area.number;

                area.label.setFont(labelFont);

                int length = area.label.getText().length();
                // The label is shifted left by a share of its text length, then clamped so that it
                // starts at 1 or more and stays inside the right edge. Vertically it sits one font
                // size above the centroid, between 1 and h minus the font size. x_extra and
                // y_extra are added after clamping.
                int midxv = Math.max(1, (int)w * x / pd.xAxis.steps - length * labelFontSize / 80);
                midxv = (int) Math.min(w - length*labelFontSize / 27, midxv);
                int midyv = (int) Math.min(Math.max(1, (int)h * y / pd.yAxis.steps-labelFontSize), h-labelFontSize);

                area.label.setBounds(midxv+area.x_extra, midyv+area.y_extra, labelFontSize * length, labelFontSize*2);

                // shadow label, moved (1,1) pixels and drawn in light gray
                area.shadowLabel.setFont(labelFont);
                area.shadowLabel.setForeground(Color.lightGray);
                midxv++;
                midyv++;
                area.shadowLabel.setBounds(midxv+area.x_extra, midyv+area.y_extra, labelFontSize * length, labelFontSize*2);

            } else { // put it out of the graphPanel region (prevents flashing)
                // An area with no cells in the grid has its labels parked off the panel.
                area.label.setBounds(-100, -100, 15 * labelFontSize, 2 * labelFontSize);
                area.shadowLabel.setBounds(-100, -100, 15 * labelFontSize, 2 * labelFontSize);
            }
        }

        g.setColor(Color.blue);
        // Each marker is w/n by h/n pixels, so more than 100 points shrinks markers to 1/200 of
        // the panel.
        int n = 80;
        if (pd.dataPoints.size() > 100)
            n = 200;
        for (DataPoint point : pd.dataPoints) {
            g.setColor(new Color(250, 237, 87));
            // yellow
            g.fill3DRect((int) (w*((point.x-pd.xAxis.min) / (pd.xAxis.max-pd.xAxis.min))),
                         (int) (h-h*((point.y-pd.yAxis.min) / (pd.yAxis.max-pd.yAxis.min))), (int)(w / n), (int)(h / n), true);
            g.setColor(new Color(25, 25, 25));
            g.drawRect((int) (w*((point.x-pd.xAxis.min) / (pd.xAxis.max-pd.xAxis.min))),
                       (int) (h-h*((point.y-pd.yAxis.min) / (pd.yAxis.max-pd.yAxis.min))), (int)(w / n), (int)(h / n));
        }

        // finally draw the title
        titleLabel.setFont(titleFont);
        titleShadowLabel.setFont(titleFont);
        titleShadowLabel.setForeground(Color.lightGray);
        titleLabel.setVisible(true);
        // The title gets about 1.5 font sizes of width per character. Its right edge sits at 95%
        // of the width and its top at 5% of the height. The shadow is offset one pixel left and
        // one down.
        int cx = Math.round(labelFontSize *
                             (titleLabel.getText().length()*1.5f)); // 1.5: hack...
        titleLabel.setBounds((int)(w*0.95-cx), (int)(h*0.05f), cx, labelFontSize*3);
        titleShadowLabel.setBounds((int)(w*0.95-cx)-1, (int)(h*0.05f)+1, cx, labelFontSize*3);

    }

}
