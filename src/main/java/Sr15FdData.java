/*
 * Loads a nutrient table from a data file on a low-priority background thread and answers lookups
 * from static arrays: nids names each nutrient column and nvals holds one row of values per food.
 * Each static accessor first waits up to 60 seconds for the loader to finish, then reports failure
 * with -1, 0 or null if bOkData is still false. An instance must be constructed first so that the
 * loading thread exists before any accessor runs.
 */
import java.io.RandomAccessFile;
import java.util.HashMap;

class Sr15FdData implements Runnable
{
	public static int fdCount = 0;
	public static int nCount = 0;
	public static String nids[] = null;
	public static double nvals[][] = null;		//fd#, nut#
	public static boolean bOkData = false;

	public static Thread initThread = null;
	
	public Sr15FdData()
	{
		initThread = new Thread(this);
		initThread.setPriority(Thread.MIN_PRIORITY);
		initThread.start();
	}
	
	public static int getNIDIndex(String nid)
	{
		try
		{
			if(bOkData==false && initThread.isAlive())
				initThread.join(60000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (bOkData == false)
		{
			System.out.println("Load data failed");
			return -1;
		}
		for (int i = 0; i < nids.length; i++)
		{
			if( nids[i].compareTo(nid) == 0 )
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public static double getNutrientValue(int nid_idx, int fd_idx)
	{
		try
		{
			if(bOkData==false && initThread.isAlive())
				initThread.join(60000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (bOkData == false)
		{
			System.out.println("Load data failed");
			return 0;
		}
		// Indexes go food first, nutrient second, and neither is range-checked here.
		return nvals[fd_idx][nid_idx];
	}
	
	public static int[] SortFoodBy(String nid, int pts[], boolean bUp)
	{
		try
		{
			if(bOkData==false && initThread.isAlive())
				initThread.join(60000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (bOkData == false)
		{
			System.out.println("Load data failed");
			return null;
		}
		int nPos = -1;
		for(int i=0; i<nCount; i++)
			if (nids[i].compareTo(nid) == 0)
			{
				nPos = i;
				break;
			}
		if (nPos == -1)
		{
			System.out.println("Sortby: no NID found");
			return null;
		}

		int si;
		si = pts.length;
		// Bubble sort of pts in place, ascending when bUp and descending otherwise; equal values
		// are never swapped, so their order is kept, and the same array is returned.
		for(int i=0; i<si; i++)
			for( int j=0; j<si-1-i; j++ )
			{
				if( (bUp && nvals[pts[j]][nPos] > nvals[pts[j+1]][nPos])
					|| ( bUp == false && nvals[pts[j]][nPos] < nvals[pts[j+1]][nPos]))
				{
					int med = pts[j+1];
					pts[j+1] = pts[j];
					pts[j] = med;
				}
			}

		return pts;
	}

	private static String lastfn = null;
	private static HashMap lastnu = null;
	public static HashMap getNutrients(String fn)
	{
		try
		{
			if(bOkData==false && initThread.isAlive())
				initThread.join(60000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (bOkData == false)
		{
			System.out.println("Load data failed");
			return null;
		}
		
		// A repeat request for the last food name, compared ignoring case, returns the same cached
		// map object, so a caller that changes it also changes the cache.
		if (lastfn != null)
			if (fn != null)
				if (lastfn.compareToIgnoreCase(fn) == 0)
					return lastnu;
		
		int idx = Sr15FdDes.getSr15FoodItemIndex(fn);
		if (idx == -1)
		{
			System.out.println("Access nutrients:Food idx cannot be found");
			return null;
		}

		HashMap nu = new HashMap(nCount);
		for (int i = 0; i < nCount; i++)
		{
			// Zero values are left out, so a missing key means zero.
			if (nvals[idx][i] != 0)
		  {
		    nu.put(nids[i],new Double(nvals[idx][i]));
		  }
		}

		lastfn = fn;
		lastnu = nu;
		
		return nu;
	}

	public static JFoodEntry loadFoodEntry(JFoodEntry fent, String fn, String gn)
	{
		JFoodEntry fentr;
		if( fent == null )
			fentr = new JFoodEntry();
		else fentr = fent;

		fentr.fn = fn;
		fentr.gn = gn;
		fentr.bFromDB = true;
		fentr._nutrients = Sr15FdDes.getNutrientsFromFile( fn );
    	Sr15FdDes.getSr15FdWtItems(fentr, fn );

    	// Serving size is fixed at 100 grams whatever the food.
    	fentr.svrSize = "100.0g";
    	return fentr;
	}
	public void run()
	{
		bOkData = GetSr15FoodData();
	}
    public static boolean GetSr15FoodData()
    {
    	String syspath = NDCalendar.getSystemPath();
    	if( syspath == null )
    	{
    		System.out.println("System Data path not available");
    		return false;
    	}

    	String fdn = syspath + "USDA Data/sr15val.dat";
    	int i=0,j=0;
    	// The file is closed on every way out.
    	try ( RandomAccessFile ff = new RandomAccessFile( fdn , "r" ) )
    	{
    		String hd = ff.readLine();

    		// The header line holds the food count, the nutrient count, then each nutrient id, all
    		// separated by '^'; for "2^3^A^B^C" this gives fdCount 2, nCount 3 and ids A, B, C,
    		// with j ending at index 3, the second caret.
    		i = hd.indexOf('^');
    		fdCount = Integer.parseInt(hd.substring(0,i));
    		j = hd.substring(i+1).indexOf('^');
    		nCount = Integer.parseInt(hd.substring(i+1, i+1+j));
    		nids = new String[nCount];
    		nvals = new double[fdCount][nCount];
    		j = i+1 + j;

    		// Each pass reads the id after the caret at j and moves j to the next caret; the last
    		// id takes the rest of the line.
    		for(i=0; i<nCount; i++)
    		{
    			if (i == nCount-1)
    				nids[i] = hd.substring(j+1);
    			else
    			{
    				int k = hd.substring(j+1).indexOf('^');
    				nids[i] = hd.substring(j+1, j+1+k);
    				j = j+1+k;
    			}
    		}

    		// After the text header the body is fdCount times nCount binary doubles in food-major
    		// order, read with readDouble.
    		for(i=0; i<fdCount; i++)
    		{
    			for(j=0; j<nCount; j++)
    				nvals[i][j] = ff.readDouble();
    		}

    	}
    	catch ( Exception e )
    	{
    		System.out.println( "Exception in GetSr15FoodData:"+ e.toString() );
    		System.out.println( "i="+i+"  j="+j );
    		return false;
    	}
    	return true;
    }
}
