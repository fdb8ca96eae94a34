/*
 * Reads a properties resource from a URL inside a PrivilegedAction, returning a loaded Properties
 * object or null on failure. run opens the connection through
 * FirebasePerfUrlConnection.instrument, disables caching, loads the stream, and logs failures
 * through LoaderUtil only when diagnostics are enabled.
 */
package app.loader;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedAction;
import java.util.Properties;

/**
 * properties的url资源的读取
 */
final class PropertiesUrlAction implements PrivilegedAction {

    private final URL url;

    PropertiesUrlAction(URL url) {
        this.url = url;
    }

    /**
     * 获取properties文件
     */
    @Override
    public Object run() {

        URLConnection urlConnection = null;
        InputStream   in            = null;

        try {
            try {

                urlConnection = (URLConnection) FirebasePerfUrlConnection
                    .instrument(this.url.openConnection());
                // Caching is switched off so the connection is not allowed to serve a cached copy
                // of the resource.
                urlConnection.setUseCaches(false);
                in = urlConnection.getInputStream();

            } catch (IOException e) {
                if (LoaderUtil.isDiagnosticsEnabled()) {
                    LoaderUtil.logDiagnostic(
                        "Unable to read URL " + this.url);
                }
                // A failure to open the connection or get its stream yields null instead of an
                // exception.
                return null;
            }
            if (in != null) {
                try {
                    Properties props = new Properties();
                    props.load(in);
                    in.close();
                    // already closed, keep the finally block from closing it again
                    in = null;
                    return props;
                } catch (IOException e) {
                    if (LoaderUtil.isDiagnosticsEnabled()) {
                        LoaderUtil.logDiagnostic(
                            "Unable to read URL " + this.url);
                    }
                }
            }

        } finally {
            // The stream is still non-null here only when loading failed, since the success path
            // nulls it before returning; errors while closing are logged, not thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    if (LoaderUtil.isDiagnosticsEnabled()) {
                        LoaderUtil.logDiagnostic(
                        "Unable to close stream for URL " + this.url);
                    }
                }
            }
        }

        // Reached when the stream was null or the properties failed to load.
        return null;
    }
}
