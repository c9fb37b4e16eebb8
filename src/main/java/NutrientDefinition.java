/**
 * Holds a nutrient name and returns the tooltip of the first nid entry from 0 to 38 whose name
 * matches it ignoring case, or an empty string.
 */
class NutrientDefinition{
	String val;
	NutrientDefinition() {val=null;}
	NutrientDefinition(String s) {val = new String(s);}
	public String getToolTips() {
		int si = 38;
		for(int i=0;i<=si;i++) {
			if(nutrients.nid[i][2].compareToIgnoreCase(val) == 0) {
				return nutrients.nid[i][3];
			}
		}
		return "";
	}
}
