/*
 * Shows one page of a product gallery, either a zoomable photo or a video thumbnail with a play
 * button. The factory methods pack URLs and flags into the argument bundle, and onCreate copies
 * them into fields. onCreateView then shows the matching views, and onResume starts the image
 * download with Picasso. Tapping a video page logs an analytics event and hands the video URL to
 * an external player; tapping a photo is passed on to the host activity if it implements
 * PhotoTapListener.
 */
package de.mellatec.android.products.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.ProductImageInfo;
import de.mellatec.android.syndication.product.model.ProductVideoInfo;
import de.mellatec.android.util.Utils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryPageFragment extends BaseFragment implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

	/**
	 * Set by the cast in onAttach; it stays null when the activity does not implement
	 * PhotoTapListener, and photo taps are then dropped.
	 */
	protected PhotoTapListener listener;
	
	private String imageUrl;
	private String videoUrl;
	private String videoThumbnailUrl;
	private boolean isVideo;
	private PhotoView photoView;
	private RelativeLayout videoThumbnailContainer;
	private ImageView videoThumbnailImage;
	private ImageView playButton;
	
	/**
	 * Without an info object or with an empty image_url no arguments are set, so imageUrl stays
	 * null and onResume loads nothing for this page.
	 */
	static GalleryPageFragment newImageInstance(ProductImageInfo info){
		GalleryPageFragment fragment = new GalleryPageFragment();
		Bundle arguments = new Bundle();
		if(info != null && !TextUtils.isEmpty(info.image_url)){
			arguments.putString("imageUrl", info.image_url);
			fragment.setArguments(arguments);
		}
		return fragment;
	}
	
	/**
	 * Prefers the big video and its big thumbnail and falls back to the small pair, so both URLs
	 * of a page always come from the same branch.
	 */
	static GalleryPageFragment newVideoInstance(Context context, ProductVideoInfo info){
		GalleryPageFragment fragment = new GalleryPageFragment();
		Bundle arguments = new Bundle();
		arguments.putLong("productId", info.product_id);
		arguments.putBoolean("isVideo", true);
		if(info != null && !TextUtils.isEmpty(info.video_big)){
			arguments.putString("videoUrl", info.video_big);
			arguments.putString("videoThumbnailUrl", info.video_thumbnail_big);
			fragment.setArguments(arguments);
		} else if(info != null && !TextUtils.isEmpty(info.video_small)){
			arguments.putString("videoUrl", info.video_small);
			arguments.putString("videoThumbnailUrl", info.video_thumbnail_small);
			fragment.setArguments(arguments);
		}
		// isVideo is set on the instance as well, since a video without URLs gets no arguments. A
		// page restored from saved state reads it from the arguments.
		fragment.isVideo = true;
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance and its fields are kept across configuration changes; only the
		// views are created anew.
		this.setRetainInstance(true);
		Bundle arguments = this.getArguments();
		if(arguments != null) {
			this.imageUrl = arguments.getString("imageUrl");
			this.videoUrl = arguments.getString("videoUrl");
			this.videoThumbnailUrl = arguments.getString("videoThumbnailUrl");
			// Missing keys leave a field at null or false, so an image page reads isVideo as
			// false.
			this.isVideo = arguments.getBoolean("isVideo");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (PhotoTapListener)activity;
		} catch(ClassCastException ex) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = super.createView(inflater, container, savedInstanceState, R.layout.product_gallery_page_fragment);
		this.photoView = (PhotoView)view.findViewById(R.id.productImage);
		
		this.videoThumbnailContainer = (RelativeLayout)view.findViewById(R.id.videoThumbNailContainer);
		this.videoThumbnailImage = (ImageView)view.findViewById(R.id.videoThumbNailImage);
		this.playButton = (ImageView)view.findViewById(R.id.videoThumbNailPlayImage);
		// Only one of the two view groups is visible, and click or tap handlers are attached only
		// to the visible one.
		if(this.isVideo) {
			this.videoThumbnailContainer.setVisibility(View.VISIBLE);
			this.photoView.setVisibility(View.GONE);
			this.videoThumbnailImage.setOnClickListener(this);
			this.playButton.setOnClickListener(this);
		} else {
			this.videoThumbnailContainer.setVisibility(View.GONE);
			this.photoView.setVisibility(View.VISIBLE);
			this.photoView.setOnViewTapListener(this);
		}
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The views are looked up again from the current view, so the load goes into the views of
		// the present layout.
		this.photoView =
			(PhotoView)this.getView().findViewById(R.id.productImage);
		
		this.videoThumbnailImage =
			(ImageView)this.getView().findViewById(R.id.videoThumbNailImage);
		
		// An image page loads its photo with whitespace=false added, and a video page loads only
		// its thumbnail. A page with neither URL stays empty.
		if(this.imageUrl != null){
			this.loadImageNoWhitespace(this.imageUrl, this.photoView, null);
		} else if(this.videoThumbnailUrl != null){
			this.loadImage(this.videoThumbnailUrl, this.videoThumbnailImage);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Nothing happens for photo pages or for a video page without a URL.
		if(!this.isVideo || TextUtils.isEmpty(this.videoUrl))
			return;
		
		Bundle arguments = this.getArguments();
		
		// Falls back to 0 when the fragment has no arguments.
		long productId = arguments != null ? arguments.getLong("productId") : 0L;
		
		AnalyticsTracker.getInstance().sendEvent(
				this.getActivity(), 
				"Produktseite", 
				"Produktgalerie-Video abspielen", 
				"product_id: " + productId + "\nVideo: " + this.videoUrl, 
				null);
		
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		i.setData(Uri.parse(this.videoUrl));
		// setDataAndType replaces the data set on the line above and adds the video/mp4 type, so
		// only apps that accept that type are offered.
		i.setDataAndType(Uri.parse(this.videoUrl), "video/mp4");
		try {
			startActivity(i);
		} catch(ActivityNotFoundException ex) {
			// When no app can handle the intent, a dialog instead offers the app store page of a
			// video player package.
			String msg = getString(R.string.question_mxplayer_install_message, getString(R.string.appStoreName));
			Utils.showAppMarketDialog(getActivity(), "com.mxtech.videoplayer.ad", R.string.question_mxplayer_title , msg);
		}
		
	}
	
	/**
	 * Adds whitespace=false unless the URL already carries exactly that value. For example, a.jpg
	 * becomes a.jpg?whitespace=false, while a.jpg?whitespace=true becomes
	 * a.jpg?whitespace=true&whitespace=false, because appendQueryParameter adds a parameter rather
	 * than replacing one. scaleOptions is not read.
	 */
	void loadImageNoWhitespace(String imageUrl, ImageView imageView, BitmapFactory.Options scaleOptions) {
		if(TextUtils.isEmpty(imageUrl))
			return;
		Uri uri = Uri.parse(imageUrl);
		String whitespaceParam = uri.getQueryParameter("whitespace");
		if(TextUtils.isEmpty(whitespaceParam) || !"false".equals(whitespaceParam))
			uri = uri.buildUpon()
					.appendQueryParameter("whitespace", "false")
					.build();
		Picasso.with(this.getActivity())
			.load(uri)
			.into(imageView);
	}
	
	/**
	 * Loads the URL unchanged; a null or empty URL is ignored.
	 */
	void loadImage(String imageUrl, ImageView imageView) {
		if(TextUtils.isEmpty(imageUrl))
			return;
		Picasso.with(this.getActivity())
			.load(imageUrl)
			.into(imageView);
	}

	/**
	 * Forwards the tap to the host without the coordinates.
	 */
	@Override
	public void onViewTap(View view, float x, float y) {
		if(this.listener != null) {
			this.listener.onPhotoViewTapped(view);
		}
	}
}
