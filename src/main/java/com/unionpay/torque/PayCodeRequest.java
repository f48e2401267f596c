/*
 * Runs a pay-code flow as a chain of three requests, and each request's id routes its response
 * through handleResult. The chain goes card list (25), then the default wallet card (101), then a
 * transaction certificate (95). Cards that support payment are gathered in cardInfos, and the
 * default-card step searches them by PAN to choose the card the certificate is requested for. The
 * certificate is drawn as a QR code with a cached logo and as a one-dimensional bar code, both
 * written as PNG files, and then the callback receives status 0. Request failures reach the
 * callback as toasts.
 */
package com.unionpay.torque;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.unionpay.R;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPCertificationInfoReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletCdhdUsrIDReqParam;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.network.model.resp.UPCertificationRespParam;
import com.unionpay.network.model.resp.UPDefaultCardRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.SelectorItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PayCodeRequest extends BasePresenter {
    /**
     * Latest certificate received in response 95.
     */
    private String tranCertificate;
    private Bitmap logoBitmap;
    private Context context;
    private TorqueCallback callback;
    /**
     * Pay-capable cards from the card-list response, in response order; the default-card step
     * indexes into this list, so it must be filled before response 101 is handled.
     */
    private ArrayList<UPCardInfo> cardInfos = new ArrayList<>();
    /**
     * Id of the request that failed most recently, set in handleError.
     */
    private int lastRequestId;

    public PayCodeRequest(Context context, TorqueCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        // Construction starts the chain; nothing else is sent until this card-list response
        // arrives.
        this.sendRequest(new UPID(25), new UPRequest("card.list", new UPCardListReqParam()));
    }

    private void showPayCodes(String certificate) {
        StringBuffer formatted = new StringBuffer();
        formatted.append(certificate);

        for(int pos = 3; pos > 0; --pos) {
            formatted.insert(pos * 4, " ");
        }

        // The logo is decoded and scaled once and reused on later calls, and is rebuilt only when
        // missing or recycled. With a 1080-pixel-wide screen the logo is 90 by 90, the QR code 540
        // square and the bar code 980 by 540.
        if (this.logoBitmap == null || this.logoBitmap.isRecycled()) {
            this.logoBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.qr_code);
            this.logoBitmap = UPUtils.getScaledBitmap(this.logoBitmap, DeviceInfo.getScreenWidth() / 12, DeviceInfo.getScreenWidth() / 12);
        }

        Bitmap qrCode = UPUtils.createQRImage(certificate, DeviceInfo.getScreenWidth() / 2, DeviceInfo.getScreenWidth() / 2, this.logoBitmap, false);
        Bitmap barCode = UPUtils.createOneDCode(certificate, DeviceInfo.getScreenWidth() - 100, DeviceInfo.getScreenWidth() / 2);
        this.saveCodeImages("Pay_QRCode", "Pay_BarCode", qrCode, barCode);
    }

    private void saveCodeImages(String qrName, String barName, Bitmap qrBitmap, Bitmap barBitmap) {
        // Both images go into a Torque folder under the DATA work folder; mkdirs also creates any
        // missing parent folders.
        File dir = new File(UPUtils.getWorkFolder(UPUtils.Path.DATA) + "Torque/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String[] names = new String[]{qrName, barName};
        String[] nameArray = names;
        int count = names.length;

        for(int index = 0; index < count; ++index) {
            String name = nameArray[index];

            try {
                FileOutputStream stream = null;

                try {
                    File file = new File(UPUtils.getWorkFolder(UPUtils.Path.DATA) + "Torque/" + name + ".png");
                    file.createNewFile();
                    stream = new FileOutputStream(file);
                    // One loop serves both images, so the file name decides which bitmap is
                    // written to the current stream.
                    if (name.equals(qrName)) {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } else {
                        barBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }

                    stream.flush();
                    stream.close();
                } catch (FileNotFoundException notFound) {
                    notFound.printStackTrace();
                }
            } catch (IOException ioError) {
                ioError.printStackTrace();
            }
        }

        // Status 0 is sent once after both files have been attempted, even if writing failed,
        // because the exceptions are only printed.
        this.callback.onStatusChanged(0, "");
    }

    @Override
    protected final void handleResult(UPID upid, String response) {
        super.handleResult(upid, response);
        UPCardInfo[] cardList;
        switch(upid.getID()) {
            case 25:
                UPCardListRespParam cardListResp = this.parseResponse(upid, response, UPCardListRespParam.class);
                if (cardListResp != null) {
                    cardList = cardListResp.getCardList();
                    boolean hasPayCard = false;
                    // A missing or empty card list means no card is bound, so the user gets the
                    // binding message and the chain stops here.
                    if (cardList == null || cardList.length == 0) {
                        this.callback.onMessage(LocalStrings.getString("text_torque_binding"));
                    } else {
                        UPCardInfo[] cards = cardList;
                        int count = cardList.length;

                        String nameFormat;
                        for(int index = 0; index < count; ++index) {
                            UPCardInfo info = cards[index];
                            // Only cards reporting suplyPay are kept; if none pass, the
                            // certification message is shown instead and no further request is
                            // sent.
                            if (info.suplyPay()) {
                                this.cardInfos.add(info);
                            }
                        }

                        if (this.cardInfos.size() == 0) {
                            this.callback.onMessage(LocalStrings.getString("text_torque_certification"));
                        } else {
                            SelectorItem[] items = new SelectorItem[this.cardInfos.size()];
                            nameFormat = LocalStrings.getString("mobile_contact_name_lable");

                            for(int i = 0; i < items.length; ++i) {
                                SelectorItem item = new SelectorItem();
                                item.value = this.cardInfos.get(i).getPan();
                                // The label is the bank name followed by the last four PAN
                                // characters filled into the format string, so each PAN needs at
                                // least four characters or substring throws.
                                item.leftText = this.cardInfos.get(i).getBankName() + String.format(nameFormat, item.value.substring(item.value.length() - 4));
                                item.checkedRadioResId = R.drawable.checked_icon_down;
                                item.normalRadioResId = R.drawable.checked_icon_up;
                                item.description = dataEngine.getIconFullUrl(this.cardInfos.get(i).getBankIconUrl());
                                items[i] = item;
                            }

                            hasPayCard = true;
                        }

                        // The default-card request is sent only when at least one pay-capable card
                        // exists, which keeps the index lookup in case 101 from running on an
                        // empty list.
                        if (hasPayCard) {
                            this.sendWalletRequest(new UPID(101), AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, new UPRequest("codePay.getDefCardNo", new UPWalletCdhdUsrIDReqParam(dataEngine.getUserInfo().getChspUserID())));
                        }
                    }
                }
                break;
            case 95:
                UPCertificationRespParam certResp = this.parseResponse(upid, response, UPCertificationRespParam.class);
                if (certResp != null) {
                    // The certificate is stored before the images are built from it.
                    this.tranCertificate = certResp.getTranCertifiate();
                    this.showPayCodes(certResp.getTranCertifiate());
                }
                break;
            case 101:
                UPDefaultCardRespParam defaultCardResp = this.parseResponse(upid, response, UPDefaultCardRespParam.class);
                if (defaultCardResp != null) {
                    String defaultCardNum = defaultCardResp.getDefaultCardNum();
                    int index = 0;
                    // If the default number is empty, index stays 0. If no card matches, the loop
                    // ends with index equal to the list size; for example, three cards with no
                    // match leave index 3, and the check below then falls back to the first card.
                    if (!TextUtils.isEmpty(defaultCardNum)) {
                        for(index = 0; index < this.cardInfos.size(); ++index) {
                            if (this.cardInfos.get(index).getPan().equals(defaultCardNum)) {
                                break;
                            }
                        }
                    }

                    // The certificate is requested for the chosen card's PAN and routed back to
                    // case 95.
                    this.sendWalletRequest(new UPID(95), AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, new UPRequest("codePay.getAuthTranCert", new UPCertificationInfoReqParam(dataEngine.getUserInfo().getChspUserID(), this.cardInfos.get(index < this.cardInfos.size() ? index : 0).getPan())));
                }
        }

    }

    @Override
    protected final void handleError(UPID upid, String errorCode, String errorMessage) {
        // The failing id is recorded and the message toasted for every failure before the
        // id-specific handling below.
        this.lastRequestId = upid.getID();
        this.callback.onToast(errorMessage);
        switch(upid.getID()) {
            // A failure of request 97 is only toasted; every other id is also passed to the base
            // class handler.
            case 97:
                break;
            case 25:
            case 95:
            case 96:
            case 98:
            case 101:
            default:
                super.handleError(upid, errorCode, errorMessage);
                break;
        }
    }
}
