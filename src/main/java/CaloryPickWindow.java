/*
 * Pops up a borderless window listing target-weight rows computed from gender, condition, age,
 * height, weight and activity factor. Clicking a row, or pressing Enter on the selected row,
 * copies that row's Daily Energy value into the given text field, fires the field's action event
 * and closes the window; Escape closes it with no value. On close it clears the owning button's
 * cpw reference.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

class CaloryPickWindow extends JWindow {
   String calS = null;
   JPanel cpp;
   TableModel cpptm;
   JTable cpptb;
   caloryDownButton dButton;
   JTextField edCal;
   JPhysicalActivityFactor pp = null;

   /**
    * gd and cd are narrowed to byte for the table model, which truncates values outside -128 to
    * 127.
    */
   CaloryPickWindow(Window wOwner, caloryDownButton downButton, JTextField ed, int gd, int cd, double dage, double dht, double dwt, int paf) {
      super(wOwner);
      dButton = downButton;
      edCal = ed;
      int tbht = 0;

      cpp = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,100.0,0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(12, 12, 0, 12),
                                                      0, 0);
      JLabel jlb = new JLabel("Click to select your target daily energy intake depending on your target weight:");
      jlb.setOpaque(true);
      Font ccf = (jlb.getFont()).deriveFont(Font.BOLD);
      jlb.setFont(ccf);
      cpp.add(jlb, gbc);
      gbc = new GridBagConstraints(0,1,1,1,100.0,0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(0, 12, 12, 12),
                                                      0, 0);
      gbc.weightx = 100.0;
      gbc.weighty = 100.0;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridwidth=2;
      // All rows are computed once here; the table does not refresh afterwards.
      cpptm = new CaloryTableModel((byte)gd, (byte)cd, dage, dht, dwt, paf);
      cpptb = new JTable(cpptm);
      cpptb.setRowSelectionAllowed(true);
      cpptb.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Table height is sized to fit every row plus 25 px for the header; e.g. 5 rows of height 16
      // with margin 1 give 5 * 17 + 25 = 110.
      tbht += ((cpptm.getRowCount()*(cpptb.getRowHeight() + cpptb.getRowMargin())) + 25);

      JScrollPane js = new JScrollPane(cpptb);
      js.setMinimumSize(new Dimension(300, tbht));
      js.setPreferredSize(new Dimension(400, tbht + 5));
      js.setMaximumSize(new Dimension(500, tbht + 10));
      cpp.add(js,gbc);
      cpp.setBorder(BorderFactory.createEtchedBorder(Color.gray, Color.white));

      cpptb.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
               calS = null;
            }else if (e.getKeyCode()==KeyEvent.VK_ENTER) {
               int row = cpptb.getSelectedRow();
               if (row!=-1) {
                  // Column 1 is the Daily Energy text; postActionEvent lets the field's action
                  // listeners react as if the user had pressed Enter in it.
                  calS = (String)cpptm.getValueAt(row, 1);
                  edCal.setText(calS);
                  edCal.postActionEvent();
               }
            }
            // Only Escape and Enter close the window; all other keys keep it open.
            if(e.getKeyCode()==KeyEvent.VK_ESCAPE || e.getKeyCode()==KeyEvent.VK_ENTER) {
               dispose();
               dButton.cpw = null;
            } else return;
         }
      });

      cpptb.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent event)  {
            Point pos = new Point(event.getX(), event.getY());
            int col = cpptb.columnAtPoint(pos);
            int row = cpptb.rowAtPoint(pos);
            // Clicks outside any cell are ignored so the window stays open.
            if(row<0 || col<0) {
               return;
            }
            calS = (String)cpptm.getValueAt(row, 1);
            edCal.setText(calS);
            edCal.postActionEvent();
            dButton.cpw = null;
            dispose();
         }
      });
     getContentPane().add(cpp);
     setSize(new Dimension(cpp.getPreferredSize().width+5,cpp.getPreferredSize().height+5));
   }

   /**
    * Returns null until a row is picked, and after Escape.
    */
   public String getCaloryString() { return calS; }
   public void getFocus() { cpptb.grabFocus();}
};
