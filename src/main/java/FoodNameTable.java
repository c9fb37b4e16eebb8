import javax.swing.JTable;

/**
 * A FoodNameTable shows a FoodNameTableModel's one column of food names. As with FoodTable,
 * showHeader decides whether the enclosing scroll pane gets the column header.
 */
class FoodNameTable extends JTable {

  boolean bShowHeader;

  public FoodNameTable(FoodNameTableModel model) {
    this(model, false);
  }

  public FoodNameTable(FoodNameTableModel model, boolean showHeader) {
    super(model);
    bShowHeader = showHeader;
  }

  protected void configureEnclosingScrollPane() {
    if (bShowHeader)
      super.configureEnclosingScrollPane();
  }
}
