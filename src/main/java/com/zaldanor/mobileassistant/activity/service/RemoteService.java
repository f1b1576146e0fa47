/*
 * Forwards reports and number lookups, as a single enum instance, to remote services obtained from
 * HessianManager. Each method catches any exception and turns it into a failure result, FAIL for
 * reports and null for lookups. Callers therefore see no exceptions but must handle those values.
 */
package com.zaldanor.mobileassistant.activity.service;

import android.util.Log;

import com.zaldanor.mobileassistant.access.hessian.HNumberInfoService;
import com.zaldanor.mobileassistant.access.hessian.HReportService;
import com.zaldanor.mobileassistant.access.hessian.HessianManager;
import com.zaldanor.mobileassistant.hessian.so.HNumberInfo;
import com.zaldanor.mobileassistant.hessian.so.HProof;
import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.NumberConverter;

import java.util.List;

/**
 * This remote service will use hessian to communicate with remote server,
 */
public enum RemoteService implements IReportService, INumberInfoService {
    INSTANCE;

    private static final String TAG = "RemoteService";

    @Override
    public State report(String number, long time, String content, long duration, NumberType type,
            SOURCE sourceType) {
        Log.v(TAG, "report for " + number);
        State result;
        try {
            HProof proof;
            // The proof kind follows the source; HProof throws IllegalArgumentException unless
            // type is HARASSER_NUMBER or DEFRAUDER_NUMBER, and the catch below turns that into
            // FAIL.
            if (sourceType == SOURCE.SOURCE_CALL) {
                // The reporter is passed as null here; for calls the content argument is ignored,
                // and for SMS the duration is ignored.
                proof = HProof.newCallProof(time, duration, null, type);
            }
            else {
                assert sourceType == SOURCE.SOURCE_SMS;
                proof = HProof.newSmsProof(time, content, null, type);
            }

            HReportService proxy = HessianManager.getInstance().getReportService();
            Log.v(TAG, "Report with " + proof);
            // The number is normalized before sending, and the integer reply becomes a State
            // through State.valueOf, so a reply of 0 means FAIL.
            result = State.valueOf(proxy.reportWarningNumberWithProof(
                    NumberConverter.INSTANCE.normalizeNumber(number), proof));
            Log.v(TAG, result.toString());
        }
        catch (Exception e) {
            Log.e(TAG, "Exception occurs when report call: " + e.getMessage());
            result = State.FAIL;
        }
        return result;
    }

    @Override
    public HNumberInfo getNumberInformation(String number) {
        HNumberInfo info;
        try {
            HNumberInfoService proxy = HessianManager.getInstance().getNumberInfoService();
            // Unlike report, this passes the number as given, without normalization.
            info = proxy.getNumberInformation(number);
            Log.v(TAG, "Got remote number info for number " + number + ": " + info);
        }
        catch(Exception e) {
            Log.e(TAG, "Exception during get number info for " + number + ": " + e.getMessage());
            info = null;
        }
        return info;
    }

    @Override
    public List<HNumberInfo> getNumberInformations(List<String> numbers) {
        List<HNumberInfo> infos;
        try {
            HNumberInfoService proxy = HessianManager.getInstance().getNumberInfoService();
            infos = proxy.getNumberInformations(numbers);
            Log.v(TAG, "Got remote number info for numbers " + numbers + ": " + infos);
        }
        catch(Exception e) {
            Log.e(TAG, "Exception during get number info for " + numbers + ": "
                    + e.getMessage());
            // Null, not an empty list, signals failure, so callers must tell it apart from an
            // empty result.
            infos = null;
        }
        return infos;
    }

}
