/*
 * Turns a match-faces HTTP reply into a response object, reading the same body twice and then the
 * transport error. The detections pass builds one detection for each valid entry, with its faces,
 * landmarks, boxes and decoded crop images. The results pass then reads the compared pairs and
 * looks up each face in the finished detection list, so it must run second. Finally, any error on
 * the HttpResponse is mapped to an exception that is attached next to whatever was parsed. Backend
 * codes pass through ErrorCodeMapper and mapErrorCode to reach a MatchFacesErrorCode.
 */
package com.ralnevio.facesdk.api;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import com.ralnevio.facesdk.enums.MatchFacesErrorCode;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.exception.UnderlineException;
import com.ralnevio.facesdk.model.MatchFacesImage;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesComparedFace;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesComparedFaceBuilder;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesComparedFacesPair;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesComparedFacesPairBuilder;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesDetection;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesDetectionBuilder;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesDetectionFace;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesDetectionFaceBuilder;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponseBuilder;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses matchFaces service responses into a {@link MatchFacesResponse} using org.json.JSONObject.
 */
public abstract class MatchFacesResponseParser {

    /**
     * Image indices in the body are positions in matchFacesRequest.getImages(), so the request
     * passed here must be the one that produced this reply. If the body is null, empty or
     * unparsable, both lists stay empty and the result still carries the request's tag.
     */
    public static MatchFacesResponse parseResponse(MatchFacesRequest matchFacesRequest, HttpResponse serviceResponse) {
        // Parse detections
        List<MatchFacesDetection> detections = new ArrayList<>();
        String responseBody = serviceResponse.body;
        // The same guard is repeated before the results pass. A body that fails to parse here also
        // fails there, so both lists end up empty together.
        if (responseBody != null && !responseBody.isEmpty()) {
            try {
                JSONObject json = new JSONObject(responseBody);
                JSONArray detectionsArray = json.optJSONArray("detections");
                // If the detections key is missing or is not an array, there are no detections,
                // but the results pass still runs.
                if (detectionsArray != null) {
                    for (int detectionPos = 0; detectionPos < detectionsArray.length(); detectionPos++) {
                        JSONObject detectionObj = detectionsArray.optJSONObject(detectionPos);
                        // Entries that are not JSON objects are skipped silently.
                        if (detectionObj != null) {
                            MatchFacesDetection matchFacesDetection;
                            // optInt returns 0 when imageIndex is absent or unparseable, so such
                            // an entry is attributed to the first image.
                            int imageIndex = detectionObj.optInt("imageIndex");
                            // An out-of-range index drops the entry entirely. With two images in
                            // the request, imageIndex 2 or -1 is skipped and never appears in
                            // detections.
                            if (imageIndex < 0 || imageIndex >= matchFacesRequest.getImages().size()) continue;
                            // A missing status also reads as 0, which is treated as success.
                            int status = detectionObj.optInt("status");
                            MatchFacesImage matchFacesImage = matchFacesRequest.getImages().get(imageIndex);
                            MatchFacesDetectionBuilder detectionBuilder = new MatchFacesDetectionBuilder(imageIndex, matchFacesImage);
                            // A nonzero status yields a detection that carries an error and no
                            // faces; any faces array on that entry is ignored.
                            if (status != 0) {
                                // The raw status is converted by ErrorCodeMapper.fromBackendCode
                                // before mapErrorCode, but it is kept verbatim in the message. For
                                // example, status 3 gives "Mapped error from backend: 3".
                                detectionBuilder.setError(mapErrorCode(ErrorCodeMapper.fromBackendCode(status)),
                                        "Mapped error from backend: " + status);
                                matchFacesDetection = detectionBuilder.build();
                            } else {
                                // With status 0, a missing faces array still produces a detection,
                                // just with an empty face list.
                                JSONArray facesArray = detectionObj.optJSONArray("faces");
                                if (facesArray != null) {
                                    for (int facePos = 0; facePos < facesArray.length(); facePos++) {
                                        JSONObject faceObj = facesArray.optJSONObject(facePos);
                                        if (faceObj != null) {
                                            // faceIndex also defaults to 0 when absent. The
                                            // results pass looks up faces by this value, not by
                                            // their position in the array.
                                            int faceIndex = faceObj.optInt("faceIndex");
                                            // rotationAngle is null only when the key is absent; a
                                            // value that is present but not numeric gives NaN from
                                            // optDouble.
                                            Double rotationAngle = faceObj.has("rotationAngle")
                                                    ? Double.valueOf(faceObj.optDouble("rotationAngle"))
                                                    : null;

                                            JSONArray coordsArray = faceObj.optJSONArray("landmarks");
                                            ArrayList landmarks = new ArrayList();
                                            if (coordsArray != null) {
                                                for (int coordPos = 0; coordPos < coordsArray.length(); coordPos++) {
                                                    JSONArray coordArray = coordsArray.optJSONArray(coordPos);
                                                    // Each landmark must be a two-element [x, y] array;
                                                    // other shapes are dropped without error, so the
                                                    // list can be shorter than the input. optInt
                                                    // truncates fractional coordinates.
                                                    if (coordArray != null && coordArray.length() == 2) {
                                                        int x = coordArray.optInt(0);
                                                        int y = coordArray.optInt(1);
                                                        landmarks.add(new Point(x, y));
                                                    }
                                                }
                                            }

                                            // Rectangles arrive as [x, y, width, height]
                                            JSONArray roiArray = faceObj.optJSONArray("roi");
                                            Rect rect;
                                            // The width and height are added to the origin to get
                                            // Android's right and bottom edges, so [10, 20, 30,
                                            // 40] becomes Rect(10, 20, 40, 60). An array that is
                                            // not exactly four long leaves the box null.
                                            if (roiArray != null && roiArray.length() == 4) {
                                                int left = roiArray.optInt(0);
                                                int top = roiArray.optInt(1);
                                                int right = roiArray.optInt(2) + left;
                                                int bottom = roiArray.optInt(3) + top;
                                                rect = new Rect(left, top, right, bottom);
                                            } else {
                                                rect = null;
                                            }

                                            // originalRect uses the same four-element conversion
                                            // as roi and becomes its own Rect or null,
                                            // independently of roi.
                                            JSONArray originalRectArray = faceObj.optJSONArray("originalRect");
                                            Rect originalRect;
                                            if (originalRectArray != null && originalRectArray.length() == 4) {
                                                int left = originalRectArray.optInt(0);
                                                int top = originalRectArray.optInt(1);
                                                int right = originalRectArray.optInt(2) + left;
                                                int bottom = originalRectArray.optInt(3) + top;
                                                originalRect = new Rect(left, top, right, bottom);
                                            } else {
                                                originalRect = null;
                                            }

                                            MatchFacesDetectionFaceBuilder faceBuilder = new MatchFacesDetectionFaceBuilder()
                                                    .setValues(faceIndex, rotationAngle, landmarks, rect, originalRect);
                                            // optString gives an empty string for a missing crop,
                                            // so in that case no bitmap is set.
                                            String crop = faceObj.optString("crop");
                                            if (!crop.isEmpty()) {
                                                // Flag 2 is Base64.NO_WRAP. BitmapFactory returns
                                                // null for bytes it cannot decode, and that null is
                                                // what reaches setCrop.
                                                byte[] decode = Base64.decode(crop, 2);
                                                faceBuilder.setCrop(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                                            }

                                            // Faces keep the order of the faces array.
                                            detectionBuilder.addFace(faceBuilder.build());
                                        }
                                    }
                                    matchFacesDetection = detectionBuilder.build();
                                } else {
                                    matchFacesDetection = detectionBuilder.build();
                                }
                            }
                            // Error detections are added too, and entries that repeat an
                            // imageIndex are kept as separate detections.
                            detections.add(matchFacesDetection);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed body: detections stay empty
            }
        }

        // Parse results
        List<MatchFacesComparedFacesPair> comparedFacesPairs = new ArrayList<>();
        if (responseBody != null && !responseBody.isEmpty()) {
            try {
                // The body is parsed again, and this pass reads only the results key.
                JSONObject json = new JSONObject(responseBody);
                JSONArray resultsArray = json.optJSONArray("results");
                // A missing results array leaves the pair list empty, while the detections already
                // parsed remain.
                if (resultsArray != null) {
                    for (int resultPos = 0; resultPos < resultsArray.length(); resultPos++) {
                        JSONObject resultObj = resultsArray.optJSONObject(resultPos);
                        if (resultObj != null) {
                            // similarity and score are null when their keys are absent; otherwise
                            // they are narrowed from double to float, and a non-numeric value
                            // becomes NaN.
                            Float similarity = resultObj.has("similarity")
                                    ? Float.valueOf((float) resultObj.optDouble("similarity"))
                                    : null;
                            Float score = resultObj.has("score")
                                    ? Float.valueOf((float) resultObj.optDouble("score"))
                                    : null;

                            // This stays null unless every check below passes, which is how
                            // invalid results are kept out of the list.
                            MatchFacesComparedFacesPair comparedFacesPair = null;
                            try {
                                // Unlike optInt, getInt throws when a key is missing or not
                                // numeric. A result that lacks any of the four indices is
                                // therefore skipped by the inner catch, and the other results are
                                // unaffected.
                                int firstIndex = resultObj.getInt("firstIndex");
                                int firstFaceIndex = resultObj.getInt("firstFaceIndex");
                                int secondIndex = resultObj.getInt("secondIndex");
                                int secondFaceIndex = resultObj.getInt("secondFaceIndex");

                                // Only the image indices are range-checked. The face indices are
                                // not, and they may name faces that were never detected.
                                if (firstIndex >= 0 && firstIndex < matchFacesRequest.getImages().size()
                                        && secondIndex >= 0 && secondIndex < matchFacesRequest.getImages().size()) {
                                    MatchFacesDetectionFace firstDetectionFace = null;
                                    // The first detection that has a matching imageIndex and holds
                                    // a face with firstFaceIndex wins; the labeled break ends both
                                    // loops there. If nothing matches, firstDetectionFace stays
                                    // null.
                                    firstSearch:
                                    for (MatchFacesDetection matchFacesDetection2 : detections) {
                                        if (matchFacesDetection2.getImageIndex() == firstIndex) {
                                            for (MatchFacesDetectionFace face : matchFacesDetection2.getFaces()) {
                                                if (face.getFaceIndex() == firstFaceIndex) {
                                                    firstDetectionFace = face;
                                                    break firstSearch;
                                                }
                                            }
                                        }
                                    }

                                    MatchFacesDetectionFace secondDetectionFace = null;
                                    // The same lookup is done for the second face. The two
                                    // searches are independent, so a pair can compare two faces of
                                    // the same image.
                                    secondSearch:
                                    for (MatchFacesDetection matchFacesDetection3 : detections) {
                                        if (matchFacesDetection3.getImageIndex() == secondIndex) {
                                            for (MatchFacesDetectionFace face2 : matchFacesDetection3.getFaces()) {
                                                if (face2.getFaceIndex() == secondFaceIndex) {
                                                    secondDetectionFace = face2;
                                                    break secondSearch;
                                                }
                                            }
                                        }
                                    }

                                    // The compared face is built even when the lookup failed. For
                                    // example, firstFaceIndex 5 on an image whose detected faces
                                    // are 0 and 1 gives the image and index 5 with a null
                                    // detection face.
                                    MatchFacesComparedFace firstFace = new MatchFacesComparedFaceBuilder()
                                            .setValues(firstIndex,
                                                    matchFacesRequest.getImages().get(firstIndex),
                                                    Integer.valueOf(firstFaceIndex),
                                                    firstDetectionFace)
                                            .build();
                                    MatchFacesComparedFace secondFace = new MatchFacesComparedFaceBuilder()
                                            .setValues(secondIndex,
                                                    matchFacesRequest.getImages().get(secondIndex),
                                                    Integer.valueOf(secondFaceIndex),
                                                    secondDetectionFace)
                                            .build();

                                    MatchFacesException exception = null;
                                    // A per-pair error is stored beside similarity and score,
                                    // which are still kept if present.
                                    if (resultObj.has("errorCode")) {
                                        int backendErrorCode = resultObj.optInt("errorCode");
                                        MatchFacesErrorCode errorCode = mapErrorCode(ErrorCodeMapper.fromBackendCode(backendErrorCode));
                                        String errorMessage = resultObj.optString("errorMsg");
                                        // The underlying exception keeps the raw backend errorCode
                                        // rather than the mapped one, and errorMsg becomes an
                                        // empty string when absent.
                                        exception = new MatchFacesException(errorCode,
                                                new UnderlineException(resultObj.optInt("errorCode"), errorMessage));
                                    }

                                    comparedFacesPair = new MatchFacesComparedFacesPairBuilder()
                                            .setValues(firstFace, secondFace, exception, similarity, score)
                                            .build();
                                }
                            } catch (JSONException e2) {
                                // Skip this result pair
                            }

                            if (comparedFacesPair != null) {
                                comparedFacesPairs.add(comparedFacesPair);
                            }
                        }
                    }
                }
            } catch (JSONException e3) {
                // Malformed body: results stay empty
            }
        }

        // Check for top-level errors
        ServiceException serviceError = serviceResponse.error;
        // With no transport error, the response carries everything parsed and no exception. Both
        // passes ran regardless, so the branches below also return partial data together with
        // their exception.
        if (serviceError == null) {
            return new MatchFacesResponseBuilder()
                    .setValues(detections, comparedFacesPairs, matchFacesRequest.getTag(), null)
                    .build();
        }
        // EnumOrdinals.ordinal converts the code to choose the outer branch, while the inner table
        // below switches on the raw code itself.
        int errorType = serviceError.code;
        switch (EnumOrdinals.ordinal(errorType)) {
            case 1: {
                // This branch needs the ServiceException's cause to be an ErrorCodeException. A
                // cause of another type fails the cast, and a null cause fails when its code is
                // read.
                ErrorCodeException errorCodeException = (ErrorCodeException) serviceResponse.error.cause;
                MatchFacesErrorCode mapErrorCode = mapErrorCode(errorCodeException.code);
                // The reported codes come from the wrapped ErrorCodeException. Its code is mapped
                // for the public error and converted back to a backend number for the underlying
                // exception, together with the ServiceException's message.
                return new MatchFacesResponseBuilder()
                        .setValues(detections, comparedFacesPairs, matchFacesRequest.getTag(),
                                new MatchFacesException(mapErrorCode,
                                        new UnderlineException(ErrorCodeMapper.toBackendCode(errorCodeException.code),
                                                serviceResponse.error.getMessage())))
                        .build();
            }
            // All of these ordinals report API_CALL_FAILED; only the underlying number differs.
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                int underlineCode;
                // The raw code picks the underlying number: 1 gives 2001, and 2 through 9 give
                // 2003 through 2010. When this branch is reached, a ServiceException with code 7
                // yields 2008.
                switch (errorType) {
                    case 1:
                        underlineCode = 2001;
                        break;
                    case 2:
                        underlineCode = 2003;
                        break;
                    case 3:
                        underlineCode = 2004;
                        break;
                    case 4:
                        underlineCode = 2005;
                        break;
                    case 5:
                        underlineCode = 2006;
                        break;
                    case 6:
                        underlineCode = 2007;
                        break;
                    case 7:
                        underlineCode = 2008;
                        break;
                    case 8:
                        underlineCode = 2009;
                        break;
                    case 9:
                        underlineCode = 2010;
                        break;
                    default:
                        throw null;
                }
                return new MatchFacesResponseBuilder()
                        .setValues(detections, comparedFacesPairs, matchFacesRequest.getTag(),
                                new MatchFacesException(MatchFacesErrorCode.API_CALL_FAILED,
                                        new UnderlineException(underlineCode,
                                                serviceResponse.error.getMessage())))
                        .build();
            }
            // Ordinals outside 0 to 8 are not treated as failures: the response carries the parsed
            // data and no exception.
            default:
                return new MatchFacesResponseBuilder()
                        .setValues(detections, comparedFacesPairs, matchFacesRequest.getTag(), null)
                        .build();
        }
    }

    /**
     * Callers here pass values already converted by ErrorCodeMapper.fromBackendCode, or an
     * ErrorCodeException's code, despite the parameter name. Every branch returns a constant.
     */
    public static MatchFacesErrorCode mapErrorCode(int backendErrorCode) {
        switch (EnumOrdinals.ordinal(backendErrorCode)) {
            case 0:
                return MatchFacesErrorCode.IMAGE_EMPTY;
            case 1:
                return MatchFacesErrorCode.FACE_NOT_DETECTED;
            case 2:
                return MatchFacesErrorCode.LANDMARKS_NOT_DETECTED;
            case 3:
                return MatchFacesErrorCode.FACE_ALIGNER_FAILED;
            case 4:
            // Ordinals 4, 8, 9, 10 and 12 share PROCESSING_FAILED with 5, 6 and any unlisted
            // value. Only ordinals 0 to 3, 7 and 11 give a specific code.
            case 8:
            case 9:
            case 10:
            case 12:
                return MatchFacesErrorCode.PROCESSING_FAILED;
            case 7:
                return MatchFacesErrorCode.NO_LICENSE;
            case 11:
                return MatchFacesErrorCode.IMAGES_COUNT_LIMIT_EXCEEDED;
            default:
                return MatchFacesErrorCode.PROCESSING_FAILED;
        }
    }
}
