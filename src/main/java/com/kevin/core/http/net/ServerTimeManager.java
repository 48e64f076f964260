package com.kevin.core.http.net;

import com.blankj.utilcode.util.SPUtils;

/**
 * 管理服务器时间和本地时间偏移量
 */

public class ServerTimeManager {

  private static volatile ServerTimeManager instance;
  private static final String SERVER_TIME_KEY = "offset";
  private SPUtils prefs;

  private ServerTimeManager() {
    prefs = SPUtils.getInstance("server_time");
  }

  /**
   * Lazily created with a double check on a volatile field.
   */
  public static ServerTimeManager getInstance() {
    if (instance == null) {
      synchronized (ServerTimeManager.class) {
        if (instance == null) {
          instance = new ServerTimeManager();
        }
      }
    }
    return instance;
  }

  public long getServerTime() {
    // With no stored offset, this returns the local time.
    long offset = prefs.getLong(SERVER_TIME_KEY, 0);
    return System.currentTimeMillis() - offset;
  }

  public void updateOffset(long serverTime) {
    // Offset = local minus server; local 10000 ms and server 9000 ms store 1000, so getServerTime
    // subtracts 1000.
    long offset = System.currentTimeMillis() - serverTime;
    prefs.put(SERVER_TIME_KEY, offset);
  }

}
