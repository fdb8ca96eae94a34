/*
 * Finds every resource with a given name as an Enumeration of URLs inside a PrivilegedAction,
 * querying the given loader or the system loader when none is given. Lookup failures yield null
 * rather than an exception.
 */
package app.loader;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Enumeration;

/**
 * 资源遍历枚举
 */
final class ResourcesEnumerationAction implements PrivilegedAction {

    private final ClassLoader loader;
    private final String      resourceName;

    ResourcesEnumerationAction(final ClassLoader loader, final String resourceName) {

        this.loader       = loader;
        this.resourceName = resourceName;

    }


    @Override
    public Object run() {

      try {
        Enumeration<URL> enumeration = null;

        if (this.loader != null) {
          enumeration = this.loader.getResources(resourceName);
        } else {
          enumeration = ClassLoader.getSystemResources(resourceName);
        }

        return enumeration;

      } catch (IOException e) {

        // An IOException is logged with its message only when diagnostics are enabled, then falls
        // through to the null return.
        if (LoaderUtil.isDiagnosticsEnabled()) {
          LoaderUtil.logDiagnostic(
              "Exception while trying to find configuration file "
                            + this.resourceName + ":" + e.getMessage());
        }

      } catch (NoSuchMethodError nsme) {
        // 忽略，返回 null
      }

      // Reached after either caught error; a NoSuchMethodError ends here silently.
      return null;
    }
}
