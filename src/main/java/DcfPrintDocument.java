/*
 * Dialog that prints or previews whatever panel is showing on the right side of the calendar pane
 * it is given. Its buttons all go through actionPerformed, which makes sure a PageFormat exists
 * before calling prepareBook. prepareBook builds a fresh print copy of a nutrition or
 * configuration panel, or asks an event panel for its pages, and wraps the result in a Book. The
 * page format chosen under Page Setup is kept in a field and reused by later Preview and Print
 * clicks while the dialog lives. The radio buttons only reflect which kind of panel is showing,
 * because prepareBook chooses by the panel itself.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Opened with the pane whose right-hand component will be printed and a file name that is shown
 * read-only at the top.
 */
class DcfPrintDocument extends JDialog implements ActionListener {
	private JPanel panel1 = new JPanel();
	private JPanel panel2 = new JPanel();
	private JButton pagesetup_button = new JButton();
	private JButton preview_button = new JButton();
	private JButton ok_button = new JButton();
	private JButton cancel_button = new JButton();
	private Border border1;
	private JPanel jPanel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private String fn;
	private DcfPane dcfp;
	/**
	 * Shared by the three action buttons and null until the first Page Setup, Preview or Print
	 * click fills it. It must be set before prepareBook runs, because every branch there appends
	 * pages with it.
	 */
	private PageFormat pageFormat;
	/**
	 * Built in initMainPanel; evts also supplies the title text that prepareBook passes to the
	 * event panel's page builder.
	 */
	JTextField datafile;
	JRadioButton userinfo;
	JRadioButton evts;
	JRadioButton nas;

	public DcfPrintDocument(DcfPane dp, String title, boolean modal, String fns) {
		super(NDCalendarFrame.mainFrame, title, modal);
		dcfp = dp;
		fn = fns;
		// Layout failures are only printed, so the dialog still packs and opens with whatever was
		// built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}

	/**
	 * Lays out the options area (panel2, filled by initMainPanel) in grid row 0, where it takes
	 * all spare space, and the button row in row 1, which only stretches horizontally.
	 */
	private void jbInit() throws Exception {
		border1 = BorderFactory.createRaisedBevelBorder();

		panel2.setBorder(border1);

		pagesetup_button.setText("Page Setup...");
		pagesetup_button.addActionListener(this);
		preview_button.setText("Preview...");
		preview_button.addActionListener(this);
		ok_button.setText("Print...");
		ok_button.addActionListener(this);
		cancel_button.setText("Cancel");
		cancel_button.addActionListener(this);
		new GridLayout();

		panel1.setLayout(gridBagLayout1);
		panel1.add(jPanel1,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				100.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(8, 8, 8, 8),
				0,
				0));
		jPanel1.add(pagesetup_button, null);
		jPanel1.add(preview_button, null);
		jPanel1.add(ok_button, null);
		jPanel1.add(cancel_button, null);

		initMainPanel();

		panel1.add(panel2,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		getContentPane().add(panel1);
	}

	/**
	 * Returns null when there is nothing to print: either the right component is none of the three
	 * known panel types, or an event panel produced no pages. For nutrition and configuration
	 * panels, a new instance is built in print mode (the true argument) and shown briefly in a
	 * JWindow, so it gets a peer and a layout at a known size before being added as a page.
	 */
	private Book prepareBook() {
		Book book = new Book();
		Component rp = dcfp.innerPane.getRightComponent();
		if (rp instanceof NutritionPanel) {
			NutritionPanel np = (NutritionPanel) rp;

			NutritionPanel np_page = new NutritionPanel(NDCalendarFrame.mainFrame, np.startingDate, np.evtFile, true);
			JWindow wdo = new JWindow(this);
			wdo.setContentPane(np_page);

			// Sizing the window to the imageable area makes the panel lay itself out at the
			// printable width and height, e.g. 468 by 648 points for a Letter page with one-inch
			// margins.
			double wd = pageFormat.getImageableWidth();
			double ht = pageFormat.getImageableHeight();

			wdo.setSize((int) wd, (int) ht);
			wdo.setVisible(true);

			// Loads the same start and end dates as the on-screen panel, after the window is
			// visible, so the printed copy shows the same period.
			np_page.displayNutrientsData(np.startingDate, np.endingDate);

			book.append(np_page, pageFormat);

			wdo.setVisible(false);

			return (book);
		} else if (rp instanceof ConfigPanel) {
			ConfigPanel np = (ConfigPanel) rp;

			ConfigPanel np_page = new ConfigPanel(np.evtFile, true);
			JWindow wdo = new JWindow(this);
			wdo.setContentPane(np_page);

			// Unlike the nutrition case, this window takes the on-screen panel's preferred size
			// plus 4 pixels each way, not the page size.
			wdo.setSize(np.getPreferredSize().width + 4, np.getPreferredSize().height + 4);
			wdo.setVisible(true);

			book.append(np_page, pageFormat);

			wdo.setVisible(false);

			return (book);
		} else {
			if (rp instanceof EventPanel) {
				EventPanel ep = (EventPanel) rp;

				// Each returned object must be an eventPrintPage or the cast fails. A null array
				// is treated like an empty one, and a book with no pages falls through to the null
				// return.
				Object[] pages = ep.lp.getPrintPages(evts.getText(), pageFormat);
				for (int i = 0; pages != null && i < pages.length; i++) {
					book.append((eventPrintPage) pages[i], pageFormat);
				}

				if (book.getNumberOfPages() > 0)
					return (book);
			}
		}
		return (null);
	}

	/**
	 * Page Setup replaces the shared format with the page dialog's result, which is the unchanged
	 * format if the user cancels. Preview and Print fill in the default page first if none was
	 * chosen.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == pagesetup_button) {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			if (pageFormat == null)
				pageFormat = printJob.defaultPage();

			pageFormat = printJob.pageDialog(pageFormat);
		} else if (e.getSource() == preview_button) {
			if (pageFormat == null) {
				PrinterJob printJob = PrinterJob.getPrinterJob();
				pageFormat = printJob.defaultPage();
			}

			Book pb = prepareBook();
			if (pb != null) {
				PrintPreviewDialog ppd = new PrintPreviewDialog(pb);
				// The preview keeps the page's shape with its long side at 540 pixels. A landscape
				// Letter page of 792 by 612 points gives 540 by 500*612/792+40 = 426, and a
				// portrait one gives 426 by 540.
				if (pageFormat.getWidth() / pageFormat.getHeight() >= 1)
					ppd.setSize(540, (int) (500.0f * pageFormat.getHeight() / pageFormat.getWidth() + 40));
				else
					ppd.setSize((int) (500.0f * pageFormat.getWidth() / pageFormat.getHeight() + 40), 540);
				ppd.setLocationRelativeTo(this);
				ppd.setVisible(true);
			} else
				JOptionPane.showMessageDialog(this, "No page to preview");
		} else if (e.getSource() == ok_button) {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			if (pageFormat == null) {
				pageFormat = printJob.defaultPage();
			}

			Book book = prepareBook();
			if (book == null) {
				JOptionPane.showMessageDialog(this, "No page to print");
				return;
			}

			// The job prints exactly the pages of the book. If the user cancels printDialog
			// nothing is printed, yet this dialog still closes below.
			printJob.setPageable(book);
			if (printJob.printDialog()) {
				try {
					printJob.print();
				} catch (PrinterException exception) {
					// A printing failure is shown to the user, and the dialog is still disposed
					// afterwards.
					JOptionPane.showMessageDialog(this, exception);
				}
			}

			dispose();
		} else if (e.getSource() == cancel_button) {
			dispose();
		}
	}

	/**
	 * Fills panel2 with the read-only file name and a Document Selection box of three grouped
	 * radio buttons. Each button is enabled only when the right component is the matching panel
	 * type, and that button starts selected.
	 */
	private void initMainPanel() {
		panel2.setLayout(new GridBagLayout());
		GridBagConstraints gbc =
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 12, 4, 0), 0, 0);
		panel2.add(new JLabel("Diet Calendar File:"), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 100;
		gbc.insets = new Insets(4, 4, 4, 12);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		datafile = new JTextField(fn);
		panel2.add(datafile, gbc);
		// Disabled so the file name is for display only.
		datafile.setEnabled(false);

		ButtonGroup group = new ButtonGroup();
		Component rp = dcfp.innerPane.getRightComponent();

		JPanel optionPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc1 =
			new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 2, 0), 0, 0);
		Border etchedB = BorderFactory.createEtchedBorder(Color.gray, Color.white);
		Border optionBorder = BorderFactory.createTitledBorder(etchedB, "Document Selection", TitledBorder.LEFT, TitledBorder.TOP);
		optionPanel.setBorder(optionBorder);

		userinfo = new JRadioButton("User Setup");
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		optionPanel.add(userinfo, gbc1);
		if (rp instanceof ConfigPanel)
			userinfo.setSelected(true);
		else
			userinfo.setEnabled(false);

		gbc1.gridy++;
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
		GregorianCalendar ed = new GregorianCalendar();

		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbc1.insets = new Insets(2, 12, 2, 0);
		if (rp instanceof NutritionPanel) {
			NutritionPanel np = (NutritionPanel) rp;
			nas = new JRadioButton(np.getTitle());
			nas.setEnabled(true);
			nas.setSelected(true);
		} else {
			// This label and the evts label below read dcfp.ep regardless of which panel is
			// showing, so the pane's event panel must exist whenever this dialog is built.
			nas = new JRadioButton("Nutrition Analysis " + fmt.format(dcfp.ep.lp.currentDate.getTime()));
			nas.setEnabled(false);
		}

		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		optionPanel.add(nas, gbc1);

		gbc1.gridy++;
		evts = new JRadioButton(dcfp.ep.txtLabel.getText());
		gbc1.gridwidth = 1;
		gbc1.insets = new Insets(2, 12, 8, 0);
		optionPanel.add(evts, gbc1);
		if (rp instanceof EventPanel)
			evts.setSelected(true);
		else
			evts.setEnabled(false);
		evts.addActionListener(this);

		// gbc is reused from the file-name row; moving it to gridy 1 puts the option box under
		// that row, across both columns.
		gbc.gridy = 1;
		gbc.insets = new Insets(4, 8, 12, 8);
		gbc.weightx = 0;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel2.add(optionPanel, gbc);
		// Grouping all three buttons makes selecting one clear the others.
		group.add(evts);
		group.add(nas);
		group.add(userinfo);
	}
}
