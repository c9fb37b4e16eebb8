/**
 * Gives nutrient values of user-entered foods, scaled to 100 g, for a fixed list of nutrient ids.
 * A nutrient's position in that list is the index callers pass. Food entries come from UserData,
 * and getGramEquivalent turns a serving text into grams.
 */
class UserFoodData
{
	/**
	 * The order fixes each nutrient's index for getNutrientID and getNutrientValue.
	 */
	private static String[] nids = {"208", "204", "606", "645", "646", "605", 
		"601", "203", "205", "269", "291", "255", "320", 
		"404", "405", "406", "417", "410", "415", "418", "401", 
		"324", "394", "301", "312", "303", "304", "315", "305", "306", "317", "307", 
		"309"};
	
	public UserFoodData()
	{
	}
	
	public static int getNutrientCount()
	{
		return nids.length;
	}
	
	public static String getNutrientID(int i)
	{
		return nids[i];
	}
	
	public static int getFoodCount()
	{
		UserData.waitLoadFinish();
		return UserData.getFoodCount(null);
	}

	/**
	 * Case-insensitive linear search; -1 if the id is absent.
	 */
	public static int getNIDIndex(String nid)
	{
		for (int i = 0; i < nids.length; i++)
		{
			if (nids[i].compareToIgnoreCase(nid) == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the stored value as per serving and scales it to 100 g by the serving's gram weight,
	 * as the USDA values are: 12.0 with "150 g" gives 8.0. Without a positive gram weight the
	 * value is returned unscaled. An unknown food or nutrient gives 0.
	 */
	public static double getNutrientValue(int nid_idx, int fd_idx)
	{
		Double dv;
		JFoodEntry fent = UserData.loadFoodEntry(fd_idx);
		if (fent != null)
		{
			dv = (Double)fent._nutrients.get(nids[nid_idx]);
			double gw = getGramEquivalent(fent.svrSize);
			if (dv != null && gw > 0)
			{
				return dv * 100.0 / gw; 
			}
			else if (dv != null)
				return (double)dv;
		}
		return 0;
	}
	
	/**
	 * Returns grams for a weight text, 0 if it can't be read, or the negated count for a serving
	 * with no g or oz weight. Examples: "150 g" gives 150, "2 oz" gives 56.7, and "2 serving (each
	 * serving=1 cup, 240 g)" gives 480.
	 */
	public static double getGramEquivalent(String wtStr)
	{
		int i = 0;
		if (wtStr == null || wtStr.length() == 0)
			return 0;
		wtStr = wtStr.trim().toLowerCase();
		while (i < wtStr.length() && (wtStr.charAt(i) == ' ' || wtStr.charAt(i) == '.'
				|| wtStr.charAt(i) >= '0' && wtStr.charAt(i) <= '9'))
		{
			i++;
		}
		// Rejects text with no leading number, or with a number and no unit, such as "150".
		if (i == 0 || i == wtStr.length())
			return 0;
		double dv1, dv2;
		try
		{
			dv1 = Double.parseDouble(wtStr.substring(0, i));
		}
		catch (Exception ex)
		{
			return 0;
		}
		String wtStr1 = wtStr.substring(i);
    	int j, k;
    	double uni = 1.0;
	    if (wtStr1.startsWith("serving"))
	    {
	    	// The serving's own weight follows the last ", ". Without one, j is -1 and the result
	    	// is -dv1.
	    	j = wtStr1.lastIndexOf(", ");
	    	String wtStr2 = wtStr1.substring(j + 2);
	    	k = wtStr2.indexOf("g");
	    	// Falls back to ounces when no "g" is found after the first character.
	    	if (k <= 0)
	    	{
		    	k = wtStr2.indexOf("oz");
		    	uni = 28.35;
	    	}
	    	if (j > 0 && k > 0)
	    	{
				try
				{
					// For "240 g)", k is 4 and "240 " parses to 240, since surrounding whitespace
					// is ignored.
					dv2 = Double.parseDouble(wtStr2.substring(0, k));
				}
				catch (Exception ex)
				{
					return 0;
				}
				return dv1 * dv2 * uni;
	    	}
	    	else
	    	{
	    		// A negative result is not positive, so getNutrientValue returns the value
	    		// unscaled.
	    		return -dv1;
	    	}
	    }
	    else if (wtStr1.startsWith("g") || wtStr1.startsWith("gram")
	    		|| wtStr1.startsWith("grams"))
	    {
			return dv1;
	    }
	    else if (wtStr1.startsWith("oz"))
	    {
	    	return dv1 * 28.35;
	    }
	    return 0;
	}
}
