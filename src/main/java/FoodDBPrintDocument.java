/*
 * Shows a dialog for printing food database entries: a titled option panel with one pre-checked
 * checkbox sits above a row of Page Setup, Preview, Print and Cancel buttons, and all four buttons
 * go to one actionPerformed. The page format is kept in a field. It is filled with the printer
 * default on first use and replaced by Page Setup, so a format chosen there carries into later
 * previews and prints. Preview and print both build a Book from the pages the owning FoodDBPane
 * returns for that format.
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

class FoodDBPrintDocument extends JDialog implements ActionListener {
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
    private FoodDBPane pcp;
    /**
     * Null until an action first needs it; it then holds the Page Setup choice or the printer
     * default, shared by all three actions.
     */
    private PageFormat pageFormat;
    JCheckBox cmpc;

    /**
     * The dialog's owner is the main calendar frame; setup errors are only printed, and pack sizes
     * the window to its laid-out contents.
     */
    public FoodDBPrintDocument(FoodDBPane pp, String title, boolean modal) {
        super(NDCalendarFrame.mainFrame, title, modal);
        pcp = pp;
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
        // The button row sits in grid row 1, below the option panel that is added to row 0 later,
        // and stretches sideways but not in height.
        panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(8, 8, 8, 8), 0, 0));
        jPanel1.add(pagesetup_button, null);
        jPanel1.add(preview_button, null);
        jPanel1.add(ok_button, null);
        jPanel1.add(cancel_button, null);

        initMainPanel();
        panel1.add(panel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 0, 0, 0), 0,
                                                  0));
        getContentPane().add(panel1);
    }

    /**
     * Asks the pane for its pages in the current format and appends each one, cast to
     * foodPrintPage, with that same format. Returns null rather than an empty Book when the pane
     * gives null or no pages, and both callers treat null as nothing to show.
     */
    private Book prepareBook() {
        Book book = new Book();
        Object[] pgs = pcp.getPrintPages(pageFormat);
        if (pgs != null) {
            for (int i = 0; i < pgs.length; i++)
                book.append( (foodPrintPage) pgs[i], pageFormat);
        }
        if (book.getNumberOfPages() > 0)
            return book;
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == pagesetup_button) {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            if (pageFormat == null) {
                pageFormat = printJob.defaultPage();
            }
            // pageDialog hands back the format passed in if the user cancels, so an earlier choice
            // survives a cancelled setup.
            pageFormat = printJob.pageDialog(pageFormat);
        }
        else if (e.getSource() == preview_button) {
            if (pageFormat == null) {
                PrinterJob printJob = PrinterJob.getPrinterJob();
                pageFormat = printJob.defaultPage();
            }
            Book pb = prepareBook();
            if (pb != null) {
                PrintPreviewDialog ppd = new PrintPreviewDialog(pb);
                // Fits the preview to the page's shape: the long side gets 540 pixels and the
                // short side gets 500 scaled by the aspect ratio plus 40. A 612 by 792 portrait
                // page gives width 500*612/792 = 386, plus 40 = 426, and height 540.
                if ( (pageFormat.getWidth() / pageFormat.getHeight()) >= 1) {
                    ppd.setSize(540, ( (int) (500 * pageFormat.getHeight() /
                                              pageFormat.getWidth())) + 40);
                }
                else {
                    ppd.setSize( (int) (500 * pageFormat.getWidth() /
                                        pageFormat.getHeight()) + 40, 540);
                }
                ppd.setLocationRelativeTo(this);
                ppd.setVisible(true);
            }
            else {
                JOptionPane.showMessageDialog(this, "No page to preview");
            }
        }
        else if (e.getSource() == ok_button) {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            if (pageFormat == null) {
                pageFormat = printJob.defaultPage();
            }
            Book book = prepareBook();
            // With nothing to print the dialog stays open.
            if (book == null) {
                JOptionPane.showMessageDialog(this, "No page to print");
                return;
            }
            printJob.setPageable(book);

            // The dialog closes whether the user prints, cancels the print dialog, or a
            // PrinterException is shown.
            if (printJob.printDialog()) {
                try {
                    printJob.print();
                } catch (PrinterException exception) {
                    JOptionPane.showMessageDialog(this, exception);
                }
            }
            dispose();
        }
        else if (e.getSource() == cancel_button) {
            dispose();
        }
    }

    private void initMainPanel() {
        panel2.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 100, 100,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(12, 8, 12, 8), 0, 0);

        JPanel optionPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc1 = new GridBagConstraints(0, 0, 1, 1, 100, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 12, 2, 0), 0, 0);
        Border etchedB = BorderFactory.createEtchedBorder(Color.gray, Color.white);
        Border optionBorder = BorderFactory.createTitledBorder(etchedB,
            "Document Selection", TitledBorder.LEFT, TitledBorder.TOP);
        optionPanel.setBorder(optionBorder);

        // Starts checked and takes its icon from the main frame's shared image.
        cmpc = new JCheckBox("The Selected Food Entry", NDCalendarFrame.yesImage,
                             true);

        gbc1.gridwidth = GridBagConstraints.REMAINDER;
        optionPanel.add(cmpc, gbc1);

        panel2.add(optionPanel, gbc);
    }

}
