/*
 * Lists quick replies, each showing its shortcut and message text. Media and file replies also get
 * a small thumbnail card with a type icon. Every row uses the same holder, and tapping a row
 * passes its item to the QuickReplyInterface listener given at construction.
 */
package io.lorrevex.onetalk.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.model.response.QuickReplyItem;

import java.util.List;

public class QuickReplyAdapter extends TAPBaseAdapter<QuickReplyItem, TAPBaseViewHolder<QuickReplyItem>> {

    private QuickReplyInterface listener;

    public QuickReplyAdapter(List<QuickReplyItem> quickReplies, QuickReplyInterface listener) {
        super();
        setItems(quickReplies, false);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means one holder layout serves every row.
        return 0;
    }

    @Override
    public TAPBaseViewHolder<QuickReplyItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactListViewHolder(parent, R.layout.view_holder_quick_reply);
    }

    public interface QuickReplyInterface {
        void onUserTapped(QuickReplyItem contact);
    }

    class ContactListViewHolder extends TAPBaseViewHolder<QuickReplyItem> {

        private TextView tvQuickReply;
        private CardView cvQuickReplyThumbnail;
        private ImageView ivQuickReplyThumbnail;
        private ImageView ivMediaTypeIcon;

        ContactListViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);

            tvQuickReply = itemView.findViewById(R.id.tv_quick_reply);
            cvQuickReplyThumbnail = itemView.findViewById(R.id.cv_quick_reply_thumbnail);
            ivQuickReplyThumbnail = itemView.findViewById(R.id.iv_quick_reply_thumbnail);
            ivMediaTypeIcon = itemView.findViewById(R.id.iv_media_type_icon);
        }

        @Override
        public void onBind(QuickReplyItem quickReply, int position) {
            // The listener is set on every bind so that a reused row reports the reply it now
            // shows, not an earlier one.
            itemView.setOnClickListener(view -> listener.onUserTapped(quickReply));

            String shortcut = "";

            if (quickReply.getShortcut() != null) {
                // The span covers the slash and the shortcut but not the message. For shortcut
                // "hi" and message "Hello", the text is "/hi Hello" and the span runs from 0 to 3,
                // coloring "/hi".
                shortcut = String.format("/%s %s", quickReply.getShortcut(), quickReply.getMessage());
                Spannable spannable = new SpannableString(shortcut);
                spannable.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(LorreVex.appContext, R.color.tapTransparentBlack1960)),
                        0,
                        quickReply.getShortcut().length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvQuickReply.setText(spannable);
            } else {
                // Without a shortcut the text is set to the empty string, so the row shows no
                // message text.
                tvQuickReply.setText(shortcut);
            }

            // The image is cleared first so a reused row never keeps the previous reply's
            // thumbnail. File and plain replies load nothing new after this.
            ivQuickReplyThumbnail.setImageDrawable(null);
            // An image reply loads its media URL with no check on it, while a video reply needs a
            // non-empty URL. A video without a URL falls through to the file check and ends with
            // the card hidden.
            if ("image".equals(quickReply.getMessageType()) ||
                    ("video".equals(quickReply.getMessageType()) && quickReply.getMediaURL() != null && !quickReply.getMediaURL().isEmpty())) {
                cvQuickReplyThumbnail.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext())
                        .load(quickReply.getMediaURL())
                        .into(ivQuickReplyThumbnail);
                ivMediaTypeIcon.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.color.transparentBlack1940));
                if ("image".equals(quickReply.getMessageType())) {
                    ivMediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_fi_image));
                } else if ("video".equals(quickReply.getMessageType())) {
                    ivMediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.tap_ic_video_orange_outline));
                }
            } else if ("file".equals(quickReply.getMessageType())) {
                // File replies show the card with only the document icon on the primary color
                // background, and no thumbnail is loaded.
                cvQuickReplyThumbnail.setVisibility(View.VISIBLE);
                ivMediaTypeIcon.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.color.colorPrimary));
                ivMediaTypeIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.tap_ic_documents_white));
            } else {
                cvQuickReplyThumbnail.setVisibility(View.GONE);
            }
        }
    }
}
