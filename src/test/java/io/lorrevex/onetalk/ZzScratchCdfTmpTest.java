package io.lorrevex.onetalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.onetalk.activity.CaseDetailActivity;
import io.lorrevex.onetalk.activity.EditTextFieldActivity;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.BroadcastModel;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ZzScratchCdfTmpTest extends AppTestBase {

    static class R<T> extends TAPDefaultDataView<T> {
        T data; boolean done;
        public void onSuccess(T r) { data = r; done = true; }
        public void onError(io.lorrevex.LorreVex.Model.TAPErrorModel e) { System.out.println("ERR " + e.getMessage()); done = true; }
        public void onError(String e) { System.out.println("ERR " + e); done = true; }
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String page(Activity a) {
        ViewPager vp = a.findViewById(io.lorrevex.onetalk.R.id.vp_case_detail);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < vp.getChildCount(); i++) {
            List<String> o = new ArrayList<>();
            texts(vp.getChildAt(i), o);
            out.add("PAGE" + i + ":" + o);
        }
        return String.join("\n", out);
    }

    static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scratch() {
        R<RequestAccessTokenResponse> s = new R<>();
        DataManager.getInstance().requestAccessToken("alya@example.com", "Passw0rd!", s);
        waitFor(() -> s.done);
        DataManager.getInstance().saveAccessToken(s.data.getAccessToken());
        DataManager.getInstance().saveOrganizationCreatedTime("org-retail", 1600000000000L);
        R<GetCaseDetailResponse> d = new R<>();
        DataManager.getInstance().getCaseDetails("org-retail", 1001, d);
        waitFor(() -> d.done);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CaseDetailActivity.class);
        intent.putExtra("kTAPExtraInstanceKey", "org-retail");
        intent.putExtra("kExtrasCaseDetail", d.data);
        intent.putExtra("kExtrasXcRoomID", d.data.getCaseDetail().getLorreVexXCRoomID());
        intent.putExtra("kExtrasType", 0);
        ActivityController<CaseDetailActivity> c = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup();
        CaseDetailActivity a = c.get();
        for (int i = 0; i < 50; i++) { layout(a); try { Thread.sleep(20); } catch (Exception e) {} }
        System.out.println("=== initial\n" + page(a));

        // tap Case notes edit
        a.findViewById(io.lorrevex.onetalk.R.id.vp_case_detail);
        ViewPager vp = a.findViewById(io.lorrevex.onetalk.R.id.vp_case_detail);
        View p0 = vp.getChildAt(0);
        RecyclerView rv = p0.findViewById(io.lorrevex.onetalk.R.id.rv_case_detail);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            View edit = row.findViewById(io.lorrevex.onetalk.R.id.ll_edit_field);
            TextView key = row.findViewById(io.lorrevex.onetalk.R.id.tv_key);
            if (edit != null && key != null && "Case Notes".contentEquals(key.getText())) edit.performClick();
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("next: " + next + " " + (next == null ? "" : next.getExtras()));
        ActivityController<EditTextFieldActivity> ec = Robolectric.buildActivity(EditTextFieldActivity.class, next).setup();
        EditTextFieldActivity e = ec.get();
        ((EditText) e.findViewById(io.lorrevex.onetalk.R.id.et_text)).setText("Wants blue size 42");
        e.findViewById(io.lorrevex.onetalk.R.id.ll_button_save_changes).performClick();
        waitFor(() -> shadowOf(e).getResultCode() == Activity.RESULT_OK || e.isFinishing());
        for (int i = 0; i < 50; i++) { layout(a); try { Thread.sleep(20); } catch (Exception ex) {} }
        shadowOf(a).receiveResult(next, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        for (int i = 0; i < 30; i++) { layout(a); try { Thread.sleep(20); } catch (Exception ex) {} }
        System.out.println("=== after notes\n" + page(a));

        // alias via contact info
        View p1 = vp.getChildAt(1);
        RecyclerView rv1 = p1.findViewById(io.lorrevex.onetalk.R.id.rv_case_detail);
        for (int i = 0; i < rv1.getChildCount(); i++) {
            View row = rv1.getChildAt(i);
            TextView key = row.findViewById(io.lorrevex.onetalk.R.id.tv_key);
            View sel = row.findViewById(io.lorrevex.onetalk.R.id.cl_value_container);
            if (sel != null && key != null && "Alias".contentEquals(key.getText())) sel.performClick();
        }
        Intent next2 = shadowOf(a).getNextStartedActivity();
        System.out.println("next2: " + next2 + " " + (next2 == null ? "" : next2.getExtras()));
        ActivityController<EditTextFieldActivity> ec2 = Robolectric.buildActivity(EditTextFieldActivity.class, next2).setup();
        EditTextFieldActivity e2 = ec2.get();
        ((EditText) e2.findViewById(io.lorrevex.onetalk.R.id.et_text)).setText("Sneaker fan");
        e2.findViewById(io.lorrevex.onetalk.R.id.ll_button_save_changes).performClick();
        waitFor(() -> shadowOf(e2).getResultCode() == Activity.RESULT_OK);
        for (int i = 0; i < 50; i++) { layout(a); try { Thread.sleep(20); } catch (Exception ex) {} }
        System.out.println("=== after alias\n" + page(a));
        System.out.println("NAME " + ((TextView) a.findViewById(io.lorrevex.onetalk.R.id.tv_name)).getText());

        // labels + action history rows: click
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            View chip = row.findViewById(io.lorrevex.onetalk.R.id.c_add);
            TextView key = row.findViewById(io.lorrevex.onetalk.R.id.tv_key);
            if (chip != null && key != null && "Labels".contentEquals(key.getText())) chip.performClick();
        }
        Intent next3 = shadowOf(a).getNextStartedActivity();
        System.out.println("next3: " + next3 + " " + (next3 == null ? "" : next3.getExtras()));
        // simulate label save result on stand-in then broadcast like AddLabelActivity
        R<io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse> u = new R<>();
        ArrayList<Integer> add = new ArrayList<>(); add.add(2);
        DataManager.getInstance().updateCaseLabels("org-retail", 1001, add, u);
        waitFor(() -> u.done);
        Intent b = new Intent("kBroadcastActionUpdateCaseLabels");
        ArrayList<Integer> all = new ArrayList<>(); all.add(1); all.add(2);
        b.putIntegerArrayListExtra("kExtrasList", all);
        b.putExtra("kExtrasXcRoomID", d.data.getCaseDetail().getLorreVexXCRoomID());
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(a).sendBroadcast(b);
        for (int i = 0; i < 50; i++) { layout(a); try { Thread.sleep(20); } catch (Exception ex) {} }
        System.out.println("=== after labels\n" + page(a));

        vp.setCurrentItem(2);
        for (int i = 0; i < 80; i++) { layout(a); try { Thread.sleep(20); } catch (Exception ex) {} }
        System.out.println("=== chat history\n" + page(a));

        a.onBackPressed();
        GetCaseDetailResponse back = shadowOf(a).getResultIntent().getParcelableExtra("kExtrasCaseDetail");
        System.out.println("RETURNED notes=" + back.getCaseDetail().getAgentRemark() + " labels=" + back.getCaseDetail().getLabelIDs() + " alias=" + back.getCaseDetail().getUserAlias() + "/" + back.getUser().getAlias());

        // broadcast type 4
        BroadcastModel bm = new BroadcastModel();
        bm.setId(1);
        Intent bi = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CaseDetailActivity.class);
        bi.putExtra("kTAPExtraInstanceKey", "org-retail");
        bi.putExtra("kExtrasCaseDetail", d.data);
        bi.putExtra("kExtrasXcRoomID", d.data.getCaseDetail().getLorreVexXCRoomID());
        bi.putExtra("kExtrasBroadcast", bm);
        bi.putExtra("kExtrasType", 4);
        CaseDetailActivity a4 = Robolectric.buildActivity(CaseDetailActivity.class, bi).setup().get();
        for (int i = 0; i < 50; i++) { layout(a4); try { Thread.sleep(20); } catch (Exception ex) {} }
        System.out.println("=== broadcast\n" + page(a4));
    }
}
