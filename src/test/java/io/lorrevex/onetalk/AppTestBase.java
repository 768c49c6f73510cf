package io.lorrevex.onetalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener;
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.backendstub.BackendServer;
import io.lorrevex.onetalk.activity.OrganizationListActivity;
import io.lorrevex.onetalk.api.ApiConnection;
import io.lorrevex.onetalk.api.ApiManager;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

/**
 * Base of the app's tests: starts the backend stand-in once on a free port with the seed, gives
 * every test the seeded state, and points the app's API and Integromat clients at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String SEED = "stubs/server/seed.json";
    protected static final long TIMEOUT_MILLIS = 10000;

    protected static BackendServer server;

    /**
     * RxJava work scheduled and not yet run, with the time it was scheduled: the app's calls run
     * on RxJava's threads. Work that an unsubscribe cancelled never runs.
     */
    private static final Map<Action0, Long> scheduledWork = new ConcurrentHashMap<>();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            Action0 work = new Action0() {
                @Override
                public void call() {
                    try {
                        action.call();
                    } finally {
                        scheduledWork.remove(this);
                    }
                }
            };
            scheduledWork.put(work, System.currentTimeMillis());
            return work;
        });
    }

    /**
     * Screens a test opened and has destroyed after it, last opened first.
     */
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointAppAtBackend() throws IOException {
        if (null == server) {
            server = BackendServer.start(0, SEED);
        } else {
            server.reset();
        }
        // OneTalkApplication.onCreate has just set its own base URL; the test's replaces it.
        ApiManager.setApiBaseUrl(server.baseUrl());
        ApiConnection.setIntegromatBaseUrl(server.integromatBaseUrl());
    }

    /**
     * An exception that reaches the main thread's handler ends the app on a phone; here it fails
     * the test where the looper ran it.
     */
    @Before
    public void failOnCrash() {
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("The app crashed", e);
        });
    }

    @After
    public void closeScreens() {
        // The calls still running answer the screens that made them, before the next test resets
        // the backend and signs in anew.
        waitForCalls();
        // The chat SDK stand-in keeps its listeners across tests; destroying the screens removes theirs.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper until the app's calls have answered. Work waiting longer than a retry's
     * delay was cancelled.
     */
    protected static void waitForCalls() {
        waitFor(() -> {
            scheduledWork.values().removeIf(time -> time < System.currentTimeMillis() - 2000);
            return scheduledWork.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /**
     * Runs the main looper until the condition holds: RxJava answers on its own threads and
     * delivers to the main thread, so the results arrive while the looper is idled.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out after " + TIMEOUT_MILLIS + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs in through the app's own call and stores the session the way LoginActivity does, for
     * tests that start behind the sign-in.
     */
    protected static void signIn(String email, String password) {
        RequestAccessTokenResponse result = answer(view -> DataManager.getInstance().requestAccessToken(email, password, view));
        DataManager.getInstance().saveAccessToken(result.getAccessToken());
        DataManager.getInstance().saveAccessTokenExpiry(result.getAccessTokenExpiry());
        DataManager.getInstance().saveRefreshToken(result.getRefreshToken());
        DataManager.getInstance().saveRefreshTokenExpiry(result.getRefreshTokenExpiry());
        DataManager.getInstance().saveActiveUser(result.getAccount());
        ApiManager.getInstance().setLoggedOut(false);
    }

    /**
     * Makes a call of the app's data manager and waits for its successful answer.
     */
    protected static <T> T answer(Consumer<TAPDefaultDataView<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(new TAPDefaultDataView<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }
        });
        waitFor(() -> null != result.get());
        return result.get();
    }

    /**
     * Starts the app the way the phone's launcher does: the manifest's launch intent for the
     * package, opened on the activity it names.
     */
    protected static Activity startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Creates, starts and resumes the activity an intent names, as the system does for a
     * startActivity call.
     */
    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in and starts the app from the launcher, which loads the account's organizations and
     * opens the organization list.
     */
    protected static OrganizationListActivity openOrganizationList(String email, String password) {
        signIn(email, password);
        Activity main = startFromLauncher();
        waitFor(main::isFinishing);
        OrganizationListActivity organizations = (OrganizationListActivity) open(shadowOf(main).getNextStartedActivity());
        // The list asks for the notification permission first; that request is not followed here.
        shadowOf(organizations).getNextStartedActivity();
        return organizations;
    }

    /**
     * Signs in and taps the organization in the organization list, which stores what entering it
     * stores (its settings, chat credentials and chat instance, the agent and the clock); returns
     * the screen it opens next (clock-in or case list), not yet opened.
     */
    protected static Intent enterOrganization(String email, String password, String organizationName) {
        return enterOrganization(openOrganizationList(email, password), organizationName);
    }

    /**
     * Taps the organization in the open organization list; returns the screen it opens next, not
     * yet opened.
     */
    protected static Intent enterOrganization(OrganizationListActivity organizations, String organizationName) {
        RecyclerView list = organizations.findViewById(R.id.rv_organization_list);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            TextView name = row.findViewById(R.id.tv_organization_name);
            if (null != name && organizationName.contentEquals(name.getText())) {
                row.performClick();
            }
        }
        waitFor(() -> null != shadowOf(organizations).peekNextStartedActivity());
        return shadowOf(organizations).getNextStartedActivity();
    }

    /**
     * The case as the backend gives it to the app.
     */
    protected static CaseModel caseDetail(String organizationId, int caseId) {
        GetCaseDetailResponse details = answer(view -> DataManager.getInstance().getCaseDetails(organizationId, caseId, view));
        return details.getCaseDetail();
    }

    /**
     * The chat room of a case, as the chat SDK finds it by its xc room id.
     */
    protected static TAPRoomModel room(String organizationId, String xcRoomID) {
        AtomicReference<TAPRoomModel> room = new AtomicReference<>();
        TapCoreChatRoomManager.getInstance(organizationId).getChatRoomByXcRoomID(xcRoomID, new TapCoreGetRoomListener() {
            @Override
            public void onSuccess(TAPRoomModel found) {
                room.set(found);
            }
        });
        return room.get();
    }

    protected static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /**
     * Lays the window out at the screen's size, as the next frame would.
     */
    protected static void layout(View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Lets the sheets' and dialogs' animations run to their end.
     */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The texts of the dialog shown last.
     */
    protected static List<String> latestDialogTexts() {
        return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * The texts a person sees under a view: every shown TextView's text, or an empty field's hint.
     */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && null != ((EditText) view).getHint()) {
                text = ((EditText) view).getHint();
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
