/*
 * Enumeration of names under the registry root and path it is given, built by
 * Win32APIRegistryKey.names(). Both methods are native and may throw the unchecked registry
 * exception.
 */
import java.util.Enumeration;

class Win32APIRegistryKeyNameEnumeration implements Enumeration {

  Win32APIRegistryKeyNameEnumeration( int theRoot, String thePath) 
  {  
  	root = theRoot;
  	path = thePath;
   }	

  public native Object nextElement() throws Win32APIRegistryKeyException;
  public native boolean hasMoreElements() throws Win32APIRegistryKeyException;
 
  private int index = -1;
  private int hkey = 0;
  private int root;
  private String path;
  private int maxsize;
  private int count;
}
