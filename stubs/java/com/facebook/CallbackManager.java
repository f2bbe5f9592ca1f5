package com.facebook;

import android.content.Intent;

/** Stand-in for the Facebook SDK's CallbackManager (not served by any registry): the stand-in login answers without an activity result. */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
