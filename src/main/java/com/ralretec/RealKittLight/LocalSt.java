/*
 * Opens the private RKITT preferences file once and caches it in a static field, so getSP and
 * getEd share one SharedPreferences for the whole process.
 */
package com.ralretec.RealKittLight;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSt {
    static SharedPreferences sp;

    public static SharedPreferences getSP(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("RKITT", Context.MODE_PRIVATE);
        }
        return sp;
    }


    public static SharedPreferences.Editor getEd(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("RKITT", Context.MODE_PRIVATE);
        }
        // Each call returns a new editor, so changes need apply on that same editor.
        return sp.edit();
    }
}
