package orchestra2.gui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import orchestra2.kernel.FileBasket;
import orchestra2.kernel.IO;

/**
 * Panel that shows a predominance diagram (a PredomPanel) together with its axes,
 * tick marks and axis labels.
 */
class PredomGraph extends JPanel  {


    Predom pd;
    private final PredomPanel pp;
    float fontFactor = 1.5f;

    /**
     * Creates the graph and its inner PredomPanel.
     */
    PredomGraph(Predom pd, String title) {
        this.pd = pd;
        pp = new PredomPanel(pd);
        this.setBorder(BorderFactory.createEtchedBorder());
        // Null layout: nothing places the inner PredomPanel, so paint() sets its bounds from the
        // current size on every call.
        this.setLayout(null);
        add(pp);
    }

    /**
     *  Method to write out a JPG image for this JPanel.
     *  This is a bit awkward because the PredomPanel cannot be delivered without the
     *  outer JPanel.
     */
    void writeToJPG(FileBasket basket, String filename) {
        Image im = createImage(getWidth(), getHeight());
        try {
            // Painting runs on the event dispatch thread, and invokeAndWait blocks until it is
            // done, so the image is complete before it is encoded below.
            SwingUtilities.invokeAndWait(() -> paint(im.getGraphics()));
        } catch (Exception e) {}

        try (OutputStream out = FileBasket.getFileOutputStream(basket, filename)) {
          ImageIO.write((BufferedImage) im, "jpg", out);
        } catch (IOException e) {
           e.printStackTrace();
        }
    }

    /**
     * Paint method for JPanel
     */
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        float widthf  = getWidth(), heightf = getHeight();

        g2.setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING, 
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(2.0f));

        // Margins scale with the panel and with fontFactor. For example, 700x600 with fontFactor
        // 1.5 gives left 150, right 75, bottom 135 and top 60, so the plot area sits at (150,60)
        // with size 475x405.
        float xl = fontFactor * (widthf / 7), xr = xl * 0.5f, 
              yb = fontFactor * (heightf * 0.15f), yt = fontFactor * (heightf / 15);
        pp.setBounds((int) xl, (int) yt, (int) (widthf - xr - xl), (int) (heightf - yt - yb));
        // Painted after its bounds are set, so that a first paint, such as writeToJPG's, holds it.
        super.paint(g2);

        // The axis font follows the smaller panel side: min(700,600)*1.5/35 rounds to 26.
        int fs = Math.round(fontFactor * Math.min(getWidth(), getHeight()) / 35);
        Font f = new Font("", Font.BOLD, fs);
        g2.setFont(f);

        int deltax = (int) (widthf - xl - xr);

        // Tick length is 10% of the smaller of the bottom and left margins; minor ticks use half
        // of it.
        float barval = Math.min(yb * 0.1f, xl * 0.1f);
        g2.drawLine((int) (xl+1), (int) (heightf - yb), (int) (widthf - xr-1), (int) (heightf - yb));
        g2.drawString(pd.xAxis.getVariable(), widthf / 2, heightf - yb / 4);
        // i is the fraction 0..1 along the axis in steps of 1/majorTics, and each label shows
        // min+i*(max-min). i is worked out from the tick count k, so no rounding drops the last tick.
        for (float k = 0, i = 0; k <= pd.xAxis.majorTics; i = ++k / pd.xAxis.majorTics) {
            g2.drawLine((int) (xl+i*deltax-1), (int) (heightf - yb+1), 
                        (int) (xl+i*deltax-1), (int) (heightf - yb+1+barval));
            g2.drawString(IO.format(pd.xAxis.min+i*(pd.xAxis.max-pd.xAxis.min), 7,2), 
                        (int)(0.9*xl+i*deltax), (int) (heightf - 0.6*yb));
        }
        for (float k = 0, i = 0; k <= pd.xAxis.majorTics * pd.xAxis.minorTics;
                 i = ++k / (pd.xAxis.majorTics * pd.xAxis.minorTics)) {
            g2.drawLine((int) (xl+i*deltax-1), (int) (heightf - yb+1), 
                        (int) (xl+i*deltax-1), (int) (heightf - yb+1+barval / 2));
        }

        int deltay = (int) (heightf - yt - yb);
        g2.drawLine((int) (xl-1), (int) yt, 
                    (int) (xl-1), (int) (yt+deltay));
        // Rotate -90 degrees around the label anchor so the y variable reads bottom to top. The
        // matching +90 rotation below must follow, or the tick labels would be drawn rotated too.
        g2.transform(AffineTransform.getRotateInstance( - Math.PI / 2, 
                      (int) (xl*0.25), (int) (1.2*yt+0.5*deltay)));
        g2.drawString(pd.yAxis.getVariable(), (int) (xl*0.25), (int)( 1.2*yt+0.5*deltay));
        g2.transform(AffineTransform.getRotateInstance(Math.PI / 2, 
                      (int) (xl*0.25), (int) (1.2*yt+0.5*deltay)));
        // The y axis runs downward on screen: i=0 is the top at yt and shows max, and i=1 shows
        // min.
        for (float k = 0, i = 0; k <= pd.yAxis.majorTics; i = ++k / pd.yAxis.majorTics) {
            g2.drawLine((int) (xl-barval), (int) (yt+i*deltay), 
                        (int) (xl-1), (int) (yt+i*deltay));
            if (pd.yAxis.scientificFormat)  // scientific notation (e.g. 1.23e-5)
                g2.drawString(IO.format(pd.yAxis.max-i*(pd.yAxis.max-pd.yAxis.min), 7, pd.yAxis.nrDecimals, '.'), 
                              (int) (xl*0.35), (int) (1.2*yt+i*deltay));
            else // normal notation (e.g. 0.0000123)
                g2.drawString(format2(pd.yAxis.max-i*(pd.yAxis.max-pd.yAxis.min), 7, pd.yAxis.nrDecimals, '.'), 
                              (int) (xl*0.35), (int) (1.2*yt+i*deltay));
        }
        for (float k = 0, i = 0; k <= pd.yAxis.majorTics * pd.yAxis.minorTics;
                 i = ++k / (pd.yAxis.majorTics * pd.yAxis.minorTics)) {
            g2.drawLine((int) (xl-barval / 2), (int) (yt+i*deltay), 
                        (int) (xl-1), (int) (yt+i*deltay));
        }
    }

    /**
     * Format a double as a right-aligned fixed-point number with a fixed number of decimals
     *
     * @param d      a double to format
     * @param length the width used for the leading space padding
     * @param decs   the number of decimal digits
     * @param sep    a character to put as a separator between whole and fraction
     *
     * */
    static public String format2(double d, int length, int decs, char sep)  {
        StringBuffer res = null;
        long l         = (long) Math.pow(10, decs);
        try { // strange: sometimes even if d is a double, this fails
           // Fixed point by integer rounding: d=3.14159 with decs=2 gives round(314.159)=314, and
           // the separator goes 2 digits from the right, giving 3.14.
           // The digits are padded with zeros to a whole digit before the separator (5 gives 0.05),
           // and the sign goes in front: -5 gives -0.05.
           long r = Math.round(l*d);
           StringBuffer dStr = new StringBuffer(Long.toString(Math.abs(r)));
           while (dStr.length() <= decs)
               dStr.insert(0, '0');
           dStr.insert(Math.max(0, dStr.length() - decs), sep);
           if (r < 0)
               dStr.insert(0, '-');
           res = new StringBuffer();
           // Pads with length-dStr.length()-1 spaces, so length 7 and 3.14 give two spaces and a
           // 6-character result; a longer number is not cut.
           for (int ii = 1; ii < length - dStr.length(); ii++) {
               res.append(' ');
           }
           res.append(dStr);
        } catch (Exception ex) {
           IO.showMessage(ex.getMessage()+" "+d);
        }
        return res.toString();
    }
   
}
