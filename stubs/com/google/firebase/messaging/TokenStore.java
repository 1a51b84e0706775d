/* Stand-in for Firebase Messaging's token store: tokens by subtype and sender in shared preferences. */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public final class TokenStore {
    private final SharedPreferences prefs;

    TokenStore(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static String key(String subtype, String senderId) {
        return subtype + "|T|" + senderId + "|*";
    }

    public synchronized void deleteToken(String subtype, String senderId) {
        prefs.edit().remove(key(subtype, senderId)).commit();
    }
}
