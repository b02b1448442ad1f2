// Stands in for the Material File Picker library's picker screen (com.nbsp materialfilepicker).
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists external storage through the {@code arg_filter} FileFilter, folders first; tapping a folder
 * (or "..", up to the storage root) moves there, tapping a file returns its path as
 * {@code result_file_path}. Back cancels.
 */
public class FilePickerActivity extends Activity {
    private final File root = Environment.getExternalStorageDirectory();
    private final List<File> entries = new ArrayList<>();
    private FileFilter filter;
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = (FileFilter) getIntent().getSerializableExtra("arg_filter");
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(names);
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
        setContentView(list);
        show(root);
    }

    private void show(File dir) {
        entries.clear();
        names.clear();
        if (!dir.equals(root)) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles(filter);
        if (files == null) files = new File[0];
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(f -> f.getName().toLowerCase()));
        for (File file : files) {
            entries.add(file);
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    private void open(File file) {
        if (file.isDirectory()) {
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
            finish();
        }
    }
}
