/*
 * Lists the countries of one region for a list view, each row showing the country name and a flag
 * image, and reports a tapped country to MainActivity through its shared handler. The constructor
 * copies the region's map from Dao into a sorted map and builds keyList, which fixes row order;
 * getView then reads keyList and mapCountry by position. Flag bitmaps are shared through
 * MainActivity's memory cache, so a flag decoded once is reused by later rows.
 */
package com.valrivik.adapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrivik.dao.Dao;
import com.valrivik.newspaper.MainActivity;
import com.valrivik.newspaper.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CountryAdapter  extends BaseAdapter {

	TreeMap<String, List<String>> mapCountry;
	List<String> keyList=new ArrayList<String>();
	Activity activity;

	public CountryAdapter(Activity activity, String region) {
		this.activity=activity;
		// Copying into a TreeMap makes keySet iterate in the keys' natural string order, so rows
		// come out alphabetical.
		mapCountry=new TreeMap<String, List<String>>(Dao.mapRegions.get(region));
		
		if(region.equals("United States")) {
			
			// "National" is listed first, the rest follow in sorted order
			String nationalKey = null;
			
			// Linear search of the keys for an exact "National" match, stopping at the first hit.
			for(String key : mapCountry.keySet()) {
				if(key.equals("National")){
					nationalKey = key;
					break;
				}
			}
			
			keyList.add(nationalKey);
			
			// The null check and continue keep "National" from being added a second time in its
			// sorted place.
			for(String key : mapCountry.keySet()) {
				if(nationalKey != null)
					if(nationalKey.equals(key))
						continue;
				
				keyList.add(key);
			}
			
		} else {
			for(String key : mapCountry.keySet()) {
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
		ImageView imageCountry;
		TextView txtCountryName;
		RelativeLayout layout_country;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertedView, ViewGroup parent) {
		
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder viewHolder;
		 
		 if (convertedView == null) {
		     convertedView = mInflater.inflate(R.layout.row_country, null);
		     viewHolder = new ViewHolder();
		     
		     viewHolder.imageCountry=convertedView.findViewById(R.id.CountryImageView);
		     viewHolder.txtCountryName=convertedView.findViewById(R.id.txtCountryName);
		     viewHolder.layout_country=convertedView.findViewById(R.id.country_layout);
		     
		     convertedView.setTag(viewHolder);
		 }
		 else
		    viewHolder = (ViewHolder) convertedView.getTag();

		 // The listener is set on every bind, not only on inflation, because a recycled row must
		 // report the position it now shows rather than the one it was created for.
		 viewHolder.layout_country.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Message code 2 carries the chosen country's key under "country".
				Message msg=new Message();
				msg.what = 2;
				Bundle b=new Bundle();
				b.putString("country", keyList.get(position));
				msg.setData(b);
				MainActivity.mHandler.sendMessage(msg);
				
			}
		});
		 
		 
		 viewHolder.txtCountryName.setText(keyList.get(position));
		 
		 // Clearing first stops a recycled row from showing the previous country's flag while the
		 // new one is looked up.
		 viewHolder.imageCountry.setImageBitmap(null);
		 // The second entry of the country's list is used as the flag file name; the cache key is
		 // that name prefixed with "Flag/", the same path used to open the asset below.
		 Bitmap bitmap = MainActivity.mMemoryCache.get("Flag/"+mapCountry.get(keyList.get(position)).get(1));
		 if(bitmap != null) {
			 viewHolder.imageCountry.setImageBitmap(bitmap);
		 } else {
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 // A sample size of 1 decodes the flag at full resolution.
			 options.inSampleSize=1;
			 try {
				InputStream iconStream = activity.getAssets().open("Flag/"+mapCountry.get(keyList.get(position)).get(1));
				bitmap=BitmapFactory.decodeStream(iconStream,null,options);
				iconStream.close();
				viewHolder.imageCountry.setImageBitmap(bitmap);
				// Stored under the same "Flag/" key so the next bind of this country hits the
				// cache instead of reading the assets again.
				MainActivity.mMemoryCache.put("Flag/"+mapCountry.get(keyList.get(position)).get(1), bitmap);
			} catch (IOException e) {
				// On a missing or unreadable asset the row keeps no image, since it was cleared
				// above.
				e.printStackTrace();
			}
		 }

		 
		 return convertedView;
	}

}
