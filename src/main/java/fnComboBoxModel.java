/*
 * A combo box model over the first fdcount JFood entries of an array, showing each food's name,
 * with a case-insensitive lookup for typed text.
 */
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

class fnComboBoxModel extends DefaultComboBoxModel implements ComboBoxModel
{
     int myCount;
    JFood myfoods[];
    public fnComboBoxModel(JFood[] allfds, int fdcount)
    {
        myfoods = allfds;
        myCount = fdcount;
    }
 
    public Object getElementAt(int index) 
    {
        if(index < myCount)
            return myfoods[index].getName();
        else
            return null;
    }    
    
    public int getIndexbyString(String s)
    {
        int i = 0;
        // Returns the first entry that matches s over their common length or that sorts after s at
        // the first differing letter. With Apple, Banana, Cherry: "ba" gives 1, "bz" gives 2,
        // "apples" gives 0, and "zz" runs past the end and gives 2.
        do
        {
            String ns =  myfoods[i].getName();  
            int j;		
            int l = Math.min(s.length(), ns.length());
                        
            for(j=0; j<l; j++)
            {
                    char c1 = s.charAt(j);
                    c1 = Character.toUpperCase(c1);
                    char c2 = ns.charAt(j);
                    c2 = Character.toUpperCase(c2);
                    if(c1 > c2)
                        break;
                    else if(c1 < c2)
                        return i;
            }
            if(j == l)
                return i;
            else
                i++;
        } while(i < myCount);
        return i-1; // select the last item in the list
    }    
    
    public int getSize() 
    { return myCount; }
}
