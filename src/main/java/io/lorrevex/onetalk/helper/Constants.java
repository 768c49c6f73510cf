/*
 * Holds the fixed ints and strings the app shares: list and screen view types, case, message and
 * clock states, request codes, intent-extra and preference keys, broadcast action names, API
 * values, limits and display texts. Each group sits in its own final nested class with a private
 * constructor and a single static INSTANCE, so the groups act as namespaces and this code never
 * builds a second instance of any of them. Every value is a compile-time constant, so it is
 * inlined wherever it is used, and changing one needs every user recompiled. Any string that is
 * stored, sent or matched elsewhere must keep its exact spelling.
 */
package io.lorrevex.onetalk.helper;

public final class Constants {

    public static final class Api {

        /**
         * The private constructor means only the class itself can construct it, and INSTANCE below
         * is the one object it makes; every group in this file follows the same pattern.
         */
        private Api() {}

        public static final Api INSTANCE = new Api();

        public static final String API_VERSION = "v1";

    }

    public static final class CaseListType {

        private CaseListType() {}

        public static final CaseListType INSTANCE = new CaseListType();

        /**
         * The case list kinds run from 0 to 5 with no gaps. Inserting a kind in the middle would
         * shift the meaning of every later number for any code that indexes by these values.
         */
        public static final int TYPE_UNASSIGNED = 0;
        public static final int TYPE_MINE = 1;
        public static final int TYPE_OTHERS = 2;
        public static final int TYPE_RESOLVED = 3;
        public static final int TYPE_BOT = 4;
        public static final int TYPE_SEARCH = 5;

    }

    public static final class CaseListViewType {

        private CaseListViewType() {}

        public static final CaseListViewType INSTANCE = new CaseListViewType();

        /**
         * The row kinds are distinct values from 0 to 6, but they are not declared in numeric
         * order: TYPE_CASE_LIST is 0 and the section header is 1. A new kind must take an unused
         * number, or two row kinds become indistinguishable, and as switch case labels the
         * duplicate would not compile.
         */
        public static final int TYPE_CASE_GROUP_SECTION_HEADER = 1;
        public static final int TYPE_CASE_LIST = 0;
        public static final int TYPE_CASE_GROUP_EMPTY = 2;
        public static final int TYPE_LOADING_CASES = 3;
        public static final int TYPE_ERROR = 4;
        public static final int TYPE_LAST_ASSIGNED_TOP = 5;
        public static final int TYPE_LAST_ASSIGNED_BOTTOM = 6;

    }

    public static final class CaseDetailType {

        private CaseDetailType() {}

        public static final CaseDetailType INSTANCE = new CaseDetailType();

        /**
         * The case detail sections are numbered 0 to 4 without gaps.
         */
        public static final int TYPE_CASE_DETAIL = 0;
        public static final int TYPE_USER_INFO = 1;
        public static final int TYPE_USER_CASES = 2;
        public static final int TYPE_USER_BROADCASTS = 3;
        public static final int TYPE_MESSAGE_DETAILS = 4;

    }

    public static final class OrganizationListViewType {

        private OrganizationListViewType() {}

        public static final OrganizationListViewType INSTANCE = new OrganizationListViewType();

        /**
         * The account profile is 0, ahead of the section header (1) and the list rows (2).
         */
        public static final int TYPE_ACCOUNT_PROFILE = 0;
        public static final int TYPE_ORGANIZATION_SECTION_HEADER = 1;
        public static final int TYPE_ORGANIZATION_LIST = 2;

    }

    public static final class CaseListErrorType {

        private CaseListErrorType() {}

        public static final CaseListErrorType INSTANCE = new CaseListErrorType();

        /**
         * This numbering is separate from CaseListViewType.TYPE_ERROR, which is 4. These values
         * pick which error is shown, while that one marks the row kind, so the two number spaces
         * must not be mixed.
         */
        public static final int TYPE_FAILED_TO_LOAD = 0;
        public static final int TYPE_FILTERED_RESULT_EMPTY = 1;
        public static final int TYPE_SEARCH_EMPTY = 2;

    }

    public static final class CaseActions {

        private CaseActions() {}

        public static final CaseActions INSTANCE = new CaseActions();

        /**
         * The case actions are numbered 0 to 2.
         */
        public static final int MARK_AS_RESOLVED = 0;
        public static final int MARK_AS_JUNK = 1;
        public static final int HANDOVER_CASE = 2;

    }

    public static final class AddLabelType {

        private AddLabelType() {}

        public static final AddLabelType INSTANCE = new AddLabelType();

        public static final int TYPE_ADD_LABELS = 0;
        public static final int TYPE_SEARCH_LABELS = 1;

    }

    public static final class ClockState {

        private ClockState() {}

        public static final ClockState INSTANCE = new ClockState();

        /**
         * The clock states are lowercase strings, so checks must use equals with the exact
         * spelling; "Started" would match none of them.
         */
        public static final String STATE_STARTED = "started";
        public static final String STATE_PAUSED = "paused";
        public static final String STATE_OFF = "off";

    }

    public static final class CaseAssignmentStatus {

        private CaseAssignmentStatus() {}

        public static final CaseAssignmentStatus INSTANCE = new CaseAssignmentStatus();

        /**
         * CHATBOT has the same string as UserRole.CHATBOT, but the two are separate constants.
         * Changing one does not change the other.
         */
        public static final String ALL = "all";
        public static final String SELF = "self";
        public static final String OTHERS = "others";
        public static final String UNASSIGNED = "unassigned";
        public static final String CHATBOT = "chatbot";

    }

    public static final class CaseListSortType {

        private CaseListSortType() {}

        public static final CaseListSortType INSTANCE = new CaseListSortType();

        /**
         * The sort keys are snake_case, unlike the camelCase "unitPrice" in
         * SalesTalkProductListRequest.
         */
        public static final String LAST_MESSAGE = "last_message";
        public static final String CREATED_TIME = "created_time";

    }

    public static final class CaseMedium {

        private CaseMedium() {}

        public static final CaseMedium INSTANCE = new CaseMedium();

        /**
         * WHATSAPP_BA is WHATSAPP_SME with "ba" appended. A startsWith check against WHATSAPP_SME
         * therefore also matches WHATSAPP_BA, so mediums must be compared with equals.
         */
        public static final String LAUNCHER = "launcher";
        public static final String WHATSAPP_SME = "whatsapp";
        public static final String WHATSAPP_BA = "whatsappba";
        public static final String FACEBOOK = "facebook";
        public static final String INSTAGRAM = "instagram";
        public static final String TELEGRAM = "telegram";
        public static final String TWITTER = "twitter";
        public static final String LINE = "line";
        public static final String GOOGLE_BUSINESS = "google_business";
        public static final String GOOGLE_BUSINESS_PROFILE = "gb_profile";
        public static final String LINKEDIN = "linkedin";
        public static final String TOKOPEDIA = "tokopedia";

    }

    public static final class CaseState {

        private CaseState() {}

        public static final CaseState INSTANCE = new CaseState();

        /**
         * The case states run from 0 to 6 with no gaps. They are a separate numbering from
         * CaseListType, so TYPE_RESOLVED (3) and STATE_RESOLVED (4) do not match.
         */
        public static final int STATE_ONGOING = 0;
        public static final int STATE_PAUSED = 1;
        public static final int STATE_UNASSIGNED = 2;
        public static final int STATE_ASSIGNED_TO_OTHER = 3;
        public static final int STATE_RESOLVED = 4;
        public static final int STATE_REPLY_HOURS_EXCEEDED = 5;
        public static final int STATE_CHATBOT = 6;

    }

    public static final class MessageType {

        private MessageType() {}

        public static final MessageType INSTANCE = new MessageType();

        /**
         * The message type codes fall into blocks by tens: 3001–3007 for case events, 3011–3014
         * for broadcast, 3021–3024 for template messages and 3031 for the product. A new code
         * should go in its block's unused range so that it does not collide with another block.
         */
        public static final int TYPE_CASE_CLOSED = 3001;
        public static final int TYPE_CASE_REOPENED = 3002;
        public static final int TYPE_CASE_RATING_BUTTON = 3003;
        public static final int TYPE_CASE_RATING_BUTTON_DISABLED = 3004;
        public static final int TYPE_CASE_CREATED = 3005;
        public static final int TYPE_CASE_AGENT_CHANGED = 3006;
        public static final int TYPE_CASE_DETAILS_UPDATED = 3007;

        /**
         * This block is declared above the 3011 block even though its numbers are higher. The
         * numeric order, not the order in the source, decides which ranges are free.
         */
        public static final int TYPE_WABA_TEMPLATE_TEXT_MESSAGE = 3021;
        public static final int TYPE_WABA_TEMPLATE_IMAGE_MESSAGE = 3022;
        public static final int TYPE_WABA_TEMPLATE_VIDEO_MESSAGE = 3023;
        public static final int TYPE_WABA_TEMPLATE_FILE_MESSAGE = 3024;

        public static final int TYPE_BROADCAST_TEXT_MESSAGE = 3011;
        public static final int TYPE_BROADCAST_IMAGE_MESSAGE = 3012;
        public static final int TYPE_BROADCAST_VIDEO_MESSAGE = 3013;
        public static final int TYPE_BROADCAST_FILE_MESSAGE = 3014;

        public static final int TYPE_TOKOPEDIA_PRODUCT = 3031;

    }

    public static final class MessageTypeString {

        private MessageTypeString() {}

        public static final MessageTypeString INSTANCE = new MessageTypeString();

        /**
         * These overlap ParameterType for "text", "image" and "video". Files here use "file",
         * while ParameterType uses "document", so the two sets cannot be swapped without mapping.
         */
        public static final String TEXT = "text";
        public static final String IMAGE = "image";
        public static final String VIDEO = "video";
        public static final String FILE = "file";
        public static final String LOCATION = "location";

    }

    public static final class RequestCode {

        private RequestCode() {}

        public static final RequestCode INSTANCE = new RequestCode();

        /**
         * The screen request codes run from 1001 to 1011 and must stay distinct, so that a result
         * handler can tell which request returned. All the values fit in the lower 16 bits that
         * the platform allows for activity request codes.
         */
        public static final int VIEW_CASE_DETAIL = 1001;
        public static final int SELECT_CHANNEL = 1002;
        public static final int CONTACT_PICKER = 1003;
        public static final int NEW_MESSAGE = 1004;
        public static final int PREVIEW_MESSAGE = 1005;
        public static final int CASE_FILTER = 1006;
        public static final int PRODUCT_LIST = 1007;
        public static final int PRODUCT_DETAILS = 1008;
        public static final int CLOSE_ACTIVITY = 1009;
        public static final int EDIT_CONTACT_DETAILS = 1010;
        public static final int EDIT_CONTACT_SEGMENT = 1011;

        /**
         * The picker codes start at 2000, apart from the screen codes above, so a range check can
         * tell a picker result from a screen result.
         */
        public static final int MEDIA_PICKER = 2000;
        public static final int IMAGE_PICKER = 2001;
        public static final int VIDEO_PICKER = 2002;
        public static final int DOCUMENT_PICKER = 2003;

    }

    public static final class Extras {

        private Extras() {}

        public static final Extras INSTANCE = new Extras();

        /**
         * Every extra key carries the "kExtras" prefix and a unique suffix. Two equal keys would
         * make one bundle entry overwrite the other.
         */
        public static final String INSTANCE_KEY = "kExtrasInstanceKey";
        public static final String REQUEST = "kExtrasRequest";
        public static final String LIST = "kExtrasList";
        public static final String INDEX = "kExtrasIndex";
        public static final String TOTAL = "kExtrasTotal";
        public static final String ERROR = "kExtrasError";

        public static final String USER = "kExtrasUser";
        public static final String CASE_DETAIL = "kExtrasCaseDetail";

        public static final String TITLE = "kExtrasTitle";
        public static final String TEMPLATE = "kExtrasTemplate";
        public static final String CHANNEL = "kExtrasChannel";
        public static final String CHANNEL_LIST = "kExtrasChannelList";
        public static final String CONTACT = "kExtrasContact";
        public static final String MESSAGE = "kExtrasMessage";
        public static final String MESSAGE_MODEL = "kExtrasMessageModel";
        public static final String KEYWORD = "kExtrasKeyword";

        public static final String IS_REPLYING_WABA = "kExtrasIsReplyingWABA";

        public static final String START_AS_AWAY = "kExtrasStartAsAway";

        public static final String XC_ROOM_ID = "kExtrasXcRoomID";

        public static final String CASE_COUNT = "kExtrasCaseCount";
        public static final String BLOCKING_REASON = "kExtrasBlockingReason";
        public static final String BLOCKING_MESSAGE = "kExtrasBlockingMessage";
        public static final String CASE_ID = "kExtrasCaseID";
        public static final String CASE_LABELS = "kExtrasCaseLabels";

        public static final String TOPIC = "kExtrasTopic";

        public static final String LANGUAGE = "kExtrasLanguage";
        public static final String BROADCAST = "kExtrasBroadcast";
        public static final String USER_CASES = "kExtrasUserCases";

        public static final String NAME = "kExtrasName";
        public static final String PHONE = "kExtrasPhone";

        public static final String TYPE = "kExtrasType";
        public static final String VALUE = "kExtrasValue";

        public static final String TOKEN_EXPIRED = "kExtrasTokenExpired";
        public static final String USER_SEGMENTS = "kExtrasUserSegments";
        public static final String PRODUCT_IDS = "kExtrasProductIDs";
        public static final String PRODUCTS = "kExtrasProducts";
        public static final String ID = "kExtrasID";

    }

    public static final class PreferenceKey {

        private PreferenceKey() {}

        public static final PreferenceKey INSTANCE = new PreferenceKey();

        /**
         * These strings are the names under which values are stored. Renaming one leaves anything
         * saved under the old string unreadable through the new one.
         */
        public static final String LORREVEX_API_URL = "kLorreVexApiUrl";
        public static final String LORREVEX_APP_KEY_ID = "kLorreVexAppKeyId";
        public static final String LORREVEX_APP_KEY_SECRET = "kLorreVexAppKeySecret";
        public static final String LORREVEX_AUTH_TICKET = "kLorreVexAuthenticationTicket";
        public static final String MESSAGE_DRAFT = "kMessageDraft";
        public static final String CASE_LIST_SORT = "kCaseListSort";
        public static final String SHOW_RESOLVED_TAB = "kShowResolvedTab";
        public static final String SHOW_OTHERS_TAB = "kShowOthersTab";

        public static final String CASE_LABELS = "kSavedCaseLabels";
        public static final String ACTIVE_USER = "kActiveUser";
        public static final String COUNTRY_LIST = "kCountryList";
        public static final String ACCESS_TOKEN = "kAccessToken";
        public static final String ACCESS_TOKEN_EXPIRY = "kAccessTokenExpiry";
        public static final String REFRESH_TOKEN = "kRefreshToken";
        public static final String REFRESH_TOKEN_EXPIRY = "kRefreshTokenExpiry";
        public static final String CASE_EXISTS = "kCaseExists";
        public static final String USER_TAGS = "kUserTags";
        public static final String AGENT_LISTS = "kAgentLists";
        public static final String AGENT_TOPIC_LISTS = "kAgentTopicLists";
        public static final String TOPIC_LISTS = "kTopicLists";
        public static final String QUICK_REPLY_LISTS = "kQuickReplyLists";
        public static final String ORGANIZATIONS = "kOrganizations";
        public static final String ACTIVE_ORGANIZATION_ID = "kActiveOrganizationId";
        /**
         * AUTH_TICKET and APP_KEY_SECRET are separate keys from the LORREVEX_ ones above, and each
         * reads its own stored value.
         */
        public static final String AUTH_TICKET = "kAuthenticationTicket";
        public static final String APP_KEY_SECRET = "kApplicationKeySecret";
        public static final String ALLOW_REPLY_ON_AWAY = "kAllowReplyOnAway";
        public static final String ALLOW_HANDOVER_CASE = "kAllowHandoverCase";
        public static final String ACTIVE_AGENTS = "kActiveAgents";
        /**
         * The three clock-in keys store separate values. Reading one of them does not bring in the
         * others.
         */
        public static final String CLOCK_IN_TIME = "kClockInTime";
        public static final String CLOCK_IN_STATE = "kClockInState";
        public static final String CLOCK_IN_PAUSE_DURATION = "kClockInPauseDuration";
        public static final String ORGANIZATION_CREATED_TIME = "kOrganizationCreatedTime";
        public static final String NEED_REPLY_INDICATOR = "kNeedReplyIndicator";

    }

    public static final class Key {

        private Key() {}

        public static final Key INSTANCE = new Key();

        public static final String POSITION = "kPosition";

    }

    public static final class BroadcastAction {

        private BroadcastAction() {}

        public static final BroadcastAction INSTANCE = new BroadcastAction();

        /**
         * A broadcast reaches a receiver only when both sides use the identical action string, so
         * the sender and the receiver should both refer to these constants rather than to copies
         * of them.
         */
        public static final String SHOW_RESOLVED_CASE_LIST = "kBroadcastActionShowResolvedCaseList";
        public static final String START_SEARCH = "kBroadcastActionStartSearch";
        public static final String RESET_FILTER = "kBroadcastActionResetFilter";
        public static final String UPDATE_CASE_LABELS = "kBroadcastActionUpdateCaseLabels";
        public static final String RESUME_CLOCK = "kBroadcastActionResumeClock";
        public static final String RESUME_CLOCK_FAILED = "kBroadcastActionResumeClockFailed";
        public static final String CLOCK_RESUMED = "kBroadcastActionClockResumed";

        /**
         * Each update action is distinct. A receiver that registers for one of them does not get
         * the others.
         */
        public static final String UPDATE_USER_REMARKS = "kBroadcastActionUpdateUserRemarks";
        public static final String UPDATE_CASE_NOTES = "kBroadcastActionUpdateCaseNotes";
        public static final String UPDATE_USER_CASE_HISTORY = "kBroadcastActionUpdateUserCaseHistory";
        public static final String UPDATE_USER_BROADCAST_HISTORY = "kBroadcastActionUpdateUserBroadcastHistory";
        public static final String UPDATE_USER_TAGS = "kBroadcastActionUpdateUserTags";
        public static final String UPDATE_ALIAS = "kBroadcastActionUpdateAlias";
        public static final String UPDATE_MINE_COUNT = "kBroadcastActionUpdateMineCount";
        public static final String UPDATE_UNASSIGNED_COUNT = "kBroadcastActionUpdateUnassignedCount";

        public static final String UPDATE_NAME = "kBroadcastActionUpdateName";
        public static final String UPDATE_USER_SEGMENTS = "kBroadcastActionUpdateUserSegments";
        public static final String EDIT_CONTACT_INFO = "kBroadcastActionEditContactInfo";

        /**
         * This failure action stands alone, apart from the update actions above.
         */
        public static final String SEND_MESSAGE_FAILURE = "kBroadcastActionSendMessageFailure";

    }

    public static final class IntegromatUrl {

        private IntegromatUrl() {}

        public static final IntegromatUrl INSTANCE = new IntegromatUrl();

        /**
         * The base URL ends in a slash, so appending a hook id by plain concatenation gives the
         * base, one slash and the id, with no second separator needed.
         */
        public static final String INTEGROMAT_BASE_URL = "https://hook.integromat.com/";
        public static final String MESSENGER = "YOUR_MESSENGER_HOOK_ID";
        public static final String TELEGRAM = "YOUR_TELEGRAM_HOOK_ID";
        public static final String TWITTER = "YOUR_TWITTER_HOOK_ID";

    }

    public static final class Values {

        private Values() {}

        public static final Values INSTANCE = new Values();

        /**
         * The notes limit is 600 characters, shorter than MAX_CAPTION_LENGTH (1000).
         */
        public static final int NOTES_CHARACTER_LIMIT = 600;
        /**
         * Lists load 50 items per page by default, while the user case history uses pages of 100.
         */
        public static final int DEFAULT_PAGE_SIZE = 50;
        public static final int USER_CASE_HISTORY_PAGE_SIZE = 100;
        /**
         * The media limit is 16 × 1024 × 1024 and the document limit is 100 × 1024 × 1024, so the
         * document limit is 6.25 times the media limit. Both fit comfortably in an int.
         */
        public static final int WHATSAPP_MEDIA_MAX_SIZE = 16777216;
        public static final int WHATSAPP_DOCUMENT_MAX_SIZE = 104857600;
        public static final int MAX_CAPTION_LENGTH = 1000;
        /**
         * This is the same string as TemplateButton.SubType.URL, but it is a separate constant
         * with a separate use.
         */
        public static final String MESSAGE_DATA_FILE_URL = "url";
        /**
         * In this date pattern, uppercase MM is the month; lowercase mm would be minutes. The
         * month and day are zero-padded to two digits, so month 3 prints as "03".
         */
        public static final String CASE_FILTER_DATE_FORMAT = "yyyy-MM-dd";

    }

    public static final class SalesTalkProductListRequest {

        private SalesTalkProductListRequest() {}

        public static final SalesTalkProductListRequest INSTANCE = new SalesTalkProductListRequest();

        /**
         * Product pages hold 20 items, fewer than the general DEFAULT_PAGE_SIZE of 50.
         */
        public static final int DEFAULT_SALES_TALK_PRODUCT_PAGE_SIZE = 20;

        /**
         * The sort order values are uppercase, unlike the lowercase values used elsewhere in this
         * file.
         */
        public static final String SORT_ORDER_ASCENDING = "ASC";
        public static final String SORT_ORDER_DESCENDING = "DESC";

        public static final String SORT_BY_ID = "id";
        public static final String SORT_BY_CATEGORY = "category";
        public static final String SORT_BY_NAME = "name";
        /**
         * Only this sort field is camelCase. The others are single lowercase words.
         */
        public static final String SORT_BY_UNIT_PRICE = "unitPrice";

    }

    public static final class UserRole {

        private UserRole() {}

        public static final UserRole INSTANCE = new UserRole();

        /**
         * The roles are lowercase strings. CHATBOT repeats the string in
         * CaseAssignmentStatus.CHATBOT.
         */
        public static final String VISITOR = "visitor";
        public static final String AGENT = "agent";
        public static final String ORGANIZATION = "organization";
        public static final String CHATBOT = "chatbot";

    }

    public static final class EditableTextField {

        private EditableTextField() {}

        public static final EditableTextField INSTANCE = new EditableTextField();

        /**
         * The editable fields are numbered from 1, so 0 matches none of them.
         */
        public static final int CASE_NOTES = 1;
        public static final int ALIAS = 2;
        public static final int USER_REMARKS = 3;

    }

    public static final class CaseDetailLabels {

        private CaseDetailLabels() {}

        public static final CaseDetailLabels INSTANCE = new CaseDetailLabels();

        /**
         * These are numbered from 1, so 0 matches neither kind of label.
         */
        public static final int CASE_LABELS = 1;
        public static final int USER_TAGS = 2;

    }

    public static final class MessageChannelLocalValues {

        private MessageChannelLocalValues() {}

        public static final MessageChannelLocalValues INSTANCE = new MessageChannelLocalValues();

        /**
         * Each int type is paired with the display name right below it. Keep the pairs together
         * when adding a channel, so that a type always has a name to show.
         */
        public static final int WHATSAPP_SME_TYPE = 1;
        public static final String WHATSAPP_SME_NAME = "WhatsApp SME";
        public static final int WHATSAPP_BA_TYPE = 2;
        public static final String WHATSAPP_BA_NAME = "WhatsApp Business API";

    }

    public static final class BlockingMessage {

        private BlockingMessage() {}

        public static final BlockingMessage INSTANCE = new BlockingMessage();

        /**
         * Each message lines up with the first three BlockingReason values: not assigned, case
         * closed and reply hours exceeded.
         */
        public static final String AGENT_NOT_ASSIGNED_MESSAGE = "You are not assigned to this case";
        public static final String CASE_CLOSED_MESSAGE = "The case has already been closed";
        public static final String REPLY_HOURS_EXCEEDED_MESSAGE = "Customer's last reply was more than 24 hours";

    }

    public static final class BlockingReason {

        private BlockingReason() {}

        public static final BlockingReason INSTANCE = new BlockingReason();

        /**
         * The first three reasons have matching texts in BlockingMessage.
         */
        public static final String AGENT_NOT_ASSIGNED = "agent_not_assigned";
        public static final String CASE_CLOSED = "case_closed";
        public static final String REPLY_HOURS_EXCEEDED = "reply_hours_exceeded";

        /**
         * None of these reasons has a text in BlockingMessage, so any text shown for them has to
         * come from somewhere else.
         */
        public static final String INTERNAL_ERROR = "internal_error";
        public static final String CHANNEL_STATUS_INVALID = "channel_status_invalid";
        public static final String CHANNEL_DISABLED = "channel_disabled";
        public static final String CHANNEL_NOT_SET_UP = "channel_not_set_up";
        public static final String CHANNEL_SUSPENDED = "channel_suspended";
        public static final String CHANNEL_UNKNOWN = "channel_unknown";
        public static final String CHANNEL_NOT_FOUND = "channel_not_found";

    }

    public static final class ParameterType {

        private ParameterType() {}

        public static final ParameterType INSTANCE = new ParameterType();

        /**
         * This set uses "document" where MessageTypeString uses "file", and it has no location
         * entry.
         */
        public static final String TEXT = "text";
        public static final String IMAGE = "image";
        public static final String VIDEO = "video";
        public static final String DOCUMENT = "document";

    }

    public static final class JunkStatus {

        private JunkStatus() {}

        public static final JunkStatus INSTANCE = new JunkStatus();

        /**
         * The junk statuses are the pair "junk" and "not_junk". Comparing with equals keeps them
         * apart, while a contains("junk") check would match both.
         */
        public static final String JUNK = "junk";
        public static final String NOT_JUNK = "not_junk";

    }

    public static final class Currency {

        private Currency() {}

        public static final Currency INSTANCE = new Currency();

        /**
         * "IDR" is the ISO 4217 code for the Indonesian rupiah.
         */
        public static final String IDR = "IDR";

    }

    public static final class SalesTalk {

        private SalesTalk() {}

        public static final SalesTalk INSTANCE = new SalesTalk();

        /**
         * Product descriptions are capped at 200, a third of NOTES_CHARACTER_LIMIT.
         */
        public static final int PRODUCT_DESCRIPTION_MAX_LENGTH = 200;

        /**
         * The connection statuses are lowercase strings and must match exactly.
         */
        public static final String STATUS_NOT_CONNECTED = "not_connected";
        public static final String STATUS_ERROR = "error";
        public static final String STATUS_CONNECTED = "connected";
        public static final String CONNECT_SALESTALK_IMAGE_URL = "https://app.example/static/media/salestalk-not-connect-min.3d8290cf.png";
        public static final String CONSULTATION_URL = "https://api.whatsapp.com/send?phone=6200000000000&text=Hello%20Example%20team%2C%20saya%20ingin%20berdiskusi%20lebih%20lanjut%20mengenai%20produk%20SalesTalk%20yang%20tertera%20pada%20Inbox%20OneTalk";
        public static final String CONTACT_SUPPORT_URL = "https://api.whatsapp.com/send?phone=6200000000000&text=Halo%2C%20saya%20ingin%20berdiskusi%20tentang%20kesalahan%20yang%20terjadi%20pada%20salestalk%20inbox";

    }

    public static final class TemplateButton {

        private TemplateButton() {}

        public static final TemplateButton INSTANCE = new TemplateButton();

        public static final class Type {

            private Type() {}

            public static final Type INSTANCE = new Type();

            /**
             * QUICK_REPLY has the same string here and in SubType. A bare string value therefore
             * cannot tell which level it came from, and the caller has to know whether it is
             * reading a type or a subtype.
             */
            public static final String QUICK_REPLY = "quick_reply";
            public static final String CALL_TO_ACTION = "call_to_action";

        }

        public static final class SubType {

            private SubType() {}

            public static final SubType INSTANCE = new SubType();

            public static final String QUICK_REPLY = "quick_reply";
            public static final String PHONE_NUMBER = "phone_number";
            public static final String URL = "url";
            /**
             * The OTP subtype's variants are listed in OtpType below.
             */
            public static final String OTP = "otp";

        }

        public static final class OtpType {

            private OtpType() {}

            public static final OtpType INSTANCE = new OtpType();

            /**
             * The two OTP kinds are "copy_code" and "one_tap".
             */
            public static final String COPY_CODE = "copy_code";
            public static final String ONE_TAP = "one_tap";

        }

    }

}
