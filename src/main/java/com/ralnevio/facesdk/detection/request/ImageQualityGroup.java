/*
 * Supplies preset ImageQualityCharacteristic objects, grouped in static nested classes that each
 * match one ImageQualityGroupName, with recommended ranges given as literal numbers. Every factory
 * builds a new object on each call, so a caller can apply withCustomRange or withCustomValue to
 * one result without affecting later calls. Each nested class offers allRecommended, which returns
 * a new, modifiable ArrayList of its fixed-number presets in a set order that need not follow the
 * order of the factory methods. Factories passing two numbers get an ordered min and max; those
 * passing one get a range whose min and max are equal.
 */
package com.ralnevio.facesdk.detection.request;

import android.graphics.Color;

import com.ralnevio.facesdk.enums.ImageQualityCharacteristicName;
import com.ralnevio.facesdk.enums.ImageQualityGroupName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageQualityGroup {

    /**
     * Presets for the BACKGROUND group. The color-match presets are
     * ImageQualityColorCharacteristic objects, yet they go into a List of
     * ImageQualityCharacteristic, so that type is a subtype of ImageQualityCharacteristic.
     */
    public static class QualityBackground {

        /**
         * Returns four presets, and the color match among them uses the default Color.WHITE
         * target; a caller wanting another color must swap that element for a
         * backgroundColorMatchWithColor result.
         */
        public static List<ImageQualityCharacteristic> allRecommended() {
            return new ArrayList<>(Arrays.asList(backgroundUniformity(),
                    shadowsOnBackground(),
                    otherFaces(),
                    backgroundColorMatch()));
        }

        /**
         * Recommended range 0.8 to 1.0 with Color.WHITE as the target color; the WithColor
         * variants share this range.
         */
        public static ImageQualityColorCharacteristic backgroundColorMatch() {
            return new ImageQualityColorCharacteristic(ImageQualityCharacteristicName.BACKGROUND_COLOR_MATCH,
                    ImageQualityGroupName.BACKGROUND,
                    Color.WHITE,
                    0.8,
                    1.0);
        }

        /**
         * Widening int to long sign-extends, so a color int with its top bit set, as any fully
         * opaque ARGB color has, arrives at the long overload as a negative number.
         */
        public static ImageQualityColorCharacteristic backgroundColorMatchWithColor(int color) {
            return backgroundColorMatchWithColor((long)color);
        }

        /**
         * Takes the color as a long and uses the same 0.8 to 1.0 recommended range as the default
         * white preset.
         */
        public static ImageQualityColorCharacteristic backgroundColorMatchWithColor(long color) {
            return new ImageQualityColorCharacteristic(ImageQualityCharacteristicName.BACKGROUND_COLOR_MATCH,
                    ImageQualityGroupName.BACKGROUND,
                    color,
                    0.8,
                    1.0);
        }

        /**
         * Range 0.9 to 1.0; shadowsOnBackground below uses the same bounds.
         */
        public static ImageQualityCharacteristic backgroundUniformity() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.BACKGROUND_UNIFORMITY,
                    ImageQualityGroupName.BACKGROUND,
                    0.9,
                    1.0);
        }

        /**
         * A single value makes both bounds 1.0, and single values skip the rounding that two-value
         * ranges get.
         */
        public static ImageQualityCharacteristic otherFaces() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.OTHER_FACES,
                    ImageQualityGroupName.BACKGROUND,
                    1.0);
        }

        public static ImageQualityCharacteristic shadowsOnBackground() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.SHADOWS_ON_BACKGROUND,
                    ImageQualityGroupName.BACKGROUND,
                    0.9,
                    1.0);
        }

    }

    /**
     * Presets for HEAD_OCCLUSION. Eight of the nine share the range 0.0 to 0.5, and framesTooHeavy
     * is the exception.
     */
    public static class HeadOcclusion {
        /**
         * Returns all nine presets of this group, in an order different from that of the methods
         * below.
         */
        public static List<ImageQualityCharacteristic> allRecommended() {
            return new ArrayList<>(Arrays.asList(darkGlasses(),
                    reflectionOnGlasses(),
                    framesTooHeavy(),
                    faceOccluded(),
                    headCovering(),
                    foreheadCovering(),
                    strongMakeup(),
                    headphones(),
                    medicalMask()));
        }

        public static ImageQualityCharacteristic darkGlasses() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.DARK_GLASSES,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic faceOccluded() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.FACE_OCCLUDED,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic foreheadCovering() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.FOREHEAD_COVERING,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    0.5);
        }

        /**
         * Upper bound 6.0, unlike the 0.5 used by every other preset in this group.
         */
        public static ImageQualityCharacteristic framesTooHeavy() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.FRAMES_TOO_HEAVY,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    6.0);
        }

        public static ImageQualityCharacteristic headCovering() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.HEAD_COVERING,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic headphones() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.HEAD_PHONES,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic medicalMask() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.MEDICAL_MASK,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic reflectionOnGlasses() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.REFLECTION_ON_GLASSES,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic strongMakeup() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.STRONG_MAKEUP,
                    ImageQualityGroupName.HEAD_OCCLUSION,
                    0.0,
                    0.5);
        }
    }

    /**
     * Presets for POSE_AND_EXPRESSION; shouldersPose is the only one whose range does not start at
     * 0.0.
     */
    public static class PoseAndExpression {
        public static List<ImageQualityCharacteristic> allRecommended() {
            return new ArrayList<>(Arrays.asList(shouldersPose(),
                    expressionLevel(),
                    mouthOpen(),
                    smile()));
        }

        /**
         * Upper bound 0.84 rather than the 0.5 used by mouthOpen and smile.
         */
        public static ImageQualityCharacteristic expressionLevel() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EXPRESSION_LEVEL,
                    ImageQualityGroupName.POSE_AND_EXPRESSION,
                    0.0,
                    0.84);
        }

        public static ImageQualityCharacteristic mouthOpen() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.MOUTH_OPEN,
                    ImageQualityGroupName.POSE_AND_EXPRESSION,
                    0.0,
                    0.5);
        }

        /**
         * Range 0.6 to 1.0 sits in the upper part of the scale, while the other three presets in
         * this group start at 0.0.
         */
        public static ImageQualityCharacteristic shouldersPose() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.SHOULDERS_POSE,
                    ImageQualityGroupName.POSE_AND_EXPRESSION,
                    0.6,
                    1.0);
        }

        public static ImageQualityCharacteristic smile() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.SMILE,
                    ImageQualityGroupName.POSE_AND_EXPRESSION,
                    0.0,
                    0.5);
        }
    }

    /**
     * Presets for SHADOWS_AND_LIGHTNING, whose upper bounds differ: 0.01 for faceGlare, 0.38 for
     * tooDark and 0.5 for tooLight and shadowsOnFace.
     */
    public static class ShadowsAndLightning {
        public static List<ImageQualityCharacteristic> allRecommended() {
            return new ArrayList<>(Arrays.asList(tooDark(),
                    tooLight(),
                    faceGlare(),
                    shadowsOnFace()));
        }

        /**
         * Range 0.0 to 0.01, the narrowest two-value range in this file.
         */
        public static ImageQualityCharacteristic faceGlare() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.FACE_GLARE,
                    ImageQualityGroupName.SHADOWS_AND_LIGHTNING,
                    0.0,
                    0.01);
        }

        public static ImageQualityCharacteristic shadowsOnFace() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.SHADOWS_ON_FACE,
                    ImageQualityGroupName.SHADOWS_AND_LIGHTNING,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic tooDark() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.TOO_DARK,
                    ImageQualityGroupName.SHADOWS_AND_LIGHTNING,
                    0.0,
                    0.38);
        }

        public static ImageQualityCharacteristic tooLight() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.TOO_LIGHT,
                    ImageQualityGroupName.SHADOWS_AND_LIGHTNING,
                    0.0,
                    0.5);
        }
    }

    /**
     * Presets for EYES_CHARACTERISTICS. All eight use the same 0.0 to 0.5 range, so only the
     * characteristic name tells them apart.
     */
    public static class EyesCharacteristics {
        /**
         * Each right-eye preset comes just before its left-eye partner; eyesRed sits between the
         * occlusion and hair pairs, and offGaze comes last.
         */
        public static List<ImageQualityCharacteristic> allRecommended() {
            return new ArrayList<>(Arrays.asList(eyeRightClosed(),
                    eyeLeftClosed(),
                    eyeRightOccluded(),
                    eyeLeftOccluded(),
                    eyesRed(),
                    eyeRightCoveredWithHair(),
                    eyeLeftCoveredWithHair(),
                    offGaze()));
        }

        public static ImageQualityCharacteristic eyeLeftClosed() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EYE_LEFT_CLOSED,
                    ImageQualityGroupName.EYES_CHARACTERISTICS,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic eyeLeftCoveredWithHair() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EYE_LEFT_COVERED_WITH_HAIR,
                    ImageQualityGroupName.EYES_CHARACTERISTICS,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic eyeLeftOccluded() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EYE_LEFT_OCCLUDED,
                    ImageQualityGroupName.EYES_CHARACTERISTICS,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic eyeRightClosed() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EYE_RIGHT_CLOSED,
                    ImageQualityGroupName.EYES_CHARACTERISTICS,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic eyeRightCoveredWithHair() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EYE_RIGHT_COVERED_WITH_HAIR,
                    ImageQualityGroupName.EYES_CHARACTERISTICS,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic eyeRightOccluded() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EYE_RIGHT_OCCLUDED,
                    ImageQualityGroupName.EYES_CHARACTERISTICS,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic eyesRed() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EYES_RED,
                    ImageQualityGroupName.EYES_CHARACTERISTICS,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic offGaze() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.OFF_GAZE,
                    ImageQualityGroupName.EYES_CHARACTERISTICS,
                    0.0,
                    0.5);
        }
    }

    /**
     * Presets for FACE_QUALITY: three use 0.0 to 0.5, while faceDynamicRange uses 7.0 to 8.0, a
     * scale well above the others.
     */
    public static class FaceImageQuality {
        public static List<ImageQualityCharacteristic> allRecommended() {
            return new ArrayList<>(Arrays.asList(blurLevel(),
                    noiseLevel(),
                    unnaturalSkinTone(),
                    faceDynamicRange()));
        }

        public static ImageQualityCharacteristic blurLevel() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.BLUR_LEVEL,
                    ImageQualityGroupName.FACE_QUALITY,
                    0.0,
                    0.5);
        }

        /**
         * Range 7.0 to 8.0, the only preset in this group whose bounds lie above 1.0.
         */
        public static ImageQualityCharacteristic faceDynamicRange() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.FACE_DYNAMIC_RANGE,
                    ImageQualityGroupName.FACE_QUALITY,
                    7.0,
                    8.0);
        }

        public static ImageQualityCharacteristic noiseLevel() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.NOISE_LEVEL,
                    ImageQualityGroupName.FACE_QUALITY,
                    0.0,
                    0.5);
        }

        public static ImageQualityCharacteristic unnaturalSkinTone() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.UNNATURAL_SKIN_TONE,
                    ImageQualityGroupName.FACE_QUALITY,
                    0.0,
                    0.5);
        }
    }

    /**
     * Presets for HEAD_SIZE_AND_POSITION, whose ranges mix fractions, a larger absolute number and
     * signed values around zero.
     */
    public static class HeadSizeAndPosition {
        /**
         * Builds the list with add instead of Arrays.asList; the result is also a new, modifiable
         * list, here of eight presets.
         */
        public static List<ImageQualityCharacteristic> allRecommended() {
            ArrayList<ImageQualityCharacteristic> characteristics = new ArrayList<>();

            characteristics.add(faceMidPointHorizontalPosition());
            characteristics.add(faceMidPointVerticalPosition());
            characteristics.add(headHeightRatio());
            characteristics.add(headWidthRatio());
            characteristics.add(eyesDistance());
            characteristics.add(yaw());
            characteristics.add(pitch());
            characteristics.add(roll());

            return characteristics;
        }

        /**
         * Both bounds are 240, so the range's min and max come out equal, much like a single-value
         * range; the number lies far outside the 0-to-1 scale most presets use.
         */
        public static ImageQualityCharacteristic eyesDistance() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.EYES_DISTANCE,
                    ImageQualityGroupName.HEAD_SIZE_AND_POSITION,
                    240,
                    240);
        }

        /**
         * Range 0.45 to 0.55, a band 0.1 wide centred on 0.5; faceMidPointVerticalPosition uses
         * the same numbers.
         */
        public static ImageQualityCharacteristic faceMidPointHorizontalPosition() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.FACE_MID_POINT_HORIZONTAL_POSITION,
                    ImageQualityGroupName.HEAD_SIZE_AND_POSITION,
                    0.45,
                    0.55);
        }

        public static ImageQualityCharacteristic faceMidPointVerticalPosition() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.FACE_MID_POINT_VERTICAL_POSITION,
                    ImageQualityGroupName.HEAD_SIZE_AND_POSITION,
                    0.45,
                    0.55);
        }

        /**
         * Range 0.6 to 0.9, wider than and above the 0.5 to 0.75 of headWidthRatio.
         */
        public static ImageQualityCharacteristic headHeightRatio() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.HEAD_HEIGHT_RATIO,
                    ImageQualityGroupName.HEAD_SIZE_AND_POSITION,
                    0.6,
                    0.9);
        }

        public static ImageQualityCharacteristic headWidthRatio() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.HEAD_WIDTH_RATIO,
                    ImageQualityGroupName.HEAD_SIZE_AND_POSITION,
                    0.5,
                    0.75);
        }

        /**
         * pitch, roll and yaw all use the symmetric range -5.0 to 5.0; the range keeps the sign,
         * so min is -5.0 and max is 5.0.
         */
        public static ImageQualityCharacteristic pitch() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.PITCH,
                    ImageQualityGroupName.HEAD_SIZE_AND_POSITION,
                    -5.0,
                    5.0);
        }

        public static ImageQualityCharacteristic roll() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.ROLL,
                    ImageQualityGroupName.HEAD_SIZE_AND_POSITION,
                    -5.0,
                    5.0);
        }

        public static ImageQualityCharacteristic yaw() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.YAW,
                    ImageQualityGroupName.HEAD_SIZE_AND_POSITION,
                    -5.0,
                    5.0);
        }
    }

    /**
     * Presets for IMAGE_CHARACTERISTICS. Only artFace has fixed numbers; the other factories take
     * their range or value from the caller.
     */
    public static class ImageCharacteristic {
        /**
         * Returns a one-element list holding artFace; the factories that take arguments are left
         * out, so a caller must add those presets itself.
         */
        public static List<ImageQualityCharacteristic> allRecommended() {
            ArrayList<ImageQualityCharacteristic> characteristics = new ArrayList<>();

            characteristics.add(artFace());

            return characteristics;
        }

        public static ImageQualityCharacteristic artFace() {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.ART_FACE,
                    ImageQualityGroupName.IMAGE_CHARACTERISTICS,
                    0.0,
                    0.5);
        }

        /**
         * One value makes min equal max, stored as given without the rounding two-value ranges
         * get.
         */
        public static ImageQualityCharacteristic imageChannelsNumberWithValue(double value) {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.IMAGE_CHANNELS_NUMBER,
                    ImageQualityGroupName.IMAGE_CHARACTERISTICS,
                    value);
        }

        /**
         * min and max may be swapped, since the range orders them: (800, 600) gives min 600 and
         * max 800.
         */
        public static ImageQualityCharacteristic imageHeightWithRange(double min, double max) {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.IMAGE_HEIGHT,
                    ImageQualityGroupName.IMAGE_CHARACTERISTICS,
                    min,
                    max);
        }

        public static ImageQualityCharacteristic imageWidthToHeightWithRange(double min, double max) {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.IMAGE_WIDTH_TO_HEIGHT,
                    ImageQualityGroupName.IMAGE_CHARACTERISTICS,
                    min,
                    max);
        }

        public static ImageQualityCharacteristic imageWidthWithRange(double min, double max) {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.IMAGE_WIDTH,
                    ImageQualityGroupName.IMAGE_CHARACTERISTICS,
                    min,
                    max);
        }

        /**
         * Built the same way as the size presets, so either argument order gives the same ordered
         * range despite the min and max names.
         */
        public static ImageQualityCharacteristic paddingRatio(double min, double max) {
            return new ImageQualityCharacteristic(ImageQualityCharacteristicName.PADDING_RATIO,
                    ImageQualityGroupName.IMAGE_CHARACTERISTICS,
                    min,
                    max);
        }
    }

}
