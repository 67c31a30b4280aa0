/*
 * Holds the camera screen's look settings: status texts, frame colours and geometry, animation
 * images with their scale types and matrices, position multipliers, button drawables, and five
 * keyed maps of colours, fonts, font sizes, typefaces and images. Its setters are package-private,
 * so code outside the package reads values through the public getters and changes them only
 * through edit(). That call returns a CustomizationEditor holding a snapshot copy. The editor's
 * fluent setters change only that snapshot until apply() copies it back into the live object, and
 * applyImmediately() also sends a broadcast limited to the app's own package. toJsonObject and
 * fromJson carry the string, boolean, numeric and JSON-layer fields to and from org.json objects
 * under matching keys, while drawables, typefaces, matrices, scale types, the line cap, the custom
 * label and the maps live only in memory.
 */
package com.ralnevio.documentreader.api.params;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.R;
import com.ralnevio.documentreader.api.enums.CustomizationColor;
import com.ralnevio.documentreader.api.enums.CustomizationFont;
import com.ralnevio.documentreader.api.enums.CustomizationImage;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A new instance starts from the field initialisers below plus the eight RFID colour entries added
 * by setDefaultValues. Most numeric settings are boxed Integer or Float and stay null until set,
 * and this class never swaps a null for a default on its own. Because fromJson only assigns keys
 * that yield a non-null value, JSON can add or change settings but cannot clear one back to null.
 */
public class ParamsCustomization {

    /**
     * User defined document processing status message.
     */
    private String mStatus;

    /**
     * The result status message.
     */
    private String mResultStatus;

    /**
     * Block with status message.
     */
    private boolean mShowStatusMessages = true;

    /**
     * Block with result status message.
     */
    private boolean mShowResultStatusMessages = true;

    /**
     * Showing animation window initially.
     */
    private boolean mShowHelpAnimation;

    /**
     * Border width of document frame.
     */
    private Integer mCameraFrameBorderWidth;

    /**
     * Overriding default color of the camera frame.
     */
    private String mCameraFrameDefaultColor;

    /**
     * Overriding active color of the camera frame.
     */
    private String mCameraFrameActiveColor;

    /**
     * Status bar text color
     */
    private String mStatusTextColor;

    /**
     * Status bar background color
     */
    private String mStatusBackgroundColor;

    /**
     * Result status bar text color
     */
    private String mResultStatusTextColor;

    /**
     * Result status bar background color
     */
    private String mResultStatusBackgroundColor;

    /**
     * Multipage button background color
     */
    private String mMultipageButtonBackgroundColor;

    /**
     * Kept as a plain string like the other colour fields; this class does not parse it, only
     * copies it between instances and writes it under the JSON key "tintColor".
     */
    private String tintColor;

    /**
     * Colour string for the activity indicator, null until set; it round-trips through JSON under
     * "activityIndicatorColor".
     */
    private String activityIndicatorColor;

    /**
     * Status bar text font
     */
    private Typeface mStatusTextFont;

    /**
     * Result status bar text font
     */
    private Typeface mResultStatusTextFont;

    /**
     * Status bar text size
     */
    private Integer mStatusTextSize;

    /**
     * Result status bar text size
     */
    private Integer mResultStatusTextSize;

    /**
     * Boxed so that null stays distinct from 0; serialized under "activityIndicatorSize" and
     * restored by fromJson only when that key yields an integer.
     */
    private Integer activityIndicatorSize;

    /**
     * Document frame lines length
     */
    private Integer mCameraFrameLineLength = 25;

    /**
     * Document frame shape type
     */
    private Integer mCameraFrameShapeType = 0;

    /**
     * The four multipage button text fields (text, font, size, colour) are carried by copy() but
     * none is written by toJsonObject, so they survive only in memory and are lost in a JSON round
     * trip.
     */
    private String multipageButtonText;

    /**
     * Typeface object stored by reference; copy() passes the same instance to the editor snapshot
     * and back.
     */
    private Typeface multipageButtonTextFont;

    /**
     * Null until set; no default size is chosen here.
     */
    private Integer multipageButtonTextSize;

    /**
     * Colour string, like the other colour fields, but not part of the JSON output.
     */
    private String multipageButtonTextColor;

    /**
     * Show or hide background mask
     */
    private boolean mShowBackgroundMask = true;

    /**
     * Show or hide next page animation
     */
    private boolean mShowNextPageAnimation = true;

    /**
     * Delay time when next page animation will begin
     */
    private Float mNextPageAnimationStartDelay;

    /**
     * Delay time when next page animation will finish
     */
    private Float mNextPageAnimationEndDelay = mNextPageAnimationStartDelay = Float.valueOf(0.0f);

    /**
     * Also read by the deprecated getHologramAnimationImage and written by the editor's deprecated
     * setHologramAnimationImage, so both names share this one field.
     */
    private Drawable mLivenessAnimationImage;

    /**
     * Scale type for the liveness image; null until set, and not serialized.
     */
    private ImageView.ScaleType mLivenessAnimationImageScaleType;

    /**
     * Matrix objects are mutable and the setters store the reference, so a Matrix changed after
     * being passed to the editor is also changed in whatever instance holds it after apply().
     */
    private Matrix mLivenessAnimationImageMatrix;

    /**
     * Help animation image; the getter and setter carry a "Drawable" suffix while the editor
     * method is setHelpAnimationImage.
     */
    private Drawable mHelpAnimationImage;

    /**
     * Scale type for the help image; null until set.
     */
    private ImageView.ScaleType mHelpAnimationImageScaleType;

    /**
     * Matrix for the help image, kept by reference like the other matrices.
     */
    private Matrix mHelpAnimationImageMatrix;

    /**
     * JSON layer passed through the editor; toJsonObject nests it under "customUILayerJSON", and
     * fromJson replaces it only when that key holds a JSON object.
     */
    private JSONObject mUiCustomizationLayer;

    /**
     * Front image of the multipage animation; the setter's parameter names still use "FrontPage"
     * wording for the same field.
     */
    private Drawable mMultipageAnimationFrontImage;

    /**
     * Scale type for the front multipage image, null until set.
     */
    private ImageView.ScaleType mMultipageAnimationFrontImageScaleType;

    /**
     * Matrix for the front multipage image, stored by reference.
     */
    private Matrix mMultipageAnimationFrontImageMatrix;

    /**
     * Matrix for the back multipage image, stored by reference.
     */
    private Matrix mMultipageAnimationBackImageMatrix;

    /**
     * Scale type for the back multipage image, null until set.
     */
    private ImageView.ScaleType mMultipageAnimationBackImageScaleType;

    /**
     * Back image of the multipage animation, paired with the front image above.
     */
    private Drawable mMultipageAnimationBackImage;

    /**
     * Null until set; serialized under "statusPositionMultiplier" and read back from a JSON double
     * narrowed to float.
     */
    private Float mStatusPositionMultiplier;

    /**
     * Deprecated result-status counterpart of the status multiplier; still copied and serialized.
     */
    private Float mResultStatusPositionMultiplier;

    /**
     * Image drawn behind the frame border; its matrix and scale type below are set on their own.
     */
    private Drawable mBorderBackgroundImage;

    /**
     * Matrix for the border background image, shared by reference across copies.
     */
    private Matrix mBorderBackgroundImageMatrix;

    /**
     * Scale type for the border background image.
     */
    private ImageView.ScaleType mBorderBackgroundImageScaleType;

    /**
     * Boxed Float so that null stays apart from 0.0; a JSON value such as 0.5 arrives as a double
     * and is narrowed with floatValue().
     */
    private Float mBackgroundMaskAlpha;

    /**
     * Colour string for the background mask; serialized under "backgroundMaskColor".
     */
    private String mBackgroundMaskColor;

    /**
     * Accessed as getCameraFrameOffsetWidth and setCameraFrameOffsetWidth, but serialized under
     * the key "cameraFrameWidthOffset".
     */
    private Integer mCameraFrameWidthOffset;

    /**
     * Styled label text reached through getCustomLabelStatus and setCustomLabelStatus; not
     * serialized, so it is lost in a JSON round trip.
     */
    private SpannableString mCustomLabelValue;

    /**
     * Starts at -1.0f, the only multiplier here with a negative initial value; because it is
     * non-null from construction, toJsonObject hands it to the JSON writer even when no caller set
     * it.
     */
    private Float mCustomStatusPositionMultiplier = Float.valueOf(-1.0f);

    /**
     * Starts at 1.0f; its JSON key is "customLivenessPositionMultiplier", not a name matching the
     * field.
     */
    private Float mLivenessPositionMultiplier = Float.valueOf(1.0f);

    /**
     * Vertical multiplier for the camera preview; carried by copy() but not written to JSON.
     */
    private Float mCameraPreviewPositionMultiplier;

    /**
     * Vertical multiplier for the document frame; serialized under
     * "cameraFramePositionMultiplier".
     */
    private Float mCameraFramePositionMultiplier;

    /**
     * The landscape and portrait activity indicator multipliers are copied between instances but
     * are not part of the JSON output.
     */
    private Float mActivityIndicatorLandscapePositionMultiplier;

    /**
     * Portrait counterpart of the field above, null until set.
     */
    private Float mActivityIndicatorPortraitPositionMultiplier;

    /**
     * Landscape aspect ratio, null until set; serialized under "cameraFrameLandscapeAspectRatio".
     */
    private Float mCameraFrameLandscapeAspectRatio;

    /**
     * Portrait aspect ratio, null until set; serialized under "cameraFramePortraitAspectRatio".
     */
    private Float mCameraFramePortraitAspectRatio;

    /**
     * Corner radius as a boxed Float; restored from a JSON double.
     */
    private Float mCameraFrameCornerRadius;

    /**
     * Starts as Paint.Cap.ROUND; the editor can replace it with any cap or with null, and it is
     * not serialized.
     */
    private Paint.Cap cameraFrameLineCap = Paint.Cap.ROUND;

    /**
     * Boxed Float, null until set; serialized under "toolbarSize".
     */
    private Float toolbarSize;

    /**
     * Colour string for the area behind the camera preview; one of the few fields set after the
     * layer in both toJsonObject and fromJson.
     */
    private String cameraPreviewBackgroundColor;

    /**
     * Torch "on" image; the "off" image below is a separate field and each must be set on its own.
     */
    private Drawable torchButtonOnImageDrawable;

    /**
     * Torch "off" image, null until set.
     */
    private Drawable torchButtonOffImageDrawable;

    /**
     * Close button image, stored by reference.
     */
    private Drawable closeButtonDrawable;

    /**
     * Multipage button image, separate from the multipage animation images.
     */
    private Drawable multipageButtonDrawable;

    /**
     * Capture button image, stored by reference.
     */
    private Drawable captureButtonImageDrawable;

    /**
     * The collapse and expand images are reached through deprecated getters and editor setters but
     * are still copied like every other field.
     */
    private Drawable changeFrameButtonCollapseImageDrawable;

    /**
     * Expand counterpart of the collapse image above.
     */
    private Drawable changeFrameButtonExpandImageDrawable;

    /**
     * Camera switch button image, stored by reference.
     */
    private Drawable cameraSwitchButtonImage;

    /**
     * Values are longs whatever their source: setDefaultValues stores resource ids widened to
     * long, and the editor's two setColor overloads store either a long or an int widened to long,
     * so the map keeps no record of which form a value came from.
     */
    private HashMap<CustomizationColor, Long> colors = new HashMap<>();

    /**
     * Integer values written by the editor's setFont(font, int fontResource); typefaces for the
     * same key live in a separate map.
     */
    private HashMap<CustomizationFont, Integer> fonts = new HashMap<>();

    /**
     * Font sizes keyed by the same enum as the fonts, written by setFontSize.
     */
    private HashMap<CustomizationFont, Integer> fontSizes = new HashMap<>();

    /**
     * Filled by the editor's setFont(font, Typeface) overload; a key can have entries here and in
     * the fonts map at once.
     */
    private HashMap<CustomizationFont, Typeface> typefaces = new HashMap<>();

    /**
     * Drawables keyed by the image enum, written by setImage.
     */
    private HashMap<CustomizationImage, Drawable> images = new HashMap<>();

    /**
     * Every instance runs the defaults, including the temporary one each editor builds, whose
     * defaults copy() then overwrites.
     */
    public ParamsCustomization() {
        // Must run after the field initialisers, which it does because initialisers complete
        // before the constructor body; the colors map therefore already exists when entries are
        // put.
        setDefaultValues();
    }

    /**
     * Adds entries to the existing colors map instead of replacing it, so any entry already
     * present for these keys is overwritten.
     */
    private void setDefaultValues() {
        // R.color ids are ints; the cast widens them to long to fit the map's value type without
        // changing the number.
        colors.put(CustomizationColor.RFID_PROCESSING_SCREEN_BACKGROUND, (long) R.color.regRfidBackground);
        // Plain integer literals are stored the same way as the R.color entries, widened to long
        // as written.
        colors.put(CustomizationColor.RFID_PROCESSING_SCREEN_HINT_LABEL_BACKGROUND, (long) 17170443);
        colors.put(CustomizationColor.RFID_PROCESSING_SCREEN_HINT_LABEL_TEXT, (long) 17170444);
        // This key and the two after it all share the same blackText resource id.
        colors.put(CustomizationColor.RFID_PROCESSING_SCREEN_PROGRESS_LABEL_TEXT, (long) R.color.blackText);
        colors.put(CustomizationColor.RFID_PROCESSING_SCREEN_PROGRESS_BAR, (long) R.color.blackText);
        colors.put(CustomizationColor.RFID_PROCESSING_SCREEN_LOADING_BAR, (long) R.color.blackText);
        colors.put(CustomizationColor.RFID_PROCESSING_SCREEN_PROGRESS_BAR_BACKGROUND, (long) 17170445);
        // Last of the eight default entries; colour keys not listed here have no entry until set.
        colors.put(CustomizationColor.RFID_PROCESSING_SCREEN_RESULT_LABEL_TEXT, (long) R.color.regRfidText);
    }

    /**
     * Returns null unless a status was set through an editor or read by fromJson.
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * Package-private like every setter in this class, so outside code must go through edit() and
     * apply().
     */
    void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Deprecated, yet the field is still copied by the editor and written to and read from JSON.
     */
    @Deprecated
    public String getResultStatus() {
        return mResultStatus;
    }

    void setResultStatus(String mResultStatus) {
        this.mResultStatus = mResultStatus;
    }

    /**
     * Defaults to true via the field initialiser.
     */
    public boolean isShowStatusMessages() {
        return mShowStatusMessages;
    }

    void setShowStatusMessages(boolean mShowStatusMessages) {
        this.mShowStatusMessages = mShowStatusMessages;
    }

    @Deprecated
    public boolean isShowResultStatusMessages() {
        return mShowResultStatusMessages;
    }

    void setShowResultStatusMessages(boolean mShowResultStatusMessages) {
        this.mShowResultStatusMessages = mShowResultStatusMessages;
    }

    /**
     * A primitive boolean with no initialiser, so it starts false.
     */
    public boolean isShowHelpAnimation() {
        return mShowHelpAnimation;
    }

    void setShowHelpAnimation(boolean mShowHelpAnimation) {
        this.mShowHelpAnimation = mShowHelpAnimation;
    }

    /**
     * Boxed Integer; null until set.
     */
    public Integer getCameraFrameBorderWidth() {
        return mCameraFrameBorderWidth;
    }

    void setCameraFrameBorderWidth(Integer mCameraFrameBorderWidth) {
        this.mCameraFrameBorderWidth = mCameraFrameBorderWidth;
    }

    public String getCameraFrameDefaultColor() {
        return mCameraFrameDefaultColor;
    }

    void setCameraFrameDefaultColor(String mCameraFrameDefaultColor) {
        this.mCameraFrameDefaultColor = mCameraFrameDefaultColor;
    }

    public String getCameraFrameActiveColor() {
        return mCameraFrameActiveColor;
    }

    void setCameraFrameActiveColor(String mCameraFrameActiveColor) {
        this.mCameraFrameActiveColor = mCameraFrameActiveColor;
    }

    public Typeface getStatusTextFont() {
        return mStatusTextFont;
    }

    void setStatusTextFont(Typeface mStatusTextFont) {
        this.mStatusTextFont = mStatusTextFont;
    }

    public Integer getStatusTextSize() {
        return mStatusTextSize;
    }

    void setStatusTextSize(Integer mStatusTextSize) {
        this.mStatusTextSize = mStatusTextSize;
    }

    public String getStatusTextColor() {
        return mStatusTextColor;
    }

    void setStatusTextColor(String mStatusTextColor) {
        this.mStatusTextColor = mStatusTextColor;
    }

    public String getStatusBackgroundColor() {
        return mStatusBackgroundColor;
    }

    void setStatusBackgroundColor(String mStatusBackgroundColor) {
        this.mStatusBackgroundColor = mStatusBackgroundColor;
    }

    /**
     * Starts at 0 from the field initialiser.
     */
    public Integer getCameraFrameShapeType() {
        return mCameraFrameShapeType;
    }

    void setCameraFrameShapeType(Integer mCameraFrameShapeType) {
        this.mCameraFrameShapeType = mCameraFrameShapeType;
    }

    /**
     * Starts at 25 from the field initialiser.
     */
    public Integer getCameraFrameLineLength() {
        return mCameraFrameLineLength;
    }

    void setCameraFrameLineLength(Integer mCameraFrameLineLength) {
        this.mCameraFrameLineLength = mCameraFrameLineLength;
    }



    @Deprecated
    public Typeface getResultStatusTextFont() {
        return mResultStatusTextFont;
    }

    void setResultStatusTextFont(Typeface mResultStatusTextFont) {
        this.mResultStatusTextFont = mResultStatusTextFont;
    }

    @Deprecated
    public Integer getResultStatusTextSize() {
        return mResultStatusTextSize;
    }

    void setResultStatusTextSize(Integer mResultStatusTextSize) {
        this.mResultStatusTextSize = mResultStatusTextSize;
    }

    @Deprecated
    public String getResultStatusTextColor() {
        return mResultStatusTextColor;
    }

    void setResultStatusTextColor(String mResultStatusTextColor) {
        this.mResultStatusTextColor = mResultStatusTextColor;
    }

    @Deprecated
    public String getResultStatusBackgroundColor() {
        return mResultStatusBackgroundColor;
    }

    void setResultStatusBackgroundColor(String mResultStatusBackgroundColor) {
        this.mResultStatusBackgroundColor = mResultStatusBackgroundColor;
    }

    public String getMultipageButtonBackgroundColor() {
        return mMultipageButtonBackgroundColor;
    }

    void setMultipageButtonBackgroundColor(String mMultipageButtonBackgroundColor) {
        this.mMultipageButtonBackgroundColor = mMultipageButtonBackgroundColor;
    }

    /**
     * Null until set; not written by toJsonObject.
     */
    public String getMultipageButtonText() {
        return multipageButtonText;
    }

    void setMultipageButtonText(String multipageButtonText) {
        this.multipageButtonText = multipageButtonText;
    }

    public Typeface getMultipageButtonTextFont() {
        return multipageButtonTextFont;
    }

    void setMultipageButtonTextFont(Typeface multipageButtonTextFont) {
        this.multipageButtonTextFont = multipageButtonTextFont;
    }

    public Integer getMultipageButtonTextSize() {
        return multipageButtonTextSize;
    }

    void setMultipageButtonTextSize(Integer multipageButtonTextSize) {
        this.multipageButtonTextSize = multipageButtonTextSize;
    }

    public String getMultipageButtonTextColor() {
        return multipageButtonTextColor;
    }

    void setMultipageButtonTextColor(String multipageButtonTextColor) {
        this.multipageButtonTextColor = multipageButtonTextColor;
    }

    public String getTintColor() {
        return tintColor;
    }

    void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getActivityIndicatorColor() {
        return activityIndicatorColor;
    }

    void setActivityIndicatorColor(String activityIndicatorColor) {
        this.activityIndicatorColor = activityIndicatorColor;
    }

    public Integer getActivityIndicatorSize() {
        return activityIndicatorSize;
    }

    void setActivityIndicatorSize(Integer activityIndicatorSize) {
        this.activityIndicatorSize = activityIndicatorSize;
    }

    public boolean isShowNextPageAnimation() {
        return mShowNextPageAnimation;
    }

    void setShowNextPageAnimation(boolean mShowNextPageAnimation) {
        this.mShowNextPageAnimation = mShowNextPageAnimation;
    }

    /**
     * Never null in practice: the chained initialiser on the end-delay field sets this one to 0.0f
     * too, the setter takes a primitive float, and fromJson only stores floatValue() of a non-null
     * Double.
     */
    public Float getNextPageAnimationStartDelay() {
        return mNextPageAnimationStartDelay;
    }

    /**
     * The primitive argument is autoboxed into the Float field.
     */
    void setNextPageAnimationStartDelay(float delay) {
        mNextPageAnimationStartDelay = delay;
    }


    /**
     * Starts at 0.0f, assigned in the same chained initialiser as the start delay.
     */
    public Float getNextPageAnimationEndDelay() {
        return mNextPageAnimationEndDelay;
    }

    /**
     * Takes a primitive, so the editor cannot store null here.
     */
    void setNextPageAnimationEndDelay(float delay) {
        mNextPageAnimationEndDelay = delay;
    }



    /**
     * Defaults to true via the field initialiser.
     */
    public boolean isShowBackgroundMask() {
        return mShowBackgroundMask;
    }

    void setShowBackgroundMask(boolean mShowBackgroundMask) {
        this.mShowBackgroundMask = mShowBackgroundMask;
    }

    /**
     * Forwards to the liveness getter, so both names return the same Drawable.
     */
    @Deprecated
    public Drawable getHologramAnimationImage() {
        return getLivenessAnimationImage();
    }

    public Drawable getLivenessAnimationImage() {
        return mLivenessAnimationImage;
    }

    void setLivenessAnimationImage(Drawable mLivenessAnimationImage) {
        this.mLivenessAnimationImage = mLivenessAnimationImage;
    }

    /**
     * Forwards to the liveness scale-type getter.
     */
    @Deprecated
    public ImageView.ScaleType getHologramAnimationImageScaleType() {
        return getLivenessAnimationImageScaleType();
    }

    public ImageView.ScaleType getLivenessAnimationImageScaleType() {
        return mLivenessAnimationImageScaleType;
    }

    void setLivenessAnimationImageScaleType(ImageView.ScaleType livenessAnimationImageScaleType) {
        this.mLivenessAnimationImageScaleType = livenessAnimationImageScaleType;
    }

    /**
     * Forwards to the liveness matrix getter.
     */
    @Deprecated
    public Matrix getHologramAnimationImageMatrix() {
        return getLivenessAnimationImageMatrix();
    }

    public Matrix getLivenessAnimationImageMatrix() {
        return mLivenessAnimationImageMatrix;
    }

    void setLivenessAnimationImageMatrix(Matrix mLivenessAnimationImageMatrix) {
        this.mLivenessAnimationImageMatrix = mLivenessAnimationImageMatrix;
    }

    public Drawable getHelpAnimationImageDrawable() {
        return mHelpAnimationImage;
    }

    void setHelpAnimationImageDrawable(Drawable mHelpAnimationImage) {
        this.mHelpAnimationImage = mHelpAnimationImage;
    }

    public ImageView.ScaleType getHelpAnimationImageScaleType() {
        return mHelpAnimationImageScaleType;
    }

    void setHelpAnimationImageScaleType(ImageView.ScaleType mHelpAnimationImageScaleType) {
        this.mHelpAnimationImageScaleType = mHelpAnimationImageScaleType;
    }

    public Matrix getHelpAnimationImageMatrix() {
        return mHelpAnimationImageMatrix;
    }

    void setHelpAnimationImageMatrix(Matrix mHelpAnimationImageMatrix) {
        this.mHelpAnimationImageMatrix = mHelpAnimationImageMatrix;
    }


    /**
     * Returns the stored JSONObject itself, so changes to it show up in this instance.
     */
    public JSONObject getUiCustomizationLayer() {
        return mUiCustomizationLayer;
    }

    void setUiCustomizationLayer(JSONObject uiCustomizationLayer) {
        this.mUiCustomizationLayer = uiCustomizationLayer;
    }

    public Drawable getMultipageAnimationFrontImage() {
        return mMultipageAnimationFrontImage;
    }

    void setMultipageAnimationFrontImage(Drawable mFrontPageAnimationImage) {
        this.mMultipageAnimationFrontImage = mFrontPageAnimationImage;
    }

    public ImageView.ScaleType getMultipageAnimationFrontImageScaleType() {
        return mMultipageAnimationFrontImageScaleType;
    }

    void setMultipageAnimationFrontImageScaleType(ImageView.ScaleType mFrontPageAnimationImageScaleType) {
        this.mMultipageAnimationFrontImageScaleType = mFrontPageAnimationImageScaleType;
    }


    public Matrix getMultipageAnimationFrontImageMatrix() {
        return mMultipageAnimationFrontImageMatrix;
    }

    void setMultipageAnimationFrontImageMatrix(Matrix mFrontPageAnimationImageMatrix) {
        this.mMultipageAnimationFrontImageMatrix = mFrontPageAnimationImageMatrix;
    }

    public Drawable getMultipageAnimationBackImage() {
        return mMultipageAnimationBackImage;
    }

    void setMultipageAnimationBackImage(Drawable mBackPageAnimationImage) {
        this.mMultipageAnimationBackImage = mBackPageAnimationImage;
    }

    public ImageView.ScaleType getMultipageAnimationBackImageScaleType() {
        return mMultipageAnimationBackImageScaleType;
    }

    void setMultipageAnimationBackImageScaleType(ImageView.ScaleType mBackPageAnimationImageScaleType) {
        this.mMultipageAnimationBackImageScaleType = mBackPageAnimationImageScaleType;
    }

    public Matrix getMultipageAnimationBackImageMatrix() {
        return mMultipageAnimationBackImageMatrix;
    }

    void setMultipageAnimationBackImageMatrix(Matrix mBackPageAnimationImageMatrix) {
        this.mMultipageAnimationBackImageMatrix = mBackPageAnimationImageMatrix;
    }

    /**
     * Null until set through an editor or fromJson.
     */
    public Float getStatusPositionMultiplier() {
        return mStatusPositionMultiplier;
    }

    void setStatusPositionMultiplier(Float statusPositionMultiplier) {
        this.mStatusPositionMultiplier = statusPositionMultiplier;
    }

    @Deprecated
    public Float getResultStatusPositionMultiplier() {
        return mResultStatusPositionMultiplier;
    }

    void setResultStatusPositionMultiplier(Float resultStatusPositionMultiplier) {
        this.mResultStatusPositionMultiplier = resultStatusPositionMultiplier;
    }

    public Drawable getBorderBackgroundImage() {
        return mBorderBackgroundImage;
    }

    void setBorderBackgroundImage(Drawable borderBackgroundImage) {
        this.mBorderBackgroundImage = borderBackgroundImage;
    }

    public Matrix getBorderBackgroundImageMatrix() {
        return mBorderBackgroundImageMatrix;
    }

    void setBorderBackgroundImageMatrix(Matrix BorderBackgroundImageMatrix) {
        this.mBorderBackgroundImageMatrix = BorderBackgroundImageMatrix;
    }

    public ImageView.ScaleType getBorderBackgroundImageScaleType() {
        return mBorderBackgroundImageScaleType;
    }

    void setBorderBackgroundImageScaleType(ImageView.ScaleType mBackgroundImageScaleType) {
        this.mBorderBackgroundImageScaleType = mBackgroundImageScaleType;
    }

    public Float getBackgroundMaskAlpha() {
        return mBackgroundMaskAlpha;
    }

    void setBackgroundMaskAlpha(Float backgroundMaskAlpha) {
        this.mBackgroundMaskAlpha = backgroundMaskAlpha;
    }

    public String getBackgroundMaskColor() {
        return mBackgroundMaskColor;
    }

    void setBackgroundMaskColor(String backgroundMaskColor) {
        this.mBackgroundMaskColor = backgroundMaskColor;
    }

    /**
     * The name reads "OffsetWidth" while the field and its JSON key read "WidthOffset".
     */
    public Integer getCameraFrameOffsetWidth() {
        return mCameraFrameWidthOffset;
    }

    void setCameraFrameOffsetWidth(Integer mCameraFrameWidthOffset) {
        this.mCameraFrameWidthOffset = mCameraFrameWidthOffset;
    }

    /**
     * Returns the custom label field; the "Status" in the name does not match the field name.
     */
    public SpannableString getCustomLabelStatus() {
        return mCustomLabelValue;
    }

    void setCustomLabelStatus(SpannableString customLabelValue) {
        this.mCustomLabelValue = customLabelValue;
    }

    /**
     * Returns -1.0f unless changed.
     */
    public Float getCustomStatusPositionMultiplier() {
        return mCustomStatusPositionMultiplier;
    }

    void setCustomStatusPositionMultiplier(Float mCustomStatusPositionMultiplier) {
        this.mCustomStatusPositionMultiplier = mCustomStatusPositionMultiplier;
    }

    /**
     * Forwards to the liveness position getter, which starts at 1.0f.
     */
    @Deprecated
    public Float getHologramAnimationPositionMultiplier() {
        return getLivenessAnimationPositionMultiplier();
    }

    public Float getLivenessAnimationPositionMultiplier() {
        return mLivenessPositionMultiplier;
    }

    void setLivenessAnimationPositionMultiplier(Float livenessPositionMultiplier) {
        this.mLivenessPositionMultiplier = livenessPositionMultiplier;
    }

    public Float getCameraPreviewVerticalPositionMultiplier() {
        return mCameraPreviewPositionMultiplier;
    }

    void setCameraPreviewVerticalPositionMultiplier(Float mCameraPreviewPositionMultiplier) {
        this.mCameraPreviewPositionMultiplier = mCameraPreviewPositionMultiplier;
    }

    public Float getCameraFrameVerticalPositionMultiplier() {
        return mCameraFramePositionMultiplier;
    }

    void setCameraFrameVerticalPositionMultiplier(Float mCameraFramePositionMultiplier) {
        this.mCameraFramePositionMultiplier = mCameraFramePositionMultiplier;
    }

    /**
     * Neither activity indicator multiplier is serialized, so both read null after a JSON-only
     * load into a new instance.
     */
    public Float getActivityIndicatorPortraitPositionMultiplier() {
        return mActivityIndicatorPortraitPositionMultiplier;
    }

    public Float getActivityIndicatorLandscapePositionMultiplier() {
        return mActivityIndicatorLandscapePositionMultiplier;
    }

    void setActivityIndicatorPortraitPositionMultiplier(Float indicatorPortraitPositionMultiplier) {
        this.mActivityIndicatorPortraitPositionMultiplier = indicatorPortraitPositionMultiplier;
    }

    void setActivityIndicatorLandscapePositionMultiplier(Float indicatorLandscapePositionMultiplier) {
        this.mActivityIndicatorLandscapePositionMultiplier = indicatorLandscapePositionMultiplier;
    }

    public Float getCameraFrameLandscapeAspectRatio() {
        return mCameraFrameLandscapeAspectRatio;
    }

    void setCameraFrameLandscapeAspectRatio(Float cameraFrameLandscapeAspectRatio) {
        this.mCameraFrameLandscapeAspectRatio = cameraFrameLandscapeAspectRatio;
    }

    public Float getCameraFramePortraitAspectRatio() {
        return mCameraFramePortraitAspectRatio;
    }

    void setCameraFramePortraitAspectRatio(Float mCameraFramePortraitAspectRatio) {
        this.mCameraFramePortraitAspectRatio = mCameraFramePortraitAspectRatio;
    }

    public Float getCameraFrameCornerRadius() {
        return mCameraFrameCornerRadius;
    }

    void setCameraFrameCornerRadius(Float cameraFrameCornerRadius) {
        this.mCameraFrameCornerRadius = cameraFrameCornerRadius;
    }


    /**
     * Returns Paint.Cap.ROUND unless changed.
     */
    public Paint.Cap getCameraFrameLineCap() {
        return cameraFrameLineCap;
    }

    void setCameraFrameLineCap(Paint.Cap cap) {
        this.cameraFrameLineCap = cap;
    }

    public Drawable getTorchImageOnDrawable() {
        return torchButtonOnImageDrawable;
    }

    void setTorchImageOnDrawable(Drawable torchButtonOnImageDrawable) {
        this.torchButtonOnImageDrawable = torchButtonOnImageDrawable;
    }

    public Drawable getTorchImageOffDrawable() {
        return torchButtonOffImageDrawable;
    }

    void setTorchImageOffDrawable(Drawable torchButtonOffImageDrawable) {
        this.torchButtonOffImageDrawable = torchButtonOffImageDrawable;
    }

    public Drawable getCloseButtonDrawable() {
        return closeButtonDrawable;
    }

    void setCloseButtonDrawable(Drawable closeButtonDrawable) {
        this.closeButtonDrawable = closeButtonDrawable;
    }

    public Drawable getMultipageButtonDrawable() {
        return multipageButtonDrawable;
    }

    void setMultipageButtonDrawable(Drawable multipageButtonDrawable) {
        this.multipageButtonDrawable = multipageButtonDrawable;
    }

    public Drawable getCaptureButtonDrawable() {
        return captureButtonImageDrawable;
    }

    void setCaptureButtonDrawable(Drawable captureButtonImageDrawable) {
        this.captureButtonImageDrawable = captureButtonImageDrawable;
    }

    @Deprecated
    public Drawable getChangeFrameCollapseButtonDrawable() {
        return changeFrameButtonCollapseImageDrawable;
    }

    void setChangeFrameCollapseButtonDrawable(Drawable changeFrameButtonCollapseImageDrawable) {
        this.changeFrameButtonCollapseImageDrawable = changeFrameButtonCollapseImageDrawable;
    }

    @Deprecated
    public Drawable getChangeFrameExpandButtonDrawable() {
        return changeFrameButtonExpandImageDrawable;
    }

    void setChangeFrameExpandButtonDrawable(Drawable changeFrameButtonExpandImageDrawable) {
        this.changeFrameButtonExpandImageDrawable = changeFrameButtonExpandImageDrawable;
    }

    public Drawable getCameraSwitchButtonDrawable() {
        return cameraSwitchButtonImage;
    }

    void setCameraSwitchButtonDrawable(Drawable cameraSwitchButtonImage) {
        this.cameraSwitchButtonImage = cameraSwitchButtonImage;
    }

    /**
     * Null until set; fromJson narrows a JSON double into it.
     */
    public Float getToolbarSize() {
        return this.toolbarSize;
    }

    void setToolbarSize(Float size) {
        this.toolbarSize = size;
    }

    public String getCameraPreviewBackgroundColor() {
        return cameraPreviewBackgroundColor;
    }

    void setCameraPreviewBackgroundColor(String cameraPreviewBackgroundColor) {
        this.cameraPreviewBackgroundColor = cameraPreviewBackgroundColor;
    }

    /**
     * Returns the map itself, not a copy, so a put through it changes this instance at once and
     * skips the editor's snapshot and apply() step.
     */
    public HashMap<CustomizationColor, Long> getColors() {
        return this.colors;
    }

    /**
     * Overwrites any value already stored for the key, including one of the RFID defaults.
     */
    void setColor(CustomizationColor key, long value) {
        this.colors.put(key, value);
    }

    /**
     * Replaces the whole map with a new HashMap of the argument's entries, so later puts on either
     * map do not reach the other, and keys missing from the argument, defaults included, are gone.
     */
    void setColors(HashMap<CustomizationColor, Long> colors) {
        this.colors = new HashMap<>(colors);
    }

    /**
     * Returns the live map, like getColors.
     */
    public HashMap<CustomizationFont, Integer> getFonts() {
        return this.fonts;
    }

    /**
     * Overwrites any resource value already stored for the key.
     */
    void setFont(CustomizationFont key, int value) {
        this.fonts.put(key, value);
    }

    /**
     * Shallow copy: a new map with the same keys and Integer values.
     */
    void setFonts(HashMap<CustomizationFont, Integer> fonts) {
        this.fonts = new HashMap<>(fonts);
    }

    /**
     * Returns the live font-size map.
     */
    public HashMap<CustomizationFont, Integer> getFontSizes() {
        return this.fontSizes;
    }

    /**
     * Overwrites any size already stored for the key.
     */
    void setFontSize(CustomizationFont key, int value) {
        this.fontSizes.put(key, value);
    }

    /**
     * Copies the entries into a new map; the parameter name says fonts but this fills the size
     * map.
     */
    void setFontSizes(HashMap<CustomizationFont, Integer> fonts) {
        this.fontSizes = new HashMap<>(fonts);
    }

    /**
     * Returns the live typeface map; the Typeface objects are shared with any copy.
     */
    public HashMap<CustomizationFont, Typeface> getTypeFaces() {
        return this.typefaces;
    }

    /**
     * Overwrites any typeface already stored for the key.
     */
    void setTypeFace(CustomizationFont key, Typeface value) {
        this.typefaces.put(key, value);
    }

    /**
     * Shallow copy: new map, same Typeface objects.
     */
    void setTypefaces(HashMap<CustomizationFont, Typeface> typefaces) {
        this.typefaces = new HashMap<>(typefaces);
    }

    /**
     * May return null when setImages was given null.
     */
    public HashMap<CustomizationImage, Drawable> getImages() {
        return this.images;
    }

    /**
     * Overwrites any drawable already stored for the key.
     */
    void setImage(CustomizationImage key, Drawable value) {
        this.images.put(key, value);
    }

    /**
     * Unlike the other map setters, a null argument leaves the field null rather than copying;
     * otherwise the map is copied shallowly with the same Drawable objects.
     */
    void setImages(HashMap<CustomizationImage, Drawable> images) {
        this.images = images == null ? null : new HashMap<>(images);
    }

    /**
     * Each call builds a new editor that snapshots this instance at that moment; editing starts
     * from the current values, not from defaults.
     */
    public CustomizationEditor edit() {
        return new CustomizationEditor(this);
    }

    /**
     * Collects changes on a private copy and writes them back only on apply(). Two editors made
     * from one instance each hold their own snapshot, and apply() writes every field, so for
     * example if editor A sets tint "#FF0000" and applies, then an older editor B applies, the
     * tint returns to B's snapshot. Create, set and apply one editor before starting the next.
     */
    public static class CustomizationEditor {

        /**
         * The live object that apply() writes into; it is never changed before apply().
         */
        private ParamsCustomization customizationInstance;
        /**
         * Staging copy that all fluent setters write to.
         */
        private ParamsCustomization tempCustomization;

        /**
         * The new ParamsCustomization gets the RFID defaults first; copy() then replaces every
         * field, maps included, with the source's values, so the snapshot matches the source and
         * not the defaults.
         */
        CustomizationEditor(ParamsCustomization customizationInstanse) {
            this.customizationInstance = customizationInstanse;
            tempCustomization = new ParamsCustomization();
            // copy's first argument is the destination, so this copies the live instance into the
            // snapshot.
            copy(tempCustomization, this.customizationInstance);
        }

        /**
         * Overriding default line cap of the camera frame.
         */
        public CustomizationEditor setCameraFrameLineCap(Paint.Cap lineCap) {
            // Null is accepted and stored as is, replacing the ROUND default.
            tempCustomization.setCameraFrameLineCap(lineCap);
            return this;
        }

        /**
         * Camera frame corner radius
         */
        public CustomizationEditor setCameraFrameCornerRadius(Float radius) {
            // Like the other editor setters, the change sits in the snapshot until apply().
            tempCustomization.setCameraFrameCornerRadius(radius);
            return this;
        }

        /**
         * Camera frame aspect ratio when device is in portrait mode
         */
        public CustomizationEditor setCameraFramePortraitAspectRatio(Float portraitAspectRatio) {
            tempCustomization.setCameraFramePortraitAspectRatio(portraitAspectRatio);
            return this;
        }

        /**
         * Camera frame aspect ratio when device is in landscape mode
         */
        public CustomizationEditor setCameraFrameLandscapeAspectRatio(Float landscapeAspectRatio) {
            tempCustomization.setCameraFrameLandscapeAspectRatio(landscapeAspectRatio);
            return this;
        }


        /**
         * Set multiplier that moves the document frame vertically.
         */
        public CustomizationEditor setCameraFrameVerticalPositionMultiplier(Float frameVerticalPositionMultiplier) {
            tempCustomization.setCameraFrameVerticalPositionMultiplier(frameVerticalPositionMultiplier);
            return this;
        }


        /**
         * Set multiplier that moves the camera preview vertically.
         */
        public CustomizationEditor setCameraPreviewVerticalPositionMultiplier(Float previewVerticalPositionMultiplier) {
            tempCustomization.setCameraPreviewVerticalPositionMultiplier(previewVerticalPositionMultiplier);
            return this;
        }

        /**
         * Set multiplier that moves the activity indicator vertically in portrait mode.
         */
        public CustomizationEditor setActivityIndicatorPortraitPositionMultiplier(Float activityIndicatorPortraitPositionMultiplier) {
            // Neither activity indicator multiplier reaches JSON, so values set here do not
            // survive toJson and fromJson.
            tempCustomization.setActivityIndicatorPortraitPositionMultiplier(activityIndicatorPortraitPositionMultiplier);
            return this;
        }

        /**
         * Set multiplier that moves the activity indicator vertically in landscape mode.
         */
        public CustomizationEditor setActivityIndicatorLandscapePositionMultiplier(Float activityIndicatorLandscapePositionMultiplier) {
            tempCustomization.setActivityIndicatorLandscapePositionMultiplier(activityIndicatorLandscapePositionMultiplier);
            return this;
        }


        /**
         * Set multiplier that moves the custom status vertically.
         */
        public CustomizationEditor setCustomStatusPositionMultiplier(Float customStatusPositionMultiplier) {
            // Replaces the -1.0f default once applied.
            tempCustomization.setCustomStatusPositionMultiplier(customStatusPositionMultiplier);
            return this;
        }

        /**
         * The label is stored by reference and is not part of the JSON output.
         */
        public CustomizationEditor setCustomLabelStatus(SpannableString label) {
            tempCustomization.setCustomLabelStatus(label);
            return this;
        }

        /**
         * Set indicator animation position
         */
        @Deprecated
        public CustomizationEditor setHologramAnimationPositionMultiplier(Float livenessPositionMultiplier) {
            // Forwards to the liveness setter, so both names write the same field.
            return setLivenessAnimationPositionMultiplier(livenessPositionMultiplier);
        }

        /**
         * Set indicator animation position
         */
        public CustomizationEditor setLivenessAnimationPositionMultiplier(Float livenessPositionMultiplier) {
            // Replaces the 1.0f default once applied.
            tempCustomization.setLivenessAnimationPositionMultiplier(livenessPositionMultiplier);
            return this;
        }


        /**
         * Set indicator animation scale type
         */
        @Deprecated
        public CustomizationEditor setHologramAnimationImageScaleType(ImageView.ScaleType livenessAnimationImageScaleType) {
            // Forwards to the liveness scale-type setter.
            return setLivenessAnimationImageScaleType(livenessAnimationImageScaleType);
        }

        /**
         * Set indicator animation scale type
         */
        public CustomizationEditor setLivenessAnimationImageScaleType(ImageView.ScaleType livenessAnimationImageScaleType) {
            tempCustomization.setLivenessAnimationImageScaleType(livenessAnimationImageScaleType);
            return this;
        }

        /**
         * Set indicator animation matrix
         */
        @Deprecated
        public CustomizationEditor setHologramAnimationImageMatrix(Matrix livenessAnimationImageMatrix) {
            // Forwards to the liveness matrix setter.
            return setLivenessAnimationImageMatrix(livenessAnimationImageMatrix);
        }

        /**
         * Set indicator animation matrix
         */
        public CustomizationEditor setLivenessAnimationImageMatrix(Matrix livenessAnimationImageMatrix) {
            tempCustomization.setLivenessAnimationImageMatrix(livenessAnimationImageMatrix);
            return this;
        }

        /**
         * Set background mask alpha
         */
        public CustomizationEditor setBackgroundMaskAlpha(Float maskAlpha) {
            // Null is allowed and clears the alpha once applied.
            tempCustomization.setBackgroundMaskAlpha(maskAlpha);
            return this;
        }

        /**
         * Set background mask color
         */
        public CustomizationEditor setBackgroundMaskColor(String maskColor) {
            tempCustomization.setBackgroundMaskColor(maskColor);
            return this;
        }

        /**
         * Set border background image
         */
        public CustomizationEditor setBorderBackgroundImage(Drawable drawable) {
            tempCustomization.setBorderBackgroundImage(drawable);
            return this;
        }

        /**
         * Set border background image matrix
         */
        public CustomizationEditor setBorderBackgroundImageMatrix(Matrix borderBackgroundImageMatrix) {
            tempCustomization.setBorderBackgroundImageMatrix(borderBackgroundImageMatrix);
            return this;
        }

        /**
         * Set border background image scale type
         */
        public CustomizationEditor setBorderBackgroundImageScaleType(ImageView.ScaleType borderBackgroundImageScaleType) {
            tempCustomization.setBorderBackgroundImageScaleType(borderBackgroundImageScaleType);
            return this;
        }

        /**
         * Editing document frame offset from the edge by width
         */
        public CustomizationEditor setCameraFrameOffsetWidth(Integer frameOffsetWidth) {
            // Writes the field that JSON names "cameraFrameWidthOffset".
            tempCustomization.setCameraFrameOffsetWidth(frameOffsetWidth);
            return this;
        }

        /**
         * Set multiplier that moves the result status vertically.
         */
        @Deprecated
        public CustomizationEditor setResultStatusPositionMultiplier(Float resultStatusPositionMultiplier) {
            // Deprecated, but the value is still applied and serialized.
            tempCustomization.setResultStatusPositionMultiplier(resultStatusPositionMultiplier);
            return this;
        }

        /**
         * Set multiplier that moves the status vertically.
         */
        public CustomizationEditor setStatusPositionMultiplier(Float statusPositionMultiplier) {
            tempCustomization.setStatusPositionMultiplier(statusPositionMultiplier);
            return this;
        }

        /**
         * Editing multipage animation back image matrix
         */
        public CustomizationEditor setMultipageAnimationBackImageMatrix(Matrix matrix) {
            tempCustomization.setMultipageAnimationBackImageMatrix(matrix);
            return this;
        }

        /**
         * Editing multipage animation back image scale type
         */
        public CustomizationEditor setMultipageAnimationBackImageScaleType(ImageView.ScaleType scaleType) {
            tempCustomization.setMultipageAnimationBackImageScaleType(scaleType);
            return this;
        }

        /**
         * Editing help animation image matrix
         */
        public CustomizationEditor setHelpAnimationImageMatrix(Matrix helpAnimationImageMatrix) {
            tempCustomization.setHelpAnimationImageMatrix(helpAnimationImageMatrix);
            return this;
        }

        /**
         * Editing multipage animation back image drawable
         */
        public CustomizationEditor setMultipageAnimationBackImage(Drawable multipageAnimationBackImageDrawable) {
            tempCustomization.setMultipageAnimationBackImage(multipageAnimationBackImageDrawable);
            return this;
        }

        /**
         * Editing multipage animation front image matrix
         */
        public CustomizationEditor setMultipageAnimationFrontImageMatrix(Matrix matrix) {
            tempCustomization.setMultipageAnimationFrontImageMatrix(matrix);
            return this;
        }

        /**
         * Editing help animation image scale type
         */
        public CustomizationEditor setHelpAnimationImageScaleType(ImageView.ScaleType scaleType) {
            tempCustomization.setHelpAnimationImageScaleType(scaleType);
            return this;
        }

        /**
         * Editing multipage animation front image scale type
         */
        public CustomizationEditor setMultipageAnimationFrontImageScaleType(ImageView.ScaleType scaleType) {
            tempCustomization.setMultipageAnimationFrontImageScaleType(scaleType);
            return this;
        }

        /**
         * Editing multipage animation front image drawable
         */
        public CustomizationEditor setMultipageAnimationFrontImage(Drawable multipageFrameImage) {
            tempCustomization.setMultipageAnimationFrontImage(multipageFrameImage);
            return this;
        }

        /**
         * Editing help animation image
         */
        public CustomizationEditor setHelpAnimationImage(Drawable helpImage) {
            // Calls the Drawable-suffixed setter on the snapshot; both names refer to the help
            // animation image.
            tempCustomization.setHelpAnimationImageDrawable(helpImage);
            return this;
        }


        /**
         * Set indicator animation image drawable
         */
        @Deprecated
        public CustomizationEditor setHologramAnimationImage(Drawable livenessAnimationImageDrawable) {
            // Forwards to setLivenessAnimationImage.
            return setLivenessAnimationImage(livenessAnimationImageDrawable);
        }

        /**
         * Set indicator animation image drawable
         */
        public CustomizationEditor setLivenessAnimationImage(Drawable livenessAnimationImageDrawable) {
            tempCustomization.setLivenessAnimationImage(livenessAnimationImageDrawable);
            return this;
        }

        public CustomizationEditor setShowBackgroundMask(boolean showBackgroundMask) {
            tempCustomization.setShowBackgroundMask(showBackgroundMask);
            return this;
        }

        public CustomizationEditor setShowNextPageAnimation(boolean showNextPageAnimation) {
            tempCustomization.setShowNextPageAnimation(showNextPageAnimation);
            return this;
        }

        /**
         * Primitive float, so the start delay stays non-null after apply().
         */
        public CustomizationEditor setNextPageAnimationStartDelay(float startDelay) {
            tempCustomization.setNextPageAnimationStartDelay(startDelay);
            return this;
        }

        /**
         * Primitive float, like the start delay.
         */
        public CustomizationEditor setNextPageAnimationEndDelay(float endDelay) {
            tempCustomization.setNextPageAnimationEndDelay(endDelay);
            return this;
        }


        public CustomizationEditor setActivityIndicatorColor(String activityIndicatorColor) {
            tempCustomization.setActivityIndicatorColor(activityIndicatorColor);
            return this;
        }

        public CustomizationEditor setActivityIndicatorSize(Integer activityIndicatorSize) {
            tempCustomization.setActivityIndicatorSize(activityIndicatorSize);
            return this;
        }


        /**
         * Overriding default tint color.
         */
        public CustomizationEditor setTintColor(String tintColor) {
            tempCustomization.setTintColor(tintColor);
            return this;
        }

        /**
         * Overriding default multipage button background color
         */
        public CustomizationEditor setMultipageButtonBackgroundColor(String multipageButtonBackgroundColor) {
            tempCustomization.setMultipageButtonBackgroundColor(multipageButtonBackgroundColor);
            return this;
        }


        /**
         * User defined multipage button text.
         */
        public CustomizationEditor setMultipageButtonText(String multipageButtonText) {
            // Not serialized, so the text is kept only in memory.
            tempCustomization.setMultipageButtonText(multipageButtonText);
            return this;
        }

        /**
         * Overriding default multipage button text font.
         */
        public CustomizationEditor setMultipageButtonTextFont(Typeface multipageButtonTextFont) {
            tempCustomization.setMultipageButtonTextFont(multipageButtonTextFont);
            return this;
        }

        /**
         * Overriding default multipage button text size.
         */
        public CustomizationEditor setMultipageButtonTextSize(Integer multipageButtonTextSize) {
            tempCustomization.setMultipageButtonTextSize(multipageButtonTextSize);
            return this;
        }


        /**
         * Overriding default multipage button text color.
         */
        public CustomizationEditor setMultipageButtonTextColor(String multipageButtonTextColor) {
            tempCustomization.setMultipageButtonTextColor(multipageButtonTextColor);
            return this;
        }

        /**
         * Overriding default result status background color.
         */
        @Deprecated
        public CustomizationEditor setResultStatusBackgroundColor(String resultStatusBackgroundColor) {
            tempCustomization.setResultStatusBackgroundColor(resultStatusBackgroundColor);
            return this;
        }

        /**
         * Overriding default result status text color.
         */
        @Deprecated
        public CustomizationEditor setResultStatusTextColor(String resultStatusTextColor) {
            tempCustomization.setResultStatusTextColor(resultStatusTextColor);
            return this;
        }

        /**
         * Overriding default result status text size.
         */
        @Deprecated
        public CustomizationEditor setResultStatusTextSize(Integer resultStatusTextSize) {
            tempCustomization.setResultStatusTextSize(resultStatusTextSize);
            return this;
        }

        /**
         * Overriding default result status text font.
         */
        @Deprecated
        public CustomizationEditor setResultStatusTextFont(Typeface resultStatusTextFont) {
            tempCustomization.setResultStatusTextFont(resultStatusTextFont);
            return this;
        }

        /**
         * Overriding default line length of the camera frame.
         */
        public CustomizationEditor setCameraFrameLineLength(Integer lineLength) {
            // Any Integer, including null, replaces the default 25 once applied.
            tempCustomization.setCameraFrameLineLength(lineLength);
            return this;
        }

        /**
         * Overriding default shape type of the camera frame.
         */
        public CustomizationEditor setCameraFrameShapeType(Integer shapeType) {
            // Any Integer, including null, replaces the default 0 once applied.
            tempCustomization.setCameraFrameShapeType(shapeType);
            return this;
        }

        /**
         * Overriding default status text color.
         */
        public CustomizationEditor setStatusTextColor(String statusTextColor) {
            tempCustomization.setStatusTextColor(statusTextColor);
            return this;
        }

        /**
         * Overriding default status text size.
         */
        public CustomizationEditor setStatusTextSize(Integer statusTextSize) {
            tempCustomization.setStatusTextSize(statusTextSize);
            return this;
        }

        /**
         * Overriding default status background color.
         */
        public CustomizationEditor setStatusBackgroundColor(String statusBackgroundColor) {
            tempCustomization.setStatusBackgroundColor(statusBackgroundColor);
            return this;
        }

        /**
         * Overriding default status text font.
         */
        public CustomizationEditor setStatusTextFont(Typeface textFont) {
            tempCustomization.setStatusTextFont(textFont);
            return this;
        }

        /**
         * Overriding active color of the camera frame.
         */
        public CustomizationEditor setCameraFrameActiveColor(String cameraFrameActiveColor) {
            tempCustomization.setCameraFrameActiveColor(cameraFrameActiveColor);
            return this;
        }

        /**
         * Overriding default color of the camera frame.
         */
        public CustomizationEditor setCameraFrameDefaultColor(String cameraFrameDefaultColor) {
            tempCustomization.setCameraFrameDefaultColor(cameraFrameDefaultColor);
            return this;
        }

        /**
         * Overriding default border width of the camera frame.
         */
        public CustomizationEditor setCameraFrameBorderWidth(Integer borderWidth) {
            tempCustomization.setCameraFrameBorderWidth(borderWidth);
            return this;
        }


        /**
         * Set help animation visibility
         */
        public CustomizationEditor setShowHelpAnimation(boolean showHelpAnimation) {
            tempCustomization.setShowHelpAnimation(showHelpAnimation);
            return this;
        }

        /**
         * Block with result status message.
         */
        @Deprecated
        public CustomizationEditor setShowResultStatusMessages(boolean showResultStatusMessages) {
            tempCustomization.setShowResultStatusMessages(showResultStatusMessages);
            return this;
        }

        /**
         * Block with status message.
         */
        public CustomizationEditor setShowStatusMessages(boolean showStatusMessages) {
            tempCustomization.setShowStatusMessages(showStatusMessages);
            return this;
        }

        /**
         * User defined result status message.
         */
        @Deprecated
        public CustomizationEditor setResultStatus(String resultStatus) {
            tempCustomization.setResultStatus(resultStatus);
            return this;
        }

        /**
         * User defined document processing status message.
         */
        public CustomizationEditor setStatus(String status) {
            tempCustomization.setStatus(status);
            return this;
        }


        /**
         * Torch flashlight image on drawable
         */
        public CustomizationEditor setTorchImageOn(Drawable torchImageOnDrawable) {
            tempCustomization.setTorchImageOnDrawable(torchImageOnDrawable);
            return this;
        }

        /**
         * Torch flashlight image off drawable
         */
        public CustomizationEditor setTorchImageOff(Drawable torchImageOffDrawable) {
            tempCustomization.setTorchImageOffDrawable(torchImageOffDrawable);
            return this;
        }

        /**
         * Close button  image drawable
         */
        public CustomizationEditor setCloseButtonImage(Drawable closeButtonDrawable) {
            tempCustomization.setCloseButtonDrawable(closeButtonDrawable);
            return this;
        }

        /**
         * Multipage button  image drawable
         */
        public CustomizationEditor setMultipageButtonImage(Drawable multipageDrawable) {
            tempCustomization.setMultipageButtonDrawable(multipageDrawable);
            return this;
        }

        /**
         * Take picture button  image drawable
         */
        public CustomizationEditor setCaptureButtonImage(Drawable takePictureDrawable) {
            tempCustomization.setCaptureButtonDrawable(takePictureDrawable);
            return this;
        }

        /**
         * Change frame collapse button  image drawable
         */
        @Deprecated
        public CustomizationEditor setChangeFrameCollapseButtonImage(Drawable collapseDrawable) {
            tempCustomization.setChangeFrameCollapseButtonDrawable(collapseDrawable);
            return this;
        }

        /**
         * Change frame expand button  image drawable
         */
        @Deprecated
        public CustomizationEditor setChangeFrameExpandButtonImage(Drawable expandDrawable) {
            tempCustomization.setChangeFrameExpandButtonDrawable(expandDrawable);
            return this;
        }

        /**
         * Change camera button  image drawable
         */
        public CustomizationEditor setCameraSwitchButtonImage(Drawable switchDrawable) {
            tempCustomization.setCameraSwitchButtonDrawable(switchDrawable);
            return this;
        }

        /**
         * Toolbar size
         */
        public CustomizationEditor setToolbarSize(Float size) {
            tempCustomization.setToolbarSize(size);
            return this;
        }

        /**
         * Override customization with a JSON layer
         */
        public CustomizationEditor setUiCustomizationLayer(JSONObject uiCustomizationLayer) {
            // The object is stored by reference, and toJsonObject later nests it under
            // "customUILayerJSON".
            tempCustomization.setUiCustomizationLayer(uiCustomizationLayer);
            return this;
        }

        /**
         * Override default camera preview background color
         */
        public CustomizationEditor setCameraPreviewBackgroundColor(String cameraPreviewBackgroundColor) {
            tempCustomization.setCameraPreviewBackgroundColor(cameraPreviewBackgroundColor);
            return this;
        }

        /**
         * User defined custom value.
         *
         * @param color     from enum colors
         */
        public CustomizationEditor setColor(CustomizationColor color, long hexIntARGBColor) {
            // Stores the long as given into the snapshot's colors map.
            tempCustomization.setColor(color, hexIntARGBColor);
            return this;
        }

        /**
         * User defined custom value.
         *
         * @param color      from enum colors
         * @param colorValue color
         */
        public CustomizationEditor setColor(CustomizationColor color, int colorValue) {
            // The int widens to long with sign extension, so 0xFF000000 as an int (-16777216) is
            // stored as -16777216L and not as 4278190080L, which is what the long overload would
            // store for 0xFF000000L.
            tempCustomization.setColor(color, colorValue);
            return this;
        }

        /**
         * User defined custom font.
         *
         * @param font        from enum fonts
         * @param fontResource resource
         */
        public CustomizationEditor setFont(CustomizationFont font, int fontResource) {
            // Goes into the fonts map; a Typeface for the same key is kept apart in the typefaces
            // map.
            tempCustomization.setFont(font, fontResource);
            return this;
        }

        /**
         * User defined custom font.
         *
         * @param font     from enum fonts
         * @param typeface typeface
         */
        public CustomizationEditor setFont(CustomizationFont font, Typeface typeface) {
            // Goes into the typefaces map, not the fonts map, although both overloads share the
            // name setFont.
            tempCustomization.setTypeFace(font, typeface);
            return this;
        }

        /**
         * User defined font size.
         *
         * @param font  font
         * @param size size of font
         */
        public CustomizationEditor setFontSize(CustomizationFont font, int size) {
            // Stores the size in the fontSizes map under the same enum key.
            tempCustomization.setFontSize(font, size);
            return this;
        }

        /**
         * User defined custom image from enum images.
         *
         * @param image custom image
         * @param drawable image
         */
        public CustomizationEditor setImage(CustomizationImage image, Drawable drawable) {
            // Stores the drawable in the snapshot's images map.
            tempCustomization.setImage(image, drawable);
            return this;
        }

        /**
         * Copies the whole snapshot into the live instance, so fields not touched in this editor
         * are also rewritten with the values read at edit(). The snapshot stays, and later setters
         * on this editor need another apply().
         */
        public void apply() {
            copy(customizationInstance, this.tempCustomization);
        }

        /**
         * Applies all changes and sends a broadcast so the running UI can pick them up.
         */
        public void applyImmediately(Context context) {
            // Applying first means any receiver of the broadcast already sees the new values.
            apply();
            // The action string is the class's canonical name,
            // "com.ralnevio.documentreader.api.params.ParamsCustomization".
            Intent intent = new Intent(ParamsCustomization.class.getCanonicalName());
            // With a null context the changes are still applied but no broadcast is sent.
            if (context != null) {
                // setPackage limits delivery to receivers inside the calling app's own package.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }

        /**
         * Copies field by field through the getters and setters. Strings, drawables, matrices,
         * typefaces, the JSON layer and the label move as references, while the five maps are
         * rebuilt as new HashMaps holding the same entries. Adding a field to the class needs a
         * matching line here, or editors will neither snapshot nor apply it.
         */
        private static void copy(ParamsCustomization mDest, ParamsCustomization mSrc) {
            mDest.setCustomLabelStatus(mSrc.getCustomLabelStatus());
            mDest.setActivityIndicatorColor(mSrc.getActivityIndicatorColor());
            mDest.setActivityIndicatorSize(mSrc.getActivityIndicatorSize());
            mDest.setBackgroundMaskAlpha(mSrc.getBackgroundMaskAlpha());
            mDest.setBackgroundMaskColor(mSrc.getBackgroundMaskColor());
            // Drawables pass by reference, so source and destination hold the same Drawable
            // objects.
            mDest.setBorderBackgroundImage(mSrc.getBorderBackgroundImage());
            mDest.setBorderBackgroundImageMatrix(mSrc.getBorderBackgroundImageMatrix());
            mDest.setBorderBackgroundImageScaleType(mSrc.getBorderBackgroundImageScaleType());
            mDest.setCameraFrameActiveColor(mSrc.getCameraFrameActiveColor());
            mDest.setCameraFrameBorderWidth(mSrc.getCameraFrameBorderWidth());
            mDest.setCameraFrameCornerRadius(mSrc.getCameraFrameCornerRadius());
            mDest.setCameraFrameDefaultColor(mSrc.getCameraFrameDefaultColor());
            mDest.setCameraFrameLandscapeAspectRatio(mSrc.getCameraFrameLandscapeAspectRatio());
            // Carries the cap even when null, so a null set in an editor reaches the live object.
            mDest.setCameraFrameLineCap(mSrc.getCameraFrameLineCap());
            mDest.setCameraFrameLineLength(mSrc.getCameraFrameLineLength());
            mDest.setCameraFramePortraitAspectRatio(mSrc.getCameraFramePortraitAspectRatio());
            mDest.setCameraFrameShapeType(mSrc.getCameraFrameShapeType());
            mDest.setCameraFrameVerticalPositionMultiplier(mSrc.getCameraFrameVerticalPositionMultiplier());
            mDest.setActivityIndicatorPortraitPositionMultiplier(mSrc.getActivityIndicatorPortraitPositionMultiplier());
            mDest.setActivityIndicatorLandscapePositionMultiplier(mSrc.getActivityIndicatorLandscapePositionMultiplier());
            mDest.setCameraFrameOffsetWidth(mSrc.getCameraFrameOffsetWidth());
            mDest.setCameraPreviewVerticalPositionMultiplier(mSrc.getCameraPreviewVerticalPositionMultiplier());
            mDest.setCustomStatusPositionMultiplier(mSrc.getCustomStatusPositionMultiplier());
            mDest.setHelpAnimationImageDrawable(mSrc.getHelpAnimationImageDrawable());
            mDest.setHelpAnimationImageMatrix(mSrc.getHelpAnimationImageMatrix());
            mDest.setHelpAnimationImageScaleType(mSrc.getHelpAnimationImageScaleType());
            mDest.setMultipageAnimationBackImage(mSrc.getMultipageAnimationBackImage());
            mDest.setMultipageAnimationBackImageMatrix(mSrc.getMultipageAnimationBackImageMatrix());
            mDest.setMultipageAnimationBackImageScaleType(mSrc.getMultipageAnimationBackImageScaleType());
            mDest.setMultipageAnimationFrontImage(mSrc.getMultipageAnimationFrontImage());
            mDest.setMultipageAnimationFrontImageMatrix(mSrc.getMultipageAnimationFrontImageMatrix());
            mDest.setMultipageAnimationFrontImageScaleType(mSrc.getMultipageAnimationFrontImageScaleType());
            mDest.setMultipageButtonBackgroundColor(mSrc.getMultipageButtonBackgroundColor());
            mDest.setMultipageButtonText(mSrc.getMultipageButtonText());
            mDest.setMultipageButtonTextColor(mSrc.getMultipageButtonTextColor());
            mDest.setMultipageButtonTextSize(mSrc.getMultipageButtonTextSize());
            mDest.setMultipageButtonTextFont(mSrc.getMultipageButtonTextFont());
            // Deprecated result-status fields are still copied so an editor does not drop them.
            mDest.setResultStatus(mSrc.getResultStatus());
            mDest.setResultStatusBackgroundColor(mSrc.getResultStatusBackgroundColor());
            mDest.setShowResultStatusMessages(mSrc.isShowResultStatusMessages());
            mDest.setResultStatusPositionMultiplier(mSrc.getResultStatusPositionMultiplier());
            mDest.setResultStatusTextColor(mSrc.getResultStatusTextColor());
            mDest.setResultStatusTextFont(mSrc.getResultStatusTextFont());
            mDest.setResultStatusTextSize(mSrc.getResultStatusTextSize());
            mDest.setStatus(mSrc.getStatus());
            mDest.setShowBackgroundMask(mSrc.isShowBackgroundMask());
            mDest.setShowHelpAnimation(mSrc.isShowHelpAnimation());
            mDest.setShowNextPageAnimation(mSrc.isShowNextPageAnimation());
            // The getter returns Float and the setter takes float, so this unboxes; it cannot be
            // null because every write to the field in this class stores a float.
            mDest.setNextPageAnimationStartDelay(mSrc.getNextPageAnimationStartDelay());
            mDest.setNextPageAnimationEndDelay(mSrc.getNextPageAnimationEndDelay());
            mDest.setShowStatusMessages(mSrc.isShowStatusMessages());
            mDest.setStatusPositionMultiplier(mSrc.getStatusPositionMultiplier());
            mDest.setStatusTextColor(mSrc.getStatusTextColor());
            mDest.setStatusBackgroundColor(mSrc.getStatusBackgroundColor());
            mDest.setStatusTextFont(mSrc.getStatusTextFont());
            mDest.setStatusTextSize(mSrc.getStatusTextSize());
            mDest.setTintColor(mSrc.getTintColor());
            mDest.setLivenessAnimationImage(mSrc.getLivenessAnimationImage());
            mDest.setLivenessAnimationPositionMultiplier(mSrc.getLivenessAnimationPositionMultiplier());
            mDest.setLivenessAnimationImageScaleType(mSrc.getLivenessAnimationImageScaleType());
            mDest.setLivenessAnimationImageMatrix(mSrc.getLivenessAnimationImageMatrix());
            mDest.setTorchImageOnDrawable(mSrc.getTorchImageOnDrawable());
            mDest.setTorchImageOffDrawable(mSrc.getTorchImageOffDrawable());
            mDest.setCloseButtonDrawable(mSrc.getCloseButtonDrawable());
            mDest.setMultipageButtonDrawable(mSrc.getMultipageButtonDrawable());
            mDest.setCaptureButtonDrawable(mSrc.getCaptureButtonDrawable());
            mDest.setChangeFrameCollapseButtonDrawable(mSrc.getChangeFrameCollapseButtonDrawable());
            mDest.setChangeFrameExpandButtonDrawable(mSrc.getChangeFrameExpandButtonDrawable());
            mDest.setCameraSwitchButtonDrawable(mSrc.getCameraSwitchButtonDrawable());
            mDest.setToolbarSize(mSrc.getToolbarSize());
            // The JSON layer moves as the same object reference.
            mDest.setUiCustomizationLayer(mSrc.getUiCustomizationLayer());
            mDest.setCameraPreviewBackgroundColor(mSrc.getCameraPreviewBackgroundColor());
            // setColors makes a new map, so the destination's earlier entries, defaults included,
            // are replaced by the source's entries.
            mDest.setColors(mSrc.getColors());
            mDest.setFonts(mSrc.getFonts());
            mDest.setTypefaces(mSrc.getTypeFaces());
            // A null images map in the source stays null in the destination.
            mDest.setImages(mSrc.getImages());
            mDest.setFontSizes(mSrc.getFontSizes());
            mDest.setBackgroundMaskColor(mSrc.getBackgroundMaskColor());
        }
    }

    /**
     * Serializes the current values to a JSON object.
     */
    public JSONObject toJsonObject() {
        // Builds a fresh object on each call; later changes to this instance do not affect a
        // JSONObject already returned.
        JSONObject json = new JSONObject();

        // String fields go first; each key here matches the one read back in fromJson.
        JsonUtil.safePutObjectValue(json, "status", mStatus);
        JsonUtil.safePutObjectValue(json, "resultStatus", mResultStatus);
        JsonUtil.safePutObjectValue(json, "cameraFrameDefaultColor", mCameraFrameDefaultColor);
        JsonUtil.safePutObjectValue(json, "cameraFrameActiveColor", mCameraFrameActiveColor);
        JsonUtil.safePutObjectValue(json, "statusTextColor", mStatusTextColor);
        JsonUtil.safePutObjectValue(json, "statusBackgroundColor", mStatusBackgroundColor);
        JsonUtil.safePutObjectValue(json, "resultStatusTextColor", mResultStatusTextColor);
        JsonUtil.safePutObjectValue(json, "resultStatusBackgroundColor", mResultStatusBackgroundColor);
        JsonUtil.safePutObjectValue(json, "multipageButtonBackgroundColor", mMultipageButtonBackgroundColor);
        JsonUtil.safePutObjectValue(json, "tintColor", tintColor);
        JsonUtil.safePutObjectValue(json, "activityIndicatorColor", activityIndicatorColor);
        JsonUtil.safePutObjectValue(json, "backgroundMaskColor", mBackgroundMaskColor);

        // Booleans are primitives, so all five are always handed to the writer.
        JsonUtil.safePutObjectValue(json, "showStatusMessages", mShowStatusMessages);
        JsonUtil.safePutObjectValue(json, "showResultStatusMessages", mShowResultStatusMessages);
        JsonUtil.safePutObjectValue(json, "showHelpAnimation", mShowHelpAnimation);
        JsonUtil.safePutObjectValue(json, "showNextPageAnimation", mShowNextPageAnimation);
        JsonUtil.safePutObjectValue(json, "showBackgroundMask", mShowBackgroundMask);

        // Boxed Integer fields; cameraFrameLineLength and cameraFrameShapeType start non-null at
        // 25 and 0.
        JsonUtil.safePutObjectValue(json, "cameraFrameBorderWidth", mCameraFrameBorderWidth);
        JsonUtil.safePutObjectValue(json, "statusTextSize", mStatusTextSize);
        JsonUtil.safePutObjectValue(json, "cameraFrameLineLength", mCameraFrameLineLength);
        JsonUtil.safePutObjectValue(json, "cameraFrameShapeType", mCameraFrameShapeType);
        JsonUtil.safePutObjectValue(json, "resultStatusTextSize", mResultStatusTextSize);
        JsonUtil.safePutObjectValue(json, "cameraFrameWidthOffset", mCameraFrameWidthOffset);
        JsonUtil.safePutObjectValue(json, "activityIndicatorSize", activityIndicatorSize);

        // Both delays start at 0.0f, so both are handed to the writer even when never set.
        JsonUtil.safePutObjectValue(json, "nextPageAnimationEndDelay", mNextPageAnimationEndDelay);
        JsonUtil.safePutObjectValue(json, "nextPageAnimationStartDelay", mNextPageAnimationStartDelay);

        // Float multipliers; the portrait and landscape activity indicator multipliers and the
        // camera preview multiplier are not among them.
        JsonUtil.safePutObjectValue(json, "statusPositionMultiplier", mStatusPositionMultiplier);
        JsonUtil.safePutObjectValue(json, "resultStatusPositionMultiplier", mResultStatusPositionMultiplier);
        JsonUtil.safePutObjectValue(json, "cameraFrameLandscapeAspectRatio", mCameraFrameLandscapeAspectRatio);
        JsonUtil.safePutObjectValue(json, "cameraFramePortraitAspectRatio", mCameraFramePortraitAspectRatio);
        JsonUtil.safePutObjectValue(json, "cameraFramePositionMultiplier", mCameraFramePositionMultiplier);
        JsonUtil.safePutObjectValue(json, "customStatusPositionMultiplier", mCustomStatusPositionMultiplier);
        // The key carries a "custom" prefix that the field name lacks; fromJson reads the same
        // key.
        JsonUtil.safePutObjectValue(json, "customLivenessPositionMultiplier", mLivenessPositionMultiplier);

        JsonUtil.safePutObjectValue(json, "backgroundMaskAlpha", mBackgroundMaskAlpha);
        JsonUtil.safePutObjectValue(json, "cameraFrameCornerRadius", mCameraFrameCornerRadius);
        JsonUtil.safePutObjectValue(json, "toolbarSize", toolbarSize);

        // The layer is nested as a JSON object value, which fromJson reads back with
        // optJSONObject.
        JsonUtil.safePutObjectValue(json, "customUILayerJSON", mUiCustomizationLayer);
        JsonUtil.safePutObjectValue(json, "cameraPreviewBackgroundColor", cameraPreviewBackgroundColor);

        return json;
    }

    /**
     * Serializes the current values to a JSON string.
     */
    public String toJson() {
        // Serializes the object from toJsonObject to text using org.json's compact form.
        return toJsonObject().toString();
    }

    /**
     * Loads values from a JSON string.
     */
    public void fromJson(String json) {
        // Null or empty input returns before parsing and leaves every field unchanged.
        if (json == null || json.isEmpty())
            return;
        try {
            // A malformed string makes the JSONObject constructor throw before any field is
            // assigned, so the instance stays as it was.
            final JSONObject jsonObject = new JSONObject(json);
            fromJson(jsonObject);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers get no signal that loading failed;
            // if one is thrown inside fromJson(JSONObject), fields assigned before that point keep
            // their new values.
            DocumentReader.Instance().LOG.d(e);
        }
    }


    /**
     * Writes the fields directly, skipping the editor and its broadcast, and touches only keys
     * that produce a non-null value.
     */
    public void fromJson(JSONObject json) {
        if (json == null) return;

        // Each block follows one rule: read the key, and assign only when the result is non-null,
        // so a missing key keeps the current value.
        String status = JsonUtil.optString(json, "status");
        if (status != null) {
            this.mStatus = status;
        }

        String resultStatus = JsonUtil.optString(json, "resultStatus");
        if (resultStatus != null) {
            this.mResultStatus = resultStatus;
        }

        String cameraFrameDefaultColor = JsonUtil.optString(json, "cameraFrameDefaultColor");
        if (cameraFrameDefaultColor != null) {
            this.mCameraFrameDefaultColor = cameraFrameDefaultColor;
        }
        String cameraFrameActiveColor = JsonUtil.optString(json, "cameraFrameActiveColor");
        if (cameraFrameActiveColor != null) {
            this.mCameraFrameActiveColor = cameraFrameActiveColor;
        }
        String statusTextColor = JsonUtil.optString(json, "statusTextColor");
        if (statusTextColor != null) {
            this.mStatusTextColor = statusTextColor;
        }
        String statusBackgroundColor = JsonUtil.optString(json, "statusBackgroundColor");
        if (statusBackgroundColor != null) {
            this.mStatusBackgroundColor = statusBackgroundColor;
        }
        String resultStatusTextColor = JsonUtil.optString(json, "resultStatusTextColor");
        if (resultStatusTextColor != null) {
            this.mResultStatusTextColor = resultStatusTextColor;
        }
        String resultStatusBackgroundColor = JsonUtil.optString(json, "resultStatusBackgroundColor");
        if (resultStatusBackgroundColor != null) {
            this.mResultStatusBackgroundColor = resultStatusBackgroundColor;
        }
        String multipageButtonBackgroundColor = JsonUtil.optString(json, "multipageButtonBackgroundColor");
        if (multipageButtonBackgroundColor != null) {
            this.mMultipageButtonBackgroundColor = multipageButtonBackgroundColor;
        }
        String tintColor = JsonUtil.optString(json, "tintColor");
        if (tintColor != null) {
            this.tintColor = tintColor;
        }
        String activityIndicatorColor = JsonUtil.optString(json, "activityIndicatorColor");
        if (activityIndicatorColor != null) {
            this.activityIndicatorColor = activityIndicatorColor;
        }
        String backgroundMaskColor = JsonUtil.optString(json, "backgroundMaskColor");
        if (backgroundMaskColor != null) {
            this.mBackgroundMaskColor = backgroundMaskColor;
        }

        // Boxed Boolean results let a missing key be told apart from false; only a non-null result
        // overwrites the primitive field.
        Boolean isShowStatusMessages = JsonUtil.optBoolean(json, "showStatusMessages");
        if (isShowStatusMessages != null) {
            this.mShowStatusMessages = isShowStatusMessages;
        }
        Boolean isShowResultStatusMessages = JsonUtil.optBoolean(json, "showResultStatusMessages");
        if (isShowResultStatusMessages != null) {
            this.mShowResultStatusMessages = isShowResultStatusMessages;
        }
        Boolean isShowHelpAnimation = JsonUtil.optBoolean(json, "showHelpAnimation");
        if (isShowHelpAnimation != null) {
            this.mShowHelpAnimation = isShowHelpAnimation;
        }
        Boolean isShowNextPageAnimation = JsonUtil.optBoolean(json, "showNextPageAnimation");
        if (isShowNextPageAnimation != null) {
            this.mShowNextPageAnimation = isShowNextPageAnimation;
        }
        Boolean isShowBackgroundMask = JsonUtil.optBoolean(json, "showBackgroundMask");
        if (isShowBackgroundMask != null) {
            this.mShowBackgroundMask = isShowBackgroundMask;
        }

        // Integer keys; a non-null result replaces the field, including the non-null defaults for
        // line length and shape type.
        Integer cameraFrameBorderWidth = JsonUtil.optInteger(json, "cameraFrameBorderWidth");
        if (cameraFrameBorderWidth != null) {
            this.mCameraFrameBorderWidth = cameraFrameBorderWidth;
        }
        Integer statusTextSize = JsonUtil.optInteger(json, "statusTextSize");
        if (statusTextSize != null) {
            this.mStatusTextSize = statusTextSize;
        }
        Integer cameraFrameLineLength = JsonUtil.optInteger(json, "cameraFrameLineLength");
        if (cameraFrameLineLength != null) {
            this.mCameraFrameLineLength = cameraFrameLineLength;
        }
        Integer cameraFrameShapeType = JsonUtil.optInteger(json, "cameraFrameShapeType");
        if (cameraFrameShapeType != null) {
            this.mCameraFrameShapeType = cameraFrameShapeType;
        }
        Integer resultStatusTextSize = JsonUtil.optInteger(json, "resultStatusTextSize");
        if (resultStatusTextSize != null) {
            this.mResultStatusTextSize = resultStatusTextSize;
        }
        Integer cameraFrameWidthOffset = JsonUtil.optInteger(json, "cameraFrameWidthOffset");
        if (cameraFrameWidthOffset != null) {
            this.mCameraFrameWidthOffset = cameraFrameWidthOffset;
        }
        Integer activityIndicatorSize = JsonUtil.optInteger(json, "activityIndicatorSize");
        if (activityIndicatorSize != null) {
            this.activityIndicatorSize = activityIndicatorSize;
        }

        // JSON numbers come back as doubles and are narrowed with floatValue(), so 0.1 becomes the
        // nearest float, about 0.100000001.
        Double nextPageAnimationEndDelay = JsonUtil.optDouble(json, "nextPageAnimationEndDelay");
        if (nextPageAnimationEndDelay != null) {
            this.mNextPageAnimationEndDelay = nextPageAnimationEndDelay.floatValue();
        }

        Double nextPageAnimationStartDelay = JsonUtil.optDouble(json, "nextPageAnimationStartDelay");
        if (nextPageAnimationStartDelay != null) {
            this.mNextPageAnimationStartDelay = nextPageAnimationStartDelay.floatValue();
        }

        // Position multipliers follow the same double-to-float rule as the delays.
        Double statusPositionMultiplier = JsonUtil.optDouble(json, "statusPositionMultiplier");
        if (statusPositionMultiplier != null) {
            this.mStatusPositionMultiplier = statusPositionMultiplier.floatValue();
        }
        Double resultStatusPositionMultiplier = JsonUtil.optDouble(json, "resultStatusPositionMultiplier");
        if (resultStatusPositionMultiplier != null) {
            this.mResultStatusPositionMultiplier = resultStatusPositionMultiplier.floatValue();
        }
        Double cameraFrameLandscapeAspectRatio = JsonUtil.optDouble(json, "cameraFrameLandscapeAspectRatio");
        if (cameraFrameLandscapeAspectRatio != null) {
            this.mCameraFrameLandscapeAspectRatio = cameraFrameLandscapeAspectRatio.floatValue();
        }
        Double cameraFramePortraitAspectRatio = JsonUtil.optDouble(json, "cameraFramePortraitAspectRatio");
        if (cameraFramePortraitAspectRatio != null) {
            this.mCameraFramePortraitAspectRatio = cameraFramePortraitAspectRatio.floatValue();
        }
        Double cameraFramePositionMultiplier = JsonUtil.optDouble(json, "cameraFramePositionMultiplier");
        if (cameraFramePositionMultiplier != null) {
            this.mCameraFramePositionMultiplier = cameraFramePositionMultiplier.floatValue();
        }
        Double customStatusPositionMultiplier = JsonUtil.optDouble(json, "customStatusPositionMultiplier");
        if (customStatusPositionMultiplier != null) {
            this.mCustomStatusPositionMultiplier = customStatusPositionMultiplier.floatValue();
        }
        // Reads the "custom"-prefixed key into the liveness multiplier, mirroring toJsonObject.
        Double customLivenessPositionMultiplier = JsonUtil.optDouble(json, "customLivenessPositionMultiplier");
        if (customLivenessPositionMultiplier != null) {
            this.mLivenessPositionMultiplier = customLivenessPositionMultiplier.floatValue();
        }

        // Alpha, corner radius and toolbar size are narrowed from double the same way.
        Double backgroundMaskAlpha = JsonUtil.optDouble(json, "backgroundMaskAlpha");
        if (backgroundMaskAlpha != null) {
            this.mBackgroundMaskAlpha = backgroundMaskAlpha.floatValue();
        }
        Double cameraFrameCornerRadius = JsonUtil.optDouble(json, "cameraFrameCornerRadius");
        if (cameraFrameCornerRadius != null) {
            this.mCameraFrameCornerRadius = cameraFrameCornerRadius.floatValue();
        }
        Double toolbarSize = JsonUtil.optDouble(json, "toolbarSize");
        if (toolbarSize != null) {
            this.toolbarSize = toolbarSize.floatValue();
        }

        // org.json's optJSONObject yields null when the key is missing or not an object, so the
        // existing layer is then kept.
        JSONObject customUILayerJSON = json.optJSONObject("customUILayerJSON");
        if (customUILayerJSON != null) {
            this.mUiCustomizationLayer = customUILayerJSON;
        }
        // Read last, after the layer, with the same non-null rule as the other strings.
        String cameraPreviewBackgroundColor = JsonUtil.optString(json, "cameraPreviewBackgroundColor");
        if (cameraPreviewBackgroundColor != null) {
            this.cameraPreviewBackgroundColor = cameraPreviewBackgroundColor;
        }
    }
}
