/*
 * Packages a class lookup as a PrivilegedAction: run hands the stored class name and class loader,
 * unchanged, to LoaderUtil.loadClass and returns whatever that yields.
 */
package app.loader;

import java.security.PrivilegedAction;

/**
 * 类加载器加载
 */
final class ClassLoadAction implements PrivilegedAction {

    private final String   className;
    private final ClassLoader loader;

    ClassLoadAction(final String className, final ClassLoader loader) {
        this.className = className;
        this.loader    = loader;
    }

    @Override
    public Object run() {

        return LoaderUtil.loadClass(this.className, this.loader);
    }
}
