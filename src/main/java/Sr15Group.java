/*
 * Reads the food-group file once into static tables and answers lookups by group name, id and
 * sorted position. InitNDFDGrpData splits each line into a 4-character id, a food count and a
 * name. grpID maps each id to its count and each name to its id, so one map serves both lookups.
 * Names are sorted, and allIds lists the ids in that same order, which gives getGroupOrder its
 * positions. Most public methods call InitNDFDGrpData first, and it does work only while grps is
 * null.
 */
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

public class Sr15Group
{

    private static LinkedList grps = null;
    private static ArrayList allIds = null;
    private static HashMap grpID = null;
    private static int nTotalFoodCount;
	
	public Sr15Group()
	{
   		InitNDFDGrpData();
	}
	
	private static void InitNDFDGrpData()
	{
		if (grps == null)
		{
			DecimalFormat df = new DecimalFormat();
			grps = new LinkedList();
			grpID = new HashMap();
			nTotalFoodCount = 0;
		
	        DataInput grpf;
			String gname, gid;
			// The file is closed on every way out.
			try (FileInputStream fdGroup = new FileInputStream(NDCalendar.getSystemPath() + "USDA Data/FOOD_GRP.TXT"))
			{
		        grpf = new DataInputStream(fdGroup);
				int i;
				for (;;)
				{
					String strLine = grpf.readLine();
					if (strLine == null || strLine.length() == 0)
						break;
					gid = new String(strLine.substring(0, 4));
					i = 5;
					while (strLine.charAt(i) != '^')
					{
						i++;
					}
					// The count runs from index 5 to the first '^', and the name is everything
					// after that '^'.
					Number count = df.parse(strLine.substring(5, i));
					grpID.put(gid, Integer.valueOf(count.intValue()));
					nTotalFoodCount += count.intValue();
					gname = new String(strLine.substring(i + 1, strLine.length()));
					grpID.put(gname, gid);
					grps.add(gname);
				}
				Collections.sort(grps);
				allIds = new ArrayList(grps.size());
				for (i = 0; i < grps.size(); i++)
				{
					// allIds.get(i) is the id of the i-th name in sorted order.
					allIds.add(i, grpID.get(grps.get(i)));
				}
			}
			catch (Exception ex)
			{
				// Leaving grps null makes the next call read the file again.
				grps = null;
			}
		}		
	}

	public static LinkedList getAllGroups()
	{
		InitNDFDGrpData();
        return grps;
	}

	public static ArrayList getGroupIDs()
	{
		InitNDFDGrpData();
        return allIds;
	}

	public static String getGroupID(String groupName)
	{
		InitNDFDGrpData();
        return (String)grpID.get(groupName);
	}
	
	/**
	 * Linear search that, unlike the other lookups, does not load the tables first.
	 */
	public static String getGroupName(String gid)
	{
		String gn;
		for (int i = 0; i < grps.size(); i++)
		{
			gn = (String)grps.get(i);
			if (gid.compareTo((String)grpID.get(gn)) == 0)
				return gn;
		}
		return null;
	}

	public static int getTotalFoodCount()
	{
		InitNDFDGrpData();
        return nTotalFoodCount;
	}

	public static int getGroupSize(String gid)
	{
		InitNDFDGrpData();
		Integer size = (Integer)grpID.get(gid);
        // An unknown id, or a null from getGroupID, gives 0.
        return size == null ? 0 : size.intValue();
	}
	
	public static int getGroupOrder(String gid)
	{
		String id;
		InitNDFDGrpData();
		for (int i = 0; i < allIds.size(); i++)
		{
			id = (String)allIds.get(i);
			if (gid.compareTo(id) == 0)
				return i;
		}
		return -1;
	}

	public static int NumberOfGroups()
	{
		InitNDFDGrpData();
		return grps.size();
	}
}
