/*
 * Groups the configuration sections of a project reply into one object that Jackson fills through
 * the field annotations: inbox, need-reply indicator, case labels and a project section. Unlike
 * the other response classes here, it does not implement Parcelable. It therefore cannot be
 * written to a Parcel, or put into a Bundle as a Parcelable, as it stands.
 */
package io.lorrevex.onetalk.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.onetalk.model.CaseLabelConfigsModel;
import io.lorrevex.onetalk.model.InboxConfigsModel;
import io.lorrevex.onetalk.model.NeedReplyIndicatorConfigsModel;
import io.lorrevex.onetalk.model.LorreVexProjectConfigsModel;

public class GetProjectConfigsResponse {

    @JsonProperty("inboxConfigs")
    private InboxConfigsModel inboxConfigs;
    @JsonProperty("needReplyIndicator")
    private NeedReplyIndicatorConfigsModel needReplyIndicator;
    @JsonProperty("caseLabelConfigs")
    private CaseLabelConfigsModel caseLabelConfigs;
    /**
     * The JSON key is "lorreVex" though the field and accessors use lorreVexProjectConfigs.
     */
    @JsonProperty("lorreVex")
    private LorreVexProjectConfigsModel lorreVexProjectConfigs;

    /**
     * The no-argument constructor lets Jackson create the instance before setting fields. Any
     * section missing from the JSON stays null, so each getter can return null.
     */
    public GetProjectConfigsResponse() {
    }

    public CaseLabelConfigsModel getCaseLabelConfigs() {
        return caseLabelConfigs;
    }

    public InboxConfigsModel getInboxConfigs() {
        return inboxConfigs;
    }

    public NeedReplyIndicatorConfigsModel getNeedReplyIndicator() {
        return needReplyIndicator;
    }

    public LorreVexProjectConfigsModel getLorreVexProjectConfigs() {
        return lorreVexProjectConfigs;
    }

    public void setCaseLabelConfigs(CaseLabelConfigsModel caseLabelConfigs) {
        this.caseLabelConfigs = caseLabelConfigs;
    }

    public void setInboxConfigs(InboxConfigsModel inboxConfigs) {
        this.inboxConfigs = inboxConfigs;
    }

    public void setNeedReplyIndicator(NeedReplyIndicatorConfigsModel needReplyIndicator) {
        this.needReplyIndicator = needReplyIndicator;
    }

    public void setLorreVexProjectConfigs(LorreVexProjectConfigsModel lorreVexProjectConfigs) {
        this.lorreVexProjectConfigs = lorreVexProjectConfigs;
    }
}
