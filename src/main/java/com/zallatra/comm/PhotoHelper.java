/*
 * Collects at most one photo per ImageView slot from the camera or album, saves each as a private
 * JPEG file and shows it in the next free slot. On submit, upload sends the saved files in order.
 * The owning activity must pass its results to onActivityResult, because choose only starts the
 * picker. The size of m_alFiles is both the photo count and the index of the next slot.
 */
package com.zallatra.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zallatra.network.QuestionNetworkOperation;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片: 拍照或从相册选取,保存为应用私有文件,逐个显示在照片位上,提交时上传
 */
public class PhotoHelper
{
	private final Activity m_activity;
	private final ImageView[] m_slots;
	/** 已保存的私有文件名,按照片位顺序 */
	private final List<String> m_alFiles = new ArrayList<String>();

	public PhotoHelper(Activity activity, ImageView... slots)
	{
		m_activity = activity;
		m_slots = slots;
	}

	/** 已选的照片数 */
	public int getCount()
	{
		return m_alFiles.size();
	}

	/**
	 * 选择拍照或相册; 照片位已满时提示
	 */
	public void choose()
	{
		// The limit is the slot count, so a one-slot helper refuses a second photo.
		if (m_alFiles.size() >= m_slots.length) {
			CommonUtil.dialog("最多选择" + m_slots.length + "张照片", m_activity);
			return;
		}
		new AlertDialog.Builder(m_activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							m_activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
									CommonUtil.RequestResultCode.PHOTOGRAPH_REQUEST);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							m_activity.startActivityForResult(intent, CommonUtil.RequestResultCode.ALBUM_REQUEST);
						}
					}
				})
				.show();
	}

	/**
	 * 处理拍照或相册的返回; 返回是否是照片的返回
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returning false lets the activity handle requests that are not for photos.
		if (requestCode != CommonUtil.RequestResultCode.PHOTOGRAPH_REQUEST
				&& requestCode != CommonUtil.RequestResultCode.ALBUM_REQUEST)
			return false;
		// A cancelled pick still counts as handled but adds nothing.
		if (resultCode != Activity.RESULT_OK || data == null)
			return true;
		Bitmap bitmap = null;
		if (requestCode == CommonUtil.RequestResultCode.PHOTOGRAPH_REQUEST) {
			// The camera result is read from the data extra of the returned intent, not from a
			// file.
			bitmap = (Bitmap) data.getParcelableExtra("data");
		} else if (data.getData() != null) {
			bitmap = readBitmap(data.getData());
		}
		if (bitmap == null) {
			CommonUtil.dialog("无法读取照片", m_activity);
			return true;
		}
		// The count suffix keeps names distinct within the same millisecond; the second photo
		// becomes photo_<millis>_1.jpg.
		String strFile = "photo_" + System.currentTimeMillis() + "_" + m_alFiles.size() + ".jpg";
		try {
			FileOutputStream out = m_activity.openFileOutput(strFile, Activity.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (Exception e) {
			CommonUtil.dialog("照片保存失败", m_activity);
			return true;
		}
		// Shown and recorded only after the file is written, so a failed save leaves the slot
		// free.
		m_slots[m_alFiles.size()].setImageBitmap(bitmap);
		m_alFiles.add(strFile);
		return true;
	}

	private Bitmap readBitmap(Uri uri)
	{
		try {
			InputStream in = m_activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 上传已选的照片; 返回服务器上的文件名(空照片位为""),失败时返回null,原因在strDesc中
	 */
	public String[] upload(String strToken, StringBuffer strDesc)
	{
		// Example: with four slots and two saved photos, the result is the two server names
		// followed by two empty strings.
		String[] names = new String[m_slots.length];
		QuestionNetworkOperation questionNetworkOperation = new QuestionNetworkOperation();
		for (int i = 0; i < names.length; i++) {
			names[i] = "";
			if (i < m_alFiles.size()) {
				StringBuffer sbServerName = new StringBuffer();
				// The first failure returns null at once; earlier uploads in this call are not
				// undone here.
				if (!questionNetworkOperation.postImage(m_alFiles.get(i), strToken, m_activity, sbServerName, strDesc))
					return null;
				names[i] = sbServerName.toString();
			}
		}
		return names;
	}
}
