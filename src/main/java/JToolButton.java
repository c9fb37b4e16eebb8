/*
 * Draws a flat button whose border appears only while the mouse is over it. The button listens to
 * its own mouse events, where each handler sets one of two flags and calls updateUI so the button
 * repaints. paint first draws the normal look, then adds a raised edge (white top and left, gray
 * bottom and right) on hover, or the reversed, sunken edge while it is also pressed.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;

class JToolButton extends JButton implements MouseListener
{
    /**
     * bShowUp is true while the pointer is inside and bShowDown while a button is held; an edge is
     * drawn only when bShowUp is set.
     */
    boolean bShowUp,bShowDown;
    public JToolButton(){
        this(null, null);
    }    
    public JToolButton(Icon icon){
        this(null, icon);
    }    
    public JToolButton(String text){
        this(text, null);
    }    
    public JToolButton(String text, Icon icon){
        super(text,icon);
        // With the look-and-feel border and focus ring turned off, the lines drawn in paint are
        // the only edge shown.
        super.setBorderPainted(false);
	super.setFocusPainted(false);
        // The button listens to itself, so every press, release, enter and exit reaches the
        // handlers below.
        this.addMouseListener(this);
    }
   public void mouseClicked(MouseEvent e)
   {
   }

   public void mousePressed(MouseEvent e)
   {
      bShowDown = true;
      updateUI();
   }

   public void mouseReleased(MouseEvent e)
   {
      bShowDown = false;
      updateUI();
   }

   public void mouseEntered(MouseEvent e)
   {
      bShowUp = true;
      updateUI();
   }

   public void mouseExited(MouseEvent e)
   {
      bShowUp = false;
      updateUI();
   }
   

    public void paint(Graphics g) 
    {
        super.paint(g);
	if(bShowUp)
	{
	    Graphics2D g2 = (Graphics2D) g;
	    Dimension sz = this.getSize();
	    // If the pointer is dragged out while pressed, mouseExited clears bShowUp and no edge is
	    // drawn at all.
	    if(bShowDown)
	    {
		g2.setColor(Color.gray);
		g2.drawLine(0,0,sz.width-1, 0);
		g2.drawLine(0,0,0, sz.height-1);
		g2.setColor(Color.white);
		g2.drawLine(0,sz.height-1,sz.width-1,sz.height-1);
		g2.drawLine(sz.width-1,0,sz.width-1,sz.height-1);
	    }
	    else
	    {
		g2.setColor(Color.white);
		g2.drawLine(0,0,sz.width-1, 0);
		g2.drawLine(0,0,0, sz.height-1);
		g2.setColor(Color.gray);
		g2.drawLine(0,sz.height-1,sz.width-1,sz.height-1);
		g2.drawLine(sz.width-1,0,sz.width-1,sz.height-1);
	    }
	}
    }
	
}
