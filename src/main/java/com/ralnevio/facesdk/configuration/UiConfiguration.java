/*
 * Holds per-key UI customization (colors, tint drawables, images, fonts, text sizes) that a fluent
 * Builder fills and the apply methods push onto Android views. The Builder constructor seeds
 * default resource ids, caller setters overwrite them per key, and build() hands the Builder's
 * maps to a new instance. Each apply method checks an explicit Drawable or Typeface map first and
 * falls back to the id/value map. Ids are resolved through Resources by their resource type name,
 * and anything Resources does not recognise is used as a raw ARGB color.
 */
package com.ralnevio.facesdk.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.enums.CustomizationColor;
import com.ralnevio.facesdk.enums.CustomizationFont;
import com.ralnevio.facesdk.enums.CustomizationImage;

import java.util.HashMap;

public class UiConfiguration {
    /**
     * Each value is a Long holding either a color or drawable resource id, or a raw ARGB color;
     * only the low 32 bits are read back through intValue().
     */
    private HashMap colorValues;
    /**
     * Drawables set per color key; they take priority over colorValues in getDrawable and
     * setButtonBackground.
     */
    private HashMap colorDrawables;
    /**
     * Integer drawable resource ids per image key; a missing entry or 0 leaves the target view
     * untouched.
     */
    private HashMap imageIds;
    private HashMap imageDrawables;
    /**
     * Integer font resource ids; they are used only when fontTypefaces has no entry for the same
     * key.
     */
    private HashMap fontIds;
    private HashMap fontTypefaces;
    /**
     * Integer text sizes passed to setTextSize, so they are in sp; values of 0 or less are
     * ignored.
     */
    private HashMap fontSizes;

    /**
     * Returns a usable color int. A color resource id resolves to its ARGB value. A raw color such
     * as 0xFF112233 makes getResourceTypeName throw NotFoundException, so it is returned
     * unchanged. A drawable id is returned as the id itself, and a missing key gives 0.
     */
    public int getColor(CustomizationColor key, Resources resources) {
        Long value = ((Long) colorValues.get(key));
        int colorId = value == null ? 0 : value.intValue();

        if (value != null) {
            try {
                String resourceType = resources.getResourceTypeName(colorId);

                if (resourceType.equals("color")) {
                    colorId = resources.getColor(colorId);
                }
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return colorId;
    }

    /**
     * Picks a background in this order: the explicit drawable for the key, then a drawable
     * resource, then the template tinted with the resolved color. The template is returned
     * untouched when the key has no color value. Returns null if template or resources is null.
     */
    public Drawable getDrawable(Drawable template, Resources resources, CustomizationColor key) {
        if (template == null || resources == null)
            return null;

        Drawable drawable = (Drawable) colorDrawables.get(key);
        if (drawable != null)
            return drawable;

        // If a color drawable were stored under this key, it would already have returned above.
        Long colorValue = (Long) colorValues.get(key);
        if (colorValue == null)
            return template;

        int colorId = colorValue.intValue();
        try {
            String resourceType = resources.getResourceTypeName(colorId);

            if (resourceType.equals("color")) {
                colorId = resources.getColor(colorId);
            } else  if (resourceType.equals("drawable")) {
                // A drawable-type id replaces the template entirely instead of tinting it.
                return ResourcesCompat.getDrawable(resources, colorId, null);
            }
        } catch (Resources.NotFoundException ignored) {
        }

        // Reached for color resources and raw ARGB values, after the catch has left colorId as the
        // raw value.
        Drawable wrapped = DrawableCompat.wrap(template);
        DrawableCompat.setTint(wrapped, colorId);
        return wrapped;
    }

    /**
     * Applies the same priority as getDrawable to the button itself, but tints the button's
     * current background instead of a template. A stored value of 0 leaves the background as it
     * is.
     */
    public void setButtonBackground(Button button, Resources resources, CustomizationColor key) {
        if (button == null || resources == null)
            return;

        Drawable drawable = (Drawable) colorDrawables.get(key);
        if (drawable != null)
            button.setBackground(drawable);
        else {
            Long value = ((Long) colorValues.get(key));
            if (value != null) {
                int colorId = value.intValue();
                if (value != 0L) {
                    try {
                        String resourceType = resources.getResourceTypeName(colorId);

                        if (resourceType.equals("color")) {
                            colorId = resources.getColor(colorId);
                        } else if (resourceType.equals("drawable")) {
                            button.setBackground(ResourcesCompat.getDrawable(resources, colorId, null));
                            return;
                        }
                    } catch (Resources.NotFoundException ignored) {
                    }

                    // mutate() keeps the tint from reaching other drawables that share this
                    // background's constant state. The button must already have a background here,
                    // or getBackground() returns null.
                    Drawable drawableButton = DrawableCompat.wrap(
                            button.getBackground().mutate());
                    DrawableCompat.setTint(drawableButton, colorId);
                    button.setBackground(drawableButton);
                }
            }
        }
    }

    /**
     * Size and typeface are independent: a positive size is applied even when no font is
     * configured. A stored Typeface wins over a font resource id.
     */
    public void setButtonTextFont(CustomizationFont key, Context context, Button button) {
        if (button == null || context == null)
            return;

        Integer size = ((Integer) fontSizes.get(key));
        if (size != null && size > 0)
            button.setTextSize(size);

        Typeface typeface = (Typeface) fontTypefaces.get(key);
        if (typeface != null) {
            button.setTypeface(typeface);
            return;
        }
        Integer fontId = ((Integer) fontIds.get(key));
        if (fontId != null && fontId != 0)
            button.setTypeface(ResourcesCompat.getFont(context, fontId));
    }

    /**
     * Loads the configured image into an ImageView; an explicit Drawable beats a resource id. Any
     * loading failure is swallowed, so the previous image stays visible.
     */
    public void setImageDrawable(ImageView image, Resources resources, CustomizationImage key) {
        if (image == null || resources == null)
            return;

        Drawable drawable = (Drawable) imageDrawables.get(key);
        if (drawable != null) {
            image.setImageDrawable(drawable);
            return;
        }

        Integer imageId = ((Integer) imageIds.get(key));
        if (imageId == null)
            imageId = 0;
        if (imageId != 0)
            try {
                image.setImageDrawable(ResourcesCompat.getDrawable(resources, imageId, null));
            } catch (Exception ignored) {
            }
    }

    /**
     * Like setButtonTextFont, but for a TextView. A font that fails to load is ignored and the
     * current typeface is kept.
     */
    public void setTextFont(CustomizationFont key, Context context, TextView text) {
        if (text == null || context == null)
            return;

        Integer size = ((Integer) fontSizes.get(key));
        if (size != null && size > 0) {
            // Auto-sizing must be switched off first, otherwise it would keep overriding the fixed
            // size set on the next line.
            text.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            text.setTextSize(size);
        }

        Typeface typeface = (Typeface) fontTypefaces.get(key);
        if (typeface != null) {
            text.setTypeface(typeface);
            return;
        }
        Integer fontId = ((Integer) fontIds.get(key));
        if (fontId != null && fontId != 0)
            try {
                text.setTypeface(ResourcesCompat.getFont(context, fontId));
            } catch (Exception ignored) {
            }
    }

    /**
     * Puts the configured image above the text. The start, end and bottom compound drawables are
     * set to null, which clears any that were there before.
     */
    public void setTextImageDrawable (TextView text, Resources resources, CustomizationImage key) {
        if (text == null || resources == null)
            return;

        Drawable drawable = (Drawable) imageDrawables.get(key);
        if (drawable != null) {
            text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            return;
        }

        Integer imageId = ((Integer) imageIds.get(key));
        if (imageId == null)
            imageId = 0;
        if (imageId != 0)
            try {
                // Intrinsic bounds size the drawable from its own width and height, so no
                // setBounds call is needed.
                text.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, imageId, null), null, null);
            } catch (Exception ignored) {
            }
    }

    /**
     * Same logic as the ImageView overload. An ImageButton argument binds here because this
     * overload is the more specific match.
     */
    public void setImageDrawable(ImageButton image, Resources resources, CustomizationImage key) {
        if (image == null || resources == null)
            return;

        Drawable drawable = (Drawable) imageDrawables.get(key);
        if (drawable != null) {
            image.setImageDrawable(drawable);
            return;
        }

        Integer imageId = ((Integer) imageIds.get(key));
        if (imageId == null)
            imageId = 0;
        if (imageId != 0)
            try {
                image.setImageDrawable(ResourcesCompat.getDrawable(resources, imageId, null));
            } catch (Exception ignored) {
            }
    }

    /**
     * Fluent builder: every setter stores into one map keyed by the enum and returns this for
     * chaining, so a later call for the same key replaces the earlier value.
     */
    public static final class Builder {
        private final HashMap colorValues = new HashMap();
        private final HashMap colorDrawables = new HashMap();
        private final HashMap imageIds = new HashMap();
        private final HashMap imageDrawables = new HashMap();
        private final HashMap fontIds = new HashMap();
        private final HashMap fontTypefaces = new HashMap();
        private final HashMap fontSizes = new HashMap();

        /**
         * Seeds a default for each key it sets. Callers override individual entries through the
         * setters before build().
         */
        public Builder() {
            setColor(CustomizationColor.ONBOARDING_SCREEN_BACKGROUND, R.color.facesdk_main_background);
            setColor(CustomizationColor.ONBOARDING_SCREEN_BACKGROUND, R.color.facesdk_main_background);
            // A drawable id under a color key is allowed. getDrawable and setButtonBackground
            // detect its "drawable" type and use it as a whole background, while getColor would
            // return the raw id.
            setColor(CustomizationColor.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND, R.drawable.facesdk_button_drawable);
            setColor(CustomizationColor.ONBOARDING_SCREEN_START_BUTTON_TITLE, android.R.color.white);
            setColor(CustomizationColor.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, R.color.facesdk_text);
            setColor(CustomizationColor.ONBOARDING_SCREEN_SUBTITLE_LABEL_TEXT, R.color.facesdk_text);
            setColor(CustomizationColor.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, R.color.facesdk_text);

            setColor(CustomizationColor.CAMERA_SCREEN_STROKE_NORMAL, R.color.facesdk_overlay_border_default);
            setColor(CustomizationColor.CAMERA_SCREEN_STROKE_ACTIVE, R.color.facesdk_overlay_border_active);
            setColor(CustomizationColor.CAMERA_SCREEN_SECTOR_TARGET, R.color.facesdk_sector_view_target_sector_fill);
            setColor(CustomizationColor.CAMERA_SCREEN_SECTOR_ACTIVE, R.color.facesdk_sector_view_current_sector_fill_active);
            setColor(CustomizationColor.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND, R.drawable.facesdk_notification_view_background_dark);
            setColor(CustomizationColor.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT, R.color.facesdk_notification_view_text_color_light_on);
            setColor(CustomizationColor.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND, R.drawable.facesdk_notification_view_background_white);
            setColor(CustomizationColor.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT, R.color.facesdk_notification_view_text_color_light_off);
            setColor(CustomizationColor.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT, R.color.facesdk_close_button);
            setColor(CustomizationColor.CAMERA_SCREEN_DARK_TOOLBAR_TINT, android.R.color.white);

            setColor(CustomizationColor.RETRY_SCREEN_BACKGROUND, R.color.facesdk_main_background);
            setColor(CustomizationColor.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND, R.drawable.facesdk_button_drawable);
            setColor(CustomizationColor.RETRY_SCREEN_RETRY_BUTTON_TITLE, android.R.color.white);
            setColor(CustomizationColor.RETRY_SCREEN_TITLE_LABEL_TEXT, R.color.facesdk_text);
            setColor(CustomizationColor.RETRY_SCREEN_SUBTITLE_LABEL_TEXT, R.color.facesdk_text);
            setColor(CustomizationColor.RETRY_SCREEN_HINT_LABELS_TEXT, R.color.facesdk_text);

            setColor(CustomizationColor.PROCESSING_SCREEN_BACKGROUND, R.color.facesdk_main_background);
            setColor(CustomizationColor.PROCESSING_SCREEN_PROGRESS, R.color.facesdk_progress_bar);
            setColor(CustomizationColor.PROCESSING_SCREEN_TITLE, R.color.facesdk_text);

            setColor(CustomizationColor.SUCCESS_SCREEN_BACKGROUND, R.color.facesdk_main_background);

            setImage(CustomizationImage.ONBOARDING_SCREEN_CLOSE_BUTTON, R.drawable.facesdk_ic_cross);
            setImage(CustomizationImage.ONBOARDING_SCREEN_ILLUMINATION, R.drawable.facesdk_start_illumination);
            setImage(CustomizationImage.ONBOARDING_SCREEN_ACCESSORIES, R.drawable.facesdk_start_accessories);
            setImage(CustomizationImage.ONBOARDING_SCREEN_CAMERA_LEVEL, R.drawable.facesdk_start_camera);

            setImage(CustomizationImage.PROCESSING_SCREEN_CLOSE_BUTTON, R.drawable.facesdk_ic_cross);
            setImage(CustomizationImage.RETRY_SCREEN_CLOSE_BUTTON, R.drawable.facesdk_ic_cross);
            setImage(CustomizationImage.RETRY_SCREEN_HINT_ENVIRONMENT, R.drawable.facesdk_lighting);
            setImage(CustomizationImage.RETRY_SCREEN_HINT_SUBJECT, R.drawable.facesdk_expression);
            setImage(CustomizationImage.SUCCESS_SCREEN_IMAGE, R.drawable.facesdk_verify);
        }

        /**
         * The maps are assigned by reference, not copied. Setters called after build() therefore
         * also change every UiConfiguration already built from this Builder.
         */
        public UiConfiguration build() {
            UiConfiguration uiConfiguration = new UiConfiguration();
            uiConfiguration.colorValues = this.colorValues;
            uiConfiguration.colorDrawables = this.colorDrawables;
            uiConfiguration.imageIds = this.imageIds;
            uiConfiguration.imageDrawables = this.imageDrawables;
            uiConfiguration.fontIds = this.fontIds;
            uiConfiguration.fontTypefaces = this.fontTypefaces;
            uiConfiguration.fontSizes = this.fontSizes;
            return uiConfiguration;
        }

        /**
         * Widens the resource id to a Long so that colorValues holds one value type for both
         * overloads. intValue() later restores the original int, negative ids included.
         */
        public Builder setColor(CustomizationColor key, int resourceId) {
            colorValues.put(key, Long.valueOf(resourceId));
            return this;
        }

        public Builder setColorDrawable(CustomizationColor key, Drawable drawable) {
            colorDrawables.put(key, drawable);
            return this;
        }

        /**
         * The id is autoboxed to Integer, which setButtonTextFont and setTextFont cast back when
         * reading fontIds.
         */
        public Builder setFont(CustomizationFont key, int resourceId) {
            fontIds.put(key, resourceId);
            return this;
        }

        /**
         * A size of 0 or less is stored but skipped by the apply methods.
         */
        public Builder setFontSize(CustomizationFont key, int size) {
            fontSizes.put(key, size);
            return this;
        }

        /**
         * Stored as Integer, matching the casts in the three image-applying methods.
         */
        public Builder setImage(CustomizationImage key, int resourceId) {
            imageIds.put(key, resourceId);
            return this;
        }

        /**
         * Intended for raw ARGB colors. Any long fits, but only its low 32 bits reach the views.
         */
        public Builder setColor(CustomizationColor key, long value) {
            colorValues.put(key, value);
            return this;
        }

        /**
         * A Typeface stored here takes precedence over any font resource id set for the same key.
         */
        public Builder setFont(CustomizationFont key, Typeface value) {
            fontTypefaces.put(key, value);
            return this;
        }

        /**
         * A Drawable stored here takes precedence over the image resource id for the same key in
         * every image-applying method.
         */
        public Builder setImage(CustomizationImage key, Drawable value) {
            imageDrawables.put(key, value);
            return this;
        }
    }
}
