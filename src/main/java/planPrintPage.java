/*
 * Draws one page of the meal planner printout, starting from the food row or nutrient row given at
 * construction, onto the page's imageable area. A food page draws a title, the Name/Weight header
 * and as many whole rows as fit. If room is left for the nutrient header plus a row, it continues
 * into the nutrient section from row 0. A nutrient continuation page skips the header and draws
 * from its start row. All values are read live from the planPane's food model and its _nu totals
 * when print runs.
 */
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class planPrintPage implements Printable {
	/**
	 * planPane.getPrintPages creates only FOODITEMS, FOODITEMLABEL and FOODMACRONUTRIENTS pages,
	 * and print draws the two food kinds the same way.
	 */
	public static int FOODITEMS=0;
	public static int FOODITEMLABEL=1;
	public static int FOODNUTRIENTSLABEL=2;
	public static int FOODMACRONUTRIENTS=3;
	public static int FOODVITAMINNUTRIENTS=4;
	public static int FOODMINERALNUTRIENTS=5;
	
	int starttype=0;
	/**
	 * For food pages this is the first food index; for nutrient pages it is the first row of the
	 * combined nutrient table, and 0 there means the section header is drawn too.
	 */
	int startpos=0;
	int cell_height;
	planPane pp;
	
	public planPrintPage(planPane pcp, int pagestarttype, int pagestartpos, int ch) {
		starttype=pagestarttype;
		startpos=pagestartpos;
		pp=pcp;
		cell_height=ch;
	}
	
	/**
	 * pageIndex is not used, because each instance is appended to the Book as exactly one page.
	 * The method always reports PAGE_EXISTS.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
		Graphics2D g2=(Graphics2D)g;
    	int px0=((int)pageFormat.getImageableX());
    	int py0=((int)pageFormat.getImageableY());
    	int pw0=(int)pageFormat.getImageableWidth();
    	int ph0=(int)pageFormat.getImageableHeight();
    	int y=0;
    	JLabel txtL=new JLabel("1/1", SwingConstants.LEFT);
    	// The label is never sized, so its height is 0 and y1 is the full imageable height, the
    	// same bound getPrintPages uses.
    	int y1=ph0-txtL.getSize().height;
    	
    	int y0=0;
    	// From here on, g2 is translated down as content is drawn, and y tracks the same distance
    	// so it can be checked against y1.
    	g2.translate(px0, py0);
    	if (starttype==FOODITEMLABEL || starttype==FOODITEMS) {
	    	txtL=new JLabel("Food Items", SwingConstants.LEFT);
	    	Font ft1=txtL.getFont();
	    	Font ft2=ft1.deriveFont(ft1.getSize()+2.0f);    	
	    	Font ft3=ft2.deriveFont(Font.BOLD);
	    	txtL.setFont(ft3);
	    	txtL.setSize(txtL.getPreferredSize());
	    	txtL.print(g2);
	    	g2.translate(0, txtL.getSize().height+2);
	    	y=txtL.getSize().height+2;
	    	g2.drawLine(0,0,pw0,0);
	    	
	  	  	txtL=new JLabel("Food Name", SwingConstants.LEFT);
	  	  	ft1=txtL.getFont();
	  	  	ft2=ft1.deriveFont(Font.BOLD);  	  	
	  	    txtL.setFont(ft2);
	  	    txtL.setSize(pw0/2, txtL.getPreferredSize().height);
	  	    
	  	  	g2.translate(0, 2);
		    txtL.print(g2);
		    txtL.setText("Weight");
		    txtL.setSize(pw0/2, txtL.getPreferredSize().height);
		    g2.translate(pw0/2, 0);
		    
	  	    txtL.print(g2);
	  	    y+=txtL.getSize().height+4;
	  	    // Moving back by exactly pw0/2 undoes the earlier integer shift, returning to the left
	  	    // edge.
	  	    g2.translate(-pw0/2, txtL.getSize().height+2);
	  	  g2.drawLine(0,0,pw0,0);
	    	// y0 holds the food header height, which is reused below as the estimate for the
	    	// nutrient header.
	    	y0=y;	    	
	    	JFoodItem fis[]=pp.fdTM.getFoodItems();
	    	int i=startpos;
	    	JLabel txt_cell=new JLabel("a food name");
	    	// Draws food rows from startpos until the list ends or the next row would not fit
	    	// whole, the rule by which planPane.getPrintPages splits the pages.
	    	for (; y+cell_height+2<=y1 && fis!=null && i<fis.length; y+=cell_height+2) {
	    		txt_cell=new JLabel(fis[i].name, SwingConstants.LEFT);
	    		txt_cell.setSize(pw0/2, cell_height);	    		
	    		g2.translate(0, 2);
	    		txt_cell.print(g2);
	    		txt_cell.setText(fis[i].weight);
	    		g2.translate(pw0/2, 0);
	    		txt_cell.print(g2);
	    		g2.translate(-pw0/2, cell_height);
	    		i++;	    		
	    	}
	    	// This is the same test getPrintPages uses to decide whether the nutrient section
	    	// starts on this page; if it does not fit, the page ends after the food rows.
	    	if (y+y0+txt_cell.getPreferredSize().height+2 > y1) return PAGE_EXISTS;
    	}
    	int nextStartRow=0;
    	// Only a continuation nutrient page skips the section header; food pages with room left,
    	// and the first nutrient page, start at row 0 with the header.
    	if (starttype==FOODMACRONUTRIENTS && startpos!=0) {
    		nextStartRow=startpos;
    	} else {
	    	txtL=new JLabel("Food Nutrients", SwingConstants.LEFT);
	    	g2.translate(0,8);
	    	Font ft1=txtL.getFont();
	    	Font ft2=ft1.deriveFont(ft1.getSize()+2.0f);    	
	    	Font ft3=ft2.deriveFont(Font.BOLD);
	    	txtL.setFont(ft3);
	    	txtL.setSize(txtL.getPreferredSize());
	    	txtL.print(g2);
	    	g2.translate(0, txtL.getSize().height+2);
	    	y+=txtL.getSize().height+8+2;
	    	g2.drawLine(0,0,pw0,0);
	    	
	  	  	txtL=new JLabel("Nutrient", SwingConstants.LEFT);
	  	  	ft1=txtL.getFont();
	  	  	ft2=ft1.deriveFont(Font.BOLD);  	  	
	  	    txtL.setFont(ft2);
	  	    txtL.setSize(pw0/3, txtL.getPreferredSize().height);
	  	    
	  	  	g2.translate(0, 2);
		    txtL.print(g2);
		    txtL.setText("Amount");
		    txtL.setSize(pw0/3, txtL.getPreferredSize().height);
		    g2.translate(pw0/3, 0);
	  	    txtL.print(g2);
		    txtL.setText("%RDA");
		    txtL.setSize(pw0/3, txtL.getPreferredSize().height);
		    g2.translate(pw0/3, 0);
	  	    txtL.print(g2);
	  	    y+=txtL.getSize().height+4;
	  	    // Using 2*(pw0/3) rather than 2*pw0/3 undoes exactly the two integer shifts made
	  	    // above, e.g. pw0 = 500 gives 166+166 = 332 either way, but 1000/3 would give 333.
	  	    g2.translate(-2*(pw0/3), txtL.getSize().height+2);
	  	  g2.drawLine(0,0,pw0,0);
    	}
    	// A fresh combined model is filled from the planPane's shared _nu, so the nutrient rows
    	// follow one order across the pages that getPrintPages split by row index.
    	NutriTableModel ntm=new NutriTableModel(NutriTableModel.COMBINED,false);
    	ntm.setNutrients(pp._nu);
    	JLabel nutriL=new JLabel("nutrient name", SwingConstants.LEFT);
    	NutriCellRenderer ncr=new NutriCellRenderer();
    	for (int row=nextStartRow; row<ntm.getRowCount() && y+cell_height+2<=y1; row++, y+=cell_height+2) {
    		g2.translate(0, 2);    		
    		nutriL.setText((String)(ntm.getValueAt(row, 0)));
    		nutriL.setSize(pw0/3, cell_height);
    		nutriL.print(g2);
    		g2.translate(pw0/3,0);
    		nutriL.setText((String)(ntm.getValueAt(row, 1)));
    		nutriL.setSize(pw0/3, cell_height);
    		nutriL.print(g2);
    		g2.translate(pw0/3,0);
    		// The %RDA cell is drawn by the table's own cell renderer, called without a table, so
    		// it looks like the on-screen cell.
    		ncr=(NutriCellRenderer) ncr.getTableCellRendererComponent(null, ntm.getValueAt(row, 2), false, false, row, 2);
    		ncr.setSize(pw0/3, cell_height);
    		ncr.print(g2);
    		g2.translate(-(pw0/3)*2, cell_height);	    		
    			
	    }
		return PAGE_EXISTS;
	}

}
