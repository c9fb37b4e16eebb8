/*
 * Shows a modal print dialog for a planPane with Page Setup, Preview, Print and Cancel buttons.
 * One PageFormat is kept across these actions: Page Setup edits it, and Preview and Print fall
 * back to the printer's default page when it was never set. Both Preview and Print rebuild a Book
 * from planPane.getPrintPages, so they show the food list and nutrient totals current at the
 * moment of the click.
 */
import java.awt.Color;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class planPrintDocument extends JDialog implements ActionListener{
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
	private planPane pcp;
	/**
	 * Stays null until the first button that needs it, then keeps the Page Setup choice for the
	 * rest of this dialog's life.
	 */
	private PageFormat pageFormat;
	JCheckBox cmpc;
	
	public planPrintDocument(planPane pp, String title, boolean doModal) {
		super(NDCalendarFrame.mainFrame, title, doModal);
		pcp=pp;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}
	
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
		GridLayout gridLayout1 = new GridLayout();
		panel1.setLayout(gridBagLayout1);
		panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 100, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		jPanel1.add(pagesetup_button, null);
		jPanel1.add(preview_button, null);
		jPanel1.add(ok_button, null);
		jPanel1.add(cancel_button, null);
		initMainPanel();
		panel1.add(panel2,new GridBagConstraints(0,0,1,1,1.0,1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
		getContentPane().add(panel1);

	}
	
	/**
	 * Every page shares the one pageFormat, the same one getPrintPages measured against, so the
	 * page breaks match what each page draws. The result is null rather than an empty Book, which
	 * the callers use to show their "No page" messages.
	 */
	private Book prepareBook() {
    	Book book=new Book();
    	Object pgs[]=pcp.getPrintPages(pageFormat);
    	if (pgs!=null) {
	    	for (int i=0; i<pgs.length; i++) {
	    		book.append((planPrintPage)pgs[i], pageFormat);
	    	}
    	}
    	if (book.getNumberOfPages()>0 ) return book;
    	return null;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == pagesetup_button) {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			if (pageFormat==null) pageFormat=printJob.defaultPage();
			// pageDialog returns the format it was given when the user cancels, so the earlier
			// choice is kept.
			pageFormat = printJob.pageDialog(pageFormat);
		} else if (e.getSource() == preview_button) {
			if (pageFormat==null) {
				PrinterJob printJob = PrinterJob.getPrinterJob();
				pageFormat=printJob.defaultPage();
			}			
			Book pb=prepareBook();
			if (pb!=null) {
				PrintPreviewDialog ppd=new PrintPreviewDialog(pb);
				// The preview keeps the page's aspect ratio with the long side at 540. For
				// example, a 612 by 792 portrait page gives a width of 500*612/792+40, which is
				// 426, and a height of 540.
				if (pageFormat.getWidth()/pageFormat.getHeight() >=1)
					ppd.setSize(540, (int)(500*pageFormat.getHeight()/pageFormat.getWidth()+40));
				else
					ppd.setSize((int)(500*pageFormat.getWidth()/pageFormat.getHeight()+40), 540);
				ppd.setLocationRelativeTo(this);
				ppd.setVisible(true);
			} else {
				JOptionPane.showMessageDialog(this, "No page to preview");
			}			
		} else if (e.getSource() == ok_button) {			
			PrinterJob printJob = PrinterJob.getPrinterJob();
			if (pageFormat==null) {
				pageFormat=printJob.defaultPage();
			} 
			Book book=prepareBook();
			if (book==null) {
				JOptionPane.showMessageDialog(this, "No page to print");
				return;
			}			
			printJob.setPageable(book);
			if (printJob.printDialog()==true) {
				try {
					printJob.print();
				} catch (PrinterException exception) {
					JOptionPane.showMessageDialog(this, exception);
				}
			}
			// The dialog closes after the print dialog whether the user printed or cancelled it.
			this.dispose();
		} else if (e.getSource() == cancel_button) {
			this.dispose();
		}
	}
	
	private void initMainPanel() {
		panel2.setLayout(new GridBagLayout());
		GridBagConstraints gbc=new GridBagConstraints(0,0,1,1,100.0,100.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(12,8,12,8),0,0);
		JPanel optionPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc1=new GridBagConstraints(0,0,1,1,100.0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,12,2,0),0,0);
		Border etchedB=BorderFactory.createEtchedBorder(Color.gray, Color.white);
		Border optionBorder=BorderFactory.createTitledBorder(etchedB, "Document Selection", TitledBorder.LEFT, TitledBorder.TOP);
		optionPanel.setBorder(optionBorder);

		// The checkbox starts checked.
		cmpc=new JCheckBox("Current Meal Planner Content",NDCalendarFrame.yesImage,true);
		gbc1.gridwidth=GridBagConstraints.REMAINDER;
		optionPanel.add(cmpc,gbc1);
		
		panel2.add(optionPanel,gbc);
	}

}
