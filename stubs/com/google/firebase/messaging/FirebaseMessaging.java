/* Stand-in for Firebase Messaging's entry point: its RPC, context and app, the token store, and pending deletions. */
package com.google.firebase.messaging;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppInstance;
import unnamed.MessagingRpc;

public final class FirebaseMessaging {
    public final MessagingRpc e;
    public final Context c;
    public final AppInstance a;
    public final List<Object> completedDeletions = new CopyOnWriteArrayList<>();

    public FirebaseMessaging(MessagingRpc rpc, Context context, AppInstance app) {
        e = rpc;
        c = context;
        a = app;
    }

    public static TokenStore e(Context context) {
        return new TokenStore(context);
    }

    // The token subtype: empty for the default app, else the app's name.
    public String f() {
        return "[DEFAULT]".equals(a.name) ? "" : a.name;
    }

    public void j(Object deletion, boolean done) {
        if (done) completedDeletions.add(deletion);
    }
}
