/*
 * Runs a face-liveness capture screen on Android. It picks and opens a camera, inflates the
 * capture layout and its UI fragment, starts a session with the native core, streams preview
 * frames to a FaceDetector, turns detector messages into hints and overlay animations, and hands
 * the encoded session video to an uploader. Control runs from onCreate to onCameraOpened from the
 * camera fragment, through the protected startSession step, to onFrame for each preview frame,
 * with onFaceMessage driving the on-screen feedback. Mutable state such as frameProcessingPaused,
 * lastMessage, animationPending and the detector's stopped flag decides which frames are analysed
 * and which UI updates run. Subclasses supply the scenario, timeouts, session token and the
 * detector's listener through the abstract methods.
 */
package com.ralnevio.facesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBindings;

import com.ralnevio.common.Camera2Fragment;
import com.ralnevio.common.CameraCallbacks;
import com.ralnevio.common.LocalizationCallbacks;
import com.ralnevio.common.VideoRecordingActivity;
import com.ralnevio.common.customization.CustomUiUtil;
import com.ralnevio.common.enums.RegCameraType;
import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.common.utils.orientation.OrientationLockChecker;
import com.ralnevio.common.video.VideoEncoder;
import com.ralnevio.facesdk.api.ActivityViews;
import com.ralnevio.facesdk.api.CaptureListener;
import com.ralnevio.facesdk.api.CaptureMessage;
import com.ralnevio.facesdk.api.CoreProvider;
import com.ralnevio.facesdk.api.CoreState;
import com.ralnevio.facesdk.api.DetectionOptions;
import com.ralnevio.facesdk.api.DetectorConfig;
import com.ralnevio.facesdk.api.DetectorResponse;
import com.ralnevio.facesdk.api.FaceDetector;
import com.ralnevio.facesdk.api.FaceStatus;
import com.ralnevio.facesdk.api.LivenessVideoUploader;
import com.ralnevio.facesdk.api.FacePointPair;
import com.ralnevio.facesdk.api.OvalConfig;
import com.ralnevio.facesdk.api.ProcessingStage;
import com.ralnevio.facesdk.api.FaceStateFlags;
import com.ralnevio.facesdk.api.ScenarioMapper;
import com.ralnevio.facesdk.api.StartLayoutViews;
import com.ralnevio.facesdk.api.VideoRequestConfig;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.callback.ICameraSwitchCallback;
import com.ralnevio.facesdk.configuration.CameraConfiguration;
import com.ralnevio.facesdk.configuration.UiConfiguration;
import com.ralnevio.facesdk.enums.CameraErrorCode;
import com.ralnevio.facesdk.enums.FaceCaptureErrorCode;
import com.ralnevio.facesdk.enums.LivenessProcessStatus;
import com.ralnevio.facesdk.enums.ScreenOrientation;
import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.fragment.FaceDefaultUiFragment;
import com.ralnevio.facesdk.fragment.FaceUiFragment;
import com.ralnevio.facesdk.listener.IVideoEncoderCompletion;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;
import com.ralnevio.facesdk.model.results.FaceCaptureResponseBuilder;
import com.ralnevio.facesdk.view.FaceAreaView;
import com.ralnevio.facesdk.view.animation.AnimationSurfaceView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the camera callbacks (onCameraOpened, onFrame), the UI fragment's button callbacks
 * and CaptureListener, so camera events, user taps and detector results all arrive at this one
 * object.
 */
public abstract class BaseFaceCaptureActivity extends VideoRecordingActivity implements CameraCallbacks, FaceUiFragment.FaceUiListener, CaptureListener {
	/**
	 * Found by the "uiTag" tag after recreation or created in onCreate; receives status text,
	 * button visibility and the oval position.
	 */
	FaceUiFragment uiFragment;
	/**
	 * Set by finish and finishWithResponse; onResume checks it and finishes again instead of
	 * resuming.
	 */
	protected boolean finishRequested;
	/**
	 * Camera index used for switching: taken from the configuration, replaced in onCreate by the
	 * chosen camera, and stepped down with wrap-around by onCameraSwapClicked.
	 */
	protected int cameraId = 0;
	/**
	 * Number of cameras reported by the camera fragment; the wrap target in onCameraSwapClicked.
	 */
	protected int cameraCount;
	protected ActivityViews viewHolder;
	/**
	 * True while the screen-based light stands in for a hardware torch, which happens for front
	 * cameras or cameras without a torch.
	 */
	protected boolean torchOverride;
	/**
	 * Window screen brightness read in onResume and written back in onPause and setTorch.
	 */
	protected float originalBrightness;
	/**
	 * Encode mode that startVideoEncoding passes on to onVideoEncoded and then to the uploader.
	 */
	protected int defaultEncodeMode = 1;
	/**
	 * Starts true. While it is true, onFrame feeds frames to the encoder only and never to the
	 * detector.
	 */
	protected boolean frameProcessingPaused = true;
	/**
	 * Sector step reused when the TURN_HEAD message (ordinal 7) arrives in onFaceMessage.
	 */
	protected int turnHeadStep;
	/**
	 * Raw map from video file name to encoded output path, filled by onVideoEncoded when an upload
	 * is deferred.
	 */
	protected HashMap pendingVideos;
	private Vibrator vibrator;
	protected CameraConfiguration cameraConfiguration;
	/**
	 * Counts frames seen while paused so that only the first five are logged; set back to zero on
	 * each frame processed while not paused.
	 */
	protected int idleFrameCount = 0;
	/**
	 * While true, onFaceMessage skips hint and animation handling and only updates progress and
	 * sector; it is set from animateToMessage's return value.
	 */
	boolean animationPending;
	/**
	 * Main-looper handler; onDestroy removes all of its queued callbacks and messages.
	 */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Previous detector message. Comparing against it makes status events fire once per transition
	 * and stops animations tied to the old message. It is cleared when a session starts.
	 */
	protected CaptureMessage lastMessage;
	/**
	 * True when rotation was left unspecified; onFaceDetectionCompleted then locks the current
	 * orientation.
	 */
	protected boolean orientationUnlocked = false;
	protected LocalizationCallbacks localizationCallback;
	/**
	 * 0 for display rotation 0 or 180, 1 for 270, 2 for 90. Any nonzero value swaps which frame
	 * side is paired with each preview side when scaling ovals and face boxes.
	 */
	protected int startVideoOrientation;
	/**
	 * Last value passed to setExposureCompensation; sent as targetExposure with every analysed
	 * frame.
	 */
	private int exposureTarget = 0;
	protected FaceDetector faceDetector;
	/**
	 * Registered in onCameraOpened and removed in removeUiObservers; pushes every UiConfiguration
	 * change to the face overlay.
	 */
	private final Observer<UiConfiguration> uiConfigObserver = configuration -> viewHolder.faceOverlayLayout.applyConfiguration(configuration);

	/**
	 * Converts the display's Surface rotation constant to degrees; any unrecognised value counts
	 * as 0.
	 */
	private int getDisplayRotation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			case Surface.ROTATION_0:
			default:
				return 0;
		}
	}

	/**
	 * A single DefinitionBinding instance is passed to every custom view built from a
	 * customization layer.
	 */
	private final DefinitionBinding customizationListener = new DefinitionBinding(this);
	/**
	 * Builds the custom front and back view layers from a JSON layer; a null layer clears both
	 * containers instead.
	 */
	private void updateCustomUi(JSONObject layer) {
		if (layer != null) {
			CustomUiUtil.addViewObjects(
					viewHolder.uiCustomizationLayout,
					viewHolder.uiCustomizationBackLayout,
					layer, customizationListener
			);
		} else {
			viewHolder.uiCustomizationLayout.removeAllViews();
			viewHolder.uiCustomizationBackLayout.removeAllViews();
		}
	}

	/**
	 * Observes the SDK's customization layer with this activity as lifecycle owner, so LiveData
	 * stops delivering once the activity is destroyed. Nothing is observed when the SDK returns no
	 * LiveData.
	 */
	private void observeUiCustomization() {
		MutableLiveData<JSONObject> liveData = FaceSDK.Instance().getCustomization().getUiCustomizationLayer();
		if (liveData != null) {
			liveData.observe(this, this::updateCustomUi);
		}
	}

	/**
	 * Display rotation in degrees, recorded in onCreate and updated by onFrame only after a
	 * 180-degree flip.
	 */
	private int lastRotation;

	@Override
	protected final String getLocale() {
		return FaceSDK.Instance().getLocale();
	}

	/**
	 * Mode, file name and encoder are captured into locals before encoding starts, so the
	 * completion callback reports this session's values even if the fields change later. The
	 * callback's second argument is passed to onVideoEncoded as the output path.
	 */
	private void startVideoEncoding() {
		FaceSDK.Instance().LOG.d("Start encoding video");
		int method = this.defaultEncodeMode;
		String name = getVideoFileName();
		VideoEncoder encoder = this.videoEncoder;
		encoder.startEncode((state, reason) -> {
			onVideoEncoded(encoder, reason, method, name, false);
		});
	}

	protected abstract CaptureListener createFrameListener();

	protected abstract void onLivenessStatus(LivenessProcessStatus status);

	protected abstract void onCameraError(CameraErrorCode cameraErrorCode);

	/**
	 * Reports the light as on when either the screen-light override or the hardware torch is on.
	 */
	@Override
	public boolean isFlashLightOn() {
		return torchOverride || cameraFragment.isFlashLightOn();
	}

	protected abstract int getScenario();

	/**
	 * Collects frame size, rotation, device readings, optics and subclass tuning values into
	 * DetectionOptions; startSession turns them into the core's JSON config.
	 */
	protected DetectionOptions createSessionParams() {
		DetectionOptions params = new DetectionOptions();
		params.imageWidth  = cameraFragment.getFrameWidth();
		params.imageHeight = cameraFragment.getFrameHeight();


		// Define faceCount
		Integer customAngle = cameraConfiguration.getCameraRotationAngle();
		// A configured angle takes precedence. Otherwise the front camera adds the display
		// rotation to the sensor orientation and the back camera subtracts it, with +360 keeping
		// the result non-negative. Front sensor 270 with display 90 gives 0, back sensor 90 with
		// display 90 gives 0, and back sensor 90 with display 0 gives 90.
		params.faceCount = customAngle != null
				? customAngle
				: cameraFragment.getCameraType() == RegCameraType.FRONT
						? (cameraFragment.getCameraOrientation() + getDisplayRotation()) % 360
						: (cameraFragment.getCameraOrientation() - getDisplayRotation() + 360) % 360;
		if (cameraFragment.getCameraType() == RegCameraType.FRONT) {
		}

		// Fields carry values under other names: maxFaces holds display brightness, timeout
		// battery level, scale horizontal view angle, threshold focal length, quality the normal
		// timeout, rotation minimum brightness, brightness the hold-still fraction, contrast the
		// queue size, sharpness the hold-still timeout, and flip the metadata switch.
		params.maxFaces = DeviceMetadataUtil.getDisplayBrightness(this);
		params.timeout  = DeviceMetadataUtil.getBatteryPercentage(this);
		params.scale     = cameraFragment.getHorizontalViewAngle();
		params.threshold = cameraFragment.getFocalLength();

		// These subclass values may be null; startSession then leaves the matching config keys out
		// of the request.
		params.quality    = getNormalTimeout();
		params.rotation   = getMinBrightness();
		params.brightness = getMinHoldStillFraction();
		params.contrast   = getMessageQueueSize();
		params.sharpness  = getHoldStillTimeout();
		params.flip = shouldSendMetadata();

		return params;
	}

	protected abstract String getSessionToken();

	protected abstract boolean isUiEnabled();

	/**
	 * Runs after the camera fragment tries to open the camera. On failure it reports
	 * CAMERA_NO_PERMISSION to the client, stops the detector and shows the unavailable text. It
	 * then records the camera id and sets the visibility of the light, close and swap buttons from
	 * the configuration.
	 */
	@Override
	public void onCameraOpened(boolean opened) {
		if (!opened) {
			finishWithResponse(new FaceCaptureResponseBuilder()
					.setException(new FaceCaptureException(FaceCaptureErrorCode.CAMERA_NO_PERMISSION)).build());
			FaceSDK.Instance().LOG.e("Cannot successfully open camera");
			faceDetector.detectionContext.stopped = true;
			uiFragment.setNotificationStatusText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.noCameraPermission_title_unavailable));
		}
		cameraId = cameraFragment.getCamId();
		// The id is also written as a string into the shared static
		// DeviceMetadataUtil.CURRENT_CAMERA.
		DeviceMetadataUtil.CURRENT_CAMERA = String.valueOf(cameraFragment.getCamId());
		// A back camera without a torch hides the light button entirely (GONE). A front camera has
		// its light switched on as it opens. The final visibility is VISIBLE only when the
		// configuration enables the torch button and, for a front camera, front flash is not
		// disabled; otherwise it is INVISIBLE.
		if (cameraFragment.getCameraType() == RegCameraType.BACK && !cameraFragment.checkIfTorchAvailable()) {
			uiFragment.setLightVisibility(View.GONE);
		} else {
			if (cameraFragment.getCameraType() == RegCameraType.FRONT) {
				uiFragment.onLightButtonClicked(true);
				if (isFrontFlashDisabled()) {
					uiFragment.setLightVisibility(View.INVISIBLE);
				}
			}
			uiFragment.setLightVisibility(cameraConfiguration.isTorchButtonEnabled() && !(cameraFragment.getCameraType() == RegCameraType.FRONT && isFrontFlashDisabled()) ? View.VISIBLE : View.INVISIBLE);
		}
		uiFragment.setCloseButtonVisibility(cameraConfiguration.isCloseButtonEnabled() ? View.VISIBLE : View.INVISIBLE);
		uiFragment.setCameraSwapButtonVisibility(!cameraConfiguration.isCameraSwitchEnabled() ? View.INVISIBLE : View.VISIBLE);
		// Observed with this activity as owner; removeUiObservers detaches it before the activity
		// finishes.
		FaceSDK.Instance().getCustomization().getUiConfigurationLive().observe(this, uiConfigObserver);
	}

	@Override
	public void onCloseClicked() {
		FaceSDK.Instance().LOG.d("Called click on close button in parent activity");
		videoStatus = 1;
		if (faceDetector != null)
			faceDetector.detectionContext.stopped = true;

		completeVideoEncoder();
	}

	/**
	 * Looks up a view by id under parent and throws with the resource name when the layout lacks
	 * it, so a broken layout fails at creation rather than as a later null.
	 */
	private static <T extends View> T requireChildView(View parent, int id) {
		T child = ViewBindings.findChildViewById(parent, id);
		if (child == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(id)));
		}
		return child;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FaceSDK.Instance().LOG.d("onCreate in parent activity");
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		Intent intentData = getIntent();
		if (intentData != null) {
			// Null when the intent has no "configuration" extra.
			cameraConfiguration = intentData.getParcelableExtra("configuration");
		}

		lastRotation = getDisplayRotation();
		FaceSDK.Instance().LOG.d("orientation " + lastRotation);
		// Maps display rotation to a video orientation code: 270 gives 1, 90 gives 2, and 0 or 180
		// give 0.
		if (lastRotation == 270)
			startVideoOrientation = 1;
		else if (lastRotation == 90)
			startVideoOrientation = 2;
		else
			startVideoOrientation = 0;

		// When the system orientation lock is ignored, rotation stays free. Otherwise the
		// configured list decides: both portrait and landscape leave rotation free, a single entry
		// locks to that orientation, and an empty list or no configuration locks to portrait.
		boolean ignoreOrientationLock = OrientationLockChecker.isOrientationLockIgnored(this);
		if (ignoreOrientationLock) {
			orientationUnlocked = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else if (cameraConfiguration != null && cameraConfiguration.getScreenOrientation() != null) {
			boolean hasLandscape = Arrays.asList(cameraConfiguration.getScreenOrientation()).contains(ScreenOrientation.LANDSCAPE);
			boolean hasPortrait = Arrays.asList(cameraConfiguration.getScreenOrientation()).contains(ScreenOrientation.PORTRAIT);
			if (hasPortrait && hasLandscape) {
				orientationUnlocked = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else if (hasPortrait) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (hasLandscape) {
				// With landscape only, the activity keeps whichever landscape the device is in:
				// reverse landscape at rotation 270, normal landscape otherwise.
				if (lastRotation == 270)
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				else
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Inflated without a parent and bound by hand; every required id is checked, including ids
		// that are never used afterwards.
		View rootView = getLayoutInflater().inflate(R.layout.facesdk_activity_face_capture, null, false);
		AnimationSurfaceView animationSurface = requireChildView(rootView, R.id.animationSurface);
		ConstraintLayout cameraConstraintLayout = requireChildView(rootView, R.id.cameraConstraintLayout);
		FrameLayout cameraFrameLayout = requireChildView(rootView, R.id.cameraFrameLayout);
		ConstraintLayout rootLayout = (ConstraintLayout) rootView;
		ImageView copyrightLayout = requireChildView(rootView, R.id.copyrightLayout);
		// checked for presence only
		requireChildView(rootView, R.id.debugInfoTxt);
		FaceAreaView faceOverlayLayout = requireChildView(rootView, R.id.faceOverlayLayout);
		View startLayout = requireChildView(rootView, R.id.startLayout);
		ImageView accessoriesImageView = requireChildView(startLayout, R.id.accessoriesImageView);
		TextView accessoriesTextView = requireChildView(startLayout, R.id.accessoriesTextView);
		ImageView cameraLevelImageView = requireChildView(startLayout, R.id.cameraLevelImageView);
		TextView cameraLevelTextView = requireChildView(startLayout, R.id.cameraLevelTextView);
		requireChildView(startLayout, R.id.endGuideline);
		ImageButton exitBtn = requireChildView(startLayout, R.id.exitBtn);
		requireChildView(startLayout, R.id.firstLineLayout);
		TextView getReadyTextView = requireChildView(startLayout, R.id.getReadyTextView);
		TextView headerTextView = requireChildView(startLayout, R.id.headerTextView);
		ImageView illuminationImageView = requireChildView(startLayout, R.id.illuminationImageView);
		TextView illuminationTextView = requireChildView(startLayout, R.id.illuminationTextView);
		ScrollView livenessStartScrollLayout = requireChildView(startLayout, R.id.livenessStartScrollLayout);
		requireChildView(startLayout, R.id.mainLayout);
		requireChildView(startLayout, R.id.secondLineLayout);
		Button startBtn = requireChildView(startLayout, R.id.startBtn);
		requireChildView(startLayout, R.id.startGuideline);
		requireChildView(startLayout, R.id.thirdLineLayout);
		StartLayoutViews startLayoutViews = new StartLayoutViews((ConstraintLayout) startLayout, accessoriesImageView,
				accessoriesTextView, cameraLevelImageView, cameraLevelTextView, exitBtn, getReadyTextView,
				headerTextView, illuminationImageView, illuminationTextView, livenessStartScrollLayout, startBtn);
		FrameLayout uiCustomLayout = requireChildView(rootView, R.id.uiCustomLayout);
		ConstraintLayout uiCustomizationBackLayout = requireChildView(rootView, R.id.uiCustomizationBackLayout);
		ConstraintLayout uiCustomizationLayout = requireChildView(rootView, R.id.uiCustomizationLayout);
		FrameLayout uiFrameLayout = requireChildView(rootView, R.id.uiFrameLayout);
		viewHolder = new ActivityViews(rootLayout, animationSurface, cameraConstraintLayout, cameraFrameLayout,
				rootLayout, copyrightLayout, faceOverlayLayout, startLayoutViews, uiCustomLayout,
				uiCustomizationBackLayout, uiCustomizationLayout, uiFrameLayout);
		// Created anew for each activity instance, so deferred videos are not carried across
		// recreation.
		pendingVideos = new HashMap();
		// Force dark is disabled on Android 10 and later so the system does not recolour the
		// capture screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			getWindow().getDecorView().getRootView().setForceDarkAllowed(false);
		}
		setContentView(viewHolder.root);

		if (intentData != null && cameraConfiguration != null) {
			cameraId = cameraConfiguration.getCameraId();
			if (!cameraConfiguration.hasCopyright())
				viewHolder.copyrightLayout.setVisibility(View.GONE);
		}

		if (intentData != null) {
			// Both flags default to true when absent. A false value reports the camera error and
			// returns before the fragments, detector or uploader are created.
			boolean permissionGranted = intentData.getBooleanExtra("PermissionGranted", true);
			if (!permissionGranted) {
				onCameraError(CameraErrorCode.CAMERA_NO_PERMISSION);
				return;
			}
			boolean anyCameraAvailable = intentData.getBooleanExtra("AnyCameraAvailable", true);
			if (!anyCameraAvailable) {
				onCameraError(CameraErrorCode.CAMERA_NOT_AVAILABLE);
				return;
			}
		}
		viewHolder.faceOverlayLayout.setBackgroundOverlayTransparent(false);

		FragmentManager fm = getSupportFragmentManager();

		// The fragment manager restores fragments after recreation, so looking them up by tag
		// avoids adding duplicates.
		cameraFragment = (Camera2Fragment) fm.findFragmentByTag("cameraFragmentTag");
		uiFragment = (FaceUiFragment) fm.findFragmentByTag("uiTag");

		if (cameraFragment == null) {
			cameraFragment = new Camera2Fragment();

			cameraCount = cameraFragment.getNumberOfCameras(this);

			// Picks the first front-facing lens by id, then lets the requested id override it when
			// it lies within 0 to the number of ids minus one. With ids "0" and "1", a request of
			// 0 gives 0, while a request of 5 gives the front lens. Any exception, such as a
			// non-numeric id, keeps whatever was found so far, which is -1 if nothing was found.
			int requestedCameraId = cameraId;
			CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
			int selectedCameraId = -1;
			try {
				int cameraCount =  cameraManager.getCameraIdList().length;
				for (String cameraId : cameraManager.getCameraIdList()) {
					CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
					Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
					if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
						selectedCameraId = Integer.parseInt(cameraId);
						break;
					}
				}
				if (requestedCameraId >= 0 && requestedCameraId < cameraCount) {
					selectedCameraId = requestedCameraId;
				}
			} catch (Exception e) {
			    // ignored
			}
			cameraId = selectedCameraId;

			Bundle args = new Bundle();
			// The chosen id reaches the fragment through the "cameraID" argument.
			args.putInt("cameraID", cameraId);

			cameraFragment.setArguments(args);

			fm.beginTransaction()
					.add(R.id.cameraFrameLayout, cameraFragment, "cameraFragmentTag")
					.commit();
		} else {
			// A restored fragment keeps its own camera, so only the count is refreshed.
			cameraCount = cameraFragment.getNumberOfCameras(this);
		}

		if (uiFragment == null) {
			// A registered custom fragment class is built through its public no-argument
			// constructor. Any reflection failure is logged, and the default fragment is used
			// instead.
			if (cameraConfiguration.getRegisteredUiFragmentClass() != null) {
				try {
					uiFragment = (FaceUiFragment) cameraConfiguration.getRegisteredUiFragmentClass().getConstructor().newInstance();
				} catch (NoSuchMethodException
						| IllegalAccessException
						| InstantiationException
						| InvocationTargetException e) {
					FaceSDK.Instance().LOG.e(e);
				}
			}

			if (uiFragment == null) {
				uiFragment = new FaceDefaultUiFragment();
			}

			fm.beginTransaction()
					.add(R.id.uiFrameLayout, uiFragment, "uiTag")
					.commit();
		}

		getApplicationContext();
		// The detector gets the scenario and the subclass's frame listener here; startSession and
		// onFrame both work on this instance.
		faceDetector = new FaceDetector(getScenario(), createFrameListener());

		// Requests a fixed frame rate and a 1280x720 preview; createSessionParams later reads the
		// actual frame size back from the fragment.
		cameraFragment.setFixedFps(true);
		cameraFragment.setPreviewSize(1280, 720);
		cameraFragment.setPreviewSizeType(3);

		// The SDK holds callbacks through References, and get() returns null once the referent is
		// collected, so each lookup here may yield null.
		Reference callbackRef = FaceSDK.Instance().getLocalizationCallback();
		if (callbackRef != null) {
			localizationCallback = (LocalizationCallbacks) callbackRef.get();
		}

		viewHolder.startLayout.headerTextView.setText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.livenessGuide_head));
		viewHolder.startLayout.getReadyTextView.setText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.livenssStart_promptText_getReady));
		viewHolder.startLayout.illuminationTextView.setText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.livenssStart_promptText_illumination));
		viewHolder.startLayout.accessoriesTextView.setText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.livenssStart_promptText_noAccessories));
		viewHolder.startLayout.cameraLevelTextView.setText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.livenssStart_promptText_cameraLevel));
		viewHolder.startLayout.startBtn.setText(FaceSDK.Instance().getRegString(this, localizationCallback, R.string.livenessGuide_button));
		// Keeps the animation surface drawn above the camera preview surface.
		viewHolder.animationSurface.setZOrderOnTop(true);

		String url = FaceSDK.Instance().serviceUrl;
		// When an intent carries a "serviceUrl" extra, it replaces the SDK value.
		if (intentData != null && intentData.getStringExtra("serviceUrl") != null) {
			url = intentData.getStringExtra("serviceUrl");
		}
		// If neither the intent nor the SDK supplies an address, a built-in default is used.
		if (url == null) {
			url = "https://faceapi.service.example";
		}
		// The uploader config also takes the SDK's network interceptor and encoder-completion
		// listener when their references are set.
		VideoRequestConfig videoRequestConfig = new VideoRequestConfig(url);
		Reference networkInterceptorRef = FaceSDK.Instance().networkInterceptorRef;
		if (networkInterceptorRef != null) {
			videoRequestConfig.listener = (NetworkInterceptorListener) networkInterceptorRef.get();
		}
		Reference contextRef = FaceSDK.Instance().contextRef;
		if (contextRef != null) {
			videoRequestConfig.videoEncoderCompletion = (IVideoEncoderCompletion) contextRef.get();
		}

		livenessUploader = new LivenessVideoUploader(videoRequestConfig);

		observeUiCustomization();
	}

	/**
	 * Pauses frame analysis and the detector and clears isStartRecording, so startSession builds
	 * no video encoder until that flag is set again.
	 */
	protected final void resetSessionState() {
		frameProcessingPaused = true;
		faceDetector.pause();
		isStartRecording = false;
	}

	@Override
	public void onBackPressed() {
		FaceSDK.Instance().finishCameraActivity(this);
		if (faceDetector != null) {
			faceDetector.detectionContext.stopped = true;
		}
		videoStatus = 1;
		completeVideoEncoder();
	}

	/**
	 * Detaches the UI fragment's observer and the overlay's configuration observer;
	 * finishWithResponse calls this before notifying the client.
	 */
	protected void removeUiObservers(){
		if(uiFragment != null){
			uiFragment.removeObserver();
		}
		FaceSDK.Instance().getCustomization().getUiConfigurationLive().removeObserver(uiConfigObserver);
	}

	/**
	 * Starts a core session and lays out the ovals it returns. Returns true only when the core
	 * answers with status 1 and a body holding exactly two ovals with centers. Every other path
	 * logs and returns false, with the overlay left untouched, although NEW_SESSION has already
	 * been emitted and the detector state updated.
	 */
	protected boolean startSession() {
		ArrayList<FacePointPair> ovals = null;
		OvalConfig ovalConfig = null;
		this.lastMessage = null;
		onLivenessStatus(LivenessProcessStatus.NEW_SESSION);
		FaceSDK.Instance().LOG.d("Called start new session");
		DetectionOptions options = createSessionParams();
		FaceDetector detector = this.faceDetector;
		int scenario = getScenario();
		// normalize the rotation angle for the core
		int rotationAngle = options.faceCount;
		// Rewrites the angle so that 270 becomes -90, -270 becomes 90 and -180 becomes 180, while
		// 0, 90 and 180 pass through unchanged. For example, a front sensor at 270 with display 0
		// is sent as -90.
		if (rotationAngle == -270) {
			rotationAngle = 90;
		} else if (rotationAngle == 270) {
			rotationAngle = -90;
		} else if (rotationAngle == -180) {
			rotationAngle = 180;
		}
		options.faceCount = rotationAngle;
		FaceStateFlags state = detector.detectionContext;
		DetectorConfig detectorConfig = detector.config;
		DetectorResponse response;
		// When the core is unavailable, no request is sent and a null response flows into the
		// state update and the logs.
		if (CoreState.isUnavailable()) {
			response = null;
		} else {
			JSONObject request = new JSONObject();
			try {
				// Starts from the detector config's JSON and overwrites or adds keys in its
				// "config" object, keeping every other key from that JSON.
				if (detectorConfig != null) {
					request = new JSONObject(detectorConfig.configJson);
				}
				JSONObject config = request.optJSONObject("config");
				if (config == null) {
					config = new JSONObject();
					request.put("config", config);
				}
				config.put("scenario", ScenarioMapper.toName(scenario));
				config.put("frameWidth", options.imageWidth);
				config.put("frameHeight", options.imageHeight);
				config.put("fov", options.scale);
				config.put("focalLength", options.threshold);
				config.put("numChannels", 3);
				config.put("rotationAngle", options.faceCount);
				config.put("debugOutput", true);
				Integer minBrightness = options.rotation;
				if (minBrightness != null) {
					config.put("minBrightness", minBrightness);
				}
				Float minHoldStillFraction = options.brightness;
				if (minHoldStillFraction != null) {
					config.put("minHoldStillFraction", minHoldStillFraction);
				}
				Integer messageQueueSize = options.contrast;
				if (messageQueueSize != null) {
					config.put("messageQueueSize", messageQueueSize);
				}
				Float holdStillTimeout = options.sharpness;
				if (holdStillTimeout != null) {
					// Converts seconds to whole milliseconds with truncation: 2.5 gives 2500 and
					// 0.0015 gives 1.
					config.put("holdStillNormalTimeoutMs", (int) (holdStillTimeout.floatValue() * 1000.0F));
				}
				Float normalTimeout = options.quality;
				if (normalTimeout != null) {
					config.put("normalTimeoutMs", (int) (normalTimeout.floatValue() * 1000.0F));
				}
				Boolean detectOcclusion = options.enabled;
				if (detectOcclusion != null) {
					config.put("detectOcclusion", detectOcclusion);
				}
				Boolean alwaysShowMessage = options.verbose;
				if (alwaysShowMessage != null) {
					config.put("alwaysShowMsg", alwaysShowMessage);
				}
				JSONObject metadata = request.optJSONObject("metadata");
				if (metadata == null) {
					metadata = new JSONObject();
					request.put("metadata", metadata);
				}
				// The util writes device brightness and battery (carried in maxFaces and timeout),
				// the SDK version and the metadata switch into the "metadata" object.
				DeviceMetadataUtil.getDeviceMetadata(options.maxFaces, options.timeout, metadata, FaceSDK.Instance().getFaceSdkVersion(), options.flip);
			} catch (JSONException e) {
				FaceSDK.Instance().LOG.e(e);
			}
			// A JSON error above is only logged; whatever was built up to that point is still
			// sent.
			String requestJson = request.toString();
			FaceSDK.Instance().LOG.d("Start new session with: " + requestJson);
			response = CoreProvider.getInstance().process(null, 2, null, requestJson);
			FaceSDK.Instance().LOG.d("Start new session result: " + response);
		}
		// The detector state takes the response, including null, and is marked not busy before any
		// parsing.
		state.updateState(response);
		state.busy = false;
		// Labeled block so that a body which is not valid JSON can break out and skip oval
		// parsing; ovalConfig then stays null and the method returns false.
		parse: {
			if (response == null) {
				FaceSDK.Instance().LOG.e("Empty response object after start new session");
			} else {
				FaceSDK.Instance().LOG.d("Start new session core response: " + response);
				if (response.responseText == null) {
					FaceSDK.Instance().LOG.e("Empty response body after start new session");
				} else if (FaceStatus.fromCode(response.statusCode) != 1) {
					FaceSDK.Instance().LOG.e("Got failed result to start new session, code: " + response.statusCode + ", response: " + response.responseText);
				} else {
					String body = response.responseText;
					if (body != null && !body.isEmpty()) {
						JSONObject result;
						try {
							result = new JSONObject(body);
						} catch (JSONException e) {
							FaceSDK.Instance().LOG.e(e);
							break parse;
						}
						ovalConfig = new OvalConfig();
						JSONArray ovalArray = result.optJSONArray("ovals");
						if (ovalArray == null) {
							FaceSDK.Instance().LOG.e("empty ovals coordinates array object");
						} else {
							ovals = new ArrayList<>();
							for (int i = 0; i < ovalArray.length(); i++) {
								JSONObject ovalJson = ovalArray.optJSONObject(i);
								if (ovalJson != null) {
									// Each oval entry gives semi-axes axisX/axisY, stored as
									// startPoint, and a center, stored as endPoint. Entries
									// without a center object are skipped, and missing numbers
									// read as 0.
									Point axis = new Point(ovalJson.optInt("axisX"), ovalJson.optInt("axisY"));
									JSONObject centerJson = ovalJson.optJSONObject("center");
									if (centerJson != null) {
										Point center = new Point(centerJson.optInt("x"), centerJson.optInt("y"));
										FacePointPair area = new FacePointPair();
										area.startPoint = axis;
										area.endPoint = center;
										ovals.add(area);
									}
								}
							}
							// Only logged. The list is kept, but the layout below runs only when
							// there are exactly two ovals.
							if (ovals.size() != 2) {
								FaceSDK.Instance().LOG.e("Ovals areas size is incorrect");
							}
						}
						ovalConfig.ovals = ovals;
						ovalConfig.numSectors = result.optInt("numSectors");
						result.optInt("numSteps");
						List parsedOvals = ovalConfig.ovals;
						if (parsedOvals == null || parsedOvals.size() != 2) {
							FaceSDK.Instance().LOG.e("Oval area didn't receive from Core");
						}
					}
				}
			}
		}
		if (ovalConfig != null) {
			List areas = ovalConfig.ovals;
			if (areas != null && areas.size() == 2) {
				// Scale from core frame pixels to preview pixels. With startVideoOrientation 0,
				// the frame's width pairs with the preview height: a 1280x720 frame in a 1080x1920
				// preview gives 1920/1280 = 1.5 and 1080/720 = 1.5.
				float bmpToPrevHeight = (float) cameraFragment.getPreviewHeight() / (startVideoOrientation == 0 ? cameraFragment.getFrameWidth() : cameraFragment.getFrameHeight());
				float bmpToPrevWidth = (float) cameraFragment.getPreviewWidth() / (startVideoOrientation == 0 ? cameraFragment.getFrameHeight() : cameraFragment.getFrameWidth());
				viewHolder.faceOverlayLayout.initOvals(ovalConfig.ovals, bmpToPrevWidth, bmpToPrevHeight, cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
				viewHolder.faceOverlayLayout.setStage(ProcessingStage.eFL_ProcessingStage_Normal);
				uiFragment.onFaceAreaViewPositionUpdated(viewHolder.faceOverlayLayout.getOvalRectF());
				List sizeAreas = ovalConfig.ovals;
				if (sizeAreas != null && sizeAreas.size() == 2) {
					// The oval at index 1 sizes the sector animation: semi-axes (200, 260) at
					// scale 1.5 give a surface 600 wide and 780 tall.
					FacePointPair outerOval = (FacePointPair) ovalConfig.ovals.get(1);
					int numSectors = ovalConfig.numSectors;
					ViewGroup.LayoutParams layoutParams = viewHolder.animationSurface.getLayoutParams();
					Point axis = outerOval.startPoint;
					layoutParams.height = (int) (axis.y * 2 * bmpToPrevHeight);
					layoutParams.width = (int) (axis.x * 2 * bmpToPrevWidth);
					viewHolder.animationSurface.setLayoutParams(layoutParams);
					viewHolder.animationSurface.setNumSectors(numSectors);
				} else {
					FaceSDK.Instance().LOG.e("Cannot set oval size for empty oval area list");
				}
				// Centers the taller oval vertically. With overlay height 2000, tallest oval 900
				// and a 50 px dimension, the shift is 500, so the camera layout moves up by 500
				// and the custom back layout down by 500. A negative shift moves nothing.
				float shiftHeightScale = (float) cameraFragment.getPreviewHeight() / (startVideoOrientation == 0 ? cameraFragment.getFrameWidth() : cameraFragment.getFrameHeight());
				float shiftWidthScale = (float) cameraFragment.getPreviewWidth() / (startVideoOrientation == 0 ? cameraFragment.getFrameHeight() : cameraFragment.getFrameWidth());
				List shiftAreas = ovalConfig.ovals;
				if (shiftAreas != null && shiftAreas.size() == 2) {
					RectF innerRect = FaceAreaView.computeOvalRect(viewHolder.faceOverlayLayout, (FacePointPair) ovalConfig.ovals.get(0), shiftWidthScale, shiftHeightScale, cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
					RectF outerRect = FaceAreaView.computeOvalRect(viewHolder.faceOverlayLayout, (FacePointPair) ovalConfig.ovals.get(1), shiftWidthScale, shiftHeightScale, cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
					float maxHeight = Math.max(innerRect.height(), outerRect.height());
					float shift = (viewHolder.faceOverlayLayout.getHeight() - maxHeight) / 2.0F - getResources().getDimension(R.dimen.facesdk_camera_constraint_layout_shift);
					if (!(shift < 0.0F)) {
						double shiftValue = shift;
						viewHolder.cameraConstraintLayout.setY(-(float) Math.floor(shiftValue));
						viewHolder.uiCustomizationBackLayout.setY((float) Math.floor(shiftValue));
					}
				} else {
					FaceSDK.Instance().LOG.e("Cannot shift camera layout for empty oval area list");
				}
				viewHolder.faceOverlayLayout.setSectorCount(ovalConfig.numSectors);
				viewHolder.faceOverlayLayout.setNumSectors(ovalConfig.numSectors);
				// Quarter turns from the sensor orientation: 270 gives 3 and 90 gives 1.
				viewHolder.faceOverlayLayout.setRotation(cameraFragment.getCameraOrientation() / 90);
				// A video encoder is built for this session only when isStartRecording is set; its
				// output goes to FaceVideo under the app's files directory.
				if (!isStartRecording) {
					FaceSDK.Instance().LOG.d("Video encoder is not initialized");
				} else {
					boolean recordingEnabled = isVideoRecordingEnabled();
					File filesDir = getFilesDir();
					String videoPath = new File(filesDir, "FaceVideo").toString();
					videoEncoder = new VideoEncoder(this, recordingEnabled, videoPath);
					setupVideoEncoderSettings();
					startVideoEncoding();
				}
				return true;
			}
		}
		return false;
	}

	protected abstract void recreateCameraUi();

	/**
	 * Drops pending main-thread callbacks and stops the detector. The encoder is interrupted and
	 * released only on a configuration change, so the recreated instance does not inherit a
	 * half-encoded video; otherwise the encoder is left alone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mainHandler.removeCallbacksAndMessages(null);

		if (faceDetector != null)
			faceDetector.detectionContext.stopped = true;

		if (isChangingConfigurations()) {
			if (videoEncoder != null) {
				videoEncoder.interruptEncode();
				videoEncoder = null;
			}
		}
	}

	/**
	 * Vibrates for the resource-defined duration when a vibrator exists and the configuration asks
	 * for it; cameraConfiguration must be non-null.
	 */
	protected final void vibrateOnStep() {
		if (vibrator != null && cameraConfiguration.isVibrateOnSteps()) {
			vibrator.vibrate(getResources().getInteger(R.integer.facesdk_vibrate_duration));
		}
	}

	protected abstract Float getHoldStillTimeout();

	protected abstract Float getNormalTimeout();

	protected abstract Float getMinHoldStillFraction();

	protected abstract Integer getMessageQueueSize();

	protected abstract Integer getMinBrightness();

	protected abstract String getDeviceOrientationJson();

	protected abstract String getVideoFileName();

	protected abstract boolean isVideoRecordingEnabled();

	protected abstract boolean isFrontFlashDisabled();

	protected abstract boolean shouldSendMetadata();

	/**
	 * Built at the end of onCreate and used by sendLivenessVideo.
	 */
	private LivenessVideoUploader livenessUploader;

	@Override
	public void onFaceDetectionCompleted() {
		vibrateOnStep();

		if (orientationUnlocked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		}
		FaceSDK.Instance().LOG.d("Face detection completed");
		viewHolder.faceOverlayLayout.stopHoldAnimation();
		viewHolder.faceOverlayLayout.stopStillAnimation();
		viewHolder.animationSurface.stopAnimation();
		viewHolder.faceOverlayLayout.setFaceHoldStill(false);

		resetSessionState();

		viewHolder.uiFrameLayout.setVisibility(View.INVISIBLE);
		viewHolder.cameraFrameLayout.setVisibility(View.INVISIBLE);
		viewHolder.uiCustomLayout.setVisibility(View.VISIBLE);

		completeVideoEncoder();
	}

	@Override
	public void onFaceDetectionStopped() {
		resetSessionState();

		completeVideoEncoder();
	}

	@Override
	public void onCameraSwapClicked() {
		FaceSDK.Instance().LOG.d("Click on swap button in parent activity");
		uiFragment.onLightButtonClicked(false);
		setTorch(false);
		--cameraId;
		if (cameraId < 0) {
			cameraId = cameraCount - 1;
		}

		frameProcessingPaused = true;
		cameraFragment.switchCamera(cameraId);
		FaceSDK sdk = FaceSDK.Instance();
		int switchedCameraId = cameraId;
		sdk.LOG.d("Notify client with change camera id=" + switchedCameraId);
		ICameraSwitchCallback cameraSwitchCallback = sdk.cameraSwitchCallback;
		if (cameraSwitchCallback == null) {
			cameraSwitchCallback = sdk.defaultCameraSwitchCallback;
		}
		if (cameraSwitchCallback == null) {
			return;
		}
		cameraSwitchCallback.onCameraSwitched(switchedCameraId);
	}

	/**
	 * A back camera with a hardware torch uses its flash. Otherwise the screen acts as the light:
	 * torchOverride records the state, brightness is set back to the saved value, and the
	 * overlay's light state decides the root background colour.
	 */
	private void setTorch(boolean onOff) {
		if (this.cameraFragment.checkIfTorchAvailable() && this.cameraFragment.getCameraType() != RegCameraType.FRONT) {
			this.cameraFragment.flashLight(onOff);
		} else {
			this.torchOverride = onOff;
			this.uiFragment.setScreenBrightness(this.originalBrightness);
			this.viewHolder.faceOverlayLayout.setLightState(onOff);
			this.viewHolder.rootLayout.setBackgroundColor(this.viewHolder.faceOverlayLayout.getOverlayColor());
		}
	}

	@Override
	public final void onLightClicked(boolean onOff) {
		setTorch(onOff);
	}

	@Override
	protected void onPause() {
		FaceSDK.Instance().LOG.d("onPause in base activity");
		super.onPause();
		viewHolder.animationSurface.stopAnimation();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = originalBrightness;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onResume() {
		FaceSDK.Instance().LOG.d("onResume in base activity");
		if (finishRequested) {
			super.finish();
			finishRequested = true;
			return;
		}
		super.onResume();

		FaceSDK.Instance().LOG.d("screen brightness");
		originalBrightness = getWindow().getAttributes().screenBrightness;
	}

	/**
	 * When recording is not enabled and this is not a retry, the output path is parked in
	 * pendingVideos under the file name, unless the value stored under that name already equals
	 * the name. In every other case the video is uploaded at once.
	 */
	protected void onVideoEncoded(VideoEncoder encoder, String path, int encodeMode, String filename, boolean retry) {
		FaceSDK.Instance().LOG.d("Encoding finished, output file: " + path);
		String queuedVideo = (String) pendingVideos.get(filename);
		if (!isVideoRecordingEnabled() && (queuedVideo == null || !queuedVideo.equals(filename)) && !retry) {
			FaceSDK.Instance().LOG.d("Put video to queue");
			pendingVideos.put(filename, path);
			return;
		}
		sendLivenessVideo(encoder, path, filename, encodeMode);
	}

	@Override
	public final void finish() {
		super.finish();
		finishRequested = true;
	}

	@Override
	public final void onFrame(byte[] frame) {
		int newRotation = getDisplayRotation();
		// A change of exactly 180 degrees (90 to 270, or 0 to 180) drops this frame, reopens the
		// same camera and rebuilds the camera UI. A 90-degree change does not match and leaves
		// lastRotation unchanged.
		if (Math.abs(lastRotation - newRotation) == 180) {
			FaceSDK.Instance().LOG.d("recreate activity after rotate");
			cameraFragment.switchCamera(cameraFragment.getCamId());
			recreateCameraUi();
			lastRotation = newRotation;
			return;
		}
		// Every frame reaches the encoder, paused or not, before any decision about analysis.
		addFrameToEncoder(frame);
		// While paused, frames one to five log and return; later frames fall through and do
		// nothing more, so only the logging differs.
		if (frameProcessingPaused) {
			if (idleFrameCount++ < 5) {
				FaceSDK.Instance().LOG.d("onFrame: Preview frame when completed already, ignoring");
				return;
			}
		}
		else {
			idleFrameCount = 0;
			if (!faceDetector.detectionContext.stopped) {
				// The buffer over the original array only checks that the fragment can wrap this
				// frame; the detector gets a buffer over a separate copy of the bytes.
				ByteBuffer buffer = cameraFragment.getByteBuffer(frame);
				if (buffer != null) {
					FaceSDK.Instance().LOG.d("onFrame: put frame to Face Detector Module");
					FaceDetector faceDetector = this.faceDetector;
					getApplicationContext();
					ByteBuffer nativeBuffer = cameraFragment.getByteBuffer(Arrays.copyOf(frame, frame.length));
					Float exposureTime = cameraFragment.getSensorExposureTime();
					Integer sensitivity = cameraFragment.getSensorSensitivity();
					Float aperture = cameraFragment.getAperture();
					Integer compensation = cameraFragment.getExposureCompensation();
					int exposure = exposureTarget;
					// Camera readings for the detector; BrightnessValue is derived by CameraUtil
					// from exposure time, ISO and aperture.
					JSONObject params = new JSONObject();
					String cameraStateJson;
					try {
						params.put("ExposureTime", exposureTime);
						params.put("ISO", sensitivity);
						params.put("BrightnessValue", CameraUtil.getBrightnessValue(exposureTime, sensitivity, aperture));
						params.put("ExposureCompensation", compensation);
						params.put("targetExposure", exposure);
						cameraStateJson = params.toString();
					} catch (final JSONException e) {
						FaceSDK.Instance().LOG.e(e);
						cameraStateJson = null;
					}
					String deviceOrientationJson = getDeviceOrientationJson();

					// The final shape is {"cameraState": {...}, "deviceOrientation": {...}}, with
					// each key present only when its part was built; a JSON error keeps whatever
					// was already added.
					JSONObject params2 = new JSONObject();
					try {
						if (cameraStateJson != null) {
							params2.put("cameraState", new JSONObject(cameraStateJson));
						}
						if (deviceOrientationJson != null) {
							params2.put("deviceOrientation", new JSONObject(deviceOrientationJson));
						}
					} catch (final JSONException e) {
						FaceSDK.Instance().LOG.e(e);
					}

					faceDetector.detectFrame(nativeBuffer, params2.toString());
				}
			}
		}
	}

	/**
	 * Delivers the response once: the client callback is called and then cleared, the processing
	 * flag and close listener are reset, and the logger is closed before the activity finishes. A
	 * second call finds no callback and only finishes.
	 */
	protected final void finishWithResponse(FaceCaptureResponse response) {
		FaceSDK.Instance().LOG.d("Notify client and finish activity");
		removeUiObservers();
		FaceSDK sdk = FaceSDK.Instance();
		FaceCaptureCallback faceCaptureCallback = sdk.faceCaptureCallback;
		if (faceCaptureCallback != null) {
			faceCaptureCallback.onFaceCaptured(response);
		}
		sdk.faceCaptureCallback = null;
		sdk.isProcessing = false;
		sdk.closeClickListener = null;
		sdk.closeLogger();
		super.finish();
		finishRequested = true;
	}

	/**
	 * Keeps exposureTarget in step with the camera so that each frame reports the target that was
	 * actually applied.
	 */
	protected final void setExposureCompensation(int value) {
		cameraFragment.setExposureCompensation(value);
		exposureTarget = value;
	}

	/**
	 * Translates a detector message into hint text, liveness status events, overlay animations and
	 * exposure metering. While an oval animation is pending, everything except the progress and
	 * sector update at the end is skipped.
	 */
	public final void onFaceMessage(CaptureMessage message, float progress, int curSectorIndex, RectF faceRect, ProcessingStage stage) {
		if (!animationPending) {
			// Leaving low brightness stops its still pulse, and leaving remove-occlusion stops its
			// hold pulse, before the new message starts its own effect.
			if (lastMessage != message) {
				if (lastMessage == CaptureMessage.eFL_Message_lowBrightness) {
					viewHolder.faceOverlayLayout.stopStillAnimation();
				} else if (lastMessage == CaptureMessage.eFL_Message_RemoveOcclusion) {
					viewHolder.faceOverlayLayout.stopHoldAnimation();
				}
			}
			// Leaving any of these six messages for a different one emits PROGRESS before the new
			// message's own status event.
			if (lastMessage != message && (lastMessage == CaptureMessage.eFL_Message_FitFaceIntoOval ||
					lastMessage == CaptureMessage.eFL_Message_FollowTheArrow ||
					lastMessage == CaptureMessage.eFL_Message_MoveAway ||
					lastMessage == CaptureMessage.eFL_Message_MoveCloser ||
					lastMessage == CaptureMessage.eFL_Message_lowBrightness ||
					lastMessage == CaptureMessage.eFL_Message_RemoveOcclusion)) {
				onLivenessStatus(LivenessProcessStatus.PROGRESS);
			}
			boolean newTurnStep = false;
			String text = "";
			int newTurnHeadStep;
			// cases follow the declaration order of CaptureMessage
			switch (message.ordinal()) {
				// Status events fire only when a message is entered, not on every repeat of it.
				case 1:
					if (lastMessage != message) {
						onLivenessStatus(LivenessProcessStatus.FIT_FACE);
					}
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_fit2);
					newTurnHeadStep = 0;
					break;
				case 2:
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_lookStraight);
					newTurnHeadStep = 0;
					break;
				case 3:
					if (lastMessage != message) {
						onLivenessStatus(LivenessProcessStatus.MOVE_CLOSER);
					}
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_moveCloser);
					newTurnHeadStep = 0;
					break;
				case 4:
					if (lastMessage != message) {
						onLivenessStatus(LivenessProcessStatus.MOVE_AWAY);
					}
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_moveAway);
					newTurnHeadStep = 0;
					break;
				case 5:
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_stayStill);
					newTurnHeadStep = 0;
					break;
				case 6:
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.faceLivenessShowOnlyOneFace);
					newTurnHeadStep = 0;
					break;
				case 7:
					if (lastMessage != message) {
						onLivenessStatus(LivenessProcessStatus.TURN_HEAD);
					}
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_turnHead);
					newTurnHeadStep = turnHeadStep;
					break;
				case 8:
					if (lastMessage != message) {
						onLivenessStatus(LivenessProcessStatus.LOW_BRIGHTNESS);
					}
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_addIllumination);
					newTurnHeadStep = 0;
					break;
				case 9:
					if (lastMessage != message) {
						onLivenessStatus(LivenessProcessStatus.REMOVE_OCCLUSION);
					}
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_removeOcclusion);
					newTurnHeadStep = 0;
					break;
				case 10:
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_TurnUp);
					newTurnHeadStep = 0;
					break;
				case 11:
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_TurnDown);
					newTurnHeadStep = 0;
					break;
				case 12:
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_TurnLeft);
					newTurnHeadStep = 0;
					break;
				case 13:
					text = FaceSDK.Instance().getRegString(this, localizationCallback, R.string.hint_TurnRight);
					newTurnHeadStep = 0;
					break;
				// Ordinal 14 shows the message's own value as the text.
				case 14:
					text = String.valueOf(message.value);
					newTurnHeadStep = 0;
					break;
				// Any other ordinal, including 0, leaves the text empty.
				default:
					newTurnHeadStep = 0;
					break;
			}
			// Ordinals 2 and 10 to 13 replace the step with curSectorIndex and mark it as a new
			// step for the sector animation; ordinal 7 passes turnHeadStep as a step that is not
			// new.
			if (this.isUiEnabled()) {
				switch (message.ordinal()) {
					// Animates only in the normal stage with a face box; animateToMessage's return
					// value holds off later message handling while it is true.
					case 1:
						if (faceRect != null && stage == ProcessingStage.eFL_ProcessingStage_Normal)
							animationPending = viewHolder.faceOverlayLayout.animateToMessage(faceRect, message, new SingleInstanceDeclaring(this));
						break;
					case 2:
					case 10:
					case 11:
					case 12:
					case 13:
						newTurnStep = true;
						newTurnHeadStep = curSectorIndex;
						viewHolder.faceOverlayLayout.startPulse();
						viewHolder.animationSurface.updateSector(newTurnHeadStep, newTurnStep);
						break;
					case 3:
					case 4:
						if (stage == ProcessingStage.eFL_ProcessingStage_Normal)
							animationPending = viewHolder.faceOverlayLayout.animateToMessage(faceRect, message, new SingleInstanceDeclaring(this));
						break;
					case 7:
						viewHolder.faceOverlayLayout.startPulse();
						viewHolder.animationSurface.updateSector(newTurnHeadStep, newTurnStep);
						break;
					case 8:
						viewHolder.animationSurface.stopAnimation();
						viewHolder.faceOverlayLayout.startStillPulse();
						break;
					case 9:
						viewHolder.animationSurface.stopAnimation();
						viewHolder.faceOverlayLayout.startHoldPulse();
						break;
					// HoldStill starts the hold-still effect and every other message stops it;
					// pulses and sectors are reset in both cases.
					default:
						if (message == CaptureMessage.eFL_Message_HoldStill) {
							viewHolder.faceOverlayLayout.startFaceHoldStill();
						} else {
							viewHolder.faceOverlayLayout.stopFaceHoldStill();
						}
						viewHolder.faceOverlayLayout.stopPulse();
						viewHolder.animationSurface.resetSectors();
						break;
				}
			}
			// Maps the face box from frame to overlay coordinates, centering the preview inside
			// the overlay. Center (640, 360), half-size (100, 120), scale 1.5, a 1080x1920 preview
			// and a 1080x2000 overlay give dx 0 and dy 40, so the box is left 810, top 400, right
			// 1110, bottom 760.
			if (faceRect != null) {
				float bmpToPrevHeight = (float)cameraFragment.getPreviewHeight() / (startVideoOrientation == 0 ? cameraFragment.getFrameWidth() : cameraFragment.getFrameHeight());
				float bmpToPrevWidth = (float)cameraFragment.getPreviewWidth() / (startVideoOrientation == 0 ? cameraFragment.getFrameHeight() : cameraFragment.getFrameWidth());

				Point areaSize = new Point();
				// The cast happens before halving, so a width of 201.7 gives a half-size of 100.
				areaSize.x = (int) faceRect.width() / 2;
				areaSize.y = (int) faceRect.height() / 2;
				Point center = new Point();
				center.x = (int) faceRect.centerX();
				center.y = (int) faceRect.centerY();

				View faceView = viewHolder.faceOverlayLayout;
				int cameraWidth = cameraFragment.getPreviewWidth();
				int cameraHeight = cameraFragment.getPreviewHeight();
				float dx = (faceView.getWidth() - cameraWidth) / 2f;
				float dy = (faceView.getHeight() - cameraHeight) / 2f;
				RectF outputRect = new RectF(
						dx + (center.x - areaSize.x) * bmpToPrevWidth,
						dy + (center.y - areaSize.y) * bmpToPrevHeight,
						dx + (center.x + areaSize.x) * bmpToPrevWidth,
						dy + (center.y + areaSize.y) * bmpToPrevHeight
				);
				// Empty boxes skip metering. For a facing camera the box is mirrored across the
				// overlay width, so left 810 and right 1110 in a 1080-wide overlay become -30 and
				// 270.
				if (outputRect.width() != 0 && outputRect.height() != 0) {
					if (cameraFragment.isFacingCamera()) {
						float centerOldX = outputRect.left;
						float centerOldRight = outputRect.right;
						outputRect.left = viewHolder.faceOverlayLayout.getWidth() - centerOldRight;
						outputRect.right = viewHolder.faceOverlayLayout.getWidth() - centerOldX;
					}
					// The box center is converted to a focus point that takes the sensor
					// orientation into account, and auto exposure is metered there.
					Point fixedFocusPoint = CameraUtil.getFocusPointOnPreview(
							new Point((int)outputRect.centerX(), (int)outputRect.centerY()),
							cameraFragment.getCameraOrientation(),
							cameraFragment.getPreviewWidth(),
							cameraFragment.getPreviewHeight()
					);
					cameraFragment.autoExposure(fixedFocusPoint);
				}
			}
			// lastMessage and the status text are updated only when no animation is pending.
			lastMessage = message;
			uiFragment.setNotificationStatusText(text);
		}
		// Progress and sector always update, even while an animation is pending.
		viewHolder.faceOverlayLayout.setProgress(progress);
		viewHolder.faceOverlayLayout.setCurrSector(curSectorIndex);
	}

	/**
	 * Uploads asynchronously with the encoder's status, its fixed-size flag, the file name, the
	 * session token and the mode; when the file is missing, it returns without uploading.
	 */
	protected void sendLivenessVideo(VideoEncoder videoEncoder, String liveVideo, String filename, int encodeMode) {
		FaceSDK.Instance().LOG.d("Send liveness video");

		File file = new File(liveVideo);
		if (!file.exists()) {
			return;
		}

		String sessionToken = getSessionToken();

		livenessUploader.uploadVideoAsync(file, videoEncoder.getCurrentVideoStatus(), videoEncoder.getIsFixedVideoSize(), filename, sessionToken, encodeMode);
	}

}
