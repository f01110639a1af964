// Stand-in for the Tingyun (networkbench) APM agent, which is not available here: records nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Each hook has an empty body and records no action, unlike the Tingyun agent, which traces them.
 */
public class NBSActionInstrumentation {
    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onLongClickEventEnter(View view, Object listener) {
    }

    public static void onLongClickEventExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onKeyDownAction(int keyCode, String name) {
    }
}
