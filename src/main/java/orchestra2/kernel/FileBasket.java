package orchestra2.kernel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The folder that holds a set of files.
 */
public class FileBasket {

    File folder;

    public FileBasket(File folder) {
        this.folder = folder;
    }

    /**
     * Opens filename inside the basket's folder, or filename as given when basket is null.
     */
    public static OutputStream getFileOutputStream(FileBasket basket, String filename) throws IOException {
        // With a null basket a relative name resolves against the working directory; an existing
        // file is overwritten.
        return new FileOutputStream(basket == null ? new File(filename) : new File(basket.folder, filename));
    }
}
