/*
 * Lists every region name from Dao.mapRegions as a button, sorted by name, and sends a tapped
 * region to MainActivity's handler. keyList is built once in the constructor and is the only data
 * getView reads. setColor is a separate helper that walks a view tree and turns its text white.
 */
package com.valrivik.adapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrivik.dao.Dao;
import com.valrivik.newspaper.MainActivity;
import com.valrivik.newspaper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class RegionAdapter  extends BaseAdapter{

	Activity mActivity;
	
	List<String> keyList=new ArrayList<String>();
	
	public RegionAdapter(Activity mActivity) {
		this.mActivity=mActivity;
		// Copying into a TreeMap sorts the region names; the copy is used only to read its keys.
		TreeMap<String, HashMap<String, List<String>>> mapRegions=new TreeMap<String, HashMap<String, List<String>>>(Dao.mapRegions);
		for(String key : mapRegions.keySet()) {
			keyList.add(key);
		}
	}
	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Unlike the other adapters here, returns the region name at the position rather than the
		// position.
		return keyList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder 
	{
	    Button btnRegion;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 ViewHolder viewHolder;
		 
		 if (convertView == null) {
		     convertView = mInflater.inflate(R.layout.row_region, null);
		     viewHolder = new ViewHolder();
		     
		     viewHolder.btnRegion=convertView.findViewById(R.id.btnRegion);
		     
		     convertView.setTag(viewHolder);
		 }
		 else
		    viewHolder = (ViewHolder) convertView.getTag();
 
		 viewHolder.btnRegion.setText(keyList.get(position));
		 // Set on every bind so a recycled button sends the region it now shows.
		 viewHolder.btnRegion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Message msg=new Message();
				// Message code 1 carries the region name under "region".
				msg.what = 1;
				Bundle b=new Bundle();
				
				b.putString("region", keyList.get(position));
				msg.setData(b);
				MainActivity.mHandler.sendMessage(msg);
				
			}
		});		 

		return convertView;
	}

	@SuppressLint("NewApi")
	public void setColor(ViewGroup container) {
		 // Depth-first walk: text views are recolored, other view groups are searched recursively,
		 // and all other views are skipped.
		 final int  children = container.getChildCount();

	        for(int i=0; i < children; ++i) {
	            View nextChild = container.getChildAt(i);
	            // EditText and Button both extend TextView, so the cast below holds for each child
	            // that passes this test.
	            if ((nextChild instanceof TextView) || (nextChild instanceof EditText) || (nextChild instanceof Button)) {
	            	((TextView) nextChild).setTextColor(Color.WHITE);
	            } else if (nextChild instanceof ViewGroup) {
	                // recurse into nested layouts
	            	setColor((ViewGroup) nextChild);
	            }
	        }
	}
}
