/*
 * Shows saved favorite papers from MainActivity.database, one row per entry with the paper name
 * and a delete icon. Entries are held in arryFavoriteMain by database key, and keyList fixes their
 * row order; getView maps position to key and key to entry. Tapping a name sends a message to
 * MainActivity's handler; tapping delete removes the entry in the database, reloads both
 * collections through RefreshAdapter and then asks the list to redraw.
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
import android.widget.ImageView;

import com.valrivik.newspaper.MainActivity;
import com.valrivik.newspaper.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter  extends BaseAdapter {

	List<Integer> keyList=new ArrayList<Integer>();
	SparseArray<ArrayList<String>> arryFavoriteMain=new SparseArray<ArrayList<String>>();
	Activity activity;

	public FavoriteAdapter(Activity activity) {
		this.activity=activity;
		SparseArray<ArrayList<String>> arryFavorite=MainActivity.database.getAllFavourite();
		if(arryFavorite.size()>0){
			// SparseArray keeps keys in ascending order, so walking from the last index down puts
			// the highest key in row 0; for keys 3, 7 and 9 the rows read 9, 7, 3.
			for(int i=arryFavorite.size()-1;i>=0;i--)
			{
				arryFavoriteMain.put(arryFavorite.keyAt(i), arryFavorite.valueAt(i));
				keyList.add(arryFavorite.keyAt(i));
			}
		}
	}
	
	/**
	 * Must run before notifyDataSetChanged, since getCount and getView read keyList, which is
	 * rebuilt here; both collections are cleared first so deleted entries don't linger.
	 */
	public void RefreshAdapter(){
		
		SparseArray<ArrayList<String>> arryFavorite=MainActivity.database.getAllFavourite();
		arryFavoriteMain.clear();
		keyList.clear();
		if(arryFavorite.size()>0){
			for(int i=arryFavorite.size()-1;i>=0;i--)
			{
				arryFavoriteMain.put(arryFavorite.keyAt(i), arryFavorite.valueAt(i));
				keyList.add(arryFavorite.keyAt(i));
			}
		}
	}

	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the favorite entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder  {
		Button btnNewsPaper;
		ImageView imgDelete;
	}
	@Override
	public View getView(final int position, View convertedView, ViewGroup parent) {
		
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder viewHolder;
		 
		 if (convertedView == null) {
		     convertedView = mInflater.inflate(R.layout.row_favorite, null);
		     viewHolder = new ViewHolder();
		     
		     viewHolder.btnNewsPaper=convertedView.findViewById(R.id.btnNewsPaper);
		     viewHolder.imgDelete=convertedView.findViewById(R.id.imageViewDelete);
		     
		     convertedView.setTag(viewHolder);
		 }
		 else
		    viewHolder = (ViewHolder) convertedView.getTag();

		 int key = keyList.get(position);
		 ArrayList<String> paperData=arryFavoriteMain.get(key);
		 // Entry index 0 is the label shown and sent as "name"; index 1 is sent as "url".
		 viewHolder.btnNewsPaper.setText(paperData.get(0));
		 
		 viewHolder.btnNewsPaper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Message msg=new Message();
				// Message code 3 with "from" set to "favorite" tells the handler which list the
				// request came from.
				msg.what = 3;
				Bundle b=new Bundle();
				b.putString("url", arryFavoriteMain.get(keyList.get(position)).get(1));
				b.putString("from", "favorite");
				b.putString("name", arryFavoriteMain.get(keyList.get(position)).get(0));
				msg.setData(b);
				MainActivity.mHandler.sendMessage(msg);
				
			}
		});
		 
		 viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String paper_name=arryFavoriteMain.get(keyList.get(position)).get(0);
				// Deletion is requested by paper name, not by key.
				MainActivity.database.deleteFavourite(paper_name);
				RefreshAdapter();
				notifyDataSetChanged();
			}
		});
		 
		 return convertedView;
	}

}
