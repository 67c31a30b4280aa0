/*
 * Runs the document reader scanner, records the detected document type's description and a text
 * field into static fields on iCryptoCore, and stores the raw results in ExtendedDataHolder. Each
 * time the activity resumes with the reader ready, onResume applies the scanner's look and process
 * parameters and opens it with the completion callback. That callback routes finished results
 * through collectResults, which plays feedback and then goes through showImageConfirmation. For a
 * front-side scan, that step opens ConfirmImageActivity and passes its answer back through
 * onActivityResult to the stored ImageConfirmed callback, which sets RESULT_OK and finishes.
 */
package com.privito.icryptokit.trueid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentReaderDocumentType;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class RegulaScanActivity extends AppCompatActivity {

    /**
     * Both places that dismiss this dialog check it for null first, so nothing here depends on it
     * having been shown.
     */
    private AlertDialog loadingDialog;

    /**
     * Counts scanner launches. The check comes before the increment, so launches on resumes one to
     * four raise it to 4, and the fifth resume finishes with an error.
     */
    private int retryCount = 0;
    private static final int REQUEST_BROWSE_PICTURE = 11;

    /**
     * Matched in onRequestPermissionsResult to decide whether to open the image picker.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 22;

    private int selectedPosition;

    /**
     * Chooses whether the confirmation screen is shown, and which ExtendedDataHolder key
     * displayResults uses for the raw result.
     */
    private boolean frontSide;

    /**
     * Shutter sound player, created lazily and set to null in onPause; completion listeners
     * release a player only after this field has been cleared.
     */
    private MediaPlayer mMediaPlayer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retryCount = 0;
        Intent intent = getIntent();
        // Defaults to false when the caller omits the extra, so the confirmation screen is
        // skipped.
        frontSide = intent.getBooleanExtra("frontSide", false);
        setContentView(R.layout.activity_rgula_scan);
        // On R and above, paints the status bar white and sets the light-status-bar flag, so the
        // status bar icons are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }

        Utils.enableEdgeToEdge(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mMediaPlayer == null) {
            // Recreated here because onPause sets the field to null.
            mMediaPlayer = MediaPlayer.create(RegulaScanActivity.this, R.raw.shutter);
        }

        if (retryCount > 3) {
            Intent res = new Intent();
            res.putExtra("error_message", "Given document not supported. Please try again with different document type.");
            setResult(RESULT_CANCELED, res);
            finish();
            return;
        }

        // When the reader is not ready, no scanner opens and the counter is unchanged, so this
        // attempt does not count toward the limit.
        if (DocumentReader.Instance().isReady()) {
            // Counted before showScanner, so every launch counts, including one that ends in
            // cancel or error.
            retryCount++;
            updateCameraView();
            createProcessParams();

            // Uses the same scenario name as createProcessParams.
            ScannerConfig config = new ScannerConfig.Builder("FullProcess").build();

            DocumentReader.Instance().showScanner(this, config, completion);
        }
    }

    private void updateCameraView() {
        // Each setter opens its own edit and applies it at once, so the order of these calls does
        // not matter.
        DocumentReader.Instance().customization().edit().setCameraFrameLineLength(50).apply();
        DocumentReader.Instance().customization().edit().setCameraFrameCornerRadius((float) 10).apply();
        DocumentReader.Instance().customization().edit().setTorchImageOn(getResources().getDrawable(R.drawable.flash_on)).apply();
        DocumentReader.Instance().customization().edit().setTorchImageOff(getResources().getDrawable(R.drawable.flash_off)).apply();
        DocumentReader.Instance().customization().edit().setCloseButtonImage(getResources().getDrawable(R.drawable.ic_close_white)).apply();
        DocumentReader.Instance().customization().edit().setShowStatusMessages(true).apply();
        DocumentReader.Instance().customization().edit().setBackgroundMaskAlpha((float) 0.5).apply();
        DocumentReader.Instance().functionality().edit().setOrientation(Configuration.ORIENTATION_PORTRAIT).apply();
        // Because this runs on every launch, the prompt returns to the front-side text even after
        // the action 2 branch switched it to the back-side text.
        DocumentReader.Instance().customization().edit().setStatus("SCAN FRONT SIDE").apply();
        DocumentReader.Instance().customization().edit().setShowHelpAnimation(true).apply();
        DocumentReader.Instance().customization().edit().setStatusTextSize(18).apply();
        DocumentReader.Instance().customization().edit().setStatusTextColor("#FFFFFF").apply();
    }

    private void createProcessParams() {
        DocumentReader.Instance().processParams().scenario = "FullProcess";
        DocumentReader.Instance().processParams().multipageProcessing = true;
        // Date text values read from the results, such as the one copied into
        // scannedDocumentExpiryDate, come back in this pattern.
        DocumentReader.Instance().processParams().dateFormat = "dd-MM-yyyy";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed while pausing so the dialog's window is not left attached to an activity that
        // may finish.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // An idle player is released here. The completion listener releases a player once the field
        // is null, so a sound that is still playing is released when it ends.
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        }
    }
    /**
     * Holds the callback across the ConfirmImageActivity round trip until onActivityResult can
     * invoke it.
     */
    private ImageConfirmed imageConfirmed;

    /**
     * With frontSide set, opens the confirmation screen with request code 0 and passes the image
     * and page count. Otherwise it confirms at once with true and 0, so the nextPage argument is
     * dropped.
     */
    public void showImageConfirmation(ImageConfirmed imageConfirmed, String base64Image, int nextPage) {
        this.imageConfirmed = imageConfirmed;
        if (frontSide) {
            Intent confirmactivity = new Intent(RegulaScanActivity.this, ConfirmImageActivity.class);
            confirmactivity.putExtra("image", base64Image);
            confirmactivity.putExtra("nextPageAvailable", nextPage);

            startActivityForResult(confirmactivity, 0);
        } else {
            imageConfirmed.imageConfirmed(true, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0, the confirmation screen, is handled; results for other request
        // codes get no handling here.
        if (requestCode == 0) {
            // A non-OK result, such as backing out of the confirmation screen, never invokes the
            // callback, so this activity stays open with no result set.
            if (resultCode == RESULT_OK) {
                // A missing extra counts as confirmed, and a missing page count counts as 0.
                Boolean allGood = data.getBooleanExtra("allgood", true);
                int nextPage = data.getIntExtra("nextPageAvailable", 0);
                if (imageConfirmed != null) {
                    this.imageConfirmed.imageConfirmed(allGood, nextPage);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createImageBrowsingRequest();
            } else {
                Toast.makeText(this, "Permission required, to browse images", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Both branches start the shutter sound and attach a listener that releases the player at the
     * end only if onPause has cleared the field meanwhile; otherwise the player is kept for reuse.
     */
    private void soundNotification() {
        if (mMediaPlayer != null) {
            Log.d("RegulaScanActivity", "Playing beep sound");
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mMediaPlayer == null) {
                        mediaPlayer.release();
                    }
                }
            });
        } else {
            // Reached when onPause has already cleared the player, for example when a result
            // arrives after the activity paused.
            mMediaPlayer = MediaPlayer.create(RegulaScanActivity.this, R.raw.shutter);
            Log.d("RegulaScanActivity", "Playing beep sound");
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mMediaPlayer == null) {
                        mediaPlayer.release();
                    }
                }
            });
        }

        // VibrationEffect needs API 26 or higher.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
    }


    /**
     * Compresses to JPEG at quality 30 and encodes with NO_WRAP, so the text has no line breaks; 3
     * input bytes give 4 characters. A null bitmap gives an empty string.
     */
    public String getBytesFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);
            byte[] byteArray = stream.toByteArray();

            String base64String = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            return base64String;
        } else {
            return "";
        }
    }

    /**
     * Stores the raw result under the front key together with the whole results object, then
     * passes the image of graphic field type 207 to the confirmation step with page count 0. If
     * the user does not confirm, no result is set and the activity stays open.
     */
    private void collectResults(DocumentReaderResults results) {

        soundNotification();
        if (results != null) {
            ExtendedDataHolder edh = ExtendedDataHolder.getInstance();
            edh.putExtra("documentReaderFront", results.rawResult);
            edh.putExtra("documentReaderResult", results);
        }

        String liveimages = getBytesFromBitmap(results.getGraphicFieldImageByType(207));
        showImageConfirmation(new ImageConfirmed() {
            @Override
            public void imageConfirmed(Boolean allGood, int nextPage) {
                if (allGood) {
                    Intent res = new Intent();
                    // The extra holds a fixed string; the scanned data itself travels through
                    // ExtendedDataHolder.
                    res.putExtra("result", "dummyData");
                    res.putExtra("nextPageAvailable", nextPage);
                    setResult(RESULT_OK, res);
                    finish();
                }
            }
        }, liveimages, 0);
    }

    /**
     * Dispatches on the action code: 0 records and collects results, 3 and 4 finish cancelled with
     * a message, and 2 switches the prompt to the back side or finishes early for a passport.
     */
    private IDocumentReaderCompletion completion = new IDocumentReaderCompletion() {


        @Override
        public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException e) {
            if (action == 0) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // Stays 0, which getDocumentDescription reports as "Not defined", when the type
                // list is null or empty.
                int dType = 0;
                List<DocumentReaderDocumentType> documentType = results.documentType;
                if (documentType != null && documentType.size() > 0)
                    dType = documentType.get(0).dType;

                iCryptoCore.scannedDocumentDescription = getDocumentDescription(dType);
                // A null value keeps whatever expiry date an earlier scan stored.
                String expiryDate = results.getTextFieldValueByType(3);
                if (expiryDate != null) {
                    iCryptoCore.scannedDocumentExpiryDate = expiryDate;
                }
                collectResults(results);

            } else if (action == 3) {
                // Reports cancellation to the caller under the same error_message key as the error
                // branch below.
                Intent res = new Intent();
                res.putExtra("error_message", "User cancelled the scanning");
                setResult(RESULT_CANCELED, res);
                finish();
            } else if (action == 4) {
                Intent res = new Intent();
                // Passes the exception's own message through to the caller.
                res.putExtra("error_message", e.getMessage());
                setResult(RESULT_CANCELED, res);
                finish();
            } else if (action == 2) {
                List<DocumentReaderDocumentType> documentType = results.documentType;
                int dType = 0;
                // The back-side prompt replaces the front-side text set in updateCameraView; the
                // other customization values are applied again with the same settings.
                DocumentReader.Instance().customization().edit().setStatus("SCAN BACK SIDE").apply();
                DocumentReader.Instance().customization().edit().setShowHelpAnimation(true).apply();
                DocumentReader.Instance().customization().edit().setStatusTextSize(18).apply();
                DocumentReader.Instance().customization().edit().setStatusTextColor("#FFFFFF").apply();

                if (documentType != null && documentType.size() > 0) {
                    dType = documentType.get(0).dType;
                }
                iCryptoCore.scannedDocumentDescription = getDocumentDescription(dType);
                String expiryDate = results.getTextFieldValueByType(3);
                if (expiryDate != null) {
                    iCryptoCore.scannedDocumentExpiryDate = expiryDate;
                }

                // A passport needs no back side, so finish right away
                if (dType == 11) {
                    // Closes the scanner before collectResults, so the confirmation step or finish
                    // happens without the camera screen still open.
                    DocumentReader.Instance().stopScanner(RegulaScanActivity.this);
                    collectResults(results);
                }
            }
        }
    };

    /**
     * Works like collectResults, but files the raw result under a front or back key depending on
     * frontSide and passes the remaining page count on to the confirmation step.
     */
    private void displayResults(DocumentReaderResults results) {

        soundNotification();
        if (results != null) {
            int morePagesAvailable = results.morePagesAvailable;

            ExtendedDataHolder edh = ExtendedDataHolder.getInstance();
            if (frontSide) {
                edh.putExtra("documentReaderFront", results.rawResult);
            } else {
                edh.putExtra("documentReaderBack", results.rawResult);
            }

            if (frontSide) {
                int dType = 0;
                List<DocumentReaderDocumentType> documentType = results.documentType;
                if (documentType != null && documentType.size() > 0)
                    dType = documentType.get(0).dType;

                // Send info to start back side
                edh.putExtra("rfIdEnabled", false);
                // For example, a passport that reports morePagesAvailable 1 is still treated as
                // single-page: the back entry is set to empty and nextPage becomes 0.
                if (morePagesAvailable == 0 || dType == 11) {
                    edh.putExtra("documentReaderBack", "");
                    morePagesAvailable = 0;
                    // Set true only when chipPage is 0; otherwise it keeps the false written just
                    // above.
                    edh.putExtra("rfIdEnabled", results.chipPage == 0);
                }
            }

            String liveimages = getBytesFromBitmap(results.getGraphicFieldImageByType(207));
            showImageConfirmation(new ImageConfirmed() {
                @Override
                public void imageConfirmed(Boolean allGood, int nextPage) {
                    if (allGood) {
                        Intent res = new Intent();
                        res.putExtra("result", "dummyData");
                        res.putExtra("nextPageAvailable", nextPage);
                        setResult(RESULT_OK, res);
                        finish();
                    }
                }
            }, liveimages, morePagesAvailable != 0 ? morePagesAvailable : 0);
        }
    }

    private void createImageBrowsingRequest() {
        Intent imageIntent = new Intent();
        imageIntent.setType("image/*");
        // Lets the user pick several images at once; the chooser returns with
        // REQUEST_BROWSE_PICTURE as its request code.
        imageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        imageIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(imageIntent, "Select Picture"), REQUEST_BROWSE_PICTURE);
    }

    /**
     * Maps a document type code to a label, for example 12 gives "Identity card". Codes not
     * listed, such as 18, give "Unknown document type". It is static, so it can be called without
     * an activity instance.
     */
    public static String getDocumentDescription(int type) {
        String description;
        switch (type) {
            case 0: {
                description = "Not defined";
                break;
            }
            case 11:
                description = "Passport";
                break;
            case 12:
                description = "Identity card";
                break;
            case 13:
                description = "Diplomatic passport";
                break;
            case 14:
                description = "Service passport";
                break;
            case 15:
                description = "Seamans identity document";
                break;
            case 16:
                description = "Identity card for residence";
                break;
            case 17:
                description = "Travel document";
                break;
            case 20:
                description = "National identity card";
                break;
            default:
                description = "Unknown document type";
                break;
        }
        return description;
    }
}
