/*
 * Helpers that find the device's country from telephony data, look up a calling code in a resource
 * array, draw random integers and read the app version code. getCountryIso tries the SIM country
 * first, then a system property on CDMA phones, then the network country. It returns an uppercase
 * two-letter code or "". getCountryId and getCountryZipCode both build on it.
 */
package vchat.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.kevin.core.utils.LogUtil;

import java.lang.reflect.Method;

import vchat.common.R;

public class StringUtil {

  @SuppressLint("PrivateApi")
  private static String getCdmaCountryIso() {
    try {
      // SystemProperties is not public API, so it is reached by reflection; invoking get on the
      // class object works because that method is static.
      Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method method = systemPropertiesClass.getMethod("get", String.class);
      String getedProp = (String) method.invoke(systemPropertiesClass, "ro.cdma.home.operator.numeric");

      int mccId = 0;
      String code = "";
      // The first three digits are parsed as the mobile country code and mapped by the switch, so
      // "31012…" gives 310 and then "US". A property shorter than three characters, a code not
      // listed, or any exception (including a non-digit prefix in parseInt) yields "".
      if (!TextUtils.isEmpty(getedProp) && getedProp.length() > 2) {
        mccId = Integer.parseInt(getedProp.substring(0, 3));
      }
      switch (mccId) {
        case 204:
          code = "NL";
          break;
        case 232:
          code = "AT";
          break;
        case 247:
          code = "LV";
          break;
        case 255:
          code = "UA";
          break;
        case 262:
          code = "DE";
          break;
        case 283:
          code = "AM";
          break;
        case 310:
        case 311:
        case 312:
        case 316:
          code = "US";
          break;
        case 330:
          code = "PR";
          break;
        case 414:
          code = "MM";
          break;
        case 434:
          code = "UZ";
          break;
        case 450:
          code = "KR";
          break;
        case 455:
          code = "MO";
          break;
        case 460:
          code = "CN";
          break;
        case 619:
          code = "SL";
          break;
        case 634:
          code = "SD";
          break;
      }
      return code;
    } catch (Exception ex) {
      return "";
    }
  }

  /**
   * 根据SIM卡来判断国家地区的差别
   */
  public static String getCountryId(Context context) {
    // Returns the ISO code from getCountryIso; the table scan here only feeds the log line.
    String CountryID = getCountryIso(context);
    LogUtil.debug("getCountryZipCode", "CountryID--->>>" + CountryID);
    String[] rl = context.getResources().getStringArray(R.array.CoreCountryCodes);
    String CountryZipCode = "";
    for (int i = 0; i < rl.length; i++) {
      String[] g = rl[i].split(",");
      String code = g[1].trim();
      if (code.equals(CountryID.trim())) {
        CountryZipCode = g[0];
        break;
      }
    }
    LogUtil.debug("getCountryZipCode", "CountryZipCode--->>>" + CountryZipCode);
    return CountryID;
  }

  /**
   * 根据SIM卡来判断国家地区的差别
   */
  public static String getCountryZipCode(Context context) {
    // Each entry is split on commas, with the country code at index 1 and the returned value at
    // index 0. For example, an entry "91,IN" with ISO code "IN" returns "91". No match, or an
    // empty ISO code, gives "". An entry without a comma makes the index 1 lookup throw.
    String CountryID = getCountryIso(context);
    LogUtil.debug("getCountryZipCode", "CountryID--->>>" + CountryID);
    String[] rl = context.getResources().getStringArray(R.array.CoreCountryCodes);
    String CountryZipCode = "";
    for (int i = 0; i < rl.length; i++) {
      String[] g = rl[i].split(",");
      String code = g[1].trim();
      if (code.equals(CountryID.trim())) {
        CountryZipCode = g[0];
        break;
      }
    }
    LogUtil.debug("getCountryZipCode", "CountryZipCode--->>>" + CountryZipCode);
    return CountryZipCode;
  }

  /**
   * 根据SIM卡和网络地址来对比判断国家的差别
   */
  public static String getCountryIso(Context context) {
    // Only a two-letter result is uppercased and returned, so "in" becomes "IN"; anything else
    // falls through to "".
    TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager != null) {
      String country = telephonyManager.getSimCountryIso();
      if (country != null && country.length() == 2) {
        LogUtil.debug("getCountryZipCode", "CountryID---SIMCountry>>>" + country.toUpperCase());
        return country.toUpperCase();
      } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
        country = getCdmaCountryIso();
        if (country != null) {
          LogUtil.debug("getCountryZipCode", "CountryID---CDMACountry>>>" + country.toUpperCase());
        }
      }
      if (TextUtils.isEmpty(country)) {
        country = telephonyManager.getNetworkCountryIso();
        if (country != null) {
          LogUtil.debug("getCountryZipCode", "CountryID---NetworkCountry>>>" + country.toUpperCase());
        }
      }
      if (country != null && country.length() == 2) {
        LogUtil.debug("getCountryZipCode", "CountryID--->>>" + country.toUpperCase());
        return country.toUpperCase();
      }
    }
    return "";
  }

  /**
   * 随机生成0到数值范围内的一个随机数（包括0不包括范围）
   */
  public static int randomInt(int range) {
    // Math.random lies in [0, 1), so a range of 10 gives 0 to 9, and a range of 0 always gives 0.
    return (int) (Math.random() * range + 0.0);
  }

  /**
   * 产生指定范围内的随机数
   */
  public static int randomInRange(int min, int max) {
    // Both ends are inclusive: min 3 and max 5 scale the random value by 3, giving 3, 4 or 5.
    return (int) (min + Math.random() * ((max - min) + 1));
  }

  /**
   * Returns 0 if the package info can't be read.
   */
  public synchronized static int getVersionCode(Context context) {
    try {
      PackageInfo packageInfo = context
              .getPackageManager()
              .getPackageInfo(context.getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }
}
