/*
 * Builds and drives a Swing panel for browsing a food database. A group tree on the left picks
 * which list FoodNameTableModel loads into the table beside it. Picking a row fills the food-name
 * field and the amount combo box, and updateNutrients then sums that food's nutrients into the
 * three shared tables in the lower half. The same pane renames, creates and deletes user food
 * groups through tree editing and FoodDBAPI, deletes food entries, sorts the list by a nutrient,
 * and splits a selected entry into print pages. Most handlers read shared state: the table
 * selection, the selFn text, the sort flags in isSorted, and the tree-editing fields newNode and
 * gnBefore.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * One object serves as the listener for every control it builds: buttons, menu items, the combo
 * box, the caret, the tree, its model and cell editor, the table selection, mouse clicks and the
 * amount scroll bar. Each handler therefore checks the event source before it acts.
 */
public class FoodDBPane extends JPanel implements ActionListener,CaretListener,TreeSelectionListener, 
   TreeModelListener,MouseListener,ListSelectionListener,AdjustmentListener,CellEditorListener
{
  /**
   * Stored by the constructor but not read anywhere else in this class.
   */
  NDCalendarFrame mFrame;
  JPanel groupPanel;
  JPanel foodPanel;
  JPanel upPanel;
  JPanel downPanel;
  String sTitle;
  /**
   * Horizontal split holding the group tree on the left and the food name table on the right,
   * built by InitFoodDBPanel.
   */
  JSplitPane foodDBPane;
  /**
   * Vertical split with the search controls and list above and the nutrient tables below; setSplit
   * sizes it on paint.
   */
  JSplitPane outerSplit;
  /**
   * Spin control beside the amount box: moving it nudges the numeric part of the amount up or down
   * in adjustmentValueChanged.
   */
  JScrollBar amtSC;
  /**
   * Construction order matters here: InitFoodDBPanel must create foodDBPane before it is added,
   * and InitdownPanel reads searchButton's foreground, so it runs after the buttons exist.
   */
  public FoodDBPane(NDCalendarFrame parentFrame,String title)
  {
     sTitle=title;
     mFrame=parentFrame;
     JPanel dbviewPanel=new JPanel(new GridBagLayout());
     GridBagConstraints gbc=new GridBagConstraints(0,
                                0,
                                0,
                                1,
                                100.0,100.0,
                                GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH,
                                new Insets(4,4,0,4),
                                0,0);
     // Creates groupTree, fnTableModel, fdnames and js, which every later handler relies on.
     InitFoodDBPanel();
    
     dbviewPanel.add(foodDBPane,gbc);
     gbc=new GridBagConstraints(0,
                             1,
                             0,
                             1,
                             100.0,0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(2,4,2,4),
                             0,0);
     // groupInfo is initialised at its declaration, and field initialisers run before this body,
     // so it is not null here.
     groupInfo.setOpaque(false);

     upPanel=new JPanel(new GridBagLayout());
     gbc=new GridBagConstraints(0,
                2,
                GridBagConstraints.REMAINDER,
                1,
                100.0,100.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(2,4,2,4),
                0,0);
     upPanel.add(dbviewPanel,gbc);
    
     gbc=new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,10,4,4),0,0);
     upPanel.add(new JLabel("Food Name:"),gbc);
     gbc.gridx=1;
     gbc.weightx=100.0;
     gbc.fill=GridBagConstraints.HORIZONTAL;
     selFn=new JTextField();
     gbc.insets=new Insets(10,2,4,4);
     upPanel.add(selFn,gbc);
     selFn.addCaretListener(this);
     
     searchButton=new JButton("Search");
     gbc.anchor=GridBagConstraints.WEST;
     gbc.gridx=2;
     gbc.fill=GridBagConstraints.NONE;
     gbc.weightx=0.0;
     gbc.insets=new Insets(10,12,4,4);
     upPanel.add(searchButton,gbc);
     searchButton.addActionListener(this);
     
     gbc.gridx=3;
     gbc.weightx=0.0;
     gbc.insets=new Insets(10,8,4,12);
     gbc.fill=GridBagConstraints.HORIZONTAL;
     addtoButton=new JButton("Add To...");
     upPanel.add(addtoButton,gbc);
     addtoButton.addActionListener(this);
     
     gbc.gridx=0;
     gbc.gridy=1;
     gbc.weightx=0.0;
     gbc.anchor=GridBagConstraints.WEST;
     gbc.fill=GridBagConstraints.NONE;
     gbc.insets=new Insets(4,10,4,4);
     upPanel.add(new JLabel("Amount:"),gbc);
     gbc.gridx=1;
     gbc.insets=new Insets(4,2,4,24);
     gbc.weightx=100.0;
     gbc.fill=GridBagConstraints.HORIZONTAL;
     selAmount=new JComboBox();
     selAmount.setEditable(true);
     selAmount.setFont(selFn.getFont());
     upPanel.add(selAmount,gbc);
     selAmount.addActionListener(this);
     // Starts at the static lastnv with an extent of 1 over 1..10000, so its value can move up or
     // down from the middle without reaching an end quickly.
     amtSC=new JScrollBar(JScrollBar.VERTICAL,lastnv,1,1,10000);
     Dimension sz=amtSC.getMinimumSize();
     // The preferred size is the bar's minimum, so it stays narrow; fill VERTICAL below stretches
     // it to the row's height.
     amtSC.setPreferredSize(sz);
     gbc.weightx=0.0;
     gbc.insets=new Insets(6,0,6,4);
     gbc.fill=GridBagConstraints.VERTICAL;
     gbc.anchor=GridBagConstraints.EAST;
     upPanel.add(amtSC,gbc);
     amtSC.addAdjustmentListener(this);
     // make the search, add-to and sort-by buttons equal in size
     sortbyButton=new JButton("Sort By...");
     // Takes the largest preferred width and the largest preferred height among the three buttons,
     // so all three come out the same size whatever their label lengths.
     Dimension sza=new Dimension(Math.max(sortbyButton.getPreferredSize().width,Math.max(searchButton.getPreferredSize().width,addtoButton.getPreferredSize().width)),
                                 Math.max(sortbyButton.getPreferredSize().height,Math.max(searchButton.getPreferredSize().height,addtoButton.getPreferredSize().height)));
     addtoButton.setMinimumSize(sza);
     addtoButton.setMaximumSize(sza);
     addtoButton.setPreferredSize(sza);
     searchButton.setMinimumSize(sza);
     searchButton.setMaximumSize(sza);
     searchButton.setPreferredSize(sza);
     
     sortbyButton.setMinimumSize(sza);
     sortbyButton.setMaximumSize(sza);
     sortbyButton.setPreferredSize(sza);
     gbc.gridx=2;
     gbc.gridwidth=1;
     gbc.fill=GridBagConstraints.NONE;
     gbc.weightx=0.0;
     gbc.insets=new Insets(4,12,4,4);
     gbc.anchor=GridBagConstraints.WEST;
     upPanel.add(sortbyButton,gbc);
     sortbyButton.addActionListener(this);
     
     InitdownPanel();
     // The one-touch arrows let the user collapse either half; setSplit decides the initial
     // divider position.
     outerSplit=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,upPanel,downPanel);
     outerSplit.setOneTouchExpandable(true);
     this.setLayout(new GridBagLayout());
     gbc=new GridBagConstraints(0,0,0,0,100.0,100.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0);
     this.add(outerSplit,gbc);
     // The popup menus must exist before any button or menu action can reach actionPerformed, and
     // isSorted must exist before caretUpdate reads it.
     setAddToMenu();
     setSortbyMenu();
     // With the root hidden, row 0 is the favourites leaf and row 1 the combined-database leaf, so
     // the pane opens on the combined list. The selection listener loads the table.
     groupTree.setSelectionRow(1);
     
  }
  
  /**
   * Rechecks the split layout before each paint, because divider proportions only take effect once
   * the pane has a real size.
   */
  public void paint(Graphics g)
  { 
     setSplit();
     super.paint(g);
  }
  
  /**
   * Size at which the dividers were last set; null until the first paint, so the first call always
   * lays them out.
   */
  private Dimension lastsz=null;
  
  /**
   * Only acts when the height has changed since the last layout, so a user's own divider drag
   * survives repaints at the same height.
   */
  public void setSplit()
  {
     Dimension sz=getSize();
     if(lastsz!=null&&lastsz.height==sz.height) return;
     foodDBPane.setDividerLocation(.3);
     foodDBPane.setDividerSize(1);
     foodDBPane.setContinuousLayout(true);
     outerSplit.setDividerSize(10);
     Dimension sz1=downPanel.getPreferredSize();
     outerSplit.getMaximumDividerLocation();
    
       if(sz1.height<sz.height)
       {
           // Gives the lower panel exactly its preferred height. For example, a 600-pixel pane
           // with a 200-pixel nutrient panel gives (600-200)/600 ≈ 0.667, a divider at about 400
           // pixels.
           double rl=(sz.height-sz1.height)/(sz.height*1.0);
           outerSplit.setDividerLocation(rl);
       }
       else
          outerSplit.setDividerLocation(.5);
       lastsz=sz;
   }
  
  /**
   * Refuses to open the print dialog without a selected row, because getPrintPages reads the
   * selected entry.
   */
  public void PrintDocument()
  {
     // pop up the print dialog
    if(fdnames.getSelectedRow()==-1)
    {
       JOptionPane.showMessageDialog(this,
           "Please select an entry in Food Name list,\n" +
           "then do Print again.",
           "Print - Food Database Entry", JOptionPane.PLAIN_MESSAGE);
        return;
    }
    FoodDBPrintDocument dsatf= new FoodDBPrintDocument(this,"Print - Food Database Entry",true);
    dsatf.setLocationRelativeTo(this);
    dsatf.setVisible(true);
  }
  
  /**
   * Splits the selected entry into page descriptors. y counts pixels used on the current page and
   * y1 is the usable page height less one footer line. Before each section, the code checks
   * whether its heading and first row still fit. If not, the current foodPrintPage is closed with
   * endtype/endpos and a new one starts at that section. Sections with rows (ingredients, wrapped
   * description lines, nutrient rows) break between rows. The result is an array with one
   * foodPrintPage per page, in order.
   */
  public Object[] getPrintPages(PageFormat pf)
  {
    JFoodEntry fent=fnTableModel.getFoodEntryAt(fdnames.getSelectedRow(),0);
    if(fent==null) 
    {
       JOptionPane.showMessageDialog(this,
                    "Please select an entry in Food Name list,\n" +
                    "then do Edit again.",
                    "Edit Food Entry", JOptionPane.PLAIN_MESSAGE);
       return new Object[0];
    }
    // An entry with neither description nor ingredients prints no yield or serving size. This
    // writes to the entry object returned by getFoodEntryAt.
    if((fent.txtDesc==null||fent.txtDesc.length()==0)&&
      (fent.ingList==null||fent.ingList.size()==0))
    {
       fent.svrSize="";
       fent.yieldText="";
    }
    if(fent.txtDesc!=null&&fent.txtDesc.length()>0)
    {
        // drop carriage returns and turn line breaks into single spaces
        int i=0,j=0;
        // Compacts in place, which works because the write index j never passes the read index i.
        // For example, "a\r\nb\n\nc" becomes "a b c": the \r is dropped, the first \n becomes a
        // space, and the second \n is skipped because a space was just written.
        char[] s=fent.txtDesc.toCharArray();
        while(i<s.length)
        {
           if(s[i]=='\r') { i++; continue; }
           if(s[i]=='\n')
           {
               if(j>0&&s[j-1]!=' ') 
                   s[j++]=' ';
               i++; 
               continue;
           }
           s[j++]=s[i++];
        }
        if(j==0) fent.txtDesc="";
        else
          fent.txtDesc=new String(s,0,j);
    }
    ArrayList al=new ArrayList();
    int nPage=0;
    int px0=(int)pf.getImageableX();
    int py0=(int)pf.getImageableY();
    int pw0=(int)pf.getImageableWidth();
    int ph0=(int)pf.getImageableHeight();
    int y=0;
    // The "1/1" label only measures one line's height, reserved at the page bottom (y1),
    // presumably for a page number.
    JLabel txtL=new JLabel("1/1",SwingConstants.LEFT);
    JLabel txtn=new JLabel("text",SwingConstants.LEFT);
    int y1=ph0-txtL.getPreferredSize().height;
    int y0=0;
    int i=0;
    txtL=new JLabel("Food Name:",SwingConstants.LEFT);
    Font ft1=txtL.getFont();
    Font ft3=ft1.deriveFont(Font.BOLD);
    txtL.setFont(ft3);
    txtL.setSize(txtL.getPreferredSize());
    // Reserves two bold heading lines for the food name block at the top of the first page.
    y+=(2*(txtL.getSize().height+2));
    // ch is one plain text line's height; each table or list row is counted as ch+2 pixels.
    int ch=txtn.getPreferredSize().height;
    foodPrintPage fp=new foodPrintPage(fent,
                                      foodPrintPage.FOODNAME,
                                      0,
                                      foodPrintPage.FOODNAME,
                                      0,
                                      ch);
 
    // Serving-table height is heading plus one row per measure name, all counted on the first
    // page.
    if(fent.measureName!=null&&fent.measureName.size()>0)
    {
      y+=10;
      y+=(txtL.getSize().height+2);
      y+=2;
      i=fent.measureName.size();
      y+=(ch+2)*i;
    }
    // Checks room for the ingredient heading and one ingredient row; if it does not fit, the first
    // page ends after the serving table.
    if((y+10+txtL.getSize().height+2+2+ch+2)>y1)
    {
      fp.endtype=foodPrintPage.SERVINGTABLE;
      fp.endpos=i+1;
      al.add(fp);
      y=0;
      fp=new foodPrintPage(fent,
                                      foodPrintPage.INGREDIENTS,
                                      0,
                                      foodPrintPage.INGREDIENTS,
                                      0,
                                      ch);
    }
    
    i=0;
    if(fent.ingList!=null&&fent.ingList.size()>0)
    {
      y+=10;  
      y+=(txtL.getSize().height+2);
      y+=2;
      for(i=0;i<fent.ingList.size();i++)
      {
         // A row that would reach the usable height closes the page and starts a new one at
         // ingredient index i. This row is counted on neither page's y.
         if((y+ch+2)>=y1)
         {
             fp.endtype=foodPrintPage.INGREDIENTS;
             fp.endpos=i-1;
             al.add(fp);
             y=0;
             fp=new foodPrintPage(fent,
                                      foodPrintPage.INGREDIENTS,
                                      i,
                                      foodPrintPage.INGREDIENTS,
                                      i,
                                      ch);
         }
         else
             y+=(ch+2);
      }
    }
    if((y+10+txtL.getSize().height+2+ch+2)>y1)
    {
      fp.endtype=foodPrintPage.INGREDIENTS;
      fp.endpos=i+1;
      al.add(fp);
      y=0;
      fp=new foodPrintPage(fent,
                                      foodPrintPage.PROCESSDES,
                                      0,
                                      foodPrintPage.PROCESSDES,
                                      0,
                                      ch);
    }
    i=0;
    if(fent.txtDesc!=null&&fent.txtDesc.length()>0)
    {
      y+=10;  
       y+=(txtL.getSize().height+2);
       // The description is wrapped to the imageable width first, so page breaks fall between
       // wrapped lines rather than between source lines.
       Object pls[]=fp.getWrapLines(fent.txtDesc,pw0);
      for(i=0;i<pls.length;i++)
      {
           if((y+ch+2)>=y1)
           {
               fp.endtype=foodPrintPage.PROCESSDES;
               fp.endpos=i-1;
               al.add(fp);
               y=0;
               fp=new foodPrintPage(fent,
                                      foodPrintPage.PROCESSDES,
                                      i,
                                      foodPrintPage.PROCESSDES,
                                      i,
                                      ch);
           }
           else
               y+=(ch+2);
      }
    }
   
    if((y+10+txtL.getSize().height+2)>y1)
    {
      fp.endtype=foodPrintPage.PROCESSDES;
      fp.endpos=i+1;
      al.add(fp);
      y=0;
      fp=new foodPrintPage(fent,
                                      foodPrintPage.YIELD,
                                      0,
                                      foodPrintPage.YIELD,
                                      0,
                                      ch);
    }
    if(fent.yieldText!=null&&fent.yieldText.length()>0)
    {
       y+=10;
      y+=(txtL.getPreferredSize().height+2);
    }
    // The yield heading is the last thing before the serving size; a break here starts a page at
    // the serving size section.
    if((y+10+txtL.getSize().height+2)>y1)
    {
      fp.endtype=foodPrintPage.YIELD;
      fp.endpos=0;
      al.add(fp);
      y=0;
      fp=new foodPrintPage(fent,
                                      foodPrintPage.SERVINGSIZE,
                                      0,
                                      foodPrintPage.SERVINGSIZE,
                                      0,
                                      ch);
    }
    if(fent.svrSize!=null&&fent.svrSize.length()>0)
    {
       y+=10;
      y+=(txtL.getPreferredSize().height+2);
    }
    
    // Needs room for the nutrient heading plus one row; otherwise the nutrient table starts on a
    // fresh page.
    if((y+10+txtL.getSize().height+2+2+ch+2)>y1)
    {
      fp.endtype=foodPrintPage.SERVINGSIZE;
      fp.endpos=0;
      al.add(fp);
      y=0;
      fp=new foodPrintPage(fent,
                                      foodPrintPage.NUTRIENTTABLE,
                                      0,
                                      foodPrintPage.NUTRIENTTABLE,
                                      0,
                                      ch);
    }
    
    y+=10;  
    y+=(txtL.getSize().height+2);
    y+=2;
    // A separate combined-layout table model holds this entry's nutrient values for the page rows,
    // so the on-screen tables are left untouched.
    NutriTableModel printntm=new NutriTableModel(NutriTableModel.COMBINED,false);
    nutrients printNu = new nutrients(NDCalendarFrame.mainFrame.getCurrentUserInfo());
    printNu.n_value = fent._nutrients;
    printntm.setNutrients(printNu);
    for(i=0;i<printntm.getRowCount();i++)
    {
           if((y+ch+2)>=y1)
           {
               fp.endtype=foodPrintPage.NUTRIENTTABLE;
               fp.endpos=i-1;
               al.add(fp);
               y=0;
               fp=new foodPrintPage(fent,
                                      foodPrintPage.NUTRIENTTABLE,
                                      i,
                                      foodPrintPage.NUTRIENTTABLE,
                                      i,
                                      ch);
           }
           else
               y+=(ch+2);
    }
    // The last page always ends in the nutrient table, so even an entry with no other sections
    // yields one page.
    fp.endtype=foodPrintPage.NUTRIENTTABLE;
    fp.endpos=i+1;
    al.add(fp);
   
    return al.toArray();
  }
  
  
  /**
   * Menu shown under the Add To button; both items route back to actionPerformed.
   */
  private void setAddToMenu()
  {
    addtoPopup=new JPopupMenu();
    
    addtomealPlanner=new JMenuItem("Meal Planner");
    addtomealPlanner.addActionListener(this);
    addtoPopup.add(addtomealPlanner);
    
    addtoFavorite=new JMenuItem("My Favorite Food");
    addtoFavorite.addActionListener(this);
    addtoPopup.add(addtoFavorite);
  }
  
  /**
   * Builds one menu item for each nutrient ID from UserFoodData that matches an entry in
   * nutrients.nid, labelled with column 2 of that entry. The search for a match starts at index i
   * and skips WATER_FIELD. The arrays are sized for every nutrient, but only the first sortbyCount
   * slots are filled, so loops over items must stop at sortbyCount.
   */
  private void setSortbyMenu()
  {
    sortbyPopup=new JPopupMenu();
    sortbyItems=new JMenuItem[UserFoodData.getNutrientCount()];
    sortbyNIDS=new String[UserFoodData.getNutrientCount()];
    isSorted=new boolean[UserFoodData.getNutrientCount()];
    sortbyCount=0;
    for(int i=0;i<sortbyItems.length;i++)
    {
        String str_nutrient=null;
        for(int j=i;j<nutrients.NUMBER_OF_NUTRIENTS;j++)
        {
          if(j==nutrients.WATER_FIELD) continue;
          if(UserFoodData.getNutrientID(i).compareToIgnoreCase(nutrients.nid[j][0])==0)
          {
             str_nutrient=nutrients.nid[j][2];
             break;
          }
        }
        // A nutrient with no match gets no menu item and does not advance sortbyCount.
        if(str_nutrient==null) continue;
        sortbyNIDS[sortbyCount]=UserFoodData.getNutrientID(i);
        isSorted[sortbyCount]=false;
        sortbyItems[sortbyCount]=new JMenuItem(str_nutrient);
        sortbyItems[sortbyCount].addActionListener(this);
        sortbyPopup.add(sortbyItems[sortbyCount++]);
    }
  }
  
  /**
   * Clears every sort flag, so the next sort-by click sorts afresh instead of reversing, and
   * caretUpdate resumes jumping to matches.
   */
  public void clearSorted()
  {
     for(int i=0;i<isSorted.length;i++)
      isSorted[i]=false;
  }
  
  /**
   * The combo box is made editable in the constructor, so this reads the editor's text, which
   * includes an amount the user typed but has not committed.
   */
  public String getSelAmount()
  {
     String ws="";
     if(selAmount.isEditable())
       ws=(String)selAmount.getEditor().getItem();
     else
       ws=(String)selAmount.getSelectedItem();
     return ws;
  }
  
  JPopupMenu addtoPopup;
  JMenuItem addtomealPlanner;
  JMenuItem addtoFavorite;
  JPopupMenu sortbyPopup;
  /**
   * Parallel arrays indexed 0..sortbyCount-1: the menu item, its nutrient ID, and whether the list
   * is currently sorted by that nutrient.
   */
  JMenuItem[] sortbyItems;
  String[] sortbyNIDS;
  boolean[] isSorted;
  int sortbyCount;
  /**
   * Static, so the last spin position is shared by every FoodDBPane and carried into the next
   * one's scroll bar.
   */
  static int lastnv=5000;
  
   /**
    * A vertical bar's value grows as the thumb moves down. A larger value therefore lowers the
    * amount and a smaller one raises it: by 0.1 for amounts containing "serving", by 1 for those
    * containing "g". The numeric prefix (digits, '.', and spaces) is reparsed and the unit text
    * after it kept. For example, "2.0 serving" with a larger value becomes "1.9 serving".
    */
   public void adjustmentValueChanged(AdjustmentEvent e)
   {
      if(e.getSource()==amtSC)
      { 
         int nv=amtSC.getValue();
         // Repeated events at the same value would otherwise change the amount with no movement.
         if(nv==lastnv)
             return;
         boolean inc=(nv>lastnv);
         lastnv=nv;
         String ws=getSelAmount();
         int i;
         // length of the leading numeric part of the amount
         for(i=0;ws!=null&&i<ws.length();i++)
         {
             if(ws.charAt(i)==' ')
                 continue;
             if((ws.charAt(i)>='0'&&ws.charAt(i)<='9')||ws.charAt(i)=='.') continue;
             break;
         }
         // An amount that does not start with a number is left unchanged.
         if(i>0)
         {
            double dv0;
            try {
               // Double.parseDouble trims surrounding spaces, so "2.0 " parses; anything else that
               // fails, such as "1 2", falls back to 1.0.
               dv0=Double.parseDouble(ws.substring(0,i));
            }
            catch(Exception ex)
            {
               dv0=1.0;
            }
            // indexOf(...)>0 needs the unit after the first character, so an amount text starting
            // with "serving" or "g" does not change.
            if(ws.indexOf("serving")>0)
            {
                 // The lower bounds stop a decrease at or below 0.1 serving or 1 gram, though a
                 // value just above can still step below them.
                 if(inc&&dv0>.1)
                     dv0-=.1;
                 else if(!inc)
                     dv0+=.1;
            }
            else if(ws.indexOf("g")>0)
            {
                  if(inc&&dv0>1.0)
                   dv0-=1.0;
                 else if(!inc)
                   dv0+=1.0;
            }
            String sv=ws.substring(i);
            NumberFormat nf=new DecimalFormat("#.0");
            // The pattern "#.0" keeps one decimal and drops a leading zero (0.5 prints as ".5"). A
            // space is always inserted, so "100.0g" stepped down becomes "99.0 g".
            ws=nf.format(dv0)+" "+sv;
            selAmount.setSelectedItem(ws);
            updateNutrients();
         }
      }
   }
   
  /**
   * Lays out the lower panel: a heading, a separator, then macronutrient, vitamin and mineral
   * tables side by side. The panel becomes downPanel, whose preferred height setSplit reads.
   */
  private void InitdownPanel()
  {
      GridBagConstraints gbc2;
      JLabel lb1;
     gbc2=new GridBagConstraints(0,0,
                                  1,1,
                                  100.0,0.0,
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(6,6,0,4),
                                  0,0);
      JPanel nutriPane=new JPanel(new GridBagLayout());
    
      lb1=new JLabel("Food Nutrients");
      lb1.setForeground(searchButton.getForeground());
      nutriPane.add(lb1,gbc2);
      gbc2.gridy=1;
      gbc2.insets=new Insets(0,6,4,4);
      nutriPane.add(new JSeparator(JSeparator.HORIZONTAL),gbc2);

      gbc2=new GridBagConstraints(0,3,
                                  0,1,
                                  100.0,0.0,
                                  GridBagConstraints.NORTH, 
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(2,6,4,4),
                                  0,0);
    
      JPanel tblPane=new JPanel(new GridLayout(1,3,4,1));
      ntm_macronutrients=new NutriTableModel(NutriTableModel.MACRONUTRIENTS,true);
      JTable nt_macronutrients=new JTable(ntm_macronutrients);
      nt_macronutrients.setRowSelectionAllowed(false);
      nt_macronutrients.setDefaultRenderer(RDAChartData.class,new NutriCellRenderer());
      nt_macronutrients.setDefaultRenderer(NutrientDefinition.class,new NutrientDefRenderer());
    
      JScrollPane jsnt_macronutrients=new JScrollPane(nt_macronutrients);
      Dimension sz1=jsnt_macronutrients.getPreferredSize();
      // Height fits every row of the macronutrient table plus 14 pixels for header and border. For
      // example, rows of 16 with margin 1 and 10 rows give 184.
      sz1.height=(nt_macronutrients.getRowHeight()+nt_macronutrients.getRowMargin())*nt_macronutrients.getRowCount()+14;
      int ht=sz1.height;
      jsnt_macronutrients.setPreferredSize(sz1);
      tblPane.add(jsnt_macronutrients);
	 
      ntm_vitamins=new NutriTableModel(NutriTableModel.VITAMINS,true);
      JTable nt_vitamins=new JTable(ntm_vitamins);
      nt_vitamins.setDefaultRenderer(RDAChartData.class,new NutriCellRenderer());
      nt_vitamins.setDefaultRenderer(NutrientDefinition.class,new NutrientDefRenderer());
      nt_vitamins.setRowSelectionAllowed(false);
      JScrollPane jsnt_vitamins=new JScrollPane(nt_vitamins);
      // All three scroll panes share the same Dimension object, so each gets the macronutrient
      // table's height; GridLayout gives each a third of the width.
      jsnt_vitamins.setPreferredSize(sz1);
      ht=Math.max(ht,sz1.height);
      tblPane.add(jsnt_vitamins);
	  
      ntm_minerals=new NutriTableModel(NutriTableModel.MINERALS,true);
      JTable nt_minerals=new JTable(ntm_minerals);
      nt_minerals.setRowSelectionAllowed(false);
      nt_minerals.setDefaultRenderer(RDAChartData.class,new NutriCellRenderer());
      nt_minerals.setDefaultRenderer(NutrientDefinition.class,new NutrientDefRenderer());

      JScrollPane jsnt_minerals=new JScrollPane(nt_minerals);
      ht=Math.max(ht,sz1.height);
      jsnt_minerals.setPreferredSize(sz1);
      tblPane.add(jsnt_minerals);
      // Pinning min, max and preferred to one size keeps the table strip from stretching when the
      // split is resized.
      tblPane.setPreferredSize(sz1);
      tblPane.setMinimumSize(sz1);
      tblPane.setMaximumSize(sz1);

      nutriPane.add(tblPane,gbc2);
	  
      downPanel=nutriPane;
  }

  
  JTextField selFn;
  JComboBox selAmount;
  private JButton searchButton,addtoButton,sortbyButton;
  
 
  /**
   * A committed edit of a new node is handled by treeNodesChanged, so this only drops the new-node
   * marker.
   */
  public void editingStopped(ChangeEvent e)
  {
    if(newNode!=null) // a new group node was being added
    {
       newNode=null;
    }
  }
  /**
   * A cancelled new group never reached FoodDBAPI, so its blank node is just taken back out of the
   * tree.
   */
  public void editingCanceled(ChangeEvent e)
  {
     if(newNode!=null) // a new group node was being added
     {
        model.removeNodeFromParent(newNode);
        newNode=null;
     }
  }

  /**
   * Runs after a group name is edited in place. It walks the user groups in display order to
   * reject a duplicate name (ignoring case) or find the new name's sorted position. It then
   * creates the group (when gnBefore is empty) or renames it through FoodDBAPI. On failure the
   * node is reverted. On success it is moved to its sorted slot and selected. Only the first
   * changed child is handled.
   */
  public void treeNodesChanged(TreeModelEvent e)
  {
    TreePath tp=e.getTreePath();
    DefaultMutableTreeNode pn=(DefaultMutableTreeNode)tp.getLastPathComponent();
      Object[] cn=e.getChildren();
      if(cn==null||cn.length==0) return;
      DefaultMutableTreeNode changedNode=(DefaultMutableTreeNode)cn[0];
      String newgn=(String)changedNode.getUserObject();
      int i=0;
      DefaultMutableTreeNode tn;
      tn=(DefaultMutableTreeNode)model.getChild(userRootNode,i);
      while(tn!=null)
      {
        String gn=(String)tn.getUserObject();
        if(gn.compareToIgnoreCase(newgn)==0&&tn!=changedNode)
	      {
              JOptionPane.showConfirmDialog(this,
                                      gn+": Group already exists!",
                                      "Rename Food Group",
                                      JOptionPane.DEFAULT_OPTION,
                                      JOptionPane.ERROR_MESSAGE);
              // The old name is restored by removing and reinserting the node instead of firing a
              // change event. The insert and remove callbacks here do nothing, so this method is
              // not entered again. A refused new group stays removed, as when its edit is cancelled.
              int id=model.getIndexOfChild(userRootNode,changedNode);
              model.removeNodeFromParent(changedNode);
              if(gnBefore==null||gnBefore.length()==0) return;
              changedNode.setUserObject(gnBefore);
              model.insertNodeInto(changedNode,userRootNode,id);
              break;
          }
          // tn is the first group that sorts after the new name, so the node belongs just before
          // it, or the last group, when the new name sorts last and the node goes to the end.
          if(gn.compareToIgnoreCase(newgn)>0||i==model.getChildCount(userRootNode)-1)
	  {
	     boolean bRes;
             if(gnBefore==null||gnBefore.length()==0)
             {
                      bRes=FoodDBAPI.createGroup(newgn);
                      if(!bRes)
                        JOptionPane.showConfirmDialog(this,
                                      newgn+": group creation failed. Avoid \\ or / in group name!",
                                      "New Food Group",
                                      JOptionPane.DEFAULT_OPTION,
                                      JOptionPane.ERROR_MESSAGE);
             }
             else 
             {
                      bRes=FoodDBAPI.changeGroup(gnBefore,newgn);
                      if(!bRes)
                        JOptionPane.showConfirmDialog(this,
                                      gnBefore+"==>"+newgn+": change failed. Avoid \\ or / in group name!",
                                      "Rename Food Group",
                                      JOptionPane.DEFAULT_OPTION,
                                      JOptionPane.ERROR_MESSAGE);
             }
	     if(!bRes)
	     {
	         // Same revert as the duplicate case: a failed new group is removed, and a failed
	         // rename goes back to its old name at its old index.
	         int id=model.getIndexOfChild(userRootNode,changedNode);
	         model.removeNodeFromParent(changedNode);
	         if(gnBefore==null||gnBefore.length()==0) return;
	         changedNode.setUserObject(gnBefore);
	         model.insertNodeInto(changedNode,userRootNode,id);
             }
             else
	     {
	         // keep the user groups sorted by name
	         model.removeNodeFromParent(changedNode);
	         // tn's index is read after the removal, because taking out changedNode can shift tn
	         // down by one. For example, groups [A, C, X] with X renamed to B: C sorts after B, X
	         // is removed, then inserted at C's index 1, giving [A, B, C].
	         model.insertNodeInto(changedNode,userRootNode,gn.compareToIgnoreCase(newgn)>0?
			    model.getIndexOfChild(userRootNode,tn):model.getChildCount(userRootNode));
	     }
             break;
          }
          i++;
	  tn=(DefaultMutableTreeNode)model.getChild(userRootNode,i);
      }
      // Reached after a successful create or rename, or a rename reverted. The node is scrolled
      // into view and selected, which also runs treeSelectionValueChanged for it.
      TreeNode nodes[]=model.getPathToRoot(changedNode);
      TreePath path = new TreePath(nodes);
      groupTree.scrollPathToVisible(path);
      TreeSelectionModel tsm=groupTree.getSelectionModel();
      tsm.setSelectionPath(path);
      return;
     
  }

  

  public void treeNodesInserted(TreeModelEvent e)
  {
  }

  public void treeNodesRemoved(TreeModelEvent e)
  {
   
  }

  public void treeStructureChanged(TreeModelEvent e)
  {
  }

  
  /**
   * True while selection code writes the food name into selFn, so caretUpdate does not scroll the
   * list in response.
   */
  boolean bAlter=false;
  /**
   * Text seen by the previous caretUpdate, so a caret move without a text change does no new
   * lookup.
   */
  private String strLast;

  /**
   * Incremental search: when the typed name changes, finds the first matching row and scrolls it
   * into view. Nothing happens while any nutrient sort is active.
   */
  public void caretUpdate(CaretEvent e)
  {
    for(int i=0;i<isSorted.length;i++)
       if(isSorted[i])
        return;
    String s=selFn.getText();
    if(s!=null&&s.length()>0)
    {
       int i,j,k,m;
       JScrollBar jb;
       i=-1;
       if(strLast==null)
          i=fnTableModel.getIndexOfString(s);
       else if(strLast.compareToIgnoreCase(s)!=0)
          i=fnTableModel.getIndexOfString(s);
       if(i!=-1&&i!=fdnames.getSelectedRow()&&!bAlter) // scroll the matching row into view
       {
          jb=js.getVerticalScrollBar();
	       m=fnTableModel.getRowCount();
           // Estimates pixels per row from the scroll range and scrolls to one row above the
           // match. For example, maximum 2000 over 100 rows gives 20; match 10 gives value 9*20 =
           // 180.
           j=jb.getMaximum()/m;
           i=i>0?i-1:i;
           k=i*j;
           jb.setValue(k);
        }
       strLast=s;
    }
  }
  
  private javax.swing.JScrollPane js;
  FoodNameTableModel fnTableModel;
  FoodNameTable fdnames;
  private JTextPane foodInfo;
  JTree groupTree;
  
  /**
   * Builds the tree (a favourites leaf, a combined leaf, the bundled groups and the user groups)
   * and the food name table beside it. The tree allows one selection and is read-only until a user
   * group is selected.
   */
  private void InitFoodDBPanel()
  {
      GridBagConstraints gbc;
      groupPanel=new JPanel(new GridBagLayout());
      gbc=new GridBagConstraints(0,
                             0,
                             0,
                             1,
                             100.0,100.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.BOTH,
                             new Insets(0,4,0,0),
                             0,0);  
      inRootNode = new DefaultMutableTreeNode("All Food Databases");
      favoriteNode = new DefaultMutableTreeNode("My Favorite Food");
      inRootNode.add(favoriteNode);
      bothdbNode = new DefaultMutableTreeNode("USDA SR + USER DATA");
      inRootNode.add(bothdbNode);
      FoodDBAPI.getGroupList();
      usdaRootNode = new DefaultMutableTreeNode("USDA SR");
      inRootNode.add(usdaRootNode);
      LinkedList usdaGrps=Sr15Group.getAllGroups();
      for(int i=0;i<usdaGrps.size();i++)
	      usdaRootNode.add(new DefaultMutableTreeNode(usdaGrps.get(i)));
      userRootNode = new DefaultMutableTreeNode(UserData.strUserData);
      inRootNode.add(userRootNode);
      Object[] userGrps=UserData.getFoodGroups();
      for(int i=0;i<userGrps.length;i++)
	      userRootNode.add(new DefaultMutableTreeNode(userGrps[i]));
      model = new DefaultTreeModel(inRootNode);
      // Added before the tree's own listeners, so it is told last and the tree has taken in a
      // change before treeNodesChanged moves or removes the node.
      model.addTreeModelListener(this);
      groupTree = new JTree(model);
      groupPanel.add(new JScrollPane(groupTree),gbc);
      groupTree.addTreeSelectionListener(this);
      groupTree.setCellRenderer(new GroupTreeCellRenderer());
      groupTree.expandRow(2);
      groupTree.setEditable(false);
      TreeSelectionModel tsm=groupTree.getSelectionModel();
      tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      groupTree.setRootVisible(false);
      // Clicks are caught as well as selection changes, so clicking the already-selected node
      // reloads its list.
      groupTree.addMouseListener(this);
      
      // FOOD LIST TABLE
      foodPanel=new JPanel(new GridBagLayout());
      fnTableModel = new FoodNameTableModel(3,null,null);
      // Single selection only, yet deletefoodItem still loops over getSelectedRows.
      fdnames=new FoodNameTable(fnTableModel,true);
      ListSelectionModel lm = fdnames.getSelectionModel();
      lm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      lm.addListSelectionListener(this);
      gbc=new GridBagConstraints(0,
                             0,
                             0,1,
                             100.0,100.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.BOTH,
                             new Insets(0,4,0,0),
                             0,0);
      js=new JScrollPane(fdnames);
      foodPanel.add(js,gbc);
      fdnames.addMouseListener(this);
      
      foodDBPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,groupPanel,foodPanel);
  }
  
  /**
   * Same work as the list selection handler, without its adjusting-event filter, for callers
   * outside the table's own events.
   */
  public void selectValueChanged()
  {
    int row;
    row=fdnames.getSelectedRow();
    if(row!=-1)
    {
       bAlter=true;
       selFn.setText((String)fnTableModel.getValueAt(row,0));
       selFn.setCaretPosition(0);
       bAlter=false;
       if(selAmount.getItemCount()>0)
           selAmount.removeAllItems();
       int i;
       String ns[]=null;
       // A model with DB -1 looks measures up by food name. Others use the database and the
       // entry's index in that database.
       if(fnTableModel.getDBName()==-1)
             ns=FoodDBAPI.getFdWtItems(selFn.getText());
       else
             ns=FoodDBAPI.getFdWtItems(fnTableModel.getDBName(),fnTableModel.getSelectedFdIndex(row));
           
       if(ns!=null)
         for(i=0;i<ns.length;i++)
         {
               if(ns[i]==null) continue;
               selAmount.addItem(ns[i]);
         }
       // Foods for which getFoodDB returns 1 get an extra 100.0g measure after their own measures.
       if(FoodDBAPI.getFoodDB(selFn.getText())==1)
               selAmount.addItem("100.0g");
       // When measures were added, the first one is selected in the combo box, so totals start at
       // that amount.
       updateNutrients();
    }
  }
  
  /**
   * Updates the selection area after an entry is renamed elsewhere. It does nothing if the field
   * no longer shows oldfn, unless oldfn is null or empty. It does not set bAlter, so caretUpdate
   * may scroll the list to fn.
   */
  public void refreshSelectedFood(String fn,String oldfn)
  {
      String selfn=selFn.getText().trim();
      if(oldfn!=null&&oldfn.length()>0&&selfn.compareTo(oldfn)!=0)
	 return;

      selFn.setText(fn);
      selFn.setCaretPosition(0);
      if(selAmount.getItemCount()>0)
           selAmount.removeAllItems();
      int i;
      String ns[]=null;
      if(fnTableModel.getDBName()==-1)
             ns=FoodDBAPI.getFdWtItems(fn);
      else
             ns=FoodDBAPI.getFdWtItems(fn);
           
      if(ns!=null)
      {
	 System.out.println("weight measures="+ns.length);
         for(i=0;i<ns.length;i++)
         {
               if(ns[i]==null) continue;
               selAmount.addItem(ns[i]);
         }
      }
      if(FoodDBAPI.getFoodDB(selFn.getText())==1)
               selAmount.addItem("100.0g");
            // Builds the nutrient totals directly from fn and the first measure instead of through
            // updateNutrients, which would clear them when no table row is selected.
            JFoodItem[] fl=new JFoodItem[1];
	 boolean bUSDA=FoodDBAPI.getFoodDB(selFn.getText())==1;
	 fl[0]=new JFoodItem(bUSDA, selFn.getText(), 
                                   getSelAmount());
	 
    	 resetFoodList(fl);
   }
   
  /**
   * Ignores intermediate events while a selection is still being dragged. Each settled row choice
   * reloads the measures and the nutrient totals.
   */
  public void valueChanged(ListSelectionEvent e)
  {
     int row;
     row=fdnames.getSelectedRow();
     if(e.getValueIsAdjusting())
         return;
     if(row!=-1)
     {
       bAlter=true;
       selFn.setText((String)fnTableModel.getValueAt(row,0));
       selFn.setCaretPosition(0);
       bAlter=false;
       if(selAmount.getItemCount()>0)
           selAmount.removeAllItems();
       int i;
       String ns[]=null;
       if(fnTableModel.getDBName()==-1)
             ns=FoodDBAPI.getFdWtItems(selFn.getText());
       else
             ns=FoodDBAPI.getFdWtItems(fnTableModel.getDBName(),fnTableModel.getSelectedFdIndex(row));
           
       if(ns!=null)
         for(i=0;i<ns.length;i++)
         {
               if(ns[i]==null) continue;
               selAmount.addItem(ns[i]);
         }
       if(FoodDBAPI.getFoodDB(selFn.getText())==1)
               selAmount.addItem("100.0g");
       updateNutrients();
    }
  }
  
  
  /**
   * Sums each item's nutrients into a fresh map, converts the map to the array form, adds fat
   * calories, and hands the same nutrients object to all three tables. Null or empty input leaves
   * all totals at zero.
   */
  private void resetFoodList(JFoodItem[] fl)
  {
    nutrients nu=new nutrients(NDCalendarFrame.mainFrame.getCurrentUserInfo());  
    nu.n_value.clear();
    
    if(fl!=null&&fl.length>0)
    {
       for(int i=0;i<fl.length;i++)
		      FoodDBAPI.addNutrients(fl[i],nu.n_value);
    }
	    
    nu.mapToarray();
// handle fat calories
    nu.countFatCalories();
    ntm_macronutrients.setNutrients(nu);
    ntm_vitamins.setNutrients(nu);
    ntm_minerals.setNutrients(nu);
  }
  
  /**
   * Recomputes the totals from selFn and the current amount text. Without a selected row the
   * tables are cleared instead.
   */
  public void updateNutrients()
  {
    JFoodItem fl[]=new JFoodItem[1];
    boolean bUSDA;
    int row=fdnames.getSelectedRow();
    if(row==-1) 
    {
       resetFoodList(null);
    }
    else
    {
      bUSDA=FoodDBAPI.getFoodDB(selFn.getText())==1;
      fl[0]=new JFoodItem(bUSDA, selFn.getText(), 
                                   getSelAmount());
      resetFoodList(fl);
    }
  }
  private DefaultTreeModel model;
  private DefaultMutableTreeNode inRootNode;
  private DefaultMutableTreeNode favoriteNode;
  private DefaultMutableTreeNode usdaRootNode;
  private DefaultMutableTreeNode userRootNode,bothdbNode;
  private TreeCellEditor cellEditor; 
  /**
   * Blank node inserted by addNewNode while its name is being edited; non-null means the edit
   * creates a group.
   */
  private DefaultMutableTreeNode newNode;
  
  /**
   * Name of the user group that was selected or being renamed; null or empty makes
   * treeNodesChanged create a group instead of renaming one.
   */
  private String gnBefore;
 
   public void valueChanged(TreeSelectionEvent e)
   {
     TreePath tp=e.getNewLeadSelectionPath();
     treeSelectionValueChanged(tp);
  }

   

    /**
     * Maps the chosen node to a database code and group name, reloads the list, clears the sort
     * flags and scrolls to the top. Leaves directly under the root are the favourites and combined
     * lists; other leaves are groups of their parent's database; inner nodes load their whole
     * database. Editing is switched off first and turned back on only for a user group, so no
     * other node can be renamed.
     */
    public void treeSelectionValueChanged(TreePath tp)
   {
      groupTree.setEditable(false);
      if(tp==null) return;
      DefaultMutableTreeNode nt=(DefaultMutableTreeNode)tp.getLastPathComponent();
      if(nt==null) return;

      // CLEAR FOOD ENTRY LIST SELECTION
      if(fdnames.getRowCount()>0&&
         fdnames.getSelectedRowCount()>0)
          fdnames.clearSelection();
        // Clearing the table selection first keeps a stale row from pointing into the list that is
        // about to change.
        if(nt.isLeaf())
        {
           DefaultMutableTreeNode pn=(DefaultMutableTreeNode)nt.getParent();
  	   String dbStr;
           if(pn==null)
           {
                  System.out.println("Node unknown!");
                  return;
           }
           dbStr=(String)pn.getUserObject();
   	   String gn=(String)nt.getUserObject();
 	int db;
           if(pn==inRootNode)
           {
              // Any root leaf other than the combined node's label is taken as favourites.
              if(gn.compareTo("USDA SR + USER DATA")==0)
            	  db=FoodDBAPI.BOTH_DB;
              else
                 db=FoodDBAPI.FAVORITE_DB;
           }
           else
  	   {
  	       if(dbStr.compareTo("USDA SR")==0)
            	   db=FoodDBAPI.USDA_DB;
  	       else
  		  db=FoodDBAPI.USER_DB;
	   }
  	   if(db==FoodDBAPI.FAVORITE_DB
  		 ||db==FoodDBAPI.BOTH_DB)
                  fnTableModel.setDBName(db,null,null);
           else
	        fnTableModel.setDBName(db,gn,null);
           // Saves the current name before editing so a rename can be reverted or passed to
           // changeGroup as the old name.
           if(pn==userRootNode)
           {	  
                   // user groups can be renamed in place
                   gnBefore=(String)nt.getUserObject();
                   groupTree.setEditable(true);
		   cellEditor=groupTree.getCellEditor();
                   cellEditor.removeCellEditorListener(this); // added once only
                   cellEditor.addCellEditorListener(this);
              }
        }
        else
        {
           String dbStr=(String)nt.getUserObject();
  	   int db;
  	   if(dbStr.compareTo("USDA SR")==0)
            	   db=FoodDBAPI.USDA_DB;
  	   else if(dbStr.compareTo(UserData.strUserData)==0)
  	       db=FoodDBAPI.USER_DB;
           else
  	       db=FoodDBAPI.BOTH_DB;
           fnTableModel.setDBName(db,null,null);
       }
       clearSorted();
       JScrollBar jb;
       jb=js.getVerticalScrollBar();
       jb.setValue(1);
  }
  

  
  /**
   * Appends a blank group and opens it for editing. Nothing is saved until the edit commits and
   * treeNodesChanged calls createGroup, and a cancel removes it again.
   */
  public void addNewNode()
  {
    // add a node under USER DATA and open its editor
    if(groupTree.isEditing()) return;
    
     groupTree.setEditable(true);
     newNode = new DefaultMutableTreeNode("");

     // Appended at the end; treeNodesChanged moves it to its sorted place after a successful
     // create.
     model.insertNodeInto(newNode, userRootNode, model.getChildCount(userRootNode));
     TreeNode nodes[]=model.getPathToRoot(newNode);
     TreePath path = new TreePath(nodes);
     groupTree.scrollPathToVisible(path);
     groupTree.startEditingAtPath(path);
		   cellEditor=groupTree.getCellEditor();
                   cellEditor.removeCellEditorListener(this); // added once only
                   cellEditor.addCellEditorListener(this);
  }
  
  /**
   * Opens an in-place rename for a selected user group; other groups get a notice instead.
   * gnBefore comes from the earlier selection of that node.
   */
  public void editNode()
  {
    TreePath tp=groupTree.getSelectionPath();
    if(tp==null) return;
    DefaultMutableTreeNode nt=(DefaultMutableTreeNode)tp.getLastPathComponent();
    if(nt==null) return;
    DefaultMutableTreeNode pn=(DefaultMutableTreeNode)nt.getParent();
    if(pn==null||pn!=userRootNode) 
    {
           JOptionPane.showMessageDialog(this,
                 "Only the food group of USER DATA can be changed!",
                 "Edit Food Group", JOptionPane.INFORMATION_MESSAGE);
           return;
    }
    String gn=(String)nt.getUserObject();
    groupTree.scrollPathToVisible(tp);
    groupTree.startEditingAtPath(tp);
		   cellEditor=groupTree.getCellEditor();
                   cellEditor.removeCellEditorListener(this); // added once only
                   cellEditor.addCellEditorListener(this);
  }
  
  /**
   * Opens the entry dialog for the selected row, with either notice if no row is selected or no
   * entry is found.
   */
  public void editFoodEntry()
  {
    // pop up the food entry dialog
    if(fdnames.getSelectedRow()==-1)
    {
       JOptionPane.showMessageDialog(this,
           "Please select an entry in Food Name list,\n" +
           "then do Edit again.",
           "Edit Food Entry", JOptionPane.PLAIN_MESSAGE);
        return;
    }
    JFoodEntry fent=fnTableModel.getFoodEntryAt(fdnames.getSelectedRow(),0);
    if(fent==null) 
    {
       JOptionPane.showMessageDialog(this,
                    "Please select an entry in Food Name list,\n" +
                    "then do Edit again.",
                    "Edit Food Entry", JOptionPane.PLAIN_MESSAGE);
       return;
    }
    FoodEntryDialog pt=new FoodEntryDialog(NDCalendarFrame.mainFrame,
                   "Edit Food Entry", 
                   true,fent,fent.bFromDB, false);
    Dimension sz=NDCalendarFrame.mainFrame.getSize();
    pt.setLocationRelativeTo(NDCalendarFrame.mainFrame);
    
    pt.setVisible(true);
  }
  
  public boolean hasEntrySelected()
  {
    if(fdnames.getSelectedRow()==-1)
        return false;
     return true;
  }
  
  /**
   * Brings the tree and list up to date after an entry moves from group oldgn to gn. If gn is a
   * new user group, the user branch is rebuilt from UserData and reloaded. The list reloads when
   * it shows all groups (null), the old group or the new one.
   */
  public void refreshView(String oldfn,String oldgn,String fn,String gn)
  {
      boolean bfound=false;
      if(gn.compareToIgnoreCase(oldgn)!=0)
      {
         int nc=userRootNode.getChildCount();
         for(int i=0;i<nc;i++)
         {
             DefaultMutableTreeNode tn=(DefaultMutableTreeNode)userRootNode.getChildAt(i);
             if(gn.compareToIgnoreCase((String)tn.getUserObject())==0)
             {
                 bfound=true;
                 break;
              }
         }
         if(!bfound)
         {
		 System.out.println("NOT FOUND");
             userRootNode.removeAllChildren();
	     Object[] userGrps=UserData.getFoodGroups();
	     for(int i=0;i<userGrps.length;i++)
		      userRootNode.add(new DefaultMutableTreeNode(userGrps[i]));
             model.reload(userRootNode);
         }
      }
      String cur_gn=fnTableModel.getGroupName();
      if(cur_gn==null||gn.compareTo(cur_gn)==0||oldgn.compareTo(cur_gn)==0)
      { 
        fnTableModel.reloadData();
      }
 
	 refreshSelectedFood(fn,oldfn);
  }
  
  /**
   * False without a selection; otherwise the model reports whether the row belongs to user data.
   */
  public boolean hasUserEntrySelected()
  {
    if(fdnames.getSelectedRow()==-1)
        return false;
     return fnTableModel.isUserFoodEntry(fdnames.getSelectedRow(),0);
  }
  
  /**
   * True when any selected node is a direct child of the user root, meaning a user group.
   */
  public boolean hasUserFolderSelected()
  {
     TreePath tp[]=groupTree.getSelectionPaths();
    if(tp==null) return false;
     for(int j=0;j<tp.length;j++)    
     {
      DefaultMutableTreeNode nt=(DefaultMutableTreeNode)tp[j].getLastPathComponent();
      if(nt==null) continue;
       DefaultMutableTreeNode pn=(DefaultMutableTreeNode)nt.getParent();
      if(pn==null||pn!=userRootNode)
          continue;
      return true;
     }
     return false;
  }

  
  /**
   * Read-only counterpart of editFoodEntry, also opened by double-clicking a row.
   */
  public void viewFoodEntry()
  {
    // pop up the food entry dialog read-only
    if(fdnames.getSelectedRow()==-1)
    {
       JOptionPane.showMessageDialog(this,
           "Please select an entry in Food Name list,\n" +
           "then do View again.",
           "View Food Entry", JOptionPane.PLAIN_MESSAGE);
        return;
    }
    JFoodEntry fent=fnTableModel.getFoodEntryAt(fdnames.getSelectedRow(),0);
    if(fent==null) return;
    FoodEntryDialog pt=new FoodEntryDialog(NDCalendarFrame.mainFrame,
                   "View Food Entry", 
                   true,fent,false, true);
    Dimension sz=NDCalendarFrame.mainFrame.getSize();
    pt.setLocationRelativeTo(NDCalendarFrame.mainFrame);
    
    pt.setVisible(true);
  }
  
  public JFoodEntry getSelectedFoodEntry()
  {
       if(fdnames.getSelectedRow()==-1)
        return null;
     return fnTableModel.getFoodEntryAt(fdnames.getSelectedRow(),0);
  }
  
  /**
   * Deletes selected user groups one at a time. A group is removed only if UserData reports no
   * foods in it and the user confirms. No skips that group, and Cancel in either prompt stops the
   * remaining ones.
   */
  public void deleteNode()
  {
     TreePath tp[];
     tp=groupTree.getSelectionPaths();
     if(tp==null) return;
     int yn;
     for(int j=0;j<tp.length;j++)    
     {
          DefaultMutableTreeNode nt=(DefaultMutableTreeNode)tp[j].getLastPathComponent();
          if(nt==null) continue;
      DefaultMutableTreeNode pn=(DefaultMutableTreeNode)nt.getParent();
      if(pn==null) continue;
      if(pn!=userRootNode)
      {
           JOptionPane.showMessageDialog(this,
               "Only the empty food group of USER DATA is allowed to be removed!",
               "Remove Food Group",JOptionPane.INFORMATION_MESSAGE);
          continue;
      }
      String gn=(String)nt.getUserObject();
      if(UserData.getFoodCount(gn)==0)
      {
          yn=JOptionPane.showConfirmDialog(this,
             "           Do you really want to remove the food group:"+
                  "           \n"+"           \""+gn+"\""+"?\n\n\n",
             "Remove Food Group", JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
          if(yn==JOptionPane.YES_OPTION)
          {
              // The group is deleted from storage before its node leaves the tree.
              FoodDBAPI.deleteGroup(gn);
              model.removeNodeFromParent(nt);
          }
          else if(yn==JOptionPane.CANCEL_OPTION)
               break;
      }
      else
      {
          yn=JOptionPane.showConfirmDialog(this,
             "           The food group:"+
                  "                             \n"+"           \""+gn+"\""+"\n"+
                  "           is non-empty, unable to delete!\n\n\n",
             "Remove Food Group", 
                  JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);
          if(yn==JOptionPane.CANCEL_OPTION)
               break;
      }
     }
  }
  
  /**
   * Removes the selected rows. In the DB -1 list, only the favourite mark is dropped and nothing
   * is deleted. Otherwise entries reported as USDA_DB are refused and others are deleted after
   * confirmation. Cancel stops at that row, but rows already confirmed are still processed.
   */
  public void deletefoodItem()
  {
     int[] rows=fdnames.getSelectedRows();
     String fn;
     int yn;
     int ic=0;
     for(int j=0;j<rows.length;j++)
     {
        fn=(String)fnTableModel.getValueAt(rows[j],0);
        if(fnTableModel.getDBName()==-1)
        {
             // favorites list: only the favorite mark is removed
             FoodDBAPI.removeFavorite(fn);
             ic++;
        }
        else
        {
             fnTableModel.getSelectedFdIndex(rows[j]);
             if(FoodDBAPI.getFoodDB(fn)==FoodDBAPI.USDA_DB)
             {
                 yn=JOptionPane.showConfirmDialog(this,
                  "           The USDA food entry:"+
                  "                                 \n"+"           \""+fn+"\""+"\n"+
                  "           can not be removed!\n\n\n",
                    "Remove Food Entry", 
                  JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);
                 if(yn==JOptionPane.CANCEL_OPTION)
                   break;
             }
             else
             {
                yn=JOptionPane.showConfirmDialog(this,
                  "           Do you really want to remove the food entry:"+
                  "           \n"+"           \""+fn+"\""+"?\n\n\n",
                  "Remove Food Entry", JOptionPane.YES_NO_CANCEL_OPTION,
                   JOptionPane.QUESTION_MESSAGE);
                if(yn==JOptionPane.YES_OPTION)
                {
                    FoodDBAPI.removeFavorite(fn);
                    // mark the row for deletion
                    rows[j]=-rows[j]-1;
                    ic++;
                }
                else if(yn==JOptionPane.CANCEL_OPTION)
                  break;
             }
        }
    }
    // ic counts every favourite dropped or entry confirmed. In the database branch it equals the
    // number of marked rows, so dels is filled exactly.
    if(ic>0)
    {
       FoodDBAPI.saveAllFavorites();
       if(fnTableModel.getDBName()!=-1)
       {
          int[] dels=new int[ic];
          int i=0;
          for(int j=0;j<rows.length;j++)
          {
              if(rows[j]<0)
                dels[i++]=fnTableModel.getSelectedFdIndex(-rows[j]-1);
          }
          FoodDBAPI.deleteFoodEntries(dels);
      }
      // Reloads so the removed rows leave the table.
      fnTableModel.reloadData();
    }
  }
  
  public void SaveAsText()
  {
    FDBPSaveAsTextFile fdbpsatf= new FDBPSaveAsTextFile(this,"Save As Text File - Food Database",true);
    fdbpsatf.setLocationRelativeTo(this);
    fdbpsatf.setVisible(true);
  }
  
   /**
    * Dispatches on the event source. Search sets the model's key and resets sorting and scrolling,
    * and does nothing in the DB -1 list. The amount box recomputes totals. Add To and Sort By open
    * their menus. The menu items act on the current name and amount.
    */
   public void actionPerformed(ActionEvent e)
   {
      Object eS=e.getSource();
      if(eS==searchButton&&fnTableModel.getDBName()!=-1)
      {
         String s=selFn.getText();
         if(s==null||s.length()==0) return;
         if(fdnames.getRowCount()>0&&
            fdnames.getSelectedRowCount()>0)
             fdnames.clearSelection();
         fnTableModel.setKey(s);
         clearSorted();
         JScrollBar jb;
         jb=js.getVerticalScrollBar();
         jb.setValue(1);
      }
      else if(eS==selAmount)
      {
          updateNutrients();
      }
      else if(eS==addtoButton)
      {
            String fn=selFn.getText();
            String ws=getSelAmount();
            if(fn==null||fn.length()==0||ws==null||ws.length()==0)
                return;
            Component sc=addtoButton;
            // Adding to favourites is disabled while the DB -1 list is shown; the handler below
            // also refuses it.
            if(fnTableModel.getDBName()==-1)
               addtoFavorite.setEnabled(false);
            else
               addtoFavorite.setEnabled(true);
    // The popup opens just below the button, in this panel's coordinates.
    addtoPopup.show(this,sc.getX(),sc.getY()+sc.getHeight());
      }
      else if(eS==sortbyButton)
     {
      // The popup's right edge lines up with the button's left edge and its bottom with the
      // button's bottom, clamped at the screen origin. For example, a button at screen (500,300)
      // of height 25 with a 150x200 popup gives x=350, y=125.
      int x=(int)(sortbyButton.getLocationOnScreen().getX())-(int)(sortbyPopup.getPreferredSize().getWidth());
      if(x<0) x=0;
      int y=(int)(sortbyButton.getLocationOnScreen().getY())+
            (int)(sortbyButton.getPreferredSize().getHeight())
           -(int)(sortbyPopup.getPreferredSize().getHeight());
      if(y<0) y=0;
      sortbyPopup.setLocation(x,y);  
      sortbyPopup.setInvoker(this);
      sortbyPopup.setVisible(true);
      }
      else if(eS==addtomealPlanner)
      {
          String fn=selFn.getText();
            String ws=getSelAmount();
            if(fn==null||fn.length()==0||ws==null||ws.length()==0)
                return;
            int db=FoodDBAPI.getFoodDB(fn);
            NDCalendarFrame.mainFrame.addtomealPlanner(new JFoodItem((db==FoodDBAPI.USDA_DB),fn,ws));
      }
      else if(eS==addtoFavorite)
      {
            String fn=selFn.getText();
            String ws=getSelAmount();
            if(fn==null||fn.length()==0||ws==null||
               ws.length()==0||
               fnTableModel.getDBName()==-1)
                return;
            FoodDBAPI.addFavorite(fn);
      }
      else
      {
          // sort-by menu: first click sorts, a repeated click reverses the order
          for(int j=0;j<sortbyCount;j++)
          {
             // Clicking the same nutrient again reverses the list; choosing a different one sorts
             // freshly, because every other flag is cleared in this loop.
             if(sortbyItems[j]==eS)
             {
                if(!isSorted[j])
                {
                  fnTableModel.sortBy(sortbyNIDS[j],false);
                  isSorted[j]=true;
                }
                else
                  fnTableModel.reverseOrder();
               }
             else 
               isSorted[j]=false;
          }
      }
   }
   
   /**
    * A double click on a table row opens the read-only view. A click on the tree re-runs selection
    * handling, since a selection listener is not told when the same node is clicked again.
    */
   public synchronized void mouseClicked(MouseEvent e)
  {
    if(e.getSource()==fdnames)
    {
       if(e.getClickCount()>=2)
            viewFoodEntry();
    }
    else if(e.getSource()==groupTree)
    {
       TreePath tp=groupTree.getSelectionPath();
       treeSelectionValueChanged(tp);
       
    }
  }

  
  public void mousePressed(MouseEvent e){}
  public void mouseReleased(MouseEvent e){}

  
  public void mouseEntered(MouseEvent e)
  {
  }

  
  public void mouseExited(MouseEvent e)
  {}
  
  /**
   * Shared by resetFoodList, which gives all three the same nutrients object.
   */
  NutriTableModel ntm_macronutrients,ntm_vitamins,ntm_minerals;
  private JTextField groupInfo=new JTextField();
  
  
}
