/*
 * Stand-in for the maker's utility class oracle.dbtools.util.Service: reading a text file whole.
 */
package oracle.dbtools.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Service {

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
