/*
 * Drives the flows for starting a conversation end to end under Robolectric, against a backend
 * stub that keeps each organization's cases and messages as JSON. A test signs in and clocks in,
 * opens the start-new-conversation sheet for a channel type, and fills channel, recipient, topic
 * and then either a message or a template. Each choice is made in a child screen that the sheet
 * starts. The test builds that screen from the started intent and feeds its result back with
 * receiveResult, so every pick must follow the order start, build, act, return. Results are read
 * from the stub's case entries and from the extras of the chat intent that follows. A recipient
 * without a case gets new case 1009, while cases 1001 and 1002 already exist.
 */
package io.lorrevex.onetalk.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.orhanobut.hawk.Hawk;

import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Manager.TAPDataManager;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.Model.TAPUserModel;
import io.lorrevex.backendstub.BackendState;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.AddPhoneNumberActivity;
import io.lorrevex.onetalk.activity.CaseListActivity;
import io.lorrevex.onetalk.activity.ChannelListActivity;
import io.lorrevex.onetalk.activity.ChatActivity;
import io.lorrevex.onetalk.activity.ClockInActivity;
import io.lorrevex.onetalk.activity.ContactPickerActivity;
import io.lorrevex.onetalk.activity.CountryListActivity;
import io.lorrevex.onetalk.activity.PreviewMessageActivity;
import io.lorrevex.onetalk.activity.StartNewConversationActivity;
import io.lorrevex.onetalk.adapter.ContactPickerAdapter;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.ChannelModel;
import io.lorrevex.onetalk.model.LanguageModel;
import io.lorrevex.onetalk.model.MessageTemplateModel;
import io.lorrevex.onetalk.model.PhoneNumberModel;
import io.lorrevex.onetalk.model.TopicModel;
import io.lorrevex.onetalk.model.UserModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewConversationJobsTest extends AppTestBase {

    /**
     * The same key selects the local chat data and the stub's organization, so both sides of every
     * assertion refer to one tenant.
     */
    private static final String ORG = "org-retail";

    @Before
    public void clearChatData() {
        // Runs before each test so that rooms, messages or drafts stored locally by an earlier
        // test cannot change this one's result.
        LorreVex.clearAllLorreVexData(ORG);
    }

    @Test
    public void newMessageGoesOnlineFirstThenPicksTheChannelType() {
        // Starts the shift as away, so the new-message button must first ask the agent to go
        // online.
        CaseListActivity caseList = enterOrganization(true);

        caseList.findViewById(R.id.cl_new_message).performClick();
        Dialog goOnline = ShadowDialog.getLatestDialog();
        assertEquals(caseList.getString(R.string.dialog_title_go_online), text(goOnline.findViewById(R.id.tv_title)));
        // Confirming the dialog both sets the stub's clock state to "started" and opens the
        // channel-type picker.
        goOnline.findViewById(R.id.cl_button_right).performClick();

        Intent channelTypes = nextStarted(caseList, ChannelListActivity.class);
        assertEquals("started", agentClock().path("clockState").asText());
        ChannelListActivity picker = Robolectric.buildActivity(ChannelListActivity.class, channelTypes).setup().get();
        // With no channel type selected, Continue only shows a toast and the picker stays open.
        picker.findViewById(R.id.ll_button_continue).performClick();
        assertEquals(picker.getString(R.string.please_select_a_channel), ShadowToast.getTextOfLatestToast());

        // Selecting the first row and continuing closes the picker with channel type 1 in
        // kExtrasChannel.
        row(picker.findViewById(R.id.rv_channel), 0).findViewById(R.id.cl_container).performClick();
        picker.findViewById(R.id.ll_button_continue).performClick();
        settle();
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("kExtrasChannel", -1));

        // Feeding the picker's result back makes the case list open the sheet for that channel
        // type and this organization.
        shadowOf(caseList).receiveResult(channelTypes, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent newConversation = nextStarted(caseList, StartNewConversationActivity.class);
        assertEquals(1, newConversation.getIntExtra("kExtrasChannel", -1));
        assertEquals(ORG, newConversation.getStringExtra("kExtrasInstanceKey"));
    }

    @Test
    public void whatsAppSmeMessageToANewRecipientOpensTheNewCasesChat() {
        // Channel type 1 is the flow where the agent types the message or attaches media directly.
        StartNewConversationActivity sheet = startNewConversation(enterOrganization(false), 1);

        // Each send with a field missing shows an error dialog for the first gap, in the order
        // channel, recipient, topic, message. Filling one field at a time walks through all four.
        send(sheet);
        assertEquals(sheet.getString(R.string.please_select_a_channel), dialogMessage());
        pickChannel(sheet, "Lorrevex Store WA");
        send(sheet);
        assertEquals(sheet.getString(R.string.please_select_a_recipient), dialogMessage());
        pickContact(sheet, "Eko Prasetyo");
        send(sheet);
        assertEquals(sheet.getString(R.string.please_select_a_topic), dialogMessage());
        pickTopic(sheet, "Sales");
        send(sheet);
        assertEquals(sheet.getString(R.string.please_fill_in_message), dialogMessage());
        Uri photo = Uri.fromFile(photoFile(sheet));
        // Tapping upload starts an ACTION_GET_CONTENT request. Answering it with the file URI
        // attaches the photo.
        sheet.findViewById(R.id.ll_upload_media).performClick();
        Intent gallery = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(sheet).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        ((EditText) sheet.findViewById(R.id.et_message)).setText("Hi Eko, your order is ready");
        send(sheet);

        // Eko has no open case, so the send creates case 1009 on the stub and opens its chat. The
        // first message is the image, with the file URI as body and the typed text as caption.
        Intent chat = nextStarted(sheet, ChatActivity.class);
        ObjectNode newCase = BackendState.caseEntry(org(), 1009);
        assertEquals("102", newCase.path("case").path("userID").asText());
        assertEquals(1, newCase.path("case").path("topicID").asInt());
        JsonNode message = newCase.path("messages").get(0);
        assertEquals("image", message.path("messageType").asText());
        assertEquals(photo.toString(), message.path("body").asText());
        assertEquals("Hi Eko, your order is ready", message.path("caption").asText());
        // The room's xc ID is "case:" followed by the case ID, here "case:1009".
        assertEquals("case:1009", chat.<TAPRoomModel>getParcelableExtra("kTAPExtraRoom").getXcRoomID());
        assertEquals(1009, chat.<CaseModel>getParcelableExtra("kExtrasCaseDetail").getId());
        // The sheet finishes with RESULT_OK for the case list once the case is created.
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
    }

    @Test
    public void whatsAppSmeMessageToAnOpenCaseIsSentFromItsChat() {
        CaseListActivity caseList = enterOrganization(false);
        StartNewConversationActivity sheet = startNewConversation(caseList, 1);
        pickChannel(sheet, "Lorrevex Store WA");
        pickContact(sheet, "Dewi Lestari");
        pickTopic(sheet, "Sales");
        ((EditText) sheet.findViewById(R.id.et_message)).setText("Your blue sneakers are back in stock");
        // Dewi already has case 1001, so sending posts nothing. The sheet saves the text as a
        // draft keyed by organization and room, then opens the existing chat, and the stub still
        // has zero messages.
        send(sheet);

        Intent chatIntent = nextStarted(sheet, ChatActivity.class);
        assertEquals("case:1001", chatIntent.<TAPRoomModel>getParcelableExtra("kTAPExtraRoom").getXcRoomID());
        assertEquals(1001, chatIntent.<CaseModel>getParcelableExtra("kExtrasCaseDetail").getId());
        assertEquals("Your blue sneakers are back in stock", OneTalkApplication.Companion.getConversationDraft(ORG, "case:1001").getMessageText());
        assertEquals(0, BackendState.caseEntry(org(), 1001).path("messages").size());

        // The chat sends the drafted text once it opens.
        Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        // The draft is posted asynchronously. The test polls first for the message and then for
        // the case's first response time, which becomes positive once the agent has replied.
        waitFor(() -> BackendState.caseEntry(org(), 1001).path("messages").size() > 0);
        assertEquals("Your blue sneakers are back in stock",
                BackendState.caseEntry(org(), 1001).path("messages").get(0).path("body").asText());
        waitFor(() -> BackendState.caseEntry(org(), 1001).path("case").path("firstResponseTime").asLong() > 0);

        // A second sheet to the same recipient, this time with a photo, must also go through the
        // open case and add a second message to it.
        StartNewConversationActivity photoSheet = startNewConversation(caseList, 1);
        pickChannel(photoSheet, "Lorrevex Store WA");
        pickContact(photoSheet, "Dewi Lestari");
        pickTopic(photoSheet, "Sales");
        Uri photo = Uri.fromFile(photoFile(photoSheet));
        photoSheet.findViewById(R.id.ll_upload_media).performClick();
        shadowOf(photoSheet).receiveResult(shadowOf(photoSheet).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        ((EditText) photoSheet.findViewById(R.id.et_message)).setText("This one in size 42");
        send(photoSheet);
        Robolectric.buildActivity(ChatActivity.class, nextStarted(photoSheet, ChatActivity.class)).setup();
        waitFor(() -> BackendState.caseEntry(org(), 1001).path("messages").size() > 1);
        // Settling after the wait and then asserting exactly two checks that only one more message
        // arrived.
        settle();
        assertEquals(2, BackendState.caseEntry(org(), 1001).path("messages").size());
        JsonNode image = BackendState.caseEntry(org(), 1001).path("messages").get(1);
        assertEquals("image", image.path("messageType").asText());
        // The image body is the local file URI, so it starts with "file:".
        assertTrue(image.path("body").asText().startsWith("file:"));
        assertEquals("This one in size 42", image.path("caption").asText());
    }

    @Test
    public void recipientIsPickedFromThePagedLetteredContactList() {
        // Adds 60 stub contacts, "Ayu 10" through "Ayu 69", with user IDs 310 to 369. That is
        // enough that the picker must load the list in pages.
        ArrayNode contacts = (ArrayNode) org().get("contacts");
        for (int i = 10; i < 70; i++) {
            ObjectNode user = contacts.addObject().putObject("user");
            user.put("userID", String.valueOf(300 + i));
            user.put("fullName", "Ayu " + i);
            user.put("phone", "62813000000" + i);
        }
        StartNewConversationActivity sheet = startNewConversation(enterOrganization(false), 1);
        sheet.findViewById(R.id.tv_recipient).performClick();
        Intent request = nextStarted(sheet, ContactPickerActivity.class);
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_contact_list);
        // The first page starts with the header row "a" and does not yet reach the D names.
        waitFor(() -> names(list).contains("Ayu 10"));
        assertEquals("a", names(list).get(0));
        assertFalse(names(list).contains("Dewi Lestari"));

        // Scrolling to the last item triggers the next page load, which is repeated until the last
        // contact has arrived. Each letter group is preceded by its header row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> names(list).contains("Gita Maharani"));
        assertEquals(List.of("d", "Dewi Lestari", "e", "Eko Prasetyo", "g", "Gita Maharani"),
                names(list).subList(names(list).indexOf("d"), names(list).size()));

        EditText search = picker.findViewById(R.id.et_search);
        // Submitting a search replaces the whole list with a results header followed by the
        // matches, so no "Ayu" row is left.
        search.setText("eko");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(list).contains("Eko Prasetyo") && !names(list).contains("Ayu 10"));
        assertEquals(List.of(picker.getString(R.string.tap_search_results), "Eko Prasetyo"), names(list));

        // Position 1 is Eko because position 0 is the results header.
        row(list, 1).findViewById(R.id.cl_container).performClick();
        returnResult(sheet, request, picker);
        assertEquals("Eko Prasetyo", ((UserModel) shadowOf(picker).getResultIntent().getParcelableExtra("kExtrasContact")).getFullName());
        assertTrue(text(sheet.findViewById(R.id.tv_recipient_data)).startsWith("Eko Prasetyo"));
    }

    @Test
    public void recipientIsAddedByPhoneNumberWithAPickedCountry() {
        StartNewConversationActivity sheet = startNewConversation(enterOrganization(false), 1);
        sheet.findViewById(R.id.ll_add_by_phone_number).performClick();
        Intent request = nextStarted(sheet, AddPhoneNumberActivity.class);
        AddPhoneNumberActivity addPhone = Robolectric.buildActivity(AddPhoneNumberActivity.class, request).setup().get();
        EditText phone = addPhone.findViewById(R.id.et_phone_number);

        // Tapping add with an empty field shows the empty-number error.
        addPhone.findViewById(R.id.ll_add_phone_number).performClick();
        assertEquals(addPhone.getString(R.string.phone_number_empty), text(addPhone.findViewById(R.id.tv_error_message)));
        // The leading-zero error appears as soon as the text changes, with no tap. The digit-count
        // error for "123" only appears after tapping add.
        phone.setText("0812");
        assertEquals(addPhone.getString(R.string.error_phone_number_start), text(addPhone.findViewById(R.id.tv_error_message)));
        phone.setText("123");
        addPhone.findViewById(R.id.ll_add_phone_number).performClick();
        assertEquals(addPhone.getString(R.string.error_phone_number_digits), text(addPhone.findViewById(R.id.tv_error_message)));

        // The country picker opens only once the sheet's country list request has answered.
        waitFor(() -> null != Hawk.get("kCountryList"));
        addPhone.findViewById(R.id.ll_country_code).performClick();
        Intent countryRequest = nextStarted(addPhone, CountryListActivity.class);
        // The country picker is started for a result with request code 11.
        assertEquals(11, shadowOf(addPhone).getNextStartedActivityForResult().requestCode);
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, countryRequest).setup().get();
        ListView countryList = countries.findViewById(R.id.lv_country_list);
        settle();
        // Finds Singapore's row by scanning the item labels. If no label matches, the index stays
        // -1.
        int singapore = -1;
        for (int i = 0; i < countryList.getCount(); i++) {
            if (countryList.getItemAtPosition(i).toString().startsWith("Singapore")) {
                singapore = i;
            }
        }
        countryList.performItemClick(countryList.getChildAt(singapore), singapore, singapore);
        // Feeding the picker's result back sets the country code shown on the add screen, here
        // "+65".
        shadowOf(addPhone).receiveResult(countryRequest, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+65", text(addPhone.findViewById(R.id.tv_country_code)));

        phone.setText("91234567");
        addPhone.findViewById(R.id.ll_add_phone_number).performClick();
        // The returned contact's phone is the country digits without "+" followed by the number:
        // "65" plus "91234567" gives "6591234567".
        returnResult(sheet, request, addPhone);
        assertEquals("6591234567", ((UserModel) shadowOf(addPhone).getResultIntent().getParcelableExtra("kExtrasContact")).getPhone());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.cl_selected_recipient).getVisibility());
    }

    @Test
    public void whatsAppBusinessApiTemplateIsChosenForThePreview() {
        // Channel type 2 is the template flow, where the sheet ends in a preview screen instead of
        // sending.
        StartNewConversationActivity sheet = startNewConversation(enterOrganization(false), 2);
        // The preview intent carries every choice made on the sheet, including the language code
        // "en" for "English".
        Intent preview = chooseTemplate(sheet, "Dewi Lestari", "order_update", "English");

        assertEquals("Lorrevex Official", preview.<ChannelModel>getParcelableExtra("kExtrasChannel").getAccountName());
        assertEquals("pn-1", preview.<PhoneNumberModel>getParcelableExtra("kExtrasPhone").getId());
        assertEquals("Dewi Lestari", preview.<UserModel>getParcelableExtra("kExtrasContact").getFullName());
        assertEquals("Sales", preview.<TopicModel>getParcelableExtra("kExtrasTopic").getName());
        assertEquals("order_update", preview.<MessageTemplateModel>getParcelableExtra("kExtrasTemplate").getName());
        assertEquals("en", preview.<LanguageModel>getParcelableExtra("kExtrasLanguage").getLanguageCode());
    }

    @Test
    public void templateWithItsParametersStartsANewConversation() {
        StartNewConversationActivity sheet = startNewConversation(enterOrganization(false), 2);
        Intent request = chooseTemplate(sheet, "Dewi Lestari", "order_update", "English");
        PreviewMessageActivity preview = Robolectric.buildActivity(PreviewMessageActivity.class, request).setup().get();

        // With only the first parameter filled, confirming shows the missing-parameters dialog
        // instead of sending.
        fillParameter(preview, 0, "Dewi");
        preview.findViewById(R.id.ll_button_confirm).performClick();
        assertEquals(preview.getString(R.string.please_fill_in_missing_parameters), dialogMessage());
        fillParameter(preview, 1, "A-1001");
        // The preview fills the parameters in position order: "Dewi" into the first slot and
        // "A-1001" into the second.
        assertEquals("Hi Dewi, your order A-1001 has been shipped.", text(preview.findViewById(R.id.tv_message_preview_body)));
        // A row bound again to the other parameter, as a scrolled list binds it, shows that one's text.
        RecyclerView parameters = preview.findViewById(R.id.rv_body_parameters);
        RecyclerView.ViewHolder firstRow = parameters.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) parameters.getAdapter()).bindViewHolder(firstRow, 1);
        assertEquals("A-1001", ((EditText) firstRow.itemView.findViewById(R.id.et_parameter_value)).getText().toString());
        ((RecyclerView.Adapter) parameters.getAdapter()).bindViewHolder(firstRow, 0);
        assertEquals("Hi Dewi, your order A-1001 has been shipped.", text(preview.findViewById(R.id.tv_message_preview_body)));
        confirmSend(preview);

        Intent chat = nextStarted(preview, ChatActivity.class);
        ObjectNode newCase = BackendState.caseEntry(org(), 1009);
        // A template conversation creates the case with medium "whatsappba", and its first message
        // is the filled template body.
        assertEquals("whatsappba", newCase.path("case").path("medium").asText());
        assertEquals("Hi Dewi, your order A-1001 has been shipped.", newCase.path("messages").get(0).path("body").asText());
        assertEquals("case:1009", chat.<TAPRoomModel>getParcelableExtra("kTAPExtraRoom").getXcRoomID());
        assertEquals(1009, chat.<CaseModel>getParcelableExtra("kExtrasCaseDetail").getId());
        // Once the preview's result is fed back, the sheet finishes with RESULT_OK.
        shadowOf(sheet).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void templateToAnOpenCaseIsSentFromItsChat() {
        StartNewConversationActivity sheet = startNewConversation(enterOrganization(false), 2);
        PreviewMessageActivity preview = Robolectric.buildActivity(PreviewMessageActivity.class,
                chooseTemplate(sheet, "Eko Prasetyo", "order_update", "Indonesian")).setup().get();
        // In the Indonesian template the first parameter is the order number and the second the
        // name, the reverse of the English one.
        fillParameter(preview, 0, "A-1002");
        fillParameter(preview, 1, "Eko");
        confirmSend(preview);

        Intent chatIntent = nextStarted(preview, ChatActivity.class);
        assertEquals("case:1002", chatIntent.<TAPRoomModel>getParcelableExtra("kTAPExtraRoom").getXcRoomID());
        assertEquals(1002, chatIntent.<CaseModel>getParcelableExtra("kExtrasCaseDetail").getId());
        // Eko already has case 1002, so the preview saves a draft holding template ID 11 and opens
        // the chat. The stub gets no message until the chat sends it.
        assertEquals(Integer.valueOf(11), OneTalkApplication.Companion.getConversationDraft(ORG, "case:1002").getTemplateID());
        assertEquals(0, BackendState.caseEntry(org(), 1002).path("messages").size());

        Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        waitFor(() -> BackendState.caseEntry(org(), 1002).path("messages").size() > 0);
        settle();
        // Settling after the first message and still counting exactly one checks that the draft
        // was sent only once.
        assertEquals(1, BackendState.caseEntry(org(), 1002).path("messages").size());
        assertEquals("Pesanan A-1002 atas nama Eko sudah dikirim.",
                BackendState.caseEntry(org(), 1002).path("messages").get(0).path("body").asText());
    }

    @Test
    public void closedReplyWindowIsAnsweredWithATemplateFromTheChat() {
        CaseListActivity caseList = enterOrganization(false);
        ChatActivity chat = openChat(caseList, 1002);
        // The reply-with-template bar for case 1002 only appears after the agent takes the case,
        // so the test waits for it.
        chat.findViewById(R.id.btn_take_case).performClick();
        waitFor(() -> View.VISIBLE == chat.findViewById(R.id.ll_reply_with_template).getVisibility());
        chat.findViewById(R.id.btn_reply_with_template).performClick();

        Intent replyRequest = nextStarted(chat, StartNewConversationActivity.class);
        assertEquals(1002, replyRequest.<CaseModel>getParcelableExtra("kExtrasCaseDetail").getId());
        // Opened from a chat with the case attached, the sheet is titled for a templated message,
        // and only template and language are picked here.
        StartNewConversationActivity sheet = Robolectric.buildActivity(StartNewConversationActivity.class, replyRequest).setup().get();
        assertEquals(sheet.getString(R.string.send_templated_message), text(sheet.findViewById(R.id.tv_title)));
        pickItem(sheet, R.id.tv_message_template, "order_update");
        pickItem(sheet, R.id.tv_language, "English");
        send(sheet);

        Intent request = nextStarted(sheet, PreviewMessageActivity.class);
        PreviewMessageActivity preview = Robolectric.buildActivity(PreviewMessageActivity.class, request).setup().get();
        fillParameter(preview, 0, "Eko");
        fillParameter(preview, 1, "A-1002");
        confirmSend(preview);
        // Unlike the draft path, the preview sends the template to case 1002 itself before
        // finishing. It also marks its result with kExtrasIsReplyingWABA.
        waitFor(preview::isFinishing);
        assertTrue(shadowOf(preview).getResultIntent().getBooleanExtra("kExtrasIsReplyingWABA", false));
        assertEquals("Hi Eko, your order A-1002 has been shipped.",
                BackendState.caseEntry(org(), 1002).path("messages").get(0).path("body").asText());
        shadowOf(sheet).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        settle();
        // In this reply path the sheet finishes with RESULT_CANCELED rather than RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void messageForwardedFromAChatStartsANewConversation() {
        CaseListActivity caseList = enterOrganization(false);
        // Stores one customer message in the local database for case 1001's room, so it is row 0
        // when the chat opens.
        TAPRoomModel room = room(ORG, "case:1001");
        TAPUserModel customer = new TAPUserModel();
        customer.setFullname("Dewi Lestari");
        TAPMessageModel question = new TAPMessageModel();
        question.setLocalID("customer-message-1");
        question.setRoom(room);
        question.setUser(customer);
        question.setType(1001);
        question.setBody("Is the blue sneaker still available?");
        question.setCreated(System.currentTimeMillis());
        TAPDataManager.getInstance(ORG).insertToDatabase(TAPMessageEntity.fromMessageModel(question));

        ChatActivity chat = openChat(caseList, 1001);
        RecyclerView messages = chat.findViewById(io.lorrevex.LorreVex.R.id.sdk_rv_messages);
        // A long press on the message opens a dialog, and its right button forwards the message
        // into a new sheet.
        row(messages, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_button_right).performClick();

        Intent forward = nextStarted(chat, StartNewConversationActivity.class);
        StartNewConversationActivity sheet = Robolectric.buildActivity(StartNewConversationActivity.class, forward).setup().get();
        // The forwarded text is a header with the sender's name and the case ID, a blank line,
        // then the original body. Case 1001 is shown as "#CASE-01001".
        String forwardedText = "Forwarded from Dewi Lestari\nCase ID: #CASE-01001\n\nIs the blue sneaker still available?";
        assertEquals(forwardedText, text(sheet.findViewById(R.id.et_message)));
        pickChannel(sheet, "Lorrevex Store WA");
        pickContact(sheet, "Eko Prasetyo");
        pickTopic(sheet, "Sales");
        send(sheet);

        Intent newChat = nextStarted(sheet, ChatActivity.class);
        assertEquals("case:1009", newChat.<TAPRoomModel>getParcelableExtra("kTAPExtraRoom").getXcRoomID());
        // Eko has no open case, so the forwarded text becomes the first message of new case 1009.
        assertEquals(forwardedText, BackendState.caseEntry(org(), 1009).path("messages").get(0).path("body").asText());
    }

    // ---- helpers ----

    /**
     * Signs in as Alya and enters the retail organization as a person does: the launcher opens the
     * organization list, the organization is tapped and the shift is started (or started as away).
     */
    private CaseListActivity enterOrganization(boolean away) {
        // Signs in through the inherited helper, which returns the intent started after the
        // organization is chosen. That intent must open the clock-in screen.
        Intent next = enterOrganization("alya@example.com", "Passw0rd!", "Lorrevex Retail");
        assertEquals(ClockInActivity.class.getName(), next.getComponent().getClassName());
        ClockInActivity clockIn = Robolectric.buildActivity(ClockInActivity.class, next).setup().get();
        clockIn.findViewById(away ? R.id.fl_button_start_as_away : R.id.fl_button_start).performClick();
        return Robolectric.buildActivity(CaseListActivity.class, nextStarted(clockIn, CaseListActivity.class)).setup().get();
    }

    /**
     * Opens a case's chat as the case list does: the case's room, then the chat with the case.
     */
    private static ChatActivity openChat(CaseListActivity caseList, int caseId) {
        // Looks up the case and its room through the inherited helpers, then starts the chat
        // through its own `start` method, as the case list does.
        CaseModel caseModel = caseDetail(ORG, caseId);
        ChatActivity.start(caseList, ORG, room(ORG, caseModel.getLorreVexXCRoomID()), caseModel);
        return Robolectric.buildActivity(ChatActivity.class, nextStarted(caseList, ChatActivity.class)).setup().get();
    }

    /**
     * A photo in the app's files, as the gallery would hand it over.
     */
    private static File photoFile(Activity activity) {
        // Maps the .jpg extension to image/jpeg in Robolectric's MIME table, so the app can tell
        // the file's type from its name.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File photo = new File(activity.getFilesDir(), "parcel.jpg");
        try (FileOutputStream output = new FileOutputStream(photo)) {
            // Writes a few bytes so the file exists and is not empty.
            output.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        } catch (IOException e) {
            // An I/O failure here fails the test rather than being swallowed.
            throw new AssertionError(e);
        }
        return photo;
    }

    private static void fillParameter(PreviewMessageActivity preview, int position, String value) {
        // Rows are found by adapter position, and `row` settles first so the position is laid out.
        RecyclerView list = preview.findViewById(R.id.rv_body_parameters);
        ((EditText) row(list, position).findViewById(R.id.et_parameter_value)).setText(value);
    }

    private static void confirmSend(PreviewMessageActivity preview) {
        preview.findViewById(R.id.ll_button_confirm).performClick();
        // Checking the dialog's title makes sure the right button pressed next is the send
        // confirmation, not some other dialog's.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.confirm_send_template_title), text(confirm.findViewById(R.id.tv_title)));
        confirm.findViewById(R.id.cl_button_right).performClick();
    }

    private static StartNewConversationActivity startNewConversation(CaseListActivity caseList, int channelType) {
        // Starts the sheet through its static `start` method and then builds the screen from the
        // intent the case list recorded.
        StartNewConversationActivity.Companion.start(caseList, ORG, channelType);
        return Robolectric.buildActivity(StartNewConversationActivity.class,
                nextStarted(caseList, StartNewConversationActivity.class)).setup().get();
    }

    private static void pickChannel(StartNewConversationActivity sheet, String name) {
        // The channel field shows a progress bar while channels load. The test waits until the bar
        // is hidden before tapping.
        waitFor(() -> View.VISIBLE != sheet.findViewById(R.id.pb_select_channel).getVisibility());
        sheet.findViewById(R.id.v_select_channel).performClick();
        Intent request = nextStarted(sheet, ChannelListActivity.class);
        ChannelListActivity picker = Robolectric.buildActivity(ChannelListActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_channel);
        // Clicks every row with a matching name. If none matches, the picker never finishes and
        // the isFinishing check in `returnResult` fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(list, i).findViewById(R.id.tv_channel_name)))) {
                row(list, i).findViewById(R.id.cl_container).performClick();
            }
        }
        returnResult(sheet, request, picker);
    }

    private static void pickContact(StartNewConversationActivity sheet, String name) {
        sheet.findViewById(R.id.tv_recipient).performClick();
        Intent request = nextStarted(sheet, ContactPickerActivity.class);
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_contact_list);
        // Waits until paging has loaded the name. The index into `names` equals the adapter
        // position because header rows are listed too.
        waitFor(() -> names(list).contains(name));
        row(list, names(list).indexOf(name)).findViewById(R.id.cl_container).performClick();
        returnResult(sheet, request, picker);
    }

    private static void pickTopic(StartNewConversationActivity sheet, String name) {
        pickItem(sheet, R.id.v_select_topic, name);
    }

    /**
     * Taps a field until its item picker sheet shows (the field ignores taps while its items
     * load), then taps the named row.
     */
    private static void pickItem(AppCompatActivity activity, int fieldId, String name) {
        // Taps the field again on each poll, settling after each tap, until the picker fragment is
        // attached. This covers a field that ignores taps while its items load.
        waitFor(() -> {
            activity.findViewById(fieldId).performClick();
            settle();
            return !activity.getSupportFragmentManager().getFragments().isEmpty();
        });
        // The first attached fragment is taken as the picker. Every item picker uses the
        // `rv_topic_list` and `tv_item_name` views.
        Fragment picker = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = picker.getView().findViewById(R.id.rv_topic_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(list, i).findViewById(R.id.tv_item_name)))) {
                row(list, i).performClick();
                settle();
                return;
            }
        }
        // A name that no row shows fails the test.
        throw new AssertionError("No item " + name);
    }

    /**
     * Picks channel, sender number, recipient, topic, template and language on a WhatsApp Business
     * API sheet and continues; answers the preview the sheet starts.
     */
    private static Intent chooseTemplate(StartNewConversationActivity sheet, String recipient, String template, String language) {
        pickChannel(sheet, "Lorrevex Official");
        // Picks the sender phone number, which the preview later carries as kExtrasPhone.
        pickItem(sheet, R.id.tv_phone_number, "+62 811-0000-0002");
        pickContact(sheet, recipient);
        pickTopic(sheet, "Sales");
        pickItem(sheet, R.id.tv_message_template, template);
        pickItem(sheet, R.id.tv_language, language);
        send(sheet);
        return nextStarted(sheet, PreviewMessageActivity.class);
    }

    /**
     * Lets a picker sheet close and hands its result to the screen that asked for it.
     */
    private static void returnResult(Activity caller, Intent request, Activity picker) {
        // Settles so the picker can finish, and asserts it closed, before its result code and
        // intent are handed to the caller.
        settle();
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private static void send(StartNewConversationActivity sheet) {
        sheet.findViewById(R.id.ll_button_send_message).performClick();
        // Runs the work posted to the main looper, so the sheet's validation dialog or next screen
        // is in place when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message));
    }

    /**
     * The names in a contact list: letter headers, contacts, and the loading row as "".
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (UserModel user : ((ContactPickerAdapter) list.getAdapter()).getItems()) {
            // A row with no full name, the loading row, is listed as "". Letter and results
            // headers are listed by their text.
            names.add(null == user.getFullName() ? "" : user.getFullName());
        }
        return names;
    }

    private static ObjectNode org() {
        // `server` is the stub backend set up by the test base. This returns the organization's
        // mutable JSON, which tests read and also extend.
        return server.state().organization(ORG);
    }

    /**
     * The next screen the activity started; the system's permission prompt is passed over.
     */
    private static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        // Each poll consumes one started intent. Intents without a component, such as the system
        // permission prompt, are skipped until a screen of this app appears.
        waitFor(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return null != started[0] && null != started[0].getComponent();
        });
        Intent intent = started[0];
        // A different screen than expected fails here, naming the class that was actually started.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(RecyclerView list, int position) {
        settle();
        // The position must have a laid-out view holder, which is why the list is settled first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static JsonNode agentClock() {
        // Reads the clock node of agent 1, the signed-in agent, from the stub's organization
        // state.
        return BackendState.agent(org(), 1).path("clock");
    }
}
