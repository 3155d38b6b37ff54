/*
 * Shows a popup list of menu rows whose look depends on a parallel type code and whose tap
 * behavior depends on a parallel action string, both indexed like the labels. The adapter picks
 * one of five row styles by type code, and for type "1" it also picks an icon by action. A tap on
 * a row whose action is "disable" does nothing. Otherwise the popup closes and, unless the
 * five-argument constructor set isEcount, three actions are sent as broadcasts while the rest go
 * to the listener with the row position.
 */
package com.norvaro.homemenu;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaro.erp.center.R;
import com.norvaro.util.DipUtil;
import android.util.Log;

public class EcountHomeMenu extends PopupWindow implements AdapterView.OnItemClickListener{
	private Float itemHeight = 50F;
	/**
	 * Set to true only by the five-argument constructor; when true, every enabled tap goes to the
	 * listener and no broadcast is sent.
	 */
	private boolean isEcount = false;
	private Context mContext;
	private ViewGroup contentView;
	private onHomeMenuListener mListener;
	private ListView mListView;
	/**
	 * The three arrays are read at the same position; type and action must be at least as long as
	 * the labels, since getCount uses the label length, and a null entry fails on equals.
	 */
	private  String[] mArray_txt;
	private  String[] mArray_MenuType;
	private  String[] mArray_MenuAction;
	/**
	 * A recycled row may have been styled for another type, so each branch sets the visibility of
	 * both row parts before filling in text and colors.
	 */
	private BaseAdapter mAdapter = new BaseAdapter(){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
				LayoutInflater inflater=LayoutInflater.from(mContext);
				v= inflater.inflate(R.layout.home_listrow_menu, null);
			}
			// Type "1" is a white sub row with an icon chosen from the action string.
			if(mArray_MenuType[position].equals("1")){
				v.findViewById(R.id.sub_menu).setVisibility(View.VISIBLE);
				v.findViewById(R.id.main_menu).setVisibility(View.GONE);
				v.findViewById(R.id.sub_menu).setBackgroundColor(0xffffffff);
				
				ImageView iv = (ImageView) v.findViewById(R.id.listrow_menu_img);
				iv.setVisibility(View.VISIBLE);
				String action = mArray_MenuAction[position];
				// Capture and sales-capture actions share icons: both capture variants get the
				// image-file icon, both erp variants the ERP icon, and both setting variants the
				// settings icon. Web mail reuses the memo icon, and an action matching none of
				// these strings sets no icon.
				if(action.equals("com.norvaro.erp.capture.to.capture")||action.equals("com.norvaro.erp.sales.ticket.to.sales.capture")){
					iv.setBackgroundResource(R.drawable.home_imagefile);
				}else if(action.equals("com.norvaro.erp.capture.to.erp")||action.equals("com.norvaro.erp.sales.ticket.to.erp")){
					iv.setBackgroundResource(R.drawable.home_erp);
				}else if(action.equals("com.norvaro.erp.capture.to.setting")||action.equals("com.norvaro.erp.sales.ticket.to.setting")){
					iv.setBackgroundResource(R.drawable.home_setting);
				}else if(action.equals("com.norvaro.erp.barcode.request.open.messenger")){
					iv.setBackgroundResource(R.drawable.home_messenger);
				}else if(action.equals("com.norvaro.erp.barcode.request.open.memo.list")){
					iv.setBackgroundResource(R.drawable.home_memo);
				}else if(action.equals("com.norvaro.erp.barcode.request.open.web.mail")){
					iv.setBackgroundResource(R.drawable.home_memo);
				}
				TextView tv = (TextView) v.findViewById(R.id.listrow_menu_text_sub);
				tv.setText(mArray_txt[position]);
				tv.setTextColor(0xFF656A77);
			}else if(mArray_MenuType[position].equals("2")){
				v.findViewById(R.id.sub_menu).setVisibility(View.VISIBLE);
				v.findViewById(R.id.main_menu).setVisibility(View.GONE);
				v.findViewById(R.id.listrow_menu_img).setVisibility(View.GONE);
				
				v.findViewById(R.id.sub_menu).setBackgroundColor(0xFFE5E5E5);
				TextView tv = (TextView) v.findViewById(R.id.listrow_menu_text_sub);
				tv.setText(mArray_txt[position]);
				tv.setTextColor(0xFF3A3C41);
			}else if(mArray_MenuType[position].equals("3")){
				v.findViewById(R.id.sub_menu).setVisibility(View.VISIBLE);
				v.findViewById(R.id.main_menu).setVisibility(View.GONE);
				v.findViewById(R.id.listrow_menu_img).setVisibility(View.GONE);
				
				v.findViewById(R.id.sub_menu).setBackgroundColor(0xFFE5E5E5);
				TextView tv = (TextView) v.findViewById(R.id.listrow_menu_text_sub);
				tv.setText(mArray_txt[position]);
				tv.setTextColor(0xFFE73144);
			}else if(mArray_MenuType[position].equals("4")){
				v.findViewById(R.id.sub_menu).setVisibility(View.VISIBLE);
				v.findViewById(R.id.main_menu).setVisibility(View.GONE);
				v.findViewById(R.id.listrow_menu_img).setVisibility(View.GONE);
				
				v.findViewById(R.id.sub_menu).setBackgroundColor(0xFF3A3C41);
				TextView tv = (TextView) v.findViewById(R.id.listrow_menu_text_sub);
				tv.setText(mArray_txt[position]+" >");
				tv.setTextColor(0xFFD8D8D8);
			}else{
				v.findViewById(R.id.sub_menu).setVisibility(View.GONE);
				v.findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
				v.findViewById(R.id.logout_line).setVisibility(View.GONE);
				
				v.findViewById(R.id.main_menu).setBackgroundColor(0xffffffff);
				TextView tv = (TextView) v.findViewById(R.id.listrow_menu_text_main);
				tv.setText(mArray_txt[position]);
				tv.setTextColor(0xff222222);
				tv.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			}
			
			// Every row gets the same itemHeight dp height, whatever its type.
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
	 * Sets isEcount to false, so memo, messenger and web-mail taps become broadcasts; the height
	 * fills the parent.
	 */
	public EcountHomeMenu(Context context, String[] msg,String[] action,String[] type) {
		super(context);
		this.mArray_txt=msg;
		this.mArray_MenuAction=action;
		this.mArray_MenuType=type;
		mContext=context;
		isEcount = false;
		Drawable background = mContext.getResources().getDrawable(R.drawable.bg_popup_4);
		background.setAlpha(0); 
		setBackgroundDrawable(background);
		contentView=(ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_menu, null);
		setFocusable(true);
        setContentView(contentView);
        
        int popupwidth =context.getResources().getDisplayMetrics().widthPixels;
        setWindowLayoutMode(1, ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth((int)(popupwidth*0.90));
        Log.d("MenuPopup", "MenuPopup "+getPopupSize());
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mListView = (ListView) contentView.findViewById(R.id.popup_category);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);		
		setAnimationStyle(R.style.Animation_MenuHome);
		setClippingEnabled(false);
	}
	
	/**
	 * The callEcount value itself is never read: calling this constructor at all sets isEcount to
	 * true. The height is the screen height plus 15 px, so 1920 becomes 1935, which clipping being
	 * off lets run past the screen.
	 */
	public EcountHomeMenu(Context context, String[] msg,String[] action,String[] type, boolean callEcount) {
		super(context);
		this.mArray_txt=msg;
		this.mArray_MenuAction=action;
		this.mArray_MenuType=type;
		mContext=context;
		isEcount = true;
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
		setAnimationStyle(R.style.Animation_MenuHome);
		setClippingEnabled(false);
	}
	
	
	public void setListener(onHomeMenuListener listener){
		mListener=listener;
	}
	
	/**
	 * With no listener set, a tap only dismisses the popup.
	 */
	public void selectPos(int pos){
		if(mListener!=null){
			mListener.onMenuSelected(pos);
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
		// A "disable" row ignores the tap, and the popup stays open.
		if (mArray_MenuAction[position].equals("disable")) {
			return;
		}
		// The popup is dismissed first, then the listener gets the position.
		if (isEcount) {
			dismiss();
			selectPos(position);
		} else {
			// Each of these three actions closes the popup and sends, through the context, an
			// Intent whose action equals the row's action string; the listener is not called for
			// these rows.
			if (mArray_MenuAction[position].equals("com.norvaro.erp.barcode.request.open.memo.list")) {
				dismiss();
				Intent intent = new Intent();
				intent.setAction("com.norvaro.erp.barcode.request.open.memo.list");
				mContext.sendBroadcast(intent);
			} else if (mArray_MenuAction[position].equals("com.norvaro.erp.barcode.request.open.messenger")) {
				dismiss();
				Intent intent = new Intent();
				intent.setAction("com.norvaro.erp.barcode.request.open.messenger");
				mContext.sendBroadcast(intent);
			} else if (mArray_MenuAction[position].equals("com.norvaro.erp.barcode.request.open.web.mail")) {
				dismiss();
				Intent intent = new Intent();
				intent.setAction("com.norvaro.erp.barcode.request.open.web.mail");
				mContext.sendBroadcast(intent);
			} else {
				dismiss();
				selectPos(position);
			}
		}
	}
	
	/**
	 * Row heights plus a 1 dp gap between rows: for 4 rows where 50 dp is 150 px and 1 dp is 3 px,
	 * the result is 4*150 + 3*3 = 609. It is used only for the log line in the constructors, and
	 * an empty array gives 0.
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
	 * Receives the tapped row's position, counted from 0 in label order, for rows not handled by a
	 * broadcast.
	 */
	public static interface onHomeMenuListener{
		public void onMenuSelected(int pos);
	}
}
