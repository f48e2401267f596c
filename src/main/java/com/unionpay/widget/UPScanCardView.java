/*
 * A camera preview that passes each preview frame to a background card-recognition worker. The
 * constructor creates a bcs folder in external storage and runs the CCREngine's init off the main
 * thread. A non-zero init result shows a non-cancelable error dialog whose button finishes the
 * host activity, so the context must be an Activity. handlePreviewFrame starts one CardScanThread
 * when the first frame arrives and gives it every frame along with its size, and results go to the
 * listener set by setScanListener.
 */
package com.unionpay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;

import com.intsig.ccrengine.CCREngine;
import com.unionpay.utils.IJniInterface;

import java.io.File;

public class UPScanCardView extends UPCameraScanpanPreview
{

    CCREngine engine;
    ScanResultListener scanListener;
    int scanWidth = 0;
    int scanHeight = 0;
    private CardScanThread frameProcessor;
    /** Time spent in successful reads, in ms, and their number. */
    int totalRecognizeTime;
    /**
     * Paired with totalRecognizeTime, so dividing the time by this count gives the mean read time.
     */
    int recognizeCount;

    public UPScanCardView(Context context)
    {
        this(context, null);
    }

    public UPScanCardView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UPScanCardView(final Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        String str = Environment.getExternalStorageDirectory().getAbsolutePath();
        new File(str + "/bcs").mkdir();
        this.engine = new CCREngine();
        new AsyncTask()
        {
            @Override
            protected final Object doInBackground(Object[] paramArrayOfVoid)
            {
                // Runs on the AsyncTask background thread; the int result is boxed so
                // onPostExecute can check it on the main thread.
                return Integer.valueOf(engine.init(context, IJniInterface.getScanAppID()));
            }

            @Override
            protected final void onPostExecute(Object paramObject)
            {
                Integer localInteger = (Integer)paramObject;
                // Zero means success and shows nothing.
                if (localInteger.intValue() != 0)
                {
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setMessage("Error " + localInteger);
                    DialogInterface.OnClickListener local1 = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                        {
                            ((Activity)context).finish();
                        }
                    };
                    AlertDialog localAlertDialog = localBuilder.setNegativeButton(android.R.string.ok, local1).setCancelable(false).create();
                    localAlertDialog.show();
                }
            }
        }.execute(new Void[0]);
    }

    public final void setScanListener(ScanResultListener listener)
    {
        this.scanListener = listener;
    }

    @Override
    protected final void handlePreviewFrame(byte[] data, Camera camera)
    {
        // The size is read from the camera's current parameters on every frame, so a changed
        // preview size reaches the worker.
        Camera.Size localSize = camera.getParameters().getPreviewSize();
        // The worker is created on the first frame and reused after that.
        if (this.frameProcessor == null)
        {
            this.frameProcessor = new CardScanThread(this, (byte) 0);
            this.frameProcessor.start();
        }
        this.frameProcessor.offerFrame(data, localSize.width, localSize.height);
    }
}
