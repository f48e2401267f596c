/*
 * A camera preview view with a scan-line overlay and a flashlight toggle that opens the camera on
 * start and fully releases it on stop. Each frame arriving while previewing goes to
 * handlePreviewFrame, either continuously through the preview callback or once through
 * requestOneShotPreview. The same one-second autofocus loop as in UPCameraPreview runs during
 * preview, and the flash state is held in flashOn and mirrored by the flashlight icon.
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

import com.unionpay.R;
import com.unionpay.ui.PreviewFrame;

public class UPCameraScanpanPreview extends RelativeLayout {

	public UPCameraScanpanPreview(Context context) {
		this(context, null);
	}

	public UPCameraScanpanPreview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UPCameraScanpanPreview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		surfaceView = new PreviewSurfaceView(this, getContext());
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(new ScanOverlayLayout(this, getContext()), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private Camera openCamera() {
		Camera cam = null;
		PackageManager pm = getContext().getPackageManager();
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			if (listener != null) {
				// the listener is not notified here
			}
		} else {
			try {
				cam = Camera.open();
				Camera.Parameters params = cam.getParameters();
				params.setPreviewFormat(ImageFormat.NV21);
				cam.setParameters(params);
				cam.setDisplayOrientation(90);
			} catch (Exception e) {
				e.printStackTrace();
				if (cam != null) {
					cam.release();
					cam = null;
				}
			}
		}
		return cam;
	}

	private Context context;

	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * This releases the camera rather than pausing it, so the next start opens a new one. The
	 * flashlight icon is reset to the off image even when no camera was open.
	 */
	public final void stop() {
		if (camera != null) {
			if (previewing) {
				previewing = false;
				camera.stopPreview();
				try {
					camera.cancelAutoFocus();
				} catch (RuntimeException re) {
					re.printStackTrace();
				}
				// Removing pending posts ends the focus loop before the camera field is set to
				// null below.
				handler.removeCallbacks(autoFocusRunnable);
				scanLine.clearAnimation();
			}

			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		flashlightIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.nolight_img));
	}

	/**
	 * Protected, so a subclass can override it. The region is the whole preview, for example
	 * 0,0,1280,720 for a 1280x720 preview.
	 */
	protected void handlePreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect rect = new Rect(0, 0, size.width, size.height);
		
		new PreviewFrame(data, size.width,
				size.height, rect.left, rect.top, rect.width(), rect.height());
		if (listener != null) {
			// the frame is not passed on
		}
	}

	public final void start() {
		camera = openCamera();
		if (camera != null) {
			// The callback is attached even when the surface is not ready yet, but frames are
			// ignored until previewing is true.
			camera.setPreviewCallback(previewCallback);

			if (!previewing && surfaceReady) {
				try {
					camera.setPreviewDisplay(surfaceHolder);
					if (!paused) {
						camera.startPreview();
						camera.autoFocus(autoFocusCallback);
						scanLine.startAnimation(scanAnimation);
						previewing = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						// the listener is not notified here
					}
				}
			}
		}
	}

	Camera camera;
	SurfaceHolder surfaceHolder;
	boolean previewing = false;
	boolean surfaceReady = false;
	boolean paused = false;
	ImageView scanLine;

	ImageView previewIcon;
	ImageView flashlightIcon;
	int offset;
	
	TranslateAnimation scanAnimation;
	Handler handler = new Handler();
	Runnable autoFocusRunnable = new Runnable() {
		public final void run() {
			camera.autoFocus(autoFocusCallback);
		}
	};
	// refocuses one second after each completed focus
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public final void onAutoFocus(boolean success, Camera camera) {
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};
	ScanErrorListener listener;
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public final void onPreviewFrame(byte[] data, Camera camera) {
			if (previewing && data != null) {
				handlePreviewFrame(data, camera);
			}
		}
	};

	/**
	 * Delivers only the next frame to previewCallback, which still drops it unless previewing is
	 * true; with no camera open it does nothing.
	 */
	protected final void requestOneShotPreview() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private PreviewSurfaceView surfaceView;
	Rect previewRect;
	RelativeLayout.LayoutParams layoutParams;
	
	private boolean flashOn = false;
	/**
	 * Switches between torch and off, updating flashOn and the icon before applying the
	 * parameters. With no camera open, the first line throws inside the try, the exception is only
	 * printed, and nothing changes.
	 */
	public final void toggleFlash() {
		try {
			Camera.Parameters params = this.camera.getParameters();
			if (flashOn) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				flashlightIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.nolight_img));
				flashOn = false;
			} else {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				flashlightIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.light_img));
				flashOn = true;
			}
			this.camera.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final int getStatusBarHeight()
    {
        int statusBarHeight = 0;
        // Looks up the platform's status bar height by resource name. getIdentifier returns 0 when
        // no such resource exists, which gives a height of 0; otherwise the value is in pixels.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
	
}
