/*
 * Holds one dated record of weight, height, a byte code, calories, fat and paf, and sorts newest
 * first. writeObject stores the date as an MM/dd/yyyy text line ending in CR LF, then height and
 * weight as doubles, the byte and three ints. readObject must read them back in that order. Both
 * return false on any exception.
 */
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

class PhysicalData implements Comparable
{
    Date dt;
    double wt;
    double ht;
    byte cd;
    int calories;
    int fat;
    int paf;

    PhysicalData(){}

    PhysicalData(Date chkdate, double wts, double hts, byte cds, int cal, int fatn, int pafn)
    {
        dt = chkdate;
        wt = wts;
        ht = hts;
        cd = cds;
        calories = cal;
        fat = fatn;
        paf = pafn;
    }

    public int compareTo(Object ot)
    {
        // negated compare gives descending order by date
        PhysicalData op = (PhysicalData)ot;
        return -dt.compareTo(op.dt);
    }

    public boolean writeObject(RandomAccessFile dout)
    {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");

            dout.writeBytes(fmt.format(dt));
            dout.writeBytes("\r\n");

            dout.writeDouble(ht);
            dout.writeDouble(wt);
            dout.writeByte(cd);
            dout.writeInt(calories);
            dout.writeInt(fat);
            dout.writeInt(paf);

        }catch(Exception e) {
            return false;
        }
        return true;
    }

    public boolean readObject(RandomAccessFile din)
    {
        try {
            // RandomAccessFile.readLine consumes the CR LF pair written by writeObject, so the
            // binary fields start right after it.
            String dts = din.readLine();
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
            dt = fmt.parse(dts);

            ht = din.readDouble();
            wt = din.readDouble();
            cd =  din.readByte();
            calories = din.readInt();
            fat =  din.readInt();
            paf =  din.readInt();
        }catch(Exception e) {
            return false;
        }
        return true;
    }
}
