/*
 * Crops a picked image. startActivity launches this screen for a result with the image Uri under
 * "path", and ClipImageLayout displays it. OK saves the clipped bitmap as a JPEG and returns the
 * file's absolute path under "image" with RESULT_OK.
 */
package com.lantenex.xiangce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ClipImageActivity extends Activity implements View.OnClickListener
{

	private ClipImageLayout clipLayout = null;

	public static void startActivity(Activity activity, Uri imagePath,int requestCode)
	{
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra("path", imagePath);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);

		clipLayout = (ClipImageLayout) findViewById(R.id.clip_layout);
		
		Uri uri = getIntent().getParcelableExtra("path");

		clipLayout.setImageURI(uri);

		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ok:
			Bitmap bitmap = clipLayout.getClipBitmap();
			// Files go into a fixed folder on external storage, created when missing; each name is
			// the current time in milliseconds plus ".jpg".
			File path = new File(Environment.getExternalStorageDirectory(),"1217");
			if(!path.exists()){
				path.mkdirs();
			}
			String name = System.currentTimeMillis()+".jpg";
			File file = new File(path, name);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// A quality of 50 out of 100 trades detail for a smaller file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				// If the write fails, the screen closes without setting a result.
				this.finish();
				return;
			}
			
			Intent data = new Intent();
			data.putExtra("image", file.getAbsolutePath());
			this.setResult(Activity.RESULT_OK, data);
			break;
		}
		// Cancel has no case of its own, so it reaches this line and closes with no result.
		this.finish();
	}

}
