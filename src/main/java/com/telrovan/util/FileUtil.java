/*
 * Extracts a zip archive into a folder, recreating each entry's relative path. It stops with an
 * IOException at the first entry that would land outside that folder.
 */
package com.telrovan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * 解压 the zip at zipPath into the folder outDir, keeping the entries' relative paths.
	 */
	public static void UnZipFolder(String zipPath, String outDir) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				// Canonical paths resolve "..", so an entry "../a.txt" under outDir /data/x
				// becomes /data/a.txt. That fails the prefix test and aborts the extraction, and
				// files written before it stay. The added separator keeps a sibling folder such as
				// /data/xy from passing the test.
				if (!file.getCanonicalPath().startsWith(new File(outDir).getCanonicalPath() + File.separator)) {
					throw new IOException("Entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = zis.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
