// Stand-in for the Facebook SDK's CallbackManager. The login and share stand-ins answer their
// callbacks directly from their own dialogs, so no activity result belongs to them.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
