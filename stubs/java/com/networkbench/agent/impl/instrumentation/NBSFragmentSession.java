// Stand-in for the Tingyun (networkbench) APM agent, which is not available here: records nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String name) {
    }

    public static void fragmentOnCreateViewBegin(String name, String fragmentName, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String name, String fragmentName) {
    }

    public static void fragmentStartEnd(String name, String fragmentName) {
    }

    public static void fragmentSessionResumeBegin(String name, String fragmentName) {
    }

    public static void fragmentSessionResumeEnd(String name, String fragmentName) {
    }

    public static void fragmentSessionResumeEnd(String fragmentName) {
    }

    public static void setUserVisibleHint(boolean visible, String name) {
    }

    public void fragmentSessionStarted(String name, String fragmentName) {
    }

    public void fragmentSessionPause(String name, boolean visible) {
    }
}
