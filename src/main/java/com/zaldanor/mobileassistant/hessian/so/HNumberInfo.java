/*
 * Serializable holder of the remote lookup result for a number: a numeric type code, a report
 * count, a message and a location, filled without setters and read through getters.
 */
package com.zaldanor.mobileassistant.hessian.so;

import java.io.Serializable;

public class HNumberInfo implements Serializable {
	private static final long serialVersionUID = -1995558441292613618L;
	int type;

    int reportedTimes;

    String message;

    String location;

    public int getType() {
        return type;
    }

    public int getReportedTimes() {
        return reportedTimes;
    }

    public String getMessage() {
        return message;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "type: " + getType() + ", reportedTimes: " + reportedTimes + ", message: " + message
                + ", location: " + location;
    }

    public boolean isDanger() {
        // Throws IllegalArgumentException for a code outside 1 to 7. Harasser and defrauder codes
        // are dangerous, and unknown and white codes are not. Codes 5 to 7 fall to the default and
        // give false.
        NumberType enumType = NumberType.valueOf(getType());
        boolean danger;
        switch (enumType) {
            case HARASSER_NUMBER:
            case DEFRAUDER_NUMBER:
                danger = true;
                break;
            case UNKNOW_NUMBER:
            case WHITE_NUMBER:
                danger = false;
                break;
            default:
                assert false;
                danger = false;
        }
        return danger;
    }
}
