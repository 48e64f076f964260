/*
 * Resolves ids against the configuration held by ConfigManager: interest ids become display names,
 * and a chat tag id becomes its ChatTag. When no chat tags are cached, getChatTagById fetches the
 * configuration synchronously from the server and stores it back, so it is marked to run off the
 * main thread.
 */
package vchat.common.util;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.ThreadChecker;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.ChatTag;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.ConfigManager;

public class TagUtils {

  public static String[] getInterestNames(Integer[] arr) {
    // Output follows the order of arr, and a match with a blank name is skipped. Null or empty
    // input, or missing interests, give null; no matches give an empty array.
    if (arr == null || arr.length == 0) {
      return null;
    }
    List<String> list = new ArrayList<>();
    List<ConfigInfo.UserTags> interests = ConfigManager.getInstance().getConfigInfo().interests;
    if (interests == null) {
      return null;
    }
    for (int i = 0; i < arr.length; i++) {
      for (int j = 0; j < interests.size(); j++) {
        if (arr[i] == interests.get(j).id && !TextUtils.isEmpty(interests.get(j).name)) {
          list.add(interests.get(j).name);
        }
      }
    }
    String[] ss = new String[0];
    return list.toArray(ss);
  }


  @WorkerThread
  public static ChatTag getChatTagById(int tag) {
    ThreadChecker.checkMainThread();
    List<ChatTag> chatTags = ConfigManager.getInstance().
            getConfigInfo().chatTags;
    if (chatTags == null || chatTags.isEmpty()) {
      // config信息还没初始化时，这里同步获取一次
      RestClientBuilder builder = RestClient.builder();
      builder.setUrl("/xchat/common/commonApi/AppStart");
      builder.setParams(null);
      ConfigInfo configInfo = builder.syncClient(ConfigInfo.class).create();
      ConfigManager.getInstance().setConfigInfo(configInfo);
      chatTags = configInfo.chatTags;
    }
    if (chatTags != null && !(chatTags.isEmpty())) {
      for (int i = 0; i < chatTags.size(); i++) {
        ChatTag chatTag = chatTags.get(i);
        if (chatTag.getId() == tag) {
          return chatTag;
        }
      }
    }

    return null;
  }
}
