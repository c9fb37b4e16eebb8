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
		Insets in = getInsets();
		Dimension d = linesSize(getFontMetrics(getFont()), lines);
		return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
	}

	protected void paintComponent(Graphics g) {
		g.setFont(getFont());
		g.setColor(getForeground());
		Insets in = getInsets();
		drawLines(g, lines, in.left, in.top);
	}

	/**
	 * The width of the widest line and the height of all the lines, in fm's font. MultiLineToolTipUI
	 * measures its tips with it too.
	 */
	static Dimension linesSize(FontMetrics fm, String[] lines) {
		int w = 0;
		for (int i = 0; i < lines.length; i++)
			w = Math.max(w, fm.stringWidth(lines[i]));
		return new Dimension(w, fm.getHeight() * lines.length);
	}

	/**
	 * Draws the lines one below the other in g's font, the first with its top at y.
	 */
	static void drawLines(Graphics g, String[] lines, int x, int y) {
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], x, y + fm.getAscent() + i * fm.getHeight());
	}
}
