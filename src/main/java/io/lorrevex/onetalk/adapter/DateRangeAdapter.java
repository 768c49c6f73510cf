/*
 * Builds the day cells for one calendar month in a grid whose first column is Sunday, and colors
 * each cell by how it relates to a selected start date and end date. The constructor fills the
 * item list once. The start and end dates can be replaced later through the setters, which rebind
 * every cell. When a bound cell is tapped it reports its adapter position and its time in millis
 * to the DatePickerInterface, and the listener decides what the tap selects.
 */
package io.lorrevex.onetalk.adapter;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.listener.DatePickerInterface;
import io.lorrevex.onetalk.model.DateItemModel;

import java.util.ArrayList;
import java.util.Calendar;

public final class DateRangeAdapter extends TAPBaseAdapter<DateItemModel, TAPBaseViewHolder<DateItemModel>> {

    /**
     * onBind treats a time of 0 millis in either date as no selection.
     */
    private Calendar startDate;
    private Calendar endDate;
    private final DatePickerInterface listener;

    public DateRangeAdapter(Calendar currentDate, Calendar startDate, Calendar endDate,  DatePickerInterface listener) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.listener = listener;
        // move to the first day of the month and pad the cells before it in the first week
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this is the number of blank
        // cells before day 1; a month starting on Wednesday (4) gets 3 blanks.
        int monthBeginningCell = currentDate.get(Calendar.DAY_OF_WEEK) - 1;
        ArrayList<DateItemModel> dateList = new ArrayList<>();
        for (int i = monthBeginningCell; i > 0; i--) {
            dateList.add(new DateItemModel());
        }
        int maxDate = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The clone is advanced one day per cell, so currentDate itself stays on day 1.
        Calendar calendar = (Calendar) currentDate.clone();
        // Example: a 30-day month starting on Wednesday yields 3 blanks plus 30 dated cells, 33
        // items in all.
        for (int date = 1; date <= maxDate; date++) {
            dateList.add(new DateItemModel(calendar.getTimeInMillis(), String.valueOf(date)));
            calendar.add(Calendar.DATE, 1);
        }
        setItems(dateList);
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
        // Every cell's highlight depends on both dates, so the whole list is rebound rather than
        // only the cells that changed; setStartDate does the same.
        notifyDataSetChanged();
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TAPBaseViewHolder<DateItemModel> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateViewHolder(parent, R.layout.view_holder_date);
    }

    public final class DateViewHolder extends TAPBaseViewHolder<DateItemModel> {

        private final FrameLayout flContainer;
        private final TextView tvDate;

        public DateViewHolder(@NonNull ViewGroup parent, int layoutResourceId) {
            super(parent, layoutResourceId);
            flContainer = (FrameLayout) itemView.findViewById(R.id.fl_container);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        }

        @Override
        public void onBind(DateItemModel dateItemModel, int position) {
            if (null == dateItemModel) {
                return;
            }

            tvDate.setText(dateItemModel.getText());

            // The cell's millis are loaded into a Calendar so its year, month and day can be
            // compared field by field against the selected dates.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateItemModel.getTimeInMillis());

            Drawable background = null;
            int textColor = R.color.tapWhite;
            // Branch order matters: a start date with no end date yet gets the round marker, a
            // start date with an end date gets the start shape, then the end date gets its shape,
            // and only the remaining days can fall inside the range.
            if (startDate.getTimeInMillis() != 0 &&
                    endDate.getTimeInMillis() == 0 &&
                    startDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    startDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                    startDate.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                background = ContextCompat.getDrawable(itemView.getContext(), R.drawable.tap_bg_circle_primary_icon);
                textColor = R.color.tapWhite;
            } else if (startDate.getTimeInMillis() != 0 &&
                    startDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    startDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                    startDate.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                background = ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_selected_start_date);
                textColor = R.color.tapWhite;
            } else if (endDate.getTimeInMillis() != 0 &&
                    endDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    endDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                    endDate.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                background = ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_selected_end_date);
                textColor = R.color.tapWhite;
            } else {
                textColor = R.color.tapColorTextDark;
                // The range check uses raw millis and is strict on both sides, so only days
                // between start and end are tinted, while the start and end cells keep the shapes
                // set by the earlier branches.
                if (startDate.getTimeInMillis() != 0 &&
                        endDate.getTimeInMillis() != 0 &&
                        calendar.getTimeInMillis() > startDate.getTimeInMillis() &&
                        calendar.getTimeInMillis() < endDate.getTimeInMillis()) {
                    background = ContextCompat.getDrawable(itemView.getContext(), R.color.transparentPrimary26);
                }
            }

            // Views are recycled, so a null background here clears any shape left over from a cell
            // bound earlier.
            flContainer.setBackground(background);
            tvDate.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), textColor));

            // The listener is set again on every bind so that it captures the millis of the model
            // bound now.
            itemView.setOnClickListener(v -> listener.onDateSelected(getAdapterPosition(), dateItemModel.getTimeInMillis()));
        }
    }
}
