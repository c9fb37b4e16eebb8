import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class JournalPanel extends JPanel implements FocusListener
{
    JTextArea txtJournal;
    JLabel txtLabel;
    GregorianCalendar currentDate;
    LinkedList nEvts = null;
    JEventFile	evtFile;
    int nEvtIndex = -1;
    JournalPanel(GregorianCalendar newDate, String tj, JEventFile file)
    {
        evtFile = file;
	    setLayout(new GridBagLayout());
	    currentDate = newDate;
	    SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
	    txtLabel = new JLabel("Daily Journal  " + fmt.format(currentDate.getTime()), SwingConstants.CENTER);
	    // Row 1 holds the text area and takes all extra space. Row 0 holds the label, with no
	    // vertical weight.
	    GridBagConstraints gbc = new GridBagConstraints(
		0, 1, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(4, 8, 4, 8), 0, 0);
        txtJournal = new JTextArea();
		add(new JScrollPane(txtJournal), gbc);
		txtJournal.setText(tj);
		gbc.gridy = 0;
		gbc.weightx = 100;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(txtLabel, gbc);
	    	Font ft = txtJournal.getFont();
		// The journal font is 5 points larger than the default.
		float f = ft.getSize() + 5;
		ft = ft.deriveFont(f);
                txtJournal.setFont(ft);
                txtJournal.addFocusListener(this);
                txtJournal.setToolTipText("Click to Start Typing Text");
	}
	
	public void focusGained(FocusEvent e)
	{
	}
	
	/**
	 * Leaving the text area saves it. nEvts holds one month, loaded by setSelectedDate, so a
	 * day-of-month match together with the JOURNALTEXT type identifies the entry.
	 */
	public void focusLost(FocusEvent e)
	{
	    // Save journal on Calendar
	    JDietEvent evt = null;
	    int i,j,n;
	    String s = txtJournal.getText();
	    if(s == null)
		return;
	    n = -1;
	    if(nEvts != null)
	    { // if null, it sure wasnt there:
		for(i = 0; i < nEvts.size(); i++)
		{
		    evt = (JDietEvent) nEvts.get(i);
		    if(currentDate.get(Calendar.DATE) == evt.tm.get(Calendar.DATE) && evt.type == JDietEvent.JOURNALTEXT)
		    {
			n = i;
			break;
		    }
		}
	    }
	    if(n == -1)
	    { // not found, this is a new entry:
		// do not create a new Journal entry for an empty String:
		if( s == null || (s != null && s.length() <= 0))
		    return;
		evt = new JDietEvent(JDietEvent.JOURNALTEXT, currentDate, s);
		if(nEvts == null) // the month has no events yet
		    nEvts = new LinkedList();
		for(j = 0; j < nEvts.size(); j++)
		{ // Find where to insert this new event in Date order:
		    JDietEvent nevt = (JDietEvent) nEvts.get(j);
		    // This keeps the list in day order. Example: with days 3, 10 and 20, day 12 is
		    // inserted at index 2.
		    if(currentDate.get(Calendar.DATE) < nevt.tm.get(Calendar.DATE))
			break;
		}
		nEvts.add(j, evt); // Add it right before the first later entry, else at the end of the list.
	    }
	    else
	    {
		// There was no change in the journal text, nothing to do:
		s = txtJournal.getText();
		if(evt.journaltext == null && s == null)
		    return;
		else if(evt.journaltext == null && s != null && s.length() > 0)
		    evt.journaltext = s;
		else if(evt.journaltext == null || (s != null && evt.journaltext.compareTo(s) == 0))
		    return;
		else
		    evt.journaltext = s;
	    }
	    byte[] mn = JEventFile.makeMonthName(evt.tm); // get the month name part of event file
	    
	    // The whole month list is written back, not just this entry.
	    evtFile.writeMonthEvents(null, mn, nEvts); // writes the month events back, with the added/updated journal entry.
	}
	
	public void setEventFile(JEventFile file)
	{
	    evtFile = file;
	}
	public void setSelectedDate(GregorianCalendar newDate, boolean force)
	{
		// A clone is taken so that later changes to the caller's calendar do not move this panel's
		// date.
		currentDate = (GregorianCalendar) newDate.clone();
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
		txtLabel.setText("Daily Journal  " + fmt.format(currentDate.getTime()));
		nEvts = evtFile.readMonthEvents(null, JEventFile.makeMonthName(newDate), null);
		if(nEvts != null)
		{
			for(int i = 0; i < nEvts.size(); i++)
			{
				JDietEvent evt = (JDietEvent) nEvts.get(i);
				if(newDate.get(Calendar.DATE) == evt.tm.get(Calendar.DATE) && evt.type == JDietEvent.JOURNALTEXT)
				{
					nEvtIndex = i;
					txtJournal.setText(evt.getJournalText());
					return;
				}
			}
		}
		// This is reached only when the month has no journal entry for this day.
		txtJournal.setText(""); // clear the previous journal text:
	}


}
