package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Every constructor calls b(true) after the superclass constructor has finished.
 */
public class UPPushToResetPullScrollView extends UPPullToRefreshScrollView
{
    public UPPushToResetPullScrollView(Context paramContext)
    {
        super(paramContext);
        b(true);
    }

    public UPPushToResetPullScrollView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        b(true);
    }

    public UPPushToResetPullScrollView(Context paramContext, PullToRefreshBase.Mode paramMode)
    {
        super(paramContext, paramMode);
        b(true);
    }

    public UPPushToResetPullScrollView(Context paramContext, PullToRefreshBase.Mode paramMode, PullToRefreshBase.AnimationStyle paramAnimationStyle)
    {
        super(paramContext, paramMode, paramAnimationStyle);
        b(true);
    }

    @Override
    protected final int a(float paramFloat1, float paramFloat2)
    {
        if (o())
        {
            b(paramFloat2);
            float f = A() - paramFloat2 + paramFloat1;
            c(Math.round(Math.min(f, 0.0F)));
        }
        else
        {
            c(Math.round(Math.min(paramFloat1 - paramFloat2, 0.0F) / 2.0F));
        }
        return A();
    }

    @Override
    protected final void a(float paramFloat1, float paramFloat2, float paramFloat3)
    {
        // Only acts when o() holds and the mode is PULL_FROM_START.
        if ((o()) && (h() == PullToRefreshBase.Mode.PULL_FROM_START))
        {
            a(paramFloat2);
            c(paramFloat1);
            // A negative A() with B() false gives d(true). At A() == 0, the sign of paramFloat3
            // decides. Any other case leaves d untouched.
            if ((!B()) && (A() < 0))
            {
                d(true);
            }
            else if (A() == 0)
            {
                if (paramFloat3 > 0.0F)
                    d(true);
                else
                    d(false);
            }
        }
    }

    @Override
    protected final void a(int paramInt1, int paramInt2)
    {
        if (paramInt1 != 0)
        {
            // Float division: -60 over 120 gives 0.5. A paramInt2 of 0 yields Infinity, not an
            // exception.
            float f = (float) Math.abs(paramInt1) / paramInt2;
            switch (h())
            {
            case PULL_FROM_END:
                v().b(f);
                break;
            default:
                x().b(f);
                break;
            }
            if (PullToRefreshBase.Mode.PULL_FROM_START == h())
            {
                // In PULL_FROM_START, state changes only happen while o() is false.
                if (!o())
                {
                    if ((l() == PullToRefreshBase.State.PULL_TO_REFRESH) && (paramInt2 < Math.abs(paramInt1)))
                        a(PullToRefreshBase.State.RELEASE_TO_REFRESH, new boolean[0]);
                    else if (((l() != PullToRefreshBase.State.PULL_TO_REFRESH) && (paramInt2 >= Math.abs(paramInt1)))
                            || ((l() != PullToRefreshBase.State.RELEASE_TO_REFRESH) && (paramInt2 < Math.abs(paramInt1))))
                        a(PullToRefreshBase.State.PULL_TO_REFRESH, new boolean[0]);
                }
            }
            else if ((l() != PullToRefreshBase.State.PULL_TO_REFRESH) && (paramInt2 >= Math.abs(paramInt1)))
            {
                a(PullToRefreshBase.State.PULL_TO_REFRESH, new boolean[0]);
            }
            else if ((l() == PullToRefreshBase.State.PULL_TO_REFRESH) && (paramInt2 <= Math.abs(paramInt1)))
            {
                a(PullToRefreshBase.State.RELEASE_TO_REFRESH, new boolean[0]);
            }
        }
    }

    @Override
    protected final void p()
    {
        // Clamps once past y(). For example, y() 80 and A() -120 both become -80.
        if (Math.abs(A()) > y())
        {
            b(0 - y());
            c(0 - y());
        }
    }

    @Override
    protected final void t()
    {
        c(0 - y());
    }
}
