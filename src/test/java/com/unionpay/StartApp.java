package com.unionpay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.unionpay.stub.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test; run on its own): starts the backend stand-in and the app's
 * launcher activity, runs the app until it is idle, prints the screen it shows and saves it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + TestBackend.start());
        Activity shown = new AppRunner().launch();
        View title = shown.findViewById(R.id.tv_title);
        System.out.println("activity: " + shown.getClass().getName());
        System.out.println("title: " + (title != null && title.isShown() ? ((TextView) title).getText() : shown.getTitle()));
        for (String text : AppRunner.visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("text: " + text);
        }
        AppRunner.savePng(shown, "target/start.png");
        System.out.println("screenshot: target/start.png");
    }
}
