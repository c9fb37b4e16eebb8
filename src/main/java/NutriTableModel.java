/*
 * Table model that lists a range of nutrients with amount and percentage of daily intake.
 * setNutrients picks an index range from the table type, stores the qualifying indices in rowIds
 * and fires a data change. getValueAt maps each row through rowIds into the shared nutrients.nid
 * table and the current nutrients object. A second nutrients object, when given, supplies
 * ready-made percentages, and SaveAsText writes the same rows as fixed-width text.
 */
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.table.AbstractTableModel;

class  NutriTableModel extends AbstractTableModel {
	/**
	 * Table types, each picking an inclusive index range in setNutrients; COMBINED spans all three
	 * ranges.
	 */
	public final static  int MACRONUTRIENTS=0;
	public final static  int VITAMINS=1;
	public final static  int MINERALS=2;
	public final static  int COMBINED=3;

	int tbl_type;
	int rowCount;
	nutrients _nu;
	nutrients _nuRDA;
	/**
	 * When true the model reports 12 rows whatever rowCount is, padding short tables with blank
	 * rows and hiding any rows beyond 12.
	 */
	boolean bEqualRow;
	/**
	 * Maps visible row numbers to nutrient indices and holds at most 40 entries.
	 */
	int rowIds[] = new int[40];
	NutriTableModel(int type, boolean bEqual) {
		tbl_type = type;
		bEqualRow = bEqual;
		_nuRDA = null;
		// Starts from a fresh nutrients object with no percentage source, so the rows exist before
		// any data arrives.
		setNutrients(new nutrients());
	}

	public void setNutrients(nutrients nu, nutrients nuRDA) {
		// Set before the one-argument call so the data-change event it fires already sees the new
		// percentage source.
		_nuRDA = nuRDA;
		setNutrients(nu);
	}

	public void setNutrients(nutrients nu) {
		_nu = nu;
		rowCount = 0;
		int start, end;
		// The ranges are inclusive, and water is never shown, even in the macronutrient or
		// combined tables.
		if (tbl_type == MACRONUTRIENTS) {
			start = 0;
			end = nutrients.MACRONUTIRENT_FIELD;
		}
		else if (tbl_type == VITAMINS) {
			start = nutrients.MACRONUTIRENT_FIELD + 1;
			end = nutrients.VITAMIN_FIELD;
		}
		else if (tbl_type == MINERALS) {
			start = nutrients.VITAMIN_FIELD +1;
			end = nutrients.MINERAL_FIELD;
		}
		else {
			start = 0;
			end = nutrients.MINERAL_FIELD;
		}
		for (int i=start; i <= end; i++) {
			// A row qualifies when its ID starts with a digit or '?'; other entries in the range
			// are skipped.
			if (((nutrients.nid[i][0].charAt(0) >= '0' && nutrients.nid[i][0].charAt(0) <= '9') || nutrients.nid[i][0].charAt(0) == '?') && i != nutrients.WATER_FIELD)
				rowIds[rowCount++] = i;
		}
		// Listeners learn of the new row set only through this event, so it must follow the
		// rebuild.
		fireTableDataChanged();
	}

	public int getRowCount() {
		return bEqualRow?12:rowCount;
	}
	public int getColumnCount() {
		return 3;
	}
	public String getColumnName(int columnIndex) {
		if(columnIndex==0) {
			if (tbl_type == MACRONUTRIENTS)
				return "Macronutrients";
			else if (tbl_type == VITAMINS)
				return "Vitamins";
			else if (tbl_type == MINERALS)
				return "Minerals";
			else
				return "Nutrients";
		}
		if(columnIndex==1)
			return "Amount";
		return "%RDA/AI/UD";
	}
	/**
	 * A JTable picks default renderers by these classes; column 0 is declared NutrientDefinition
	 * although getValueAt returns the name String.
	 */
	public Class getColumnClass(int columnIndex) {
		if(columnIndex==0)
			return (NutrientDefinition.class);
		if(columnIndex==2)
			return (RDAChartData.class);
		return(String.class);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	private DecimalFormat df = new DecimalFormat();
	private RDAChartData defaultChartData = new RDAChartData(RDAChartData.NORMAL, 0.0);
	private String emptyString = new String("");
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object ro = emptyString;

		// Rows at or past rowCount exist only through the 12-row padding and get blank text, or in
		// column 2 a zero chart value so the renderer never receives null.
		if(rowIndex>=rowCount && columnIndex==2)
			ro=defaultChartData;
		else if (rowIndex >= rowCount)
			ro = emptyString;
		else if(columnIndex==0) {
			ro=(nutrients.nid[rowIds[rowIndex]][2]);
		}
		else if(columnIndex == 1 && _nu.getValue(rowIds[rowIndex]) > 0) {
			ro=df.format(_nu.getValue(rowIds[rowIndex])) + " " + nutrients.nid[rowIds[rowIndex]][1];
		} 
		else if(columnIndex == 2 && _nu.getValue(rowIds[rowIndex]) > 0) {
			// With a percentage source, _nu's own RDA only decides whether a value is shown, and
			// the fraction itself comes straight from _nuRDA at the same index.
			if(_nuRDA != null) {
				double val = _nu.nutrientRDA(rowIds[rowIndex]);
				if (val > 0)  {
					// Trans fat is always drawn as HAZARDOUS.
					if(rowIds[rowIndex] == nutrients.TRANSFAT_FIELD) {
						ro = new RDAChartData(RDAChartData.HAZARDOUS, _nuRDA.getValue(rowIds[rowIndex]));
					}
					else {
						ro = new RDAChartData(RDAChartData.NORMAL, _nuRDA.getValue(rowIds[rowIndex]));
					}
				}
				else {
					ro = defaultChartData;
				}
			}
			else {
				// Without one, the fraction is amount divided by RDA, and fat calories are divided
				// by total calories, so 90 of 600 gives 0.15, shown as 15%.
				double val;
				if (rowIds[rowIndex] == nutrients.FATCALORIES_FIELD)
					val = _nu.getValue(nutrients.CALORIES_FIELD);//compared against the calories instead of the RDA
				else
					val = _nu.nutrientRDA(rowIds[rowIndex]);
				// A zero or undefined divisor yields the zero chart value instead of a division.
				if (val > 0) {
					if(rowIds[rowIndex] == nutrients.TRANSFAT_FIELD) {
						ro = new RDAChartData(RDAChartData.HAZARDOUS, _nu.getValue(rowIds[rowIndex]) / val);
					}
					else
						ro = new RDAChartData(RDAChartData.NORMAL, _nu.getValue(rowIds[rowIndex]) / val);
				}
				else
					ro = defaultChartData;
			}
		}
		else if(columnIndex == 2)
			ro=defaultChartData;

		return ro;
	}

	/**
	 * Does nothing; cells never reach it because isCellEditable returns false.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	/*
	 * save file in ASCII format
	 */
	public boolean SaveAsText(RandomAccessFile ff) {
		// Space pool for padding: names are padded to 35 characters and amounts to 25, and longer
		// values get a space and a tab instead.
		String sp="                                                                ";
		//headings
		try {
			ff.writeBytes(getColumnName(0));//header
			if(getColumnName(0).length() < 35)
				ff.writeBytes(sp.substring(0,(35 - getColumnName(0).length())));
			else
				ff.writeBytes(" \t");
			ff.writeBytes(getColumnName(1));
			if(getColumnName(1).length() < 25)
				ff.writeBytes(sp.substring(0,(25 - getColumnName(1).length())));
			else
				ff.writeBytes(" \t");
			ff.writeBytes(getColumnName(2) + "\r\n");
			// Uses getRowCount, so with 12-row padding the extra rows are written as blank lines;
			// a name such as "Protein" is followed by 28 spaces.
			for(int i = 0; i<getRowCount();i++) {
				ff.writeBytes((String)getValueAt(i,0));
				if(((String)getValueAt(i,0)).length() < 35)
					ff.writeBytes(sp.substring(0,(35 - ((String)getValueAt(i,0)).length())));
				else
					ff.writeBytes(" \t");
				ff.writeBytes((String)getValueAt(i,1));
				if(((String)getValueAt(i,1)).length() < 25)
					ff.writeBytes(sp.substring(0,(25 - ((String)getValueAt(i,1)).length())));
				else
					ff.writeBytes(" \t");
				// Percentages follow the same rules as NutriCellRenderer: absolute value, "<1%"
				// below 0.01 and nothing for zero.
				RDAChartData sVal = (RDAChartData)getValueAt(i,2);
				String sv="";
				double dv = sVal.val;
				if (dv<0)
					dv = -dv;
				if (dv>=0.01)
					sv=NumberFormat.getPercentInstance().format(dv);
				else if (dv>0)
					sv = "<1%";
				ff.writeBytes(sv + "\r\n");
			}
			return true;
		}
		catch(Exception ex) {
			// Any write failure returns false, possibly after part of the table has been written.
			return false;
		}
	}
}
