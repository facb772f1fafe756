/*
 * Callback through which the file chooser reports the chosen file's path.
 */
package ui.filechooser;

public interface FileSelectedListener {
	void onFileSelected(String file);
}
