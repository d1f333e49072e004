/*
 * Robolectric runner used by every test and by the demo host: starts the SDK server stand-in
 * (port from the JVM property sdk.base_url) and keeps the JNI class AESUtil and the server out of
 * Robolectric's sandbox class loader, so the native library and the server are loaded once per JVM.
 */
package stubs.host;

import java.net.URI;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.SdkServer;

public class SdkRunner extends RobolectricTestRunner {

    public SdkRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        SdkServer.start(URI.create(System.getProperty("sdk.base_url")).getPort());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.lorsadex.mobile.utils.AESUtil")
                .doNotAcquirePackage("stubs.server")
                .build();
    }
}
