/*
 * Copies a single ZIP entry to disk, resolving its name against outputDir, and creates any
 * directories the entry needs. It never closes the ZipFile, which stays with the caller. Data
 * moves through buffered streams in 8 KB chunks, and both streams are closed in finally even when
 * a read or write fails.
 */
package com.valvara.base.provider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper {

	/**
	 * Extracts one entry below outputDir: a directory entry is created, a file entry is copied
	 * (its parent directories are created first).
	 */
	public static void unzipEntry(ZipFile zipfile, ZipEntry entry, File outputDir) throws IOException {
		File outputFile = new File(outputDir, entry.getName());
		if (entry.isDirectory()) {
			outputFile.mkdirs();
			return;
		}
		// Needed when a file entry comes before its directory entry, or the archive has no
		// directory entries at all.
		if (!outputFile.getParentFile().exists()) {
			outputFile.getParentFile().mkdirs();
		}
		BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
		try {
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at the end of the entry. A chunk may hold fewer than 8192 bytes, so
			// only count bytes are written.
			while ((count = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
			}
		} finally {
			outputStream.close();
			inputStream.close();
		}
	}
}
