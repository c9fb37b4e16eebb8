/*
 * Prints a list of EventItemComponent items stacked down the page. An optional larger, bold title
 * is centred above them, and an optional plain footer is centred near the bottom of the imageable
 * area. print moves the Graphics origin with translate before each part and keeps the absolute
 * vertical position in y, which the footer placement needs.
 */
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class eventPrintPage implements Printable 
{

    public LinkedList Evts = null;
    public String top_center = "";
    public String bottom_center = "";

    public eventPrintPage(){}

    public int print(Graphics pg, PageFormat pf, int pageIndex) throws PrinterException 
    {
        // An empty or null list reports no page, even when a title or footer is set.
        if (Evts == null || Evts.size() == 0)
            return NO_SUCH_PAGE;
        int x, y ;

        Graphics2D g2 = (Graphics2D) pg;

        x = 0;
        y = (int)pf.getImageableY();

        if (top_center != null && top_center.length() > 0) 
        {
            JLabel txtL = new JLabel(top_center,SwingConstants.CENTER);
          Font ft1 = txtL.getFont();
          Font ft2 = ft1.deriveFont ((float)(ft1.getSize () + 4));
          Font ft3 = ft2.deriveFont(Font.BOLD);
          txtL.setFont(ft3);
            txtL.setSize(txtL.getPreferredSize());
            // Centres by half the spare width, clamped at 0 for a wide title. Example: width 468
            // and a 200-wide label give x = 134.
            x = (int) Math.max(0,(pf.getImageableWidth() - txtL.getSize().width) / 2);
            g2.translate(pf.getImageableX() + x, y);
            txtL.print(g2);
            // Undoes the centring and moves below the title plus a 24-point gap, so the items
            // start at the imageable left edge.
            g2.translate(-x, txtL.getSize().height + 24);
            y += txtL.getSize().height + 24;
            x = 0 ;
         }

        for (int i = 0; i < Evts.size(); i++) 
        {
            EventItemComponent ivt = (EventItemComponent) Evts.get(i);
            ivt.setSize(ivt.getPreferredSize());
            ivt.print(g2);
            // Each item sits 12 points below the previous one; x is 0 here, so only the vertical
            // origin moves.
            g2.translate(x, ivt.getSize().height + 12);
            y += ivt.getSize().height + 12;
        }

        if (bottom_center != null && bottom_center.length() > 0) 
        {
            JLabel txtL = new JLabel(bottom_center, SwingConstants.CENTER);
            txtL.setSize(txtL.getPreferredSize());
            x = (int) Math.max(0, (pf.getImageableWidth() - txtL.getSize().width) / 2);
            // Pushed toward the bottom of the imageable area; y counts from the page top.
            // max(0, ...) keeps it from moving up when the content already reaches past that point.
            g2.translate(x, Math.max(0, pf.getImageableY() + pf.getImageableHeight() - txtL.getSize().height - y));
            txtL.print(g2);
        }

        return PAGE_EXISTS;
    }

}
