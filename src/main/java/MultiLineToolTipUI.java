/*
 * Replaces the tooltip look once initialize() has run, splitting the tip text at each '\n' and
 * drawing and measuring the lines with MultiLineLabel's static helpers. getLines builds the same
 * line array for both paint and getPreferredSize, so the size fits what is drawn. The 3-pixel left
 * offset in paint is matched by the 6 pixels added to the width, 3 on each side. One shared
 * instance serves all tooltips, since it keeps no per-component state.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tooltip look that shows one line for each '\n' of the tip text. initialize() installs it for
 * every JToolTip. With the accelerator key on, a button's mnemonic follows as "Alt+key".
 */
public class MultiLineToolTipUI extends BasicToolTipUI {
	/**
	 * createUI returns this one object for every tooltip, which works only because painting and
	 * sizing read everything from the component passed in.
	 */
	static MultiLineToolTipUI sharedInstance = new MultiLineToolTipUI();
	static boolean displayAcceleratorKey = true;

	public static ComponentUI createUI(JComponent c) {
		return sharedInstance;
	}

	public static void initialize() {
		// UIDefaults maps the ToolTipUI id to a class name, then looks that name up as a key to
		// find the class itself, which the second put supplies.
		UIManager.put("ToolTipUI", "MultiLineToolTipUI");
		UIManager.put("MultiLineToolTipUI", MultiLineToolTipUI.class);
	}

	public static void setDisplayAcceleratorKey(boolean b) {
		displayAcceleratorKey = b;
	}

	private String[] getLines(JComponent c) {
		String tip = ((JToolTip) c).getTipText();
		if (tip == null)
			tip = "";
		JComponent comp = ((JToolTip) c).getComponent();
		// getMnemonic() is a key code and 0 when the button has none; for a mnemonic of VK_S, the
		// tip gains a last line "Alt+S".
		if (displayAcceleratorKey && comp instanceof AbstractButton && ((AbstractButton) comp).getMnemonic() != 0)
			tip += "\nAlt+" + KeyEvent.getKeyText(((AbstractButton) comp).getMnemonic());
		return tip.split("\n");
	}

	public void paint(Graphics g, JComponent c) {
		g.setFont(c.getFont());
		g.setColor(c.getForeground());
		Insets in = c.getInsets();
		MultiLineLabel.drawLines(g, getLines(c), in.left + 3, in.top);
	}

	public Dimension getPreferredSize(JComponent c) {
		Insets in = c.getInsets();
		Dimension d = MultiLineLabel.linesSize(c.getFontMetrics(c.getFont()), getLines(c));
		return new Dimension(d.width + 6 + in.left + in.right, d.height + in.top + in.bottom);
	}
}
