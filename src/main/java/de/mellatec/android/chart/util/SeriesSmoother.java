/*
 * Smooths a chart series in place. After the leading zeros, any point that differs by more than
 * 20% from its predecessor is replaced by the mean of the predecessor and the first later point
 * within 10% of it, keeping its own x.
 */
package de.mellatec.android.chart.util;

import org.achartengine.model.XYSeries;

public class SeriesSmoother {

  public static XYSeries smooth(XYSeries series) {

    // Leading zeros are skipped because each ratio divides by the previous y.
    int start=firstNonZeroIndex(series);
    if (series.getItemCount()-start>1) {
      for (int i=start+1; i<series.getItemCount(); i++) {
        // Example: 100, 150, 105. At i=1 the change is 0.5. The scan finds j=2 at 0.05, so point 1
        // becomes 102.5. The series is returned unchanged if no such j exists.
        if (Math.abs((series.getY(i-1)-series.getY(i))/series.getY(i-1))>0.2d) {
          for (int j=i; j<series.getItemCount(); j++) {
            if (Math.abs((series.getY(i-1)-series.getY(j))/series.getY(i-1))<0.1d) {
              double x=series.getX(i);
              double y=(series.getY(i-1)+series.getY(j))/2;
              // Removing and re-adding at the same index replaces the y value while keeping the
              // point's position.
              series.remove(i);
              series.add(i, x, y);
              break;
            }
          }
        }
      }
    }
    return series;
  }

  private static int firstNonZeroIndex(XYSeries series) {
    for (int i=0; i<series.getItemCount(); i++) {
      if (series.getY(i)!=0d) {
        return i;
      }
    }
    // An empty or all-zero series gives 0.
    return 0;
  }

}
