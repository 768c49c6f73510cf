/*
 * Routes a tap on a message notification to the right screen. It reads a message model from the
 * intent, checks that an organization is active, and takes a numeric case ID from the room's xc
 * ID. At the task root it starts MainActivity with that case; otherwise it fetches the case
 * details and opens ChatActivity. It then connects the library, requests the active agent details
 * and closes itself, and any exception prints its stack trace and calls finishAffinity.
 */
package io.lorrevex.onetalk.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Listener.TapCommonListener;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.TopicModel;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class NotificationLandingActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_cell_empty);

        // A Ref holder lets the anonymous case-detail callback below read the message model after
        // it is set inside the try block.
        Ref.ObjectRef<TAPMessageModel> messageModel = new Ref.ObjectRef<>();
        try {
            messageModel.element = getIntent().getParcelableExtra("kExtrasMessageModel");
            if (messageModel.element == null) {
                finishAffinity();
            }

            // The same organization ID feeds library initialisation, the case lookup, the
            // assigned-topic check and the connect call.
            String activeOrganizationId = DataManager.getInstance().getActiveOrganizationId();
            if (activeOrganizationId == null) {
                finishAffinity();
                return;
            }
            if (messageModel.element == null || messageModel.element.getRoom() == null ||
                    messageModel.element.getRoom().getXcRoomID() == null ||
                    messageModel.element.getRoom().getXcRoomID().isEmpty()) {
                finishAffinity();
            }
            OneTalkApplication.Companion.initLorreVexInstance(activeOrganizationId);

            // Strip the "case:" prefix; the remainder must be the numeric case ID
            String trimmedXcRoomID = StringsKt.replace(messageModel.element.getRoom().getXcRoomID(), "case:", "", false);
            boolean onlyDigit = true;
            for (int i = 0; i < trimmedXcRoomID.length(); i++) {
                if (!Character.isDigit(trimmedXcRoomID.charAt(i))) {
                    onlyDigit = false;
                    break;
                }
            }
            if (!onlyDigit) {
                finishAffinity();
            }

            // For example "case:123" gives 123; a bare "case:" leaves an empty string that passes
            // the digit loop, so valueOf throws and the catch block calls finishAffinity.
            int caseID = Integer.valueOf(trimmedXcRoomID);

            // At the task root the case goes to MainActivity, skipping the detail fetch and topic
            // check.
            if (isTaskRoot()) {
                MainActivity.Companion.start(this, activeOrganizationId, caseID, messageModel.element.getRoom());
            } else {
                DataManager.getInstance().getCaseDetails(activeOrganizationId, caseID, new TAPDefaultDataView<GetCaseDetailResponse>() {
                    @Override
                    public void onSuccess(GetCaseDetailResponse response) {
                        if (response != null && response.getCaseDetail() != null) {
                            // The first assigned topic whose ID equals the case's topic ID opens
                            // the chat and ends the loop; with no match nothing opens.
                            for (TopicModel topicModel : DataManager.getInstance().getAssignedTopicList(activeOrganizationId)) {
                                CaseModel caseDetail = response.getCaseDetail();
                                if (Objects.equals(topicModel.getId(), caseDetail == null ? null : caseDetail.getTopicID())) {
                                    ChatActivity.start(NotificationLandingActivity.this, activeOrganizationId, messageModel.element.getRoom(), response.getCaseDetail());
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            LorreVex.connect(activeOrganizationId, new TapCommonListener() {});
            OneTalkApplication.Companion.getActiveAgentDetails(activeOrganizationId);
            // This finish runs right after the detail request is sent, so the landing activity can
            // close before onSuccess fires.
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
            finishAffinity();
        }
    }
}
