// Stands in for the file picker library's name pattern filter.
package lib.picker.file.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Pattern;

/** Accepts entries whose whole name matches the pattern: folders when {@code directoriesFilter}, else files. */
public class RegexFilter implements FileFilter, Serializable {
    private final Pattern pattern;
    private final boolean directoriesFilter;

    public RegexFilter(Pattern pattern, boolean directoriesFilter) {
        this.pattern = pattern;
        this.directoriesFilter = directoriesFilter;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() == directoriesFilter && pattern.matcher(file.getName()).matches();
    }
}
