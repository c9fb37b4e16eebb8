import java.io.RandomAccessFile;

public class Sr15NutInd
{
	/**
	 * Writes one "id offset" line per food id, giving the byte offset of that id's first nutrient
	 * line.
	 */
	public static void createNutIndex(String nutPath, String indPath)
	{
		try
		{
			RandomAccessFile rf = new RandomAccessFile(indPath, "rw");
			rf.setLength(0); // nothing of an older index stays
			RandomAccessFile nutS = new RandomAccessFile(nutPath, "r");
			String strLine;
			String fid, lastfid = null;
			// loc trails readLine by one line, so it holds the start offset of strLine.
			long loc = nutS.getFilePointer();
			strLine = nutS.readLine();
			while (strLine != null)
			{
				fid = strLine.substring(1, 6);
				// one index line per food id: id and byte offset of its first nutrient line
				if (lastfid == null || fid.compareTo(lastfid) != 0)
				{
					rf.writeBytes(fid + " ");
					// Offsets are written as int, so the nutrient file must stay under 2 GB.
					rf.writeBytes(Integer.toString((int)loc));
					rf.writeBytes("\r\n");
					lastfid = fid;
				}
				loc = nutS.getFilePointer();
				strLine = nutS.readLine();
			}
			nutS.close();
			rf.close();
		}
		catch (Exception ex)
		{
			System.out.println("exception in creating nutrient data index");
		}
	}
}
