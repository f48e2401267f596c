/*
 * Reacts to the type selector on UPActivityAccountRemind. A newly chosen index updates the
 * activity's selectedType and selector text, then picks the business type shown in bussTypeInput.
 */
package com.unionpay.activity.mine;

import com.unionpay.R;
import com.unionpay.network.model.UPAccountMccClasses;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.OnIndexSelectedListener;

final class TypeChangeListener implements OnIndexSelectedListener {
    final UPActivityAccountRemind activity;

    TypeChangeListener(UPActivityAccountRemind activity) {
        this.activity = activity;
    }

    @Override
    public final void onIndexSelected(int i) {
        // Reselecting the current index does nothing.
        if (this.activity.selectedType != i) {
            this.activity.selectedType = i;
            this.activity.costTypeSelector.setDisplayText(i == 0 ? LocalStrings.getString("text_cost_type") : LocalStrings.getString("text_income_type"));
            UPAccountMccClasses declareType = null;
            if (this.activity.accountDetail != null) {
                declareType = this.activity.accountDetail.getDeclareType();
            }
            // The record's declared type and its icon are restored only when accountDetail has one
            // and isOriginalTypeSelected is true; otherwise the first class of the matching list
            // is used and the icon is left as is.
            if (declareType == null || !this.activity.isOriginalTypeSelected()) {
                CardDataHolder.getInstance().getPrimaryMccClasses();
                UPAccountMccClasses[] mccClasses;
                // Index 0 selects the primary Mcc classes and any other index the secondary ones;
                // a null or empty list leaves the input unchanged.
                if (i == 0) {
                    mccClasses = CardDataHolder.getInstance().getPrimaryMccClasses();
                } else {
                    mccClasses = CardDataHolder.getInstance().getSecondaryMccClasses();
                }
                if (mccClasses != null && mccClasses.length > 0) {
                    this.activity.bussTypeInput.setValue(mccClasses[0].getName());
                    this.activity.bussTypeInput.setTag(mccClasses[0]);
                    return;
                }
                return;
            }
            this.activity.bussTypeInput.setValue(declareType.getName());
            this.activity.bussTypeInput.setTag(declareType);
            this.activity.iconView.loadImage(this.activity.dataEngine.getIconFullUrl(declareType.getIcon()), R.drawable.default_image);
        }
    }
}
