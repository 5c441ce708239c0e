/*
 * Extracts a zip kept in the app's files directory under the package name into a target directory,
 * optionally through a decrypting stream, and reports progress to an UnzipMonitor.UnzipListener.
 * GetFileList runs first to count entries from that file or from a bundled asset. unZip then
 * divides its own running count by that total to get a percentage.
 */
package com.torrono.lrcsparkour.unzip;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lua.AppActivity;

public class UnzipFromAssets {
    public int precentDone = 0;

	private UnzipMonitor.UnzipListener listener = null;
	public UnzipFromAssets(UnzipMonitor.UnzipListener listener){
		this.listener = listener;
	}

	/**
	 * Forwards the percentage to onProgress, then sends onFinished(10002) only when the public
	 * precentDone field holds 100.
	 */
	private void sendMessage(int percent){
		listener.onProgress(percent);
		if(precentDone == 100){
			listener.onFinished(10002);
		}
	}

	/**
	 * Rejects entries whose canonical path leaves baseDir: with baseDir /data/out/, the entry
	 * ../x.txt resolves to /data/x.txt, which lacks the prefix, so an IOException ends extraction.
	 * The trailing separator on prefix stops a sibling such as /data/outside from passing.
	 */
	private static File entryFile(String baseDir, String entryName) throws IOException {
		File file = new File(baseDir + entryName);
		String base = new File(baseDir).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String target = file.getCanonicalPath();
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: " + entryName);
		}
		return file;
	}

	/**
	 * unZipFileName must end with a separator, because entry names are appended to it directly.
	 * After each entry the percentage is fileCount / allZipFileCount * 100, so the 3rd of 12
	 * entries reports 25.
	 */
	public void unZip(Context context, String unZipFileName, long allZipFileCount,boolean isencode,String key)
			throws IOException {
		File f1 = new File(unZipFileName);
		if (!f1.exists()) {
			f1.mkdirs();
		}
		String strName = String.format("%s%s%s.zip", context.getFilesDir(), File.separatorChar, AppActivity.packageName);
		File path = new File(strName);
		InputStream inputStream =new FileInputStream(path);




		ZipInputStream inZip;
        // With isencode set, the bytes pass through UnZipDecryptInputStream with key before the
        // zip is parsed.
        if (isencode) { //加密的文件
            UnZipDecryptInputStream unZipDecryptInputStream = new UnZipDecryptInputStream(inputStream, key);
            inZip = new ZipInputStream(unZipDecryptInputStream);
        } else{ //未加密文件
            inZip = new ZipInputStream(inputStream);
        }


		ZipEntry zipEntry = null;
		long fileCount=0;
		byte[] buffer = new byte[1048576];
		try {
		while ((zipEntry = inZip.getNextEntry()) != null) {
			if (zipEntry.isDirectory()) {
				entryFile(unZipFileName, zipEntry.getName()).mkdirs();
				fileCount++;
				sendMessage(((int) (((float)fileCount / allZipFileCount) * 100)));
			} else {
				String szName = zipEntry.getName();
				String unzippath = unZipFileName + szName;
				System.out.println(unzippath);
				File newFile = entryFile(unZipFileName, szName);
				// Hidden entries are skipped without being counted, as GetFileList also leaves
				// them out of the total.
				if (newFile.isHidden()) {
					continue;
				}
				// Parent folders are made here because a file entry may come before its directory
				// entry, or without one.
				newFile.getParentFile().mkdirs();
				newFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(newFile);
				try {

				int len = 0;


				// 从ZipInputStream中读取字节,写到newFile
				while ((len = inZip.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fileCount++;
				sendMessage(((int) (((float)fileCount / allZipFileCount) * 100)));
				} finally {
				fos.close();
				}
			}
		}
		} finally {
		// Closing the ZipInputStream also closes the stream beneath it.
		inZip.close();
		}
	}

	/**
	 * Counts entries without extracting them: isnetwork 0 reads the bundled asset and any other
	 * value reads the files-directory zip. isfolder and isfile choose which entry kinds are
	 * counted.
	 */
	public int GetFileList(Context context, int isnetwork, String unZipFileName,boolean isfolder, boolean isfile){
		InputStream inputStream = null;
		ZipInputStream inZip = null;
		int fileCount = 0;
		try{
			if(isnetwork == 0){
				inputStream = context.getResources().getAssets().open("com.torrono.molifangjing.zip");
			}else{
				String strName = String.format("%s%s%s.zip", context.getFilesDir(), File.separatorChar, AppActivity.packageName);
				File path = new File(strName);
				inputStream =new FileInputStream(path);
			}



			inZip = new ZipInputStream(inputStream);
			ZipEntry zipEntry = null;
			while ((zipEntry = inZip.getNextEntry()) != null) {
				String szName = zipEntry.getName();

				if (zipEntry.isDirectory())
				{
					szName = szName.substring(0, szName.length() - 1);
					if(isfolder){
						fileCount++;
					}
				} else {
					File newFile = new File(szName);

					if(newFile.isHidden()){
						continue;
					}

					if(isfile)
					{
						fileCount ++;
					}
				}
			}
			return fileCount;
		}catch (IOException e) {
			// report a read failure; the entries counted so far are returned
			listener.onFinished(10003);
		} finally {
			// A failure to close is only printed and is not sent to the listener.
			try {
				if (inZip != null) {
					inZip.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileCount;
	}
}
