/*
 * Holds one row of a case list: a case with its last message, a section or error marker, or an
 * empty-state label, depending on which constructor is used. The case constructor derives display
 * data at build time, a relative timestamp and, for rooms without an image, an avatar background
 * color, then copies the unread count from the case's room. Typing users are kept in an
 * insertion-ordered map keyed by user ID that is created on first access. Only setLastMessage
 * recomputes derived data; the other setters store values as given.
 */
package io.lorrevex.onetalk.model;

import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.Model.TAPUserModel;
import io.lorrevex.onetalk.application.OneTalkApplication;

import java.util.LinkedHashMap;

public class CaseListModel {

    /**
     * Markers start at -1, so a row built as a case or a label keeps -1 in sectionHeaderType,
     * errorType and sectionType unless a setter changes them.
     */
    private int sectionHeaderType = -1;
    private int errorType = -1;
    private int unreadCount = 0;
    private int unreadMentions = 0;
    private int sectionType = -1;
    /**
     * Stays 0 unless setRoomData finds a room with no usable image or the setter is called.
     */
    private int defaultAvatarBackgroundColor;

    private LinkedHashMap<String, TAPUserModel> typingUsers;
    private CaseModel caseModel;
    private TAPMessageModel lastMessage;
    private String lastMessageTimestamp;
    private String emptyCaseLabelText;

    public CaseListModel() {
    }

    /**
     * Values above 2 become the section type; anything else, including 0 and negatives, becomes
     * the error type. For example 3 gives sectionType 3 with errorType still -1, while 1 gives
     * errorType 1 with sectionType still -1.
     */
    public CaseListModel(int sectionType) {
        if (sectionType > 2) {
            this.sectionType = sectionType;
        } else {
            this.errorType = sectionType;
        }
    }

    /**
     * caseModel must not be null, because updateUnreadCountFromCase calls a method on it;
     * lastMessage may be null, in which case no timestamp or color is derived. setRoomData runs
     * first, then the unread count is copied.
     */
    public CaseListModel(CaseModel caseModel, TAPMessageModel lastMessage) {
        this.caseModel = caseModel;
        this.lastMessage = lastMessage;
        setRoomData();
        updateUnreadCountFromCase();
    }

    public CaseListModel(String labelText) {
        this.emptyCaseLabelText = labelText;
    }

    /**
     * With a null message nothing changes. When created is null the previous timestamp is kept,
     * and when the room has an image the previous color is kept.
     */
    private void setRoomData() {
        if (null == lastMessage) {
            return;
        }
        if (null != lastMessage.getCreated()) {
            lastMessageTimestamp = TAPTimeFormatter.durationString(lastMessage.getCreated());
        }
        TAPRoomModel roomModel = lastMessage.getRoom();
        if (null != roomModel) {
            if (null == roomModel.getImageURL() ||
                    roomModel.getImageURL().getThumbnail().isEmpty()) {
                // Get color only if room has no image
                defaultAvatarBackgroundColor = TAPUtils.getRandomColor(OneTalkApplication.getContext(), roomModel.getName());
            }
        }
    }

    /**
     * If the case has no room, unreadCount keeps its current value, which is 0 for a fresh row.
     */
    private void updateUnreadCountFromCase() {
        if (null != caseModel.getLorreVexRoom()) {
            unreadCount = caseModel.getLorreVexRoom().getUnreadCount();
        }
    }

    /**
     * A user already stored under the same ID is replaced but keeps its original position in the
     * map; a null user is ignored.
     */
    public void addTypingUsers(TAPUserModel user) {
        if (null != user) {
            getTypingUsers().put(user.getUserID(), user);
        }
    }

    public CaseModel getCaseModel() {
        return caseModel;
    }

    public int getDefaultAvatarBackgroundColor() {
        return defaultAvatarBackgroundColor;
    }

    public String getEmptyCaseLabelText() {
        return emptyCaseLabelText;
    }

    public int getErrorType() {
        return errorType;
    }

    public TAPMessageModel getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageTimestamp() {
        return lastMessageTimestamp;
    }

    public int getSectionHeaderType() {
        return sectionHeaderType;
    }

    public int getSectionType() {
        return sectionType;
    }

    /**
     * Creates the map on first use, so callers never get null, even after setTypingUsers(null).
     */
    public LinkedHashMap<String, TAPUserModel> getTypingUsers() {
        if (null == typingUsers) {
            typingUsers = new LinkedHashMap<>();
        }
        return typingUsers;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getUnreadMentions() {
        return unreadMentions;
    }

    /**
     * Removing an ID that is not present does nothing.
     */
    public void removeTypingUser(String userID) {
        getTypingUsers().remove(userID);
    }

    /**
     * Does not refresh unreadCount; that is read from the case only in the constructor.
     */
    public void setCaseModel(CaseModel caseModel) {
        this.caseModel = caseModel;
    }

    public void setDefaultAvatarBackgroundColor(int defaultAvatarBackgroundColor) {
        this.defaultAvatarBackgroundColor = defaultAvatarBackgroundColor;
    }

    public void setEmptyCaseLabelText(String emptyCaseLabelText) {
        this.emptyCaseLabelText = emptyCaseLabelText;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Also recomputes the timestamp and avatar color from the new message.
     */
    public void setLastMessage(TAPMessageModel lastMessage) {
        this.lastMessage = lastMessage;
        setRoomData();
    }

    /**
     * Formats the raw time with TAPTimeFormatter.durationString and stores the resulting text.
     */
    public void setLastMessageTimestamp(long timestamp) {
        setLastMessageTimestamp(TAPTimeFormatter.durationString(timestamp));
    }

    public void setLastMessageTimestamp(String lastMessageTimestamp) {
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    public void setSectionHeaderType(int sectionHeaderType) {
        this.sectionHeaderType = sectionHeaderType;
    }

    public void setTypingUsers(LinkedHashMap<String, TAPUserModel> typingUsers) {
        this.typingUsers = typingUsers;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUnreadMentions(int unreadMentions) {
        this.unreadMentions = unreadMentions;
    }
}
