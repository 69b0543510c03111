/*
 * Registers crypto configuration as soon as the class loads. ConfigRegistry is always registered,
 * and KeysetDefaults only when SecurityChecker reports no restriction.
 */
package app.crypto;

import app.keyset.KeyTemplate;
import security.SecurityChecker;

import java.security.GeneralSecurityException;

public final class CryptoSetup {

    public static final String configName = new KeysetDefaults().getName();

    @Deprecated
    public static final KeyTemplate keyTemplate = KeyTemplate.getDefaultInstance();
    @Deprecated
    public static final KeyTemplate altKeyTemplate = KeyTemplate.getDefaultInstance();

    public static void initialize() throws GeneralSecurityException {
        ConfigRegistry.register();
        if (SecurityChecker.isRestricted()) {
            return;
        }
        KeysetDefaults.register(true);
    }

    //默认尝试进行初始化
    static {
        // A GeneralSecurityException becomes ExceptionInInitializerError, so loading this class
        // fails and later uses raise NoClassDefFoundError.
        try {
            CryptoSetup.initialize();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
