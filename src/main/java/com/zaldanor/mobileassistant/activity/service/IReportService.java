/*
 * Declares the reporting contract, which returns SUCCESS or FAIL for a number reported from a call
 * or an SMS.
 */
package com.zaldanor.mobileassistant.activity.service;

import com.zaldanor.mobileassistant.hessian.so.NumberType;

public interface IReportService {

    enum State {
        SUCCESS, FAIL;

        /**
         * Zero maps to FAIL; any other value, e.g. 1 or -1, maps to SUCCESS.
         */
        static State valueOf(int value) {
            if (value == 0) {
                return FAIL;
            }
            else {
                return SUCCESS;
            }
        }
    }

    enum SOURCE {
        SOURCE_CALL, SOURCE_SMS
    }

    State report(String number, long time, String content, long duration, NumberType type,
            SOURCE source);
}
