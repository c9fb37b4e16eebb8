import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

/**
 * Shows one page of a Book at a time, scaled to fit the component, by calling the page's
 * Printable with its PageFormat. flipPage keeps the page within the book.
 */
class PrintPreviewCanvas extends JComponent {
	private Book book;
	private int currentPage = 0;

	PrintPreviewCanvas(Book b) {
		book = b;
	}

	public void flipPage(int by) {
		int page = currentPage + by;
		if (page >= 0 && page < book.getNumberOfPages()) {
			currentPage = page;
			repaint();
		}
	}

	protected void paintComponent(Graphics g) {
		if (book.getNumberOfPages() == 0)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		PageFormat pf = book.getPageFormat(currentPage);
		double pw = pf.getWidth(), ph = pf.getHeight();
		double scale = Math.min((getWidth() - 1) / pw, (getHeight() - 1) / ph);
		g2.translate((getWidth() - 1 - scale * pw) / 2, (getHeight() - 1 - scale * ph) / 2);
		g2.scale(scale, scale);
		Rectangle2D page = new Rectangle2D.Double(0, 0, pw, ph);
		g2.setColor(Color.white);
		g2.fill(page);
		g2.setColor(Color.black);
		g2.draw(page);
		try {
			book.getPrintable(currentPage).print(g2, pf, currentPage);
		} catch (PrinterException e) {
			g2.drawString(e.toString(), 10, 20);
		}
		g2.dispose();
	}
}
