/*
 * Shows one of two screens, chosen by the boolean extra "kExtrasError". One is an error state
 * whose button opens a support chat link. The other is an informational page with a remote
 * illustration and a consultation chat link. Both links open through a plain ACTION_VIEW intent,
 * so whichever installed app handles the link takes over. The companion starts this screen for
 * result with CLOSE_ACTIVITY.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.helper.Constants;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectSalesTalkActivity extends androidx.appcompat.app.AppCompatActivity {

    public static final class Companion {
        private Companion() {
        }

        /**
         * Defaults to the informational page.
         */
        public void start(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            this.start(activity, false);
        }

        public void start(Activity activity, boolean isError) {
            Intrinsics.checkNotNullParameter(activity, "activity");

            Intent intent = new Intent(activity, ConnectSalesTalkActivity.class);
            intent.putExtra("kExtrasError", isError);
            // Started for result, so the caller gets onActivityResult with CLOSE_ACTIVITY when
            // this closes; no result data is set here.
            activity.startActivityForResult(intent, Constants.RequestCode.CLOSE_ACTIVITY);
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay);
        }

    }

    private final void initView() {
        (findViewById(R.id.iv_button_back)).setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {

            public final void onClick(View it) {
                ConnectSalesTalkActivity.this.onBackPressed();
            }
        }));
        // A missing extra reads as false, which shows the informational page.
        if (this.getIntent().getBooleanExtra("kExtrasError", false)) {
            ((ScrollView) this.findViewById(R.id.sv_connect_salestalk_contents)).setVisibility(View.GONE);
            ((LinearLayout) this.findViewById(R.id.ll_error_state)).setVisibility(View.VISIBLE);
            (findViewById(R.id.tv_button_contact_support)).setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {

                public final void onClick(View it) {
                    // Opens a prefilled support chat link in whatever app handles it.
                    Intent contactSupportIntent = new Intent("android.intent.action.VIEW");
                    contactSupportIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=6280000000000&text=Halo%2C%20saya%20ingin%20berdiskusi%20tentang%20kesalahan%20yang%20terjadi%20pada%20salestalk%20inbox"));
                    ConnectSalesTalkActivity.this.startActivity(contactSupportIntent);

                }
            }));
        } else {
            (findViewById(R.id.tv_title)).setVisibility(View.VISIBLE);
            (findViewById(R.id.sv_connect_salestalk_contents)).setVisibility(View.VISIBLE);
            (findViewById(R.id.ll_error_state)).setVisibility(View.GONE);
            // Glide fetches the illustration asynchronously and ties the request to this
            // activity's lifecycle.
            Glide.with(this).load("https://cdn.example/static/media/salestalk-not-connect-min.3d8290cf.png").into((ImageView) this.findViewById(R.id.iv_connect_salestalk));
            (findViewById(R.id.tv_button_consultation)).setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {

                public final void onClick(View it) {
                    Intent consultationIntent = new Intent("android.intent.action.VIEW");
                    consultationIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=6280000000000&text=Hello%20Example%20team%2C%20saya%20ingin%20berdiskusi%20lebih%20lanjut%20mengenai%20produk%20SalesTalk%20yang%20tertera%20pada%20Inbox%20OneTalk"));
                    ConnectSalesTalkActivity.this.startActivity(consultationIntent);
                }

            }));
        }

    }

    /**
     * Mirrors the companion's slide-left entry: the previous screen stays in place while this one
     * slides out to the right.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_connect_salestalk);
        initView();
    }

    public static final Companion Companion = new Companion();
}
