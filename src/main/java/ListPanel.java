/*
 * Shows one day's diet events in a Swing list and lets the user create, edit and delete them,
 * keeping a month-long event list and its file in step. setSelectedDate loads the month's events
 * through a JEventFile, copies the chosen day's diet events into a sorted DietListModel, and
 * records where they sit in the month list as firstLoc and lastLoc. The popup menu, the frame's
 * edit menu and double clicks lead to createDietEvent or to the delete branch of actionPerformed.
 * Both change the model and the month list together and then write the month back. Any click not
 * handled as a double click toggles to a fixed model of time-slot rows and back.
 * MultiColumnCellRender draws each event as wrapped time text beside its category, location and a
 * FoodTable of its foods.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ListPanel extends JList implements DateSelectable,ActionListener,MenuListener {
	/**
	 * The loaded month's events, ordered by day; the shown day's diet events occupy the half-open
	 * range firstLoc to lastLoc, in the same order as the model.
	 */
	public		LinkedList  allEvts;
	private		JMenuItem 	addMenu;
	/**
	 * Static, so one flag guards every ListPanel instance: while an edit dialog is open, further
	 * menu actions and double clicks are ignored.
	 */
	static boolean bBeingOn=false;
	/**
	 * When true, setSelectedDate writes the old month out before loading a new month.
	 */
	boolean 	bDataChanged;
	int			clickIndex;
	Class[]     colClass;
    int         colCount;         // number of columns to display
    Font[]      colFont;
    Dimension[] colPos;          //y is char height
    int[]       colWid;         //negative: relative to list width
    int         colWrap;
    GregorianCalendar currentDate;
    JMenuItem   delMenu;
	JEventFile 	dietevtFile;
    /**
     * firstLoc is -1 when the day has no diet events; lastLoc is then the index where the day's
     * first event should be inserted.
     */
    int         firstLoc, lastLoc;
	public ListPanel(JFrame mainFrame) {
		super();
		bDataChanged = false;
		monthName    = null;
		firstLoc     = -1;
		lastLoc      = -1;
		planmodel    = new PlanListModel(this);
		
		strNew		 = "Create Diet Event...";
		strModify	 = "Edit Diet Event...";
		strDelete	 = "Delete Diet Event";
		clickIndex   = -1;
		
		mFrame		 = (NDCalendarFrame)mainFrame;
		
		allEvts	   	 = null;
		initLP();
		setModel(model);
		setCellRenderer(new MultiColumnCellRender(this));
		setMenu();
		addListMouseListener();
		setToolTipText("Double Click to Create New Diet Event");
	}
    public void actionPerformed(ActionEvent event) {
    	if(bBeingOn)
    		return;
    		
        // A JMenuItem's action command defaults to its label, so these labels must match the texts
        // given to the menu items in setMenu.
        if(event.getActionCommand().equals(strNew)) {
        	bBeingOn = true;
        	createDietEvent(-1);
			bBeingOn = false;
        } else if(event.getActionCommand().equals(strModify)) {
        	bBeingOn = true;
        	createDietEvent(clickIndex);
			bBeingOn = false;
        } else if(event.getActionCommand().equals(strDelete)) {
        	int result = JOptionPane.showConfirmDialog(this,
				"OK to delete selected diet events?",
				"Confirmation",JOptionPane.OK_CANCEL_OPTION);
			// Only OK goes on to the delete; Cancel and closing the dialog both return.
			if(result == JOptionPane.CANCEL_OPTION || result ==JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION)
				return;
			// The day's date is read before the removal so that the month name can be built for
			// the write below.
			GregorianCalendar tm = ((JDietEvent)allEvts.get(firstLoc+clickIndex)).tm;
			JDietEvent evt = (JDietEvent)allEvts.remove(firstLoc+clickIndex);
			// Model row clickIndex maps to month-list index firstLoc+clickIndex because both lists
			// are kept in the same sorted order.
			model.removeElementAt(clickIndex);
			lastLoc--;
			if(dietevtFile != null)
				dietevtFile.writeMonthEvents(null,JEventFile.makeMonthName(tm),allEvts); 
		}
	}
	public void addListMouseListener()	{
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// A double click while the diet model is shown edits the row under the pointer; on
				// an empty list locationToIndex gives -1, which createDietEvent treats as a new
				// event.
				if((event.getClickCount()>=2)&&
					(getModel()!=planmodel)) {
					if(bBeingOn)
						return;
					
					bBeingOn = true;
					Point pos = event.getPoint();
					clickIndex = locationToIndex(pos);
					createDietEvent(clickIndex);
					bBeingOn = false;
				} else switchModel();
	        }
	        public void mouseReleased(MouseEvent event) {
	        	// Edit and Delete are enabled only while a row is selected, and clickIndex records
	        	// that row for actionPerformed.
	        	if(event.isPopupTrigger()) {
	        		clickIndex = getSelectedIndex();
	        		if(clickIndex==-1) {
	        			delMenu.setEnabled(false);
	        			modifyMenu.setEnabled(false);
	        		} else {
	        			delMenu.setEnabled(true);
	        			modifyMenu.setEnabled(true);
	        		}
	        		popup.show(event.getComponent(),event.getX(),event.getY());
	        	} 
	        }
		});
	}
    /**
     * Inserts evt into the month list inside the day's range and moves lastLoc past it; e.g.
     * firstLoc 3, lastLoc 5, evt sorting before index 4: inserted at 4, lastLoc becomes 6.
     */
    private void addToAllEvts(JDietEvent evt)	{
    	// No diet events yet for the day: the event goes at the insertion point setSelectedDate
    	// left in lastLoc and starts the range there.
    	if(firstLoc == -1)	{
    		firstLoc = lastLoc;
    		allEvts.add(lastLoc,evt);
    		lastLoc++;
    		return;
    	}
    	int i=0;
    	for(i=firstLoc; i<lastLoc;i++)	{
    		JDietEvent t = (JDietEvent)allEvts.get(i);
    		// Also stops at a non-diet event, so the new event stays ahead of the day's other
    		// event types.
    		if((evt.compareTo(t)<0)||
    			  (t.type!=JDietEvent.DIETFOOD)) break;
    	}
    	allEvts.add(i,evt);
    	lastLoc++;
	}
	/**
	 * Opens the food-selection dialog on a fresh event when idex is -1, otherwise on model row
	 * idex, and stores the result only if the dialog reports OK and a change; it returns true in
	 * every case.
	 */
	public boolean createDietEvent(int idex) {
		boolean isNew = false;
		JDietEvent evt;
		if(idex==-1) {	//new event
			// Starts from the current clock time and takes only year, month and day from the shown
			// date, so a new event keeps the present time of day.
			GregorianCalendar nd = new GregorianCalendar();
			nd.set(Calendar.YEAR,currentDate.get(Calendar.YEAR));
			nd.set(Calendar.MONTH,currentDate.get(Calendar.MONTH));
			nd.set(Calendar.DAY_OF_MONTH,currentDate.get(Calendar.DAY_OF_MONTH));
		    evt = new JDietEvent(JDietEvent.DIETFOOD,nd,15);
			isNew = true;
		} else {
			evt = (JDietEvent)model.getElementAt(idex);
		}
		// Kept so that a changed start time can be detected after the dialog edits evt in place.
		Date preDate = evt.tm.getTime();
		FoodSelection selFd = new FoodSelection(mFrame,
      			(isNew? "Create New Diet Event":"Edit Diet Event"),
      			true,evt);
    	selFd.setSize(new Dimension(600,400));
		selFd.setLocationRelativeTo(mFrame);
    	selFd.show();
    	if(selFd.bOK && selFd.bDataChange) {
    		if(isNew)	{
				model.addElement(evt);
				addToAllEvts(evt);
			} else {
				Date nowDate = evt.tm.getTime();
				// A new time can change the sort position, so the event is removed from both lists
				// and re-inserted. With the time unchanged, the in-place edit already shows, since
				// both lists hold the same object.
				if(preDate.compareTo(nowDate) != 0) {
					model.removeElementAt(idex);
					allEvts.remove(idex+firstLoc);
					// If this was the day's only event, the range is emptied so that addToAllEvts
					// re-inserts at lastLoc; e.g. firstLoc 3, lastLoc 4: firstLoc -1, lastLoc 3,
					// then reinserted at 3.
					if(lastLoc==firstLoc+1) firstLoc = -1;
					lastLoc--;
					
	            	model.addElement(evt);
					addToAllEvts(evt);
				}
			} 
			if(dietevtFile != null)
				dietevtFile.writeMonthEvents(null,JEventFile.makeMonthName(evt.tm),allEvts); 
    		// The month has just been written, so nothing remains pending for setSelectedDate.
    		bDataChanged = false;
    	}
		
		return true;
	}

    PlanListModel planmodel;
    JPopupMenu    popup;
	/**
	 * Sets up two wrapping columns whose sizes come from the list font. With font size 12, column
	 * 0 is 96 wide and column 1 starts at x 96 and spans list width minus 96.
	 */
	public void initLP()   {
        colCount    = 2;
		colFont		= new Font[colCount];
        colFont[0]  = this.getFont();
        colFont[1]	= this.getFont();
        colWid      = new int[colCount];
        colWid[0]   =  8*colFont[0].getSize();
        colWid[1]   =  -colWid[0];

		colPos      = new Dimension[colCount];
        colPos[0]	= new Dimension(3,colFont [0].getSize());
        colPos[1]   = new Dimension(colWid[0],colFont[1].getSize());

        colWrap		= 1;
		isWrapCol   = new boolean[colCount];
		isWrapCol[0]= true;
        isWrapCol[1]= true;

        otherRowHeight = 0;
        // Height of the non-wrapping columns; it stays 0 here because both columns wrap.
        for(int i=0; i<colCount; i++)
            if(!isWrapCol[i])
                otherRowHeight = Math.max(otherRowHeight,colFont[i].getSize());
	}
    /**
     * Fills item[0] with the start and end times, e.g. "09:00 AM>^>09:15 AM" for a 15-minute
     * event, where '^' forces a line break in the wrap code. Fills item[1] with category@location.
     */
    void makeDisplayString(String[] item,JDietEvent evt) {
		Date dt = evt.tm.getTime();
		SimpleDateFormat fmt =
			new SimpleDateFormat("hh:mm a");
		item[0]= fmt.format(dt);

		Date d = new Date();
		// duration is taken in minutes: 60000 ms each.
		d.setTime(dt.getTime()+60000*evt.duration);
		item[0]+=">^>"+fmt.format(d);
		
		item[1]  = evt.getCategory()+"@"+evt.getLocation();
	}
	boolean     isWrapCol[];
	byte[]      monthName=null;
	NDCalendarFrame 	mFrame;
	
	public void menuCanceled(MenuEvent e) {
	}
	public void menuDeselected(MenuEvent e) {
	}
	/**
	 * Mirrors the popup logic for the frame's edit menu: Edit and Delete items work only with a
	 * selected row.
	 */
	public void menuSelected(MenuEvent e) {
		if(e.getSource()== mFrame.editMenu) {
			clickIndex = getSelectedIndex();
			if(clickIndex==-1) {
				mFrame.delItem.setEnabled(false);
				mFrame.modifyItem.setEnabled(false);
			} else {
				mFrame.delItem.setEnabled(true);
				mFrame.modifyItem.setEnabled(true);
			}
		}
	}
	public void reset() {
		// A new renderer makes the list recompute its cell sizes.
		setCellRenderer(new MultiColumnCellRender(this));
	}
	public void setAllDietEvents(LinkedList evts) {
		allEvts = evts;
	}
	public void setEventFile(JEventFile evtFile) {
		dietevtFile = evtFile;
		// Dropping the cached month forces the next setSelectedDate to read from the new file.
		if(allEvts != null)
			allEvts = null;
		if(monthName != null)
			monthName = null;
	}
	private void setMenu() {
		popup = new JPopupMenu();
		addMenu = new JMenuItem("Create Diet Event...");
		addMenu.addActionListener(this);
		popup.add(addMenu);
		modifyMenu = new JMenuItem("Edit Diet Event...");
		modifyMenu.addActionListener(this);
		popup.add(modifyMenu);
		delMenu = new JMenuItem("Delete Diet Event");
		delMenu.addActionListener(this);
		popup.add(delMenu);
	}
	public void setSelectedDate(GregorianCalendar newDate,boolean force) {
		if(dietevtFile == null)
			return;
		// Month names are compared by their first six bytes; an unchanged month reuses the loaded
		// list.
		byte[] newmn = JEventFile.makeMonthName(newDate);
		if(monthName == null) {
			monthName = newmn;
			allEvts = dietevtFile.readMonthEvents(null,monthName,null);
		} else if((newmn[0]==monthName[0])&&(newmn[1]==monthName[1])&&(newmn[2]==monthName[2])&&
				(newmn[3]==monthName[3])&&(newmn[4]==monthName[4])&&(newmn[5]==monthName[5])) {
			if(allEvts == null)
				allEvts = dietevtFile.readMonthEvents(null,monthName,null);
		} else {
			if(bDataChanged) {
				bDataChanged = false;
				dietevtFile.writeMonthEvents(null,monthName,allEvts);
			}
			monthName = newmn;
			allEvts = dietevtFile.readMonthEvents(null,monthName,null);
		}
		// Cloned so later changes to the caller's calendar don't alter the shown date.
		currentDate = (GregorianCalendar)newDate.clone();
		model.removeAllElements();
		firstLoc = -1;
		lastLoc  = -1;
		if(allEvts == null)
			allEvts = new LinkedList();
		// events are ordered by day; collect the diet events of the shown day
		int showDay = currentDate.get(Calendar.DAY_OF_MONTH);
		int i;
		// Stops at the first later day or the first same-day event that isn't a diet event. The second
		// test only passes for the same day.
		for(i=0; i<allEvts.size(); i++) {
			JDietEvent evt = (JDietEvent)allEvts.get(i);
			if(showDay < evt.tm.get(Calendar.DAY_OF_MONTH))
				break;
			if(showDay <= evt.tm.get(Calendar.DAY_OF_MONTH)) {
				if(evt.type != JDietEvent.DIETFOOD)
					break;
				if(firstLoc == -1)
					firstLoc = i;
				model.addElement(evt);
			}
		}
		// End of the day's range, or the insertion point when none matched; e.g. days 2,5,5,9 and
		// day 5 give firstLoc 1, lastLoc 3, and day 4 gives firstLoc -1, lastLoc 1.
		lastLoc = i;
	}
	public void switchModel() {
		if(getModel() == model) {
			setModel(planmodel);
			setCellRenderer(new PlanCellRenderer(this));
		} else {
			setModel(model);
			setCellRenderer(new MultiColumnCellRender(this));
		}
	}
    DietListModel model = new DietListModel(this);
    int         otherRowHeight;
    /**
     * Draws one time-slot row as grid lines; the renderer type is chosen by the position letter
     * after the last '^' in the row string.
     */
    static class PlanCellRenderer extends JComponent implements ListCellRenderer {
		int cellHt;
		Object cellValue;
		int cellWid;
		int index;
		boolean     isThisSelected;
		ListPanel   lp;		//parent

		PlanCellRenderer(ListPanel panel) {
			super();
			this.panel = panel;
			setOpaque(true);
        }
		public java.awt.Component getListCellRendererComponent(JList list, Object value, int modelIndex, boolean isSelected, boolean cellHasFocus) {
			// A new component is built for each cell, and the same values are also copied onto
			// this instance.
			PlanCellRenderer rt = new PlanCellRenderer(this.panel);
			rt.lp = (ListPanel)list;
			rt.cellValue = value;
			cellValue = value;
			lp = rt.lp;
			rt.isThisSelected = isSelected;
			isThisSelected = rt.isThisSelected;
			rt.index     = modelIndex;
			int wid = list.getWidth();
			index  = modelIndex;
			rt.cellWid = wid;
			cellWid = rt.cellWid;
			rt.cellHt = 18;
			cellHt = rt.cellHt;
			Dimension newsz = new Dimension(200,18);
            rt.setPreferredSize(newsz);
            return rt;
        }
		public void paint(java.awt.Graphics g) {
            if(lp.getWidth()<=0)   return;
			
			String val = (String)cellValue;
			char cpos = val.charAt(val.lastIndexOf("^")+1);
			Dimension sz = getSize();
			Color cor = g.getColor();
			int nWid = sz.width-5;
			// 'b' opens a slot with a dark line across the row, and 'e' and 'm' rows get short
			// dark ticks and light lines. The last row, when it is an 'e' row, also gets a dark
			// bottom edge.
			if(cpos == 'b') {
				g.setColor(Color.darkGray);
				g.drawLine(5,0,nWid,0);
				
				g.setColor(Color.lightGray);
				g.drawLine(5,0,5,sz.height-1);
				g.drawLine(45,0,45,sz.height-1);
				g.drawLine(nWid,0,nWid,sz.height-1);
			} else if((cpos == 'e')||(cpos=='m')) {
				g.setColor(Color.darkGray);
				g.drawLine(5,0,9,0);
				g.drawLine(40,0,45,0);
				
				g.setColor(Color.lightGray);
				g.drawLine(45,0,nWid,0);
				g.drawLine(5,0,5,sz.height-1);
				g.drawLine(45,0,45,sz.height-1);
				g.drawLine(nWid,0,nWid,sz.height-1);
				if((cpos == 'e')&&(index == lp.getModel().getSize()-1)) {
					g.setColor(Color.darkGray);
					
					g.drawLine(5,sz.height-1,nWid,sz.height-1);
				} 
			}
		}
		private final ListPanel panel;
    }
	
    /**
     * A read-only model of 24 hours split into slotSize rows each; the mutators do nothing, so
     * DietListModel calls made while this model is installed leave it unchanged.
     */
    static class PlanListModel extends DefaultListModel implements ListModel {
		private LinkedList delegate;
		private int slotSize;
		private String[] _hrs;
		private String[] _mins;
		private int[] slots;

		private final ListPanel panel;

		PlanListModel(ListPanel panel) {
			this.panel = panel;
			
			slotSize = 2;
			_hrs  = new String[] {"12 AM","01","02","03","04","05","06","07","08","09","10","11",
						   		   "12 PM","01","02","03","04","05","06","07","08","09","10","11"};
			_mins = new String[] {"00","05","10","15","20","25","30","35","40","45","50","55"};
			slots = new int[] {2,3,4,6,12};
		}
		public void addElement(Object o) {
		}
		/**
		 * Builds "hour^minute^position"; e.g. slotSize 4, index 7: hr 1, inSlot 3, nBlock 3,
		 * minutes index 9, giving "01^45^e".
		 */
		public Object getElementAt(int index) {
			int hr   = index/slotSize;
			int inSlot = index-hr*slotSize;
			int nBlock = 12/slotSize;
			String pos;
			
			if(inSlot == 0)
				pos = "b";
			else if(inSlot ==(slotSize-1))
				pos = "e";
			else
				pos = "m";
			return _hrs[hr]+"^"+_mins[inSlot*nBlock]+"^"+pos;
		}
		public int getSize() {
			return 24*slotSize;
		}
		public int gettimeSlotSize() {
			return slotSize;
		}
		public void removeAllElements() {
		}
		public void removeElementAt(int index) {
		}
		public void settimeSlotSize(int ns) {
			// Only divisors of 12 are accepted, so 12/slotSize is whole and slot minutes fall on
			// the 5-minute labels; 12 gives 5-minute rows.
			if(((ns==2)||(ns==3)||(ns==4)||(ns==6)||(ns==12))&&(slotSize !=ns)) {
				slotSize = ns;
				this.fireContentsChanged(this,0,24*slotSize);
			}
		}
		
	}
    /**
     * Replaces DefaultListModel storage with its own list so that every addElement keeps the
     * events sorted.
     */
    static class DietListModel extends DefaultListModel implements ListModel {
		private LinkedList delegate;
		private final ListPanel panel;

		DietListModel(ListPanel panel) {
			this.panel = panel;
			delegate = new LinkedList();
		}
		// keeps the events sorted
		public void addElement(Object o) {
			int ind = delegate.size();
			int i = 0;
			JDietEvent evt = (JDietEvent)o;
			for(i=0; i<ind; i++) {
				JDietEvent t = (JDietEvent)delegate.get(i);
				// Inserts before the first event that sorts later, so equal events keep their
				// order of arrival.
				if(evt.compareTo(t)<0) break;
			}
			delegate.add(i,evt);
			fireIntervalAdded(this,i,i);
		}
		public Object getElementAt(int index) {
			return delegate.get(index);
		}
		public int getSize() {
			return delegate.size();
		}
		public void removeAllElements() {
			int index1 = delegate.size()-1;
			delegate.clear();
			// No removal event is fired for an already empty list.
			if(index1 >= 0)
				fireIntervalRemoved(this,0,index1);
		}
		public void removeElementAt(int index) {
			if(delegate.size() > 0) {
				delegate.remove(index);
				fireIntervalRemoved(this,index,index);
			}
		}
	}
    JMenuItem   modifyMenu;
	static class MultiColumnCellRender extends JComponent implements ListCellRenderer {
        int cellHt;
        int cellWid;
        FoodTable ft;
        boolean     isThisSelected;
        JDietEvent  itemEvt;
        ListPanel   lp;		//parent

        MultiColumnCellRender(ListPanel panel) {
            super();
			this.panel = panel;
            setOpaque(true);
		}
        /**
         * Counts rows with the same break rules as paintWrapCell and returns rows × (font size +
         * 4) + 4; with size 12, two rows give 36. An empty string still counts one row.
         */
        int ComputeWrapCellHeight(int col,String str) {
            if(lp.getWidth()<=0)   return panel.colFont[col].getSize();

			FontMetrics logFontMetrics = getFontMetrics(panel.colFont[col]);
			int i,k;

			int c2_Wd=0;
            if(panel.colWid[col]<=0)    c2_Wd = lp.getWidth()+panel.colWid[col];
            else                c2_Wd = panel.colWid[col];
			k = i = 0;
			int nRow = 0;
			int brk = -1;
			if((str!=null)&&(str.length()>0)) {
				do {
					// A break point is any char other than a letter, digit or . ? ! , ' and also
					// any char right after , ? or ;.
					if(!(((str.charAt(i)>='a')&&(str.charAt(i)<='z'))||
						((str.charAt(i)>='A')&&(str.charAt(i)<='Z'))||
						((str.charAt(i)>='0')&&(str.charAt(i)<='9'))||
						(str.charAt(i)=='.')||(str.charAt(i)=='?')||
						(str.charAt(i)=='!')||(str.charAt(i)==',')||(str.charAt(i)=='\''))||
						((i>0)&&((str.charAt(i-1)==',')||(str.charAt(i-1)=='?')||
							(str.charAt(i-1)==';'))))
						brk = i;
				   	// A row ends when the next char would pass the column width or at a '^'.
				   	if((k+logFontMetrics.charWidth(str.charAt(i)))>c2_Wd||(str.charAt(i)=='^')) {
				   	 	nRow ++; k=0;
						// A break point is used once, so a word wider than the column is cut.
						if(brk>0) {
							i=brk; brk=-1;
						}
					} 
					if((str.charAt(i)!=' ')&&(str.charAt(i)!='^')||(k!=0)) k=k+logFontMetrics.charWidth(str.charAt(i));
				} while((++i)<str.length());
			}
			nRow ++;
			return nRow*(panel.colFont[col].getSize()+4)+4;
		}
		public java.awt.Component getListCellRendererComponent(JList list,
										  Object value,
										  int modelIndex,
										  boolean isSelected,
										  boolean cellHasFocus
										  ) {
			// A new component per cell, holding its own FoodTable child; this instance is also
			// updated.
			MultiColumnCellRender rt = new MultiColumnCellRender(this.panel);
			rt.lp = (ListPanel)list;
			lp = rt.lp;
			rt.isThisSelected = isSelected;
			isThisSelected = rt.isThisSelected;
			if(isSelected) {
				rt.setBackground(new Color(228,248,228));
				rt.setForeground(lp.getSelectionForeground());
			} else {
				rt.setBackground(lp.getBackground());
				rt.setForeground(lp.getForeground());
			}
			int wid = list.getWidth();
            int index  = modelIndex;
            rt.itemEvt = (JDietEvent)value;
			itemEvt = rt.itemEvt;
			String[] item = new String[panel.colCount];
            panel.makeDisplayString(item,rt.itemEvt);
			rt.cellWid = wid;
			cellWid = rt.cellWid;

			int c2_Ht = 0;
			for(int si=0; si<panel.colCount; si++)
				if(panel.isWrapCol[si]) {
					c2_Ht = Math.max(ComputeWrapCellHeight(si,item[si]),c2_Ht);
				}
			// The extra 5 pads the tallest wrapped column.
			c2_Ht = Math.max(c2_Ht,panel.otherRowHeight)+5;

			rt.cellHt = c2_Ht;
			cellHt = rt.cellHt;
			
			rt.ft = new FoodTable(null,itemEvt.fdList,false,false,true);
			rt.ft.setBackground(rt.getBackground());
			rt.add(rt.ft);
			// Before layout the list has no width, so 300 is assumed; with colWid[1] -96 that
			// gives a column 1 width of 204.
			int cWid = cellWid>0?cellWid:300;
            int c2_Wd = panel.colWid[1] > 0? panel.colWid[1]:cWid +panel.colWid[1];
			Dimension dm = rt.ft.getIntercellSpacing();
			rt.ft.setBounds(panel.colPos[1].width-4,24,c2_Wd+4,itemEvt.fdList.length*(rt.ft.getRowHeight()+dm.height)-1);
			// Tall enough for the wrapped text or for 18 per food row plus 21 for the header line,
			// whichever is larger.
			Dimension newsz = new Dimension(wid,Math.max(cellHt,itemEvt.fdList.length*18+21));
            rt.setPreferredSize(newsz);
            return rt;
        }

        public void paint(java.awt.Graphics g) {
            if(lp.getWidth()<=0)   return;
            Dimension m = getPreferredSize();
			Dimension sz = getSize();
			String[] item = new String[panel.colCount];
            panel.makeDisplayString(item,itemEvt);
			
			g.setColor(getBackground());
			g.fillRect(0,0,getWidth()-1,getHeight()-1);
			// Column 0 is painted first. paintWrapCell sets the font and colour that column 1's
			// text then reuses.
			for(int i=0; i<panel.colCount; i++) {
				if(!panel.isWrapCol[i]) {
					g.setColor(getForeground());
                	g.setFont(panel.colFont[i]);
					g.drawString(item[i],panel.colPos[i].width,panel.colPos[i].height);
                } else {
					if(i==0)
						paintWrapCell(i,item[i],g);
					else {
                    	int c2_Wd = panel.colWid[i] > 0? panel.colWid[i]:cellWid +panel.colWid[i];
                    	g.drawString(item[i],panel.colPos[i].width+2,panel.colPos[i].height+2);
						Color cr = g.getColor();
						g.setColor(Color.lightGray);
                    	// Light line under category@location at y 21 and separator at the left of
                    	// column 1; the FoodTable sits just below.
                    	g.drawLine(panel.colPos[i].width-4,21,c2_Wd+panel.colPos[i].width-3,21);
                    	g.drawLine(panel.colPos[i].width-5,2,panel.colPos[i].width-5,sz.height-2);
						Dimension dm = ft.getIntercellSpacing();
						
						g.setColor(cr);
						// Re-fitted to the current cell width before super.paint draws the table
						// child.
						ft.setBounds(panel.colPos[i].width-4,23,c2_Wd+3,itemEvt.fdList.length*(ft.getRowHeight()+dm.height)-1);
						super.paint(g);
					}
				}
			}
			
			Color cor = g.getColor();
			g.setColor(Color.lightGray);
			g.drawRect(2,2,sz.width-4,sz.height-4);
			g.setColor(cor);
			// If the laid-out size differs from the computed one, a fresh renderer makes the list
			// redo its sizes.
			if(!sz.equals(m))
				lp.reset();
		}
        /**
         * Draws str as wrapped lines in column col; the first line advances font size + 8, later
         * lines + 4.
         */
        void paintWrapCell(int col,String str,Graphics g) {
            if(lp.getWidth()<=0)   return;

			g.setFont(panel.colFont[col]);
			g.setColor(getForeground());

            int c2_Wd = panel.colWid[col] > 0? panel.colWid[col]:cellWid +panel.colWid[col];

			FontMetrics logFontMetrics = getFontMetrics(panel.colFont[col]);

			int j1,i,j,k;

			k = j = j1=0;
			i = 1;
			int ny=0;
			int brk = -1;
			if((str!=null)&&(str.length()>0)) {
				do {
					if(!(((str.charAt(j)>='a')&&(str.charAt(j)<='z'))||
						((str.charAt(j)>='A')&&(str.charAt(j)<='Z'))||
						((str.charAt(j)>='0')&&(str.charAt(j)<='9'))||
						(str.charAt(j)=='.')||(str.charAt(j)=='?')||
						(str.charAt(j)=='!')||(str.charAt(j)==',')||(str.charAt(j)=='\''))||
						((j>0)&&((str.charAt(j-1)==',')||(str.charAt(j-1)=='?')||
							(str.charAt(j-1)==';'))))
						brk = j;
				   	// At the width limit or a '^', the text from j1 up to the break is drawn and
				   	// the next line starts there.
				   	if((k+logFontMetrics.charWidth(str.charAt(j)))>c2_Wd||(str.charAt(j)=='^')) {
						// Only a break point after the line's start is used, so a word wider than
						// the column is cut.
						if(brk>j1)
							j=brk;
						g.drawString(str.substring(j1,j), panel.colPos[col].width+2,
                                    panel.colPos[col].height+ny+2);
						if(i==1)
							ny+=panel.colFont[col].getSize()+8;
						else
							ny+=panel.colFont[col].getSize()+4;
						j1 = j; i++; k = 0;
					} 
					// Spaces and '^' at the start of a line are skipped by moving j1 past them.
					if(((str.charAt(j)==' ')||(str.charAt(j)=='^'))&&(k==0)) j1=j+1;
					else
						k=k+logFontMetrics.charWidth(str.charAt(j));
				} while((++j)<str.length());
			}
			// Draws the last line when it has visible text.
			if(k>0)
				g.drawString(str.substring(j1,j),panel.colPos[col].width+2,
                        panel.colPos[col].height+ny+2);
		}
		private final ListPanel panel;
    }

    private String      strDelete, strModify, strNew;
}
