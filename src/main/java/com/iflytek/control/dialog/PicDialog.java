/*
 * Shows one picture in an untitled dialog with a transparent background and rounded corners;
 * tapping the picture notifies an optional PicClickListener and closes the dialog. The picture
 * comes from the app-wide image cache. loadPic either shows a drawable returned at once, or shows
 * the default image and records the ImageView in pendingViews under a fresh load id. The
 * registered listener later swaps in the loaded picture, but only if the view's tag still holds
 * that id. releaseLoader unregisters the listener when the dialog is cancelled or the picture is
 * tapped.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.helper.DownloadUrlHelper;
import com.iflytek.utility.BitmapUtils;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.IdGenerator;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PicDialog extends Dialog implements View.OnClickListener {

	private PicClickListener clickListener;
	
	public PicDialog(Context context, String picUrl) {
		super(context);
		
		// requestWindowFeature must run before any content view is set, which is why it comes
		// before initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        imageLoader = MyApplication.getInstance().getImageCache();
        // The listener stays registered until releaseLoader runs, from the cancel listener or
        // from onClick before its dismiss().
        imageLoader.registerOnImageLoadListener(imageLoadListener);
		
		this.context = context;
		this.picUrl = picUrl;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				releaseLoader();
			}
		});
		
		// The 280 x 380 dp box is converted to pixels and passed to loadImage as the requested
		// size.
		dialogWidth = DensityUtils.dip2px(280.f, this.context);
		dialogHeight = DensityUtils.dip2px(380.f, this.context);
		
		// Must run last: loadPic depends on imageLoader, context, picUrl and the pixel sizes set
		// above.
		initView();
	}
	
	/**
	 * Maps a load id to the view that is waiting for it. A weak reference lets a discarded view be
	 * collected while its load is still pending.
	 */
	private final SparseArray<WeakReference<ImageView>> pendingViews = new SparseArray<WeakReference<ImageView>>();
	
	private void loadPic(ImageView imageView, String picUrl) {
		Drawable drawable = null;
		
		Bitmap defBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.dlg_default_img);
		
		if (StringUtil.isNotEmpty(picUrl)) {
			// If this view already has a load in flight, that load is cancelled and forgotten, so
			// a stale result can't overwrite the new one.
			final Integer oldLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
            if (oldLoadId != null) {
                imageLoader.cancel(oldLoadId);
                pendingViews.remove(oldLoadId);
            }
            
            Uri uri = Uri.parse(DownloadUrlHelper.getDownloadUrl(context, picUrl));
            
            // The fresh id is stored in the view's tag; onImageLoaded compares against it to drop
            // results that no longer belong to the view.
            final int loadId = IdGenerator.getInstance().nextId();
            imageView.setTag(R.id.ic__load_id, loadId);
            imageView.setTag(R.id.ic__uri, uri);
            
            try {
				// A non-null drawable is shown immediately. Null, including after a logged
				// IOException, falls through to the default picture, and the view waits in
				// pendingViews.
				drawable = imageLoader.loadImage(loadId, uri, dialogWidth, dialogHeight);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (drawable != null) {
				imageView.setImageBitmap(BitmapUtils.toRoundCorner(((BitmapDrawable)drawable).getBitmap(), 
						DensityUtils.dip2px(FAKE_CORNOR_RADIUS, context)));
			} else {
				// show the default picture until the listener delivers the loaded one
				defBitmap = BitmapUtils.toRoundCorner(defBitmap, DensityUtils.dip2px(FAKE_CORNOR_RADIUS, context));
				imageView.setImageBitmap(defBitmap);
				pendingViews.put(loadId, new WeakReference<ImageView>(imageView));
			}
		} else {
			// With an empty URL no load is started and only the rounded default picture is shown.
			defBitmap = BitmapUtils.toRoundCorner(defBitmap, DensityUtils.dip2px(FAKE_CORNOR_RADIUS, context));
			imageView.setImageBitmap(defBitmap);
		}
	}
	
	/**
	 * The corner radius is in dp and is converted to pixels each time it is applied.
	 */
	private static final float FAKE_CORNOR_RADIUS = 4.f;
	
	private Context context;
	private String picUrl;
	private int dialogWidth;
	private int dialogHeight;
	
	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pic_dlg, null);
		ImageView picImg = (ImageView)contentView.findViewById(R.id.pic_iv);
		picImg.setOnClickListener(this);
		loadPic(picImg, picUrl);
		setContentView(contentView);
	}
	
	private edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener imageLoadListener = new edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener() {
		@Override
		public void onImageLoaded(int loadId, Uri uri, Drawable drawable) {
			// The listener is registered on the shared cache, so ids that this dialog never
			// recorded are ignored.
			final WeakReference<ImageView> viewReference = pendingViews.get(loadId);
            if (viewReference != null) {
                final ImageView view = viewReference.get();
                // The view was garbage-collected, so the entry is dropped with nothing to update.
                if (view == null) {
                    pendingViews.remove(loadId);
                    return;
                }

                final Integer currentLoadId = (Integer) view.getTag(R.id.ic__load_id);
                // Applied only if no newer load has been started for this view since this one.
                if (loadId == currentLoadId) {
                	view.setImageBitmap(BitmapUtils.toRoundCorner(((BitmapDrawable)drawable).getBitmap(), 
    						DensityUtils.dip2px(FAKE_CORNOR_RADIUS, context)));
                }
                
                // The entry is removed whether or not the picture was applied, so each id is
                // handled once.
                pendingViews.remove(loadId);
            }
		}
	};
	
	private edu.mit.mobile.android.imagecache.ImageCache imageLoader;
	
	public void releaseLoader() {
		if (imageLoader != null && imageLoadListener != null) {
			imageLoader.unregisterOnImageLoadListener(imageLoadListener);
		}
	}
	
	public void setClickListener(PicClickListener listener) {
		clickListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_iv: {
			if(clickListener != null){
				clickListener.onClickPic();
			}
			// dismiss() does not fire the cancel listener, so the load listener is released here
			// explicitly.
			releaseLoader();
			dismiss();
			break;
		}
		default:
			break;
		}
	}
	
	public interface PicClickListener {
		void onClickPic();
	}

}
