/*
 * A food picker dialog: the user filters a food table by database or group, searches by keyword or
 * types a name to scroll to a match, then chooses an amount from an editable combo that the side
 * scroll bar can nudge. Selecting a row records the chosen name and database and refills the
 * amount list, and this state later decides the flag on the built JFoodItem. The first button
 * stores the item in fi and calls okActionListener before clearing the inputs, so the listener can
 * read getFoodItem. Call setMode before showing, and call startWithFoodItem to preload an item for
 * editing.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog is its own listener for caret moves in the name field, table selection, the search
 * button, the database combo and the amount scroll bar.
 */
public class FoodSelDialog extends JDialog
  implements CaretListener, ListSelectionListener, ActionListener, AdjustmentListener {
  JPanel panel1 = new JPanel();
  JPanel panel2 = new JPanel();
  JButton button1 = new JButton();
  JButton button2 = new JButton();
  FoodNameTableModel fnTM;
  FoodNameTable fnTable;
  JScrollPane js;
  JPanel foodIndexPane = new JPanel();
  Border border1;
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridLayout gridLayout1 = new GridLayout();
  JTextField fdname;
  String strLast;
  String strSr15 = "USDA SR";
  /**
   * Group entries in the database combo carry this prefix, and actionPerformed strips it off to
   * recover the group name.
   */
  String strSr15Prefix = "      "+strSr15+"/";
  String strUserDefined = UserData.strUserData;
  String strUserDefinedPrefix = "      "+strUserDefined+"/";
  JComboBox wt;  // a combo box of all the serving sizes (in weight unit) for the selected food item
  JScrollBar amtSC; // used to change amount
  /**
   * Built by the first button, set to null by the second, and read through getFoodItem.
   */
  JFoodItem fi=null;
  JComboBox databaseGrp;
  JComboBox search_databaseGrp;
  String dbnStr = "Food Database:";
  JButton searchButton;
  /**
   * Name of the last selected table row, compared with the typed name when the item is built.
   */
  String selFn = null;
  int selDB = FoodDBAPI.BOTH_DB;
  boolean bModify = false;
  boolean bInitialized_foodIndexPane = false;
  boolean bInitialized_foodSearchPane = false;
  public ActionListener okActionListener, cancelActionListener;

  public FoodSelDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    // The frame must be an NDCalendarFrame, otherwise the cast throws ClassCastException before
    // any UI is built.
    NDCalendarFrame cf = (NDCalendarFrame) frame;
    try {
      jbInit();
    }
    catch(Exception e) {
      // A failure inside jbInit is only printed, and the dialog is still sized and returned with
      // whatever parts were built.
      e.printStackTrace();
    }
    setSize(new Dimension(500,400));
  }

  private void jbInit() throws Exception  {
    border1 = BorderFactory.createRaisedBevelBorder();
    jPanel1.setLayout(gridLayout1);
    panel2.setBorder(border1);
    button1.addActionListener(new FoodSelDialog_button1_actionAdapter(this));
    gridLayout1.setHgap(8);
    button2.addActionListener(new FoodSelDialog_button2_actionAdapter(this));
    this.addWindowListener(new FoodSelDialog_this_windowAdapter(this));
    panel1.setLayout(gridBagLayout1);
    panel1.add(panel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 12, 0), 0, 0));
    panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 8, 14, 8), 0, 0));
    jPanel1.add(button1, null);
    jPanel1.add(button2, null);
    getContentPane().add(panel1);

    InitPanel2();
  }

  public void setMode(boolean bMode) {
    bModify = bMode;
    // In modify mode the first button also disposes the dialog after updating; in add mode the
    // dialog stays open for more entries.
    if (bModify) {
      button1.setText("Update");
      button2.setText("Cancel");
      setTitle("Modify Food Selection");
    } 
    else {
      button1.setText("Add");
      button2.setText("Close");
      setTitle("Add Food");
    }
  }

  private JComboBox InitdbGrpCombo() {
    LinkedList gNames = Sr15Group.getAllGroups();
    Object[] flderNames = UserData.getFoodGroups();

    // Slots: 0 both databases, 1 favorites, 2 the SR root, then each SR group, then the user root,
    // then each user folder. With 2 SR groups and 1 folder the array holds 7 entries, the user
    // root at index 5 and the folder at 6.
    String dbnames[] = new String[4+gNames.size()+flderNames.length];
    dbnames[0] = "USDA SR + USER DATA";
    dbnames[1] = "My Favorite Food";
    dbnames[2] = strSr15;
    int i;
    for (i=0;i<gNames.size();i++) {
      dbnames[i+3] = strSr15Prefix+gNames.get(i);
    }

    dbnames[gNames.size()+3] = strUserDefined;
    int j;
    for (j=0;j<flderNames.length;j++) {
      dbnames[j+gNames.size()+4] = strUserDefinedPrefix+(String) flderNames[j];
    }
    return new JComboBox(dbnames);
  }

  private void InitFoodIndexPane() {
    GridBagLayout gl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,new Insets(0,0,4,0),0,0); 
    foodIndexPane.setLayout(gl);
    foodIndexPane.add(new JLabel(dbnStr), gbc);

    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100.0;
    gbc.insets = new Insets(0,4,4,11);
    
    databaseGrp = InitdbGrpCombo();
    foodIndexPane.add(databaseGrp, gbc);
    // Combo changes go to actionPerformed, where any source other than the search button is
    // treated as this combo.
    databaseGrp.addActionListener(this);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 100.0;
    gbc.weighty = 100.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0,0,0,11);
    // The table starts on both databases with no group and no search key.
    fnTM = new FoodNameTableModel(FoodDBAPI.BOTH_DB, null, null);
    fnTable = new FoodNameTable(fnTM);
    ListSelectionModel lm = fnTable.getSelectionModel();
    lm.addListSelectionListener(this);
    js = new JScrollPane(fnTable);
    foodIndexPane.add(js, gbc);
    bInitialized_foodIndexPane = true;
 
    JScrollBar jb = js.getVerticalScrollBar();
    jb.setValue(1);
  }

  private void InitPanel2() {
    // Builds the table pane first so fnTM and fnTable exist before the name field's caret listener
    // can fire.
    InitFoodIndexPane();

    panel2.setLayout(new GridBagLayout());
    GridBagConstraints gbc2 = new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,new Insets(4,12,4,0),0,0); 
    panel2.add(new JLabel("Food Name:"),gbc2);

    gbc2.gridx = 1;
    gbc2.anchor = GridBagConstraints.CENTER;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.weightx = 100.0;
    gbc2.insets = new Insets(4,4,4,11);
    
    fdname = new JTextField();
    panel2.add(fdname, gbc2);
    // Also fires on setText calls made by valueChanged, startWithFoodItem and clear, so
    // caretUpdate must tolerate them.
    fdname.addCaretListener(this);
    
    searchButton = new JButton("Search");
    gbc2.gridx = 2;
    gbc2.fill = GridBagConstraints.NONE;
    gbc2.weightx = 0;
    panel2.add(searchButton,gbc2);
    searchButton.addActionListener(this);

    gbc2 = new GridBagConstraints(0,0,1,1,100.0,100.0,GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH,new Insets(12,12,4,0),0,0); 
    gbc2.gridwidth = GridBagConstraints.REMAINDER; 
    panel2.add(foodIndexPane, gbc2);  

    gbc2.gridx = 0;
    gbc2.gridy = 2;
    gbc2.gridwidth = 1;
    gbc2.gridheight = 1;
    gbc2.weightx = 0.0;
    gbc2.weighty = 0.0;
    gbc2.fill = GridBagConstraints.NONE;
    gbc2.anchor = GridBagConstraints.WEST;
    gbc2.insets = new Insets(4,12,11,0);

    panel2.add(new JLabel("Amount:"),gbc2);

    gbc2.gridx = 1;
    gbc2.anchor = GridBagConstraints.CENTER;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.weightx = 100.0;
    gbc2.gridwidth = 2;
    gbc2.insets = new Insets(4,4,11,31);
    
    wt = new JComboBox();
    // Editable so amounts can be typed; getWt reads the editor text for that reason.
    wt.setEditable(true);
    panel2.add(wt,gbc2);
    gbc2.gridx++;
    gbc2.gridwidth = 1;

    // Range 1 to 10000 with extent 1, so reachable values are 1 to 9999; it starts at the shared
    // lastnv.
    amtSC = new JScrollBar(JScrollBar.VERTICAL, lastnv, 1, 1, 10000);
    Dimension sz = amtSC.getMinimumSize();
    amtSC.setPreferredSize(sz);
    gbc2.fill = GridBagConstraints.VERTICAL;
    gbc2.weightx = 0.0;
    gbc2.insets = new Insets(4,11,11,11);
    gbc2.weighty = 0.0;
    gbc2.anchor = GridBagConstraints.EAST;
    panel2.add(amtSC, gbc2);
    amtSC.addAdjustmentListener(this);
    Font cbFont = fdname.getFont();
    wt.setFont(cbFont);
  } 

  public String getWt() {
    String ws="";
    if (wt.isEditable()) {
      ws = (String) wt.getEditor().getItem();
    }
    else {
      ws = (String) wt.getSelectedItem();
    }
    return ws;
  }
  /**
   * Static, so every dialog shares it, and a new scroll bar starts where the previous one was
   * left.
   */
  static int lastnv=5000;

  /**
   * A larger scroll value lowers the amount, so the up arrow raises it. The leading run of digits,
   * spaces and dots is parsed (1.0 if unparsable); amounts mentioning "serving" after position 0
   * step by 0.1, else those containing "g" step by 1.0. For example "150.0g" with the value rising
   * gives "149.0 g". Text starting with a letter is left unchanged.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    if (e.getSource() == amtSC) {
      int nv = amtSC.getValue();
      if (nv == lastnv) return;
      boolean inc = (nv > lastnv);
      lastnv = nv;
      String ws = getWt(); 
      int i;
      for (i=0;ws!=null && i<ws.length();i++) {
        if (ws.charAt(i)==' ' || (ws.charAt(i)>='0'&&ws.charAt(i)<='9') || ws.charAt(i)=='.') continue;
	break;
      }
      // The decrease is skipped at or below one step, so amounts do not go under 0.1 or 1.0.
      if (i>0) {
	double dv0;   // dv0:: the old number to adjust
	try {
          dv0 = Double.parseDouble(ws.substring(0,i));
	}
	catch(Exception ex) {
          dv0 = 1.0;
	}
        if (ws.indexOf("serving") > 0) {
	  if (inc && dv0>0.1) dv0 -= 0.1;
	  else if (!inc) dv0 += 0.1;
	}
	else if (ws.indexOf("g") > 0) {
	  if (inc && dv0>1.0) dv0 -= 1.0;
	  else if (!inc) dv0 += 1.0;
	}

	String sv = ws.substring(i);
	// The pattern drops the leading zero, so 0.6 decreased gives ".5", which still parses next
	// time.
	NumberFormat nf = new DecimalFormat("#.0");
	ws = nf.format(dv0) + " " + sv;
	wt.setSelectedItem(ws);
      }
    }
  }

  /**
   * Blank search keys are ignored. Combo text is mapped to a database constant and optional group.
   * Prefixed group entries begin with spaces, so they never equal a root name. For an entry "
   * USDA SR/G" the group is G. Text matching no case leaves the model unchanged.
   */
  public void actionPerformed(ActionEvent  e) {
    if (e.getSource() == searchButton) {
      String ky = fdname.getText(); 
      if (ky==null || ky.trim().length()==0) return;
      fnTM.setKey(ky); 
    }
    else {
      String s = (String) databaseGrp.getSelectedItem();
      if (s.compareTo("USDA SR + USER DATA")==0) {
        fnTM.setDBName(FoodDBAPI.BOTH_DB, null, null);
      }
      else if (s.compareTo(strSr15)==0) {
        fnTM.setDBName(FoodDBAPI.USDA_DB, null, null);
      }
      else if (s.regionMatches(0,strSr15Prefix,0,strSr15Prefix.length())) {
        String grpName = s.substring(strSr15Prefix.length());
        fnTM.setDBName(FoodDBAPI.USDA_DB, grpName, null);
      }
      else if (s.compareTo(strUserDefined)==0) {
        fnTM.setDBName(FoodDBAPI.USER_DB, null, null);
      }
      else if (s.regionMatches(0,strUserDefinedPrefix,0,strUserDefinedPrefix.length())) {
        String grpName = s.substring(strUserDefinedPrefix.length());
        fnTM.setDBName(FoodDBAPI.USER_DB, grpName, null);
      }
      else if ("My Favorite Food".compareTo(s)==0) {
        fnTM.setDBName(FoodDBAPI.FAVORITE_DB, null, null);
      }
    }
  }

  /**
   * Scrolls the table toward the first row matching the typed text without selecting it. Empty
   * text, or text equal to the selected row's name (as after a selection), returns early.
   */
  public void caretUpdate(CaretEvent e) {
    String s = fdname.getText();
    int selInd = fnTable.getSelectedRow();
    String ss = ""; 
    if (selInd != -1) ss = (String) fnTable.getValueAt(selInd, 0);
    if (s==null || s.length()<=0) return;
    if (selInd != -1 && s.compareTo(ss)==0) return;
    if (selInd != -1 && s.compareTo(ss)==0) return;

    int i=-1;
    if (strLast == null || strLast.compareToIgnoreCase(s)!=0) {
      i = fnTM.getIndexOfString(s);
    }

    if (i != -1 && i != selInd) {
      JScrollBar jb = js.getVerticalScrollBar();
      int m = fnTM.getRowCount();
      if (m > 0) {
        // Pixels per row by integer division, aiming one row above the match. With maximum 2000
        // and 100 rows a match at row 10 scrolls to 9*20=180; if the maximum is below the row
        // count the step is 0.
        int j = jb.getMaximum()/m;
        i = (i>0) ? i-1 : i;
        int k = i*j;
        jb.setValue(k);
      }
    }
  }

  public void startWithFoodItem(JFoodItem fiv) {  // to edit this food item
    selDB = FoodDBAPI.BOTH_DB; 
    selFn = fiv.name;
    fdname.setText(selFn); 
    // Switches to both databases so the item's name can be found whatever list was shown before.
    fnTM.setDBName(selDB, null, null);
    
    int idx = fnTM.getIndexOfString(fiv.name);
    ListSelectionModel lm = fnTable.getSelectionModel();
    // Selecting fires valueChanged, which refills the amount list. The stored weight must
    // therefore be set after this line, or it would be removed.
    lm.setSelectionInterval(idx, idx); 
    if (fiv.weight!=null && fiv.name.length() > 0) {
      wt.setSelectedItem(fiv.weight); 
    }

    JScrollBar jb = js.getVerticalScrollBar();
    int m = fnTM.getRowCount();
    if (m > 0) {
      int j = jb.getMaximum()/m;
      idx = (idx>0) ? idx-1 : idx;
      int k = idx*j;
      jb.setValue(k);
    }
  }
 
  /**
   * Selection events are skipped while the selection is still adjusting or when nothing is
   * selected. setText then fires caretUpdate, which returns because the text equals the selected
   * row.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (fnTable.getSelectedRowCount() <= 0) return;
    if (e.getValueIsAdjusting()) return;
    selFn = (String) fnTable.getValueAt(fnTable.getSelectedRow(), 0);
    // May be BOTH_DB, in which case the amount lookup passes that constant with the model's index.
    selDB = fnTM.getDBName();
    fdname.setText(selFn);
    if (wt.getItemCount()>0) wt.removeAllItems(); 
    String ns[] = null; 
    if (selDB==FoodDBAPI.FAVORITE_DB) {
      ns = FoodDBAPI.getFdWtItems(selFn); // favorites are looked up by name
    }
    else {
      ns = FoodDBAPI.getFdWtItems(selDB, fnTM.getSelectedFdIndex(fnTable.getSelectedRow()));
    }
    if (ns!=null) {
      for (int i=0;i<ns.length;i++) {if (ns[i]!=null) wt.addItem(ns[i]);}  
    }
    // Foods from the USDA database also get a 100 g amount.
    if (FoodDBAPI.getFoodDB(selFn) == FoodDBAPI.USDA_DB) wt.addItem("100.0g");
    // Defaults to the first amount when none is chosen.
    if (wt.getSelectedIndex() == -1 && wt.getItemCount() > 0) wt.setSelectedIndex(0);
  }

  /**
   * Resets the inputs and selection but leaves fi and selFn untouched; the empty setText makes
   * caretUpdate return at once.
   */
  public void clear() {
    fdname.setText("");
    wt.setSelectedItem("");
    if (wt.getItemCount()>0) wt.removeAllItems();
    JScrollBar jb = js.getVerticalScrollBar();
    jb.setValue(0);
    fnTable.clearSelection();
  }

  public JFoodItem getFoodItem() {
    return fi;
  }

  /**
   * Nothing happens unless both name and amount are non-empty.
   */
  void button1_actionPerformed(ActionEvent e) {
    String strfn = fdname.getText();
    String strwt = getWt();
    if (strfn == null || strfn.length()<=0 ||
        strwt == null || strwt.length()<=0) {
      return;
    } 
    
    // The item is marked with true only when the name still matches the selected row and that food
    // is in the USDA database. Typed or changed names are always marked false.
    if (selFn != null && selFn.compareTo(strfn)==0) {
      if (FoodDBAPI.getFoodDB(strfn)==FoodDBAPI.USDA_DB) {
        fi = new JFoodItem(true, strfn, strwt);
      }
      else {
        fi = new JFoodItem(false, strfn, strwt);
      }
    }
    else {
      fi = new JFoodItem(false, strfn, strwt);
    }
 
    // Called before clear, so the listener sees the filled fields as well as getFoodItem.
    if (okActionListener != null) {
      okActionListener.actionPerformed(e);
    }
    clear();    
    if (bModify) dispose();
  }

  void button2_actionPerformed(ActionEvent e) {
    // Set to null before the cancel listener runs, so the listener reads no item.
    fi = null;
    if (cancelActionListener != null) cancelActionListener.actionPerformed(e);
    dispose();
  }
 
  /**
   * Closing the window disposes without calling cancelActionListener and without clearing fi.
   */
  void this_windowClosing(WindowEvent e) {
    dispose();
  }
}
