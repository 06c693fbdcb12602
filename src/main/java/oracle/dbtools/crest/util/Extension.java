package oracle.dbtools.crest.util;

/**
 * Facts about the running product: its version, and whether it runs as the data-modelling tool
 * itself or as an extension inside another IDE (system property "datamodeler.extension").
 */
public class Extension {

    private static final String DEFAULT_VERSION = "1.0"; //$NON-NLS-1$

    public static boolean isDataModeler() {
        return !Boolean.getBoolean("datamodeler.extension"); //$NON-NLS-1$
    }

    public static String getExtensionVersion() {
        String version = Extension.class.getPackage().getImplementationVersion();
        return version != null ? version : DEFAULT_VERSION;
    }
}
