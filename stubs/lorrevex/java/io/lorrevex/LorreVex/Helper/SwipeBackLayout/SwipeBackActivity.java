// Stand-in for the chat SDK's SwipeBackActivity: a plain AppCompatActivity base; this stand-in has no swipe-to-dismiss.
package io.lorrevex.LorreVex.Helper.SwipeBackLayout;

import androidx.appcompat.app.AppCompatActivity;

public abstract class SwipeBackActivity extends AppCompatActivity {
}
