/*
 * Deletes one file when run and does nothing if the file is absent; a failed delete is ignored.
 */
package com.fenbevia.jsq.task;

import java.io.File;

public class DeleteFileTask implements Runnable {

	private String filePath;

	public DeleteFileTask(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void run() {
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		file.delete();
	}
}
