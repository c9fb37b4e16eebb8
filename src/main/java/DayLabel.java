/*
 * Focusable day cell that forwards mouse presses and key presses, together with its day number, to
 * the owning DateSelectableComponent. select toggles the highlight, either by swapping foreground
 * and background colours or, in outline mode, by repainting so paint draws a red border. paint can
 * also draw the number with a red or green underline chosen through setUnderlined.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

class DayLabel extends JLabel {
  private boolean selected = false;
  DateSelectableComponent hparent;
  public int nday;
  Color foreground, bkground;
  boolean outline;
  public final static int NOUNDERLINE = 0;
  public final static int REDUNDERLINE = 1;
  public final static int GREENUNDERLINE = 2;
  int underline = NOUNDERLINE;
  /**
   * Returning true lets a label take keyboard focus, which arrow-key navigation and select's
   * requestFocus rely on.
   */
  public boolean isFocusTraversable() { return true; }

  public DayLabel(int day, String label, DateSelectableComponent jp) {
    this(day, label, jp, false);
  }

  public DayLabel(int day, String label, DateSelectableComponent jp, boolean outlineSelected) {
    super(label);
    hparent = jp;
    nday = day;
    this.outline = outlineSelected;
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {
        select(true);
        hparent.selectDay(nday, true);
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        hparent.dayKeyPressed(nday, e);
      }
    });
    foreground = getForeground();
    bkground = getBackground();
  }
  public void setUnderlined(int nUnderlined) {
    underline = nUnderlined;
  }
  public int getUnderlined() {
    return underline;
  }

  public void select(boolean bSelect) {
    // Focus is requested on every select(true), even when the cell is already selected.
    if (bSelect) this.requestFocus();
    if (bSelect == selected) return;
    selected = bSelect;
    // Swapping the colours is its own inverse, so a later call with the opposite value restores
    // them.
    if (!outline) {
    Color fc = getForeground();
    Color bc = getBackground();
    setForeground(bc);
    setBackground(fc); }
    else this.repaint();
  }

  public void paint(Graphics g) {
    if (underline != NOUNDERLINE) {
      g.setColor(getBackground());
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      Graphics2D g2 = (Graphics2D)g;
      g2.setColor(getForeground());
      Font fot = this.getFont();
      g2.setFont(fot);
      FontRenderContext ct = g2.getFontRenderContext();
      Rectangle2D bd = fot.getStringBounds(getText(), ct);
      // The text is centred by hand. bd.getY is the negative ascent, so the baseline is the top
      // gap plus the ascent; in a 25-by-21 cell, text 14 wide and 12 high gets x 5.5 and a
      // baseline 4.5 plus the ascent.
      double x = (this.getWidth() - bd.getWidth())/2;
      double y = (this.getHeight() - bd.getHeight())/2;
      double asc = - bd.getY();
      double baseY = y + asc;
      g2.drawString(getText(), (int)x, (int)baseY);
      // While selected, the underline keeps the foreground colour instead of red or green.
      if (!selected) {
        if (underline == REDUNDERLINE)
          g2.setColor(Color.red);
        else if (underline == GREENUNDERLINE)
          g2.setColor(Color.green);
      }
      // The underline sits 2 pixels below the baseline, and single-digit labels widen it by 2
      // pixels on each side.
      if (getText().length() > 1)
        g2.draw(new Line2D.Double(x, baseY + 2, x + bd.getWidth(), baseY + 2));
      else
        g2.draw(new Line2D.Double(x - 2, baseY + 2, x + bd.getWidth() + 2, baseY + 2));
      }
    else
      super.paint(g);
    // Selection in outline mode is drawn as a one-pixel red rectangle along the edges, over either
    // painting path.
    if (outline && selected) {
      Dimension sz = this.getSize();
      g.setColor(Color.red);
      g.drawLine(0, 0, sz.width-1, 0);
      g.drawLine(0, 0, 0, sz.height-1);
      g.drawLine(sz.width-1, 0, sz.width-1, sz.height-1);
      g.drawLine(0, sz.height-1, sz.width-1, sz.height-1);
    }
  }

  public boolean isSelected() {
    return selected;
  }
}
