package com.renrirel.dorrerio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

/**
 * Facts about the phone and this app.
 */
public class SystemInfoUtil {

    /**
     * Country (ISO 3166 two letters) and its international dialling code, pairs joined by ",".
     */
    private static final String COUNTRY_CODES =
            "AD376,AE971,AF93,AG1,AI1,AL355,AM374,AO244,AR54,AS1,AT43,AU61,AW297,AZ994,BA387,BB1,BD880,"
            + "BE32,BF226,BG359,BH973,BI257,BJ229,BM1,BN673,BO591,BR55,BS1,BT975,BW267,BY375,BZ501,CA1,"
            + "CD243,CF236,CG242,CH41,CI225,CK682,CL56,CM237,CN86,CO57,CR506,CU53,CV238,CY357,CZ420,DE49,"
            + "DJ253,DK45,DM1,DO1,DZ213,EC593,EE372,EG20,ER291,ES34,ET251,FI358,FJ679,FM691,FO298,FR33,"
            + "GA241,GB44,GD1,GE995,GF594,GH233,GI350,GL299,GM220,GN224,GP590,GQ240,GR30,GT502,GU1,GW245,"
            + "GY592,HK852,HN504,HR385,HT509,HU36,ID62,IE353,IL972,IN91,IQ964,IR98,IS354,IT39,JM1,JO962,"
            + "JP81,KE254,KG996,KH855,KI686,KM269,KN1,KP850,KR82,KW965,KY1,KZ7,LA856,LB961,LC1,LI423,LK94,"
            + "LR231,LS266,LT370,LU352,LV371,LY218,MA212,MC377,MD373,ME382,MG261,MH692,MK389,ML223,MM95,"
            + "MN976,MO853,MQ596,MR222,MS1,MT356,MU230,MV960,MW265,MX52,MY60,MZ258,NA264,NC687,NE227,NG234,"
            + "NI505,NL31,NO47,NP977,NR674,NZ64,OM968,PA507,PE51,PF689,PG675,PH63,PK92,PL48,PR1,PS970,PT351,"
            + "PW680,PY595,QA974,RE262,RO40,RS381,RU7,RW250,SA966,SB677,SC248,SD249,SE46,SG65,SI386,SK421,"
            + "SL232,SM378,SN221,SO252,SR597,SS211,ST239,SV503,SY963,SZ268,TC1,TD235,TG228,TH66,TJ992,TL670,"
            + "TM993,TN216,TO676,TR90,TT1,TV688,TW886,TZ255,UA380,UG256,US1,UY598,UZ998,VA39,VC1,VE58,VG1,"
            + "VI1,VN84,VU678,WS685,YE967,YT262,ZA27,ZM260,ZW263";

    /**
     * Used when the phone's country is unknown or not in the table.
     */
    private static final String DEFAULT_CODE = "86";

    /**
     * The dialling code of the phone's country, digits only without "+" (e.g. "86"). The country
     * is taken from the SIM, else the mobile network, else the phone's locale. Never null.
     */
    public static String getCountryZipCode(Context context) {
        // Starts as "" so that a missing TelephonyManager falls through to the locale.
        String iso = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            // A phone without a SIM gives "", so the registered network is asked next.
            if (StringUtils.isEmpty(iso)) {
                iso = tm.getNetworkCountryIso();
            }
        }
        // The locale comes last; a locale with only a language, such as "en", has an empty
        // country.
        if (StringUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        if (StringUtils.isEmpty(iso)) {
            return DEFAULT_CODE;
        }
        // TelephonyManager reports lower case, for example "hk", while the table is upper case.
        iso = iso.toUpperCase(Locale.US);
        // Each entry is two letters followed by the code, so "HK852" gives "852". Every entry must
        // keep its two-letter prefix, because substring(0, 2) throws on anything shorter. Several
        // countries share "1", which is fine since only country-to-code lookups are made.
        for (String item : COUNTRY_CODES.split(",")) {
            if (item.substring(0, 2).equals(iso)) {
                return item.substring(2);
            }
        }
        // A country that is not in the table gets the default rather than an error.
        return DEFAULT_CODE;
    }

    /**
     * The app's versionCode from its manifest; 0 if it cannot be read.
     */
    public static int GetAppVersion(Context context) {
        try {
            // Flags 0 request no extra package info; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True unless this app's process is the one in the foreground.
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null when no processes are reported, and that case counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package decides. Other processes of the app,
            // named "package:...", never match.
            if (process.processName.equals(context.getPackageName())) {
                // Any importance other than foreground counts as background, including
                // visible-but-covered.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
