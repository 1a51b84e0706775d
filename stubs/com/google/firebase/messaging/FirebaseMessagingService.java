/* Stand-in for Firebase Messaging's service base: hands an intent's message to onMessageReceived. */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public class FirebaseMessagingService {
    public void handleIntent(Intent intent) {
        onMessageReceived(intent.getExtras());
    }

    public void onMessageReceived(Bundle message) {
    }
}
