/*
 * Dialog for choosing the date range of a nutrition analysis: the past week, month or year ending
 * today, or a typed period. InitPanel2 labels the radio buttons with concrete ranges, and
 * actionPerformed enables the two date fields only for the typed period. OK, reached through its
 * adapter class, computes db and de, the start and end of the range. Cancel sets both to null,
 * while closing the window only disposes the dialog and leaves them as they were.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DietPeriod extends JDialog implements ActionListener {

	private JTextField bdTxt;
	private Border border1;
	private JButton button1;
	private JButton button2;
	/**
	 * Start and end of the chosen period, public so they can be read once the dialog is gone. db
	 * stays null until OK computes it, and de is first set to today by InitPanel2. OK with
	 * unparsable dates, or Cancel, sets both to null.
	 */
	public GregorianCalendar db;
	public GregorianCalendar de;
	private JRadioButton dietMonth;
	private JRadioButton dietPeriod;
	private JRadioButton dietWeek;
	private JRadioButton dietYear;
	private JTextField edTxt;
	private GridBagLayout gridBagLayout1;
	private GridLayout gridLayout1;
	private ButtonGroup group;
	private JPanel jPanel1;
	private JPanel panel1 = new JPanel();
	private JPanel panel2 = new JPanel();

	/**
	 * Both shorter constructors create a non-modal dialog.
	 */
	public DietPeriod(Frame frame) {
		this(frame, "", false);
	}
	public DietPeriod(Frame frame, String title) {
		this(frame, title, false);
	}
	/**
	 * The layout fields are created here before jbInit runs, because jbInit uses them at once.
	 */
	public DietPeriod(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		button1 = new JButton();
		button2 = new JButton();
		jPanel1 = new JPanel();
		gridBagLayout1 = new GridBagLayout();
		gridLayout1 = new GridLayout();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}

	/**
	 * Builds the range labels from one calendar, da, that is walked back and forth. Suppose today
	 * is the 15th: minus 6 days gives the 9th for the week label. Adding 7 days and then
	 * subtracting one month gives the 16th of the previous month for the month label. Adding one
	 * month and then subtracting one year gives the 16th of this month a year back for the year
	 * label.
	 */
	private void InitPanel2() {
		de = new GregorianCalendar();
		GregorianCalendar da = new GregorianCalendar();
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");

		group = new ButtonGroup();
		panel2.setLayout(new GridBagLayout());
		Border etchedB = BorderFactory.createEtchedBorder(Color.gray, Color.white);
		Border optionBorder = BorderFactory.createTitledBorder(etchedB, "Specify Diet Period For Nutritive Analysis", TitledBorder.LEFT, TitledBorder.TOP);
		panel2.setBorder(optionBorder);
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 18, 4, 8), 0, 0);

		da.add(Calendar.DAY_OF_MONTH, -6);
		dietWeek = new JRadioButton("The Week From " + fmt.format(da.getTime()) + " To " + fmt.format(de.getTime()));
		dietWeek.setToolTipText("View Nutritive Analysis for Past Week's Diet Events");
		dietWeek.setMnemonic('w');
		group.add(dietWeek);
		// Week is the default choice, which fits the date fields starting disabled.
		dietWeek.setSelected(true);
		dietWeek.setActionCommand("weekly");
		dietWeek.addActionListener(this);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 100;
		panel2.add(dietWeek, gbc);

		gbc.gridy = 1;
		// Adding 7 first undoes the week step and lands one day past today, so the month label
		// starts the day after today's date last month.
		da.add(Calendar.DAY_OF_MONTH, 7);
		da.add(Calendar.MONTH, -1);
		dietMonth = new JRadioButton("The Month From " + fmt.format(da.getTime()) + " To " + fmt.format(de.getTime()));
		dietMonth.setToolTipText("View Nutritive Analysis for Past Month's Diet Events");
		dietMonth.setMnemonic('m');
		group.add(dietMonth);
		dietMonth.setActionCommand("monthly");
		dietMonth.addActionListener(this);

		panel2.add(dietMonth, gbc);

		gbc.gridy = 2;
		da.add(Calendar.MONTH, 1);
		da.add(Calendar.YEAR, -1);
		dietYear = new JRadioButton("The Year From " + fmt.format(da.getTime()) + " To " + fmt.format(de.getTime()));
		dietYear.setToolTipText("View Nutritive Analysis for Past Year's Diet Events");
		dietYear.setMnemonic('y');
		group.add(dietYear);
		dietYear.setActionCommand("yearly");
		dietYear.addActionListener(this);
		panel2.add(dietYear, gbc);

		gbc.gridy = 3;
		dietPeriod = new JRadioButton("The Time Period From");
		dietPeriod.setToolTipText("View Nutritive Analysis for Diet Events of the Period");
		dietPeriod.setMnemonic('p');
		dietPeriod.setActionCommand("period");
		dietPeriod.addActionListener(this);
		group.add(dietPeriod);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets = new Insets(4, 18, 4, 0);
		panel2.add(dietPeriod, gbc);

		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 100;
		Box bx = Box.createHorizontalBox();
		// Both period fields start at today's date, in the MM/dd/yyyy form that
		// button1_actionPerformed parses.
		bdTxt = new JTextField(fmt.format(de.getTime()));

		bx.add(bdTxt);
		JLabel fl = new JLabel(" To ");
		bx.add(fl);

		edTxt = new JTextField(fmt.format(de.getTime()));
		bx.add(edTxt);
		gbc.insets = new Insets(0, 0, 0, 18);
		panel2.add(bx, gbc);
		edTxt.setEnabled(false);
		bdTxt.setEnabled(false);

		// Gives the radio buttons the same text colour as the " To " label.
		dietWeek.setForeground(fl.getForeground());
		dietMonth.setForeground(fl.getForeground());
		dietYear.setForeground(fl.getForeground());
		dietPeriod.setForeground(fl.getForeground());
	}

	/**
	 * Only the typed-period choice enables the two date fields; the other three choices disable
	 * them.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == dietWeek) {
			bdTxt.setEnabled(false);
			edTxt.setEnabled(false);
		} else if (e.getSource() == dietMonth) {
			bdTxt.setEnabled(false);
			edTxt.setEnabled(false);
		} else if (e.getSource() == dietYear) {
			bdTxt.setEnabled(false);
			edTxt.setEnabled(false);
		} else if (e.getSource() == dietPeriod) {
			bdTxt.setEnabled(true);
			edTxt.setEnabled(true);
		}
	}

	/**
	 * OK handler. Both calendars start as now, including the time of day, and the selected option
	 * moves db back. Week goes back 6 days, which gives 7 days counting today. Month and year go
	 * back one month or one year and then forward one day. When parsing fails, the method returns
	 * before dispose, so the dialog stays open.
	 */
	void button1_actionPerformed(ActionEvent e) {
		de = new GregorianCalendar();
		db = new GregorianCalendar();
		if (dietPeriod.isSelected()) {
			SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");

			Date bDate;
			Date eDate;
			try {
				bDate = fmt.parse(bdTxt.getText());
				eDate = fmt.parse(edTxt.getText());
			} catch (Exception ex) {
				// No period until the dates are mended, so closing the window returns none.
				db = null;
				de = null;
				return;
			}

			// Typed dates are put in order, so db is never after de. A start of the 10th and an
			// end of the 1st still yields db on the 1st and de on the 10th, both at midnight.
			if (bDate.compareTo(eDate) > 0) {
				de.setTime(bDate);
				db.setTime(eDate);
			} else {
				de.setTime(eDate);
				db.setTime(bDate);
			}
		} else if (dietWeek.isSelected()) {
			db.add(Calendar.DAY_OF_MONTH, -6);
		} else if (dietMonth.isSelected()) {
			db.add(Calendar.MONTH, -1);
			db.add(Calendar.DAY_OF_MONTH, 1);
		} else if (dietYear.isSelected()) {
			db.add(Calendar.YEAR, -1);
			db.add(Calendar.DAY_OF_MONTH, 1);
		}
		dispose();
	}

	/**
	 * Cancel clears both ends so that no period is reported.
	 */
	void button2_actionPerformed(ActionEvent e) {
		db = null;
		de = null;
		dispose();
	}

	/**
	 * Builds the outer layout, with the options area in row 0 and the centred OK/Cancel row below
	 * it with a 4-pixel gap, and calls InitPanel2 last. InitPanel2 then replaces panel2's bevel
	 * border with its titled border.
	 */
	private void jbInit() throws Exception
	{
		border1 = BorderFactory.createRaisedBevelBorder();
		jPanel1.setLayout(gridLayout1);
		panel2.setBorder(border1);
		button1.setText("OK");
		button1.addActionListener(new DietPeriod_button1_actionAdapter(this));
		button2.setText("Cancel");
		gridLayout1.setHgap(4);
		button2.addActionListener(new DietPeriod_button2_actionAdapter(this));
		addWindowListener(new DietPeriod_this_windowAdapter(this));
		panel1.setLayout(gridBagLayout1);
		panel1.add(panel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 11, 11, 11), 0, 0));
		panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));
		jPanel1.add(button1, null);
		jPanel1.add(button2, null);
		getContentPane().add(panel1);
		InitPanel2();
	}

	void this_windowClosing(WindowEvent e) {
		dispose();
	}
}
