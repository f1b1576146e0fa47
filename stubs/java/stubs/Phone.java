// Stand-in for a freshly started phone: the app's server, the system providers and the app's
// process-wide state, set up anew before every test and before the app's start.
package stubs;

import com.zaldanor.mobileassistant.PlaceHolder;
import com.zaldanor.mobileassistant.access.db.ContactsManager;
import com.zaldanor.mobileassistant.access.db.LocalNumberManager;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;
import com.zaldanor.mobileassistant.ui.ThreadCount;
import org.robolectric.RuntimeEnvironment;

public final class Phone {
    private Phone() {}

    /**
     * Robolectric keeps one class loader (so the app's singletons) across tests while each test is
     * a fresh application: call this first in each test, inside the Robolectric sandbox.
     */
    public static void setUp() {
        ReportServer.start();
        ReportServer.reset();
        // Read by the app's HessianManager.
        System.setProperty("mobileassistant.server", ReportServer.url());
        PhoneProviders.setUp();

        NumberInfoManager.INSTANCE.getNICache().clear();
        NumberInfoManager.INSTANCE.getHNICache().clear();
        NumberInfoManager.INSTANCE.setFileNISize(0);
        NumberInfoManager.INSTANCE.setFileHNISize(0);
        LocalNumberManager.INSTANCE.clear(RuntimeEnvironment.getApplication());
        ThreadCount.clearCache();
        PlaceHolder.INSTANCE.put(PlaceHolder.Type.TOAST, null);
        ContactsManager.INSTANCE.setContactActivityRefreshedAfterContactsChanged(false);
        ContactsManager.INSTANCE.setDialListRefreshedAfterContactsChanged(false);
    }
}
