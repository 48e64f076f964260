/*
 * Builds the parameters the HTTP layer sends with requests through the IEncrypt interface.
 * getExtraParams collects common app, device and user fields. encryptParams turns a request's own
 * map into a single "params" entry: the Gson JSON of the map, passed through
 * InnoSecureUtils.secureSo and Base64-encoded without line breaks. A static table maps locale
 * language codes to numeric server language ids, which fill the "lan" field.
 */
package vchat.common.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.inno.innosdk.pb.InnoMain;
import com.inno.innosecure.InnoSecureUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.IEncrypt;
import com.kevin.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.R;
import vchat.common.entity.response.UserInfo;
import vchat.common.http.HttpHelper;
import vchat.common.manager.UserManager;

public class ParamsUtils implements IEncrypt {
  /**
   * Keyed by lowercase language code; a language not in this table resolves to id 0 in
   * getServerLanguageId.
   */
  private static final Map<String, ServerLanguage> serverLanguages        = new HashMap<>();

  static {
    LogUtil.info("aaaaa", " " + R.drawable.bg_c426a31 + " " + R.drawable.bg_a82ac04 + "   " + R.drawable.bg_f8bf7d3);
    serverLanguages.put("en", new ServerLanguage(0));
    serverLanguages.put("in", new ServerLanguage(1));
    serverLanguages.put("hi", new ServerLanguage(9));
    serverLanguages.put("th", new ServerLanguage(10));
    serverLanguages.put("ar", new ServerLanguage(11));
  }

  private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

  @Deprecated
  public static Map<String, Object> passThrough(@Nullable Map<String, Object> params) {
    return params;
  }

  /**
   * If serialization, the native call or the encoding throws, the result is "", and the caller
   * then sends that as the "params" value.
   */
  private static String secureEncode(Context context, Map<String, Object> params) {
    String rs = "";
    try {
      String inFaceMeJson = gson.toJson(params);
      byte[] rets = InnoSecureUtils.secureSo(context, inFaceMeJson, "vchat.faceme");
      rs = Base64.encodeToString(rets, Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rs;
  }

  /**
   * Every key the caller passed ends up inside the encoded string; the returned map holds only
   * "params".
   */
  private Map<String, Object> wrapParams(@Nullable Map<String, Object> params) {
    WeakHashMap<String, Object> weakHashMap = new WeakHashMap<>();
    Context context = KlCore.getAppContext();
    String innoJson = secureEncode(context, params);
    weakHashMap.put("params", innoJson);
    return weakHashMap;
  }

  private static final class ServerLanguage {
    private Map<String, Integer> countryIds;
    private int                  defaultId;

    /**
     * A call with no pairs still gets an empty map, because varargs passes an empty array rather
     * than null, so lookups fall through to defaultId.
     */
    ServerLanguage(int defaultId, Pair<String, Integer>... countryIds) {
      this.defaultId = defaultId;
      if (countryIds != null) {
        this.countryIds = new HashMap<>();
        for (Pair<String, Integer> pair : countryIds) {
          this.countryIds.put(pair.first, pair.second);
        }
      }
    }
    /**
     * Returns the id listed for this country, otherwise defaultId.
     */
    int getCountryId(String countryCode) {
      if (countryIds != null) {
        Integer id = countryIds.get(countryCode);
        if (id != null) {
          return id;
        }
      }
      return defaultId;
    }
  }

  /**
   * Both parts of the locale are lowercased to match the keys. For example, language "hi" with
   * country "IN" finds the "hi" entry, which has no country overrides, so 9 is returned. Language
   * "fr" has no entry and yields 0.
   */
  public static int getServerLanguageId(Locale locale) {
    ServerLanguage language = serverLanguages.get(locale.getLanguage().toLowerCase());
    if (language != null) {
      return language.getCountryId(locale.getCountry().toLowerCase());
    }
    return 0;
  }

  @Override
  public Map<String, Object> getExtraParams() {
    Map<String, Object> params = new WeakHashMap<>();
    params.put("token", HttpHelper.getToken());
    params.put("platform", 1);
    params.put("version", DeviceInfoUtil.getVersionName(KlCore.getAppContext()));
    params.put("appflyer_id",AppsFlyerLib.getInstance().getAppsFlyerUID(KlCore.getAppContext()));
    params.put("app_key", "mimo");
    params.put("package_name", KlCore.getAppContext().getPackageName());


    try {
      params.put("imei", DeviceInfoUtil.getImei(KlCore.getAppContext()));
      int langId = getServerLanguageId(KlCore.getAppContext().getResources().getConfiguration().locale);
      params.put("lan", langId);

      params.put("brand", DeviceUtils.getManufacturer());
      params.put("model", Build.MODEL);
      params.put("mac", DeviceUtils.getMacAddress());
      params.put("osversioncode", Build.VERSION.SDK_INT);
      params.put("osversion", Build.VERSION.RELEASE);
      String tk = InnoMain.loadInfo(KlCore.getAppContext());
      params.put("tk", tk);
      // With no logged-in user, "uid" is left out and "global_nation" is sent as 0.
      UserInfo userInfo = UserManager.getInstance().getUserInfo();
      if (userInfo != null) {
        params.put("uid", userInfo.userId);
        params.put("global_nation", userInfo.nation);
      } else {
        params.put("global_nation", 0);
      }
    } catch (Exception e) {

    }
    return params;
  }


  /**
   * The HTTP layer calls this once per request, and the work is done in wrapParams.
   */
  @Override
  public Map<String, Object> encryptParams(Map<String, Object> params) {
    return wrapParams(params);
  }
}
