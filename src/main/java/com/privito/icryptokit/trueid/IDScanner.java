/*
 * Runs an identity-document scan and turns its outcome into a callback. A start method stores the
 * hosting activity and callback, then launches a selection screen or the scanner activity for a
 * result; the host must forward its onActivityResult here. On success the raw front and back
 * results are taken from the ExtendedDataHolder singleton. They are parsed into a JSON object of
 * single-quoted strings, or dumped whole through Gson when iCryptoCore.captureAllDocumentData is
 * set. The static flag scannedDocumentCorrectly is reset before parsing; a missing required part
 * clears it and reopens the selection screen instead of reporting success.
 */
package com.privito.icryptokit.trueid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.Utils;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.pams.truesa.util.GroupedAttributes;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IDScanner {

    /**
     * Request code for the scanner activity; onActivityResult treats it and REQUEST_CODE_SCAN_ID
     * alike as scan results.
     */
    public static final int REGULA_SCAN_REQUEST_CODE = 1234;

    public static final int REQUEST_CODE_SCAN_ID = 1337;

    /**
     * Static, so shared by every instance. It is set true at the start of each RESULT_OK result.
     * populateDataFromString sets it false when the document number, face image or full image is
     * missing, or when parsing throws.
     */
    public static boolean scannedDocumentCorrectly;
    /**
     * onActivityResult invokes this, so one of the start methods must run before any result is
     * forwarded.
     */
    public iCryptoCallback callback;
    FragmentActivity context;

    private static final String CANCELLED = "cancelled";
    static final String TAG = "IDScanner";

    /**
     * Stores only the activity; the callback stays null until startScan or
     * startScanWithoutDescription runs.
     */
    public IDScanner(FragmentActivity fragmentActivity) {
        this.context = fragmentActivity;
    }


    /**
     * Passes an empty message, which is still attached as the errorMsg extra because only null
     * skips it.
     */
    public void startScan(FragmentActivity hostingActivity, iCryptoCallback callback) {
        this.context = hostingActivity;
        this.callback = callback;
        startIDSelectionScreen("");
    }


    public void startScanWithoutDescription(FragmentActivity hostingActivity, iCryptoCallback callback) {
        this.context = hostingActivity;
        this.callback = callback;
        startRegulaScannerActivity();
    }

    /**
     * Started from the stored activity, so the result is delivered to that activity and reaches
     * this class only if forwarded.
     */
    public void startRegulaScannerActivity() {
        Intent intent = new Intent(context, RegulaScanActivity.class);
        intent.putExtra("frontSide", true);
        context.startActivityForResult(intent, REGULA_SCAN_REQUEST_CODE);
    }


    public void startIDSelectionScreen(String errorMsg) {
        Intent idSelectionActivity = new Intent(context, IDSelectionActivity.class);
        if (errorMsg != null) {
            idSelectionActivity.putExtra("errorMsg", errorMsg);
        }
        context.startActivityForResult(idSelectionActivity, REQUEST_CODE_SCAN_ID);
    }


    /**
     * JPEG at quality 40, then Base64 with NO_WRAP so the text is one line with no newline
     * characters, ready to sit between quotes in a JSON value.
     */
    public String getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }


    /**
     * Decodes the file, shrinks each side to a third with integer division and turns landscape
     * images upright: 4000x3000 becomes 1333x1000, then 1000x1333 after the 90 degree turn. Any
     * failure, including a file that cannot be decoded, prints the error and returns an empty
     * string.
     */
    private String getCameraPic(String filepath) {
        try {
            Uri fromFile = Uri.fromFile(new File(filepath));
            Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(fromFile));
            Bitmap resizedBitmap = getResizedBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3);
            if (resizedBitmap.getWidth() > resizedBitmap.getHeight()) {
                resizedBitmap = rotateBitmap(resizedBitmap, 90);
            }
            return getBytesFromBitmap(resizedBitmap);
        } catch (Exception e2) {
            System.out.println("Error reading file " + e2);
            return "";
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotateAngle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle);
        // Applies the rotation through a matrix with filtering on; the input bitmap is not
        // recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scale factors are target size over source size, so 3000 wide to 1000 gives 0.333. The input
     * is recycled after copying, so callers must use only the returned bitmap afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bit, int newWidth, int newHeight) {
        int width = bit.getWidth();
        int height = bit.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bit, 0, 0, width, height, matrix, false);
        bit.recycle();
        return resizedBitmap;
    }


    /**
     * Builds the flat JSON result. With back-side results, each text field is read from the back
     * first and from the front only when the back has none. Without back-side results, only the
     * front is read. Every value is stored wrapped in single quotes.
     */
    private JSONObject populateDataFromString(DocumentReaderResults inputFrontResults, DocumentReaderResults inputBackResults) {
        JSONObject result = new JSONObject();

        if (inputBackResults != null) {
            try {
                String firstName = inputBackResults.getTextFieldValueByType(9);

                if (firstName != null) {
                    result.put("firstName", "'" + firstName + "'");
                } else {
                    firstName = inputFrontResults.getTextFieldValueByType(9);
                    if (firstName != null) {
                        result.put("firstName", "'" + firstName + "'");
                    }
                }

                String lname = inputBackResults.getTextFieldValueByType(8);
                if (lname != null) {
                    result.put("lastName", "'" + lname + "'");
                } else {
                    lname = inputFrontResults.getTextFieldValueByType(8);
                    if (lname != null) {
                        result.put("lastName", "'" + lname + "'");
                    }
                }

                // fullName is written only when both parts were found, joined by one space: Ann
                // and Lee give 'Ann Lee'.
                if( firstName != null && lname!=null) {
                    result.put("fullName", "'" + firstName + " " + lname + "'");
                }

                String nationality = inputBackResults.getTextFieldValueByType(11);
                if (nationality != null) {
                    result.put("nationality", "'" + nationality + "'");
                } else {
                    nationality = inputFrontResults.getTextFieldValueByType(11);
                    if (nationality != null) {
                        result.put("nationality", "'" + nationality + "'");
                    }
                }

                // The document number tries five lookups and keeps the first non-null: back type
                // 142, front type 2, back type 2, front type 142, front type 7. If all are null
                // the scan is marked as failed.
                String documentNumber = inputBackResults.getTextFieldValueByType(142);

                if (documentNumber == null) {
                    documentNumber = inputFrontResults.getTextFieldValueByType(2);
                }

                if (documentNumber == null) {
                    documentNumber = inputBackResults.getTextFieldValueByType(2);
                }

                if (documentNumber == null) {
                    documentNumber = inputFrontResults.getTextFieldValueByType(142);
                }

                if (documentNumber == null) {
                    documentNumber = inputFrontResults.getTextFieldValueByType(7);
                }

                if (documentNumber != null) {
                    result.put("documentNumber", "'" + documentNumber + "'");
                } else {
                    IDScanner.scannedDocumentCorrectly = false;
                }

                String dob = inputBackResults.getTextFieldValueByType(5);

                if (dob != null) {
                    result.put("dateOfBirth", "'" + dob + "'");
                } else {
                    dob = inputFrontResults.getTextFieldValueByType(5);

                    if (dob != null) {
                        result.put("dateOfBirth", "'" + dob + "'");
                    }
                }


                // Age is taken from the back only, with no front fallback, and is absent from the
                // front-only branch.
                String age = inputBackResults.getTextFieldValueByType(185);
                if (age != null) {
                    result.put("age", "'" + age + "'");
                }

                String birthPlace = inputBackResults.getTextFieldValueByType(263);
                if (birthPlace != null) {
                    result.put("birthCountry", "'" + birthPlace + "'");
                } else {
                    birthPlace = inputFrontResults.getTextFieldValueByType(263);
                    if (birthPlace != null) {
                        result.put("birthCountry", "'" + birthPlace + "'");
                    }
                }

                String issueDate = inputBackResults.getTextFieldValueByType(4);
                if (issueDate != null) {
                    result.put("issueDate", "'" + issueDate + "'");
                } else {
                    issueDate = inputFrontResults.getTextFieldValueByType(4);
                    if (issueDate != null) {
                        result.put("issueDate", "'" + issueDate + "'");
                    }
                }


                // Type 142 is also one of the document number sources above, so the same value can
                // appear under both keys. This key is spelled cardNumer, and readers must use that
                // spelling.
                String optionalDataRear = inputBackResults.getTextFieldValueByType(142);
                if (optionalDataRear != null) {
                    result.put("cardNumer", "'" + optionalDataRear + "'");
                } else {
                    optionalDataRear = inputFrontResults.getTextFieldValueByType(142);
                    if (optionalDataRear != null) {
                        result.put("cardNumer", "'" + optionalDataRear + "'");
                    }
                }

                String status = inputBackResults.getTextFieldValueByType(433);
                if (status != null) {
                    result.put("status", "'" + status + "'");
                } else {
                    status = inputFrontResults.getTextFieldValueByType(433);
                    if (status != null) {
                        result.put("status", "'" + status + "'");
                    }
                }

                // Both images come from the front results only, in either branch. Missing either
                // one marks the scan as failed, and each is stored as a quoted Base64 JPEG.
                Bitmap face = inputFrontResults.getGraphicFieldImageByType(201);
                if (face != null) {
                    result.put("faceImage", "'" + getBytesFromBitmap(face) + "'");
                } else {
                    IDScanner.scannedDocumentCorrectly = false;
                }

                Bitmap frontImage = inputFrontResults.getGraphicFieldImageByType(207);
                if (frontImage != null) {
                    result.put("fullImage", "'" + getBytesFromBitmap(frontImage) + "'");
                } else {
                    IDScanner.scannedDocumentCorrectly = false;
                }

                String sex = inputBackResults.getTextFieldValueByType(12);
                if (sex != null) {
                    result.put("sex", "'" + sex + "'");
                } else {
                    sex = inputFrontResults.getTextFieldValueByType(12);
                    if (sex != null) {
                        result.put("sex", "'" + sex + "'");
                    }
                }

                String expiryDate = inputBackResults.getTextFieldValueByType(3);
                if (expiryDate != null) {
                    result.put("dateOfExpiry", "'" + expiryDate + "'");
                } else {
                    expiryDate = inputFrontResults.getTextFieldValueByType(3);
                    if (expiryDate != null) {
                        result.put("dateOfExpiry", "'" + expiryDate + "'");
                    }
                }
            } catch (Exception jsonException) {
                Utils.log("JSON Exception in creating the final result", TAG);
                IDScanner.scannedDocumentCorrectly = false;
            }

        } else {

            try {
                // Front-only branch: same keys as above except age, with the document number taken
                // from type 2 and then type 142.
                String fName = inputFrontResults.getTextFieldValueByType(9);
                if (fName != null) {
                    result.put("firstName", "'" + fName + "'");
                }

                String lname = inputFrontResults.getTextFieldValueByType(8);
                if (lname != null) {
                    result.put("lastName", "'" + lname + "'");
                }
                if( fName != null && lname!=null) {
                    result.put("fullName", "'" + fName + " " + lname + "'");
                }

                String nationality = inputFrontResults.getTextFieldValueByType(11);
                if (nationality != null) {
                    result.put("nationality", "'" + nationality + "'");
                }


                String documentNumber = inputFrontResults.getTextFieldValueByType(2);
                if (documentNumber == null) {
                    documentNumber = inputFrontResults.getTextFieldValueByType(142);
                }

                if (documentNumber != null) {
                    result.put("documentNumber", "'" + documentNumber + "'");
                } else {
                    IDScanner.scannedDocumentCorrectly = false;
                }

                String dob = inputFrontResults.getTextFieldValueByType(5);
                if (dob != null) {
                    result.put("dateOfBirth", "'" + dob + "'");
                }


                String birthPlace = inputFrontResults.getTextFieldValueByType(263);
                if (birthPlace != null) {
                    result.put("birthCountry", "'" + birthPlace + "'");
                }


                String issueDate = inputFrontResults.getTextFieldValueByType(4);
                if (issueDate != null) {
                    result.put("issueDate", "'" + issueDate + "'");
                }

                String optionalDataRear = inputFrontResults.getTextFieldValueByType(142);
                if (optionalDataRear != null) {
                    result.put("cardNumer", "'" + optionalDataRear + "'");
                }

                String status = inputFrontResults.getTextFieldValueByType(433);
                if (status != null) {
                    result.put("status", "'" + status + "'");
                }

                Bitmap face = inputFrontResults.getGraphicFieldImageByType(201);
                if (face != null) {
                    result.put("faceImage", "'" + getBytesFromBitmap(face) + "'");
                } else {
                    IDScanner.scannedDocumentCorrectly = false;
                }

                Bitmap frontImage = inputFrontResults.getGraphicFieldImageByType(207);
                if (frontImage != null) {
                    result.put("fullImage", "'" + getBytesFromBitmap(frontImage) + "'");
                } else {
                    IDScanner.scannedDocumentCorrectly = false;
                }

                String sex = inputFrontResults.getTextFieldValueByType(12);
                if (sex != null) {
                    result.put("sex", "'" + sex + "'");
                }

                String expiryDate = inputFrontResults.getTextFieldValueByType(3);
                if (expiryDate != null) {
                    result.put("dateOfExpiry", "'" + expiryDate + "'");
                }
            } catch (Exception jsonException) {
                Utils.log("JSON Exception in creating the final result", TAG);
                IDScanner.scannedDocumentCorrectly = false;
            }

        }


        // The object is returned even when the flag is false; onActivityResult decides between
        // success and a re-scan.
        Log.d(TAG, "Final ID scanner json has " + result.length() + " fields");
        return result;
    }


    /**
     * Entry point the hosting activity must call with its own results. A null intent counts as
     * cancellation for any request code. Request codes other than the two scan codes become a
     * cancel or unknown-error failure. RESULT_OK parses the scan, and RESULT_CANCELED with an
     * error_message reopens the selection screen. Any other combination returns without calling
     * the callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ExtendedDataHolder exdataHolder = ExtendedDataHolder.getInstance();
        if (intent == null) { //User cancelled the scanning
            JSONObject userCancelObj = new JSONObject();
            try {
                userCancelObj.put(CANCELLED, true);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            callback.onFailure(iCryptoError.userCancelledOperation);
        } else if (requestCode != REQUEST_CODE_SCAN_ID && requestCode != REGULA_SCAN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                JSONObject userCancelObj = new JSONObject();
                try {
                    userCancelObj.put(CANCELLED, true);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                callback.onFailure(iCryptoError.userCancelledOperation);
            } else {
                callback.onFailure(iCryptoError.unknownError);
            }
        } else if (resultCode == Activity.RESULT_OK) {


            // The scanner activity hands data over through the singleton holder rather than the
            // intent. The casts assume front and back are stored as raw strings and the full
            // result as a DocumentReaderResults; a different type would throw ClassCastException.
            String documentReaderFront = (String) exdataHolder.getExtra("documentReaderFront");
            String documentReaderBack = (String) exdataHolder.getExtra("documentReaderBack");
            DocumentReaderResults documentReaderResults = (DocumentReaderResults) exdataHolder.getExtra("documentReaderResult");

            DocumentReaderResults inputFrontResults = DocumentReaderResults.fromRawResults(documentReaderFront);
            DocumentReaderResults inputBackResults = DocumentReaderResults.fromRawResults(documentReaderBack);


            // Reset before parsing so a failure from an earlier scan does not carry over to this
            // one.
            scannedDocumentCorrectly = true;
            JSONObject finalUserDetailsResult = null;

            // This path never clears the flag, so it succeeds even without a portrait. It yields
            // only faceImage, when present, and the Gson dump under docResult. Any exception here
            // reports unknownError and returns before the flag check.
            if (iCryptoCore.captureAllDocumentData && documentReaderResults != null) {
                try {
                    ResultUtils resultsListUtil = new ResultUtils();
                    String results = convertPickerDataToJson(resultsListUtil.initResults(documentReaderResults, context));
                    JSONObject userDetails = new JSONObject();
                    Bitmap portrait = documentReaderResults.getGraphicFieldImageByType(201);
                    if (portrait != null) {
                        userDetails.put("faceImage", "'" + getBytesFromBitmap(portrait) + "'");
                    }

                    userDetails.put("docResult", "'" + results + "'");
                    finalUserDetailsResult = userDetails;
                } catch (Exception e) {
                    callback.onFailure(iCryptoError.unknownError);
                    return;
                }
            } else {
                finalUserDetailsResult = populateDataFromString(inputFrontResults, inputBackResults);
            }

            // On failure the callback is not called now; the selection screen is relaunched, and
            // its result comes back through this method, so the callback fires only on a later
            // result.
            if (!IDScanner.scannedDocumentCorrectly) {
                String errorMsg = "Error: Looks like the card was not scanned correctly. So please re-scan the card.";
                startIDSelectionScreen(errorMsg);
            } else {
                callback.onSuccess(finalUserDetailsResult);
            }

        } else if (resultCode == Activity.RESULT_CANCELED && intent.hasExtra("error_message")) {
            // The scanner's message is shown on the relaunched selection screen; a cancel without
            // this extra falls through, and the callback is never called.
            String errorMessage = intent.getStringExtra("error_message");
            startIDSelectionScreen(errorMessage);
        }
    }


    /**
     * Serializes the grouped attributes list with default Gson settings into a JSON array string.
     */
    String convertPickerDataToJson(List<GroupedAttributes> resultsData) {
        Gson gson = new Gson();
        String jsonResult = gson.toJson(resultsData);
        return jsonResult;
    }
}
