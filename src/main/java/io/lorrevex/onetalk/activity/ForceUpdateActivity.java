/*
 * Shows a screen whose only control is an update button, and replaces the app's current task with
 * it. start adds the new-task and clear-task flags to the launch intent, so that earlier
 * activities are removed and this screen becomes the root.
 */
package io.lorrevex.onetalk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity;
import io.lorrevex.onetalk.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ForceUpdateActivity extends TAPBaseActivity {
    public static final Companion Companion = new Companion(null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_force_update);

        ((TextView) this.findViewById(R.id.tv_button_update))
                .setOnClickListener(view -> {
                    // The update button currently does nothing
                });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ForceUpdateActivity.class);
            // The flags are OR-ed onto any flags already set; clear-task takes effect only
            // together with new-task.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
