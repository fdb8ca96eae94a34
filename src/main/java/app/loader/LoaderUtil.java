package app.loader;

import android.util.Log;

/**
 * 类加载与诊断日志: the static helpers that the PrivilegedAction classes of this package call.
 */
final class LoaderUtil {

    private static final String TAG = "LoaderUtil";

    private LoaderUtil() {
    }

    /**
     * Loads and initialises the class through the given loader; a missing class is wrapped, since
     * PrivilegedAction.run() can't throw it.
     */
    static Class<?> loadClass(String className, ClassLoader loader) {
        try {
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            throw new WrappedRuntimeException(e);
        }
    }

    static ClassLoader getContextClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    /**
     * On when the log tag LoaderUtil is loggable at DEBUG level.
     */
    static boolean isDiagnosticsEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    static void logDiagnostic(String msg) {
        Log.d(TAG, msg);
    }
}
