/*
 * Builds a looping, swipeable banner strip. The constructor inflates the layout and finds the
 * pager and the dot row. initBanner then turns a banner list into one dot per banner and one image
 * page per banner, and sets each image's click to log the tap and then navigate. It also installs
 * an adapter, plus a listener that keeps the highlighted dot in step with the current page. Pages
 * and dots share mBannerPageCount, which initBanner may raise above the banner count, so the
 * listener indexes dots by their own array length instead.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.SquareTypeMoreItemBean;
import cn.com.quanefen.tomato.model.bean.success.squareBannerBean;
import cn.com.quanefen.tomato.model.bean.success.squareBannerContent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.webview.WebViewL1Activity;
import cn.com.quanefen.tomato.ui.film.film_detail.activity.FilmDetailActivity;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SquareListBannerView {
	    
	    
	    private LinearLayout vp_banner_indexLayout;
	    public ViewPager vp_square_banner;
	    /**
	     * Number of pages the adapter cycles through; it equals the banner count, except that two
	     * banners become four pages.
	     */
	    private int mBannerPageCount = 0;
	    public Context mContext;
	    /**
	     * Width and height pair passed to every UI layout-params call; set once in the
	     * constructor.
	     */
	    private int dmw;
		private int dmh ;
		/**
		 * Root inflated view that callers place in their own layout; it holds both the pager and
		 * the dot row.
		 */
		public View convertView;
		/** The films the Square lists, whose owner and name a film banner takes. */
		public List<SquareTypeMoreItemBean> squareFilms;
		

	    /**
	     * The context is cast to Activity, so passing any other kind of Context throws
	     * ClassCastException.
	     */
	    public SquareListBannerView(Context context,int dmw, int dmh){
	    	LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
	    	convertView = mInflater.inflate(R.layout.item_square_banner,null);
	    	this.mContext = context;
	    	this.dmw = dmw;
	    	this.dmh = dmh;
	    	vp_square_banner = (ViewPager) convertView.findViewById(R.id.vp_square_banner);
	    	vp_banner_indexLayout = (LinearLayout) convertView.findViewById(R.id.vp_banner_indexLayout);
			vp_square_banner.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 166));

	    }
	    

	    /**
	     * Rebuilds dots, pages and adapter from scratch on each call. squareBannerContent must be
	     * non-null, and squareFilms must be set before a type-2 banner is tapped, because the
	     * click handler iterates it.
	     */
	    public void initBanner(squareBannerBean squareBanner) {
	    	
	        mBannerPageCount = squareBanner.squareBannerContent.size();
	        
	        // With no banners, only the dot row is cleared at the end; the pager keeps whatever
	        // adapter it had before.
	        if (mBannerPageCount > 0) {
	        	ImageView[] mPageArray = null;
	        	vp_banner_indexLayout.removeAllViews();
	        	if (mBannerPageCount > 0) {
	    			mPageArray = new ImageView[mBannerPageCount];// 创建指示器数组，页面数量由 广告个数决定
	    			for (int i = 0; i < mBannerPageCount; i++) {

	    				mPageArray[i] = new ImageView(mContext);
	    				mPageArray[i].setImageDrawable(
	    						mContext.getResources().getDrawable(R.drawable.page));// 生成指示器，图片来源于资源文件
	    				mPageArray[i].setLayoutParams(UI.getLinearLayoutPararmWHLT(dmw, dmh, 10, 10, 5, 0));
	    				vp_banner_indexLayout.addView(mPageArray[i]);// 在视图中显示指示器图标				
	    			}
	    			
	    			// A single banner shows no dots; INVISIBLE keeps the row's space, so the
	    			// layout height does not change.
	    			if( mBannerPageCount <= 1){
	    				vp_banner_indexLayout.setVisibility(View.INVISIBLE);
	    			}else{
	    				vp_banner_indexLayout.setVisibility(View.VISIBLE);
	    			}
	    			
	    			// Page 0 starts out selected, so its dot is highlighted before any swipe
	    			// happens.
	    			mPageArray[0].setImageDrawable(
	    					mContext.getResources().getDrawable(
	    							R.drawable.page_now));
	    		}
	        		        	
	    		// ViewPager keeps the pages on both sides of the current one attached. With only
	    		// two views, positions p-1 and p+1 would need the same view, so two banners are
	    		// built as four pages: A, B, A, B.
	    		if( mBannerPageCount  == 2){
					mBannerPageCount = 4;
				}
	    		ImageView[] mViewPagerImgArray = new ImageView[mBannerPageCount];
	    		
	    		LayoutInflater mLi = LayoutInflater.from(mContext);
	    		final View[] storeviews = new View[mBannerPageCount];
				for (int i = 0; i < storeviews.length; i++) {
				
					storeviews [i]= mLi.inflate(R.layout.square_banner_item, null);
					
					mViewPagerImgArray[i] = (ImageView) storeviews[i].findViewById(R.id.iv_photo);
					mViewPagerImgArray[i].setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 166));
					// Content is picked by i modulo the real banner count, so page 3 in the
					// doubled case reuses banner 1.
					final squareBannerContent obj = squareBanner.squareBannerContent.get(i %squareBanner.squareBannerContent.size());
					AppLication.aVLFB.display(mViewPagerImgArray[i],obj.bannerCoverUrl);
					
					// The banner is stored on the image and read back in onClick, so each page
					// opens its own banner even when content repeats.
					mViewPagerImgArray[i].setTag(obj);
					mViewPagerImgArray[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							squareBannerContent obj = (squareBannerContent)v.getTag();
								// 点击之后做判断，这里很简单
		                	MobclickAgent.onEvent(mContext, "bannerPress", obj.bannerId);
		                	AppGlobal.appActionLog(
									mContext.getString(R.string.eventName_02),
									mContext.getString(R.string.eventDesc_05),
									"",
									"bannerId:"+obj.bannerId);
		                	// Type 1 opens bannerUrl in the web view; type 2 treats bannerUrl as a
		                	// film id; any other type is only logged.
		                	if(obj.bannerType.equals("1")){
		                		 Intent intent = new Intent(mContext,WebViewL1Activity.class);
			                     intent.putExtra("url",obj.bannerUrl);
			                     mContext.startActivity(intent);
		                	}else if(obj.bannerType.equals("2")){
		                		Intent intent = new Intent(mContext, FilmDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtra("filmId",obj.bannerUrl);
								intent.putExtra("isFromSquare", true);
								// Attaches the share bean of the matching non-date film; if
								// several match, the last one wins, and if none match the extra is
								// left off.
								for (SquareTypeMoreItemBean film : squareFilms) {
									if (!film.isSquareDateItem && film.filmId.equals(obj.bannerUrl)) {
										intent.putExtra("bean", (Parcelable) film.toShareInfoBean());
									}
								}
								mContext.startActivity(intent);
		                	}
						}
					});
				}
				
				final ArrayList<View> views = new ArrayList<View>();// 这里必须使用final类型，在下面引用
				for (int i = 0; i < storeviews.length; i++) {
					views.add(storeviews[i]);
				}
				
				
				PagerAdapter mPagerAdapter = new PagerAdapter() {
					
					@Override
					public boolean isViewFromObject(View view, Object object) {
						return view == object;
					}
					
					@Override
					public int getCount() {
						// With more than one page the adapter reports Integer.MAX_VALUE pages, so
						// the user can keep swiping forward; each position is folded back onto the
						// views with modulo.
						return mBannerPageCount > 1 ?Integer.MAX_VALUE : mBannerPageCount;
					}
					
					@Override
					public void destroyItem(View container, int position,
							Object object) {

					}
					
					// 页面循环复用，同一个View先从容器中移除再添加
					@Override
					public Object instantiateItem(View container, int position) {
							// destroyItem leaves views attached, so once every view is a child,
							// the requested one is detached first, because a View cannot be added
							// while it already has a parent. With four pages, position 6 maps to
							// views[2].
							if (((ViewPager) container).getChildCount() == mBannerPageCount) {
								((ViewPager) container)
								.removeView(views.get(position % mBannerPageCount));
							}

							((ViewPager) container).addView(views.get(position % mBannerPageCount), 0);

						return views.get(position % mBannerPageCount);
						}
				};

				vp_square_banner.setAdapter(mPagerAdapter);
				
				vp_square_banner.setOnPageChangeListener(
						new BannerOnPageChangeListener(mPageArray) );
				
			return;
	        }
		    	
		    	
	    	vp_banner_indexLayout.removeAllViews();

	    }
	    
	    /**
		 * @Title: showSearchContentNull
		 * @Description: 提示搜索内容为空
		 * @return void 返回类型
		 */
		public void showSearchContentNull() {
			DialogUtils.showDialog(mContext, mContext.getString(R.string.search_content_null));
		}
		
		/**
		 * Moves the highlighted dot to the selected page; the scroll callbacks do nothing.
		 */
		public class BannerOnPageChangeListener implements  ViewPager.OnPageChangeListener{
			 
	        /**
	         * 指示索引数组
	         */
	        private ImageView[] mPageArray;
	         
	        /**
	         * 构造
	         * @param aPageArray 
	         */
			public BannerOnPageChangeListener(ImageView[] aPageArray) {
	            mPageArray = aPageArray;
	        }
	         
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int anArg0) {
	            // Folds the endless position onto the dot count, not onto mBannerPageCount; with
	            // two banners shown as four pages, position 3 lights dot 1.
	            anArg0 %= mPageArray.length;
	            //这里是改变状态
				for (int i = 0; i < mPageArray.length; i++) {
					if (anArg0 == i) {
						mPageArray[i].setImageDrawable(mContext
								.getResources().getDrawable(
										R.drawable.page_now));
					} else {
						mPageArray[i].setImageDrawable(mContext
								.getResources().getDrawable(
										R.drawable.page));
					}
				}
			}
	    }
}
