/*
 * Shows two single-row lists: one reads 使用说明 and opens abo_abo1, the other reads 关于 and opens
 * abo_abo. Views are found in onCreateView and the lists are filled in onResume. Both adapters
 * share the one map in data and bind different keys of it to the same text view, so each list
 * shows one row.
 */
package com.example.ipcui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboFragment extends Fragment {

	ListView lv1,lv2;
	List<HashMap<String, Object>> data;
	HashMap<String, Object> item;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.abo, container, false);
		lv1=(ListView)view.findViewById(R.id.abolistview1);
		lv2=(ListView)view.findViewById(R.id.abolistview2);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data and adapters are rebuilt on every resume and replace the old ones, so coming back
		// to this tab still leaves one row per list.
		data=new ArrayList<HashMap<String,Object>>();
		item=new HashMap<String,Object>();
		item.put("name1", "使用说明");//lv1默认项
		item.put("name2", "关于");//lv2默认项
		data.add(item);
		//lv1适配器
		SimpleAdapter sa1=new SimpleAdapter(getActivity(),data,R.layout.abolist1,
				new String[]{"name1"},new int[]{R.id.aboview1});
		lv1.setAdapter(sa1);
		//lv2适配器
		SimpleAdapter sa2=new SimpleAdapter(getActivity(),data,R.layout.abolist1,
				new String[]{"name2"},new int[]{R.id.aboview1});
		lv2.setAdapter(sa2);
		//对lv2进行监听
		lv2.setOnItemClickListener(new OnItemClickListener(){
			//重写方法
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.e("lv2", position+"");
				// Position 0 is the only row, so every tap on this list opens abo_abo.
				if(position==0)
				{
				Log.e("1111111","222222222222");
				Intent abointent=new Intent();		
				abointent.setClass(getActivity(), abo_abo.class);		
				startActivity(abointent);
				}
			}
		
		});
		//对lv1进行监听
		lv1.setOnItemClickListener(new OnItemClickListener(){
			//重写方法
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Log.e("lv2", position+"");
				// The same check applies to lv1, whose only row opens abo_abo1.
				if(position==0)
				{
				Log.e("1111111","222222222222");
				Intent abo1intent=new Intent();
				abo1intent.setClass(getActivity(), abo_abo1.class);
				startActivity(abo1intent);
				}
			}
		
		});
	}

}
