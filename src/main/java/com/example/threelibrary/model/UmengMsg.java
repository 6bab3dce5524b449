package com.example.threelibrary.model;

import java.util.Map;

/**
 * Where a push message or a banner leads: the full class name of an activity and the extras to
 * start it with (keys ending in "_int" carry int values).
 */
public class UmengMsg extends BaseBean {
    private String activity;
    private Map<String, String> bundle;

    public String getActivity() {
        return activity;
    }

    public Map<String, String> getBundle() {
        return bundle;
    }
}
