/*
 * Static file helpers that take path strings: create, overwrite, append, read, copy and delete
 * files and directories, map a URL to a local file name, and extract zip archives. Most methods
 * treat a null path as a no-op or return null or false instead of throwing.
 * getLocalFileNameFromUrl builds a name from the URL's MD5 plus its extension, and
 * isExistFile(url, path) checks that same name, so callers must pass the same directory to both.
 * unzip resolves every entry through getZipEntryFile, which rejects names that resolve outside the
 * output directory.
 */
package com.torrono.ott.lib.universal.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件处理操作<br>
 * String subfix = FileUtil.getExtnameFromUrl(String url)/文件后缀 <br>
 * String filename = FileUtil.getFilenameFromUrl(String url)/文件名 <br>
 * String loacalfile = FileUtil.getLocalFileNameFromUrl(String url, String path)/本地绝对路径 <br>
 * boolean isexit = FileUtil.isExistFile(String url, String path)/文件是否存在 <br>
 * boolean isexit = FileUtil.isExistFile(String path)/文件是否存在 <br>
 */
public class FileUtil {

	/**
	 * Creates missing parent directories and then an empty file. An existing file is returned
	 * untouched, and a null path returns null.
	 */
	public static File createFile(String path) throws IOException {
		File mFile = null;
		if (path != null) {
			mFile = new File(path);
			if (!mFile.exists()) {
				if (!mFile.getParentFile().exists()) {
					mFile.getParentFile().mkdirs();
				}
				mFile.createNewFile();
			}
		}
		return mFile;
	}

	public static void deleteFile(String path) {
		if (path != null) {
			File mFile = new File(path);
			if (mFile.exists()) {
				mFile.delete();
			}
		}
	}

	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * 保存字符串到文本中
	 *
	 * @param path
	 * @param data
	 * @throws IOException
	 */
	public static void saveString(String path, String data) throws IOException {
		// Replaces the whole content, since FileWriter opens without append. Parent directories
		// are not created, so createNewFile throws IOException when the parent is missing.
		if (path != null) {
			//文件不存在时先创建；
			File mFile = new File(path);
			if (!mFile.exists()) {
				mFile.createNewFile();
			}
			//重新判断文件是否存在；
			if (!mFile.exists()) {
				return;
			}
			FileWriter mFileWriter = new FileWriter(path);
			BufferedWriter mBufferedWriter = new BufferedWriter(mFileWriter);
			try {
				mBufferedWriter.write(data);
			} finally {
				mBufferedWriter.close();
			}
			mFileWriter.close();
		}
	}

	/**
	 * 保存日志信息
	 *
	 * @param path
	 * @param data
	 * @throws IOException
	 */
	public static void addString(String path, String data) throws IOException {
		// Works like saveString, except that FileWriter opens in append mode, so data goes after
		// the existing content.
		if (path != null) {
			File mFile = new File(path);
			Log.e("CrashHandler", mFile.getAbsolutePath().toString());
			Log.e("CrashHandler", data);
			if (!mFile.exists()) {
				mFile.createNewFile();
			}
			FileWriter mFileWriter = new FileWriter(path, true);
			BufferedWriter mBufferedWriter = new BufferedWriter(mFileWriter);
			try {
				mBufferedWriter.write(data);
			} finally {
				mBufferedWriter.close();
			}
			mFileWriter.close();
		}
	}

	/**
	 * 提取文本是字符串
	 *
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public static String getString(String path) throws IOException {
		String mString = null;
		if (path != null) {
			File mFile = new File(path);
			if (!mFile.exists()) {
				return null;
			}
			FileReader mFileReader = new FileReader(mFile);
			BufferedReader mBufferedReader = new BufferedReader(mFileReader);
			String mS;
			StringBuffer mBuffer = new StringBuffer();
			try {
				// readLine drops line terminators and lines are joined with nothing between them,
				// so "a\nb" reads back as "ab". The text is decoded with the platform default
				// charset.
				while ((mS = mBufferedReader.readLine()) != null) {
					mBuffer.append(mS);
				}
			} finally {
				mBufferedReader.close();
			}
			mFileReader.close();
			return mBuffer.toString();
		}
		return mString;
	}

	/**
	 * 新建文件夹
	 *
	 * @param path
	 */
	public static void createDir(String path) {
		if (path != null) {
			File mFile = new File(path);
			// Skipped when path is an existing regular file. mkdirs also creates missing
			// intermediate directories.
			if (!mFile.isFile()) {
				if (!mFile.exists()) {
					mFile.mkdirs();
				}
			}
		}
	}

	/**
	 * 删除文件
	 *
	 * @param path
	 */
	public static void deleteDir(String path) {
		if (path != null) {
			File mFile = new File(path);
			// File.delete removes a directory only when it is empty; deleteAll handles non-empty
			// trees.
			if (mFile.exists()) {
				mFile.delete();
			}
		}
	}

	/**
	 * 复制文件
	 *
	 * @param oldpath
	 * @param newpath
	 */
	public static void copyFile(String oldpath, String newpath)
			throws IOException {
		if (oldpath != null && newpath != null) {
			File mOldFile = new File(oldpath);
			File mNewFile = new File(newpath);
			// A missing source returns silently. An existing destination is truncated and
			// overwritten by FileOutputStream.
			if (mOldFile.exists()) {
				if (!mNewFile.exists()) {
					mNewFile.createNewFile();
				}
			} else {
				return;
			}
			FileInputStream mFileInputStream = new FileInputStream(mOldFile);
			try {
				FileOutputStream mFileOutputStream = new FileOutputStream(mNewFile);
				try {
					int len;
					// Copies in 2048-byte chunks. The nested finally blocks close the output and
					// then the input, even when a write fails.
					byte[] buffer = new byte[4096 / 2];
					while ((len = mFileInputStream.read(buffer, 0, 4096 / 2)) > 0) {
						mFileOutputStream.write(buffer, 0, len);
					}
					mFileOutputStream.flush();
				} finally {
					mFileOutputStream.close();
				}
			} finally {
				mFileInputStream.close();
			}
		}
	}

	/**
	 * 提取文件名
	 *
	 * @param url
	 * @return
	 */
	public static final String getFilenameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		int pos = url.lastIndexOf('/');
		if (pos < 0) {
			return url;
		}
		if (pos == url.length() - 1) {
			return "";
		}
		int ext = url.lastIndexOf('.');
		if (ext <= pos) {
			return url.substring(pos + 1);
		}
		return url.substring(pos + 1, ext);
	}

	/**
	 * 提取文件后缀名
	 *
	 * @param url
	 * @return
	 */
	public static final String getExtnameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		// For "a/c.mp4" this returns ".mp4", dot included. With no "." after the last "/" it returns
		// "", and with neither "." nor "/" the whole input comes back.
		int pos = url.lastIndexOf('.');
		if (pos < url.lastIndexOf('/')) {
			return "";
		}
		if (pos < 0) {
			return url;
		}
		// A trailing dot, as in "a/b.", yields "".
		if (pos == url.length() - 1) {
			return "";
		}
		return url.substring(pos);
	}

	/**
	 * 提供url的文件路径
	 *
	 * @param url
	 * @return
	 */
	public static final String getUrlPath(String url) {
		if (url == null) {
			return null;
		}
		int pos = url.lastIndexOf('/');
		if (pos < 0) {
			return url;
		}
		return url.substring(0, pos);
	}

	/**
	 * 提取本地绝对路径名
	 *
	 * @param url  地址路径
	 * @param path 存放路径
	 * @return
	 */
	public static String getLocalFileNameFromUrl(String url, String path) {
		if (url == null || path == null) {
			return null;
		}
		// The extension is taken before url is replaced by its hash. For url ".../v.mp4" and path
		// "/sdcard/c" the result is "/sdcard/c/" plus md5(url) plus ".mp4", so one URL always maps
		// to one name.
		String suffix = getExtnameFromUrl(url);
		url = CommonUtil.md5(url);// 用url的md5作为文件名
		return String.format("%s/%s", path, url + suffix);
	}

	/**
	 * 文件是否存在
	 *
	 * @param url
	 * @param path
	 * @return
	 */
	public static boolean isExistFile(String url, String path) {
		boolean exist = false;
		if (url == null || path == null) {
			return exist;
		}
		String mfileName = getLocalFileNameFromUrl(url, path);
		if (mfileName != null) {
			File mfile = new File(mfileName);
			exist = mfile.exists();
		}
		return exist;
	}

	/**
	 * 文件是否存在
	 *
	 * @param path
	 * @return
	 */
	public static boolean isExistFile(String path) {
		if (path == null) {
			return false;
		}
		File mfile = new File(path);
		boolean exist = mfile.exists();
		return exist;
	}

	/**
	 * 解压
	 *
	 * @param ZipFileSrc 需要解压文件路径
	 * @param outpth     解压目标存放路径
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	public static void unzip(String ZipFileSrc, String outpth) throws IOException {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				ZipFileSrc));
		try {
		for (ZipEntry zipEntry; (zipEntry = inZip.getNextEntry()) != null; ) {
			String szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// Directory entry names end with "/", which is cut off before the folder is
				// created.
				szName = szName.substring(0, szName.length() - 1);
				File folder = getZipEntryFile(outpth, szName);
				folder.mkdirs();
			} else {
				File fileopen = getZipEntryFile(outpth, szName);
				File fparen = fileopen.getParentFile();
				if (fparen != null) {
					if (!fparen.exists()) {
						fparen.mkdirs();
					}
				}
				// 写入文件
				fileopen.createNewFile();
				FileOutputStream out = new FileOutputStream(fileopen);
				try {
					byte[] buffer = new byte[1024];
					for (int data; (data = inZip.read(buffer)) != -1; ) {
						out.write(buffer, 0, data);
						out.flush();
					}
				} finally {
					out.close();
				}
			}
		}
		} finally {
			inZip.close();
		}
	}

	private static File getZipEntryFile(String outpth, String szName) throws IOException {
		// Both paths are canonicalised, so ".." and links are resolved. For outpth "/data/out",
		// entry "../x" resolves to "/data/x", which lies outside the prefix "/data/out/" and
		// throws. The trailing separator in the prefix also rejects "/data/outer/x". The throw
		// aborts unzip and leaves the files already written.
		File base = new File(outpth + File.separator).getCanonicalFile();
		File target = new File(outpth + File.separator + szName);
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + szName);
		}
		return target;
	}

	/**
	 * 删除文件夹
	 *
	 * @param f
	 */
	public static void deleteAll(File f) {
		if (f == null) {
			return;
		}
		// listFiles returns null for a plain file, and the final delete runs only for directories,
		// so passing a plain file deletes nothing.
		File[] childs = f.listFiles();
		if (childs != null) {
			for (File child : childs) {
				if (child.isFile()) {
					child.delete();
				} else {
					deleteAll(child);
				}
			}
		}
		if (f.exists()) {
			if (f.isDirectory()) {
				f.delete();
			}
		}
	}

	/** Closes c if it is not null; a failure to close is only printed. */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
