/*
 * Loads bitmaps through BitmapLoader and shows them in ImageViews. Every call writes its key,
 * bitmap type and listener into the single BitmapProperty this handler holds, so setters and
 * earlier calls carry into later loads. displayImage picks a default bitmap and tags the view with
 * its URL, skipping a URL the view already carries. It builds a listener that renders only while
 * the loaded key still equals the view's tag, then asks loadBitmap for the image. loadBitmap
 * answers from the memory cache at once through loadFinish, or else queues a pending load.
 */
package com.velrono.android.loader.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talteto.android.lib.R;
import com.velrono.android.loader.BitmapLoader;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.IBitmapHandler;
import com.velrono.android.loader.Loader.ILoaderEvent;
import com.velrono.android.util.VelronoConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VelronoBitmapHandler implements IBitmapHandler {

    Context context;
    private boolean isFastScroll;
    BitmapProperty property ;
    /**
     * Decoded default bitmaps keyed by resource id, shared by every handler instance; entries are
     * only added here, so each resource is decoded once per process.
     */
    private static Map<Integer, Bitmap> defaultResMap = new HashMap<Integer, Bitmap>();
    /**
     * When true, displayImage passes the default bitmap to loadStart before loading, so the view
     * shows the placeholder while it waits.
     */
    private boolean showDefaultOnStart = true;
    /** The listener displayImage built for its view; one set by the caller is kept. */
    private ILoaderEvent<Bitmap> viewEvent;

    /**
     * Builds its own property with the configured cache directory and an expiringIn of -1.
     */
    public VelronoBitmapHandler(Context context) {
        this.context = context;
        property = new BitmapProperty();
        property.dir =  VelronoConfig.VELRONO_CACHE_NAME;
        property.expiringIn = -1L;
    }

    /**
     * The caller's property is written to directly by later calls, including key and bitmapType.
     */
    public VelronoBitmapHandler(Context context, BitmapProperty property) {
        this.context = context;
        this.property = property;
    }

    /**
     * A listener given here is not viewEvent, so displayImage keeps it and does not build a
     * per-view listener.
     */
    public VelronoBitmapHandler(Context context, ILoaderEvent<Bitmap> e) {
        this(context);
        this.property.iLoaderEvent = e;
    }

    public void downloadImage(String urlPath){
    	downloadImage(urlPath, 1);
    }

    public void downloadImage(String urlPath , int bitmapType){
    	property.key =  urlPath;
    	property.bitmapType = bitmapType;
    	
    	// A do-nothing listener is set so loadBitmapByThreadPool can call loadFinish without a
    	// null check; a listener built earlier by displayImage is kept as it is.
    	if(property.iLoaderEvent == null){
    		property.iLoaderEvent = new ILoaderEvent<Bitmap>() {

    			public void loadStart(String key, Bitmap file) {
    			}

    			public void loadFinish(String key, Bitmap file) {
    			}

    			public void loadFail(String key, Bitmap defaultFile) {
    			}
    		};
    	}
    	loadBitmapByThreadPool(context, property , false);
	}
    
    /**
     * A memory-cache hit is reported at once, on the calling thread, before this method returns; a
     * miss is handed to loadDataPending.
     */
    private void loadBitmapByThreadPool(final Context context, final BitmapProperty property,boolean needSave) {
        BitmapLoader loader = new BitmapLoader(context, property,needSave);
        Bitmap value = loader.getDataFromMemoryCache(property.key);
        
        if (null != value) {
        	property.iLoaderEvent.loadFinish( property.key, value);
        } else {
            loader.loadDataPending();
        }
    }

    public void displayImage(final ImageView view, String urlPath, int defaultResId, int bitmapType, final int smooth) {
    	displayImage(view, urlPath, defaultResId, bitmapType, smooth, false);
    }
    
    public void displayImage(final ImageView view, String urlPath, int defaultResId, int bitmapType, final int smooth,boolean needSave) {
    	property.key = urlPath;

        // A non-positive id skips the lookup, so defaultData keeps whatever an earlier call left
        // there.
        if (defaultResId > 0) {
            Bitmap defaultBitmap = defaultResMap.get(defaultResId);
            if (defaultBitmap == null) {
                defaultBitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
                defaultResMap.put(defaultResId, defaultBitmap);
            }
            property.defaultData = defaultBitmap;
        }

        // An empty URL shows the default without fading and clears the tag, so a load still pending
        // for the view's earlier URL does not render and that URL loads again when asked. When
        // defaultResId is not positive, defaultData keeps the value from earlier calls, and a null
        // value falls through to the white drawable.
        if(TextUtils.isEmpty(urlPath)){
            view.setTag(null);
            renderBitmap(view, property.defaultData, RENDER_NORMAL);
            return;
        }else{
            property.bitmapType = bitmapType;
            // A view whose tag already equals urlPath has a load pending or done, so the call
            // returns without loading again; loadFail resets the tag so a failed URL can be tried
            // again.
            if( view != null){
                String tag  =  (String)view.getTag();
                if( tag != null && urlPath != null && tag.equals(urlPath)){
                    return ;//same with pre request
                }else{
                    view.setTag(urlPath);
                }
            }

            // Each call builds the listener for its own view and smooth value, unless the caller set
            // one of its own.
            if(property.iLoaderEvent == null || property.iLoaderEvent == viewEvent){
                property.iLoaderEvent = viewEvent = new ILoaderEvent<Bitmap>() {

                    public void loadStart(String key, Bitmap file) {
                        if( view.getTag() != null && key != null && key.equals(view.getTag())){
                            renderBitmap(view, file, smooth);
                        }
                    }

                    public void loadFinish(String key, Bitmap file) {
                        if( view.getTag() != null && key != null && key.equals(view.getTag())){
                            renderBitmap(view, file, smooth);
                        }
                    }

                    public void loadFail(String key, Bitmap defaultFile) {
                        if( view.getTag() != null && key != null && key.equals(view.getTag())){
                            if( defaultFile != null){
                                renderBitmap(view, defaultFile, RENDER_NORMAL);
                            }
                            // The empty tag matches no later key, so a result that arrives after
                            // the failure is dropped, and the next displayImage with this URL
                            // passes the tag check.
                            view.setTag("");
                        }
                    }
                };
            }


            if (showDefaultOnStart) {
                // The listener renders defaultData with the caller's smooth value; when
                // defaultData is null, renderBitmap shows the white drawable instead.
                property.iLoaderEvent.loadStart(property.key, property.defaultData);
            }

        }
        // On a memory hit loadFinish runs right away and replaces the placeholder drawn just
        // above.
        loadBitmap(context, property, needSave);
    }

    /**
     * Looks up the disk-cache file for the key set by the most recent call.
     */
    public File getPicFileFromDisk() {
        BitmapLoader bitmapLoader = new BitmapLoader(context , property,false);
        return bitmapLoader.getDataFromHardDiskCache(property.key);
    }

    public void clearCache() {
        BitmapLoader bitmapLoader = new BitmapLoader(context,property,false);
        bitmapLoader.clearAllCache();
    }

    public void clearMemory() {
        BitmapLoader bitmapLoader = new BitmapLoader(context,property,false);
        bitmapLoader.clearMemory();

    }

    @Override
    public void renderBitmap(ImageView imageView, Bitmap bitmap, int smooth) {
        if (bitmap != null) {
            // Smooth values other than RENDER_NORMAL or RENDER_TRANSACTION leave the view unchanged.
            if (smooth == RENDER_NORMAL) {
                imageView.setImageBitmap(bitmap);
            } else if (smooth == RENDER_TRANSACTION) {
                // Cross-fades from a transparent layer to the bitmap over 300 ms, started right
                // after the drawable is set on the view.
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(android.R.color.transparent), new BitmapDrawable(bitmap)
                });
                transitionDrawable.setCrossFadeEnabled(true);
                imageView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(300);
            }
        } else {
            // A null bitmap shows the white drawable whatever the smooth value, for example when
            // no default resource was ever given.
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_white));
        }
    }
    
	@Override
	public void cancelRenderBitmap() {
	}
	
    @Override
    public void loadBitmap(Context context, BitmapProperty property, boolean needSave) {
        BitmapLoader loader = new BitmapLoader(context, property,needSave);
        Bitmap value = loader.getDataFromMemoryCache(property.key);
        
        if (null != value) {
        	property.iLoaderEvent.loadFinish( property.key, value);
        } else {
            loader.loadDataPending();
        }
    }

	@Override
	public void cancelBitmapLoad() {
		
	}
    
    /**
     * Copied into the property, where the loader reads it for later loads from this handler.
     */
    public void setFastScroll(boolean isFastScroll) {
        this.isFastScroll = isFastScroll;
        property.isFastScroll = this.isFastScroll;
    }

    public void setShowDefaultOnStart(boolean showDefaultOnStart) {
        this.showDefaultOnStart = showDefaultOnStart;
    }

    /**
     * A listener set here stays in place through later displayImage calls; passing null lets
     * displayImage build its per-view listener again.
     */
    public void setILoaderEvent(ILoaderEvent<Bitmap> iLoaderEvent) {
        property.iLoaderEvent = iLoaderEvent;
    }

    /**
     * Stored in the shared property, so the value applies to each later load from this handler
     * until it is changed.
     */
    public void setViewHeight(int height) {
        property.height = height;
    }

    public void setViewWidth(int width) {
        property.width = width;
    }
}
