/*
 * Records named usage metrics as JSON-serialized MetricSet objects in a private SharedPreferences
 * file, through one shared instance. Each updateMetric call first runs initialize to open the file
 * and read the metric config. loadMetricSet then takes the set from an in-memory cache or the file
 * and rotates it to the current period, and the updated set is written back. Per-thread timers
 * kept under a semaphore feed elapsed milliseconds into updateMetricTime, and getReport rereads
 * every stored entry.
 */
package com.dorrotro.android.client.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

public class Tabulator {

  public static final String TAG = Tabulator.class.getSimpleName();
  public static final String PREF_NAME = "MetricData";
  public static final String KEY_UNIT  = "unit";

  private static Tabulator instance = null;

  private final Map<String, Long> startTimes = new TreeMap<>();
  private final Semaphore lock = new Semaphore(1);

  private Config config;
  private SharedPreferences prefs;

  private final HashMap<String, MetricSet> metricSets = new HashMap<>();

  public static Tabulator getInstance() {
    if (instance == null) {
      synchronized (Tabulator.class) {
        if (instance == null) {
          instance = new Tabulator();
        }
      }

    }

    return instance;
  }

  private Tabulator()
  {
  }

  private void initialize(Context context)
  {
    // A non-null config marks setup as done, so later calls skip rereading it; prefs and config
    // must be set before loadMetricSet or getReport use them.
    if (config != null) {
      return;
    }

    prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    JsonElement json = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.metricConfig);

    config = new Gson().fromJson(json, Config.class);
    // Falls back to the default config, whose time unit is DAY, when no metric config can be read.
    if (config == null) {
      config = new Config();
    }
  }


  private MetricSet loadMetricSet(String name)
  {
    MetricSet metricSet;

    if (metricSets.containsKey(name)) {
      metricSet = metricSets.get(name);

    } else {
      String json = prefs.getString(name, "");
      metricSet = new Gson().fromJson(json, MetricSet.class);

      // Gson yields null when nothing is stored under this name, so a fresh set is created.
      if (metricSet == null) {
        metricSet = new MetricSet();
      }

      metricSets.put(name, metricSet);
    }

    // With maxSize 1 only the current period survives: once the period changes the old bucket is
    // discarded, and the reset set is saved at once.
    if (metricSet.rotate(1, config.timeUnit)) {
      prefs.edit().putString(name, metricSet.toString()).apply();
    }

    return metricSet;
  }

  private void saveMetricSet(String name, MetricSet metricSet)
  {
    prefs.edit().putString(name, metricSet.toString()).apply();
  }

  public void startTimer(String marker) {
    // Appending the thread id lets the same marker be timed independently on different threads.
    final String key = marker + Thread.currentThread().getId();

    try {
      lock.acquire();
    } catch (InterruptedException e) {
      Logger.w(TAG, "Failed to acquire the semaphore");
      return;
    }

    boolean isRecursion;

    try {
      isRecursion = startTimes.containsKey(key);
      // A second start for the same key before endTimer keeps the first start time.
      if (!isRecursion) {
        startTimes.put(key, System.currentTimeMillis());
      }
    } finally {
      lock.release();
    }

    Logger.i(TAG, String.format(Locale.getDefault(), "%s: %s", marker, isRecursion ? "skipped (recursion?)" : "..."));
  }

  public long endTimer(String marker) {
    Long start;
    final String key = marker + Thread.currentThread().getId();

    try {
      lock.acquire();
    } catch (InterruptedException e) {
      Logger.w(TAG, "Failed to acquire the semaphore");
      return -1;
    }

    try {
      // Removing the entry means each start matches one end; a missing start gives -1.
      start = startTimes.containsKey(key) ? startTimes.remove(key) : null;
    } finally {
      lock.release();
    }

    if (start != null) {
      long result = System.currentTimeMillis() - start;
      Logger.i(TAG, String.format(Locale.getDefault(), "%s: %dms", marker, result));
      return result;
    }

    return -1;
  }

  public void updateMetric(Context context, String name)
  {
    initialize(context);

    MetricSet metricSet = loadMetricSet(name);
    metricSet.increment();

    prefs.edit().putString(name, metricSet.toString()).apply();
  }

  public void updateMetric(Context context, String name, long value)
  {
    initialize(context);

    MetricSet metricSet = loadMetricSet(name);
    metricSet.recordValue(value);

    prefs.edit().putString(name, metricSet.toString()).apply();
  }

  /**
   * The timer must have been started under the same name on the same thread; -1 means no start was
   * found or the lock wait was interrupted.
   */
  public void updateMetricTime(Context context, String name)
  {
    long time = endTimer(name);
    if (time != -1) {
      updateMetric(context, name, time);
    }
  }

  public JsonObject getReport(Context context)
  {
    initialize(context);

    JsonObject report = new JsonObject();
    report.addProperty(KEY_UNIT, config.timeUnit.label);

    Map<String, ?> recs = prefs.getAll();
    for (Map.Entry<String, ?> e : recs.entrySet()) {
      MetricSet metricSet = new Gson().fromJson((String) e.getValue(), MetricSet.class);
      if (metricSet != null) {
        if (metricSet.rotate(1, config.timeUnit)) {
          saveMetricSet(e.getKey(), metricSet);
        }

        // Each metric appears as a bracketed list such as "[83]", since rotation to size 1 leaves
        // a single bucket.
        report.addProperty(e.getKey(), Arrays.toString(metricSet.values()));
      }
    }

    return report;
  }

  private static class Config {
    final MetricSet.TimeUnit timeUnit = MetricSet.TimeUnit.DAY;
  }

}
