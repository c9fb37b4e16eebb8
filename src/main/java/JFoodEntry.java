/*
 * Prints one food entry as plain text lines ended by CR LF: group and name, then measure and
 * amount pairs. Entries not from the database also get the ingredient list, process and yield.
 * With savend, the nutrient values the entry holds follow. Any write failure gives false.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class JFoodEntry {
    boolean bFromDB;
    String fn="",gn="";
    /**
     * measureName and wtAmount are parallel lists read with the same index, so wtAmount needs at
     * least as many entries.
     */
    ArrayList  measureName = new ArrayList(10);
    ArrayList wtAmount = new ArrayList(10);

    boolean bEdit;
    boolean bCount;
    ArrayList  ingList = new ArrayList(20);
    String txtDesc="", yieldText="1 serving", svrSize="";
    /**
     * Values must be Double, since SaveAsText casts each one it finds.
     */
    HashMap _nutrients = new HashMap(70);
    boolean estimate_From_PRDA;

    JFoodEntry() {

    }
	public boolean SaveAsText(RandomAccessFile ff, boolean savend) {
		try {
			ff.writeBytes("Food Group: " + gn + "\r\n");
			ff.writeBytes("Food Name:  " + fn + "\r\n");
			if( measureName.size()>0) {
				ff.writeBytes("Measurement and Amount:\r\n");
				for( int i=0;i<measureName.size(); i++) {
					ff.writeBytes("      ".concat(measureName.get(i).toString()).concat("; ").concat( 
					wtAmount.get(i).toString()).concat("\r\n"));
				}
			}
			if( !bFromDB && ingList.size()>0) {
				ff.writeBytes("Ingredient List:\r\n");
				for( int i=0;i<ingList.size(); i++) {
					ff.writeBytes("      " + ((JFoodItem)ingList.get(i)).name + "; " +
						((JFoodItem)ingList.get(i)).weight + "\r\n");
				}
				if( txtDesc.length()>0)
					ff.writeBytes("Process: ".concat(txtDesc).concat("\r\n"));
				if( yieldText.length()>0)
					ff.writeBytes("Yield: ".concat(yieldText).concat("\r\n"));
			}
			if( savend) {
				ff.writeBytes("Nutrition Values: (" + svrSize + ")\r\n");
				
				// nutrient names are padded to a 35 character column
				String sp ="                                              ";
				for( int i=0; i<nutrients.nid.length; i++) {
					// Keys of column 0 of nutrients.nid that the entry doesn't hold are left out.
					// Column 2 prints as the label and column 1 after the value.
					Double dv = (Double)_nutrients.get(nutrients.nid[i][0]);
					if( dv == null)
						continue;
					// A 10-character label gets 26 spaces, so every label under 35 characters
					// takes 36 characters before the value; longer labels get one space.
					if( nutrients.nid[i][2].length()<(7*5))
						ff.writeBytes(nutrients.nid[i][2].concat(sp.substring(0,7*5-nutrients.nid[i][2].length()+1)));
					else
						ff.writeBytes(nutrients.nid[i][2].concat(" "));
					ff.writeBytes(dv.doubleValue() + " " + nutrients.nid[i][1] + "\r\n");
				}
			}
		} catch( Exception ex) {
			return false;
		}
		return true;
	}    
}
