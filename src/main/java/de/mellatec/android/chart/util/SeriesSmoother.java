package de.mellatec.android.chart.util;

import org.achartengine.b.f;

public class SeriesSmoother {

  public static f smooth(f series) {

    // When every entry is zero, firstNonZeroIndex returns 0 and the scan starts at the front.
    int start=firstNonZeroIndex(series);
    // Fewer than two positions from start onward leave the series unchanged.
    if (series.e()-start>1) {
      for (int i=start+1; i<series.e(); i++) {
        if (Math.abs((series.c(i-1)-series.c(i))/series.c(i-1))>0.2d) {
          for (int j=i; j<series.e(); j++) {
            if (Math.abs((series.c(i-1)-series.c(j))/series.c(i-1))<0.1d) {
              double x=series.b(i);
              double y=(series.c(i-1)+series.c(j))/2;
              series.a(i);
              series.a(i, x, y);
              break;
            }
          }
        }
      }
    }
    return series;
  }

  private static int firstNonZeroIndex(f series) {
    for (int i=0; i<series.e(); i++) {
      if (series.c(i)!=0d) {
        return i;
      }
    }
    return 0;
  }

}
