/*
 * Opens a named resource as a stream inside a PrivilegedAction, using the given loader or, when
 * that is null, the system class loader; null comes back if the resource is not found.
 */
package app.loader;

import java.security.PrivilegedAction;

/**
 * 加载资源
 */
final class ResourceStreamAction implements PrivilegedAction {

  private final ClassLoader loader;
  private final String   resourceName;

  ResourceStreamAction(final ClassLoader loader, final String resourceName) {
    this.loader       = loader;
    this.resourceName = resourceName;
  }

  @Override
  public Object run() {

    if (loader != null) {
      return loader.getResourceAsStream(resourceName);
    } else {
      return ClassLoader.getSystemResourceAsStream(resourceName);
    }
  }
}
