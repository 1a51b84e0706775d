/* Stand-in for Firebase Messaging's entry point: its RPC, context and app, the token store, and pending deletions. */
package com.google.firebase.messaging;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppInstance;
import unnamed.MessagingRpc;

public final class FirebaseMessaging {
    public final MessagingRpc rpc;
    public final Context context;
    public final AppInstance app;
    public final List<Object> completedDeletions = new CopyOnWriteArrayList<>();

    public FirebaseMessaging(MessagingRpc rpc, Context context, AppInstance app) {
        this.rpc = rpc;
        this.context = context;
        this.app = app;
    }

    public static TokenStore tokenStore(Context context) {
        return new TokenStore(context);
    }

    // The token subtype: empty for the default app, else the app's name.
    public String tokenSubtype() {
        return "[DEFAULT]".equals(app.name) ? "" : app.name;
    }

    public void completeDeletion(Object deletion, boolean done) {
        if (done) completedDeletions.add(deletion);
    }
}
