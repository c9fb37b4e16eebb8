import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A label that shows one line for each '\n' of its text, and asks for the size that holds them.
 */
class MultiLineLabel extends JComponent {
	private String[] lines = new String[0];

	MultiLineLabel() {
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}

	public void setLabel(String s) {
		lines = s.split("\n");
		revalidate();
		repaint();
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		Insets in = getInsets();
		int w = 0;
		for (int i = 0; i < lines.length; i++)
			w = Math.max(w, fm.stringWidth(lines[i]));
		return new Dimension(w + in.left + in.right, fm.getHeight() * lines.length + in.top + in.bottom);
	}

	protected void paintComponent(Graphics g) {
		g.setFont(getFont());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		Insets in = getInsets();
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], in.left, in.top + fm.getAscent() + i * fm.getHeight());
	}
}
