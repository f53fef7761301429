/*
 * Keeps the text, text styles and a TextPaint for one text node and measures that node for the
 * flex layout. Style maps update the paint and line settings through updateStyleImp. layoutBefore
 * and layoutAfter re-read styles and the "value" attribute around each layout pass.
 * TEXT_MEASURE_FUNCTION sizes the node with a StaticLayout built from this state. getExtra hands
 * the object itself to WXText, which copies the same paint and settings onto its view.
 */
package com.yunos.tv.weexsdk.component.text;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.dom.flex.CSSConstants;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.TypefaceUtil;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.Map;

public class WXTextDomObject extends WXDomObject {

  private Layout.Alignment mAlignment;
  private int mColor;
  private boolean mIsColorSet = false;
  /**
   * Measures the node. An undefined width falls back to maxWidth. Centered text whose width equals
   * the parent's layout width is forced to that full width. For example, with a parent width of
   * 300 and a passed width of 300, the text is laid out at 300 so that centering spans the parent.
   * Zero width or null text gives a 0 by 0 result.
   */
  static final CSSNode.MeasureFunction TEXT_MEASURE_FUNCTION = new CSSNode.MeasureFunction() {
    @Override
    public void measure(CSSNode node, float width, @NonNull MeasureOutput out) {
      WXTextDomObject textDomObject = (WXTextDomObject) node;
      if (CSSConstants.isUndefined(width)) {
        width = node.cssstyle.maxWidth;
      }
      boolean forceWidth = (width > 0 && node.getParent() != null) && (textDomObject.mAlignment == Layout.Alignment.ALIGN_CENTER);
      if (forceWidth) {
        forceWidth = FloatUtil.floatsEqual(width, node.getParent().getLayoutWidth());
      }
      textDomObject.hasBeenMeasured = true;
      float textWidth = textDomObject.getTextWidth(textDomObject.mTextPaint, width, forceWidth);
      Layout layout;
      if (textWidth > 0 && textDomObject.mText != null) {
        layout = textDomObject.createLayout(textWidth, true, null);
        textDomObject.previousWidth = layout.getWidth();
        // Adds the extra line spacing once more on top of the layout height, and WXText applies
        // the same spacing to the view.
        out.height = layout.getHeight() + textDomObject.getSpacingAdd();
        out.width = textDomObject.previousWidth;
      } else {
        out.height = 0;
        out.width = 0;
      }
    }
  };
  /**
   * Set by the measure function and reset by layoutBefore and layoutAfter. layoutAfter uses it to
   * tell whether styles must still be re-read.
   */
  private boolean hasBeenMeasured = false;
  private int mFontStyle = -1;
  private int mFontWeight = -1;

  /**
   * The value -1 means unlimited. updateStyleImp stores any non-positive lines value as -1.
   */
  private int mNumberOfLines = -1;

  private int mFontSize = -1;

  private int mLineHeight = -1;

  private float mSpacingAdd = 0;

  private TextUtils.TruncateAt textOverflow;

  /**
   * Width in pixels of the last measured layout. It is compared in createLayout to decide whether
   * an earlier layout can be reused.
   */
  private float previousWidth = Float.NaN;

  private String mFontFamily = null;

  private String mText = null;

  private TextPaint mTextPaint;

  public TextPaint getTextPaint() {
    return mTextPaint;
  }

  public CharSequence getText() {
    return mText;
  }

  public int getNumberOfLines() {
    return mNumberOfLines;
  }

  public float getSpacingAdd() {
    return mSpacingAdd;
  }

  public TextUtils.TruncateAt getTextOverflow() {
    return textOverflow;
  }

  public Layout.Alignment getAlignment() {
    return mAlignment;
  }

  public WXTextDomObject() {
    // The paint starts anti-aliased at sDEFAULT_SIZE until a fontSize style overrides it.
    mTextPaint = new TextPaint();
    mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    mTextPaint.setTextSize(WXText.sDEFAULT_SIZE);

    setMeasureFunction(TEXT_MEASURE_FUNCTION);
  }

  @Override
  public Object getExtra() {
    return this;
  }

  @Override
  public void layoutBefore() {
    hasBeenMeasured = false;
    updateStyleAndText();

    if (hasNewLayout()) {
      if (WXEnvironment.isApkDebugable()) {
        WXLogUtils.d("Previous csslayout was ignored! markLayoutSeen() never called");
      }
      markUpdateSeen();
    }
    super.dirty();
    super.layoutBefore();
  }

  @Override
  public void layoutAfter() {
    // If the measure function did not run, styles and text are refreshed here so the paint still
    // matches the latest styles.
    if (!hasBeenMeasured) {
      updateStyleAndText();
    }
    hasBeenMeasured = false;
    super.layoutAfter();
  }

  @Override
  public void updateAttr(Map<String, Object> attr) {
    super.updateAttr(attr);
    // Only an update that contains "value" replaces the text. Other attribute updates keep it.
    if (attr.containsKey("value")) {
      mText = WXAttr.getValue(attr);
    }
  }

  @Override
  public void updateStyle(Map<String, Object> style) {
    super.updateStyle(style);
    updateStyleImp(style);
  }

  @Override
  public WXTextDomObject clone() {
    // When isCloneThis is true, the same instance is returned and nothing is copied.
    if (isCloneThis()) {
        return this;
    }
    WXTextDomObject textDomObject = null;
    try {
      textDomObject = new WXTextDomObject();
      // If construction or copying throws, the error is logged only in debuggable builds. A failed
      // constructor makes the method return null.
      copyFields(textDomObject);
      textDomObject.hasBeenMeasured = this.hasBeenMeasured;
    } catch (Exception e) {
      if (WXEnvironment.isApkDebugable()) {
        WXLogUtils.e("WXTextDomObject clone error: ", e);
      }
    }
    if (textDomObject != null) {
      textDomObject.mText = this.mText;
      // The new object starts with a default paint, so the styles are applied again to rebuild its
      // size, color and typeface.
      textDomObject.updateStyleAndText();
    }
    return textDomObject;
  }

  /**
   * Re-applies the styles to the paint and re-reads the text value from the attributes.
   */
  private void updateStyleAndText() {
    Map<String, Object> styles = this.getStyles();
    updateStyleImp(styles);
    mText = WXAttr.getValue(this.getAttrs());
  }


  private void updateStyleImp(Map<String, Object> styles) {
    if (styles != null) {
      // Each field changes only when its key is present. Missing keys keep earlier values, except
      // alignment and overflow, which are recomputed on every call.
      if (styles.containsKey("lines")) {
        int lines = WXStyle.getLines(styles);
        mNumberOfLines = lines <= 0 ? -1 : lines;
      }
      if (styles.containsKey("fontSize")) {
        mFontSize = WXStyle.getFontSize(styles, getViewPortWidth());
      }
      if (styles.containsKey("fontWeight")) {
        mFontWeight = WXStyle.getFontWeight(styles);
      }
      if (styles.containsKey("fontStyle")) {
        mFontStyle = WXStyle.getFontStyle(styles);
      }
      if (styles.containsKey("color")) {
        mColor = WXResourceUtils.getColor(WXStyle.getTextColor(styles));
        // A color that resolves to Integer.MIN_VALUE is treated as unset, so the paint keeps its
        // previous color.
        mIsColorSet = (mColor != Integer.MIN_VALUE);
      }
      if (styles.containsKey("fontFamily")) {
        mFontFamily = WXStyle.getFontFamily(styles);
      }

      mAlignment = WXStyle.getTextAlignment(styles);

      textOverflow = getTextOverflow(styles);

      int lineHeight = WXStyle.getLineHeight(styles, getViewPortWidth());
      if (lineHeight != -1) {
        mLineHeight = lineHeight;
      }
    }

    // The paint is updated even when styles is null, so it can be re-applied from the stored
    // fields.
    if (mFontSize != -1) {
      mTextPaint.setTextSize(mFontSize);
    }
    if (mIsColorSet) {
      mTextPaint.setColor(mColor);
    }

	  /*
	   * Apply the font-style to TextPaint.
	   */
    if (mFontStyle != -1 || mFontWeight != -1 || mFontFamily != null) {
      TypefaceUtil.applyFontStyle(mTextPaint, mFontStyle, mFontWeight, mFontFamily);
    }

    float textHeight = mTextPaint.getFontMetrics(null);

	  /*
	   * Calculate the line spacing
	   */
    if (mLineHeight > 0) {
      // For example, a lineHeight of 40 with font metrics giving 30 yields an extra spacing of 10
      // per line. A negative result reduces the spacing.
      mSpacingAdd = mLineHeight - textHeight;
    }
  }

  private TextUtils.TruncateAt getTextOverflow(Map<String, Object> styles) {
    Object textOverfolw = styles.get("textOverflow");
    if(textOverfolw != null){
      String mode = textOverfolw.toString();
      // "ellipsis" truncates at the end, and "marquee" scrolls. Any other value yields null, which
      // means no truncation.
      if(TextUtils.equals("ellipsis", mode)){
        return TextUtils.TruncateAt.END;
      }else if(TextUtils.equals("marquee", mode)){
        return TextUtils.TruncateAt.MARQUEE;
      }
    }
    return null;
  }

  @NonNull
  private Layout createLayout(float textWidth, boolean forceWidth,
                              @Nullable Layout previousLayout) {
    // The measure function passes forceWidth true, so this returns textWidth unchanged.
    textWidth = getTextWidth(mTextPaint, textWidth, forceWidth);
    Layout layout;

    // Reuse the previous layout if the width is unchanged.
    if (!FloatUtil.floatsEqual(previousWidth, textWidth) || previousLayout == null) {
      layout = new StaticLayout(mText, mTextPaint, (int) Math.ceil(textWidth),
              Layout.Alignment.ALIGN_NORMAL, 1, mSpacingAdd, true);
    } else {
      layout = previousLayout;
    }

    // Restrict the number of lines if a line limit is set.
    if (mNumberOfLines != -1 && mNumberOfLines > 0 &&
            mNumberOfLines < layout.getLineCount()) {
      int offset = layout.getLineEnd(mNumberOfLines - 1);
      if (offset >= 0 && offset < mText.length()) {
        layout = new StaticLayout(mText.substring(0, offset), mTextPaint,
                (int) Math.ceil(textWidth), Layout.Alignment.ALIGN_NORMAL, 1,
                mSpacingAdd, true);
      }
    }
    return layout;
  }

  float getTextWidth(TextPaint paint, float width, boolean forceWidth){
    // Without forceWidth, returns the text's natural single-line width, capped by the available
    // width. For example, a natural width of 120 in a width of 100 gives 100, and 80 in 100 gives
    // 80. Null text gives 0 unless the width is forced.
    float textWidth;
    if(mText == null){
      if (forceWidth) {
        textWidth = width;
      } else {
        textWidth = 0;
      }
    }else {
      if (forceWidth) {
        textWidth = width;
      } else {
        textWidth = Layout.getDesiredWidth(mText, paint);
        if (CSSConstants.isUndefined(width) || textWidth < width) {
          textWidth = textWidth;
        } else {
          textWidth = width;
        }
      }
    }
    return textWidth;
  }
}
