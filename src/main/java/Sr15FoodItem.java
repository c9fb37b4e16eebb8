/**
 * Three byte offsets of one food record within the loaded description data.
 */
public class Sr15FoodItem
{
	int loc;
	int fnloc;
	int wtloc;
	Sr15FoodItem(int fl, int nl, int wl)
	{
		loc = fl;
		fnloc = nl;
		wtloc = wl; 
	}
}
