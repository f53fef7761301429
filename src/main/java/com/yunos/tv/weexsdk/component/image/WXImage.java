/*
 * Weex image component that drives a WXImageView. It reads the lazy, resizable and fade attributes
 * when the view is created, and maps property updates to scale type, source, blur filter, focus
 * effect and background drawable. A source goes from setSrc to loadSrc, either at once or, when
 * lazy loading is on, later from prepareDraw. loadSrc sends "local" URIs to a local drawable and
 * all other URIs to the instance's image adapter with a WXImageStrategy. The flags mSrc, mLoaded,
 * mLazyLoad, mNetworkError and mBlurRadius tie these steps together, and recycled and destroy
 * reset them and release the view's images.
 */
package com.yunos.tv.weexsdk.component.image;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXImageSharpen;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.border.BorderDrawable;
import com.taobao.weex.utils.ImageDrawable;
import com.taobao.weex.utils.ImgURIUtil;
import com.taobao.weex.utils.SingleFunctionParser;
import com.taobao.weex.utils.WXDomUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.yunos.tv.weexsdk.adapter.IWXImageAdapter;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectCache;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectParser;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;
import com.yunos.tv.weexsdk.event.WXNetworkMonitor;
import com.yunos.tv.weexsdk.resource.DrawableParser;
import com.yunos.tv.weexsdk.resource.LocalDrawable;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component(lazyload = false)
public class WXImage extends WXComponent<WXImageView> {
  /**
   * Last non-empty source accepted by setSrc. It is compared against new sources to skip reloads,
   * and recycled and destroy set it back to null.
   */
  private String mSrc;
  /**
   * Value of the "lazy" attribute. initComponentHostView overwrites this default with the
   * attribute, which defaults to false there.
   */
  private boolean mLazy = true;
  /**
   * False while a load for mSrc is still pending, which makes prepareDraw issue it. loadSrc and
   * setRemoteSrc set it true before requesting.
   */
  private boolean mLoaded = false;
  /**
   * Lazy flag for the current update. bindData and updateProperties reset it from mLazy, and
   * refreshData forces it true.
   */
  private boolean mLazyLoad = true;
  /**
   * Set by the remote load listener when a load fails while the network monitor reports no
   * connection.
   */
  private boolean mNetworkError;
  /**
   * Read from the "resizable" attribute at view creation and passed only to an IWXImageAdapter.
   */
  private boolean mResizable = true;
  /**
   * Blur radius of the last remote request. setBlurRadius ignores a radius equal to it.
   */
  private int mBlurRadius;
  /**
   * Turns each raw argument of the parsed function into an Integer, falling back to 0 when WXUtils
   * cannot read it.
   */
  private static SingleFunctionParser.FlatMapper<Integer> BLUR_RADIUS_MAPPER = new SingleFunctionParser.FlatMapper<Integer>() {

    @Override
    public Integer map(String raw) {
      return WXUtils.getInteger(raw, 0);
    }
  };

  /**
   * instanceId and isLazy are ignored; laziness comes only from the "lazy" attribute.
   */
  @Deprecated
  public WXImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
    this(instance, dom, parent);
  }

  public WXImage(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
    super(instance, node, parent);
  }

  @Override
  protected WXImageView initComponentHostView(@NonNull Context context) {
    // FIT_XY matches the fallback in getResizeMode, so an unset or unknown resize mode looks the
    // same as the initial state.
    WXImageView imageView = new WXImageView(context);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.holdComponent(this);
    mLazy = WXUtils.getBoolean(getDomObject().getAttrs().get("lazy"), false);
    mLazyLoad = mLazy;
    mResizable = WXUtils.getBoolean(getDomObject().getAttrs().get("resizable"), true);

    imageView.setFade(WXUtils.getBoolean(getDomObject().getAttrs().get("fade"), false));
    imageView.setFadeOut(WXUtils.getBoolean(getDomObject().getAttrs().get("fadeOut"), false));

    return imageView;
  }

  @Override
  protected void onHostViewInitialized(WXImageView host) {
    super.onHostViewInitialized(host);
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    switch (key) {
      case "resizeMode":
        String resizeMode = WXUtils.getString(param, null);
        if (resizeMode != null) {
          setResizeMode(resizeMode);
        }
        return true;
      case "resize":
        String resize = WXUtils.getString(param, null);
        if (resize != null) {
          setResize(resize);
        }
        return true;
      case "src":
        String src = WXUtils.getString(param, null);
        if (src != null) {
          setSrc(src);
        }
        return true;
      case "imageQuality":
        return true;
      case "autoBitmapRecycle":
        return true;
      case "filter": {
        // A non-string filter yields radius 0, which can still reissue the remote load if the
        // current radius is non-zero.
        int blurRadius = 0;
        if (param != null && param instanceof String) {
          blurRadius = parseBlurRadius((String) param);
        }

        // The blur needs a known source; without one the radius is dropped rather than stored for
        // later.
        if (!TextUtils.isEmpty(mSrc)) {
          setBlurRadius(mSrc, blurRadius);
        }
        return true;
      }

      case "focusEffect": {
        WXImageView view = getHostView();
        if (view != null) {
          // A JSONObject is parsed fresh each time. A string is looked up first in the instance's
          // FocusEffectCache and parsed only on a miss. Any other value, including null, clears
          // the effect.
          if (param instanceof JSONObject) {
            FocusEffectParser parser = new FocusEffectParser(getInstance());
            FocusEffects effect = parser.parse((JSONObject) param);
            view.setFocusEffect(effect);
          } else if (param instanceof String) {
            FocusEffects ret = FocusEffectCache.get(getInstance()).get((String) param);
            if (ret == null) {
              FocusEffectParser parser = new FocusEffectParser(getInstance());
              ret = parser.parse((String) param);
            }
            view.setFocusEffect(ret);
          } else {
            view.setFocusEffect(null);
          }
        }

        return true;
      }
      case "backgroundDrawable" : {
        View view = getHostView();

        try {
          if (view != null && param != null) {
            JSONObject json;

            if (param instanceof JSONObject) {
              json = (JSONObject) param;
            } else {
              // Non-JSON values are stringified and parsed as JSON. A parse failure is swallowed,
              // and a null result from DrawableParser leaves the previous background in place.
              json = JSON.parseObject(param.toString());
            }

            Drawable drawable = DrawableParser.parse(getInstance(), json);
            if (drawable != null) {
              getHostView().setBackgroundDrawable(drawable);
            }
          }
        } catch (Throwable t) {
          // ignore
        }

        return true;
      }
      case "resizable":
        return true;

      default:
        return super.setProperty(key, param);
    }
  }

  @Override
  public void bindData(WXComponent component) {
    // Restores the attribute's laziness before binding, undoing the forced true that refreshData
    // sets.
    mLazyLoad = mLazy;
    super.bindData(component);
  }

  @Override
  public void updateProperties(Map<String, Object> props) {
    mLazyLoad = mLazy;
    super.updateProperties(props);
    ImmutableDomObject domObject = getDomObject();
    if (domObject != null) {
      if (getHostView() instanceof WXImageView) {
        WXImageView view = getHostView();

        // Corner radii come from the border drawable over the content box. When there is no
        // BorderDrawable they are null, which clears the view's and the ImageDrawable's rounding.
        BorderDrawable drawable = WXViewUtils.getBorderDrawable(getHostView());
        float[] radii = null;
        if (drawable != null) {
          radii = drawable.getBorderRadius(new RectF(0, 0, WXDomUtils.getContentWidth(domObject), WXDomUtils.getContentHeight(domObject)));
        }

        view.setBorderRadius(radii);
        if (view.getDrawable() instanceof ImageDrawable) {
          ImageDrawable iDrawable = (ImageDrawable) view.getDrawable();
          // The comparison avoids resetting identical radii on the drawable.
          if (!Arrays.equals(iDrawable.getCornerRadii(), radii)) {
            iDrawable.setCornerRadii(radii);
          }
        }
      }
    }

    readyToRender();
  }

  @Override
  public void refreshData(WXComponent component) {
    // Lazy load is forced on so the recycled view's new source is deferred to prepareDraw. If the
    // source equals mSrc, setSrc only invalidates the view.
    super.refreshData(component);
    if (component instanceof WXImage) {
      mLazyLoad = true;
      setSrc(component.getDomObject().getAttrs().getImageSrc());
    }

    try {
      WXImageView view = getHostView();
      if (view != null) {
        // The focus effect is read from this component's own attrs, using the same
        // JSON-or-cached-string rules as setProperty.
        Object param = getDomObject().getAttrs().get("focusEffect");
        if (param instanceof JSONObject) {
          FocusEffectParser parser = new FocusEffectParser(getInstance());
          FocusEffects effect = parser.parse((JSONObject) param);
          view.setFocusEffect(effect);
        } else if (param instanceof String) {
          FocusEffects ret = FocusEffectCache.get(getInstance()).get((String) param);
          if (ret == null) {
            FocusEffectParser parser = new FocusEffectParser(getInstance());
            ret = parser.parse((String) param);
          }
          view.setFocusEffect(ret);
        } else {
          view.setFocusEffect(null);
        }
      }
    } catch (Throwable t) {
      // ignore
    }

    // refresh backgroundDrawable from attrs, falling back to styles
    if (component != null) {
      // The background is taken from the passed component, with attrs preferred over styles. If
      // both are missing, the current background stays.
      Object drawable = component.getDomObject().getAttrs().get("backgroundDrawable");
      if (drawable == null) {
        drawable = component.getDomObject().getStyles().get("backgroundDrawable");
      }

      if (getHostView() != null && drawable != null) {
        try {
          JSONObject json;

          if (drawable instanceof JSONObject) {
            json = (JSONObject) drawable;
          } else {
            json = JSON.parseObject(drawable.toString());
          }

          Drawable result = DrawableParser.parse(getInstance(), json);
          if (result != null) {
            getHostView().setBackgroundDrawable(result);
          }
        } catch (Throwable t) {
          // ignore
        }
      }
    }
  }

  @WXComponentProp(name = "resizeMode")
  public void setResizeMode(String mode) {
    if (getHostView() != null) {
      getHostView().setScaleType(getResizeMode(mode));
    }
  }


  /**
   * Maps Weex resize names to scale types. For example "cover" becomes CENTER_CROP and "center"
   * becomes CENTER_INSIDE, while empty or unknown names become FIT_XY.
   */
  private ImageView.ScaleType getResizeMode(String mode) {
    ImageView.ScaleType resize = ImageView.ScaleType.FIT_XY;
    if (!TextUtils.isEmpty(mode)) {
      switch (mode) {
        case "cover":
          resize = ImageView.ScaleType.CENTER_CROP;
          break;
        case "contain":
          resize = ImageView.ScaleType.FIT_CENTER;
          break;
        case "stretch":
          resize = ImageView.ScaleType.FIT_XY;
          break;
        case "center":
          resize = ImageView.ScaleType.CENTER_INSIDE;
          break;
      }
    }
    return resize;
  }

  /**
   * Same mapping as resizeMode, under the alternative attribute name.
   */
  @WXComponentProp(name = "resize")
  public void setResize(String mode) {
    if (getHostView() != null) {
      getHostView().setScaleType(getResizeMode(mode));
    }
  }

  /**
   * set Local image.
   *
   * @param uri local image uri
   */
  private void setLocalSrc(Uri uri) {
    // The adapter is called with a null URL before the local drawable is set. If LocalDrawable
    // returns null, the view is left with whatever that call produced.
    IWXImgLoaderAdapter adapter = getInstance().getImgLoaderAdapter();
    if (adapter != null) {
      adapter.setImage(null, getHostView(), null, null);
    }

    Drawable localDrawable = LocalDrawable.getLocalDrawable(getContext(), uri);
    if (localDrawable != null) {
      WXImageView imageView = getHostView();
      if (imageView != null) {
        imageView.setImage(localDrawable);
      }
    }
  }


  @JSMethod
  public void setSrc(String src) {
    WXImageView host = getHostView();
    if (host != null) {
      // The same source only redraws and never reloads. mNetworkError is kept, so an offline
      // failure for this source is retried by prepareDraw once the network returns.
      if (TextUtils.equals(src, mSrc)) {
        host.invalidate();
        return;
      }
      mNetworkError = false;

      if (TextUtils.isEmpty(src)) {
        IWXImgLoaderAdapter adapter = getInstance().getImgLoaderAdapter();
        if (adapter != null) {
          adapter.setImage(null, getHostView(), null, null);
        }
        return;
      }

      mSrc = src;
      // A placeholder is applied only while the view has no drawable. "placeholder" wins over
      // "placeHolder", and only "local" scheme placeholders are shown.
      if (host.getDrawable() == null) {
        String placeHolder = null;

        if (getDomObject().getAttrs().containsKey("placeholder")) {
          placeHolder = (String) getDomObject().getAttrs().get("placeholder");
        } else if (getDomObject().getAttrs().containsKey("placeHolder")) {
          placeHolder = (String) getDomObject().getAttrs().get("placeHolder");
        }

        if (placeHolder != null) {
          Uri _uri = Uri.parse(placeHolder);
          if ("local".equals(_uri.getScheme())) {
            Drawable local = ImgURIUtil.getDrawableFromLoaclSrc(getContext(), _uri);
            if (local != null) {
              host.setImage(local);
            }
          }
        }
      }

      // In lazy mode the load is only marked pending and the view invalidated; prepareDraw
      // performs it later.
      if (mLazyLoad) {
        mLoaded = false;
        host.invalidate();
      } else {
        loadSrc(mSrc);
      }
    }
  }

  /**
   * The URI is rewritten with the "image" type before the scheme check. Remote loads reuse the
   * current mBlurRadius so a set filter persists across source changes.
   */
  private void loadSrc(String trueSrc) {
    mLoaded = true;

    Uri uri = Uri.parse(trueSrc);
    uri = getInstance().rewriteUri(uri, "image");
    if ("local".equals(uri.getScheme())) {
      setLocalSrc(uri);
    } else {
      setRemoteSrc(uri, mBlurRadius);
    }
  }

  private void setBlurRadius(@NonNull String src, int blurRadius) {
    // Equal radii return early, so repeated filter values cause no reload. Local sources ignore
    // blur entirely.
    if (getInstance() == null || blurRadius == mBlurRadius) {
      return;
    }

    Uri uri = getInstance().rewriteUri(Uri.parse(src), "image");
    if (!"local".equals(uri.getScheme())) {
      // The remote load is issued immediately with the new radius, and setRemoteSrc records that
      // radius in mBlurRadius.
      setRemoteSrc(uri, blurRadius);
    }
  }

  /**
   * Extracts the first argument of a blur(...) call, so "blur(8)" gives 8. Null input, a parser
   * exception or an empty argument list gives 0.
   */
  private int parseBlurRadius(@Nullable String raw) {
    int ret = 0;
    if (raw != null) {
      SingleFunctionParser<Integer> parser = new SingleFunctionParser<Integer>(raw, BLUR_RADIUS_MAPPER);
      List<Integer> result;

      try {
        result = parser.parse("blur");
      } catch (Exception e) {
        return ret;
      }

      if (result != null && !result.isEmpty()) {
        ret = result.get(0);
      }
    }
    return ret;
  }

  @Override
  public void recycled() {
    super.recycled();
    // Clearing mSrc makes the next setSrc always load, even for the same URL.
    mNetworkError = false;
    mSrc = null;

    WXImageView view = getHostView();
    IWXImgLoaderAdapter adapter = getInstance().getImgLoaderAdapter();
    if (adapter != null) {
      adapter.setImage(null, view, null, null);
    }

    if (view != null) {
      view.destroyBitmapCache();
      view.setFocusEffect(null);
      // Only URL-loaded backgrounds are dropped; other backgrounds survive recycling.
      if (view.getBackground() instanceof UrlDrawable) {
        view.setBackgroundDrawable(null);
      }
    }
  }

  public void prepareDraw() {
    // && binds tighter than ||, so this loads when nothing has been loaded yet, or when the last
    // load failed offline and the network is now connected.
    if (mLoaded == false || mNetworkError && WXNetworkMonitor.instance().getNetworkInfo().connected) {
      // Flags are reset before the empty check, so an empty source is marked loaded and no load is
      // attempted.
      mNetworkError = false;
      mLoaded = true;
      if (TextUtils.isEmpty(mSrc)) {
        return;
      }

      loadSrc(mSrc);
    }
  }

  private void setRemoteSrc(Uri uri, int blurRadius) {
    mLoaded = true;

    // Clipping is always on, sharpening follows the imageSharpen attribute, and the blur radius
    // comes from the caller.
    WXImageStrategy strategy = new WXImageStrategy();
    strategy.isClipping = true;
    strategy.isSharpen = getDomObject().getAttrs().getImageSharpen() == WXImageSharpen.SHARPEN;
    strategy.blurRadius = blurRadius;

    mBlurRadius = blurRadius;

    // The listener is attached whenever a DOM object exists, so mNetworkError is set even when
    // nobody listens for "load".
    if (getDomObject() != null) {
      strategy.setImageListener(new WXImageStrategy.ImageListener() {
        @Override
        public void onImageFinish(String url, ImageView view, boolean result, Map extra) {
          // Only failures while disconnected are flagged for retry; a failure while online is not
          // retried by prepareDraw.
          if (!result && !WXNetworkMonitor.instance().getNetworkInfo().connected) { // Network error
            mNetworkError = true;
          }

          if (getDomObject() != null && getDomObject().getEvents().contains("load")) {
            // Event payload is {success, size: {naturalWidth, naturalHeight}}, with zero sizes
            // when the view is not Measurable.
            Map<String, Object> event = new HashMap<>();
            Map<String, Object> size = new HashMap<>(2);
            if (view != null && view instanceof WXImage.Measurable) {
              size.put("naturalWidth", ((Measurable) view).getNaturalWidth());
              size.put("naturalHeight", ((Measurable) view).getNaturalHeight());
            } else {
              size.put("naturalWidth", 0);
              size.put("naturalHeight", 0);
            }
            event.put("success", result);
            event.put("size", size);
            WXImage.this.fireEvent("load", event);
          }
        }
      });
    }


    IWXImgLoaderAdapter adapter = getInstance().getImgLoaderAdapter();
    if (adapter != null) {
      // An IWXImageAdapter also receives mResizable; other adapters get the four-argument call.
      // With no adapter nothing loads, yet mLoaded stays true.
      if (adapter instanceof IWXImageAdapter) {
        ((IWXImageAdapter) adapter).setImage(uri.toString(), getHostView(), getDomObject().getAttrs().getImageQuality(),
                strategy, mResizable);
      } else {
        adapter.setImage(uri.toString(), getHostView(), getDomObject().getAttrs().getImageQuality(),
                strategy);
      }
    }
  }

  @Override
  public void destroy() {
    // Does the same cleanup as recycled before super.destroy tears the component down.
    mNetworkError = false;
    mSrc = null;

    if (getInstance().getImgLoaderAdapter() != null) {
      getInstance().getImgLoaderAdapter().setImage(null, getHostView(), null, null);
    }
    WXImageView view = getHostView();
    if (view != null) {
      view.destroyBitmapCache();
      view.setFocusEffect(null);
      if (view.getBackground() instanceof UrlDrawable) {
        view.setBackgroundDrawable(null);
      }
    }
    super.destroy();
  }

  /**
   * Host views implementing this report their image's natural size in the "load" event.
   */
  public interface Measurable {
    int getNaturalWidth();

    int getNaturalHeight();
  }

  @WXComponentProp(name = "layer")
  public void setLayer(int layer) {
    if (getHostView() != null) {
      getHostView().setLayer(layer);
    }
  }

  @WXComponentProp(name = "pivotX")
  public void setPivotX(float pivot) {
    View nativeView = getHostView();
    if (nativeView != null) {
      // The Weex pivot value is scaled to real pixels using the instance viewport width. pivotY
      // uses the same width-based scaling.
      nativeView.setPivotX(WXViewUtils.getRealPxByWidth(pivot, getInstance().getInstanceViewPortWidth()));
    }
  }

  @WXComponentProp(name = "pivotY")
  public void setPivotY(float pivot) {
    View nativeView = getHostView();
    if (nativeView != null) {
      nativeView.setPivotY(WXViewUtils.getRealPxByWidth(pivot, getInstance().getInstanceViewPortWidth()));
    }
  }

  @JSMethod
  @Override
  public void setVisibility(String value) {
    super.setVisibility(value);
  }

  @Override
  public void setPseudoClassStatus(String pseudo, boolean active) {
    super.setPseudoClassStatus(pseudo, active);
  }

  /**
   * Factory that builds the component through the three-argument constructor.
   */
  public static class Ceator implements ComponentCreator {
    @Override
    public WXComponent createInstance(WXSDKInstance instance,
                                      WXDomObject node, WXVContainer parent)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
      return new WXImage(instance, node, parent);
    }
  }
}
