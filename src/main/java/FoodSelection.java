/*
 * Lets the user create or edit one diet or general event in a dialog, and writes the entered
 * values back into that event object. jbInit builds the form from the event's current values. The
 * two type radio buttons call actionPerformed, which swaps the row-3 area between a food table and
 * a description box and switches the category list. On OK, collectData copies each field into
 * theEvt and sets bDataChange when anything differs; bOK is raised only if the input parsed and
 * something changed. After the dialog is disposed, callers can read bOK and theEvt.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Acts as its own ActionListener for the two type radio buttons and the category combo; OK, Cancel
 * and window closing go through separate adapter classes.
 */
public class FoodSelection extends JDialog implements ActionListener {
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    JButton OkButton = new JButton();
    JButton CancelButton = new JButton();
    Border border1;
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridLayout gridLayout1 = new GridLayout();
    /**
     * Owner frame, also passed on to the FoodTable.
     */
    Frame mFrame;

    ButtonGroup group;
    JRadioButton dietEvt;
    JRadioButton generalEvt;
    JPanel desPane;
    JTextArea desText;
    JScrollPane desScrollPane;

    JPanel fdPane;
    FoodTable fdTable;
    JScrollPane fdTableScrollPane;
    /**
     * Event being edited; collectData writes into this object in place rather than into a copy.
     */
    JDietEvent theEvt;

    JCheckBox checkboxAlert;

    JTextField txtTime;
    JTextField txtDate;
    JTextField txtDuration;
    JTextField txtNote;
    JComboBox cbCategory;
    JComboBox location;

    /**
     * Set by collectData when any field differs from theEvt; once it is true, every later check in
     * collectData copies its field without comparing.
     */
    public boolean bDataChange = false;

    /**
     * True only after OK with valid input that changed something; Cancel, Escape and window
     * closing all leave it false.
     */
    public boolean bOK = false;

    public FoodSelection(Frame frame, String title, boolean modal,
                         JDietEvent evt) {
        super(frame, title, modal);
        mFrame = frame;
        // Without an event, a new default diet event is edited.
        theEvt = (evt == null) ? new JDietEvent() : evt;
        try {
            // A failure while building is only printed, and the dialog is still packed.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pack();

        // Escape closes the dialog without calling collectData, so nothing is written to theEvt;
        // this listener only fires while the dialog itself holds focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) dispose();
            }
        });

    }


    /**
     * Category choices for general events, loaded into cbCategory by jbInit or when General Event
     * is chosen.
     */
    String[] generalCategories = {
            "Walk",
            "Meditation and Breathing",
            "Hiking",
            "Yoga",

            "Appointment",
            "Call",
            "Shopping",
            "Trip",
            "Vocation",

    };

    /**
     * Category choices for diet events, used in the same way as generalCategories.
     */
    String[] dietCategories = {
            "Food",
            "Breakfast",
            "Lunch",
            "Dinner",
            "Juicing",
            "Drink",
            "Snack",

    };


    /**
     * Handles both type radio buttons; events from cbCategory also arrive here but match neither
     * branch and are ignored. Choosing a type swaps the pane at gridy 3 of panel2 and installs a
     * new category model, which resets the category to the first entry of the new list.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == generalEvt) {
            // Removing a pane that is not in panel2 does nothing, and re-adding a pane already
            // there moves it rather than duplicating it, so clicking the selected button again is
            // harmless.
            panel2.remove(fdPane);

            // Same constraints that jbInit uses for row 3, except for a top inset of 12 instead of
            // 4.
            GridBagConstraints gbc1 = new GridBagConstraints(0, 0, 1, 1, 1.0,
                    1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0);
            gbc1.gridx = 0;
            gbc1.gridy = 3;
            // Weights of 100 let this pane take the dialog's extra space when it is resized.
            gbc1.weightx = 100;
            gbc1.weighty = 100;
            gbc1.insets = new Insets(12, 12, 0, 11);
            gbc1.gridwidth = GridBagConstraints.REMAINDER;
            gbc1.anchor = GridBagConstraints.EAST;
            gbc1.ipadx = 0;
            gbc1.fill = GridBagConstraints.BOTH;
            panel2.add(desPane, gbc1);

            cbCategory.setModel(new DefaultComboBoxModel<String>(generalCategories));

            panel2.repaint();
        } else if (e.getSource() == dietEvt) {
            // Mirror of the branch above: the food table replaces the description box.
            panel2.remove(desPane);

            GridBagConstraints gbc1 = new GridBagConstraints(0, 0, 1, 1, 1.0,
                    1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0);
            gbc1.gridx = 0;
            gbc1.gridy = 3;
            gbc1.weightx = 100;
            gbc1.weighty = 100;
            gbc1.insets = new Insets(12, 12, 0, 11);
            gbc1.gridwidth = GridBagConstraints.REMAINDER;
            gbc1.anchor = GridBagConstraints.EAST;
            gbc1.ipadx = 0;
            gbc1.fill = GridBagConstraints.BOTH;
            panel2.add(fdPane, gbc1);

            cbCategory.setModel(new DefaultComboBoxModel<String>(dietCategories));

            panel2.repaint();
        }
    }

    /**
     * Get all the food info from the UI to the internal structure.
     * Returns false if the input is incomplete or cannot be parsed.
     */
    boolean collectData() {
        // A diet event needs at least one food item; returning false keeps the dialog open without
        // any message.
        if (dietEvt.isSelected()) {
            JFoodItem[] fl = fdTable.getFoodItems();
            if (fl.length == 0)
                return false;
            // The food list is copied only when the table reports edits, so an untouched list
            // stays as the event already holds it.
            if (fdTable.isDataChanged()) {
                theEvt.setFoodList(fl);
                bDataChange = true;
            }
            // type is set before the date parse below, so a later false return still leaves the
            // type and the food list or journal text changed on theEvt.
            theEvt.type = JDietEvent.DIETFOOD;
        } else {
            // General events are always marked changed, so every later field is copied as well.
            theEvt.journaltext = desText.getText().trim();
            bDataChange = true;
            theEvt.type = JDietEvent.GENERAL;
        }

        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        try {
            Date newDate;
            // The date and time fields are joined with one space and must begin with text matching
            // this pattern, such as a time of "02:30 PM" after the date; otherwise ParseException
            // makes the method return false.
            newDate = fmt.parse(txtDate.getText()+ " " + txtTime.getText());
            // Compares against theEvt.tm's current time, so an unchanged timestamp does not by
            // itself set bDataChange.
            if (bDataChange || theEvt.tm.getTime().compareTo(newDate) != 0) {
                bDataChange = true;
                theEvt.tm.setTime(newDate);
            }
            // Reads the number before the " min" suffix; jbInit displays "30 mins", which still
            // parses to 30 because parsing stops once the suffix is matched. Text lacking a
            // leading number followed by the suffix throws.
            DecimalFormat nf = new DecimalFormat("## min");
            if (bDataChange || nf.parse(txtDuration.getText()).intValue() != theEvt.duration) {
                theEvt.duration = nf.parse(txtDuration.getText()).intValue();
                bDataChange = true;
            }
        } catch (ParseException e) {
            return false;
        }
        // Alert flag is copied when the checkbox differs or when an earlier field already changed.
        if (bDataChange || theEvt.alert != checkboxAlert.isSelected()) {
            bDataChange = true;
            theEvt.alert = checkboxAlert.isSelected();
        }
        // Uses the editor's text rather than the selected item, so a category typed but not
        // confirmed with Enter is still saved; a null category on the event always counts as a
        // change.
        if (bDataChange || theEvt.getCategory() == null || theEvt.getCategory().compareTo((String) cbCategory.getEditor().getItem()) != 0) {
            bDataChange = true;
            theEvt.setCategory((String) cbCategory.getEditor().getItem());
        }
        // A null note on the event counts as a change, so an empty field replaces it with an empty
        // string.
        if (bDataChange || theEvt.getNote() == null || theEvt.getNote().compareTo(txtNote.getText()) != 0) {
            bDataChange = true;
            theEvt.setNote(txtNote.getText());
        }
        // Same rule as category: editor text is read, and a null location counts as a change.
        if (bDataChange || theEvt.getLocation() == null || theEvt.getLocation().compareTo((String) location.getEditor().getItem()) != 0) {
            bDataChange = true;
            theEvt.setLocation((String) location.getEditor().getItem());
        }
        // True means only that the input was valid; OK checks bDataChange separately.
        return true;
    }

    /**
     * Invalid input leaves the dialog open with nothing shown to the user; valid input always
     * closes it, but bOK is raised only when something changed.
     */
    void OkButton_actionPerformed(ActionEvent e) {
        if (collectData()) {
            if (bDataChange) bOK = true;
            dispose();
        }
    }

    /**
     * Closes without collecting data, so bOK stays false.
     */
    void CancelButton_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Reached through the window adapter when the close box is used; same effect as Cancel.
     */
    void this_windowClosing(WindowEvent e) {
        dispose();
    }

    /**
     * Non-modal dialog over a new default event.
     */
    public FoodSelection(Frame frame, String title) {
        this(frame, title, false, null);
    }

    /**
     * Non-modal dialog with an empty title over a new default event.
     */
    public FoodSelection(Frame frame) {
        this(frame, "", false, null);
    }

    /**
     * Component initialization
     */
    private void jbInit() throws Exception {
        border1 = BorderFactory.createRaisedBevelBorder();
        jPanel1.setLayout(gridLayout1);
        panel2.setBorder(border1);
        OkButton.setText("OK");
        // OK and Cancel are wired through adapter classes that call back into this dialog.
        OkButton.addActionListener(new FoodSelection_OkButton_actionAdapter(this));
        CancelButton.setText("Cancel");
        gridLayout1.setHgap(8);
        CancelButton.addActionListener(new FoodSelection_CancelButton_actionAdapter(this));
        addWindowListener(new FoodSelection_this_windowAdapter(this));
        panel1.setLayout(gridBagLayout1);
        // panel2 holds the form and takes all extra space; jPanel1 below it keeps the buttons at
        // their natural size.
        panel1.add(panel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 8, 14, 8), 0, 0));
        jPanel1.add(OkButton, null);
        jPanel1.add(CancelButton, null);

        getContentPane().add(panel1);

        // panel2 is a six-row grid: date, time, duration and alert in row 0, type in row 1,
        // category in row 2, food table or description in row 3, location in row 4 and note in row
        // 5.
        panel2.setLayout(new GridBagLayout());
        // gbc1 is reused for every cell in panel2, so before each add every field that differs
        // from the previous cell must be reset.
        GridBagConstraints gbc1 = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0);

        gbc1.gridy = 0;
        gbc1.gridx = 0;
        gbc1.weighty = 0.0;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.fill = GridBagConstraints.NONE;
        gbc1.gridwidth = 1;
        gbc1.weightx = 0.0;
        gbc1.insets = new Insets(8, 15, 0, 0);
        panel2.add(new JLabel("Date:"), gbc1);
        gbc1.gridx = 1;
        gbc1.weightx = 0;
        // ipadx widens the date field beyond the preferred width of its text.
        gbc1.ipadx = 68;
        gbc1.gridwidth = 1;
        // The right inset of 20 leaves room in this cell for the calendar button, which is added
        // to the same column and anchored east.
        gbc1.insets = new Insets(8, 5, 0, 20);
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        txtDate = new JTextField();
        panel2.add(txtDate, gbc1);

        /*
         * Date: MM/dd/yyyy
         * Time: hh:mm a
         */
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
        StringBuffer sb = new StringBuffer(32);
        // Date and time fields both start from theEvt.tm.
        Date nowDate = theEvt.tm.getTime();
        txtDate.setText(fmt.format(nowDate));
        // Not editable by typing; the button created next is handed this field.
        txtDate.setEditable(false);
        calendarDownButton cdn = new calendarDownButton(txtDate, this, false);
        // 21 pixels wide and as tall as the date field's minimum height, so it lines up with the
        // field.
        Dimension sz = new Dimension(21, txtDate.getMinimumSize().height);
        cdn.setPreferredSize(sz);
        cdn.setMaximumSize(sz);
        cdn.setMinimumSize(sz);
        gbc1.weightx = 0;
        gbc1.ipadx = 0;
        gbc1.fill = GridBagConstraints.NONE;
        gbc1.insets = new Insets(8, 0, 0, 0);
        gbc1.anchor = GridBagConstraints.EAST;
        // Still gridx 1: the button sits at the east edge of the date field's cell.
        panel2.add(cdn, gbc1);

        gbc1.ipadx = 0;
        gbc1.gridx = 2;
        gbc1.weightx = 0;
        gbc1.ipadx = 0;
        gbc1.gridwidth = 1;
        gbc1.insets = new Insets(8, 10, 0, 0);
        gbc1.anchor = GridBagConstraints.EAST;
        gbc1.fill = GridBagConstraints.NONE;

        panel2.add(new JLabel("Time:"), gbc1);
        gbc1.gridx = 3;
        gbc1.weightx = 0;
        gbc1.ipadx = 70;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.gridwidth = 1;
        gbc1.insets = new Insets(8, 5, 0, 16);
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        txtTime = new JTextField();
        fmt = new SimpleDateFormat("hh:mm a");
        // Shown in 12-hour form with AM/PM, the form collectData parses.
        txtTime.setText(fmt.format(nowDate));

        panel2.add(txtTime, gbc1);
        gbc1.ipadx = 0;
        VScrollTime tmSC = new VScrollTime(txtTime,
                true, new Integer(5), 1, 5000, 1, 1, 10000);
        gbc1.weightx = 0;
        gbc1.insets = new Insets(10, 0, 2, 0);
        gbc1.fill = GridBagConstraints.VERTICAL;
        gbc1.anchor = GridBagConstraints.EAST;
        // Also at gridx 3, so the time scroller sits in the 16-pixel right inset of the time
        // field.
        panel2.add(tmSC, gbc1);

        gbc1.ipadx = 0;
        gbc1.gridx = 4;
        gbc1.weightx = 0;
        gbc1.ipadx = 0;
        gbc1.gridwidth = 1;
        gbc1.insets = new Insets(8, 10, 0, 0);
        gbc1.anchor = GridBagConstraints.EAST;
        gbc1.fill = GridBagConstraints.NONE;
        panel2.add(new JLabel("Duration:"), gbc1);
        gbc1.gridx = 5;
        gbc1.weightx = 0;
        gbc1.ipadx = 50;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.gridwidth = 1;
        gbc1.insets = new Insets(8, 5, 0, 16);
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        txtDuration = new JTextField();
        DecimalFormat nf = new DecimalFormat("## mins");
        // Shows the duration with a " mins" suffix, so 30 becomes "30 mins".
        txtDuration.setText(nf.format(theEvt.duration));

        panel2.add(txtDuration, gbc1);

        gbc1.ipadx = 0;
        VScrollField durSC = new VScrollField(txtDuration,
                true, new Integer(5), 1, 5000, 1, 1, 10000);
        gbc1.weightx = 0;
        gbc1.insets = new Insets(10, 0, 2, 0);
        gbc1.fill = GridBagConstraints.VERTICAL;
        gbc1.anchor = GridBagConstraints.EAST;
        // Same column as txtDuration, anchored east in the field's right inset.
        panel2.add(durSC, gbc1);


        gbc1.gridx = 6;
        gbc1.weightx = 0;
        gbc1.ipadx = 0;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.gridwidth = 1;
        gbc1.insets = new Insets(8, 12, 0, 11);
        gbc1.fill = GridBagConstraints.NONE;
        // Checkbox starts from the event's current alert flag.
        checkboxAlert = new JCheckBox(new String("Alert Me"), theEvt.alert);
        panel2.add(checkboxAlert, gbc1);


        gbc1.ipadx = 0;
        gbc1.gridx = 0;
        gbc1.gridy = 1;
        gbc1.weightx = 0.0;
        gbc1.weighty = 0.0;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.insets = new Insets(5, 15, 0, 0);
        gbc1.gridwidth = 1;
        gbc1.fill = GridBagConstraints.NONE;

        // The group makes the two type buttons mutually exclusive.
        group = new ButtonGroup();
        panel2.add(new JLabel("Type:"), gbc1);
        gbc1.gridx = 1;
        gbc1.weightx = 50;
        gbc1.ipadx = 0;
        gbc1.gridwidth = 1;
        gbc1.anchor = GridBagConstraints.WEST;

        gbc1.insets = new Insets(5, 5, 0, 11);
        dietEvt = new JRadioButton("Diet Event");
        group.add(dietEvt);
        // Action commands are set, but actionPerformed tells the buttons apart by source.
        dietEvt.setActionCommand("Diet");
        dietEvt.addActionListener(this);
        gbc1.fill = GridBagConstraints.NONE;
        panel2.add(dietEvt, gbc1);

        gbc1.gridx = 2;
        gbc1.insets = new Insets(8, 10, 0, 11);
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.gridwidth = GridBagConstraints.REMAINDER;
        generalEvt = new JRadioButton("General Event");
        group.add(generalEvt);
        generalEvt.setActionCommand("General");
        generalEvt.addActionListener(this);

        panel2.add(generalEvt, gbc1);

        // Any type other than DIETFOOD selects General Event.
        if (theEvt == null || theEvt.type == JDietEvent.DIETFOOD) {
            dietEvt.setSelected(true);
        } else {
            generalEvt.setSelected(true);
        }

        // An event that already has a category cannot change type, so its row-3 pane and category
        // list stay fixed.
        if (theEvt != null && theEvt.category != null) {
            dietEvt.setEnabled(false);
            generalEvt.setEnabled(false);
        }

        gbc1.gridx = 0;
        gbc1.gridy = 2;
        gbc1.weightx = 0.0;
        gbc1.weighty = 0.0;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.insets = new Insets(5, 15, 0, 0);
        gbc1.gridwidth = 1;
        gbc1.fill = GridBagConstraints.NONE;
        panel2.add(new JLabel("Category:"), gbc1);
        gbc1.gridx = 1;
        gbc1.weightx = 100;
        gbc1.ipadx = 0;
        gbc1.gridwidth = GridBagConstraints.REMAINDER;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.insets = new Insets(5, 5, 0, 11);
        // The initial category list follows the selected type; actionPerformed replaces it if the
        // type changes later.
        if (dietEvt.isSelected()) {
            cbCategory = new JComboBox<String>(new DefaultComboBoxModel(dietCategories));
        } else {
            cbCategory = new JComboBox<String>(new DefaultComboBoxModel(generalCategories));
        }
        cbCategory.addActionListener(this);
        // Editable, so a category not in the list can be typed; collectData reads the editor text.
        cbCategory.setEditable(true);
        if (theEvt.getCategory() != null) {
            // An editable combo shows the stored category even when it is not among the preset
            // entries.
            cbCategory.setSelectedItem(theEvt.getCategory());
        }
        panel2.add(cbCategory, gbc1);


        /***** Description panel*****/
        gbc1 = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0);

        // Both row-3 panes are built up front so actionPerformed can swap them without rebuilding;
        // only one is added to panel2 at a time.
        desPane = new JPanel(new GridBagLayout());
        GridBagConstraints gbc2 = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0);
        desPane.setBorder(BorderFactory.createTitledBorder("Description"));

        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.insets = new Insets(5, 5, 5, 5);
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        gbc2.weightx = 1;
        gbc2.weighty = 100;
        desText = new JTextArea();
        desScrollPane = new JScrollPane(desText);
        // A null journal text leaves the description empty.
        if (theEvt != null && theEvt.journaltext != null)
            desText.setText(theEvt.journaltext);
        desPane.add(desScrollPane, gbc2);


        /***** End of Description panel*****/


        /***** Food Item Table panel*****/
        fdPane = new JPanel(new GridBagLayout());
        gbc2 = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0);

        fdPane.setBorder(BorderFactory.createTitledBorder("Food Items"));

        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.insets = new Insets(5, 5, 5, 5);
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.gridwidth = 1;
        gbc2.weightx = 100;
        gbc2.weighty = 100;
        // The table starts from the event's current food list; collectData later asks it whether
        // that list changed.
        fdTable = new FoodTable(mFrame, theEvt.getFoodList(), true, true, false);
        fdTableScrollPane =
                new JScrollPane(fdTable);

        fdPane.add(fdTableScrollPane, gbc2);

        // The table is handed its own scroll pane.
        fdTable.setviewportJS(fdTableScrollPane);

        // Buttons created by the table are stacked vertically with 12-pixel gaps, to the right of
        // the table.
        Box hBox = Box.createVerticalBox();
        JButton addButton = fdTable.createButton_AddFood();

        hBox.add(addButton);
        hBox.add(Box.createVerticalStrut(12));

        JButton delButton = fdTable.createButton_DeleteFood();

        hBox.add(delButton);
        hBox.add(Box.createVerticalStrut(12));

        JButton changeButton = fdTable.createButton_ModifyFood();

        hBox.add(changeButton);
        hBox.add(Box.createVerticalStrut(12));

        JButton loadButton = fdTable.createButton_LoadFromMenu();

        hBox.add(loadButton);

        JButton bls[] = {addButton, delButton, changeButton, loadButton};
        fdTable.setSameButtonSize(bls);


        // Column 1 with zero weights, so the button column keeps its width and the table takes the
        // rest.
        gbc2.gridx++;
        gbc2.weighty = 0;
        gbc2.weightx = 0;
        fdPane.add(hBox, gbc2);


        /***** End of Food Item Table panel*****/

        gbc1.gridx = 0;
        gbc1.gridy = 3;
        gbc1.weightx = 100;
        gbc1.weighty = 100;
        // Top inset of 4 here; actionPerformed uses 12 when it swaps the pane.
        gbc1.insets = new Insets(4, 12, 0, 11);
        gbc1.gridwidth = GridBagConstraints.REMAINDER;
        gbc1.anchor = GridBagConstraints.EAST;
        gbc1.ipadx = 0;
        gbc1.fill = GridBagConstraints.BOTH;
        // Only the pane matching the selected type goes into row 3.
        if (dietEvt.isSelected())
            panel2.add(fdPane, gbc1);
        else
            panel2.add(desPane, gbc1);

        gbc1.gridx = 0;
        gbc1.gridy = 4;
        gbc1.weightx = 0.0;
        gbc1.weighty = 0.0;
        gbc1.gridwidth = 1;
        gbc1.fill = GridBagConstraints.NONE;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.insets = new Insets(5, 15, 0, 0);
        panel2.add(new JLabel("Location:"), gbc1);
        gbc1.gridx = 1;
        gbc1.gridwidth = GridBagConstraints.REMAINDER;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.insets = new Insets(5, 5, 0, 11);
        location = new JComboBox<String>();
        // Editable with four preset entries, so any other location can be typed.
        location.setEditable(true);
        location.addItem(new String("Home"));
        location.addItem(new String("Park"));
        location.addItem(new String("Company Cafeteria"));
        location.addItem(new String("Restaurant"));
        // A stored location shows even when it is not one of the presets.
        if (theEvt.getLocation() != null)
            location.setSelectedItem(theEvt.getLocation());
        panel2.add(location, gbc1);


        gbc1.gridx = 0;
        gbc1.gridy = 5;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.insets = new Insets(5, 15, 11, 0);
        gbc1.fill = GridBagConstraints.NONE;
        gbc1.gridwidth = 1;
        gbc1.weighty = 0.0;
        panel2.add(new JLabel("Note:"), gbc1);
        gbc1.gridx = 1;
        gbc1.gridwidth = GridBagConstraints.REMAINDER;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.insets = new Insets(5, 5, 11, 11);
        txtNote = new JTextField();
        if (theEvt.getNote() != null)
            txtNote.setText(theEvt.getNote());
        panel2.add(txtNote, gbc1);


        // The combos take the text field's font so every row looks alike.
        Font cbFont = txtDate.getFont();
        cbCategory.setFont(cbFont);
        location.setFont(cbFont);


        // JTable normally uses Tab to move between cells, so Tab or Escape here moves focus out of
        // the table to the location combo.
        fdTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB
                        || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    moveOutOfTable();
                }
            }
        });

    }


    /**
     * Puts focus on the location combo, the row just below the table.
     */
    public void moveOutOfTable() {

        location.grabFocus();

    }

}
