/*
 * Runs on its own thread, taking camera frames from a one-slot queue and asking the owner's engine
 * to find a card border inside a guide rectangle. When at least three corners land near the guide,
 * it recognizes the card. offerFrame feeds the queue from the caller's thread, run consumes it,
 * and a one-byte frame ends the loop. After a successful read that yields a card image, the result
 * goes to the owner's scan listener and no new preview is requested; other outcomes request one
 * more preview frame.
 */
package com.unionpay.widget;

import android.graphics.Bitmap;
import android.util.Log;

import com.intsig.ccrengine.CCREngine.ResultData;

import java.util.concurrent.ArrayBlockingQueue;

//扫描
final class CardScanThread extends Thread {

    final UPScanCardView owner;
    private boolean modeVertical = false;//是否竖屏
    /**
     * The queue holds at most one frame. A frame offered while another is waiting is dropped,
     * because add throws and the exception is only printed.
     */
    private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);
    private int viewHeight;
    private int viewWidth;
    private int matchCount = 0;

    private CardScanThread(UPScanCardView owner) {
        this.owner = owner;
    }

    CardScanThread(UPScanCardView owner, byte marker) {
        this(owner);
    }

    //传入帧数据
    public void offerFrame(byte frameData[], int width, int height) {
        try {
            frameQueue.add(frameData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Width and height are stored even when the frame itself was dropped.
        this.viewWidth = width;
        this.viewHeight = height;
    }

    //切换扫描识别的区域
    public boolean toggleMode() {
        modeVertical = !modeVertical;
        return modeVertical;
    }


    @Override
    public void run() {

        try {
            for(;;) {
                byte[] data = frameQueue.take();
                Log.i("XML", "data:" + data.length);
                if(data.length == 1) {//结束扫描
                    break;
                }
                int sb = this.viewHeight;
                int H = this.viewWidth;

                float l;
                float right;
                float m;
                float bottom;

                Log.i("XML", "isModeVertical:" + modeVertical + "," + this.viewHeight + "," + this.viewWidth);
                // These lines compute the guide rectangle in frame pixels, where sb is the height
                // and H the width passed to offerFrame. In the non-vertical mode, for 1080 by
                // 1920: l = 135, right = 945, m = (1920 - 810 / 0.618) / 2 ≈ 304, and bottom ≈
                // 1615.
                if(modeVertical) {
                    l = sb*0.1f;
                    right = sb-l;
                    m = (H-(right-l)*0.618f)/2-H*0.1f;
                    bottom = H-m-H*0.2f;
                }else {
                    l = sb*0.125f;
                    right = sb-l;
                    m = (H-(right-l)/0.618f)/2;
                    bottom = H-m;
                }

                System.currentTimeMillis();
                int res[] = owner.engine.detectBorder(data, H, sb, (int)m, (int)(sb-right), (int)bottom, (int)(sb-l));
                System.currentTimeMillis();
                Log.i("XML", "out:"+res);
                if(res != null) {

                    Log.i("XML", "out:"+res.length);
                    // 将边框坐标旋转到竖屏坐标系
                    for (int i=0; i<4; i++) {
                        int v = res[i*2];
                        res[i*2]=sb-res[2*i+1];
                        res[2*i+1]=v;
                    }

                    // A corner matches when both of its coordinates are within 200 px of its guide
                    // corner. Three or four matches count as a hit; anything less resets
                    // matchCount to 0.
                    int matchc = 0;
                    if(Math.abs((int)l - res[6])<200 && Math.abs((int)m - res[7])<200) matchc ++;
                    if(Math.abs((int)right - res[0])<200 && Math.abs((int)m - res[1])<200) matchc ++;
                    if(Math.abs((int)right - res[2])<200 && Math.abs((int)bottom - res[3])<200) matchc ++;
                    if(Math.abs((int)l - res[4])<200 && Math.abs((int)bottom - res[5])<200) matchc ++;

                    boolean match = false;
                    if(matchc > 2) {
                        matchCount++;
                        if(matchCount > 0) match = true;
                    }else {
                        matchCount = 0;
                    }

                    Log.i("XML", "match:" + match);

                    if(match) {
                        long time2 = System.currentTimeMillis();
                        ResultData out2 = owner.engine.recognize(data, H, sb);
                        long time3 = System.currentTimeMillis();
                        if(out2.getCode() > 0) {
                            // A running total and count are kept so the log line can show the
                            // average recognition time in milliseconds.
                            owner.totalRecognizeTime = (int) (owner.totalRecognizeTime+(time3-time2));
                            owner.recognizeCount++;
                            Bitmap bitmappic = owner.engine.ProcessImage(data, H, sb, out2.getCardNumPos(), out2.getRotateAngle());
                            Log.i("XML", "RecognizeCard11 retXXX " +owner.totalRecognizeTime/owner.recognizeCount);
                            if(bitmappic != null) {
                                owner.scanListener.onResult(out2, bitmappic);
                                continue;
                            }
                        }
                    }
                }
                // Asks for the next frame after a miss, a failed read, no card image or no border.
                owner.requestOneShotPreview();
            }
        } catch (Exception e) {
            // Any exception, including an interrupt while waiting in take, ends the thread.
            e.printStackTrace();
        }

    }
}
