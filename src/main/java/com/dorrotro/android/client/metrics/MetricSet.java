/*
 * Keeps a rolling list of per-period counters for one metric, with the newest period at index 0.
 * Callers call rotate to open empty buckets for periods elapsed since lastResetTime, then
 * increment or recordValue to update bucket 0. values reads out counts or integer averages, and
 * Gson serializes the fields as the stored format.
 */
package com.dorrotro.android.client.metrics;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;

public class MetricSet {


  public static final long DAY_IN_MILIS = 86400000L;
  private static final long WEEK_OFFSET  = DAY_IN_MILIS *3;  // shifts week boundaries to Mondays

  enum TimeUnit
  {
    DAY("daily"),
    WEEK("weekly"),
    MONTH("monthly");

    final String label;

    TimeUnit(String displayName)
    {
      label = displayName;
    }
  }

  private boolean averaged = false;

  private long lastResetTime = Calendar.getInstance().getTimeInMillis();

  private final ArrayList<Metric> metrics = new ArrayList<>();

  /**
   * Starts with one bucket so that index 0 exists for increment and recordValue.
   */
  MetricSet()
  {
    metrics.add(new Metric());
  }

  private int periodIndex(long timeInMillis, TimeUnit unit)
  {
    switch (unit)
    {
      case DAY:
        return (int) (timeInMillis / DAY_IN_MILIS);

      case WEEK:
        return (int) ((timeInMillis + WEEK_OFFSET) / (DAY_IN_MILIS * 7));

      // Counts local calendar months since January 1970; Calendar.MONTH is zero-based, so February
      // 1971 gives 1*12 + 1 = 13.
      case MONTH:
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(timeInMillis);
        return (now.get(Calendar.YEAR) - 1970) * 12 + now.get(Calendar.MONTH);

      default:
        return 0;
    }
  }

  void recordValue(long value)
  {
    metrics.get(0).count += 1;
    metrics.get(0).total += value;
    averaged = true;
  }

  boolean rotate(int maxSize, TimeUnit unit) // will rotate if needed
  {
    long now = System.currentTimeMillis();

    int nextPeriod = periodIndex(now, unit);
    int currentPeriod = periodIndex(lastResetTime, unit);
    int delta = nextPeriod - currentPeriod;

    if (delta == 0) {
      return false; // no changes
    }

    if (delta >= maxSize) {
      metrics.clear();
      metrics.add(new Metric());

    } else {
      // Prepends one empty bucket per elapsed period and drops the oldest past maxSize; with
      // maxSize 3, [a,b] and delta 2 becomes [new,new,a].
      for (int period = 0; period < delta; ++period) {
        metrics.add(0, new Metric());
        if (metrics.size() > maxSize) {
          metrics.remove(metrics.size() - 1);
        }
      }
    }

    lastResetTime = now;
    return true;
  }

  long[] values()
  {
    long res[] = new long[metrics.size()];
    for (int i = 0; i < res.length; ++i) {
      if (averaged) {
        // Integer average, so total 250 over count 3 gives 83; an empty bucket gives 0 instead of
        // dividing by zero.
        res[i] = (metrics.get(i).count != 0) ? (metrics.get(i).total / metrics.get(i).count) : 0;
      } else {
        res[i] = metrics.get(i).count;
      }
    }

    return res;
  }

  void increment()
  {
    metrics.get(0).count += 1;
  }

  public JsonElement toJson() {
    return new Gson().toJsonTree(this);
  }

  @Override
  public String toString() {
    return new Gson().toJson(this);
  }
}
