package com.evlalor.cashew.item;

import android.app.Activity;
import android.content.Intent;

/**
 * Callbacks exchanged between an activity and a component of the item package.
 */
public interface ActivityCallbacks {

    /**
     * @param requestCode The request code
     * @param data The activity data
     */
    void onActivityResult(final int requestCode, final Intent data);
    
    /**
     * Takes no arguments, so an implementation must already hold what it needs, such as the
     * activity given to onAttach.
     */
    void onFinish();

    /**
     * @param activity The activity to attach to
     */
    void onAttach(Activity activity);
    
    /**
     * @param activity The activity to detach from
     */
    void onDetach(Activity activity);
    
}
