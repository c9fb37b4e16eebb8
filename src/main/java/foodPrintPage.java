/*
 * Renders one printed page of a food entry in a fixed order: name and group with the serving
 * table, ingredient rows, wrapped preparation text, yield, serving size, then a nutrient table.
 * Each page is bounded by a starting section and row and an ending section and row, so one entry
 * can be split over several pages with one instance per page. print moves the Graphics2D origin
 * down as it draws each block and keeps the total offset in y, which printpn needs to place the
 * page number at the bottom. getWrapLines supplies the preparation text as rows, and print returns
 * PAGE_EXISTS in every branch, using pageIndex only for the printed number.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class foodPrintPage extends Component implements Printable {
	/**
	 * Section codes in print order; a page covers every code from starttype through endtype.
	 * SERVINGTABLE has no block of its own in print, because the serving table is drawn inside the
	 * FOODNAME block.
	 */
	public static int FOODNAME=0,SERVINGTABLE=1,INGREDIENTS=2;
	public static int PROCESSDES=3,YIELD=4, SERVINGSIZE=5, NUTRIENTTABLE=6;
	/**
	 * First and last section on this page; startpos and endpos are row indexes within those
	 * sections, and endpos is inclusive.
	 */
	int starttype,endtype;
	int startpos, endpos;
	/**
	 * Height of one table or text row; each row moves the origin down by cell_height+2.
	 */
	int cell_height;
	JFoodEntry fi;

	public foodPrintPage(JFoodEntry fent, int pagestarttype, int pagestartpos,
			   int pageendtype, int pageendpos, int ch) {
		starttype = pagestarttype;
		startpos = pagestartpos;
		endtype = pageendtype;
		endpos = pageendpos;
		fi = fent;
		cell_height = ch;
	};

    /**
     * Splits src into lines no wider than wd pixels using the default label font's metrics; a null
     * or empty src gives an empty array. E.g. with 7-unit glyphs and wd 28, "ab cd ef" yields
     * "ab", "cd", "ef": at 'd' the width reaches 35, the cut falls back to the space at index 2,
     * and that space is then dropped as the next line's first character.
     */
    public Object[] getWrapLines(String src, int wd) {
    	JLabel txt = new JLabel("text");
    	Font ft = txt.getFont();
    	FontMetrics logFontMetrics=getFontMetrics(ft);
      ArrayList al = new ArrayList();
      int j1=0,k=0,nRow=1,brk=-1;
      int j=0;
      if( src!=null && src.length()>0 ) do {
        	// a line may break before any non-word character or right after ',', '?' or ';'
        	if( !(src.charAt(j)>='a'&&src.charAt(j)<='z' ||
        		src.charAt(j)>='A'&&src.charAt(j)<='Z' ||
        		src.charAt(j)>='0'&&src.charAt(j)<='9' ||
        		src.charAt(j)=='.' || src.charAt(j)=='?' || 
        		src.charAt(j)=='!' || src.charAt(j)==','|| src.charAt(j)=='\'') ||
        		j>0 &&( src.charAt(j-1)==',' ||
        		src.charAt(j-1)=='?'|| src.charAt(j-1)==';') ) {
        		// brk keeps the latest break position; after a cut the next line starts at brk
        		// itself.
        		brk = j;
        	}
          // On overflow the line is cut at the last break point after the line's start; without
          // one the cut falls at the current character. With 7-unit glyphs and wd 100, 14
          // characters fit on a line.
          if( k+logFontMetrics.charWidth(src.charAt(j))>wd ) {
            // Moving j back to brk makes the loop rescan the characters after the break, so their
            // widths are counted again on the new line.
            if( brk>j1 ) j = brk;
            al.add(src.substring(j1,j));
            j1 = j;
            nRow++;
            k = 0;
          }
          // A space at the very start of a line is skipped by moving j1 past it, and it adds no
          // width.
          if( src.charAt(j)==' ' && k==0 ) j1 = j+1;
          else k += logFontMetrics.charWidth(src.charAt(j));
        } while(++j<src.length()); 
       // The final partial line is kept only if it has width, so trailing spaces after a cut add
       // no empty line.
       if( k>0 ) al.add(src.substring(j1,j));
       return al.toArray();
    }
	/**
	 * Draws the page number as "-n-" centred across pw0, y below the current origin. Callers pass
	 * y1-y so the number lands at y1 from the top of the imageable area, however far drawing has
	 * moved the origin.
	 */
	public void printpn(Graphics2D g2, int pn, int y, int pw0) {
        JLabel pnL = new JLabel("-"+pn+"-",SwingConstants.LEFT );
        pnL.setSize(pnL.getPreferredSize());
        g2.translate((pw0-pnL.getPreferredSize().width)/2, y);
        pnL.print(g2);
	};

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
		Graphics2D g2 = (Graphics2D)g;
		int px0 = (int)pageFormat.getImageableX();
		int py0 = (int)pageFormat.getImageableY();
		int pw0 = (int)pageFormat.getImageableWidth();
		int ph0 = (int)pageFormat.getImageableHeight();
		int y, y0;
		JLabel txtL = new JLabel("1/1",SwingConstants.LEFT ),
			txtn=new JLabel("text",SwingConstants.LEFT);
		// y1 is the page-number row: one label height above the bottom of the imageable area.
		int y1=ph0-txtL.getPreferredSize().height;
		// y mirrors the total downward translation of g2 since the origin was moved to the
		// imageable corner.
		y=y0=0;
		g2.translate(px0,py0);
		// The name block has no endtype check, so it is drawn whenever the page starts at
		// FOODNAME.
		if( starttype<=FOODNAME) {
	        txtL = new JLabel( "Food Name:",SwingConstants.LEFT );
    	    Font ft1 = txtL.getFont();
	        Font ft3 = ft1.deriveFont(Font.BOLD);
        	txtL.setFont(ft3);
	        txtL.setSize(txtL.getPreferredSize());
    	    txtL.print(g2);
        	int w1=txtL.getSize().width;
	        g2.translate(0,txtL.getSize().height+2);
    	    y = txtL.getSize().height+2;
        	txtL.setText("Food Group:");
	        txtL.setSize(txtL.getPreferredSize());
    	    txtL.print(g2);
        	int w2=txtL.getSize().width;
	        // Values go in a column 8 past the wider label; the group value is drawn first on the
	        // second row, then the origin moves up one row for the name.
	        g2.translate(Math.max(w1,w2)+8,0);
    	    txtn = new JLabel(fi.gn,SwingConstants.LEFT);
        	txtn.setSize(txtn.getPreferredSize());
	        txtn.print(g2);
    	    g2.translate(0,-(txtL.getSize().height+2) );
    	   	txtn.setText(fi.fn);
	        txtn.setSize(txtn.getPreferredSize());
    	    txtn.print(g2);
        	y = 2*(txtL.getSize().height+2);
	        // Returns to the left margin and down to the third row, matching the new y.
	        g2.translate( -( Math.max(w1,w2)+8 ),y );
    	    if( fi.measureName!=null && fi.measureName.size()>0 ) {
        		y+=10;
	        	g2.translate(0,10);
    	    	txtL.setText("Serving Description");
        		txtL.setSize(txtL.getPreferredSize());
	        	txtL.print(g2);
    	    	y+=txtL.getSize().height+2;
	        	g2.translate(0, txtL.getSize().height+2);
    	    	g2.drawLine(0, 0, pw0, 0);
        		y+=2;
	    	    g2.translate(0, 2);
	    	    // Each serving row puts the measure name in the left half of the width and its
	    	    // weight in the right half.
	    	    for(int i=0; i<fi.measureName.size();i++) {
    	    		txtn.setText((String)fi.measureName.get(i));
	    	    	txtn.setSize(pw0/2, cell_height);
	    	    	txtn.print(g2);
	    	    	g2.translate(pw0/2,0);
    		    	txtn.setText((String)fi.wtAmount.get(i));
	    	    	txtn.setSize(pw0/2, cell_height);
	    	    	txtn.print(g2);
	    	    	g2.translate( -pw0/2, cell_height+2);
	    	    	y +=cell_height+2;
    		    }
		}
		}
		if( starttype<=INGREDIENTS && endtype>=INGREDIENTS) {
			if( fi.ingList!=null && fi.ingList.size()>0) {
			y += 10;
			g2.translate(0, 10);
		    txtL.setText("Recipe Ingredients");
			txtL.setSize(txtL.getPreferredSize());
			txtL.print(g2);
		    y += txtL.getSize().height+2;
	    	g2.translate(0, txtL.getSize().height+2);
		    g2.drawLine(0, 0, pw0, 0);
	    	y += 2;
		    g2.translate(0, 2);
		    int i;
		    // Rows always begin at index 0; when the page ends in this section, rows stop after
		    // index endpos.
		    for( i=0; i<fi.ingList.size() && (endtype>INGREDIENTS || i<=endpos); i++) {
		    	JFoodItem fd = (JFoodItem)fi.ingList.get(i);
	    		txtn.setText(fd.name);
	    		txtn.setSize(pw0/2, cell_height);
    			txtn.print(g2);
    			g2.translate(pw0/2,0);
    			txtn.setText(fd.weight);
	    		txtn.setSize(pw0/2, cell_height);
    			txtn.print(g2);
    			g2.translate( -pw0/2, cell_height+2);
    			y +=cell_height+2; 
	    	}
	    	// Ending here draws the page number and returns, so the later sections go to the next
	    	// page.
	    	if( endtype==INGREDIENTS && i>endpos) {
	    		printpn(g2,pageIndex+1, y1-y, pw0);
	    		return(PAGE_EXISTS);
	    	}
			}
		}
		if( starttype<=PROCESSDES && endtype>=PROCESSDES
		    	&& fi.txtDesc!=null && fi.txtDesc.length()>0 ) {
			int i =0;
			// The heading is left out on a page that continues the text from a later line.
			if( starttype<PROCESSDES || startpos==0) {
				y += 10;
				g2.translate(0, 10);
		    	txtL.setText("Preparation Instruction:");
				txtL.setSize(txtL.getPreferredSize());
				txtL.print(g2);
		    	y += txtL.getSize().height+2;
	    		g2.translate(0, txtL.getSize().height+2);
			}
    		// Lines are recomputed from the full text on each call, so at the same width startpos
    		// and endpos index the same list on every page.
    		Object[] pls = getWrapLines(fi.txtDesc,pw0);
    		if( starttype==PROCESSDES ) i = startpos;
    		for(; i<pls.length && (i<=endpos || endtype>PROCESSDES); i++ ) {
	    		txtn.setText((String)pls[i]);
    			txtn.setSize(txtn.getPreferredSize());
    			txtn.print(g2);
        		y += cell_height+2;
	        	g2.translate(0, cell_height+2);
    		}
	    	if( endtype==PROCESSDES && i>endpos) {
    			printpn(g2,pageIndex+1, y1-y, pw0);
    			return(PAGE_EXISTS);
    		}
		}
		if( starttype<=YIELD && endtype>=YIELD) {
			if( fi.yieldText!=null && fi.yieldText.length()>0) {
				y +=10;
	    		g2.translate(0, 10);
		    	txtL.setText("The Recipe Will Yield:");
		    	txtL.setSize(txtL.getPreferredSize());
				txtL.print(g2);
				g2.translate(txtL.getSize().width+8, 0);
    			txtn.setText(fi.yieldText);
    			txtn.setSize(txtn.getPreferredSize());
    			txtn.print(g2);
    			g2.translate( -(txtL.getSize().width+8), txtL.getSize().height+2);
    			y +=txtL.getPreferredSize().height+2;
			}
			// A page ending at YIELD stops here even when there is no yield text to print.
			if( endtype==YIELD ) {
    			printpn(g2,pageIndex+1, y1-y, pw0);
    			return(PAGE_EXISTS);
    		}
		}
		if( starttype<=SERVINGSIZE && endtype>=SERVINGSIZE) {
			if( fi.svrSize!=null && fi.svrSize.length()>0 ) {
				y +=10;
	    		g2.translate(0, 10);
		    	txtL.setText("Serving Size:");
		    	txtL.setSize(txtL.getPreferredSize());
				txtL.print(g2);
				g2.translate(txtL.getSize().width+8, 0);
    			txtn.setText(fi.svrSize);
    			txtn.setSize(txtn.getPreferredSize());
    			txtn.print(g2);
    			g2.translate( -(txtL.getSize().width+8), txtL.getSize().height+2);
    			y +=txtL.getPreferredSize().height+2;
			}
			if( endtype==SERVINGSIZE ) {
    			printpn(g2,pageIndex+1, y1-y, pw0);
    			return(PAGE_EXISTS);
    		}

		}
		if( starttype<=NUTRIENTTABLE && endtype>=NUTRIENTTABLE) {
			String wt = "100.0 g";
			// Nutrients are shown per 100.0 g unless the entry is not from the database and has a
			// serving size, which then becomes the weight basis.
			if( !fi.bFromDB && fi.svrSize.length()>0) wt = fi.svrSize;
			int i=0;
			// As with the preparation text, the heading and rule appear only where the table
			// begins.
			if( starttype<NUTRIENTTABLE || startpos==0) {
				y += 10;
				g2.translate(0, 10);
				txtL.setText("Nutrition Values ("+wt+")");
				txtL.setSize(txtL.getPreferredSize());
				txtL.print(g2);
				y += txtL.getSize().height+2;
        		g2.translate(0, txtL.getSize().height+2);
	    		g2.drawLine(0, 0, pw0, 0);
        		y += 2;
	    	    g2.translate(0, 2);
    	    }
    		// The nutrient table is rebuilt on each print call from the entry's database flag,
    		// food name and weight basis.
    		NutriTableModel ntm = new NutriTableModel(NutriTableModel.COMBINED,false);
    		nutrients _nu = new nutrients();
    		FoodDBAPI.addNutrients(new JFoodItem(fi.bFromDB, fi.fn, wt), _nu.n_value);
			_nu.mapToarray();
			_nu.countFatCalories();
			ntm.setNutrients(_nu);
			NutriCellRenderer ncr = new NutriCellRenderer();
    		if( starttype < NUTRIENTTABLE ) i = 0;
    		else i = startpos;
    		// This is the last section, so rows stop at endpos whatever the page started with.
    		for( ; i <ntm.getRowCount() && i<=endpos; i++) {
	    		txtn.setText((String)ntm.getValueAt(i,0));
	    		txtn.setSize(pw0/3, cell_height);
	    		txtn.print(g2);
				g2.translate(pw0/3,0);
    			txtn.setText((String)ntm.getValueAt(i,1));
		    	txtn.setSize(pw0/3, cell_height);
    			txtn.print(g2);
				g2.translate(pw0/3,0);
				// The third column is drawn through the renderer with a null table, as a JTable
				// would draw column 2 of row i.
				ncr = (NutriCellRenderer)ncr.getTableCellRendererComponent(null, ntm.getValueAt(i,2), false, false, i, 2);
				ncr.setSize(pw0/3, cell_height);
	    		ncr.print(g2);
				g2.translate(-(pw0/3)*2,cell_height+2 );
	    		y +=cell_height+2;
    		}
			// The page number is drawn here after the last row, however many rows were printed.
			printpn(g2,pageIndex+1, y1-y, pw0);
		}
		return(PAGE_EXISTS);
	};

};
