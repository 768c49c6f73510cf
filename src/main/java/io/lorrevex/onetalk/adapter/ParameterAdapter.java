/*
 * Binds a list of template parameters to RecyclerView rows: parameters typed image, video or
 * document get a media card, and every other type gets a text field. Chosen media URIs and upload
 * progress are pushed in from outside through setMediaUri and setUploadProgress. Each setter
 * stores its value in a map keyed by parameter name plus number and redraws only the matching row.
 * Typed text comes back from ParameterTextWatcher through setTextValue and is put back into the
 * field on each bind. Taps on upload, replace and container views are handed to the
 * ParameterInterface listener.
 */
package io.lorrevex.onetalk.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Helper.TAPFileUtils;
import io.lorrevex.LorreVex.Helper.TAPRoundedCornerImageView;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.listener.ParameterInterface;
import io.lorrevex.onetalk.model.ResponseParameterModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

/**
 * Adapter for template parameters. Text parameters get an editable field, and "image", "video" and
 * "document" parameters get an upload card. Selected media and upload progress live in maps
 * outside the items, keyed by getMediaMapKey; typed text lives in one keyed by the parameter name,
 * as the listener reports it.
 */
public final class ParameterAdapter extends TAPBaseAdapter<ResponseParameterModel, TAPBaseViewHolder<ResponseParameterModel>> {

    /**
     * Selected file per media parameter, keyed by getMediaMapKey; a missing entry means the card
     * shows its upload button.
     */
    private final HashMap<String, Uri> selectedUriMap;
    /**
     * Upload percentage per media parameter, keyed like selectedUriMap; values above 100 are read
     * by the media holder as a finished upload, and a missing entry is read as 0.
     */
    private final HashMap<String, Integer> uploadProgressMap;
    /**
     * Last text typed per text parameter, keyed by name alone, so two parameters with the same
     * name share one entry; a null name is a valid HashMap key here.
     */
    private final HashMap<String, String> textValueMap;

    @NotNull
    private final ParameterInterface listener;

    public ParameterAdapter(@NotNull List<ResponseParameterModel> itemList, @NotNull ParameterInterface listener) {
        super();

        Intrinsics.checkNotNullParameter(itemList, "itemList");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.listener = listener;

        // The three maps start empty, so every media row first shows its upload button and every
        // text field starts blank.
        setItems(itemList);
        selectedUriMap = new HashMap<>();
        uploadProgressMap = new HashMap<>();
        textValueMap = new HashMap<>();
    }

    /**
     * Builds the key for the media maps by joining name and number, so a parameter named "header"
     * with number 2 gets "header2".
     */
    private String getMediaMapKey(@Nullable ResponseParameterModel mediaModel) {
        String name = mediaModel != null ? mediaModel.getName() : null;
        if (name != null && name.length() != 0) {
            Integer num = mediaModel.getNumber();
            if (num != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                // No separator is used, so name "a1" with number 2 and name "a" with number 12
                // both give "a12" and share map entries.
                String format = String.format("%s%d", Arrays.copyOf(new Object[]{mediaModel.getName(), mediaModel.getNumber()}, 2));
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                return format;
            }
        }
        // An empty key is returned when the model, its name or its number is missing; both setters
        // treat that as "do nothing".
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // Each value returned here must fall in the range onCreateViewHolder checks, or the row
        // gets the wrong holder.
        String value = this.getItems().get(position).getType();
        if (value != null) {
            switch (value) {
                case "image": return 1002;
                case "video": return 1003;
                case "document": return 1004;
                default: break;
            }
        }
        // Null types and any type other than the three media names fall back to the text row.
        return 1001;
    }

    @NotNull
    public final ParameterInterface getListener() {
        return listener;
    }

    @Nullable
    public final Uri getMediaUri(ResponseParameterModel mediaModel) {
        // Returns null for an unset parameter and for one without a usable key, because the
        // setters never store the empty key.
        return selectedUriMap.get(getMediaMapKey(mediaModel));
    }

    @NotNull
    @Override
    public TAPBaseViewHolder<ResponseParameterModel> onCreateViewHolder(@NotNull ViewGroup parent,int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // 1002 to 1004 are the media types from getItemViewType; anything else, including 1001,
        // builds a text holder.
        if (1002 <= viewType && viewType < 1005) {
            return new MediaParameterViewHolder(parent, R.layout.view_holder_parameter_media);
        } else {
            return new TextParameterViewHolder(parent, R.layout.view_holder_parameter_text);
        }
    }

    /**
     * Passing a null uri clears the selection, and the row then shows its upload button again.
     */
    public final void setMediaUri(ResponseParameterModel mediaModel, @Nullable Uri uri) {
        // Parameters without a name or number cannot be tracked, so the call is ignored and no row
        // is redrawn.
        if (getMediaMapKey(mediaModel).length() == 0) {
            return;
        }
        if (uri == null) {
            selectedUriMap.remove(getMediaMapKey(mediaModel));
        } else {
            selectedUriMap.put(getMediaMapKey(mediaModel), uri);
        }
        // The row is found with indexOf, so the passed model must equal an item in the list; if it
        // does not, indexOf gives -1 and nothing is redrawn.
        int position = this.getItems().indexOf(mediaModel);
        if (position >= 0 && position < this.getItems().size()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Keeps the text typed for a text parameter, so that a recycled field shows its own item's text.
     */
    final void setTextValue(ResponseParameterModel textModel, String value) {
        // Called by ParameterTextWatcher on every edit; no row is redrawn, since the field already
        // shows the text.
        textValueMap.put(textModel.getName(), value);
    }

    /**
     * A null progress removes the entry, which the media holder then reads as 0; a value above 100
     * switches the card to its finished state.
     */
    public final void setUploadProgress(ResponseParameterModel mediaModel, @Nullable Integer progress) {
        if (getMediaMapKey(mediaModel).length() == 0) {
            return;
        }
        if (progress == null) {
            uploadProgressMap.remove(getMediaMapKey(mediaModel));
        } else {
            uploadProgressMap.put(getMediaMapKey(mediaModel), progress);
        }
        int position = this.getItems().indexOf(mediaModel);
        if (position >= 0 && position < this.getItems().size()) {
            notifyItemChanged(position);
        }
    }


    /**
     * Row for a free-text parameter: a "{{name}}" label above an EditText whose edits reach the
     * adapter through one ParameterTextWatcher owned by this holder.
     */
    public final class TextParameterViewHolder extends TAPBaseViewHolder<ResponseParameterModel> {
        private final LinearLayout llContainer;
        private final TextView tvParameterName;
        final EditText etParameterValue;

        /**
         * Swaps the field background between the active and inactive drawables as focus comes and
         * goes.
         */
        private final View.OnFocusChangeListener parameterFocusListener;

        private final ParameterTextWatcher parameterWatcher;


        public TextParameterViewHolder(@NotNull ViewGroup parent, int layoutId) {
            super(parent, layoutId);

            Intrinsics.checkNotNullParameter(parent, "parent");

            View findViewById = itemView.findViewById(R.id.ll_container);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.ll_container)");
            llContainer = (LinearLayout) findViewById;

            View findViewById2 = itemView.findViewById(R.id.tv_parameter_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tv_parameter_name)");
            tvParameterName = (TextView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.et_parameter_value);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.et_parameter_value)");
            etParameterValue = (EditText) findViewById3;

            parameterFocusListener = (view, hasFocus) -> {
                Intrinsics.checkNotNullParameter(this, "this$0");

                etParameterValue.setBackground(androidx.core.content.ContextCompat.getDrawable(itemView.getContext(), hasFocus ? R.drawable.tap_bg_text_field_active : R.drawable.bg_text_field_inactive));
            };

            // Created once per holder, so onBind can remove and re-add this same instance each
            // time.
            parameterWatcher = new ParameterTextWatcher(ParameterAdapter.this, TextParameterViewHolder.this);
        }

        @Override
        public void onBind(ResponseParameterModel item, int position) {
            if (item == null) {
                return;
            }

            TextView textView = this.tvParameterName;
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            // Wraps the name in double braces, so name "1" is shown as "{{1}}"; a null name prints
            // as "{{null}}".
            String format = String.format("{{%s}}", Arrays.copyOf(new Object[]{item.getName()}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            textView.setText(format);

            etParameterValue.setOnFocusChangeListener(parameterFocusListener);

            // Removing before adding keeps a recycled holder from stacking watchers and reporting
            // each edit several times, and from reporting the bound item's own text as an edit.
            etParameterValue.removeTextChangedListener(parameterWatcher);
            // A name with no stored text gives null, which clears the field, so a recycled holder
            // does not keep the previous row's text.
            etParameterValue.setText(textValueMap.get(item.getName()));
            etParameterValue.addTextChangedListener(parameterWatcher);

            // Set on each bind; the tap carries no item, so the listener only learns that the row
            // was touched.
            llContainer.setOnClickListener(view -> {
                Intrinsics.checkNotNullParameter(ParameterAdapter.this, "this$0");

                ParameterAdapter.this.getListener().onContainerTapped();
            });
        }
    }

    /**
     * Card for an image, video or document parameter with three states: no file (upload button),
     * uploading (progress bar) and uploaded (preview plus replace button), chosen from the adapter
     * maps on each bind.
     */
    public final class MediaParameterViewHolder extends TAPBaseViewHolder<ResponseParameterModel> {
        private final TextView tvParameterName;
        private final TextView tvUploadButton;
        private final TextView tvReplaceButton;
        private final LinearLayout llUploadButton;
        private final LinearLayout llReplaceButton;
        private final ConstraintLayout clContainer;
        private final FrameLayout flMediaPreview;
        private final FrameLayout flUploadProgress;
        private final LinearLayout llDocumentPreview;
        private final TAPRoundedCornerImageView rcivMediaPreview;
        private final TextView tvDocumentName;
        private final ImageView ivMediaIcon;
        private final ProgressBar pbUploadProgress;

        public MediaParameterViewHolder(@NotNull ViewGroup parent, int layoutId) {
            super(parent, layoutId);

            Intrinsics.checkNotNullParameter(parent, "parent");

            View findViewById = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.cl_container);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.cl_container)");
            clContainer = (ConstraintLayout) findViewById;

            View findViewById2 = itemView.findViewById(R.id.fl_media_preview);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.fl_media_preview)");
            flMediaPreview = (FrameLayout) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.fl_progress);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.fl_progress)");
            flUploadProgress = (FrameLayout) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.ll_replace_button);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.ll_replace_button)");
            llReplaceButton = (LinearLayout) findViewById4;

            View findViewById11 = itemView.findViewById(R.id.ll_upload_button);
            Intrinsics.checkNotNullExpressionValue(findViewById11, "itemView.findViewById(R.id.ll_upload_button)");
            llUploadButton = (LinearLayout) findViewById11;

            View findViewById5 = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.ll_document_preview);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.ll_document_preview)");
            llDocumentPreview = (LinearLayout) findViewById5;

            View findViewById6 = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.rciv_media_preview);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.rciv_media_preview)");
            rcivMediaPreview = (TAPRoundedCornerImageView) findViewById6;

            View findViewById7 = itemView.findViewById(R.id.tv_parameter_name);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.tv_parameter_name)");
            tvParameterName = (TextView) findViewById7;

            View findViewById8 = itemView.findViewById(R.id.tv_replace_button);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "itemView.findViewById(R.id.tv_replace_button)");
            tvReplaceButton = (TextView) findViewById8;

            View findViewById12 = itemView.findViewById(R.id.tv_upload_button);
            Intrinsics.checkNotNullExpressionValue(findViewById12, "itemView.findViewById(R.id.tv_upload_button)");
            tvUploadButton = (TextView) findViewById12;

            View findViewById9 = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.tv_document_name);
            Intrinsics.checkNotNullExpressionValue(findViewById9, "itemView.findViewById(R.id.tv_document_name)");
            tvDocumentName = (TextView) findViewById9;

            View findViewById10 = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.iv_media_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById10, "itemView.findViewById(R.id.iv_media_icon)");
            ivMediaIcon = (ImageView) findViewById10;

            View findViewById13 = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.pb_progress);
            Intrinsics.checkNotNullExpressionValue(findViewById13, "itemView.findViewById(R.id.pb_progress)");
            pbUploadProgress = (ProgressBar) findViewById13;
        }

        @Override
        public void onBind(ResponseParameterModel item, int position) {
            if (item == null) {
                return;
            }

            // The Glide request manager is tied to the row's context, so loads follow that
            // context's lifecycle.
            RequestManager requestManager = Glide.with(itemView.getContext());
            Intrinsics.checkNotNullExpressionValue(requestManager, "with(itemView.context)");

            String name = item.getName();
            Intrinsics.checkNotNullExpressionValue(Locale.getDefault(), "getDefault()");
            // The capitalized name is also read back from tvParameterName by the upload, replace
            // and uploading labels, so it must be set first; "image" becomes "Image".
            String capitalizedName = name != null ? StringsKt.capitalize(name, Locale.getDefault()) : null;
            tvParameterName.setText(capitalizedName != null ? capitalizedName : "");

            // No selected file: upload state, with the label built from format_upload_s and the
            // shown name.
            Uri previewUri = getMediaUri(item);
            if (previewUri == null) {
                llUploadButton.setVisibility(View.VISIBLE);
                llReplaceButton.setVisibility(View.GONE);
                flMediaPreview.setVisibility(View.GONE);
                llDocumentPreview.setVisibility(View.GONE);
                flUploadProgress.setVisibility(View.GONE);
                ivMediaIcon.setVisibility(View.GONE);
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = itemView.getContext().getString(R.string.format_upload_s);
                Intrinsics.checkNotNullExpressionValue(format, "itemView.context.getStri…R.string.format_upload_s)");
                String format_2 = String.format(format, Arrays.copyOf(new Object[]{tvParameterName.getText()}, 1));
                Intrinsics.checkNotNullExpressionValue(format_2, "format(format, *args)");
                tvUploadButton.setText(format_2);
                // The position is read when tapped, so it matches the row's current place in the
                // list rather than the place it had when bound.
                llUploadButton.setOnClickListener(view -> {
                    Intrinsics.checkNotNullParameter(ParameterAdapter.this, "this$0");
                    Intrinsics.checkNotNullParameter(this, "this$1");

                    ParameterAdapter.this.getListener().onUploadButtonTapped(this.getBindingAdapterPosition(), item);
                });
                // Clearing the replace listener keeps a recycled card from reacting to taps on a
                // hidden button it had before.
                llReplaceButton.setOnClickListener(null);
            }
            else {
                llUploadButton.setVisibility(View.GONE);
                llReplaceButton.setVisibility(View.VISIBLE);
                llUploadButton.setOnClickListener(null);
                // Only images and videos get a thumbnail; other types clear the preview so a
                // recycled card does not keep an earlier row's image.
                if (Intrinsics.areEqual(item.getType(), "image") || Intrinsics.areEqual(item.getType(), "video")) {
                    requestManager.load(previewUri).into(rcivMediaPreview);
                }
                else {
                    requestManager.clear(rcivMediaPreview);
                }

                // A file without a recorded progress counts as 0, so it is shown as uploading with
                // an empty bar.
                Integer mapProgress = uploadProgressMap.get(getMediaMapKey(item));
                Integer progress = mapProgress != null ? mapProgress : 0;

                // Above 100 is the finished state; 0 to 100 falls to the uploading branch below.
                if (progress > 100) {
                    if (progress > 100) {
                        pbUploadProgress.setVisibility(View.GONE);
                        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                        String format_ = itemView.getContext().getString(R.string.format_replace_s);
                        Intrinsics.checkNotNullExpressionValue(format_, "itemView.context.getStri….string.format_replace_s)");
                        String format = String.format(format_, Arrays.copyOf(new Object[]{tvParameterName.getText()}, 1));
                        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                        tvReplaceButton.setText(format);
                        // The bar is reset even though it is hidden, so a later upload starts from
                        // zero.
                        pbUploadProgress.setProgress(0);
                        // Replacing uses the same listener callback as the first upload; the
                        // listener cannot tell the two apart.
                        llReplaceButton.setOnClickListener(view -> {
                            Intrinsics.checkNotNullParameter(ParameterAdapter.this, "this$0");
                            Intrinsics.checkNotNullParameter(this, "this$1");

                            ParameterAdapter.this.getListener().onUploadButtonTapped(this.getBindingAdapterPosition(), item);
                        });

                        // The finished preview depends on type: a thumbnail for image or video, a
                        // file name for document, and nothing for any other type.
                        if (Intrinsics.areEqual(item.getType(), "image") || Intrinsics.areEqual(item.getType(), "video")) {
                            flMediaPreview.setVisibility(View.VISIBLE);
                            llDocumentPreview.setVisibility(View.GONE);
                            flUploadProgress.setVisibility(View.GONE);
                            ivMediaIcon.setVisibility(View.GONE);
                        }
                        else if (Intrinsics.areEqual(item.getType(), "document")) {
                            flMediaPreview.setVisibility(View.GONE);
                            llDocumentPreview.setVisibility(View.VISIBLE);
                            flUploadProgress.setVisibility(View.GONE);
                            ivMediaIcon.setVisibility(View.GONE);
                            String fileName = TAPFileUtils.getFileName(itemView.getContext(), previewUri);
                            // Falls back to "Document" when TAPFileUtils gives no name for the
                            // URI.
                            tvDocumentName.setText(fileName != null ? fileName : "Document");
                        }
                        else {
                            flMediaPreview.setVisibility(View.GONE);
                            llDocumentPreview.setVisibility(View.GONE);
                            flUploadProgress.setVisibility(View.GONE);
                            ivMediaIcon.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    // While uploading, the media preview frame is shown for every type, documents
                    // included, with the progress overlay on top.
                    flMediaPreview.setVisibility(View.VISIBLE);
                    llDocumentPreview.setVisibility(View.GONE);
                    flUploadProgress.setVisibility(View.VISIBLE);
                    pbUploadProgress.setVisibility(View.VISIBLE);
                    ivMediaIcon.setVisibility(View.GONE);
                    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    String format_ = itemView.getContext().getString(R.string.format_uploading_s);
                    Intrinsics.checkNotNullExpressionValue(format_, "itemView.context.getStri…tring.format_uploading_s)");
                    String format = String.format(format_, Arrays.copyOf(new Object[]{tvParameterName.getText()}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                    tvReplaceButton.setText(format);
                    // The stored value goes straight into the bar, so it shows against the bar's
                    // maximum.
                    pbUploadProgress.setProgress(progress);
                    // Replacing is disabled while a file is still uploading.
                    llReplaceButton.setOnClickListener(null);
                }
            }

            // The whole card reports taps to the listener in all three states.
            clContainer.setOnClickListener(view -> {
                Intrinsics.checkNotNullParameter(ParameterAdapter.this, "this$0");

                ParameterAdapter.this.getListener().onContainerTapped();
            });
        }
    }
}
