/*
 * Stand-in for the usage-statistics agent (a hosted analytics service, not rebuilt here).
 * b(Context) is its page-start hook, called from onResume; a(Context) its page-end hook, called
 * from onPause. Nothing is recorded or sent.
 */
package com.b.a;

import android.content.Context;

public class c_2 {

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }
}
