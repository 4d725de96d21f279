/*
 * Crop screen. onCreate shows the image at the "uri" extra with the drawing cache enabled, so
 * getImage can return what is displayed, and hands itself to the ChropView. Save writes the crop
 * view's bitmap through ImageUtils and returns the path under "image" with result code 1. Cancel
 * closes without setting a result.
 */
package com.cyvoria.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cyvoria.aview.ChropView;
import com.cyvoria.utils.ImageUtils;

public class ChropActivity extends Activity implements View.OnClickListener {
	Button save;
	Button cancel;
	ChropView chropView;
	ImageView mCaijian;
	Bitmap bitmap;
	ImageView mImageView;
    
    private void init(){
    	save = (Button) findViewById(R.id.btn_cropimage_save);
    	cancel = (Button) findViewById(R.id.btn_cropimage_cancel);
    	mImageView = (ImageView) findViewById(R.id.iv_cropimage_image);
    	
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		}
    private ImageView iv;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            Uri uri = null;
            if(intent!=null){
            	uri = intent.getParcelableExtra("uri");
            }
            setContentView(R.layout.layout_cropimage);
            init();
            // This is the same view as mImageView from init(); it is looked up again here to set
            // the image and enable the cache.
            iv = (ImageView) ChropActivity.super.findViewById(R.id.iv_cropimage_image);
            iv.setImageURI(uri);
            // With the drawing cache disabled, getDrawingCache in getImage would return null.
            iv.setDrawingCacheEnabled(true);
            chropView = (ChropView) ChropActivity.super.findViewById(R.id.myApp);
            chropView.setAct(this);
            
        }
        public Bitmap getImage(){
        	return iv.getDrawingCache();
        }
        @Override
        public void onClick(View v) {
	        	switch(v.getId()){
		        	case R.id.btn_cropimage_save:
		        		
		        		String path = ImageUtils.saveImageToGallery(this, chropView.getBitmap());
		        		Intent intent = new Intent();
		        		intent.putExtra("image", path);
		        		// Callers must check for 1, not Activity.RESULT_OK; cancelling leaves the
		        		// default RESULT_CANCELED.
		        		setResult(1, intent);
		        		finish();
		        		break;
		        	case R.id.btn_cropimage_cancel:
		        		finish();
		        		break;
	        	}
        }
        
    }
