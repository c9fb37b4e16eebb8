/*
 * Builds the meal planner panel, with an editable food list on top and three nutrient tables below
 * in a vertical split pane, and lays that content out into printable pages. Any change event from
 * the food table's model runs refreshNutrients, which re-totals every listed food into the shared
 * _nu object and hands it to the macronutrient, vitamin and mineral table models. _nu is also read
 * by planPrintPage, so printed nutrient values are the totals from the last refresh. getPrintPages
 * splits the food rows and then the combined nutrient rows into planPrintPage objects, and
 * planPrintDocument binds them into a Book.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class planPane extends JPanel implements TableModelListener, ActionListener {
	 JButton addButton, delButton, changeButton, loadButton, scheduleButton;

	 /**
	  * fdTM is the food table's own model, taken from fdTable, so edits made through the table and
	  * through addFood reach the same list.
	  */
	 FoodTableModel fdTM;
	 FoodTable fdTable;
	 JScrollPane fdsp;

	 /**
	  * These are three views over one nutrient total: refreshNutrients passes the same _nu object
	  * to each.
	  */
	 NutriTableModel ntm_macronutrients;
	 NutriTableModel ntm_vitamins;
	 NutriTableModel ntm_minerals;
	private JSplitPane jsmeal;
	private JPanel nutriPane;
	
	planPane(JFoodItem[] fl) {
	    super();
	    setLayout(new GridBagLayout());

	    JPanel fdPane=new JPanel(new GridBagLayout());
	    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the title and separator span
	    // the full width.
	    GridBagConstraints gbc2=new GridBagConstraints(0,0,0,1,100.0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(6,12,0,12), 0,0);
	    JLabel lb2=new JLabel("Food Items");
	    fdPane.add(lb2,gbc2);
	    gbc2.gridy++;
	    gbc2.insets=new Insets(0,12,4,12);
	    fdPane.add(new JSeparator(SwingConstants.HORIZONTAL),gbc2);	      
	    // Only this row has vertical weight, so spare height in the food half goes to the scroll
	    // pane, and ipady 40 adds to the table's minimum height.
	    gbc2=new GridBagConstraints(0,2,1,1,100.0,100.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(4,12,4,12), 0,40);
	    fdTable=new FoodTable(NDCalendarFrame.mainFrame, fl,true, true, false);
	    fdsp=new JScrollPane(fdTable);
	    fdPane.add(fdsp,gbc2);
	    fdTable.setviewportJS(fdsp);
	    fdTM=(FoodTableModel) fdTable.getModel();
	    // Registered before any food is added through this pane, so each later change to the food
	    // list re-totals the nutrients through tableChanged.
	    fdTM.addTableModelListener(this);
	    gbc2=new GridBagConstraints(0,3,1,1,100.0,0,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4,12,8,12), 0, 0);
	    Box hBox=Box.createHorizontalBox();
	    addButton = fdTable.createButton_AddFood();
	    hBox.add(addButton);
	    hBox.add(Box.createHorizontalStrut(20));
	    delButton = fdTable.createButton_DeleteFood();
	    hBox.add(delButton);
	    hBox.add(Box.createHorizontalStrut(20));
	    changeButton = fdTable.createButton_ModifyFood();
	    hBox.add(changeButton);
	    hBox.add(Box.createHorizontalStrut(20));
	    loadButton = fdTable.createButton_LoadFromMenu();
	    hBox.add(loadButton);
	    hBox.add(Box.createHorizontalStrut(20));
	    scheduleButton= fdTable.createButton_ScheduleToMenu();
	    hBox.add(scheduleButton);
	    JButton[] bls={addButton,delButton,changeButton,loadButton, scheduleButton};
	    fdTable.setSameButtonSize(bls);
	    fdPane.add(hBox,gbc2);
	    // Only the schedule button is routed to this panel's actionPerformed.
	    scheduleButton.addActionListener(this);
	    
	    gbc2=new GridBagConstraints(0,0,1,1,100.0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(6,12,0,12), 0,0);

	    nutriPane=new JPanel(new GridBagLayout());
	    JLabel lb1=new JLabel("Food Nutrients");
	    nutriPane.add(lb1,gbc2);
	    gbc2.gridy=1;
	    gbc2.insets=new Insets(0,12,4,12);
	    nutriPane.add(new JSeparator(SwingConstants.HORIZONTAL),gbc2);	      
	    gbc2=new GridBagConstraints(0,3,0,1,100.0,0,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,12,4,12), 0,
	    	  0);

	    
	    // now start nutrition table
	    JPanel tblPane=new JPanel(new GridLayout(1,3,4,1));
	    ntm_macronutrients = new NutriTableModel(NutriTableModel.MACRONUTRIENTS,true);
	    JTable nt = new JTable(ntm_macronutrients);
	    nt.setRowSelectionAllowed(false);
	    nt.setDefaultRenderer(RDAChartData.class, new NutriCellRenderer());
	    nt.setDefaultRenderer(NutrientDefinition.class, new NutrientDefRenderer());
	    JScrollPane jsnt = new JScrollPane(nt);
	    Dimension sz1=jsnt.getPreferredSize();
	    // The height fits every macronutrient row plus 14 pixels; with row height 16, margin 1 and
	    // 10 rows that is 17*10+14 = 184.
	    sz1.height=(nt.getRowHeight()+nt.getRowMargin())*nt.getRowCount()+14;
	    
	    int ht=sz1.height;
	    jsnt.setPreferredSize(sz1);
	    tblPane.add(jsnt);	      
	    
	    ntm_vitamins = new NutriTableModel(NutriTableModel.VITAMINS,true);
	    JTable nt1 = new JTable(ntm_vitamins);
	    nt1.setDefaultRenderer(RDAChartData.class, new NutriCellRenderer());
	    nt1.setDefaultRenderer(NutrientDefinition.class, new NutrientDefRenderer());
	    nt1.setRowSelectionAllowed(false);
	    JScrollPane jsnt1= new JScrollPane(nt1); 
	    // The vitamin and mineral panes reuse sz1, so all three get the height computed from the
	    // macronutrient table.
	    jsnt1.setPreferredSize(sz1);
	    ht=Math.max(ht, sz1.height);
	    
	    tblPane.add(jsnt1);
	    ntm_minerals = new NutriTableModel(NutriTableModel.MINERALS,true);
	    JTable nt2 = new JTable(ntm_minerals);
	    nt2.setRowSelectionAllowed(false);
	    nt2.setDefaultRenderer(RDAChartData.class, new NutriCellRenderer());
	    nt2.setDefaultRenderer(NutrientDefinition.class, new NutrientDefRenderer());
	    JScrollPane jsnt2= new JScrollPane(nt2); 
	    
	    ht=Math.max(ht, sz1.height);
	    jsnt2.setPreferredSize(sz1);
	    tblPane.add(jsnt2);
	    tblPane.setPreferredSize(sz1);
	    tblPane.setMinimumSize(sz1);
	    tblPane.setMaximumSize(sz1);
	    

	    nutriPane.add(tblPane, gbc2);
	    gbc2.gridy++;
	    // The empty filler panel below the tables carries the only vertical weight, so it takes
	    // any spare height and the tables stay at the top.
	    gbc2.weighty=100;
	    gbc2.fill=GridBagConstraints.VERTICAL;
	    gbc2.insets=new Insets(0,0,0,0);
	    nutriPane.add(new JPanel(),gbc2);
	    jsmeal=new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, fdPane,
				nutriPane);
	    gbc2=new GridBagConstraints(0,0,0,0,100,100,GridBagConstraints.NORTH,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0);
	    add(jsmeal,gbc2);
	    
	    // The divider position is not set here; setSplit sets it once the panel has a real size.
	    jsmeal.setOneTouchExpandable(true);
	    jsmeal.setDividerSize(10);
	    
	}
	
	
	/**
	 * The size is only known after layout, so setSplit runs just before each paint, ahead of the
	 * children being drawn.
	 */
	public void paint(Graphics g) {
		setSplit();
		super.paint(g);
	}

	private Dimension lastsz=null;
	/**
	 * Sizes the bottom half to the nutrition pane's preferred height, and falls back to an even
	 * split when the panel is shorter than that. The last height is cached, so repaints at an
	 * unchanged height leave the divider where the user dragged it.
	 */
	public void setSplit() {
		Dimension sz=getSize();
		if (lastsz!=null && lastsz.height==sz.height) return;
		
		Dimension sz1=nutriPane.getPreferredSize();
		if (sz1.height < sz.height) {
			// The proportion given to the food half, e.g. a height of 600 and a preferred height
			// of 240 give (600-240)/600 = 0.6.
			double rl=(sz.height-sz1.height)/(sz.height*1.0);
			jsmeal.setDividerLocation(rl);
		} else {
			jsmeal.setDividerLocation(0.5);
		}
		lastsz=sz;
	}
	
	public void addFood(JFoodItem fi) {
		fdTM.addFood(fi);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==scheduleButton) {
			// The whole current food list goes to the main frame's schedule, not just the selected
			// rows.
			NDCalendarFrame.mainFrame.addFoodListToSchedule(fdTM.getFoodItems());
		}
	}
	
	/**
	 * The dialog is modal, so setVisible blocks until the user closes it.
	 */
	public void PrintDocument() {
		planPrintDocument dsatf = new planPrintDocument(this, "Print - Meal Planner", true);
		dsatf.setLocationRelativeTo(this);
		dsatf.setVisible(true);
	}
	
    /**
     * Returns planPrintPage objects sized for pf: food rows first, then the combined nutrient
     * rows, which start on the last food page if their header and one row still fit there. It
     * returns an empty array when there are no food items.
     */
    public Object[] getPrintPages(PageFormat pf) {
    	ArrayList al=new ArrayList();
    	int nPage=0;
    	JLabel txtL=new JLabel("Food Items", SwingConstants.CENTER);
    	Font ft1=txtL.getFont();
    	Font ft2=ft1.deriveFont(ft1.getSize()+2.0f);    	
    	Font ft3=ft2.deriveFont(Font.BOLD);
    	txtL.setFont(ft3);
    	txtL.setSize(txtL.getPreferredSize());
    	// y0 is the space taken by the title and the column header, which every food page draws.
    	int y0=txtL.getSize().height+2;
    	
  	  	txtL=new JLabel("Food Name", SwingConstants.CENTER);
  	  	ft1=txtL.getFont();
  	  	ft2=ft1.deriveFont(Font.BOLD);  	  	
  	    txtL.setFont(ft2);
  	    txtL.setSize(txtL.getPreferredSize());
  	    y0+=txtL.getSize().height+4;
    	
		txtL=new JLabel("1/1", SwingConstants.CENTER);
		// The "1/1" label is never sized, so its height is 0 and y1 is the full imageable height.
		int y1=(int) pf.getImageableHeight()-txtL.getSize().height;
    	int i=0;
    	JLabel txt_cell=new JLabel("a food name");
    	// The preferred height of one food-name label; each printed row takes this plus 2 pixels.
    	int cell_height=txt_cell.getPreferredSize().height;
    	
    	int y=0;
    	planPrintPage ppg=null;
    	while (i<fdTM.getFoodItemCount()) {
    		// Only the first food page is given the FOODITEMLABEL type.
    		if (++nPage==1)
    			ppg=new planPrintPage(this, planPrintPage.FOODITEMLABEL, i, cell_height);
    		else
    			ppg=new planPrintPage(this, planPrintPage.FOODITEMS, i, cell_height);
    		y=y0;
    		for (; i<fdTM.getFoodItemCount(); i++) {
    			y+=cell_height+2;
    			// The row that overflows is not counted and starts the next page; e.g. y0 40,
    			// cell_height 16 and y1 400 fit 20 rows, since 40+20*18 = 400 but 40+21*18 = 418.
    			if (y > y1) {
    				// page has enough material in it...
    				break;
    			}
    		}
    		// A full page is stored at once, while the last, partly filled food page stays in ppg
    		// so the nutrients may share it.
    		if (i < fdTM.getFoodItemCount()) {
    			al.add(ppg);
    			ppg=null;
    		}
    	}    
    	// Both are true only when the food list is empty, so nothing is printed.
    	if (ppg==null && al.size()==0) return new Object[0];
    	
    	// When the nutrient header (estimated as y0) plus one row would not fit below the last
    	// food row, that page is closed and the nutrients start on a fresh page.
    	if (ppg!=null && y+y0+(cell_height+2) > y1) {
    		al.add(ppg);
    		ppg=null;
    	}
    	
		int nextStartRow;    	
		if (ppg==null) {
			ppg=new planPrintPage(this, planPrintPage.FOODMACRONUTRIENTS, 0, cell_height);
			y=y0;
		} else {
			// The header goes below the food rows after an 8-pixel gap, matching the translate in
			// planPrintPage.print.
			y+=y0+8;
		}
		// The number of nutrient rows that fit on the first nutrient page; the next page starts at
		// that row.
		nextStartRow=(y1-y)/(cell_height+2);
		NutriTableModel nmt=new NutriTableModel(NutriTableModel.COMBINED,false);
		al.add(ppg);
		while (nextStartRow < nmt.getRowCount()) {
			ppg=new planPrintPage(this, planPrintPage.FOODMACRONUTRIENTS, nextStartRow, cell_height);
			al.add(ppg);
			// Each continuation page holds a full page of rows below a y0-high top, so start rows
			// advance by (y1-y0)/(cell_height+2).
			nextStartRow+=(y1-y0)/(cell_height+2);
		}
		return al.toArray();
    }
    
	public void SaveAsText() {
		PPSaveAsTextFile ppsatf = new PPSaveAsTextFile(this, "Save As Text File - Meal Planner", true);
		ppsatf.setLocationRelativeTo(this);
		ppsatf.setVisible(true);
	}

    /**
     * The field initializer runs before the constructor body, so _nu exists before the model
     * listener can fire.
     */
    nutrients _nu=new nutrients(NDCalendarFrame.mainFrame.getCurrentUserInfo());

    public void refreshNutrients() {
    	JFoodItem[] fl=fdTM.getFoodItems();
    	// The totals are rebuilt from scratch each time, so a deleted food drops out, and the
    	// header is reset in case the current user has changed.
    	_nu.n_value.clear();
    	_nu.setHeader(NDCalendarFrame.mainFrame.getCurrentUserInfo());
    	if (fl!=null) {
			for (int i = 0; i < fl.length; i++) {
				// Each food's nutrients are added into the same map, so repeated foods count once
				// per entry.
				FoodDBAPI.addNutrients(fl[i], _nu.n_value);
			}
    	}
    	// The map is converted and the fat calories counted only after every food has been added,
    	// and only then is the result pushed to the three table models.
    	_nu.mapToarray();
    	_nu.countFatCalories();
    	ntm_macronutrients.setNutrients(_nu);
    	ntm_vitamins.setNutrients(_nu);
    	ntm_minerals.setNutrients(_nu);
    }
    
	public void tableChanged(TableModelEvent e) {
		refreshNutrients();
	}

}
