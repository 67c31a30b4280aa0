/*
 * Binds a CameraX preview and still-capture use case to this activity's lifecycle once the camera
 * permission is held, and draws the preview into a Surface it builds from the TextureView.
 * onCreate either starts the camera at once or waits for onRequestPermissionsResult. startCamera
 * loads the provider asynchronously, and bindCamera rebinds both use cases each time the lens is
 * flipped. A shutter tap runs takePicture, which rotates, compresses and Base64-encodes the frame
 * into PhotoCapture's static field before finishing, so PhotoCapture reads that field rather than
 * any Intent data.
 */
package com.privito.icryptokit.trueid;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Base64;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;

import java.io.ByteArrayOutputStream;

/**
 * The camera screen of PhotoCapture: a live preview, a shutter, a front/back switch and a torch.
 * The photo goes to PhotoCapture.capturedImage and the screen ends with RESULT_OK.
 */
public class CameraXLivePreviewActivity extends AppCompatActivity {

    private static final String TAG = "CameraXLivePreview";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult below does not compare
     * against it.
     */
    private static final int REQUEST_CODE_CAMERA = 9920;

    private TextureView previewView;
    private ProcessCameraProvider cameraProvider;
    private ImageCapture imageCapture;
    private Camera camera;
    /**
     * Picks the camera on every bind; the flip button swaps it between back and front and then
     * rebinds.
     */
    private int lensFacing = CameraSelector.LENS_FACING_BACK;
    /**
     * Local copy of the torch state the button toggles; it drives both enableTorch and the button
     * icon.
     */
    private boolean torchOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vision_camerax_live_preview);
        previewView = findViewById(R.id.preview_view);
        ImageButton torchButton = findViewById(R.id.torchButton);

        findViewById(R.id.capturePicButton).setOnClickListener(v -> takePicture());
        findViewById(R.id.flipcamera).setOnClickListener(v -> {
            lensFacing = lensFacing == CameraSelector.LENS_FACING_BACK ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
            bindCamera();
        });
        torchButton.setOnClickListener(v -> {
            // camera is null until the first bind completes, and on a lens without a flash unit
            // the tap does nothing, leaving state and icon unchanged.
            if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
                torchOn = !torchOn;
                camera.getCameraControl().enableTorch(torchOn);
                torchButton.setImageResource(torchOn ? R.drawable.flash_on : R.drawable.flash_off);
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults counts as a denial, so the screen ends with RESULT_CANCELED and
        // PhotoCapture reports a user cancellation.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so cameraProvider is set and the use cases are
        // bound on the UI thread; if get() throws, the screen ends as cancelled.
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
                bindCamera();
            } catch (Exception e) {
                Utils.log("Camera not available " + e, TAG);
                setResult(RESULT_CANCELED);
                finish();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void bindCamera() {
        // A flip tapped before the provider has loaded only changes lensFacing; the bind in
        // startCamera then uses the lens chosen by then.
        if (cameraProvider == null) {
            return;
        }
        // Drops the use cases bound for the previous lens, so the new ones replace them rather
        // than being added alongside.
        cameraProvider.unbindAll();
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(ContextCompat.getMainExecutor(this), request -> {
            SurfaceTexture texture = previewView.getSurfaceTexture();
            // If the TextureView has no surface yet when CameraX asks for one, the request is
            // declined instead of waiting.
            if (texture == null) {
                request.willNotProvideSurface();
                return;
            }
            // Sizes the texture buffer to the resolution CameraX chose for the preview.
            texture.setDefaultBufferSize(request.getResolution().getWidth(), request.getResolution().getHeight());
            Surface surface = new Surface(texture);
            // The Surface wrapper is released once CameraX reports it is finished with it.
            request.provideSurface(surface, ContextCompat.getMainExecutor(this), result -> surface.release());
        });
        // A new capture use case is built on every bind, so takePicture always uses the current
        // lens.
        imageCapture = new ImageCapture.Builder().build();
        CameraSelector selector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        camera = cameraProvider.bindToLifecycle(this, selector, preview, imageCapture);
    }

    private void takePicture() {
        // imageCapture is null until the first bind, so taps before then are ignored.
        if (imageCapture == null) {
            return;
        }
        imageCapture.takePicture(ContextCompat.getMainExecutor(this), new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                Bitmap bitmap = image.toBitmap();
                Matrix rotation = new Matrix();
                // Rotating by the reported degrees, for example 90, turns the bitmap to the
                // orientation CameraX reports for the shot.
                rotation.postRotate(image.getImageInfo().getRotationDegrees());
                // Closed once its bitmap and rotation are read, so the capture buffer is freed
                // before the encoding work below.
                image.close();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG quality 40 out of 100 gives up detail in exchange for a smaller Base64
                // string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                // NO_WRAP keeps the string on one line, with no line breaks inserted.
                PhotoCapture.capturedImage = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                // A failed capture is only logged; the screen stays open, so the user can tap the
                // shutter again.
                Utils.log("Capture failed " + exception, TAG);
            }
        });
    }
}
