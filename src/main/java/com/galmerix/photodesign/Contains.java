/*
 * Static helpers and keys shared by the photo editing screens. They cover rotating and mirroring
 * bitmaps, saving a bitmap as a JPEG and sending it to the media scanner, and listing images from
 * a cache subfolder in sorted order. They also supply fixed lists of blend entries and fonts. The
 * string keys name the story table's columns, and StoryDB and StoryModify build their SQL from
 * them.
 */
package com.galmerix.photodesign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.galmerix.photodesign.activity.EditStoryActivity;
import com.galmerix.photodesign.data.Blend;
import com.galmerix.photodesign.data.Font;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Contains {
	public static final String IDSTORY = "idstory";
	public static final String NAMESTORY = "namestory";
	public static final String IMAGE = "image";
	public static final String TEMPLATE = "template";
	public static final String CUSTOMIMAGE = "customimage";
	public static final String SIZE = "size";
	public static final String assetPathEffect = "file:///android_asset/filters/img/";
	public static final String assetPathFrame = "file:///android_asset/frame/";



	public static Bitmap rotateImage(Bitmap src, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// createBitmap sizes the output to the rotated bounds, so turning a 400x300 bitmap by 90
		// degrees returns a 300x400 one. The true flag turns on filtering for smoother edges.
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	public static Bitmap mirrorImage(Bitmap bmpOriginal) {
		int width = bmpOriginal.getWidth();
		int height = bmpOriginal.getHeight();
		Matrix matrix = new Matrix();
		// Scaling x by -1 flips the image horizontally, and createBitmap shifts the flipped bounds
		// back into place, so width and height stay the same.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bmpOriginal, 0, 0, width, height, matrix, false);
	}

	public static ArrayList<Blend> getListBlend(Context context) {
		ArrayList<Blend> listBlends = new ArrayList<>();
		int i = 1;
		// Produces 18 entries numbered 1 through 18, each built with false.
		while (i < 19) {
			listBlends.add(new Blend(i, false));
			i++;
		}
		return listBlends;
	}

	public static void createDirectoryAndSaveFile(Bitmap imageToSave, Context context) {
		// The millisecond timestamp gives each save its own name of the form IMG followed by the
		// millis and .jpg.
		long t = System.currentTimeMillis();
		File folder = new File("/sdcard/StoryImage/");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, "IMG" + t + ".jpg");
		// This file can only exist already if two saves fall in the same millisecond.
		if (file.exists()) {
			file.delete();
		}
		try {
			// The static field is set before writing, so it points at this file even if
			// compression then fails.
			EditStoryActivity.shareFile = file;
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				// Quality 100 is the highest JPEG setting. Try-with-resources closes the stream
				// before the scan broadcast below.
				imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.flush();
			}
			// Runs only after a successful write. Any exception skips the scan and is printed, not
			// rethrown.
			refreshGallery(context, file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void refreshGallery(Context context, File file) {
		// Asks the media scanner to index this single file so gallery apps can list it.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Returns null if the file cannot be opened or decoded.
	 */
	public static Bitmap getListBitmap(Context context, String path) {
		File imgFile = new File(path);
		try (InputStream in = new FileInputStream(imgFile)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Plain lexicographic order of absolute paths. Within one folder this orders by file name, so
	 * IMG10 sorts before IMG9.
	 */
	static class FilePathComparator implements Comparator<String> {
		@Override
		public int compare(String object1, String object2) {
			return object1.compareTo(object2);
		}
	}

	public static  ArrayList<String> getListPicture(Context context, String folderName) {

		ArrayList<String> listDesign = new ArrayList<String>();
		File cacheDir = new File(context.getCacheDir(), folderName);
		if (!cacheDir.exists()){
			return listDesign;
		}

		File[] listImg = cacheDir.listFiles();

		// listFiles returns null on an I/O error, in which case the list comes back empty, just as
		// it does for a missing folder.
		if (listImg != null){
			for(File file:listImg){
				listDesign.add(file.getAbsolutePath());
			}
			Collections.sort(listDesign, new FilePathComparator());
		}

		return listDesign;
	}

	public static String getSubString(String str) {
		StringBuffer newString = new StringBuffer(str);
		// Removes the first 45 characters. For a shorter string, StringBuffer.replace clips the
		// end index to the length, so nothing is left.
		newString.replace(0, 45, "");
		return newString.toString();
	}

	public static ArrayList<Font> getListFont()
	{
		// Each entry pairs a name with a font file name. The extensions mix .ttf and .otf, so the
		// file name must be used exactly as given.
		ArrayList<Font> listfont = new ArrayList<Font>();
		listfont.add(new Font("AmaticSC","AmaticSC-Regular.ttf"));
		listfont.add(new Font("Banaue","Banaue-Regular.otf"));
		listfont.add(new Font("Blackjack","blackjack.otf"));
		listfont.add(new Font("DancingScript","DancingScript-Regular.ttf"));
		listfont.add(new Font("KaushanScript","KaushanScript-Regular.ttf"));
		listfont.add(new Font("PatrickHand","PatrickHand-Regular.ttf"));
		listfont.add(new Font("SF-UI","SF-UI-Display-Regular.otf"));
		listfont.add(new Font("Sriracha","Sriracha-Regular.ttf"));
		listfont.add(new Font("SedgwickAve","SedgwickAve-Regular.ttf"));
		return listfont;
	}


}
