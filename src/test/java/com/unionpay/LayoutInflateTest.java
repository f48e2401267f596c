package com.unionpay;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflateTest {
  @Test
  public void welcomeLayoutInflatesWithItsViews() {
    View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
        .inflate(R.layout.activity_welcome, null);
    assertNotNull(root.findViewById(R.id.pb_loading));
    assertNotNull(root.findViewById(R.id.tv_retry));
  }
}
