/*
 * Robolectric tests that walk the product picker screens against the test backend, whose JSON
 * state each test reads and edits through server.state(). Robolectric records each screen started
 * for a result but never launches it. Each step therefore takes the recorded intent with
 * nextStartedForResult, builds that activity by hand, and passes its result back with
 * receiveResult. Screens must be driven in the same order the app starts them. The helpers read
 * what a screen shows: productNames and row only see what the RecyclerViews have bound and laid
 * out. The backend nodes that product() returns are live, so a change to one shows up in the next
 * response the backend serves.
 */
package io.lorrevex.onetalk.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Manager.TAPChatManager;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.backendstub.BackendState;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.ChatActivity;
import io.lorrevex.onetalk.activity.ConnectSalesTalkActivity;
import io.lorrevex.onetalk.activity.ProductDetailsActivity;
import io.lorrevex.onetalk.activity.ProductListActivity;
import io.lorrevex.onetalk.activity.SelectedProductsActivity;
import io.lorrevex.onetalk.adapter.ProductListAdapter;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.SalesTalkProductModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The very tall window lets each RecyclerView lay out all its rows, including the 20 of a full
 * product page. row() depends on this, because findViewHolderForAdapterPosition gives null for a
 * position that was never laid out.
 */
@Config(qualifiers = "w1080dp-h4000dp")
public class ProductJobsTest extends AppTestBase {

    /**
     * The organization whose catalog, cases and chat session these tests use; the SDK's chat data
     * is also keyed by it.
     */
    private static final String ORG = "org-retail";

    @Test
    public void productsPickedFromTheListAreSentToTheCaseChat() {
        // Appends 17 products, with ids 5 to 21, to the organization's catalog. The catalog
        // already holds 4 products (the second test waits for exactly 4), so the list totals 4 +
        // 17 = 21. With 20 rows a page that makes "Products 1-20 of 21" and two pages.
        ArrayNode products = (ArrayNode) server.state().organization(ORG).path("salesTalk").get("products");
        for (int i = 1; i <= 17; i++) {
            ObjectNode sock = products.addObject();
            sock.put("id", String.valueOf(4 + i));
            sock.put("name", "Sock Pack " + i);
            sock.putObject("category").put("id", "c1").put("name", "Shoes");
            sock.putArray("prices").addObject().put("currency", "IDR").put("unitPrice", 20000 + i);
            sock.put("stock", 30);
        }
        // Case 1001 belongs to the retail organization; its room is where the picked products end
        // up.
        ChatActivity chat = openChat(1001);
        chat.findViewById(R.id.btn_products).performClick();
        // Request code 1007 is the one the chat uses for the product list; the selection screen
        // below is started with the same code.
        IntentForResult listRequest = nextStartedForResult(chat, ProductListActivity.class, 1007);
        // Robolectric does not launch started screens, so the product list is built from the
        // recorded intent.
        ActivityController<ProductListActivity> listController = Robolectric.buildActivity(ProductListActivity.class, listRequest.intent).setup();
        ProductListActivity list = listController.get();
        // Waits for both the first page of products and the two category tabs, because they load
        // separately.
        waitFor(() -> productNames(list).size() == 20 && tabs(list).getAdapter().getItemCount() == 2);
        assertEquals("Products 1-20 of 21", text(list, R.id.tv_product_number));
        assertEquals(" / 2", text(list, R.id.tv_page_count));

        // Page 2 holds only the 21st product, so exactly one name is expected there.
        list.findViewById(R.id.iv_chevron_next_page).performClick();
        waitFor(() -> productNames(list).equals(List.of("Sock Pack 17")));
        assertEquals("2", text(list, R.id.tv_page_number));

        // The tab at position 1 narrows the list to the two bags.
        row(tabs(list), 1).findViewById(R.id.fl_header_tab).performClick();
        waitFor(() -> productNames(list).equals(List.of("Leather Tote Bag", "Mini Crossbody Bag")));

        list.findViewById(R.id.ll_sort_by).performClick();
        // Sorting by unit price puts the cheaper bag first: Rp 320.000 before Rp 650.000, which
        // reverses the order of the previous step.
        pickSort(list, list.getString(R.string.unit_price));
        waitFor(() -> productNames(list).equals(List.of("Mini Crossbody Bag", "Leather Tote Bag")));

        EditText search = list.findViewById(R.id.et_search);
        search.setText("tote");
        // The search only runs on the keyboard's search action, not while typing, so the action is
        // sent by hand.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> productNames(list).equals(List.of("Leather Tote Bag")));
        list.findViewById(R.id.iv_button_clear_search).performClick();
        // Clearing the search keeps the chosen tab and sort, so the sorted two bags come back.
        waitFor(() -> productNames(list).equals(List.of("Mini Crossbody Bag", "Leather Tote Bag")));

        // Tapping the image toggles selection; tapping the product container opens its details
        // instead (see the next test).
        row(productList(list), 0).findViewById(R.id.rciv_product_image).performClick();
        row(productList(list), 1).findViewById(R.id.rciv_product_image).performClick();
        assertEquals("View Selected Products (2)", text(list, R.id.tv_button_view_selected_products));
        list.findViewById(R.id.tv_button_view_selected_products).performClick();
        IntentForResult selectionRequest = nextStartedForResult(list, SelectedProductsActivity.class, 1007);
        // The list is paused so it sits behind the selection screen, as it would on a device,
        // before the result comes back.
        listController.pause();
        SelectedProductsActivity selection = Robolectric.buildActivity(SelectedProductsActivity.class, selectionRequest.intent).setup().get();

        // The first tap empties the selection, so trying to send gives the "no selected products"
        // dialog.
        selection.findViewById(R.id.tv_button_deselect_all).performClick();
        selection.findViewById(R.id.cl_button_send_products_container).performClick();
        assertEquals(selection.getString(R.string.you_have_no_selected_products), dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();
        // A second tap on the same button selects both products again, as the send confirmation
        // below shows.
        selection.findViewById(R.id.tv_button_deselect_all).performClick();
        selection.findViewById(R.id.cl_button_send_products_container).performClick();
        assertEquals("Send Selected Products?", dialogTitle());
        // The right-hand dialog button confirms the send.
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_button_right).performClick();

        assertTrue(selection.isFinishing());
        // Results travel back by hand: the selection screen's result goes to the list, which then
        // finishes with its own result for the chat.
        shadowOf(list).receiveResult(selectionRequest.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        assertTrue(list.isFinishing());
        // Only when the chat receives the list's result does it send the products to the case.
        shadowOf(chat).receiveResult(listRequest.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // The two sends run in parallel, so the stand-in may record them in either order.
        Set<String> expected = Set.of("Mini Crossbody Bag\nRp 320.000\nhttp://127.0.0.1/shop/products/4",
                "Leather Tote Bag\nRp 650.000\nhttp://127.0.0.1/shop/products/2");
        // Waits until no backend call is running, so both sends have been recorded before the
        // bodies are read.
        waitForCalls();
        // Each body is the name, the price in rupiah with dot separators, and the product link,
        // one per line.
        assertEquals(expected, sentBodies(1001));
        List<String> roomProducts = new ArrayList<>();
        // Reads the messages the chat SDK holds for the room; openChat cleared that data, so only
        // this test's messages are present.
        for (TAPMessageModel message : TAPChatManager.getInstance(ORG).getMessages(chatRoom(chat).getRoomID())) {
            // Type 3031 marks a product message, and its data map carries the product name.
            if (3031 == message.getType()) {
                roomProducts.add((String) message.getData().get("name"));
            }
        }
        assertEquals(List.of("Mini Crossbody Bag", "Leather Tote Bag"), roomProducts);
    }

    @Test
    public void productDetailsOpenFromTheListAndFromTheSelection() {
        // This test adds no products, so the list shows the organization's 4 own products.
        ActivityController<ProductListActivity> listController = openProductList(ORG);
        ProductListActivity list = listController.get();
        waitFor(() -> productNames(list).size() == 4);
        ObjectNode tote = product("2");
        // The stock is changed after the list has loaded, so the 9 the details screen shows must
        // come from a fresh request to the backend.
        tote.put("stock", 9);

        row(productList(list), 1).findViewById(R.id.cl_product_container).performClick();
        // Request code 1008 opens product details, both from the list and from the selection.
        IntentForResult fromList = nextStartedForResult(list, ProductDetailsActivity.class, 1008);
        listController.pause();
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, fromList.intent).setup().get();
        waitFor(() -> "9".equals(text(details, R.id.tv_stock)));
        assertEquals(Arrays.asList("Leather Tote Bag", "Rp 650.000", "Bags", "http://127.0.0.1/shop/products/2"),
                Arrays.asList(text(details, R.id.tv_title), text(details, R.id.tv_price), text(details, R.id.tv_category), text(details, R.id.tv_product_url)));
        details.onBackPressed();
        shadowOf(list).receiveResult(fromList.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // After the details result is handed back and the list resumes, the row shows the new
        // stock instead of the value loaded at first.
        listController.resume();
        assertEquals("Stock: 9", text(row(productList(list), 1), R.id.tv_product_stock));

        row(productList(list), 1).findViewById(R.id.rciv_product_image).performClick();
        list.findViewById(R.id.tv_button_view_selected_products).performClick();
        IntentForResult selectionRequest = nextStartedForResult(list, SelectedProductsActivity.class, 1007);
        SelectedProductsActivity selection = Robolectric.buildActivity(SelectedProductsActivity.class, selectionRequest.intent).setup().get();
        // The stock changes again before details are opened from the selection, so 3 proves that
        // screen also fetches fresh data.
        tote.put("stock", 3);
        // The tote is the only selected product, so it is row 0 of the selection.
        row(selection.findViewById(R.id.rv_product_list), 0).findViewById(R.id.cl_product_container).performClick();
        IntentForResult fromSelection = nextStartedForResult(selection, ProductDetailsActivity.class, 1008);
        ProductDetailsActivity selectedDetails = Robolectric.buildActivity(ProductDetailsActivity.class, fromSelection.intent).setup().get();
        waitFor(() -> "3".equals(text(selectedDetails, R.id.tv_stock)));
        assertEquals("Leather Tote Bag", text(selectedDetails, R.id.tv_title));
    }

    @Test
    public void unconnectedOrFailingSalesTalkOpensTheConnectScreenWithWhatsAppLinks() {
        // For org-care the product list starts the connect screen with request code 1009. Its
        // intro contents are visible and the error state is hidden.
        ProductListActivity careList = openProductList("org-care").get();
        IntentForResult intro = nextStartedForResult(careList, ConnectSalesTalkActivity.class, 1009);
        ConnectSalesTalkActivity connect = Robolectric.buildActivity(ConnectSalesTalkActivity.class, intro.intent).setup().get();
        assertEquals(View.VISIBLE, connect.findViewById(R.id.sv_connect_salestalk_contents).getVisibility());
        assertEquals(View.GONE, connect.findViewById(R.id.ll_error_state).getVisibility());
        connect.findViewById(R.id.tv_button_consultation).performClick();
        assertWhatsAppLink(shadowOf(connect).getNextStartedActivity());
        connect.onBackPressed();
        // Returning from the connect screen finishes the product list as well.
        shadowOf(careList).receiveResult(intro.intent, shadowOf(connect).getResultCode(), shadowOf(connect).getResultIntent());
        assertTrue(careList.isFinishing());

        // Reuses the session stored by the earlier sign-in; for org-labs the connect screen opens
        // in its error state instead.
        ProductListActivity labsList = Robolectric.buildActivity(ProductListActivity.class, productListIntent("org-labs")).setup().get();
        IntentForResult error = nextStartedForResult(labsList, ConnectSalesTalkActivity.class, 1009);
        ConnectSalesTalkActivity connectError = Robolectric.buildActivity(ConnectSalesTalkActivity.class, error.intent).setup().get();
        assertEquals(View.GONE, connectError.findViewById(R.id.sv_connect_salestalk_contents).getVisibility());
        assertEquals(View.VISIBLE, connectError.findViewById(R.id.ll_error_state).getVisibility());
        connectError.findViewById(R.id.tv_button_contact_support).performClick();
        assertWhatsAppLink(shadowOf(connectError).getNextStartedActivity());
    }

    // ---- helpers ----

    /**
     * Signs Alya in through the launcher, enters the retail organization from the organization
     * list (which starts its chat session), and opens the case's chat as the case list does: the
     * case's room from the chat SDK and the case from the backend.
     */
    private static ChatActivity openChat(int caseId) {
        // Clears the chat SDK's local data for the organization, so the room's message list starts
        // empty.
        LorreVex.clearAllLorreVexData(ORG);
        enterOrganization("alya@example.com", "Passw0rd!", "Lorrevex Retail");

        // The case comes from the backend, and its chat room ID selects the room that the chat
        // screen is started with.
        CaseModel caseModel = caseDetail(ORG, caseId);
        ChatActivity.start(RuntimeEnvironment.getApplication(), ORG, room(ORG, caseModel.getLorreVexXCRoomID()), caseModel);
        // ChatActivity.start only records a started intent on the application; open builds the
        // activity from that intent.
        return (ChatActivity) open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Signs Alya in through the launcher, which stores her organizations, and opens the product
     * list of an organization with the extra its caller, the chat, passes.
     */
    private static ActivityController<ProductListActivity> openProductList(String org) {
        openOrganizationList("alya@example.com", "Passw0rd!");
        return Robolectric.buildActivity(ProductListActivity.class, productListIntent(org)).setup();
    }

    private static Intent productListIntent(String org) {
        // The organization ID travels in the "kExtrasInstanceKey" extra.
        return new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("kExtrasInstanceKey", org);
    }

    private static TAPRoomModel chatRoom(ChatActivity chat) {
        // The chat keeps its room in the "kTAPExtraRoom" extra of the intent it was started with.
        return chat.getIntent().getParcelableExtra("kTAPExtraRoom");
    }

    /**
     * Returns the live catalog node rather than a copy, so a put on it changes what the backend
     * serves next. An unknown ID fails the test.
     */
    private static ObjectNode product(String id) {
        for (com.fasterxml.jackson.databind.JsonNode product : server.state().organization(ORG).path("salesTalk").path("products")) {
            if (id.equals(product.path("id").asText())) {
                return (ObjectNode) product;
            }
        }
        throw new AssertionError("No product " + id);
    }

    /**
     * The bodies of the messages the stand-in keeps for the case, read once no call is running.
     */
    private static Set<String> sentBodies(int caseId) {
        // A set, so the order of the parallel sends does not matter; two identical bodies would
        // count once.
        Set<String> bodies = new HashSet<>();
        for (com.fasterxml.jackson.databind.JsonNode message : BackendState.caseEntry(server.state().organization(ORG), caseId).path("messages")) {
            bodies.add(message.path("body").asText());
        }
        return bodies;
    }

    /**
     * The screen last started for the request code. Robolectric keeps every start, the ones for a
     * result among them, last first, so a start an earlier step took is still listed.
     */
    private static IntentForResult nextStartedForResult(Activity from, Class<? extends Activity> expected, int requestCode) {
        waitFor(() -> {
            // peek does not remove the entry, so the wait can look again until an entry with the
            // request code is on top.
            IntentForResult latest = shadowOf(from).peekNextStartedActivityForResult();
            return null != latest && requestCode == latest.requestCode;
        });
        // get removes the entry, so a later call finds the next start rather than this one.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private static void assertWhatsAppLink(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("api.whatsapp.com", intent.getData().getHost());
        assertEquals("/send", intent.getData().getPath());
    }

    private static void pickSort(ProductListActivity list, String name) {
        // Lets the sort picker finish appearing before its fragment is read.
        settle();
        List<Fragment> fragments = list.getSupportFragmentManager().getFragments();
        // The sort picker is taken to be the fragment added last. Its options are rows of
        // rv_topic_list.
        RecyclerView items = fragments.get(fragments.size() - 1).requireView().findViewById(R.id.rv_topic_list);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(items, i), R.id.tv_item_name))) {
                row(items, i).performClick();
                // Lets the list react to the chosen sort before the caller waits on it.
                settle();
                return;
            }
        }
        throw new AssertionError("No sort " + name);
    }

    private static List<String> productNames(ProductListActivity list) {
        List<String> names = new ArrayList<>();
        // A hidden list, such as while loading or in an empty state, gives no names, so waits on
        // contents only pass once rows are shown.
        if (View.VISIBLE == productList(list).getVisibility()) {
            for (SalesTalkProductModel product : ((ProductListAdapter) productList(list).getAdapter()).getItems()) {
                names.add(product.getName());
            }
        }
        return names;
    }

    private static RecyclerView productList(Activity activity) {
        return activity.findViewById(R.id.rv_product_list);
    }

    private static RecyclerView tabs(ProductListActivity list) {
        return list.findViewById(R.id.rv_header_tabs);
    }

    private static View row(RecyclerView list, int position) {
        // Lays the window out first, so rows the adapter has just changed get view holders. A
        // position that is still not laid out gives null, and reading itemView then throws.
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Assumes the view with that ID is a TextView; any other view fails the cast.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
