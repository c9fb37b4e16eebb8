import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Meal Selection Dialog. This Dialog displays a tree widget
 * with the Diet Types, Diet Groups and Meals levels. When a
 * meal is selected, its list of foods is displayed.
 *
 */
class selectMeal extends JDialog implements ActionListener, TreeSelectionListener,
                MouseListener, KeyListener
{
    private JPanel panel1 = new JPanel();
    private JPanel panel2 = new JPanel(new GridBagLayout());
    private JButton selButton = new JButton("Select");
    private JButton cancelButton = new JButton("Cancel");
    private Border border1;
    private JPanel jPanel1 = new JPanel();
    private FoodTable fdTable;
    private JFoodItem[] fl;
    private JTree mealTree;

    /**
     * Dialog class that creates a tree of Diet Food Types. Which once
     * selected, will have its meal's foods displayed below the tree widget.
     */
    selectMeal(String title)
    {
        // Modal on the main frame, so showing this dialog blocks the caller until one of the
        // dispose() calls; the caller then reads getFoodList().
        super(NDCalendarFrame.mainFrame, true);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {            e.printStackTrace();        }
        pack();
    }
//**********************************************************
// Event Method
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == selButton)
        {
            dispose();
        }
        else if (e.getSource() == cancelButton)
        {
            // A null food list is how the caller tells Cancel from Select.
            fl = null;
            dispose();
        }
    }
//******************************************************
// Init Method
    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createRaisedBevelBorder();
        // Create panel for buttons
        GridLayout gl = new GridLayout ();
        gl.setHgap(20);
        jPanel1.setLayout(gl);
        panel2.setBorder(border1);
        panel1.setLayout(new GridBagLayout());
        // add the central panel
        panel1.add(panel2,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // add the buttons panel
        panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));
        // Create Select and Cancel Buttons
        jPanel1.add(selButton, null);
        selButton.addActionListener(this);
        // Stays disabled until valueChanged sees a meal (leaf) selected.
        selButton.setEnabled(false);
        jPanel1.add(cancelButton, null);
        cancelButton.addActionListener(this);
//--------------------------------
// Create Diet Food Tree
DefaultMutableTreeNode inRootNode = new DefaultMutableTreeNode("All Diet Types");
// One node per depth (root, diet type, group, meal) for the starting selection path.
TreeNode[] tp = new TreeNode[4];
tp[0] = inRootNode;
int dietcount = FoodDBAPI.getNumberOfDietTypes();
for (int i = 0; i < dietcount; i++)
{
	DefaultMutableTreeNode dietnode =
	        new DefaultMutableTreeNode(FoodDBAPI.getDietType(i));
	if (i == 0) tp[1] = dietnode;
	inRootNode.add(dietnode);
	int groupcount = FoodDBAPI.getNumberOfGroups(i);
	for (int j = 0; j < groupcount; j++)
	{
		DefaultMutableTreeNode groupnode =
			    new DefaultMutableTreeNode(FoodDBAPI.getDietGroup(i,j));
		if (i == 0 && j == 0) tp[2] = groupnode;
		dietnode.add(groupnode);
		int mealcount = FoodDBAPI.getNumberOfMeals(i, j);
		// Child order follows the FoodDBAPI indices, which valueChanged relies on to turn tree
		// positions back into i, j, k.
		for (int k = 0; k < mealcount; k++)
		{
        	DefaultMutableTreeNode mealnode =
        		new DefaultMutableTreeNode(FoodDBAPI.getDietMeal(i, j, k));
        	if (i == 0 && j == 0 && k == 0) tp[3] = mealnode;
        	groupnode.add(mealnode);
        }
  	}
  }
TreeModel model = new DefaultTreeModel(inRootNode);
mealTree = new JTree(model);
JScrollPane js = new JScrollPane(mealTree);
panel2.add(js, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
TreeSelectionModel tsm = mealTree.getSelectionModel();
tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
// Hides the root so diet types appear as the top level.
mealTree.setRootVisible(false);
mealTree.setCellRenderer(
                new GroupTreeCellRenderer());
//--------------------------------------------------------
// Create Diet Foods JTable
fdTable = new FoodTable(NDCalendarFrame.mainFrame, null, true, true, false);
JScrollPane fdsp = new JScrollPane(fdTable);
// Weight 0 with an ipady of 50 keeps the food table at a fixed height and gives extra space to the
// tree.
panel2.add(fdsp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 12, 11, 11), 0, 50));
fdTable.setCellSelectionEnabled(false);
fdTable.setRowSelectionAllowed(false);
//------------------------------------------
// Add this content pane
getContentPane().add(panel1);
// Registered before the starting selection is set, so that selection already fills the food table
// and enables Select.
mealTree.addTreeSelectionListener(this);
// Select the first meal of the first group of the first diet type
TreePath tpa = new TreePath(tp);
// TreePath rejects a null last component, so this needs at least one meal in the database; any
// exception here is caught in the constructor.
mealTree.setSelectionPath(tpa);
mealTree.setEditable(false);
mealTree.addMouseListener(this);
addKeyListener(this);
// Keys typed in the tree, which holds the focus, act as on the dialog.
mealTree.addKeyListener(this);
// Closing the window is a Cancel.
addWindowListener(new java.awt.event.WindowAdapter() {
    public void windowClosing(java.awt.event.WindowEvent e) { fl = null; }
});
}
//********************************************************
// Other methods
/**
* Get the foods list in this meal.
*/
public JFoodItem[] getFoodList()
{
  // Null after Cancel or Escape, or when no meal is selected; otherwise the foods of the last
  // selected meal.
  return fl;
}
//********************************************************
// Listener Method
public void valueChanged(TreeSelectionEvent e)
{
    TreePath tp = e.getNewLeadSelectionPath();
    if ((tp != null) && (fdTable != null))
    {
      DefaultMutableTreeNode nt =
         (DefaultMutableTreeNode)tp.getLastPathComponent();
	  if (nt != null)
	  {
	  	FoodTableModel fdTM = (FoodTableModel) fdTable.getModel();
	  	// Meals are the leaves three levels down; groups and diet types, even empty ones, clear
	  	// the list and disable Select.
	  	if (nt.isLeaf() && nt.getLevel() == 3)
	  	{ // A meal is selected
	  		TreeNode m_group = nt.getParent();
	        TreeNode m_style = m_group.getParent();
	        TreeNode m_root = m_style.getParent();
	        // Positions of the nodes under their parents match the FoodDBAPI indices, since jbInit
	        // added them in index order.
	        int i = m_root.getIndex(m_style);
	        int j = m_style.getIndex(m_group);
	        int k = m_group.getIndex(nt);
	        int fdcount = FoodDBAPI.getNumberOfFoods(i, j, k);
	        fl = new JFoodItem[fdcount];
	        for (int l = 0; l < fdcount; l++)
	        {
	        	fl[l] = (JFoodItem)FoodDBAPI.getDietFood(i,j,k,l);
	      	}
	      	selButton.setEnabled(true);
	    }
	    else
	    {
	    	fl = null;
	    	selButton.setEnabled(false);
	    }
	    // Gets null when the new selection is not a meal.
	    fdTM.setFoodList(fl);
	  }
	}
}
public synchronized void mouseClicked(MouseEvent e)
{
	// Double-clicking a meal acts like Select and keeps fl.
	if ((e.getClickCount() >= 2) && (e.getSource() == mealTree))
	{
		TreePath tp = mealTree.getSelectionPath();
		DefaultMutableTreeNode nt =
			(DefaultMutableTreeNode)tp.getLastPathComponent();
		if (nt.isLeaf()) dispose();
  	}
}
public void mousePressed(MouseEvent e){}
public void mouseReleased(MouseEvent e) {}
public void mouseEntered(MouseEvent e) {}
public void mouseExited(MouseEvent e) {}
public void keyTyped(KeyEvent e)
{
	// Enter on a selected meal acts like Select; Escape acts like Cancel.
	if (e.getKeyChar() == '\n')
	{
		TreePath tp = mealTree.getSelectionPath();
		DefaultMutableTreeNode nt =
			(DefaultMutableTreeNode)tp.getLastPathComponent();
		if (nt.isLeaf()) dispose();
  	}
  	else if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
  	{
  		fl = null;
  		dispose();
    }
}
public void keyPressed(KeyEvent e) {}
public void keyReleased(KeyEvent e) {}
}
