// Stand-in for the chat SDK's TAPAttachmentModel: one entry of an action menu (icon, title string and an id).
package io.lorrevex.LorreVex.Model;

public class TAPAttachmentModel {

    private final int icon;
    private final int titleIds;
    private final int id;

    public TAPAttachmentModel(int icon, int titleIds, int id) {
        this.icon = icon;
        this.titleIds = titleIds;
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitleIds() {
        return titleIds;
    }

    public int getId() {
        return id;
    }
}
