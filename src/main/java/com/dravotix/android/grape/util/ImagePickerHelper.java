/*
 * Starts camera, gallery and crop activities, each with its own request code so the calling
 * activity's onActivityResult can tell the results apart. openCamera points the camera at a new
 * timestamped file and keeps its Uri in photoUri. startCropImg asks for a square 180x180 crop
 * returned as data. getFileFromMediaStore turns a chosen content Uri into a File by reading the
 * MediaStore DATA column. The last activity passed to any method is stored in fromActivity.
 */
package com.dravotix.android.grape.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dravotix.android.grape.imagedownload.FileHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片获取
 * @类名称： ImagePickerHelper 
 *
 */
@SuppressLint("SimpleDateFormat")
public class ImagePickerHelper {
	//来源页面
	private static Activity fromActivity;
	public static final String IMAGE_URI = "imageuri";
	//拍照
	public static final int PHOTO_CAMERA = 11010;
	//相册
	public static final int PHOTO_ALBUMS = 21010;
	//启动裁切界面
	public static final int PHOTO_CROP_CAMERA = 31010;
	
	/**
	 * The camera writes its photo to photoUri, so after a PHOTO_CAMERA result the image is read
	 * from this Uri.
	 */
	public static Uri photoUri,albumsUri;
	private static final int IMAGE_WIDTH = 180 ;
	private static final int IMAGE_HEIGHT = 180 ;
	/**
	 * 图像裁剪
	 * @param fromActivity
	 * @param uri 图像uri
	 */
	public static void  startCropImg(Activity fromActivity,Uri uri){
		ImagePickerHelper.fromActivity = fromActivity;
		Log.i("-------====", uri.toString());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with outputX and outputY of 180 gives a square 180x180 crop, and
		// return-data true asks for the bitmap in the result Intent's extras.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", IMAGE_WIDTH);
		intent.putExtra("outputY", IMAGE_HEIGHT);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		fromActivity.startActivityForResult(intent, PHOTO_CROP_CAMERA);
	}
	 /**
	  * 打开相机选择照片
	  * @param fromActivity
	  * @return
	  */
	public static Uri openCamera(Activity fromActivity)
	{
		ImagePickerHelper.fromActivity = fromActivity;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// yyyyMMddHHmmss gives a 14-digit name, so two calls in the same second produce the same
		// file name.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timeStamp = timeStampFormat.format(new Date());
		FileHandler fileHandler=new FileHandler(fromActivity);
		File file = fileHandler.createEmptyFileToImageDirectory(timeStamp+".png");
		photoUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		fromActivity.startActivityForResult(intent,PHOTO_CAMERA);
		return photoUri;
	}
	
	/**
	 * 打开相册并进行图像选择
	 * @param fromActivity
	 */
	public static void openPicked (Activity fromActivity){
		ImagePickerHelper.fromActivity = fromActivity;
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getFileFromMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,fromActivity);
		fromActivity.startActivityForResult(intent, PHOTO_ALBUMS);
	}
	
	/**
	 * 根据用户选中的图片path转换为文件
	 * @param selectedImage
	 * @return
	 */
	public static File getFileFromMediaStore(Uri selectedImage,Activity fromActivity){
		File file = null;
		ImagePickerHelper.fromActivity = fromActivity;
		// A null Uri returns null without a query, and a query with no rows also returns null.
		if (selectedImage != null) {  
            ContentResolver resolver = fromActivity.getContentResolver();  
            String[] filePathColumn = { MediaStore.Images.Media.DATA }; 
            Cursor cursor = resolver.query(selectedImage, filePathColumn, null, null,  
                    null);  
            // Resets to before the first row so the first moveToNext lands on row 0; only that row
            // is read before returning.
            cursor.moveToPosition(-1);  
            while (cursor.moveToNext() && cursor.getCount() > 0) {  
                if (filePathColumn == null || filePathColumn.length <= 0) {  
                    return null;  
                }  
                int paramInt = cursor.getColumnIndex(filePathColumn[0]);  
                String imagePath = cursor.getString(paramInt);   
                imagePath = StringUtils.convertString2Utf8(imagePath);
                cursor.close();
                file = new File(imagePath);
                return file;  
            }  
        }  
        return file;  
	}
	
}
