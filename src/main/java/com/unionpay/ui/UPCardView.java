/*
 * Shows a stack of payment-card views from a CardListAdapter, each card overlapping the one above
 * it. A tap expands a card, and a long press followed by a drag reorders the stack. refreshCards
 * rebuilds the children in adapter order, and onLayout places them and records their rest bounds
 * in childBounds. currentBounds tracks where each slot sits after animation, and the touch hit
 * test and swap thresholds read it. dispatchTouchEvent finds the touched card and arms a
 * long-press runnable that sets mIsDrag; onTouchEvent then moves the card and swaps it with
 * neighbours, keeping orderedViews, the adapter's card list and the order drawing array in step.
 * On release, onDragUp settles the card through updateDown or updateMoveUp, which notify the
 * CardSelectionListener and call refreshCards once their animation lands.
 */
package com.unionpay.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.R;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * A ScrollView whose children are card views placed at fixed margins by onLayout and drawn in the
 * sequence held by order, so a card lower in the stack can be drawn over the ones above it.
 */
@SuppressLint("NewApi")
public class UPCardView extends ScrollView
{

    private static final String TAG = "UPCardView";

    /**
     * Raw screen X at ACTION_DOWN; distanceX is measured from it.
     */
    private int downRawX;
    /**
     * Slot index in orderedViews of the touched or dragged card, or -1 when the last ACTION_DOWN
     * hit no card; it changes each time a drag swaps the card with a neighbour.
     */
    int mDragPosition;
    /**
     * Slot where the current drag started; onDragUp compares it with mDragPosition to decide how
     * to settle the card.
     */
    int mSrcPosition;
    CardListAdapter adapter;
    /**
     * Drawing order: order[j] is the child index drawn in pass j. refreshCards resets it to
     * identity with one entry per adapter item, and getChildDrawingOrder indexes it by pass, so
     * its length must cover the child count.
     */
    int[] order;
    /**
     * Platform touch slop in pixels; movement smaller than this on both axes still counts as a tap
     * or a long press.
     */
    int mTouchSlop;
    private CardViewObserver dataObserver;
    CardSelectionListener mDragCallback;
    /**
     * Time of ACTION_DOWN, used on ACTION_UP to tell a tap (shorter than mLongClickDelay) from a
     * long press.
     */
    private long mTouchDownTime;
    private long lastSwapTime;
    /**
     * Total finger movement since ACTION_DOWN, updated on MOVE and UP; the long-press runnable
     * reads these when it fires, so a finger that has wandered past the slop prevents the lift.
     */
    int distanceY;
    int distanceX;
    /**
     * Raw Y baseline for the drag direction; onTouchEvent moves it to the current Y after each
     * swap, so direction is judged from the last swap.
     */
    private int downRawY;
    /**
     * Raw position of the previous event; drag moves apply only the delta since it.
     */
    int mLastRawX = 0;
    int mLastRawY = 0;
    int distance = 0;
    private int itemCount = 0;
    /**
     * Press length in ms that becomes a long press, and also the cutoff below which ACTION_UP
     * counts as a tap.
     */
    private long mLongClickDelay = 1000L;
    /**
     * Rest bounds of each child by index, as placed by onLayout; recaptured only when the number
     * of entries differs from the child count.
     */
    private HashMap<Integer, Rect> childBounds = new HashMap<Integer, Rect>();
    /**
     * Where each slot's card currently sits after drag and expansion moves. Entries often share
     * the very Rect objects held in childBounds, so a Rect here must not be changed in place.
     */
    private HashMap<Integer, Rect> currentBounds = new HashMap<Integer, Rect>();
    /**
     * Maps each adapter item to its view, so refreshCards can reattach existing views instead of
     * inflating new ones.
     */
    private HashMap<Object, View> viewByItem = new HashMap<Object, View>();
    private ArrayList<View> attachedViews = new ArrayList<View>();
    /**
     * Card views in current slot order; drags swap entries here together with adapter.getCards(),
     * while getChildAt keeps the attach order from the last refresh.
     */
    ArrayList<View> orderedViews = new ArrayList<View>();
    private int slideState = 0;
    /**
     * Set once the long-press lift finishes with the finger still down; it routes onTouchEvent
     * into the drag branch and is cleared when the drop animation ends.
     */
    boolean mIsDrag = false;
    private boolean mIsSlide = false;
    /**
     * True while a tapped card is expanded; it blocks the long press and downward swaps, and it
     * stops onLayout from resetting currentBounds.
     */
    boolean mIsExpansion = false;
    /**
     * Set on ACTION_UP and cleared on ACTION_DOWN; the lift animation checks it to lower the card
     * again if the finger left before the lift finished.
     */
    boolean mIsTouchUp = false;
    /**
     * Slot that was expanded, used later to collapse the same cards.
     */
    private int expansionPosition = -1;
    boolean isChange = false;
    View mStartDragItemView = null;
    /**
     * Guards order, which is read during drawing and rewritten from animation callbacks.
     */
    final Object orderLock = new Object();
    /**
     * Handler that runs the delayed long-press runnable; ACTION_UP removes it again.
     */
    private Handler mHandler = new Handler();
    // long press lifts the touched card and enables dragging
    private Runnable mLongClickRunnable = new Runnable()
    {
        public void run()
        {
            UPLog.e(TAG, "mLongClickRunnable1, run(), mTouchSlop:" + mTouchSlop);
            // The card is lifted only when the finger has stayed within the slop on both axes
            // since ACTION_DOWN.
            if(Math.abs(distanceY) < mTouchSlop && Math.abs(distanceX) < mTouchSlop)
            {
                UPLog.e(TAG, "mLongClickRunnable2, run()");
                if(mIsExpansion)
                {
                    UPLog.e(TAG, "mLongClickRunnable2, run(), isExpansion is true");
                } else
                {
                    UPLog.e(TAG, "mLongClickRunnable3, run()");
                    // Short haptic pulse to signal the lift; the service is looked up by its name
                    // string.
                    Vibrator vibrator = (Vibrator)getContext().getSystemService("vibrator");
                    vibrator.vibrate(50L);
                    // Raises the card 50 px over 200 ms; mIsDrag is not set until this animation
                    // ends.
                    ObjectAnimator objectanimator = ObjectAnimator.ofFloat(mStartDragItemView, "y", new float[] {
                        mStartDragItemView.getY(), mStartDragItemView.getY() - 50F
                    });
                    objectanimator.setDuration(200L);
                    objectanimator.start();
                    objectanimator.addListener(new Animator.AnimatorListener()
                    {
                        public void onAnimationCancel(Animator animator)
                        {
                        }

                        public void onAnimationEnd(Animator animator)
                        {
                            // If the finger was lifted during the 200 ms raise, the card drops
                            // back 50 px and no drag starts.
                            if(mIsTouchUp)
                            {
                                ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(mStartDragItemView, "y", new float[] {
                                    mStartDragItemView.getY(), mStartDragItemView.getY() + 50F
                                });
                                objectanimator1.setDuration(200L);
                                objectanimator1.start();
                            } else
                            {
                                mIsDrag = true;
                                UPLog.e(TAG, "mLongClickRunnable4, run(), isDrag = true");
                            }
                        }

                        public void onAnimationRepeat(Animator animator)
                        {
                        }

                        public void onAnimationStart(Animator animator)
                        {
                        }
                    });
                }
            }
        }
    };
    /**
     * Generation counter bumped on every tap toggle; expansion animation callbacks capture it when
     * created and act only if no newer toggle has happened since.
     */
    int mExpansionCount = 0;

    public UPCardView(Context context)
    {
        super(context, null);
        init();
    }

    public UPCardView(Context context, AttributeSet attrset)
    {
        this(context, attrset, 0);
    }

    public UPCardView(Context context, AttributeSet attrset, int i)
    {
        super(context, attrset, i);

        init();
    }

    /**
     * Reads the touch slop and enables custom drawing order, so that getChildDrawingOrder is
     * consulted when the children are drawn.
     */
    private void init()
    {
        int i = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mTouchSlop = i;
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Shifts every child by i pixels (negative is up) with zero-duration animations and records
     * the new top in currentBounds. Each y is clamped so it never goes above the rest top of the
     * first card. Does nothing while expanded or dragging.
     */
    private void onMoveSliding(int i)
    {
        if(!mIsExpansion && !mIsDrag){
	        for (int j = 0;j<getChildCount();j++){
	        	View childs = getChildAt(j);
	        	float temp = i + childs.getY();
	            childBounds.get(Integer.valueOf(j));
	            currentBounds.get(Integer.valueOf(j));
	            if(temp<childBounds.get(Integer.valueOf(0)).top)
	                temp = childBounds.get(Integer.valueOf(0)).top;
	            
	            ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(childs, "y", new float[] {
	            		childs.getY(), temp
	            });
	            objectanimator1.setDuration(0L);
	            objectanimator1.start();
	            currentBounds.put(Integer.valueOf(j), new Rect(childs.getLeft(), (int)temp, childs.getRight(), (int)(temp-childs.getHeight())));
	        }
        }
    }

	/**
	 * Rebuilds the children in adapter order. It resets the drawing order to identity, clears
	 * expansion, detaches every child and reattaches the view already bound to each item,
	 * inflating through adapter.getView only for new items. Views of items no longer in the
	 * adapter drop out of viewByItem and stay detached.
	 */
	final void refreshCards()
	{
        synchronized(orderLock)
        {
            // Identity order, e.g. three cards give [0, 1, 2], so later slots draw over earlier
            // ones.
            order = new int[adapter.getCount()];
            for(int i = 0; i < order.length; i++)
                order[i] = i;

        }
        mExpansionCount = 0;
        mIsExpansion = false;
        detachAllViewsFromParent();
        // Copy of the old item-to-view map, taken before clearing, so the lookups below still find
        // the previous views.
        HashMap<Object, View> hashmap = (HashMap <Object, View>)viewByItem.clone();
        itemCount = adapter.getCount();
        viewByItem.clear();
        attachedViews.clear();
        orderedViews.clear();
        for(int k = 0; k < adapter.getCount(); k++)
        {
            Object obj2 = adapter.getItem(k);
            View obj1 = hashmap.get(obj2);
            if(obj1 == null)
            {
            	obj1 = adapter.getView(k, null, null);
            	Log.d(TAG, "getView at position:" + k);
                // New views get match-parent width and wrap-content height here; onLayout replaces
                // these params with its own.
                addViewInLayout(obj1, k, new ViewGroup.LayoutParams(-1, -2));
            } else {
                attachViewToParent(obj1, k, new ViewGroup.LayoutParams(-1, -2));
            }
            
            obj1.setTag(obj2);
            // Each card is made visible with its bottom area hidden (INVISIBLE) and its
            // translation zeroed, which undoes any expansion or drag offset so its position comes
            // from layout again.
            obj1.setVisibility(0);
            obj1.findViewById(R.id.bottom).setVisibility(4);
            obj1.setTranslationY(0.0F);
            attachedViews.add(k, obj1);
            orderedViews.add(k, obj1);
            viewByItem.put(obj2, obj1);
        }
        
        requestLayout();
        invalidate();
    }

	/**
	 * Moves the children from the last down to index 1 by i pixels; the first child is never
	 * moved. Each y is clamped so it never goes below that child's rest top, and the result is
	 * recorded in currentBounds.
	 */
	private void onMoveSlideUp(int i)
    {
        if(!mIsExpansion && !mIsDrag)
        {
            int j = -1 + getChildCount();
            do
            {
                if(j <= 0)
                    return;
                View childs = getChildAt(j);
                float temp = i + childs.getY();
                UPLog.e(TAG, "slideDown, i:" + j + ", mChildsRect.top:" + currentBounds.get(Integer.valueOf(j)).top + ", nextY:" + temp);
                if(temp > childBounds.get(Integer.valueOf(j)).top)
                    temp = childBounds.get(Integer.valueOf(j)).top;
                ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(childs, "y", new float[] {
                	childs.getY(), temp
                });
                objectanimator1.setDuration(0L);
                objectanimator1.start();
                currentBounds.put(Integer.valueOf(j), new Rect(childs.getLeft(), (int)temp, childs.getRight(), (int)(temp-childs.getHeight())));
                j--;
            } while(true);
        }
    }

	/**
	 * Settles the dragged card at the rest top of the slot it now occupies and marks that slot at
	 * rest in currentBounds. j is the distance from the card's y to that top: y 400 and rest top
	 * 300 give j = -100, so the card animates from 400 to 300 over 250 ms.
	 */
	final void updateDown()
    {
        int i = (int)mStartDragItemView.getY();
        int j = childBounds.get(Integer.valueOf(mDragPosition)).top - i;
        currentBounds.put(Integer.valueOf(mDragPosition), childBounds.get(Integer.valueOf(mDragPosition)));
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(mStartDragItemView, "y", new float[] {
        		mStartDragItemView.getY(), (float)j+ mStartDragItemView.getY()
        });
        objectanimator.setDuration(250L);
        objectanimator.start();
        objectanimator.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationCancel(Animator animator)
            {
            }

            // The drag is cleared, the listener told and the children rebuilt from the reordered
            // adapter cards only once the card has landed.
            public void onAnimationEnd(Animator animator)
            {
                mIsDrag = false;
                if(mDragCallback != null)
                {
                	mDragCallback.onScanPhoto();
                }
                refreshCards();
            }

            public void onAnimationRepeat(Animator animator2)
            {
            }

            public void onAnimationStart(Animator animator1)
            {
            }
        });
    }

	/**
	 * Reverts a drag into or out of the last slot that onDragUp refused. A card dropped in the
	 * last slot swaps back with the card above it. A card dragged out of the last slot goes back
	 * to the bottom, and every card below its drop slot moves up one 50 dp step.
	 */
	final void updateMoveUp()
    {
        if(mDragPosition == getChildCount() - 1)
        {
            // Undoes the last swap in both lists, so orderedViews[mDragPosition - 1] is again the
            // dragged card and orderedViews[mDragPosition] is the card it displaced.
            Collections.swap(orderedViews, mDragPosition - 1, mDragPosition);
            Collections.swap(adapter.getCards(), mDragPosition - 1, mDragPosition);
            View view = orderedViews.get(mDragPosition - 1);
            View view1 = orderedViews.get(mDragPosition);
            // The displaced card returns to the last slot first, and then the dragged card goes
            // back one slot up; the AnimatorSet plays the two one after the other.
            ObjectAnimator objectanimator = ObjectAnimator.ofFloat(view1, "y", new float[] {
                    view1.getY(), childBounds.get(Integer.valueOf(mDragPosition)).top
            });
            ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(view, "y", new float[] {
                    view.getY(), childBounds.get(Integer.valueOf(mDragPosition - 1)).top
            });
            objectanimator.setDuration(250L);
            objectanimator1.setDuration(250L);
            // The finishing listener sits on the first animation of the sequence, so the reset
            // runs when the displaced card lands.
            objectanimator.addListener(new Animator.AnimatorListener()
            {
                public void onAnimationCancel(Animator animator)
                {
                }

                public void onAnimationEnd(Animator animator)
                {
                    mIsDrag = false;
                    if(mDragCallback != null)
                    {
                        mDragCallback.onScanPhoto();
                    }
                    refreshCards();
                }

                public void onAnimationRepeat(Animator animator2)
                {
                }

                public void onAnimationStart(Animator animator1)
                {
                }
            });
            AnimatorSet animatorset = new AnimatorSet();
            animatorset.playSequentially(new Animator[] {
                objectanimator, objectanimator1
            });
            animatorset.start();
        } else if(mSrcPosition == getChildCount() - 1)
        {
            // Cards between the drop slot and the bottom were pushed down one slot during the
            // drag. Raising them 50 dp, the same step onLayout uses, puts them back in their
            // former slots.
            for(int i = getChildCount() - 1; i >= mDragPosition + 1; i--)
            {
                View view = orderedViews.get(i);
                ObjectAnimator objectanimator2 = ObjectAnimator.ofFloat(view, "y", new float[] {
                        view.getY(), view.getY() - UPUtils.dp2px(getContext(), 50F)
                });
                objectanimator2.setDuration(250L);
                objectanimator2.start();
            }
            ObjectAnimator objectanimator = ObjectAnimator.ofFloat(mStartDragItemView, "y", new float[] {
                    mStartDragItemView.getY(), childBounds.get(Integer.valueOf(getChildCount() - 1)).top
            });
            objectanimator.setDuration(250L);
            objectanimator.addListener(new Animator.AnimatorListener()
            {
                public void onAnimationCancel(Animator animator)
                {
                }

                public void onAnimationEnd(Animator animator)
                {
                    mIsDrag = false;
                    if(mDragCallback != null)
                    {
                        mDragCallback.onScanPhoto();
                    }
                    refreshCards();
                }

                public void onAnimationRepeat(Animator animator2)
                {
                }

                // move the dragged card to the bottom of the stack
                public void onAnimationStart(Animator animator1)
                {
                    // Works by swapping the dragged card with each lower slot in turn. Example:
                    // slots A,B,C,D with D dropped at 1 read A,D,B,C; swapping 3 with 1 gives
                    // A,C,B,D, and then 2 with 1 gives A,B,C,D.
                    for(int i = getChildCount() - 1; i > mDragPosition; i--)
                    {
                        int i1 = order[i];
                        order[i] = order[mDragPosition];
                        order[mDragPosition] = i1;
                        invalidate();
                        Collections.swap(orderedViews, i, mDragPosition);
                        Collections.swap(adapter.getCards(), i, mDragPosition);
                    }
                }
            });
            objectanimator.start();
        }
    }

	/**
	 * Toggles expansion of the tapped card. Expanding moves every card above it to the first slot
	 * and hides them, moves the tapped card to the first slot and reveals its bottom area, and
	 * packs the cards below against the bottom edge. Collapsing returns every card to its rest
	 * top. currentBounds is updated to match, so hit testing follows the cards.
	 */
	private void moveUpOrDown()
    {
        // Bumping the counter first makes callbacks still pending from earlier toggles stale.
        mExpansionCount++;
        if(!mIsExpansion) {
        	this.mIsExpansion=true;
            expansionPosition = mDragPosition;
            UPLog.e(TAG, "expansionPosition:" + expansionPosition);
            for(int i = 0; i < expansionPosition; i++)
            {
                UPLog.e(TAG, "expansionCard, i:" + i + ", setVisibility View.INVISIBLE");
                final View childs = getChildAt(i);
                ObjectAnimator objectanimator = ObjectAnimator.ofFloat(childs, "y", new float[] {
                		childs.getY(), (float)childBounds.get(Integer.valueOf(0)).top
                });
                objectanimator.setDuration(250L);
                objectanimator.removeAllListeners();
                objectanimator.addListener(new Animator.AnimatorListener()
                {
                    int startCount = mExpansionCount;

                	 public void onAnimationCancel(Animator animator)
                     {
                     }

                     public void onAnimationEnd(Animator animator)
                     {
                     	 // Hides the card only if the view is still expanded and no other toggle
                     	 // has happened, so a quick collapse does not leave cards invisible.
                     	 if(mIsExpansion && mExpansionCount == startCount)
                         {
                             childs.setVisibility(4);
                         }
                     }

                     public void onAnimationRepeat(Animator animator2)
                     {
                     }

                     public void onAnimationStart(Animator animator1)
                     {
                     }
                });
                objectanimator.start();
                // Covered cards share the first slot's bounds in currentBounds.
                currentBounds.put(Integer.valueOf(i), childBounds.get(Integer.valueOf(0)));
            }
            currentBounds.put(Integer.valueOf(expansionPosition), childBounds.get(Integer.valueOf(0)));
            ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(mStartDragItemView, "y", new float[] {
            		mStartDragItemView.getY(), (float)childBounds.get(Integer.valueOf(0)).top
            });
            objectanimator1.setDuration(250L);
            objectanimator1.addListener(new Animator.AnimatorListener()
            {
                int startCount = mExpansionCount;

                public void onAnimationCancel(Animator animator1)
                {
                }

                public void onAnimationEnd(Animator animator1)
                {
                    if(mExpansionCount == startCount)
                    {
                        mStartDragItemView.findViewById(R.id.bottom).setVisibility(0);
                        if(mStartDragItemView.findViewById(R.id.deal_list_detail).getVisibility() == 0)
                        {
                            mStartDragItemView.findViewById(R.id.bottom_line).setVisibility(0);
                        }
                        // Stretches the bottom area down to the view's bottom minus 90 dp,
                        // measured from where the bottom area currently begins.
                        int height = getBottom() - mStartDragItemView.findViewById(R.id.bottom).getTop() - UPUtils.dp2px(getContext(), 90F);
                        mStartDragItemView.findViewById(R.id.bottom).getLayoutParams().height = height;
                    }
                }

                public void onAnimationRepeat(Animator animator1)
                {
                }

                public void onAnimationStart(Animator animator1)
                {
                }
            });
            objectanimator1.start();

            // stack the cards below the expanded one at the bottom of the view
            for(int i3 = expansionPosition + 1; i3 < getChildCount(); i3++)
            {
                View childs1 = getChildAt(i3);
                // Example: 5 cards with slot 1 expanded leave 3 below, and step = 50 / 3 = 16 dp
                // by integer division, so slots 2, 3 and 4 land 48, 32 and 16 dp above the bottom
                // edge. The loop body runs only when at least one card lies below, so the divisor
                // is never zero.
                int step = 50 / (getChildCount() - expansionPosition - 1);
                int targetY = getHeight() - (getChildCount() - i3) * UPUtils.dp2px(getContext(), step);
                int lastOffset = getHeight() - getChildAt(getChildCount() - 1).getTop() - UPUtils.dp2px(getContext(), step);
                int remaining = getChildCount() - 1 - i3;
                // offset brings the card's layout top to the same height - (count - i3) * step as
                // targetY. Layout tops are 50 dp apart, so (50 - step) dp per remaining card, plus
                // the gap from the last card's top to height - step, adds up to that value.
                int offset = UPUtils.dp2px(getContext(), 50 - step) * remaining + lastOffset;
                ObjectAnimator objectanimator2 = ObjectAnimator.ofFloat(childs1, "y", new float[]{
                    childs1.getY(), targetY
                });
                objectanimator2.setDuration(250L);
                objectanimator2.start();
                currentBounds.put(Integer.valueOf(i3), new Rect(childs1.getLeft(), childs1.getTop() + offset, childs1.getRight(), childs1.getBottom() + offset));
            }
            
        } else if(mIsExpansion){
            // Collapse works from expansionPosition, not from the slot of the latest tap.
            this.mIsExpansion=false;
            int l = 0;
            int k = expansionPosition;
            for(; l < k; l++)
            {
                View childs = getChildAt(l);
                childs.clearAnimation();
                // Made visible again before moving back. Pending hide callbacks from the expand
                // step no longer match mExpansionCount and mIsExpansion is now false, so they
                // leave it shown.
                childs.setVisibility(View.VISIBLE);
                ObjectAnimator objectanimator3 = ObjectAnimator.ofFloat(childs, "y", new float[] {
                		childs.getY(), (float)childBounds.get(Integer.valueOf(l)).top
                });
                objectanimator3.removeAllListeners();
                objectanimator3.setDuration(250L);
                objectanimator3.start();
                currentBounds.put(Integer.valueOf(l), childBounds.get(Integer.valueOf(l)));
            }

            currentBounds.put(Integer.valueOf(k), childBounds.get(Integer.valueOf(k)));
            ObjectAnimator objectanimator2 = ObjectAnimator.ofFloat(getChildAt(k), "y", new float[] {
            		getChildAt(k).getY(), (float)childBounds.get(Integer.valueOf(k)).top
            });
            objectanimator2.setDuration(250L);
            objectanimator2.start();
            // The expanded card's bottom area is hidden again, and R.id.bottom_line is hidden on
            // mStartDragItemView.
            getChildAt(k).findViewById(R.id.bottom).setVisibility(4);
            mStartDragItemView.findViewById(R.id.bottom_line).setVisibility(4);
            
            for(int k3 = k + 1; k3 < getChildCount(); k3++){
                View childs1 = getChildAt(k3);
                ObjectAnimator objectanimator6 = ObjectAnimator.ofFloat(childs1, "y", new float[] {
            		childs1.getY(), childBounds.get(Integer.valueOf(k3)).top
                });
                objectanimator6.setDuration(250L);
                objectanimator6.start();
                currentBounds.put(Integer.valueOf(k3), new Rect(childBounds.get(Integer.valueOf(k3))));
            }

        }
        
    }

	/**
	 * Settles a released drag. A move into or out of the last slot asks the listener whether the
	 * card now at the bottom is selectable. If it is, updateDown keeps the new order; if not, or
	 * if there is no listener, updateMoveUp reverts it. Any other move is kept where it was
	 * dropped, and any exception clears the drag and rebuilds the cards.
	 */
	private void onDragUp()
	{
        try
        {
            UPLog.e(TAG, "onDragUp");
            View view2 = getChildAt(mDragPosition);
            UPLog.e(TAG, "onDragUp, dragTop:" + (int)mStartDragItemView.getY() + ", childTop:" + view2.getTop() + ", dragLeft:" + mStartDragItemView.getLeft() + ", childLeft:" + view2.getLeft() + ", mStartDragItemView.getY():" + mStartDragItemView.getY());
            if(mDragPosition != mSrcPosition && (mDragPosition == getChildCount() - 1 || mSrcPosition == getChildCount() - 1))
            {
            	UPLog.e(TAG, "handle set default card Positinsrc:" + mSrcPosition + " Positionend:" + mDragPosition);
                if(mDragCallback != null && mDragCallback.isCardSelectable((CPSPaymentCard)adapter.getCards().get(getChildCount() - 1)))
                {
                	updateDown();
                } else
                {
                    updateMoveUp();
                }
            } else
            {
                updateDown();
            }
        }
        catch(Exception exception)
        {
            mIsDrag = false;
            refreshCards();
        }
	}

	/**
	 * Returns the view bound to that item at the last refresh, or null if there is none.
	 */
	public final View getViewForCard(CPSPaymentCard cpspaymentcard)
    {
        return viewByItem.get(cpspaymentcard);
    }

	/**
	 * Moves the data observer from the old adapter to the new one and rebuilds the children. A
	 * null adapter only unregisters, leaving the current children in place.
	 */
	public final void setAdapter(CardListAdapter adapter1)
    {
        if(adapter != null && dataObserver != null)
            adapter.unregisterDataSetObserver(dataObserver);
        adapter = adapter1;
        if(adapter != null)
        {
            dataObserver = new CardViewObserver(this);
            adapter.registerDataSetObserver(dataObserver);
            refreshCards();
        }
    }

    /**
     * Listener that onDragUp asks about bottom-slot moves and notifies when a drag settles.
     */
    public final void setDragCallback(CardSelectionListener dragcallback)
    {
        mDragCallback = dragcallback;
    }

	/**
	 * Tracks each gesture before the ScrollView sees it. ACTION_DOWN finds the card under the
	 * finger and arms the long press, ACTION_UP cancels it and treats a short, still touch on a
	 * card as a tap, and ACTION_MOVE keeps the distances current. Apart from the early return,
	 * events still go on to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        // After a drag is released, touches are ignored until its drop has settled.
        if(mIsDrag && mIsTouchUp)
            return true;
        switch (motionevent.getAction()) {
        case 0: // ACTION_DOWN
        {
            mIsTouchUp = false;
            mTouchDownTime = System.currentTimeMillis();
            UPLog.e(TAG, "dispatchTouchEvent2, ACTION_DOWN");
            int i = (int)motionevent.getX();
            int j = (int)motionevent.getY();
            mLastRawX = (int)motionevent.getRawX();
            mLastRawY = (int)motionevent.getRawY();
            downRawX = mLastRawX;
            downRawY = mLastRawY;
            distanceY = 0;
            distanceX = 0;
            // 计算落点在哪个子view
            int m = orderedViews.size() - 1;
            do {
                if (m < 0) {
                    m = -1;
                    break;
                }
                if (orderedViews.get(m).getVisibility() == 0){
                	Rect rect = new Rect();
                	View view = orderedViews.get(m).findViewById(R.id.top);
                	view.getHitRect(rect);
                    Rect rect1 = new Rect(currentBounds.get(Integer.valueOf(m)).left, currentBounds.get(Integer.valueOf(m)).top, currentBounds.get(Integer.valueOf(m)).right, currentBounds.get(Integer.valueOf(m)).top + view.getHeight());
                    if(rect1.contains(i, j)) {
                        UPLog.e(TAG, "pointToPosition:" + m);
                        break;
                    }
                }
                m--;
            } while (true);
            mDragPosition = m;
            mSrcPosition = mDragPosition;
            UPLog.e(TAG, "dispatchTouchEvent2, mDragPosition:" + mDragPosition + ", mTouchSlop:" + mTouchSlop);
            if (mDragPosition != -1) {
            	mStartDragItemView = orderedViews.get(mDragPosition);
                // If the finger stays down for mLongClickDelay without an ACTION_UP, the runnable
                // fires.
                mHandler.postDelayed(mLongClickRunnable, mLongClickDelay);
            }
            break;
        }
        case 1: // ACTION_UP
        	mIsTouchUp=true;
            mHandler.removeCallbacks(mLongClickRunnable);
            distanceY = (int)motionevent.getRawY() - downRawY;
            distanceX = (int)motionevent.getRawX() - downRawX;
            UPLog.e(TAG, "dispatchTouchEvent2, ACTION_UP, mYDiff:" + distanceY);
            // A tap needs all of these: shorter than mLongClickDelay, within the slop on both
            // axes, on a card, and no drag active.
            if(System.currentTimeMillis() - mTouchDownTime < mLongClickDelay && Math.abs(distanceY) < mTouchSlop && Math.abs(distanceX) < mTouchSlop && mDragPosition != -1 && !mIsDrag)//点击展开
            {
            		moveUpOrDown();
            }
            downRawY = 0;
            break;
        case 2: // ACTION_MOVE
            distanceY = (int)motionevent.getRawY() - downRawY;
            distanceX = (int)motionevent.getRawX() - downRawX;
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(motionevent);
    }

	/**
	 * Maps drawing pass j to child index order[j], read under the same lock the swap callbacks
	 * hold.
	 */
	@Override
	protected int getChildDrawingOrder(int i, int j)
    {
        synchronized(orderLock)
        {
            i = order[j];
        }
        return i;
    }

	/**
	 * Gives each child fixed FrameLayout params before the ScrollView lays them out. Example: at
	 * density 3, child 2 gets topMargin (int)(3 * 115 + 0.5) = 345 px.
	 */
	@Override
	protected void onLayout(boolean flag1, int i, int j, int k, int l)
    {
    	for (int i4=0; i4<getChildCount(); i4++){
    		View view=getChildAt(i4);
    		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(-1,-2);//固定位置
    		// cards are stacked 50dp apart below a 15dp offset
    		layoutParams.topMargin=(int)((getContext().getResources().getDisplayMetrics().density*(i4*50+15))+0.5f);
    		view.setLayoutParams(layoutParams);
    	}
    		
       super.onLayout(flag1, i, j, k, l);
        // Rest bounds are captured only when the child count has changed, so later layouts with
        // the same count keep the bounds recorded first.
        if(childBounds.size() != getChildCount()) {
            for(int i1 = 0; i1 < getChildCount(); i1++) {
                Rect rect = new Rect(getChildAt(i1).getLeft(), getChildAt(i1).getTop(), getChildAt(i1).getRight(), getChildAt(i1).getBottom());
                childBounds.put(Integer.valueOf(i1), rect);
            }
        }
        // While expanded, currentBounds keeps the expansion positions; otherwise every slot is
        // reset to its rest bounds by sharing the same Rect.
        if(!mIsExpansion){
            for (int i2 = 0; i2<childBounds.size(); i2++){
                currentBounds.put(Integer.valueOf(i2), childBounds.get(Integer.valueOf(i2)));
            }
        }
    }
    
	/**
	 * Measures each child against the incoming specs. For an AT_MOST dimension the size is the
	 * widest or tallest child plus padding; EXACTLY and UNSPECIFIED take the spec size as it is.
	 */
	@Override
	protected void onMeasure(int i, int j)
    {
        final int _modeWidth=MeasureSpec.getMode(i);
        final int _modeHeight=MeasureSpec.getMode(j);
        
        int _specWidth=MeasureSpec.getSize(i);
        int _specHeight=MeasureSpec.getSize(j);
        int _maxW=0;
        int _maxH=0;
        
        for(int i4=0,n=getChildCount(); i4<n;i4++){
        	final View _childView=getChildAt(i4);
        	measureChild(_childView, i, j);
        	final int _childHeight=_childView.getMeasuredHeight();
        	final int _childWidth=_childView.getMeasuredWidth();
        	
        	_maxH=(_maxH>_childHeight)?_maxH:_childHeight;
        	_maxW=(_maxW>_childWidth)?_maxW:_childWidth;
        }
        setMeasuredDimension((_modeWidth==MeasureSpec.AT_MOST)?getPaddingLeft()+_maxW+getPaddingRight():_specWidth, (_modeHeight==MeasureSpec.AT_MOST)?getPaddingTop()+_maxH+getPaddingBottom():_specHeight);
    }

	/**
	 * While dragging, every event is consumed: each move shifts the card by the finger's delta and
	 * may swap it with a neighbour, and release schedules onDragUp. The slide branch moves all
	 * cards with the finger. Otherwise the ScrollView handles the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionevent)
    {
        float largeOffset = 240.0F;
        boolean flag1;
        if(mIsDrag) {
	        switch (motionevent.getAction()) {
	        case 1:
	        {
	            UPLog.e(TAG, "onTouchEvent3, isDrag ACTION_UP");
	            Handler handler = new Handler();
	            // onDragUp runs 300 ms after release. Until it clears mIsDrag, dispatchTouchEvent
	            // swallows new touches, because both mIsDrag and mIsTouchUp are true.
	            handler.postDelayed(new Runnable() {

	                public void run()
	                {
	                    onDragUp();
	                }
	            }, 300L);
	            break;
	        }
	        case 2:
	        {
	            // Deltas are measured from the previous event, not from ACTION_DOWN, so each move
	            // adds to the card's current position.
	            int k = (int)motionevent.getRawX() - mLastRawX;
	            int l = (int)motionevent.getRawY() - mLastRawY;
	            int j = mStartDragItemView.getLeft() + k;
	            int k4 = mStartDragItemView.getTop() + l;
	            int right = k + mStartDragItemView.getRight();
	            int bottom = mStartDragItemView.getBottom() + l;
	            float fy = mStartDragItemView.getY() + (float)l;
	            ObjectAnimator objectanimator2 = ObjectAnimator.ofFloat(mStartDragItemView, "y", new float[] {
	            		mStartDragItemView.getY(), fy
	            });
	            objectanimator2.setDuration(0L);
	            objectanimator2.start();
	            currentBounds.put(Integer.valueOf(mDragPosition), new Rect(j, k4, right, bottom));
	            if((int)motionevent.getRawY() - downRawY > 0)//向下滑
	            {
	                boolean flag2 = false;
	                int i3 = (int)fy;
	                // Swaps down when the card's new top passes 20 dp above the next slot's
	                // current top, never from the last slot and never while expanded. Example: a
	                // next top of 600 px with 20 dp = 60 px means any new y above 540 swaps.
	                if(mDragPosition != adapter.getCount() - 1 && !mIsExpansion)
	                {
	                    Rect rect4 = currentBounds.get(Integer.valueOf(mDragPosition + 1));
	                    if(rect4.top - UPUtils.dp2px(getContext(), 20F) < i3)
	                    {
	                        UPLog.d(TAG, "isCanSwapDown, -------------mChildsRect.get(mDragPosition + 1),top:" + rect4.top);
	                        UPLog.d(TAG, "isCanSwapDown, -------------mDragPosition:" + mDragPosition);
	                        UPLog.d(TAG, "isCanSwapUp, -------------getChildAt:" + (mDragPosition + 1) + ", top:" + getChildAt(mDragPosition + 1).getTop());
	                        mDragPosition = 1 + mDragPosition;
	                        flag2 = true;
	                    }
	                }
	                if(flag2)
	                {
	                    // Resetting the baseline makes the next direction test relative to this
	                    // swap.
	                    downRawY = (int)motionevent.getRawY();
	                    Collections.swap(orderedViews, mDragPosition - 1, mDragPosition);
	                    Collections.swap(adapter.getCards(), mDragPosition - 1, mDragPosition);
	                    // The vacated slot is recorded at rest, since the displaced card is headed
	                    // there.
	                    currentBounds.put(Integer.valueOf(mDragPosition - 1), childBounds.get(Integer.valueOf(mDragPosition - 1)));
	                    View view1 = orderedViews.get(-1 + mDragPosition);
	                    float aobj[] = new float[2];
	                    aobj[0] = view1.getY();
	                    float fy1 = view1.getY();
	                    // The displaced card first drops 60 dp (240 dp once the drag has reached
	                    // the last slot) and then rises to the rest top of its new slot, 250 ms
	                    // for each part.
	                    aobj[1] = UPUtils.dp2px(getContext(), mDragPosition == getChildCount() - 1 ? 240F : 60F) + fy1;
	                    ObjectAnimator objectanimator4 = ObjectAnimator.ofFloat(view1, "y", aobj);
	                    float aobj1[] = new float[2];
	                    float fy3 = view1.getY();
	                    aobj1[0] = UPUtils.dp2px(getContext(), mDragPosition == getChildCount() - 1 ? 240F : 60F) + fy3;
	                    aobj1[1] = childBounds.get(Integer.valueOf(mDragPosition - 1)).top;
	                    ObjectAnimator objectanimator6 = ObjectAnimator.ofFloat(view1, "y", aobj1);
	                    objectanimator4.addListener(new Animator.AnimatorListener()
	                    {
	                        int position = 0;

	                        public void onAnimationCancel(Animator animator)
	                        {
	                        }

	                        public void onAnimationEnd(Animator animator)
	                        {
	                            synchronized(orderLock)
	                            {
	                                // After the dip, the drawing entries of the two slots swap so
	                                // the dragged card, now the lower one, draws over the
	                                // displaced card; position is the drag slot captured when the
	                                // dip started.
	                                int i = order[position];
	                                order[position] = order[position - 1];
	                                order[position - 1] = i;
	                                invalidate();
	                            }
	                            UPLog.e(TAG, "translateAnimationDown, mDragPosition:" + position + ", onAnimationEnd.");
	                        }

	                        public void onAnimationRepeat(Animator animator2)
	                        {
	                        }

	                        public void onAnimationStart(Animator animator1)
	                        {
	                            position = mDragPosition;
	                        }
	                    });
	                    objectanimator4.setDuration(250L);
	                    objectanimator6.setDuration(250L);
	                    AnimatorSet animatorset1 = new AnimatorSet();
	                    animatorset1.playSequentially(new Animator[] {
	                        objectanimator4, objectanimator6
	                    });
	                    animatorset1.start();
	                    lastSwapTime = System.currentTimeMillis();
	                }
	            }
	            if((int)motionevent.getRawY() - downRawY < 0)//向上滑
	            {
	            	boolean flag2 = false;
	                int j3 = (int)fy;
	                // Swapping up needs a previous slot whose card is visible, and the new top
	                // must come within 20 dp below that slot's current top; cards hidden by an
	                // expansion therefore block the move.
	                if(mDragPosition != 0 && 0 == getChildAt(-1 + mDragPosition).getVisibility() && currentBounds.get(Integer.valueOf(-1 + mDragPosition)).top + UPUtils.dp2px(getContext(), 20F) > j3)
	                {
	                    UPLog.d(TAG, "isCanSwapUp, -------------mDragPosition:" + mDragPosition);
	                    UPLog.d(TAG, "isCanSwapUp, -------------getChildAt:0, top:" + getChildAt(0).getTop());
	                    UPLog.d(TAG, "isCanSwapUp, -------------getChildAt:" + (mDragPosition - 1) + ", top:" + getChildAt(mDragPosition - 1).getTop());
	                    UPLog.d(TAG, "isCanSwapUp, -------------getChildAt:" + order[mDragPosition - 1] + ", top:" + getChildAt(order[mDragPosition - 1]).getTop() + ", order[mDragPosition-1]:" + order[mDragPosition - 1] + ", dragPositionTop:" + j3);
	                    mDragPosition = -1 + mDragPosition;
	                    flag2 = true;
	                }
	                if(flag2)
	                {
	                    downRawY = (int)motionevent.getRawY();
	                    Collections.swap(orderedViews, mDragPosition, mDragPosition + 1);
	                    Collections.swap(adapter.getCards(), mDragPosition, mDragPosition + 1);
	                    currentBounds.put(Integer.valueOf(mDragPosition + 1), childBounds.get(Integer.valueOf(mDragPosition + 1)));
	                    View view = orderedViews.get(1 + mDragPosition);
	                    float aobj2[] = new float[2];
	                    aobj2[0] = view.getY();
	                    float fy2 = view.getY();
	                    // Mirrors the downward swap: the displaced card dips 60 dp (240 dp if its
	                    // new slot is the last) and then settles at the rest top of the slot
	                    // below.
	                    aobj2[1] = UPUtils.dp2px(getContext(), mDragPosition == getChildCount() - 2 ? 240F : 60F) + fy2;
	                    ObjectAnimator objectanimator = ObjectAnimator.ofFloat(view, "y", aobj2);
	                    ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(view, "y", new float[] {
	                        view.getY() + UPUtils.dp2px(getContext(), mDragPosition != getChildCount() - 2 ? 60F : largeOffset),
	                        childBounds.get(Integer.valueOf(mDragPosition + 1)).top
	                    });
	                    objectanimator.addListener(new Animator.AnimatorListener()
	                    {
	                        int position = 0;

	                        public void onAnimationCancel(Animator animator)
	                        {
	                        }

	                        public void onAnimationEnd(Animator animator)
	                        {
	                            synchronized(orderLock)
	                            {
	                                // Swaps the drawing entries of the drag slot and the one below
	                                // it, so the displaced card, now lower, draws over the dragged
	                                // card.
	                                int i = order[position];
	                                order[position] = order[position + 1];
	                                order[position + 1] = i;
	                                invalidate();
	                            }
	                            UPLog.e(TAG, "translateAnimationDown, mDragPosition:" + position + ", onAnimationEnd.");
	                        }

	                        public void onAnimationRepeat(Animator animator2)
	                        {
	                        }

	                        public void onAnimationStart(Animator animator1)
	                        {
	                            position = mDragPosition;
	                        }
	                    });
	                    objectanimator.setDuration(250L);
	                    objectanimator1.setDuration(250L);
	                    AnimatorSet animatorset = new AnimatorSet();
	                    animatorset.playSequentially(new Animator[] {
	                        objectanimator, objectanimator1
	                    });
	                    animatorset.start();
	                    lastSwapTime = System.currentTimeMillis();
	                }
	            }
	            // Stored last, so the next move's delta starts from this event.
	            mLastRawX = (int)motionevent.getRawX();
	            mLastRawY = (int)motionevent.getRawY();
	            break;
	        }
	        default:
	            break;
	        }
	        flag1 = true;
	        } else if(mIsSlide){
		        switch (motionevent.getAction()) {
		        case 1:
		            UPLog.e(TAG, "onTouchEvent3, isSlide ACTION_UP");
		            break;
		        case 2:
		        {
		            // Upward finger motion sets slideState to 1 and lifts the cards. Downward
		            // motion lowers them, and the first downward move after an upward one resets
		            // downRawY.
		            int i1 = (int)motionevent.getRawY() - mLastRawY;
		            UPLog.e(TAG, "onTouchEvent2, isSlide, ACTION_MOVE, dy:" + i1);
		            if(i1 < 0)
		            {
		                slideState = 1;
		                onMoveSliding(i1);
		            } else if(i1 > 0)
		            {
		                if(slideState == 1)
		                {
		                    slideState = 2;
		                    downRawY = mLastRawY;
		                }
		                int j = (int)motionevent.getRawY() - downRawY;
		                onMoveSlideUp(i1);
		            }
		            mLastRawY = (int)motionevent.getRawY();
		            break;
		        }
		        default:
		            break;
		        }
		        flag1 = true;
	    } else {
	    	// With neither a drag nor a slide active, ordinary ScrollView touch handling and its
	    	// return value apply.
	    	flag1 = super.onTouchEvent(motionevent);
	    }
        return flag1;
    }
}
