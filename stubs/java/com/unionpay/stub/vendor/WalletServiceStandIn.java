/*
 * Stand-in for Huawei's wallet app services (com.elterix.walletservice ICardService and
 * IWalletService), apps of the device that no package serves, over the embedded secure element
 * "eSE1": the card service tells and sets the default card in the chip's contactless registry and
 * lists it as {"card_group":[{"aid":..}]}; the wallet service gives the chip's CPLC. Other calls are
 * refused (-1). A test hands these binders to the app's binds.
 */
package com.unionpay.stub.vendor;

import com.elterix.walletservice.ICardServiceStub;
import com.elterix.walletservice.IWalletServiceStub;
import com.unionpay.stub.card.StandInChip;

public final class WalletServiceStandIn {

    private WalletServiceStandIn() {
    }

    public static ICardServiceStub cardService() {
        final StandInChip chip = StandInChip.get("eSE1");
        return new ICardServiceStub() {
            public int activateCard(String aid) {
                if (chip.applet(aid) == null) {
                    return -1;
                }
                chip.defaultAid = aid.toUpperCase();
                return 0;
            }

            public int deleteCard(String cardNo) {
                return -1;
            }

            public int fetchCards(String[] cards) {
                cards[0] = "{\"card_group\":[" + (chip.defaultAid == null ? "" : "{\"aid\":\"" + chip.defaultAid + "\"}") + "]}";
                return 0;
            }

            public int queryCard(String aid) {
                return aid.equalsIgnoreCase(String.valueOf(chip.defaultAid)) ? 1 : 0;
            }

            public int queryCardDetails(String cardNo, String[] details) {
                return -1;
            }

            public android.os.IBinder asBinder() {
                return this;
            }
        };
    }

    public static IWalletServiceStub walletService() {
        final StandInChip chip = StandInChip.get("eSE1");
        return new IWalletServiceStub() {
            public int fetchWallets(String[] result) {
                result[0] = chip.cplc();
                return 0;
            }

            public int getWalletInfo(String walletId) {
                return -1;
            }

            public int bindWallet(String walletId, String cardId) {
                return -1;
            }

            public int queryWalletDetails(String walletId, String[] result) {
                return -1;
            }

            public int queryWalletRange(String walletId, int i, int j, String[] result) {
                return -1;
            }

            public int queryWalletDetailsFor(String walletId, String cardId, String[] result) {
                return -1;
            }

            public int checkWallet(String walletId) {
                return -1;
            }

            public int listWallets(String[] result) {
                return -1;
            }

            public int removeWallet(String walletId) {
                return -1;
            }

            public int unbindWallet(String walletId, String cardId) {
                return -1;
            }

            public int queryBinding(String walletId, String cardId, String[] bindingInfo) {
                return -1;
            }

            public android.os.IBinder asBinder() {
                return this;
            }
        };
    }
}
