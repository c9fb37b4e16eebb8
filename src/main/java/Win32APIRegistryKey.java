/*
 * A Java wrapper over native Windows registry access, plus a few native process helpers, with
 * getters and setters for this application's named values. The native methods come from the
 * library loaded in the static block when the class is initialized. Each named getter turns a
 * Win32APIRegistryKeyException into null, and each named setter swallows it. The system path and
 * serial number are cached in static fields, so a read made through one instance serves all of
 * them.
 */
import java.util.Enumeration;

public class Win32APIRegistryKey {

		static { System.loadLibrary("WinRegUtil"); }

		/**
		 * Win32 predefined root key handles, passed as theRoot.
		 */
		public static final int HKEY_CLASSES_ROOT = 0x80000000;
		public static final int HKEY_CURRENT_USER = 0x80000001;
		public static final int HKEY_LOCAL_MACHINE = 0x80000002;
		public static final int HKEY_USERS = 0x80000003;
		public static final int HKEY_CURRENT_CONFIG = 0x80000005;
		public static final int HKEY_DYN_DATA = 0x80000006;

		public static final String VS_Key = "Software\\Wellworks\\LifeStyle Organizer";
		private static final String VS_SysPath = "SysPath";
		private static final String VS_SerialNumber = "SN";
		private static final String VS_UserPath = "UserFoodBasePath";
		private static final String VS_UserMenuPath = "UserMenuPath";
		private static final String VS_LastDataFile = "LastDataFile";
		private static final String VS_tipsShown = "Values";

		public Win32APIRegistryKey() {}

														 
  /**
   * Stores the root, subkey path and create flag; names() enumerates under the same root and path.
   * The no-argument constructor leaves root at 0 and path null.
   */
  public Win32APIRegistryKey( int theRoot, String thePath, boolean theCreation)
  {
  	root = theRoot;
  	path = thePath;
  	createKeyIfNotExist = theCreation;
  }

  public Enumeration names() 
  { 
  	return new Win32APIRegistryKeyNameEnumeration(root,path);  
   }

	public native Object getValue(String key) throws Win32APIRegistryKeyException;
	public native void systemCommand( String s);

	public native void signalEvent(String s);
	public native boolean hasInstance(String s);


	public native void setValue(String key, Object value) throws Win32APIRegistryKeyException;


	public String getSysPath() 
	{
		// Only a non-null result stays cached. A null value or a failed read means the registry is
		// asked again on the next call.
		if(syspath == null)
		{
			try
			{
				// Only the registry exception is caught, so a non-String value would fail this
				// cast with a ClassCastException.
				syspath= (String)getValue(VS_SysPath);
			}
			catch(Win32APIRegistryKeyException ex)
			{
				return null;
			}
		}
		return syspath;
	}
                        
	public String getUserFoodBasePath() 
	{
		String userfoodbasepath = null;
		try
		{
			userfoodbasepath= (String)getValue(VS_UserPath);
		}
		catch(Win32APIRegistryKeyException ex)
		{
			return null;
		}
		return userfoodbasepath;
	}
                        
	public String getUserMenuPath() 
	{
		String usermenupath = null;
		try
		{
			usermenupath= (String)getValue(VS_UserMenuPath);
		}
		catch(Win32APIRegistryKeyException ex)
		{
			return null;
		}
		return usermenupath;
	}
                        
	public String getLastDcfFile() 
	{
		
		try
		{
			return (String)getValue(VS_LastDataFile);
		}
		catch(Win32APIRegistryKeyException ex)
		{
			return null;
		}
	}
	public String getSerialNumber() 
	{
		if(serialNumber == null)
		{
			try
			{
				serialNumber= (String)getValue(VS_SerialNumber);
			}
			catch(Win32APIRegistryKeyException ex)
			{
				return null;
			}
		}
		return serialNumber;
	}

	public void setSerialNumber( String sn) 
	{
		try
      		{
			setValue(VS_SerialNumber, sn);
		}
		catch(Win32APIRegistryKeyException ex)
		{
		}
	}

	public String getTipsShown() 
	{
		
		try
		{
			return (String)getValue(VS_tipsShown);
		}
		catch(Win32APIRegistryKeyException ex)
		{
			return null;
		}
	}

	public void setTipsShown( String tipsShown) 
	{
		
		try
		{
			setValue(VS_tipsShown, tipsShown);                 
		}
		catch(Win32APIRegistryKeyException ex)
		{
			return;
		}
	}

	public void setLastDcfFile( String dcffn) 
	{
		
		try
		{
			setValue(VS_LastDataFile, dcffn);                 
		}
		catch(Win32APIRegistryKeyException ex)
		{
			return;
		}
	}


	private static String syspath;
	private static String serialNumber;
	private int root; 
	private String path;
	private boolean createKeyIfNotExist;
}
