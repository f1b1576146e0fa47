/*
 * Keeps one shared registry of named stopwatches that log elapsed time. getPerformanceModelByType
 * returns the model stored for a type and creates it on first request, so callers using the same
 * type share one model. startTimeTest records a start time, and endTimeTest logs the elapsed time
 * with the type as the log tag.
 */
package com.zaldanor.mobileassistant.utils;

import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PerformanceTestUtil {

    public static final PerformanceTestUtil INSTANCE = new PerformanceTestUtil();

    private Map<String, PerformanceModel> performanceModels;

    private PerformanceTestUtil() {
        performanceModels = new HashMap<String, PerformanceModel>();
    }

    public PerformanceModel getPerformanceModelByType(String type) {
        PerformanceModel model = performanceModels.get(type);
        if (model != null) {
            return model;
        }

        model = new PerformanceModel(type);
        performanceModels.put(type, model);
        return model;
    }

    public class PerformanceModel {
        private String type;
        private boolean timeTestStarted = false;
        private Date startDate;

        public PerformanceModel(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isTimeTestStarted() {
            return timeTestStarted;
        }

        public void setTimeTestStarted(boolean timeTestStarted) {
            this.timeTestStarted = timeTestStarted;
        }

        public Date getStartDate() {
            return startDate;
        }

        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }

        /**
         * Later starts before an end keep the first start time.
         */
        public void startTimeTest() {
            if (!timeTestStarted) {
                startDate = new Date();
            }

            timeTestStarted = true;
        }

        /**
         * Needs a prior startTimeTest, since startDate begins as null; the value logged is the
         * getTime difference in milliseconds, e.g. 1500 for one and a half seconds.
         */
        public void endTimeTest() {
            Date endDate = new Date();
            long timeDistance = endDate.getTime() - startDate.getTime();
            Log.v(type, "PERFORMANCE TEST SECONDS IS: " + timeDistance);

            timeTestStarted = false;
        }
    }

}
