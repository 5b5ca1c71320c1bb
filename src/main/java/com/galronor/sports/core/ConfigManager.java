/*
 * Loads the configuration map for one package key from ConfigStore, keeps it in a volatile field
 * and reloads it whenever the content URI returned by AcbAdConfigProvider.o(context) changes. The
 * constructor registers the content observer, initializes and loads the store, then schedules a
 * refresh of the registered Refreshable observers. Writes such as event reports, placement updates
 * and flags are posted to the shared work handler. Observer callbacks run on the callback handler
 * from a copy of the list taken under the instance lock. Reads go through ConfigReader against
 * whichever map configMap holds at that moment.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.appcloudbox.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置管理器用来读取配置、更新配置
 */
public class ConfigManager implements ConfigProvider {
  public Context context;
  public String configKey;
  /**
   * Volatile so that readers on any thread see the map after the content observer replaces it; the
   * field is swapped as a whole, not edited in place.
   */
  public volatile Map<String, ?> configMap;
  /**
   * Guarded by the ConfigManager instance lock, both in addObserver and when notifyObservers
   * copies it.
   */
  public ArrayList<Refreshable> observers;
  public ConfigObserver observer;
  public JSONObject configJson;

  /**
   * Keeps every value passed to putValue, including CONFIG_PLACEMENTS; no lock guards it.
   */
  public Map<String, Object> extras = new HashMap<>();

  public ConfigManager(Context context, String pkgName, int placement, String channel,
                       String region, String language, int version, int subversion, String versionName,
                       JSONObject configJson) {
    this.context = context;
    this.configKey = pkgName;

    observers = new ArrayList<>();

    // onChange runs on the work handler, the same handler that runs the posted store writes.
    observer = new ConfigObserver(ThreadPoolHolder.getInstance().getWorkHandler());
    // Passing true also delivers changes for URIs below this one.
    context.getContentResolver().registerContentObserver(AcbAdConfigProvider.o(context), true, observer);

    // A null argument becomes an empty object, so updatePlacements can call has() on configJson
    // without a null check.
    this.configJson = configJson == null ? new JSONObject() : configJson;
    ConfigStore.init(context, configKey, placement, channel, region, language,
        version, subversion, versionName, this.configJson);
    configMap = ConfigStore.load(context, configKey);
    // The refresh is posted rather than run here, so observers added before the callback handler
    // reaches it are refreshed too.
    notifyObservers();
  }

  public void reportEvent(final String category, final String placement,
                          final String type, final String error,
                          final String subtype, final String network,
                          final String from) {
    ThreadPoolHolder.getInstance().getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        ConfigStore.reportEvent(context, configKey, category, placement, type, error, subtype, network, from);
      }
    });
  }

  /**
   * Edits configJson in place: each named placement present in it gets support_child_process, true
   * outside the main process, and the whole JSON is then saved. Names missing from the JSON are
   * skipped; with {"a","b"} and only "a" present, in a child process only a.support_child_process
   * becomes true.
   */
  public void updatePlacements(final String[] placements) {
    ThreadPoolHolder.getInstance().getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        JSONObject newConfig = null;
        try {
          newConfig = configJson;
          boolean isMainProcess = ProcessUtils.isMainProcess(context);
          for (int i = 0; i < placements.length; i++) {
            if (newConfig.has(placements[i])) {
              ((JSONObject) newConfig.get(placements[i])).put("support_child_process", !isMainProcess);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // newConfig is assigned before anything can throw, so after a JSONException the edits made
        // so far are still saved.
        if (null != newConfig) {
          String jsonStr = newConfig.toString();
          ConfigStore.saveConfigJson(context, configKey, jsonStr);
        }
      }
    });
  }

  @Override
  public void putValue(String key, Object value) {
    extras.put(key, value);
    // Only CONFIG_PLACEMENTS triggers extra work, and its value must be a String[] or the cast
    // throws ClassCastException.
    if (TextUtils.equals(key, "CONFIG_PLACEMENTS")) {
      String[] placements = (String[]) value;
      updatePlacements(placements);
    }
  }

  @Override
  public void setFlag(final boolean isLost) {
    ThreadPoolHolder.getInstance().getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        ConfigStore.setFlag(context, configKey, isLost);
      }
    });
  }

  public class ConfigObserver extends ContentObserver {
    public ConfigObserver(Handler handler) {
      super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
      // The map is replaced first, so ConfigNotifier and the observers both see the reloaded
      // values.
      configMap = ConfigStore.load(context, configKey);
      ConfigNotifier.notifyChanged(ConfigStore.buildConfigInfo(context, configMap));
      notifyObservers();
    }
  }

  public void notifyObservers() {
    ThreadPoolHolder.getInstance().getCallbackHandler().post(new Runnable() {
      @Override
      public void run() {
        List<Refreshable> curObservers;
        // Copying under the lock lets addObserver run while refresh callbacks are in progress
        // without disturbing the loop.
        synchronized (ConfigManager.this) {
          curObservers = new ArrayList<>(observers);
        }

        for (Refreshable observer : curObservers) {
          observer.refresh();
        }
      }
    });
  }

  @Override
  public synchronized void addObserver(Refreshable observer) {
    // Duplicate adds, judged by equals, are ignored.
    if (!observers.contains(observer)) {
      observers.add(observer);
    }
  }


  @Override
  public Map<String, ?> getMap(String... keys) {
    // A missing map, or a reader exception with debug logging off, yields an empty HashMap. With
    // debug logging on, the exception becomes a RuntimeException.
    Map<String, ?> ret = null;
    try {
      ret = ConfigReader.getMap(configMap, keys);
    } catch (Exception e) {
      e.printStackTrace();
      if (DebugLog.isEnabled()) {
        throw new RuntimeException("config value not exist");
      }
    }
    if (ret == null) {
      return new HashMap<>();
    }
    return ret;
  }

  @Override
  public int getInt(int defaultValue, String... keys) {
    return ConfigReader.getInt(configMap, defaultValue, keys);
  }

  @Override
  public String getString(String defaultValue, String... keys) {
    return ConfigReader.getString(configMap, defaultValue, keys);
  }

  @Override
  public boolean getBoolean(boolean defaultValue, String... keys) {
    return ConfigReader.getBoolean(configMap, defaultValue, keys);
  }
}
