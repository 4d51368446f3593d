package com.umeng.analytics;

/** Stand-in for Umeng analytics' agent: records the page collection mode, nothing else. */
public final class MobclickAgent {
    public static PageMode pageMode;

    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
