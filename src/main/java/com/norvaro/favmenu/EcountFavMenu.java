/*
 * Shows a list of bold text labels in a popup window about 90% of the screen wide, and reports the
 * tapped row's position to a registered listener. A constructor stores the label array, inflates
 * the content layout, and binds the inner list to an adapter that builds one fixed-height row per
 * label. A tap closes the popup before calling the listener, so setListener must be called before
 * the user taps for the choice to reach anyone.
 */
package com.norvaro.favmenu;

import android.content.Context;
import android.graphics.Typeface;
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

public class EcountFavMenu extends PopupWindow implements AdapterView.OnItemClickListener{
	/**
	 * Row height in dp; getView and getPopupSize convert it to pixels through DipUtil.
	 */
	private Float itemHeight = 50F;
	private Context mContext;
	private ViewGroup contentView;
	private onFavMenuListener mListener;
	private ListView mListView;
	/**
	 * Labels shown in the list; its length is the row count, so it must not be null.
	 */
	private  String[] mArray_txt;
	private  String[] mArray_MenuUrl;
	/**
	 * Reuses a recycled row when the list hands one in, and resets visibility, colors and text on
	 * every call so a reused row never keeps earlier settings; only the main part of the shared
	 * row layout is shown.
	 */
	private BaseAdapter mAdapter = new BaseAdapter(){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
				LayoutInflater inflater=LayoutInflater.from(mContext);
				v= inflater.inflate(R.layout.home_listrow_menu, null);
			}
			
			v.findViewById(R.id.sub_menu).setVisibility(View.GONE);
			v.findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
			v.findViewById(R.id.logout_line).setVisibility(View.GONE);
			
			v.findViewById(R.id.main_menu).setBackgroundColor(0xffffffff);
			TextView tv = (TextView) v.findViewById(R.id.listrow_menu_text_main);
			tv.setText(mArray_txt[position]);
			tv.setTextColor(0xff222222);
			tv.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			// The height is itemHeight dp in pixels, so every row has the same height.
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DipUtil.toPixel(itemHeight,mContext.getResources())));
			mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			return v;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return mArray_txt[position];
		}
		
		@Override
		public int getCount() {
			return mArray_txt.length;
		}
	};
	
	/**
	 * Order matters: the content view is set before the list is looked up inside it, and mContext
	 * is assigned before any row can be built by the adapter.
	 */
	public EcountFavMenu(Context context, String[] name,String[] url) {
		super(context);
		this.mArray_txt=name;
		this.mArray_MenuUrl=name;
		mContext=context;
		Drawable background = mContext.getResources().getDrawable(R.drawable.bg_popup_4);
		// The drawable stays set as the background but is fully transparent, so only the content
		// layout is visible.
		background.setAlpha(0); 
		setBackgroundDrawable(background);
		contentView=(ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_menu, null);
		// Being focusable lets the popup take key input, such as back, while it is open.
		setFocusable(true);
        setContentView(contentView);
        
        int popupwidth =context.getResources().getDisplayMetrics().widthPixels;
        setWindowLayoutMode(1, ViewGroup.LayoutParams.MATCH_PARENT);
        // Width is 90% of the screen, for example 1080 px gives 972 px, and the cast drops any
        // fraction.
        setWidth((int)(popupwidth*0.90));
        // Logs the estimated list height from getPopupSize; that value is not used for sizing.
        Log.d("MenuPopup", "MenuPopup "+getPopupSize());
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mListView = (ListView) contentView.findViewById(R.id.popup_category);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);		
		setAnimationStyle(R.style.Animation_FavMenu);
		// With clipping off, the window may extend past the screen edges.
		setClippingEnabled(false);
	}

	/**
	 * Works like the first constructor except that no window layout mode is set and the height is
	 * the screen height in pixels plus 15; with clipping off, the extra 15 px may run past the
	 * screen edge.
	 */
	public EcountFavMenu(Context context, String[] name,String[] url, boolean callEcount) {
		super(context);
		this.mArray_txt=name;
		this.mArray_MenuUrl=name;
		mContext=context;
		Drawable background = mContext.getResources().getDrawable(R.drawable.bg_popup_4);
		background.setAlpha(0); 
		setBackgroundDrawable(background);
		contentView=(ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_menu, null);
		setFocusable(true);
        setContentView(contentView);
        
        int popupwidth =context.getResources().getDisplayMetrics().widthPixels;
        int popupHeight =context.getResources().getDisplayMetrics().heightPixels;
        setWidth((int)(popupwidth*0.90));
        Log.d("MenuPopup", "MenuPopup "+getPopupSize());
        setHeight(popupHeight+15);
        mListView = (ListView) contentView.findViewById(R.id.popup_category);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);		
		setAnimationStyle(R.style.Animation_FavMenu);
		setClippingEnabled(false);
	}
	
	public void setListener(onFavMenuListener listener){
		mListener=listener;
	}
	
	/**
	 * Does nothing when no listener is set, so a tap then only closes the popup.
	 */
	public void selectPos(int pos){
		if(mListener!=null){
			mListener.onFavMenuSelected(pos);
		}
	}

	// for xml or child view
	@Override
	public View getContentView() {
		return contentView;
	}

	public void addView(View v) {
		contentView.addView(v);
	}
	
	public void setLayoutAnimation(int resId){
		LayoutAnimationController cont = AnimationUtils.loadLayoutAnimation(mContext, resId);
		contentView.setLayoutAnimation(cont);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The popup is dismissed before the listener runs, so the listener always sees it
			// already closed.
			dismiss();
			selectPos(position);
	}
	
	/**
	 * Sums the row heights plus a 1 dp gap between rows: for 3 rows where 50 dp is 100 px and 1 dp
	 * is 2 px, the result is 3*100 + 2*2 = 304. An empty array gives 0, and the guard keeps it
	 * from adding -1 gaps.
	 */
	private int getPopupSize(){
		int h=mArray_txt.length*DipUtil.toPixel(itemHeight,mContext.getResources());
		if(mArray_txt.length!=0){
			h+=(mArray_txt.length-1)*DipUtil.toPixel(1F,mContext.getResources());
		}
		return h;
	}
	
	private int getListViewSize() {
		int h = mArray_txt.length*DipUtil.toPixel(itemHeight,mContext.getResources());

		h = h-DipUtil.toPixel((mArray_txt.length-11)*itemHeight+20, mContext.getResources());
		if(mArray_txt.length != 0) h+=(mArray_txt.length-1)*DipUtil.toPixel(2.3F, mContext.getResources());
		return h;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * Receives the tapped row's position, counted from 0 in label order.
	 */
	public static interface onFavMenuListener{
		public void onFavMenuSelected(int pos);
	}
}
