package com.valvara.base.util;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.valvara.base.vo.ApplicationDetails;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

public class Utils implements Constants {

	private static final Pattern MATHTYPE_TAG = Pattern.compile("<mathtype ([^>]*)>");

	private static final Pattern IMG_SRC = Pattern.compile("<img\\s+src\\s*=\\s*\"([^\"]*)\"");

	public static boolean isFullVersion(Context context) {
		return context.getSharedPreferences(FULL_VERSION_KEY, Context.MODE_PRIVATE).getBoolean(
				FULL_VERSION_KEY, false);
	}

	public static void fullVersionPurchaseSuccess(Context context) {
		context.getSharedPreferences(FULL_VERSION_KEY, Context.MODE_PRIVATE).edit()
				.putBoolean(FULL_VERSION_KEY, true).commit();
	}

	public static boolean isNotNull(String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Reads an XML plist: dict gives HashMap<String,Object>, array ArrayList<Object>, true/false
	 * Boolean, and every other value (string, integer, real, date) its text as a String.
	 */
	public static Object parse(String path, Context context, boolean useExpansionFiles)
			throws ValvaraException {
		InputStream inputStream = getFile(path, context, useExpansionFiles);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, null);
			parser.nextTag(); // <plist>
			parser.nextTag(); // the root value
			return readPlistValue(parser);
		} catch (XmlPullParserException e) {
			throw new ValvaraException("Error while parsing plist " + path, e);
		} catch (IOException e) {
			throw new ValvaraException("Error while reading plist " + path, e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
	}

	/**
	 * Called on a value's start tag; returns with the parser on that value's end tag.
	 */
	private static Object readPlistValue(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		String tag = parser.getName();
		if (tag.equals("dict")) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			String key = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("key")) {
					key = parser.nextText();
				} else {
					dict.put(key, readPlistValue(parser));
				}
			}
			return dict;
		} else if (tag.equals("array")) {
			ArrayList<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				array.add(readPlistValue(parser));
			}
			return array;
		} else if (tag.equals("true") || tag.equals("false")) {
			parser.nextTag();
			return Boolean.valueOf(tag.equals("true"));
		}
		return parser.nextText();
	}

	/**
	 * Opens the asset at path, or with expansion files the file at path under the directory the
	 * OBB was expanded into. The caller closes the stream.
	 */
	public static InputStream getFile(String path, Context context, boolean useExpansionFiles)
			throws ValvaraException {
		try {
			if (useExpansionFiles) {
				return new FileInputStream(getDirectoryPathToPutExpandedFiles(context) + path);
			}
			return context.getAssets().open(path);
		} catch (IOException e) {
			throw new ValvaraException("Unable to open file " + path, e);
		}
	}

	/**
	 * Path of a named image in the assets, or with expansion files under the directory the OBB
	 * was expanded into: the first image folder that holds it, with ".png" added to a name
	 * without extension.
	 */
	static String getImagePath(String imageName, Context context) throws ValvaraException {
		String fileName = imageName.indexOf('.') < 0 ? imageName + EXT_PNG : imageName;
		for (String folder : ApplicationDetails.getImageFolderNames(context)) {
			try {
				getFile(folder + fileName, context, ApplicationDetails.appSupportsExpansionFiles()).close();
				return folder + fileName;
			} catch (ValvaraException | IOException e) {
				// try the next folder
			}
		}
		throw new ValvaraException("Image not found: " + fileName);
	}

	private static String getImageURL(String imageName, Context context) throws ValvaraException {
		return (ApplicationDetails.appSupportsExpansionFiles() ? "file://" + getDirectoryPathToPutExpandedFiles(context)
				: "file:///android_asset/") + getImagePath(imageName, context);
	}

	public static String getHtmlImageTag(String imageName, Context context, boolean flag)
			throws ValvaraException {
		return "<img src=\"" + getImageURL(imageName, context) + "\">";
	}

	public static String parseMathType(String item, Context context) throws ValvaraException {
		return replaceImageReferences(item, context);
	}

	public static String parseImageType(String item, Context context) throws ValvaraException {
		return replaceImageReferences(item, context);
	}

	/**
	 * Turns every <mathtype NAME> into an inline image and points every <img src="NAME"> at the
	 * image file, so the HTML loads with any base URL.
	 */
	static String replaceImageReferences(String html, Context context) throws ValvaraException {
		// <img> first, so the tags made from <mathtype> are not converted twice
		StringBuffer result = new StringBuffer();
		Matcher matcher = IMG_SRC.matcher(html);
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement("<img src=\""
					+ getImageURL(matcher.group(1).trim(), context) + "\""));
		}
		matcher.appendTail(result);

		matcher = MATHTYPE_TAG.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement("<img src=\""
					+ getImageURL(matcher.group(1).trim(), context) + "\" align=\"absmiddle\">"));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Ends with a separator: callers append names directly.
	 */
	public static String getAppDirectoryPathOnExternalStorage(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
				+ context.getPackageName() + "/";
	}

	public static String getAppDataDirectoryPathOnExternalStorage(Context context) {
		return getAppDirectoryPathOnExternalStorage(context) + "files/";
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static boolean isSpaceSufficientInExternalStorage(long megabytes) {
		return Environment.getExternalStorageDirectory().getUsableSpace() >= megabytes * 1024 * 1024;
	}

	public static void createFileIfNotExists(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Copies the asset at assetRelPath to destDir + assetRelPath.
	 */
	public static void readFileFromAppAndWriteFileToSDCard(String assetRelPath, String destDir)
			throws ValvaraException {
		try {
			InputStream in = getApplicationContext().getAssets().open(assetRelPath);
			OutputStream out = new FileOutputStream(destDir + assetRelPath);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			throw new ValvaraException("Unable to copy " + assetRelPath + " to " + destDir, e);
		}
	}

	/**
	 * For the callers whose signature carries no Context: the running application.
	 */
	static Context getApplicationContext() throws ValvaraException {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new ValvaraException("Application context not available", e);
		}
	}

	/**
	 * The main expansion file as Google Play stores it:
	 * Android/obb/<package>/main.<expansion version code>.<package>.obb
	 */
	public static String getObbFilePathOnExternalStorage(Context context) {
		String packageName = context.getPackageName();
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/"
				+ packageName + "/main." + ApplicationDetails.getExpansionFilesVersionCode() + "."
				+ packageName + ".obb";
	}

	/**
	 * The app's data directory on external storage, where the study PDFs are also looked for.
	 */
	public static String getDirectoryPathToPutExpandedFiles(Context context) {
		return getAppDataDirectoryPathOnExternalStorage(context);
	}

	public static int getFileCountInObb(Context context) throws ValvaraException {
		try {
			ZipFile zipFile = new ZipFile(getObbFilePathOnExternalStorage(context));
			int count = zipFile.size();
			zipFile.close();
			return count;
		} catch (IOException e) {
			throw new ValvaraException("Unable to read " + getObbFilePathOnExternalStorage(context), e);
		}
	}
}
