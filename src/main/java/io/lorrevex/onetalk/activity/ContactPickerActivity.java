/*
 * Shows a bottom-sheet list for picking one contact and returns the chosen contact to the calling
 * activity as its result. Contacts are fetched page by page through DataManager, either as a full
 * listing grouped under first-letter headers or as a keyword search under a single results header.
 * The load, clear and callback paths share page, isNoMore, isFetchingContacts and fetchGeneration
 * to control paging and drop stale responses. Placeholder UserModel rows stand in for non-contact
 * entries: one with no name or ID is the loading row, one with ID "-1" is the empty row, and one
 * with only a name is a section header. A scroll listener requests the next page near the end of
 * the list and keeps a sticky letter header in step with the first visible row.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.TAPEndlessScrollListener;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.ContactPickerAdapter;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.model.UserModel;
import io.lorrevex.onetalk.model.response.ContactWithPhoneResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists contacts inside a sheet that slides up from the bottom of the screen.
 */
public final class ContactPickerActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion();

    private ContactPickerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TAPEndlessScrollListener onScrollListener;
    /**
     * Starts true so scrolling cannot request another page until a response reports that more
     * pages exist.
     */
    private boolean isNoMore = true;
    private boolean isFetchingContacts;
    /**
     * Incremented on every clear; each request captures the current value and its callbacks ignore
     * the response once the two differ.
     */
    private int fetchGeneration;
    private int page = 1;
    /**
     * An empty keyword means listing mode with letter sections, and a non-empty keyword means
     * search mode.
     */
    private String instanceKey, keyword = "";
    /**
     * Letters that already have a header, kept across pages so that a letter group continuing on
     * the next page gets no second header.
     */
    private ArrayList<String> sectionTitles = new ArrayList<>();
    /**
     * Insertion point for '#' contacts; it starts at 1 so they land right after the '#' header
     * placed at index 0, and it grows with each batch.
     */
    private int nonAlphabeticContactLastIndex = 1;

    public static final class Companion {
        private Companion() {}

        /**
         * Opens the picker for a result under CONTACT_PICKER with a slide-up transition; the
         * picked contact comes back in the "kExtrasContact" extra.
         */
        public final void start(Activity context, String instanceKey) {
            Intent intent = new Intent(context, ContactPickerActivity.class);
            intent.putExtra("kExtrasInstanceKey", instanceKey);
            context.startActivityForResult(intent, Constants.RequestCode.CONTACT_PICKER);
            context.overridePendingTransition(R.anim.tap_slide_up, R.anim.tap_stay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);
        Window window = getWindow();
        Utils.setTransparentStatusBar(window);

        initView();
    }

    @Override
    public void onBackPressed() {
        // Slides the sheet 960dp down over 200ms and finishes the back action only when the
        // animation ends, so a result set beforehand is delivered after the sheet has left.
        findViewById(R.id.v_dismiss).post(() -> {
            ((ConstraintLayout) findViewById(R.id.cl_bottom_sheet_container)).animate()
                    .translationY(Utils.convertDpToPx(960f, this))
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(200L)
                    .withEndAction(() -> {
                        super.onBackPressed();
                        overridePendingTransition(R.anim.tap_stay, R.anim.tap_fade_out);
                    })
                    .start();
        });
    }

    private void initView() {
        instanceKey = getIntent().getStringExtra("kExtrasInstanceKey");
        // A missing instance key becomes an empty string, so the fetch call never receives null.
        if (null == instanceKey) {
            instanceKey = "";
        }
        // Locks portrait orientation on every API level except Android 8.0.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ContactPickerActivity activity = this;

        // Close button
        ((ImageView) findViewById(R.id.iv_button_close)).setOnClickListener(view -> onBackPressed());

        // Dismiss dialog button
        findViewById(R.id.v_dismiss).setOnClickListener(view -> onBackPressed());

        // Prevent clicking on bottom sheet to dismiss dialog
        ((ConstraintLayout) findViewById(R.id.cl_bottom_sheet_container)).setOnClickListener(view -> {});

        // Animate bottom sheet position after layout is initialized
        findViewById(R.id.v_dismiss).post(() -> {
            ((ConstraintLayout) findViewById(R.id.cl_bottom_sheet_container)).animate()
                    .translationY(Utils.convertDpToPx(32f, this))
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(200L)
                    .start();
        });

        // Search input
        ((EditText) findViewById(R.id.et_search)).setOnEditorActionListener((view, i, keyEvent) -> {
            // Only the keyboard's search action runs a search; returning true consumes the action,
            // and any other action falls through to default handling.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                searchContact(((EditText) findViewById(R.id.et_search)).getText().toString());
                return true;
            }
            else {
                return false;
            }
        });
        ((EditText) findViewById(R.id.et_search)).setOnFocusChangeListener((view, hasFocus) -> {
            ((EditText) findViewById(R.id.et_search)).setBackground(ContextCompat.getDrawable(activity,
                    hasFocus ? R.drawable.tap_bg_text_field_active : R.drawable.bg_text_field_inactive));
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                ((ImageView) findViewById(R.id.iv_clear)).setVisibility(
                        ((EditText) findViewById(R.id.et_search)).getText().toString().length() > 0 ? View.VISIBLE : View.GONE
                );
            }
        });
        ((ImageView) findViewById(R.id.iv_clear)).setOnClickListener(view -> {
            ((EditText) findViewById(R.id.et_search)).setText("");
            // Clearing the field drops search mode and reloads the grouped listing from page 1.
            keyword = "";
            clearRecyclerView();
            loadContactData();
        });

        // The adapter must exist before loading, because showLoading appends the loading row to
        // it.
        initRecyclerView();
        loadContactData();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        ((RecyclerView) findViewById(R.id.rv_contact_list)).setLayoutManager(layoutManager);

        adapter = new ContactPickerAdapter(
                new ArrayList<>(),
                new ContactPickerAdapter.ContactInterface() {
                    @Override
                    public void onClick(UserModel user) {
                        // Returns the tapped user as the result, then dismisses the sheet through
                        // the animated back path.
                        Intent intent = new Intent();
                        intent.putExtra("kExtrasContact", user);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                });
        ((RecyclerView) findViewById(R.id.rv_contact_list)).setAdapter(adapter);

        onScrollListener = new TAPEndlessScrollListener(layoutManager) {
            // Screen Y of the list, measured once and cached; -1 means not yet measured, and if
            // the view is missing the cached value is 0.
            private int recyclerViewY = -1;

            private int getRecyclerViewYPosition() {
                if (recyclerViewY == -1) {
                    int[] location = new int[2];
                    RecyclerView recyclerView = ContactPickerActivity.this.findViewById(R.id.rv_contact_list);
                    if (null != recyclerView) {recyclerView.getLocationOnScreen(location);}
                    this.recyclerViewY = location[1];
                }
                return recyclerViewY;
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Paging: once the first visible position is within 25 rows of the end, the next
                // page is requested, e.g. 40 rows with first visible 15 gives 15 >= 15. Setting
                // isNoMore first blocks repeat triggers while the request is in flight.
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isNoMore && firstItemPosition >= adapter.getItemCount() - 25) {
                    page += 1;
                    isNoMore = true;
                    loadContactData();
                }

                // The sticky letter header is updated only in listing mode, and only for a valid
                // position.
                if (!(keyword.length() > 0) && firstItemPosition >= 0 && firstItemPosition < adapter.getItemCount()) {
                    UserModel userAtFirstVisiblePosition = (UserModel) adapter.getItemAt(firstItemPosition);
                    if (null != userAtFirstVisiblePosition
                            && findViewById(R.id.fl_sticky_section_header).getVisibility() == View.VISIBLE) {
                        if (null != userAtFirstVisiblePosition.getFullName()
                                && userAtFirstVisiblePosition.getFullName().length() != 0) {
                            char letter = userAtFirstVisiblePosition.getFullName().charAt(0);
                            // '{' follows 'z' and '[' follows 'Z', so this keeps ASCII letters and
                            // shows '#' for every other first character.
                            if (!((letter >= 'a' && letter < '{') || (letter >= 'A' && letter < '['))) {
                                letter = '#';
                            }
                            ((TextView) findViewById(R.id.tv_sticky_section_header)).setText(String.valueOf(letter));
                        }

                        // Find next section position
                        View secondItemView = layoutManager.findViewByPosition(firstItemPosition + 1);
                        // Checks whether the row below is a section header, meaning it has a name
                        // but no user ID. Loading rows and contacts leave the sticky header at
                        // rest.
                        UserModel userAtSecondVisiblePosition = (UserModel) adapter.getItemAt(firstItemPosition + 1);
                        if (null != secondItemView && null != userAtSecondVisiblePosition) {
                            if (null == userAtSecondVisiblePosition.getFullName()
                                    || userAtSecondVisiblePosition.getFullName().length() == 0
                                    || null != userAtSecondVisiblePosition.getUserID()) {
                                ((TextView) findViewById(R.id.tv_sticky_section_header)).setTranslationY(0);
                                return;
                            }
                            int[] location = new int[2];
                            secondItemView.getLocationOnScreen(location);
                            // Distance of the next header below the list's top edge. With a header
                            // height of 40 and a distance of 25, the sticky text shifts up by 15
                            // so the incoming header pushes it out.
                            int nextSectionDistanceFromTop = location[1] - getRecyclerViewYPosition();
                            int stickyHeaderHeight = ((FrameLayout) findViewById(R.id.fl_sticky_section_header)).getHeight();
                            if (nextSectionDistanceFromTop < stickyHeaderHeight) {
                                ((TextView) findViewById(R.id.tv_sticky_section_header))
                                        .setTranslationY(-(stickyHeaderHeight - nextSectionDistanceFromTop));
                            } else {
                                ((TextView) findViewById(R.id.tv_sticky_section_header)).setTranslationY(0);
                            }
                        }
                    }
                }
            }

            // Left empty; paging is driven from onScrolled instead.
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change in scroll state hides the soft keyboard.
                TAPUtils.dismissKeyboard(ContactPickerActivity.this);
            }
        };
        ((RecyclerView) findViewById(R.id.rv_contact_list)).addOnScrollListener(onScrollListener);
    }

    /**
     * Clearing first bumps the generation and empties the list, so the results arrive on an empty
     * adapter and receive the search header.
     */
    private void searchContact(String keyword) {
        clearRecyclerView();
        showLoading();
        this.keyword = keyword;
        fetchContacts();
    }

    /**
     * Skipped while a request is in flight. Page 1 resets paging and adds the loading row, while
     * later pages reuse the loading row left by the previous success.
     */
    private void loadContactData() {
        if (isFetchingContacts) {
            return;
        }

        if (1 == page) {
            resetRecyclerView();
            showLoading();
        }
        fetchContacts();
    }

    /**
     * Resets paging and section state only; the adapter items are left as they are.
     */
    private void resetRecyclerView() {
        onScrollListener.resetState();
        page = 1;
        isNoMore = true;
        sectionTitles = new ArrayList<>();
        nonAlphabeticContactLastIndex = 1;
    }

    /**
     * Empties the list and invalidates any pending request through the generation bump, then
     * clears the in-flight flag so a new fetch can start at once.
     */
    private void clearRecyclerView() {
        adapter.setItems(new ArrayList<>());
        fetchGeneration++;
        isFetchingContacts = false;
        resetRecyclerView();
    }

    private void fetchContacts() {
        // The sticky header stays hidden during the fetch; checkAndShowEmptyList decides whether
        // to show it again.
        findViewById(R.id.fl_sticky_section_header).setVisibility(View.GONE);
        isFetchingContacts = true;
        final int generation = fetchGeneration;

        DataManager.getInstance().getContactWithPhone(instanceKey, keyword, page, new TAPDefaultDataView<ContactWithPhoneResponse>() {
            @Override
            public void onError(TAPErrorModel error) {
                // A null error or message is turned into an empty string before the shared handler
                // runs.
                onError(null != error && null != error.getMessage() ? error.getMessage() : "");
            }

            @Override
            public void onError(String errorMessage) {
                // The response belongs to a request made before the last clear, so it is dropped.
                if (generation != fetchGeneration) {
                    return;
                }
                isFetchingContacts = false;
                ContactPickerActivity.this.hideLoading();
                // Rolls the page back and re-enables paging so the next scroll retries the same
                // page.
                if (page > 1) {
                    page -= 1;
                    isNoMore = false;
                }
                checkAndShowEmptyList();
            }

            @Override
            public void onSuccess(ContactWithPhoneResponse response) {
                if (generation != fetchGeneration) {
                    return;
                }
                isFetchingContacts = false;
                ContactPickerActivity.this.hideLoading();

                if (null != response && null != response.getUsers()) {
                    // In search mode the header is added once, when the list is empty after the
                    // loading row has been removed; later pages append below it.
                    if (null != keyword && keyword.length() > 0) {
                        if (0 == adapter.getItemCount()) {
                            UserModel searchResultsHeader = new UserModel();
                            searchResultsHeader.setFullName(getString(R.string.tap_search_results));
                            adapter.addItem(searchResultsHeader, true);
                            
                            ((TextView) findViewById(R.id.tv_sticky_section_header))
                                    .setText(getString(R.string.tap_search_results));
                        }
                        adapter.addItem(response.getUsers(), true);
                    }
                    else {
                        // generateSeparatedContactList copies the current items and appends the
                        // grouped page, so setItems receives the whole list.
                        adapter.setItems(generateSeparatedContactList(response.getUsers()));
                    }
                }
                // Paging stops only when the response's hasMore is explicitly FALSE; a null
                // response or a null hasMore leaves paging enabled.
                isNoMore = null == response ? false : 
                        Boolean.FALSE.equals(response.getHasMore());
                // Adds a loading row at the bottom when more pages are expected; hideLoading
                // removes it when the next response arrives.
                if (!isNoMore) {ContactPickerActivity.this.showLoading();}
                checkAndShowEmptyList();
            }
        });
    }

    private void hideLoading() {
        // Removes the last row whenever it has no user ID, which covers the loading row and also
        // any header row left in that position.
        UserModel lastItem = adapter.getItems().get(adapter.getItems().size() - 1);
        if (null == lastItem || null == lastItem.getUserID()) {
            int lastIndex = adapter.getItems().size() - 1;
            adapter.removeItemAt(lastIndex);
            adapter.notifyItemRemoved(lastIndex);
        }
    }

    private void showLoading() {
        adapter.addItem(new UserModel(), true);
    }

    private void checkAndShowEmptyList() {
        // The empty-state row (ID "-1") appears only when page 1 produced no rows at all; in every
        // other case the sticky header is shown.
        if (1 == page && 0 == adapter.getItems().size()) {
            UserModel emptyModel = new UserModel();
            emptyModel.setUserID("-1");
            adapter.addItem(emptyModel, true);
            findViewById(R.id.fl_sticky_section_header).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fl_sticky_section_header).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects names sorted so that equal first letters are adjacent. For example,
     * "Ann","amy","Bob","1x" becomes [a header, Ann, amy, b header, Bob] with "1x" sent to the '#'
     * group. An empty input simply returns a copy of the current items.
     */
    public List<UserModel> generateSeparatedContactList(List<UserModel> contactList) {
        List<UserModel> contacts = new ArrayList<>();
        List<UserModel> nonAlphabeticContacts = new ArrayList<>();
        int lastIndex = contactList.size();
        contacts.addAll(adapter.getItems());

        // objectIndex marks the start of the current run, and i runs up to lastIndex inclusive so
        // the final run is also closed.
        for (int i = 1, objectIndex = 0; i <= lastIndex; i++) {
            // Close the current group at the end of the list or when the first letter changes
            if (i == lastIndex || (null != contactList.get(i).getFullName()
                    && null != contactList.get(i - 1).getFullName()
                    && !String.valueOf(contactList.get(i).getFullName().toLowerCase(Locale.getDefault()).charAt(0))
                    .equals(String.valueOf(contactList.get(i - 1).getFullName().toLowerCase(Locale.getDefault()).charAt(0))))) {

                List<UserModel> objectList = contactList.subList(objectIndex, i);

                // Separate contact list with first letter of name
                // Set '#' as header for non alphabetic contacts
                String firstName = objectList.get(0).getFullName();
                // Letters are lowercased, so section headers read in lowercase. A run whose first
                // name is null goes to '#'.
                char letter = null == firstName ? '#' : firstName.toLowerCase(Locale.getDefault()).charAt(0);
                if ((letter < 'a' || letter >= '{') && (letter < 'A' || letter >= '[')) {
                    // Add to non alphabetic list
                    nonAlphabeticContacts.addAll(objectList);
                }
                else {
                    // A header is added only the first time a letter is seen, so a letter group
                    // that spans two pages keeps one header.
                    if (!sectionTitles.contains(String.valueOf(letter))) {
                        sectionTitles.add(String.valueOf(letter));
                        UserModel sectionHeader = new UserModel();
                        sectionHeader.setFullName(String.valueOf(letter));
                        contacts.add(sectionHeader);
                    }
                    contacts.addAll(objectList);
                }
                objectIndex = i;
            }
        }

        // Add non alphabetic contacts
        if (!nonAlphabeticContacts.isEmpty()) {
            if (!sectionTitles.contains("#")) {
                sectionTitles.add("#");
                UserModel sectionHeader = new UserModel();
                sectionHeader.setFullName("#");
                // The '#' header goes to index 0, above every existing row.
                contacts.add(0, sectionHeader);
            }

            // Inserts after the '#' header and any earlier '#' contacts; for example, a first
            // batch of 3 fills indexes 1 to 3 and moves the insertion point to 4.
            contacts.addAll(nonAlphabeticContactLastIndex, nonAlphabeticContacts);
            nonAlphabeticContactLastIndex += nonAlphabeticContacts.size();
        }

        return contacts;
    }
}
