package com.galronor.sports.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Holds one element's layout and look. Sizes are in pixels after parseStyle; fontSize stays
 * unscaled.
 */
public class ElementStyle implements Cloneable {

    public String name;
    public int left;
    public int top;
    public int width;
    public int height;
    public String backgroundColor = "#000000";
    public String borderColor = "#000000";
    public String textAlign = "center";
    public String textColor = "#000000";
    public int borderWidth = 0;
    public int borderRadius = 0;
    public int fontSize = 16;
    public int lineHeight = 40;

    /**
     * style 解析：
     * 格式类似css，结构如下：
     * <p>{
     * <p>elementName: {
     * <p>left,top,width,height,
     * <p>backgroundColor,borderColor,
     * <p>textAlign,textColor,
     * <p>borderWidth,borderRadius,
     * <p>fontSize,lineHeight
     * <p>}
     * <p>}
     *
     * @param old     style to fill; a new one is created when null
     * @param context context to get display metrics
     * @param id      elem's id
     * @param style   JSONObject with specific format
     * @return old ElementStyle in which values may change
     */
    public static ElementStyle parseStyle(ElementStyle old, Context context, String id, JSONObject style) {
        // The passed instance is changed in place and returned; only a null gets a new object.
        boolean created = old == null;
        if (old == null) {
            old = new ElementStyle();
        }
        // An empty id keeps the existing name.
        if (!TextUtils.isEmpty(id)) {
            old.name = id;
        }
        // A null style leaves every other field unchanged.
        if (style == null) {
            return old;
        }
        // Each dp value is scaled by density and rounded half up. At density 2.75, 10 gives 27.5 +
        // 0.5 = 28. A new style scales its dp defaults too; in a parsed one a missing key keeps the
        // stored pixel value as it is.
        old.left = created || style.has("left") ? (int) (style.optInt("left", old.left) * context.getResources().getDisplayMetrics().density + 0.5F) : old.left;
        old.top = created || style.has("top") ? (int) (style.optInt("top", old.top) * context.getResources().getDisplayMetrics().density + 0.5F) : old.top;
        old.width = created || style.has("width") ? (int) (style.optInt("width", old.width) * context.getResources().getDisplayMetrics().density + 0.5F) : old.width;
        old.height = created || style.has("height") ? (int) (style.optInt("height", old.height) * context.getResources().getDisplayMetrics().density + 0.5F) : old.height;
        old.backgroundColor = style.optString("backgroundColor", old.backgroundColor);
        old.borderColor = style.optString("borderColor", old.borderColor);
        old.borderWidth = created || style.has("borderWidth") ? (int) (style.optInt("borderWidth", old.borderWidth) * context.getResources().getDisplayMetrics().density + 0.5F) : old.borderWidth;
        old.borderRadius = created || style.has("borderRadius") ? (int) (style.optInt("borderRadius", old.borderRadius) * context.getResources().getDisplayMetrics().density + 0.5F) : old.borderRadius;
        old.textAlign = style.optString("textAlign", old.textAlign);
        // fontSize is the only numeric field copied without density scaling.
        old.fontSize = style.optInt("fontSize", old.fontSize);
        old.lineHeight = created || style.has("lineHeight") ? (int) (style.optInt("lineHeight", old.lineHeight) * context.getResources().getDisplayMetrics().density + 0.5F) : old.lineHeight;
        old.textColor = style.optString("textColor", old.textColor);
        return old;
    }


    /**
     * compare style to self
     *
     * @param style parse style
     * @return 各位分别对应是否发生变化
     */
    public byte compareStyle(ElementStyle style) {
        // Bit 0 means the name changed, bit 1 means the position or size changed, and bit 2 means
        // any visual field changed. A change to width alone returns 2.
        byte result = 0;
        if (!TextUtils.equals(name, style.name)) {
            result |= 0b1;
        }
        if (left != style.left
                || top != style.top
                || width != style.width
                || height != style.height) {
            result |= 0b10;
        }
        // The ints are boxed to Integer here, so Objects.equals compares them by value.
        Object[] fields = new Object[]{backgroundColor, borderColor, textAlign, textColor, borderWidth, borderRadius, fontSize, lineHeight};
        Object[] cFields = new Object[]{style.backgroundColor, style.borderColor, style.textAlign, style.textColor, style.borderWidth, style.borderRadius, style.fontSize, style.lineHeight};
        boolean flag = true;
        // The loop stops at the first difference, since one mismatch is enough to set bit 2.
        for (int i = 0; i < 8; i++) {
            if (!Objects.equals(fields[i], cFields[i])) {
                flag = false;
                break;
            }
        }
        if (!flag) {
            result |= 0b100;
        }
        return result;
    }

    @Override
    public ElementStyle clone() {
        ElementStyle cloned;
        // Because the class implements Cloneable, super.clone is not expected to throw; the catch
        // only satisfies the checked exception.
        try {
            cloned = (ElementStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            cloned = new ElementStyle();
        }
        // These copies repeat what super.clone already did. The String fields are immutable, so
        // the clone can share them.
        cloned.name = name;
        cloned.left = left;
        cloned.top = top;
        cloned.width = width;
        cloned.height = height;
        cloned.backgroundColor = backgroundColor;
        cloned.borderColor = borderColor;
        cloned.textAlign = textAlign;
        cloned.textColor = textColor;
        cloned.borderWidth = borderWidth;
        cloned.borderRadius = borderRadius;
        cloned.fontSize = fontSize;
        cloned.lineHeight = lineHeight;
        return cloned;
    }
}
