/*
 * Lets the user pick a food and an amount. A database combo filters a table of food names, and a
 * name field with a Search button scrolls or narrows the table. An editable weight combo, stepped
 * by a scroll bar, holds the amount. Selecting a row fills the name and the weight choices from
 * FoodDBAPI. OK builds a JFoodItem from the fields, Remove builds an empty one and Cancel clears
 * it; each then calls the listener set by the caller before closing, and callers read the outcome
 * through getFoodItem. startWithFoodItem preloads an existing entry.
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

public class FoodDialog
    extends JDialog implements CaretListener, ListSelectionListener,
    ActionListener, AdjustmentListener {
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    JButton button1 = new JButton();
    JButton button2 = new JButton();
    /**
     * Starts disabled; it is public so the caller can switch it on.
     */
    public JButton buttonRemove = new JButton("Remove");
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
     * Group entries carry six leading spaces and a slash after the database name, which lets
     * actionPerformed tell a group line from its heading by prefix.
     */
    String strSr15Prefix = "      " + strSr15 + "/";
    String strUserDefined = UserData.strUserData;
    String strUserDefinedPrefix = "      " + strUserDefined + "/";

    JComboBox wt;
    JScrollBar amtSC;
    JFoodItem fi = null;
    JComboBox databaseGrp, search_databaseGrp;
    String dbnStr = "Food Database:";
    JButton searchButton;

    /**
     * Name from the last table selection; OK compares the typed name against it to decide whether
     * the food came from the list.
     */
    String selFn = null;
    /**
     * BOTH_DB matches the combo's first entry.
     */
    int selDB = FoodDBAPI.BOTH_DB;

    boolean bInitialized_foodIndexPane = false;
    boolean bInitialized_foodSearchPane = false;

    /**
     * Set by the caller and invoked just before disposal: after OK or Remove has stored fi, or
     * after Cancel has cleared it.
     */
    public ActionListener okActionListener = null;
    public ActionListener cancelActionListener = null;

    public FoodDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        NDCalendarFrame cf = (NDCalendarFrame) frame;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        setSize(new Dimension(600, 500));
    }

    public FoodDialog(Frame frame, String title) {
        this(frame, title, false);
    }

    public FoodDialog(Frame frame) {
        this(frame, "", false);
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createRaisedBevelBorder();
        jPanel1.setLayout(gridLayout1);
        panel2.setBorder(border1);
        button1.setText("OK");
        button1.addActionListener(new FoodDialog_button1_actionAdapter(this));
        button2.setText("Cancel");
        gridLayout1.setHgap(8);
        button2.addActionListener(new FoodDialog_button2_actionAdapter(this));
        addWindowListener(new FoodDialog_this_windowAdapter(this));
        panel1.setLayout(gridBagLayout1);
        panel1.add(panel2,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 12, 0), 0, 0));
        panel1.add(jPanel1,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(14, 8, 14, 8), 0, 0));
        jPanel1.add(buttonRemove, null);
        buttonRemove.setEnabled(false);
        buttonRemove.addActionListener(this);
        jPanel1.add(button1, null);
        jPanel1.add(button2, null);
        getContentPane().add(panel1);

        InitPanel2();
    }

    /**
     * Builds the entries in a fixed order: the combined choice, favourites, the SR heading, one
     * indented line per SR group, the user-data heading, then one indented line per user folder.
     * With 2 SR groups and 1 folder the array has 4+2+1 = 7 slots, with the user heading at index
     * 5 and the folder at 6.
     */
    private JComboBox InitdbGrpCombo() {
        LinkedList gNames = Sr15Group.getAllGroups();
        Object[] flderNames = UserData.getFoodGroups();
        String[] dbnames = new String[4 + gNames.size() + flderNames.length];
        dbnames[0] = "USDA SR + USER DATA";
        dbnames[1] = "My Favorite Food";
        dbnames[2] = strSr15;

        for (int i = 0; i < gNames.size(); i++) {
            dbnames[i + 3] = strSr15Prefix + gNames.get(i);
        }
        dbnames[gNames.size() + 3] = strUserDefined;
        for (int j = 0; j < flderNames.length; j++) {
            dbnames[j + gNames.size() + 4] = strUserDefinedPrefix +
                (String) flderNames[j];
        }
        return new JComboBox(dbnames);
    }

    private void InitFoodIndexPane() {
        GridBagLayout gl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 4, 0),
            0, 0);
        foodIndexPane.setLayout(gl);
        foodIndexPane.add(new JLabel(dbnStr), gbc);
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 100;
        gbc.insets = new Insets(0, 4, 4, 11);
        databaseGrp = InitdbGrpCombo();
        foodIndexPane.add(databaseGrp, gbc);
        databaseGrp.addActionListener(this);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 100;
        gbc.weighty = 100;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 11);

        fnTM = new FoodNameTableModel(FoodDBAPI.BOTH_DB, null, null);
        fnTable = new FoodNameTable(fnTM);
        ListSelectionModel lm = fnTable.getSelectionModel();
        // Row selection drives valueChanged, which fills the name field and the amount choices.
        lm.addListSelectionListener(this);
        js = new JScrollPane(fnTable);
        foodIndexPane.add(js, gbc);
        bInitialized_foodIndexPane = true;
        JScrollBar jb = js.getVerticalScrollBar();
        jb.setValue(1);
    }

    private void InitPanel2() {
        InitFoodIndexPane();
        panel2.setLayout(new GridBagLayout());
        GridBagConstraints gbc2 = new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                                         GridBagConstraints.
                                                         WEST,
                                                         GridBagConstraints.
                                                         NONE,
                                                         new Insets(4, 12, 4, 0),
                                                         0, 0);

        panel2.add(new JLabel("Food Name:"), gbc2);
        gbc2.gridx = 1;
        gbc2.anchor = GridBagConstraints.CENTER;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.weightx = 100;
        gbc2.insets = new Insets(4, 4, 4, 11);

        fdname = new JTextField();
        panel2.add(fdname, gbc2);
        fdname.addCaretListener(this);
        searchButton = new JButton("Search");
        gbc2.gridx = 2;
        gbc2.fill = GridBagConstraints.NONE;
        gbc2.weightx = 0;
        panel2.add(searchButton, gbc2);
        searchButton.addActionListener(this);

        gbc2 = new GridBagConstraints(0, 0, 1, 1, 100, 100,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH,
                                      new Insets(12, 12, 4, 0),
                                      0, 0);
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        panel2.add(foodIndexPane, gbc2);

        gbc2.gridx = 0;
        gbc2.gridy = 2;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 1;
        gbc2.weightx = 0;
        gbc2.weighty = 0;
        gbc2.fill = GridBagConstraints.NONE;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.insets = new Insets(4, 12, 11, 0);
        panel2.add(new JLabel("Amount:"), gbc2);
        gbc2.gridx = 1;
        gbc2.anchor = GridBagConstraints.CENTER;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.weightx = 100;
        gbc2.gridwidth = 2;
        gbc2.insets = new Insets(4, 4, 11, 31);
        wt = new JComboBox();
        // Editable so any amount can be typed; getWt then reads the editor text instead of the
        // selected item.
        wt.setEditable(true);
        panel2.add(wt, gbc2);

        gbc2.gridx++;
        gbc2.gridwidth = 1;
        // Range 1 to 10000 with extent 1, starting from the shared last value;
        // adjustmentValueChanged uses only the direction of each change.
        amtSC = new JScrollBar(JScrollBar.VERTICAL, lastnv, 1, 1, 10000);
        Dimension sz = amtSC.getMinimumSize();
        amtSC.setPreferredSize(sz);
        gbc2.fill = GridBagConstraints.VERTICAL;
        gbc2.weightx = 0;
        gbc2.insets = new Insets(4, 11, 11, 11);
        gbc2.weighty = 0;
        gbc2.anchor = GridBagConstraints.EAST;
        panel2.add(amtSC, gbc2);
        amtSC.addAdjustmentListener(this);

        Font cbFont = fdname.getFont();
        wt.setFont(cbFont);
    }

    /**
     * Reads the editor's text when the combo is editable, because typed text is not necessarily
     * the selected item yet.
     */
    public String getWt() {
        String ws = "";
        if(wt.isEditable())
            ws = (String) wt.getEditor().getItem();
        else
            ws = (String) wt.getSelectedItem();
        return ws;
    }

    /**
     * Static, so every FoodDialog shares it; a new dialog's scroll bar starts where the previous
     * one left off.
     */
    static int lastnv = 5000;

    /**
     * Treats the scroll bar as a spinner. A larger value, from moving down, lowers the amount and
     * a smaller one raises it. The unit after the number sets the step: 0.1 for servings and 1 for
     * gram amounts, and a decrease is skipped once the amount is at or below one step. Example:
     * "2.5 serving" scans "2.5 " (i = 4) and parses 2.5; a down move gives 2.4, and the text
     * becomes "2.4 serving".
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (e.getSource() == amtSC) {
            int nv = amtSC.getValue();
            if (nv == lastnv)
                return;
            boolean inc = (nv > lastnv);
            lastnv = nv;
            String ws = getWt();
            int i;
            // skip the leading numeric part of the amount
            for (i = 0;
                 ws != null && i < ws.length() &&
                     (ws.charAt(i) == ' ' ||
                      ws.charAt(i) >= '0' && ws.charAt(i) <= '9' ||
                      (ws.charAt(i) == '.'));
                 i++) ;
            if (i > 0) {
                double dv0;
                try {
                    dv0 = Double.parseDouble(ws.substring(0, i));
                }
                catch (Exception ex) {
                    // Leading text that does not parse, such as "1.2.3", falls back to 1.0.
                    dv0 = 1.0;
                }
                // Checked before "g" because "serving" itself contains a g; a unit matching
                // neither keeps its value and is only reformatted.
                if (ws.indexOf("serving") > 0) {
                    if (inc && dv0 > 0.1)
                        dv0 = dv0 - 0.1;
                    else if (!inc)
                        dv0 = dv0 + 0.1;
                }
                else if (ws.indexOf("g") > 0) {
                    if (inc && dv0 > 1.0)
                        dv0 = dv0 - 1.0;
                    else if (!inc)
                        dv0 = dv0 + 1.0;
                }
                String sv = ws.substring(i);
                // "#.0" keeps one decimal and drops a zero integer part, so 0.5 shows as ".5",
                // which the scan still reads back because '.' counts as numeric. Spaces were
                // consumed by the scan, so "100.0g" stepped down becomes "99.0 g".
                NumberFormat nf = new DecimalFormat("#.0");
                ws = nf.format(dv0) + " " + sv;
                wt.setSelectedItem(ws);
            }
        }
    }

    /**
     * Handles Search, Remove and the database combo; any other source is taken to be the combo.
     * Search passes a non-blank key to the table model and ignores blank input.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == searchButton) {
            String ky = fdname.getText();
            if (ky == null || ky.trim().length() == 0)
                return;
            fnTM.setKey( ky);
        }
        else if (e.getSource() == buttonRemove) {
            // Remove reports an item with empty name and weight through the OK listener, then
            // closes.
            fi = new JFoodItem(true, "", "");
            if (okActionListener != null) {
                okActionListener.actionPerformed(e);
            }
            dispose();
        }
        else {
            // Maps the combo text back to a database, either by exact heading text or by the
            // indented prefix; the text after a prefix is passed on as the group name.
            String s = (String) databaseGrp.getSelectedItem();
            if (s.compareTo("USDA SR + USER DATA") == 0) {
                fnTM.setDBName(FoodDBAPI.BOTH_DB, null, null);
            }
            else if (s.compareTo(strSr15) == 0) {
                fnTM.setDBName(FoodDBAPI.USDA_DB, null, null);
            }
            else if (s.regionMatches(0, strSr15Prefix, 0, strSr15Prefix.length())) {
                String grpName = s.substring(strSr15Prefix.length());
                fnTM.setDBName(FoodDBAPI.USDA_DB, grpName, null);
            }
            else if (s.compareTo(strUserDefined) == 0) {
                fnTM.setDBName(FoodDBAPI.USER_DB, null, null);
            }
            else if (s.regionMatches(0, strUserDefinedPrefix, 0,
                                     strUserDefinedPrefix.length())) {
                String grpName = s.substring(strUserDefinedPrefix.length());
                fnTM.setDBName(FoodDBAPI.USER_DB, grpName, null);
            }
            else if ("My Favorite Food".compareTo(s) == 0) {
                fnTM.setDBName(FoodDBAPI.FAVORITE_DB, null, null);
            }
        }
    }

    /**
     * As the name is typed, scrolls the table toward the first row the model matches, without
     * selecting it. It does nothing for empty text or when the text already equals the selected
     * row's name, as it does right after valueChanged sets it. The offset assumes equal row
     * heights: with a maximum of 2000 and 100 rows each row is 20 units, so a match at row 7
     * scrolls to row 6, value 120, leaving one row above it.
     */
    public void caretUpdate(CaretEvent e) {
        String s = fdname.getText();
        int selInd = fnTable.getSelectedRow();
        String ss = "";
        if (selInd != -1)
            ss = (String) fnTable.getValueAt(selInd, 0);
        if (s == null || s.length() <= 0 ||
            (selInd != -1 && s.compareTo(ss) == 0))
            return;
        if (selInd != -1 && s.compareTo(ss) == 0)
            return;
        int i = -1;
        if (strLast == null || strLast.compareToIgnoreCase(s) != 0) {
            i = fnTM.getIndexOfString(s);
        }
        if (i != -1 && i != selInd) {
            JScrollBar jb = js.getVerticalScrollBar();
            int m = fnTM.getRowCount();
            if (m > 0) {
                int j = (jb.getMaximum() / m);
                i = (i > 0) ? i - 1 : i;
                int k = i * j;
                jb.setValue(k);
            }
        }
    }

    /**
     * Switches the model to both databases, selects the row for the item's name and scrolls to it.
     * Selecting fires valueChanged, which clears and refills the amount combo, so the stored
     * weight is applied afterwards to override the default first choice.
     */
    public void startWithFoodItem(JFoodItem fiv) {
        selDB = FoodDBAPI.BOTH_DB;
        selFn = fiv.name;
        fdname.setText(selFn);
        fnTM.setDBName(selDB, null, null);
        int idx = fnTM.getIndexOfString(fiv.name);
        ListSelectionModel lm = fnTable.getSelectionModel();
        lm.setSelectionInterval(idx, idx);
        if(fiv.weight!=null&&fiv.weight.length()>0) {
            wt.setSelectedItem(fiv.weight);
        }
        JScrollBar jb = js.getVerticalScrollBar();
        int m = fnTM.getRowCount();
        if (m > 0) {
            int j = (jb.getMaximum() / m);
            idx = (idx > 0) ? idx - 1 : idx;
            int k = idx * j;
            jb.setValue(k);
        }
    }

    /**
     * Skips events fired while the selection is still adjusting and events with no selected row,
     * such as those from clearSelection. Favourites are looked up by name and other databases by
     * the model's index for the row; USDA foods also get a "100.0g" choice. The first choice is
     * selected only when nothing is selected.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (fnTable.getSelectedRowCount() <= 0)
            return;
        if (e.getValueIsAdjusting()) {
            return;
        }
        selFn = (String) fnTable.getValueAt(fnTable.getSelectedRow(), 0);
        selDB = fnTM.getDBName();
        fdname.setText(selFn);
        if (wt.getItemCount() > 0)
            wt.removeAllItems();
        String[] ns = null;
        if (selDB == FoodDBAPI.FAVORITE_DB) {
            ns = FoodDBAPI.getFdWtItems(selFn);
        }
        else {
            ns = FoodDBAPI.getFdWtItems(selDB,
                                        fnTM.getSelectedFdIndex(fnTable.
                getSelectedRow()));
        }
        if (ns != null) {
            for (int i = 0; i < ns.length; i++) {
                if (ns[i] != null)
                    wt.addItem(ns[i]);
            }
        }
        if (FoodDBAPI.getFoodDB(selFn) == FoodDBAPI.USDA_DB) {
            wt.addItem("100.0g");
        }
        if (wt.getSelectedIndex() == -1 && wt.getItemCount() > 0)
            wt.setSelectedIndex(0);
    }

    /**
     * Resets name, amounts, scroll position and selection so the dialog can be reused; clearing
     * the selection fires valueChanged, which returns at once because no row is selected.
     */
    public void clear() {
        fdname.setText("");
        wt.setSelectedItem("");
        if (wt.getItemCount() > 0)
            wt.removeAllItems();
        JScrollBar jb = js.getVerticalScrollBar();
        jb.setValue(0);
        fnTable.clearSelection();
    }

    public JFoodItem getFoodItem() {
        return fi;
    }

    /**
     * OK does nothing, and the dialog stays open, unless both name and amount are non-empty. The
     * first JFoodItem argument is true only when the name still matches the last table selection
     * and FoodDBAPI places it in the USDA database; edited or typed names get false.
     */
    void button1_actionPerformed(ActionEvent e) {
        String strfn = fdname.getText();
        String strwt = getWt();
        if (strfn != null && strfn.length() > 0 &&
            strwt != null && strwt.length() > 0) {
            if (selFn != null && selFn.compareTo(strfn) == 0) {
                if (FoodDBAPI.getFoodDB(strfn) == FoodDBAPI.USDA_DB)
                    fi = new JFoodItem(true, strfn, strwt);
                else
                    fi = new JFoodItem(false, strfn, strwt);
            }
            else
                fi = new JFoodItem(false, strfn, strwt);
            if (okActionListener != null) {
                okActionListener.actionPerformed(e);
            }
            dispose();
        }
    }

    void button2_actionPerformed(ActionEvent e) {
        // Cleared before notifying, so getFoodItem returns null after Cancel.
        fi = null;
        if (cancelActionListener != null) {
            cancelActionListener.actionPerformed(e);
        }
        dispose();
    }

    /**
     * Closing through the window frame disposes without calling either listener and leaves fi as
     * it was.
     */
    void this_windowClosing(WindowEvent e) {
        dispose();
    }

}
