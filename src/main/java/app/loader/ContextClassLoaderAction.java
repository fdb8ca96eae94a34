/*
 * Stateless PrivilegedAction whose run returns LoaderUtil.getContextClassLoader's result.
 */
package app.loader;

import java.security.PrivilegedAction;

/**
 * 获取当前线程依赖类加载器
 */
final class ContextClassLoaderAction implements PrivilegedAction {

    @Override
    public Object run() {

        return LoaderUtil.getContextClassLoader();
    }
}
