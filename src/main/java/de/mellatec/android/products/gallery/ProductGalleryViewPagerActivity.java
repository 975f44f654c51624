/*
 * Shows a product's images and videos in a swipeable pager with a row of thumbnail tabs. The list
 * built from the intent's Product extra holds images first, then videos. The same position indexes
 * the list, the pager page and the tab. For each tab the adapter starts an asynchronous Picasso
 * load into a BitmapTarget, which later sets the tab icon and adds a video overlay for video
 * items.
 */
package de.mellatec.android.products.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.IconDrawablePagerAdapter;
import com.viewpagerindicator.ImageTabPageIndicator;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.syndication.product.model.ProductImageInfo;
import de.mellatec.android.syndication.product.model.ProductVideoInfo;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductGalleryViewPagerActivity extends MellatecActivity
		implements ViewPager.OnPageChangeListener, PhotoTapListener{

	private GalleryAdapter adapter;
	private ViewPager viewPager;
	private ImageTabPageIndicator indicator;
	/**
	 * Raw list mixing ProductImageInfo and ProductVideoInfo objects. The same instance is handed
	 * to the adapter, and performRefresh refills it in place.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Holds a strong reference to each running target, since Picasso keeps targets only weakly.
	 * Keyed by tab position, so a new load for a position replaces the previous entry; a target
	 * removes itself when its load ends.
	 */
	private HashMap<Integer,BitmapTarget> pendingTargets = new HashMap<Integer, ProductGalleryViewPagerActivity.BitmapTarget>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while that call runs.
		inflateMainLayout = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_gallery_activity);
		this.viewPager = (ViewPager)this.findViewById(R.id.galleryPager);
		this.viewPager.setOnPageChangeListener(this);
		this.indicator = (ImageTabPageIndicator)this.findViewById(R.id.galleryIndicator);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null && extras.containsKey("ProductGalleryViewPagerActivity.Product")){
			Product product = extras.getParcelable("ProductGalleryViewPagerActivity.Product");
			if(product != null && product.images != null && product.images.size() > 0) {
				this.items.addAll(product.images);
			}
			
			if(product != null && product.videos != null && product.videos.size() > 0) {
				this.items.addAll(product.videos);
			}
		}
		this.adapter = new GalleryAdapter(this, this.getSupportFragmentManager(), this.items);
		this.viewPager.setAdapter(this.adapter);
		this.indicator.setViewPager(this.viewPager);
		
		if(extras != null && extras.containsKey("ProductGalleryViewPagerActivity.SelectedImage")){
			//the position may be behind our items
			int pos = extras.getInt("ProductGalleryViewPagerActivity.SelectedImage");
			// Caps the requested position at the last item.
			pos = Math.min(pos, this.items.size() - 1);
			// For example, with 5 items a requested 7 becomes 4; with no items the result is -1.
			this.indicator.setCurrentItem(pos);
		}
	}
	
	@Override
	protected boolean performRefresh() {
		// Clears the shared list in place before refilling it from the same intent extra, so the
		// old adapter's list changes as well.
		this.items.clear();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null && extras.containsKey("ProductGalleryViewPagerActivity.Product")){
			Product product = extras.getParcelable("ProductGalleryViewPagerActivity.Product");
			if(product != null && product.images != null && product.images.size() > 0) {
				this.items.addAll(product.images);
			}
			
			if(product != null && product.videos != null && product.videos.size() > 0) {
				this.items.addAll(product.videos);
			}
		}
		this.adapter = new GalleryAdapter(this, this.getSupportFragmentManager(), this.items);
		this.viewPager.setAdapter(this.adapter);
		this.indicator.notifyDataSetChanged();
		return true;
	}
	
	@Override
	protected int getContentLayoutId() {
		return 0;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int offset) {
	}

	@Override
	public void onPageSelected(int newPosition) {
	}

	@Override
	public void onPhotoViewTapped(View view) {
	}
	
	/**
	 * Asks the server for an 80x80 image by adding w=80 and h=80 to the URL, and has Picasso scale
	 * the result to fit 80x80 as well. For example, a.jpg becomes a.jpg?w=80&h=80.
	 */
	void loadThumbnail(String imageUrl, int position) {
		if(TextUtils.isEmpty(imageUrl))
			return;
		String w = "";
		String h = "";
		int width = 80;
		int height = 80;
		w += width;
		h += height;
		Uri uri = Uri.parse(imageUrl);
		uri = uri.buildUpon()
			.appendQueryParameter("w", w)
			.appendQueryParameter("h", h)
			.build();
		
		BitmapTarget bitmapTarget = new BitmapTarget(position);
		// Drops any copy of this URI from Picasso's memory cache so the thumbnail is not served
		// from there.
		Picasso.with(this).invalidate(uri);
		Picasso.with(this).load(uri)
			.resize(80, 80)
			.centerInside()
			.into(bitmapTarget);
	}
	
	/**
	 * Same as loadThumbnail, but at 160x160 and for a video thumbnail.
	 */
	private void loadLargeThumbnail(String videoThumbNailUrl, final int position){
		// Unlike loadThumbnail, this does not invalidate a cached copy first.
		if(TextUtils.isEmpty(videoThumbNailUrl))
			return;
		String w = "";
		String h = "";
		int width = 160;
		int height = 160;
		w += width;
		h += height;
		Uri uri = Uri.parse(videoThumbNailUrl);
		uri = uri.buildUpon()
			.appendQueryParameter("w", w)
			.appendQueryParameter("h", h)
			.build();
		
		final BitmapTarget bitmapTarget = new BitmapTarget(position);
		Picasso.with(this).load(uri)
			.resize(160, 160)
			.centerInside()
			.into(bitmapTarget);
	}
	
	/**
	 * Carries the tab position for one thumbnail load and registers itself in pendingTargets as
	 * soon as it is constructed.
	 */
	private class BitmapTarget implements Target {

		private int position = -1;
		
		public BitmapTarget(int position) {
			this.position = position;
			ProductGalleryViewPagerActivity.this.pendingTargets.put(
					Integer.valueOf(position), this);
		}
		
		/**
		 * CENTER gravity makes the video icon draw at its own size in the middle instead of
		 * stretching to the layer bounds. LayerDrawable draws the array in order, so the icon lies
		 * on top of the thumbnail.
		 */
		private LayerDrawable overlayVideoIcon(Drawable drawable) {
			Drawable toOverlay = ProductGalleryViewPagerActivity.this
					.getResources().getDrawable(R.drawable.icon_video_thumbnail);
			if(toOverlay instanceof BitmapDrawable){
				((BitmapDrawable)toOverlay).setGravity(Gravity.CENTER);
			}
			return new LayerDrawable(new Drawable[]{drawable, toOverlay});
		}
		
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// Results that arrive after the activity is gone are dropped.
			if(Utils.isActivityGone(ProductGalleryViewPagerActivity.this))
				return;
			if(bitmap == null)
				return;
			final BitmapDrawable bitmapDrawable 
				= new BitmapDrawable(ProductGalleryViewPagerActivity.this.getResources(), bitmap);
			
			if(this.position != -1) {
				// The item type at this position decides the icon: image items get the plain
				// bitmap, video items the bitmap with the video icon over it.
				if(ProductGalleryViewPagerActivity.this.items.get(position) instanceof ProductImageInfo) {
					ImageView imageView = ProductGalleryViewPagerActivity.this.adapter.getImageView(position);
					// Returns before setting any icon when no tab view exists at this position.
					if (imageView == null)
						return;
					
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
					ProductGalleryViewPagerActivity.this.indicator
						.setTabIcon(bitmapDrawable, position);
				} else {
					LayerDrawable d = overlayVideoIcon(bitmapDrawable);
					ImageView imageView = ProductGalleryViewPagerActivity.this.adapter.getImageView(position);
					if (imageView == null)
						return;
					
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
					ProductGalleryViewPagerActivity.this.indicator
						.setTabIcon(d, position);
				}
			}
			ProductGalleryViewPagerActivity.this.pendingTargets.remove(Integer.valueOf(this.position));
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {
			
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// A failed load leaves the tab icon unchanged.
			ProductGalleryViewPagerActivity.this.pendingTargets.remove(Integer.valueOf(this.position));
		}
		
	}
	
	/**
	 * Creates one GalleryPageFragment per list item and starts the tab icon loads. As a
	 * FragmentStatePagerAdapter it may destroy pages that are off screen and later recreate them
	 * from saved state and their arguments.
	 */
	public class GalleryAdapter extends FragmentStatePagerAdapter implements IconDrawablePagerAdapter  {

		private Context context;
		private ArrayList items;
		
		public GalleryAdapter(Context context, FragmentManager fm, ArrayList items) {
			super(fm);
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return this.items != null ? this.items.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			Object object = this.items.get(position);
			if(object instanceof ProductImageInfo){
				result = GalleryPageFragment.newImageInstance((ProductImageInfo)object);
			} else if(object instanceof ProductVideoInfo) {
				result = GalleryPageFragment.newVideoInstance(this.context, (ProductVideoInfo)object);
			} else {
				// Any object of another type in the list fails here with an exception.
				throw new IllegalStateException("Invalid gallery-data!");
			}
			
			return result;
		}

		/**
		 * Treats the indicator's first child as the layout holding the tabs and the child at each
		 * position as that tab's ImageView; the casts fail if the layout differs.
		 */
		ImageView getImageView(int position) {
			ViewGroup tabLayout = (ViewGroup)ProductGalleryViewPagerActivity.this.indicator.getChildAt(0);
			return (ImageView)tabLayout.getChildAt(position);
		}
		
		/**
		 * Always returns null. It only starts the asynchronous load, and the BitmapTarget sets the
		 * real icon through setTabIcon once the bitmap arrives.
		 */
		@Override
		public Drawable getIconDrawable(int position) {
			Object object = this.items.get(position);
			if(object instanceof ProductImageInfo) {
				ProductImageInfo info = ((ProductImageInfo)object);
				ProductGalleryViewPagerActivity.this
						.loadThumbnail(info.image_url, position);
			} else if(object instanceof ProductVideoInfo) {
				ProductVideoInfo info = ((ProductVideoInfo)object);
				// Uses the small thumbnail, falls back to the big one, and passes null when both
				// are empty, which loadLargeThumbnail ignores.
				String url = TextUtils.isEmpty(info.video_thumbnail_small) 
								? TextUtils.isEmpty(info.video_thumbnail_big)
										? null
										: info.video_thumbnail_big
								: info.video_thumbnail_small;
				ProductGalleryViewPagerActivity.this.loadLargeThumbnail(url, position);
			}
			
			return null;
		}
		
	}
}
