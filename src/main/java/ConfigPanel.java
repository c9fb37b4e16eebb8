/*
 * Builds a Swing form for a user's name, birth date, gender, password, height, weight, condition,
 * activity level, daily energy and fat, plus an update history table, and saves the form into a
 * JEventFile header. The constructor reads the header from the file once, and the init*Pane
 * methods build their widgets from that header. Save runs collectData, which checks every field,
 * copies the values into the header, merges a dated PhysicalData record into the history and
 * writes the header back. Restore runs fillAllData, which puts the header values back into the
 * widgets. Passing true for the print flag gives a white, titled layout without buttons, and print
 * scales that layout onto one page.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class ConfigPanel extends JPanel implements ActionListener,
						   Printable {
  /**
   * Source and destination of the header; it may be null, in which case collectData asks for a
   * data file and creates one before writing.
   */
  JEventFile evtFile;
  /**
   * In-memory copy of the stored header: the widgets start from it, fillAllData reads it back, and
   * collectData overwrites its fields before writing it out.
   */
  private JHeader header;
  JPanel userPane;
  JPanel passwordPane;
  JPanel dataPane;
  JPanel fatPane;
  JTextField username;
  JTextField dob;
  JTextField wt;
  JTextField ht;
  JTextField calBox;
  JLabel fatIntake;
  JPasswordField pwf;
  JPasswordField rtpwf;
  /**
   * Unit selectors: index 1 means cm for height and kg for weight, and that choice is stored as
   * the sign of the saved value.
   */
  JScrollLabel htBox;
  JScrollLabel wtBox;
  JScrollLabel sox;
  JScrollLabel cdb;
  JScrollLabel pafL;
  JCheckBox chkpasswd;
  /**
   * Table model over a clone of the header's history list, so edits in the table do not touch
   * header.historyData until collectData copies the list back.
   */
  PhysicalStatusModel tm;
  JTable historydata;
  private JMenuItem delMenu;
  private JMenuItem delAllMenu;
  JPopupMenu popup;
  /**
   * The same pattern formats the birth-date field and parses it in getDobField, so both must use
   * one format.
   */
  private SimpleDateFormat fmt = new SimpleDateFormat ("MM/dd/yyyy");
  private NumberFormat nf = NumberFormat.getNumberInstance();
  private int col1_len;

  /**
   * Builds the table's right-click menu; this panel listens to both items, and actionPerformed
   * tells them apart by comparing the event source.
   */
  private void setMenu() {
    popup = new JPopupMenu ();
    delMenu = new JMenuItem ("Remove Selected Data");
    delMenu.addActionListener (this);
    popup.add(delMenu);
    delAllMenu = new JMenuItem ("Remove All Data");
    delAllMenu.addActionListener (this);
    popup.add(delAllMenu);
  } // setMenu

  /**
   * Reads the leading number of the fat label, for example "56 g" gives 56 and "12.7 g" gives 12
   * after the int cast; returns 0 for an empty label, text without a leading digit or dot, or an
   * unparsable prefix such as "1.2.3".
   */
  public int getFatField() {
    String fatStr = fatIntake.getText();
    int fatN = 0;
    if (fatStr != null && fatStr.length() > 0) {
      String fatS = getNumberPrefix(fatStr);
      if (fatS == null || fatS.length() <= 0) {
        return 0;
      }
      try {
	fatN = (int)Double.parseDouble(fatS);
      } catch (Exception ex3) {
	return 0;
      }			
    } else {
      return 0;
    }
    return fatN;
  }

  /**
   * Works like getFatField on the read-only energy box: "2000 kcal" yields 2000, and any text that
   * does not start with a digit or dot yields 0, which collectData treats as an error.
   */
  public int getCaloryField() {
    String calStr = calBox.getText();
    int calN = 0;
    if (calStr != null && calStr.length() > 0) {
      String calS = getNumberPrefix(calStr);
      if (calS == null || calS.length() <= 0) {
        return 0;
      }
      try {
	calN = (int)Double.parseDouble(calS);
      } catch (Exception ex3) {
	return 0;
      }
    } else {
      return 0;
    }
    return calN;
  }

  /**
   * Parses the birth-date field with fmt; a parse failure or a date later than now gives null,
   * which collectData reports as a birth date error.
   */
  public Date getDobField() {
    Date d = new Date();
    String szDob = dob.getText();
    try {
      // SimpleDateFormat is lenient by default, so out-of-range parts roll over; for example
      // 13/01/2000 parses as 01/01/2001 rather than failing.
      d = fmt.parse(szDob);
      // Reject birth dates after today
      if (d.compareTo(new Date()) > 0)
	d = null;
    } catch (Exception ex1) {
      // Error parsing Date
      d = null;
    }
    return d;
  }

  /**
   * When the text has no numeric prefix, getNumberPrefix returns null and Double.parseDouble
   * throws, which the catch turns into 0.0; zero is the error value that collectData checks.
   */
  public double getHtField() {
    double dht = 0.0;
    try {
        dht = Double.parseDouble(getNumberPrefix(ht.getText()));
        if (dht <= 0) return 0.0;
    } catch (Exception ex3) {
	return 0.0;
    }
    return dht;
  }

  /**
   * The prefix holds only digits and dots, so the parsed weight is never negative; empty or
   * unparsable text gives 0.0, which collectData rejects through its "<= 0" test.
   */
  public double getWtField() {
    double dwt = 0.0;
    try {
      dwt = Double.parseDouble(getNumberPrefix(wt.getText()));
      if (dwt < 0) return 0.0;
    } catch (Exception e) {
	return 0.0;
    }
    return dwt;
  }

  /**
   * Validates the fields in order and stops at the first failure with an error dialog, leaving the
   * header untouched; after all checks pass it fills the header, makes sure a data file exists,
   * merges today's record into the history, writes the header, refreshes the main frame and shows
   * the first tip.
   */
  private boolean collectData() {
    String usn = username.getText().trim();
    if (usn == null || usn.length() == 0) {
      JOptionPane.showMessageDialog(this, 
             "User Name error", "User Setup", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    Date dt = getDobField();
    if (dt == null) {
      JOptionPane.showMessageDialog(this, 
             "Birth Date error", "User Setup", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    double nwt = getWtField();
    if (nwt <= 0) {
      JOptionPane.showMessageDialog(this, 
             "Weight error", "User Setup", JOptionPane.ERROR_MESSAGE);
      return false;
    } else {
      // Choosing kg stores the weight as a negative number, for example 70 kg becomes -70.0;
      // fillAllData and initDataPane read the sign back to select the unit again.
      if (wtBox.getSelectedIndex() == 1) {
        nwt = -nwt;
      }
    } // nwt

    double nht = getHtField();
    if (nht == 0.0) {
      JOptionPane.showMessageDialog(this, 
             "Height error", "User Setup", JOptionPane.ERROR_MESSAGE);
      return false;
    } else {
      // The height unit is stored the same way: 180 cm becomes -180.0 and 70 inches stays 70.0.
      if (htBox.getSelectedIndex() == 1) {
        nht = -nht;
      }
    } // nht

    // getPassword returns an array, so both strings are always built; the check therefore comes
    // down to whether the two entries match exactly.
    String pwd = new String(pwf.getPassword());
    String rtpwd = new String(rtpwf.getPassword());
    if ((pwd != null && rtpwd == null) ||
    	(pwd == null && rtpwd != null) ||
	(pwd != null && rtpwd != null && pwd.compareTo(rtpwd) != 0)) {
      JOptionPane.showMessageDialog(this, 
             "Password error", "User Setup", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // A zero energy or fat value also covers an empty field and text that is not a number, because
    // the getters return 0 for both.
    int calN = getCaloryField();
    if (calN == 0) {
      JOptionPane.showMessageDialog(this, 
             "Daily Energy error", "User Setup", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    int fatN = getFatField();
    if (fatN == 0) {
      JOptionPane.showMessageDialog(this, 
             "Energy from Fat error", "User Setup", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // The header fields are overwritten from here on, so a later failure to pick a data file
    // leaves the in-memory header updated but not written.
    header.username = username.getText().trim();
    GregorianCalendar caldar = new GregorianCalendar();
    caldar.setTime(dt);
    header.yob = caldar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, and the GregorianCalendar constructors in fillAllData and
    // initUserPane take it in the same form, so the month is read back correctly.
    header.mob = caldar.get(Calendar.MONTH);
    header.dob = caldar.get(Calendar.DAY_OF_MONTH);
    header.gender = (byte)sox.getSelectedIndex();
    header.passwd = pwd;
    header.chkpwd = chkpasswd.isSelected() ? true : false;
    header.ht = nht;
    header.wt = nwt;
    header.condition = (byte)cdb.getSelectedIndex();
    header.calories = calN;
    header.fat = fatN;
    header.chkdate = new Date();
    header.paf = pafL.getSelectedIndex();

    // Need to check if there is a data file opened
    if (evtFile == null || evtFile.defaultFileName == null 
      || evtFile.defaultFileName.length() == 0) {
      // Let user choose a new data file
      String dcf = NDCalendarFrame.selectDietCalendarFile(false, null);
      // If the file chooser returns nothing, the method reports the problem and returns without
      // writing the header.
      if (dcf == null || dcf.length() == 0) {
        JOptionPane.showMessageDialog(this, 
                  "Saving Failure: No Data File", 
		  "User Setup", JOptionPane.ERROR_MESSAGE);
	return false;
      }
      // Set the new file name
      evtFile = new JEventFile(dcf);
    }

    // Collecting physical status data
    PhysicalData rd = new PhysicalData(
          new Date(), nwt, nht,
	  (byte)cdb.getSelectedIndex(),
	  calN, fatN, pafL.getSelectedIndex());
    // The history is kept newest first; the new record is dated now, and a record whose date
    // compares equal replaces the existing one instead of being added next to it.
    LinkedList hd = tm.getHistoryData();
    GregorianCalendar dt1 = new GregorianCalendar();
    GregorianCalendar dt2 = new GregorianCalendar();
    // Empty history: the record becomes the only entry.
    if (hd.size() > 0) {
      PhysicalData pd = (PhysicalData)hd.get(0);
      dt1.setTime(pd.dt);
      dt2.setTime(rd.dt);
      // When the first entry compares equal to now, that entry is replaced.
      if (JHeader.compareDate(dt1, dt2) == 0) {
        hd.set(0, rd);
      } else if (JHeader.compareDate(dt1, dt2) > 0) { 
        int i = 1;
        for (i = 1; i < hd.size(); i++) {
          pd = (PhysicalData)hd.get(i);
	  dt1.setTime(pd.dt);
	  if (JHeader.compareDate(dt1, dt2) < 0) {
	    hd.add(i, rd);
	    break;
	  } else if (JHeader.compareDate(dt1, dt2) == 0) {// Set value
	    hd.set(i, rd);
	    break;
	  }
	}
	// If no earlier or equal entry turned up, the loop ended at size and the record goes to the
	// end as the oldest.
	if (i >= hd.size()) {
	  hd.add(rd);
	}
      } else {
	// The first entry is earlier than now, so the record becomes the new first entry.
	hd.add(0,rd);
      }
    } else {
      hd.add(0,rd);
    }
    // The model's list is changed directly, so the table has to be told to redraw.
    tm.fireTableDataChanged();
    // A clone is stored so that later edits in the table do not change what was written until the
    // next save.
    header.historyData = (LinkedList)tm.getHistoryData().clone();
    evtFile.writeHeader (null, header, true);

    // Refresh the saved data file in the main frame
    NDCalendarFrame.mainFrame.refreshSavedDcfFile(
          evtFile.defaultFileName, false, true);
    // call for initial tips
    JTipsDialog.showTipDialog("0");
    return true;
  } // collectData

  /**
   * Trims the text and returns its leading run of digits and dots, for example "  72.5kg" gives
   * "72.5"; it returns null when the first character is neither a digit nor a dot, such as "-5" or
   * "kg".
   */
  private String getNumberPrefix(String s) {
    String s1 = s.trim();
    int i = 0;
    while (s1 != null && i < s1.length() && 
	  (s1.charAt(i) >= '0' && s1.charAt(i) <= '9' || s1.charAt(i) == '.')) {
      i++;
    }
    if (i > 0) return s1.substring(0, i);
    else return null;
  }



  /**
   * Print the content of config panel
   */
  public int print(java.awt.Graphics pg, java.awt.print.PageFormat pf, 
      int pageIndex) throws java.awt.print.PrinterException {
    // The whole panel fits on one page; any later page index ends the job.
    if (pageIndex > 0 ) return NO_SUCH_PAGE;

    Graphics2D g2 = (Graphics2D) pg;
    int wd = getSize().width;
    int ht = getSize().height;

    g2.translate (pf.getImageableX(), pf.getImageableY());
    // Scales the panel's current size separately in each direction so it fills the printable area
    // exactly, which can stretch it.
    g2.scale (pf.getImageableWidth() / wd, pf.getImageableHeight() / ht);
    print (g2);
    return PAGE_EXISTS;
  } // print


  /**
   * Event handler for pop up menus and buttons
   */
  public void actionPerformed(ActionEvent e) {
    // Each source has its own branch; events from sources without one, such as the birth date,
    // height, weight and condition fields, have no effect.
    if (e.getSource() == delMenu) {
      int selRows[] = historydata.getSelectedRows();
      // Selected rows come back in ascending order, and they are removed from the last to the
      // first so that each removal does not shift the rows still waiting to be removed.
      for (int i = 0; i < selRows.length; i++) {
	tm.remove(selRows[selRows.length - 1 - i]);
      }
    } else if (e.getSource() == delAllMenu) {
      tm.removeAll();
    } else if (e.getSource() == sb) {
      collectData();
    } else if (e.getSource() == rb) {
      // Filling out all fields with recorded data
      fillAllData();
    } else if (e.getSource() == calBox) {
      int calN = getCaloryField();
      // Integer arithmetic: 2000 kcal gives 25*2000 = 50000, and 50000/884 = 56, so the label
      // reads "56 g".
      fatIntake.setText(25 * calN / 884 + " g");
    } else if (e.getSource() == sox) {
      // Gender index 0 resets the condition to its first entry and disables it; any other gender
      // enables it again.
      if (sox.getSelectedIndex() == 0) {
        cdb.setSelectedIndex(0);
        cdb.setEnabled (false);
      } else {
        cdb.setEnabled (true);
      }
    }
  } // actionPerformed

  /**
   * These initializers run before the constructor body, so initButtons and moveOutOfTable can use
   * the buttons even though they are declared below actionPerformed.
   */
  private JButton sb = new JButton ("Save");
  private JButton rb = new JButton ("Restore");
  private JButton lookupButton = new JButton ("Look up...");

  
  /**
   * Constructor
   */
  public ConfigPanel (JEventFile file, boolean bPrint) {
    // The bPrint flag adds a title row and gives a white look without buttons; it does not change
    // which fields are built.
    super ();

    // The header is read before the panes are built, because every init*Pane method fills its
    // widgets from it.
    evtFile = file;
    header = new JHeader(false);
    if (evtFile != null) {
      evtFile.readHeader(null, header);
    }

    setLayout (new GridBagLayout());
    Insets ins1 = new Insets (4,4,0,0);
    Insets ins2 = new Insets (4,4,0,4);

    GridBagConstraints gbc = new GridBagConstraints (0,0,1,1,0,0,
        GridBagConstraints.NORTHWEST, 
	GridBagConstraints.BOTH,
	ins1, 0, 0);

    if (bPrint) {	
      JLabel txt1 = new JLabel ( "User Setup Information", JLabel.CENTER);
      Font ft1 = txt1.getFont();
      Font ft2 = ft1.deriveFont((float)(ft1.getSize() + 4));
      Font ft3 = ft2.deriveFont(Font.BOLD);
      txt1.setFont(ft3);
      GridBagConstraints gbc1 = new GridBagConstraints (0,0,1,1,100,0,
          GridBagConstraints.EAST, 
	  GridBagConstraints.HORIZONTAL, new Insets (4,8,4,8), 0, 0);
      gbc1.weightx = 100;
      gbc1.gridwidth = GridBagConstraints.REMAINDER;
      gbc1.fill = GridBagConstraints.HORIZONTAL;
      add (txt1, gbc1);
    }
    // In print mode the title takes row 0, so the user and password panes move to row 1 and every
    // row below moves down by one.
    gbc.gridy = bPrint ? (gbc.gridy + 1):gbc.gridy;
    userPane = initUserPane(bPrint);
    add(userPane, gbc);
    passwordPane = initPasswordPane(bPrint);
    gbc.gridx ++;
    gbc.insets = ins2;
    add(passwordPane, gbc);
    dataPane = initDataPane(bPrint);
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.insets = ins1;
    add(dataPane, gbc);
    fatPane = initFatPane(bPrint);
    gbc.gridx ++;
    gbc.insets = ins2;
    add(fatPane, gbc);
    // A gridwidth of 0 is GridBagConstraints.RELATIVE, and the weights of 100 give the history
    // table all extra space.
    add(initHistory(bPrint), 
      new GridBagConstraints (0, bPrint ? 3 : 2, 0, 1, 100,100, 
          GridBagConstraints.NORTH, 
	  GridBagConstraints.BOTH, new Insets (4,4,0,4), 0, 0));
    // The Save and Restore buttons are added only on screen; in print mode sb still exists and the
    // table's focus handler still targets it.
    if (!bPrint) {
      add(initButtons(), 
        new GridBagConstraints (0, bPrint ? 4 : 3, 1, 1, 0,0, 
	    GridBagConstraints.WEST, 
	    GridBagConstraints.NONE, 
	    new Insets (15,15,15,10), 0, 0));
    }
    
    // This must come after initUserPane and initDataPane, which create sox and cdb.
    if (sox.getSelectedIndex() == 0) {
      cdb.setSelectedIndex(0);
      cdb.setEnabled(false);
    }
    // The listeners are registered after the initial selections are made, so setting the starting
    // values above does not go through actionPerformed.
    sox.addActionListener (this);
    dob.addActionListener(this);
    ht.addActionListener(this);
    wt.addActionListener(this);
    cdb.addActionListener (this);
    calBox.addActionListener(this);

    // The sub-panels are made transparent so the white background shows through when printing.
    if (bPrint) {
      setBackground(Color.white);
      userPane.setOpaque(false);
      passwordPane.setOpaque(false);
      dataPane.setOpaque(false);
      fatPane.setOpaque(false);
    }
  } // ConfigPanel

  /**
   * Used by Restore and setEventFile: it copies every header value back into the widgets and
   * replaces the table model, which discards unsaved table edits.
   */
  private void fillAllData () {
    // Put all data into the components
    username.setText((header.username == null) ? "" :header.username);

    GregorianCalendar cdt;
    // A year of zero or less means no birth date was stored, so today's date is shown instead.
    if (header.yob > 0) {
      cdt = new GregorianCalendar (header.yob, header.mob, header.dob);
    } else {
      cdt = new GregorianCalendar ();
    }
    dob.setText(fmt.format(cdt.getTime()));

    sox.setModel(new DefaultComboBoxModel (JHeader.genderString));
    // This method clamps the stored gender to 1, while initUserPane clamps it to 4, and the header
    // itself is changed.
    if (header.gender > 1) header.gender = 1;
    sox.setSelectedIndex(header.gender);

    pwf.setText (header.passwd);
    rtpwf.setText (header.passwd);

    chkpasswd.setSelected(header.chkpwd);

    // The text shows the absolute value, and the sign selects the unit: negative means cm, zero or
    // positive means inch.
    ht.setText(nf.format((header.ht > 0) ? header.ht : -header.ht));
    htBox.setSelectedIndex((header.ht < 0) ? 1 : 0);
    
    wt.setText(nf.format((header.wt> 0) ? header.wt : -header.wt));
    wtBox.setSelectedIndex((header.wt < 0) ? 1 : 0);

    cdb.setModel(new DefaultComboBoxModel (JHeader.conditionString));
    // The condition is clamped to 3 before it is used as an index, and the header is changed to
    // match.
    if (header.condition > 3) header.condition = 3;
    if (header.gender == 0) { // male
      cdb.setEnabled(false);
    } else {
      cdb.setSelectedIndex(header.condition);
    }

    calBox.setText(header.calories + " kcal");
    fatIntake.setText(header.fat + " g");
    pafL.setSelectedIndex(header.paf);

    // A fresh clone keeps header.historyData separate from the list the new model edits.
    tm = new PhysicalStatusModel ((LinkedList) header.historyData.clone());
    historydata.setModel(tm);
  } // fillAllData

  /**
   * Both buttons get the larger of their two preferred sizes, so they come out the same size.
   */
  private Component initButtons() {
    Box bx = Box.createHorizontalBox();

    Dimension szr = rb.getPreferredSize ();
    Dimension szs = sb.getPreferredSize ();
    Dimension sz = new Dimension (Math.max(szr.width,szs.width),
				  Math.max(szr.height,szs.height));
    sb.setPreferredSize(sz);
    sb.setMaximumSize(sz);
    sb.setMinimumSize(sz);
    rb.setPreferredSize(sz);
    rb.setMaximumSize(sz);
    rb.setMinimumSize(sz);

    sb.addActionListener (this);
    rb.addActionListener (this);

    bx.add (sb);
    bx.add (Box.createHorizontalStrut (24));
    bx.add (rb);
    return bx;
  } // initButtons

  /**
   * Builds the history table over a clone of the header's history, adds the right-click menu and
   * the Tab or Escape focus handler, and puts the table in a titled panel.
   */
  private Component initHistory (boolean bPrint) {
    JPanel panel1= new JPanel();
    panel1.setLayout(new GridBagLayout());
    tm = new PhysicalStatusModel ((LinkedList) header.historyData.clone());
    historydata = new JTable (tm);

    JScrollPane js = new JScrollPane (historydata);

    // Getting Height
    int js_height = 24 + 
      Math.max(2, historydata.getRowCount())*
      (historydata.getRowHeight() + historydata.getRowMargin());
    // js_sz is a copy from getPreferredSize and is never passed back to the scroll pane, so these
    // height values do not affect the layout.
    Dimension js_sz = js.getPreferredSize();
    js_sz.height = js_height;
    js_height = 24 + 2*(historydata.getRowHeight() + historydata.getRowMargin());

    setMenu ();
    // Each press and release goes through mouseReleased, so the popup opens on whichever event the
    // platform marks as the trigger.
    historydata.addMouseListener(new MouseAdapter () {
      public void mouseClicked(MouseEvent event) {
      }

      // The pop-up trigger comes with the press on some platforms and with the release on others.
      public void mousePressed(MouseEvent event) {
        mouseReleased(event);
      }

      public void mouseReleased(MouseEvent event) {
	if (event.isPopupTrigger()) {
	  popup.show (event.getComponent(), event.getX(), event.getY());
	}
      }
    });

    panel1.add(js, new GridBagConstraints(
      0, 0, 1, 1, 100,100, 
      GridBagConstraints.NORTH, 
      GridBagConstraints.BOTH, 
      new Insets (4, 12, 8, 12), 0, 0));

    historydata.setGridColor(Color.lightGray);
    // Tab or Escape moves the focus out of the table
    historydata.addKeyListener (new KeyAdapter () {
      public void keyPressed (KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_TAB || 
	    e.getKeyCode() == KeyEvent.VK_ESCAPE) {
	  moveOutOfTable();
	}
      }
    });

    if (bPrint) {
      panel1.setBorder (BorderFactory.createTitledBorder (BorderFactory.createLineBorder(Color.black),"Update History"));
      historydata.setBackground(Color.white);
      js.setBackground(Color.white);
      js.setOpaque(false);
      panel1.setOpaque(false);
    } else {
      panel1.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),"Update History"));
    }
    return panel1;
  } // initHistory

  /**
   * Gives focus to the Save button, so focus leaves the table even in print mode where the button
   * is not shown.
   */
  final void moveOutOfTable() {
    sb.grabFocus();
  } // moveOutOfTable

  /**
   * Both password fields start with the stored password, so an unchanged form passes the match
   * check in collectData.
   */
  private JPanel initPasswordPane(boolean bPrint) {
    passwordPane = new JPanel (new GridBagLayout ());
    GridBagConstraints gbc = new GridBagConstraints (0,0,1,1,0,0, 
     					  GridBagConstraints.WEST,
	    				  GridBagConstraints.NONE, 
					  new Insets (4,12,4,0), 0, 0);
    passwordPane.add(new JLabel ("Type Password:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,11);
    gbc.anchor = GridBagConstraints.WEST;
    // The field is created from header.passwd, so the header must already be loaded.
    pwf = new JPasswordField (header.passwd);
    passwordPane.add(pwf, gbc);
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = new Insets (4,12,4,0);
    passwordPane.add(new JLabel ("Retype Password:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,12);
    gbc.anchor = GridBagConstraints.WEST;
    rtpwf = new JPasswordField (header.passwd);
    passwordPane.add(rtpwf, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = new Insets (2,12,2,12);
    gbc.gridx = 0;
    gbc.gridy ++;
    chkpasswd = new JCheckBox ("Check Password Before Open", 
    			     header.chkpwd);
    passwordPane.add(chkpasswd, gbc);
    if (bPrint) {
      passwordPane.setBorder (BorderFactory.createTitledBorder (BorderFactory.createLineBorder(Color.darkGray),"Password"));
      chkpasswd.setBackground(Color.white);
    } else {
      passwordPane.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),"Password"));
    }
    return passwordPane;
  } // initPasswordPane

  /**
   * Builds the activity, daily energy and fat controls; the energy box and fat label are not
   * editable text, so their values come from the attached buttons and scroll fields.
   */
  private JPanel initFatPane(boolean bPrint) {
    JPanel panel1 = new JPanel ();
    panel1.setLayout (new GridBagLayout ());
    GridBagConstraints gbc = new GridBagConstraints (0,0,1,1,0,0, 
        GridBagConstraints.WEST, 
	GridBagConstraints.NONE, 
	new Insets (4,12,4,0), 0, 0);
    panel1.add(new JLabel ("Physical Activity:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,12);
    gbc.anchor = GridBagConstraints.WEST;
    
    // The activity level is saved as the index into this array, so changing the order changes the
    // meaning of saved values.
    String paf[] = {"Sedentary", "Low Active", "Active", "Very Active"};
    pafL = new JScrollLabel(paf);
    pafL.setToolTipText("Click to choose your activity level\n  Sedentary:  only physical activities required for independent living\n  Low Active: 1.5 to 3 miles walking at 2-4 mph each day\n  Active:     3 - 10 miles walking at 2-4 mph each day\n  Very Active:10 or more miles walking at 2-4 mph each day");
    panel1.add(pafL, gbc);

    gbc = new GridBagConstraints (0, 1, 1, 1, 0, 0, 
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets (4, 12, 4, 0), 0, 0);
    panel1.add(new JLabel ("Daily Energy:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,48);
    gbc.anchor = GridBagConstraints.WEST;
    calBox = new JTextField ();
    // The box is read-only; getCaloryField still parses its text, so it must start with the
    // number, as in "2000 kcal".
    calBox.setEditable(false);
    calBox.setOpaque(true);
    calBox.setBackground(Color.lightGray);
    calBox.setToolTipText("Your daily energy can be estimated based on your gender,\nage, height, weight, condition and physical activity level.\nClick to set your daily calories.");

    panel1.add(calBox, gbc);

    caloryDownButton calb = new caloryDownButton(this, calBox);
    calb.setMinimumSize(new Dimension(20, 
          (int)calBox.getPreferredSize().getHeight()));
    calb.setPreferredSize(new Dimension(20, 
          (int)calBox.getPreferredSize().getHeight()));
    calb.setMaximumSize(new Dimension(20, 
          (int)calBox.getPreferredSize().getHeight()));
    gbc.insets = new Insets (4,0,4,30);
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    panel1.add(calb, gbc);
    VScrollField calSC = new VScrollField(calBox, 
       false, 
       new Integer(50),
       1, 5000, 1,
       1, 10000);
    gbc.weightx = 0;
    gbc.insets = new Insets (4, 0, 4, 12);
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.anchor = GridBagConstraints.EAST;
    panel1.add(calSC, gbc);
    gbc.anchor = GridBagConstraints.WEST;

    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = new Insets (4,12,4,0);
    panel1.add(new JLabel ("Daily Fat Intake:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,30);
    gbc.anchor = GridBagConstraints.WEST;
    // Fat is shown in a label; getFatField and the calorie branch of actionPerformed read and
    // write its text in the form "<number> g".
    fatIntake = new JLabel ("");
    fatIntake.setToolTipText("Target daily fat intake");
    fatIntake.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    panel1.add(fatIntake, gbc);

    VScrollField fatSC = new VScrollField(fatIntake, 
       true, 
       new Integer(1),
       1, 5000, 1,
       1, 10000);
    gbc.weightx = 0;
    gbc.insets = new Insets (4, 0, 4, 12);
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.anchor = GridBagConstraints.EAST;
    panel1.add(fatSC, gbc);
    gbc.anchor = GridBagConstraints.WEST;
    
    if (bPrint) {
      panel1.setBorder (BorderFactory.createTitledBorder (BorderFactory.createLineBorder(Color.darkGray),"Energy And Fat"));
    } else {
      panel1.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),"Energy And Fat"));
    }

    // The values are filled in only after every component of this pane exists, using the same text
    // forms that fillAllData writes.
    calBox.setText(header.calories + " kcal");
    fatIntake.setText(header.fat + " g");
    pafL.setSelectedIndex(header.paf);
    return panel1;
  } // initFatPane

  /**
   * Builds the height, weight and condition rows; each measure shows its absolute value next to a
   * unit selector chosen from the sign of the stored number.
   */
  private JPanel initDataPane(boolean bPrint) {
    JPanel panel1 = new JPanel ();

    panel1.setLayout (new GridBagLayout ());
    GridBagConstraints gbc = new GridBagConstraints (0,0,1,1,0,0, 
        GridBagConstraints.WEST, 
	GridBagConstraints.NONE, 
	new Insets (4,12,4,0), 0, 0);

    JLabel lht = new JLabel ("Height:");
    panel1.add(lht, gbc);
    // The field shows the absolute value; the sign picks the unit below, so -180 appears as 180
    // with cm selected.
    ht = new JTextField (nf.format((header.ht > 0) ? header.ht : -header.ht), 10);
    gbc.gridx ++;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,2);
    panel1.add(ht, gbc);

    gbc.insets = new Insets(4, 0, 4, 12);
    gbc.gridx ++;
    gbc.weightx = 0;

    String htUnits[] = {"inch","cm"};
    htBox = new JScrollLabel(htUnits);
    htBox.setToolTipText("Click to choose inch (Inch) or cm (Centimeter)");
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel1.add(htBox, gbc);

    // Only a negative stored height moves the selector off its first unit, inch.
    if (header.ht < 0) {
      htBox.setSelectedIndex(1);
    }
    
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.insets = new Insets (4, 12, 4, 0);
    panel1.add(new JLabel ("Weight:"), gbc);
    wt = new JTextField (nf.format((header.wt > 0) ? header.wt : -header.wt), 10);
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,2);
    panel1.add(wt, gbc);

    gbc.insets = new Insets (4,0,4,12);
    gbc.weightx = 0;
    gbc.gridx ++;

    String wtUnits[] = {"lb","kg"};
    wtBox = new JScrollLabel(wtUnits);
    wtBox.setToolTipText("Click to choose lb(Pound) or kg(Kilogram)");
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel1.add(wtBox, gbc);

    if (header.wt < 0) {
      wtBox.setSelectedIndex(1);
    }

    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = new Insets (4,12,4,0);
    panel1.add(new JLabel ("Condition:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,12);
    gbc.anchor = GridBagConstraints.WEST;
    // The condition selector spans the value column and the unit column.
    gbc.gridwidth = 2;

    cdb = new JScrollLabel(JHeader.conditionString);
    cdb.setToolTipText("Click to choose special conditions for female");

    panel1.add(cdb, gbc);
    cdb.setSelectedIndex(header.condition);
    
    if (bPrint) {
      panel1.setBorder (BorderFactory.createTitledBorder (BorderFactory.createLineBorder(Color.darkGray),"Physical Data"));
    } else {
      panel1.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),"Physical Data"));
    }
    return panel1;
  } // initDataPane

  /**
   * Builds the name, birth-date and gender rows; the birth-date field is read-only and is set
   * through the calendar button next to it.
   */
  private JPanel initUserPane (boolean bPrint) {
    userPane = new JPanel (new GridBagLayout ());
    GridBagConstraints gbc = new GridBagConstraints (0,0,1,1,0,0, 
        GridBagConstraints.WEST, 
	GridBagConstraints.NONE, 
	new Insets (4,12,4,0), 0, 0);
    JLabel un = new JLabel ("User Name:");
    col1_len = un.getPreferredSize().width;
    userPane.add(un, gbc);
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,12);
    username = new JTextField ((header.username == null) ? "" : 
                               header.username);
    userPane.add(username, gbc);
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = new Insets (4,12,4,0);
    userPane.add(new JLabel ("Birth Date:"), gbc);
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;

    GregorianCalendar cdt;
    // A year of zero or less means no birth date was stored, so the field starts with today's
    // date.
    if (header.yob > 0) {
      cdt = new GregorianCalendar (header.yob, header.mob, header.dob);
    } else {
      cdt = new GregorianCalendar ();
    }
    // The field shows the date in the same MM/dd/yyyy form that getDobField parses.
    dob = new JTextField (fmt.format(cdt.getTime()), 10);
    dob.setToolTipText("Click to set your date of birth");
    dob.setOpaque(true);
    dob.setBackground(Color.lightGray);
    dob.setEditable(false);
    gbc.insets = new Insets (4,4,4,30);
    userPane.add(dob, gbc);

    calendarDownButton cdn = new calendarDownButton(dob,
        NDCalendarFrame.mainFrame, true);
    Dimension sz = new Dimension(21, dob.getMinimumSize().height);
    cdn.setPreferredSize(sz);
    cdn.setMaximumSize(sz);
    cdn.setMinimumSize(sz);
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets (4,0,4,12);
    gbc.anchor = GridBagConstraints.EAST;
    userPane.add(cdn, gbc);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = new Insets (4, 12, 4, 0);
    userPane.add(new JLabel ("Gender:"), gbc);
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;

    sox = new JScrollLabel(JHeader.genderString);
    sox.setToolTipText("Click to set your gender");
    sox.setOpaque(true);
    sox.setBackground(Color.lightGray);
    sox.setBorder(BorderFactory.createLineBorder(Color.gray));

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets (4,4,4,12);
    userPane.add(sox, gbc);
    // The gender is clamped to 4 before it is used as an index, and the header is changed to
    // match.
    if (header.gender > 4) header.gender = 4;
    sox.setSelectedIndex(header.gender);
    
    if (bPrint) {
      userPane.setBorder (BorderFactory.createTitledBorder (BorderFactory.createLineBorder(Color.darkGray),"User"));
    } else {
      userPane.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),"User"));
    }
    return userPane;
  } // initUserPane

  /**
   * Switches the panel to another file and refreshes every widget from that file's header; a null
   * file leaves a new empty header.
   */
  public void setEventFile (JEventFile file) {
    evtFile = file;
    header = new JHeader (false);
    if (evtFile != null) {
      evtFile.readHeader(null, header);
    }
    // This must come after the header is reread, because fillAllData copies the header into every
    // widget and the table.
    fillAllData();
  } // setEventFile

  public void setSelectedDate (GregorianCalendar cdar, boolean force) {
    // Does nothing
  } //setSelectedDate

} // ConfigPanel
