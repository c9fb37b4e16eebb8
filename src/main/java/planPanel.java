/*
 * A Swing panel shows the events of one selected day, either as a time grid with a ruler of slots
 * (planner view) or as a stacked list (detail view) inside a scroll pane. Events are read from a
 * JEventFile one month at a time, wrapped in EventItemComponent children, kept sorted in allEvts
 * and placed by doLayout, and the calendar panel is told which days of the month have events.
 * Mouse clicks and keys create, edit, select, paste and delete events, and each change is written
 * through the event file. A reminder tracker, held in static fields shared by all instances, keeps
 * the next alerted event and is driven through remindEvent with four request codes. setScrollPane
 * must be called before the views are switched, because the switching methods use the scroll pane
 * without a null check.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Implements DateSelectable so a calendar can push the chosen day, listens to its own mouse
 * clicks, and implements Scrollable so the viewport sizes it by its preferred size.
 */
class planPanel extends JPanel implements DateSelectable, MouseListener, Scrollable
{
	/**
	 * Holds EventItemComponent objects for the current day; it is null until the first date load
	 * or added event, and it is re-sorted after every addition because eventLayout assigns columns
	 * in list order.
	 */
	LinkedList allEvts; // store events in sorted order
	/**
	 * Stays null until setEventFile or the first save prompt supplies a file; setSelectedDate
	 * returns early while it is null.
	 */
	JEventFile dietevtFile;
	/**
	 * A clone of the last selected date; locationToSlot and PasteEvents take the year, month and
	 * day from it, so a date must be selected before those are used.
	 */
	GregorianCalendar currentDate;
	/**
	 * True for the time grid and false for the detail list; it decides layout, ruler painting and
	 * how clicks and keys are handled.
	 */
	boolean planerview=true;
	JScrollPane js=null;
	JPanel thispanel;
	Font hrFont,minFont;
	/**
	 * Request codes for remindEvent; any other value does nothing and returns true.
	 */
	static final int CHECK_REMINDER=0; // check if there is some reminder to pop-up to user
	static final int UPDATE_REMINDER=1; // update next reminder to pop-up to user
	static final int EDIT_REMINDER=2; // editing time; ignore reminder until editing finished
	static final int FINISH_EDIT_REMINDER=3; // finished editing; resume reminders
	/**
	 * A null layout is used because eventLayout places every child with setBounds. Instance field
	 * initializers run before this body, so with slotSize 2 the preferred height is 1*2 + 48*18 =
	 * 866 pixels.
	 */
	public planPanel()
	{
		setOpaque(true);
		setLayout (null);
		Dimension nSize=new Dimension(100,timeruler_y0*2+getItemCount()*rowHeight);
		setBackground (Color.white);
		setPreferredSize(nSize);
		thispanel=this;
		this.addMouseListener(this);
		hrFont=getFont();
		// The hour labels use a bold font two points larger than the default, and the minute
		// labels use one two points smaller.
		hrFont=hrFont.deriveFont(Font.BOLD,getFont().getSize()+2);
		minFont=getFont();
		minFont=minFont.deriveFont(((float)getFont().getSize()-2));
		setToolTipText("Click on a time slot to schedule or log new event, \n click on an event to see details");
		this.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
                }
		});
	}
	public void setScrollPane(JScrollPane jp)
	{
		js=jp;
	}
	/**
	 * Acts only when leaving detail view. Setting the preferred width to 0 lets
	 * getScrollableTracksViewportWidth return true, so the grid stretches to the viewport width.
	 */
	public void setPlannerPane()
	{
		if (!planerview){
			planerview=true;
			setToolTipText("Click on a time slot to schedule or log new event, \n click on an event to see details");
			Dimension sz=getPlanerViewSize();
			sz.width=0;
			setPreferredSize(sz);
			js.setViewportView(thispanel); // reset view size
			JScrollBar jb=js.getVerticalScrollBar();
			// Scrolls to the start hour; with slotSize 2 getRowStart gives 1 + 7*2*18 = 253, and
			// the unit increment of 2*18 = 36 pixels moves one hour per step.
			jb.setValues(
				getRowStart(),jb.getVisibleAmount(),0,getPreferredSize().height);
			jb.setUnitIncrement(gettimeSlotSize()*getRowHeight());
			updateUI();
		}
		
	}
	/**
	 * Acts only when leaving planner view; the height comes from the stacked item heights of the
	 * current events.
	 */
	public void setDetailPane()
	{
		if (planerview){
			setToolTipText("Double click on an event to see details \n click on blank to switch back to time schedule");
			planerview=false;
			Dimension sz=getDetailListViewSize();
			setPreferredSize(sz);
			js.setViewportView(thispanel); // reset view size
		}
		
	}
	/**
	 * Splits the current events into eventPrintPage objects, each carrying the banner and a "-n-"
	 * page number. Each event is re-created at the page's imageable width so its height is
	 * measured at print width. With no events it returns an empty array.
	 */
	public Object[] getPrintPages(String banner,PageFormat pf)
	{
		if (allEvts==null || allEvts.size()==0){
			return new Object[0];
		}else{
			ArrayList al=new ArrayList();
			int nPage=0;
			JLabel txtL=new JLabel(banner,SwingConstants.CENTER);
			Font ft1=txtL.getFont();
			Font ft2=ft1.deriveFont((float)(ft1.getSize()+4));
			Font ft3=ft2.deriveFont(Font.BOLD);
			txtL.setFont(ft3);
			txtL.setSize(txtL.getPreferredSize());
			// Content starts below the banner's height plus two 12-pixel margins.
			int y0=txtL.getSize().height+12*2;
			txtL=new JLabel("1/1",SwingConstants.CENTER);
			int y1=(int)pf.getImageableHeight()-txtL.getSize().height;
			// The outer loop never advances i itself; the inner loop stops with i at the event
			// that did not fit, so that event opens the next page.
			for (int i=0;i<allEvts.size();){
				eventPrintPage epg=new eventPrintPage();
				nPage++;
				epg.top_center=banner;
				epg.bottom_center="-"+nPage+"-";
				epg.Evts=new LinkedList();
				
				int y=y0;
				for (;i<allEvts.size();i++){
					EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
					EventItemComponent pivt=new EventItemComponent(ivt.itemEvt,(int)pf.getImageableWidth());
					pivt.setSize(pivt.getPreferredSize());
					y+=pivt.getSize().height+12;
					// An event taller than a page gets a page of its own.
					if (y>y1 && epg.Evts.size()>0) break;
					epg.Evts.add(pivt);
				}
				al.add(epg);
			}
			if (al.size()==0) return new Object[0];
			return al.toArray();
		}
	}
	/**
	 * Appends the event to the current file when it has a name; otherwise the user picks a file,
	 * and a cancelled or empty choice shows an error and returns false. A newly chosen file is
	 * reported to the main frame after the event is added.
	 */
	public boolean saveAddEvent(JDietEvent evt)
	{
		if (dietevtFile!=null &&
			dietevtFile.defaultFileName!=null &&
			dietevtFile.defaultFileName.length()!=0
		){
			return dietevtFile.addEvent(evt);
		}else{
			String dcf=NDCalendarFrame.selectDietCalendarFile(false,null);
			if (dcf==null || dcf.length()==0){
				JOptionPane.showMessageDialog(this,"Saving Failure: No Data File",
							"Daily Schedule", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			dietevtFile=new JEventFile(dcf);
			boolean bret=dietevtFile.addEvent(evt);
			NDCalendarFrame.mainFrame.refreshSavedDcfFile(
				dietevtFile.defaultFileName,true,false);
			return bret;
		}
	}
	/**
	 * Opens the creation dialog with the given foods preset, for a slot starting at the next slot
	 * boundary after the current time.
	 */
	public void addFoodEvent(JFoodItem[] fl)
	{
        setPlannerPane();
		
		GregorianCalendar tm=new GregorianCalendar();
		// update time to next available slot;
		int min=tm.get(Calendar.MINUTE);
		// Rounds up to the next boundary: with slotSize 2 (30-minute slots), 10:17 gives 17 - 17 +
		// 30 = 30, so 10:30; 10:45 gives 60, which the lenient calendar rolls over to 11:00.
		min=min-(min % (60/slotSize)) + (60/slotSize);
		tm.set(Calendar.MINUTE,min);
 // add one default slot to selected period
		JDietEvent evt=new JDietEvent(JDietEvent.DIETFOOD,tm,60/slotSize);
		evt.setFoodList(fl);
		FoodSelection selFd=new FoodSelection(NDCalendarFrame.mainFrame,
			"Create New Event",
			true,
			evt
		);
		selFd.setSize(new Dimension(600,450));
		selFd.setLocationRelativeTo(NDCalendarFrame.mainFrame);
		selFd.show();
		if (!selFd.bOK || evt==null) return;
		if (!saveAddEvent(evt)) return;
		// An event saved for another day is not added here; instead the calendar is asked to show
		// that day.
		if (currentDate!=null && evt.compareDate(currentDate)==false){
			// not on the current date, switch calendar to the event's date
			CalendarPanel jc=findCalendarPanel();
			if (jc!=null) jc.showMonth(
					evt.tm.get(Calendar.YEAR),evt.tm.get(Calendar.MONTH),evt.tm.get(Calendar.DAY_OF_MONTH));
		}else{
			// add to current view
			EventItemComponent ivt=new EventItemComponent(evt,true,getSize().width-60/*60 is start x*/);
			if (ivt!=null){
				if (allEvts==null) allEvts=new LinkedList();
				addEvtComponent(ivt);
				allEvts.add(ivt);
				if (allEvts.size()>1){
					Collections.sort(allEvts);	
				}
				updateUI();
			}
		}
		// Scrolls so the new event's row is at the top of the view.
		if (js!=null){
				JScrollBar jb=js.getVerticalScrollBar();
				jb.setValues(
					getRowStartPosition(evt.tm),jb.getVisibleAmount(),0,getPreferredSize().height);
		}
		// Only alerted events are offered to the reminder tracker.
		if (evt.alert) this.remindEvent(UPDATE_REMINDER,evt);
	}
	
	/**
	 * Both reminder fields are static, so every planPanel instance reads and changes the same
	 * reminder state.
	 */
	static JDietEvent nextRemindEvt=null; // next reminder event
	static JDietEvent editingEvt=null; // avoid pop up reminder if it is being edited
	
	/**
	 * Shows the reminder when the start is at most 15 minutes ahead and not more than 15 minutes
	 * plus the duration behind. For example, a 10:00 event lasting 30 minutes shows at 9:50
	 * (min=10); at 10:50, min=-50 is below -45, so it counts as missed and the month is scanned
	 * again. Minutes truncate toward zero. The method returns true in every case.
	 */
	private boolean checkRemindEvent()
	{
		if (nextRemindEvt==null) return true;
		if (nextRemindEvt.alert){
			Date nowdt=new Date();
			Date dt=nextRemindEvt.tm.getTime();
			long min=(dt.getTime()-nowdt.getTime())/60000;
			if (min<=15 && min>=-15-nextRemindEvt.duration){
				SimpleDateFormat fmt=new SimpleDateFormat("hh:mm a");
				Date d=new Date(dt.getTime()+60000*nextRemindEvt.duration);
				ImageIcon clk=NDCalendarFrame.alertImage;
				String msg=fmt.format(dt)+" - "+
					fmt.format(d)+"\n"+
					nextRemindEvt.category+" @"+nextRemindEvt.location;
				JOptionPane.showConfirmDialog(NDCalendarFrame.mainFrame,msg,"Reminder",
					-1,	JOptionPane.INFORMATION_MESSAGE, clk);
				// Clearing the alert and writing it back stops the same event from popping up
				// again; the matching on-screen component is refreshed so it shows the alert off.
				nextRemindEvt.alert=false;
				dietevtFile.replaceEvent(nextRemindEvt,nextRemindEvt);
				for (int i=0;i<allEvts.size();i++){
					EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
					if (ivt.itemEvt.evtID==nextRemindEvt.evtID){
						ivt.setItemEvent(nextRemindEvt,ivt.isSelected(),ivt.getWidth());
						break;
					}
				}
				nextRemindEvt=null;
				updateRemindEvent(null);// set next reminder event
				return true;
			}
			if (min<(-15-nextRemindEvt.duration)) {
				nextRemindEvt=null; // this event has been treated as missed event
				updateRemindEvent(null); // check next reminder event
			}
		}
		return true;
	}
	
	/**
	 * An alerted new event becomes the candidate when there is none or when it is a different
	 * event that starts earlier, provided it ended no more than 10 minutes ago. Otherwise, unless
	 * a candidate is already held, the events of the current calendar month are scanned in sorted
	 * order for the first alerted event, other than the one being edited, that ended less than 15
	 * minutes ago.
	 */
	private boolean updateRemindEvent(JDietEvent newEvt) // next reminder event
	{
		GregorianCalendar td=new GregorianCalendar();
		Date todt=td.getTime();
		// An event without alert is never reminded, so the month is rescanned instead.
		if (newEvt!=null && newEvt.alert){
			long minu=(newEvt.tm.getTime().getTime()-todt.getTime())/60000;
			if (minu>-newEvt.duration-10) {
				if (nextRemindEvt==null){
					nextRemindEvt=newEvt;
				}else{
					if ((nextRemindEvt.evtID!=newEvt.evtID)
						&&nextRemindEvt.tm.getTime().compareTo(newEvt.tm.getTime())>0
					){
					nextRemindEvt=newEvt;
					}
				}
				return true;
			}else{
				if (nextRemindEvt!=null) return true;
			}
		}
		// The scan uses today's month, not the displayed date's month.
		byte[] newmn=JEventFile.makeMonthName(td);
		LinkedList moEvts=dietevtFile.readMonthEvents(null,newmn,null);
		if (moEvts!=null){
			Collections.sort(moEvts);	
			for (int i=0;i<moEvts.size();i++){
				JDietEvent evt=(JDietEvent)moEvts.get(i);
				if (evt.alert && (editingEvt==null || editingEvt.evtID!=evt.evtID)){
					Date evtdt=evt.tm.getTime();
					long minu=(evtdt.getTime()-todt.getTime())/60000;
					if (minu>-evt.duration-15) {
						nextRemindEvt=evt;
						break;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Keeps the current candidate unless it is the event being edited; otherwise, or when there is
	 * no candidate, it rescans today's month and skips editEvt. The result may be null.
	 */
	private JDietEvent findDifferentRemindEvent(JDietEvent editEvt)
	{
		if (nextRemindEvt!=null && editEvt==null ||
			nextRemindEvt!=null && editEvt!=null && editEvt.evtID!=nextRemindEvt.evtID)
		{
			return nextRemindEvt;
		}
// find again
		nextRemindEvt=null;
		GregorianCalendar td=new GregorianCalendar();
		Date todt=td.getTime();
		byte[] newmn=JEventFile.makeMonthName(td);
		LinkedList moEvts=dietevtFile.readMonthEvents(null,newmn,null);
		if (moEvts!=null){
			Collections.sort(moEvts);	
			for (int i=0;i<moEvts.size();i++){
				JDietEvent evt=(JDietEvent)moEvts.get(i);
				if (evt.alert && (editEvt==null || editEvt.evtID!=evt.evtID)){
					Date evtdt=evt.tm.getTime();
					long minu=(evtdt.getTime()-todt.getTime())/60000;
					if (minu>-evt.duration-15) {
						nextRemindEvt=evt;
						break;
					}
				}
			}
		}
		return nextRemindEvt;
		
	}
	/**
	 * Synchronized, so requests on the same panel run one at a time. Only CHECK, UPDATE and FINISH
	 * return a computed result.
	 */
	public synchronized boolean remindEvent(int type, JDietEvent newEvt)
	{
		if (type==CHECK_REMINDER){
			return checkRemindEvent();
		}else if (type==UPDATE_REMINDER){
			return updateRemindEvent(newEvt);
		} else if (type==EDIT_REMINDER){
			editingEvt=newEvt;
			// While an event is edited, scans skip it and the candidate moves away from it.
			nextRemindEvt=findDifferentRemindEvent(editingEvt);
		} else if (type==FINISH_EDIT_REMINDER){
			editingEvt=null;
			// After editing, the edited event is offered again, so a changed time or alert is
			// taken into account.
			return updateRemindEvent(newEvt);
		}
		return true;
	}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	/**
	 * In planner view, a click on empty space highlights the row and creates an event at that
	 * slot; a single click on an event opens detail view, and a double click edits it. In detail
	 * view, a double click on an event edits it, a single click toggles its selection, and a click
	 * on blank space returns to planner view.
	 */
	public synchronized void mouseClicked(MouseEvent event)
	{
		Point pos=event.getPoint();
		grabFocus();
		
		EventItemComponent ivt=findClickedDietEvent(pos);
		if (ivt!=null) ivt.grabFocus();
		
		if (planerview){ /* in plan panel view */
			if (ivt==null){
 // if nothing is found
				highlightRow((pos.y-timeruler_y0)/rowHeight);

				GregorianCalendar clickSlot=locationToSlot(pos);
				ivt=createDietEvent(clickSlot);
				if (ivt!=null && saveAddEvent(ivt.itemEvt)){
					JDietEvent evt=ivt.itemEvt;
					if (currentDate!=null && evt.compareDate(currentDate)==false){
							// not on the current date, switch calendar to the event's date
							CalendarPanel jc=findCalendarPanel();
							if (jc!=null){
								jc.showMonth(evt.tm.get(Calendar.YEAR),
									evt.tm.get(Calendar.MONTH),
									evt.tm.get(Calendar.DAY_OF_MONTH));
							}
						// The event belongs to another day, so it is not added to this day's list
						// and the repaint below is skipped.
						return;
					}
					if (allEvts==null) allEvts=new LinkedList();
					addEvtComponent(ivt);
					allEvts.add(ivt);
					if (allEvts.size()>1){
						Collections.sort(allEvts);	
					}
					if (ivt.itemEvt.alert) remindEvent(UPDATE_REMINDER,ivt.itemEvt);
					{
						JTipsDialog.showTipDialog("7");
					}
				}
			}else{
				if (event.getClickCount()>=2){
					// A cancelled edit returns before the repaint.
					if (!doEventEdit(ivt)) return;
				}else{
					setDetailPane();
				}
			}
		}else{ /* detail event mode */
			if (ivt!=null && event.getClickCount()>=2){
				if (!doEventEdit(ivt)) return;
			}else{
				if (ivt!=null){
					ivt.setSelect(!ivt.isSelected());
					return;
				}
				setPlannerPane();
			}
		}
		updateUI();
	}
	/**
	 * Returns the first component in list order whose bounds contain the point, or null.
	 */
	private EventItemComponent findClickedDietEvent(Point pos)
	{
		EventItemComponent ivt=null;
		if (allEvts==null) return null;
		for (int i=0;i<allEvts.size();i++)
		{
			ivt=(EventItemComponent)allEvts.get(i);
			Rectangle rt=ivt.getBounds();
			if (rt.contains(pos)) return ivt;
		}
		return null;
	}
	/**
	 * Runs the modal dialog, which works on evt in place, and reports whether OK was pressed.
	 */
	private boolean editDietEvent(JDietEvent evt)
	{
		FoodSelection selFd=new FoodSelection(NDCalendarFrame.mainFrame,
			"Edit Event",
			true,
			evt
		);
		selFd.setSize(new Dimension(600,450));
		selFd.setLocationRelativeTo(NDCalendarFrame.mainFrame);
		selFd.show();
		if (!selFd.bOK ) return false; 
		return true;
	}
	/**
	 * The alert is on by default only when the slot lies in the future. Returns null when the
	 * dialog is cancelled, and nothing is saved at that point.
	 */
	private EventItemComponent createDietEvent(GregorianCalendar tm)
	{
		JDietEvent evt=new JDietEvent(JDietEvent.DIETFOOD,tm,60/slotSize);
		GregorianCalendar tmnow=new GregorianCalendar();
		if (tm.getTime().compareTo(tmnow.getTime())>0)
			evt.alert=true; // as default
		else
			evt.alert=false; // as default
		FoodSelection selFd=new FoodSelection(NDCalendarFrame.mainFrame,
			"Create New Event",
			true,
			evt
		);
		selFd.setSize(new Dimension(600,450));
		selFd.setLocationRelativeTo(NDCalendarFrame.mainFrame);
		selFd.show();
		if (!selFd.bOK ) return null;
		EventItemComponent ivt=new EventItemComponent(evt,
			true,getSize().width-60/*60 is start x*/);
		return ivt;
	}
	/**
	 * Converts a click to a time on the current date: with slotSize 2, y=271 gives ri=15, hr=7 and
	 * min=1*30, so 7:30.
	 */
	private GregorianCalendar locationToSlot(Point po)
	{
		int ri=(po.y-timeruler_y0)/rowHeight;
		int hr=ri/slotSize;
		int min=(ri%slotSize*(60/slotSize));
		GregorianCalendar selectSlot=new GregorianCalendar(currentDate.get(Calendar.YEAR),
					currentDate.get(Calendar.MONTH),
					currentDate.get(Calendar.DAY_OF_MONTH),
					hr,
					min,
					0);
		return selectSlot;
	}

    /**
     * Wraps the edit in EDIT and FINISH requests so no reminder pops up for the event during
     * editing; FINISH is sent even when the edit is cancelled.
     */
    final boolean doEventEdit(EventItemComponent ivt)
    {
            this.remindEvent(this.EDIT_REMINDER,ivt.itemEvt);
			boolean bRes=sync_doEventEdit(ivt);
            this.remindEvent(FINISH_EDIT_REMINDER,ivt.itemEvt);
	        return bRes;    
    }
	/**
	 * Edits a clone, so a cancelled dialog leaves the shown event untouched. On the same day the
	 * component and the file entry are replaced and the list is re-sorted. On another day the
	 * component is removed and the calendar is moved to the new day.
	 */
	private boolean sync_doEventEdit(EventItemComponent ivt)
	{
		JDietEvent evtold=ivt.itemEvt;
		JDietEvent evtnew=evtold.eventClone();
		if (!editDietEvent(evtnew)) return false;
		// Keeps the ID, because reminder handling and component matching compare evtID.
		evtnew.evtID=evtold.evtID; // do not change Event ID
// if day is changed, remove component and update screen; otherwise ,just replace event
		if (evtnew.compareDate(evtold)){
			ivt.setItemEvent(evtnew,true,0);
			dietevtFile.replaceEvent(evtold,evtnew);
			if (allEvts!=null && allEvts.size()>1)
				Collections.sort(allEvts);
		}else{
			this.remove(ivt);
			allEvts.remove(ivt);
			dietevtFile.replaceEvent(evtold,evtnew);
			ivt.itemEvt=evtnew; // the reminder is recomputed from the moved event
			CalendarPanel jc=findCalendarPanel();
			if (jc!=null) jc.showMonth(evtnew.tm.get(Calendar.YEAR),
					evtnew.tm.get(Calendar.MONTH),evtnew.tm.get(Calendar.DAY_OF_MONTH));
		}
		return true;
	}
	
	/**
	 * Edits only the first selected event in list order.
	 */
	public void editSelectedEvent()
	{
		if (allEvts!=null){
			int ns=allEvts.size();
			for (int i=0;i<ns;i++)
			{
				EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
				if (ivt.isSelected()){
					if (doEventEdit(ivt)) updateUI();
					break;
				}
			}
		}
	}
	
	public boolean hasEvents()
	{
		if (allEvts!=null && allEvts.size()>0) return true;
		return false;
	}
	public boolean hasEventSelected()
	{
		if (allEvts!=null){
			int ns=allEvts.size();
			for (int i=0;i<ns;i++)
			{
				EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
				if (ivt.isSelected()){
					return true;
				}
			}
		}
		return false;
		
	}
	public void SelectAll()
	{
		if (allEvts!=null){
			int ns=allEvts.size();
			for (int i=0;i<ns;i++)
			{
				EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
				ivt.setSelect(true);
			}
		}
	}
	public void SelectNone()
	{
		if (allEvts!=null){
			int ns=allEvts.size();
			for (int i=0;i<ns;i++)
			{
				EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
				ivt.setSelect(false);
			}
		}
	}
	
	/**
	 * Returns clones of the selected events, an empty list when none is selected, and null when no
	 * list exists yet.
	 */
	public ArrayList CopyEvents()
	{
		if (allEvts!=null){
			int ns=allEvts.size();
			ArrayList ar=new ArrayList();
			for (int i=0;i<ns;i++)
			{
				EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
				if (ivt.isSelected()){
					ar.add(ivt.itemEvt.eventClone());
				}
			}
			return ar;
		}else{
			return null;
		}
	}
	
	/**
	 * Clones each event again, so one copied list can be pasted many times. Each copy moves to the
	 * current day while keeping its time of day, is shown and saved, and the list is sorted once
	 * at the end.
	 */
	public void PasteEvents(ArrayList evts_topaste)
	{
		if (evts_topaste!=null && evts_topaste.size()>0){
			for (int i=0;i<evts_topaste.size();i++)
			{
				JDietEvent evtCopy=((JDietEvent)evts_topaste.get(i)).eventClone();
				evtCopy.tm.set(
						currentDate.get(Calendar.YEAR),
				        currentDate.get(Calendar.MONTH),
						currentDate.get(Calendar.DAY_OF_MONTH)
				);
				EventItemComponent ivt=new EventItemComponent(evtCopy,
					true,getSize().width-60/*60 is start x*/);
				if (ivt!=null){
					if (allEvts==null) allEvts=new LinkedList();
					addEvtComponent(ivt);
					allEvts.add(ivt);
					saveAddEvent(evtCopy);
				}
			}
			if (allEvts!=null && allEvts.size()>1)
				Collections.sort(allEvts);
			updateUI();
		}
	}
	
	/**
	 * Walks the list from the end, so remove(j) never shifts an index still to be visited. One
	 * confirmation covers every selected event.
	 */
	public void delSelectedEvents()
	{
		if (allEvts!=null){
			int ns=allEvts.size();
			boolean bNotAsked=true;
			boolean removed=false;
			for (int i=0;i<ns;i++)
			{
				int j=ns-1-i;
				EventItemComponent ivt=(EventItemComponent)allEvts.get(j);
				if (ivt.isSelected()){
					if (bNotAsked){
						int nRet = JOptionPane.showConfirmDialog(
								NDCalendarFrame.mainFrame,
								"Are you sure to delete all selected events?", 
								"Event Deletion",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						// Anything but YES stops the loop, and nothing is deleted. The
						// question is asked only once for all selected events.
						if (nRet!=JOptionPane.YES_OPTION) break;
						bNotAsked=false;
					}
					allEvts.remove(j);
					this.remove(ivt);
					dietevtFile.deleteEvent(ivt.itemEvt);
					// When the deleted event was the pending reminder, findDifferentRemindEvent
					// rescans the month and skips it.
					if (nextRemindEvt!=null && nextRemindEvt.evtID==ivt.itemEvt.evtID)
						nextRemindEvt=findDifferentRemindEvent(ivt.itemEvt);
					removed=true;
				}
			}
			if (removed) updateUI();
		}
	}
	
	/**
	 * Each component gets its own key handling: space toggles selection; enter selects it and
	 * opens detail view, or in detail view edits it; escape returns from detail view to the
	 * planner.
	 */
	private void addEvtComponent(EventItemComponent ivt)
	{
		this.add(ivt);
		ivt.grabFocus();
		ivt.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				EventItemComponent civt=(EventItemComponent)e.getSource();
				if (e.getKeyCode() == e.VK_SPACE){
						if (!civt.isSelected()){
							civt.setSelect(true);
						}else{
							civt.setSelect(false);
						}
				}else if (e.getKeyCode() == e.VK_ENTER){
					civt.setSelect(true);
					if (planerview){
						setDetailPane();
					}else{
						if (!doEventEdit(civt)) return;
					}
				} else if (e.getKeyCode() == e.VK_ESCAPE){
					if (!planerview) setPlannerPane();
				}
			}
		});
	}
	
	/**
	 * One status per day of the month, indexed by day minus 1; red marks days with an alerted
	 * event and takes precedence over green.
	 */
	public int [] dayEventStatus=new int[CalendarPanel.SIZE_OF_DAYS];

	/**
	 * Reloads only when the day changes or force is set. The whole month is read: components are
	 * built only for the chosen day, while status marks are kept for every day of the month.
	 */
	public void setSelectedDate(GregorianCalendar newDate,boolean force)
	{
		int yr=newDate.get(Calendar.YEAR);
		int mo=newDate.get(Calendar.MONTH);
		int da=newDate.get(Calendar.DAY_OF_MONTH);
		if (currentDate==null ||
			currentDate.get(Calendar.YEAR)!=yr ||
			currentDate.get(Calendar.MONTH)!=mo ||
			currentDate.get(Calendar.DAY_OF_MONTH)!=da ||
			force)
		{
			currentDate=(GregorianCalendar)newDate.clone();
			// Without a file the date is still remembered, but the list is left as it was.
			if (dietevtFile==null) return;
			if (allEvts!=null){
				allEvts.clear();
				removeAll();
			}else{
				allEvts=new LinkedList<EventItemComponent>();
			}
			for (int j=0;j<CalendarPanel.SIZE_OF_DAYS;j++) dayEventStatus[j]=DayLabel.NOUNDERLINE; // reset status
			byte[] newmn=JEventFile.makeMonthName(newDate);
			LinkedList moEvts=dietevtFile.readMonthEvents(null,newmn,null);
			if (moEvts!=null){
				this.getRowStart();
				for (int i=0;i<moEvts.size();i++){
					JDietEvent evt=(JDietEvent)moEvts.get(i);
					int evtyr=evt.tm.get(Calendar.YEAR);
					int evtmo=evt.tm.get(Calendar.MONTH);
					int evtda=evt.tm.get(Calendar.DAY_OF_MONTH);
					if (evtyr==yr && evtmo==mo && evtda==da){
						// Only diet and general events get components, but every event of the month
						// counts in dayEventStatus.
						if (evt.type==JDietEvent.DIETFOOD ||
							evt.type==JDietEvent.GENERAL){
							EventItemComponent ivt=new EventItemComponent(evt,false,getSize().width-60/*60 is start x*/);
							addEvtComponent(ivt);
							allEvts.add(ivt);
						}
					}
					if (evtyr==yr && evtmo==mo){
						if (evt.alert){
							dayEventStatus[evtda-1]=DayLabel.REDUNDERLINE;
						}else if (dayEventStatus[evtda-1]!=DayLabel.REDUNDERLINE){
							dayEventStatus[evtda-1]=DayLabel.GREENUNDERLINE;
						}
					}else{
						// An event whose year or month differs from the month that was read is
						// reported on standard output and not marked.
						System.out.println("Error in event data");
					}
				}
			}
			CalendarPanel jc=findCalendarPanel();
			if (jc!=null) jc.updateDayEventStatus(dayEventStatus);

			// Clears the row highlight left from the previous day.
			selectRow=-1;
			updateUI();
		}
	}
	
	private 
	CalendarPanel activeCalendarPanel=null;

	public void setCalendarPanel(CalendarPanel jc)
	{
		activeCalendarPanel=jc;
	}
	/**
	 * A panel set through setCalendarPanel takes precedence; otherwise the nearest DcfPane
	 * ancestor's calendar is used, or null when there is none.
	 */
	private CalendarPanel findCalendarPanel()
	{
		if (activeCalendarPanel!=null) return activeCalendarPanel;
		Container cp=this.getParent();
		while (cp!=null){
			if (cp instanceof DcfPane)break;
			cp=cp.getParent();
		}
		if (cp!=null){
			DcfPane dp=(DcfPane)cp;
			return dp.jc;
		}
		return null;
	}
	/**
	 * The current date is reloaded only when an existing file is replaced. In either case an
	 * UPDATE request with null rescans the month for the next reminder.
	 */
	public void setEventFile(JEventFile evtFile)
	{
		if (dietevtFile!=null){
			dietevtFile=evtFile;
			setSelectedDate(this.currentDate,true);
		}else{
			dietevtFile=evtFile;
		}
		remindEvent(UPDATE_REMINDER,null);
	}	
	/**
	 * Rows per day: 24 hours times the slots per hour, so 48 for 30-minute slots.
	 */
	public int getItemCount() 
	{
		return 24*slotSize;
	}
	/**
	 * Builds "hour^minute^position" for a row, where the position is b for the first slot of an
	 * hour, e for the last and m for the rest. With slotSize 4, index 30 gives hr=7, inSlot=2 and
	 * _mins[6], so "07^30^m". With slotSize 2 no row is m.
	 */
	public Object getElementAt(int index) 
	{
		int hr=index/slotSize;
		int inSlot=index-hr*slotSize;
		int nBlock=12/slotSize;
		String pos;
		if (inSlot==0){
			pos="b";
		}else if (inSlot==slotSize-1){
			pos="e";
		}else{
			pos="m";
		}
		return _hrs[hr] +
				"^" + _mins[inSlot*nBlock] +
				"^" +  pos; // separator for splitter 
	}
	/**
	 * The number of rows per hour; the duration of one slot is 60/slotSize minutes.
	 */
	private int slotSize=2; // default, 30 minute slot
	/**
	 * 12-hour labels indexed by 24-hour hour; drawTimeRuler draws only the first two characters.
	 */
	private String[] _hrs={"12 AM","01","02","03",
	"04","05","06","07","08","09","10","11","12 PM",
	"01","02","03","04","05","06","07","08","09","10","11"};
	/**
	 * Five-minute steps, indexed as inSlot*(12/slotSize).
	 */
	private String[] _mins={"00","05","10","15","20","25","30","35","40","45","50","55"};
	private int[] slots={2,3,4,6,12};
	private static int timeruler_x0=1;
	private static int timeruler_y0=1;
	/**
	 * The x of the right edge of the minute label column, 46.
	 */
	private static int nXM=timeruler_x0+45; // start x after minutes marker
	private static int rowHeight=18; // hardecode row height in pixel
	private int startHour=7; // start scroll position is set to 7 AM
	/**
	 * Accepts only 2, 3, 4, 6 or 12; these divide both 60 and 12, so the minute arithmetic stays
	 * exact. Other values are ignored. Size and layout change only through later calls.
	 */
	public void settimeSlotSize(int ns)
	{
		if ((ns==2)||(ns==3)||(ns==4)||(ns==6)||(ns==12)){
			if (slotSize!=ns){
				slotSize=ns;
			}
		}
	}
	public static int getRowHeight()
	{
		return rowHeight;
	}
	/**
	 * The y of the start hour row: 1 + 7*2*18 = 253 for 30-minute slots.
	 */
	public int getRowStart()
	{
		return timeruler_y0+startHour*slotSize*rowHeight;
	}
	/**
	 * Snaps a y to the top of the following row: 260 gives row (260-1)/18 = 14, so 1 + 15*18 =
	 * 271.
	 */
	public static int getNextRowPostion(int currentHeight)
	{
		int iRow=(currentHeight-timeruler_y0)/rowHeight;
		return timeruler_y0+(iRow+1)*rowHeight;
	}
	public int getRowStartPosition(GregorianCalendar tm)
	{
		// HOUR plus 12 for PM gives the hour of the day from 0 to 23.
		int hr=tm.get(Calendar.HOUR)+12*tm.get(Calendar.AM_PM);
		int min=tm.get(Calendar.MINUTE);
		// For example, 14:45 with slotSize 4 gives row 14*4 + 45/15 = 59, so y = 59*18 + 1 = 1063.
		int rowpos=(hr*slotSize + min/(60/slotSize))*rowHeight +timeruler_y0;
		return rowpos;
	}
	/**
	 * The same row index without the pixels; eventLayout uses it to index its per-row counts.
	 */
	public int getSlotNumber(GregorianCalendar tm)
	{
		int hr=tm.get(Calendar.HOUR)+12*tm.get(Calendar.AM_PM);
		int min=tm.get(Calendar.MINUTE);
		int row=(hr*slotSize + min/(60/slotSize));
		return row;
	}
	public int gettimeSlotSize()
	{
		return slotSize;
	}
	/**
	 * The highlighted row, or -1 for none.
	 */
	private int selectRow=-1;
	private void highlightRow(int ri)
	{
		selectRow=ri;
		updateUI();
	}
	/**
	 * Because the layout manager is null, Swing's layout passes place the children here.
	 */
	public void doLayout()
	{
		eventLayout();
	}
	/**
	 * Keeps the current width and uses the full height of the day grid.
	 */
	private Dimension getPlanerViewSize()
	{
		Dimension sz=getSize();
		sz.height=timeruler_y0*2+getItemCount()*rowHeight;
		return sz;
	}
	/**
	 * Matches detailLayout: each event's height plus a gap of one row, with 5-pixel margins.
	 */
	private Dimension getDetailListViewSize()
	{
		Dimension nz=getSize();
		int nY=5;
		for (int i=0;i<allEvts.size();i++)
		{
			EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
			nY+=ivt.getItemHeight()+rowHeight;
		}
		nz.height=nY+5;
		return nz;		
	}
	/**
	 * Stacks events at x=5, each 10 pixels narrower than the panel, separated by one row height.
	 */
	private void detailLayout()
	{
		Dimension nz=getSize();
		int nY=5;
		for (int i=0;i<allEvts.size();i++)
		{
			EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
			Dimension sz=new Dimension(nz.width-10,ivt.getItemHeight());
			ivt.setPreferredSize(sz);
			ivt.setBounds(5, nY, sz.width,sz.height);
			nY+=sz.height+rowHeight;
		}
		nz.height=nY+5;
	}
	/**
	 * The first pass gives each event its column within its slot and counts the events per slot;
	 * the second divides the width among events sharing a slot. For a width of 500 and two events
	 * at 9:00, each is (1+500-5-60)/2 = 218 pixels wide, at x=60 and x=278. Every event is one row
	 * tall whatever its duration.
	 */
	private void eventLayout()
	{
		if (allEvts==null) return;
		if (!planerview){
			detailLayout();
			return;
		}
		Dimension nz=getSize();
		int[] row=new int[24*slotSize]; // row[i] is number of events in row i
		int[] pos=new int[allEvts.size()];
		for (int i=0;i<allEvts.size();i++){
			// assume allEvents are sorted
			EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
			// The column order within a slot follows list order, which is why the list is kept
			// sorted.
			pos[i]=row[getSlotNumber(ivt.itemEvt.tm)];
			row[getSlotNumber(ivt.itemEvt.tm)]++;
		}
		for (int i=0;i<allEvts.size();i++){
			EventItemComponent ivt=(EventItemComponent)allEvts.get(i);
			Dimension sz=
			new Dimension(
				(timeruler_x0+nz.width-5-60/*60 is start x*/)/
					row[getSlotNumber(ivt.itemEvt.tm)],rowHeight);
			ivt.setMinimumSize(sz);
			ivt.setPreferredSize(sz);
			ivt.setBounds(60+pos[i]*sz.width,
					getRowStartPosition(ivt.itemEvt.tm),
					sz.width,rowHeight);
		}
	}
	/**
	 * The ruler is painted after the children, and only in planner view.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		if (planerview) drawTimeRuler(g);
	}
	/**
	 * Fills the label column in gray and draws one row per slot. Rows starting an hour get the
	 * hour label, an AM or PM tag below it and a dark top edge; other rows get a short tick and
	 * the minute label. The last row gets a bottom border.
	 */
	private void drawTimeRuler(Graphics g)
	{
		int  ti=0;
		int tx0=timeruler_x0;
		int ty0=timeruler_y0;
		int timeslotHeight=rowHeight;
		Dimension sz=getSize();
		g.setColor(new Color(225,223,223));
		g.fillRect(tx0+1,ty0+1,nXM-1,timeslotHeight*getItemCount()-2);
		for (ti=0;ti<getItemCount();ti++){
			String val=(String)getElementAt(ti);
			int id1=val.indexOf("^");
			int id2=val.lastIndexOf("^");
			char cpos=val.charAt(id2+1);
			int nXE=tx0+(sz.width-5);
			int nYE=ty0+timeslotHeight-1;
			if (cpos=='b'){
				g.setColor(Color.darkGray);
				g.drawLine(tx0,ty0,       nXM,ty0);
				g.setColor(Color.lightGray);
				g.drawLine(60,ty0,      nXE,ty0);
				g.drawLine(tx0, ty0, tx0, nYE);
				g.drawLine(nXM, ty0, nXM, nYE);
				g.drawLine(nXE, ty0, nXE, nYE);
				g.setColor(Color.black);
                g.setFont(hrFont);
				g.drawString(val.substring(0,2),
					tx0+4,
					ty0+timeslotHeight-6);
                g.setFont(minFont);
				g.drawString(":"+val.substring(id1+1,id2),
					tx0+25,
					ty0+timeslotHeight-8);
                // The first half of the rows are morning hours.
                if (ti < getItemCount()/2)
                    g.drawString("AM",tx0+4,
                        ty0+timeslotHeight+timeslotHeight-8);
                else
                    g.drawString("PM",tx0+4,
                        ty0+timeslotHeight+timeslotHeight-8);
			}else if (cpos=='e' || cpos=='m'){
				g.setColor(Color.darkGray);
				g.drawLine(tx0, ty0, tx0+2, ty0);
				g.drawLine(nXM-9, ty0, nXM, ty0);
				g.setColor(Color.lightGray);
				g.drawLine(tx0,ty0, tx0,nYE);
				g.drawLine(nXM,ty0, nXM,nYE);
				g.drawLine(60,ty0,nXE,ty0);
				g.drawLine(nXE, ty0, nXE, nYE);
				if (cpos=='e' && ti==getItemCount()-1){
					g.setColor(Color.darkGray);
					g.drawLine(tx0, nYE, nXM, nYE);
					g.drawLine(60, nYE, nXE, nYE);
				}
				g.setColor(Color.black);
                g.setFont(minFont);               
				g.drawString(":"+val.substring(id1+1,id2),
					tx0+25,
					ty0+timeslotHeight-8);
			}
			ty0+=timeslotHeight;
		}
		// Marks the highlighted row's minute label with a dashed red box.
		if (selectRow>=0 && selectRow<getItemCount()){
			 Graphics2D g2 = (Graphics2D) g;
			float[] dashes ={4};
			g2.setColor(Color.red);
			g2.setStroke(
				new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,10,dashes,0));
			g2.drawRect(tx0+23,timeruler_y0+selectRow*rowHeight+1,
				nXM-(tx0+23),rowHeight-5);
		}
		return;
	}
	
	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}
	/**
	 * Scrolls by one tenth of the visible size, and a block scroll moves by the whole visible
	 * size.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
                                      int orientation,
                                      int direction)
	{ 
    	switch(orientation)
    	{
    	case SwingConstants.HORIZONTAL:
			return visibleRect.width/10;
    	case SwingConstants.VERTICAL:
			return visibleRect.height/10;
		default:
			throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
	}
	public int getScrollableBlockIncrement(Rectangle visibleRect,
                                       int orientation,
                                       int direction)
	{
    	switch(orientation)
    	{
    	case SwingConstants.HORIZONTAL:
			return visibleRect.width;
    	case SwingConstants.VERTICAL:
			return visibleRect.height;// visible
		default:
			throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
	}
	// track the viewport width only when the viewport is wider than the panel
	public boolean getScrollableTracksViewportWidth() 
	{
		if (getParent() instanceof JViewport){
			return (((JViewport)getParent()).getWidth() 
				> getPreferredSize().width);
		}
		return false;
	}
	// track the viewport height only when the viewport is taller than the panel
	public boolean getScrollableTracksViewportHeight() 
	{
		// With slotSize 2 the grid is 866 pixels tall, so a taller viewport makes the panel fill
		// its height.
		if (getParent() instanceof JViewport){
			return (((JViewport)getParent()).getHeight() 
				> getPreferredSize().height);
		}
		return false;
	}

}
