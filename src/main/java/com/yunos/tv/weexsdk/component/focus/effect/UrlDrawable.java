/*
 * Provides drawables that show an image loaded from a URL, sharing one load result between
 * instances through a per-URL UrlState kept in a small LRU cache. from() finds or creates the
 * state, may start loading at once on the main thread, and asks the state for a new UrlDrawable,
 * wrapped in a SizedUrlDrawable when a crop rectangle is given. Each UrlDrawable resolves its own
 * copy of the loaded drawable lazily in checkHost(), which most overrides call first; until then
 * it draws nothing and reports -1 sizes. When BitmapLoader succeeds, the state stores the drawable
 * and invalidates every UrlDrawable registered while the load was pending, so their next draw
 * picks up the image.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.weexsdk.adapter.IWXImageAdapter;
import com.yunos.tv.weexsdk.bitmap.BitmapLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UrlDrawable extends Drawable implements Drawable.Callback, UrlCallbackDrawable {

  /**
   * Keyed by URL string only, with room for 20 states (LruCache counts each entry as 1 by
   * default). Every access in this file is synchronized on the cache object itself, and the load
   * callback takes the same lock.
   */
  private static LruCache<String, UrlState> sCache = new LruCache<String, UrlState>(20) {
    @Override
    protected void entryRemoved(boolean evicted, String key, UrlState oldValue, UrlState newValue) {
      super.entryRemoved(evicted, key, oldValue, newValue);
    }
  };

  /**
   * Returning the shared UrlState means newDrawable() on it yields another UrlDrawable bound to
   * the same load, not a copy of this instance's host.
   */
  @Override
  @Nullable
  public ConstantState getConstantState() {
    return mUrlState;
  }

  /**
   * Used by from() to move tryLoad() onto the main thread when called from another thread.
   */
  private static Handler sHandler = new Handler(Looper.getMainLooper());

  public static interface UrlCallback {
    void onLoad();
  }

  /**
   * This instance's own copy, made from the state's loaded drawable through its ConstantState;
   * stays null until the load has finished.
   */
  private Drawable mHost;
  private UrlState mUrlState;
  private Rect mPaddings = new Rect();

  private final Rect mTmpRect = new Rect();
  private final RectF mDstRect = new RectF();

  /**
   * Boxed so null can mean "never set"; alpha and filter are remembered so they can be applied to
   * a host created later.
   */
  private Integer mAlpha;
  private ColorFilter mColorFilter;

  private WeakReference<UrlCallback> mCallback;

  @Override
  public final void setUrlCallback(UrlCallback pCallback) {
    mCallback = new WeakReference<>(pCallback);
  }

  public UrlCallback getUrlCallback() {
    return mCallback != null ? mCallback.get() : null;
  }

  /**
   * Used by UrlState.newDrawable(), which registers the drawable for the load notification itself.
   */
  private UrlDrawable(UrlState pUrlState) {
    mUrlState = pUrlState;
  }

  /**
   * Creates a private, uncached state at medium density. No load starts here; the first
   * checkHost() on the main thread starts it.
   */
  public UrlDrawable(String pUrl) {
    mUrlState = new UrlState(pUrl, DisplayMetrics.DENSITY_MEDIUM);
    if (!mUrlState.mLoadOk) {
      mUrlState.mCallbacks.add(this);
    }
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    // checkHost() runs before super.setBounds, so a newly created host first gets the old bounds,
    // and the line below then gives it the new ones.
    checkHost();
    super.setBounds(left, top, right, bottom);
    if (mHost != null) {
      mHost.setBounds(left, top, right, bottom);
    }
  }

  @Override
  public boolean getPadding(@NonNull Rect padding) {
    checkHost();
    return mHost != null ? mHost.getPadding(padding) : super.getPadding(padding);
  }

  /**
   * Grows the bounds outward by the host's padding, e.g. bounds (10,10,110,60) with padding 5 on
   * every side become (5,5,115,65).
   */
  private void setHostBounds(Rect bounds) {
    mHost.getPadding(mPaddings);
    mHost.setBounds(bounds.left - mPaddings.left, bounds.top - mPaddings.top,
            bounds.right + mPaddings.right, bounds.bottom + mPaddings.bottom);
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    checkHost();
    if (mHost != null) {
      mHost.draw(canvas);
    }
  }

  /**
   * Draws only the src region of the bitmap into the area that gravity gives inside the host
   * bounds. Only a BitmapDrawable host is drawn on this path, while a null or empty src falls back
   * to a normal full draw.
   */
  void draw(Canvas canvas, Rect src) {
    if (src != null && !src.isEmpty()) {
      checkHost();
      if (mHost instanceof BitmapDrawable) {
        final BitmapDrawable host = (BitmapDrawable) mHost;
        // Gravity.apply places a rectangle of the bitmap's intrinsic size inside the host bounds
        // according to the host's gravity; drawBitmap needs it as a RectF.
        Gravity.apply(host.getGravity(), host.getIntrinsicWidth(), host.getIntrinsicHeight(),
                host.getBounds(), mTmpRect);

        mDstRect.set(mTmpRect);
        canvas.drawBitmap(host.getBitmap(), src, mDstRect, host.getPaint());
      }
    } else {
      draw(canvas);
    }
  }

  @Override
  public int getIntrinsicWidth() {
    checkHost();
    return mHost != null ? mHost.getIntrinsicWidth() : -1;
  }

  @Override
  public int getIntrinsicHeight() {
    checkHost();
    return mHost != null ? mHost.getIntrinsicHeight() : -1;
  }

  @Override
  public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    checkHost();
    mAlpha = alpha;
    if (mHost != null) {
      mHost.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
    checkHost();
    mColorFilter = colorFilter;
    if (mHost != null) {
      mHost.setColorFilter(colorFilter);
    }
  }

  @Override
  public int getOpacity() {
    checkHost();
    return mHost != null ? mHost.getOpacity() : PixelFormat.TRANSLUCENT;
  }

  /**
   * Resolves the host lazily. Once the state holds a loaded drawable, it clones it, applies the
   * current bounds and any remembered alpha and color filter, routes its invalidations through
   * this drawable, and tells the UrlCallback when on the main thread. After that, mHost stays set,
   * so this work runs once per instance. Until then, every call starts tryLoad() on the main
   * thread, and tryLoad() does nothing while a request is in flight.
   */
  private void checkHost() {
    if (mHost == null) {
      mHost = null;
      if (mUrlState.mHost != null) {
        mHost = mUrlState.mHost.getConstantState().newDrawable();
        mHost.setBounds(getBounds());
        if (mAlpha != null) {
          mHost.setAlpha(mAlpha);
        }
        if (mColorFilter != null) {
          mHost.setColorFilter(mColorFilter);
        }
        mHost.setCallback(this);
        UrlCallback c = getUrlCallback();
        if (c != null && Looper.myLooper() == Looper.getMainLooper()) {
          c.onLoad();
        }
      } else {
        mUrlState.mHost = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
          mUrlState.tryLoad();
        }
      }
    }
  }

  @Override
  public void invalidateDrawable(Drawable drawable) {
    invalidateSelf();
  }

  /**
   * Reposts with this drawable as the source, because the outer callback knows this drawable and
   * not the inner host copy.
   */
  @Override
  public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
    final Callback cb = getCallback();
    if (cb != null) {
      cb.scheduleDrawable(this, runnable, when);
    }
  }

  @Override
  public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
    final Callback cb = getCallback();
    if (cb != null) {
      cb.unscheduleDrawable(this, runnable);
    }
  }

  /**
   * Existing drawables keep their own state references; later from() calls create fresh states and
   * load again.
   */
  public static void trimCache() {
    synchronized (sCache) {
      sCache.evictAll();
    }
  }

  public static Drawable from(WXSDKInstance wxsdkInstance, String url, int density) {
    return from(wxsdkInstance, url, density, false, 0, 0, 0, 0);
  }

  /**
   * With preload the request starts now; otherwise it waits until the first checkHost() on the
   * main thread. The density is used only when a new state is created, so a cached state keeps the
   * density it was made with. A crop is applied only when width and height are both positive, e.g.
   * x=10, y=20, width=100, height=50 selects bitmap rectangle (10,20,110,70).
   */
  public static Drawable from(WXSDKInstance wxsdkInstance, String url, int density, boolean preload,
                              int x, int y, int width, int height) {
    synchronized (sCache) {
      UrlState us = sCache.get(url);
      if (us == null) {
        us = new UrlState(url, density);
        if (preload) {
          if (Looper.myLooper() == Looper.getMainLooper()) {
            us.tryLoad();
          } else {
            final UrlState state = us;
            sHandler.post(new Runnable() {
              @Override
              public void run() {
                state.tryLoad();
              }
            });
          }
        }
        sCache.put(url, us);
      }

      // newDrawable() adds the drawable to the state's pending list if the load has not yet
      // succeeded.
      UrlDrawable urlDrawable = (UrlDrawable) us.newDrawable();
      Drawable drawable = urlDrawable;

      if (width > 0 && height > 0) {
        drawable = new SizedUrlDrawable(new SizedUrlState(urlDrawable, x, y, width, height), urlDrawable);
      }

      return drawable;
    }
  }

  /**
   * Holds one base UrlDrawable and the source rectangle in bitmap pixels; newDrawable() clones the
   * base through its UrlState, so each wrapper gets its own base.
   */
  public static class SizedUrlState extends Drawable.ConstantState {
    private UrlDrawable mHost;
    private Rect mDstRect = new Rect();

    public SizedUrlState(UrlDrawable host, int dstX, int dstY, int dstWidth, int dstHeight) {
      mHost = host;
      mDstRect.set(dstX, dstY, dstX + dstWidth, dstY + dstHeight);
    }

    @Override
    @NonNull
    public Drawable newDrawable() {
      return new SizedUrlDrawable(this, (UrlDrawable) mHost.getConstantState().newDrawable());
    }

    @Override
    public int getChangingConfigurations() {
      return 0;
    }
  }

  /**
   * Draws only the source rectangle of its base's bitmap. It installs itself as the base's
   * UrlCallback and Drawable.Callback, so load notices and invalidations pass through it to its
   * own listeners.
   */
  private static class SizedUrlDrawable extends Drawable implements
          Drawable.Callback, UrlCallbackDrawable, UrlDrawable.UrlCallback {

    final SizedUrlState mState;
    final UrlDrawable mHost;

    private WeakReference<UrlCallback> mCallback;

    private SizedUrlDrawable(SizedUrlState pUrlState, UrlDrawable pDrawable) {
      mState = pUrlState;
      mHost = pDrawable;

      // These calls replace any UrlCallback or Callback previously set on the base.
      mHost.setUrlCallback(this);
      mHost.setCallback(this);
    }

    @Override
    public ConstantState getConstantState() {
      return mState;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
      super.setBounds(left, top, right, bottom);
      if (mHost != null) {
        mHost.setBounds(left, top, right, bottom);
      }
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
      return mHost != null ? mHost.getPadding(padding) : super.getPadding(padding);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
      if (mHost != null) {
        // An empty rectangle means the whole image is drawn through the base's normal path.
        if (mState.mDstRect.isEmpty()) {
          mHost.draw(canvas);
        } else {
          mHost.draw(canvas, mState.mDstRect);
        }
      }
    }

    @Override
    public int getIntrinsicWidth() {
      return mHost != null ? mHost.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
      return mHost != null ? mHost.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
      if (mHost != null) {
        mHost.setAlpha(alpha);
      }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
      if (mHost != null) {
        mHost.setColorFilter(colorFilter);
      }
    }

    @Override
    public int getOpacity() {
      return mHost != null ? mHost.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
      invalidateSelf();
      final Callback cb = getCallback();
      if (cb instanceof View) {
        ((View) cb).invalidate();
      }
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
      final Callback cb = getCallback();
      if (cb != null) {
        cb.scheduleDrawable(this, runnable, when);
      }
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
      final Callback cb = getCallback();
      if (cb != null) {
        cb.unscheduleDrawable(this, runnable);
      }
    }

    @Override
    public void setUrlCallback(UrlCallback callback) {
      mCallback = new WeakReference<>(callback);
    }

    @Override
    public void onLoad() {
      // Relays the base's load notice to this wrapper's own listener, if it is still reachable.
      UrlCallback c = mCallback != null ? mCallback.get() : null;
      if (c != null) {
        c.onLoad();
      }
    }
  }

  /**
   * Shared per-URL load state. mCallbacks holds drawables created before the load succeeded and is
   * cleared after success; mLoading keeps a second request from starting while one is in flight.
   */
  public static class UrlState extends Drawable.ConstantState {

    private String mUrl;
    private int mDensity;
    private boolean mLoadOk = false;
    private boolean mLoading = false;
    ArrayList<UrlDrawable> mCallbacks = new ArrayList<>();

    private Drawable mHost;

    public UrlState(String url, int density) {
      mUrl = url;
      mDensity = density;
    }

    @Override
    @NonNull
    public Drawable newDrawable() {
      final UrlDrawable urlDrawable = new UrlDrawable(this);

      // With no loaded drawable, the state is marked not loaded, so the new drawable gets
      // registered below.
      if (mHost == null) {
        mHost = null;
        mLoadOk = false;
      }

      if (!mLoadOk) {
        mCallbacks.add(urlDrawable);
      }

      return urlDrawable;
    }

    @Override
    public int getChangingConfigurations() {
      return 0;
    }

    private void tryLoad() {
      if (mHost == null && !mLoading) {
        mLoading = true;
        // The width and height arguments are passed as -1. On failure only mLoading is reset, so a
        // later checkHost() on the main thread retries, and registered drawables stay in the list.
        BitmapLoader.loadBitmap(WeexSdk.getApplication(), mUrl, -1, -1, mDensity, new IWXImageAdapter.BitmapListener() {
          @Override
          public void onLoaded(boolean success, Drawable drawable) {
            mLoading = false;
            if (success && drawable != null) {
              // Host, flag and pending list are updated under the cache lock; each waiting
              // drawable is invalidated so its next draw runs checkHost() and finds the host.
              synchronized (sCache) {
                mLoadOk = true;
                mHost = drawable;
                for (int i = 0; i < mCallbacks.size(); i++) {
                  mCallbacks.get(i).invalidateSelf();
                }
                mCallbacks.clear();
              }
            }
          }
        });
      }
    }
  }
}
