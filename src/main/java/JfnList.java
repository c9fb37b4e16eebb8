/*
 * A single-selection list filled by an fnListModel built from a db id, group name and key text.
 * Changing the group or the key rebuilds the model; selection lookups go through the current
 * model.
 */
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class JfnList extends JList
{
	private int dbid=2;
	private String grpName=null;
	private String keyText=null;
	JfnList(int db, String grpName, String key)
	{
	    // setDb clears grpName and keyText, so they are assigned after it.
	    setDb(db);
	    this.grpName = grpName;
	    keyText = key;
		setModel(new fnListModel(db, grpName, key));
	    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public int getDb()
	{
		return dbid;
	}

	public String getGrpName()
	{
		return grpName;
	}

	public int getSelectedByString(String s)
	{
		fnListModel lm = (fnListModel)getModel();
		return lm.getIndexOfString(s);
	}

    public int getSelectedFdIndex()
    {
		int n = getSelectedIndex();
        fnListModel lm = (fnListModel)getModel();
		return lm.getSelectedFdIndex(n);
    }
	/**
	 * Only resets the fields; the shown model stays until setGrpName or setKey builds a new one.
	 */
	public void setDb(int db)
	{
	    dbid = db;
		grpName = null;
		keyText = null;
	}

	public void setGrpName(String gn)
	{
		grpName = gn;
		keyText = null;
		setModel(new fnListModel(dbid, gn, keyText));
	}

	public void setKey(String key)
	{
		// A null key replacing a non-null one, or the reverse, counts as a change and rebuilds the
		// model.
		if(key == null && keyText == null)
			return;
		else if(keyText != null && key != null)
		{
			if(key.compareTo(keyText) == 0)
				return;
		}
		keyText = key;
		setModel(new fnListModel(dbid, grpName, key));
	}

}
