/*
 * Lays out a daily schedule view: a centred date heading above a scroll pane that holds a
 * planPanel. It uses a one-column GridBagLayout in which only the scroll pane takes extra height.
 * Date changes and reminders pass straight to the planPanel, and the heading is rewritten with
 * each new date.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class EventPanel extends JPanel implements DateSelectable {
	public planPanel lp;
	JLabel txtLabel;

	public EventPanel(final JFrame mainFrame){
		super();
		setLayout(new GridBagLayout());
		lp=new planPanel();
		
		SimpleDateFormat fmt =new SimpleDateFormat("MM/dd/yyyy"); 
		// The heading shows a date only when the planPanel already has a current date.
		if (lp.currentDate == null)
			txtLabel = new JLabel("Daily Schedule", SwingConstants.CENTER);
		else
			txtLabel = new JLabel("Daily Schedule "+fmt.format(lp.currentDate.getTime()), SwingConstants.CENTER);
		GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,100.0,0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(4,8,4,8),0,0);
		add(txtLabel,gbc);
		
		gbc = new GridBagConstraints(0,1,1,1,100.0,100.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(4,8,4,8),0,0);

		final JScrollPane js = new JScrollPane( lp );
		add(js,gbc);
		JScrollBar jb=js.getVerticalScrollBar();
		// Scrolls to the planPanel's start row and sets the range to its preferred height. Each
		// arrow step moves one time slot, which is the slot size times the row height in pixels.
		jb.setValues(lp.getRowStart(),jb.getVisibleAmount(),0,lp.getPreferredSize().height);
		jb.setUnitIncrement(lp.gettimeSlotSize()*planPanel.getRowHeight());
		lp.setScrollPane(js);
	}
	
	public void setSelectedDate(GregorianCalendar newDate,boolean force){
		SimpleDateFormat fmt =new SimpleDateFormat("MM/dd/yyyy"); 			
		txtLabel.setText("Daily Schedule "+fmt.format(newDate.getTime()));
		lp.setSelectedDate(newDate,force);
	}
	
	public void remindEvent(){
		lp.remindEvent(0,null);
	}
}// EventPanel
