/**
 * Pairs a numeric value with one of three severity codes for charting.
 */
class RDAChartData
{
  public static int NORMAL = 0;
  public static int MODERATE = 1;
  public static int HAZARDOUS = 2;

  public int type;
  public double val;

  RDAChartData( int t, double v )
  {
      type = t; val = v;
  }
}
