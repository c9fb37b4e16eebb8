/*
 * Builds a dialog for creating, editing or viewing one food entry: its name, group, recipe
 * ingredients, preparation text, serving measures, yield and nutrient amounts. The outer dialog
 * only frames the inner FoodEntry panel with Save and Cancel/Close buttons. The panel builds every
 * widget from a JFoodEntry, and its ingredient and measure table models read and write that
 * entry's own lists. The panel listens to its tables, the yield scroll bar, the radio buttons and
 * the %RDA box, and refreshes the serving-size choices and nutrient amounts when they change. Save
 * first flushes open cell edits, then validates, copies widget values back into the entry, writes
 * it through UserData and asks the main frame to refresh; dispose then trims the padding rows from
 * the entry's lists.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Dialog shell around one FoodEntry panel; Save closes it only when the panel reports a successful
 * save.
 */
public class FoodEntryDialog extends JDialog {
	/**
	 * Root panel: the FoodEntry panel sits in row 0 and the button row in row 1.
	 */
	JPanel panel1 = new JPanel();
	
	/**
	 * The editing panel; dispose reads its fent to trim the padded lists.
	 */
	public FoodEntry foodEntry;

	JButton button1 = new JButton();
	JButton button2 = new JButton();
	Border border1;
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridLayout gridLayout1 = new GridLayout();
	/**
	 * When true, the Save button is never added and the second button reads Close.
	 */
	boolean bViewOnly;

	/**
	 * Opens an entry object the caller already holds. Save is disabled for database entries. The
	 * dialog takes 19/20 of the main frame's size, for example 1000x800 becomes 950x760;
	 * multiplying before dividing keeps the integer result exact.
	 */
	public FoodEntryDialog(Frame frame, String title, boolean modal, JFoodEntry fent, boolean bFromDB, boolean bView) {
		super(frame, title, modal);
		bViewOnly = bView;
		foodEntry = new FoodEntry(null, this, fent, bFromDB, bView);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (button1 != null) button1.setEnabled(!bFromDB);
		Dimension sz = NDCalendarFrame.mainFrame.getSize();
		sz.width = sz.width * 19 / 20; sz.height = sz.height * 19 / 20;
		this.setSize(sz);
	}

	/**
	 * Loads the entry by food and group name; an empty name gives a blank new entry (see the
	 * matching FoodEntry constructor).
	 */
	public FoodEntryDialog(Frame frame, String title, boolean modal, String foodname, String groupname, boolean bFromDB, boolean bView) {
		super(frame, title, modal);
		bViewOnly = bView;
		foodEntry = new FoodEntry(null, this, foodname, groupname, bFromDB, bView);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (button1 != null) button1.setEnabled(!bFromDB);
		Dimension sz = NDCalendarFrame.mainFrame.getSize();
		sz.width = sz.width * 19 / 20; sz.height = sz.height * 19 / 20;
		this.setSize(sz);
	}
	
	/**
	 * The food panel row gets all extra height (weighty 1.0), while the button row keeps its
	 * preferred size (weighty 0, fill NONE) and is centred below it.
	 */
	private void jbInit() throws Exception {
		border1 = BorderFactory.createRaisedBevelBorder();
		jPanel1.setLayout(gridLayout1);
		foodEntry.setBorder(border1);
		button1.setText("Save");
		button1.addActionListener(new FoodEntryDialog_button1_actionAdapter(this));
		if (bViewOnly) {
			button2.setText("Close");
		} else {
			button2.setText("Cancel");
		}
		// Puts 24 pixels between the Save and Close/Cancel buttons.
		gridLayout1.setHgap(24);
		button2.addActionListener(new FoodEntryDialog_button2_actionAdapter(this));
		this.addWindowListener(new FoodEntryDialog_this_windowAdapter(this));
		panel1.setLayout(gridBagLayout1);
		panel1.add(foodEntry, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 12, 0, 12), 0, 0));
		panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(12, 12, 12, 12), 0, 0));
		// In view-only mode only the Close button is added.
		if (!bViewOnly) jPanel1.add(button1, null);
		jPanel1.add(button2, null);
		this.getContentPane().add(panel1);
	}

	/**
	 * A failed validation or write leaves the dialog open so the user can correct the fields.
	 */
	void button1_actionPerformed(ActionEvent e) {
		if (foodEntry.saveFoodEntryToFile())
			dispose();
	}

	/**
	 * Closes without saving widget values. Edits already made in the ingredient and measure tables
	 * stay in the entry's lists, because those models write into them directly.
	 */
	void button2_actionPerformed(ActionEvent e) {
		dispose();
	}

	void this_windowClosing(WindowEvent e) {
		dispose();
	}

	/**
	 * The tables pad the entry's own lists, which the food list keeps and Save As Text and Print
	 * read: the blank rows, all after the filled ones, are taken out again.
	 */
	public void dispose() {
		JFoodEntry fe = foodEntry.fent;
		// Removes every null ingredient row, wherever it sits.
		fe.ingList.removeAll(java.util.Collections.singleton(null));
		// Counts the leading rows with a non-empty measure name. For example, names ["cup", "",
		// "", null] give n = 1.
		int n = 0;
		while (n < fe.measureName.size() && fe.measureName.get(n) != null && ((String) fe.measureName.get(n)).length() > 0)
			n++;
		// Cuts both lists at the same n so that names and weights stay paired by index.
		fe.measureName.subList(n, fe.measureName.size()).clear();
		fe.wtAmount.subList(n, fe.wtAmount.size()).clear();
		super.dispose();
	}

	/**
	 * The panel is its own listener for actions, mouse clicks, table changes and scroll-bar
	 * changes; each handler tells the sources apart by identity.
	 */
	static class FoodEntry extends JPanel
			implements ActionListener, MouseListener, TableModelListener, AdjustmentListener {
		JRadioButton rcpButton;
		JRadioButton labelButton;
		JTextField fnText;
		JComboBox fgc;
		EdtNutriTableModel nutriTableModel;
		JTable nutriTable;
		JTable ingTable;
		IngredientTableModel ingTableModel;	
		JScrollPane ingJS;
		
		JScrollPane meJS;
		JTable measureT;
		MeasureTableModel measureTM;
		JComboBox svamt;
		JRadioButton editCheck;
		JRadioButton countCheck;
		JTextArea txtDesc;
		JTextField yieldText;
		JComboBox ssCB;
		JScrollBar svrsc;
		JCheckBox aRDA;
		boolean isUSDA;
		JFoodEntry fent;
		ButtonGroup editGroup;
		JDialog parentWindow;

		/**
		 * Commits a cell edit that is still in progress, so a Save clicked while a cell is open
		 * still picks up the typed value. When no cell is being edited, it returns at once.
		 */
		void FlushTable(JTable tb) {
			int c = tb.getEditingColumn();
			int r = tb.getEditingRow();
			if (r < 0 || c < 0)
				return;

			TableCellEditor editor = tb.getCellEditor();
			if (editor != null) {
				editor.stopCellEditing();
				// An editor that tells the table it stopped has already set the value and been
				// removed.
				if (tb.isEditing()) {
					// The editor refused to stop, so its current value is written into the model
					// directly and the editor is removed by force.
					Object value = editor.getCellEditorValue();
					tb.setValueAt(value, r, c);
					tb.removeEditor();
				}
			}
		}

		/**
		 * Keeps the yield text in step with the scroll bar; the bar is the only way to set a yield
		 * other than the default from a click.
		 */
		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			if (e.getSource() == svrsc) {
				// the bar is inverted: the top position gives the largest yield
				int nv = svrsc.getValue();
				// The bar's range is 1..1000 with extent 0. Value 999 gives 0.5*2 = "1.0 serving",
				// 997 gives "2.0 serving", 1000 gives 0.5 and 1 gives 500.0, in steps of half a
				// serving.
				double serving = 0.5 * (svrsc.getMaximum() - nv + 1);
				String yd = serving + " serving";
				this.yieldText.setText(yd);
			}
		}

		public void actionPerformed(ActionEvent e) {
			// Turning estimation on at once turns any %RDA figures already entered into amounts;
			// turning it off leaves the amounts as they are.
			if (e.getSource() == aRDA) {
				boolean bSel = aRDA.isSelected();
				if (bSel) {
					nutriTableModel.setEstimate(true);
				} else {
					nutriTableModel.setEstimate(false);
				}
			}else if (e.getSource() == countCheck || e.getSource() == editCheck) {
				updateNutriServingSize();
				if (countCheck.isSelected()) {
					updateNutrients();
				}else
					svamt.setEditable(true);
			}else if (e.getSource() == ssCB || e.getSource() == svamt) {
			}
		}

		/**
		 * The yield field is not editable, so clicking it when it is empty fills in a default of
		 * one serving.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getSource() == yieldText) {
				String txt = this.yieldText.getText();
				if (txt == null || txt.length() == 0)
					this.yieldText.setText("1.0 serving");
			}
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Rebuilds both serving combos from the measure lists. Each non-blank trimmed name with
		 * weight, for example "cup" and "240", adds "cup, 240" to ssCB and "1 serving(each
		 * serving=cup, 240)" to svamt.
		 */
		void updateNutriServingSize() {
			if (svamt.getItemCount() > 0)
				svamt.removeAllItems();
			if (ssCB.getItemCount() > 0)
				ssCB.removeAllItems();
			for (int i = 0; i < fent.measureName.size(); i++) {
				String mn = (String) fent.measureName.get(i);
				String wt = (String) fent.wtAmount.get(i);
				if (mn != null) {
					mn = mn.trim();
					if (mn != null && mn.length() > 0) {
						String sz = mn + ", " + wt;
						ssCB.addItem(sz);
						sz = "1 serving(each serving=" + sz + ")";
						svamt.addItem(sz);
					}
				}
			}
			// The fallbacks and the selection below depend on whether the yield text is counted in
			// servings.
			String yd = this.yieldText.getText().trim();
			// With no named measures, a yield in servings still offers "1 serving".
			if (svamt.getItemCount() == 0 && yd.indexOf("serving") >= 0) svamt.addItem("1 serving");
			// Manual mode also offers a per-100-gram basis.
			if (editCheck.isSelected()) svamt.addItem("100.0 g");
			// With a mode chosen, the serving-size selection is cleared only when the yield is not
			// in servings. With neither mode chosen, both selections are cleared.
			if (editCheck.isSelected() || countCheck.isSelected()) {
				if (yd.indexOf("serving") == -1) ssCB.setSelectedIndex(-1);
			} else {
				svamt.setSelectedIndex(-1);
				ssCB.setSelectedIndex(-1);
			}
		}

		/**
		 * Sums the nutrients of all ingredients and divides them by the number of servings that
		 * FoodDBAPI reads from the yield text, so the table shows per-serving amounts.
		 */
		void updateNutrients() {
			nutrients nu = ingTableModel.countNutrients();
			String yt = yieldText.getText();
			double ns = FoodDBAPI.getSizeEquivalent(yt);
			// A yield that gives 0 servings leaves the table unchanged, which avoids dividing by
			// zero in setNutrients.
			if (ns == 0) return;
			// With no serving size chosen, svamt shows a single item built from the yield's
			// description; otherwise it is pointed at the chosen measure text.
			if (ssCB.getSelectedItem() == null) {
				String s = "1 " + FoodDBAPI.getSizeDescription(yt);
				if (svamt.getItemCount() > 0) svamt.removeAllItems();
				svamt.addItem(s);
				svamt.setSelectedItem(s);
			} else
				svamt.setSelectedItem(ssCB.getSelectedItem());
			// For example, a recipe total of 900 kcal over 3 servings shows 300.
			nutriTableModel.setNutrients(nu, ns);
		}

		/**
		 * Ingredient edits recompute the nutrients whichever radio button is selected; measure
		 * edits rebuild the serving combos.
		 */
		public void tableChanged(TableModelEvent e) {
			if (e.getSource() == ingTableModel) {
				updateNutrients();
			} else if (e.getSource() == measureTM) {
				updateNutriServingSize();
			}
		}
		
		/**
		 * Wraps an entry object supplied by the caller; widgets are built from it before view-only
		 * mode disables them.
		 */
		FoodEntry(FoodEntryDialog owner, JDialog dialog, JFoodEntry fe, boolean fromUSDA, boolean bView) {
			parentWindow = dialog;
			fent = fe;
			this.addComponents();
			if (bView) this.setViewOnly();
		}
		
		boolean bViewOnly = false;
		/**
		 * A null or empty name, or a load that returns null, gives a fresh empty JFoodEntry, so
		 * fent is never null when addComponents runs.
		 */
		FoodEntry(FoodEntryDialog owner, JDialog dialog, String fn, String fg, boolean fromUSDA, boolean bView){
			this.bViewOnly = bView;
			if (fn == null || fn.length() == 0)
				;// do nothing
			else
				fent = FoodDBAPI.loadFoodEntry(null, fn, fg, fromUSDA);
			if (fent == null)
				fent = new JFoodEntry();
			this.addComponents();
			if (bViewOnly) this.setViewOnly();
		}
		
		/**
		 * Disables every input widget. Each one is checked for null, so this can also run on a
		 * partly built panel.
		 */
		private void setViewOnly() {
			if (rcpButton != null) rcpButton.setEnabled(false);
			if (labelButton != null) labelButton.setEnabled(false);
			// Moving the caret to 0 shows the start of a long name once the field is locked.
			if (fnText != null) {fnText.setCaretPosition(0); fnText.setEditable(false);}
			if (fgc != null) fgc.setEnabled(false);
			if (nutriTable != null) nutriTable.setEnabled(false);
			if (ingTable != null) ingTable.setEnabled(false);
			if (measureT != null) measureT.setEnabled(false);
			if (svamt != null) svamt.setEnabled(false);
			if (editCheck != null) editCheck.setEnabled(false);
			if (countCheck != null) countCheck.setEnabled(false);
			if (txtDesc != null) txtDesc.setEditable(false);
			if (yieldText != null) yieldText.setEditable(false);
			if (ssCB != null) ssCB.setEnabled(false);
			if (svrsc != null) svrsc.setEnabled(false);
			if (aRDA != null) aRDA.setEnabled(false);
		}
		
		/**
		 * Builds a left pane (name, group, ingredients, preparation, measures, yield, serving
		 * size, mode buttons) and a right pane (serving combo, nutrient table, %RDA box) and
		 * splits them side by side. The same gbc object is changed row by row, so each placement
		 * inherits every field not reset since the row above; inserting a row means fixing the
		 * following gridy steps and resetting ipady and weighty.
		 */
		private void addComponents() {
			GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0,
					0);
			JPanel lPane = new JPanel(new GridBagLayout());

			// The first row spans the full width and stretches horizontally.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 100.0;
			JPanel bFn = new JPanel(new GridBagLayout());
			GridBagConstraints gbc1 = new GridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
			bFn.add(new JLabel("Food Name:"), gbc1);
			gbc1.gridx = 1;
			gbc1.gridwidth = GridBagConstraints.REMAINDER;
			gbc1.fill = GridBagConstraints.HORIZONTAL;
			gbc1.weightx = 100.0;
			gbc1.insets = new Insets(0, 5, 0, 0);
			fnText = new JTextField(fent.fn);
			bFn.add(fnText, gbc1);
			lPane.add(bFn, gbc);

			JPanel bFg = new JPanel(new GridBagLayout());
			gbc1 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0);
			bFg.add(new JLabel("Food Group:"), gbc1);
			gbc1.gridx = 1;
			gbc1.gridwidth = GridBagConstraints.REMAINDER;
			gbc1.fill = GridBagConstraints.HORIZONTAL;
			gbc1.weightx = 100.0;
			gbc1.insets = new Insets(0, 5, 0, 0);
			// The group combo is editable so that a new group can be typed; Save reads the editor
			// text in that case.
			fgc = new JComboBox(FoodDBAPI.getAllGroups());
			fgc.setEditable(true);
			fgc.setSelectedItem(fent.gn);
			bFg.add(fgc, gbc1);
			gbc.gridy = 1;
			gbc.insets = new Insets(5, 12, 4, 12);
			lPane.add(bFg, gbc);

			gbc.ipady = 0;
			gbc.gridx = 0;gbc.gridy = 2;gbc.gridheight = 1; gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 100.0; gbc.weighty = 0;
			gbc.insets = new Insets(5, 12, 0, 0); gbc.anchor = GridBagConstraints.WEST;
			lPane.add(new JLabel("Recipe Ingredients:"), gbc);
			gbc.gridx = 0;gbc.gridy += 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(0, 12, 5, 12);
			// The ingredient table takes two grid rows and half the spare height, which is why the
			// next label moves gridy on by 2.
			gbc.fill = GridBagConstraints.BOTH;gbc.gridwidth = 2;gbc.gridheight = 2;gbc.weightx = 100.0; gbc.weighty = 50;
			
			// The model pads fent.ingList to 20 rows and reports each change to this panel.
			ingTableModel = new IngredientTableModel(fent.ingList);
			ingTableModel.addTableModelListener(this);
			ingTable = new JTable(ingTableModel); 
			ingJS = new JScrollPane(ingTable);
			// The model needs the scroll pane so that it can scroll to a newly added row.
			ingTableModel.setViewportJS(ingJS);
			lPane.add(ingJS, gbc);
			
			TableColumnModel tcm = ingTable.getColumnModel();
			TableColumn tc = tcm.getColumn(1);
			tc.setPreferredWidth(40);
			// Both columns report JFoodItem as their class, so this renderer and editor serve
			// every ingredient cell.
			ingTable.setDefaultRenderer(JFoodItem.class, new FoodPickTableCellRenderer());
			ingTable.setToolTipText("Click to edit");
			ingTable.setDefaultEditor(JFoodItem.class, new FoodPickTableCellEditor());
			ingTable.setRowSelectionAllowed(true);
			ListSelectionModel lm = ingTable.getSelectionModel();
			lm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// preparation text
			gbc.gridx = 0;gbc.gridy += 2;gbc.gridheight = 1;gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;gbc.weightx = 100.0; gbc.weighty = 0.0;
			gbc.insets = new Insets(5, 12, 0, 0); gbc.anchor = GridBagConstraints.WEST;
			lPane.add(new JLabel("Preparation Procedure:"), gbc);
			gbc.gridx = 0;gbc.gridy += 1;gbc.gridwidth = GridBagConstraints.REMAINDER;gbc.gridheight = 1;
			// The extra internal padding gives the preparation text area more starting height.
			gbc.fill = GridBagConstraints.BOTH; gbc.weightx = 100.0; gbc.weighty = 50; gbc.ipady = 28;
			gbc.insets = new Insets(0, 12, 0, 12);
			
			txtDesc = new JTextArea(fent.txtDesc);
			lPane.add(new JScrollPane(txtDesc), gbc);

			// serving measurements
			gbc.ipady = 0;
			gbc.gridx = 0;gbc.gridy += 1;gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;gbc.weightx = 100.0; gbc.weighty = 0;
			gbc.insets = new Insets(8, 12, 0, 0);gbc.anchor = GridBagConstraints.WEST;
			lPane.add(new JLabel("Food Serving Description and Measurement:"), gbc);
			gbc.gridx = 0;gbc.gridy += 1;
			gbc.weightx = 100.0;gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 12, 8, 12); gbc.ipady = 30;
			// The model pads the entry's measure lists to 10 rows and reports each change to this
			// panel.
			measureTM = new MeasureTableModel(this, fent.measureName, fent.wtAmount);
			measureTM.addTableModelListener(this);
			measureT = new JTable(measureTM);
			meJS = new JScrollPane(measureT);
			lPane.add(meJS, gbc);
			
			tcm = measureT.getColumnModel();
			tc = tcm.getColumn(1);
			tc.setPreferredWidth(40);
			// The measure model reports measureEditDialog as its class for both columns, so these
			// renderer and editor handle every measure cell.
			measureT.setDefaultRenderer(measureEditDialog.class, new MeasureTableCellRenderer());
			measureT.setDefaultEditor(measureEditDialog.class, new MeasureTableCellEditor());
			measureT.setRowSelectionAllowed(true);
			lm = measureT.getSelectionModel();
			lm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			gbc.gridx = 0;gbc.gridy += 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 0.0;gbc.weighty = 0;gbc.ipadx = 0;gbc.ipady = 0;
			gbc.insets = new Insets(5, 12, 4, 0);
			JPanel yield = new JPanel(new GridBagLayout());
			gbc1 = new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 5), 0, 0);
			yield.add(new JLabel("The Recipe Will Yield:"), gbc1);
			gbc1.gridx = 1;
			gbc1.gridwidth = 1;
			gbc1.fill = GridBagConstraints.HORIZONTAL;
			gbc1.weightx = 100.0;
			gbc1.insets = new Insets(0, 0, 0, 0);

			// The loaded yield text is shown only when the recipe has ingredients or a
			// description; otherwise the field starts blank.
			if (ingTableModel.getIngredientCount() <= 0
					&& this.fent.txtDesc.length() <= 0)
				yieldText = new JTextField("");
			else
				yieldText = new JTextField(fent.yieldText);
			yieldText.setEditable(false);
			yieldText.addMouseListener(this); // a click on an empty yield sets a default
			yield.add(yieldText, gbc1);
			int n = 1;
			try {
				// A yield of s servings, as "2.0 serving", stands 2 * s - 1 steps below the top.
				// Other text throws here and leaves n at 1.
				n = (int) (2 * Double.parseDouble(fent.yieldText.substring(0, fent.yieldText.indexOf(" serving")))) - 1;
			} catch (Exception e) {
			}
			
			gbc1.gridx++;
			gbc1.weightx = 0;
			gbc1.insets = new Insets(0, 0, 0, 12);
			
			// Value 1000 - n places the loaded yield on the inverted bar; the default n = 1 gives
			// 999, or "1.0 serving". The parsed yield must be between 0.5 and 500 servings for the
			// value to fit the 1..1000 range, which DefaultBoundedRangeModel enforces with an
			// IllegalArgumentException.
			svrsc = new JScrollBar(JScrollBar.VERTICAL, (1000 - n), 0, 1, 1000);
			gbc1.weighty = 100.0;
			gbc1.fill = GridBagConstraints.VERTICAL; yield.add(svrsc, gbc1);
			this.svrsc.addAdjustmentListener(this);
			
			lPane.add(yield, gbc);

			gbc.gridy += 1;
			gbc.insets = new Insets(0, 12, 4, 0);
			JPanel ssPane = new JPanel(new GridBagLayout());
			gbc1 = new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 5), 0, 0);
			ssPane.add(new JLabel("Serving Size:"), gbc1);
			gbc1.gridx = 1;
			gbc1.fill = GridBagConstraints.NONE;
			gbc1.gridwidth = GridBagConstraints.REMAINDER;
			gbc1.fill = GridBagConstraints.HORIZONTAL;
			gbc1.weightx = 100.0;
			gbc1.insets = new Insets(0, 0, 0, 12);
			// Because && binds tighter than ||, this is true when the recipe is empty (no
			// ingredients and no description) or there are no measures. Otherwise each named
			// measure adds "name, weight", or just the name when the weight is empty.
			Vector ss = new Vector();
			if (ingTableModel.getIngredientCount() <= 0
					&& fent.txtDesc.length() <= 0
					|| this.fent.measureName.size() <= 0)
				ss.add("");
			else {
				for (int i = 0; i < fent.measureName.size(); i++) {
					String mns = (String) fent.measureName.get(i);
					String wts = (String) fent.wtAmount.get(i);
					if (mns != null && mns.length() > 0) {
						String sn = mns;
						if (wts != null && wts.length() > 0) {
							sn = sn + ", " + wts;
						}
						ss.add(sn);
					}
				}
			}

			ssCB = new JComboBox(ss);
			ssCB.setEditable(false);
			ssCB.addActionListener(this);
			ssPane.add(ssCB, gbc1);

			lPane.add(ssPane, gbc);

			// The group makes the two mode buttons exclusive.
			editGroup = new ButtonGroup();
			gbc.gridx = 0;gbc.gridy += 1;
			gbc.weightx = 0.0;gbc.weighty = 0.0;
			gbc.insets = new Insets(5, 12, 0, 5);
			gbc.fill = GridBagConstraints.NONE;
			editCheck = new JRadioButton("Edit Nutrients Manually", fent.bEdit);
			editGroup.add(editCheck);
			editCheck.addActionListener(this);
			lPane.add(editCheck, gbc);

			gbc.gridx = 0;gbc.gridy += 1;
			gbc.gridwidth = 1; gbc.ipadx = 0;
			gbc.insets = new Insets(0, 12, 5, 5);
			gbc.fill = GridBagConstraints.NONE; gbc.weightx = 0.0;
			countCheck = new JRadioButton("Calculate Nutrients From Recipe", fent.bCount);
			editGroup.add(countCheck);
			countCheck.addActionListener(this);
			lPane.add(countCheck, gbc);

			// new nutrients panel
			JPanel lblPane = new JPanel(new GridBagLayout());
			JPanel nv = new JPanel(new GridBagLayout());
			gbc1.gridx = 0;gbc1.gridy = 0;gbc1.gridwidth = 1;gbc1.gridheight = 1;
			gbc1.weightx = 0;gbc1.weighty = 0;gbc1.fill = GridBagConstraints.NONE;gbc1.insets = new Insets(0, 0, 5, 5);
			nv.add(new JLabel("Nutrition Values For "), gbc1);
			gbc1.gridx = 1; gbc1.fill = GridBagConstraints.HORIZONTAL;gbc1.insets = new Insets(0, 0, 5, 0);
			// Serving choices come from FoodDBAPI. When it gives none, the saved serving size is
			// added so that the selection below can show it.
			gbc1.weightx = 100;String[] sServ = FoodDBAPI.getFdWtItems(fent);
			svamt = new JComboBox(sServ);
			if (svamt.getItemCount() == 0 && fent.svrSize.length() > 0)
				svamt.addItem(this.fent.svrSize);
			svamt.setSelectedItem(fent.svrSize);
			svamt.setEditable(false);
			svamt.addActionListener(this);
			nv.add(svamt, gbc1);
			gbc1.gridx = 0;gbc1.gridy = 0;gbc1.gridwidth = GridBagConstraints.REMAINDER; gbc1.gridheight = 1;
			gbc1.weightx = 100;gbc1.weighty = 0;gbc1.fill = GridBagConstraints.HORIZONTAL; gbc1.insets = new Insets(10,7, 0, 5);
			lblPane.add(nv, gbc1);
			gbc1.gridx = 0;gbc1.gridy = 1;gbc1.gridwidth = GridBagConstraints.REMAINDER;
			gbc1.weightx = 100;gbc1.weighty = 100;gbc1.fill = GridBagConstraints.BOTH;gbc1.insets = new Insets(0,5,5,5);
			// One row per nutrient; amounts start from the entry's saved nutrient map, and
			// estimation starts from the saved flag.
			nutriTableModel = new EdtNutriTableModel(fent._nutrients, fent.estimate_From_PRDA);
			nutriTable = new JTable(nutriTableModel);
			nutriTable.setDefaultRenderer(NutrientDefinition.class, new NutrientDefRenderer()); // for nutrient name
			tcm = nutriTable.getColumnModel();
			tc = tcm.getColumn(3);
			tc.setPreferredWidth(40);
			tc = tcm.getColumn(2);
			tc.setPreferredWidth(60);
			JScrollPane jns = new JScrollPane(nutriTable);
			lblPane.add(jns, gbc1);
			gbc1.gridx = 0;gbc1.gridy = 2;gbc1.gridwidth = 1;gbc1.gridheight = 1;
			gbc1.weightx = 0;gbc1.weighty = 0;gbc1.fill = GridBagConstraints.NONE;gbc1.insets = new Insets(0, 7, 5, 5);
			aRDA = new JCheckBox("Estimate Amount By %RDA Based On A 2000 Calories Diet", fent.estimate_From_PRDA);
			lblPane.add(aRDA, gbc1);
			aRDA.addActionListener(this);

			// The divider starts just past the left pane's minimum width, which gives the nutrient
			// table the rest of the space.
			JSplitPane js = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lPane, lblPane);
			js.setDividerLocation(lPane.getMinimumSize().width+2);
			js.setDividerSize(2);

			// Copies the text field's font and background to the combos and the read-only yield
			// field so that they match it.
			Font txtft = fnText.getFont();
			fgc.setFont(txtft);
			ssCB.setFont(txtft);
			svamt.setFont(txtft);
			svamt.setBackground(fnText.getBackground());
			ssCB.setBackground(fnText.getBackground());
			yieldText.setBackground(fnText.getBackground());

			this.setLayout(new GridBagLayout());
			gbc1.gridx = 0;gbc1.gridy = 0;gbc1.gridwidth = 1; gbc1.gridheight = 1;
			gbc1.weightx = 100;gbc1.weighty = 100;gbc1.fill = GridBagConstraints.BOTH;gbc1.insets = new Insets(0,0,0,0);
			
			this.add(js, gbc1);
		}

		/**
		 * Table view over the shared ingredient list, where null entries are blank rows. Filled
		 * rows stay in front of the blanks because an addition always goes into the first blank
		 * row.
		 */
		class IngredientTableModel extends AbstractTableModel {
			ArrayList ingredients;
			JScrollPane viewportJS;
			/**
			 * Blanks every row but keeps the row count.
			 */
			public void clear() {
				for (int i = 0; i < ingredients.size(); i++)
					ingredients.set(i, null);
			}

			/**
			 * Adds the nutrients of each non-null ingredient into the n_value map of a fresh
			 * nutrients object.
			 */
			public nutrients countNutrients() {
				nutrients nu = new nutrients();
				for (int i = 0; i < ingredients.size(); i++) {
					JFoodItem fi = (JFoodItem) ingredients.get(i);
					if (fi != null) {
						FoodDBAPI.addNutrients(fi, nu.n_value);
					}
				}
				return nu;
			}
			
			public void setViewportJS(JScrollPane vs) {
				viewportJS = vs;
			}

			IngredientTableModel(ArrayList s) {
				this.ingredients = s;
				int n = s.size();
				// Padding to 20 rows changes the list passed in, which is the entry's own ingList;
				// dispose takes the padding out again.
				for (int i = n; i < 20; i++)
					ingredients.add(null);
			}

			/**
			 * Counts the leading rows with a non-empty name. It needs a blank row after the filled
			 * ones to stop; the constructor padding and the spare row kept by setValueAt provide
			 * it.
			 */
			public int getIngredientCount() {
				int r = 0;
				while (true) {
					if ((ingredients.get(r)) == null || ((((JFoodItem) ingredients.get(r)).name) == null) || (((JFoodItem) ingredients.get(r)).name.length() <= 0))
						break;
					r++;
				}
				return r;
			}

			public int getRowCount() {
				return ingredients.size();
			}

			public int getColumnCount() {
				return 2;
			}

			public Class getColumnClass(int columnIndex) {
				return JFoodItem.class;
			}

			public String getColumnName(int columnIndex) {
				if (0 == columnIndex)
					return "Ingredient Name";
				else if (1 == columnIndex)
					return "Amount";
				return " ";
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return true;
			}

			/**
			 * A blank row returns a fresh empty item so that the cell editor always receives an
			 * object.
			 */
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (rowIndex == -1 || columnIndex == -1 || rowIndex > ingredients.size())
					return null;
				JFoodItem fi = (JFoodItem) (ingredients.get(rowIndex));
				if (fi == null)
					return new JFoodItem(true, "", ""); //for editor of new!
				return fi;
			}

			/**
			 * Handles an edited cell: an empty name deletes the row, a blank row gets a new item,
			 * and a filled row is replaced. fireTableDataChanged then makes the panel recompute
			 * the nutrients.
			 */
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				if (rowIndex == -1 || columnIndex == -1) return;
				
				JFoodItem fi = (JFoodItem) ingredients.get(rowIndex);
				JFoodItem fivalue = (JFoodItem)aValue;
				// Removing shifts later rows up and shrinks the table by one.
				if (fivalue == null || fivalue.name == null || fivalue.name.length() == 0) //user remove
					ingredients.remove(rowIndex);
				else {
					// A new item goes into the first blank row, not the clicked one. For example,
					// with 2 filled rows, typing in row 7 stores the item in row 2.
					if (fi == null || (fi.name == null) || (fi.name.length() == 0)) { //add new
						int r = getIngredientCount(); ingredients.set(r, fivalue);
						// Filling the last row appends a null, so a blank row always remains for
						// new input and for getIngredientCount.
						if (r == ingredients.size() - 1) ingredients.add(null);//always keep 1 more spare line
						
						JScrollBar jb = viewportJS.getVerticalScrollBar();
						int m = ingredients.size();
						// Approximate pixels per row. For example, a maximum of 400 over 20 rows
						// gives 20, and a new row 5 scrolls to (5 - 3) * 20 = 40, which leaves
						// about three filled rows visible above it.
						int j = jb.getMaximum() / m;
						r = (r >= 3 ? (r - 3) : 0);
						int k = r * j;
						jb.setValue(k);
					} else
						ingredients.set(rowIndex, fivalue); //edit
				}
				fireTableDataChanged();
			}
		}//IngredientTableModel

		/**
		 * Nutrient table with one row for each of 57 nutrients. The three arrays are indexed by
		 * row and kept the same length.
		 */
		class EdtNutriTableModel extends AbstractTableModel
		{
			/**
			 * Row to index in nutrients.nid; nid entries hold [0] the key, [1] the unit and [2]
			 * the display name.
			 */
			int[] nidIndice;
			Double[] amt;
			Double[] sRDA;
			boolean bEstimate;

			public void clear() {
				for (int i = 0; i < nidIndice.length; i++) {
					amt[i] = null;
					sRDA[i] = null;
				}
			}

			/**
			 * Shows per-serving amounts: a total of 900 with ns = 3 gives 300, and missing
			 * nutrients stay null. Every %RDA figure is cleared, because it would no longer match
			 * the new amounts.
			 */
			public void setNutrients(nutrients nu, double ns) {
				for (int i = 0; i < nidIndice.length; i++) {
					String nid = nutrients.nid[nidIndice[i]][0];
					Double du = (Double) nu.n_value.get(nid);
					if (du == null) {
						amt[i] = du;
					} else {
						double dv = (1 / ns) * du;
						amt[i] = new Double(dv);
					}
					sRDA[i] = null;
				}
				this.fireTableDataChanged();
			}

			/**
			 * Stores the mode; switching it on at once turns any %RDA figures into amounts.
			 */
			public void setEstimate(boolean bE) {
				this.bEstimate = bE;
				if (bE)
					this.estimateAmount();
			}

			/**
			 * For each row with a %RDA figure, sets amount = RDA value * percent / 100; for
			 * example, an RDA of 60 at 50% gives 30. Rows whose RDA value is 0 keep their amount,
			 * and the table is only refreshed when something changed.
			 */
			public void estimateAmount() {
				if (!bEstimate) return;

				nutrients nu = new nutrients();
				boolean bUpdate = false;
				for (int i = 0; i < nidIndice.length; i++) {
					if (sRDA[i] != null) {
						double dv = nu.nutrientRDA(nidIndice[i], 30, 1,0);
						if (dv != 0) {
							amt[i] = new Double(dv * sRDA[i].doubleValue() / 100);
							bUpdate = true;
						}
					}
				}
				if (bUpdate)
					this.fireTableDataChanged();
			}

			/**
			 * Same rule for one row; called after that row's %RDA cell is edited.
			 */
			public void estimateAmount(int id) {
				if (!bEstimate) return;

				nutrients nu = new nutrients();
				boolean bUpdate = false;
				if (sRDA[id] != null) {
					double dv = nu.nutrientRDA(nidIndice[id], 30, 1, 0);
					if (dv != 0) {
						amt[id] = new Double(dv * sRDA[id].doubleValue() / 100);
						bUpdate = true;
					}
				}
				if (bUpdate)
					this.fireTableDataChanged();
			}

			/**
			 * Walks nutrients.nid from its start and takes the first 57 entries whose key is not
			 * "???". nid must hold at least that many, or the walk runs past its end.
			 */
			public EdtNutriTableModel(HashMap nu, boolean bE) {
				int n = 57;
				nidIndice = new int[n];
				amt = new Double[n];
				sRDA = new Double[n];
				
				// skip placeholder entries marked "???"
				int i = 0;int j = 0;
				while(j < n){
					if (0 != nutrients.nid[i][0].compareTo("???")) {
						nidIndice[j] = i;
						amt[j++] = (Double) nu.get(nutrients.nid[i][0]);
					}
					i++;
				}
				this.bEstimate = bE;
			}

			public int getRowCount() {
				return nidIndice.length;
			}

			public int getColumnCount() {
				return 4;
			}

			public String getColumnName(int columnIndex) {
				if (0 == columnIndex)
					return "Name";
				else if (1 == columnIndex)
					return "Amount";
				else if (2 == columnIndex)
					return "Unit";
				else
					return "%RDA";
			}

			public Class getColumnClass(int columnIndex) {
				if (0 == columnIndex)
					return NutrientDefinition.class;
				else if (1 == columnIndex || 3 == columnIndex)
					return Double.class;
				else
					return String.class;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return (columnIndex == 1 || columnIndex == 3);
			}

			/**
			 * Column 0 shows the display name, column 1 the amount, column 2 the unit text and
			 * column 3 the %RDA figure.
			 */
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (0 == columnIndex)
					return nutrients.nid[nidIndice[rowIndex]][2];
				else if (1 == columnIndex)
					return amt[rowIndex];
				else if (2 == columnIndex)
					return nutrients.nid[nidIndice[rowIndex]][1];
				else if (3 == columnIndex)
					return sRDA[rowIndex];
				return null;
			}

			/**
			 * Only Amount and %RDA are written, and only Double values are accepted; anything
			 * else, including null, leaves the cell unchanged.
			 */
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				if (1 == columnIndex || 3 == columnIndex) {
					Double dv = null;
					if (aValue instanceof Double) {
						dv = (Double)aValue;
						if (1 == columnIndex) {
							amt[rowIndex] = dv; 
						} else { 
							// In estimate mode, entering a percentage also overwrites that row's
							// amount.
							sRDA[rowIndex] = dv; estimateAmount(rowIndex);
						}
					}
				}
			}
		}//EdtNutriTableModel

		// Measure rows: serving description and its weight.
		static class MeasureTableModel extends AbstractTableModel {
			/**
			 * Parallel lists with one measure per index: the description and its weight text.
			 */
			ArrayList measureName;
			ArrayList wtAmount;

			/**
			 * Kept for its measure scroll pane, which setValueAt scrolls after an addition.
			 */
			final FoodEntry foodEntry;

			public MeasureTableModel(FoodEntry foodEntry, ArrayList mn, ArrayList wm) {
				this.foodEntry = foodEntry;
				this.measureName = mn;
				this.wtAmount = wm;
				// Padding to 10 rows uses empty strings and changes the entry's own lists. Spare
				// rows added later are null. dispose takes both out again.
				int n = 10 - measureName.size();
				for (int i = 0; i < n; i++) {
					measureName.add(new String(""));
					wtAmount.add(new String(""));
				}
			}

			public void clear() {
				for (int i = 0; i < measureName.size(); i++) {
					measureName.set(i, null);
					wtAmount.set(i, null);
				}
			}

			public int getRowCount() {
				return measureName.size();
			}

			public int getColumnCount() {
				return 2;
			}

			public String getColumnName(int columnIndex) {
				if (0 == columnIndex)
					return "Serving Description";
				else if (1 == columnIndex)
					return "Weight (g)";
				return " ";
			}

			public Class getColumnClass(int columnIndex) {
				return measureEditDialog.class;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return true;
			}

			/**
			 * Both columns get the same joined text. For example, "cup" and "240" give "cup^240",
			 * a padded row gives "^", and a null spare row gives "null^null".
			 */
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (rowIndex == -1 || columnIndex == -1) return null;
				
				return measureName.get(rowIndex) + "^" + wtAmount.get(rowIndex);
			}

			/**
			 * Handles an edited measure cell. An empty name deletes the row from both lists, a
			 * blank row gets the new measure, and a filled row is replaced; the panel then
			 * rebuilds the serving combos.
			 */
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				if (rowIndex == -1 || columnIndex == -1 || aValue == null) return;

				measureEditDialog v = (measureEditDialog)aValue;
				if (v.mn == null || v.mn.length() == 0) { //user remove
					measureName.remove(rowIndex);
					wtAmount.remove(rowIndex);
				} else {
					String mn = (String)measureName.get(rowIndex);
					// The new measure goes into the first row whose name is null or empty, which
					// may not be the row that was clicked.
					if (mn == null || mn.length() == 0) { //add new
						int r = 0;
						while (measureName.get(r) != null && ((String) (measureName.get(r))).length() > 0)
							r++;//find the first empty row
						measureName.set(r, v.mn);wtAmount.set(r, v.wt);
						// Appends a null spare to both lists when the last row fills, so the
						// search for an empty row always finds one.
						if (r == measureName.size() - 1) { measureName.add(null); wtAmount.add(null);} //always keep 1 more spare line
						
						// Scrolls about r rows down. For example, a maximum of 300 over 11 rows
						// gives 27 pixels per row, and r = 4 scrolls to 108.
						JScrollBar jb = foodEntry.meJS.getVerticalScrollBar();
						int m = measureName.size();
						int j = jb.getMaximum() / m;
						
						int k = r * j;
						jb.setValue(k);
					} else {
						measureName.set(rowIndex, v.mn);wtAmount.set(rowIndex, v.wt); //edit
					}
				}
				fireTableDataChanged();
			}
		}//MeasureTableModel

		/**
		 * Returns false, leaving the dialog open, when the name is missing, the group is missing,
		 * the name clashes with another entry, or the write fails. Database entries return true
		 * without saving.
		 */
		public boolean saveFoodEntryToFile() {
			if (fent.bFromDB) return true;// do nothing
			// Open cell edits must reach the models before any list or array is read below.
			this.FlushTable(nutriTable);// for continue 'Save' without
										// selecting another cell
			this.FlushTable(ingTable);
			this.FlushTable(measureT);
			String fdn = fnText.getText();
			fdn = (fdn != null) ? fdn.trim() : fdn;
			if (fdn == null || fdn.length() == 0) {
				JOptionPane.showMessageDialog(parentWindow, "Food Name not specified.", 
						(fent.fn.length() == 0) ? "Create Food Entry" : "Edit Food Entry", JOptionPane.PLAIN_MESSAGE);
				return false;
			}
			String fgn = "";
			// An editable combo may hold typed text that is not yet its selected item, so the
			// editor is read instead.
			if (fgc.isEditable()) {
				fgn = (String) fgc.getEditor().getItem();
			} else {
				fgn = (String) fgc.getSelectedItem();
			}
			fgn = (fgn != null) ? fgn.trim() : fgn;
			if (fgn == null || fgn.length() == 0) {
				JOptionPane.showMessageDialog(parentWindow, "Food Group not specified.", 
						(fent.fn.length() == 0) ? "Create Food Entry" : "Edit Food Entry", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// A name equal to the entry's current name, ignoring case, skips the check; for
			// example, renaming "Apple pie" to "apple PIE" passes. Any other name is refused
			// unless FoodDBAPI.getFoodDB reports FAVORITE_DB for it.
			if (!((fent.fn.length() != 0) && (fent.fn.compareToIgnoreCase(fdn) == 0)) && FoodDBAPI.getFoodDB(fdn) != FoodDBAPI.FAVORITE_DB) {
				JOptionPane.showMessageDialog(parentWindow, "The food entry:\n" + fdn + "\nalready exists, cannot override.", 
						(fent.fn.length() == 0) ? "Create Food Entry" : "Edit Food Entry", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Copies kept to restore the name and group after a failed write and to find the old
			// record after a rename or move.
			String oldfn = new String(fent.fn);
			String oldgn = new String(fent.gn);
			fent.fn = fdn;
			fent.gn = fgn;

			fent.bEdit = editCheck.isSelected();
			fent.bCount = countCheck.isSelected();
			fent.estimate_From_PRDA = aRDA.isSelected();

			
			fent.yieldText = yieldText.getText();
			
			fent.txtDesc = txtDesc.getText();
			// Manual mode makes svamt editable, so the typed text is taken instead of the selected
			// item.
			if (svamt.isEditable())
				fent.svrSize = (String) svamt.getEditor().getItem();
			else
				fent.svrSize = (String) svamt.getSelectedItem();

			// Walks backwards so that each removal leaves the indices still to be visited
			// unchanged. It drops null, empty and blank-only rows from both lists, padding
			// included.
			for (int i = fent.measureName.size()-1; i >= 0; i--) { 
				String ms = (String)fent.measureName.get(i);
				if (ms == null || ms.trim().length() == 0) {
					fent.measureName.remove(i); 
					fent.wtAmount.remove(i);
				}
			}
			
			// Rebuilds the nutrient map from the table, keyed by nutrient id; null and zero
			// amounts are left out.
			fent._nutrients.clear(); 
			for (int i = 0; i < nutriTableModel.amt.length; i++) 
			if (nutriTableModel.amt[i] != null && nutriTableModel.amt[i].doubleValue() != 0) 
				fent._nutrients.put(nutrients.nid[nutriTableModel.nidIndice[i]][0],nutriTableModel.amt[i]);
			// Only the name and group are restored on failure; the other fields copied above keep
			// their new values.
			if (!UserData.saveFoodEntryToFile(fent)) { fent.fn = oldfn; fent.gn = oldgn;
			return false;}
			// delete the old entry when it was renamed or moved
			if ((oldfn.length() > 0 && oldfn.compareToIgnoreCase(fent.fn) != 0) || (oldgn.length() > 0 && oldgn.compareToIgnoreCase(fent.gn) != 0)) {
				UserData.deleteFoodEntry(oldgn, oldfn);
			}
			// Passes both the old and the new name and group so the main frame can update its open
			// windows.
			NDCalendarFrame.mainFrame.refreshChildWindow(oldfn, oldgn, fent.fn, fent.gn);
			return true;
		}
	}//FoodEntry
}
