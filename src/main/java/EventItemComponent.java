/*
 * Renders one schedule entry as a Swing component. It shows a title label with the start and end
 * time, category, location and alert icon. Food events also get a FoodTable of their items below a
 * 3-pixel header strip. setItemEvent builds the children and the preferred height, doLayout places
 * them, and paint draws the selection fill and a border that depends on focus. print and
 * printTable redraw the same content by hand, turning the table into label cells, and every row
 * uses planPanel's row height.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

/**
 * One schedule entry: a title line and, for diet events, a table of the event's food items.
 * Entries sort by their events.
 */
class EventItemComponent extends JComponent implements Comparable {
	public JDietEvent itemEvt;
	private FoodTable ft;
	private JTableHeader th;
	private JLabel title;
	/**
	 * Selection flag; while it is set, paint fills the background light blue.
	 */
	private boolean isSelected;
	JScrollPane js;
	/**
	 * Builds the children through setItemEvent and repaints on each focus change, so the border
	 * switches between red and black.
	 */
	public EventItemComponent (JDietEvent e,boolean bSelect,int pWid ){ 
		super();
		setOpaque(false);
		setItemEvent(e,bSelect,pWid);
		setRequestFocusEnabled(true);
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) { repaint(); }
			public void focusLost(FocusEvent e)   { repaint(); }
		});
	}
	
	/**
	 * This variant sets its size to pWid at once and places the title and table itself, with no
	 * header strip and no focus listener.
	 */
	public EventItemComponent (JDietEvent e,int pWid ){ 
		super();
		itemEvt =e;
		Date dt=itemEvt.tm.getTime();
		SimpleDateFormat fmt =new SimpleDateFormat("hh:mm a"); 
		// The end time is the start plus the duration in minutes converted to milliseconds, so a
		// 9:30 AM start with duration 45 reads "09:30 AM - 10:15 AM".
		Date d = new Date(dt.getTime()+itemEvt.duration*60000);
		if (itemEvt.type == JDietEvent.DIETFOOD)
			title =new JLabel( fmt.format(dt)+" - "+fmt.format(d)+",  "+itemEvt.category+" @"+itemEvt.location, itemEvt.alert?NDCalendarFrame.alertImage:NDCalendarFrame.yesImage,SwingConstants.LEFT) ;
		else
			title =new JLabel( fmt.format(dt)+" - "+fmt.format(d)+",  "+itemEvt.category+" @"+itemEvt.location+", "+ itemEvt.journaltext, itemEvt.alert?NDCalendarFrame.alertImage:NDCalendarFrame.yesImage,SwingConstants.LEFT) ;
		
		if (itemEvt.type == JDietEvent.DIETFOOD) {
			ft=new FoodTable(null,itemEvt.fdList,true,true,false);
			th= ft.getTableHeader();
			ft.setRowHeight(planPanel.getRowHeight());
		}
		else {
			th=null; 
			ft=null;
		}
		Dimension ms = new Dimension(pWid,planPanel.getRowHeight());
		setMinimumSize(ms);
		if (itemEvt.type == JDietEvent.DIETFOOD)
			ms.height+=itemEvt.fdList.length*ft.getRowHeight();
		setPreferredSize(ms);
		setSize(ms);
	
		add(title);
		title.setBounds(2,2,pWid-2,planPanel.getRowHeight()-2);
		if (ft == null)
			return;
		add(ft);
		
		// The table starts one schedule row down, under the title, and is one row tall per food
		// item.
		ft.setBounds(0,planPanel.getRowHeight(),pWid,itemEvt.fdList.length*ft.getRowHeight());
	}
	
	public boolean isFocusTraversable() {
		return true;
	}
	
	/**
	 * Ordering comes entirely from the events, so entries sort like their JDietEvents; an argument
	 * of any other type throws ClassCastException.
	 */
	public int compareTo(Object other) {
		EventItemComponent ot = (EventItemComponent)other;
		return itemEvt.compareTo(ot.itemEvt);
	}
	
	/**
	 * A food entry needs the title row, one row per item and 2 extra pixels; three items at row
	 * height 20 give 3*20+2+20 = 82.
	 */
	public int getItemHeight(){
		if (itemEvt.type==JDietEvent.DIETFOOD) 
			return itemEvt.fdList.length*ft.getRowHeight()+2+planPanel.getRowHeight();
		else {
			return planPanel.getRowHeight();
		}
	}
	
	public GregorianCalendar getStartTime() {
		return itemEvt.tm;
	}
	
	public int getDuration() {
		return itemEvt.duration;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * Removes the previous title, header and table first, so calling this again on a live
	 * component replaces the children instead of stacking them.
	 */
	public void setItemEvent(JDietEvent evt,boolean bSelect,int pWid){
		if (title != null)
			remove(title);
		if (th != null)
			remove(th);
		if (ft != null)
			remove(ft);
		
		itemEvt=evt;
		isSelected=bSelect;
		Date dt=itemEvt.tm.getTime();
		SimpleDateFormat fmt =new SimpleDateFormat("hh:mm a"); 
		 Date d = new Date(dt.getTime()+itemEvt.duration*60000);
		if (evt.type == JDietEvent.DIETFOOD)
			title =new JLabel( fmt.format(dt)+" - "+fmt.format(d)+",  "+itemEvt.category+" @"+itemEvt.location, evt.alert?NDCalendarFrame.alertImage:NDCalendarFrame.yesImage,SwingConstants.LEFT) ;
		else
			title =new JLabel( fmt.format(dt)+" - "+fmt.format(d)+",  "+itemEvt.category+" @"+itemEvt.location+", "+ itemEvt.journaltext, evt.alert?NDCalendarFrame.alertImage:NDCalendarFrame.yesImage,SwingConstants.LEFT) ;
		add(title);
		if (evt.type == JDietEvent.DIETFOOD) {
			// The table is transparent and left out of focus traversal, so the entry's selection
			// fill shows through and keyboard focus stays on the entry.
			ft=new FoodTable(null,itemEvt.fdList,false,false,true);
			ft.setOpaque(false);
			th= ft.getTableHeader();
			add(th);
			add(ft);	
			ft.setRowHeight(planPanel.getRowHeight());
			ft.setFocusTraversable(false);
		}
		else {
			th=null; 
			ft=null;
		}
		Dimension ms = new Dimension(pWid,planPanel.getRowHeight());
		setMinimumSize(ms);
		if (evt.type == JDietEvent.DIETFOOD)
			ms.height+=(3+itemEvt.fdList.length*ft.getRowHeight());
		setPreferredSize(ms);
		
		title.setForeground(getForeground());
	}
	
	public void setSelect(boolean bSelect){
		// Does nothing when the state is unchanged. A component that has no size yet keeps the new
		// flag but skips the table background and the repaint.
		if (isSelected == bSelect) return;
		isSelected = bSelect;
		Dimension sz=getSize();
		if (sz.height <= 0|| sz.width <= 0) return;
		if (ft != null){
			if(bSelect)
				ft.setBackground(new Color(200,220,255));
			else
				ft.setBackground(Color.white);
		}
		repaint();
	}
	
	public void print(Graphics g){
		Dimension sz=getSize();
		Graphics2D  pg=(Graphics2D  )g;
		pg.translate(2,2);
		
		title.print(pg);
		// Undoes the 2-pixel left margin and moves down past the title, so the table prints at x 0
		// directly under the title.
		pg.translate(-2,title.getSize().height);
		if (ft!=null){
			printTable(ft,pg);
		}
		pg.translate(0,-title.getSize().height-2);
		
		pg.drawRect(0,0,sz.width,sz.height);
		
	}
	
	// Prints the table cell by cell as labels, then draws the grid lines.
	public void printTable(FoodTable tb,Graphics pg){
		int w=tb.getSize().width;
		int h=tb.getSize().height;
		int col=tb.getColumnCount();
		int row=tb.getFoodItemCount();
		if (row==0) return; // no food, no table
		
		// Leftover pixels go one each to the first columns and rows; a width of 103 over 2 columns
		// gives widths 52 and 51.
		int col_w_plus=w%col;
		int col_w=w/col;
		
		int row_h_plus=h%row;
		int row_h=h/row;
		
		int y=0;
		int x=0;
		
		Graphics2D g=(Graphics2D)pg;
		
		for(int i=0; i< row; i++)
	     {
			x=0;
	        for(int j=0; j< col; j++)
	        {
	            JFoodItem fi=(JFoodItem)tb.getValueAt(i, j);
	            // Every cell value is a JFoodItem; the first column shows its name and the other
	            // columns its weight.
	            String ls = (j==0 ? fi.name:fi.weight); 
	            JLabel cell_txt= new JLabel("  "+ls,SwingConstants.LEFT);
	            cell_txt.setSize(j<col_w_plus?col_w+1:col_w, i<row_h_plus?row_h+1:row_h);
	            cell_txt.setVisible(true);
	            
	            g.translate(x,y);
	            cell_txt.print(g);
	            g.translate(-x,-y);
	            
	            x+=cell_txt.getSize().width;
	        }
	        y+=i<row_h_plus?row_h+1:row_h;
	     }
		 y=0;
		 // Draws a horizontal line at the top of each row and a vertical line at the left of each
		 // column, using the same widened sizes as the cells.
		 for(int i=0; i< row; i++){
			 pg.drawLine(0,y,w,y);
			 y+=i<row_h_plus?row_h+1:row_h;
		 }
		 x=0;
		 for(int j=0; j< col; j++){
			 pg.drawLine(x,0,x,h); 
			 x+=j<col_w_plus?col_w+1:col_w;
		 }
		
		
	}

	public void doLayout(){
		Dimension sz=getSize();
		if (sz.height <= 0|| sz.width <= 0) return;
		title.setBounds(0,0,sz.width,planPanel.getRowHeight());
		if (itemEvt.type != JDietEvent.DIETFOOD) return;
		
		// Show the food table only when there is room for all its rows.
		if (sz.height >= planPanel.getRowHeight()+itemEvt.fdList.length*ft.getRowHeight()){
			th.setVisible(true);
			ft.setVisible(true);
			// The 3-pixel header sits right below the title row, and the table starts just under
			// it.
			th.setBounds(0,planPanel.getRowHeight(),sz.width,3) ;
			ft.setBounds(0,planPanel.getRowHeight()+3,sz.width,itemEvt.fdList.length*ft.getRowHeight());
		}else{
			th.setVisible(false);
			ft.setVisible(false);
		}

	}
			
	public void paint(Graphics g ){
		Dimension sz=getSize();
		if (sz.height <= 0|| sz.width <= 0) return;
		if(isSelected){
			if(isSelected)
				g.setColor(new Color(200,220,255));
			g.fillRect(0,0,sz.width-1,sz.height-1);
		}
		// The fill is drawn before super.paint so the children paint over it; the border is drawn
		// afterwards.
		super.paint(g);
		if(hasFocus())
			g.setColor(Color.red);
		else
			g.setColor(Color.black);
		// When the entry is exactly one row tall, its border starts one pixel lower.
		if (sz.height == planPanel.getRowHeight()){
			g.drawRect(0,1,sz.width-1,sz.height-2);
		}else 
			g.drawRect(0,0,sz.width-1,sz.height-1);
		// Two white lines cross the header strip at its top and bottom pixel rows, between the
		// title and the table.
		if (th != null){
			Rectangle rv = th.getBounds();
			g.setColor(Color.white);
			g.drawLine(rv.x+1,rv.y,rv.x+1+rv.width-3,rv.y) ;
			g.drawLine(rv.x+1,rv.y+2,rv.x+1+rv.width-3,rv.y+2) ;
		}				
		
	}
	
}// EventItemComponent
