/*
 * Turns one callback-style remote call into a blocking future. bind connects to the vendor
 * service, and onServiceConnected stores the interface and runs the subclass's execute, which
 * passes callback to the remote method. The callback's reply completes the future through finish,
 * which also unbinds. Callers block in get2, which enforces the off-main-thread rule and the fixed
 * timeout.
 */
package com.unionpay.tsm.ese;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.os.RemoteException;

import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.vendorservice.IVendorTsmCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmService;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class VendorServiceTask extends FutureTask<Bundle> implements
		TimedResult<Bundle> {
	protected IVendorTsmService service;
	protected IVendorTsmCallback callback;
	private ServiceConnection connection;
	boolean bound;
	private Context context;
	private String packageName;

	protected VendorServiceTask(Context context, String packageName) {
		// The Callable is never run, because the future is completed only through set and finish.
		super(new Callable<Bundle>() {
			@Override
			public Bundle call() {
				throw new IllegalStateException(
						"this should never be called");
			}
		});
		bound = false;
		callback = new VendorCallback(this);
		this.context = context;
		this.packageName = packageName;
	}

	/**
	 * Timeouts, interruptions and cancellation all end in OperationCanceledException. An
	 * ExecutionException whose cause is an IOException is rethrown as that IOException.
	 */
	private Bundle awaitBundle(Long timeout, TimeUnit unit)
			throws IOException, ExecutionException {
		if (!isDone()) {
			Looper looper = Looper.myLooper();
			// Checked only while the result is pending. Waiting on the main looper would block the
			// thread that delivers onServiceConnected, so the future could never complete.
			if ((looper != null) && (looper == context.getMainLooper())) {
				final IllegalStateException exception = new IllegalStateException(
						"calling this from your main thread can lead to deadlock");
				TsmLogger.logError(exception.getMessage(), exception);
				throw exception;
			}
		}
		try {
			// A null unit waits with no limit.
			if (unit == null)
				return  get();
			return  get(timeout.longValue(), unit);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (CancellationException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (!(cause instanceof IOException)) {
				throw e;
			}
			throw ((IOException) cause);
		} finally {
			// Runs after every outcome. On a completed future it has no effect, and after a
			// timeout it keeps a late reply from setting a result.
			cancel(true /* mayInterruptIfRunning */);
		}
		throw new OperationCanceledException();

	}

	@Override
	public final Bundle get2(TimeUnit unit) throws IOException, ExecutionException {
		// The limit is 3000 in the caller's unit. For example, MILLISECONDS gives 3000 ms, while
		// SECONDS would give 3000 s.
		return awaitBundle(Long.valueOf(3000), unit);
	}

	/*
	 * add remote methods
	 */
	protected abstract void execute() throws RemoteException;

	protected final void finish(Bundle result) {
		// Completes the future before unbinding, and unbinds only if the connection was made.
		super.set(result);
		if (service != null && bound) {
			context.unbindService(connection);
			bound = false;
		}
	}

	public final TimedResult<Bundle> bind() {
		if (connection == null) {
			connection = new ServiceConnection() {
				@Override
				public final void onServiceConnected(ComponentName name,
						IBinder binder) {
					TsmLogger.logErrorWithTag(EseManager.logTag,
							"vendor tsm service connect");

					// Assigned before execute runs, because execute makes its remote call through
					// this field.
					service = IVendorTsmService.Stub.asInterface(binder);
					bound = true;
					try {
						execute();
					} catch (RemoteException e) {
						// ignored; the waiting caller runs into the timeout
					}
				}

				@Override
				public final void onServiceDisconnected(ComponentName name) {
					TsmLogger.logErrorWithTag(EseManager.logTag,
							"vendor tsm service disconnect");

					service = null;
					bound = false;
				}
			};
		}
		if (!bound) {
			Intent intent = new Intent("com.unionpay.tsm.VENDOR_SERVICE");
			intent.setPackage(packageName);
			context.bindService(intent, connection, 1);
		}
		return this;
	}

	@Override
	protected void set(Bundle retval) {
		// Routed through finish so that any completion also releases the binding.
		finish(retval);
	}
}
