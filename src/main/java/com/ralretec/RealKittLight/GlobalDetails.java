package com.ralretec.RealKittLight;

import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * State shared by the screens: the signed-in user, the database's top node and the offline clips.
 */
public class GlobalDetails {
    // Top node of the realtime database
    public static String server = "kitt";
    // Key form of the signed-up e-mail ("." made "_"); null until signed up
    public static String email;
    public static String user_name;
    // The name KITT calls the user
    public static String myname = "Michael";
    public static String news;
    // Key of the other user in a KITT to KITT session
    public static String os_kitt;
    /**
     * FreshApp resets this to false; while it is false, Epis turns episode clicks away with "Vip
     * required".
     */
    public static boolean vip_user = false;
    // Launcher apps by label
    public static HashMap<String, ResolveInfo> appset = new HashMap<>();

    // Raw clip ids of each group that KittOffLine plays
    public static Map<String, int[]> common = new HashMap<>();

    static {
        // Each group holds a single clip here.
        common.put("introduce", new int[]{R.raw.clip_introduce});
        common.put("are_you_there", new int[]{R.raw.clip_are_you_there});
        common.put("hello", new int[]{R.raw.clip_hello});
        common.put("qss", new int[]{R.raw.clip_qss});
        common.put("def", new int[]{R.raw.clip_def});
        common.put("saysomething", new int[]{R.raw.clip_saysomething});
        common.put("dontknow", new int[]{R.raw.clip_dontknow});
        common.put("bye", new int[]{R.raw.clip_bye});
        common.put("command", new int[]{R.raw.clip_command});
    }

    private static final Random random = new Random();

    // A random number from min to max, both included
    public static int getRand(int min, int max) {
        // nextInt needs a positive bound, so max must not be below min; getRand(2, 5) draws 0 to 3
        // and returns 2 to 5.
        return min + random.nextInt(max - min + 1);
    }
}
