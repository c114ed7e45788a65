/*
 * Lists the newspapers of one country as buttons sorted by name; a tap sends that paper's name and
 * url to MainActivity's handler. The constructor fills mapNewsPaper and keyList from
 * Dao.mapNewsPapers only when the country is present there.
 */
package com.valrivik.adapers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valrivik.dao.Dao;
import com.valrivik.newspaper.MainActivity;
import com.valrivik.newspaper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class NewsPaperAdapter  extends BaseAdapter {

	TreeMap<String, List<String>> mapNewsPaper;
	List<String> keyList=new ArrayList<String>();
	Activity activity;

	public NewsPaperAdapter(Activity activity, String country) {
		this.activity=activity;
		// For an unknown country mapNewsPaper stays null and keyList empty, so getCount is 0 and
		// getView, the only reader of the map, is never reached.
		if(Dao.mapNewsPapers.containsKey(country)){
			// The TreeMap copy gives alphabetical key order for the rows.
			mapNewsPaper=new TreeMap<String, List<String>>(Dao.mapNewsPapers.get(country));
			for(String key : mapNewsPaper.keySet()) {
				keyList.add(key);
			}
		}

	}
	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int position) {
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
		     convertedView = mInflater.inflate(R.layout.row_newspaper, null);
		     viewHolder = new ViewHolder();
		     
		     viewHolder.btnNewsPaper=convertedView.findViewById(R.id.btnNewsPaper);
		     
		     convertedView.setTag(viewHolder);
		 }
		 else
		    viewHolder = (ViewHolder) convertedView.getTag();
		 
		 viewHolder.btnNewsPaper.setText(keyList.get(position));
		 // Rebound on each bind so a recycled button reports its current position.
		 viewHolder.btnNewsPaper.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Message msg=new Message();
					msg.what = 3;
					Bundle b=new Bundle();
					// The url is the paper list's index 2 and the name its index 0; "from" is
					// "newspaper" for the handler.
					b.putString("url", mapNewsPaper.get(keyList.get(position)).get(2));
					b.putString("from", "newspaper");
					b.putString("name", mapNewsPaper.get(keyList.get(position)).get(0));
					msg.setData(b);
					MainActivity.mHandler.sendMessage(msg);
					
				}
			});

		 return convertedView;
	}

}
