// Stand-in for the chat SDK's TapUI: per-instance UI settings, the foreground SDK screen and the custom chat bubbles.
package io.lorrevex.LorreVex.Manager;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class TapUI {

    public enum LongPressMenuType {
        TYPE_TEXT_MESSAGE,
        TYPE_IMAGE_MESSAGE,
        TYPE_VIDEO_MESSAGE,
        TYPE_FILE_MESSAGE
    }

    /**
     * Makes the row for messages of one custom type in TapUIChatActivity's list; the bubble's
     * listener (a LorreVexBaseCustomInterface) goes to the view holder it creates.
     */
    public interface CustomBubble {
        TAPBaseViewHolder<TAPMessageModel> createViewHolder(ViewGroup parent);
    }

    // A null key (screens started without "kTAPExtraInstanceKey") has its own instance.
    private static final HashMap<String, TapUI> instances = new HashMap<>();

    private final HashMap<Integer, CustomBubble> customBubbles = new HashMap<>();
    private Activity currentForegroundLorreVexActivity;

    public static synchronized TapUI getInstance(String instanceKey) {
        TapUI instance = instances.get(instanceKey);
        if (null == instance) {
            instance = new TapUI();
            instances.put(instanceKey, instance);
        }
        return instance;
    }

    /**
     * Null: nothing sets it, so each screen keeps the action bar its theme gives.
     */
    public Boolean isAllLorreVexActivityActionBarEnabled() {
        return null;
    }

    /**
     * Null: nothing sets it, so the chat screen keeps the action bar its theme gives.
     */
    public Boolean isLorreVexChatActivityActionBarEnabled() {
        return null;
    }

    public void setCurrentForegroundLorreVexActivity(Activity activity) {
        currentForegroundLorreVexActivity = activity;
    }

    public Activity getCurrentForegroundLorreVexActivity() {
        return currentForegroundLorreVexActivity;
    }

    public void addCustomBubble(int messageType, CustomBubble customBubble) {
        customBubbles.put(messageType, customBubble);
    }

    public CustomBubble getCustomBubble(int messageType) {
        return customBubbles.get(messageType);
    }

    // The stand-in's chat screen has no read status, mentions, long-press menus, attachments,
    // voice notes, starred/pinned/saved messages, reports, blocking, message info or scheduling,
    // so switching these off changes nothing.

    public void setReadStatusVisible(boolean visible) {
    }

    public void setMentionUsernameEnabled(boolean enabled) {
    }

    public void setDeleteMessageMenuEnabled(boolean enabled) {
    }

    public void setEditMessageMenuEnabled(boolean enabled) {
    }

    public void setLocationAttachmentEnabled(boolean enabled) {
    }

    public void setSendVoiceNoteMenuEnabled(boolean enabled) {
    }

    public void setStarMessageMenuEnabled(boolean enabled) {
    }

    public void setPinMessageMenuEnabled(boolean enabled) {
    }

    public void setSavedMessagesMenuEnabled(boolean enabled) {
    }

    public void setReportMessageMenuEnabled(boolean enabled) {
    }

    public void setBlockUserMenuEnabled(boolean enabled) {
    }

    public void setMessageInfoMenuEnabled(boolean enabled) {
    }

    public void setScheduledMessageFeatureEnabled(boolean enabled) {
    }

    public void setLongPressMenuForMessageType(int messageType, LongPressMenuType menuType) {
    }
}
