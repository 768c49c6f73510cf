/*
 * Wraps OrganizationListActivity.requestLorreVexAuthTicket as a no-argument Kotlin function, bound
 * to the activity, for when the auth-ticket request gets a 401.
 */
package io.lorrevex.onetalk.activity;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

// Reference to OrganizationListActivity.requestLorreVexAuthTicket, run again after the access token is refreshed
final class RequestTicketRetryFunction extends kotlin.jvm.internal.FunctionReference implements Function0 {
    RequestTicketRetryFunction(Object receiver) {
        // Arity 0, with the activity as the bound receiver; the name and JVM signature identify
        // the target.
        super(0, receiver, io.lorrevex.onetalk.activity.OrganizationListActivity.class, "requestLorreVexAuthTicket", "requestLorreVexAuthTicket()V", 0);
    }

    @NotNull
    @Override
    public Object invoke() {
        // Returns Unit because Function0 must return a value.
        invoke_2();
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke_2() {
        ((io.lorrevex.onetalk.activity.OrganizationListActivity) this.receiver).requestLorreVexAuthTicket();
    }
}
