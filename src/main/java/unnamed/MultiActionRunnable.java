/*
 * Runs one of several small jobs chosen by an action code fixed at construction, casting owner and
 * subject to whatever that code expects. Codes 0 and 1 toggle a shared flag and repost themselves
 * every 500 ms to blink a view's colour. Code 2 handles a client connection result and code 3 a
 * sign-in result, and between them they decide when a remote service is fetched. Code 4 resolves
 * or reports a connection failure for a lifecycle helper, code 5 replays fragment lifecycle
 * callbacks, and any other code invokes a dispatcher's callback under its lock.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiActivity;

import java.util.Set;

public final class MultiActionRunnable implements Runnable {
    public final int action;
    public final Object owner;
    public final Object subject;

    /**
     * Owner and subject are kept as plain objects and cast in run() by action, so a mismatched
     * pairing fails only when run() executes, with a ClassCastException.
     */
    public MultiActionRunnable(Object owner, Object subject, int action) {
        this.action = action;
        this.subject = subject;
        this.owner = owner;
    }

    /**
     * Blink variant: the TextView or Button is the owner and the shared flag is the subject,
     * matching the casts in actions 0 and 1.
     */
    public MultiActionRunnable(SerializableFlag flag, TextView view, int action) {
        this.action = action;
        this.subject = flag;
        this.owner = view;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object owner = this.owner;
        Object subject = this.subject;
        switch (action) {
            case 0:
                // Blinks the text colour every 500 ms.
                SerializableFlag serializableFlag = (SerializableFlag) subject;
                // The colour is picked from the flag's value before the toggle, so successive runs
                // alternate between the two colours; nothing in this branch stops the 500 ms
                // repost loop.
                boolean flag = serializableFlag.flag;
                serializableFlag.flag = !flag;
                TextView textView = (TextView) owner;
                textView.setTextColor(flag ? -7829368 : -1754827);
                textView.postDelayed(this, 500);
                break;
            case 1:
                // Blinks the button background every 500 ms.
                SerializableFlag serializableFlag2 = (SerializableFlag) subject;
                boolean flag2 = serializableFlag2.flag;
                serializableFlag2.flag = !flag2;
                Button button = (Button) owner;
                button.setBackgroundColor(flag2 ? -4342339 : -1754827);
                button.postDelayed(this, 500);
                break;
            case 2:
                // Action 2: a connection result for the record's client. Nothing happens when the
                // manager holds no entry under the record's key.
                Result result = (Result) subject;
                ConnectionRecord connectionRecord = (ConnectionRecord) owner;
                ConnectionClient connectionClient = connectionRecord.client;
                RequestHolder requestHolder = (RequestHolder) connectionRecord.manager.entries.get(connectionRecord.apiKey);
                if (requestHolder != null) {
                    if (result.statusCode != 0) {
                        requestHolder.onConnectionFailed(result, null);
                        break;
                    } else {
                        // Success marks the record ready. A client that needs sign-in fetches its
                        // service here only if action 3 has already stored an account accessor;
                        // otherwise action 3 does the fetch later, when it finds the ready flag
                        // set.
                        connectionRecord.ready = true;
                        if (connectionClient.requiresSignIn()) {
                            if (connectionRecord.ready) {
                                AccountAccessor accountAccessor = connectionRecord.accountAccessor;
                                if (accountAccessor != null) {
                                    connectionClient.getRemoteService(accountAccessor, connectionRecord.scopes);
                                    break;
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            // Clients without sign-in fetch the service at once with their own
                            // scopes; a SecurityException from the broker disconnects the client
                            // and reports a failure with status code 10 to the request holder.
                            try {
                                connectionClient.getRemoteService(null, connectionClient.getScopes());
                                break;
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                connectionClient.disconnect("Failed to get service from broker.");
                                requestHolder.onConnectionFailed(new Result(10), null);
                                break;
                            }
                        }
                    }
                } else {
                    break;
                }
            case 3:
                // Action 3: the sign-in outcome. Every branch ends by disconnecting the sign-in
                // client, whether it failed on the outer status, failed on the account status or
                // succeeded.
                SignInCoordinator signInCoordinator = (SignInCoordinator) owner;
                PayloadWrapper payloadWrapper = (PayloadWrapper) subject;
                Result result2 = payloadWrapper.status;
                if (result2.statusCode != 0) {
                    signInCoordinator.record.onFailure(result2);
                    signInCoordinator.signInClient.disconnect();
                    break;
                } else {
                    AccountInfoResponse accountInfoResponse = payloadWrapper.payload;
                    CrowUtilsKt.checkNotNull(accountInfoResponse);
                    Result result3 = accountInfoResponse.account;
                    if (result3.statusCode != 0) {
                        String valueOf = String.valueOf(result3);
                        Exception exc = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exc);
                        signInCoordinator.record.onFailure(result3);
                        signInCoordinator.signInClient.disconnect();
                        break;
                    } else {
                        ConnectionRecord connectionRecord2 = signInCoordinator.record;
                        IBinder iBinder = accountInfoResponse.binder;
                        AccountAccessor accountAccessor2 = null;
                        // The binder's local interface is used directly when it is an
                        // AccountAccessor, as happens when the service is in this process;
                        // otherwise calls go through a proxy over the binder. A null binder leaves
                        // the accessor null and leads to the failure branch below.
                        if (iBinder != null) {
                            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (queryLocalInterface instanceof AccountAccessor) {
                                accountAccessor2 = (AccountAccessor) queryLocalInterface;
                            } else {
                                accountAccessor2 = new AccountAccessorProxy(iBinder);
                            }
                        }
                        Set set = signInCoordinator.scopes;
                        // Accessor and scopes are stored on the record for a later action 2. The
                        // service is fetched now only if action 2 has already marked the record
                        // ready, so the fetch waits until both results have arrived.
                        if (accountAccessor2 != null && set != null) {
                            connectionRecord2.accountAccessor = accountAccessor2;
                            connectionRecord2.scopes = set;
                            if (connectionRecord2.ready) {
                                connectionRecord2.client.getRemoteService(accountAccessor2, set);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            connectionRecord2.onFailure(new Result(4));
                        }
                        signInCoordinator.signInClient.disconnect();
                        break;
                    }
                }
            case 4:
                ConnectionHelper connectionHelper = (ConnectionHelper) owner;
                // Action 4 does nothing unless the helper is started. A failure that carries its
                // own resolution PendingIntent is handed to GoogleApiActivity, started for result
                // with request code 1 and tagged with the failing client's index.
                if (connectionHelper.started) {
                    boolean z = true;
                    Result result4 = ((IndexedTarget) subject).target;
                    if (result4.statusCode == 0 || result4.resolution == null) {
                        z = false;
                    }
                    if (z) {
                        ConnectionHelper connectionHelper2 = (ConnectionHelper) owner;
                        Fragment fragment = connectionHelper2.lifecycleFragment;
                        Activity activity = connectionHelper2.getActivity();
                        PendingIntent pendingIntent = result4.resolution;
                        CrowUtilsKt.checkNotNull(pendingIntent);
                        int i2 = ((IndexedTarget) subject).index;
                        Intent intent = new Intent(activity, GoogleApiActivity.class);
                        intent.putExtra("pending_intent", pendingIntent);
                        intent.putExtra("failing_client_id", i2);
                        intent.putExtra("notify_manager", false);
                        fragment.startActivityForResult(intent, 1);
                        break;
                    } else {
                        // Without such a resolution, the availability helper is asked for an
                        // error-resolution intent; if it returns one, the standard error dialog is
                        // shown with the helper as listener.
                        Activity activity2 = connectionHelper.getActivity();
                        int statusCode = result4.statusCode;
                        ApiAvailability apiAvailability = ((ConnectionHelper) owner).apiAvailability;
                        Object resolutionIntent = apiAvailability.getErrorResolutionIntent(statusCode, activity2, null);
                        ConnectionHelper connectionHelper3 = (ConnectionHelper) owner;
                        if (resolutionIntent != null) {
                            connectionHelper3.apiAvailability.showErrorDialog(connectionHelper3.getActivity(), ((ConnectionHelper) owner).lifecycleFragment, result4.statusCode, (ConnectionHelper) owner);
                            break;
                        } else if (result4.statusCode == 18) {
                            // Play services is updating: show a progress dialog until the package is added.
                            ConnectionHelper connectionHelper4 = (ConnectionHelper) owner;
                            Activity activity3 = connectionHelper4.getActivity();
                            ProgressBar progressBar = new ProgressBar(activity3, null, android.R.attr.progressBarStyleLarge);
                            progressBar.setIndeterminate(true);
                            progressBar.setVisibility(0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity3);
                            builder.setView(progressBar);
                            builder.setMessage(ErrorStrings.getMessage(activity3, 18));
                            builder.setPositiveButton("", null);
                            AlertDialog create = builder.create();
                            ApiAvailability.showDialogFragment(activity3, create, "GooglePlayServicesUpdatingDialog", connectionHelper4);
                            ConnectionHelper connectionHelper5 = (ConnectionHelper) owner;
                            Context applicationContext = connectionHelper5.getActivity().getApplicationContext();
                            MultiActionTask updateCallback = new MultiActionTask(this, create, 9);
                            // The receiver listens for package-added broadcasts with the package
                            // data scheme and is given the update callback built above; API 33 and
                            // later require the overload that takes an explicit flag argument.
                            IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                            intentFilter.addDataScheme("package");
                            GmsPackageReceiver gmsPackageReceiver = new GmsPackageReceiver(updateCallback);
                            int i4 = Build.VERSION.SDK_INT;
                            if (i4 >= 33) {
                                int i5 = i4 >= 33 ? 2 : 0;
                                applicationContext.registerReceiver(gmsPackageReceiver, intentFilter, i5);
                            } else {
                                applicationContext.registerReceiver(gmsPackageReceiver, intentFilter);
                            }
                            // The receiver keeps the context it was registered on, so it can later
                            // be unregistered from that same context.
                            gmsPackageReceiver.context = applicationContext;
                            // If Play services is reported as not installed right after
                            // registering, the failure is cleared, message 3 is posted to the
                            // manager's handler, the dialog is dismissed and the receiver is
                            // unregistered. Unregistering runs under the receiver's lock and nulls
                            // its context, so a second attempt finds null and skips
                            // unregisterReceiver.
                            if (!PlayServicesChecker.isPlayServicesInstalled(applicationContext)) {
                                ConnectionHelper connectionHelper6 = (ConnectionHelper) owner;
                                connectionHelper6.failedResult.set(null);
                                Handler handler = connectionHelper6.manager.handler;
                                handler.sendMessage(handler.obtainMessage(3));
                                if (create.isShowing()) {
                                    create.dismiss();
                                }
                                synchronized (gmsPackageReceiver) {
                                    Context context = gmsPackageReceiver.context;
                                    if (context != null) {
                                        context.unregisterReceiver(gmsPackageReceiver);
                                    }
                                    gmsPackageReceiver.context = null;
                                }
                                break;
                            } else {
                                break;
                            }
                        } else {
                            // Any other unresolvable status clears the stored failure and passes
                            // the result with the client index to the manager.
                            int i6 = ((IndexedTarget) subject).index;
                            ConnectionHelper connectionHelper7 = (ConnectionHelper) owner;
                            connectionHelper7.failedResult.set(null);
                            connectionHelper7.manager.handleFailure(result4, i6);
                            break;
                        }
                    }
                }
                break;
            case 5:
                // Replays the lifecycle callbacks the fragment has already passed through.
                ConnectionHelper connectionHelper8 = (ConnectionHelper) subject;
                LifecycleFragment lifecycleFragment = (LifecycleFragment) owner;
                int i7 = lifecycleFragment.state;
                if (i7 > 0) {
                    Bundle bundle = lifecycleFragment.savedState;
                    connectionHelper8.onCreate(bundle != null ? bundle.getBundle("ConnectionlessLifecycleHelper") : null);
                }
                if (lifecycleFragment.state >= 2) {
                    connectionHelper8.onStart();
                }
                if (lifecycleFragment.state >= 3) {
                    connectionHelper8.onResume();
                }
                if (lifecycleFragment.state >= 4) {
                    connectionHelper8.onStop();
                    break;
                }
                break;
            default:
                // Every action code not handled above, including negative ones, runs the
                // dispatcher's callback with the subject while holding the dispatcher's lock.
                synchronized (((CallbackDispatcher) owner).lock) {
                    ((CallbackDispatcher) owner).callback.onEvent((Callback) subject);
                }
                break;
        }
    }
}
