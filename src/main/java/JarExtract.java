/*
 * Copies entries out of a JAR archive onto disk. One method extracts a single named entry, and the
 * other walks every entry, creating folders and writing files not yet on disk while advancing a
 * progress bar. Both build each output path through resolveEntry, which throws when the path
 * resolves outside the base directory. In the batch walk, that exception ends the loop as an
 * error.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JProgressBar;

public class JarExtract
{

   /**
    * The output path is directory joined directly to the entry name, so the directory needs a
    * trailing separator: "out/" with "a.txt" gives "out/a.txt", while "out" gives "outa.txt".
    */
   public static void extractJar(String file, String entry, String directory) throws IOException
   { 
      JarEntry jarEntry;
      JarFile jarFile;
      jarFile = new JarFile(file);
      System.out.println(file + " opened.");
      try {
         jarEntry = jarFile.getJarEntry(entry);
         if(jarEntry != null)
         {
            InputStream in = jarFile.getInputStream(jarEntry);
            try {
               RandomAccessFile out = new RandomAccessFile(resolveEntry(directory, jarEntry.getName()), "rw");
               try {
                  byte buffer[] = new byte[1024];
                  int len;
                  while((len = in.read(buffer)) != -1) 
                     out.write(buffer, 0, len);
                  System.out.println(jarEntry.getName() + " extracted.");
               } finally {  
                  // Mode "rw" keeps an existing file's bytes, so trimming to the write position
                  // drops any tail left from a longer earlier file.
                  out.setLength(out.getFilePointer());
                  out.close();
               }
            } finally {  
               in.close();
            }
         } else
            System.out.println(entry + " not found.");
      } finally {
         jarFile.close();
         System.out.println(file + " closed.");
      }
   }

   /**
    * Returns the number of files written, or -(written + 1) on error; failing after three writes
    * gives -4, so an error with nothing written (-1) differs from a clean run that wrote nothing
    * (0).
    */
   public static int extractJar(String file, String pth, JProgressBar jpb) throws IOException
   {
      int nUpdated = 0; 
      InputStream in;    
      JarFile jarFile;
      boolean bErr = false;
      jarFile = new JarFile(file);
      try {
         Enumeration entries = jarFile.entries();
	 JarEntry jarEntry = null;
	 do {
	    // Sleep can throw InterruptedException, which the outer catch turns into an error result.
	    jpb.setValue(Math.min(98, jpb.getValue()+1)); // cap at 98, so it doesnt fill till the end
	    Thread.sleep(10);
	    // An empty archive leaves the loop on its first pass, and the method returns 0.
	    if(!entries.hasMoreElements())
	       break;
	    jarEntry = (JarEntry) entries.nextElement();
	    in = jarFile.getInputStream(jarEntry);
	    try {
	       if(jarEntry.isDirectory())
	       {
	          File fg = resolveEntry(pth, jarEntry.getName());
	          // mkdir makes only the last folder level; deeper missing parents are made by the
	          // mkdirs call for the files beneath them.
	          if(!fg.isDirectory() || !fg.exists())
	             fg.mkdir();
	       }
	       else
	       {
		   File aFile = resolveEntry(pth, jarEntry.getName());
		   // Files already on disk are not counted in nUpdated.
		   if(aFile.isFile() && aFile.exists())
		   {   // Existing files are kept; just read past the entry's data
		       try
		       {
			            byte buffer[] = new byte[1024];
			            int len;
			            while((len = in.read(buffer)) != -1) 
				    {
				    }
		       }
		       catch(Exception e2)
		       {
		           bErr = true;
		       }

		   }
		   else
		   {
		       // An archive need not list the folders that hold its files.
		       aFile.getParentFile().mkdirs();
		       RandomAccessFile out = new RandomAccessFile(aFile, "rw");

		       try {
			    byte buffer[] = new byte[1024];
			    int len;
			    while((len = in.read(buffer)) != -1) 
				out.write(buffer, 0, len);
		       } catch(Exception e) 
		       {
		           bErr = true;
		       }
		       finally {  
			    out.setLength(out.getFilePointer());
			    out.close();
		    	    // This counts the file in the finally block, so it is counted even when the
		    	    // copy stopped on an error; bErr then ends the loop.
		    	    nUpdated++;
               	       }
		   }
	       }
	    } 
	    catch(Exception e2)
	    {
	        bErr = true;
	    }
	    finally {  
               in.close();
            }
	} while(!bErr);
      } catch(Exception e2)
      {
         bErr = true;
      }
      finally {
         jarFile.close();
      }
      // On error, return the negative of (number of files written + 1):
      return bErr ?  -(nUpdated + 1) : nUpdated;
   }

   /**
    * Rejects a name whose canonical path leaves the base folder: base "/tmp/x/" with "../y"
    * resolves to "/tmp/y", which is outside "/tmp/x/", so it throws. A base without a trailing
    * separator is checked against its parent folder, and a null or empty base is checked against
    * the current directory.
    */
   private static File resolveEntry(String base, String name) throws IOException
   {
      File target = new File(base + name);
      File dir = (base != null && (base.endsWith("/") || base.endsWith(File.separator)))
         ? new File(base) : new File(String.valueOf(base)).getParentFile();
      if(dir == null || base == null || base.length() == 0)
         dir = new File(".");
      String dirPath = dir.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      // The trailing separator keeps "/tmp/xy" from passing as being inside "/tmp/x".
      String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
      if(!targetPath.equals(dirPath) && !targetPath.startsWith(prefix))
         throw new IOException("Entry is outside of the target directory: " + name);
      return target;
   }
}
