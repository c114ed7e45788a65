/*
 * Shows the history entries from MainActivity.database as a list of buttons, highest key first,
 * and sends a tapped entry to MainActivity's handler. The data is read once in the constructor
 * into arryHistoryMain and keyList, with no reload method, so a new instance is needed to show
 * later history.
 */
package com.valrivik.adapers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valrivik.newspaper.MainActivity;
import com.valrivik.newspaper.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter  extends BaseAdapter {

	List<Integer> keyList=new ArrayList<Integer>();
	SparseArray<ArrayList<String>> arryHistoryMain=new SparseArray<ArrayList<String>>();
	Activity activity;

	public HistoryAdapter(Activity activity) {
		this.activity=activity;
		SparseArray<ArrayList<String>> arryHistory=MainActivity.database.getAllHistory();
		if(arryHistory.size()>0){
			// Iterating from the last index reverses the SparseArray's ascending key order, so the
			// highest key becomes row 0.
			for(int i=arryHistory.size()-1;i>=0;i--)
			{
				arryHistoryMain.put(arryHistory.keyAt(i), arryHistory.valueAt(i));
				keyList.add(arryHistory.keyAt(i));
			}
		}
	}
	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position; callers get no entry from them.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder  {
		Button btnNewsPaper;
	}
	@Override
	public View getView(final int position, View convertedView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder viewHolder;
		 
		 if (convertedView == null) {
		     convertedView = mInflater.inflate(R.layout.row_history, null);
		     viewHolder = new ViewHolder();
		     
		     viewHolder.btnNewsPaper=convertedView.findViewById(R.id.btnNewsPaper);
		     
		     convertedView.setTag(viewHolder);
		 }
		 else
		    viewHolder = (ViewHolder) convertedView.getTag();

		 // Position maps to a key through keyList, then the key to its entry, whose index 0 is the
		 // label.
		 int key = keyList.get(position);
		 ArrayList<String> paperData=arryHistoryMain.get(key);
		 viewHolder.btnNewsPaper.setText(paperData.get(0));
		 
		 // Rebound on every bind so a recycled button sends the entry it currently shows.
		 viewHolder.btnNewsPaper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Message msg=new Message();
				// Same message code 3 as the other paper lists; "from" marks it as history and the
				// url is the entry's index 1.
				msg.what = 3;
				Bundle b=new Bundle();
				b.putString("url", arryHistoryMain.get(keyList.get(position)).get(1));
				b.putString("from", "history");
				b.putString("name", arryHistoryMain.get(keyList.get(position)).get(0));
				msg.setData(b);
				MainActivity.mHandler.sendMessage(msg);
				
			}
		});
		 
		 return convertedView;
	}

}
