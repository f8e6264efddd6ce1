// Stand-in for com.facebook.CallbackManager (facebook-core): the activity forwards its
// onActivityResult here, and the manager hands the result to the callback registered for that
// request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /**
     * True when a callback was registered for requestCode.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
