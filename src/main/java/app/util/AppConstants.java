/*
 * Holds shared static state and string keys used across the app: screen dimensions that AppDialogs
 * and PermissionHelper read to size dialog windows, a Consent instance, a launch counter, key
 * names, and a fixed palette of chart colours.
 */
package app.util;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.lorronia.screentime.datalayers.model.Consent;

public class AppConstants {
    public static int screenHeight;
    /**
     * Stays 0 until something assigns it, and dialog sizing computes screenWidth - screenWidth /
     * 10, which gives a zero width if that happens first.
     */
    public static int screenWidth;
    public static Consent consent;
    public static int launchCount;
   static String adDataFileName = "adDataFile";
   static String launchedFromNotifKey = "launchedFromNotif";
    public static String lockScreenActionKey = "lockscreenaction";
    public static String isForChangeKey = "isForChange";
    public static String isForDisableKey = "isForDisable";
    public static String isChangeForQuestionKey = "isChangeForQuestion";
    public static String isClosePasswordKey = "isClosePassword";
    public static String isChargerKey = "isCharger";
    public static String isMotionKey = "isMotion";
    public static String isProximityKey = "isProximity";
    public static String isSystemLockKey = "isSystemLock";
  public static   String fromKey = "from";
  public static   String mainKey = "main";
  public static String  isAddTimeLimitKey = "isAddTimeLimit";
    /**
     * Eight colours built once from hex strings through ColorTemplate.rgb, so valid indexes run
     * from 0 to 7.
     */
    public static final int[]  chartColors =  new int[]{ColorTemplate.rgb("#FF3F33"), ColorTemplate.rgb("#FFFC33"), ColorTemplate.rgb("#338AFF"), ColorTemplate.rgb("#A533FF"), ColorTemplate.rgb("#33FF3C"), ColorTemplate.rgb("#FF33F0"), ColorTemplate.rgb("#471512"), ColorTemplate.rgb("#1D6363")};
}
