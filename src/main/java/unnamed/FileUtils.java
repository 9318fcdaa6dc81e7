/*
 * Reads a file's entire contents into memory at once through java.nio Files.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reading whole files. */
public final class FileUtils {
    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
