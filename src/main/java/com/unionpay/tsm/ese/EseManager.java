/*
 * Gives callers blocking access to an eSE vendor service. Each public query builds a one-off
 * VendorServiceTask, binds it to the service in the configured package, and waits up to 3000 ms
 * for the Bundle that its callback delivers. Results are read from fixed Bundle keys, and any
 * timeout, cancellation or failure is logged and turned into null or false. The single instance
 * keeps the Context from its first getInstance call, and the package name given to setPackageName
 * is handed to each task when the task is created.
 */
package com.unionpay.tsm.ese;

import android.content.Context;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.vendorservice.VendorTsmConstants;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Ese管理器，请获取EseManager实例管理eSE
 */
public class EseManager {

	protected final static String logTag = EseManager.class.getSimpleName();

	/**
	 * Created lazily under the class lock, so Context arguments on later calls are ignored.
	 */
	private static EseManager instance;

	private boolean ready = false;

	private Context context;
	private String packageName;

	private EseManager(Context context) {
		this.context = context;
	}

	public final synchronized static EseManager getInstance(Context context) {
		if (instance == null) {
			instance = new EseManager(context);
		}
		return instance;
	}

	/**
	 * 获取目标终端cplc
	 * 
	 * @return cplc
	 */
	public final String getCplc() {

		TsmLogger.logErrorMessage("start get cplc");

		String cplc = null;
		// bind returns at once, and the remote call only runs later in onServiceConnected, so the
		// result has to be awaited below.
		TimedResult<Bundle> result = new VendorServiceTask(context, packageName) {
			@Override
			protected final void execute() throws RemoteException {
				service.getCPLC(callback);
			}
		}.bind();

		try {
			if (result != null) {
				// Waits 3000 ms, which is the task's fixed timeout read in milliseconds. If this
				// is called from the main thread while the reply is pending, it throws
				// IllegalStateException, and that exception is not caught here.
				final Bundle bundle = result
						.get2(TimeUnit.MILLISECONDS);

				if (bundle != null) {
					// An error reply from the callback has no cplcData key, so cplc stays null.
					cplc = bundle.getString("cplcData");

					TsmLogger.logErrorMessage("cplc:" + cplc);
				}
			}
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return cplc;
	}

	/**
	 * Empty or null names are ignored, so the previous package stays in use.
	 */
	public final void setPackageName(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			this.packageName = packageName;
		}
	}

	/**
	 * 获取当前eSE中的默认卡<br>
	 * 这里返回值为aid的值
	 * 
	 * @return 银行卡默认aid
	 */
	public final String getDefaultCard() {
		TsmLogger.logErrorMessage("start get default card");

		String defaultCardAid = null;
		TimedResult<Bundle> result = new VendorServiceTask(context, packageName) {
			@Override
			protected final void execute() throws RemoteException {
				service.getDefaultCard(callback, VendorTsmConstants.CardType.TYPE_BANK_CARD.toString());
			}
		}.bind();

		try {
			if (result != null) {
				final Bundle bundle = result
						.get2(TimeUnit.MILLISECONDS);

				if (bundle != null) {
					defaultCardAid = bundle.getString("defaultCardAid");

					TsmLogger.logErrorMessage("default card:"
							+ defaultCardAid);
				}
			}
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return defaultCardAid;
	}

	/**
	 * 设置当前eSE中的默认卡<br>
	 * 
	 * @param aid
	 *            要设置为默认卡的aid
	 * @return 当前设置是否成功
	 */
	public final boolean setDefaultCard(final String aid) {

		TsmLogger.logErrorMessage("start set default card");

		String defaultCardAid = null;
		boolean success = false;

		// An empty aid returns false without binding to the service.
		if (!TextUtils.isEmpty(aid)) {

			TimedResult<Bundle> result = new VendorServiceTask(context, packageName) {
				@Override
				protected final void execute() throws RemoteException {
					Bundle innerData = new Bundle();
					innerData.putString("extraCardAid", aid);
					service.setDefaultCard(callback, VendorTsmConstants.CardType.TYPE_BANK_CARD.toString(), innerData);
				}
			}.bind();
			try {
				if (result != null) {
					final Bundle bundle = result
							.get2(TimeUnit.MILLISECONDS);

					if (bundle != null) {
						defaultCardAid = bundle.getString("defaultCardAid");

						TsmLogger.logErrorMessage("default card:"
								+ defaultCardAid);
					}
				}
			} catch (OperationCanceledException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			// Success means the service reports the requested AID back, compared ignoring case.
			// For example, aid "abcd" with reply "ABCD" gives true, while a timeout leaves
			// defaultCardAid null and gives false.
			success = aid.equalsIgnoreCase(defaultCardAid);
		}

		return success;

	}
}
