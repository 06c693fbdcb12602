/* Stand-in for the IDE platform's oracle.ide.config.EnvironOptions: environment options; the file encoding is the JVM's default. */
package oracle.ide.config;

import java.nio.charset.Charset;

public class EnvironOptions {

    private final String encoding = Charset.defaultCharset().name();

    public String getEncoding() {
        return encoding;
    }
}
