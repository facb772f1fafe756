/*
 * A modal file picker. onCreate lists the folder the caller passed or, without one, searches the
 * app's external files folder for a folder of a set name; after that the list follows the user
 * through folders. Home, back and entry taps change currentPath and post refreshTask, which
 * refills entries in place so the adapter sees the new names. Tapping a file sets selectedIndex
 * and selectedPath. OK dismisses and hands that path to the FileSelectedListener only if it still
 * exists as a non-directory.
 */
package ui.filechooser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.paa.R;
import com.huawei.paa.tools.exception.PaaApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserDialog extends Dialog implements OnClickListener {
	public Context context;
	public FileSelectedListener listener;
	public Button homeButton, backButton, okButton, cancelButton;
	public TextView emptyText;
	public TextView pathText;
	public String currentPath;
	/**
	 * Names shown in the list; after onCreate the adapter holds this same object, so it must be
	 * changed in place rather than replaced.
	 */
	public ArrayList<String> entries = new ArrayList<String>();
	/**
	 * Full path of the tapped file; emptied at the start of each entry tap and after OK finds the
	 * path on disk.
	 */
	public String selectedPath;
	/**
	 * Position of the highlighted file, or -1 for none; every folder change resets it.
	 */
	public int selectedIndex = -1;
	public FileListAdapter adapter;
	public ListView fileList;

	public FileChooserDialog(Context context, String initialPath, FileSelectedListener listener) {
		super(context, R.style.customdialog_style);

		this.setCanceledOnTouchOutside(false);
		this.context = context;
		currentPath = initialPath;
		this.listener = listener;
	}

	/**
	 * Refills entries from currentPath and notifies the adapter; the click handlers post it to a
	 * Handler, so the list changes after the current click has returned.
	 */
	public Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			entries.clear();
			List<String> v = listEntries(currentPath);
			for (int i = 0; i < v.size(); i++) {
				entries.add(v.get(i));
			}

			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Returns the app's external files folder when external storage is mounted, and the empty
	 * string when it is not.
	 */
	public final String getDefaultPath() {
		String state = Environment.getExternalStorageState();
		String path = "";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File file = PaaApplication.appContext.getExternalFilesDir(null);
			path = file.getAbsolutePath();
		}

		if (path == null) {
			return "/";
		}

		return path;
	}

	/**
	 * Lists the names of folders and files directly in curPath, sorted without regard to case,
	 * skipping other kinds of entries; when the folder cannot be read or holds nothing listable
	 * the single entry .. is returned, so the list is never empty.
	 */
	public final List<String> listEntries(String curPath) {
		File[] files = new File(curPath).listFiles();
		List<String> v = new ArrayList<String>();
		if (files != null) {
			for (File file : files) {
				String fileName = "";
				if (file.isDirectory()) {
					fileName = file.toString();
					// A trailing slash is dropped first so the last segment is the folder name:
					// /data/logs/ gives logs.
					if (fileName.endsWith("/")) {
						fileName = fileName.substring(0, fileName.length() - 1);
					}
					fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
				} else if (file.isFile()) {
					fileName = file.getPath();
					fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				} else {
					continue;
				}

				v.add(fileName);
			}
		}
		if(v.size() == 0){
			v.add("..");
		}
		
		Collections.sort(v, String.CASE_INSENSITIVE_ORDER);

		return v;
	}

	/**
	 * Searches curPath depth-first, visiting only folders, for a folder with the name tested
	 * below. On a match it sets currentPath to that folder, stops the search and returns the
	 * folder's names sorted without regard to case, so the caller learns both the names and where
	 * they belong.
	 */
	public final List<String> listHwpaaFiles(String curPath) {
		File[] files = new File(curPath).listFiles();
		List<String> v = new ArrayList<String>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String fileName = "";
				if (file.isDirectory()) {
					fileName = file.getName();
					if("hwpaa".equals(fileName)) {
						currentPath = file.getAbsolutePath();
						final String[] names = file.list();
						for (int j = 0; j < names.length; j++) {
							v.add(names[j]);
						}
						break;
					} else {
						// The entries of an hwpaa folder found further down are kept, and the
						// search ends there.
						v = listHwpaaFiles(file.getAbsolutePath());
						if ("hwpaa".equals(new File(currentPath).getName())) {
							break;
						}
					}
				}
			}
		}

		Collections.sort(v, String.CASE_INSENSITIVE_ORDER);

		return v;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_filechooser);

		fileList = (ListView) this.findViewById(R.id.FileChooserDirList);
		emptyText = (TextView) this.findViewById(R.id.txt_empty);
		homeButton = (Button) this.findViewById(R.id.FileChooserHomeBtn);
		backButton = (Button) this.findViewById(R.id.FileChooserBackBtn);
		okButton = (Button) this.findViewById(R.id.FileChooserOkBtn);
		cancelButton = (Button) this.findViewById(R.id.FileChooserCancelBtn);
		pathText = (TextView) this.findViewById(R.id.txt_current_path);

		homeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// The folder the caller passes (or the folder of the file it passes) is shown as it is;
		// without one, listHwpaaFiles must run after getDefaultPath, and before pathText is set,
		// because it can change currentPath.
		File given = currentPath == null ? null : new File(currentPath);
		if (given != null && !given.isDirectory()) {
			given = given.getParentFile();
		}
		if (given != null && given.isDirectory()) {
			currentPath = given.getAbsolutePath();
			// The cast holds because listEntries and listHwpaaFiles both build an ArrayList.
			entries = (ArrayList<String>) listEntries(currentPath);
		} else {
			currentPath = getDefaultPath();
			entries = (ArrayList<String>) listHwpaaFiles(currentPath);
		}

		adapter = new FileListAdapter(context, entries);
		fileList.setAdapter(adapter);
		
		pathText.setText(currentPath);
	}

	/**
	 * Home and back reset the selection, swap the empty-folder text back for the list and post a
	 * refresh; OK may close the dialog and cancel always does.
	 */
	@Override
	public void onClick(final View v) {
		if (v.getId() == homeButton.getId()) {
			fileList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			selectedIndex = -1; // cancel currently selected file
			currentPath = getDefaultPath();
			pathText.setText(currentPath);
			new Handler().post(refreshTask);
		} else if (v.getId() == backButton.getId()) {
			String tmp = currentPath;
			selectedIndex = -1; // cancel currently selected file
			fileList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			String root = getDefaultPath();
			// The parent is cut at the last slash: /a/b/ becomes /a/b and then /a, and /a becomes
			// / because its only slash is at index 0.
			if (tmp.endsWith("/")) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
			int r = tmp.lastIndexOf("/");
			if (r > 0) {
				tmp = tmp.substring(0, r);
			} else {
				tmp = "/";
			}
			currentPath = tmp == null ? "/" : tmp;
			pathText.setText(currentPath);
			new Handler().post(refreshTask);
		} else if (v.getId() == okButton.getId()) {
			// An empty path shows the select prompt. An existing non-directory dismisses the
			// dialog and then reports its path; an existing directory shows the prompt.
			// selectedPath is emptied whenever the path exists and kept when it does not.
			if (selectedPath == null || "".equals(selectedPath)) {
				Toast.makeText(context, context.getResources().getString(R.string.title_select), Toast.LENGTH_SHORT).show();
				return;
			}else{
				File selectFile = new File(selectedPath);
				if (selectFile.exists()) {
					if(!selectFile.isDirectory()){
						super.dismiss();
						if (this.listener != null) {
							this.listener.onFileSelected(selectedPath);
						}
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.title_select), Toast.LENGTH_SHORT).show();
					}
					selectedPath = "";	
				}
			}
		} else if (v.getId() == cancelButton.getId()) {
			// Closes without calling the listener.
			this.cancel();
		}

	}

	/**
	 * Draws each entry as a new Button rather than reusing convertView, and reads the dialog's
	 * selectedIndex, currentPath and views through the enclosing instance.
	 */
	public class FileListAdapter extends BaseAdapter {

		public ArrayList<String> entries;
		public Context context;

		public FileListAdapter(Context context, ArrayList<String> entries) {
			this.entries = entries;
			this.context = context;
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Button b = new Button(context);
            // The row equal to selectedIndex is highlighted; since refreshTask redraws the rows, a
            // tapped file shows highlighted after the posted refresh.
            b.setBackgroundColor(position == selectedIndex ? Color.rgb(187,225,231) : Color.WHITE);
			b.setText(entries.get(position));
			b.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						selectedPath = "";
						// Names are joined onto currentPath with a slash, so tapping the ..
						// placeholder appends /.. to the current path.
						final String fullPath = currentPath + "/" + entries.get(position);
						File checkPath = new File(fullPath);
						if (checkPath.exists()) {
							if (checkPath.isDirectory()) {
								// An empty folder is entered without a refresh: the list is hidden
								// and the empty-folder text shown until home or back brings the
								// list back.
								if (checkPath.list().length <= 0) {
									fileList.setVisibility(View.GONE);
									emptyText.setVisibility(View.VISIBLE);
									emptyText.setText(context.getResources().getString(R.string.file_empty));
									currentPath = fullPath;
									pathText.setText(currentPath);
								} else {
									selectedIndex = -1;
									currentPath = fullPath;
									pathText.setText(currentPath);
									new Handler().post(refreshTask);
								}
							} else {
								// A file tap changes only the selection; currentPath stays, and
								// the refresh redraws the rows with the new highlight.
								selectedIndex = position;
								selectedPath = fullPath;
								pathText.setText(currentPath);
								new Handler().post(refreshTask);
							}

						}
					} catch (Exception e) {
					}
				}
			});

			return b;
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
