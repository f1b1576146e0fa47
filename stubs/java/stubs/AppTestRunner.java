// Stand-in for a device's single class loader: a Robolectric runner whose sandbox leaves Hessian
// (com.caucho.*) to the parent loader, so Hessian's serializers are not loaded twice.
package stubs;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Without this, Hessian's ContextSerializerFactory finds the parent's StringValueSerializer and
 * fails: "... does not implement com.caucho.hessian.io.Serializer".
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.caucho.")
                // equals() ignores packages but not classes: this keeps the sandbox key distinct
                // from a default sandbox cached earlier in the same JVM.
                .doNotAcquireClass("com.caucho.hessian.io.Serializer")
                .build();
    }
}
