// Stand-in for the chat SDK's TAPBetterLinkMovementMethod: the platform link movement method, as one shared instance.
package io.lorrevex.LorreVex.Helper;

import android.text.method.LinkMovementMethod;

public class TAPBetterLinkMovementMethod extends LinkMovementMethod {

    private static TAPBetterLinkMovementMethod instance;

    public static TAPBetterLinkMovementMethod getInstance() {
        if (null == instance) {
            instance = new TAPBetterLinkMovementMethod();
        }
        return instance;
    }
}
