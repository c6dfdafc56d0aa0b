package com.hnc.umsensorsanalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics service SDK (com.hnc.umsensorsanalytics, not served): it records each
 * event it is sent, in order, instead of reporting it.
 */
public class UMAnalytics {
    private static final UMAnalytics INSTANCE = new UMAnalytics();
    private final List<List<String>> events = Collections.synchronizedList(new ArrayList<List<String>>());

    public static UMAnalytics getInstance() {
        return INSTANCE;
    }

    public void sendPoint(String event, String... values) {
        List<String> record = new ArrayList<>();
        record.add(event);
        record.addAll(Arrays.asList(values));
        events.add(record);
    }

    /**
     * The events recorded so far, each as [event, values...].
     */
    public List<List<String>> getEvents() {
        return new ArrayList<>(events);
    }
}
