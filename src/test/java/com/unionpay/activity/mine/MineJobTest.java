package com.unionpay.activity.mine;

import static org.junit.Assert.assertEquals;

import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.widget.UPTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void theMineTabShowsTheUsersName() {
        Backend.User user = Screens2Support.login();
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        TestBackend.await(() -> user.name.equals(((UPTextView) mine.findViewById(R.id.tv_name)).getText().toString()));
    }
}
