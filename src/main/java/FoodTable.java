/*
 * Shows a meal's food list in a two-column table and drives its editing. Buttons from the
 * createButton methods send action commands to actionPerformed, which opens the shared
 * FoodSelDialog, removes selected rows or imports a menu file; every change then goes through
 * FoodTableModel.setValueAt or addFood. Reads of the item list, the count and the dirty flag first
 * commit any cell edit still in progress through FlushTable, so typed text is included. The header
 * flag given at construction controls row selection, the header height in the scroll pane and,
 * through the model, whether cells can be edited. setviewportJS must be given the enclosing scroll
 * pane before a food is written into an empty row, because the model scrolls that pane then.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

/**
 * a FoodTable is connected to a FoodTableModel
 */

public class FoodTable extends JTable implements ActionListener {

  /**
   * Backing model, created in the constructor; every read and write below goes through it.
   */
  FoodTableModel model;
  /**
   * Copy of the header flag; configureEnclosingScrollPane reads it to shrink the header when it is
   * hidden.
   */
  boolean bShowHeader;

  public FoodTable(Window owner, JFoodItem[] fis, boolean showHeader, boolean fill, boolean useeditor) {
    super(); 
    model = new FoodTableModel(fis, showHeader, fill);
    bShowHeader = showHeader;
    setModel(model);

     //set font for table header
    JTableHeader header = getTableHeader();
    // A throwaway text field supplies the look and feel's text font and colour, so the header
    // matches input fields instead of the default header style.
    JTextField dummy = new JTextField();
    header.setFont(dummy.getFont());
    header.setForeground(dummy.getForeground());

    // Rows can be selected only when the header is shown, the same flag that makes cells editable
    // in the model.
    if (showHeader) {
       setRowSelectionAllowed(true);
    }
    else {
       setRowSelectionAllowed(false);
    }
    // Every column reports JFoodItem as its class, so these class-keyed defaults cover all
    // cells.
    setDefaultRenderer(JFoodItem.class, new FoodPickTableCellRenderer());
    if (useeditor) 
        setDefaultEditor(JFoodItem.class, new FoodPickTableCellEditor());
  }
   
  /**
   * Value returned by isFocusTraversable; setFocusTraversable lets a caller keep the table out of
   * keyboard focus traversal.
   */
  boolean isFocusable = true;
  public boolean isFocusTraversable() {
      return isFocusable;
  }

  public void setFocusTraversable(boolean v) {
      isFocusable = v;
  }
    
  /**
   * Overrides JTable's hook for being placed in a scroll pane's viewport, installing the header
   * and border itself so that a hidden header can be given a tiny height instead of its normal
   * size.
   */
  protected void configureEnclosingScrollPane()
  {
       // Find this table's enclosing scroll pane.
       Container p = getParent(); //port. Should be a JViewport
       if (p instanceof JViewport)
       {
          Container gp = p.getParent();
          if (gp instanceof JScrollPane)
          {
              JScrollPane scrollPane = (JScrollPane)gp;
              JViewport viewport = scrollPane.getViewport();
              // Only configures the pane when this table is the viewport's view, leaving a pane
              // that shows some other component untouched.
              if (viewport == null || viewport.getView() != this) {
                  return;
              }
            
 // Add the header to the scroll pane. Without a visible header it is
 // shrunk to a height of 2.
              JTableHeader th = getTableHeader();
              // The header view is installed whether it is shown or not; only its preferred height
              // changes.
              Dimension dim = th.getPreferredSize();
              dim.height=2;
              if (!bShowHeader)
                 th.setPreferredSize(dim);
              scrollPane.setColumnHeaderView(getTableHeader());

 // Use the backing store scrolling mode.
              viewport.setScrollMode(javax.swing.JViewport.BACKINGSTORE_SCROLL_MODE);

 // Use the Table.scrollPaneBorder for the border.
              scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
           }
       }
    // end if table's parent is viewport
  }


  /**
   * Hands the scroll pane to the model, which uses its vertical scroll bar whenever a food fills
   * an empty row.
   */
  public void setviewportJS(JScrollPane scrollPane) {
      model.setViewportJS(scrollPane);
  }

  /**
   * Commits an active cell edit: stops editing, takes the editor's value, writes it into the row
   * and column being edited, then drops the editor component. Does nothing when no cell is being
   * edited, since the row or column is then -1.
   */
  void FlushTable(JTable tb) {
      int c = tb.getEditingColumn ();
      int r = tb.getEditingRow ();

      if (r < 0 || c < 0) 
         return;

      TableCellEditor editor = tb.getCellEditor ();
      if (editor != null) {
          editor.stopCellEditing ();
          Object value = editor.getCellEditorValue ();
          tb.setValueAt (value, r, c);
          removeEditor();
      }
  }


  /**
   * Each of these readers flushes first so text still in an editor counts toward the result.
   */
  public int getFoodItemCount() {
      FlushTable( this );     
      return model.getFoodItemCount();
  }


  public JFoodItem[] getFoodItems() {
      FlushTable( this );     
      return model.getFoodItems();
  }

  /**
   * Sets the model's dirty flag directly, without flushing; passing false marks the current
   * contents as saved.
   */
  public void setDataChanged(boolean reset) {
      model.resetDataChanged( reset );
  }

  public boolean isDataChanged() {
      FlushTable( this );     
      return model.isDataChanged();
  }


  /**
   * With no selection the index is -1 and the model returns null; with several rows selected the
   * lowest one is used.
   */
  public JFoodItem getSelectedFoodItem() {
      ListSelectionModel lm = getSelectionModel();
      int i = lm.getMinSelectionIndex();
      return (JFoodItem)model.getValueAt(i,0);
  }

 //  if fi is not null, replace the first selected food item with fi,
 //  otherwise remove the selected food items after confirmation

  public void replaceSelectedFood (JFoodItem fi) {
    
     // Replacement touches only the lowest selected row; removal walks every selected row between
     // the lowest and the highest index.
     ListSelectionModel lm = getSelectionModel();
     int  i = lm.getMinSelectionIndex();
     if (i == -1) 
         return;

     // Removal asks for confirmation first; replacement does not.
     if (fi == null) 
     {   int yn = JOptionPane.showConfirmDialog (this, "Do you really want to remove the selected food from the meal?", "Remove Food", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );     
         if (yn != JOptionPane.YES_OPTION) // No, or the window closed
            return;
     }
        
     int m = lm.getMaxSelectionIndex () ;
     if (fi != null) 
        setValueAt (fi, i, 0);
     else {  // remove selected food. 
        int k = 0;
        // bsel records, relative to i, which rows in the i..m range are selected, because the
        // selection may have gaps. Example: rows 2 and 4 selected give i=2, m=4 and bsel = true,
        // false, true.
        boolean bsel[] = new boolean[m-i+1];
        for (int j=i; j<=m; j++) {
             if (lm.isSelectedIndex (j))
                    bsel[k++] = true;
             else
                    bsel[k++] = false;       
        }
        // Removal runs bottom up so deleting a row does not shift the indexes of selected rows
        // still to go; in the example row 4 goes before row 2. Writing a null item is what makes
        // the model delete a row.
        for (int j=m; j>=i; j--) {
             if (bsel[j-i]) 
                setValueAt (fi, j, 0);
        }       
    }
  }


    /**
     * Action command strings matched in actionPerformed; buttons set them explicitly because some
     * labels differ, such as "Change" sending EDITSELECTION and "Load" sending LOADMEAL.
     */
    static final String ADDFOOD = "Add";
    static final String ADDTOFAVORITE = "Add Favorites";
    static final String PLUSSELECTION = "Increase Food";
    static final String MINUSSELECTION = "Decrease Food";
    static final String DELETEALL = "Delete All";
    static final String DELETESELECTION = "Delete";
    static final String EDITSELECTION = "Edit";
    static final String SELECTMEALS = "Select Meal";
    static final String LOADMEAL = "Load Meal";
    /**
     * One dialog serves both adding and editing; each use clears it and replaces its OK and Cancel
     * listeners, so a listener from an earlier use never fires.
     */
    FoodSelDialog fdSelDialog;
    /**
     * Most recently created Delete and Change buttons, toggled by selection listeners as the
     * selection changes.
     */
    JButton s_delButton, s_changeButton;

    /**
     * Dispatches on the action command string; commands not matched here do nothing.
     */
    public void actionPerformed(ActionEvent evt) {

        if (evt.getActionCommand().compareTo(ADDFOOD) == 0) {
            //create or reuse the single instance of FoodSelDialog
            if (fdSelDialog == null) {
                fdSelDialog = new FoodSelDialog(NDCalendarFrame.mainFrame, "Select Food", true);
            }
            else {
                fdSelDialog.clear();
            }
            // false sets the dialog up for adding a food, true (in the edit branch) for changing
            // an existing one.
            fdSelDialog.setMode( false ); 

            //set action listeners
            fdSelDialog.okActionListener = new ActionListener() {
              public void actionPerformed(ActionEvent event) {
                  // The dialog's chosen item is appended after the last named food through the
                  // model.
                  model.addFood( fdSelDialog.fi );
              }
            };
            fdSelDialog.cancelActionListener = new ActionListener() {
              public void actionPerformed(ActionEvent event) {
              }
            };  // anonymous class

            fdSelDialog.setLocationRelativeTo(NDCalendarFrame.mainFrame);
            fdSelDialog.setVisible(true);
        }
        else if (evt.getActionCommand().compareTo(EDITSELECTION) == 0) {
             JFoodItem fi = getSelectedFoodItem();
             // No selection or a blank filler row leaves nothing to edit.
             if (fi ==null || fi.name ==null || fi.name.length() <=0) 
                  return;
           
             if (fdSelDialog == null) {
                fdSelDialog = new FoodSelDialog(NDCalendarFrame.mainFrame, "Edit Selected Food", true);
             }
             else {
                fdSelDialog.clear();
             }
             fdSelDialog.setMode( true ); 

             //set action listeners
             fdSelDialog.okActionListener = new ActionListener() {
               public void actionPerformed(ActionEvent event) {
                  // Replaces only the lowest selected row with the edited item.
                  replaceSelectedFood ( fdSelDialog.fi );
               }
             };

             fdSelDialog.cancelActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {                     
                }
             };// anonymous class

             // Preloads the dialog with the selected food before showing it.
             fdSelDialog.startWithFoodItem( fi );
             fdSelDialog.setLocationRelativeTo(NDCalendarFrame.mainFrame);
             fdSelDialog.setVisible ( true ); 
        }

        else if (evt.getActionCommand().compareTo(DELETESELECTION) == 0) {
            replaceSelectedFood ( null );
        } 
        else if (evt.getActionCommand().compareTo(LOADMEAL) == 0) {
             System.out.println("load menu...");
             // null starts the chooser in the user menu directory; a null result means the user
             // cancelled.
             String menuFile = loadMenu( null );
             if (menuFile != null) {
                 // load the menu file: 
                 Object[] fis = importFoodItems( menuFile );
                 if (fis != null && fis.length > 0) {
                     for (int i = 0; i < fis.length; i++) {
                         // Each imported item goes through addFood, so items fill blank rows in
                         // file order and mark the table as changed.
                         model.addFood( (JFoodItem)fis[i] );
                     }
                 }
             }

             // The tip is shown whether or not a menu was loaded.
             JTipsDialog.showTipDialog( "8" );

        }
    }



    /**
     * Reads a menu text file with one food per line in the form name;weight, the format
     * FoodTableModel.SaveAsText writes, and returns the parsed JFoodItem objects, or null when the
     * file yields none.
     */
    public Object[] importFoodItems(String menuFile) {
        ArrayList items = new ArrayList();

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile( menuFile, "r" );
            if (raf == null) 
                return null;

            String sLine = raf.readLine();          
            while ( sLine != null ) {
                  int sepIndex = sLine.indexOf( ";" );
                  // The first semicolon splits the line, and it must be neither the first nor the
                  // last character. Example: "  Apple; 150 g" gives name "Apple" and weight "150
                  // g", while ";150" and "Apple;" are skipped.
                  if (sepIndex > 0 && sepIndex < sLine.length()-1) {
                     String name = sLine.substring( 0, sepIndex ).trim();
                     String weight = sLine.substring( sepIndex+1 ).trim();

                     // The first constructor argument is whether FoodDBAPI reports this name as
                     // belonging to USDA_DB.
                     items.add( new JFoodItem(FoodDBAPI.getFoodDB(name) == FoodDBAPI.USDA_DB, name, weight ) );
                  }
                  sLine = raf.readLine();
           } // while
        } catch (Exception e) {
        }
        // A read error ends the loop silently, keeping the items parsed so far; the file is then
        // closed on its own, ignoring close errors.
        try {
            if ( raf != null )
                 raf.close();
        } catch (Exception e) { 
        }

        // An empty result is reported as null, not as an empty array, so callers check for both.
        if (items.size() > 0) 
            return items.toArray();
        return null;
    }


    /**
     * Each button sends its command to this table's actionPerformed.
     */
    public JButton createButton_AddFood() {
        JButton addFood = new JButton( ADDFOOD );
        addFood.setActionCommand( ADDFOOD );
        addFood.addActionListener( this );
        addFood.setToolTipText( "Add food to the meal" );
        return addFood;
    }

    public JButton createButton_DeleteFood() {
        JButton deleteFood = new JButton( DELETESELECTION );
        deleteFood.setActionCommand( DELETESELECTION );
        deleteFood.addActionListener( this );
        deleteFood.setToolTipText( "Delete the selected food" );
        s_delButton = deleteFood;
        // Starts disabled until a selection listener sees a named food in the lowest selected row.
        s_delButton.setEnabled( false );

        ListSelectionModel lm = getSelectionModel();
        lm.addListSelectionListener(
        new ListSelectionListener() {
           // Recomputed on every selection change; an empty selection or a blank filler row
           // disables the button.
           public void valueChanged(ListSelectionEvent e) {
               JFoodItem fi = getSelectedFoodItem();
               if (fi == null || fi.name.length() <= 0 ) 
                  s_delButton.setEnabled( false );
               else
                  s_delButton.setEnabled( true );
         }
        } );

        return deleteFood;
    }

    public JButton createButton_ModifyFood() {
        JButton editFood = new JButton( "Change" );
        editFood.setActionCommand( EDITSELECTION );
        editFood.addActionListener( this );
        editFood.setToolTipText( "Change the selected food" );
        s_changeButton = editFood;
        s_changeButton.setEnabled( false );

        ListSelectionModel lm = getSelectionModel();
        lm.addListSelectionListener(
        new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                JFoodItem fi = getSelectedFoodItem();
                if (fi == null || fi.name.length() <= 0 ) 
                   s_changeButton.setEnabled( false );
                else
                   s_changeButton.setEnabled( true );
            }
        } );

        return editFood;
    }


    public JButton createButton_LoadFromMenu() {
        JButton LoadMeal = new JButton( "Load" );
        LoadMeal.setActionCommand( LOADMEAL  );
        LoadMeal.addActionListener( this );
        LoadMeal.setToolTipText( "Select food items from menu" );
        return LoadMeal;
    }

    /**
     * No action command or listener is attached to this button here.
     */
    public JButton createButton_ScheduleToMenu() {
        JButton scheduleMeal = new JButton( "Schedule" );
        scheduleMeal.setToolTipText( "Schedule this meal in diet calendar" );
        return scheduleMeal;
    }


    /**
     * Shows an open dialog and loops until the user picks an existing file or cancels; a directory
     * shows an error and reopens, and a name that does not exist reopens without a message. dcf,
     * when given, is the starting directory.
     */
    public static String loadMenu ( String dcf ) {        
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle( "Load Meal Menu" );

        if (dcf == null) 
            jfc.setCurrentDirectory( new File(NDCalendar.getUserMenuPath()) );
        else 
            jfc.setCurrentDirectory( new File(dcf) ); // default entry...

        for (;;) {
           int res = jfc.showOpenDialog( NDCalendarFrame.mainFrame );
           if (res != JFileChooser.APPROVE_OPTION ) 
              return null;
           File fn = jfc.getSelectedFile();
           if (fn.isDirectory()) 
              JOptionPane.showMessageDialog( NDCalendarFrame.mainFrame, "Not a menu file", "Open Menu Error", JOptionPane.ERROR_MESSAGE );
            else if (fn.exists()) {
              return fn.getPath();
            }
        } // end of for     
    }

    /**
     * Gives every button the largest preferred width and the largest preferred height among them,
     * as minimum, preferred and maximum size, so layouts keep them equal. Example: 60x25 and 80x22
     * both become 80x25.
     */
    public void setSameButtonSize(JButton[] blist) {
        Dimension size = new Dimension(0,0);
        int i;
        for (i=0; i<blist.length; i++) {
            size = new Dimension( Math.max(blist[i].getPreferredSize().width, size.width),
                                  Math.max(blist[i].getPreferredSize().height, size.height) );
        }
        for (i=0; i<blist.length; i++) {
            blist[i].setMinimumSize(size);
            blist[i].setPreferredSize(size);
            blist[i].setMaximumSize(size);
        }
    }

 
}
