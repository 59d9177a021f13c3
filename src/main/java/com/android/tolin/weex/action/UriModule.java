package com.android.tolin.weex.action;

/**
 * One route of a UriAction: the uri and the activity class it opens (null when it opens none).
 */
public class UriModule {
    private final String uri;
    private final Class<?> activityClass;

    public UriModule(String uri, Class<?> activityClass) {
        this.uri = uri;
        this.activityClass = activityClass;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
