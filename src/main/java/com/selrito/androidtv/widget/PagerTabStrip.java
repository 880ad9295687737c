/*
 * Drives a five-button navigation strip for a TV remote and mouse, with a sliding highlight image
 * behind the buttons. Strip indices 0 to 4 map to the hotspot, topic, info, person and search
 * buttons. Left and right key presses start a short translate animation on the indicator and
 * report the new index to the move listener. The indicator's margin is committed only when that
 * animation ends. Mouse hover moves the indicator directly, and a primary-button press selects a
 * tab and fires the click listener. When AppContext.isHideShowThem() is true, the topic button is
 * hidden, so strip index 1 is skipped and listener indices are shifted down by one above index 0.
 */
package com.selrito.androidtv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tianci.media.api.Log;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;

public class PagerTabStrip extends RelativeLayout implements View.OnHoverListener{

	private final String TAG = "PagerTabStrip";
	
	private Context context;
	/**
	 * Strip index order is hotspot 0, topic 1, info 2, person 3, search 4; exeAnimation,
	 * getPositionButtonView and getMouseOnBtnId all depend on it.
	 */
	private ImageButton hotspotBtn=null,topicBtn=null,infoBtn=null,personBtn=null,searchBtn=null;//分别对应5个按钮；
	/**
	 * Set in onFocusChanged and cleared on DPAD_DOWN, then read through getFocused();
	 * setViewSelection uses View.hasFocus() instead, not this field.
	 */
	private boolean hasFocus = false;
	private ImageView indicatorView=null;
	private int currentFocusIndex = 0;//当前焦点的按钮的位置；从0-4；
	private int currentSelectIndex = 0;//当前选中的按钮的位置；从0-4；
	private Animation bgTranslateAnim;//矩形动画效果；
	private Animation.AnimationListener bgAnimListener;//矩形动画监听；
	/**
	 * translateX holds the indicator's last horizontal move in pixels, and onAnimationEnd adds it
	 * to the indicator's left margin; translateY is passed along but not changed in this class.
	 */
	int translateX = 0,translateY =0;
	/**
	 * False while an indicator animation runs, so key events are swallowed until onAnimationEnd
	 * sets it back to true.
	 */
	private boolean keydownFinished = true;
	private OnStripMoveListener onStripMove = null;
	private OnStripClickedListener onStripClick = null;
	
	/**
	 * Both listener types are classes with empty default methods, so callers override only what
	 * they need.
	 */
	public static class OnStripMoveListener{
		
		public void onStripMove(int toIndex){}
	}
	
	/**
	 * onKeyEvent and the generic-motion handler call this listener without a null check, so it
	 * must be set before Enter or a click arrives.
	 */
	public void setOnStripClick(OnStripClickedListener l){
		onStripClick = l;
	}
	public static class OnStripClickedListener{
		
		public void onStripClick(){}
	}
	
	public void setOnStripMove(OnStripMoveListener l){
		this.onStripMove = l;
	}
	
	
	
	public PagerTabStrip(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public PagerTabStrip(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initView();
	}
	
	/**
	 * Only this constructor makes the strip focusable and blocks focus on its buttons, so key
	 * events reach the strip itself.
	 */
	public PagerTabStrip(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		initView();
		setFocusable(true);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * The indicator is added before the button layout is inflated, so it sits earlier in child
	 * order and draws beneath the buttons.
	 */
	private void initView(){
		indicatorView  = new ImageView(context);
		indicatorView.setImageResource(R.drawable.nav_jd);
		indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams lp = new LayoutParams((int)getResources().getDimension(R.dimen.dip_720_mdpi_129),(int)getResources().getDimension(R.dimen.dip_720_mdpi_65));
		lp.leftMargin = 0;
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(ALIGN_PARENT_LEFT);
		indicatorView.setLayoutParams(lp);
		// Hidden until the strip gains focus or a button is hovered.
		indicatorView.setVisibility(View.INVISIBLE);
		addView(indicatorView);
		View.inflate(context, R.layout.page_tab_strip_layout, this);
		
		hotspotBtn=(ImageButton) findViewById(R.id.nav_hotspot);
		topicBtn=(ImageButton) findViewById(R.id.nav_topic);
		infoBtn=(ImageButton) findViewById(R.id.nav_info);
		personBtn=(ImageButton) findViewById(R.id.nav_person);
		searchBtn=(ImageButton) findViewById(R.id.nav_search);
		if (AppContext.isMainPage) {
			hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
		} else {
			hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
		}
		hotspotBtn.setOnHoverListener(this);
		topicBtn.setOnHoverListener(this);
		infoBtn.setOnHoverListener(this);
		personBtn.setOnHoverListener(this);
		searchBtn.setOnHoverListener(this);
		setOnHoverListener(this);
		setGenericMotionListener(hotspotBtn);
		setGenericMotionListener(topicBtn);
		setGenericMotionListener(infoBtn);
		setGenericMotionListener(personBtn);
		setGenericMotionListener(searchBtn);
		bgAnimListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Unblocks key handling first, so a listener that triggers another move is not
				// ignored.
				keydownFinished = true;
				// The translate animation only moves the drawing, so it is cleared and the same
				// offset is written into leftMargin to keep the indicator in place for later
				// layouts.
				indicatorView.clearAnimation();
				LayoutParams lp = (LayoutParams) indicatorView.getLayoutParams();
				lp.leftMargin = indicatorView.getLeft() + translateX;
				indicatorView.setLayoutParams(lp);
				setViewSelection(currentFocusIndex);//切换标签下的所有button的图标状态；
				indicatorView.invalidate();
			}
		};
		// With the topic tab hidden, exeAnimation jumps between indices 0 and 2, and index mapping
		// adds or subtracts one elsewhere.
		if (AppContext.isHideShowThem()) {
			topicBtn.setVisibility(GONE);
		}
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// On gain the indicator is shown and the root is re-laid out; on loss it is hidden; in
		// both cases the button images are refreshed from the last selected index.
		if(gainFocus){
			this.hasFocus = true;
			getRootView().requestLayout();
			getRootView().invalidate();
			indicatorView.setVisibility(View.VISIBLE);
			indicatorView.invalidate();
			setViewSelection(currentSelectIndex);//切换标签下的所有button的图标状态；
		}else{
			this.hasFocus = false;
			indicatorView.setVisibility(View.INVISIBLE);
			setViewSelection(currentSelectIndex);//切换标签下的所有button的图标状态；
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyEvent(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return onKeyEvent(keyCode, event);
	}
	
	/**
	 * onKeyDown and onKeyUp both route here, but only ACTION_DOWN acts. Left, right and Enter are
	 * consumed, while DPAD_DOWN clears the focus flag and returns false so normal focus search can
	 * move out of the strip.
	 */
	private boolean onKeyEvent(int keyCode, KeyEvent event){
		if(event!=null){
			// Every key, including Enter, is swallowed while a move animation is running.
			if(!keydownFinished) return true;
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					// The edge indices 0 and 4 consume the key without moving, so exeAnimation
					// never gets a move past either end.
					if(currentFocusIndex!=4){
						keydownFinished = false;
						exeAnimation(currentFocusIndex, true);
					}
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					if(currentFocusIndex!=0){
						keydownFinished = false;
						exeAnimation(currentFocusIndex, false);
					}
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
					onStripClick.onStripClick();
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
					hasFocus = false;
				}
			}else if(event.getAction() == KeyEvent.ACTION_UP){}

		}
		return false;
	}
	
	private void switchFragment(int index){
		onStripMove.onStripMove(index);
	}
	
	/**
	 * Computes the pixel distance between the current and target buttons' left edges, updates
	 * currentFocusIndex, animates the indicator, and then reports the index to the move listener.
	 */
	private void exeAnimation(int focusIndex,boolean isArrowRight){
		switch (focusIndex){
		// Example with topic hidden: moving right from 0 measures info.left minus hotspot.left,
		// sets the index to 2 and skips 1.
		case 0://从热点页面向右或向左移动；
			if(isArrowRight){
				if (AppContext.isHideShowThem()) {
					translateX  = infoBtn.getLeft() - hotspotBtn.getLeft();
					currentFocusIndex = 2;
				} else {
					translateX  = topicBtn.getLeft() - hotspotBtn.getLeft();
					currentFocusIndex = 1;
				}
				Log.e(TAG, "==currentFocusIndex="+currentFocusIndex+"========translateX=========="+translateX);
				setBgTranslateAnim(translateX,translateY);
			}else{
				keydownFinished = true;
			}
			break;
		case 1://从专题页面向右或向左移动；
			if(isArrowRight){
				translateX  = infoBtn.getLeft() - topicBtn.getLeft();
				currentFocusIndex = 2;
			}else{
				translateX  = hotspotBtn.getLeft() - topicBtn.getLeft();
				currentFocusIndex = 0;
			}
			setBgTranslateAnim(translateX,translateY);
			break;
		case 2://从资讯页面向右或向左移动
			if(isArrowRight){
				translateX  = personBtn.getLeft() - infoBtn.getLeft();
				currentFocusIndex = 3;
			}else{
				if (AppContext.isHideShowThem()) {
					translateX  = hotspotBtn.getLeft() - infoBtn.getLeft();
					currentFocusIndex = 0;
				} else {
					translateX  = topicBtn.getLeft() - infoBtn.getLeft();
					currentFocusIndex = 1;
				}
			}
			setBgTranslateAnim(translateX,translateY);
			break;
		case 3://从我的页面向右或向左移动
			if(isArrowRight){
				translateX  = searchBtn.getLeft() - personBtn.getLeft();
				currentFocusIndex = 4;
			}else{
				translateX  = infoBtn.getLeft() - personBtn.getLeft();
				currentFocusIndex = 2;
			}
			setBgTranslateAnim(translateX,translateY);
			break;
		case 4://从搜索页面向右或向左移动
			if(isArrowRight){
				keydownFinished = true;
			}else{
				currentFocusIndex = 3;
				translateX  = personBtn.getLeft() - searchBtn.getLeft();
				setBgTranslateAnim(translateX,translateY);
			}
			break;
		}
		
		// Converts the strip index to the listener's index. With topic hidden, strip 2 (info)
		// reports 1, strip 4 (search) reports 3, and strip 0 reports 0.
		if (AppContext.isHideShowThem()) {
			if (currentFocusIndex > 0) {
				switchFragment(currentFocusIndex - 1);

			} else {
				switchFragment(currentFocusIndex);
			}
		} else {
			switchFragment(currentFocusIndex);
		}
		
	}
	
	/**
	 * Resets any previous animation and starts a 50 ms linear move from the current spot by the
	 * given offset.
	 */
	private void setBgTranslateAnim(int translateX,int translateY){
		if(bgTranslateAnim!=null) bgTranslateAnim.reset();
		bgTranslateAnim=new TranslateAnimation(0, translateX, 0, translateY);
		bgTranslateAnim.setAnimationListener(bgAnimListener);
		bgTranslateAnim.setDuration(50);
		// Keeps the moved drawing after the end until onAnimationEnd commits the margin, so the
		// indicator does not jump back for a frame.
		bgTranslateAnim.setFillAfter(true);
		bgTranslateAnim.setFillEnabled(true);
		bgTranslateAnim.setRepeatCount(0);
		bgTranslateAnim.setInterpolator(new LinearInterpolator());
		indicatorView.startAnimation(bgTranslateAnim);
	}
	
	/**
	 * Stores the index as the selection. While the strip has view focus, every button shows its
	 * normal image; without focus, only the button at childIndex shows its selected image.
	 */
	public void setViewSelection(int childIndex){
		currentSelectIndex = childIndex;
		if(hasFocus()){
			if (AppContext.isMainPage) {
				hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
			} else {
				hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
			}
			topicBtn.setImageResource(R.drawable.nav_topic_btn);
			infoBtn.setImageResource(R.drawable.nav_fx_btn);
			personBtn.setImageResource(R.drawable.nav_gr_btn);
			searchBtn.setImageResource(R.drawable.nav_search_btn);
		}else{
			if(childIndex==0){
				if (AppContext.isMainPage) {
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn_selected);
				} else {
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn_selected);
				}
			}else{
				if (AppContext.isMainPage) {
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
				} else {
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
				}
			}
			
			if(childIndex==1){
				topicBtn.setImageResource(R.drawable.nav_topic_btn_selected);
			}else{
				topicBtn.setImageResource(R.drawable.nav_topic_btn);
			}
			if(childIndex==2){
				infoBtn.setImageResource(R.drawable.nav_fx_btn_selected);
			}else{
				infoBtn.setImageResource(R.drawable.nav_fx_btn);
			}
			if(childIndex==3){
				personBtn.setImageResource(R.drawable.nav_gr_btn_selected);
			}else{
				personBtn.setImageResource(R.drawable.nav_gr_btn);
			}
			if(childIndex==4){
				searchBtn.setImageResource(R.drawable.nav_search_btn_selected);
			}else{
				searchBtn.setImageResource(R.drawable.nav_search_btn);
			}
		}
	}
	
	/**
	 * Places the indicator at a tab chosen from outside without animating. With topic hidden, the
	 * caller's index is shifted up, so 1 becomes strip index 2.
	 */
	public void resetFocusBgPosition(int toIndex){
		if (AppContext.isHideShowThem()) {
			if (toIndex > 0) {
				toIndex += 1;
			}
		}
		if(currentFocusIndex != toIndex){
			View toButton = getPositionButtonView(toIndex);
			// A shifted index of 5 has no button, so the indicator move is skipped and only the
			// index and images are updated.
			if(toIndex!=5){
				//1、改变矩形背景；
				LayoutParams lp = (LayoutParams) indicatorView.getLayoutParams();
				// The 4-pixel left offset matches the one used by hover in zoomOut.
				lp.leftMargin = toButton.getLeft() - 4;
				indicatorView.setLayoutParams(lp);
				indicatorView.invalidate();
			}
			currentFocusIndex = toIndex;
			//2、切换标签下的所有button的图标状态；
			setViewSelection(currentFocusIndex);
		}
	}
	
	/**
	 * Returns null for any position outside 0 to 4.
	 */
	private View getPositionButtonView(int position){
		View view=null;
		switch (position) {
		case 0:
			view=hotspotBtn;
			break;
		case 1:
			view=topicBtn;
			break;
		case 2:
			view=infoBtn;
			break;
		case 3:
			view=personBtn;
			break;
		case 4:
			view=searchBtn;
			break;
		}
		return view;
	}
	
	public boolean getFocused(){
		return this.hasFocus;
	}
	
	//该方法用于判断鼠标当前停留在哪个（或哪些）按钮上；
	private int getMouseOnBtnId(View view)
	{
		int focusIndex = -1;

		// Any view that is not one of the five buttons, such as the strip itself, gives -1.
		switch (view.getId())
		{
			case R.id.nav_hotspot:
				focusIndex = 0;
				break;
			case R.id.nav_topic:
				focusIndex = 1;
				break;
			case R.id.nav_info:
				focusIndex = 2;
				break;
			case R.id.nav_person:
				focusIndex = 3;
				break;
			case R.id.nav_search:
				focusIndex = 4;
				break;
		}
		return focusIndex;
	}

	@Override
	public boolean onHover(View view, MotionEvent event)
	{
		// Entering a button moves and shows the indicator. An exit hides it only when the exited
		// view is not a button, which in practice means leaving the strip; moving between buttons
		// keeps it visible. Returning false leaves hover handling to the views.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_HOVER_ENTER:
				int focusIndex = this.getMouseOnBtnId(view);
				if (focusIndex > -1)
				{
					this.zoomOut(view);
				}
				break;

			case MotionEvent.ACTION_HOVER_EXIT:
				focusIndex = this.getMouseOnBtnId(view);
				if (focusIndex == -1)
				{
					this.zoomIn();
				}
				break;
		}
		return false;
	}
	
	private void setGenericMotionListener(View view){
		view.setOnGenericMotionListener(new OnGenericMotionListener() {
			
			@SuppressLint("NewApi")
			public boolean onGenericMotion(View v, MotionEvent event) {
				// A primary-button press on a button switches to that button's visible-tab index and then
				// fires the click listener. Returning false lets the event continue.
				if(event.getButtonState() == MotionEvent.BUTTON_PRIMARY){
					try {
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
							int focusIndex = getMouseOnBtnId(v);
							if(focusIndex>-1){
								// Listener indices skip the hidden topic tab; for example,
								// clicking info (strip 2) reports 1.
								if (AppContext.isHideShowThem() && focusIndex > 0) {
									focusIndex -= 1;
								}
								switchFragment(focusIndex);
								onStripClick.onStripClick();
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
				return false;
			}
		});
	}
	
	
	/**
	 * Moves the indicator under the hovered button without animation and makes that button the
	 * key-navigation starting point; translateX here stores the button's left edge rather than a
	 * delta.
	 */
	private void zoomOut(View view)
	{
		this.currentFocusIndex = getMouseOnBtnId(view);
		this.translateX = view.getLeft();
		LayoutParams lp = (LayoutParams) indicatorView.getLayoutParams();
		lp.leftMargin = view.getLeft() - 4;
		indicatorView.setLayoutParams(lp);
		indicatorView.setVisibility(View.VISIBLE);
	}

	private void zoomIn()
	{
		indicatorView.setVisibility(View.INVISIBLE);
	}
	
}
