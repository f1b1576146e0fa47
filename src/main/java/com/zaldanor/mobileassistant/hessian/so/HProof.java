/*
 * Builds the serializable evidence sent with a report. It encodes the number type and event kind
 * into one integer code and joins the event details into a pipe-separated message. Instances come
 * only from the two factories, because the constructor is private.
 */
package com.zaldanor.mobileassistant.hessian.so;

import java.io.Serializable;

public class HProof implements Serializable {

	private static final long serialVersionUID = -2042085107967096324L;

	private static final int HARASS_TEL_REC = 1;

    private static final int HARASS_TEL_UNREC = 2;

    private static final int HARASS_SMS = 3;

    private static final int DEFRAUD_TEL_REC = 4;

    private static final int DEFRAUD_TEL_UNREC = 5;

    private static final int DEFRAUD_SMS = 6;

    private final int type;

    private final String message;

    private final String reporter;

    private HProof(int type, String message, String reporter) {
        this.type = type;
        this.message = message;
        this.reporter = reporter;
    }

    /**
     * Accepts only HARASSER_NUMBER or DEFRAUDER_NUMBER and otherwise throws
     * IllegalArgumentException; e.g. time 1000 and content "hi" for a defrauder give type 6 and
     * message "1000|hi".
     */
    public static HProof newSmsProof(long time, String content, String reporter,
            NumberType numType) {
    	int type;
        if (numType == NumberType.HARASSER_NUMBER) {
            type = HARASS_SMS;
        }
        else if (numType == NumberType.DEFRAUDER_NUMBER) {
            type = DEFRAUD_SMS;
        }
        else {
            throw new IllegalArgumentException();
        }
        return new HProof(type, time + "|" + content, reporter);
    }

    public static HProof newCallProof(long callTime, long callDuration, String reporter,
            NumberType numType) {
    	int type;
        if (numType == NumberType.HARASSER_NUMBER) {
            // A zero duration picks the _UNREC code; e.g. a harasser call at 1000 lasting 0 gives
            // type 2 and message "1000|0", while a duration of 30 gives type 1.
            type = callDuration != 0 ? HARASS_TEL_REC : HARASS_TEL_UNREC;
        }
        else if (numType == NumberType.DEFRAUDER_NUMBER) {
            type = callDuration != 0 ? DEFRAUD_TEL_REC : DEFRAUD_TEL_UNREC;
        }
        else {
            throw new IllegalArgumentException();
        }
        return new HProof(type, callTime + "|" + callDuration, reporter);
    }

    @Override
    public String toString() {
        return type + ", " + reporter + ", " + message;
    }

}
