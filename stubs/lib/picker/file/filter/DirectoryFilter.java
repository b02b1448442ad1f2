// Stands in for the file picker library's directory filter.
package lib.picker.file.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;

/** Accepts folders. */
public class DirectoryFilter implements FileFilter, Serializable {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
