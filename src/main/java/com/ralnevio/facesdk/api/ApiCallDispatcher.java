/*
 * Runs face detection, face matching, liveness and person database requests off the calling thread
 * and hands each result back through a Handler. Each public entry point builds its service, picks
 * a Looper, runs the blocking call on a new single-thread executor, and posts the result to a
 * callback. The caller's Looper is used when it has one, otherwise the main Looper.
 * startLivenessSession always uses the main Looper. Liveness results go to the livenessApiCallback
 * field and session results to detectionResultCallback, and both fields are read only when the
 * result is posted.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.configuration.MatchFacesConfiguration;
import com.ralnevio.facesdk.detection.request.DetectFacesRequest;
import com.ralnevio.facesdk.detection.response.DetectFacesResponse;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A template class, which provides simple bases to call async network requests and converts result to API callback
 */
public abstract class ApiCallDispatcher {
	/**
	 * Read on the Handler thread when a liveness result arrives, so it must be set before that
	 * post runs, not before the call starts.
	 */
	public ResultCallback livenessApiCallback;
	public DetectionResultCallback detectionResultCallback;

	public final void detectFaces(final DetectFacesRequest request, final DetectFacesCallback callback) {
		// The concrete subclass must also be a NetworkClientFactory, or this cast throws
		// ClassCastException on the caller's thread.
		final NetworkClientFactory networkFactory = (NetworkClientFactory) this;
		ServiceConfig serviceConfig = new ServiceConfig(networkFactory.baseUrl);
		NetworkInterceptorListener interceptor = networkFactory.interceptor;
		if (interceptor != null) {
			serviceConfig.interceptor = interceptor;
		}
		serviceConfig.config = networkFactory.config;
		final FaceDetectionApi detectFacesResultCallback = new DetectFacesClient(serviceConfig);
		// A background thread without a Looper gets its callback on the main thread instead.
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		final Handler handler = new Handler(looper);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final DetectFacesResponse result = detectFacesResultCallback.detectFaces(request);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onFacesDetected(result);
						}
					}
				});
			}
		});
		// shutdown lets the one queued task finish, then the executor's thread ends; a new
		// executor is made for every call.
		executor.shutdown();
	}

	public final void matchFaces(final MatchFacesRequest request, final MatchFacesConfiguration configuration, final MatchFacesCallback callback) {
		final MatchFacesService matchFacesCallback = createMatchFacesApi();
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		final Handler handler = new Handler(looper);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final MatchFacesResponse result = matchFacesCallback.matchFaces(request, configuration);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onMatchFacesResponse(result);
						}
					}
				});
			}
		});
		executor.shutdown();
	}

	public final void performLiveness(final Context context, final LivenessTransaction credentials) {
		final LivenessService livenessService = this.createLivenessService();
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		final Handler handler = new Handler(looper);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				runLiveness(credentials, livenessService, context, handler);
			}
		});
		executor.shutdown();
	}

	/**
	 * Runs on the worker thread, so decoding the portrait and the blocking liveness request both
	 * stay off the Looper thread.
	 */
	public final void runLiveness(LivenessTransaction credentials, LivenessService livenessRequest, Context context, Handler handler) {
		Bitmap initPortrait = null;
		final String initPortraitBase64 = credentials.portraitBase64;
		if (initPortraitBase64 != null) {
			initPortrait = Base64Bitmaps.decode(initPortraitBase64);
		}
		LivenessResult result = livenessRequest.performLiveness(credentials);
		// The decoded portrait is wrapped in a one-element array, or null when no base64 portrait
		// was given; performLiveness must return a non-null result because its age is read here.
		final LivenessApiResult res = new LivenessApiResult(credentials, result, initPortrait == null ? null : new Bitmap[] { initPortrait }, result.age);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (livenessApiCallback == null) {
					// With no callback registered, the result is dropped after logging.
					FaceSDK.Instance().LOG.e("Cannot return livenessApiCallback to null");
					return;
				}
				livenessApiCallback.onResult(res);
			}
		});
	}

	/**
	 * Requires the created PersonDbService to be a PersonDbApi. A null PersonDbService returns at once and
	 * the callback is never called.
	 */
	public final void personRequest(final DetectionParam param, final PersonDbResultCallback callback) {
		final PersonDbService dbApi = createPersonDbService();
		if (dbApi == null) {
			return;
		}
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		final Handler handler = new Handler(looper);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// This cast is the PersonDbApi requirement from the method comment; another
				// PersonDbService type throws ClassCastException inside the worker, and the
				// callback is not called.
				final PersonDbResponse result = ((PersonDbApi) dbApi).buildAndSend(param);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onPersonDbResult(result);
						}
					}
				});
			}
		});
		executor.shutdown();
	}

	public final void startLivenessSession(final Context context, final LivenessRequest request) {
		final LivenessService livenessService = this.createLivenessService();
		// Unlike the other methods, the session is always delivered on the main thread, even when
		// called from a thread with its own Looper.
		Looper looper = Looper.getMainLooper();
		final Handler handler = new Handler(looper);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final LivenessSession session = livenessService.startLivenessSession(context, request);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (detectionResultCallback == null) {
							return;
						}
						detectionResultCallback.onResult(session);
					}
				});
			}
		});
		executor.shutdown();
	}

	public abstract MatchFacesService createMatchFacesApi();
	public abstract LivenessService createLivenessService();
	public abstract PersonDbService createPersonDbService();
}
