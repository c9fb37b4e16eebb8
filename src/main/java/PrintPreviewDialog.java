/*
 * Shows a modal preview of printable pages on a PrintPreviewCanvas, with Next, Previous and Close
 * buttons. Each constructor hands a Book to jbInit, which builds the panels and registers this
 * dialog as the listener of every button. actionPerformed then turns clicks into canvas page flips
 * or hides the dialog. The canvas and button fields are shared between the two builder methods and
 * the click handler, so whichever builder ran last decides which buttons respond.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

class PrintPreviewDialog extends JDialog implements ActionListener {

  public PrintPreviewDialog( Printable p, PageFormat pf, int pages )
  {
    // Wraps a single Printable into a Book covering the given number of pages, all in the same
    // page format.
    super( NDCalendarFrame.mainFrame, "Print Preview", true );
    Book book = new Book();
    book.append( p, pf, pages );
    jbInit( book );
  }

  public PrintPreviewDialog( Book b, String szTitle)
  {
    super( NDCalendarFrame.mainFrame, szTitle, true );
    jbInit( b );
  }

  public PrintPreviewDialog( Book b )
  {
    super( NDCalendarFrame.mainFrame, "Print Preview", true );
    jbInit( b );
  }

  private JPanel panel1 = new JPanel();
  private JPanel panel2 = new JPanel();
  private Border border1;
  private JPanel jPanel1 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton nextButton;
  private JButton previousButton;
  private JButton closeButton;
  private PrintPreviewCanvas canvas;

  private void jbInit( Book book)
  {
    border1 = BorderFactory.createRaisedBevelBorder();
    panel2.setBorder(border1);


    nextButton = new JButton("Next");
    nextButton.addActionListener(this);
    previousButton = new JButton("Previous");
    previousButton.addActionListener(this);
    closeButton = new JButton("Close");
    closeButton.addActionListener(this);

    new GridLayout();
    panel1.setLayout(gridBagLayout1);
    // Row 1 holds the button strip; its zero vertical weight keeps it at its natural height while
    // the preview row takes the extra space.
    panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    jPanel1.add(nextButton, null);
    jPanel1.add(previousButton, null);
    jPanel1.add(closeButton, null);


    panel2.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 100.0, 100.0,
GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets ( 12, 8, 12, 8 ), 0, 0 );
     canvas = new PrintPreviewCanvas( book );
     panel2.add( canvas, gbc );
     // Row 0 takes all spare space in both directions, so the canvas grows with the dialog.
     panel1.add(panel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
             GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(panel1);
  }

  /**
   * Builds a different layout straight on the content pane, with the canvas inside a scroll pane
   * and the buttons along the bottom at 500 by 320 pixels. It reassigns the canvas and button
   * fields, so clicks afterwards reach only the new ones.
   */
  public void layoutUI( Book book)
  {
    this.setSize( 500, 320 );
    Container contentPane = getContentPane();
    canvas = new PrintPreviewCanvas(book);
    contentPane.add(new JScrollPane(canvas), "Center");
    JPanel buttonPanel = new JPanel();
    nextButton = new JButton("Next");
    buttonPanel.add(nextButton);
    nextButton.addActionListener(this);

    previousButton = new JButton("Previous");
    buttonPanel.add(previousButton);
    previousButton.addActionListener(this);

    closeButton = new JButton("Close");
    buttonPanel.add(closeButton);
    closeButton.addActionListener(this);

    contentPane.add(buttonPanel, "South");
  }

  public void actionPerformed( ActionEvent event )
  {
    Object source = event.getSource();

    if( source == nextButton )
    {
      canvas.flipPage( 1 );
    }
    else if( source == previousButton )
    {
      canvas.flipPage( -1 );
    }
    else if( source == closeButton )
    {
      // Hides rather than disposes, so the same dialog can be shown again.
      setVisible( false );
    }
  }


}
