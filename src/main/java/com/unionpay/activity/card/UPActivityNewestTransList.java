package com.unionpay.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.unionpay.R;
import com.unionpay.activity.mine.UPActivityTransDetail;
import com.unionpay.adapter.AccountDetailAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPListView;

import java.util.Arrays;

/**
 * The newest transactions of the user's cards ("trans.list"); a row opens its detail.
 */
public class UPActivityNewestTransList extends UPActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newest_trans_list);
        setTitleText(LocalStrings.getString("title_newest_trans"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        AccountDetailAdapter adapter = new AccountDetailAdapter(this);
        adapter.hideMonthTitle();
        adapter.setMonthCount(1);
        // The extra must hold a UPAccountDetail array, because Arrays.asList of a null array
        // throws. The month is 0 to 0 with its title hidden: a single month.
        adapter.setMonthDetails(0, 0, Arrays.asList((UPAccountDetail[]) getIntent().getSerializableExtra("trans.list")));
        UPListView list = (UPListView) findViewById(R.id.list_newest_trans);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // Only transaction rows open a detail; any other row is ignored.
                if (item instanceof UPAccountDetail) {
                    Intent intent = new Intent(UPActivityNewestTransList.this, UPActivityTransDetail.class);
                    // The detail takes the one transaction under the same key the list used for
                    // the array.
                    intent.putExtra("trans.list", (UPAccountDetail) item);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return "NewestTransListView";
    }
}
