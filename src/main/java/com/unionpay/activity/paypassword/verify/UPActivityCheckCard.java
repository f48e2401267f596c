package com.unionpay.activity.paypassword.verify;

import android.os.Bundle;

import com.unionpay.activity.card.UPActivityAddCard;
import com.unionpay.utils.LocalStrings;

/**
 * Checks one of the user's cards before a pay-password or same-name step: the card number goes
 * through the add-card flow with the bind type this screen was started with ("type").
 */
public class UPActivityCheckCard extends UPActivityAddCard {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this title replaces any title set by the add-card page.
        setTitleText(LocalStrings.getString("title_verify_card"));
    }
}
