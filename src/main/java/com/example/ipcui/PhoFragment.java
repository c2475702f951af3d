/*
 * Lists the image files of one storage directory as a grid of thumbnails. A long press deletes a
 * file after confirmation, and a tap opens the image in showimage. onCreateView collects the paths
 * into cells, builds the adapter on a worker thread, then posts an empty message to chage, which
 * attaches the adapter to the grid. onResume wires the click handlers, which read cells by grid
 * position. Thumbnails and the full-screen image are both decoded at reduced size through
 * calculateInSampleSize.
 */
package com.example.ipcui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoFragment extends Fragment {
	GridView gv;
	/**
	 * Each entry is one map with a file path under "imageviewkey". The adapter, both click
	 * handlers and the delete index this list by grid position, so a removal must be followed by
	 * notifyDataSetChanged.
	 */
	List<Map<String, Object>> cells;
	Map<String, Object> cell;
	BaseAdapter adapter;
	Button mvbt;
	public Bitmap bit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("oncreate", "11111111111111111111111");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("oncreateview", "2222222222222222222222222");
		View view = inflater.inflate(R.layout.phot, container, false);
		gv = (GridView) view.findViewById(R.id.gridView1);
		mvbt = (Button) view.findViewById(R.id.mvbutton);
		// Without mounted external storage, cells stays null and no adapter is set, so the grid
		// shows nothing and no item can be clicked.
		if (ExistSDCard()) {
			cells = getSD();
			new Thread() {
				public void run() {
					// 实例化一个适配器
					adapter = new Mysimple(getActivity(), cells,
							R.layout.girdview,
							new String[] { "imageviewkey" },
							new int[] { R.id.girdimage});
					// The message carries no data. Its arrival alone tells chage that adapter is
					// ready.
					Message msg = new Message();
					// 发送这个消息到消息队列中
					chage.sendMessage(msg);
				}
			}.start();
		}
		return view; 
	}
	@Override
	public void onResume(){
		super.onResume();
		Log.e("onresume", "33333333333333333333333333333");
		// Runs on every resume, replacing the listeners set the previous time.
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				new AlertDialog.Builder(getActivity())
				.setTitle(""+cells.get(position).get("imageviewkey"))
				.setIcon(android.R.drawable.ic_delete)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The path is read before the entry is removed, while position still
						// points at it.
						File f = new File(cells.get(position).get("imageviewkey").toString());
						f.delete();
						cells.remove(position);
						adapter.notifyDataSetChanged();
					}
				}).
				setNegativeButton("取消", null).
				show();
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Log.e("dianji",""+cells.get(position).get("imageviewkey").toString());
				// The image is decoded at about the screen's width, so its bytes fit in the intent,
				// and re-encoded as JPEG at quality 90. showimage gets them under the extra "bitmap".
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(cells.get(position).get("imageviewkey").toString(), options);
				// Both bounds are the screen width. With a 1080-pixel screen and a 4000x3000
				// photo, the sample size is round(3000/1080) = 3.
				int side = getResources().getDisplayMetrics().widthPixels;
				options.inSampleSize = calculateInSampleSize(options, side, side);
				options.inJustDecodeBounds = false;
				bit =  BitmapFactory.decodeFile(cells.get(position).get("imageviewkey").toString(), options);
				Intent ivit = new Intent();
				ByteArrayOutputStream baos=new ByteArrayOutputStream();  
				bit.compress(Bitmap.CompressFormat.JPEG, 90, baos);  
				byte[] bitmapByte =baos.toByteArray();
				ivit.putExtra("bitmap", bitmapByte);
				ivit.setClass(getActivity(), showimage.class);
				startActivity(ivit);
			}
		});

	}
	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there and can set the grid's adapter.
	 */
	Handler chage = new Handler() {
		public void handleMessage(android.os.Message msg) {
			gv.setAdapter(adapter);
			super.handleMessage(msg);
		}
	};
	private List<Map<String, Object>> getSD() {
		// Replaces the field with a fresh list and also returns it. onCreateView assigns the
		// result back to cells.
		cells = new ArrayList<Map<String, Object>>();
		File f = new File("/sdcard/QQZM/");
		File[] files = f.listFiles();
		// 目录不存在或不可读
		if (files == null) {
			return cells;
		}
		Log.e("", ""+files.length);
		// 将所有文件路径信息存入ArrayList
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Each file gets a new map. Files that are not images leave their map unused.
			cell = new HashMap<String, Object>();
			
			if (getImageFile(file.getPath())) {
				Log.e("路径", ""+file.getPath().toString());
				cell.put("imageviewkey",file.getPath());
				cells.add(cell);
			}
		}
		Log.i("Log", "将所有文件添加ArrayList中");
		return cells;// 返回ArrayList
	}
	/**
	 * Compares the lowercased text after the last dot, so "x/A.JPG" yields "jpg" and passes. With
	 * no dot, lastIndexOf gives -1 and the whole path is compared, which fails.
	 */
	private boolean getImageFile(String fName) {
		boolean re;
		// 获得文件后缀名称
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			re = true;
			Log.i("Log", "取得扩展名 ");
		} else {
			re = false;
		}
		return re;
	}
	class Mysimple extends SimpleAdapter {
		public Mysimple(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		// Image cells take the fragment's subsampled decode instead of SimpleAdapter's full one.
		@Override
		public void setViewImage(ImageView v, String value) {
			PhoFragment.this.setViewImage(v, value);
		}
	}
	/**
	 * Mysimple's image cells come here. Two passes. The first reads only the bounds to pick a
	 * sample size for roughly 80x80. The second decodes with RGB_565 at that size, and the cell
	 * keeps the bitmap.
	 */
	public void setViewImage(final ImageView v, final String value) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(value, options);
		// For a 4000x3000 file this gives round(3000/80) = round(37.5) = 38. The decoder rounds a
		// sample size down to a power of two, here 32.
		options.inSampleSize = calculateInSampleSize(options, 80, 80);
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// These two flags let older platforms drop and re-decode the pixels under memory pressure.
		options.inInputShareable = true;
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(value, options);
		v.setImageBitmap(bm);
		System.gc();
	}
	/**
	 * Divides the shorter side by its requested bound and rounds to nearest, so the shorter side
	 * lands near the target. It returns 1 when both sides already fit. For 100x60 at 80x80 the
	 * result is round(60/80) = 1. A 200x10 strip gives round(0.125) = 0, which the decoder treats
	 * like 1. The options must already hold outWidth and outHeight from a bounds-only decode.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
	/**
	 * True only for MEDIA_MOUNTED. A read-only mount reports a different state and counts as
	 * absent.
	 */
	private boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
