package com.brivevik.truesa.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Opens one camera per call, takes a single JPEG still and hands it to the CaptureListener.
 * Camera, session and image callbacks run on the "CameraBackground" thread, so the listener is
 * called on that thread.
 */
public class CameraHelper {
    // Listener for capture results
    private CaptureListener captureListener;

    // Camera variables
    private CameraDevice frontCameraDevice;
    private CameraDevice backCameraDevice;
    // ImageReaders to capture the image
    private ImageReader frontImageReader;
    private ImageReader backImageReader;
    // Background thread for camera
    private Handler backgroundHandler;
    private HandlerThread backgroundThread;
    // Camera open/close locks for thread safety
    private Semaphore frontCameraOpenCloseLock = new Semaphore(1);
    private Semaphore backCameraOpenCloseLock = new Semaphore(1);
    private Context context;


    /**
     * Receives the captured images or a failure message.
     */
    public interface CaptureListener {
        void onCaptureComplete(Bitmap frontImage, Bitmap backImage);
        void onCaptureFailed(String errorMessage);
    }

    public CameraHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Keeps the application context, so the helper holds no reference to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The listener may be null. Every notification checks for null first, so with no listener,
     * results and failures are dropped.
     */
    public void setCaptureListener(CaptureListener listener) {
        this.captureListener = listener;
    }

    /**
     * Starts capturing images using the camera for front-facing camera
     */
    public void startCaptureFront() {
        startCapture(CameraCharacteristics.LENS_FACING_FRONT);
    }

    /**
     * Starts capturing images using the camera for back-facing camera
     */
    public void startCaptureBack() {
        startCapture(CameraCharacteristics.LENS_FACING_BACK);
    }

    /**
     * Starts capturing an image with the camera facing the given direction.
     */
    private void startCapture(int cameraType) {
        if (context == null) {
            if (captureListener != null) {
                captureListener.onCaptureFailed("Context is null");
            }
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            if (captureListener != null) {
                captureListener.onCaptureFailed("Package manager is not available");
            }
            return;
        }

        boolean hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        boolean hasFrontCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

        // The back camera needs only FEATURE_CAMERA. Any other type also needs
        // FEATURE_CAMERA_FRONT. Types other than front get the generic message.
        if (!hasCamera || (cameraType != CameraCharacteristics.LENS_FACING_BACK && !hasFrontCamera)) {
            if (captureListener != null) {
                String message = (cameraType == CameraCharacteristics.LENS_FACING_FRONT)
                        ? "Front camera is not available on this device."
                        : "Camera is not available on this device.";
                captureListener.onCaptureFailed(message);
            }
            return;
        }

        // Start the background thread
        if (backgroundThread == null) {
            startBackgroundThread();
        }

        // Open the camera
        openCamera(cameraType);
    }

    /**
     * Stops the camera capture and releases resources.
     */
    public void stopCapture() {
        // Only devices still referenced are closed. A capture that has finished has already closed
        // and cleared its own device.
        closeCamera(frontCameraDevice);
        closeCamera(backCameraDevice);
        stopBackgroundThread();
    }

    /**
     * Starts a background thread for handling camera operations.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Stops the background thread.
     */
    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets messages that are already due run before the looper exits. join then
            // waits for the thread to end before the fields are cleared.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the camera specified by the cameraType parameter.
     *
     * @param cameraType Specifies which camera to open (LENS_FACING_FRONT or LENS_FACING_BACK).
     */
    private void openCamera(int cameraType) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            if (captureListener != null) {
                captureListener.onCaptureFailed("Camera manager is not available.");
            }
            return;
        }

        try {
            // Get the camera ID based on the desired camera type
            String cameraId = chooseCameraId(manager, cameraType);
            if (cameraId == null) {
                if (captureListener != null) {
                    captureListener.onCaptureFailed("Camera not available.");
                }
                return;
            }

            // Check if camera permissions are granted
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (captureListener != null) {
                    captureListener.onCaptureFailed("Camera permission is not granted");
                }
                return;
            }

            // Acquire lock to open the camera with a timeout
            long timeoutMillis = 2500;

            if (cameraType == CameraCharacteristics.LENS_FACING_FRONT) {
                if (!frontCameraOpenCloseLock.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    if (captureListener != null) {
                        captureListener.onCaptureFailed("Timeout waiting to lock front camera opening.");
                    }
                    return;
                }

                // Open the front camera
                try {
                    manager.openCamera(cameraId, frontStateCallback, backgroundHandler);
                } catch (CameraAccessException | SecurityException e) {
                    frontCameraOpenCloseLock.release();
                    throw e;
                }
            } else {
                if (!backCameraOpenCloseLock.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    if (captureListener != null) {
                        captureListener.onCaptureFailed("Timeout waiting to lock back camera opening.");
                    }
                    return;
                }

                // Open the back camera
                try {
                    manager.openCamera(cameraId, backStateCallback, backgroundHandler);
                } catch (CameraAccessException | SecurityException e) {
                    backCameraOpenCloseLock.release();
                    throw e;
                }
            }
        } catch (CameraAccessException e) {
            if (captureListener != null) {
                captureListener.onCaptureFailed("Failed to access camera: " + e.getMessage());
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack still sees the interrupt.
            Thread.currentThread().interrupt();
            if (captureListener != null) {
                captureListener.onCaptureFailed("Camera opening was interrupted: " + e.getMessage());
            }
        } catch (SecurityException e) {
            if (captureListener != null) {
                captureListener.onCaptureFailed("Security exception accessing camera: " + e.getMessage());
            }
        }
    }

    /**
     * Creates an ImageReader for capturing images from the front camera.
     */
    private void createFrontImageReader() {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            // Looks the id up again with the same first-match rule, so this is the camera that was
            // just opened.
            String cameraId = chooseCameraId(manager, CameraCharacteristics.LENS_FACING_FRONT);
            if (cameraId != null) {
                // Get camera characteristics to determine the supported image sizes
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
                // Choose the optimal size for the ImageReader
                Size imageSize = chooseOptimalSize(sizes);
                // Create the ImageReader with the chosen size and JPEG format
                frontImageReader = ImageReader.newInstance(imageSize.getWidth(), imageSize.getHeight(), ImageFormat.JPEG, 1);
                // Set the listener to handle image availability
                frontImageReader.setOnImageAvailableListener(mOnFrontImageAvailableListener, backgroundHandler);
            } else {
                if (captureListener != null) {
                    captureListener.onCaptureFailed("Front camera is not available");
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            if (captureListener != null) {
                captureListener.onCaptureFailed("Error during capture");
            }
        }
    }

    /**
     * Creates an ImageReader for capturing images from the back camera.
     */
    private void createBackImageReader() {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            String cameraId = chooseCameraId(manager, CameraCharacteristics.LENS_FACING_BACK);
            if (cameraId != null) {
                // Get camera characteristics to determine the supported image sizes
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);

                // Choose the optimal size for the ImageReader
                Size imageSize = chooseOptimalSize(sizes);

                // Create the ImageReader with the chosen size and JPEG format
                backImageReader = ImageReader.newInstance(imageSize.getWidth(), imageSize.getHeight(), ImageFormat.JPEG, 1);

                // Set the listener to handle image availability
                backImageReader.setOnImageAvailableListener(mOnBackImageAvailableListener, backgroundHandler);
            } else {
                if (captureListener != null) {
                    captureListener.onCaptureFailed("Back camera is not available");
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            if (captureListener != null) {
                captureListener.onCaptureFailed("Error during capture");
            }
        }
    }

    /**
     * Chooses the optimal image size for capture.
     *
     * @param sizes Available sizes from the camera
     * @return The optimal size for the ImageReader
     */
    private Size chooseOptimalSize(Size[] sizes) {
        // Falls back to 1920x1080 when the camera reports no JPEG sizes.
        if (sizes == null || sizes.length <= 0) {
            return new Size(1920, 1080); // Default if no sizes found
        }

        // Sort sizes by area in descending order
        Arrays.sort(sizes, (size1, size2) -> size2.getWidth() * size2.getHeight() - size1.getWidth() * size1.getHeight());

        // Select the largest size
        return sizes[0];
    }

    /**
     * Creates the capture session for the front camera.
     */
    private void startFrontCapture() {
        try {
            final CaptureRequest.Builder captureBuilder = frontCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(frontImageReader.getSurface());

            // The session's only output is the reader surface. The capture itself is sent from
            // onConfigured.
            frontCameraDevice.createCaptureSession(Arrays.asList(frontImageReader.getSurface()), frontCaptureSessionStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            if (captureListener != null) {
                captureListener.onCaptureFailed("Failed to access front camera.");
            }
        }
    }

    /**
     * Creates the capture session for the back camera.
     */
    private void startBackCapture() {
        try {
            final CaptureRequest.Builder captureBuilder = backCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(backImageReader.getSurface());

            backCameraDevice.createCaptureSession(Arrays.asList(backImageReader.getSurface()), backCaptureSessionStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            if (captureListener != null) {
                captureListener.onCaptureFailed("Failed to access back camera.");
            }
        }
    }

    /**
     * Converts an Image to Bitmap.
     *
     * @param image The Image to be converted
     * @return The converted Bitmap, or null if conversion fails
     */
    @Nullable
    private Bitmap convertImageToBitmap(Image image) {
        // For JPEG, plane 0 holds the whole compressed file, so decoding that buffer gives the
        // picture. Returns null for no image, no planes, an empty buffer or a decode failure.
        if (image == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            Image.Plane[] planes = image.getPlanes();
            if (planes == null || planes.length == 0) {
                return null;
            }

            ByteBuffer buffer = planes[0].getBuffer();
            if (buffer == null) {
                return null;
            }

            int dataSize = buffer.remaining();
            if (dataSize <= 0) {
                return null;
            }

            // decodeByteArray needs an array, so the remaining bytes are copied out. This advances
            // the buffer's position.
            byte[] imageData = new byte[dataSize];
            buffer.get(imageData);
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, dataSize);
        } catch (Exception e) {
            // Conversion failed; null is returned
            bitmap = null;
        } finally {
            // The image is always closed, even on failure, so callers must not use it after this
            // call.
            if (image != null) {
                image.close();
            }
        }
        return bitmap;
    }

    /**
     * Passes the captured images to the capture listener.
     *
     * @param frontImage The captured front image bitmap
     * @param backImage The captured back image bitmap
     */
    private void checkCaptureCompletion(Bitmap frontImage, Bitmap backImage) {
        // Each call carries one image and passes null for the other. A front and a back capture
        // arrive in separate calls.
        if (captureListener != null) {
            captureListener.onCaptureComplete(frontImage, backImage);
        }
    }

    /**
     * Chooses the camera ID for the specified camera type.
     *
     * @param manager The CameraManager instance
     * @param cameraType The type of camera to select (front or back)
     * @return The camera ID or null if not found
     */
    private String chooseCameraId(CameraManager manager, int cameraType) {
        try {
            // Returns the first id, in list order, whose lens faces the requested way.
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == cameraType) {
                    return cameraId;
                }
            }
        } catch (CameraAccessException e) {
            // Access failures are logged and treated as no matching camera.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes the specified camera device.
     *
     * @param cameraDevice The CameraDevice instance to be closed
     */
    private void closeCamera(CameraDevice cameraDevice) {
        if (cameraDevice != null) {
            try {
                // Errors from close are logged, not rethrown, so stopCapture still closes the
                // other device and stops the thread.
                cameraDevice.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CameraDevice.StateCallback for handling front camera state changes.
     */
    private CameraDevice.StateCallback frontStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // The open attempt is over, so the permit goes back first. The reader is created
            // before the session because the session needs its surface.
            frontCameraOpenCloseLock.release();
            frontCameraDevice = cameraDevice;
            // Create ImageReader, then start capture session
            createFrontImageReader();
            startFrontCapture();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            // The permit is returned unless onOpened already returned it, so a later open does not
            // hit the 2500 ms timeout.
            if (frontCameraDevice != cameraDevice) {
                frontCameraOpenCloseLock.release();
            }
            cameraDevice.close();
            frontCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int i) {
            // The error code i is not passed to the listener; only a failure message is.
            if (frontCameraDevice != cameraDevice) {
                frontCameraOpenCloseLock.release();
            }
            cameraDevice.close();
            frontCameraDevice = null;
            if (captureListener != null) {
                captureListener.onCaptureFailed("Front camera error.");
            }
        }
    };

    /**
     * CameraDevice.StateCallback for handling back camera state changes.
     */
    private CameraDevice.StateCallback backStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            backCameraOpenCloseLock.release();
            backCameraDevice = cameraDevice;
            // Create ImageReader, then start capture session
            createBackImageReader();
            startBackCapture();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            if (backCameraDevice != cameraDevice) {
                backCameraOpenCloseLock.release();
            }
            cameraDevice.close();
            backCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int i) {
            if (backCameraDevice != cameraDevice) {
                backCameraOpenCloseLock.release();
            }
            cameraDevice.close();
            backCameraDevice = null;
            if (captureListener != null) {
                captureListener.onCaptureFailed("Back camera error.");
            }
        }
    };

    /**
     * Capture session callback for front camera
     */
    private CameraCaptureSession.StateCallback frontCaptureSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            try {
                // Create a capture request using TEMPLATE_STILL_CAPTURE
                CaptureRequest.Builder captureRequestBuilder = frontCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureRequestBuilder.addTarget(frontImageReader.getSurface());

                // Capture the image
                session.capture(captureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                        // The image is handled in mOnFrontImageAvailableListener once it arrives.
                    }
                }, backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                if (captureListener != null) {
                    captureListener.onCaptureFailed("Failed to access front camera.");
                }
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            frontImageReader.close();
            frontCameraDevice.close();
            frontCameraDevice = null;
            if (captureListener != null) {
                captureListener.onCaptureFailed("Failed to configure front camera capture session.");
            }
        }
    };

    /**
     * Capture session callback for back camera
     */
    private CameraCaptureSession.StateCallback backCaptureSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            try {
                // Create a capture request using TEMPLATE_STILL_CAPTURE
                CaptureRequest.Builder captureRequestBuilder = backCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureRequestBuilder.addTarget(backImageReader.getSurface());

                // Capture the image
                session.capture(captureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                        // The image is handled in mOnBackImageAvailableListener once it arrives.
                    }
                }, backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                if (captureListener != null) {
                    captureListener.onCaptureFailed("Failed to access back camera.");
                }
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            backImageReader.close();
            backCameraDevice.close();
            backCameraDevice = null;
            if (captureListener != null) {
                captureListener.onCaptureFailed("Failed to configure back camera capture session.");
            }
        }
    };

    /**
     * ImageReader listener for front camera image availability
     */
    private ImageReader.OnImageAvailableListener mOnFrontImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Image is now available from the front camera
            Image image = reader.acquireLatestImage();
            Bitmap frontImage = convertImageToBitmap(image);
            // The reader and device are closed after every shot, so each image needs a
            // new startCapture call.
            frontImageReader.close();
            frontCameraDevice.close();
            frontCameraDevice = null;
            // Pass the front image to checkCaptureCompletion
            checkCaptureCompletion(frontImage, null); // Back image is null as it is captured separately
        }
    };

    /**
     * ImageReader listener for back camera image availability
     */
    private ImageReader.OnImageAvailableListener mOnBackImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Image is now available from the back camera
            Image image = reader.acquireLatestImage();
            Bitmap backImage = convertImageToBitmap(image);
            backImageReader.close();
            backCameraDevice.close();
            backCameraDevice = null;
            // Pass the back image to checkCaptureCompletion
            checkCaptureCompletion(null, backImage); // Front image is null as it is captured separately
        }
    };
}
