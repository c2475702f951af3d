/*
 * Decodes the byte array in the "bitmap" extra with BitmapFactory and shows it in the showimage
 * view; the extra must be present, since its length is read.
 */
package com.example.ipcui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture whose JPEG bytes come in the extra "bitmap".
 */
public class showimage extends Activity {
	ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimage);
		iv = (ImageView) findViewById(R.id.showimage);
		byte[] bitmapByte = getIntent().getByteArrayExtra("bitmap");
		iv.setImageBitmap(BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length));
	}
}
