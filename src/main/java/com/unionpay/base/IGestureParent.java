/*
 * Host contract: reports whether gesture and password are modifiable, and supplies its Activity.
 */
package com.unionpay.base;

import android.app.Activity;

public interface IGestureParent
{
    
    public boolean isGestureModifiable();
    
    public boolean isPasswordModifiable();
    
    /**
     * Get Parent Activity
     */
    public Activity getActivity();
}
