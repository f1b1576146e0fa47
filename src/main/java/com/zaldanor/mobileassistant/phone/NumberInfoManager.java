/*
 * Resolves caller information for phone numbers in layers and keeps two caches of it.
 * getNumberInfo first checks NICache, which is keyed by normalized number. It then builds a local
 * answer from contacts, the local white, harass and defraud lists, location and carrier. Only when
 * that answer is still unknown does it consult HNICache or the remote service. Each map is written
 * to its file through FileCacheManager once its size drifts ten entries from the last saved size,
 * and initCache fills both maps with one batched remote call. Reporting a number updates its
 * cached type and the local lists, then sends the report to the server.
 */
package com.zaldanor.mobileassistant.phone;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.access.db.CarrierManager;
import com.zaldanor.mobileassistant.access.db.ContactsManager;
import com.zaldanor.mobileassistant.access.db.FileCacheManager;
import com.zaldanor.mobileassistant.access.db.LocalNumberManager;
import com.zaldanor.mobileassistant.access.db.LocationManager;
import com.zaldanor.mobileassistant.activity.ItemInfo;
import com.zaldanor.mobileassistant.activity.service.IReportService;
import com.zaldanor.mobileassistant.activity.service.RemoteService;
import com.zaldanor.mobileassistant.hessian.so.HNumberInfo;
import com.zaldanor.mobileassistant.hessian.so.NumberType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum NumberInfoManager {
    INSTANCE;
    static final String TAG = "NumberInfoManager";

    private Map<String, INumberInfo> NICache = new HashMap<String, INumberInfo>();
    private Map<String, HNumberInfo> HNICache = new HashMap<String, HNumberInfo>();

    public final String NI_CACHE_FILE_NAME = "myNiCache.txt";
    public final String HNI_CACHE_FILE_NAME = "myHniCache.txt";

    /**
     * Map sizes at the last successful save, used to decide when the next save is due; they start
     * at zero and can also be set from outside.
     */
    private int fileNISize;
    private int fileHNISize;

    public void setFileNISize(int fileNISize) {
        this.fileNISize = fileNISize;
    }

    public void setFileHNISize(int fileHNISize) {
        this.fileHNISize = fileHNISize;
    }


    public Map<String, INumberInfo> getNICache() {
        return NICache;
    }

    public Map<String, HNumberInfo> getHNICache() {
        return HNICache;
    }

    public INumberInfo getNumberInfo(Context context, String number) {
        String normNumber = NumberConverter.INSTANCE.normalizeNumber(number);
        INumberInfo result;

        if (isInCache(normNumber)) {
            result = NICache.get(normNumber);
        } else {
            // The raw number is passed on so the info keeps the caller's spelling as its number
            // and default display name; the lookups inside use the normalized form.
            result = getLocalNumberInfo(context, number);
            // Server data is consulted here only for numbers that no local source recognised.
            if (result.getType() == NumberType.UNKNOW_NUMBER) {
                HNumberInfo hInfo = getHNumInfo(context, normNumber);
                if (hInfo != null) {
                    result.setType(NumberType.valueOf(hInfo.getType()));
                    // A non-empty server message wins; otherwise the text is computed from the
                    // type and the report count.
                    if (TextUtils.isEmpty(hInfo.getMessage())) {
                        result.setWarningMessage(computeWarningMessage(context, hInfo));
                    } else {
                        result.setWarningMessage(hInfo.getMessage());
                    }
                    result.setLocation(hInfo.getLocation());
                } else {
                    Log.w(TAG, "Can't get data from server for number " + number);
                }
            }
            // The result is cached even when the server gave nothing. Later calls for this number
            // then return the unknown answer without asking again, until the entry is removed.
            NICache.put(normNumber, result);
            onNICacheChanged(context);
        }
        return result;
    }

    public void removeNumberInfo(Context context, String number) {
        String normNum = NumberConverter.INSTANCE.normalizeNumber(number);
        // Removing the entry forces the next getNumberInfo call to rebuild it; the file is
        // rewritten only if the size drift reaches ten.
        NICache.remove(normNum);

        onNICacheChanged(context);
    }

    public INumberInfo getLocalNumberCarrierAndLocation(Context context, String number) {
        // The number is used as the cache key as given, without normalizing. A freshly built
        // result is not cached, and its type and warning stay unset.
        INumberInfo result = NICache.get(number);
        if (result != null) {
            Log.v(TAG, "Got number info from cache: " + result);
        } else {
            result = new MobileNumberInfo(number);
            result.setDisplayName(number);
            result.setLocation(LocationManager.INSTANCE.getLocation(context, number));
            result.setCarrier(CarrierManager.INSTANCE.getCarrier(context, number));
        }
        return result;
    }

    public INumberInfo getLocalNumberInfo(Context context, String number) {
        String normNumber = NumberConverter.INSTANCE.normalizeNumber(number);
        INumberInfo result = NICache.get(normNumber);
        if (result != null) {
            Log.v(TAG, "Got number info from cache: " + result);
        } else {
            ContactInfo contactInfo = ContactsManager.INSTANCE.getContactInfo(context, normNumber);

            result = new MobileNumberInfo(number);
            result.setDisplayName(number);
            result.setLocation(LocationManager.INSTANCE.getLocation(context, normNumber));
            result.setCarrier(CarrierManager.INSTANCE.getCarrier(context, normNumber));

            // Checks run in this order and the first match wins, so a number that is both a
            // contact and in the local harass list is reported as a contact.
            if (contactInfo != null) {
                result.setOrganization(contactInfo.getOrganization());
                result.setDisplayName(contactInfo.getDisplayName());
                result.setType(NumberType.CONTACT_NUMBER);
                result.setWarningMessage("朋友");
            } else if (inWhiteList(context, normNumber)) {
                result.setType(NumberType.WHITE_NUMBER);
                result.setWarningMessage("朋友");
            } else if (isLocalHarassNumber(context, normNumber)) {
                result.setType(NumberType.LOCAL_HARASSER_NUMBER);
                result.setWarningMessage(context.getString(R.string.harass_number));
            } else if (isLocalDefraudNumber(context, normNumber)) {
                result.setType(NumberType.LOCAL_DEFRAUDER_NUMBER);
                result.setWarningMessage(context.getString(R.string.defraud_number));
            } else {
                result.setType(NumberType.UNKNOW_NUMBER);
                result.setWarningMessage(context.getString(R.string.unknown_number));
            }
        }
        return result;
    }

    private String computeWarningMessage(Context context, HNumberInfo hInfo) {
        NumberType type = NumberType.valueOf(hInfo.getType());
        String msg;
        switch (type) {
            case HARASSER_NUMBER:
            case DEFRAUDER_NUMBER:
                // Each report adds ten percent, clamped to 0..100. Four reports give "40%"
                // followed by the type's display text; twelve give "100%".
                int rate = computeRate(hInfo.getReportedTimes());
                msg = rate + "%" + type.toDisplayString(context);
                break;
            case UNKNOW_NUMBER:
                msg = type.toDisplayString(context);
                break;
            case WHITE_NUMBER:
                msg = hInfo.getMessage();
                break;
            // Any other type from the server, such as the contact or local types, makes this
            // throw.
            default:
                throw new IllegalStateException("Unknown type from Hessian: " + type);
        }

        return msg;
    }

    private int computeRate(int reportedTimes) {
        int result = reportedTimes * 10;
        if (result < 0) {
            result = 0;
        } else if (result > 100) {
            result = 100;
        }
        return result;
    }

    /**
     * The batch answer is matched to newNumbers by index, so the remote list must follow the
     * request order and be at least as long. If the call returns null, nothing is cached or saved.
     */
    public synchronized void initCache(Activity context, List<String> numbers) {
        List<String> newNumbers = getNewNumbers(numbers);

        List<HNumberInfo> infos = RemoteService.INSTANCE.getNumberInformations(newNumbers);
        if (infos != null) {
            for (int i = 0; i < newNumbers.size(); i++) {
                HNICache.put(newNumbers.get(i), infos.get(i));
            }

            // HNICache is filled first so that the getNumberInfo calls below find server data in
            // memory instead of querying one number at a time.
            for (String number : newNumbers) {
                INumberInfo info = NumberInfoManager.INSTANCE.getNumberInfo(context, number);
                if (info != null) {
                    NICache.put(number, info);
                }
            }
            // Both files are written here regardless of the drift threshold.
            saveNICacheToFile(context);
            saveHNICacheToFile(context);
        }
    }

    private List<String> getNewNumbers(List<String> numbers) {
        List<String> results = new ArrayList<String>();
        // Duplicates are not removed, so two spellings of the same number both end up in the
        // request.
        for (String number : numbers) {
            String normNum = NumberConverter.INSTANCE.normalizeNumber(number);
            assert NumberConverter.INSTANCE.isNormalized(number);
            if (!NumberInfoManager.INSTANCE.isInCache(normNum)) {
                results.add(normNum);
            }
        }
        return results;
    }

    private HNumberInfo getHNumInfo(Context context, String number) {
        assert NumberConverter.INSTANCE.isNormalized(number);

        HNumberInfo result = null;
        try {
            result = HNICache.get(number);
        } catch (Exception e) {
            // ignore
        }

        // A null from the server is stored too. Because lookups treat null as missing, the next
        // call for this number queries the server again.
        if (result == null) {
            Log.v(TAG, "Not found HNumberInfo in the cache for " + number);
            result = RemoteService.INSTANCE.getNumberInformation(number);
            HNICache.put(number, result);
            onHNICacheChanged(context);
        }

        return result;
    }

    private final boolean inWhiteList(Context context, String phoneNumber) {
        return LocalNumberManager.INSTANCE.isWhiteNumber(context, phoneNumber);
    }

    private boolean isLocalDefraudNumber(Context context, String phoneNumber) {
        return LocalNumberManager.INSTANCE.isDefraudNumber(context, phoneNumber);
    }

    private boolean isLocalHarassNumber(Context context,
                                        String phoneNumber) {
        return LocalNumberManager.INSTANCE.isHarassNumber(context, phoneNumber);
    }

    private INumberInfo getCachedInfo(String number) {
        String normNum = NumberConverter.INSTANCE.normalizeNumber(number);
        return NICache.get(normNum);
    }

    public void updateNumberAs(Context context, String number,
                               NumberType type, String warningMsg) {
        // The number must already be in NICache; otherwise info is null and setType throws a
        // NullPointerException. The cache file is not saved here.
        INumberInfo info = getCachedInfo(number);
        assert info != null;
        info.setType(type);
        info.setWarningMessage(warningMsg);
        LocalNumberManager.INSTANCE.addNumber(context, number, type);
    }

    public IReportService.State report(Context context,
                                       NumberType newType, ItemInfo currentItem, IReportService.SOURCE sourceType) {
        // The local type is updated before the remote report is sent, so the change stays in place
        // whatever the server returns.
        NumberInfoManager.INSTANCE.updateNumberAs(context, currentItem.getNumber(),
                newType.toLocal(), newType.toLocal().toDisplayString(context));

        return RemoteService.INSTANCE.report(currentItem.getNumber(),
                currentItem.getTime(), currentItem.getContent(), currentItem.getDuration(),
                newType, sourceType);
    }

    public boolean isInCache(String number) {
        return NICache.get(NumberConverter.INSTANCE.normalizeNumber(number)) != null;
    }

    private void onNICacheChanged(Context context) {
        // Example: with 20 entries at the last save, a save happens at 30 or at 10 entries but not
        // at 29. A failed save leaves fileNISize unchanged, so the next change tries again.
        if (Math.abs(NICache.size() - fileNISize) >= 10) {
            saveNICacheToFile(context);
        }
    }

    private void onHNICacheChanged(Context context) {
        if (Math.abs(HNICache.size() - fileHNISize) >= 10) {
            saveHNICacheToFile(context);
        }
    }

    private void saveNICacheToFile(Context context) {
        if (saveCacheToFile(context, NI_CACHE_FILE_NAME, NICache)) {
            setFileNISize(NICache.size());
        }
    }

    private void saveHNICacheToFile(Context context) {
        if (saveCacheToFile(context, HNI_CACHE_FILE_NAME, HNICache)) {
            setFileHNISize(HNICache.size());
        }
    }

    private boolean saveCacheToFile(Context context, String fileName, Map value) {
        return FileCacheManager.INSTANCE.saveCacheToFile(context, fileName, value);
    }

    public void typeChanged(Context context, String number,
                            NumberType expect) {
        // The key is used as given, not normalized, and a match is saved to file at once.
        if (NICache.containsKey(number)) {
            NICache.get(number).setType(expect);
            saveNICacheToFile(context);
        }
    }
}
