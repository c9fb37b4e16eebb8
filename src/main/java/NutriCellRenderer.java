/*
 * Renders the percentage-of-daily-intake column of the nutrient tables as text with a translucent
 * bar. getTableCellRendererComponent stores the cell's RDAChartData and position in fields, and
 * paint reads them afterwards to size and colour the bar, so one instance serves each cell in
 * turn.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class NutriCellRenderer extends JLabel implements TableCellRenderer {

	RDAChartData sVal;
	int col;
	int row;

	static DecimalFormat df = new DecimalFormat();
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
		String sv="";
		sVal = (RDAChartData)value;
		col = columnIndex;
		row = rowIndex;

		double dv = sVal.val;

		setToolTipText("The percentage represents the nutrient amount compared to \n" + 
				"         Recommended Daily Allowance (RDA), or\n" +
				"         Acceptable Intake (AI), or\n" +
				"         User Defined (UD) daily intake");

		// The sign is dropped for the text only: 0.25 shows "25%", 0.004 shows "<1%", and 0 leaves
		// the cell blank with another tooltip, while a negative value gets text but no bar.
		if (dv<0)
			dv = -dv;
		if (dv >= 0.01)
			sv=NumberFormat.getPercentInstance().format(dv);
		else if (dv>0)
			sv = "<1%";
		else
			setToolTipText("No value or RDA/AI/UD not defined");
		setText(sv);

		setHorizontalAlignment(RIGHT);
		return this;
	}

	/**************************************************************************
	 * Paints the component with a bar showing the percentage of the cell
	 *************************************************************************/
	public void paint(Graphics g) {
		Dimension sz = getSize();
		super.paint(g);
		// The bar is (width-2)*val wide, capped at the cell width: a 102-pixel cell gets 50 pixels
		// at 0.5, and a value of 3.0 gives 300, which is capped at 102.
		if (col==2 && (sVal.val > 0)) {
			Graphics2D g2d = (Graphics2D)g;
			// A type other than these three keeps whatever paint the graphics context already had.
			if (sVal.type == RDAChartData.NORMAL)
				g2d.setPaint(new Color(0,255,0,128));
 			else if(sVal.type == RDAChartData.MODERATE)
 				g2d.setColor(new Color(255,128,255,128));
 			else if(sVal.type == RDAChartData.HAZARDOUS)
 				g2d.setColor(new Color(255,0,0,128));
			g2d.fill3DRect(1,1,(int)Math.min(sz.width, (sz.width-2)*sVal.val),sz.height-2, true);
		}
	}
}
