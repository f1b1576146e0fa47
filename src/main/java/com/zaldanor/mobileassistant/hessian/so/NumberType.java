/*
 * Classifies numbers, each constant carrying an integer code from 1 to 7 that is used on the wire
 * and by valueOf(int). Constants override toLocal and toDisplayString where they differ from the
 * defaults below.
 */
package com.zaldanor.mobileassistant.hessian.so;

import android.content.Context;

import com.zaldanor.mobileassistant.R;

public enum NumberType {
    HARASSER_NUMBER(1) {
        @Override
        public NumberType toLocal() {
            return LOCAL_HARASSER_NUMBER;
        }

        @Override
        public String toDisplayString(Context context) {
            return context.getString(R.string.harass_number);
        }
    },
    DEFRAUDER_NUMBER(2) {
        @Override
        public NumberType toLocal() {
            return LOCAL_DEFRAUDER_NUMBER;
        }

        @Override
        public String toDisplayString(Context context) {
            return context.getString(R.string.defraud_number);
        }
    },
    UNKNOW_NUMBER(3) {
        @Override
        public String toDisplayString(Context context) {
            return context.getString(R.string.unknown_number);
        }
    },
    WHITE_NUMBER(4), CONTACT_NUMBER(5), LOCAL_HARASSER_NUMBER(6) {
        @Override
        public String toDisplayString(Context context) {
            return context.getString(R.string.harass_number);
        }
    }, LOCAL_DEFRAUDER_NUMBER(7) {
        @Override
        public String toDisplayString(Context context) {
            return context.getString(R.string.defraud_number);
        }
    };

    private int value;

    private NumberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only HARASSER_NUMBER and DEFRAUDER_NUMBER override this, mapping to LOCAL_HARASSER_NUMBER
     * and LOCAL_DEFRAUDER_NUMBER; every other constant throws.
     */
    public NumberType toLocal() {
        throw new UnsupportedOperationException("toLocal not supported for " + this);
    }

    /**
     * WHITE_NUMBER and CONTACT_NUMBER use this, so they show the constant name, e.g.
     * "WHITE_NUMBER", instead of a localized string.
     */
    public String toDisplayString(Context context) {
        return toString();
    }

    /**
     * Linear search over values(), e.g. 2 returns DEFRAUDER_NUMBER; a code with no constant, such
     * as 0 or 8, throws IllegalArgumentException. This overloads the enum's own valueOf(String).
     */
    public static NumberType valueOf(int type) {
        for (NumberType value : values()) {
            if (type == value.getValue()) {
                return value;
            }
        }

        throw new IllegalArgumentException("Unknown type value: " + type);
    }
}
