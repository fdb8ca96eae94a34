/*
 * Reads one system property inside a PrivilegedAction; run returns the property's value, or the
 * stored default when the property is not set.
 */
package app.loader;

import java.security.PrivilegedAction;

/**
 * 读取系统属性
 */
final class SystemPropertyAction implements PrivilegedAction {    

    private final String propertyName;

    private final String defaultValue;

    SystemPropertyAction(final String propertyName, final String defaultValue) {
        this.propertyName = propertyName;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object run() {        
        return System.getProperty(this.propertyName, this.defaultValue);
    }

}
