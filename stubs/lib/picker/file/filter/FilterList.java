// Stands in for the file picker library's filter list.
package lib.picker.file.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Accepts what any of its filters accepts. */
public class FilterList implements FileFilter, Serializable {
    private final ArrayList<FileFilter> filters;

    public FilterList(List<FileFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }

    @Override
    public boolean accept(File file) {
        for (FileFilter filter : filters) {
            if (filter.accept(file)) return true;
        }
        return false;
    }
}
