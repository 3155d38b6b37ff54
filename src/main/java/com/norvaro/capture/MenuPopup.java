/*
 * Shows the given strings as a list of fixed-height rows in a focusable popup window. When a row
 * is tapped, the popup closes itself and then passes the row's index to the registered listener.
 * The popup and list heights both come from getPopupSize, so the list fits all rows. The adapter
 * reapplies that height to the list each time it binds a row.
 */
package com.norvaro.capture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaro.erp.center.R;
import com.norvaro.util.DipUtil;
import android.util.Log;

public class MenuPopup extends PopupWindow implements AdapterView.OnItemClickListener
{
	private BaseAdapter mAdapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return mArray_txt.length;
		}
		
		@Override
		public Object getItem(int position)
		{
			return mArray_txt[position];
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null)
			{
				v = LayoutInflater.from(mContext).inflate(R.layout.listrow_menu, null);
			}
			TextView tv = (TextView)v.findViewById(R.id.listrow_menu_text);
			tv.setText(mArray_txt[position]);
						
			// Each row is fixed at 38dp, the same per-row height that getPopupSize adds up, so the
			// rows fill the computed list height exactly.
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DipUtil.toPixel(38.0F, mContext.getResources())));
			
			// This resizes the list to the full computed height on every row bind.
			mListView.setLayoutParams(new LinearLayout.LayoutParams(ListView.LayoutParams.FILL_PARENT, getPopupSize()));
			return v;
		}			
	};
	
	private int[] mArray_img;
	private String[] mArray_txt;
	
	private ListView mListView;
	private Context mContext;
	private ViewGroup contentView;
	private onPopupListener mListener;
	
	public interface onPopupListener
	{
		public void onItemSelected(int pos);
	}
	
	public void setListener(onPopupListener listener)
	{
		mListener = listener;
	}
	
	public MenuPopup(Context context, int[] img_arr, String[] txt_arr)
	{
		super(context);
		mArray_img = img_arr;
		mArray_txt = txt_arr;
		
		mContext = context;
		
		Drawable background = mContext.getResources().getDrawable(R.drawable.bg_popup_4);
		// Alpha 0 hides the background while still leaving a non-null background drawable set on
		// the window.
		background.setAlpha(0);
		setBackgroundDrawable(background);
		
		contentView = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.popup_menu, null);
		setFocusable(true);
		setContentView(contentView);		
		// a positive width mode leaves the width to setWidth
		setWindowLayoutMode(1, ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(DipUtil.toPixel(160.0F, mContext.getResources()));
		
	
		Log.d("MenuPopup", "MenuPopup " + getPopupSize());
		// The height is derived from mArray_txt, so the array must be assigned above before this
		// call.
		setHeight(getPopupSize());
		
		mListView 	= (ListView)contentView.findViewById(R.id.popup_category);		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * Can be called directly to report a selection; without a listener it does nothing.
	 */
	public void selectPos(int pos)
	{
		if (mListener != null)
		{
			mListener.onItemSelected(pos);
		}
	}
	
	@Override
	public View getContentView()
	{
		return contentView;
	}
	
	public void addView(View v)
	{
		contentView.addView(v);
	}
	
	public void setLayoutAnimation(int id)
	{
		LayoutAnimationController cont = AnimationUtils.loadLayoutAnimation(mContext, id);
		contentView.setLayoutAnimation(cont);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		// Dismissing first means the listener runs with the popup already closed.
		dismiss();
		selectPos(position);
	}
	
	/**
	 * Adds 38dp per row plus a 1dp divider between neighbours. If 38dp is 76 px and 1dp is 2 px,
	 * three items give 3*76 + 2*2 = 232 px, and zero items give 0.
	 */
	private int getPopupSize() {
		int height = mArray_txt.length * DipUtil.toPixel(38.0F, mContext.getResources());
		if(mArray_txt.length != 0) height += (mArray_txt.length-1) * DipUtil.toPixel(1.0F, mContext.getResources());
		return height;
	}
	
	
	@Override
	public void showAtLocation (View parent, int gravity, int x, int y)
	{		
		super.showAtLocation(parent, gravity, x, y); 

	}
}
