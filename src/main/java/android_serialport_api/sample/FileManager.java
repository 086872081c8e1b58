package android_serialport_api.sample;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file browser, opened on the external storage. It lists a folder's folders and then its
 * files, with "..", which goes up one level, first. Tapping a folder opens it; tapping a file
 * returns its absolute path as the extra "path" with RESULT_OK. Back returns nothing.
 */
public class FileManager extends ListActivity {

	private static final String UP_ONE_LEVEL = "..";

	private final List<File> mEntries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		browseTo(Environment.getExternalStorageDirectory());
	}

	private void browseTo(File dir) {
		setTitle(dir.getAbsolutePath());
		mEntries.clear();
		List<String> names = new ArrayList<String>();
		if (dir.getParentFile() != null) {
			mEntries.add(dir.getParentFile());
			names.add(UP_ONE_LEVEL);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (int folders = 1; folders >= 0; folders--) {
				for (File f : files) {
					if (f.isDirectory() == (folders == 1)) {
						mEntries.add(f);
						names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
					}
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File entry = mEntries.get(position);
		if (entry.isDirectory()) {
			browseTo(entry);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("path", entry.getAbsolutePath()));
			finish();
		}
	}
}
