import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the food group tree with the program's icons: a document for a group that holds no
 * further groups, an open folder for the others. Being a DefaultTreeCellRenderer, it lets the tree
 * build its in-place editor for the user groups.
 */
class GroupTreeCellRenderer extends DefaultTreeCellRenderer {
	GroupTreeCellRenderer() {
		setLeafIcon(NDCalendarFrame.documentImage);
		setOpenIcon(NDCalendarFrame.openImage);
		setClosedIcon(NDCalendarFrame.openImage);
	}
}
