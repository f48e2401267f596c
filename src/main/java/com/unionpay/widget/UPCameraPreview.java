/*
 * Hosts a camera preview surface under an overlay and passes every preview frame to the listener
 * as a PreviewFrame covering the full preview size, in NV21. start opens the camera and begins
 * previewing only when surfaceReady is true and paused is false, running a one-second autofocus
 * loop beside the scan-line animation. stop sets paused and halts preview and focusing but keeps
 * the camera open, while release does the same and frees the camera.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.ui.PreviewFrame;

public class UPCameraPreview extends RelativeLayout {
	Camera camera;
	SurfaceHolder surfaceHolder;
	boolean previewing = false;
	boolean surfaceReady = false;
	boolean paused = false;
	ImageView scanLineView;
	
	TranslateAnimation scanAnimation;
	Handler handler = new Handler();
	Runnable autoFocusRunnable = new Runnable() {
		public final void run() {
			camera.autoFocus(autoFocusCallback);
		}
	};
	// refocuses one second after each completed focus
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		// Posts autoFocusRunnable, which calls autoFocus again, so the loop continues until stop
		// or release removes the pending runnable.
		public final void onAutoFocus(boolean success, Camera camera) {
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};
	UPCameraListener listener;
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public final void onPreviewFrame(byte[] data, Camera camera) {
			if (previewing && data != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				// For a 1280x720 preview the frame gets region 0,0 with width 1280 and height 720,
				// the whole image.
				Rect rect = new Rect(0, 0, size.width, size.height);
				PreviewFrame frame = new PreviewFrame(data,
						size.width,
						size.height,
						rect.left, rect.top, rect.width(), rect.height());
				if (listener != null) {
					listener.onResult(frame);
				}
			}
		}
	};

	public UPCameraPreview(Context context) {
		this(context, null);
	}

	public UPCameraPreview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UPCameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		surfaceView = new UPCameraSurfaceView(this, getContext());
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(new UPCameraOverlay(this, getContext()), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private Camera openCamera() {
		Camera camera = null;
		PackageManager pm = getContext().getPackageManager();
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			if (listener != null) {
				listener.onError();
			}
		} else {
			try {
				// On any failure the half-opened camera is released and null is returned without
				// calling the listener, so start skips the preview.
				camera = Camera.open();
				Camera.Parameters params = camera.getParameters();
				params.setPreviewFormat(ImageFormat.NV21);
				camera.setParameters(params);
				// Rotates only the on-screen preview for portrait display; the frame bytes keep
				// the sensor orientation.
				camera.setDisplayOrientation(90);
			} catch (Exception e) {
				e.printStackTrace();
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}
		}
		return camera;
	}

	private PreviewRequest callbackHolder;
	private UPCameraSurfaceView surfaceView;
	Rect previewRect;

	/**
	 * The listener is replaced on every call, while one requester is created on the first call and
	 * returned on every later one.
	 */
	public final PreviewRequest setListener(UPCameraListener callback) {
		listener = callback;
		if (callbackHolder == null) {
			callbackHolder = new PreviewRequester(this);
		}
		return callbackHolder;
	}

	Context appContext;

	public final void stop() {
		paused = true;
		if (previewing) {
			previewing = false;
			camera.stopPreview();
			// cancelAutoFocus may throw; catching it lets the focus runnable and scan animation
			// still be cleared.
			try {
				camera.cancelAutoFocus();
			} catch (RuntimeException re) {
				re.printStackTrace();
			}
			handler.removeCallbacks(autoFocusRunnable);
			scanLineView.clearAnimation();
		}
		if (camera != null) {
			camera.setPreviewCallback(null);
		}
	}

	public final void release() {
		// A second call finds camera null and does nothing.
		if (camera != null) {
			if (previewing) {
				previewing = false;
				camera.stopPreview();
				try {
					camera.cancelAutoFocus();
				} catch (RuntimeException re) {
					re.printStackTrace();
				}
				handler.removeCallbacks(autoFocusRunnable);
				scanLineView.clearAnimation();
			}

			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	public final void start() {
		camera = openCamera();
		if (camera != null) {
			camera.setPreviewCallback(previewCallback);

			if (!previewing && surfaceReady) {
				try {
					// The surface must be attached before startPreview; a failure here is reported
					// through onError.
					camera.setPreviewDisplay(surfaceHolder);
					if (!paused) {
						camera.startPreview();
						camera.autoFocus(autoFocusCallback);
						scanLineView.startAnimation(scanAnimation);
						previewing = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError();
					}
				}
			}
		}
	}

	ImageView lightView;
	RelativeLayout.LayoutParams layoutParams;
}
